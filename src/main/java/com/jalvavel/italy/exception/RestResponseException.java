package com.jalvavel.italy.exception;

import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestClientException;

/**
 * Thrown by RestResponseErrorHandler for a 4xx or 5xx reply. The entity is never null; its body is
 * the parsed error, or null when the reply could not be read.
 */
public class RestResponseException extends RestClientException {

    private static final long serialVersionUID = -4187325513622893516L;

    private final ResponseEntity<?> responseEntity;

    public RestResponseException(ResponseEntity<?> responseEntity) {
        super(String.valueOf(responseEntity.getStatusCode()));
        this.responseEntity = responseEntity;
    }

    public ResponseEntity<?> getResponseEntity() {
        return responseEntity;
    }
}
