/*
 * Two GET calls follow one flow: prepare the inherited restTemplate and requestEntity, exchange,
 * and return the body decoded into Stats or Gift. The instance is a lazily created singleton, so
 * both methods, and every caller of getInstance, share the same inherited template fields. The
 * post and delete overrides return null and send nothing.
 */
package com.jalvavel.italy.service.rest.impl;

import com.jalvavel.italy.exception.RestResponseException;
import com.jalvavel.italy.model.stats.Stats;
import com.jalvavel.italy.model.stats.gift.Gift;
import com.jalvavel.italy.service.rest.StatsRemoteService;

import java.net.URI;
import java.util.Map;

import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

/**
 * Service that uses the RestTemplate to fetch the remote stats and gift objects.
 */
public class StatsRemoteServiceImpl extends AbstractRestClient implements StatsRemoteService {

    private static final String LOG_TAG = "StatsRemoteServiceImpl";

    /**
     * Null until the first getInstance call assigns it.
     */
    private static StatsRemoteServiceImpl statsRemoteServiceImpl;

    private StatsRemoteServiceImpl() {
        // Exists only to defeat instantiation.
    }

    /**
     * Synchronized so the null check and the assignment happen as one step across threads.
     */
    public static synchronized StatsRemoteServiceImpl getInstance() {
        if (statsRemoteServiceImpl == null) {
            statsRemoteServiceImpl = new StatsRemoteServiceImpl();
        }
        return statsRemoteServiceImpl;
    }

    @Override
    public Stats getRemoteObject(URI url) throws RestResponseException {

        // Order matters: the exchange below reads both fields these calls prepare.
        maybeCreateRestTemplate();
        // Create a new HttpEntity to specify the headers request.
        maybeCreateRequestEntityJSON();

        final ResponseEntity<Stats> response =
                restTemplate.exchange(url, HttpMethod.GET, requestEntity, Stats.class);

        // Null when the response carries no body.
        final Stats stats = response.getBody();

        return stats;
    }

    /**
     * Same flow as getRemoteObject, decoding into Gift instead of Stats.
     */
    @Override
    public Gift getRemoteGiftObject(URI url) throws RestResponseException {

        maybeCreateRestTemplate();
        // Create a new HttpEntity to specify the headers request.
        maybeCreateRequestEntityJSON();

        final ResponseEntity<Gift> response =
                restTemplate.exchange(url, HttpMethod.GET, requestEntity, Gift.class);

        final Gift gift = response.getBody();

        return gift;
    }

    @Override
    public Map<String, Object> postRemoteObject(URI postUri, LinkedMultiValueMap<String, String> vars) throws RestResponseException {
        return null;
    }

    @Override
    public Map<String, Object> deleteRemoteObject(URI uri) throws RestResponseException {
        return null;
    }

}
