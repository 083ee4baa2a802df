/*
 * Fetches a Photos object with a JSON GET through the shared template and Accept: application/json
 * entity of AbstractRestClient. The post and delete methods return null and send no request, so
 * only reads reach the server. A synchronized getInstance makes the one instance on first use.
 */
package com.jalvavel.italy.service.rest.impl;

import com.jalvavel.italy.exception.RestResponseException;
import com.jalvavel.italy.model.photos.Photos;
import com.jalvavel.italy.service.rest.PhotosRemoteService;

import java.net.URI;
import java.util.Map;

import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

/**
 * Class that use Spring for communicate with remote service that manage photos
 */
public class PhotosRemoteServiceImpl extends AbstractRestClient implements PhotosRemoteService {

    private static final String LOG_TAG = "PhotosRemoteServiceImpl";
    
    private static PhotosRemoteServiceImpl photosRemoteServiceImpl;

    private PhotosRemoteServiceImpl() {
    }

    public static synchronized PhotosRemoteServiceImpl getInstance() {
        if (photosRemoteServiceImpl == null) {
        	photosRemoteServiceImpl = new PhotosRemoteServiceImpl();
        }
        return photosRemoteServiceImpl;
    }

	@Override
	public Photos getRemoteObject(URI uri) throws RestResponseException {
		// Order matters: exchange reads the static template and entity, which stay null until
		// these two calls build them.
		maybeCreateRestTemplate();
		maybeCreateRequestEntityJSON();
		
		ResponseEntity<Photos> response = restTemplate.exchange(uri, HttpMethod.GET, requestEntity, Photos.class);
		// If the reply has no body, getBody gives null and that null is returned.
		Photos photos = response.getBody();
		return photos;
	}
	

    /**
     * Ignores both arguments and returns null without a request.
     */
    @Override
    public Map<String, Object> postRemoteObject(URI uri, LinkedMultiValueMap<String, String>  linkedMultiValueMap) throws RestResponseException {
        return null;
    }
   

    @Override
    public Map<String, Object> deleteRemoteObject(URI uri) throws RestResponseException {
        return null;
    }

}
