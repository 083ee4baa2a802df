/*
 * Fetches a Timeline over HTTP GET through a lazily created singleton. getRemoteObject prepares
 * the inherited restTemplate and requestEntity, exchanges, and returns the decoded body, which may
 * be null. Post and delete return null without contacting the server.
 */
package com.jalvavel.italy.service.rest.impl;

import com.jalvavel.italy.exception.RestResponseException;
import com.jalvavel.italy.model.profilo.timeline.Timeline;
import com.jalvavel.italy.service.rest.TimelineRemoteService;

import java.net.URI;
import java.util.Map;

import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

public class TimelineRemoteServiceImpl extends AbstractRestClient implements TimelineRemoteService {

    // TAG that identify the logcat.
    private static final String LOG_TAG = "TimelineRemoteServiceImpl";

    /**
     * Singleton instance.
     */
    private static TimelineRemoteServiceImpl timelineRemoteServiceImpl;

    private TimelineRemoteServiceImpl() {
        // Exists only to defeat instantiation.
    }

    /**
     * Synchronized so concurrent first calls end up sharing a single instance.
     */
    public static synchronized TimelineRemoteServiceImpl getInstance() {
        if (timelineRemoteServiceImpl == null) {
            timelineRemoteServiceImpl = new TimelineRemoteServiceImpl();
        }
        return timelineRemoteServiceImpl;
    }

    @Override
    public Timeline getRemoteObject(URI uri) throws RestResponseException {

        // Must come before the exchange, which sends requestEntity through restTemplate.
        maybeCreateRestTemplate();
        // Create a new HttpEntity to specify the headers request.
        maybeCreateRequestEntityJSON();

        ResponseEntity<Timeline> response =
                restTemplate.exchange(uri, HttpMethod.GET, requestEntity, Timeline.class);

        // Returned exactly as decoded; an empty body gives null.
        final Timeline timeline = response.getBody();

        return timeline;
    }

    @Override
    public Map<String, Object> postRemoteObject(URI uri, LinkedMultiValueMap<String, String> timelineSettings) throws RestResponseException {
        return null;
    }

    @Override
    public Map<String, Object> deleteRemoteObject(URI uri) throws RestResponseException {
        return null;
    }

}
