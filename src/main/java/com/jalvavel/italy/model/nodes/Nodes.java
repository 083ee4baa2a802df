/*
 * Wraps a list of nodes, with data holding NodesDB objects and meta the paging values; unknown
 * top-level keys go into the additional-properties map. Both fields have setters, so an instance
 * can be built in code from a list and a Meta as well as parsed by Jackson.
 */
package com.jalvavel.italy.model.nodes;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jalvavel.italy.model.Meta;
import com.jalvavel.italy.orm.NodesDB;
import com.jalvavel.italy.service.rest.RestCall;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * List reply of the nodes calls; NodesService also builds one from the local database.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "data",
        "meta"
})
public class Nodes implements RestCall, Serializable {
    @JsonProperty("data")
    private List<NodesDB> data;

    @JsonProperty("meta")
    private Meta meta;

    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("data")
    public List<NodesDB> getData() {
        return data;
    }

    // Stores the list reference as given, so later changes to that list show through getData().
    @JsonProperty("data")
    public void setData(List<NodesDB> data) {
        this.data = data;
    }

    @JsonProperty("meta")
    public Meta getMeta() {
        return meta;
    }

    // A null Meta is kept and then omitted on serialization.
    @JsonProperty("meta")
    public void setMeta(Meta meta) {
        this.meta = meta;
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
