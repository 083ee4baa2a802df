/*
 * Maps one user in a followees or followers list: Jackson fills every field from its snake_case
 * key and keeps any other key in the additional-properties map. All accessors are getters, so a
 * parsed entry cannot be changed through this class.
 */
package com.jalvavel.italy.model.follow;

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
 * One followed or following user.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "first_name",
        "last_name",
        "username",
        "city",
        "picture",
        "ambassador_type",
        "followed"
})
public class FollowDatum implements Serializable {
    @JsonProperty("id")
    private int id;

    // Field names follow the JSON keys, so the getters are getFirst_name and getLast_name rather
    // than camel case; Jackson binds them through the explicit property names.
    @JsonProperty("first_name")
    private String first_name;

    @JsonProperty("last_name")
    private String last_name;

    @JsonProperty("username")
    private String username;

    @JsonProperty("city")
    private String city;

    @JsonProperty("picture")
    private String picture;

    // Primitive int; an absent ambassador_type reads as 0, the same as an explicit 0.
    @JsonProperty("ambassador_type")
    private int ambassador_type;

    // Primitive boolean; a missing followed key reads as false, so absence looks the same as not
    // followed.
    @JsonProperty("followed")
    private boolean followed;

    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("id")
    public int getId() {
        return id;
    }

    @JsonProperty("first_name")
    public String getFirst_name() {
        return first_name;
    }

    @JsonProperty("last_name")
    public String getLast_name() {
        return last_name;
    }

    @JsonProperty("username")
    public String getUsername() {
        return username;
    }

    @JsonProperty("city")
    public String getCity() {
        return city;
    }

    @JsonProperty("picture")
    public String getPicture() {
        return picture;
    }

    @JsonProperty("ambassador_type")
    public int getAmbassador_type() {
        return ambassador_type;
    }

    @JsonProperty("followed")
    public boolean isFollowed() {
        return followed;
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
