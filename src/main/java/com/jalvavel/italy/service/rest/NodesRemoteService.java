/*
 * Extends the Nodes-typed REST calls with a paged GET, getEvaluatesRemoteObject and a delete-style
 * POST taking two ids; each may also throw SQLException.
 */
package com.jalvavel.italy.service.rest;

import com.jalvavel.italy.exception.RestResponseException;
import com.jalvavel.italy.model.nodes.Nodes;

import java.net.URI;
import java.sql.SQLException;

public interface NodesRemoteService extends RestInterface<Nodes> {

    /**
     * page is varargs, so it may be omitted or given as several values.
     */
    public Nodes getRemoteObject(URI uri, int items, int... page) throws RestResponseException, SQLException;
    public Nodes getEvaluatesRemoteObject(URI uri) throws RestResponseException, SQLException;
    public void postDeleteRemoteObject(URI uri, int id, int itemId) throws RestResponseException, SQLException;


}
