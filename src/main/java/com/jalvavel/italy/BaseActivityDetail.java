/*
 * Base activity for the detail screens, with the same setup as the drawer base: layout, toolbar
 * and drawer, the device account cached in StatusTracker, and the four database services sharing
 * one OrmLite helper. Drawer openings send screen names to the analytics tracker that
 * UtilApplication provides. Subclasses use the services, showDialogFragment and showToast.
 * onDestroy shuts down the instance's worker and releases the helper directly on both a real
 * finish and a configuration change.
 */
package com.jalvavel.italy;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.Tracker;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.jalvavel.italy.application.UtilApplication;
import com.jalvavel.italy.customviews.FullDrawerLayout;
import com.jalvavel.italy.fragment.ItalySearchFragment;
import com.jalvavel.italy.fragment.ProgressDialogFragment;
import com.jalvavel.italy.orm.DatabaseHelper;
import com.jalvavel.italy.orm.ProfiloDB;
import com.jalvavel.italy.service.impl.CategoriesService;
import com.jalvavel.italy.service.impl.NodesService;
import com.jalvavel.italy.service.impl.PreferencePlaceService;
import com.jalvavel.italy.service.impl.ProfiloService;
import com.jalvavel.italy.utility.HelperMethod;
import com.jalvavel.italy.utility.StatusTracker;
import com.squareup.picasso.Picasso;

