/*
 * Sends requests whose replies have no fixed model: raw maps, strings, and the Search, Filters and
 * Tags models. JSON GETs and body-less POST and DELETE calls go through the shared template and
 * entity of AbstractRestClient. Form posts and multipart uploads go through the default-converter
 * template, using their own local HttpEntity with a multipart/form-data content type. Some methods
 * return the whole reply map and others only its "data" entry, so callers must know which shape
 * each one gives back.
 */
package com.jalvavel.italy.service.rest.impl;

import android.os.RemoteException;

import com.google.common.base.Strings;
import com.jalvavel.italy.exception.RestResponseException;
import com.jalvavel.italy.model.filters.Filters;
import com.jalvavel.italy.model.filters.Tags;
import com.jalvavel.italy.model.search.Search;
import com.jalvavel.italy.service.rest.GenericRemoteService;

import java.net.URI;
import java.util.Map;
import java.util.Objects;

import org.springframework.core.io.FileSystemResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * Class that use Spring for communicate with remote service for generic requests
 */
public class GenericRemoteServiceImpl extends AbstractRestClient implements GenericRemoteService {

    private static final String LOG_TAG = "GenericRemoteService";

    private static GenericRemoteServiceImpl genericRemoteServiceImpl;

    private GenericRemoteServiceImpl() {
    }

    /**
     * Lazily creates the single instance under the class lock; the private constructor keeps other
     * code from making another.
     */
    public static synchronized GenericRemoteServiceImpl getInstance() {
        if (genericRemoteServiceImpl == null) {
            genericRemoteServiceImpl = new GenericRemoteServiceImpl();
        }
        return genericRemoteServiceImpl;
    }
    
    /**
     * Return a map because is a generic request, so we don't know how is the response
     */
    @Override
    public Map<String, Object> postRemoteObject(URI uri) throws RestResponseException {
        maybeCreateRestTemplate();
        maybeCreateRequestEntityJSON();
        // postForObject takes the shared HttpEntity as the request, so only its Accept header is
        // sent and the POST carries no body.
        Map<String, Object> mapResponse = restTemplate.postForObject(uri, requestEntity, Map.class);
        return mapResponse;
    }
    
    @Override
    public void deleteRemoteObject(URI uri) throws RestResponseException {
        maybeCreateRestTemplate();
        maybeCreateRequestEntityJSON();
        restTemplate.delete(uri);
    }
    
    
    @Override
    public Map<String, Object> postUploadPhoto(URI uri, MultiValueMap<String, Object> formData) throws RemoteException {
        maybeCreateRestTemplateDefaultConvert();
        
        HttpHeaders requestHeaders = new HttpHeaders();
        requestHeaders.setContentType(MediaType.MULTIPART_FORM_DATA);
        // This local requestEntity hides the static field of the same name, so the upload neither
        // uses nor changes the shared JSON entity.
        HttpEntity<MultiValueMap<String, Object>> requestEntity = new HttpEntity<MultiValueMap<String, Object>>(formData, requestHeaders);
        
        // Send the multipart/form-data request.
        ResponseEntity<Map> response = restTemplateDefaultConverters.exchange(uri, HttpMethod.POST, requestEntity, Map.class);
        
        // getting the Wanted Object from response as Map
        Map<String, Object> dataMapResponse = (Map<String, Object>) response.getBody().get("data");
        // Only the "data" entry is handed back. A missing key gives null, a non-map value throws
        // ClassCastException, and a reply without a body has already thrown NullPointerException
        // at get.
        return dataMapResponse;
    }

    /**
     * Returns the whole reply map, not its "data" entry, so its shape differs from
     * postUploadPhoto.
     */
    @Override
    public Map<String, Object> postRemoteObjectMulltiMap(URI uri, LinkedMultiValueMap<String, String> linkedMultiValuemap) throws RestResponseException {
        maybeCreateRestTemplateDefaultConvert();
        Map<String, Object> mapResponse = restTemplateDefaultConverters.postForObject(uri, linkedMultiValuemap, Map.class);
        return mapResponse;
    }
    
