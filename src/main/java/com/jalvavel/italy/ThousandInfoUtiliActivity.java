/*
 * Shows a single InfoFragment under a toolbar whose up button closes the activity. The fragment
 * code from the launching or re-delivered intent is read by manageIntent, and only code 2, which
 * is also the default, adds the fragment.
 */
package com.jalvavel.italy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.Window;

import com.jalvavel.italy.fragment.InfoFragment;

public class ThousandInfoUtiliActivity extends ActionBarActivity {

	private final String LOG_TAG = "ThousandInfoUtiliAct";
	private FragmentManager fragmentManager;
	
	public ThousandInfoUtiliActivity() {
		fragmentManager = getSupportFragmentManager();
	}

	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The title window feature is turned off before super.onCreate, and the layout's toolbar
		// serves as the action bar instead.
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_base);
		
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.info_toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle("");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The navigation icon is replaced by a drawable; tapping it still arrives as
		// android.R.id.home.
		toolbar.setNavigationIcon(R.drawable.logo_menu_action);

		// After recreation the FragmentManager restores the retained fragment, so nothing is added
		// again.
		if (savedInstanceState == null) {

			// adding the actual fragment
			manageIntent(getIntent());
		}
			
	}


	@Override
	protected void onStart() {
		super.onStart();
	}
	
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	
		manageIntent(intent);
	}
	

	private void manageIntent(Intent intent) {
		int showFragment = intent.getIntExtra(
				"SHOW_KEY_TYPE_FRAGMENT", 2);
	
		switch (showFragment) {
		
		
		case 2:
			addInfoUtiliFragment();
			break;
			
	

			
	
		default:
			break;
		}
	}
	
	
	
	

	///////////////////////////////////////////////////////////////////////////////////////////////////////7
	//ADDING THE FRAGMENTS
	/////////////////////////////////////////////////////////////////////////////////////////////////////
	
	private void addInfoUtiliFragment() {
		FragmentTransaction ft = fragmentManager.beginTransaction();

		InfoFragment infoFragment = (InfoFragment) fragmentManager
				.findFragmentByTag("InfoFragment");
		// An InfoFragment already present under its tag is left untouched, and the commit then
		// carries an empty transaction.
		if (infoFragment == null) {
			infoFragment = InfoFragment
					.getFragment();
			infoFragment.setRetainInstance(true);
			ft.replace(R.id.info_ancor, infoFragment,
					"InfoFragment");
		}
		ft.commit();
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean res = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			res = super.onOptionsItemSelected(item);
			break;
		}
		return res;
	}
}
