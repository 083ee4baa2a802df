/*
 * Base activity for the drawer screens. onCreate loads the drawer layout and toolbar, copies saved
 * flags into StatusTracker's static fields, sets up the Facebook SDK and finds the device account.
 * It then builds the database services on one OrmLite helper that subclasses share. Subclasses use
 * the services, the progress-dialog ids handled by showDialogFragment, and showToast. Category
 * saves run on a single-thread executor that each instance owns. onDestroy orders the shutdown of
 * that worker against the release of the helper, so saves queued before destruction run while the
 * helper is still held.
 */
package com.jalvavel.italy;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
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

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.jalvavel.italy.application.UtilApplication;
import com.jalvavel.italy.customviews.FullDrawerLayout;
import com.jalvavel.italy.fragment.ItalySearchFragment;
import com.jalvavel.italy.fragment.ProgressDialogFragment;
import com.jalvavel.italy.orm.CategoriesDB;
import com.jalvavel.italy.orm.DatabaseHelper;
import com.jalvavel.italy.orm.NodesDB;
import com.jalvavel.italy.orm.ProfiloDB;
import com.jalvavel.italy.runnable.SaveCategoriesDBRunnable;
import com.jalvavel.italy.service.impl.CategoriesService;
import com.jalvavel.italy.service.impl.NodesService;
import com.jalvavel.italy.service.impl.PreferencePlaceService;
import com.jalvavel.italy.service.impl.ProfiloService;
import com.jalvavel.italy.utility.HelperMethod;
import com.jalvavel.italy.utility.SharedPreferenceUtility;
import com.jalvavel.italy.utility.StatusTracker;
import com.squareup.picasso.Picasso;

import java.sql.SQLException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

public abstract class BaseActivity extends ActionBarActivity 
{
	private static final String LOG_TAG = "BaseActivity";
	
	/**
	 * These are the ids accepted by showDialogFragment. Only 1, 2 and 3 have a case there, so the
	 * other values fall through the switch and do nothing.
	 */
	public static final int WAITING_PROGRESS_DIALOG = 1;
	public static final int WAITING_PROGRESS_DIALOG2 = 2;
    public static final int POP_DIALOG = 3;
    public static final int CALENDAR_DIALOG = 4;
    public static final int POP_CALENDAR_DIALOG =5;
    public static final int TUTORIAL_DIALOG = 6;
    
	/**
	 * Captured in the constructor and used by showDialogFragment for every progress-dialog
	 * transaction.
	 */
	private FragmentManager fragmentManager = null;
	
	public static final String CALENDAR_TAG = "CALENDAR_TAG";
	
	protected ItalySearchFragment italySearchFragment;
	
	protected SharedPreferences sharedPreferences;
	protected SharedPreferences sharedPreferencesDefault;
	/**
	 * Created per instance in the constructor. Because it has a single thread, category saves run
	 * one after another in the order they were submitted.
	 */
	protected ExecutorService executorService;
	/**
	 * Future of the most recent category save. onDestroy waits on it when the activity is
	 * finishing.
	 */
	private Future futureCategory = null;
	
	protected DownloadManager downloadManager;
	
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
	 * Process-wide singleton that carries the cached account and the progress-dialog flag from one
	 * activity to the next.
	 */
	protected StatusTracker statusTracker = StatusTracker.getInstance();
	
	private boolean mBound = false;
	
	public String displayLanguage;
	public AccountManager accountManager;
	protected Account account;

	// The drawer layout
	protected DrawerLayout mDrawerLayout;
	
	protected AccessTokenTracker accessTokenTracker;
	protected CallbackManager callbackManager;

	/**
	 * Set true in onCreate and onResume and false in onPause, so it tells whether this screen is
	 * in the foreground.
	 */
	protected boolean isInFront;
	
	protected boolean backPressedToExitOnce = false;
	private Toast toast = null;
	
	private BaseActivity baseActivity = this;
	
