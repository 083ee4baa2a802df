/*
 * Holds the outer object of an error reply. Jackson fills the error field from the "error" key and
 * stores any other top-level key in the additional-properties map, which the any-getter writes
 * back out as plain keys on serialization.
 */
package com.jalvavel.italy.model;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Jackson model of the server's error reply, {"error":{"code":..,"message":..}}.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "error"
})
public class Error implements Serializable {
    // Jackson fills this through the field, since there is no setter; it stays null when the reply
    // has no "error" key.
    @JsonProperty("error")
    private Error_ error;

    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("error")
    public Error_ getError() {
        return error;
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
