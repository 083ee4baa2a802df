package com.jalvavel.italy.orm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * The node's ambassador, the twin of PartnerDB. NodesDB references it through column
 * id_ambassador of table ambassadordb.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonRootName("ambassador")
@DatabaseTable(tableName = "ambassadordb")
public class AmbassadorDB implements Model, Serializable {

    private static final long serialVersionUID = 4823601972245418870L;

    /**
     * Id from the JSON (the ambassador's user id). It is an ordinary column here, not the table key.
     */
    @JsonProperty("id")
    @DatabaseField
    private int id;

    /**
     * Generated primary key. While it is 0, NodesDB's foreignAutoCreate inserts the row.
     */
    @DatabaseField(generatedId = true)
    private int id_ambassador;

    @JsonProperty("name")
    @DatabaseField
    private String name;

    @JsonProperty("picture")
    @DatabaseField
    private String picture;

    @JsonProperty("visibility")
    @DatabaseField
    private boolean visibility;

    public AmbassadorDB() {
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

    public boolean isVisibility() {
        return visibility;
    }

    public void setVisibility(boolean visibility) {
        this.visibility = visibility;
    }
}
