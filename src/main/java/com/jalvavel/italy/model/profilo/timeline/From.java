/*
 * Binds the author object of a timeline entry: the numeric id and ambassador_type, the name and
 * picture strings, and any extra key in the additional map.
 */
package com.jalvavel.italy.model.profilo.timeline;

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
 * Author of a timeline entry.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "name",
        "picture",
        "ambassador_type"
})
public class From implements Serializable {
    // This is a primitive, so a missing or null "id" reads as 0.
    @JsonProperty("id")
    private int id;

    @JsonProperty("name")
    private String name;

    // Taken as sent with no check of its form, and null when absent.
    @JsonProperty("picture")
    private String picture;

    // An int, as in ProfiloDatum: an absent key gives 0, and because NON_NULL drops only nulls it
    // is always written, even when it was never in the input.
    @JsonProperty("ambassador_type")
    private int ambassador_type;

    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("id")
    public int getId() {
        return id;
    }

    @JsonProperty("name")
    public String getName() {
        return name;
    }

    @JsonProperty("picture")
    public String getPicture() {
        return picture;
    }

    @JsonProperty("ambassador_type")
    public int getAmbassador_type() {
        return ambassador_type;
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
