/*
 * Shows one purchasable product, checks the billing inventory for it, runs the in-app purchase
 * flow and records the resulting subscription on the server. newInstance stores the Products
 * object in the arguments, onCreate restores it, and onActivityCreated takes the IabHelper and
 * ProfiloService from the host ThousandPurchaseActivity, reads the locally stored subscription end
 * date and starts an inventory query. The inventory listener decides whether the product counts as
 * subscribed, consumes an owned purchase, and either posts the subscription to the server or
 * redraws the UI. The buy button launches the purchase flow, and a successful purchase posts the
 * subscription through a REST service whose answer arrives in onRESTResult. That method saves the
 * returned profile and reports the product status to the host.
 */
package com.jalvavel.italy.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.jalvavel.italy.R;
import com.jalvavel.italy.ThousandPurchaseActivity;
import com.jalvavel.italy.application.UtilApplication;
import com.jalvavel.italy.fragment.retaininstance.TagFragmentRESTResponder;
import com.jalvavel.italy.model.profilo.ProfiloDatum;
import com.jalvavel.italy.orm.Products;
import com.jalvavel.italy.orm.ProfiloDB;
import com.jalvavel.italy.runnable.InvalidateAndGetNewAccount;
import com.jalvavel.italy.service.impl.ProfiloService;
import com.jalvavel.italy.utility.DateUtils;
import com.jalvavel.italy.utility.FontUtils;
import com.jalvavel.italy.utility.HelperMethod;
import com.jalvavel.italy.utility.PicassoImageManager;
import com.jalvavel.italy.utility.RestServiceHelper;
import com.jalvavel.italy.utility.RestServiceUrlHelper;
import com.jalvavel.italy.utility.StatusTracker;
import com.jalvavel.italy.vending.util.IabHelper;
import com.jalvavel.italy.vending.util.IabResult;
import com.jalvavel.italy.vending.util.Inventory;
import com.jalvavel.italy.vending.util.Purchase;

import java.sql.SQLException;
import java.text.ParseException;

import org.springframework.web.util.UriComponents;

