/*
 * Wraps a reply whose data key holds one reservation object rather than a list. The any-setter
 * keeps unknown top-level keys in additionalProperties, and the any-getter writes them back on
 * output. Data is left out of the output while it is null.
 */
package com.jalvavel.italy.model.reservations;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jalvavel.italy.service.rest.RestCall;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Reply of the last reservation call; data is a single reservation.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "data"
})
public class Reservations implements RestCall, Serializable {
    // Null when the reply has no data key, so callers must check it before use.
    @JsonProperty("data")
    private ReservationDatum data;

    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("data")
    public ReservationDatum getData() {
        return data;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }
}
