/*
 * Binds one timeline entry: the verb string, its author and creation time, and up to five optional
 * parts, each decoded only when its key is present. Nothing here checks that the verb matches the
 * parts that are present, so each part getter can return null. Other keys go to the additional
 * map.
 */
package com.jalvavel.italy.model.profilo.timeline;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * One timeline entry; verb tells which of node, comment, schedule, reservation and photo
 * it carries.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "verb",
        "from",
        "created",
        "node",
        "comment",
        "schedule",
        "reservation",
        "photo"
})
public class TimelineDatum implements Serializable {
    // Kept as raw text, not an enum, so any verb the server sends is accepted.
    @JsonProperty("verb")
    private String verb;

    @JsonProperty("from")
    private From from;

    // Decoded with Jackson's default Date handling, as the schedule and reservation dates are, and
    // a form it can't read fails the decode of the whole page.
    @JsonProperty("created")
    private Date created;

    // Each of these five parts is null when its key is missing, and NON_NULL leaves the null ones
    // out when the entry is written.
    @JsonProperty("node")
    private Node node;

    @JsonProperty("comment")
    private Comment comment;

    @JsonProperty("schedule")
    private Schedule schedule;

    @JsonProperty("reservation")
    private Reservation reservation;

    @JsonProperty("photo")
    private Photo photo;

    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("verb")
    public String getVerb() {
        return verb;
    }

    @JsonProperty("from")
    public From getFrom() {
        return from;
    }

    @JsonProperty("created")
    public Date getCreated() {
        return created;
    }

    @JsonProperty("node")
    public Node getNode() {
        return node;
    }

    @JsonProperty("comment")
    public Comment getComment() {
        return comment;
    }

    @JsonProperty("schedule")
    public Schedule getSchedule() {
        return schedule;
    }

    @JsonProperty("reservation")
    public Reservation getReservation() {
        return reservation;
    }

    @JsonProperty("photo")
    public Photo getPhoto() {
        return photo;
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
