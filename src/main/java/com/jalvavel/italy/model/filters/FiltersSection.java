/*
 * Jackson-mapped filter-section settings: two flags and a popular-tags object, read from and
 * written to snake_case JSON keys. Any key it does not declare is kept in a side map, so it
 * survives a read followed by a write.
 */
package com.jalvavel.italy.model.filters;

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
 * NON_NULL can only omit popular_tags here, because the two boolean flags are primitives and never
 * null.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "show_price_filter",
        "show_tour_filter",
        "popular_tags"
})
public class FiltersSection implements Serializable {
    @JsonProperty("show_price_filter")
    private boolean showPriceFilter;

    @JsonProperty("show_tour_filter")
    private boolean showTourFilter;

    @JsonProperty("popular_tags")
    private PopularTags popularTags;

    // Excluded as a field; the any-getter and any-setter below route undeclared keys through it
    // instead.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("show_price_filter")
    public boolean isShowPriceFilter() {
        return showPriceFilter;
    }

    @JsonProperty("show_price_filter")
    public void setShowPriceFilter(boolean showPriceFilter) {
        this.showPriceFilter = showPriceFilter;
    }

    @JsonProperty("show_tour_filter")
    public boolean isShowTourFilter() {
        return showTourFilter;
    }

    @JsonProperty("show_tour_filter")
    public void setShowTourFilter(boolean showTourFilter) {
        this.showTourFilter = showTourFilter;
    }

    @JsonProperty("popular_tags")
    public PopularTags getPopularTags() {
        return popularTags;
    }

    @JsonProperty("popular_tags")
    public void setPopularTags(PopularTags popularTags) {
        this.popularTags = popularTags;
    }


    // Its entries are written as top-level keys beside the declared ones, not nested under a name.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // Called for each JSON key with no declared property; a repeated key overwrites the earlier
    // value.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }
}
