/*
 * Adds getRemoteSuggestionSingleObject to the Suggestion-typed REST calls: a GET whose response is
 * read as a Planned rather than a Suggestion.
 */
package com.jalvavel.italy.service.rest;

import com.jalvavel.italy.exception.RestResponseException;
import com.jalvavel.italy.model.planned.Planned;
import com.jalvavel.italy.model.suggestion.Suggestion;

import java.net.URI;

public interface SuggestionRemoteService extends RestInterface<Suggestion> {


    Planned getRemoteSuggestionSingleObject(URI uri) throws RestResponseException;
}
