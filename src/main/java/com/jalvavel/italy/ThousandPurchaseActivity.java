/*
 * Hosts the in-app purchase screens, and shows them only after an account, a database service and
 * an in-app billing setup are ready. onCreate needs an account of the app's account type; with
 * none it starts account creation and finishes. Otherwise it makes sure an auth token exists,
 * opens the profile service and gets the billing public key, either one already held or one
 * fetched by a REST profile request. Once IabHelper setup succeeds, manageIntent picks the
 * fragment to show from the launching intent. REST replies come back through onRESTResult, and
 * fragments call back through the purchase listener methods. Every fragment change is guarded by
 * the static isOnDestroyCalled flag and by isInFront.
 */
package com.jalvavel.italy;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.jalvavel.italy.fragment.AbstractPurchaseFragment;
import com.jalvavel.italy.fragment.CardThousandFragment;
import com.jalvavel.italy.fragment.OnRESTResult;
import com.jalvavel.italy.fragment.PurchaseDetailFragment;
import com.jalvavel.italy.fragment.PurchaseListFragment;
import com.jalvavel.italy.fragment.retaininstance.TagFragmentRESTResponder;
import com.jalvavel.italy.fragment.retaininstance.ThousandRESTResponderFragment;
import com.jalvavel.italy.model.profilo.Profilo;
import com.jalvavel.italy.model.profilo.ProfiloDatum;
import com.jalvavel.italy.orm.DatabaseHelper;
import com.jalvavel.italy.orm.Products;
import com.jalvavel.italy.orm.ProfiloDB;
import com.jalvavel.italy.reciver.BroadcastNotifier;
import com.jalvavel.italy.runnable.GetAuthTokenAsync;
import com.jalvavel.italy.runnable.InvalidateAndGetNewAccount;
import com.jalvavel.italy.service.impl.ProfiloService;
import com.jalvavel.italy.utility.HelperMethod;
import com.jalvavel.italy.utility.RestServiceHelper;
import com.jalvavel.italy.utility.RestServiceUrlHelper;
import com.jalvavel.italy.utility.StatusTracker;
import com.jalvavel.italy.vending.util.IabHelper;
import com.jalvavel.italy.vending.util.IabResult;
import com.jalvavel.italy.vending.util.Inventory;
import com.jalvavel.italy.vending.util.Purchase;
import com.jalvavel.italy.vending.util.SkuDetails;
import com.squareup.picasso.Picasso;

import java.sql.SQLException;
import java.util.ArrayList;

import org.springframework.web.util.UriComponents;

/**
 * Implements OnRESTResult so that REST service replies, routed through the retained responder
 * fragment, land in onRESTResult; the fragment listener lets the purchase fragments update
 * products, set subscription flags and open the detail or discount list.
 */
