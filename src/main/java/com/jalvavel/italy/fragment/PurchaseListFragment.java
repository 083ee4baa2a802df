/*
 * Shows a list of purchasable products under a header card with a title and description, and
 * checks the in-app billing inventory to mark each product as subscribed or not. The product list,
 * title and description come from the arguments bundle on first creation and from the saved state
 * after recreation, using the same three keys. The host activity must be both an
 * OnFragmentInteractionListener and a ThousandPurchaseActivity: onActivityCreated takes the
 * billing helper from it, builds the adapter and starts an asynchronous inventory query. The
 * query's listener updates the products through the host, hides the progress bar and refreshes the
 * list.
 */
package com.jalvavel.italy.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.google.common.base.Strings;
import com.jalvavel.italy.R;
import com.jalvavel.italy.ThousandPurchaseActivity;
import com.jalvavel.italy.adapter.PurchaseAdapter;
import com.jalvavel.italy.application.UtilApplication;
import com.jalvavel.italy.orm.Products;
import com.jalvavel.italy.utility.DateUtils;
import com.jalvavel.italy.utility.HelperMethod;
import com.jalvavel.italy.utility.PicassoImageManager;
import com.jalvavel.italy.vending.util.IabHelper;
import com.jalvavel.italy.vending.util.IabResult;
import com.jalvavel.italy.vending.util.Inventory;
import com.jalvavel.italy.vending.util.Purchase;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PurchaseListFragment extends AbstractPurchaseFragment {

    public static final String LOG_TAG = "PurchaseListFragment";


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same keys newInstance uses, so restoreState can read either bundle the
        // same way.
        outState.putSerializable(ARG_PARAM1, productsArrayList);
        outState.putString(ARG_PARAM2, title);
        outState.putString(ARG_PARAM3, desc);
    }

    /**
     * These keys are shared by the arguments bundle and the saved instance state.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";

    /**
     * The product list is stored with putSerializable, so it is read back in restoreState with an
     * unchecked cast.
     */
    public static PurchaseListFragment newInstance(ArrayList<Products> productsArrayList,
                                                   String titlePurchase, String descPurchase) {

        PurchaseListFragment fragment = new PurchaseListFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, productsArrayList);
        args.putString(ARG_PARAM2, titlePurchase);
        args.putString(ARG_PARAM3, descPurchase);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Owned by the host activity and copied here in onActivityCreated; it stays null until then.
     */
    private IabHelper iabHelper;
    private Tracker tracker;
    private PurchaseAdapter purchaseAdapter;
    private ArrayList<Products> productsArrayList;
    private View header;
    private ImageView imagePurchaseBackground;
    private TextView titlePurchaseStoreText;
    private TextView descPurchaseStoreText;
    private String title;

    private String desc;



    private ListView mListView;

    /**
     * Holds the product tapped in the list so the offer dialog's positive button can read it
     * later.
     */
    private Products productsSelecetd;

    private AbstractPurchaseFragment.OnFragmentInteractionListener mListener;
    private ThousandPurchaseActivity thousandPurchaseActivity;


    /**
     * Built once in onCreate; the dialog click listener compares against this instance to tell it
     * apart from other dialogs.
     */
    private AlertDialog alertOffert;


    public PurchaseListFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On first creation only the arguments exist; after recreation the saved state holds the
        // values written by onSaveInstanceState.
        if(savedInstanceState == null) {
            restoreState(getArguments());
        } else {
            restoreState(savedInstanceState);
        }

        {   // Inizialiizo alertOffert diaolog builder
            // The positive button goes through listPurchaseDialogInterfaceOnClickListener, and the
            // null negative listener just lets Cancel close the dialog.
            AlertDialog.Builder builder = HelperMethod.createAltertDialogBuilder(getActivity(),
                    getString(R.string.purchase_offers_desc),
                    getString(R.string.thousand_italy_notify_title));

            builder.setPositiveButton(R.string.purchase_purchase,
                    listPurchaseDialogInterfaceOnClickListener);
            builder.setNegativeButton(R.string.cancel, null);

            alertOffert = builder.create();
        }

        // Fetched early here; sendAnalytics fetches it again if it is still null.
        tracker = ((UtilApplication) getActivity().getApplication())
                .getTracker(UtilApplication.TrackerName.APP_TRACKER);
    }

    /**
     * With a null bundle nothing is assigned, so the fields keep whatever values they already
     * have.
     */
    private void restoreState(Bundle outState) {
        if(outState != null) {

            this.productsArrayList = (ArrayList<Products>) outState.getSerializable(ARG_PARAM1);
            this.title =  outState.getString(ARG_PARAM2);
            this.desc =  outState.getString(ARG_PARAM3);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View fragmentView = inflater.inflate(R.layout.purchase_list, container, false);

        {   // inflate header and  find View component
            // Inflated without a parent because the ListView attaches it later through
            // addHeaderView.
            this.header = inflater.inflate(R.layout.card_header, null);
            titlePurchaseStoreText = (TextView) header.findViewById(R.id.titlePurchaseStoreText);
            descPurchaseStoreText = (TextView) header.findViewById(R.id.descPurchaseStoreText);

            // card header
            titlePurchaseStoreText.setText(this.title);
            descPurchaseStoreText.setText(this.desc);
        }

        mListView = (ListView) fragmentView.findViewById(R.id.purchase_list_view);
        imagePurchaseBackground = (ImageView) fragmentView.findViewById(R.id.imagePurchaseBackground);

        // set one single choice
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // load background image
        PicassoImageManager.loadUriFitRes(getActivity(),
                R.drawable.purchase_sfondo_clean, imagePurchaseBackground);
        return fragmentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // Relies on thousandPurchaseActivity having been set in onAttach. The header is added
        // before setAdapter, which older ListView versions require. Because the header takes row
        // 0, clicked positions include it, and that row's item is null.
        iabHelper = thousandPurchaseActivity.getmHelper();

        // create adapter
        purchaseAdapter = new PurchaseAdapter(getActivity(), android.R.layout.simple_list_item_1,
                R.id.generic_frame_list_view, productsArrayList);

        // add header
        mListView.addHeaderView(header);
        // add adapter
        mListView.setAdapter(purchaseAdapter);

        // set click item
        mListView.setOnItemClickListener(myOnItemClickListner);

        // verify item if already purchase
        callQueryInventoryProducts();

    }


    @Override
    public void onStart() {
        // Runs on every start, so the screen view is sent each time the fragment becomes visible
        // again.
        super.onStart();

        // send tracker analytics
        sendAnalytics();
    }

    private void sendAnalytics() {

        {   // if tracker is null
            if(tracker == null) {
                tracker = ((UtilApplication) getActivity().getApplication())
                        .getTracker(UtilApplication.TrackerName.APP_TRACKER);

            }
        }

        tracker.setScreenName("store view");

        UtilApplication.sendAnalyticTracker( tracker);
    }

    private ListPurchaseDialogInterfaceOnClickListener listPurchaseDialogInterfaceOnClickListener
            = new ListPurchaseDialogInterfaceOnClickListener();

    private class ListPurchaseDialogInterfaceOnClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            // Reacts only to the offer dialog and only to its positive button, and uses the
            // product stored by the item click listener just before the dialog was shown.
            if(dialog == alertOffert) {
                switch (which) {

                    case DialogInterface.BUTTON_POSITIVE: {
                        Products products = getProductsSelecetd();
                        mListener.addPurchaseDetailFragment(products, Boolean.TRUE);
                        break;
                    }

                }
            }
        }
    }

    /**
     * Called when the asynchronous query started in callQueryInventoryProducts completes. Each
     * branch that ends the callback hides the progress bar shown when the query started.
     */
    private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            // Have we been disposed of in the meantime? If so, quit.
            if (iabHelper == null) {
                // A null helper means no product is updated and the adapter is not refreshed.
                Log.d(LOG_TAG, "Query inventory finished.");
                thousandPurchaseActivity.showHideActionProgressBarr(Boolean.FALSE);
                return;
            } else if (result.isFailure()) {
                thousandPurchaseActivity.showHideActionProgressBarr(Boolean.FALSE);
                thousandPurchaseActivity.complain("Failed to query inventory: " + result);
                return;
            }

            // Each purchase is looked up in the inventory by the product's name value, while the
            // query list is built from getListCodProduct.
            for(Products products : productsArrayList)
            {
                Purchase itemPurchase =
                        inventory.getPurchase(products.getNameProducts());


                String dateEndSubscriprion = products.getDataEndSubscriprion();

                // set purchase true if purchase not null and is developer payload
                boolean isSubctripted =
                        (itemPurchase != null && mListener
                                .verifyDeveloperPayload(itemPurchase)) ?
                                Boolean.TRUE : Boolean.FALSE;

                // update product setting isSubctrited
                mListener.updateProduct(inventory, products);
                // The status is reported here first; the date checks below may change the product
                // afterwards.
                mListener.setStatusProducts(products, isSubctripted);


                // if product is subscripted and not have dateEndSubscription. - errror subscription
                if(isSubctripted && Strings.isNullOrEmpty(dateEndSubscriprion)) {
                    products.setSubctripted(Boolean.FALSE);
                    continue;
                }


                Date dataEndSubscription = null;
                if(!Strings.isNullOrEmpty(dateEndSubscriprion)) {
                    // parse string to date
                    dataEndSubscription =  DateUtils.stringToDataYyyyMmDd2(dateEndSubscriprion);
                }

                // la data di fine della iscrizione non e null  e compare data < 0 allora sei iscritto
                // in base a  DateUtils.isComapareToToday
                try {
                    // Only products without a verified purchase reach this upgrade. For example, a
                    // product with no purchase and a parsed end date for which isComapareToToday
                    // returns -1 becomes subscribed and is reported again.
                    if(!isSubctripted && dataEndSubscription != null
                            && DateUtils.isComapareToToday(dataEndSubscription) < 0) {

                        isSubctripted = Boolean.TRUE;
                        products.setSubctripted(isSubctripted);

                        mListener.setStatusProducts(products, isSubctripted);

                    }
                } catch (ParseException exc) {
                    // The parse failure is only logged, and the product keeps the status set
                    // earlier in this pass.
                    Log.e(LOG_TAG, exc.toString());
                }

            }

            Log.d(LOG_TAG, "Query inventory finished.");
            thousandPurchaseActivity.showHideActionProgressBarr(Boolean.FALSE);
            // Refreshes the list once after every product has been processed, so the rows show the
            // updated flags.
            purchaseAdapter.notifyDataSetChanged();

        }
    };

    /**
     * With a null helper nothing happens and the progress bar is not shown. The true flag asks the
     * helper to fetch details for the listed codes as well. Any exception while starting the query
     * is logged and the host activity is finished.
     */
    private void callQueryInventoryProducts() {
        try {
            if (iabHelper != null) {
                List<String> codeProductsList = Products.getListCodProduct(productsArrayList);
                // call queryinventory
                iabHelper.queryInventoryAsync(
                        true,
                        codeProductsList, mGotInventoryListener);

                // Shown after the query has been started, and hidden again by
                // mGotInventoryListener.
                thousandPurchaseActivity.showHideActionProgressBarr(Boolean.TRUE);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.toString());
            getActivity().finish();
        }
    }

    /**
     * Created with the fragment instance, so the listener can reach the fragment's private fields
     * and dialog.
     */
    private MyOnItemClickListner myOnItemClickListner =
            new MyOnItemClickListner(this);


    /**
     * A static class that holds the fragment through an explicit reference instead of an implicit
     * outer instance.
     */
    private static class MyOnItemClickListner implements AdapterView.OnItemClickListener {

        private PurchaseListFragment purchaseListFragment;

        MyOnItemClickListner(PurchaseListFragment purchaseListFragment) {
            this.purchaseListFragment = purchaseListFragment;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // is empty or null or < 0
            if(purchaseListFragment.productsArrayList == null
                    || purchaseListFragment.productsArrayList.isEmpty() || position < 0)
                return;

            // getItemAtPosition takes the header offset into account, so the header row yields
            // null and the check below skips it.
            Products products = (Products) parent.getItemAtPosition(position);

            if(products != null && products.getCodProducts() != null) {

                // The codes "offerte" and "offerte_disc" match in any letter case and open the
                // confirmation dialog first. Any other product with a code goes straight to the
                // detail fragment.
                if (products.getCodProducts().equalsIgnoreCase("offerte") ||
                        products.getCodProducts().equalsIgnoreCase("offerte_disc")) {

                    // Stored before show() so the dialog's positive button finds this product.
                    purchaseListFragment.setProductsSelecetd(products);
                    purchaseListFragment.alertOffert.show();


                } else {
                    purchaseListFragment.mListener.
                            addPurchaseDetailFragment(products, Boolean.TRUE);
                }
            }

        }
    }

    /**
     * Both casts must succeed. A failure of either one is rethrown with a message that names only
     * OnFragmentInteractionListener.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (AbstractPurchaseFragment.OnFragmentInteractionListener) activity;
            thousandPurchaseActivity = (ThousandPurchaseActivity) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Only the listener reference is cleared here; thousandPurchaseActivity keeps pointing at
        // the activity.
        mListener = null;
    }

    /**
     * Written by the item click listener and read by the offer dialog's positive button.
     */
    public Products getProductsSelecetd() {
        return productsSelecetd;
    }

    public void setProductsSelecetd(Products productsSelecetd) {
        this.productsSelecetd = productsSelecetd;
    }


}
