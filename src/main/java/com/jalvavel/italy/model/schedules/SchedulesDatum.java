/*
 * Binds one schedule entry: an interval given by start and end, plus the Node it belongs to.
 * Jackson fills the fields through their @JsonProperty names, and unknown keys are kept in
 * additionalProperties.
 */
package com.jalvavel.italy.model.schedules;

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
 * One schedule; the id is a string.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "start",
        "end",
        "node"
})
public class SchedulesDatum implements Serializable {
    @JsonProperty("id")
    private String id;

    // Nothing checks that start comes before end. Both are kept exactly as parsed, and either one
    // is null when absent, which NON_NULL then leaves out of the output.
    @JsonProperty("start")
    private Date start;

    @JsonProperty("end")
    private Date end;

    // Nested node, null when the entry has none.
    @JsonProperty("node")
    private Node node;

    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("id")
    public String getId() {
        return id;
    }

    @JsonProperty("start")
    public Date getStart() {
        return start;
    }

    @JsonProperty("end")
    public Date getEnd() {
        return end;
    }

    @JsonProperty("node")
    public Node getNode() {
        return node;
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
