/*
 * Binds the gift state: whether a gift exists, how many days are left and a status string. The
 * boolean and the int are primitives, so a reply without them reads false and 0 and is written
 * back that way. Only a null status is left out.
 */
package com.jalvavel.italy.model.stats.gift;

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
 * Gift state; status is "points/max" or "n%".
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "gift_exists",
        "days_left",
        "status"
})
public class GiftDatum implements Serializable {
    @JsonProperty("gift_exists")
    private boolean giftExists;

    @JsonProperty("days_left")
    private int daysLeft;

    // Kept as raw text; neither form is parsed here, so callers split or strip it themselves.
    @JsonProperty("status")
    private String status;

    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    // The annotation maps this is-prefixed getter to gift_exists rather than to a name derived
    // from the method.
    @JsonProperty("gift_exists")
    public boolean isGiftExists() {
        return giftExists;
    }

    @JsonProperty("days_left")
    public int getDaysLeft() {
        return daysLeft;
    }

    @JsonProperty("status")
    public String getStatus() {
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
