/*
 * Wraps the schedule and password-recovery REST calls around lazily built, process-wide static
 * Spring templates and one shared JSON Accept request entity. Each call method first invokes the
 * matching maybeCreate method, so callers need no setup order, then builds the URI by appending
 * the token as a query parameter and filling URI template variables positionally from the user and
 * schedule IDs. Error responses reach the catch blocks as RestResponseException from the installed
 * error handler. Their Error body is logged and turned into a null, a false or a thrown Exception
 * depending on the call, while password recovery lets the exception reach its caller.
 */
package com.jalvavel.italy.utility;

import android.util.Log;

import com.jalvavel.italy.exception.RestResponseErrorHandler;
import com.jalvavel.italy.exception.RestResponseException;
import com.jalvavel.italy.model.Error;
import com.jalvavel.italy.model.schedules.Schedules;
import com.jalvavel.italy.model.schedules.SchedulesDatum;
import com.jalvavel.italy.utility.customspring.MyRestTemplate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.util.UriComponents;
import org.springframework.web.util.UriComponentsBuilder;

public class NetworkUtilities {
    private static final String LOG_TAG = "NetworkUtilities";

    //rest template
    private static MyRestTemplate restTemplate;
    /**
     * Template built from the MyRestTemplate(true) constructor with an HttpComponents request
     * factory and used by the form POSTs; like the Jackson-based template above it, it stays null
     * until its maybeCreate method runs.
     */
    private static MyRestTemplate restTemplateDefaultConverters;

    /**
     * Headers-only GET entity carrying just an Accept of application/json, built once and reused
     * by every callGetSchedule.
     */
    private static HttpEntity<?> requestEntity;

    /**
     * create template for rest service
     */
    public static void maybeCreateRestTemplate() {
        // The null check makes creation happen once, so repeated calls don't keep appending
        // converters to the same template.
        if (restTemplate == null) {
            restTemplate = new MyRestTemplate();
            // Appended after the template's existing converters, so it is tried after them when
            // reading and writing bodies.
            restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
            // The catch blocks below cast the exception's response entity to
            // ResponseEntity<Error>, matching the type given to this handler.
            restTemplate.setErrorHandler(new RestResponseErrorHandler<Error>(Error.class));
        }
    }

    /**
     * create template with defaut converters
     */
    public static void maybeCreateRestTemplateDefaultConvert() {
        if (restTemplateDefaultConverters == null) {
            restTemplateDefaultConverters = new MyRestTemplate(true);
            // Apache HttpComponents performs this template's requests instead of the default
            // request factory.
            restTemplateDefaultConverters.setRequestFactory(new HttpComponentsClientHttpRequestFactory());
            restTemplateDefaultConverters.setErrorHandler(new RestResponseErrorHandler<Error>(Error.class));
        }
    }

    /**
     * @return rest template with default converters
     */
    public static MyRestTemplate returnMyRestTemplateDefaultConvert() {
        // Creating on demand means callers never receive null.
        maybeCreateRestTemplateDefaultConvert();
        return restTemplateDefaultConverters;
    }

    /**
     * create Http request entity
     */
    public static void maybeCreateRequestEntityJSON() {
        if (requestEntity == null) {
            HttpHeaders requestHttpHeaders = new HttpHeaders();
            List<MediaType> accettableMediaType = new ArrayList<MediaType>();
            accettableMediaType.add(MediaType.APPLICATION_JSON);
            requestHttpHeaders.setAccept(accettableMediaType);
            // No body is set, so a GET using this entity sends headers only.
            requestEntity = new HttpEntity(requestHttpHeaders);
        }

    }

