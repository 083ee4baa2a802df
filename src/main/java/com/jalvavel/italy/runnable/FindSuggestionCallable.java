/*
 * Fetches search suggestions from a REST endpoint as a Callable for an executor. call builds a GET
 * URL from the given base, adding the query and the global StatusTracker token as parameters. It
 * asks for JSON and maps the body to Suggestion with Jackson. Server error responses reach the
 * catch as RestResponseException; they are logged with their code and message and the call returns
 * null. Callers must therefore treat null as failure, while other exceptions still propagate out
 * of call.
 */
package com.jalvavel.italy.runnable;

import android.util.Log;

import com.jalvavel.italy.exception.RestResponseErrorHandler;
import com.jalvavel.italy.exception.RestResponseException;
import com.jalvavel.italy.model.Error;
import com.jalvavel.italy.model.suggestion.Suggestion;
import com.jalvavel.italy.model.suggestion.SuggestionDatum;
import com.jalvavel.italy.utility.StatusTracker;
import com.jalvavel.italy.utility.customspring.MyRestTemplate;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.util.UriComponents;
import org.springframework.web.util.UriComponentsBuilder;

public class FindSuggestionCallable implements Callable<List<SuggestionDatum>> {

    private final String LOG_TAG = "FindSuggestionCallable";

    private final String query;
    private final String url;

    private StatusTracker statusTracker = StatusTracker.getInstance();




    public FindSuggestionCallable(String query, String url){
        this.query = query;
        this.url = url;
    }

    @Override
    public List<SuggestionDatum> call() throws Exception {
        List<SuggestionDatum> listSuggestion;
        try {
            // fromHttpUrl needs an absolute http or https URL, and encode() percent-escapes the
            // values, so a query of "san marco" is sent as q=san%20marco. The token is read at
            // call time, so later calls pick up a refreshed token.
            UriComponents uriComponents = UriComponentsBuilder.fromHttpUrl(url)
                    .queryParam("q", query)
                    .queryParam("token",StatusTracker.TOKEN)
                    .build()
                    .encode();
            HttpHeaders requestHttpHeaders = new HttpHeaders();
            List<MediaType> accettableMediaType = new ArrayList<MediaType>();
            accettableMediaType.add(MediaType.APPLICATION_JSON);
            requestHttpHeaders.setAccept(accettableMediaType);
            HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHttpHeaders);
            // A fresh template is built per call, and the Jackson converter is appended to its
            // converters so the JSON body can be read into Suggestion.
            MyRestTemplate restTemplate = new MyRestTemplate();
            restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
            // With this handler, error statuses become RestResponseException carrying a body
            // parsed as Error, which the catch below unpacks.
            restTemplate.setErrorHandler(new RestResponseErrorHandler<Error>(Error.class));
            ResponseEntity<Suggestion> responseEntity =
                    restTemplate.exchange(uriComponents.toUri(), HttpMethod.GET, requestEntity, Suggestion.class);
            Suggestion suggestion = responseEntity.getBody();
            listSuggestion = suggestion.getData();

        } catch (RestResponseException e) {
             // The unchecked cast relies on the handler having been built for Error.class above.
             ResponseEntity<Error> errorResponse = (ResponseEntity<Error>) e.getResponseEntity();
             Error error =  errorResponse.getBody();
             Integer codeError = error.getError().getCode();
             String messageError = error.getError().getMessage();
             Log.e(LOG_TAG, "Code " + codeError + " Message " + messageError);
             listSuggestion = null;
        }
        return listSuggestion;
    }
}
