/*
 * Fetches a single Node from the remote service with a JSON GET through the shared template and
 * request entity of AbstractRestClient. Its post and delete methods return null without sending
 * anything. getInstance builds the one instance lazily under the class lock.
 */
package com.jalvavel.italy.service.rest.impl;

import com.jalvavel.italy.exception.RestResponseException;
import com.jalvavel.italy.model.nodes.Node;
import com.jalvavel.italy.service.rest.NodeRemoteService;

import java.net.URI;
import java.util.Map;

import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

/**
 * Class that use Spring for communicate with remote service that manage a single Node
 */
public class NodeRemoteServiceImpl extends AbstractRestClient implements NodeRemoteService {

    private static final String LOG_TAG = "NodeRemoteServiceImpl";
    private static NodeRemoteServiceImpl nodeRemoteServiceImpl;

    private NodeRemoteServiceImpl() {
    }

    public static synchronized NodeRemoteServiceImpl getInstance() {
        if (nodeRemoteServiceImpl == null) {
        	nodeRemoteServiceImpl = new NodeRemoteServiceImpl();
        }
        return nodeRemoteServiceImpl;
    }

    @Override
    public Node getRemoteObject(URI uri) throws RestResponseException {
        // Both shared objects must exist before exchange, because it reads the static fields
        // directly.
        maybeCreateRestTemplate();
        maybeCreateRequestEntityJSON();
        ResponseEntity<Node> responseEntity = restTemplate.exchange(uri, HttpMethod.GET,
                        requestEntity, Node.class);
        // The body is mapped onto Node, and a reply without a body gives null.
        Node nodes = responseEntity.getBody();
        return nodes;
    }

    /**
     * Returns null and never contacts the server, so callers get no reply data from it.
     */
    @Override
    public Map<String, Object> postRemoteObject(URI uri, LinkedMultiValueMap<String, String> linkedMultiValueMap) throws RestResponseException {
        return null;
    }

    /**
     * Like the post method, this returns null and sends no DELETE.
     */
    @Override
    public Map<String, Object> deleteRemoteObject(URI uri) throws RestResponseException {
        return null;
    }

}
