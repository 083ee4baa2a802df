package com.jalvavel.italy.service.rest;

import com.jalvavel.italy.exception.RestResponseException;

import java.net.URI;
import java.util.Map;

import org.springframework.util.LinkedMultiValueMap;

// Parametro generico T che deve estendere l'interfaccia RestCall
public interface RestInterface<T extends RestCall> {


    // GET Method Request
    public T getRemoteObject(URI uri) throws RestResponseException;

    // POST Method Request
    Map<String, Object> postRemoteObject(URI uri, LinkedMultiValueMap<String, String> map) throws RestResponseException;

    /**
     * DELETE request; like POST, it returns the reply as an untyped map rather than as T.
     */
    Map<String, Object> deleteRemoteObject(URI uri) throws RestResponseException;
}
