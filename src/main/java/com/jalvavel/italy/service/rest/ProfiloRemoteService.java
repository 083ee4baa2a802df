/*
 * Extends the Profilo-typed REST calls with a GET returning Profilos and two POSTs that send a
 * string multimap.
 */
package com.jalvavel.italy.service.rest;

import com.jalvavel.italy.exception.RestResponseException;
import com.jalvavel.italy.model.profilo.Profilo;
import com.jalvavel.italy.model.profilo.ProfiloCard;
import com.jalvavel.italy.model.profilo.ProfiloDatum;
import com.jalvavel.italy.model.profilo.Profilos;

import java.net.URI;

import org.springframework.util.LinkedMultiValueMap;

public interface ProfiloRemoteService extends RestInterface<Profilo> {

    /**
     * Posts the form map and reads the response as a ProfiloDatum, while
     * postRemoteObjectReturnProfilo reads the same kind of post as a ProfiloCard.
     */
    ProfiloDatum postRemoteObjectReturn(URI uri, LinkedMultiValueMap<String, String> map) throws RestResponseException;

    Profilos getRemoteObjectProfilos(URI uri) throws RestResponseException;

    public ProfiloCard postRemoteObjectReturnProfilo(URI uri, LinkedMultiValueMap<String, String> map) throws RestResponseException;



}
