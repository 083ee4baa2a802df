/*
 * Decodes an autocomplete reply: "predictions" becomes a list of Prediction, "status" stays a
 * plain string, and every other top-level key goes to the additional map through the any-setter.
 */
package com.jalvavel.italy.model.place;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jalvavel.italy.service.rest.RestCall;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reply of the places autocomplete call. error_message is not mapped: callers read it from
 * the additional properties.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "predictions",
        "status"
})
public class Place implements RestCall, Serializable {
    @JsonProperty("predictions")
    private List<Prediction> predictions;

    // Kept as the raw string, and nothing here checks its value, so callers compare it themselves.
    @JsonProperty("status")
    private String status;

    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    // A missing "predictions" key leaves this null, not an empty list.
    @JsonProperty("predictions")
    public List<Prediction> getPredictions() {
        return predictions;
    }

    @JsonProperty("status")
    public String getStatus() {
        return status;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        // Returns the live map, not a copy, so changes made through it show up when the object is
        // written back to JSON.
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }
}
