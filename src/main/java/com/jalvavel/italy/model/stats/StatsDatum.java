/*
 * Binds one ranking row. The same class carries both user and zone rows, and any key a row lacks
 * stays null, or 0 for id and points. Jackson sets the private fields directly and collects
 * unknown keys in additionalProperties.
 */
package com.jalvavel.italy.model.stats;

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
 * One ranking row, a user or a zone.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "type",
        "name",
        "slug",
        "picture",
        "city",
        "short_name",
        "points"
})
public class StatsDatum implements Serializable {
    @JsonProperty("id")
    private int id;

    // Free text that tells which fields of the row matter; nothing here validates it.
    @JsonProperty("type")
    private String type;

    @JsonProperty("name")
    private String name;

    @JsonProperty("slug")
    private String slug;

    @JsonProperty("picture")
    private String picture;

    @JsonProperty("city")
    private String city;

    // Named with an underscore. The annotation fixes the JSON key to short_name, and getShort_name
    // carries the same annotation, so output uses that key too.
    @JsonProperty("short_name")
    private String short_name;

    // Primitive int, so an absent score reads as 0 and is still written, since NON_NULL only drops
    // nulls.
    @JsonProperty("points")
    private int points;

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

    @JsonProperty("name")
    public String getName() {
        return name;
    }

    @JsonProperty("slug")
    public String getSlug() {
        return slug;
    }

    @JsonProperty("picture")
    public String getPicture() {
        return picture;
    }

    @JsonProperty("city")
    public String getCity() {
        return city;
    }

    @JsonProperty("short_name")
    public String getShort_name() {
        return short_name;
    }

    @JsonProperty("points")
    public int getPoints() {
        return points;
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
