/*
 * Opens the SQLite database through ORMLite, creates one table per entity class plus a raw suggest
 * table for search suggestions, and hands out cached DAOs. onCreate builds the schema and seeds
 * suggest from a raw resource, while onUpgrade drops everything and calls onCreate again, so any
 * version bump wipes all stored data. Suggestions are read through a fixed projection map that
 * exposes each row id as the suggestion's intent data. The queryLikeDirty, updateDirty and
 * deleteRow methods run caller-chosen selections against any table named by the caller.
 */
package com.jalvavel.italy.orm;

import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;
import android.util.Log;

import com.google.common.io.CharStreams;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.jalvavel.italy.R;

import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper{
	
	
	    /**
	     * File name handed to SQLiteOpenHelper; changing it makes the app open a new, empty
	     * database instead of the existing one.
	     */
	    public  static final String DATABASE_NAME = "Italy.db";
        // any time you make changes to your database objects, you may have to increase the database version
        private static final int DATABASE_VERSION = 48;
        private static final String LOG_TAG = "DatabaseHelper";
        
        /**
         * Created with raw SQL rather than through an entity class, so onCreate and onUpgrade
         * handle it separately from the ORMLite tables.
         */
        private static final String TABLE_SUGGEST = "suggest";
        /**
         * The two text columns use the SearchManager suggestion column names, so a suggestion
         * cursor can be read with the framework's own column keys.
         */
        public static final String KEY_WORD = SearchManager.SUGGEST_COLUMN_TEXT_1;
        public static final String KEY_DEFINITION = SearchManager.SUGGEST_COLUMN_TEXT_2;
	    
        /**
         * Built once at class load; KEY_WORD and KEY_DEFINITION are compile-time constants, so
         * their position relative to this field does not matter.
         */
        private static final HashMap<String,String> mColumnMap = buildColumnMap();
        
        // the DAO object we use to access the CategoriesDB table
        private Dao<CategoriesDB, Integer> categorieDBDao = null;
        /**
         * Each DAO field stays null until its getter first runs, then holds the instance returned
         * by getDao.
         */
        private Dao<NodesDB, Integer> nodesDBDao = null;
        private Dao<AddressDB, Integer> addressDBDao = null;
        private Dao<OfferDB, Integer> offertDBDao = null;
        private Dao<UserDB, Integer> userDBDao = null;
        private Dao<ProfiloDB, Integer> profiloDB = null;
        private Dao<TagsDB, Integer> tagsDB = null;
        private Dao<CheckinDB, Integer> checkindb = null;
        private Dao<SubscriptionDB, Integer> subscriptionDB = null;
        private Dao<AmbassadorDB, Integer> ambassadorDB = null; 
        private Dao<PreferencePlaceDB , Integer> preferencePlaceDB = null;
        private Dao<PartnerDB , Integer> partnerDB = null;
        /**
         * Kept so onCreate can open the raw suggest resource.
         */
        private final Context context;
        


        /**
         * Constructor
         * @param context
         */
        public DatabaseHelper(Context context){
                // A null cursor factory selects the default cursors; a stored version below
                // DATABASE_VERSION makes the first open call onUpgrade.
                super(context,DATABASE_NAME, null, DATABASE_VERSION);
                this.context = context;
        }

        
        /**
         * This is called when the database is first created. 
         */
        @Override
        public void onCreate(SQLiteDatabase database,
                        ConnectionSource connectionSource) {
                // Checked SQL and IO failures are logged and rethrown unchecked, so the call that
                // opened the database fails instead of continuing.
                try {
                	        Log.i(LOG_TAG,"OnCreate");
                        TableUtils.createTable(connectionSource, CategoriesDB.class);
                        TableUtils.createTable(connectionSource, AddressDB.class);
                        TableUtils.createTable(connectionSource, AmbassadorDB.class);
                        TableUtils.createTable(connectionSource, PartnerDB.class);
                        TableUtils.createTable(connectionSource, CheckinDB.class);
                        TableUtils.createTable(connectionSource, NodesDB.class);
                        TableUtils.createTable(connectionSource, UserDB.class);
                        TableUtils.createTable(connectionSource, ProfiloDB.class);
                        TableUtils.createTable(connectionSource, TagsDB.class);
                        TableUtils.createTable(connectionSource, OfferDB.class);
                        TableUtils.createTable(connectionSource, SubscriptionDB.class);
                        TableUtils.createTable(connectionSource, PreferencePlaceDB.class);
                        // _id is an INTEGER PRIMARY KEY, so SQLite keys rows on it, and mColumnMap
                        // also exposes it as intent data.
                        database.execSQL("CREATE TABLE " + TABLE_SUGGEST + " (_id INTEGER PRIMARY KEY, "
                                + KEY_WORD + " TEXT, " + KEY_DEFINITION + " TEXT)");
                        // The suggest rows ship in res/raw: city id, city name, province name, one
                        // tab-separated city a line.
                        try (InputStreamReader reader = new InputStreamReader(
                                context.getResources().openRawResource(R.raw.suggest), "UTF-8")) {
                                // Each line is split on tabs and bound to the three placeholders,
                                // so it must hold exactly id, city name and province name; the id
                                // string such as "12" is stored as an integer through the column's
                                // affinity. A repeated id breaks the primary key, and the
                                // resulting SQLiteConstraintException is unchecked, so the catch
                                // below does not intercept it.
                                for (String line : CharStreams.readLines(reader)) {
                                        database.execSQL("INSERT INTO " + TABLE_SUGGEST + " (_id, " + KEY_WORD + ", "
                                                + KEY_DEFINITION + ") VALUES (?, ?, ?)", line.split("\t"));
                                }
                        }
                        
                } catch (SQLException | IOException e) {
                        Log.e(DatabaseHelper.class.getName(), "Can't create database", e);
                        throw new RuntimeException(e);
                }
                
               
                
        }


		/* (non-Javadoc)
		 * @see com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, com.j256.ormlite.support.ConnectionSource, int, int)
		 */
		@Override
		public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
				int newVersion) {
			// oldVersion and newVersion are ignored: every upgrade drops all twelve entity tables
			// and the suggest table, discarding their rows, then rebuilds and reseeds everything
			// through onCreate.
			try {  
                                             //dropping your tables
                  Log.i(DatabaseHelper.class.getName(), "onUpgrade");  
                  // The true flag makes dropTable ignore errors such as a missing table, so an
                  // incompletely created schema can still be upgraded.
                  TableUtils.dropTable(connectionSource, CategoriesDB.class, true);
                  TableUtils.dropTable(connectionSource, NodesDB.class, true);
                  TableUtils.dropTable(connectionSource, AddressDB.class, true);
                  TableUtils.dropTable(connectionSource, AmbassadorDB.class, true);
                  TableUtils.dropTable(connectionSource, PartnerDB.class, true);
                  TableUtils.dropTable(connectionSource, CheckinDB.class, true);
                  TableUtils.dropTable(connectionSource, UserDB.class, true); 
                  TableUtils.dropTable(connectionSource, ProfiloDB.class, true); 
                  TableUtils.dropTable(connectionSource, TagsDB.class, true); 
                  TableUtils.dropTable(connectionSource, OfferDB.class, true);
                  TableUtils.dropTable(connectionSource, SubscriptionDB.class, true);
                  TableUtils.dropTable(connectionSource, PreferencePlaceDB.class, true);
                  // suggest has no entity class, so it is dropped with raw SQL before onCreate
                  // recreates it.
                  database.execSQL("DROP TABLE IF EXISTS " + TABLE_SUGGEST);
   
                    // recreate all tables
                 onCreate(database, connectionSource);  
            } catch (SQLException e) {  
                  // Failures thrown inside onCreate are already unchecked and pass through this
                  // catch untouched.
                  Log.e(DatabaseHelper.class.getName(),
                                     "Can't drop databases", e);  
                                     throw new RuntimeException(e);  
            }
		}
		
		/**
         * Returns the Database Access Object (DAO) for our CategoriesDB class. It will
         * create it or just give the cached value.
         * @return
         * @throws SQLException
         */
        public Dao<CategoriesDB, Integer> getCategoriesDBDao() throws SQLException {
                // Fetches the DAO on first use and returns the cached instance afterwards; every
                // getter below follows the same check-then-assign pattern.
                if (categorieDBDao == null) {
                	categorieDBDao = getDao(CategoriesDB.class);
                }
                return categorieDBDao;
        }
        
        public Dao<NodesDB, Integer> getNodesDBDao() throws SQLException {
            if (nodesDBDao == null) {
            	nodesDBDao = getDao(NodesDB.class);
            }
            return nodesDBDao;
    }
        
        public Dao<AddressDB, Integer> getAddressDBDao() throws SQLException {
            if (addressDBDao == null) {
            	addressDBDao = getDao(AddressDB.class);
            }
            return addressDBDao;
    }
        
        
        public Dao<AmbassadorDB, Integer> getAmbassadorDBDao() throws SQLException {
            if (ambassadorDB == null) {
            	ambassadorDB = getDao(AmbassadorDB.class);
            }
            return ambassadorDB;
        }
        
        public Dao<PartnerDB, Integer> getPartnerDBDao() throws SQLException {
            if (partnerDB == null) {
            	partnerDB = getDao(PartnerDB.class);
            }
            return partnerDB;
        }
        
        public Dao<UserDB, Integer> getUserDBDao() throws SQLException {
             if (userDBDao == null) {
            	userDBDao = getDao(UserDB.class);
            }
            return userDBDao;
        }
        
        public Dao<ProfiloDB, Integer> getProfiloDBDao() throws SQLException {
            if (profiloDB == null) {
            profiloDB = getDao(ProfiloDB.class);
            }
            return profiloDB;
        }
        
        public Dao<TagsDB, Integer> getTagsDBDao() throws SQLException {
            if (tagsDB == null) {
            	tagsDB = getDao(TagsDB.class);
            }
            return tagsDB;
        }
        
        public Dao<OfferDB, Integer> getOffertDBDao() throws SQLException {
            if (offertDBDao == null) {
            	offertDBDao = getDao(OfferDB.class);
            }
            return offertDBDao;
        }
        
        public Dao<SubscriptionDB, Integer> getSubscriptionDao() throws SQLException {
            if (subscriptionDB == null) {
            	subscriptionDB = getDao(SubscriptionDB.class);
            }
            return subscriptionDB;
        }
        
        public Dao<CheckinDB, Integer> getCheckinDao() throws SQLException {
            if (checkindb == null) {
            	checkindb = getDao(CheckinDB.class);
            }
            return checkindb;
        }

		/**
		 * @return the preferencePlaceDB
		 * @throws SQLException 
		 */
		public Dao<PreferencePlaceDB, Integer> getPreferencePlaceDB() throws SQLException {
			if(preferencePlaceDB == null)
			{
				preferencePlaceDB = getDao(PreferencePlaceDB.class);
			}
			return preferencePlaceDB;
		}

		/* (non-Javadoc)
         * @see com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper#close()
         */
        @Override
        public void close() {
        	    // After the parent closes the connection, only the categories, nodes, address and
        	    // user caches are cleared; the other DAO fields keep their earlier instances.
        	    super.close();
        	    categorieDBDao = null;
                nodesDBDao = null;
                addressDBDao = null; 
                userDBDao = null;
        }
		

        
        
        /**
         * Builds a map for all columns that may be requested, which will be given to the 
         * SQLiteQueryBuilder. This is a good way to define aliases for column names, but must include 
         * all columns, even if the value is the key.
         */
        private static HashMap<String,String> buildColumnMap() {
            // SQLiteQueryBuilder uses this map to translate requested columns, so any column a
            // suggestion query returns must be listed here, even when it maps to itself.
            HashMap<String,String> map = new HashMap<String,String>();
            map.put(KEY_WORD, KEY_WORD);
            map.put(KEY_DEFINITION, KEY_DEFINITION);
            map.put(BaseColumns._ID, BaseColumns._ID);
            // Exposes _id a second time under the intent-data column name: a row with _id 42 also
            // returns 42 in that column.
            map.put(SearchManager.SUGGEST_COLUMN_INTENT_DATA, BaseColumns._ID + "  AS " +
                            SearchManager.SUGGEST_COLUMN_INTENT_DATA);
            return map;
        }

		
		public Cursor getWordMatches(String query) {
            // Builds a clause matching either text column with LIKE, wrapping the query in % on
            // both sides, so "rom" matches any city or province containing it anywhere; SQLite
            // LIKE ignores case only for ASCII letters.
            StringBuilder builder = new StringBuilder();
            builder.append(KEY_WORD);
            builder.append(" LIKE ? ");
            builder.append(" OR ");
            builder.append(KEY_DEFINITION);
            builder.append(" LIKE ? ");
            String selection = builder.toString();
            String[] selectionArgs = new String[]{"%" + query + "%","%" + query + "%"};
            return query(selection, selectionArgs);
           
    }
		 
		 // returns null when the query yields no rows
		 private Cursor query(String selection, String[] selectionArgs) {
             // With a null projection, the builder selects every value in mColumnMap. A non-null
             // result is returned already on its first row, so a caller looping with moveToNext
             // from there skips that row; the caller also owns closing it.
             Cursor cursor = null;
             SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
             builder.setTables(TABLE_SUGGEST);
             builder.setProjectionMap(mColumnMap);
             cursor = builder.query(getReadableDatabase(),
                             null/*projection*/, selection, selectionArgs, null, null, null);
             if (cursor == null) {
                     return null;
                     
             } else if (!cursor.moveToFirst()) {
                    cursor.close();
                    return null;
            }
            return cursor;
   }
		 
		 /**
		  * Queries a table with the given projection map and selection.
		  * @param tabella
		  * @param map projectionMap
		  * @param selezione
		  * @param righe
		  * @return
		  */
		 
		 public Cursor queryLikeDirty(String tabella , Map<String,String> map,String selezione,String[] righe) {
			 // Unlike query, returns the cursor unpositioned and possibly empty, never turning it
			 // into null; the caller closes it. With a null projection, the columns come from the
			 // values of map.
			 SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
	         builder.setTables(tabella);
	         builder.setProjectionMap(map);
	         Cursor cursor = null;
	         cursor = builder.query(getReadableDatabase(), null /*projection*/, 
	        		 selezione, righe, null, null, null);
		 return cursor;
         }
		 
		 public int updateDirty(String tabella , ContentValues valori ,String selezione,String[] righe)
		 {
			 // Returns the number of rows changed; a null selezione updates every row of tabella.
			 SQLiteDatabase setdb = getWritableDatabase();
             int record = setdb.update(tabella, valori, selezione, righe);
             return record;
		 }

		// Deletes the rows matching the selection
		public int deleteRow(String tabella, String selezione, String[] righe) {
		// Returns the number of rows removed; a null selezione deletes every row of tabella.
		SQLiteDatabase delete = getWritableDatabase();
		int res = delete.delete(tabella, selezione, righe);
		return res;
	}
		 
		 
       
}
