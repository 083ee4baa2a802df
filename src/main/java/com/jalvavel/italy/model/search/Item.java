/*
 * Adds the user and city fields of a search hit on top of the NodesDB fields it inherits, so one
 * class can be bound whatever kind of hit the JSON holds. Fields that belong to the other kinds
 * are simply left unset. On output the ten listed properties come first and the inherited ones
 * follow. Only name, lat, lng and province have setters, but Jackson still fills the other fields
 * through their annotations.
 */
package com.jalvavel.italy.model.search;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jalvavel.italy.model.suggestion.Province;
import com.jalvavel.italy.orm.NodesDB;

/**
 * Item of a search result. A node row is the node itself (hence NodesDB); a user row
 * fills the user fields, a city row name, lat, lng and province.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "first_name",
        "last_name",
        "username",
        "city",
        "picture",
        "ambassador_type",
        "name",
        "lat",
        "lng",
        "province"
})
public class Item extends NodesDB {
    @JsonProperty("first_name")
    private String firstName;

    @JsonProperty("last_name")
    private String lastName;

    @JsonProperty("username")
    private String username;

    @JsonProperty("city")
    private String city;

    @JsonProperty("picture")
    private String picture;

    // Primitive, so an absent key reads as 0. NON_NULL does not drop it, so node and city rows are
    // written with ambassador_type 0.
    @JsonProperty("ambassador_type")
    private int ambassadorType;

    @JsonProperty("name")
    private String name;

    // Same for lat and lng: a user row lacks them, reads 0.0, and is written with lat 0.0 and lng
    // 0.0, a point that looks like a real coordinate.
    @JsonProperty("lat")
    private double lat;

    @JsonProperty("lng")
    private double lng;

    @JsonProperty("province")
    private Province province;

    @JsonProperty("first_name")
    public String getFirstName() {
        return firstName;
    }

    @JsonProperty("last_name")
    public String getLastName() {
        return lastName;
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
    public int getAmbassadorType() {
        return ambassadorType;
    }

    @JsonProperty("name")
    public String getName() {
        return name;
    }

    @JsonProperty("name")
    public void setName(String name) {
        this.name = name;
    }

    @JsonProperty("lat")
    public double getLat() {
        return lat;
    }

    @JsonProperty("lat")
    public void setLat(double lat) {
        this.lat = lat;
    }

    @JsonProperty("lng")
    public double getLng() {
        return lng;
    }

    @JsonProperty("lng")
    public void setLng(double lng) {
        this.lng = lng;
    }

    @JsonProperty("province")
    public Province getProvince() {
        return province;
    }

    @JsonProperty("province")
    public void setProvince(Province province) {
        this.province = province;
    }
}
