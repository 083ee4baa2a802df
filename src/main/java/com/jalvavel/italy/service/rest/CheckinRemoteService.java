/*
 * Adds to the Checkin-typed REST calls a POST that takes only a URI and returns a Checkin.
 */
package com.jalvavel.italy.service.rest;

import com.jalvavel.italy.exception.RestResponseException;
import com.jalvavel.italy.model.checkin.Checkin;

import java.net.URI;

public interface CheckinRemoteService extends RestInterface<Checkin> {


    public Checkin postRemoteObject(URI uri) throws RestResponseException;
}
