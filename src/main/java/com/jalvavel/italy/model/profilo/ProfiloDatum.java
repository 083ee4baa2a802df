/*
 * Binds a user profile object key by key: strings stay as given, counters and flags are Java
 * primitives, and "subscriptions" becomes a list of Subscriptions. There are no setters, so
 * Jackson fills the private fields through their annotations and outside code can only read the
 * values. Any key that is not listed lands in the additional map and is written back out with the
 * rest.
 */
package com.jalvavel.italy.model.profilo;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A user profile; ProfiloService copies it into ProfiloDB. Also the user of the sign-in and
 * sign-up replies.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "first_name",
        "last_name",
        "username",
        "picture",
        "cover",
        "email",
        "city",
        "country",
        "address",
        "cap",
        "custom_bg1",
        "birthday_at",
        "gender",
        "role",
        "ambassador_invitation_code",
        "gak",
        "checkins_count",
        "likes_count",
        "points",
        "saved_count",
        "suggestions_count",
        "followees_count",
        "followers_count",
        "reservations_count",
        "evaluables_count",
        "temp_suggestions_count",
        "to_evaluate_count",
        "ambassador_type",
        "followed",
        "visibility",
        "show_stats",
        "subscriptions"
})
public class ProfiloDatum implements Serializable {
    // This is a primitive, so a reply without "id", or with "id": null, yields 0 rather than
    // failing, and that 0 can't be told apart from a real id of 0.
    @JsonProperty("id")
    private int id;

    // String fields are taken as sent: a missing key or JSON null leaves them null, and an empty
    // string stays empty.
    @JsonProperty("first_name")
    private String first_name;

    @JsonProperty("last_name")
    private String last_name;

    @JsonProperty("username")
    private String username;

    @JsonProperty("picture")
    private String picture;

    @JsonProperty("cover")
    private String cover;

    @JsonProperty("email")
    private String email;

    @JsonProperty("city")
    private String city;

    @JsonProperty("country")
    private String country;

    @JsonProperty("address")
    private String address;

    @JsonProperty("cap")
    private String cap;

    @JsonProperty("custom_bg1")
    private String custom_bg1;

    // Kept as the raw text from the reply with no date parsing, so any format the server sends is
    // accepted.
    @JsonProperty("birthday_at")
    private String birthday_at;

    @JsonProperty("gender")
    private String gender;

    // A plain string, not checked against any set of values.
    @JsonProperty("role")
    private String role;

    @JsonProperty("ambassador_invitation_code")
    private String ambassador_invitation_code;

    @JsonProperty("gak")
    private String gak;

    // Every count below is an int, so an absent key reads as 0, and a value beyond the int range
    // makes Jackson fail the whole decode; for example {"points": 12} with no "likes_count" gives
    // getPoints() 12 and getLikes_count() 0. Because NON_NULL drops only nulls, these counts are
    // always written, so absent ones go out as 0.
    @JsonProperty("checkins_count")
    private int checkins_count;

    @JsonProperty("likes_count")
    private int likes_count;

    @JsonProperty("points")
    private int points;

    @JsonProperty("saved_count")
    private int saved_count;

    @JsonProperty("suggestions_count")
    private int suggestions_count;

    @JsonProperty("followees_count")
    private int followees_count;

    @JsonProperty("followers_count")
    private int followers_count;

    @JsonProperty("reservations_count")
    private int reservations_count;

    @JsonProperty("evaluables_count")
    private int evaluables_count;

    @JsonProperty("temp_suggestions_count")
    private int temp_suggestions_count;

    @JsonProperty("to_evaluate_count")
    private int to_evaluate_count;

    // An int, not an enum, so any number the server sends is accepted without a check.
    @JsonProperty("ambassador_type")
    private int ambassador_type;

    // The three flags are primitives: a missing key reads as false, and because NON_NULL drops
    // only nulls they always appear when this object is written.
    @JsonProperty("followed")
    private boolean followed;

    @JsonProperty("visibility")
    private boolean visibility;

    @JsonProperty("show_stats")
    private boolean show_stats;

    // Null, not empty, when the key is absent, and each array element becomes one Subscriptions.
    @JsonProperty("subscriptions")
    private List<Subscriptions> subscriptions;

    // Created here, so it is never null, even for a profile that Jackson built with no unknown
    // keys.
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

    @JsonProperty("picture")
    public String getPicture() {
        return picture;
    }

    @JsonProperty("cover")
    public String getCover() {
        return cover;
    }

    @JsonProperty("email")
    public String getEmail() {
        return email;
    }

    @JsonProperty("city")
    public String getCity() {
        return city;
    }

    @JsonProperty("country")
    public String getCountry() {
        return country;
    }

    @JsonProperty("address")
    public String getAddress() {
        return address;
    }

    @JsonProperty("cap")
    public String getCap() {
        return cap;
    }

    @JsonProperty("custom_bg1")
    public String getCustom_bg1() {
        return custom_bg1;
    }

    @JsonProperty("birthday_at")
    public String getBirthday_at() {
        return birthday_at;
    }

    @JsonProperty("gender")
    public String getGender() {
        return gender;
    }

    @JsonProperty("role")
    public String getRole() {
        return role;
    }

    @JsonProperty("ambassador_invitation_code")
    public String getAmbassador_invitation_code() {
        return ambassador_invitation_code;
    }

    @JsonProperty("gak")
    public String getGak() {
        return gak;
    }

    @JsonProperty("checkins_count")
    public int getCheckins_count() {
        return checkins_count;
    }

    @JsonProperty("likes_count")
    public int getLikes_count() {
        return likes_count;
    }

    @JsonProperty("points")
    public int getPoints() {
        return points;
    }

    @JsonProperty("saved_count")
    public int getSaved_count() {
        return saved_count;
    }

    @JsonProperty("suggestions_count")
    public int getSuggestions_count() {
        return suggestions_count;
    }

    @JsonProperty("followees_count")
    public int getFollowees_count() {
        return followees_count;
    }

    @JsonProperty("followers_count")
    public int getFollowers_count() {
        return followers_count;
    }

    @JsonProperty("reservations_count")
    public int getReservations_count() {
        return reservations_count;
    }

    @JsonProperty("evaluables_count")
    public int getEvaluables_count() {
        return evaluables_count;
    }

    @JsonProperty("temp_suggestions_count")
    public int getTemp_suggestions_count() {
        return temp_suggestions_count;
    }

    @JsonProperty("to_evaluate_count")
    public int getTo_evaluate_count() {
        return to_evaluate_count;
    }

    @JsonProperty("ambassador_type")
    public int getAmbassador_type() {
        return ambassador_type;
    }

    // The getter is named isFollowed in bean style, but its annotation ties it to the same
    // "followed" key as the field, so Jackson sees a single property.
    @JsonProperty("followed")
    public boolean isFollowed() {
        return followed;
    }

    @JsonProperty("visibility")
    public boolean isVisibility() {
        return visibility;
    }

    @JsonProperty("show_stats")
    public boolean isShow_stats() {
        return show_stats;
    }

    // Returns the list Jackson built, not a copy, so changes made through it reach the serialized
    // form.
    @JsonProperty("subscriptions")
    public List<Subscriptions> getSubscriptions() {
        return subscriptions;
    }

    // Entries are written as extra keys of the profile object, beside the listed ones.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // A key listed above never reaches this method; only keys without a matching property do, and
    // a repeated key overwrites the earlier value.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }
}
