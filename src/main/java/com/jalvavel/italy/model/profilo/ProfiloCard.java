/*
 * Decodes the same profile object as Profilo, plus a "meta" object. Jackson sets both through
 * their annotated fields, and there are no setters, so Java code can only read them; unknown keys
 * go to the additional map.
 */
package com.jalvavel.italy.model.profilo;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jalvavel.italy.model.Meta;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Reply of the promotional code call: the profile and, in meta, the code family.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "data",
        "meta"
})
public class ProfiloCard implements Serializable {
    @JsonProperty("data")
    private ProfiloDatum data;

    // Null when the reply carries no "meta" key.
    @JsonProperty("meta")
    private Meta meta;

    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("data")
    public ProfiloDatum getData() {
        return data;
    }

    @JsonProperty("meta")
    public Meta getMeta() {
        return meta;
    }

    // Returns the live map, not a copy, and its entries are written beside data and meta.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // Stores each key that has no field, and a repeated key overwrites the earlier value.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }
}
