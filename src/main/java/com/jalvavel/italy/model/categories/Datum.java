/*
 * Maps one category object from the categories reply. Jackson writes id, title, slug, description,
 * color and order straight into the private fields and keeps any other key in the
 * additional-properties map. There are getters only, so the values can be copied out but not
 * changed after parsing.
 */
package com.jalvavel.italy.model.categories;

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
 * One category; the fields are copied into CategoriesDB.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "title",
        "slug",
        "description",
        "color",
        "order"
})
public class Datum implements Serializable {
    // Primitive, so a category without an id reads as 0.
    @JsonProperty("id")
    private int id;

    @JsonProperty("title")
    private String title;

    @JsonProperty("slug")
    private String slug;

    @JsonProperty("description")
    private String description;

    // Kept as the raw string from JSON; no format is checked here.
    @JsonProperty("color")
    private String color;

    // Primitive int; a missing order key leaves 0, which cannot be told apart from an explicit 0.
    @JsonProperty("order")
    private int order;

    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("id")
    public int getId() {
        return id;
    }

    @JsonProperty("title")
    public String getTitle() {
        return title;
    }

    @JsonProperty("slug")
    public String getSlug() {
        return slug;
    }

    @JsonProperty("description")
    public String getDescription() {
        return description;
    }

    @JsonProperty("color")
    public String getColor() {
        return color;
    }

    @JsonProperty("order")
    public int getOrder() {
        return order;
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