    /**
     * method for POST.
     *
     * @return id of the created schedule, or null on error
     */
    public static Integer callPostSchedule(String urlParseGeneric, String token, String userId, String node_id, String start, String end) {
        Integer id = null;
        try {
            // A MultiValueMap of strings is written by the form converter as an
            // application/x-www-form-urlencoded body rather than JSON.
            MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
            params.add("node_id", node_id);
            params.add("start", start);
            params.add("end", end);
            NetworkUtilities.maybeCreateRestTemplateDefaultConvert();
            // userId fills the first URI template variable and the token is appended as a query
            // parameter, e.g. a template ending in /{user}/schedules with userId 7 and token t
            // gives .../7/schedules?token=t.
            UriComponents uriComponents = UriComponentsBuilder.fromHttpUrl(urlParseGeneric).queryParam("token", token).buildAndExpand(userId);
            // The JSON reply is read as an untyped Map.
            Map result = restTemplateDefaultConverters.postForObject(uriComponents.toUri(), params, Map.class);
            // Reads the id from the nested data object, so a body of {"data":{"id":15}} yields 15.
            id = (Integer) ((Map) result.get("data")).get("id");
        } catch (RestResponseException e) {
            // The Error body may be null, which the else branch handles by logging the exception
            // message instead.
            ResponseEntity<Error> responseError = (ResponseEntity<Error>) e.getResponseEntity();
            Error myError = responseError.getBody();
            if (myError != null) {
                Integer code = myError.getError().getCode();
                String message = myError.getError().getMessage();
                Log.e(LOG_TAG, "Code " + code + " Message " + message);
                id = null;
            } else {
                Log.e(LOG_TAG, e.getMessage());
                id = null;
            }
        }
        return id;
    }

    /**
     * method for DELETE
     *
     * @return false on error
     */
    public static boolean callDeleteSchedule(String urlParseGeneric, String token, String userId, String idSchedule) {
        boolean success = true;
        NetworkUtilities.maybeCreateRestTemplate();
        // Two template variables are filled in order, userId first and then idSchedule, e.g. 7 and
        // 15 give .../7/.../15?token=... for a template with two placeholders.
        UriComponents uriComponents = UriComponentsBuilder.fromHttpUrl(urlParseGeneric).queryParam("token", token).buildAndExpand(userId, idSchedule);
        try {
            restTemplate.delete(uriComponents.toUri());
        } catch (RestResponseException e) {
            ResponseEntity<Error> responseError = (ResponseEntity<Error>) e.getResponseEntity();
            Error myError = responseError.getBody();
            if (myError != null) {
                Integer code = myError.getError().getCode();
                // An Error with code 404009 leaves success true, so the delete still counts as
                // done; any other code is logged and reported as false.
                if (code == 404009) {
                    // this error code is not treated as a failure
                } else {
                    String message = myError.getError().getMessage();
                    Log.e(LOG_TAG, "Code " + code + " Message " + message);
                    success = false;
                }
            } else {
                Log.e(LOG_TAG, e.toString());
                success = false;
            }
        }
        return success;
    }

    /**
     * method for GET
     *
     * @throws Exception on error response
     */
    public static List<SchedulesDatum> callGetSchedule(String url, String token, String userId) throws Exception {
        List<SchedulesDatum> list = null;
        try {
            // Both shared objects are created first; exchange is used so the Accept header from
            // requestEntity goes out with the request.
            NetworkUtilities.maybeCreateRequestEntityJSON();
            NetworkUtilities.maybeCreateRestTemplate();
            UriComponents uriComponents = UriComponentsBuilder.fromHttpUrl(url).queryParam("token", token).buildAndExpand(userId);
            ResponseEntity<Schedules> response = restTemplate.exchange(uriComponents.toUri(), HttpMethod.GET, requestEntity, Schedules.class);
            Schedules schedules = response.getBody();
            // Only the data list of the Schedules wrapper is returned.
            list = schedules.getData();
        } catch (RestResponseException e) {
            ResponseEntity<Error> responseError = (ResponseEntity<Error>) e.getResponseEntity();
            Error myError = responseError.getBody();
            if (myError != null) {
                Integer code = myError.getError().getCode();
                String message = myError.getError().getMessage();
                Log.e(LOG_TAG, "Code " + code + " Message " + message);
                // Rethrown as a plain Exception whose message carries the code and text, so
                // callers catch Exception rather than RestResponseException.
                throw new Exception("Code " + code + " Message " + message);
            } else {
                Log.e(LOG_TAG, e.toString());
                throw new Exception(e.toString());
            }
        }
        return list;
    }
    /**
     * request password recovery for a username or email
     * @throws RestResponseException
     */
    public static void callRecoverPassword(String userNameOrEmail, UriComponents uriComponents) throws RestResponseException {
        // Uses the form-posting template; unlike the schedule calls, the URI comes from the caller
        // and any RestResponseException propagates.
        NetworkUtilities.maybeCreateRestTemplateDefaultConvert();
        MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
        // One form field named username carries either a username or an email.
        params.add("username", userNameOrEmail);
        Map result = restTemplateDefaultConverters.postForObject(uriComponents.toUri(), params, Map.class);
    }
}
