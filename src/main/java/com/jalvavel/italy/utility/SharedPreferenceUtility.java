/*
 * Wraps reads and writes of single keys in a caller-supplied SharedPreferences, so each key string
 * and its default sit in one place. Each setter opens an editor, puts one or a few values and
 * calls apply(), which updates the in-memory values at once and writes to disk in the background,
 * so a getter called right after sees the new value. The tutorial and popup flags that this class
 * writes default to true and are only ever written false here, making them show-once switches. The
 * GCM group stores a registration id with the app version beside it, and a separate key keeps the
 * user id and registration id together as a string set.
 */
package com.jalvavel.italy.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalvavel.italy.R;

import java.util.HashSet;

public class SharedPreferenceUtility {
	
	/**
	 * Writes the key that getShowTutorialPreference reads with a default of true; once this runs,
	 * that getter returns false, and nothing in this class writes the key back to true.
	 */
	public static void setFalseShowTutoriaPreferencel(SharedPreferences preferencemanage) {
		SharedPreferences.Editor editor = preferencemanage.edit();
		editor.putBoolean("PREF_SHOW_TUTORIAL_2", false);
		editor.apply();
	}
	
	public static void setFalseShowPopupClassifica(SharedPreferences preferencemanage) {
		SharedPreferences.Editor editor = preferencemanage.edit();
		editor.putBoolean("PREF_SHOW_POPUP_CLASSIFICA", false);
		editor.apply();
	}
	
	public static void setFalseTutorialSearchPreferencel(SharedPreferences preferencemanage) {
		SharedPreferences.Editor editor = preferencemanage.edit();
		editor.putBoolean("PREF_SHOW_SEARCH_TUTORIAL", false);
		editor.apply();
	}
	
	public static void setFalseShowTutorialProfiloPreferencel(SharedPreferences preferencemanage) {
		SharedPreferences.Editor editor = preferencemanage.edit();
		editor.putBoolean("PREF_SHOW_PROFILO_TUTORIAL", false);
		editor.apply();
	}

	/**
	 * Nothing in this class writes this key, so unless other code stores it, the result is the
	 * default true.
	 */
	public static boolean getCallPlanned(SharedPreferences preferencemanage) {
		return preferencemanage.getBoolean("PREF_CALL_PLANNED", true);
	}

	/**
	 * Coordinates are stored as strings via String.valueOf and read back with Double.parseDouble,
	 * which round-trips a double exactly: 45.4642 is stored as "45.4642" and parsed back to
	 * 45.4642. All three values share one editor, so one apply() commits them together.
	 */
	public static void saveNewLatitudeLongitudePosition(SharedPreferences preferencemanage, double CURRENTLATITUDE, double CURRENTLONGITUDE, String COUNTRY_CODE) {
		SharedPreferences.Editor editor = preferencemanage.edit();
		
		editor.putString("CURRENT_LATITUDE", String.valueOf(CURRENTLATITUDE));
		editor.putString("CURRENT_LONGITUDE", String.valueOf(CURRENTLONGITUDE));
		editor.putString("CURRENT_COUNTRY_CODE", COUNTRY_CODE);
		
		editor.apply();
	}

	/**
	 * Overwrites only the country code; the stored latitude and longitude keep whatever
	 * saveNewLatitudeLongitudePosition last wrote.
	 */
	public static void  saveCityCountryCodePosition(SharedPreferences preferencemanage, String COUNTRY_CODE) {
		SharedPreferences.Editor editor = preferencemanage.edit();
		
		editor.putString("CURRENT_COUNTRY_CODE", COUNTRY_CODE);
		
		editor.apply();
	}
	
	public static double getMyLatitudeFromPreference(SharedPreferences preferencemanage) {
		// With no saved position, the fixed fallback string is parsed instead. Every value this
		// class stores here comes from String.valueOf(double), which parseDouble accepts.
		return Double.parseDouble(preferencemanage.getString("CURRENT_LATITUDE", "51.874547"));
	}
	
	public static double getMyLongitudeFromPreference(SharedPreferences preferencemanage) {
		return Double.parseDouble(preferencemanage.getString("CURRENT_LONGITUDE", "52.480723"));
	}
	
	public static String getMyCityCountryCodeFromPreference(SharedPreferences preferencemanage) {
		return preferencemanage.getString("CURRENT_COUNTRY_CODE", "");
	}
	
	public static boolean getShowTutorialPreference(SharedPreferences preferencemanage) {
		return preferencemanage.getBoolean("PREF_SHOW_TUTORIAL_2", true);
	}
	
