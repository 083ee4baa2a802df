/*
 * Binds one term of a prediction, its offset and its text, and keeps any other key in the
 * additional map.
 */
package com.jalvavel.italy.model.place;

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
 * One term of a prediction.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "offset",
        "value"
})
public class Term implements Serializable {
    // No getter reads it: Jackson sets and writes it through this annotated field, and it stays 0
    // when the key is absent or null.
    @JsonProperty("offset")
    private int offset;

    @JsonProperty("value")
    private String value;

    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    // Null when the term has no "value" key or the key holds JSON null.
    @JsonProperty("value")
    public String getValue() {
        return value;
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
