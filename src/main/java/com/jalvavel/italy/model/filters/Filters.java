/*
 * Wraps the filter settings reply: the data key becomes a FiltersDatum and other top-level keys go
 * into the additional-properties map. Because the any-getter writes unknown keys back, serializing
 * a parsed object keeps them in the output string.
 */
package com.jalvavel.italy.model.filters;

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
 * Filter settings reply, {"data":{...}}; also kept as a JSON string in the settings.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "data"
})
public class Filters implements Serializable {
    // Null when the reply has no data key, and then omitted on serialization under NON_NULL.
    @JsonProperty("data")
    private FiltersDatum data;

    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("data")
    public FiltersDatum getData() {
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
