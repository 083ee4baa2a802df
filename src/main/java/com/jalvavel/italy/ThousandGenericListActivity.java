/*
 * Hosts one of several list-style fragments in a single container, picking which one from the
 * integer extra "SHOW_KEY_TYPE_FRAGMENT" of the launching or re-delivered intent. onCreate and
 * onNewIntent both route through manageIntent, which calls one add…Fragment helper; each helper
 * looks up its fragment by tag and reuses it, or creates a retained instance. Callbacks from the
 * hosted fragments arrive through OnThousandGenericSelectedListener and mostly start other
 * activities with their own fragment codes. The activity owns an ORMLite helper, obtained lazily
 * and released in onDestroy, and a single-thread executor for province deletions.
 */
package com.jalvavel.italy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.jalvavel.italy.fragment.FilterFragment;
import com.jalvavel.italy.fragment.FollowFragment;
import com.jalvavel.italy.fragment.ItalySearchFragment;
import com.jalvavel.italy.fragment.ListAmbassadorFragment;
import com.jalvavel.italy.fragment.ReservationFormFragment;
import com.jalvavel.italy.fragment.SupportMenuFragment;
import com.jalvavel.italy.listener.OnThousandGenericSelectedListener;
import com.jalvavel.italy.model.filter.FilterDatum;
import com.jalvavel.italy.model.reservations.ReservationDatum;
import com.jalvavel.italy.orm.DatabaseHelper;
import com.jalvavel.italy.orm.NodesDB;
import com.jalvavel.italy.runnable.DeleteProvinceDB;
import com.jalvavel.italy.service.impl.PreferencePlaceService;
import com.jalvavel.italy.utility.HelperMethod;
import com.jalvavel.italy.utility.StatusTracker;
import com.squareup.picasso.Picasso;

