/*
 * Describes the paging state and the extra values attached to a list reply. Jackson sets each
 * field from its snake_case key. Missing numeric keys leave the int fields at 0, and missing
 * next_url or bg_imgs leave null, which NON_NULL then omits when the object is written back. Only
 * page and total_count have setters, so those are the values code may change after parsing.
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
import java.util.List;
import java.util.Map;

/**
 * The meta object of list replies: paging, and the extra values some calls add (max points
 * and background images of the ranking, the family of a promotional code).
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "page",
        "page_count",
        "total_count",
        "next_url",
        "max_points",
        "bg_imgs",
        "promotional_code_family"
})
public class Meta implements Serializable {
    // Known values of promotional_code_family, compared against getPromotional_code_family(); a
    // reply without that key reads as 0, which matches none of them.
    public static final int PROMOTIONAL_CODE_FAMILY_PAID = 1;
    public static final int PROMOTIONAL_CODE_FAMILY_DISCOUNT = 2;
    public static final int PROMOTIONAL_CODE_FAMILY_DISCOUNT_REUSABLE = 3;

    @JsonProperty("page")
    private int page;

    @JsonProperty("page_count")
    private int pageCount;

    @JsonProperty("total_count")
    private int totalCount;

    @JsonProperty("next_url")
    private String nextUrl;

    // Stays 0 when the reply carries no max_points, so 0 cannot be told apart from a missing key.
    @JsonProperty("max_points")
    private int maxPoints;

    @JsonProperty("bg_imgs")
    private List<String> bgImgs;

    @JsonProperty("promotional_code_family")
    private int promotional_code_family;

    // Keys without a matching field are kept here and emitted again as top-level keys by the
    // any-getter.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("page")
    public int getPage() {
        return page;
    }

    @JsonProperty("page")
    public void setPage(int page) {
        this.page = page;
    }

    @JsonProperty("page_count")
    public int getPageCount() {
        return pageCount;
    }

    @JsonProperty("total_count")
    public int getTotalCount() {
        return totalCount;
    }

    @JsonProperty("total_count")
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    @JsonProperty("next_url")
    public String getNextUrl() {
        return nextUrl;
    }

    @JsonProperty("max_points")
    public int getMaxPoints() {
        return maxPoints;
    }

    @JsonProperty("bg_imgs")
    public List<String> getBgImgs() {
        return bgImgs;
    }

    @JsonProperty("promotional_code_family")
    public int getPromotional_code_family() {
        return promotional_code_family;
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