	/**
	 * Registered on the drawer in onCreate. When a drawer opens it sends a screen name to
	 * analytics and updates the classifica popup counter.
	 */
	ThousandDrawerListener thousandDrawerListener = new ThousandDrawerListener(this);
	
	
	/**
	 * Passed to each SaveCategoriesDBRunnable together with the categories service and the list to
	 * save.
	 */
	private BaseActivityHandler baseActivityHandler = new BaseActivityHandler(this);
	
	public BaseActivity(int titleRes) 
	{
		// Each instance gets its own worker thread, which onDestroy shuts down again.
		fragmentManager = getSupportFragmentManager();
		this.executorService = Executors.newSingleThreadExecutor();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		

		isInFront = true;
		//Load the default settings the very 1st time.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);

        // Two preference files are used. ITALY_PREFERENCE holds app state such as the Facebook
        // login flags, and the second file is read below for the ambassador preference. Because
        // readAgain is false, setDefaultValues above writes the defaults from R.xml.preferences
        // only if they have not been applied before.
        sharedPreferences = getSharedPreferences("ITALY_PREFERENCE", MODE_PRIVATE);
		sharedPreferencesDefault = getSharedPreferences("com.jalvavel.italy_preferences", MODE_PRIVATE);

        AdWordsConversionReporter.reportWithConversionId(this.getApplicationContext(), "955397714", "JgLgCPC89loQ0uzIxwM", "0.00", false);

		// The layout must be set before the toolbar and drawer lookups below; without it
		// findViewById would return null.
		setContentView(R.layout.drawer_layout);
	
		toolbar = (Toolbar) findViewById(R.id.home_toolbar);
		
		
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		toolbar.setNavigationIcon(R.drawable.logo_menu_action);		
		
		// These static flags are reloaded from preferences each time the activity is created, so
		// every screen built on this class sees the stored values.
		StatusTracker.IS_FBLOGING = SharedPreferenceUtility.getIsFacebookLogin(sharedPreferences);

		StatusTracker.CAN_ASK_AMBASSADOR = SharedPreferenceUtility.getPreferenceAmbassador(baseActivity,sharedPreferencesDefault);	
		StatusTracker.ASK_PUBLISH_PERMISSION_FBLOGING = SharedPreferenceUtility.getAskPublischFBPreference(sharedPreferences);

		 

		 
		// The SDK is initialised before the CallbackManager and the token tracker are created,
		// because both rely on it.
		FacebookSdk.sdkInitialize(getApplicationContext());
		callbackManager = CallbackManager.Factory.create();
		
		HelperMethod.setScreenDimension(this);

		
		// Copies each token change into AccessToken's current token. Tracking is stopped in
		// onDestroy.
		accessTokenTracker = new AccessTokenTracker() {
			@Override
			protected void onCurrentAccessTokenChanged(
					AccessToken oldAccessToken, AccessToken currentAccessToken) {
				AccessToken.setCurrentAccessToken(currentAccessToken);

			}
		};

		// An ACTION_VIEW launch sets IS_ACTIONVIEW, and nothing here sets it back to false. The
		// flag is passed to manageAccount so that such a launch can continue without an account.
		if (getIntent() != null)
		{
			String action = getIntent().getAction();
			
			if (action != null && action.equalsIgnoreCase(Intent.ACTION_VIEW))
			{
				StatusTracker.IS_ACTIONVIEW = true;
			}
		}
		
		accountManager = AccountManager.get(this);
		
		// Once an account is found it is cached in StatusTracker, so later activities skip the
		// AccountManager lookup.
		if (statusTracker.getAccount() == null)
		{	
			manageAccount(StatusTracker.IS_ACTIONVIEW);	
		}
		else
		{	
			account = statusTracker.getAccount();					
		}
		

		// The cast requires drawer_layout to be a FullDrawerLayout.
		mDrawerLayout = (FullDrawerLayout)findViewById(R.id.drawer_layout);
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
		mDrawerLayout.setDrawerListener(thousandDrawerListener);		
		
		displayLanguage = Locale.getDefault().getDisplayLanguage();
		
		// Must run before the services are used by the drawer listener and by subclasses.
		inizalizeService();
		
		// The directory check runs only on a fresh start, not when the activity is restored after
		// a configuration change.
		if (savedInstanceState == null)
		{
			HelperMethod.createDirectoyifNotExists();
		}
		
		HelperMethod.updateDataBannerAsk(sharedPreferences);		
	}
	