public class ThousandPurchaseActivity extends ActionBarActivity implements OnRESTResult,
        AbstractPurchaseFragment.OnFragmentInteractionListener {
    public static final String LOG_TAG = "ThousandPurchaseAct";
    /**
     * Static, so it is shared by every instance: onCreate resets it to false and onDestroy sets it
     * to true. REST results, fragment transactions and the delayed card retry all check it first,
     * so late callbacks leave a closing activity alone.
     */
    public static volatile boolean isOnDestroyCalled = false;
    /**
     * Null until initLabHelper runs, and set back to null in onDestroy; the setup listener and
     * onActivityResult both test for null before using it.
     */
    private IabHelper mHelper;
    /**
     * The billing public key, filled by manageReturnProfilo from the profile data; checkProfiloGak
     * starts billing directly only when this is non-null and non-empty.
     */
    private String base64EncodedPublicKey;
    private ProgressDialog progressDialog;
    /**
     * Explicit self-reference for the anonymous dialog listeners, where this would mean the
     * listener instead of the activity.
     */
    private ThousandPurchaseActivity thousandPurchaseActivity = this;
    private GetAuthTokenAsync getAuthTokenAsync;
    private DatabaseHelper databaseHelper;
    private ProfiloService profiloService;
    private AccountManager accountManager;
    private FragmentManager fragmentManager;
    private TextView errorPurchaseSettingTextView;
    private ProgressBar progressBar;
    private BroadcastNotifier broadcastNotifier;
    private StatusTracker statusTracker = StatusTracker.getInstance();
    /**
     * Cleared to "" by manageIntent for the normal flow; addListDiscountPurchaseFragment sets it
     * so fragments can read it back through getPromotionalCode.
     */
    private String promotionalCode = "";
    /**
     * Created on the UI thread with the activity, so the delayed card-fragment retries posted to
     * it run on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * True only between onResume and onPause; fragment transactions are skipped, or retried for
     * the card fragment, while it is false.
     */
    private boolean isInFront;

    /**
     * Runs when the asynchronous IabHelper setup ends. A failure shows an alert and puts the error
     * text in the view. A success goes on to manageIntent only if mHelper is still set, because
     * onDestroy nulls it when the activity is torn down before setup completes.
     */
    private IabHelper.OnIabSetupFinishedListener onIabSetupFinishedListener = new IabHelper.OnIabSetupFinishedListener() {
        public void onIabSetupFinished(IabResult result) {
            if (!result.isSuccess()) {
                // Oh noes, there was a problem.
                complain("Problem setting up in-app billing: " + result);
                // error
                errorPurchaseSettingTextView.setText(R.string.error_purchase_init_inapp_billing);
            } else {

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper != null) manageIntent();
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, so this call comes
        // first.
        supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        isOnDestroyCalled = false;
        setContentView(R.layout.purchase_main);
        //set Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.purchase_toolbar);
        // The inflated layout is cast directly to ProgressBar, so the root of progress_barr2 must
        // be a ProgressBar; it is added to the toolbar as the action spinner.
        final View customNav = LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.progress_barr2, null);
        progressBar = (ProgressBar) customNav;
        toolbar.addView(customNav);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.mille_Italy_upgrade));
        toolbar.setNavigationIcon(R.drawable.logo_menu_action);

        //end set Toolbar

        errorPurchaseSettingTextView = (TextView) findViewById(R.id.errorPurchaseSettingTextView);
        //support.v4.app.fragment
        fragmentManager = getSupportFragmentManager();
        progressDialog = HelperMethod.createProgressDialog(this, false);
        broadcastNotifier = new BroadcastNotifier(this);
        //check token
        accountManager = AccountManager.get(this);

        // Only the first account of this type is used; the status tracker keeps it for the token
        // and profile steps.
        final Account[] availableAccounts = accountManager.getAccountsByType("com.thousand.italy");
        if (availableAccounts.length == 0) {
            // With no account, the helper is asked to get a token, creating the account if needed,
            // and this activity closes without showing any purchase screen.
            HelperMethod.getTokenForAccountCreateIfNeeded(accountManager, this, "com.thousand.italy", "Full access");
            finish();

        } else {

            Account account = availableAccounts[0];
            statusTracker.setAccount(account);
            //check if token exist
            if (!checkToken(savedInstanceState)) {
                finish();
            } else {
                //start check
                if (savedInstanceState == null) {
                    inizalizeService();
                    checkProfiloGak();
                }

            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        isInFront = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isInFront = false;
    }


    /**
     * Uses GONE rather than INVISIBLE, so a hidden spinner takes no toolbar space.
     */
    public void showHideActionProgressBarr(boolean b) {
        progressBar.setVisibility((b) ? (View.VISIBLE) : (View.GONE));
    }

    /**
     * Reads SHOW_KEY_TYPE_FRAGMENT, defaulting to 5: 5 shows the standard product list, 6 shows
     * the detail of the Products serialized under SHOW_KEY_PARAM, and 13 shows the card fragment.
     * Any other value shows nothing. The promotional code is cleared first, so these flows never
     * carry a discount code.
     */
    private void manageIntent() {
        final Intent intent = getIntent();
        final int showFragment = intent.getIntExtra("SHOW_KEY_TYPE_FRAGMENT", 5);
        setPromotionalCode("");

        switch (showFragment) {
            case 5:
                addListPurchaseFragment(createListProduct(),
                        getString(R.string.purchase_list_title_one),
                        getString(R.string.purchase_list_title_two));
                break;

            case 6:
                final Products products = (Products) intent
                        .getSerializableExtra("SHOW_KEY_PARAM");
                addPurchaseDetailFragment(products,false);
                break;
            case 13:
                addCardThousandFragment();
                break;

        }

    }

    /**
     * A fragment already registered under the tag is reused, so a retained instance keeps its
     * state; in that case the given products and titles are not used. The chosen fragment replaces
     * whatever sits in ancorPurchase.
     */
    private void addListPurchaseFragment(ArrayList<Products> products, String desc1, String desc2) {
        //The manipulation does not take place if it is all about to close
        if (!isOnDestroyCalled && isInFront) {
            showHideActionProgressBarr(false);
            final FragmentTransaction ft = fragmentManager.beginTransaction();
            PurchaseListFragment pListFragment = (PurchaseListFragment) fragmentManager
                    .findFragmentByTag("PurchaseListFragment");
            if (pListFragment == null) {
                pListFragment = PurchaseListFragment.newInstance(products, desc1, desc2);
                pListFragment.setRetainInstance(true);
            }
            ft.replace(R.id.ancorPurchase, pListFragment, "PurchaseListFragment");
            ft.commit();
        }
    }


    /**
     * Unlike the other add methods, this one does not give up when the activity is in the
     * background: it reposts itself every 500 ms until the activity is in front, and stops once
     * onDestroy has run.
     */
    private void addCardThousandFragment() {
        //The manipulation does not take place if it is all about to close
        if (!isOnDestroyCalled) {
            if (isInFront) {
                showHideActionProgressBarr(false);
                final FragmentTransaction ft = fragmentManager.beginTransaction();
                CardThousandFragment cardThousandFragment = (CardThousandFragment) fragmentManager
                        .findFragmentByTag("CardThousandFragment");
                if (cardThousandFragment == null) {
                    cardThousandFragment = CardThousandFragment.newInstance();
                    cardThousandFragment.setRetainInstance(true);
                }
                ft.replace(R.id.ancorPurchase, cardThousandFragment, "CardThousandFragment");
                ft.commit();
            } else {
                handler.postDelayed(addCardThousandCardTimer, 500L);
            }
        }
    }

    private Runnable addCardThousandCardTimer = new Runnable() {
        @Override
        public void run() {
            addCardThousandFragment();
        }
    };


    /**
     * A new detail fragment is created only when none is registered under the tag. Otherwise the
     * transaction commits with no operations, so the existing fragment stays and the products
     * argument is ignored. With replace true the change goes on the back stack, so Back returns to
     * the previous screen.
     */
    @Override
    public void addPurchaseDetailFragment(Products products, boolean replace) {
        //The manipulation does not take place if it is all about to close
        if (!isOnDestroyCalled && isInFront) {
            final FragmentTransaction ft = fragmentManager.beginTransaction();
            PurchaseDetailFragment pDetailFragment = (PurchaseDetailFragment) fragmentManager
                    .findFragmentByTag("PurchaseDetailFragment");
            if (pDetailFragment == null) {
                pDetailFragment = PurchaseDetailFragment.newInstance(products);
                pDetailFragment.setRetainInstance(true);
                ft.replace(R.id.ancorPurchase, pDetailFragment, "PurchaseDetailFragment");

                if (replace) {
                    ft.addToBackStack(null);
                }


            }

            ft.commit();

        }

    }


    /**
     * Builds the two standard products, "test_1" for the "offline" subscription type and "offerte"
     * for "offers". createProduct calls profiloService directly, so inizalizeService must have run
     * before this.
     */
    public ArrayList<Products> createListProduct() {
        final ArrayList<Products> listProducts = new ArrayList<>();
        final Products offline = createProduct("test_1", "offline");
        final Products offerte = createProduct("offerte", "offers");
        listProducts.add(offline);
        listProducts.add(offerte);
        return listProducts;
    }

    /**
     * Same as createListProduct but with the discount codes; setStatusProducts maps "offline_disc"
     * and "offerte_disc" onto the same flags as their standard codes.
     */
    public ArrayList<Products> createDiscountListProduct() {
        ArrayList<Products> listProducts= new ArrayList<>();
        String offlineProductKey= "offline_disc";
        String offerteProductKey="offerte_disc";
        Products offline = createProduct(offlineProductKey,
                "offline");
        Products offerte = createProduct(offerteProductKey,
                "offers");
        listProducts.add(offline);
        listProducts.add(offerte);
        return listProducts;
    }
    /**
     * Looks up the subscription end date for the type through profiloService. On an SQLException
     * the error is logged and the product is returned with only its code set.
     */
    private Products createProduct(String key, String sub_type) {
        final Products offline = new Products();
        offline.setCodProducts(key);
        try {
            String dataEnd = profiloService.getDateEndSubscription(sub_type);
            offline.setDataEndSubscriprion(dataEnd);
        } catch (SQLException e) {
            Log.e(LOG_TAG, e.toString());
        }
        return offline;
    }

    // update info products From In App Billing
    @Override
    public void setStatusProducts(Products products, boolean status) {
        // Maps product codes onto the static subscription flags, ignoring case. For example,
        // "OFFERTE_DISC" with status true sets IS_SUBSCRIPTED_OFFERS to true. Codes outside the
        // four known ones change nothing.
        if (products.getCodProducts().equalsIgnoreCase("test_1")||
                products.getCodProducts().equalsIgnoreCase("offline_disc")) {
            StatusTracker.IS_SUBSCRIPTED_OFFLINE = status;

        } else {
            if (products.getCodProducts().equalsIgnoreCase("offerte")||
                    products.getCodProducts().equalsIgnoreCase("offerte_disc")) {
                StatusTracker.IS_SUBSCRIPTED_OFFERS = status;
            }

        }

    }

    // update name ,description and price products From In App Billing
    @Override
    public void updateProduct(Inventory inventory, Products products) {
        // Copies title, description, price and currency code from the billing inventory's SKU
        // details into the product. If the inventory has no details for the code, the whole
        // activity finishes.
        final SkuDetails sku = inventory.getSkuDetails(products.getCodProducts());
        if (sku != null) {
            final String nameProducts = sku.getTitle();
            final String descProdcuts = sku.getDescription();
            final String priceProduct = sku.getPrice();
            final String price_currency_code = sku.getmPriceCurrencyCode();
            products.setPrice(priceProduct);
            products.setNameProducts(nameProducts);
            products.setDescriptionProducts(descProdcuts);
            products.setPrice_currency_code(price_currency_code);
        } else {
            // error get product in inapp billing
            finish();
        }
    }

    @Override
    public void addListDiscountPurchaseFragment(String codiceSconto) {
        // Stores the code before showing the list so the discount purchase can read it through
        // getPromotionalCode.
        this.setPromotionalCode(codiceSconto);
        addListPurchaseFragment( createDiscountListProduct(),
                getString(R.string.purchase_list_title_discount_one),
                getString(R.string.purchase_list_title_discount_two));
    }


    // Verifies the developer payload of a purchase.
    // return boolean , true if succefull == UserId
    @Override
    public boolean verifyDeveloperPayload(Purchase p) {
        // The payload is compared with the decimal string of StatusTracker.USERID; with USERID 42,
        // only the payload "42" passes. equals is called on the payload itself, so it must be
        // non-null.
        String payload = p.getDeveloperPayload();
        return payload.equals(String.valueOf(StatusTracker.USERID));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Billing purchase-flow results go to IabHelper first; only results it does not handle
        // reach super. When mHelper is null, neither is called.
        Log.d(LOG_TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if (mHelper != null) {
            // Pass on the activity result to the helper for handling
            if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
                // not handled, so handle it ourselves (here's where you'd
                // perform any handling of activity results not related to in-app
                // billing...
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                Log.d(LOG_TAG, "onActivityResult handled by IABUtil.");
            }
        }
    }

    /**
     * Logs the message at error level and shows it to the user in a dialog with a single OK
     * button.
     */
    public void complain(String message) {
        Log.e(LOG_TAG, "**** TrivialDrive Error: " + message);
        alert("Error: " + message);
    }

    private void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d(LOG_TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button behaves exactly like Back; other items go to the default
        // handling.
        boolean returnValue = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
        }
        return returnValue;
    }


    // We're being destroyed. It's important to dispose of the helper here!
    @Override
    public void onDestroy() {
        // Sets the flag first so pending REST results, the setup listener and the card retry stop
        // touching fragments. It then cancels Picasso requests tagged with this activity and
        // disposes the billing helper, logging any exception so the rest of the cleanup still
        // runs. Finally it dismisses the progress dialog and releases the OrmLite helper obtained
        // by getHelper.
        super.onDestroy();
        isOnDestroyCalled = true;
        Picasso.with(this).cancelTag(this);
        try {
            if (mHelper != null) mHelper.dispose();
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
        }
        mHelper = null;
        progressDialog.dismiss();
        if (databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
    }

    @Override
    public void onBackPressed() {
        // After the default Back handling, HelperMethod.exitPendingTrasaction is called with this
        // activity.
        super.onBackPressed();
        HelperMethod.exitPendingTrasaction(this);
    }

    /**
     * Creates the helper with the current public key, which must already be set, and turns on
     * debug logging. Setup is asynchronous and ends in onIabSetupFinishedListener.
     */
    private void initLabHelper() {
        mHelper = new IabHelper(this, getBase64EncodedPublicKey());
        // enable debug logging (for a production application, you should set
        // this to false).
        mHelper.enableDebugLogging(true);

        // Start setup. This is asynchronous and the specified listener will be
        // called once setup completes.
        Log.d(LOG_TAG, "Starting setup.");
        mHelper.startSetup(onIabSetupFinishedListener);
    }


    /**
     * A held key starts billing at once. Without one, the profile is requested over REST and its
     * reply arrives in onRESTResult as code 5.
     */
    private void checkProfiloGak() {
        //check Gak
        if (!Strings.isNullOrEmpty(getBase64EncodedPublicKey())) {
            initLabHelper();
        } else {
            //Update Gak
            UriComponents profiloUriComponents = RestServiceUrlHelper.getProfiloGak(this);
            launchGetProfiloGakService(profiloUriComponents);
        }
    }

    /**
     * Shown when the profile could not be obtained: "try again" repeats the profile request, and
     * "cancel" only reveals the error text view, leaving billing unstarted.
     */
    private AlertDialog createAlertDialg() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(getText(R.string.dialog_error_recover_profilo_title));
        alertDialog.setMessage(getText(R.string.dialog_error_recover_profilo_desc));
        alertDialog.setPositiveButton(R.string.try_again,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        UriComponents profiloUriComponents = RestServiceUrlHelper
                                .getProfiloGak(thousandPurchaseActivity);
                        launchGetProfiloGakService(profiloUriComponents);
                    }
                });
        alertDialog.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        errorPurchaseSettingTextView.setVisibility(View.VISIBLE);
                    }
                });

        return alertDialog.create();
    }


    /**
     * Starts an asynchronous token fetch only when no token is stored and this is a fresh start.
     * Its result is routed to onRESTResult through the retained responder fragment, and the
     * toolbar spinner shows meanwhile.
     */
    private boolean checkToken(Bundle savedInstanceState) {
        boolean returnValue = true;
        if (statusTracker.getAccount() != null) {
            if (Strings.isNullOrEmpty(StatusTracker.TOKEN)
                    && savedInstanceState == null) {
                // Get fragement od validately with onRESTResult callBack
                ThousandRESTResponderFragment mResultsFragment = RestServiceHelper
                        .findOrCreateThousandRetainFragment(getSupportFragmentManager(), this);
                getAuthTokenAsync = new GetAuthTokenAsync(mResultsFragment, this);
                getAuthTokenAsync.execute();
                showHideActionProgressBarr(true);
            }

        } else {
            returnValue = false;
        }

        return returnValue;
    }

    /**
     * The intent carries a result receiver bound to the THOUSANDRESTRESPONDERFRAGMENT responder,
     * so replies reach onRESTResult even across recreation; the target URI goes in EXTRA_URI.
     */
    private Intent getIntentThousandRestService(UriComponents uriComponents) {
        final Intent restIntent = RestServiceHelper.getIntentRestServiceWithResultReciver(this,
                this, TagFragmentRESTResponder.THOUSANDRESTRESPONDERFRAGMENT, false);
        restIntent.putExtra("com.jalvavel.italy.utility.EXTRA_URI", uriComponents.toUri());
        return restIntent;
    }

    /**
     * Online, it starts the REST service with action 5 and shows the progress dialog, which
     * onRESTResult dismisses. Offline, it is treated as a failed retrieval and goes straight to
     * the retry dialog.
     */
    private void launchGetProfiloGakService(UriComponents profiloUriComponents) {
        if (StatusTracker.IS_ONLINE) {
            final Intent restIntent = getIntentThousandRestService(profiloUriComponents);
            restIntent.putExtra("com.jalvavel.italy.utility.EXTRA_ACTION", 5);
            startService(restIntent);
            progressDialog.show();
        } else {
            manageReturnProfilo(null);
        }
    }

    /**
     * The key is stored before initLabHelper because the helper is built from it. The profile is
     * then saved to the database and the subscription status refreshed from its subscriptions; an
     * SQLException there is only logged, and billing setup has already started. A null profile or
     * missing data shows the retry dialog.
     */
    private void manageReturnProfilo(Profilo profilo) {
        if (profilo != null && profilo.getData() != null) {
            ProfiloDatum profiloDatum = profilo.getData();
            setBase64EncodedPublicKey(profiloDatum.getGak());
            initLabHelper();
            //sync other table
            // save ProfiloDB
            try {
                ProfiloDB profiloDB = profiloService.saveConvertandSaveByProfiloDatum(profiloDatum);
                HelperMethod.setStatusSubscription(profiloDB.getListSubscriptionDB());
            } catch (SQLException e) {
                Log.e(LOG_TAG, e.toString());
            }
        } else {
            //error
            AlertDialog dialog = createAlertDialg();
            dialog.show();
        }

    }

    /**
     * Code 5 carries the profile; 71 means the token was obtained, so services and the key check
     * run. 403005 refreshes the session, through Facebook or by invalidating the account and
     * getting a new one. Any other code logs the server message if present and shows an error
     * toast. The progress dialog is dismissed in every case unless the activity is being
     * destroyed.
     */
    @Override
    public void onRESTResult(int code, Bundle result) {
        //The manipulation does not take place if it is all about to close
        if (!isOnDestroyCalled) {
            switch (code) {
                case 5:
                    Profilo profilo = (Profilo) result
                            .getSerializable("com.jalvavel.italy.utility.REST_RESULT");
                    manageReturnProfilo(profilo);
                    break;
                case 71:
                    inizalizeService();
                    checkProfiloGak();
                    break;
                case 403005:
                    if (StatusTracker.IS_FBLOGING) {
                        HelperMethod.manageSessionFacebook(this);

                    } else {

                        InvalidateAndGetNewAccount invalidateAndGetNewAccount = new InvalidateAndGetNewAccount(thousandPurchaseActivity);
                        invalidateAndGetNewAccount.execute();
                    }

                    break;
                default:
                    int action = result
                            .getInt("com.jalvavel.italy.utility.EXTRA_ACTION");
                    if (result.containsKey("com.jalvavel.italy.utility.REST_RESULT")) {
                        String message = result
                                .getString("com.jalvavel.italy.utility.REST_RESULT");
                        Log.e(LOG_TAG, message);
                    }
                    HelperMethod.showErrorToast(code, "",
                            this);


            }// end switch

            progressDialog.dismiss();

        }

    }

    /**
     * Obtains the OrmLite helper lazily, once per activity; onDestroy releases it and clears this
     * field.
     */
    protected DatabaseHelper getHelper() {
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(this,
                    DatabaseHelper.class);
        }
        return databaseHelper;
    }


    /**
     * On an SQLException the error is logged and a toast shown with code 5, and profiloService
     * keeps its previous value, which on the first run is null.
     */
    private void inizalizeService() {
        databaseHelper = getHelper();
        try {
            profiloService = ProfiloService.getInstance(databaseHelper);


        } catch (SQLException e) {
            Log.e(LOG_TAG, e.toString());
            HelperMethod.showErrorToast(5, "",
                    this);

        }
    }


    public String getBase64EncodedPublicKey() {
        return base64EncodedPublicKey;
    }

    public void setBase64EncodedPublicKey(String base64EncodedPublicKey) {
        this.base64EncodedPublicKey = base64EncodedPublicKey;
    }

    public ProfiloService getProfiloService() {
        return profiloService;
    }

    public void setProfiloService(ProfiloService profiloService) {
        this.profiloService = profiloService;
    }


    /**
     * Null before initLabHelper and after onDestroy, so callers must check it.
     */
    public IabHelper getmHelper() {
        return mHelper;
    }


    public String getPromotionalCode() {
        return promotionalCode;
    }

    public void setPromotionalCode(String promotionalCode) {
        this.promotionalCode = promotionalCode;
    }

    public BroadcastNotifier getBroadcastNotifier() {
        return broadcastNotifier;
    }
}
