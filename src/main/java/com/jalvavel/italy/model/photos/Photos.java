/*
 * Holds one page of photo entries decoded by Jackson: the "data" array becomes a list of
 * PhotoDatum and "meta" becomes a Meta, while any other top-level key is kept in a map and written
 * back out beside them.
 */
package com.jalvavel.italy.model.photos;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jalvavel.italy.model.Meta;
import com.jalvavel.italy.service.rest.RestCall;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * List reply of the photos call.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "data",
        "meta"
})
public class Photos implements RestCall, Serializable {
    @JsonProperty("data")
    private List<PhotoDatum> data;

    @JsonProperty("meta")
    private Meta meta;

    // Created eagerly, so it is never null and the any-setter can add to it from the first unknown
    // key.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("data")
    public List<PhotoDatum> getData() {
        return data;
    }

    @JsonProperty("meta")
    public Meta getMeta() {
        return meta;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // A key seen twice keeps its last value.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }
}
