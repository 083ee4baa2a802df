package com.jalvavel.italy.exception;

import android.util.Log;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.web.client.ResponseErrorHandler;

import java.io.IOException;

/**
 * Reads a 4xx or 5xx reply body ({"error":{"code","message"}}) into errorClass and throws it inside
 * a RestResponseException, so callers get the server's own error code.
 */
public class RestResponseErrorHandler<T> implements ResponseErrorHandler {

    private static final String LOG_TAG = "RestResponseErrorHandler";

    private final Class<T> errorClass;

    public RestResponseErrorHandler(Class<T> errorClass) {
        this.errorClass = errorClass;
    }

    @Override
    public boolean hasError(ClientHttpResponse response) throws IOException {
        HttpStatus.Series series = response.getStatusCode().series();
        return series == HttpStatus.Series.CLIENT_ERROR || series == HttpStatus.Series.SERVER_ERROR;
    }

    @Override
    public void handleError(ClientHttpResponse response) throws IOException {
        T body = null;
        try {
            ObjectMapper mapper = new ObjectMapper();
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            body = mapper.readValue(response.getBody(), errorClass);
        } catch (Exception e) {
            // an unreadable body leaves it null; callers then report a generic error
            Log.e(LOG_TAG, e.toString());
        }
        throw new RestResponseException(new ResponseEntity<T>(body, response.getHeaders(), response.getStatusCode()));
    }
}
