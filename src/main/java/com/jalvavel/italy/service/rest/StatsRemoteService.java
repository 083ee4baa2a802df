/*
 * Adds to the Stats-typed REST calls a GET whose response is read as a Gift instead of Stats.
 */
package com.jalvavel.italy.service.rest;

import com.jalvavel.italy.exception.RestResponseException;
import com.jalvavel.italy.model.stats.Stats;
import com.jalvavel.italy.model.stats.gift.Gift;

import java.net.URI;

public interface StatsRemoteService extends RestInterface<Stats> {

    Gift getRemoteGiftObject(URI uri) throws RestResponseException;
}
