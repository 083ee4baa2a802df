/*
 * Screen where the user types a promotional code, posts it to a REST service and reacts to the
 * answer. Tapping the send text and the keyboard editor action both read the field and, when it is
 * non-empty, call launchPostProfiloSubcription. That method starts a service intent carrying
 * action 68 and the code, and the reply comes back to onRESTResult through a child retain
 * fragment. A 68 reply goes to manageReturnProfiloDatum, which saves the profile and then either
 * shows a congratulations dialog or opens the discount list, depending on the code family. It also
 * refreshes the search cover when the custom background changed. The host activity must be a
 * ThousandPurchaseActivity that implements the interaction listener, and onAttach enforces this.
 */
package com.jalvavel.italy.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.google.common.base.Strings;
import com.jalvavel.italy.R;
import com.jalvavel.italy.ThousandPurchaseActivity;
import com.jalvavel.italy.application.UtilApplication;
import com.jalvavel.italy.fragment.retaininstance.TagFragmentRESTResponder;
import com.jalvavel.italy.model.Meta;
import com.jalvavel.italy.model.profilo.ProfiloCard;
import com.jalvavel.italy.orm.ProfiloDB;
import com.jalvavel.italy.reciver.BroadcastNotifier;
import com.jalvavel.italy.runnable.InvalidateAndGetNewAccount;
import com.jalvavel.italy.service.impl.ProfiloService;
import com.jalvavel.italy.utility.HelperMethod;
import com.jalvavel.italy.utility.PicassoImageManager;
import com.jalvavel.italy.utility.RestServiceHelper;
import com.jalvavel.italy.utility.RestServiceUrlHelper;
import com.jalvavel.italy.utility.StatusTracker;

import java.sql.SQLException;

import org.springframework.web.util.UriComponents;

/**
 * The CardThousandFragment fragment present card value thousand
 * and user can add promotional code to add thousand.
 *
 */
public class CardThousandFragment extends Fragment implements OnRESTResult {


    /**
     * Log tag
     */
    public static final String LOG_TAG = CardThousandFragment.class.getSimpleName();
    //INSTANCE FIELD
    private AbstractPurchaseFragment.OnFragmentInteractionListener mListener;
    private ListView mListView;
    private Tracker tracker;
    private EditText cardCodePurchaseEditText;
    private View header;
    private TextView sendPurchaseText;
    private ImageView imagePurchaseBackground;
    private ThousandPurchaseActivity thousandPurchaseActivity;
    /**
     * A single listener is shared by the success dialog and every error dialog. Its onClick tells
     * them apart by comparing the clicked dialog with alertPromotionalCode.
     */
    private PurchaseDialogInterfaceOnClickListener purchaseDialogInterfaceOnClickListener = new PurchaseDialogInterfaceOnClickListener(this);
    private CardOnEditorActionListner cardOnEditorActionListner = new CardOnEditorActionListner();
    /**
     * Built once in onCreateView and shown only after a paid code succeeds. Its identity decides
     * what OK does in the shared listener.
     */
    private AlertDialog alertPromotionalCode;
    //UTILITY METHOD
    /**
     * Creates a new instance of CardThousandFragment.
     */
    public static CardThousandFragment newInstance() {
        CardThousandFragment fragment = new CardThousandFragment();
        return fragment;
    }
    //OVERRIDE METHODS

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //analytics
        tracker = ((UtilApplication) getActivity().getApplication()).getTracker(UtilApplication.TrackerName.APP_TRACKER);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both casts sit in one try, so a failure of either cast produces the same message about
        // OnFragmentInteractionListener.
        try {
            //assign listener
            mListener = (AbstractPurchaseFragment.OnFragmentInteractionListener) activity;
            //assign activity
            thousandPurchaseActivity = (ThousandPurchaseActivity) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every onStart, so the screen view is reported each time the fragment becomes
        // visible.
        sendAnalytics();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.purchase_list, container, false);
        //inflate header
        header = inflater.inflate(R.layout.purchase_header, null);
        imagePurchaseBackground = (ImageView) mainView.findViewById(R.id.imagePurchaseBackground);
        cardCodePurchaseEditText = (EditText) header.findViewById(R.id.cardCodePurchaseEditText);
        sendPurchaseText = (TextView) header.findViewById(R.id.sendPurchaseText);
        mListView = (ListView) mainView.findViewById(R.id.purchase_list_view);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The success dialog is prepared here so manageReturnProfiloDatum only has to call show.
        // Its positive button routes to the shared listener, which finishes the activity.
        AlertDialog.Builder alertBuilder = HelperMethod.createAltertDialogBuilder(getActivity(),
                getString(R.string.purchase_code_ok), getString(R.string.congratulations));
        alertBuilder.setPositiveButton(android.R.string.yes, purchaseDialogInterfaceOnClickListener);
        alertPromotionalCode = alertBuilder.create();

