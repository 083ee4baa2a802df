/*
 * Binds the photo object of a timeline entry, its url and a comment id, both as strings, and keeps
 * other keys in the additional map.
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
 * Photo of a timeline entry; comment_id is the comment it belongs to.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "url",
        "comment_id"
})
public class Photo implements Serializable {
    @JsonProperty("url")
    private String url;

    // Held as a string, so Jackson coerces a numeric id in the JSON to its text; for example, 42
    // becomes "42".
    @JsonProperty("comment_id")
    private String comment_id;

    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    // Null when the photo has no "url" key, and the text is not checked as a link.
    @JsonProperty("url")
    public String getUrl() {
        return url;
    }

    @JsonProperty("comment_id")
    public String getComment_id() {
        return comment_id;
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
