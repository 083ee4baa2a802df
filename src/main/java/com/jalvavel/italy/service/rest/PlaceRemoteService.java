/*
 * Types RestInterface's GET, POST and DELETE calls with Place, which must implement RestCall.
 */
package com.jalvavel.italy.service.rest;

import com.jalvavel.italy.model.place.Place;

public interface PlaceRemoteService extends RestInterface<Place> {

}