        PicassoImageManager.loadUriFitRes(getActivity(), R.drawable.purchase_sfondo_clean, imagePurchaseBackground);

        return mainView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Listeners are wired here because the views they use are only assigned in onCreateView.
        sendPurchaseText.setOnClickListener(new PurchaseListOnClickListner());
        // The header is added before setAdapter; older Android versions reject addHeaderView after
        // an adapter is set.
        mListView.addHeaderView(header);
        // The adapter stays empty. It exists so the list, and therefore the header with the code
        // field, is displayed.
        ArrayAdapter<Strings> arrayAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1);
        mListView.setAdapter(arrayAdapter);
        //set edit text listener
        cardCodePurchaseEditText.setOnEditorActionListener(cardOnEditorActionListner);
        super.onActivityCreated(savedInstanceState);
    }

    //UTILITY METHOD
    private void sendAnalytics() {
        if (tracker == null) {
            tracker = ((UtilApplication) getActivity().getApplication()).getTracker(UtilApplication.TrackerName.APP_TRACKER);
        }
        tracker.setScreenName("card view");
        UtilApplication.sendAnalyticTracker(tracker);
    }


    /**
     * Retrieves intent for rest service action.
     *
     * @param uriComponents url
     * @return intent
     */
    private Intent getIntentPurchaseDetailRestService(UriComponents uriComponents) {
        // The result receiver is registered under the child fragment manager with this fragment as
        // target, which is how replies reach onRESTResult.
        Intent replyIntent = RestServiceHelper.getIntentRestServiceChildWithResultReciver(getActivity(), getChildFragmentManager(),
                this, TagFragmentRESTResponder.PURCHASECARDDETAILRESTRESPONDERFRAGMENT, false);
        replyIntent.putExtra("com.jalvavel.italy.utility.EXTRA_URI", uriComponents.toUri());
        return replyIntent;
    }

    /**
     * Posts promotional code.
     *
     * @param uriComponents url
     * @param text          code
     */
    private void launchPostProfiloSubcription(UriComponents uriComponents, String text) {
        thousandPurchaseActivity.showHideActionProgressBarr(true);
        Intent replyIntent = getIntentPurchaseDetailRestService(uriComponents);
        // This action code must equal the case in onRESTResult that handles the successful reply.
        replyIntent.putExtra("com.jalvavel.italy.utility.EXTRA_ACTION", 68);
        replyIntent.putExtra("com.jalvavel.italy.utility.EXTRA_PARAMS", text);
        // The request runs in a service started by the host activity. The progress bar shown here
        // stays visible until onRESTResult hides it.
        thousandPurchaseActivity.startService(replyIntent);
        thousandPurchaseActivity.showHideActionProgressBarr(true);
    }

    /**
     * Manages multiple meta code of promotional code.
     *
     * @param profiloCard profilo user datum
     */
    private void manageReturnProfiloDatum(ProfiloCard profiloCard) {
        // A null card or a missing meta skips saving, dialogs and hiding the keyboard.
        // onRESTResult still hides the progress bar afterwards.
        if (profiloCard != null && profiloCard.getMeta() != null) {
            try {
                Meta meta = profiloCard.getMeta();
                ProfiloService profiloService = thousandPurchaseActivity.getProfiloService();
                // The stored profile is read before the new data is saved, so the old and new
                // backgrounds can be compared in manageImageSearch.
                ProfiloDB oldProfiloDB = profiloService.findProfiloDBById(StatusTracker.USERID);
                ProfiloDB profiloDB = profiloService.saveConvertandSaveByProfiloDatum(profiloCard.getData());
                // Paid codes update the subscription status and show the congratulations dialog.
                // Both discount families open the discount list with the code still in the field.
                // Any other family does neither, but the image check and keyboard hiding still
                // run.
                if (meta.getPromotional_code_family() == Meta.PROMOTIONAL_CODE_FAMILY_PAID) {
                    //update sybscription
                    HelperMethod.setStatusSubscription(profiloDB.getListSubscriptionDB());
                    alertPromotionalCode.show();
                } else if (meta.getPromotional_code_family() == Meta.PROMOTIONAL_CODE_FAMILY_DISCOUNT ||
                        meta.getPromotional_code_family() == Meta.PROMOTIONAL_CODE_FAMILY_DISCOUNT_REUSABLE) {
                    mListener.addListDiscountPurchaseFragment(cardCodePurchaseEditText.getText().toString());
                }
                manageImageSearch(profiloDB, oldProfiloDB);
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(cardCodePurchaseEditText.getWindowToken(), 0);
            } catch (SQLException sqlex) {
                // A database failure is only logged: no dialog appears, and the image check and
                // keyboard hiding are skipped.
                Log.e(LOG_TAG, sqlex.toString());
            }
        }

    }

    /**
     * Manages image search updating.
     *
     * @param profiloDB    new profilo user with update image
     * @param oldProfiloDB old profilo user image
     */
    private void manageImageSearch(ProfiloDB profiloDB, ProfiloDB oldProfiloDB) {
        String customBg1 = profiloDB.getCustom_bg1();
        String oldCustomBg1 = oldProfiloDB.getCustom_bg1();
        // The cover is refreshed when either background is empty or they differ. Example: old "a"
        // and new "b" triggers a refresh, old and new both "a" does not, and a null new value
        // does.
        if (Strings.isNullOrEmpty(customBg1) || Strings.isNullOrEmpty(oldCustomBg1) ||
                (!Strings.isNullOrEmpty(oldCustomBg1) && !oldCustomBg1.equals(customBg1))) {
            HelperMethod.deleteOldSearchImage();
            BroadcastNotifier broadcastNotifier = thousandPurchaseActivity.getBroadcastNotifier();
            // After the old image is deleted, the broadcast asks other components to refresh the
            // search cover.
            broadcastNotifier.notifyUpdateCoverSearch();
        }
    }

    @Override
    public void onRESTResult(int code, Bundle resultData) {
        // This stays empty unless the default branch finds a non-empty REST_RESULT string, so the
        // toast may receive an empty message.
        String errorMessage = "";
        switch (code) {
            case 68:
                ProfiloCard profiloCard = (ProfiloCard) resultData.getSerializable("com.jalvavel.italy.utility.REST_RESULT");
                manageReturnProfiloDatum(profiloCard);
                break;
            // These four codes share the "not valid" dialog; its OK button clears the field
            // through the shared listener's non-success branch.
            case 404012:
            case 404013:
            case 412022:
            case 412023:
                AlertDialog.Builder builder = HelperMethod.createAltertDialogBuilder(getActivity(),
                        getString(R.string.error_purchase_code_not_valid), getString(R.string.error_sorry));
                builder.setPositiveButton(android.R.string.yes, purchaseDialogInterfaceOnClickListener);
                builder.create().show();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(cardCodePurchaseEditText.getWindowToken(), 0);
                break;
            // Same flow as the invalid-code case but with the "already used" message; OK also
            // clears the field.
            case 412024:
                AlertDialog.Builder builder1 = HelperMethod.createAltertDialogBuilder(getActivity(),
                        getString(R.string.error_purchase_code_already_used), getString(R.string.error_sorry));
                builder1.setPositiveButton(android.R.string.yes, purchaseDialogInterfaceOnClickListener);
                builder1.create().show();
                InputMethodManager imm1 = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm1.hideSoftInputFromWindow(cardCodePurchaseEditText.getWindowToken(), 0);
                break;
            // This code triggers re-authentication: the Facebook session is handled when the user
            // logged in through Facebook, otherwise InvalidateAndGetNewAccount is executed.
            case 403005:
                if (StatusTracker.IS_FBLOGING) {
                    HelperMethod.manageSessionFacebook(thousandPurchaseActivity);
                } else {
                    InvalidateAndGetNewAccount iGetaccount = new InvalidateAndGetNewAccount(thousandPurchaseActivity);
                    iGetaccount.execute();
                }
                break;
            default:
                // Any other code logs the server message if one is present, then shows an error
                // toast built from the code.
                if (resultData.containsKey("com.jalvavel.italy.utility.REST_RESULT")) {
                    errorMessage = resultData.getString("com.jalvavel.italy.utility.REST_RESULT");
                    if (!Strings.isNullOrEmpty(errorMessage)) {
                        Log.e(LOG_TAG, errorMessage);
                    }
                }
                HelperMethod.showErrorToast(code, errorMessage, thousandPurchaseActivity);
        }
        // Runs after every branch, including success, so the progress bar shown by
        // launchPostProfiloSubcription is always hidden.
        thousandPurchaseActivity.showHideActionProgressBarr(false);

    }


    //INNER CLASS

    /**
     * Listener of send code click.
     */
    private class PurchaseListOnClickListner implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Only the send text's id is handled; clicks from any other view do nothing.
            switch (view.getId()) {
                case R.id.sendPurchaseText:
                    String text = cardCodePurchaseEditText.getText().toString();
                    // Empty input sets an error on the field instead of sending a request.
                    if (!Strings.isNullOrEmpty(text)) {
                        UriComponents uriComponents = RestServiceUrlHelper.postPromotionalCode
                                (getActivity());
                        launchPostProfiloSubcription(uriComponents, text);
                    } else {
                        cardCodePurchaseEditText.setError(getString(R.string.error_field_required));
                    }
            }
        }
    }

    /**
     * Employed listener when user insert purchase card code.
     */
    private class CardOnEditorActionListner implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

            switch (v.getId()) {
                case R.id.cardCodePurchaseEditText:
                    String text = cardCodePurchaseEditText.getText().toString();
                    // This path also requires an attached activity, because the URL builder and
                    // the service start depend on it.
                    if (!Strings.isNullOrEmpty(text) && getActivity() != null) {
                        UriComponents uriComponents = RestServiceUrlHelper.postPromotionalCode
                                (getActivity());
                        launchPostProfiloSubcription(uriComponents, text);
                    } else {
                        cardCodePurchaseEditText.setError(getString(R.string.error_field_required));
                    }
                    break;
            }
            // Returning false leaves the editor's default handling of the action in place.
            return false;
        }
    }

    /**
     * Listener of the promotional code result dialogs.
     */
    private static class PurchaseDialogInterfaceOnClickListener implements DialogInterface.OnClickListener {
        private CardThousandFragment cardThousandFragment;

        public PurchaseDialogInterfaceOnClickListener(CardThousandFragment cardThousandFragment) {
            this.cardThousandFragment = cardThousandFragment;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            // Compared by identity: OK on the success dialog finishes the host activity, while OK
            // on any error dialog clears the code so the user can retry.
            if (dialogInterface == cardThousandFragment.alertPromotionalCode) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        cardThousandFragment.getActivity().finish();
                        break;
                }
            } else {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        cardThousandFragment.cardCodePurchaseEditText.setText("");
                        break;
                }
            }
        }
    }
}