/**
 * Shows the detail of a purchasable product and handles its purchase flow.
 * Use the {@link PurchaseDetailFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PurchaseDetailFragment extends AbstractPurchaseFragment implements OnRESTResult {

    /**
     * Tag used for every log line written by this fragment and its listeners.
     */
    public static final String LOG_TAG = "PurchaseDetailFragment";
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";

    private String mParam1;
    /**
     * Host activity seen as a listener; it verifies developer payloads, fills in product details
     * from the inventory and receives the product's subscribed status.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * The same host activity as its concrete type; it supplies the billing helper, the profile
     * service, the progress bar, error messages and the promotional code.
     */
    private ThousandPurchaseActivity thousandPurchaseActivity;

    /**
     * Product on screen; the callbacks change its subscribed flag, end date and description, and
     * updateUi renders from it.
     */
    private Products products;

    private TextView productTextView;
    private TextView pricePurchaseTextView;
    private Button acquistaBotton;
    /**
     * Shown when the subscription could not be synchronised; it re-posts the subscription with the
     * last stored purchase token.
     */
    private Button tryAgainBotton;

    private ImageView purchaseBackground;
    private MyOnClickListner myOnClickListner = new MyOnClickListner();

    /**
     * Billing helper owned by the activity; every billing callback returns early when it is null.
     */
    private IabHelper mHelper;
    /**
     * Token of the last purchase seen, kept so the retry button can post the same subscription
     * again.
     */
    private String tokenPurchase;
    /**
     * Set only after a successful purchase flow in this fragment, so onRESTResult can consume it
     * once the server confirms the subscription.
     */
    private Purchase purchase;
    static final int RC_REQUEST = 10001; // arbitrary request code for the purchase flow
    /**
     * Analytics tracker, fetched from the application on the first sendAnalytic call and reused
     * afterwards.
     */
    private Tracker tracker;

    public PurchaseDetailFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param products The product to show.
     * @return A new instance of fragment PurchaseDetailFragment.
     */
    public static PurchaseDetailFragment newInstance(Products products) {
        // The product goes into the arguments as a Serializable so it survives fragment
        // recreation; onCreate reads it back under the same key.
        PurchaseDetailFragment fragment = new PurchaseDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, products);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Both casts must succeed; a failure of either is rethrown with a message about
            // OnFragmentInteractionListener.
            mListener = (OnFragmentInteractionListener) activity;
            thousandPurchaseActivity = (ThousandPurchaseActivity) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments win over saved state; the saved bundle is read only when the fragment has no
        // arguments.
        if (getArguments() != null) {
            restoreState(getArguments());
        }else{
            restoreState(savedInstanceState);
        }
    }

    private void restoreState(Bundle savedInstanceState){
        // A null bundle leaves products null.
        if(savedInstanceState != null) {
            products = (Products)savedInstanceState.getSerializable(ARG_PARAM1);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the product under the same key that restoreState reads.
        outState.putSerializable(ARG_PARAM1, products);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View fragment = inflater.inflate(R.layout.purchase_detail, container, false);
        productTextView = (TextView) fragment.findViewById(R.id.productTextView);
        pricePurchaseTextView = (TextView) fragment.findViewById(R.id.pricePurchaseTextView);
        acquistaBotton = (Button) fragment.findViewById(R.id.acquistaBotton);
        tryAgainBotton = (Button) fragment.findViewById(R.id.tryAgainBotton);
        purchaseBackground = (ImageView) fragment.findViewById(R.id.purchaseBackground);

        // The same asset font is loaded four times, once for each text view and button.
        productTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", getActivity()));
        pricePurchaseTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", getActivity()));
        acquistaBotton.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", getActivity()));
        tryAgainBotton.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", getActivity()));

        // Default background; updateUi swaps it for the confirmation image once the product is
        // subscribed.
        PicassoImageManager.loadUriCenterCropRes(getActivity(), R.drawable.app_purchase, purchaseBackground);

        acquistaBotton.setOnClickListener(myOnClickListner);
        tryAgainBotton.setOnClickListener(myOnClickListner);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Depends on onAttach having stored the host activity; the helper must be ready before the
        // inventory query below.
        mHelper = thousandPurchaseActivity.getmHelper();

        ProfiloService profiloService = thousandPurchaseActivity.getProfiloService();

        try {
            // Reads the stored end date for this product type from the local profile; any
            // exception is only logged and the product keeps its previous end date.
            String dataEndSubscription = profiloService.getDateEndSubscription(this.products.getType());
            products.setDataEndSubscriprion(dataEndSubscription);
        } catch (SQLException e) {
            Log.e(LOG_TAG, e.toString());
        } catch (Exception e) {
            Log.e(LOG_TAG, e.toString());
        }

        // Runs last so the inventory listener can compare against the end date just loaded.
        callQueryInventoryProducts();
    }

    private void callQueryInventoryProducts(){
        // Query the inventory for this product
        if (mHelper != null && !ThousandPurchaseActivity.isOnDestroyCalled) {
            // Queries only this product, passing a one-item list holding its product code.
            mHelper.queryInventoryAsync(true, Lists.newArrayList(this.products.getCodProducts()), mGotInventoryListener);
            thousandPurchaseActivity.showHideActionProgressBarr(true);
        }
    }

    private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            boolean isSubctripted = false;
            // The progress bar is hidden first so every early return below leaves it hidden.
            thousandPurchaseActivity.showHideActionProgressBarr(false);
            if (mHelper == null) return;

            if (result.isFailure()) {
                thousandPurchaseActivity.complain("Failed to query inventory: " + result);
                return;
            }
            // A purchase counts only if the inventory holds one for this product code and the host
            // accepts its developer payload.
            Purchase purchaseOnQueryInventory = inventory.getPurchase(PurchaseDetailFragment.this.products.getCodProducts());
            // The product is subscribed when the inventory holds a purchase with a valid developer payload
            boolean needToConsumeProducts = false;
            if(purchaseOnQueryInventory != null &&  mListener.verifyDeveloperPayload(purchaseOnQueryInventory)){
                isSubctripted = true;
                needToConsumeProducts = true;
            }

            PurchaseDetailFragment.this.products.setSubctripted(isSubctripted);
            // A product with no description yet is completed from the inventory data before it is
            // shown.
            if(Strings.isNullOrEmpty(products.getDescriptionProducts())){
                mListener.updateProduct(inventory, PurchaseDetailFragment.this.products);
            }

            mListener.setStatusProducts(PurchaseDetailFragment.this.products, isSubctripted);
            if(needToConsumeProducts){
                // Consume the purchase so that the product can be bought again
                Purchase consumePurchase = inventory.getPurchase(PurchaseDetailFragment.this.products.getCodProducts());

                // Consumption runs asynchronously; its outcome is only logged or reported in
                // mConsumeFinishedListener.
                mHelper.consumeAsync(consumePurchase, mConsumeFinishedListener);
            }

            String dataEndSubscriprion = PurchaseDetailFragment.this.products.getDataEndSubscriprion();
            // For example, a purchase found in the inventory with no local end date shows the
            // synchronisation message and retry button, then posts the subscription using the
            // inventory purchase's token.
            if(isSubctripted && dataEndSubscriprion == null){
                // The purchase is not yet known to the server: send the subscription
                updateSynsServer();
                tokenPurchase = purchaseOnQueryInventory.getToken();
                buildandLaunchSubscription(tokenPurchase);
            }else{
                try {
                    // Not purchased now, but a stored subscription end date still marks the product as subscribed
                    if(!isSubctripted && !Strings.isNullOrEmpty(dataEndSubscriprion) && DateUtils.isComapareToToday(dataEndSubscriprion) < 0){
                        isSubctripted = true;
                        PurchaseDetailFragment.this.products.setSubctripted(isSubctripted);
                        mListener.setStatusProducts(PurchaseDetailFragment.this.products, isSubctripted);
                        updateUi();
                        // Returning here avoids the second updateUi call below.
                        return;
                    }
                } catch (ParseException e) {
                    // An unparsable end date is logged and the product is shown with its
                    // unsubscribed state.
                    Log.e(LOG_TAG, e.toString());
                }
                updateUi();
            }
        }
    };

    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(LOG_TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            if (result.isFailure()) {
                // A failed consumption is only reported to the user; it is not retried.
                thousandPurchaseActivity.complain("Error while consuming: " + result);
            }
            Log.d(LOG_TAG, "End consumption flow.");
        }
    };

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(LOG_TAG, "Purchase finished: " + result + ", purchase_detail: " + purchase);

            // Re-enabled before any exit because onClick disabled it when the flow started.
            acquistaBotton.setEnabled(true);
            // If we've been disposed of in the meantime, quit.
            if (mHelper == null) return;
            if (result.isFailure()) {
                int response  =  result.getResponse();
                switch (response) {
                    // A response of -1005 ends the flow without any message; every other failure
                    // shows the purchase error with the result.
                    case -1005:
                        break;
                    default:
                        thousandPurchaseActivity.complain(getString(R.string.error_purchase_) + " " + result);
                }
                return;
            }
            // The purchase is rejected unless the host accepts its developer payload, which
            // onClick set to the user id.
            if (!mListener.verifyDeveloperPayload(purchase)) {
                thousandPurchaseActivity.complain("Error purchasing. Authenticity verification failed.");
                return;
            }

            Log.d(LOG_TAG, "Purchase successful.");

            // The subscription is posted first; the purchase is stored next so onRESTResult can
            // consume it when the server answer arrives.
            tokenPurchase = purchase.getToken();
            buildandLaunchSubscription(tokenPurchase);

            setPurchase(purchase);
            sendAnalytic(purchase);
            PurchaseDetailFragment.this.products.setSubctripted(true);
            // update UI
            updateUi();
        }
    };

    private void sendAnalytic(Purchase purchase) {
        UtilApplication application = (UtilApplication) getActivity().getApplication();

        if(tracker == null){
            tracker = application.getTracker(    UtilApplication.TrackerName.APP_TRACKER);
        }

        // Strips every non-digit character before parsing, so a price such as "€ 4,99" becomes
        // "499" and is sent as 499.0.
        String price = this.products.getPrice().replaceAll("\\D+","");

        UtilApplication.sendAnalyticTransaction(tracker, purchase.getOrderId(), "1000 Italy Android", Double.parseDouble(price));
        UtilApplication.sendAnalyticItem(tracker, purchase.getOrderId(), this.products.getNameProducts(), this.products.getCodProducts(), Double.parseDouble(price));
    }

    private Intent getIntentPurchaseDetailRestService(UriComponents uriComponents){
        // Results of the request are delivered back to this fragment's onRESTResult through a
        // child responder fragment registered under the given tag.
        Intent intent = RestServiceHelper.getIntentRestServiceChildWithResultReciver(getActivity(),
                getChildFragmentManager(),
                this,
                TagFragmentRESTResponder.PURCHASEDETAILRESTRESPONDERFRAGMENT,
                false
        );
        intent.putExtra("com.jalvavel.italy.utility.EXTRA_URI", uriComponents.toUri());
        return intent;
    }

    private void launchPostProfiloSubcription(UriComponents uriComponents, String values, String tokenPurchase){
        Intent restintent = getIntentPurchaseDetailRestService(uriComponents);
        // Action 34 tags the request; onRESTResult matches the same value both as a success code
        // and as the EXTRA_ACTION of a failed request.
        restintent.putExtra("com.jalvavel.italy.utility.EXTRA_ACTION", 34);
        // The body value, the purchase token, the product type and the host's promotional code
        // travel as four separate extras.
        restintent.putExtra("com.jalvavel.italy.utility.EXTRA_PARAMS", values);
        restintent.putExtra("com.jalvavel.italy.utility.EXTRA_PARAMS2", tokenPurchase);
        restintent.putExtra("com.jalvavel.italy.utility.EXTRA_PARAMS3", products.getType());
        restintent.putExtra("com.jalvavel.italy.utility.EXTRA_PARAMS4", thousandPurchaseActivity.getPromotionalCode());
        thousandPurchaseActivity.startService(restintent);
        // The progress bar stays visible until onRESTResult hides it.
        thousandPurchaseActivity.showHideActionProgressBarr(true);
    }

    private void buildandLaunchSubscription(String tokenPurchase) {
        UriComponents uriComponents = RestServiceUrlHelper.postSubscriptions(thousandPurchaseActivity);
        String values = buildStringValue();
        launchPostProfiloSubcription(uriComponents, values, tokenPurchase);
    }

    private String buildStringValue(){
        // Subscription start date followed by the period
        String start  = DateUtils.getStringTodaYYYMMDD();
        // Joins today's date string from DateUtils and the fixed "P1M" text with a "#".
        return start + "#P1M";
    }

    private void updateSynsServer(){
        // Synchronisation-failure state: the message replaces the product text and the retry
        // button replaces the buy button.
        productTextView.setText(getString(R.string.error_syncronize_purchase));
        acquistaBotton.setVisibility(View.GONE);
        tryAgainBotton.setVisibility(View.VISIBLE);
    }

    public void updateUi(){
        // Rendering depends only on the product's subscribed flag, so callers must set it before
        // calling.
        boolean isSubctripted = this.products.isSubctripted();
        if(isSubctripted){
            acquistaBotton.setVisibility(View.GONE);
            pricePurchaseTextView.setVisibility(View.GONE);
            productTextView.setText(getString(R.string.purchase_succ));
            PicassoImageManager.loadUriCenterCropRes(getActivity(), R.drawable.app_purchase_confirmation, purchaseBackground);
        }else{
            pricePurchaseTextView.setVisibility(View.VISIBLE);
            productTextView.setText(this.products.getDescriptionProducts());
            pricePurchaseTextView.setText(this.products.getPrice());
            acquistaBotton.setVisibility(View.VISIBLE);
            PicassoImageManager.loadUriCenterCropRes(getActivity(), R.drawable.app_purchase, purchaseBackground);
        }

    }

    private void manageReturnProfiloDatum(ProfiloDatum profiloDatum){
        // A null profile leaves both the local data and the product unchanged.
        if(profiloDatum != null) {
            ProfiloService profiloService = null;
            try {
                profiloService = thousandPurchaseActivity.getProfiloService();
                // Saves the returned profile, refreshes the subscription statuses from its
                // subscriptions, then rereads this product type's end date so the product holds
                // the server value.
                ProfiloDB profiloDB = profiloService.saveConvertandSaveByProfiloDatum(profiloDatum);
                HelperMethod.setStatusSubscription(profiloDB.getListSubscriptionDB());

                String dataEndSubscription = profiloService.getDateEndSubscription(this.products.getType());
                products.setDataEndSubscriprion(dataEndSubscription);

            } catch (SQLException e) {
                Log.e(LOG_TAG, e.toString());
            }
        }
    }

    @Override
    public void onRESTResult(int code, Bundle resultData) {
        switch (code) {
            case 34:
                // The subscription was created on the server
                ProfiloDatum profiloDatum = (ProfiloDatum) resultData.getSerializable("com.jalvavel.italy.utility.REST_RESULT");
                manageReturnProfiloDatum(profiloDatum);
                mListener.setStatusProducts(PurchaseDetailFragment.this.products, true);
                if(purchase != null) {
                    // Only a purchase made through this fragment's purchase flow is consumed here;
                    // a purchase found by the inventory query was already sent for consumption by
                    // the inventory listener.
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                }
                break;
            case 403005:
                // For the result code 403005 the session is renewed, through the Facebook helper
                // when StatusTracker.IS_FBLOGING is set and otherwise by running
                // InvalidateAndGetNewAccount.
                if (StatusTracker.IS_FBLOGING) {
                    HelperMethod.manageSessionFacebook(thousandPurchaseActivity);
                } else {
                    InvalidateAndGetNewAccount invalidateAndGetNewAccount = new InvalidateAndGetNewAccount(thousandPurchaseActivity);
                    invalidateAndGetNewAccount.execute();
                }
                break;
            default:
                // The retry state is shown only when the failed request was the subscription post.
                if (resultData.getInt("com.jalvavel.italy.utility.EXTRA_ACTION") == 34) {
                    updateSynsServer();
                }

                if(resultData.containsKey("com.jalvavel.italy.utility.REST_RESULT")){
                    String messageError = resultData.getString("com.jalvavel.italy.utility.REST_RESULT");
                    Log.e(LOG_TAG, messageError);
                }

                // Every other code also produces an error toast built from the code.
                HelperMethod.showErrorToast(code, "", thousandPurchaseActivity);
                break;
        }
        // Reached for every code, matching the progress bar shown when the request was started.
        thousandPurchaseActivity.showHideActionProgressBarr(false);
    }

    public Purchase getPurchase() {
        return purchase;
    }

    public void setPurchase(Purchase purchase) {
        this.purchase = purchase;
    }

    private class MyOnClickListner implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            // The user id is the developer payload that the purchase listener later passes to
            // verifyDeveloperPayload.
            String payload = String.valueOf(StatusTracker.USERID);

            switch (view.getId()){
                case R.id.tryAgainBotton:
                    // Re-posts using the last stored token, which the inventory listener or the
                    // purchase listener set.
                    buildandLaunchSubscription(tokenPurchase);
                    break;
                case R.id.acquistaBotton:
                    if (mHelper != null){
                        mHelper.launchPurchaseFlow(thousandPurchaseActivity, products.getCodProducts(), RC_REQUEST, mPurchaseFinishedListener, payload);
                        // Disabled so the flow cannot be launched twice; mPurchaseFinishedListener
                        // enables it again.
                        acquistaBotton.setEnabled(false);
                    }else{
                        // Without a billing helper no purchase can start, so only an error message
                        // is shown.
                        thousandPurchaseActivity.complain(getString(R.string.error_recovery_data));
                    }
                    break;
            }
        }
    }

}
