/*
 * Declares remote calls that are not bound to a RestCall type. The GET variants return a raw Map,
 * a String, or Search, Filters and Tags models. The POST variants return String-keyed maps, and
 * the DELETE returns nothing.
 */
package com.jalvavel.italy.service.rest;

import android.os.RemoteException;

import com.jalvavel.italy.exception.RestResponseException;
import com.jalvavel.italy.model.filters.Filters;
import com.jalvavel.italy.model.filters.Tags;
import com.jalvavel.italy.model.search.Search;

import java.net.URI;
import java.util.Map;

import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

public interface GenericRemoteService {


    public Map getRemoteObject(URI uri) throws RestResponseException;

    public String getRemoteStringObject(URI uri) throws RestResponseException;

    public Search getRemoteSearchObject(URI uri) throws RestResponseException;

    public Filters getRemoteFilterObject(URI uri) throws RestResponseException;

    public Tags getRemoteTagsObject(URI uri) throws RestResponseException;

    public Map<String, Object> postRemoteObject(URI uri) throws RestResponseException;

    public Map<String, Object> postRemoteObjectMulltiMap(URI uri, LinkedMultiValueMap<String, String> params) throws RestResponseException;

    /**
     * Unlike every other call here, this one declares Android's RemoteException instead of
     * RestResponseException.
     */
    public Map<String, Object> postUploadPhoto(URI uri, MultiValueMap<String, Object> params) throws RemoteException;

    /**
     * An overload of the string-valued multimap POST that takes Object-valued parts and an extra
     * flag string.
     */
    public Map<String, Object> postRemoteObjectMulltiMap(URI uri, LinkedMultiValueMap<String, Object> parts, String flag) throws RestResponseException;

    public void deleteRemoteObject(URI uri) throws RestResponseException;
}
