/*
 * Binds the node object nested in a schedule: an id, a title and a category bound into the Datum
 * type from the categories model. There are no setters, so Jackson writes the private fields
 * itself through @JsonProperty. Keys it does not know go into additionalProperties and are written
 * out again after the three ordered ones.
 */
package com.jalvavel.italy.model.schedules;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jalvavel.italy.model.categories.Datum;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Node of a schedule.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "title",
        "category"
})
public class Node implements Serializable {
    // An absent id reads as 0, which looks the same as a real id of 0.
    @JsonProperty("id")
    private int id;

    @JsonProperty("title")
    private String title;

    @JsonProperty("category")
    private Datum category;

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

    @JsonProperty("category")
    public Datum getCategory() {
        return category;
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
