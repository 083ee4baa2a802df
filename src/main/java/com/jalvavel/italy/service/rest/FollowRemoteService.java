/*
 * Adds postDeleteRemoteObject to the Follow-typed REST calls; it takes a URI and an int user and
 * returns nothing.
 */
package com.jalvavel.italy.service.rest;

import com.jalvavel.italy.exception.RestResponseException;
import com.jalvavel.italy.model.follow.Follow;

import java.net.URI;

public interface FollowRemoteService extends RestInterface<Follow> {


    public void postDeleteRemoteObject(URI uri, int user) throws RestResponseException;
}
