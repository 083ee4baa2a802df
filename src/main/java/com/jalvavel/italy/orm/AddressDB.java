/*
 * Address record that serves at once as an ORMLite row in table addressdb, a Jackson-mapped JSON
 * object and an Android Parcelable. JSON fills lat, lng and the five text fields through their
 * @JsonProperty names, and any unrecognised key lands in additionalProperties. The database stores
 * every annotated field, but the parcel carries only id, lat, lng, address, city, city_slug and
 * province, in that fixed order, so writeToParcel and the Parcel constructor must change together.
 * Equality depends on id alone.
 */
package com.jalvavel.italy.orm;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonRootName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.HashMap;
import java.util.Map;

/**
 * Only null reference fields are left out of JSON output; the double fields are primitives and are
 * written even when they hold 0.0. The root name "address" takes effect only when the mapper wraps
 * root values.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)  
@JsonPropertyOrder({
        "lat",
        "lng",
        "address",
        "city",
        "city_slug",
        "province",
        "province_slug"
})
@JsonRootName("address")
@DatabaseTable(tableName = AddressDB.TABLE_NAME)
public class AddressDB implements Model, Parcelable {
	// Needed because Model extends Serializable; changing it makes previously serialized instances
	// fail to deserialize.
	private static final long serialVersionUID = 1176941073932566477L;
	// Column-name strings for building raw queries; each matches its field name, which ORMLite
	// uses as the column name when @DatabaseField names none, so renaming a field means updating
	// its constant.
	public static final String TABLE_NAME = "addressdb" , ID = "id" , LAT = "lat" , LNG = "lng" , ADDRESS = "address" 
			, COSLAT = "coslat" , SINLAT = "sinlat" , COSLNG = "coslng" , SINLNG = "sinlng" 
			, CITY = "city" , CITY_SLUG = "city_slug" , PROVINCE = "province" , PROVINCE_SLUG = "province_slug" ,
			PROVINCE_LAT = "province_lat" , PROVINCE_LNG = "province_lng";
	
	// Assigned by the database on insert and null until then; equals compares on this value only.
	@DatabaseField(generatedId = true)
    private Long id;
    @JsonProperty("lat")
    @DatabaseField()
    private double lat;
    @JsonProperty("lng")
    @DatabaseField()
    private double lng;
    // The four trigonometric columns are stored and returned exactly as set; nothing in this class
    // derives them from lat or lng, so they change only through the full constructor or their
    // setters.
    @DatabaseField()
    private double coslat;
    @DatabaseField()
    private double sinlat;
    @DatabaseField()
    private double coslng;
    @DatabaseField()
    private double sinlng;
    @JsonProperty("address")
    @DatabaseField()
    private String address;
    @JsonProperty("city")
    @DatabaseField()
    private String city;
    @JsonProperty("city_slug")
    @DatabaseField()
    private String city_slug;
    @JsonProperty("province")
    @DatabaseField()
    private String province;
    @JsonProperty("province_slug")
    @DatabaseField()
    private String province_slug;
    @DatabaseField()
    private double province_lat;
    @DatabaseField()
    private double province_lng;
    
    // Holds JSON keys that match no property; it has no @DatabaseField and is not parcelled, so
    // its entries are dropped on both the database and the parcel round trip.
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();
    
    public AddressDB() {
    }
    
    // Reads fields in exactly the order writeToParcel writes them; fields absent from the parcel
    // keep their Java defaults (0.0 or null), and additionalProperties starts as a new empty map.
    private AddressDB(Parcel in) 
    {           
    	id = in.readLong();
    	lat = in.readDouble();
    	lng = in.readDouble();
        address = in.readString();
        city = in.readString();
        city_slug = in.readString();
        province = in.readString();
    }

    // Required by the Parcelable contract so Android can rebuild instances and arrays from a
    // parcel.
    public static final Parcelable.Creator<AddressDB> CREATOR = new Parcelable.Creator<AddressDB>() 
    {
        public AddressDB createFromParcel(Parcel in) 
        {
            return new AddressDB(in);
        }
 
        public AddressDB[] newArray(int size) 
        {
            return new AddressDB[size];
        }
    };

	// Stores the given additionalProperties map reference itself, so later any-setter calls write
	// into the caller's map.
	public AddressDB(Long id, double lat, double lng, double coslat ,double sinlat , double coslng ,double sinlng, String address,
			String city, String city_slug, String province,
			String province_slug, double province_lat, double province_lng, Map<String, Object> additionalProperties) {
		super();
		this.id = id;
		this.lat = lat;
		this.lng = lng;
		this.coslat = coslat;
		this.sinlat = sinlat;
		this.coslng = coslng;
		this.sinlng = sinlng;
		this.address = address;
		this.city = city;
		this.city_slug = city_slug;
		this.province = province;
		this.province_slug = province_slug;
		this.province_lat = province_lat;
		this.province_lng = province_lng;
		this.additionalProperties = additionalProperties;
	}

	/**
	 * @return the id
	 */
	public Long getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * @return the lat
	 */
	public double getLat() {
		return lat;
	}

	/**
	 * @param lat the lat to set
	 */
	public void setLat(double lat) {
		this.lat = lat;
	}

	/**
	 * @return the lng
	 */
	public double getLng() {
		return lng;
	}

	/**
	 * @param lng the lng to set
	 */
	public void setLng(double lng) {
		this.lng = lng;
	}

	/**
	 * @return the coslat
	 */
	public double getCoslat() {
		return coslat;
	}

	/**
	 * @param coslat the coslat to set
	 */
	public void setCoslat(double coslat) {
		this.coslat = coslat;
	}

	/**
	 * @return the sinlat
	 */
	public double getSinlat() {
		return sinlat;
	}

	/**
	 * @param sinlat the sinlat to set
	 */
	public void setSinlat(double sinlat) {
		this.sinlat = sinlat;
	}

	/**
	 * @return the coslng
	 */
	public double getCoslng() {
		return coslng;
	}

	/**
	 * @param coslng the coslng to set
	 */
	public void setCoslng(double coslng) {
		this.coslng = coslng;
	}

	/**
	 * @return the sinlng
	 */
	public double getSinlng() {
		return sinlng;
	}

	/**
	 * @param sinlng the sinlng to set
	 */
	public void setSinlng(double sinlng) {
		this.sinlng = sinlng;
	}

	/**
	 * @return the address
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * @param address the address to set
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * @return the city
	 */
	public String getCity() {
		return city;
	}

	/**
	 * @param city the city to set
	 */
	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * @return the city_slug
	 */
	public String getCity_slug() {
		return city_slug;
	}

	/**
	 * @param city_slug the city_slug to set
	 */
	public void setCity_slug(String city_slug) {
		this.city_slug = city_slug;
	}

	/**
	 * @return the province
	 */
	public String getProvince() {
		return province;
	}

	/**
	 * @param province the province to set
	 */
	public void setProvince(String province) {
		this.province = province;
	}

	/**
	 * @return the province_slug
	 */
	public String getProvince_slug() {
		return province_slug;
	}

	/**
	 * @param province_slug the province_slug to set
	 */
	public void setProvince_slug(String province_slug) {
		this.province_slug = province_slug;
	}

	/**
	 * @return the province_lat
	 */
	public double getProvince_lat() {
		return province_lat;
	}

	/**
	 * @param province_lat the province_lat to set
	 */
	public void setProvince_lat(double province_lat) {
		this.province_lat = province_lat;
	}

	/**
	 * @return the province_lng
	 */
	public double getProvince_lng() {
		return province_lng;
	}

	/**
	 * @param province_lng the province_lng to set
	 */
	public void setProvince_lng(double province_lng) {
		this.province_lng = province_lng;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object o) {
		// True when both ids are null or both are equal Long values; coordinates and text are
		// ignored, so two unsaved addresses always compare equal.
		boolean eq = false;
		if(o instanceof AddressDB)
		{
			AddressDB nd = (AddressDB) o;
			if(this.id == null ? nd.id == null : this.id.equals(nd.id))
			{
				eq=true;
			}
		}
		return eq;
	}

	@JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }
 
    // Jackson calls this for each unknown key while deserializing; a repeated key overwrites the
    // earlier value.
    @JsonAnySetter
    public void setAdditionalProperties(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

	/* (non-Javadoc)
	 * @see android.os.Parcelable#describeContents()
	 */
	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	/* (non-Javadoc)
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order of these seven writes is what the Parcel constructor reads back;
		// province_slug, the trigonometric columns and the province coordinates are not written.
		dest.writeLong(this.id);
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lng);
        dest.writeString(this.address);
        dest.writeString(this.city);
        dest.writeString(this.city_slug);
        dest.writeString(this.province);	
	}

}
