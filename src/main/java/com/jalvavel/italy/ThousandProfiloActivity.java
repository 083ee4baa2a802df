/*
 * Hosts the profile screen: a toolbar with its own spinner, a right-hand search drawer, a content
 * container that swaps between profile, ranking and tell-a-friend fragments, and a hidden WebView
 * used for one error code. onCreate puts the first matching AccountManager account into the shared
 * StatusTracker. It then finishes, starts an asynchronous token request, or shows the fragment
 * chosen by the launching Intent's SHOW_KEY_TYPE_FRAGMENT extra. REST outcomes arrive in
 * onRESTResult, which replays that Intent, renews the session or reports an error. Most fragment
 * callbacks launch other activities with a fixed SHOW_KEY_TYPE_FRAGMENT value; the database helper
 * is fetched lazily and released in onDestroy.
 */
package com.jalvavel.italy;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.common.base.Strings;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.jalvavel.italy.application.UtilApplication;
import com.jalvavel.italy.customviews.FullDrawerLayout;
import com.jalvavel.italy.fragment.ClassificaFragment;
import com.jalvavel.italy.fragment.ItalySearchFragment;
import com.jalvavel.italy.fragment.OnRESTResult;
import com.jalvavel.italy.fragment.ProfiloFragment;
import com.jalvavel.italy.fragment.TellAFriendFragment;
import com.jalvavel.italy.fragment.retaininstance.ThousandRESTResponderFragment;
import com.jalvavel.italy.listener.OnProfiloStatListner;
import com.jalvavel.italy.model.profilo.ProfiloDatum;
import com.jalvavel.italy.orm.DatabaseHelper;
import com.jalvavel.italy.orm.NodesDB;
import com.jalvavel.italy.orm.ProfiloDB;
import com.jalvavel.italy.runnable.DeleteProvinceDB;
import com.jalvavel.italy.runnable.GetAuthTokenAsync;
import com.jalvavel.italy.runnable.InvalidateAndGetNewAccount;
import com.jalvavel.italy.service.impl.ProfiloService;
import com.jalvavel.italy.utility.HelperMethod;
import com.jalvavel.italy.utility.RestServiceHelper;
import com.jalvavel.italy.utility.StatusTracker;
import com.squareup.picasso.Picasso;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Acts as the REST callback target for the retained responder fragment and as the listener that
 * its fragments call to navigate, open drawers or change stored data.
 */
public class ThousandProfiloActivity extends ActionBarActivity implements OnRESTResult, OnProfiloStatListner {

    private static final String LOG_TAG = "ThousandProfiloActivity";
    private FragmentManager fragmentManager = getSupportFragmentManager();
    private DatabaseHelper databaseHelper;

    /**
     * Service Used for back the Profilo
     */
    private ProfiloService profiloService;
    private GetAuthTokenAsync getAuthTokenAsync;
    /**
     * StatusTracker is a shared singleton; besides the account held on this instance, the code
     * reads its static TOKEN, USERID and IS_FBLOGING fields directly.
     */
    private StatusTracker statusTracker = StatusTracker.getInstance();
    /**
     * A single worker thread, so DeleteProvinceDB tasks run one at a time, in submission order,
     * away from the UI thread.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();
    private ProgressBar progressBar;
    private ItalySearchFragment italySearchFragment;
    /**
     * Assigned in onCreate before manageAccount reads it.
     */
    public AccountManager accountManager;

