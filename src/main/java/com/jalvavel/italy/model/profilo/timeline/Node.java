/*
 * Binds the node object of a timeline entry, its numeric id and category_id and its title, and
 * keeps any other key in the additional map.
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
 * Node of a timeline entry.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "category_id",
        "title"
})
public class Node implements Serializable {
    // Both ids are primitives, so missing or null keys read as 0, and that 0 can't be told apart
    // from a real 0.
    @JsonProperty("id")
    private int id;

    @JsonProperty("category_id")
    private int category_id;

    // Null when absent, and under NON_NULL a null title is left out when the node is written.
    @JsonProperty("title")
    private String title;

    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("id")
    public int getId() {
        return id;
    }

    @JsonProperty("category_id")
    public int getCategory_id() {
        return category_id;
    }

    @JsonProperty("title")
    public String getTitle() {
        return title;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // A repeated key keeps its last value.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }
}