	public static boolean getShowTutorialAmbassadorPreference(SharedPreferences preferencemanage) {
		return preferencemanage.getBoolean("PREF_SHOW_TUTORIAL_AMBASSADOR", true);
	}
	
public static boolean getShowTutorialSearchPreference(SharedPreferences preferencemanage) {
		return preferencemanage.getBoolean("PREF_SHOW_SEARCH_TUTORIAL", true);
	}
	
	public static boolean getShowPopupClassifica(SharedPreferences preferencemanage) {
		return preferencemanage.getBoolean("PREF_SHOW_POPUP_CLASSIFICA", true);
	}
	
	public static boolean getShowTutorialProfiloPreference(SharedPreferences preferencemanage) {
		return preferencemanage.getBoolean("PREF_SHOW_PROFILO_TUTORIAL", true);
	}
	
	public static boolean getIsFacebookLogin(SharedPreferences preferencemanage) {
		// Defaults to false, so a user counts as connected only after saveConnectedFacebook(true);
		// resetFBConnetedPreference writes false to the same key.
		return preferencemanage.getBoolean("PREF_FB_CONNECTED", false);	
	}
	
	public static boolean getAskGeolocalizationPreference(SharedPreferences preferencemanage) {
		return preferencemanage.getBoolean("PREF_ASK_GEOLOCALIZATION", true);
	}
	
	public static String getinvitationCode(SharedPreferences preferencemanage) {
		return preferencemanage.getString("PREF_INVITATION_CODE", "");	
	}
	
	public static void setAskGeolocalizationPreference(SharedPreferences preferencemanage, boolean val) {
		SharedPreferences.Editor editor = preferencemanage.edit();
		editor.putBoolean("PREF_ASK_GEOLOCALIZATION", val);
		editor.apply();
	}
	
	public static void resetFBConnetedPreference(SharedPreferences preferencemanage) {
		SharedPreferences.Editor editor = preferencemanage.edit();
		editor.putBoolean("PREF_FB_CONNECTED", false);
		editor.apply();
	}
	
	public static void saveConnectedFacebook(SharedPreferences preferencemanage, boolean val) {
		SharedPreferences.Editor editor = preferencemanage.edit();
		editor.putBoolean("PREF_FB_CONNECTED", val);
		editor.apply();
	}
	
	public static boolean getPreferenceAmbassador(Context context, SharedPreferences preferencemanage) {
		// The key comes from a string resource rather than a literal, so this read and
		// savePreferenceAmbassador both resolve it through a Context; both use the same resource,
		// keeping them on one key.
		return preferencemanage.getBoolean(context.getString(R.string.pref_key_ambassador), true);
	}
	
	public static void savePreferenceAmbassador(Context context, SharedPreferences preferencemanage, boolean val) {
		SharedPreferences.Editor editor = preferencemanage.edit();
		editor.putBoolean(context.getString(R.string.pref_key_ambassador), val);
		editor.apply();
	}
	
	//FOR FACEBOOK
			public static boolean getAskPublischFBPreference(SharedPreferences preferencemanage) {
				return preferencemanage.getBoolean("PREF_FB_ASK_PUBLISH", true);
			}
			
			/**
			 * Takes no value and always stores false, turning off the ask that
			 * getAskPublischFBPreference reports as true by default.
			 */
			public static void saveAskPublischFBPreference(SharedPreferences preferencemanage) {
				SharedPreferences.Editor editor = preferencemanage.edit();
				editor.putBoolean("PREF_FB_ASK_PUBLISH", false);
				editor.apply();
			}

	//FOR GCM
	public static String getPreferenceGCMRegistrationId(SharedPreferences preferencemanage) {
		return preferencemanage.getString("PROPERTY_REG_ID", "");
	}

	public static void setPreferenceGCMRegistrationId(SharedPreferences preferencemanage, String registrationId) {
		SharedPreferences.Editor editor = preferencemanage.edit();
		editor.putString("PROPERTY_REG_ID", registrationId);
		editor.apply();
	}

	public static int getAppVersion(SharedPreferences preferencemanage) {
		// Integer.MIN_VALUE marks a version never stored; resetGCMRegistration writes the same
		// value, so a reset looks like a fresh install here, and any real version code compares as
		// different.
		return preferencemanage.getInt("PROPERTY_APP_VERSION", Integer.MIN_VALUE);
	}

	public static void setAppVersion(Context context, SharedPreferences preferencemanage) {
		// The version is fetched from HelperMethod.getAppVersion at call time, so this records the
		// running build's version in the same preferences as the registration id.
		int appVersion = HelperMethod.getAppVersion(context);

		SharedPreferences.Editor editor = preferencemanage.edit();
		editor.putInt("PROPERTY_APP_VERSION", appVersion);
		editor.apply();
	}

