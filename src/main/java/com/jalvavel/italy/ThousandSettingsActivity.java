/*
 * Shows the settings screen built from the preferences XML, reports it to the analytics tracker on
 * each start, and hands its outcome back to the caller as a result intent. While the screen is
 * resumed it listens for preference changes. A change to the language key reapplies the locale and
 * relaunches the screen, returning value 1 under "SETTING_CHANCHE_KEY". The exit preference opens
 * a confirmation dialog built once in onCreate; its yes button returns value 2 under the same key
 * and closes the screen.
 */
package com.jalvavel.italy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.view.MenuItem;

import com.google.android.gms.analytics.Tracker;
import com.jalvavel.italy.application.UtilApplication;

public class ThousandSettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * Final Key
	 */
	private static final String LOG_TAG = "ThousandSettingsActivity";
	/**
	 * Only a change to this key makes the screen reapply the locale and relaunch itself.
	 */
	private static final String PREF_KEY_LANGUAGE = "pref_language";

	private AlertDialog alertDialog;
	
	/**
	 * Used as the context for the exit dialog's builder and its texts.
	 */
	private ThousandSettingsActivity thousandSettingsActivity = this;

	private Tracker tracker;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.preferences);

		// Built once here, before the click listener that shows it, so every click on the exit
		// preference reuses the same dialog.
		alertDialog = createAlertDialog();

		// Create a preference On CLick for exit prefences
		Preference button = (Preference) findPreference(getString(R.string.pref_esci_key));
		button.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference arg0) {
				alertDialog.show();
				// Returning true marks the click as handled.
				return true;
			}

		});
		
		// Obtain the shared Tracker instance.
		tracker = ((UtilApplication) getApplication()).getTracker(UtilApplication.TrackerName.APP_TRACKER);

	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// This runs only while the listener is registered, between onResume and onPause; other
		// keys are ignored.
		if (key.equals(PREF_KEY_LANGUAGE)) {
			((UtilApplication) getApplication()).setLocale();
			restartActivity();
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		sendAnalytics();
	}

	private void sendAnalytics() {
		// The tracker is normally set in onCreate; if it is still null, it is fetched again here.
		if (tracker == null)
		{
			tracker = ((UtilApplication) getApplication()).getTracker(UtilApplication.TrackerName.APP_TRACKER);
		}

		tracker.setScreenName("settings view");
		UtilApplication.sendAnalyticTracker(tracker);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and removed in onPause, so preference changes are handled only while the
		// screen is in front.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}
	

	@Override
	protected void onPause() {
		super.onPause();
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}



	@SuppressWarnings("deprecation")
	private void restartActivity() {

		Log.d(LOG_TAG, "Restart activity " + this);

		// Starts a new copy of this screen from the intent that opened it, so the new copy is
		// built under the locale just applied.
		Intent intent = getIntent();
		startActivity(intent);

		Intent data = new Intent();
		// Value 1 tells the caller that the language changed; the exit dialog sends 2 under the
		// same key.
		data.putExtra("SETTING_CHANCHE_KEY", 1);
		setResult(RESULT_OK, data);
		finish();
	}

	private AlertDialog createAlertDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(thousandSettingsActivity);

		// set title
		alertDialogBuilder.setTitle(thousandSettingsActivity.getText(R.string.exit_title));

		// set dialog message
		alertDialogBuilder.setMessage(thousandSettingsActivity.getText(R.string.are_you_sure_exit));

		// set positive btn

		alertDialogBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Value 2 tells the caller that the user confirmed exit, as opposed to the
				// language change sent by restartActivity.
				Intent data = new Intent();
				data.putExtra("SETTING_CHANCHE_KEY", 2);
				setResult(RESULT_OK, data);

				finish();
			}
		});

		// set negative btn

		alertDialogBuilder.setNegativeButton(android.R.string.no, null);

		AlertDialog alertDialog = alertDialogBuilder.create();
		return alertDialog;
	}

}
