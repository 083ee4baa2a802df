/*
 * Abstract base for detail screens that sets up a toolbar and a drawer, finds the user account and
 * builds the database-backed services that subclasses reach through protected fields and getters.
 * All services share one ORMLite helper, taken in getHelper and released in onDestroy, so they
 * work only between onCreate and onDestroy. The StatusTracker singleton carries state across
 * instances: the account, the action-view flag and a pending progress-dialog flag that onResume
 * clears by popping the dialog. Drawer openings are reported as analytics screen views.
 */
package com.jalvavel.italy;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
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

public abstract class BaseActivityEvalDetail extends ActionBarActivity {

    private static final String LOG_TAG = "BaseActivityDetail";
    /**
     * Type codes for showDialogFragment: 1 and 2 show a progress dialog on the back stack under
     * "PROGRESS_TAG", and 3 pops it.
     */
    public static final int WAITING_PROGRESS_DIALOG = 1;
    public static final int WAITING_PROGRESS_DIALOG2 = 2;
    public static final int POP_DIALOG = 3;
    protected DrawerLayout mDrawerLayout;
    /**
     * One worker thread, so submitted tasks run one at a time in submit order; it is shut down in
     * onDestroy.
     */
    protected ExecutorService executorService = Executors.newSingleThreadExecutor();
    private FragmentManager fragmentManager = getSupportFragmentManager();
    /**
     * Filled lazily by getHelper and set back to null after release, so a later getHelper call
     * acquires the helper again.
     */
    private DatabaseHelper databaseHelper;
    protected CategoriesService categoriesService;
    /**
     * Awaited in onDestroy, when non-null, after the executor is stopped.
     */
    private Future futureCategory = null;
    protected NodesService nodesService;
    protected ProfiloService profiloService;
    protected PreferencePlaceService preferencePlaceService;
    protected StatusTracker statusTracker = StatusTracker.getInstance();
    /**
     * Written to the saved state under the key "serviceBound".
     */
    private boolean mBound = false;
    protected Account account;
    private Toast toast = null;
    protected ItalySearchFragment italySearchFragment;
    protected SharedPreferences sharedPreferences;

    public AccountManager accountManager;
    /**
     * True only between onResume and onPause.
     */
    protected boolean isInFront;
    public String displayLanguage;

    private Tracker tracker;
    ThousandDrawerListener thousandDrawerListener = new ThousandDrawerListener();
    protected Toolbar toolbar;

