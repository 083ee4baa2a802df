/*
 * Holds one reservation read from JSON. There are no setters, so Jackson fills the private fields
 * directly by their @JsonProperty names, and the any-setter puts every other top-level key into
 * additionalProperties. On output the any-getter writes those keys back beside the fixed ones.
 * NON_NULL drops only null references, so id, people and status are written even when the input
 * lacked them, as 0.
 */
package com.jalvavel.italy.model.reservations;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jalvavel.italy.orm.NodesDB;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * One reservation. Status 1 is pending, 2 accepted.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "node",
        "when",
        "message",
        "people",
        "status"
})
public class ReservationDatum implements Serializable {
    @JsonProperty("id")
    private int id;

    // The nested node object is bound into the NodesDB type, so its accepted shape follows that
    // class.
    @JsonProperty("node")
    private NodesDB node;

    @JsonProperty("when")
    private Date when;

    @JsonProperty("message")
    private String message;

    // No range check: a missing count reads as 0, and a negative one is kept as read.
    @JsonProperty("people")
    private int people;

    @JsonProperty("status")
    private int status;

    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("id")
    public int getId() {
        return id;
    }

    @JsonProperty("node")
    public NodesDB getNode() {
        return node;
    }

    @JsonProperty("when")
    public Date getWhen() {
        return when;
    }

    @JsonProperty("message")
    public String getMessage() {
        return message;
    }

    @JsonProperty("people")
    public int getPeople() {
        return people;
    }

    @JsonProperty("status")
    public int getStatus() {
        return status;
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