import java.sql.SQLException;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public abstract class BaseActivityDetail extends ActionBarActivity 
{
	private static final String LOG_TAG = "BaseActivityDetail";

	/**
	 * These are the ids accepted by showDialogFragment; any other value falls through the switch
	 * and does nothing.
	 */
	public static final int WAITING_PROGRESS_DIALOG = 1;
	public static final int WAITING_PROGRESS_DIALOG2 = 2;
    public static final int POP_DIALOG = 3;
    

	/**
	 * Captured in the constructor and used by showDialogFragment for its transactions.
	 */
	private FragmentManager fragmentManager = null;
	protected ItalySearchFragment italySearchFragment;
	
	protected SharedPreferences sharedPreferences;
	/**
	 * Created in the constructor as a single-thread executor and shut down in onDestroy.
	 */
	protected ExecutorService executorService;
	private Future futureCategory = null;
	

	
    protected Toolbar toolbar;

	/**
	 * Database services
	 */
	protected DatabaseHelper databaseHelper = null;
	protected CategoriesService categoriesService;
	protected NodesService nodesService;
	protected ProfiloService profiloService;
	protected PreferencePlaceService preferencePlaceService;

	
	/**
	 * Fetched in onCreate and fetched again by sendAnalytics if it is null.
	 */
	private Tracker tracker;
	
	protected StatusTracker statusTracker = StatusTracker.getInstance();
	
	private boolean mBound = false;
	
	public String displayLanguage;
	public AccountManager accountManager;
	protected Account account;

	// The drawer layout
	protected DrawerLayout mDrawerLayout;
	
	
	protected boolean isInFront;
	
	private Toast toast = null;
	
	private BaseActivityDetail baseActivity = this;
	
	/**
	 * Registered on the drawer in onCreate; it reports which drawer was opened.
	 */
	ThousandDrawerListener thousandDrawerListener = new ThousandDrawerListener();

	
	public BaseActivityDetail(int titleRes) 
	{
		// Each instance gets its own worker thread.
		fragmentManager = getSupportFragmentManager();
		this.executorService = Executors.newSingleThreadExecutor();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

	
		// The layout is set before the toolbar and drawer lookups, which need its views to exist.
		setContentView(R.layout.drawer_layout_detail);
		

		toolbar = (Toolbar) findViewById(R.id.home_toolbar);
		
		
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	
 
		// Only the ITALY_PREFERENCE file is opened here.
		sharedPreferences = getSharedPreferences("ITALY_PREFERENCE", MODE_PRIVATE);


		FacebookSdk.sdkInitialize(getApplicationContext());

		
		tracker = ((UtilApplication) getApplication()).getTracker(UtilApplication.TrackerName.APP_TRACKER);

		// An ACTION_VIEW launch sets the shared IS_ACTIONVIEW flag, which lets manageAccount
		// continue without an account.
		if (getIntent() != null)
		{
			String action = getIntent().getAction();
			
			if (action != null && action.equalsIgnoreCase(Intent.ACTION_VIEW))
			{
				StatusTracker.IS_ACTIONVIEW = true;
			}
		}

		accountManager = AccountManager.get(this);
		
		// Reuses the account that another activity cached in StatusTracker, so the AccountManager
		// lookup runs only while nothing is cached.
		if (statusTracker.getAccount() == null)
		{	
			manageAccount(StatusTracker.IS_ACTIONVIEW);	
			
		}
		else
		{		
			account = statusTracker.getAccount();		
		}
		
		// The cast requires drawer_layout_detail to contain a FullDrawerLayout with this id.
		mDrawerLayout = (FullDrawerLayout)findViewById(R.id.drawer_layout);
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
		mDrawerLayout.setDrawerListener(thousandDrawerListener);		
		
		displayLanguage = Locale.getDefault().getDisplayLanguage();
		
		inizalizeService();
	}

	/**
	 * With no account of this type and openPublicNode false, it asks HelperMethod for a token and
	 * finishes, leaving account null. Otherwise, if any accounts exist, the first is kept and
	 * cached in StatusTracker.
	 */
	protected void manageAccount(boolean openPublicNode)
	{
		//TODO gestire il caso se ho piu di un account!!!
		Account[] availableAccounts = accountManager.getAccountsByType("com.thousand.italy");
		
		if ((availableAccounts.length == 0) && (openPublicNode == false))
		{
			HelperMethod.getTokenForAccountCreateIfNeeded
			(accountManager, BaseActivityDetail.this, "com.thousand.italy", "Full access");
			finish();
		
		}
		else if (availableAccounts != null && availableAccounts.length > 0)
		{	
			account = availableAccounts[0];
			statusTracker.setAccount(account);
		}	
	}

	/**
	 * The tracker is fetched again first if it is null. The screen name is set on the shared
	 * tracker and then handed to UtilApplication.sendAnalyticTracker.
	 */
	private void sendAnalytics(String screen)
	{
		if (tracker == null)
		{
			tracker = ((UtilApplication) getApplication()).getTracker(UtilApplication.TrackerName.APP_TRACKER);
		}
		
	    tracker.setScreenName(screen);
	    
	    UtilApplication.sendAnalyticTracker(tracker);	    
	}

	@Override 
	protected void onResume()
	{
		super.onResume();
		Log.d(LOG_TAG, "onResume");
		isInFront = true;
		
	    // Id 3 is POP_DIALOG: a progress dialog left flagged as showing is popped here and the
	    // flag is cleared.
	    if (statusTracker.isProgressDialogShowing())
	    {
	    	showDialogFragment(3);
	    	statusTracker.setProgressDialogShowing(false);
	    }
	}


	@Override
	protected void onPause() 
	{
		// Cancels any visible toast before the screen leaves the foreground.
		isInFront = false;
		killToast();
		super.onPause();
	}


	
	
	public ProfiloDB findProfiloDBById() throws NumberFormatException, SQLException
	{
		// A USERID of 0 returns null without a query.
		return (StatusTracker.USERID == 0) ? null : profiloService.findProfiloDBById(StatusTracker.USERID);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) 
	{
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putBoolean("serviceBound", mBound);
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		
		// Cancels the Picasso requests that were tagged with this activity.
		Picasso.with(this).cancelTag(this);
		

		// On a real finish the helper is released after the worker has been shut down; on a
		// configuration change it is released at once.
		if (isFinishing()) {
			try
			{
				// shutdownNow stops queued tasks from starting and interrupts one that is running.
				// get then waits on the last future if one is set, and its exceptions are only
				// logged.
				executorService.shutdownNow();
				if (futureCategory != null)
				{
					futureCategory.get();
				}
			}
			catch (InterruptedException excep)
			{
				Log.e(LOG_TAG, excep.getMessage());
			}
			catch (ExecutionException excep)
			{
				Log.e(LOG_TAG, excep.getMessage());
			}			
			
			if (databaseHelper != null) {
				Log.d(LOG_TAG, "onDestroy OpenHelperManager.releaseHelper();");
				OpenHelperManager.releaseHelper();
				databaseHelper = null;
			}
		}
		else if (databaseHelper != null)
		{
			// On a configuration change the new instance acquires its own helper.
			OpenHelperManager.releaseHelper();
			databaseHelper = null;
		}
		// Every instance makes its own worker, so the old one ends once its queued tasks have run.
		executorService.shutdown();
	}

	/**
	 * You'll need this in your class to get the helper from the manager once
	 * per class.
	 */
	protected DatabaseHelper getHelper() 
	{
		// Lazy accessor: the helper is fetched once from OpenHelperManager and reused until
		// onDestroy releases it; each fetch is paired with one release.
		if (databaseHelper == null) {
			databaseHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
		}
		return databaseHelper;
	}
	
	/**
	 * If an SQLException is thrown, later services stay null and error toast code 5 is shown.
	 */
	private void inizalizeService()
	{
		// you get one call to get the helper
		databaseHelper = getHelper();			

		try 
		{
			categoriesService = new CategoriesService(databaseHelper);
			nodesService = NodesService.getInstance(databaseHelper);
			profiloService = ProfiloService.getInstance(databaseHelper);
			preferencePlaceService = new PreferencePlaceService(databaseHelper);	
		}		
		catch (SQLException sqlEx) 
		{
			Log.e(LOG_TAG, sqlEx.toString());
			HelperMethod.showErrorToast(5, "", BaseActivityDetail.this);
		}
	}
	
	/**
	 * Both waiting dialogs go onto the back stack under the name PROGRESS_TAG, and POP_DIALOG pops
	 * by that name inclusively to remove them.
	 */
	public void showDialogFragment(int id) 
	{		
		switch (id) 
		{
			case WAITING_PROGRESS_DIALOG:
				{
					FragmentTransaction ft = fragmentManager.beginTransaction();
			        ft.addToBackStack("PROGRESS_TAG");
			        
					DialogFragment fragment = ProgressDialogFragment.getInstance(getText(R.string.initializing_application).toString(), "");
					fragment.show(ft, "PROGRESS_TAG");
				}
			break;		
			
			case WAITING_PROGRESS_DIALOG2:
				{
					FragmentTransaction ft = fragmentManager.beginTransaction();
			        ft.addToBackStack("PROGRESS_TAG");
			        
					DialogFragment fragment = ProgressDialogFragment.getInstance("", getText(R.string.wait).toString());
					fragment.show(ft, "PROGRESS_TAG");
				}
			break;					

			case POP_DIALOG:    	
				fragmentManager.popBackStack("PROGRESS_TAG", FragmentManager.POP_BACK_STACK_INCLUSIVE);
			break;	
			
		}
	}	

	public NodesService getNodesService() {
		return nodesService;
	}

	public ProfiloService getProfiloService() {
		return profiloService;
	}


	/**
	 * Reuses one Toast, rebuilding it when there is none or its view is null, so repeated calls
	 * replace the text.
	 */
	protected void showToast(String errorMessage)
	{
		if (toast == null)
		{
			toast = Toast.makeText(this,errorMessage, Toast.LENGTH_SHORT);
		}
		else if (toast.getView() == null)
		{
			toast = Toast.makeText(this,errorMessage, Toast.LENGTH_SHORT);
		}
		else
		{
			toast.setText(errorMessage);
		}
		toast.show();		
	}
	
	private void killToast()
	{
		if (toast != null)
		{
			toast.cancel();
		}
	}

	public PreferencePlaceService getPreferencePlaceService() {
		return preferencePlaceService;
	}
	
	
	public SharedPreferences getSharedPreferences() {
		return sharedPreferences;
	}

	public Account getAccount() {
		return account;
	}	

	/**
	 * Shows HelperMethod's error toast for the server code with an empty string; the url is not
	 * passed on.
	 */
	public void checkErrorReturnCode(int errorServerCode, String url)
	{
		HelperMethod.showErrorToast(errorServerCode, "", BaseActivityDetail.this);
	}
	
	/**
	 * Acts only while the search fragment is attached: it hides the keyboard for its search field
	 * and clears the field.
	 */
	protected void closeKeyBoardItalySearchFragment()
	{
    	if (italySearchFragment != null && italySearchFragment.isAdded())
        {
    		EditText editText = italySearchFragment.getMenuSearchEditText();

		 	InputMethodManager imm = (InputMethodManager)italySearchFragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		 	imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		 	editText.setText("");        	
        }		  
	}
	
	
	public void interceptMethod(View v)
	{
		
	}
	
	protected void setItalySearchFragment(ItalySearchFragment italySearchFragment) {
		this.italySearchFragment = italySearchFragment;
	}

    private class ThousandDrawerListener implements DrawerLayout.DrawerListener
    {
    	
    	@Override
    	public void onDrawerOpened(View drawerView) 
    	{
    		// Maps the opened drawer to a screen name; any other view id sends nothing.
    		switch (drawerView.getId()) 
    		{
	            case R.id.activity_main:
	            	sendAnalytics("menu view");
	            break;
	            
	            case R.id.menu_frame_two:
	            	sendAnalytics("search view");
	            break;
            }  
    	}
    	
    	@Override 
    	public void onDrawerSlide(View drawerView, float slideOffset)
    	{
    		
    	}
    	
    	@Override
    	public void onDrawerClosed(View drawerView) 
    	{
    	}

    	@Override
    	public void onDrawerStateChanged(int newState)
    	{
    		
    	}    	
    }  
    
}
