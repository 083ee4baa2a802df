/*
 * Shows a dialog form where the signed-in user asks to become an ambassador, prefilled from the
 * locally stored profile and posted to a REST endpoint. onCreate resolves the account and, if no
 * token is cached, starts an async token fetch; onActivityCreated then fills the form from the
 * database or fetches the profile over the network. Requests go out as service intents that carry
 * the ResultReceiver of a retained child responder fragment, and every answer comes back through
 * onRESTResult, which dispatches on the result code. State is shared through StatusTracker's
 * static fields (TOKEN, USERID, IS_ONLINE, AMBASSADORSTATE) and its singleton account.
 */
package com.jalvavel.italy.fragment.dialog;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.Tracker;
import com.google.common.base.Strings;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.jalvavel.italy.R;
import com.jalvavel.italy.application.UtilApplication;
import com.jalvavel.italy.fragment.OnRESTResult;
import com.jalvavel.italy.fragment.retaininstance.TagFragmentRESTResponder;
import com.jalvavel.italy.fragment.retaininstance.ThousandAmbasadorRESTResponderFragment;
import com.jalvavel.italy.fragment.retaininstance.ThousandRESTResponderFragment;
import com.jalvavel.italy.listener.OnItemFramgentSelectedListener;
import com.jalvavel.italy.model.profilo.ProfiloDatum;
import com.jalvavel.italy.orm.DatabaseHelper;
import com.jalvavel.italy.orm.ProfiloDB;
import com.jalvavel.italy.runnable.GetAuthTokenAsync;
import com.jalvavel.italy.runnable.InvalidateAndGetNewAccount;
import com.jalvavel.italy.service.ExtraInformationNodeService;
import com.jalvavel.italy.service.RestService;
import com.jalvavel.italy.service.impl.ProfiloService;
import com.jalvavel.italy.utility.AmbassadorState;
import com.jalvavel.italy.utility.FontUtils;
import com.jalvavel.italy.utility.HelperMethod;
import com.jalvavel.italy.utility.RestServiceHelper;
import com.jalvavel.italy.utility.RestServiceUrlAnalytics;
import com.jalvavel.italy.utility.RestServiceUrlHelper;
import com.jalvavel.italy.utility.StatusTracker;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.HashMap;

import org.springframework.web.util.UriComponents;

/**
 * The host activity must implement OnItemFramgentSelectedListener, because success paths call
 * updateTextAmbassador and openThousandAmbassadorActivity on it.
 */
public class ThousandDialogAmbassadorForm extends DialogFragment implements OnRESTResult {

	public static final String 								LOG_TAG = "ThousandDialogAmbas";

	private  AccountManager 								accountManager;

	private TextView 										askAmbabassadorTextView,yourDataAmbaTextView,whyAskAddressTextView;
	private EditText 										firstNameRegister,lastNameRegister,invitationCodeAmbassadorFromEdit;
	private EditText 										emailAmbassadorFromEdit,cittaAmbassadorFromEdit,addressAmbassadorFromEdit,capAmbassadorFromEdit;
	private EditText 										placeAmbassadorFromEdit,motivationAmbassadorFromEdit;

	private Button 											updateAmbassadorButton;

	public  AlertDialog 									whyAddressDialog;

	private ProfiloDB 										profiloDB;
	/**
	 * Singleton shared with the rest of the app; onCreate stores the chosen account here so
	 * checkToken can read it back.
	 */
	private StatusTracker 									statusTracker = StatusTracker.getInstance();
	private ProgressDialog 									progressDialog;

	private GetAuthTokenAsync 								getAuthTokenAsync; 

	/**
	 * Alias of this, used by the inner AmbassadorFormDialogInterface to dismiss the form after the
	 * confirmation dialog is answered.
	 */
	public ThousandDialogAmbassadorForm 					thousandDialogAmbassadorForm = this;

	public ThousandAmbasadorRESTResponderFragment 			thousandAmbasadorRESTResponderFragment;

	/**
	 * Holds the form only through a WeakReference, so the listener attached to views does not keep
	 * the fragment reachable on its own.
	 */
	private MyOnclickListner 								myOnclickListner = new MyOnclickListner(this);

	private Tracker mTracker;

	private DatabaseHelper databaseHelper;

	protected ProfiloService profiloService;

	OnItemFramgentSelectedListener mCallback;

