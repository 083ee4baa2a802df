/*
 * Types RestInterface's GET, POST and DELETE calls with Reservations, which must implement
 * RestCall.
 */
package com.jalvavel.italy.service.rest;

import com.jalvavel.italy.model.reservations.Reservations;

public interface ReservationsRemoteService  extends RestInterface<Reservations> {
}
