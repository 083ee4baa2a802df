/*
 * Reads Follow data, and follows or unfollows, through the remote service using the shared JSON
 * template and request entity. postDeleteRemoteObject picks DELETE or POST from its action code.
 * postRemoteObject and deleteRemoteObject return null without making a request.
 */
package com.jalvavel.italy.service.rest.impl;

import com.jalvavel.italy.exception.RestResponseException;
import com.jalvavel.italy.model.follow.Follow;
import com.jalvavel.italy.service.rest.FollowRemoteService;

import java.net.URI;
import java.util.Map;

import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

/**
 * Class that use Spring for communicate with remote service that manage Follow
 */
public class FollowRemoteServiceImpl extends AbstractRestClient implements FollowRemoteService {

    private static final String    LOG_TAG                    = "FollowRemoteServiceImpl";
    
    private static FollowRemoteServiceImpl followRemoteServiceImpl;

    private FollowRemoteServiceImpl() {
    }

    public static synchronized FollowRemoteServiceImpl getInstance() {
        if (followRemoteServiceImpl == null) {
        	followRemoteServiceImpl = new FollowRemoteServiceImpl();
        }
        return followRemoteServiceImpl;
    }

    @Override
    public Follow getRemoteObject(URI uri) throws RestResponseException {
        
        maybeCreateRestTemplate();
        maybeCreateRequestEntityJSON();
        
        ResponseEntity<Follow> response = restTemplate.exchange(uri, HttpMethod.GET, requestEntity, Follow.class);
        Follow follow = response.getBody();
        return follow;
    }

    /**
     * Only action codes 54 and 55 send a request. Any other value returns after the template and
     * entity are built and sends nothing.
     */
    @Override
    public void postDeleteRemoteObject(URI uri, int action) throws RestResponseException {
        maybeCreateRestTemplate();
        maybeCreateRequestEntityJSON();
        
        switch(action) {
        // delete (unfollow)
        case 54:
            restTemplate.delete(uri);
            break;
            
        // post (follow)
        case 55:
            // The reply map is kept only in a local and then dropped. The shared entity supplies
            // just the Accept header, so this POST has no body.
            Map<String, Object> map = restTemplate.postForObject(uri, requestEntity, Map.class);
            break;
        }
        
    }
    
    @Override
    public Map<String, Object> postRemoteObject(URI uri, LinkedMultiValueMap<String, String> linkedMultiValueMap) throws RestResponseException {
        return null;
    }

    @Override
    public Map<String, Object> deleteRemoteObject(URI uri) throws RestResponseException {
        return null;
    }

}
