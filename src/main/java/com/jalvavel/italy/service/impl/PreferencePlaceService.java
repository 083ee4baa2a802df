/*
 * Stores a preferred place (a position, a city, a city id and a from/to pair) through a
 * PreferencePlaceDBDao, and reads back the first one stored. The DAO is a static field set by each
 * constructor, so all instances share the most recently built one. Every method logs an
 * SQLException and swallows it instead of throwing.
 */
package com.jalvavel.italy.service.impl;

import android.util.Log;

import com.jalvavel.italy.orm.DatabaseHelper;
import com.jalvavel.italy.orm.PreferencePlaceDB;
import com.jalvavel.italy.orm.dao.PreferencePlaceDBDao;
import com.jalvavel.italy.orm.dao.impl.PreferencePlaceDBDaoImpl;

import java.sql.SQLException;
import java.util.List;

public class PreferencePlaceService {

	public static final String LOG_TAG = "PreferencePlaceService";
	private static PreferencePlaceDBDao preferencePlaceDBDao;
	private DatabaseHelper databaseHelper;
	
    public PreferencePlaceService(DatabaseHelper databaseHelper) throws SQLException{
    	this.databaseHelper = databaseHelper;
    	this.preferencePlaceDBDao = new PreferencePlaceDBDaoImpl(databaseHelper);
    }
    
    /**
     * Returns null when there are no rows or the query fails; otherwise it returns the first row
     * of findAll, in whatever order that DAO gives.
     */
    public PreferencePlaceDB findFirst(){
    	PreferencePlaceDB preferencePlaceDB = null;
    	List<PreferencePlaceDB> listPreferencePlaceDB = null;
		try {
			listPreferencePlaceDB = preferencePlaceDBDao.findAll();
		} catch (SQLException e) {
			Log.e(LOG_TAG, e.toString());
		}
    	if(listPreferencePlaceDB!=null&&!listPreferencePlaceDB.isEmpty()){
    		preferencePlaceDB = listPreferencePlaceDB.get(0);
    	}
    	return preferencePlaceDB;
    }
    
    public  void savePreferencePlaceDB(double lat,double lng,String city,
    	String city_id,String fromDate,String toData){
    	PreferencePlaceDB preferencePlaceDB = 
    			new PreferencePlaceDB(lat, lng,city, city_id, fromDate, toData);
    	try {
			preferencePlaceDBDao.save(preferencePlaceDB);
		} catch (SQLException e) {
			Log.e(LOG_TAG, e.toString());
		}
    }
    
    public void deleteAll(){
     try {
			preferencePlaceDBDao.deleteAll();
		} catch (SQLException e) {
			Log.e(LOG_TAG, e.toString());
		}
    }


}
