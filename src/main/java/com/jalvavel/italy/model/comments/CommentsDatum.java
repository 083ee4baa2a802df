/*
 * Represents one comment: author, text, attached photos and creation time, read from JSON by
 * Jackson and, except for photos, writable through setters. Identity rests on the string id alone
 * through equals and hashCode, so two objects with the same id count as the same comment in
 * collections, whatever their other fields.
 */
package com.jalvavel.italy.model.comments;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One comment. A local comment not yet sent has id "-1".
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "from",
        "message",
        "photos",
        "created"
})
public class CommentsDatum implements Serializable {
    @JsonProperty("id")
    private String id;

    @JsonProperty("from")
    private From from;

    @JsonProperty("message")
    private String message;

    @JsonProperty("photos")
    private List<Photo> photos;

    // Converted by the Date handling of the ObjectMapper in use; with Jackson's defaults that is
    // epoch milliseconds or an ISO-8601 string.
    @JsonProperty("created")
    private Date created;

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

    @JsonProperty("from")
    public From getFrom() {
        return from;
    }

    @JsonProperty("from")
    public void setFrom(From from) {
        this.from = from;
    }

    @JsonProperty("message")
    public String getMessage() {
        return message;
    }

    @JsonProperty("message")
    public void setMessage(String message) {
        this.message = message;
    }

    @JsonProperty("photos")
    public List<Photo> getPhotos() {
        return photos;
    }

    @JsonProperty("created")
    public Date getCreated() {
        return created;
    }

    @JsonProperty("created")
    public void setCreated(Date created) {
        this.created = created;
    }

    /**
     * Two comments are equal when their ids match, so a page read again adds no duplicates.
     */
    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false without a separate null
        // check.
        if (!(o instanceof CommentsDatum)) return false;
        // A null id never equals anything, not even the same object, so ids "7" and "7" are equal
        // but two comments with null ids both stay in a HashSet.
        return id != null && id.equals(((CommentsDatum) o).id);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: equal ids give equal hashes, and every comment with a null id hashes
        // to 0.
        return id != null ? id.hashCode() : 0;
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
