/*
 * Builds lazily, and shares across every subclass, two REST templates and one JSON request entity
 * held in static fields. The first template gets an added Jackson JSON converter. The second is
 * built with its constructor flag and an HTTP components request factory, and subclasses use it
 * for form and multipart posts. Callers must run the matching maybeCreate method before reading a
 * field, because each field stays null until then.
 */
package com.jalvavel.italy.service.rest.impl;

import com.jalvavel.italy.exception.RestResponseErrorHandler;
import com.jalvavel.italy.utility.customspring.MyRestTemplate;

import java.util.ArrayList;
import java.util.List;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;

/**
 * Abstract class from which inherit every other implementations of the interfaces that manage
 * the remote services
 */
public abstract class AbstractRestClient {

    /**
     * Carries only headers, an Accept of application/json, and no body; subclasses reuse it for
     * their GETs, body-less POSTs and DELETEs.
     */
    protected static HttpEntity<?> requestEntity;
    protected static MyRestTemplate             restTemplate;
    protected static MyRestTemplate             restTemplateDefaultConverters;

    /**
     * Synchronized so that two threads cannot both see null and build separate templates; later
     * calls return at once.
     */
    public static synchronized void maybeCreateRestTemplate() {
        if (restTemplate == null) {
            MyRestTemplate template = new MyRestTemplate();
            template.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
            // Both templates get the same kind of error handler, built with the model Error class,
            // so failed replies are handled alike on either path.
            template.setErrorHandler(new RestResponseErrorHandler<com.jalvavel.italy.model.Error>(com.jalvavel.italy.model.Error.class));
            restTemplate = template;
        }
    }

    public static synchronized void maybeCreateRestTemplateDefaultConvert() {
        if (restTemplateDefaultConverters == null) {
            MyRestTemplate template = new MyRestTemplate(true);
            template.setRequestFactory(new HttpComponentsClientHttpRequestFactory());
            template.setErrorHandler(new RestResponseErrorHandler<com.jalvavel.italy.model.Error>(com.jalvavel.italy.model.Error.class));
            restTemplateDefaultConverters = template;
        }
    }

    /**
     * Same as calling maybeCreateRestTemplateDefaultConvert and then reading the field, for code
     * that does not extend this class.
     */
    public static MyRestTemplate returnMyRestTemplateDefaultConvert() {
        maybeCreateRestTemplateDefaultConvert();
        return restTemplateDefaultConverters;
    }

    /**
     * Once built, the same headers object is reused by every request that passes requestEntity.
     */
    public static void maybeCreateRequestEntityJSON() {
        if (requestEntity == null) {
            HttpHeaders requestHttpHeaders = new HttpHeaders();
            List<MediaType> accettableMediaType = new ArrayList<MediaType>();
            accettableMediaType.add(MediaType.APPLICATION_JSON);
            requestHttpHeaders.setAccept(accettableMediaType);
            requestEntity = new HttpEntity<Object>(requestHttpHeaders);
        }
    }

}