	/**
	 * Set only by newInstance; buildLayout copies it into the invitation field when it is
	 * non-empty.
	 */
	public String invitationCode;

	/**
	 * Preferred factory: the invitation code is assigned to the field directly rather than passed
	 * as fragment arguments.
	 */
	public static  ThousandDialogAmbassadorForm newInstance(String invitationCode){

		ThousandDialogAmbassadorForm fragment = new ThousandDialogAmbassadorForm();

		fragment.setInvitationCode(invitationCode);

		return fragment;

	}

	@Override
	public void onAttach(Activity activity) {
		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception.
		try {
			mCallback = (OnItemFramgentSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
		}
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		accountManager = AccountManager.get(getActivity());

		accountManager = AccountManager.get(getActivity());

		// Only the first account of this type is used, even if several exist.
		Account[] accounts = accountManager.getAccountsByType("com.thousand.italy");

		// With no account, the helper is asked to create one and the activity is finished;
		// progressDialog and mTracker stay null, so onActivityCreated does nothing and onStart
		// skips analytics.
		if(accounts.length == 0){

			HelperMethod.getTokenForAccountCreateIfNeeded(accountManager, getActivity(), 
					"com.thousand.italy", "Full access");

			getActivity().finish();
		}else{
			final Account account = accounts[0];

			statusTracker.setAccount(account);

			// checkToken may show the progress dialog, so it must exist first
			progressDialog = HelperMethod.createProgressDialog(getActivity(), true);

			if(!checkToken(savedInstanceState)){
				dismiss();
			}else{

				// The database is read only on first creation; after recreation profiloDB starts
				// null, so onActivityCreated takes the network-fetch branch.
				if(savedInstanceState == null){
					inizalizeService();
				}

				// Built once here and shown each time the "why address" text is tapped.
				whyAddressDialog = HelperMethod.createAltertOkDialogBuilder(
						getActivity(),getString(R.string.why_ask_address_desc),
						getString(R.string.why_ask_address_title));

				mTracker = ((UtilApplication) getActivity().getApplication()).getTracker(UtilApplication.TrackerName.APP_TRACKER);

			}
		}

	}


	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {

		// requestFeature must come before the dialog gets its content, which DialogFragment does
		// after onCreateView returns.
		this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		View rootView = inflater.inflate(R.layout.ambassador_form, container, false);

		firstNameRegister = (EditText)rootView.findViewById(R.id.firstAmbassadorFromEdit);
		lastNameRegister = (EditText)rootView.findViewById(R.id.lastNameAmbassadorFromEdit);
		invitationCodeAmbassadorFromEdit =  (EditText)rootView.findViewById(R.id.invitationCodeAmbassadorFromEdit);
		emailAmbassadorFromEdit = (EditText)rootView.findViewById(R.id.emailAmbassadorFromEdit);
		cittaAmbassadorFromEdit = (EditText)rootView.findViewById(R.id.cittaAmbassadorFromEdit);
		addressAmbassadorFromEdit = (EditText)rootView.findViewById(R.id.addressAmbassadorFromEdit);
		capAmbassadorFromEdit = (EditText)rootView.findViewById(R.id.capAmbassadorFromEdit);

		askAmbabassadorTextView = (TextView)rootView.findViewById(R.id.askAmbabassadorTextView);
		yourDataAmbaTextView = (TextView)rootView.findViewById(R.id.yourDataAmbaTextView);
		whyAskAddressTextView = (TextView)rootView.findViewById(R.id.whyAskAddressTextView);

		placeAmbassadorFromEdit = (EditText)rootView.findViewById(R.id.placeAmbassadorFromEdit);
		motivationAmbassadorFromEdit = (EditText)rootView.findViewById(R.id.motivationAmbassadorFromEdit);

		updateAmbassadorButton = (Button)rootView.findViewById(R.id.updateAmbassadorButton);

		// The motivation field is the last input, so its keyboard action submits the form.
		motivationAmbassadorFromEdit.setOnEditorActionListener(new MyOnEditorActionListner(this));

		// Each view loads the same font asset through its own call.
		firstNameRegister.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", getActivity()));
		lastNameRegister.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", getActivity()));
		placeAmbassadorFromEdit.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", getActivity()));
		motivationAmbassadorFromEdit.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", getActivity()));
		updateAmbassadorButton.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", getActivity()));
		emailAmbassadorFromEdit.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", getActivity()));
		cittaAmbassadorFromEdit.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", getActivity()));
		addressAmbassadorFromEdit.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", getActivity()));
		capAmbassadorFromEdit.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", getActivity()));
		whyAskAddressTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", getActivity()));
		askAmbabassadorTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", getActivity()));
		yourDataAmbaTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", getActivity()));
		invitationCodeAmbassadorFromEdit.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", getActivity()));

		updateAmbassadorButton.setOnClickListener(myOnclickListner);

		whyAskAddressTextView.setOnClickListener(myOnclickListner);

		// Created here, before onActivityCreated, so the first profile fetch already finds a
		// responder whose receiver routes results back to this fragment's onRESTResult.
		thousandAmbasadorRESTResponderFragment =  RestServiceHelper.
				findOrCreateThousandAmabasadorRetainFragment(this.getChildFragmentManager(), this,true);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Prefers the local profile; otherwise fetches it, but only when onCreate got far enough
		// to create the progress dialog (an account was found).
		if(profiloDB != null){
			buildLayout();
		}else if(progressDialog != null){
			UriComponents uriComponents =  RestServiceUrlHelper.getProfilo(getActivity(),StatusTracker.USERID);
			launchGetProfiloExtraService(uriComponents);
		}
	}

	/**
	 * Returns true whenever an account is set, whether or not a token fetch was started; false
	 * only when no account is stored.
	 */
	private boolean checkToken(Bundle savedInstanceState){

		boolean status = false;

		if(statusTracker.getAccount() != null){

			// The token is fetched only when none is cached and this is a fresh creation; this
			// responder lives in the activity's fragment manager, not the child one.
			if(Strings.isNullOrEmpty(StatusTracker.TOKEN) && savedInstanceState == null){
				ThousandRESTResponderFragment thousandRESTResponderFragment 
				= RestServiceHelper.findOrCreateThousandRetainFragment(getActivity().getSupportFragmentManager(), this);

				getAuthTokenAsync = new GetAuthTokenAsync(thousandRESTResponderFragment, getActivity());

				getAuthTokenAsync.execute();

				progressDialog.show();

			}

			status = true;
		}

		return status;

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// ORMLite counts getHelper calls, so the field is cleared after release to keep this to
		// one release per acquisition.
		if (databaseHelper != null) {
			OpenHelperManager.releaseHelper();
			databaseHelper = null;
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		// mTracker is null when onCreate left early, so analytics are skipped then.
		if(mTracker != null)
			sendAnalytics();
	}

	private void sendAnalytics(){
		mTracker.setScreenName("account view");
		UtilApplication.sendAnalyticTracker(mTracker);
	}

	/**
	 * Fills only fields with a non-empty stored value; empty ones keep whatever the user typed.
	 */
	private void buildLayout(){
		if(profiloDB != null){
			if(!Strings.isNullOrEmpty(profiloDB.getFirst_name())){
				firstNameRegister.setText(profiloDB.getFirst_name());
				// Prefilled first and last names are locked, while email, city, address and cap
				// stay editable.
				firstNameRegister.setEnabled(false);
			}
			if(!Strings.isNullOrEmpty(profiloDB.getLast_name())){
				lastNameRegister.setText(profiloDB.getLast_name());
				lastNameRegister.setEnabled(false);
			}
			if(!Strings.isNullOrEmpty(profiloDB.getEmail())){
				emailAmbassadorFromEdit.setText(profiloDB.getEmail());
			}
			if(!Strings.isNullOrEmpty(profiloDB.getCity())){
				cittaAmbassadorFromEdit.setText(profiloDB.getCity());
			}
			if(!Strings.isNullOrEmpty(profiloDB.getAddress())){
				addressAmbassadorFromEdit.setText(profiloDB.getAddress());
			}
			if(!Strings.isNullOrEmpty(profiloDB.getCap())){
				capAmbassadorFromEdit.setText(profiloDB.getCap());
			}
			if(!Strings.isNullOrEmpty(invitationCode)){
				invitationCodeAmbassadorFromEdit.setText(invitationCode); 
			}
		}
	}

	
	/**
	 * Reuses the retained responder's receiver when it exists; otherwise the helper finds or
	 * creates the responder under its tag and builds the intent, and in both cases the URI is
	 * added afterwards.
	 */
	private Intent getIntentRestService(UriComponents uriComponents){

		Intent restIntent;

		if(thousandAmbasadorRESTResponderFragment != null){
			restIntent = new Intent(getActivity(), RestService.class);
			ResultReceiver mReceiver = thousandAmbasadorRESTResponderFragment.getResultReceiver();   
			restIntent.putExtra("com.jalvavel.italy.utility.EXTRA_RESULT_RECEIVER", mReceiver);   
		}else{
			restIntent = RestServiceHelper.getIntentRestServiceChildWithResultReciver(getActivity(), 
					getChildFragmentManager(), this, TagFragmentRESTResponder.THOUSANDAMBASADORRESTRESPONDERFRAGMENT, 
					false);
		}

		restIntent.putExtra("com.jalvavel.italy.utility.EXTRA_URI", uriComponents.toUri());

		return restIntent;

	}

	/**
	 * Same construction as getIntentRestService, but targets ExtraInformationNodeService.
	 */
	private Intent getIntentExtraService(UriComponents  uriComponents){

		Intent extra;
		if(thousandAmbasadorRESTResponderFragment != null){
			extra = new Intent(getActivity(), ExtraInformationNodeService.class);
			ResultReceiver mReceiver = thousandAmbasadorRESTResponderFragment.getResultReceiver();   
			extra.putExtra("com.jalvavel.italy.utility.EXTRA_RESULT_RECEIVER", mReceiver);
		}else{
			extra =  RestServiceHelper.getIntentExtraChildServiceWithResultReciver(getActivity(),
					getChildFragmentManager(), this, TagFragmentRESTResponder.THOUSANDAMBASADORRESTRESPONDERFRAGMENT,
					false);
		}
		extra.putExtra("com.jalvavel.italy.utility.EXTRA_URI", uriComponents.toUri());
		return extra; 
	}

	/**
	 * Offline, no request is made and only a toast is shown; online, the progress dialog is shown
	 * before the service starts and is dismissed at the end of onRESTResult.
	 */
	private void launchGetProfiloExtraService( UriComponents uriComponents) {

		if(StatusTracker.IS_ONLINE){
			progressDialog.show();

			Intent extra = getIntentExtraService( uriComponents);
			// Action 5 is also what onRESTResult's default branch checks to add a second error
			// toast for a failed profile fetch.
			extra.putExtra("com.jalvavel.italy.utility.EXTRA_ACTION", 5); 

			getActivity().startService(extra);
		}else{
			HelperMethod.showErrorMessageToast(getString(R.string.no_network_connection_toast), getActivity());
		}

	}

	private void launchPostAmbassadorRestService(HashMap<String, String>  value) {

		if(StatusTracker.IS_ONLINE){

			UriComponents uriComponents = RestServiceUrlHelper.postAmbassador(getActivity());

			Intent restintent = getIntentRestService(uriComponents);

			// Same number as the success case 38 in onRESTResult, which reads the posted profile
			// from the result.
			restintent.putExtra("com.jalvavel.italy.utility.EXTRA_ACTION", 38); 

			restintent.putExtra("com.jalvavel.italy.utility.EXTRA_PARAMS", value);

			getActivity().startService(restintent);

			progressDialog.show();
		}else{
			HelperMethod.showErrorMessageToast(getString(R.string.no_network_connection_toast), getActivity());
		}

	}

	/**
	 * Validates every field before deciding, so all errors are shown at once rather than stopping
	 * at the first.
	 */
	public void attemptUpdate() {

		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// Both calls hide the keyboard; either window token would do because the fields share one
		// window.
		imm.hideSoftInputFromWindow(firstNameRegister.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(lastNameRegister.getWindowToken(), 0);

		firstNameRegister.setError(null);
		lastNameRegister.setError(null);

		String firstName = firstNameRegister.getText().toString();
		String lastName = lastNameRegister.getText().toString();
		String place = placeAmbassadorFromEdit.getText().toString();
		String motivation = motivationAmbassadorFromEdit.getText().toString();
		String email = emailAmbassadorFromEdit.getText().toString();
		String citta = cittaAmbassadorFromEdit.getText().toString();
		String indirizzo  = addressAmbassadorFromEdit.getText().toString();
		String cap = capAmbassadorFromEdit.getText().toString();
		String invitationCode = invitationCodeAmbassadorFromEdit.getText().toString();

		boolean cancel = false;
		View focusView = null;

		// Each required field needs at least two characters: "A" fails, "Al" passes.
		if (Strings.isNullOrEmpty(firstName)  || firstName.length() < 2 ) {
			firstNameRegister.setError(getString(R.string.error_field_required));
			focusView = firstNameRegister;
			cancel = true;
		}

		if (Strings.isNullOrEmpty(lastName)|| lastName.length() < 2) {
			lastNameRegister.setError(getString(R.string.error_field_required));
			focusView = lastNameRegister;
			cancel = true;
		}

		if (Strings.isNullOrEmpty(place) || place.length() < 2) {
			placeAmbassadorFromEdit.setError(getString(R.string.error_field_required));
			focusView = placeAmbassadorFromEdit;
			cancel = true;
		}

		if (Strings.isNullOrEmpty(motivation) || motivation.length() < 2) {
			motivationAmbassadorFromEdit.setError(getString(R.string.error_field_required));
			focusView = motivationAmbassadorFromEdit;
			cancel = true;
		}

		if (Strings.isNullOrEmpty(email) || email.length() < 2) {
			emailAmbassadorFromEdit.setError(getString(R.string.error_field_required));
			focusView = emailAmbassadorFromEdit;
			cancel = true;
		}else if(!HelperMethod.validate(email)){
			emailAmbassadorFromEdit.setError(getString(R.string.error_invalid_email));
			focusView = emailAmbassadorFromEdit;
			cancel = true;
		}

		if (Strings.isNullOrEmpty(citta) || citta.length() < 2) {
			cittaAmbassadorFromEdit.setError(getString(R.string.error_field_required));
			focusView = cittaAmbassadorFromEdit;
			cancel = true;
		}

		if (Strings.isNullOrEmpty(indirizzo) || indirizzo.length() < 2) {
			addressAmbassadorFromEdit.setError(getString(R.string.error_field_required));
			focusView = addressAmbassadorFromEdit;
			cancel = true;
		}

		if (Strings.isNullOrEmpty(cap) || cap.length() < 2) {
			capAmbassadorFromEdit.setError(getString(R.string.error_field_required));
			focusView = capAmbassadorFromEdit;
			cancel = true;
		}

		// focusView ends on the last failing field in check order: if first name and cap both
		// fail, focus goes to cap.
		if (cancel) {
			focusView.requestFocus();
		}else{

			// The invitation code is not validated and is sent even when empty.
			HashMap<String, String>  value = buildLinkedList( firstName,  lastName,  place,  motivation,  email,  citta,  indirizzo, cap, invitationCode);

			launchPostAmbassadorRestService( value);
		}

	}

	/**
	 * Maps the form values to the request keys; the result is a HashMap despite the method name.
	 */
	private HashMap<String, String> buildLinkedList(String firstName, String lastName, String place, String motivation,
			String email, String citta, String indirizzo, String cap, String invitationCode) {

		HashMap<String, String> message = new HashMap<String,String>();

		message.put("first_name", firstName);
		message.put("last_name", lastName);
		message.put("email", email);
		message.put("city", citta);
		message.put("address", indirizzo);
		message.put("cap", cap); 
		message.put("place", place);
		message.put("invitation_code", invitationCode); 

		// From attemptUpdate motivation is always at least two characters, so this guard only
		// matters for other callers.
		if(!Strings.isNullOrEmpty(motivation)) 
			message.put("motivation", motivation);

		return message;

	}


	private static class MyOnclickListner  implements View.OnClickListener{

		private WeakReference<ThousandDialogAmbassadorForm> weakreReference;

		public MyOnclickListner(ThousandDialogAmbassadorForm    thousandSettingsAccountActivity) {
			weakreReference = new WeakReference<ThousandDialogAmbassadorForm>(thousandSettingsAccountActivity);
		}

		@Override
		public void onClick(View v) {

			ThousandDialogAmbassadorForm thousandDialogAmbassadorFormActivity = weakreReference.get(); 

			// Dispatches on view id, so one listener instance serves both the submit button and
			// the "why address" text.
			switch (v.getId()) {
			case R.id.whyAskAddressTextView :
				thousandDialogAmbassadorFormActivity.whyAddressDialog.show();
				break;
			case R.id.updateAmbassadorButton :
				thousandDialogAmbassadorFormActivity.attemptUpdate();
			}
		}
	}


	/**
	 * Unlike MyOnclickListner, this holds the form strongly.
	 */
	private static class MyOnEditorActionListner implements TextView.OnEditorActionListener{

		private ThousandDialogAmbassadorForm    thousandDialogAmbassadorForm;

		public MyOnEditorActionListner(ThousandDialogAmbassadorForm thousandDialogAmbassadorForm) {
			this.thousandDialogAmbassadorForm = thousandDialogAmbassadorForm;
		}

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Submits for every editor action, whatever actionId is; returning false leaves the
			// event unconsumed, so default handling still runs.
			thousandDialogAmbassadorForm.attemptUpdate();
			return false;
		}

	}

	/**
	 * Lazily acquires the shared helper once; onDestroy releases it.
	 */
	protected DatabaseHelper getHelper() {
		if (databaseHelper == null) {
			databaseHelper = (DatabaseHelper)
					OpenHelperManager.getHelper(getActivity(), DatabaseHelper.class);
		}
		return databaseHelper;
	}

	/**
	 * Any SQLException leaves profiloService or profiloDB unset and shows an error toast instead
	 * of throwing.
	 */
	private void inizalizeService(){// instantiate the service
		
			databaseHelper = getHelper();

			try {
				profiloService = ProfiloService.getInstance(databaseHelper);
				
				findProfiloDBById();
				
			} catch (SQLException e) {
				Log.e(LOG_TAG, e.toString());
				HelperMethod.showErrorToast(5, "",getActivity());
			}
	  }

	/**
	 * Both NumberFormatException and SQLException leave profiloDB unchanged and show the same
	 * error toast.
	 */
	private void findProfiloDBById() {

		try {
			profiloDB =  profiloService.findProfiloDBById(StatusTracker.USERID);
		} catch (NumberFormatException e) {
			Log.e(LOG_TAG, e.toString());
			HelperMethod.showErrorToast(5, "",getActivity());
		} catch (SQLException e) {
			Log.e(LOG_TAG, e.toString());
			HelperMethod.showErrorToast(5, "",getActivity());
		}
		
	}

	/**
	 * Updates the local ambassador status, sets the shared AMBASSADORSTATE, confirms with a dialog
	 * whose button opens the ambassador screen, then refreshes the host's ambassador text.
	 */
	private void manageAmbassador() {
		try {
			
			profiloService.updateAmbassadorStatus(1);
			
			StatusTracker.AMBASSADORSTATE = AmbassadorState.ASK_AMBASSADOR ;
			
			AlertDialog.Builder builder = HelperMethod.createAltertDialogBuilder(getActivity(), 
					getString(R.string.ambasador_ask_ok),
					getString(R.string.ambasador_ask_ok_title));
			
			builder.setPositiveButton(R.string.ambasador_ask_ok_title,new AmbassadorFormDialogInterface(getActivity()));
			
			AlertDialog dialog = builder.create();
			
			dialog.show();

			mCallback.updateTextAmbassador();
		} catch (NumberFormatException e) {
			Log.e(LOG_TAG, e.toString());
		} catch (SQLException e) {
			Log.e(LOG_TAG, e.toString());
		}
	}

	/**
	 * Saves the profile returned by the server locally and updates the user's profile state from
	 * it before confirming.
	 */
	private void manageAmbassador(ProfiloDatum profiloDatum) {
		
		try {
			ProfiloDB profiloDBUpdate = profiloService.saveConvertandSaveByProfiloDatum(profiloDatum);
			
			HelperMethod.manageProfileStateUser(profiloDBUpdate);
			
			AlertDialog.Builder builder = HelperMethod.createAltertDialogBuilder(getActivity(), 
					getString(R.string.ambasador_ask_ok),
					getString(R.string.ambasador_ask_ok_title));
			
			builder.setPositiveButton(R.string.menu_ambassador, new AmbassadorFormDialogInterface(getActivity()));
			
			// Not cancelable, so the dialog only closes through its button, which also dismisses
			// this form.
			builder.setCancelable(false);
			
			AlertDialog dialog = builder.create();
			
			dialog.show();

			mCallback.updateTextAmbassador();
			
		} catch (NumberFormatException e) {
			Log.e(LOG_TAG, e.toString());
			HelperMethod.showErrorToast(5, "",getActivity());
		} catch (SQLException e) {
			Log.e(LOG_TAG, e.toString());
			HelperMethod.showErrorToast(5, "",getActivity());
		}
		
	}
	
	
	/**
	 * Result codes with no case, and 403005 after its session handling, fall into the default
	 * error branch; the progress dialog is closed for every code.
	 */
	@Override
	public void onRESTResult(int code, Bundle result) {

		switch (code) {
		// Profile fetch finished: rereads the local profile and refills the form.
		case 5:
			
			findProfiloDBById();
			buildLayout();
			
			break;
		// Ambassador post succeeded: the updated profile arrives serialized under REST_RESULT.
		case 38:
			
			ProfiloDatum profiloDatum = (ProfiloDatum) result.getSerializable("com.jalvavel.italy.utility.REST_RESULT");
			
			manageAmbassador(profiloDatum);
			sendAnalyticEvent(profiloDatum);
			trackEventeFb();
			
			break;
		// Sets up the service and database, then makes the same fill-or-fetch choice as
		// onActivityCreated.
		case 71:
			
			inizalizeService();
			
			if(profiloDB!= null){
				buildLayout();
			}else{
				UriComponents uriComponents =  RestServiceUrlHelper.getProfilo(getActivity(),StatusTracker.USERID);
				launchGetProfiloExtraService(uriComponents);
			}
			
			break;
		// Refreshes the Facebook session when logged in through it, otherwise invalidates and
		// requests a new account.
		case 403005:
			
			if(StatusTracker.IS_FBLOGING)
				HelperMethod.manageSessionFacebook(getActivity());
			else{
				InvalidateAndGetNewAccount invalidateAndGetNewAccount = new InvalidateAndGetNewAccount(getActivity());
				invalidateAndGetNewAccount.execute();
			}
			
			// then reports the error like any other code
		default:
	
			// getInt returns 0 when the key is absent, so this extra toast appears only for a
			// failed action 5 request.
			if(result.getInt("com.jalvavel.italy.utility.EXTRA_ACTION") == 5)
				HelperMethod.showErrorToast(17, "",getActivity());

			String message = "";

			if(result.containsKey("com.jalvavel.italy.utility.REST_RESULT")){
				message = result.getString("com.jalvavel.italy.utility.REST_RESULT");
			}

			HelperMethod.showErrorMessageToast(message, getActivity());

			break;
		}
		
		// This check runs after the switch for every result code, including errors, so code
		// 403013 always marks the local profile as having asked to become an ambassador.
		if(result.containsKey("com.jalvavel.italy.utility.EXTRA_ACTION")){
			int action = result.getInt("com.jalvavel.italy.utility.EXTRA_ACTION");
			
			switch (code) {
			// Runs only when the bundle has an action key; since 403013 has no case in the first
			// switch, the default branch has already shown its error toasts.
			case 403013:
				
				manageAmbassador();
				
				break;
			}
		}
		
		// Closes the progress dialog shown by the token fetch, profile fetch or post, whichever
		// result this is.
		progressDialog.dismiss();
	}

	public String getInvitationCode() {
		return invitationCode;
	}

	public void setInvitationCode(String invitationCode) {
		this.invitationCode = invitationCode;
	}


	/**
	 * The label combines the returned profile id with the shared username.
	 */
	private void sendAnalyticEvent(ProfiloDatum profiloDatum){
		String labelId = RestServiceUrlAnalytics.getProfiloLabel(profiloDatum.getId(), StatusTracker.USERNAME);

		UtilApplication.sendAnalyticEvent(mTracker, "profile view", "view", labelId);

	}

	/**
	 * Logs a Facebook app event with the achievement-unlocked name and an "Ambassador"
	 * description.
	 */
	private void trackEventeFb(){

		AppEventsLogger logger = AppEventsLogger.newLogger(getActivity());
		Bundle parameters = new Bundle();
		parameters.putString("fb_description", "Ambassador");

		logger.logEvent("fb_mobile_achievement_unlocked",
				parameters);

	}

	/**
	 * Non-static inner class so it can reach the outer mCallback and the form alias.
	 */
	private  class AmbassadorFormDialogInterface implements DialogInterface.OnClickListener {

		private FragmentActivity fragmentActivity;

		AmbassadorFormDialogInterface(FragmentActivity fragmentActivity) {
			this.fragmentActivity = fragmentActivity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {

			// Opens the ambassador screen first, then closes both the confirmation dialog and this
			// form.
			mCallback.openThousandAmbassadorActivity();

			dialog.dismiss();

			thousandDialogAmbassadorForm.dismiss();

		}

	}
	

}
