package com.jalvavel.italy.orm;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * One check-in position tied to a node, with a dirty_checkin flag stored in its own column.
 */
@DatabaseTable(tableName = CheckinDB.TABLE_NAME)
public class CheckinDB implements Model{
	private static final long serialVersionUID = -5309073439599468491L;
	/**
	 * ID names the generated key checkinDB_id, not the column "id", which holds the node key.
	 */
	public static final String 
					TABLE_NAME = "checkindb" , ID = "checkinDB_id" , LAT = "lat" , 
					LNG = "lng" , DIRTY_CHECKIN = "dirty_checkin" , LASTMODIFIED = "lastModified";
	
	@DatabaseField(generatedId = true)
	private Long checkinDB_id;
	/**
	 * Stored as the node's key in the column "id". A node must be set before insert, or the
	 * not-null constraint rejects the row.
	 */
	@DatabaseField(columnName = "id" , canBeNull = false , foreign = true)
	private NodesDB nodesDB;
	@DatabaseField
	private double lat;
	@DatabaseField
	private double lng;
	@DatabaseField
	private boolean dirty_checkin;
	
	/**
	 * This is the ORMLite version field, kept as epoch milliseconds. An update matches on the
	 * stored value and replaces it, so an update from a stale copy changes no row.
	 */
	@DatabaseField(version = true , dataType = DataType.DATE_LONG)
	private Date lastModified;
	
	public CheckinDB() {
	}
	
	public CheckinDB(Long checkinDB_id, boolean dirty_checkin, double lat,
			double lng, Date lastModified) {
		super();
		this.checkinDB_id = checkinDB_id;
		this.dirty_checkin = dirty_checkin;
		this.lat = lat;
		this.lng = lng;
		this.lastModified = lastModified;
		
	}

	/**
	 * @return the checkinDB_id
	 */
	public Long getCheckinDB_id() {
		return checkinDB_id;
	}

	/**
	 * @param checkinDB_id the checkinDB_id to set
	 */
	public void setCheckinDB_id(Long checkinDB_id) {
		this.checkinDB_id = checkinDB_id;
	}
	
	
	/**
	 * @return the dirty_checkin
	 */
	public boolean isDirty_checkin() {
		return dirty_checkin;
	}

	/**
	 * @param dirty_checkin the dirty_checkin to set
	 */
	public void setDirty_checkin(boolean dirty_checkin) {
		this.dirty_checkin = dirty_checkin;
	}

	/**
	 * @return the lastModified
	 */
	public Date getLastModified() {
		return lastModified;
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
	 * @param lastModified the lastModified to set
	 */
	public void setLastModified(Date lastModified) {
		this.lastModified = lastModified;
	}

	/**
	 * @return the nodesDB
	 */
	public NodesDB getNodesDB() {
		return nodesDB;
	}

	/**
	 * @param nodesDB the nodesDB to set
	 */
	public void setNodesDB(NodesDB nodesDB) {
		this.nodesDB = nodesDB;
	}
	
	
	
}
