package com.jalvavel.italy.service.rest.impl;

import com.jalvavel.italy.exception.RestResponseException;
import com.jalvavel.italy.model.nodes.Nodes;
import com.jalvavel.italy.service.rest.NodesRemoteService;
import com.jalvavel.italy.utility.DateUtils;
import com.jalvavel.italy.utility.RestServiceUrlHelper;

import java.net.URI;
import java.sql.SQLException;
import java.util.Map;

import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.web.util.UriComponents;

/**
 * Class that use Spring for communicate with remote service that manage Nodes
 */
public class NodesRemoteServiceImpl extends AbstractRestClient implements NodesRemoteService {

    private static final String LOG_TAG = "NodesRemoteServiceImpl";

    private static NodesRemoteServiceImpl nodesRemoteServiceImpl;

    private static final long serialVersionUID = 9037258911098758233L;

    private NodesRemoteServiceImpl() {}

    public static synchronized NodesRemoteServiceImpl getInstance() {
        if (nodesRemoteServiceImpl == null) {
            nodesRemoteServiceImpl = new NodesRemoteServiceImpl();
        }
        return nodesRemoteServiceImpl;
    }

    @Override
    public Nodes getRemoteObject(URI uri) throws RestResponseException {
        maybeCreateRestTemplate();
        maybeCreateRequestEntityJSON();

        ResponseEntity<Nodes> responseEntity = restTemplate.exchange(uri, HttpMethod.GET,
                        requestEntity, Nodes.class);
        Nodes nodes = responseEntity.getBody();
        return nodes;
    }

    @Override
    public Map<String, Object> postRemoteObject(URI uri, LinkedMultiValueMap<String, String> linkedMultiValueMap) throws RestResponseException {
        return null;
    }

    @Override
    public Map<String, Object> deleteRemoteObject(URI uri) throws RestResponseException {
        return null;
    }

    /**
     * typeOfQuery[0] selects the URI builder. With 1, the URI is built from uri's string form and
     * position. With 39, typeOfQuery[1] and [2] are also read, so the array needs three entries or
     * ArrayIndexOutOfBoundsException is thrown. An empty array throws at typeOfQuery[0]. Any other
     * value leaves uriComponents null, and toUri then throws NullPointerException.
     */
    @Override
    public Nodes getRemoteObject(URI uri, int position, int... typeOfQuery) throws RestResponseException, SQLException {
        maybeCreateRestTemplate();
        maybeCreateRequestEntityJSON();

        UriComponents uriComponents = null;
        switch (typeOfQuery[0]) {
            // plain list of nodes
            case 1:
                uriComponents = RestServiceUrlHelper.getUriListNodes(uri.toString(), position);
                break;

            // list of nodes with the offert flag and the category taken from the second and third parameters
            case 39: 
                int addOffert = typeOfQuery[1];
                uriComponents = RestServiceUrlHelper.getUriListNodesWithOffert(uri, position, addOffert, typeOfQuery[2]);
                break;
        }
        ResponseEntity<Nodes> responseEntity = restTemplate.exchange(uriComponents.toUri(),
                        HttpMethod.GET, requestEntity, Nodes.class);
        Nodes nodes = responseEntity.getBody();

        return nodes;
    }

    @Override
    public Nodes getEvaluatesRemoteObject(URI uri) throws RestResponseException, SQLException {
        maybeCreateRestTemplate();
        maybeCreateRequestEntityJSON();

        ResponseEntity<Nodes> responseEntity = restTemplate.exchange(uri, HttpMethod.GET,
                        requestEntity, Nodes.class);
        Nodes nodes = responseEntity.getBody();
        return nodes;
    }

    /**
     * Actions 16 and 17 build the same URI from likePostDelete and differ only in POST versus
     * DELETE. Action 18 builds a checkin URI instead. Other values send nothing.
     */
    @Override
    public void postDeleteRemoteObject(URI uri, int nodeId, int action) throws RestResponseException, SQLException {
        maybeCreateRestTemplate();
        maybeCreateRequestEntityJSON();

        UriComponents uriComponents;
        switch (action) {
        // like the node
        case 16:
            uriComponents = RestServiceUrlHelper.likePostDelete(uri, nodeId);
            Map<String, Object> map = restTemplate.postForObject(uriComponents.toUri(), requestEntity, Map.class);
            break;

        // remove the like from the node
        case 17:
            uriComponents = RestServiceUrlHelper.likePostDelete(uri, nodeId);
            restTemplate.delete(uriComponents.toUri());
            break;
            
        // checkin on the node
        case 18:
            uriComponents = RestServiceUrlHelper.checkinPost(uri, nodeId);
            // This reuses the map declared under case 16, because all switch cases share one
            // scope. Moving that declaration breaks this line.
            map = restTemplate.postForObject(uriComponents.toUri(), requestEntity, Map.class);
            break;

        }
    }
    
    public void postDeleteRemoteObject(URI uri, int nodeId, double lat, double lng, long checkinDate)
            throws RestResponseException {
        maybeCreateRestTemplateDefaultConvert();

        // creating the parameter for the request
        String date = DateUtils.longToStringDateDdMmYyyy(checkinDate);

        UriComponents uriComponents = RestServiceUrlHelper.checkinPost(uri, lat, lng, nodeId);
        
        LinkedMultiValueMap<String, String> message = new LinkedMultiValueMap<String, String>();
        // Exactly one _when value is added, so the form sends a single date.
        message.add("_when", date);
        
        Map<String, Object> map = restTemplateDefaultConverters.postForObject(uriComponents.toUri(), message, Map.class);
    }

}
