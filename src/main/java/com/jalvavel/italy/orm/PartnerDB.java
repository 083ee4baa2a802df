/*
 * Holds a partner as both a JSON object and a row of partnerdb. The JSON "id" is a plain column,
 * while the generated id_ambassador is the key that NodesDB stores in its id_partner column.
 */
package com.jalvavel.italy.orm;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * NON_NULL leaves null name or picture out of the JSON output. The root name "partner" applies
 * only when the mapper has root wrapping enabled.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonRootName("partner")
@DatabaseTable(tableName = "partnerdb")
public class PartnerDB implements Model, Serializable {

    /**
     * The partner's id from JSON, stored as an ordinary column and not as the key, so several rows
     * may share it.
     */
    @JsonProperty("id")
    @DatabaseField
    private int id;

    /**
     * Generated local key. While it is 0, a NodesDB insert with foreignAutoCreate creates this row
     * first and then stores the generated value in the node's id_partner column.
     */
    @DatabaseField(generatedId = true)
    private int id_ambassador;

    @JsonProperty("name")
    @DatabaseField
    private String name;

    @JsonProperty("picture")
    @DatabaseField
    private String picture;

    public PartnerDB() {
    }

    /**
     * A nonzero id_ambassador passed here marks the partner as already stored, so
     * foreignAutoCreate on NodesDB does not insert it again.
     */
    public PartnerDB(int id, int id_ambassador, String name, String picture) {
        this.id = id;
        this.id_ambassador = id_ambassador;
        this.name = name;
        this.picture = picture;
    }

    public int getId_ambassador() {
        return id_ambassador;
    }

    public void setId_ambassador(int id_ambassador) {
        this.id_ambassador = id_ambassador;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
