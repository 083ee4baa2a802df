/*
 * Binds one subscription: a numeric id, a type string and two date strings, with any other key
 * kept in the additional map.
 */
package com.jalvavel.italy.model.profilo;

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
 * One subscription of a profile; the dates stay strings (yyyy-MM-dd).
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "type",
        "start",
        "end"
})
public class Subscriptions implements Serializable {
    // This is a primitive, so it reads as 0 when the key is missing or null.
    @JsonProperty("id")
    private int id;

    // Taken as sent, and no set of allowed values is checked here.
    @JsonProperty("type")
    private String type;

    // Not parsed on decode, so any text is accepted unchanged, and a missing key leaves the field
    // null.
    @JsonProperty("start")
    private String start;

    // The same rules as start apply, and nothing here checks that end falls after start.
    @JsonProperty("end")
    private String end;

    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("id")
    public int getId() {
        return id;
    }

    @JsonProperty("type")
    public String getType() {
        return type;
    }

    @JsonProperty("start")
    public String getStart() {
        return start;
    }

    @JsonProperty("end")
    public String getEnd() {
        return end;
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
