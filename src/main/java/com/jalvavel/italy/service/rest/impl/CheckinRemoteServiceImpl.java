/*
 * Reads and creates Checkin data on the remote service. The GET and the header-only POST both send
 * the shared JSON request entity and map the reply onto Checkin. The form POST goes through the
 * default-converter template and hands back the whole reply as a map. Delete sends nothing and
 * returns null.
 */
package com.jalvavel.italy.service.rest.impl;

import com.jalvavel.italy.exception.RestResponseException;
import com.jalvavel.italy.model.checkin.Checkin;
import com.jalvavel.italy.service.rest.CheckinRemoteService;

import java.net.URI;
import java.util.Map;

import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

/**
 * Class that use Spring for communicate with remote service that manage Checkin
 */
public class CheckinRemoteServiceImpl extends AbstractRestClient implements CheckinRemoteService {

    private static final String    LOG_TAG                    = "CheckinRemoteServiceImpl";
    
    private static CheckinRemoteServiceImpl checkinRemoteServiceImpl;

    private CheckinRemoteServiceImpl() {
    }

    public static synchronized CheckinRemoteServiceImpl getInstance() {
        if (checkinRemoteServiceImpl == null) {
        	checkinRemoteServiceImpl = new CheckinRemoteServiceImpl();
        }
        return checkinRemoteServiceImpl;
    }

    @Override
    public Checkin getRemoteObject(URI uri) throws RestResponseException {
        maybeCreateRestTemplate();
        maybeCreateRequestEntityJSON();
        ResponseEntity<Checkin> responseEntity = restTemplate.exchange(uri, HttpMethod.GET,
                        requestEntity, Checkin.class);
        Checkin body = responseEntity.getBody();

        return body;
    }

    /**
     * Posts no body, only the Accept: application/json headers of the shared entity, so any data
     * must travel in the URI.
     */
    @Override
    public Checkin postRemoteObject(URI uri) throws RestResponseException {
        maybeCreateRestTemplate();
        maybeCreateRequestEntityJSON();
        ResponseEntity<Checkin> responseEntity = restTemplate.exchange(uri, HttpMethod.POST,
                        requestEntity, Checkin.class);
        Checkin checkin = responseEntity.getBody();
        return checkin;
    }
    
    /**
     * Only the default-converter template is needed here, so the JSON request entity is not built.
     * The linked multi-value map is the request body, and the reply is read as a raw Map.
     */
    @Override
    public Map<String, Object> postRemoteObject(URI uri, LinkedMultiValueMap<String, String> linkedMultiValueMap) throws RestResponseException {
        maybeCreateRestTemplateDefaultConvert();
        Map<String, Object> mapResponse = restTemplateDefaultConverters.postForObject(uri,linkedMultiValueMap,Map.class);
        return mapResponse;
    }

    @Override
    public Map<String, Object> deleteRemoteObject(URI uri) throws RestResponseException {
        return null;
    }

}
