/*
 * Carries the code and message of an error reply. Jackson sets both fields directly, and unknown
 * keys are kept in the additional-properties map so they are written out again.
 */
package com.jalvavel.italy.model;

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
 * The "error" object of an error reply. The code is boxed, so a reply without one gives
 * null.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "code",
        "message"
})
public class Error_ implements Serializable {
    // Integer, not int, so a missing code stays null rather than 0; unboxing it into an int
    // without a null check would throw NullPointerException.
    @JsonProperty("code")
    private Integer code;

    @JsonProperty("message")
    private String message;

    // Unknown keys of the error object land here, and the any-getter writes them back at the same
    // level as code and message.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("code")
    public Integer getCode() {
        return code;
    }

    @JsonProperty("message")
    public String getMessage() {
        return message;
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
