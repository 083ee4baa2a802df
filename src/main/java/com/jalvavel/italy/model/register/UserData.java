/*
 * Binds the sign-in or sign-up reply: the token string, and the user object decoded as the same
 * ProfiloDatum the profile replies use.
 */
package com.jalvavel.italy.model.register;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jalvavel.italy.model.profilo.ProfiloDatum;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Reply of sign-in and sign-up: the token and the user.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "token",
        "user"
})
public class UserData implements Serializable {
    // Null when the reply has no "token" key or the key holds JSON null, and the text is kept
    // unchanged.
    @JsonProperty("token")
    private String token;

    // Null when "user" is absent; otherwise every ProfiloDatum rule applies, such as missing
    // counts reading as 0.
    @JsonProperty("user")
    private ProfiloDatum user;

    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("token")
    public String getToken() {
        return token;
    }

    @JsonProperty("user")
    public ProfiloDatum getUser() {
        return user;
    }

    // Returns the live map, and its entries are written beside token and user.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }
}
