/*
 * Holds the data object of the filter settings. Its single modeled key, filters_section, is parsed
 * into a FiltersSection, and any other key is kept in the additional-properties map. The setter
 * lets code replace the section, and the replaced value is what serialization writes.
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
 * The data object of the filter settings.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "filters_section"
})
public class FiltersDatum implements Serializable {
    @JsonProperty("filters_section")
    private FiltersSection filtersSection;

    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("filters_section")
    public FiltersSection getFiltersSection() {
        return filtersSection;
    }

    // Accepts null, which NON_NULL then drops from the output rather than writing filters_section
    // as null.
    @JsonProperty("filters_section")
    public void setFiltersSection(FiltersSection filtersSection) {
        this.filtersSection = filtersSection;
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