    public BaseActivityEvalDetail(int titleActivity) {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, and setSupportActionBar must run before
        // getSupportActionBar, which would otherwise return null here.
        setContentView(R.layout.drawer_layout_detail);
        toolbar = (Toolbar) findViewById(R.id.home_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.logo_menu_action);


        tracker = ((UtilApplication) getApplication()).getTracker(UtilApplication.TrackerName.APP_TRACKER);


        // An ACTION_VIEW launch sets a process-wide flag; nothing here resets it, so later
        // instances also see it as true.
        if (getIntent() != null) {
            String action = getIntent().getAction();
            if (action != null && action.equalsIgnoreCase(android.content.Intent.ACTION_VIEW))
                StatusTracker.IS_ACTIONVIEW = true;
        }
        accountManager = AccountManager.get(BaseActivityEvalDetail.this);
        // An account cached in StatusTracker is reused; otherwise manageAccount looks one up and
        // may finish the activity.
        if (statusTracker.getAccount() == null) {
            manageAccount(StatusTracker.IS_ACTIONVIEW);
        } else
            account = statusTracker.getAccount();

        // The drawer_layout view must be a FullDrawerLayout, or this cast throws
        // ClassCastException.
        mDrawerLayout = (FullDrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        mDrawerLayout.setDrawerListener(thousandDrawerListener);
        // Name of the default locale's language in the display locale, for example "italiano" when
        // both are Italian.
        displayLanguage = Locale.getDefault().getDisplayLanguage();

        // If building the services fails, onCreate still completes and the service fields stay
        // null.
        inizalizeService();
    }


    /**
     * <p>Gestisce l'account
     */
    protected void manageAccount(boolean AllowPublicNodes) {
        // With no account of this type and public nodes not allowed, the account flow starts and
        // the activity finishes; otherwise the first account is used and cached. With no account
        // but public nodes allowed, account stays null.
        Account[] accounts = accountManager.getAccountsByType("com.thousand.italy");
        if (accounts.length == 0 && !AllowPublicNodes) {
            HelperMethod.getTokenForAccountCreateIfNeeded(accountManager,
                    this, "com.thousand.italy", "Full access");
            // finish() does not end onCreate, so the remaining setup still runs on this instance.
            finish();
        } else if (accounts != null && accounts.length > 0) {
            account = accounts[0];
            statusTracker.setAccount(account);
        }
    }

    /**
     * <p>Invia al tracking il nome della schermata indicata
     */
    private void sendAnalytics(String nomeAnalytics) {
        // Fetched again if still null, so analytics works even if this runs before the tracker is
        // set in onCreate.
        if (tracker == null) {
            tracker = ((UtilApplication) getApplication()).getTracker(UtilApplication.TrackerName.APP_TRACKER);
        }
        tracker.setScreenName(nomeAnalytics);
        UtilApplication.sendAnalyticTracker(tracker);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(LOG_TAG, "onResume");

        isInFront = true;
        // A progress dialog left showing is popped when the activity comes back to the front, and
        // the flag is cleared so this happens once.
        if (statusTracker.isProgressDialogShowing()) {
            showDialogFragment(BaseActivityEvalDetail.POP_DIALOG);
            statusTracker.setProgressDialogShowing(false);
        }
    }

    @Override
    protected void onPause() {
        isInFront = false;
        // Cancels the visible toast so it does not linger over the next screen.
        killToast();
        super.onPause();
    }


    public ProfiloDB findProfiloDBById() throws NumberFormatException, SQLException {
        // A USERID of 0 means no user, so null is returned without a database query.
        return (StatusTracker.USERID == 0) ? null : profiloService.findProfiloDBById(StatusTracker.USERID);
    }


    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean("serviceBound", mBound);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops pending Picasso requests tagged with this activity so they do not outlive it.
        Picasso.with(this).cancelTag(this);
        // Running tasks are interrupted only when the activity is really finishing. A rotation
        // releases the helper, which the new instance acquires again.
        if (isFinishing()) {
            try {
                // shutdownNow interrupts running tasks; get then blocks until the category task
                // has ended.
                executorService.shutdownNow();
                if (futureCategory != null) futureCategory.get();
            } catch (InterruptedException e) {
                Log.e(LOG_TAG, e.getMessage());
            } catch (ExecutionException e) {
                Log.e(LOG_TAG, e.getMessage());
            }
            if (databaseHelper != null) {
                Log.d(LOG_TAG, "onDestroy OpenHelperManager.releaseHelper();");
                OpenHelperManager.releaseHelper();
                databaseHelper = null;
            }
        } else if (databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
        // Every instance makes its own worker, so the old one ends once its queued tasks have run.
        executorService.shutdown();

    }


    /**
     * Returns the same helper until onDestroy releases it.
     */
    protected DatabaseHelper getHelper() {
        if (databaseHelper == null) {
            databaseHelper =
                    OpenHelperManager.getHelper(this, DatabaseHelper.class);
        }
        return databaseHelper;
    }

    /**
     * Inizializza i seguenti service :
     * <p/>
     * <code>categoriesService</code> operazioni che riguardano le categorie
     * <code>nodesService</code>, <code>profiloService</code>, <code>preferencePlaceService</code>
     *
     * @see CategoriesService
     * @see NodesService
     * @see ProfiloService
     * @see PreferencePlaceService
     */
    private void inizalizeService() {
        databaseHelper = getHelper();
        try {
            categoriesService = new CategoriesService(databaseHelper);
            // Nodes and profile services come from getInstance, while the other two are built
            // fresh for each activity.
            nodesService = NodesService.getInstance(databaseHelper);
            profiloService = ProfiloService.getInstance(databaseHelper);
            preferencePlaceService = new PreferencePlaceService(databaseHelper);
        } catch (SQLException e) {
            Log.e(LOG_TAG, e.toString());
            // On failure an error toast is shown through HelperMethod and the services built so
            // far remain.
            HelperMethod.showErrorToast(5, "", this);
        }
    }

    public void showDialogFragment(int TYPE_DIALOG) {
        // Each show adds a back-stack entry named "PROGRESS_TAG", and POP_DIALOG pops back to and
        // including that entry; any other value does nothing.
        switch (TYPE_DIALOG) {
            case WAITING_PROGRESS_DIALOG:
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.addToBackStack("PROGRESS_TAG");
                ProgressDialogFragment.getInstance(getText(R.string.initializing_application).toString()
                        , "").show(fragmentTransaction, "PROGRESS_TAG");
                break;
            case WAITING_PROGRESS_DIALOG2:
                FragmentTransaction fragmentTransaction2 = fragmentManager.beginTransaction();
                fragmentTransaction2.addToBackStack("PROGRESS_TAG");
                ProgressDialogFragment.getInstance("", getText(R.string.wait).toString()
                ).show(fragmentTransaction2, "PROGRESS_TAG");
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
     * <p/>
     * Creates a toast
     *
     * @see Toast
     */
    protected void showToast(String text) {
        // One toast is reused: a new one is made only when none exists or its view is gone,
        // otherwise just the text changes, so quick calls replace the message instead of queueing
        // toasts.
        if (toast == null) {
            toast = Toast.makeText(BaseActivityEvalDetail.this, text, Toast.LENGTH_SHORT);
        } else if (toast.getView() == null) {
            toast = Toast.makeText(BaseActivityEvalDetail.this, text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    /**
     * <p/>
     * Interrompe il toast
     *
     * @see #showToast(String)
     */
    private void killToast() {
        if (toast != null) toast.cancel();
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
     * <p/>
     * Mostra un toast per l'errore ricevuto.
     *
     * @param codeError codice dell'errore ricevuto
     * @param url       non utilizzato
     */
    public void checkErrorReturnCode(int codeError, String url) {
        HelperMethod.showErrorToast(codeError, "", this);
    }

    protected void closeKeyBoardItalySearchFragment() {
        // Runs only while the fragment is attached, since getActivity is used for the input
        // service; the keyboard is hidden first, then the search text is cleared.
        if (italySearchFragment != null && italySearchFragment.isAdded()) {
            EditText searchEditText = italySearchFragment.getMenuSearchEditText();
            InputMethodManager imm = (InputMethodManager) italySearchFragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
            searchEditText.setText("");
        }
    }

    @SuppressWarnings("UnusedParameters")
    public void interceptMethod(View view) {
    }


    protected void setItalySearchFragment(ItalySearchFragment fragment) {
        italySearchFragment = fragment;
    }


    /**
     * <p/>
     * Classe per il Tracking generale degli menu'
     * <p/>
     *
     * @see android.support.v4.widget.DrawerLayout.DrawerListener
     */

    private class ThousandDrawerListener implements DrawerLayout.DrawerListener {
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {

        }

        @Override
        public void onDrawerOpened(View drawerView) {
            // The drawer's view id chooses the screen name sent to analytics; other drawers send
            // nothing.
            switch (drawerView.getId()) {
                case R.id.activity_main:
                    sendAnalytics("menu view");
                    break;
                case R.id.menu_frame_two:
                    sendAnalytics("search view");
                    break;
                default:
                    break;
            }
        }


        @Override
        public void onDrawerClosed(View drawerView) {

        }

        @Override
        public void onDrawerStateChanged(int newState) {
        }
    }
}
