/*
 * Reads, creates and deletes comments on the remote service. Reads use the shared JSON template
 * and entity and map the reply onto Comments. Creation posts a form map through the
 * default-converter template and returns only the reply's "data" entry. Deletion sends a DELETE
 * through the JSON template.
 */
package com.jalvavel.italy.service.rest.impl;

import com.jalvavel.italy.exception.RestResponseException;
import com.jalvavel.italy.model.comments.Comments;
import com.jalvavel.italy.service.rest.CommentsRemoteService;

import java.net.URI;
import java.util.Map;

import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

/**
 * Class that use Spring for communicate with remote service that manage Comments
 */
public class CommentsRemoteServiceImpl extends AbstractRestClient implements CommentsRemoteService {
	
	private static final String LOG_TAG = "CommentsRemoteService";

    private static CommentsRemoteServiceImpl commentsRemoteServiceImpl;

    private CommentsRemoteServiceImpl() {}

    public static synchronized CommentsRemoteService getInstance() {
        if (commentsRemoteServiceImpl == null) {
        	commentsRemoteServiceImpl = new CommentsRemoteServiceImpl();
        }
        return commentsRemoteServiceImpl;
    }

	@Override
	public Comments getRemoteObject(URI uri)
			throws RestResponseException {
		maybeCreateRestTemplate();
		maybeCreateRequestEntityJSON();
		
		ResponseEntity<Comments> response = restTemplate.exchange(uri, HttpMethod.GET, requestEntity, Comments.class);
		Comments comments = response.getBody();
		return comments;
	}

	/**
	 * The reply must be a map. A null reply throws NullPointerException at get, a missing "data"
	 * key gives null, and a "data" value that is not a map throws ClassCastException.
	 */
	@Override
	public Map<String, Object> postRemoteObject(URI uri, LinkedMultiValueMap<String, String> linkedMultiValueMap) throws RestResponseException {
	    maybeCreateRestTemplateDefaultConvert();
	    
	    // getting the Wanted Object from response as Map
	    Map<String, Object> dataMapResponse = (Map<String, Object>) ((Map<String, Object>)restTemplateDefaultConverters.postForObject(uri, linkedMultiValueMap, Map.class)).get("data");
	    return dataMapResponse;
	
	}

	@Override
	public Map<String, Object> deleteRemoteObject(URI uri) throws RestResponseException {
	    // Only the template is built, since delete sends no request entity; the method always
	    // returns null.
	    maybeCreateRestTemplate();
	    restTemplate.delete(uri);
		return null;
	}

}