	/**
	 * With no account of this type and openPublicNode false, it asks HelperMethod for a token,
	 * creating the account if needed, and calls finish(); onCreate still runs to its end with
	 * account left null. With one or more accounts, the first is kept and cached in StatusTracker.
	 * With none and openPublicNode true, account stays null.
	 */
	protected void manageAccount(boolean openPublicNode)
	{
		Account[] availableAccounts = accountManager.getAccountsByType("com.thousand.italy");
		
		
		if ((availableAccounts.length == 0) && (openPublicNode == false))
		{
			HelperMethod.getTokenForAccountCreateIfNeeded
			(accountManager, BaseActivity.this, "com.thousand.italy", "Full access");
			finish();
		
		}
		else if (availableAccounts != null && availableAccounts.length > 0)
		{	
			account = availableAccounts[0];
			statusTracker.setAccount(account);
		}	
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Facebook login results go to the CallbackManager before the framework's own handling.
	    if (callbackManager != null)
	    {
	    	callbackManager.onActivityResult(requestCode, resultCode, data);
	    }
	    
		super.onActivityResult(requestCode, resultCode, data);
	}	

	@Override 
	protected void onResume()
	{
		super.onResume();
		Log.d(LOG_TAG, "onResume");
		isInFront = true;
		
	    // A progress dialog flagged as showing while the activity was away is removed here. Id 3
	    // is POP_DIALOG, which pops the PROGRESS_TAG entry, and then the flag is cleared.
	    if (statusTracker.isProgressDialogShowing())
	    {
	    	showDialogFragment(3);
	    	statusTracker.setProgressDialogShowing(false);
	    }

		// Paired with deactivateApp in onPause to open and close the Facebook app-event session.
		AppEventsLogger.activateApp(this);

	}


	@Override
	protected void onPause() 
	{
		// Cancels any visible toast so it does not stay on top of the next screen.
		isInFront = false;
		killToast();
		super.onPause();
		
		AppEventsLogger.deactivateApp(this);
	}

	

	/**
	 * Passes the position stored in StatusTracker, a range of 10.0 and the page number to
	 * NodesService.findByRange. Any SQLException from the query reaches the caller.
	 */
	public List<NodesDB> getListNodeByRangeForPage(int page) throws SQLException	{
		List<NodesDB> listNodesDB = nodesService.findByRange(StatusTracker.CURRENTLATITUDE,StatusTracker.CURRENTLONGITUDE, 10.0, page);
		return listNodesDB;
	}	
	
	
	/**
	 * A USERID of 0 returns null without querying. Any other id is looked up through
	 * ProfiloService.
	 */
	public ProfiloDB findProfiloDBById() throws NumberFormatException, SQLException
	{
		return (StatusTracker.USERID == 0) ? null : profiloService.findProfiloDBById(StatusTracker.USERID);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) 
	{
		super.onSaveInstanceState(savedInstanceState);
		// Stores mBound under the key serviceBound.
		savedInstanceState.putBoolean("serviceBound", mBound);
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		
		// Cancels the Picasso requests that were tagged with this activity.
		Picasso.with(this).cancelTag(this);
		accessTokenTracker.stopTracking();
		
		// Only on a real finish, not a configuration change: the worker finishes the queued saves
		// and the main thread waits for the last submitted save before the helper is released
		// underneath it.
		if (isFinishing()) 
		{
			try
			{
				executorService.shutdown();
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
			
			// Clearing the field means that a later call to getHelper would fetch a fresh helper.
			if (databaseHelper != null) 
			{
				Log.d(LOG_TAG, "onDestroy OpenHelperManager.releaseHelper();");
				OpenHelperManager.releaseHelper();
				databaseHelper = null;
			}
		}
		else if (databaseHelper != null)
		{
			// On a configuration change the helper is released after the saves already queued.
			executorService.execute(new Runnable() {
				@Override
				public void run() {
					OpenHelperManager.releaseHelper();
				}
			});
		}
		// Every instance makes its own worker, so the old one ends once its queued tasks have run.
		executorService.shutdown();
	}

	/**
	 * You'll need this in your class to get the helper from the manager once per class.
	 */
	protected DatabaseHelper getHelper() 
	{
		// Lazy accessor: the helper is fetched from OpenHelperManager once and then reused until
		// onDestroy releases it. OrmLite counts these get and release calls, so each fetch is
		// matched by one release.
		if (databaseHelper == null) 
		{
			databaseHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);			
		}
		return databaseHelper;
	}
	
