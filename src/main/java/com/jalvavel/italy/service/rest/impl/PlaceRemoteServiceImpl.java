/*
 * Fetches a Place as JSON over HTTP GET through a lazily created singleton, and offers a Guava
 * Function that maps a Prediction to its list of Terms. getRemoteObject builds its own
 * MyRestTemplate on each call rather than using an inherited one. It still sends the inherited
 * requestEntity, so maybeCreateRequestEntityJSON must run before the exchange. The post and delete
 * overrides return null without contacting the server.
 */
package com.jalvavel.italy.service.rest.impl;

import com.google.common.base.Function;
import com.jalvavel.italy.exception.RestResponseException;
import com.jalvavel.italy.model.place.Place;
import com.jalvavel.italy.model.place.Prediction;
import com.jalvavel.italy.model.place.Term;
import com.jalvavel.italy.service.rest.PlaceRemoteService;
import com.jalvavel.italy.utility.customspring.MyRestTemplate;

import java.net.URI;
import java.util.List;
import java.util.Map;

import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.web.client.RestTemplate;

public class PlaceRemoteServiceImpl extends AbstractRestClient implements PlaceRemoteService {

    // TAG that identify the logcat.
    private static final String LOG_TAG = "PlaceRemoteServiceImpl";

    /** Singleton instance. */
    private static PlaceRemoteServiceImpl placeRemoteServiceImpl;

    /**
     * Shared static mapper for Guava transforms; apply hands back the prediction's own term list
     * and throws NullPointerException for a null Prediction.
     */
    public static Function<Prediction, List<Term>> getDescriptionToPlace = new Function<Prediction, List<Term>>() {

        @Override
        public List<Term> apply(Prediction input) {
            return input.getTerms();
        }
    };

    private PlaceRemoteServiceImpl() {
        // Exists only to defeat instantiation.
    }

    /**
     * Synchronized so concurrent first calls cannot build two instances; every later call gets the
     * same object.
     */
    public static synchronized PlaceRemoteServiceImpl getInstance() {
        if (placeRemoteServiceImpl == null) {
            placeRemoteServiceImpl = new PlaceRemoteServiceImpl();
        }
        return placeRemoteServiceImpl;
    }

    @Override
    public Place getRemoteObject(URI uri) throws RestResponseException {

        RestTemplate restTemplate = new MyRestTemplate();

        // Appends a Jackson converter to this call's template so the JSON body can be decoded into
        // Place.
        restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());

        // Must come before the exchange, which reads the requestEntity this call prepares.
        maybeCreateRequestEntityJSON();

        ResponseEntity<Place> responseEntity =
                restTemplate.exchange(uri, HttpMethod.GET, requestEntity, Place.class);

        // An empty response body yields null, which is returned as is.
        final Place place = responseEntity.getBody();

        return place;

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
