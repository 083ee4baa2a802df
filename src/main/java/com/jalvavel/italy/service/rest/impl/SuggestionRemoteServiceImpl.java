/*
 * Fetches suggestions over HTTP GET through a lazily created singleton built on
 * AbstractRestClient's shared template fields. getRemoteObject decodes the whole response into
 * Suggestion. getRemoteSuggestionSingleObject decodes a single item into the Planned type. Both
 * prepare restTemplate and requestEntity before the exchange and return the body as is, possibly
 * null. Post and delete return null without sending a request.
 */
package com.jalvavel.italy.service.rest.impl;

import com.jalvavel.italy.exception.RestResponseException;
import com.jalvavel.italy.model.planned.Planned;
import com.jalvavel.italy.model.suggestion.Suggestion;
import com.jalvavel.italy.service.rest.SuggestionRemoteService;

import java.net.URI;
import java.util.Map;

import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

public class SuggestionRemoteServiceImpl extends AbstractRestClient implements SuggestionRemoteService {

    // TAG that identify the logcat.
    private static final String LOG_TAG = "SuggestionRemoteServiceImpl";

    /** Singleton instance. */
    private static SuggestionRemoteServiceImpl suggestionRemoteServiceImpl;

    private SuggestionRemoteServiceImpl() {
        // Exists only to defeat instantiation.
    }

    /**
     * Synchronized lazy creation; the first call builds the instance and later calls reuse it.
     */
    public static synchronized SuggestionRemoteServiceImpl getInstance() {
        if (suggestionRemoteServiceImpl == null) {
            suggestionRemoteServiceImpl = new SuggestionRemoteServiceImpl();
        }
        return suggestionRemoteServiceImpl;
    }

    @Override
    public Suggestion getRemoteObject(URI uri) throws RestResponseException {

        // Both preparation calls must come before the exchange that reads their fields.
        maybeCreateRestTemplate();
        // Create a new HttpEntity to specify the headers request.
        maybeCreateRequestEntityJSON();

        ResponseEntity<Suggestion> responseEntity =
                restTemplate.exchange(uri, HttpMethod.GET, requestEntity, Suggestion.class);

        final Suggestion suggestion = responseEntity.getBody();

        return suggestion;

    }

    /**
     * Decodes into Planned rather than Suggestion, so the endpoint at this URI must return that
     * shape.
     */
    @Override
    public Planned getRemoteSuggestionSingleObject(URI uri) throws RestResponseException {

        maybeCreateRestTemplate();
        // Create a new HttpEntity to specify the headers request.
        maybeCreateRequestEntityJSON();

        ResponseEntity<Planned> responseEntity =
                restTemplate.exchange(uri, HttpMethod.GET, requestEntity, Planned.class);

        final Planned suggestion = responseEntity.getBody();

        return suggestion;
    }

    /**
     * Present to satisfy the interface; no request is made and null is returned.
     */
    @Override
    public Map<String, Object> postRemoteObject(URI uri, LinkedMultiValueMap<String, String> vars) throws RestResponseException {
        return null;
    }

    @Override
    public Map<String, Object> deleteRemoteObject(URI uri) throws RestResponseException {
        return null;
    }
}
