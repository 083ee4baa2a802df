/*
 * Wraps a single-node reply: the data key is parsed straight into a NodesDB object, the same type
 * the Nodes list holds, with no separate model class, and other top-level keys go into the
 * additional-properties map.
 */
package com.jalvavel.italy.model.nodes;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jalvavel.italy.orm.NodesDB;
import com.jalvavel.italy.service.rest.RestCall;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Single node reply, {"data":{node}}.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "data"
})
public class Node implements RestCall, Serializable {
    // Null when the reply has no data key; there is no setter, so only Jackson fills it.
    @JsonProperty("data")
    private NodesDB data;

    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("data")
    public NodesDB getData() {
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
