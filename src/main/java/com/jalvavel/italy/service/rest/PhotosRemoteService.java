/*
 * Types RestInterface's GET, POST and DELETE calls with Photos, which must implement RestCall.
 */
package com.jalvavel.italy.service.rest;

import com.jalvavel.italy.model.photos.Photos;

public interface PhotosRemoteService extends RestInterface<Photos> {
}
