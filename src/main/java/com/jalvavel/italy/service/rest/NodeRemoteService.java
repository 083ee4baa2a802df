/*
 * Types RestInterface's GET, POST and DELETE calls with Node, which must implement RestCall.
 */
package com.jalvavel.italy.service.rest;

import com.jalvavel.italy.model.nodes.Node;

public interface NodeRemoteService extends RestInterface<Node> {

}
