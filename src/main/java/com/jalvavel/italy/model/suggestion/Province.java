/*
 * Binds a province with a name, a slug, coordinates and a nested County, and is reached from both
 * Item and SuggestionDatum. Name, slug, lat and lng have setters, so code can fill a province by
 * hand. County has no setter and can only come from JSON. Unknown keys go into
 * additionalProperties.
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
 * Province of a city or search result.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "name",
        "slug",
        "lat",
        "lng",
        "county"
})
public class Province implements Serializable {
    @JsonProperty("name")
    private String name;

    @JsonProperty("slug")
    private String slug;

    // Primitive doubles: absent coordinates read as 0.0 and are still written, because NON_NULL
    // keeps them. A province built by hand without setLat and setLng therefore reports lat 0.0 and
    // lng 0.0.
    @JsonProperty("lat")
    private double lat;

    @JsonProperty("lng")
    private double lng;

    // Null unless the JSON carries a county object.
    @JsonProperty("county")
    private County county;

    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("name")
    public String getName() {
        return name;
    }

    @JsonProperty("name")
    public void setName(String name) {
        this.name = name;
    }

    @JsonProperty("slug")
    public String getSlug() {
        return slug;
    }

    @JsonProperty("slug")
    public void setSlug(String slug) {
        this.slug = slug;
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

    @JsonProperty("county")
    public County getCounty() {
        return county;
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
