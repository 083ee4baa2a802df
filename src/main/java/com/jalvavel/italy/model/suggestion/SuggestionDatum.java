/*
 * Binds one city: a string id, a name, coordinates and a nested Province. Setters let code build
 * or adjust an entry by hand, except for province, which only JSON can set. Unknown keys are kept
 * in additionalProperties and written after the five ordered properties.
 */
package com.jalvavel.italy.model.suggestion;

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
 * One city.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "name",
        "lat",
        "lng",
        "province"
})
public class SuggestionDatum implements Serializable {
    // A string id, unlike the int ids of nodes and ranking rows.
    @JsonProperty("id")
    private String id;

    @JsonProperty("name")
    private String name;

    // Primitive: a city without lat or lng reads 0.0 for it. Because NON_NULL skips only nulls,
    // output then carries lat 0.0 or lng 0.0 instead of leaving the key out.
    @JsonProperty("lat")
    private double lat;

    @JsonProperty("lng")
    private double lng;

    @JsonProperty("province")
    private Province province;

    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("id")
    public String getId() {
        return id;
    }

    @JsonProperty("id")
    public void setId(String id) {
        this.id = id;
    }

    @JsonProperty("name")
    public String getName() {
        return name;
    }

    @JsonProperty("name")
    public void setName(String name) {
        this.name = name;
    }

    @JsonProperty("lat")
    public double getLat() {
        return lat;
    }

    @JsonProperty("lat")
    public void setLat(double lat) {
        this.lat = lat;
    }

    @JsonProperty("lng")
    public double getLng() {
        return lng;
    }

    @JsonProperty("lng")
    public void setLng(double lng) {
        this.lng = lng;
    }

    // Null when the JSON has no province.
    @JsonProperty("province")
    public Province getProvince() {
        return province;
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
