/*
 * Fetches a Categories object from the remote service with a JSON GET through the shared template
 * and entity of AbstractRestClient. The post and delete methods of its interface return null and
 * send no request. getInstance creates one instance lazily, and the private constructor stops
 * construction elsewhere.
 */
package com.jalvavel.italy.service.rest.impl;

import com.jalvavel.italy.exception.RestResponseException;
import com.jalvavel.italy.model.categories.Categories;
import com.jalvavel.italy.service.rest.CategoriesRemoteService;

import java.net.URI;
import java.util.Map;

import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

/**
 * Class that use Spring for communicate with remote service that manage Categories
 */
public class CategoriesRemoteServiceImpl extends AbstractRestClient implements CategoriesRemoteService {

    private static final String LOG_TAG = "CategoriesRemoteServiceImpl";
    private static CategoriesRemoteServiceImpl categoriesRemoteServiceImpl;

    private CategoriesRemoteServiceImpl() {
    }

    /**
     * Synchronized, so concurrent first calls still yield one instance.
     */
    public static synchronized CategoriesRemoteServiceImpl getInstance() {
        if (categoriesRemoteServiceImpl == null) {
            categoriesRemoteServiceImpl = new CategoriesRemoteServiceImpl();
        }
        return categoriesRemoteServiceImpl;
    }

    @Override
    public Categories getRemoteObject(URI uri) throws RestResponseException {
        // Both builders must run first, because exchange reads the static fields, and those are
        // null before the first request.
        maybeCreateRestTemplate();
        maybeCreateRequestEntityJSON();
        ResponseEntity<Categories> responseEntity = restTemplate.exchange(uri, HttpMethod.GET,
                        requestEntity, Categories.class);

        // The deserialized body is returned as is, so a reply without a body gives null.
        Categories categories = responseEntity.getBody();
        return categories;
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
