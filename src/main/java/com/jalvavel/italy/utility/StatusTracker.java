/*
 * Keeps app-wide state for the running process in public static fields plus a few instance fields
 * on one eagerly created instance reached through getInstance(). Any class can read or write the
 * statics directly, so they act as shared globals. clear() puts most per-session values back to
 * their reset values, while clearMapsMarket() empties the marker map on its own. The private
 * constructor runs once, during class initialization, and fills two lookup tables that clear()
 * leaves alone.
 */
package com.jalvavel.italy.utility;

import android.accounts.Account;
import android.graphics.Point;
import android.location.Location;
import android.util.DisplayMetrics;
import android.util.SparseArray;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.common.collect.Lists;
import com.jalvavel.italy.R;
import com.jalvavel.italy.orm.AddressDB;
import com.jalvavel.italy.orm.CategoriesDB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StatusTracker {

	/**
	 * Returns the instance built during class initialization, so it is never null and every caller
	 * shares the same instance fields.
	 */
	public static StatusTracker getInstance() {
		return ourInstance;
	}

	private List<CategoriesDB> listCategoriesDB;
	private Account account;
	private Location location;
	private boolean progressDialogShowing = false;

	private int offset_width = 0;

	/**
	 * CITYDOWNLOADED is emptied only when listCategoriesDB is non-null, so calling clear() with no
	 * category list loaded leaves the downloaded cities in place. Some resets differ from the
	 * field initializers: TOKEN becomes an empty string rather than null, and
	 * ATTEMPTS_GCM_REGISTRATION becomes 0 rather than 1.
	 */
	public void clear() {
		if (listCategoriesDB != null) {
			listCategoriesDB.clear();
			listCategoriesDB = null;
			StatusTracker.CITYDOWNLOADED.clear();
		}
		StatusTracker.TOKEN = "";
		StatusTracker.selectedMarker = null;
		StatusTracker.CAN_SYNC_LOCATION = true;
		StatusTracker.SHOWBANNER = false;
		StatusTracker.MAPSNOTBIG = false;
		StatusTracker.MYLONGITUDE = 0.0;
		StatusTracker.MYLATITUDE = 0.0;
		StatusTracker.IS_FBLOGING = false;
		StatusTracker.IS_SUBSCRIPTED_OFFLINE = false;
		StatusTracker.IS_SUBSCRIPTED_OFFERS = false;
		StatusTracker.IS_GOOGLEPLAYSERVICEPRESENT = false;
		StatusTracker.HAVE_YOU_SURF_OFFLINE = false;
		StatusTracker.ASK_GELOCALIZATION = true;
		StatusTracker.CITYDOWNLOADINGLATLNG = new LatLng(0,0);
		
		// Only maps rebuilt per session are cleared; mapIdResouceColor and mapClassifica are
		// filled once by the constructor, which never runs again, so clearing them would leave
		// them empty for the rest of the process.
		StatusTracker.mapIdColor.clear();
		StatusTracker.mapIdNameCategory.clear();
		StatusTracker.mapCategoryNameSlugID.clear();
		StatusTracker.COUNT_CLICK_CITY = 0;
		StatusTracker.ATTEMPTS_GCM_REGISTRATION = 0;
		StatusTracker.CURRENT_CITY = "";
		StatusTracker.IS_ACTIONVIEW = false;
		StatusTracker.MARKNOTIFICATION = false;
		StatusTracker.COUNT_POPUP_CLASSIFICA = -3;
	}
	
	public static void clearMapsMarket() {
		// Kept apart from clear(), so marker ids survive a clear() until this is called.
		StatusTracker.mapsMarketId.clear();
	}

	public List<CategoriesDB> getListCategoriesDB() {
		return listCategoriesDB;
	}

	public void setListCategoriesDB(List<CategoriesDB> listCategorieDB) {
		this.listCategoriesDB = listCategorieDB;
	}

	public boolean isProgressDialogShowing() {
		return progressDialogShowing;
	}

	public void setProgressDialogShowing(boolean progressDialogShowing) {
		this.progressDialogShowing = progressDialogShowing;
	}

	public Account getAccount() {
		return account;
	}

	public void setAccount(Account account) {
		this.account = account;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public int getOffset_width() {
		return offset_width;
	}

	public void setOffset_width(int offset_width) {
		this.offset_width = offset_width;
	}

	public double getMYLATITUDE() {
		return MYLATITUDE;
	}

	public void setMYLATITUDE(double mYLATITUDE) {
		this.MYLATITUDE = mYLATITUDE;
	}

	/**
	 * Lists.newArrayList returns a mutable ArrayList, so this shared list can be changed by any
	 * caller.
	 */
	public static List<String> FB_PUBLIC_PERMISSION = Lists.newArrayList(new String[]{"public_profile",
			 "user_birthday", "email", "user_location"});

	public static String TOKEN = null;
	public static String USERNAME = null;
	public static int USERID = 0;

	public static AmbassadorState AMBASSADORSTATE = AmbassadorState.NOT_AMBASSADOR;

	public static String PATH_BASE = null;

	public static String PATH_BASE_TEST = null;

	public static final String DOWNLOAD_FOLDER = "/thousand";
	public static final String TEMP_IMAGE_FILE_TAKE = "/temp";
	public static final String COVER_IMAGE_FILE = "/cover.jpg";
	public static final String SHARED_IMAGE_FILE = "shared.jpg";
	public static final String PROFILO_IMAGE_FILE = "/profilo.jpg";
	public static final String COVER_SEARCH_TOUR = "/search_tour.jpg";

	public static final String IMAGE_CACHE_DIR = "thousand";
	
	public static String PATH_DOWNLOAD_FOLDER_OFFLINE;
	/**
	 * Built from DOWNLOAD_FOLDER at class initialization, giving "/thousand/offline"; it is not
	 * final, so it can be reassigned.
	 */
	public static String DOWNLOAD_FOLDER_OFFLINE = DOWNLOAD_FOLDER + "/offline";
	
	/**
	 * String.valueOf(10000D) yields "10000.0", a decimal string, not "10000".
	 */
	public static final String RADIUS = String.valueOf(10000D);

	public static String ROLE;

	public static final String USE_EXTENDED_ON = "1";
	public static final String USE_EXTENDED_OFF = "0";

	/**
	 * Captured once when the class initializes; later changes to the default locale are not picked
	 * up unless the field is reassigned.
	 */
	public static Locale LOCALE = Locale.getDefault();
	public static String COUNTRY_CODE = "IT";

	public static DisplayMetrics METRICS;
	public static Point POINT;

	public static boolean CAN_SYNC_LOCATION = true;

	public static boolean CAN_ASK_AMBASSADOR = true;

	public static boolean IS_FIRSTSTART = true;

	public static boolean IS_FIRSTSTARTFORSCHEDULES = true;

	public static boolean SHOWBANNER = false;

	public static boolean MAPSNOTBIG = false;

	public static boolean IS_GOOGLEPLAYSERVICEPRESENT = false;

	public static boolean ASK_GELOCALIZATION = true;

	public static boolean ASK_PUBLISH_PERMISSION_FBLOGING = false;

	public static boolean IS_SUBSCRIPTED_OFFLINE = false;
	
	public static boolean IS_SUBSCRIPTED_OFFERS = false;
	
	public static boolean IS_ONLINE = true;
	public static boolean HAVE_YOU_SURF_OFFLINE = false;
	public static boolean IS_FBLOGING = false;
	public static boolean NOTIFICATION_CITY_DOWNLOADED_RECIVED = false;
	public static boolean IS_ACTIONVIEW = false;
	public static boolean MARKNOTIFICATION = false;
	
	public static double CURRENTLATITUDE;
	public static double CURRENTLONGITUDE;
	public static double MYLATITUDE = 0;
	public static double MYLONGITUDE = 0;
	public static String CURRENT_CITY = "";
	public static LatLng CITYDOWNLOADINGLATLNG = new LatLng(0,0);

	public static int COUNT_CLICK_CITY = 0;

	public static int ATTEMPTS_GCM_REGISTRATION = 1;

	public static boolean RESTART = false;

	public static List<AddressDB> CITYDOWNLOADED = new ArrayList<AddressDB>();

	public static SparseArray<String> mapIdColor = new SparseArray<String>();
	public static SparseArray<Integer> mapIdResouceColor = new SparseArray<Integer>();
	public static SparseArray<String> mapIdNameCategory = new SparseArray<String>();
	public static SparseArray<String> mapCategoryNameSlugID = new SparseArray<String>();
	/**
	 * Keyed by Marker objects, so lookups rely on Marker's equals and hashCode.
	 */
	public static Map<Marker, Integer> mapsMarketId = new HashMap();
	/**
	 * Left unassigned here; the constructor creates and fills it, so it is non-null once the class
	 * has initialized.
	 */
	public static Map<String,String> mapClassifica;

	public static Marker selectedMarker = null;

	public static float scaleDensity = 0;
	
	public static int perPage = 10;
	
	/**
	 * Starts negative, and clear() restores the same -3.
	 */
	public static int COUNT_POPUP_CLASSIFICA = -3;

	// Created after the static fields above, which the constructor fills.
	private static StatusTracker ourInstance = new StatusTracker();

	private StatusTracker() {
		
		// Maps each lowercase, hyphenated region slug to the Italian article placed before its
		// name; every prefix ends in a space except the elided "L'", so prefix and name join
		// directly, as "La " + "Puglia" gives "La Puglia".
		mapClassifica = new HashMap<String,String>();
		mapClassifica.put("abruzzo", "L'");
		mapClassifica.put("basilicata", "La ");
		mapClassifica.put("calabria", "La ");
		mapClassifica.put("campania", "La ");
		mapClassifica.put("emilia-romagna", "L'");
		mapClassifica.put("friuli-venezia-giulia", "Il ");
		mapClassifica.put("lazio", "Il ");
		mapClassifica.put("liguria", "La ");
		mapClassifica.put("lombardia", "La ");
		mapClassifica.put("marche", "Le ");
		mapClassifica.put("molise", "Il ");
		mapClassifica.put("piemonte", "Il ");
		mapClassifica.put("puglia", "La ");
		mapClassifica.put("sardegna", "La ");
		mapClassifica.put("sicilia", "La ");
		mapClassifica.put("toscana", "La ");
		mapClassifica.put("trentino-alto-adige", "Il ");
		mapClassifica.put("umbria", "L'");
		mapClassifica.put("valle-d-aosta", "L'");
		mapClassifica.put("veneto", "Il ");
		
		//map resource
		mapIdResouceColor.put(9, R.color.comprare_color);
		// Values are color resource ids from R.color, not color values, so they must be resolved
		// through Resources before use; keys go in out of order, and SparseArray keeps them sorted
		// by key regardless.
		mapIdResouceColor.put(10, R.color.mangiare_color);
		mapIdResouceColor.put(12, R.color.eventi_color);
		mapIdResouceColor.put(11, R.color.vedere_color);
	}

	

}