import java.sql.SQLException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThousandGenericListActivity extends ActionBarActivity implements
		OnThousandGenericSelectedListener {

	/**
	 * Captured once in the constructor and shared by every add…Fragment helper and by
	 * closeKeyBoardItalySearchFragment.
	 */
	private FragmentManager fragmentManager;
	private Toolbar toolbar;
	/**
	 * Inflated in onCreate and appended to the toolbar; it is hidden on resume and whenever an
	 * intent is handled.
	 */
	private ProgressBar progressBar;

	/**
	 * Built only by inizalizeService, so it stays null when onCreate runs with a saved state.
	 */
	private PreferencePlaceService preferencePlaceService;
	private DatabaseHelper databaseHelper;
	private final String LOG_TAG = "ThousandGenericListA";
	protected ExecutorService executorService = Executors
			.newSingleThreadExecutor();
	/**
	 * True only after fragment code 26 (filter); onBackPressed uses it to choose between the two
	 * HelperMethod exit calls.
	 */
	private boolean exitFilter = false;

	public ThousandGenericListActivity() {
		fragmentManager = getSupportFragmentManager();
	}

	@Override
	protected void onResume() {
		super.onResume();
		showHideActionProgressBarr(false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before super.onCreate and setContentView, otherwise
		// the platform rejects them.
		supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.generic_list_fame_main);

		toolbar = (Toolbar) findViewById(R.id.generic_toolbar);
		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitleBar("");

		progressBar = (ProgressBar) LayoutInflater.from(getApplicationContext())
				.inflate(R.layout.progress_barr2, null);
		toolbar.addView(progressBar);

		// On recreation the FragmentManager restores the previous fragments, so the intent is
		// handled only on a fresh start.
		if (savedInstanceState == null) {
			inizalizeService();

			// adding the actual fragment
			manageIntent(getIntent());
		}
	}

	@Override
	public void showHideActionProgressBarr(boolean show) {
		progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * Caches the helper so OpenHelperManager is asked once per activity instance, matching the
	 * single releaseHelper call in onDestroy.
	 */
	protected DatabaseHelper getHelper() {
		if (databaseHelper == null) {
			databaseHelper = OpenHelperManager.getHelper(this,
					DatabaseHelper.class);
		}
		return databaseHelper;
	}

	private void inizalizeService() {
		try {
			databaseHelper = getHelper();
			if (preferencePlaceService == null) {
				this.preferencePlaceService = new PreferencePlaceService(
						databaseHelper);
			}
		} catch (SQLException e) {
			Log.e(LOG_TAG, e.toString());
			// A failure here leaves preferencePlaceService null, and getPreferencePlaceService
			// then returns null.
			HelperMethod.showErrorToast(5, "", this);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		manageIntent(intent);
	}

	public void setTitleBar(String title) {
		getSupportActionBar().setTitle(title);
	}

	/**
	 * A missing code falls back to 3, the follow list. Unknown codes leave the screen and
	 * exitFilter unchanged.
	 */
	private void manageIntent(Intent intent) {
		int showFragment = intent.getIntExtra(
				"SHOW_KEY_TYPE_FRAGMENT", 3);

		showHideActionProgressBarr(false);

		switch (showFragment) {
		case 12:
			addSupportMenuFragment();
			exitFilter = false;
			break;
		case 3:
			// Without extras this shows the list for value 52 and the profile
			// StatusTracker.USERID.
			int followeesOFollowing = intent.getIntExtra(
					"SHOW_KEY_TYPE_PARAM",
					52);
			int profiloId = intent.getIntExtra(
					"SHOW_KEY_TYPE_PARAM2",
					StatusTracker.USERID);
			addFollowFragment(followeesOFollowing, profiloId);
			exitFilter = false;
			break;
		case 25:
			String zoneRange = intent
					.getStringExtra("RESTORE_PARAM1");
			String dateRange = intent
					.getStringExtra("RESTORE_PARAM2");
			int zoneId = intent.getIntExtra("RESTORE_PARAM3",
					-1);
			int maxPoint = intent.getIntExtra(
					"RESTORE_PARAM4", -1);
			String nome = intent.getStringExtra("RESTORE_PARAM5");

			addListAmbassadorFragment(zoneRange, dateRange, zoneId, maxPoint,
					nome);
			exitFilter = false;
			break;
		case 7:
			ReservationDatum reservationDatum = (ReservationDatum) intent
					.getSerializableExtra("SHOW_KEY_TYPE_PARAM");
			int nodeId = intent.getIntExtra(
					"SHOW_KEY_TYPE_PARAM2", 0);
			int categoryId = intent.getIntExtra(
					"SHOW_KEY_TYPE_PARAM3", 0);
			String citySlug = intent
					.getStringExtra("SHOW_KEY_TYPE_PARAM4");
			String nodeTitleSlug = intent
					.getStringExtra("SHOW_KEY_TYPE_PARAM5");

			// A node id of 0, the default when the extra is absent, shows an error toast and
			// closes the activity instead of opening the form.
			if (nodeId == 0) {
				HelperMethod.showErrorMessageToast(
						getString(R.string.error_db_generic), this);
				finish();
			}

			else {

				addReservationFragment(reservationDatum, nodeId, categoryId,
						citySlug, nodeTitleSlug);
			}
			exitFilter = false;
			break;

		case 26:
			addFilterFragment();
			exitFilter = true;
			break;
		default:
			break;
		}
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////////////7
	// ADDING THE FRAGMENTS
	// ///////////////////////////////////////////////////////////////////////////////////////////////////

	private void addFollowFragment(int followeesOrFollowers, int profiloId) {
		FragmentTransaction ft = fragmentManager.beginTransaction();

		FollowFragment followFragment = (FollowFragment) fragmentManager
				.findFragmentByTag("FollowFragment");

		// A new fragment replaces whatever occupies generic_list_ancor and is retained across
		// configuration changes.
		if (followFragment == null) {
			followFragment = FollowFragment.getFragment(this,
					followeesOrFollowers, profiloId);
			followFragment.setRetainInstance(true);
			ft.replace(R.id.generic_list_ancor, followFragment,
					"FollowFragment");
		}

		else {

			// When the existing fragment has no responder fragment, the whole back stack is popped
			// before new values are pushed into it.
			if (followFragment.getFollowRESTResponderFragment() == null)
				fragmentManager.popBackStackImmediate(null,
						FragmentManager.POP_BACK_STACK_INCLUSIVE);

			// The reused fragment is updated in place, so no replace is added and the commit
			// carries an empty transaction.
			followFragment.setNewFollowersFollowing(followeesOrFollowers,
					profiloId);
		}
		ft.commit();
	}

	private void addListAmbassadorFragment(String zoneRange, String dateRange,
			int zoneId, int maxPoint, String nome) {
		FragmentTransaction ft = fragmentManager.beginTransaction();

		ListAmbassadorFragment listAmbassadorFragment = (ListAmbassadorFragment) fragmentManager
				.findFragmentByTag("ListAmbassadorFragment");
		if (listAmbassadorFragment == null) {
			listAmbassadorFragment = ListAmbassadorFragment.newInstance(
					zoneRange, dateRange, zoneId, maxPoint, nome);
			listAmbassadorFragment.setRetainInstance(true);
			ft.replace(R.id.generic_list_ancor, listAmbassadorFragment,
					"ListAmbassadorFragment");
		} else {

			// Detaching and attaching in one transaction makes the existing fragment rebuild its
			// view; the new intent values are not passed to it.
			fragmentManager.popBackStackImmediate(null,
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
			ft.detach(listAmbassadorFragment);
			ft.attach(listAmbassadorFragment);
		}

		ft.commit();
	}

	private void addSupportMenuFragment() {
		showHideActionProgressBarr(false);
		FragmentTransaction ft = fragmentManager.beginTransaction();

		SupportMenuFragment supportMenuFragment = (SupportMenuFragment) fragmentManager
				.findFragmentByTag("SupportMenuFragment");

		if (supportMenuFragment == null) {
			supportMenuFragment = SupportMenuFragment.getFragment();
			supportMenuFragment.setRetainInstance(true);
			ft.replace(R.id.generic_list_ancor, supportMenuFragment,
					"SupportMenuFragment");
		}

		else
			ft.replace(R.id.generic_list_ancor, supportMenuFragment,
					"SupportMenuFragment");

		ft.commit();
	}

	private void addReservationFragment(ReservationDatum reservationdatum,
			int nodeId, int categoryId, String citySlug, String nodeTitleSlug) {
		FragmentTransaction ft = fragmentManager.beginTransaction();

		ReservationFormFragment reservationFormFragment = (ReservationFormFragment) fragmentManager
				.findFragmentByTag("ReservationFormFragment");
		if (reservationFormFragment == null) {
			reservationFormFragment = ReservationFormFragment.newInstance(
					reservationdatum, nodeId, categoryId, citySlug,
					nodeTitleSlug);
			reservationFormFragment.setRetainInstance(true);
			ft.replace(R.id.generic_list_ancor, reservationFormFragment,
					"ReservationFormFragment");

		} else
			fragmentManager.popBackStackImmediate(null,
					FragmentManager.POP_BACK_STACK_INCLUSIVE);

		ft.commit();
	}

	private void addFilterFragment() {
		FragmentTransaction ft = fragmentManager.beginTransaction();
		FilterFragment filterFragment;

		// The first instance is built from FilterDatum.getInstance(); an existing one is rebuilt
		// with detach and attach.
		if ((filterFragment = (FilterFragment) fragmentManager
				.findFragmentByTag("FilterFragment")) == null) {
			filterFragment = FilterFragment.newInstance(FilterDatum
					.getInstance());
			filterFragment.setRetainInstance(true);
			ft.replace(R.id.generic_list_ancor, filterFragment,
					"FilterFragment");
		}

		else {
			ft.detach(filterFragment);
			ft.attach(filterFragment);
		}
		ft.commit();
	}

	public void addItalySearchFragment() {
		showHideActionProgressBarr(false);
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// The four animations are enter, exit, pop-enter and pop-exit; the pop pair plays when the
		// back stack entry added below is popped.
		ft.setCustomAnimations(R.anim.activity_push_up_in,
				R.anim.push_up_out, R.anim.activity_push_up_in_exit,
				R.anim.push_up_out_2);

		ItalySearchFragment italySearchFragment = (ItalySearchFragment) fragmentManager
				.findFragmentByTag("ItalySearchFragment");

		if (italySearchFragment == null) {
			italySearchFragment = ItalySearchFragment.getFragment(this);
			italySearchFragment.setRetainInstance(true);
			ft.replace(R.id.generic_list_ancor, italySearchFragment,
					"ItalySearchFragment");

			// Unlike the other helpers this one adds a back stack entry, so Back restores the
			// previous container content instead of leaving the activity.
			ft.addToBackStack(null);
		}

		else {

			ft.replace(R.id.generic_list_ancor, italySearchFragment,
					"ItalySearchFragment");
			ft.addToBackStack(null);
		}
		ft.commit();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean res = true;
		switch (item.getItemId()) {
		// The toolbar up arrow simply closes this activity.
		case android.R.id.home:
			finish();
			break;
		default:
			res = super.onOptionsItemSelected(item);
			break;
		}
		return res;
	}

	public PreferencePlaceService getPreferencePlaceService() {
		return preferencePlaceService;
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed runs first, popping a search entry or finishing, before the exit
		// call chosen by exitFilter.
		super.onBackPressed();
		if (exitFilter)
			HelperMethod.exitPendingTrasactionY(this);
		else
			HelperMethod.exitPendingTrasaction(this);
	}

	@Override
	public void downloadProvince(String province) {
		HelperMethod.downloadProvince(this, province);

	}

	@Override
	public void onSuggestionSelected(double lat, double lng) {
		// REORDER_TO_FRONT brings an existing ThousandHomeActivity forward; code 14 and the
		// lat/lng extras tell it what to show.
		Intent intent = new Intent(this, ThousandHomeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

		intent.putExtra("SHOW_KEY_TYPE_FRAGMENT", 14);

		intent.putExtra("lat", lat);
		intent.putExtra("lng", lng);

		startActivity(intent);
		HelperMethod.exitPendingTrasaction(this);
	}

	@Override
	public void deleteProvinceDB(String province) {
		try {
			// The deletion runs on the single background thread, so several requests are processed
			// one after another. A SQLException is only logged and no task is queued.
			executorService.execute(new DeleteProvinceDB(this, province));
		} catch (SQLException e) {
			Log.e(LOG_TAG, e.toString());
		}
	}

	protected void closeKeyBoardItalySearchFragment() {
		ItalySearchFragment italySearchFragment = (ItalySearchFragment) fragmentManager
				.findFragmentByTag("ItalySearchFragment");
		// Runs only while the search fragment is attached; the keyboard is hidden through its edit
		// text's window token and the query is cleared.
		if (italySearchFragment != null
				&& italySearchFragment.isAdded()) {
			EditText editText = italySearchFragment.getMenuSearchEditText();
			InputMethodManager imm = (InputMethodManager) italySearchFragment
					.getActivity().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
			editText.setText("");
		}
	}

	@Override
	public void onNodeSelected(NodesDB nodesDB) {
		closeKeyBoardItalySearchFragment();

		// Code 18 with the NodesDB object as "SHOW_KEY_PARAM"; the node is put into the intent as
		// an extra.
		Intent intent = new Intent(this, ThousandDetailActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("SHOW_KEY_TYPE_FRAGMENT", 18);

		intent.putExtra("SHOW_KEY_PARAM", nodesDB);
		startActivity(intent);
		HelperMethod.enterPendingTrasaction(this);
	}

	@Override
	public void openToPurchasePage() {
		Intent intent = new Intent(this, ThousandPurchaseActivity.class);
		intent.putExtra("SHOW_KEY_TYPE_FRAGMENT", 5);
		startActivity(intent);
		HelperMethod.enterPendingTrasaction(this);
	}

	public void interceptMethod(View view) {

	}

	@Override
	public void openProfiloDB(int idProfilo) {
		closeKeyBoardItalySearchFragment();
		Intent intent = new Intent(this, ThousandProfiloActivity.class);
		intent.putExtra("SHOW_KEY_TYPE_FRAGMENT", 1);
		intent.putExtra("id", idProfilo);
		// Launched with request code 104 after clearing any open search keyboard.
		startActivityForResult(intent, 104);
		HelperMethod.enterPendingTrasaction(this);
	}

	@Override
	public void openNodeForExcance() {
		Intent intent = new Intent(this, ThousandHomeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("SHOW_KEY_TYPE_FRAGMENT", 10);
		startActivity(intent);
		HelperMethod.exitPendingTrasaction(this);
		
	}

	@Override
	public void openOfferNodes() {
		Intent intent = new Intent(this, ThousandHomeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("SHOW_KEY_TYPE_FRAGMENT", 15);
		startActivity(intent);
		HelperMethod.exitPendingTrasaction(this);
		
	}
	
	@Override
	public void onDialogDismissed() {
		
	}

	@Override
	protected void onDestroy() {
		// Cancels Picasso loads tagged with this activity.
		Picasso.with(this).cancelTag(this);

		// shutdownNow interrupts a running deletion and drops queued ones, but only when the
		// activity is finishing.
		if (isFinishing()) {
			executorService.shutdownNow();
		}
		if (databaseHelper != null) {
			// Balances the acquisition in getHelper; nulling the field keeps a second release from
			// happening.
			OpenHelperManager.releaseHelper();
			databaseHelper = null;
		}
		super.onDestroy();
	}

}
