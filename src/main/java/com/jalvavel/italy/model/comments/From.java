/*
 * Holds the author of a comment: a boxed id, a display name and a picture value, set by Jackson
 * from the matching keys, with unknown keys kept in the additional-properties map. Id and name can
 * also be set in code, while picture can only be read.
 */
package com.jalvavel.italy.model.comments;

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
 * Author of a comment. The id is boxed.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "name",
        "picture"
})
public class From implements Serializable {
    // Integer, so an author without an id is null instead of 0; unboxing it into an int would
    // throw NullPointerException.
    @JsonProperty("id")
    private Integer id;

    @JsonProperty("name")
    private String name;

    // Has no setter; Jackson fills it through the field.
    @JsonProperty("picture")
    private String picture;

    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("id")
    public Integer getId() {
        return id;
    }

    @JsonProperty("id")
    public void setId(Integer id) {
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

    @JsonProperty("picture")
    public String getPicture() {
        return picture;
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
