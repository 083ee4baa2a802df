/*
 * Reads profile data from the server and posts form values to it, through a lazily created
 * singleton that shares the template fields inherited from AbstractRestClient. The GET methods
 * prepare restTemplate and requestEntity with the maybeCreate calls, then exchange and return the
 * body decoded as Profilo or Profilos. The two posting methods use restTemplateDefaultConverters
 * instead and send the multi-value map as the request body. One unwraps the Profilo's data and the
 * other returns the ProfiloCard whole. postRemoteObject and deleteRemoteObject return null without
 * a request.
 */
package com.jalvavel.italy.service.rest.impl;

import com.jalvavel.italy.exception.RestResponseException;
import com.jalvavel.italy.model.profilo.Profilo;
import com.jalvavel.italy.model.profilo.ProfiloCard;
import com.jalvavel.italy.model.profilo.ProfiloDatum;
import com.jalvavel.italy.model.profilo.Profilos;
import com.jalvavel.italy.service.rest.ProfiloRemoteService;

import java.net.URI;
import java.util.Map;

import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

public class ProfiloRemoteServiceImpl extends AbstractRestClient implements ProfiloRemoteService {

    // TAG that identify the logcat.
    private static final String LOG_TAG = "ProfiloRemoteService";

    /** Singleton instance. */
    private static ProfiloRemoteServiceImpl profiloRemoteServiceImpl;

    private ProfiloRemoteServiceImpl() {
        // Exists only to defeat instantiation.
    }

    /**
     * Synchronized lazy creation; all callers share one instance, and with it the same inherited
     * template fields.
     */
    public static synchronized ProfiloRemoteServiceImpl getInstance() {
        if (profiloRemoteServiceImpl == null) {
            profiloRemoteServiceImpl = new ProfiloRemoteServiceImpl();
        }
        return profiloRemoteServiceImpl;
    }

    @Override
    public Profilo getRemoteObject(URI uri) throws RestResponseException {

        // Both preparation calls must run before the exchange reads restTemplate and
        // requestEntity.
        maybeCreateRestTemplate();
        // Create a new HttpEntity to specify the headers request.
        maybeCreateRequestEntityJSON();

        ResponseEntity<Profilo> response =
                restTemplate.exchange(uri, HttpMethod.GET, requestEntity, Profilo.class);

        final Profilo profilo = response.getBody();

        return profilo;

    }

    /**
     * Same GET flow as getRemoteObject, but the body is decoded into Profilos.
     */
    @Override
    public Profilos getRemoteObjectProfilos(URI uri) throws RestResponseException {

        maybeCreateRestTemplate();
        maybeCreateRequestEntityJSON();

        ResponseEntity<Profilos> response =
                restTemplate.exchange(uri, HttpMethod.GET, requestEntity, Profilos.class);

        final Profilos profilos = response.getBody();

        return profilos;

    }

    @Override
    public Map<String, Object> postRemoteObject(URI uri, LinkedMultiValueMap<String, String> profiloSettings) throws RestResponseException {
        return null;
    }

    @Override
    public Map<String, Object> deleteRemoteObject(URI uri) throws RestResponseException {
        return null;
    }

    @Override
    public ProfiloDatum postRemoteObjectReturn(URI postUri, LinkedMultiValueMap<String, String> vars)
    throws RestResponseException {

        // RestTemplate that add the message converters.
        maybeCreateRestTemplateDefaultConvert();

        // The form values go as the request body; the response is decoded as a whole Profilo.
        final Profilo profilo = restTemplateDefaultConverters.postForObject(postUri, vars, Profilo.class);

        // Only the nested data is returned, or null when the body was empty.
        return profilo != null ? profilo.getData() : null;
    }

    @Override
    public ProfiloCard postRemoteObjectReturnProfilo(URI postUri, LinkedMultiValueMap<String, String> vars)
    throws RestResponseException {

        // RestTemplate that add the message converters.
        maybeCreateRestTemplateDefaultConvert();

        // Decoded straight into ProfiloCard and returned unchanged, null included.
        final ProfiloCard profiloCard = restTemplateDefaultConverters.postForObject(postUri, vars, ProfiloCard.class);

        return profiloCard != null ? profiloCard : null;
    }

}