    /**
     * Set true in onResume and false in onPause, so it tracks whether the activity is in the
     * foreground.
     */
    private boolean mResumed;
    private Toast longToast;
    private WebView webView;
    private Toolbar toolbar;
    private FullDrawerLayout mDrawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS); //before add content to contentView
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer_layout_profilo);
        initToolbar();
        this.setTitleBar("");
        // The bar is inflated without a parent and added to the toolbar by hand, so initToolbar
        // must already have set toolbar; showHideActionProgressBarr only changes this view's
        // visibility.
        progressBar = (ProgressBar) LayoutInflater.from(getApplicationContext()).inflate(R.layout.progress_barr2, null);
        toolbar.addView(progressBar);

        webView = (WebView) findViewById(R.id.webView);
        InitWebView();

        // Starts hidden; checkToken shows it again when it launches a token request.
        showHideActionProgressBarr(false);
        addItalySearchFragment();

        accountManager = AccountManager.get(this);
        // When no account is found, manageAccount asks for one to be created and calls finish().
        // The account then stays null, so checkToken below returns false and finish() is called a
        // second time.
        if (statusTracker.getAccount() == null) {
            manageAccount();
        }

        if (!checkToken(savedInstanceState)) {
            finish();
        } else {
            inizalizeService();
            // The Intent is handled here only on a fresh start when a token already exists. After
            // recreation the retained fragments come back through the FragmentManager. While a
            // token is being fetched, the onRESTResult branch for code 71 is the path that calls
            // manageIntent.
            if (savedInstanceState == null && ! Strings.isNullOrEmpty(StatusTracker.TOKEN)) {
                manageIntent(getIntent());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mResumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mResumed = false;
    }


    /**
     * Returns false only when no account is stored. With an account, it starts GetAuthTokenAsync
     * only on a fresh start with an empty token, and still returns true so onCreate goes on to
     * build the service.
     */
    private boolean checkToken(Bundle savedInstanceState) {
        boolean result = true;
        if (statusTracker.getAccount() == null) {
            result = false;
        } else {
            if (Strings.isNullOrEmpty(StatusTracker.TOKEN) && savedInstanceState == null) {
                // The responder fragment is looked up or created so that it can receive the token
                // request's result, and it is handed to the task.
                ThousandRESTResponderFragment thousandRESTResponderFragment = RestServiceHelper.findOrCreateThousandRetainFragment(getSupportFragmentManager(),
                                                                                                                                   this);
                getAuthTokenAsync = new GetAuthTokenAsync(thousandRESTResponderFragment, this);
                getAuthTokenAsync.execute();
                showHideActionProgressBarr(true);
            }
        }
        return result;
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.profilo_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.logo_menu_action);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mDrawerLayout = (FullDrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerLayout.setDrawerListener(new ThousandDrawerListener());
    }

    public void setTitleBar(String title) {
        getSupportActionBar().setTitle("");
    }

    /**
     * Fetches the OrmLite helper on first use and caches it. The matching releaseHelper call in
     * onDestroy runs only if this field is non-null.
     */
    protected DatabaseHelper getHelper() {
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        }
        return databaseHelper;
    }

    /**
     * If ProfiloService cannot be created, the error is logged, a toast with code 5 is shown, and
     * profiloService stays null for the methods below.
     */
    private void inizalizeService() {
        databaseHelper = getHelper();
        try {
            profiloService = ProfiloService.getInstance(databaseHelper);
        } catch (SQLException e) {
            Log.e(LOG_TAG,e.toString());
            HelperMethod.showErrorToast(5, "",this);
        }
    }

    /**
     * Zoom controls are enabled, and page-load progress is forwarded to the window progress
     * indicator. For example, a page at 50% calls setProgress(5000).
     */
    private void InitWebView() {
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // window progress runs from 0 to 10000
                ThousandProfiloActivity.this.setProgress(progress * 100);
            }
        });
    }

    public void showHideActionProgressBarr(boolean showOrHide) {
        progressBar.setVisibility(showOrHide ? View.VISIBLE : View.GONE);
    }

    /**
     * Looks up the profile for the static StatusTracker.USERID. Any exception, including a runtime
     * one, is logged and shown as error toast 10, and null is returned instead.
     */
    public ProfiloDB findProfiloByUserId() {
        ProfiloDB profiloDB = null;
        try {
            profiloDB = profiloService.findProfiloDBById(StatusTracker.USERID);
        } catch (NumberFormatException ne) {
            Log.e(LOG_TAG,ne.toString());
            HelperMethod.showErrorToast(10, "",this);
        } catch (SQLException se) {
            Log.e(LOG_TAG,se.toString());
            HelperMethod.showErrorToast(10, "",this);
        }
        catch (Exception e){
            Log.e(LOG_TAG,e.toString());
            HelperMethod.showErrorToast(10, "",this);
        }
        return profiloDB;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        manageIntent(intent);
    }

    /**
     * Only the first account of the app's type is used. With none, account creation is requested
     * through HelperMethod and the activity finishes without storing an account.
     */
    private void manageAccount() {
        Account[] lstAccounts = accountManager.getAccountsByType("com.thousand.italy");
        int accountCount = lstAccounts.length;
        if (accountCount == 0) {
            HelperMethod.getTokenForAccountCreateIfNeeded(accountManager, this, "com.thousand.italy", "Full access");
            finish();
        } else {
            Account softwareAccount = lstAccounts[0];
            statusTracker.setAccount(softwareAccount);
        }
    }

    /**
     * The SHOW_KEY_TYPE_FRAGMENT extra defaults to 1, and any value other than 1 or 22 does
     * nothing. For example, an Intent with no extras gives keyValue 1 and a null bundle, so the
     * logged-in user's own profile (USERID) is shown.
     */
    private void manageIntent(Intent mIntent) {
        int keyValue = mIntent.getIntExtra("SHOW_KEY_TYPE_FRAGMENT", 1);
        Bundle bundle = mIntent.getExtras();
        switch (keyValue) {
            case 1:
                int idProfilo = bundle != null ? bundle.getInt("id", StatusTracker.USERID) : StatusTracker.USERID;
                addProfiloFragment(idProfilo);
                break;
            case 22:
                addClassificaFragment(false);
                break;
        }
    }

    /**
     * The fragment is reused by its tag when it already exists: setNewProfilo stores the new id,
     * and detaching and then attaching in one transaction rebuilds its view so the new profile is
     * displayed.
     */
    private void addProfiloFragment(int idProfilo) {
        FragmentTransaction trasaction = fragmentManager.beginTransaction();
        ProfiloFragment profiloFragment = (ProfiloFragment) fragmentManager.findFragmentByTag("ProfiloFragment");
        if (profiloFragment == null) {
            profiloFragment = ProfiloFragment.getInstance(this, idProfilo);
            profiloFragment.setRetainInstance(true);
            trasaction.replace(R.id.profilo_ancor, profiloFragment, "ProfiloFragment");
        } else {
            profiloFragment.setNewProfilo(idProfilo);
            trasaction.detach(profiloFragment);
            trasaction.attach(profiloFragment);
        }

        trasaction.commit();
    }

    /**
     * An existing fragment is kept as it is, and in that case the transaction commits with no
     * operations. The reference is stored in both cases so that closeKeyBoardItalySearchFragment
     * can reach its EditText.
     */
    private void addItalySearchFragment() {
        FragmentTransaction trasaction = fragmentManager.beginTransaction();
        ItalySearchFragment searchFragment = (ItalySearchFragment) fragmentManager.findFragmentByTag("ItalySearchFragment");
        if (searchFragment == null) {
            searchFragment = ItalySearchFragment.getFragment(this);
            trasaction.replace(R.id.menu_frame_two, searchFragment, "ItalySearchFragment");
        }
        setItalySearchFragment(searchFragment);
        trasaction.commit();
    }

    /**
     * Closes every drawer, not only the one that triggered the call.
     */
    public void doToggle() {
        mDrawerLayout.closeDrawers();
    }

    /**
     * Any open left drawer is closed first. The right search drawer is then closed if it is
     * visible, or opened otherwise, so repeated calls alternate it.
     */
    public void doToggleItalyFragment() {
        if (mDrawerLayout.isDrawerVisible(Gravity.LEFT)) {
            doToggle();
        }

        if (mDrawerLayout.isDrawerVisible(Gravity.RIGHT)) {
            doToggle();
        } else {
            mDrawerLayout.openDrawer(Gravity.RIGHT);
        }
    }

    /**
     * toBackStack only matters when the fragment is created; a reused fragment is always pushed to
     * the back stack. manageIntent passes false, so the ranking screen opened at launch is not
     * undone by Back, while openStatFragment passes true.
     */
    public void addClassificaFragment(boolean toBackStack) {
        showHideActionProgressBarr(false);
        FragmentTransaction trasaction = fragmentManager.beginTransaction();
        trasaction.setCustomAnimations(
                                              R.anim.activity_push_up_in, R.anim.push_up_out,
                                              R.anim.activity_push_up_in_exit, R.anim.push_up_out_2);
        ClassificaFragment classificaFragment = (ClassificaFragment) fragmentManager.findFragmentByTag("ClassificaFragment");
        if (classificaFragment == null) {
            classificaFragment = ClassificaFragment.newFragment(null, new ArrayList<>());
            classificaFragment.setRetainInstance(true);
            trasaction.replace(R.id.profilo_ancor, classificaFragment, "ClassificaFragment");
            if (toBackStack) {
                trasaction.addToBackStack(null);
            }
        } else {
            trasaction.detach(classificaFragment);
            trasaction.attach(classificaFragment);
            trasaction.addToBackStack(null);
        }
        trasaction.commit();
    }

    /**
     * Works like addClassificaFragment, but always adds the change to the back stack, so Back
     * returns to the previous content.
     */
    public void addTellAFriendFragment() {
        showHideActionProgressBarr(false);
        FragmentTransaction trasaction = fragmentManager.beginTransaction();
        trasaction.setCustomAnimations(
                R.anim.activity_push_up_in, R.anim.push_up_out,
                R.anim.activity_push_up_in_exit, R.anim.push_up_out_2);
        TellAFriendFragment tellAFriendFragment = (TellAFriendFragment) fragmentManager.findFragmentByTag("TellAFriendFragment");
        if (tellAFriendFragment == null) {
            tellAFriendFragment = TellAFriendFragment.newInstance();
            tellAFriendFragment.setRetainInstance(true);
            trasaction.replace(R.id.profilo_ancor, tellAFriendFragment, "TellAFriendFragment");
            trasaction.addToBackStack(null);
        } else {
            trasaction.detach(tellAFriendFragment);
            trasaction.attach(tellAFriendFragment);
            trasaction.addToBackStack(null);
        }
        trasaction.commit();
    }

    public void saveCoverProfiloDB(int userId, Bitmap coverProfiloBitmap) throws SQLException {
        profiloService.saveBitmapProfileCover(userId, coverProfiloBitmap);
    }

    /**
     * Back first closes the right search drawer. Only when that drawer is not visible does it fall
     * through to the normal back handling and the exit animation.
     */
    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerVisible(Gravity.RIGHT)) {
            doToggle();
        } else {
            super.onBackPressed();
            HelperMethod.exitPendingTrasaction(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    public ProfiloDB findConvertandSaveByProfiloDatum(ProfiloDatum profiloDatum) throws SQLException {
        return profiloService.saveConvertandSaveByProfiloDatum(profiloDatum);
    }

    private void loadUriOnWebView(String url) {
        webView.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
    }

    /**
     * Code 403005 is shown as toast 11. For 423001, the message text is loaded into the WebView
     * and the view is made visible. Any other code is passed straight to showErrorToast.
     */
    public void checkErrorReturnCode(int errorCodeReturned, String messageError) {

        switch (errorCodeReturned) {
            case 403005:
                HelperMethod.showErrorToast(11, "",this);
                break;
            case 423001:
                loadUriOnWebView(messageError);
                break;
            default:
                HelperMethod.showErrorToast(errorCodeReturned, "",this);
                break;
        }
    }

    /**
     * Expects "code#message". For example, "423001#text" splits into code 423001 and message
     * "text". Text without a '#' throws ArrayIndexOutOfBoundsException, and a non-numeric code
     * throws NumberFormatException; neither is caught here.
     */
    public void sendStringToCheckError(String message) {
        String[] arr = message.split("#");
        int errorReaturnd = Integer.parseInt(arr[0]);
        String errorMess = arr[1];
        checkErrorReturnCode(errorReaturnd, errorMess);
    }

    public ProfiloService getProfiloService() {
        return profiloService;
    }

    @Override
    public void onRESTResult(int code, Bundle resultData) {
        showHideActionProgressBarr(false);
         switch (code) {
            case 71:
                manageIntent(getIntent());
                break;
            case 403005:
                if (StatusTracker.IS_FBLOGING) {
                    HelperMethod.manageSessionFacebook(this);
                } else {
                    InvalidateAndGetNewAccount invalidateAndGetNewAccount = new InvalidateAndGetNewAccount(this);
                    invalidateAndGetNewAccount.execute();
                }
                break;
            default:
                String sErrorMessage = "";
                if (resultData.containsKey("com.jalvavel.italy.utility.REST_RESULT")) {
                    sErrorMessage = resultData.getString("com.jalvavel.italy.utility.REST_RESULT");
                }
                checkErrorReturnCode(code, sErrorMessage);
                break;
        }
    }

    @Override
    public void onDialogDismissed(){
    }

    @Override
    public void openStatFragment() {
        addClassificaFragment(true);
    }

    @Override
    public void openSearchFragment() {
        doToggleItalyFragment();
    }

    @Override
    public void addTellFragment() {
        addTellAFriendFragment();
    }

    @Override
    public void downloadProvince(String provinceName) {
        HelperMethod.downloadProvince(this, provinceName);
    }

    /**
     * Brings the home activity to the front with mode 14 and the chosen coordinates under the keys
     * "lat" and "lng", then plays the exit transition.
     */
    @Override
    public void onSuggestionSelected(double suggestedLatitude, double suggestedLongitude) {
        Intent intent = new Intent(this, ThousandHomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("SHOW_KEY_TYPE_FRAGMENT", 14);
        intent.putExtra("lat",suggestedLatitude);
        intent.putExtra("lng",suggestedLongitude);
        startActivity(intent);
        HelperMethod.exitPendingTrasaction(this);
    }

    @Override
    public void openBecomeAmbassador() {
        Intent intent = new Intent(this, ThousandHomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("SHOW_KEY_TYPE_FRAGMENT", 23);
        startActivity(intent);
        HelperMethod.exitPendingTrasaction(this);
    }

    /**
     * Started for a result with request code 9003. No onActivityResult override appears in this
     * class, so the result goes to the default handling.
     */
    @Override
    public void openAskAmbassador() {

        Intent mIntent = new Intent(this, ThousandManagePlaceActivity.class);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityForResult(mIntent, 9003);
        HelperMethod.enterPendingTrasaction(this);
    }

    /**
     * The catch covers an SQLException thrown while the DeleteProvinceDB task is being
     * constructed. The delete itself runs later on the executor thread, outside this try.
     */
    @Override
    public void deleteProvinceDB(final String province){
        try {
            executorService.execute(new DeleteProvinceDB(this, province));
        } catch (SQLException e) {
            Log.e(LOG_TAG,e.toString());
        }
    }

    @Override
    public void openProfiloDB(int  idProfilo){
        doToggle();
        closeKeyBoardItalySearchFragment();
        Intent intent = new Intent(this, ThousandProfiloActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("SHOW_KEY_TYPE_FRAGMENT", 1);
        intent.putExtra("id",idProfilo);
        startActivity(intent);
        HelperMethod.enterPendingTrasaction(this);
    }

    @Override
    public void openAmbassadorList(String range,String dateRange,int id,int maxPoint,String timeline){
        doToggle();
        closeKeyBoardItalySearchFragment();
        Intent intent = new Intent(this, ThousandGenericListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("SHOW_KEY_TYPE_FRAGMENT", 25);
        intent.putExtra("RESTORE_PARAM1",range);
        intent.putExtra("RESTORE_PARAM2",dateRange);
        intent.putExtra("RESTORE_PARAM3",id);
        intent.putExtra("RESTORE_PARAM4",maxPoint);
        intent.putExtra("RESTORE_PARAM5", timeline);
        startActivity(intent);
        HelperMethod.enterPendingTrasaction(this);
    }

    /**
     * The isAdded check ensures getActivity() returns a host before the input service is looked
     * up. The keyboard is hidden using the EditText's window token, and the query text is cleared.
     */
    private void closeKeyBoardItalySearchFragment(){
        if(italySearchFragment!=null && italySearchFragment.isAdded()){
            EditText editText = italySearchFragment.getMenuSearchEditText();
            InputMethodManager inputManager = (InputMethodManager)
                    italySearchFragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            editText.setText("");
        }
    }

    @Override
    public void openToPurchasePage(){
        Intent intent = new Intent(this,ThousandPurchaseActivity.class);
        intent.putExtra("SHOW_KEY_TYPE_FRAGMENT",5);
        startActivity(intent);
        HelperMethod.enterPendingTrasaction(this);
    }

    /**
     * The selected NodesDB is put into the Intent as an extra, so it must be a type that Intent
     * extras accept; it is sent with mode 18.
     */
    @Override
    public void onNodeSelected(NodesDB nodesDB) {
        closeKeyBoardItalySearchFragment();
        Intent intent = new Intent(this,ThousandDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("SHOW_KEY_TYPE_FRAGMENT", 18);
        intent.putExtra("SHOW_KEY_PARAM",nodesDB);
        startActivity(intent);
        HelperMethod.enterPendingTrasaction(this);
    }

    @Override
    public void openNodeForExcance() {
        Intent intent = new Intent(this,ThousandHomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("SHOW_KEY_TYPE_FRAGMENT", 10);
        startActivity(intent);
        HelperMethod.exitPendingTrasaction(this);
    }

    @Override
    public void openOfferNodes() {
        Intent intent = new Intent(this,ThousandHomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("SHOW_KEY_TYPE_FRAGMENT", 15);
        startActivity(intent);
        HelperMethod.exitPendingTrasaction(this);
    }

    public void setItalySearchFragment(ItalySearchFragment italySearchFragment) {
        this.italySearchFragment = italySearchFragment;
    }

    public  void interceptMethod(View view){

    }

    /**
     * Only drawer openings react. Opening the search drawer (menu_frame_two) sends a "search view"
     * analytics event, and the other events are ignored.
     */
    private class ThousandDrawerListener implements DrawerLayout.DrawerListener {

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {

        }

        @Override
        public void onDrawerOpened(View drawerView) {
            switch (drawerView.getId()) {
                case R.id.menu_frame_two:
                    HelperMethod.sendAnalytics("search view",
                            (UtilApplication) getApplication());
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Picasso.with(this).cancelTag(this);
        if (databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
    }
}
