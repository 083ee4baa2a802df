package com.jalvavel.italy.orm;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The place and dates the user chose for a trip abroad. PreferencePlaceService deletes every row
 * before saving, so the table holds one row at most. Dates are "yyyy-MM-dd" strings.
 */
@DatabaseTable(tableName = "preferenceplacedb")
public class PreferencePlaceDB implements Model
{

    private static final long serialVersionUID = 3184950061287349052L;

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private double lat;

    @DatabaseField
    private double lng;

    @DatabaseField
    private String city;

    @DatabaseField
    private String city_id;

    @DatabaseField
    private String fromDate;

    @DatabaseField
    private String toDate;

    public PreferencePlaceDB()
    {
    }

    public PreferencePlaceDB(double lat, double lng, String city, String city_id, String fromDate, String toDate)
    {
        this.lat = lat;
        this.lng = lng;
        this.city = city;
        this.city_id = city_id;
        this.fromDate = fromDate;
        this.toDate = toDate;
    }

    public double getLat()
    {
        return lat;
    }

    public double getLng()
    {
        return lng;
    }

    public String getCity()
    {
        return city;
    }

    public String getCity_id()
    {
        return city_id;
    }

    public String getFromDate()
    {
        return fromDate;
    }

    public String getToDate()
    {
        return toDate;
    }
}