	/**
	 * Writes back both getters' own defaults in one editor, so the registration id and its version
	 * are cleared together; PROPERTY_IS_GCM_SYNC is not touched and keeps its last value.
	 */
	public static void resetGCMRegistration(SharedPreferences preferencemanage) {
		SharedPreferences.Editor editor = preferencemanage.edit();
		editor.putString("PROPERTY_REG_ID", "");
		editor.putInt("PROPERTY_APP_VERSION", Integer.MIN_VALUE);
		editor.apply();
	}

	public static boolean isPreferenceGCMRegisterSync(SharedPreferences preferencemanage) {
		return preferencemanage.getBoolean("PROPERTY_IS_GCM_SYNC", false);
	}

	public static void setPreferenceGCMRegisterSync(Context context, SharedPreferences preferencemanage, boolean val) {
		SharedPreferences.Editor editor = preferencemanage.edit();
		editor.putBoolean("PROPERTY_IS_GCM_SYNC", val);
		editor.apply();
	}
	
	public static void setPreferenceUserID(Context context, SharedPreferences preferencemanage, int userid) {
		SharedPreferences.Editor editor = preferencemanage.edit();
		editor.putInt("userid", userid);
		editor.apply();
	}
	public static int getPreferenceUserID(SharedPreferences preferencemanage) {
		// Returns -1 when no user id has been stored.
		return preferencemanage.getInt("userid", -1);
	}
	public static void savePreferenceUserIdAndRegistrationIdForDelete(Context context, SharedPreferences preferencemanage) {
		// Copies the current user id and registration id under a separate key, so they stay
		// readable after the live GCM keys are reset.
		int userid = getPreferenceUserID(preferencemanage);
		String registraionId = getPreferenceGCMRegistrationId(preferencemanage);
		
		// A HashSet keeps no order, so the two entries cannot be told apart by position; if the
		// user id text equals the registration id, the set holds one entry. With no user stored,
		// the id entry is "-1".
		HashSet<String> set = new HashSet<String>();
		set.add(String.valueOf(userid));
		set.add(registraionId);
		
		SharedPreferences.Editor editor = preferencemanage.edit();
		editor.putStringSet("PROPERTY_DELETE_OLD_REG_ID", set);
		editor.apply();
		
	}
	public static void savePreferenceInvitationCode(Context context, SharedPreferences preferencemanage, String invitationCode) {
		SharedPreferences.Editor editor = preferencemanage.edit();
		editor.putString("PREF_INVITATION_CODE", invitationCode);
		editor.apply();
	}
	
	public static void deletePreferenceUserIdAndRegistrationIdForDelete(Context context, SharedPreferences preferencemanage) {
		SharedPreferences.Editor editor = preferencemanage.edit();
		// Removes the key rather than writing an empty set, so the getter falls back to its
		// default afterwards.
		editor.remove("PROPERTY_DELETE_OLD_REG_ID");
		editor.apply();
	}
	public static HashSet getPreferenceUserIdAndRegistrationIdForDelete(SharedPreferences preferencemanage) {
		// When the key is absent, the fresh empty HashSet passed as default is returned. By the
		// SharedPreferences contract, a set returned from getStringSet is not to be modified by
		// callers.
		HashSet<String> hashSet = (HashSet) preferencemanage.getStringSet("PROPERTY_DELETE_OLD_REG_ID", new HashSet<String>());
		return hashSet;
	}
	
	//GSON PREFERENCE
	public static String getGsonSetting(SharedPreferences preferencemanage) {
		// Stores and returns the PREF_SETTINGS string unchanged; any parsing is left to the
		// caller.
		return preferencemanage.getString("PREF_SETTINGS", "");
	}
	
	public static void saveGsonSetting(SharedPreferences preferencemanage, String gsonSetting) {
		SharedPreferences.Editor editor = preferencemanage.edit();
		editor.putString("PREF_SETTINGS", gsonSetting);
		editor.apply();
	}
	
	//FOR BANNER
		public static boolean getBannerAsk(SharedPreferences preferencemanage) {
			// Defaults to true until setBannerAsk stores a value.
			return preferencemanage.getBoolean("PREF_BANNER_ASK", true);
		}
		
		public static void setBannerAsk(SharedPreferences preferencemanage, boolean val) {
			SharedPreferences.Editor editor = preferencemanage.edit();
			editor.putBoolean("PREF_BANNER_ASK", val);
			editor.apply();
		}
		
		/**
		 * Paired with setDataBanner on the PREF_DATA_ASK key; the string is returned as stored.
		 */
		public static String getDataBanner(SharedPreferences preferencemanage) {
			return preferencemanage.getString("PREF_DATA_ASK", "");
		}
		
		public static void setDataBanner(SharedPreferences preferencemanage, String dataAsk) {
			SharedPreferences.Editor editor = preferencemanage.edit();
			editor.putString("PREF_DATA_ASK", dataAsk);
			editor.apply();
		}

}