    /**
     * When a path is given, the caller's map is changed: a "file" entry holding the file resource
     * is added to it. Reusing the same map therefore adds another file value on each call. Both
     * branches return the full reply map.
     */
    @Override
    public Map<String, Object> postRemoteObjectMulltiMap(URI uri, LinkedMultiValueMap<String, Object> linkedMultiValuemap, String pathString) throws RestResponseException {
        maybeCreateRestTemplateDefaultConvert();
        
        Map<String, Object> mapResponse = null;

        // without a file path the form is posted as it is, otherwise the file is attached as multipart
        if (Strings.isNullOrEmpty(pathString))
            mapResponse = restTemplateDefaultConverters.postForObject(uri, linkedMultiValuemap, Map.class);
        else {
            final String imagePathString = pathString;
            FileSystemResource resource = new FileSystemResource(imagePathString);

            linkedMultiValuemap.add("file", resource);
            
            HttpHeaders requestHeaders = new HttpHeaders();
            requestHeaders.setContentType(MediaType.MULTIPART_FORM_DATA);
            // As in postUploadPhoto, the local entity hides the static requestEntity and leaves
            // the shared JSON entity untouched.
            HttpEntity<MultiValueMap<String, Object>> requestEntity = new HttpEntity<MultiValueMap<String, Object>>(linkedMultiValuemap, requestHeaders);
            
            // Send the multipart/form-data request.
            ResponseEntity<Map> response = restTemplateDefaultConverters.exchange(uri, HttpMethod.POST, requestEntity, Map.class);
            // If the server sends no body, this is null and null is returned.
            mapResponse = response.getBody();
        }
        return mapResponse;
    }
    
    /**
     * Maps the JSON reply straight onto Search; a reply without a body gives null.
     */
    @Override
    public Search getRemoteSearchObject(URI uri) throws RestResponseException {
        maybeCreateRestTemplate();
        maybeCreateRequestEntityJSON();

        ResponseEntity<Search> responseEntity = restTemplate.exchange(uri, HttpMethod.GET,
                        requestEntity, Search.class);
        Search search = responseEntity.getBody();
        return search;
    }

    /**
     * Returns the reply as an untyped Map for endpoints that have no model class.
     */
    @Override
    public Map getRemoteObject(URI uri) throws RestResponseException {
        maybeCreateRestTemplate();
        maybeCreateRequestEntityJSON();
        ResponseEntity<Map> responseEntity = restTemplate.exchange(uri, HttpMethod.GET,
                        requestEntity, Map.class);
        Map<String, Objects> map = responseEntity.getBody();
        
        return map;
    }
    
    @Override
    public Filters getRemoteFilterObject(URI uri) throws RestResponseException {
        maybeCreateRestTemplate();
        maybeCreateRequestEntityJSON();
        
        ResponseEntity<Filters> responseEntity = restTemplate.exchange(uri, HttpMethod.GET,
                        requestEntity, Filters.class);
        Filters filters = responseEntity.getBody();
        return filters;
        
    }

    @Override
    public Tags getRemoteTagsObject(URI uri) throws RestResponseException {
        maybeCreateRestTemplate();
        maybeCreateRequestEntityJSON();
        
        ResponseEntity<Tags> responseEntity = restTemplate.exchange(uri, HttpMethod.GET,
                        requestEntity, Tags.class);
                    Tags tags = responseEntity.getBody();

        return tags;
    }

    /**
     * The body is returned as raw text, although it is requested with the Accept: application/json
     * header of the shared entity.
     */
    @Override
    public String getRemoteStringObject(URI uri) throws RestResponseException {
        maybeCreateRestTemplate();
        maybeCreateRequestEntityJSON();
        
        ResponseEntity<String> responseEntity = restTemplate.exchange(uri, HttpMethod.GET, requestEntity, String.class);
        
        String string = responseEntity.getBody();

        return string;
    }
}
