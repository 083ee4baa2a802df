/*
 * Reads, creates and deletes reservations over HTTP through a lazily created singleton. GET
 * prepares the inherited restTemplate and requestEntity, then decodes the body into Reservations.
 * POST sends form values with restTemplateDefaultConverters and returns only the "data" object
 * from the generic JSON map. DELETE uses the plain template and always returns null.
 */
package com.jalvavel.italy.service.rest.impl;

import com.jalvavel.italy.exception.RestResponseException;
import com.jalvavel.italy.model.reservations.Reservations;
import com.jalvavel.italy.service.rest.ReservationsRemoteService;

import java.net.URI;
import java.util.Map;

import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

public class ReservationsRemoteServiceImpl extends AbstractRestClient implements ReservationsRemoteService {

    // TAG that identify the logcat.
    private static final String LOG_TAG = "ReservationsRemoteServiceImpl";

    /** Singleton instance. */
    private static ReservationsRemoteServiceImpl reservationsRemoteServiceImpl;

    private ReservationsRemoteServiceImpl() {
        // Exists only to defeat instantiation.
    }

    public static synchronized ReservationsRemoteServiceImpl getInstance() {
        if (reservationsRemoteServiceImpl == null) {
            reservationsRemoteServiceImpl = new ReservationsRemoteServiceImpl();
        }
        return reservationsRemoteServiceImpl;
    }

    @Override
    public Reservations getRemoteObject(URI uri) throws RestResponseException {

        // Must run before the exchange, which uses both restTemplate and requestEntity.
        maybeCreateRestTemplate();
        // Create a new HttpEntity to specify the headers request.
        maybeCreateRequestEntityJSON();

        ResponseEntity<Reservations> responseEntity =
                restTemplate.exchange(uri, HttpMethod.GET, requestEntity, Reservations.class);

        final Reservations reservations = responseEntity.getBody();

        return reservations;
    }

    @Override
    public Map<String, Object> postRemoteObject(URI postUri, LinkedMultiValueMap<String, String> reservationsSettings) throws RestResponseException {

        // RestTemplate that add the message converters.
        maybeCreateRestTemplateDefaultConvert();

        // The raw Map.class target decodes the body as an untyped map, hence the unchecked
        // assignment.
        Map<String, Object> responseMap = restTemplateDefaultConverters.postForObject(postUri, reservationsSettings, Map.class);
        // Only the value under "data" is returned; Map.get gives null when that key is absent, and
        // the cast expects a JSON object there.
        Map<String, Object> dataMapResponse = (Map)responseMap.get("data");

        return dataMapResponse;

    }

    @Override
    public Map<String, Object> deleteRemoteObject(URI uri) throws RestResponseException {

        maybeCreateRestTemplate();

        // No requestEntity is prepared here, so the DELETE goes without the entity GET sends; any
        // response is discarded and null is returned.
        restTemplate.delete(uri);

        return null;
    }

}
