/*
 * Carries a suggested place as plain strings plus an optional list of icons. Every field but icons
 * is fixed at construction and only read through getters afterwards. Icons starts null and is set
 * separately with setIcons. There are no Jackson annotations, so the names here, underscores
 * included, are used as written.
 */
package com.jalvavel.italy.model.suggestion;

import java.io.Serializable;
import java.util.List;

/**
 * Form of a suggested place, sent as multipart parts (not read from JSON). The opening hours
 * given to the constructor are sent as openings.
 */
public class SuggestionPost implements Serializable {
    /**
     * Coordinates are text, so no numeric parsing or range check happens here; they are kept
     * exactly as passed.
     */
    private String lat;
    private String lng;
    private String address;
    private String city;
    private String title;
    private String short_description;
    private String prices;
    private String openings;
    private String website;
    private String phone_number;
    private String email;
    private String category_id;
    /**
     * Null until setIcons is called, since the constructor does not set it.
     */
    private List<String> icons;

    /**
     * Takes every field but icons and accepts nulls without checks.
     */
    public SuggestionPost(String lat, String lng, String address, String city, String title, String short_description, String prices,
                          String opening_hours, String website, String phone_number, String email, String category_id) {
        this.lat = lat;
        this.lng = lng;
        this.address = address;
        this.city = city;
        this.title = title;
        this.short_description = short_description;
        this.prices = prices;
        this.openings = opening_hours;
        this.website = website;
        this.phone_number = phone_number;
        this.email = email;
        this.category_id = category_id;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getTitle() {
        return title;
    }

    public String getShort_description() {
        return short_description;
    }

    public String getPrices() {
        return prices;
    }

    public String getOpenings() {
        return openings;
    }

    public String getWebsite() {
        return website;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public String getEmail() {
        return email;
    }

    public String getCategory_id() {
        return category_id;
    }

    public List<String> getIcons() {
        return icons;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list show here.
     */
    public void setIcons(List<String> icons) {
        this.icons = icons;
    }
}