	/**
	 * If an SQLException is thrown, the services assigned before the failure stay set, the rest
	 * stay null, and error toast code 5 is shown. The nodes and profilo services come from
	 * getInstance; the categories and preference-place services are built new for each activity.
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
			HelperMethod.showErrorToast(5, "", BaseActivity.this);
		}
	}
	
	/**
	 * Both waiting dialogs are pushed onto the back stack under the name PROGRESS_TAG and use the
	 * same fragment tag, so POP_DIALOG removes them with one inclusive pop by that name. The first
	 * dialog shows the initializing title and the second shows only the wait message.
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
	 * Each call wraps the list in a new runnable holding the handler and the categories service,
	 * and queues it behind any earlier saves.
	 */
	protected void saveCatecoriesDB(List<CategoriesDB>  listCategoriesDB)
	{
		Runnable task;
	
			try
			{
				task = new SaveCategoriesDBRunnable(baseActivityHandler, categoriesService, listCategoriesDB);
				// Only the latest future is kept, and onDestroy waits on that one. A save
				// submitted after shutdown is rejected and only logged.
				futureCategory = executorService.submit(task);
			}
			catch(RejectedExecutionException excep)
			{
				Log.e(LOG_TAG, excep.toString());			
			}	
	}


	/**
	 * Reuses one Toast. A new one is made when there is none or its view is null; otherwise only
	 * the text is replaced, so rapid calls update a single toast instead of queueing several.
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
	 * Delegates to HelperMethod.showErrorToast with the server code and an empty string. The url
	 * argument is not passed on.
	 */
	public void checkErrorReturnCode(int errorServerCode, String url)
	{
		HelperMethod.showErrorToast(errorServerCode, "", BaseActivity.this);
	}
	
	/**
	 * Acts only while the search fragment is attached, so its getActivity is not null. It hides
	 * the keyboard for the fragment's search field and then clears the text.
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
	
	/**
	 * closeKeyBoardItalySearchFragment only acts after this has been called with a fragment.
	 */
	protected void setItalySearchFragment(ItalySearchFragment italySearchFragment) {
		this.italySearchFragment = italySearchFragment;
	}

    private class ThousandDrawerListener implements DrawerLayout.DrawerListener
    {
    	private Context context;
    	
    	ThousandDrawerListener(Context context)
    	{
    		this.context = context;
    	}
    	
    	@Override
    	public void onDrawerOpened(View drawerView) 
    	{
    		// Dispatches on the id of the opened drawer view. The main menu and the search panel
    		// each report their own screen name; any other view is ignored.
    		switch (drawerView.getId()) 
    		{
	            case R.id.activity_main:
	            	HelperMethod.sendAnalytics("menu view",(UtilApplication)getApplication());
	         	   
	            	// Applies only when the language is Italian. The popup appears when the
	            	// preference allows it and the counter is a multiple of 20, for example at
	            	// counts 0, 20 and 40. The counter goes up on every Italian opening, even when
	            	// the preference is off.
	            	if (HelperMethod.isLanguageIta())
	            	{
	            		boolean showPopupClassifica = SharedPreferenceUtility.getShowPopupClassifica(sharedPreferences);
	            		
	            		if (showPopupClassifica)
	            		{	            			
		            		if (StatusTracker.COUNT_POPUP_CLASSIFICA % 20 == 0)
		            		{
		            			HelperMethod.showClassificaPopup(context);
		            		}
	            		}
	            		
	            		StatusTracker.COUNT_POPUP_CLASSIFICA++;
	            	}	         							
	            break;
	            
	            case R.id.menu_frame_two:
	            	HelperMethod.sendAnalytics("search view",(UtilApplication)getApplication());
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
