package com.jalvavel.italy.service.impl;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteBaseService;
import com.j256.ormlite.dao.Dao;
import com.jalvavel.italy.orm.CategoriesDB;
import com.jalvavel.italy.orm.DatabaseHelper;

import java.sql.SQLException;
import java.util.List;

public abstract class BindCategoriesServiceImpl extends OrmLiteBaseService<DatabaseHelper> {

	private static final String LOG_TAG = "CategoriesServiceImpl";
	private DatabaseHelper databaseHelper;
	private Dao<CategoriesDB, Integer> categoriesDaoDB;
	
	
    public BindCategoriesServiceImpl(){
    	
    }
	
	@Override
    public void onCreate() {
        super.onCreate();
        // The helper is fetched only once per service instance. If the DAO lookup fails, the error
        // is only logged and categoriesDaoDB stays null.
        if (databaseHelper == null) {
            databaseHelper = getHelper();
            try {
            	categoriesDaoDB = databaseHelper.getCategoriesDBDao();
            } catch (java.sql.SQLException e){
            	Log.e(LOG_TAG,e.toString());
            	
            }
        }
    }
	
	public List<CategoriesDB> findAll() throws SQLException{
      // If onCreate could not set categoriesDaoDB, fetch it again here; a failure surfaces as SQLException.
      if (categoriesDaoDB == null) {
          categoriesDaoDB = databaseHelper.getCategoriesDBDao();
      }
      List<CategoriesDB> listCategoriesDBs = categoriesDaoDB.queryForAll();
      return listCategoriesDBs;
	}




	/**
	 * Class for clients to access. Because we know this service always
	 * runs in the same process as its clients, we don't need to deal with
	 * IPC.
	 */
	public class LocalBinder extends Binder {
	   public BindCategoriesServiceImpl getService() {
            // Hands back the running service instance itself, so bound clients call its methods
            // directly.
            return BindCategoriesServiceImpl.this;
	    }
	}

	
	/**
	 * One binder per service instance; every bind returns this same object.
	 */
	private final IBinder mBinder = new LocalBinder();

	/**
	 * When binding to the service, we return the local binder
	 * giving access to this service.
	 */
	@Override
	public IBinder onBind(Intent intent) {
	    return mBinder;
	}
	
	/**
	 * method for clients
	 */
	public void saveListCategorias(List<BindCategoriesServiceImpl> listCategoriesServiceImpls){
		
	}
	 




}
