/*
 * Jackson-mapped tag entries grouped under five JSON keys, each list holding its own SuperCategory
 * subclass. A side map keeps any undeclared keys, so they are written back out.
 */
package com.jalvavel.italy.model.filters;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * NON_NULL drops a list from output only when it is null; empty lists are still written.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "_generic",
        "vivere",
        "mangiare",
        "visitare",
        "comprare"
})
public class PopularTags implements Serializable{
    // Each list starts empty, so a key absent from the JSON leaves an empty list rather than null.
    // An explicit JSON null goes through the setter and stores null.
    @JsonProperty("_generic")
    private List<Generic> Generic = new ArrayList<Generic>();

    @JsonProperty("vivere")
    private List<Vivere> vivere = new ArrayList<Vivere>();

    @JsonProperty("mangiare")
    private List<Mangiare> mangiare = new ArrayList<Mangiare>();

    @JsonProperty("visitare")
    private List<Visitare> visitare = new ArrayList<Visitare>();

    @JsonProperty("comprare")
    private List<Comprare> comprare = new ArrayList<Comprare>();

    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    // Unlike the other accessors, this pair has no @JsonProperty; the _generic name is declared
    // only on the field.
    public List<Generic> getGeneric() {
        return Generic;
    }

    public void setGeneric(List<Generic> generic) {
        Generic = generic;
    }


    @JsonProperty("vivere")
    public List<Vivere> getVivere() {
        return vivere;
    }

    @JsonProperty("vivere")
    public void setVivere(List<Vivere> vivere) {
        this.vivere = vivere;
    }


    @JsonProperty("mangiare")
    public List<Mangiare> getMangiare() {
            return mangiare;
        }

    @JsonProperty("mangiare")
    public void setMangiare(List<Mangiare> mangiare) {
            this.mangiare = mangiare;
        }


        @JsonProperty("visitare")
        public List<Visitare> getVisitare() {
            return visitare;
        }

    @JsonProperty("visitare")
    public void setVisitare(List<Visitare> visitare) {
            this.visitare = visitare;
        }


    @JsonProperty("comprare")
    public List<Comprare> getComprare() {
        return comprare;
    }

    @JsonProperty("comprare")
    public void setComprare(List<Comprare> comprare) {
        this.comprare = comprare;
    }

    // Undeclared keys are emitted as top-level entries beside the five lists.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // Receives each JSON key that matches none of the five lists; a repeated key keeps the last
    // value.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }
}
