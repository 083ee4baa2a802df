/*
 * Maps one entry of a node's offer list. Jackson fills id, label, type, action and barcode_img
 * from the matching keys and stores any other key in the additional-properties map. There are
 * getters only, so the values are copied out rather than changed here.
 */
package com.jalvavel.italy.model.nodes;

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
 * One offer of a node (offers_list); copied into OfferDB.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "label",
        "type",
        "action",
        "barcode_img"
})
public class Offer implements Serializable {
    @JsonProperty("id")
    private int id;

    @JsonProperty("label")
    private String label;

    // type and action are plain ints with no constants defined here; a missing key reads as 0, the
    // same as an explicit 0.
    @JsonProperty("type")
    private int type;

    @JsonProperty("action")
    private int action;

    // Null when the offer has no barcode image, and then left out on serialization.
    @JsonProperty("barcode_img")
    private String barcode_img;

    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("id")
    public int getId() {
        return id;
    }

    @JsonProperty("label")
    public String getLabel() {
        return label;
    }

    @JsonProperty("type")
    public int getType() {
        return type;
    }

    @JsonProperty("action")
    public int getAction() {
        return action;
    }

    @JsonProperty("barcode_img")
    public String getBarcode_img() {
        return barcode_img;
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
