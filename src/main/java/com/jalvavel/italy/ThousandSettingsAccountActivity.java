/*
 * Shows the signed-in user's profile in an editable form and sends the edits back to the server.
 * onCreate binds the views and first tries the profile stored in the local database; if none is
 * found it starts a service fetch. The service reports back through onRESTResult, which refills
 * the form from the database or reports success or errors. attemptUpdate validates the form and
 * builds the key/value map sent by the update request. The city and country fields, the retained
 * responder fragment and the progress dialog are shared across these steps.
 */
package com.jalvavel.italy;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.google.common.base.Strings;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.jalvavel.italy.adapter.PlacesAutoCompleteAdapter;
import com.jalvavel.italy.application.UtilApplication;
import com.jalvavel.italy.fragment.OnRESTResult;
import com.jalvavel.italy.fragment.retaininstance.TagFragmentRESTResponder;
import com.jalvavel.italy.fragment.retaininstance.ThousandGenericRESTResponderFragment;
import com.jalvavel.italy.model.place.Term;
import com.jalvavel.italy.orm.DatabaseHelper;
import com.jalvavel.italy.orm.ProfiloDB;
import com.jalvavel.italy.runnable.InvalidateAndGetNewAccount;
import com.jalvavel.italy.service.ExtraInformationNodeService;
import com.jalvavel.italy.service.RestService;
import com.jalvavel.italy.service.impl.ProfiloService;
import com.jalvavel.italy.utility.DateUtils;
import com.jalvavel.italy.utility.FontUtils;
import com.jalvavel.italy.utility.HelperMethod;
import com.jalvavel.italy.utility.RestServiceHelper;
import com.jalvavel.italy.utility.RestServiceUrlAnalytics;
import com.jalvavel.italy.utility.RestServiceUrlHelper;
import com.jalvavel.italy.utility.StatusTracker;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.springframework.web.util.UriComponents;

/**
 * Implements OnRESTResult so that results from the background services started here come back to
 * onRESTResult with a result code and a Bundle.
 */
public class ThousandSettingsAccountActivity extends FragmentActivity implements
        OnRESTResult {

    private final static String LOG_TAG = "ThousandSettingsAccou";

    private EditText firstNameRegister;
    private EditText lastNameRegister;
    private EditText accounUsernamelRegister;
    private EditText accountEmailRegister;
    private EditText birthDateRegister;
    private TextView updateButton;

    private SegmentedGroup sexSegmentAccountSettingCustomLayout;
    private SegmentedGroup visibilitySegmentAccountSettingCustomLayout;
    private RadioButton visibilityPublicAccountTextView;
    private RadioButton visibilityPrivateAccountTextView;
    private RadioButton sexFAccountRadio;
    private RadioButton sexMAccountRadio;
    private AutoCompleteTextView accountCityAutocompleteText;
    private EditText accountAdressText;
    private EditText accountCapText;

    private TableRow addressRow;
    private TableRow capRow;

    /**
     * City and country are kept apart from the autocomplete text. Only buildLayout and a picked
     * suggestion set them, so typing in the box without choosing a suggestion leaves the values
     * sent by buildLinkedList unchanged.
     */
    private String city;
    private String country;

    /**
     * Built once in onCreate. It is shown before each profile service call and dismissed on every
     * result path and in onDestroy.
     */
    private ProgressDialog progressDialog;

    /**
     * Holds the result receiver handed to the services. When it is null, the intent builders fall
     * back to a helper-made receiver.
     */
    private ThousandGenericRESTResponderFragment thousandGenericRESTResponderFragment;

    private MyOnclickListner myOnclickListner = new MyOnclickListner(this);
    private PlacesAutoCompleteAdapter placesAutoCompleteAdapter;
    private CityCountryOnItemClickListner cityCountryOnItemClickListner = new CityCountryOnItemClickListner();

    /**
     * Filled lazily by getHelper and released once in onDestroy, so each ORMLite helper
     * acquisition is matched by one release.
     */
    private DatabaseHelper databaseHelper;
    protected ProfiloService profiloService;
    private ProfiloDB profiloDB;

    private Tracker tracker;

    /**
     * Order matters here. Views must be bound before listeners and fonts are set, and the progress
     * dialog must exist before any fetch shows it. The tracker is read in onStart, which runs
     * after onCreate has assigned it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_settings);
        // Set up the account form.
        firstNameRegister = (EditText) findViewById(R.id.firstNameRegister);
        lastNameRegister = (EditText) findViewById(R.id.lastNameRegister);
        accounUsernamelRegister = (EditText) findViewById(R.id.accounUsernamelRegister);
        accountEmailRegister = (EditText) findViewById(R.id.accountEmailRegister);
        birthDateRegister = (EditText) findViewById(R.id.birthDateRegister);

        updateButton = (TextView) findViewById(R.id.updateButton);

        sexSegmentAccountSettingCustomLayout = (SegmentedGroup) findViewById(R.id.sexSegmentAccountSettingCustomLayout);
        visibilitySegmentAccountSettingCustomLayout = (SegmentedGroup) findViewById(R.id.visibilitySegmentAccountSettingCustomLayout);
        visibilityPublicAccountTextView = (RadioButton)findViewById(R.id.visibilityPublicAccountTextView);
        visibilityPrivateAccountTextView = (RadioButton)findViewById(R.id.visibilityPrivateAccountTextView);
        sexFAccountRadio = (RadioButton)findViewById(R.id.sexFAccountRadio);
        sexMAccountRadio = (RadioButton)findViewById(R.id.sexMAccountRadio);

        accountCityAutocompleteText = (AutoCompleteTextView)findViewById(R.id.accountCityAutocompleteText);
        accountAdressText = (EditText)findViewById(R.id.accountAdressText);
        accountCapText = (EditText)findViewById(R.id.accountCapText);

        addressRow = (TableRow)findViewById(R.id.addressRow);
        capRow= (TableRow)findViewById(R.id.capRow);

        // set font
        firstNameRegister.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", this));
        lastNameRegister.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", this));
        accounUsernamelRegister.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", this));
        accountEmailRegister.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", this));
        birthDateRegister.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", this));

        updateButton.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", this));

        accountCityAutocompleteText.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", this));
        accountAdressText.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", this));
        accountCapText.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", this));

        // imposto la palette del segmentControl
        sexSegmentAccountSettingCustomLayout.setTintColor(getResources().getColor(R.color.grey_background_place_text));
        visibilitySegmentAccountSettingCustomLayout.setTintColor(getResources().getColor(R.color.grey_background_place_text));

        // Carica lo spinner
        progressDialog = createProgressDialog();

        // set onclick listener
        updateButton.setOnClickListener(myOnclickListner);
        birthDateRegister.setOnClickListener(myOnclickListner);

        // auto complete city
        placesAutoCompleteAdapter = new PlacesAutoCompleteAdapter(
                this, R.layout.list_place_row);
        accountCityAutocompleteText.setAdapter(placesAutoCompleteAdapter);
        accountCityAutocompleteText.setOnItemClickListener(cityCountryOnItemClickListner);

        // initialize fragment
        thousandGenericRESTResponderFragment = RestServiceHelper
                .findOrCreateThousandAccountRetainFragment(
                        getSupportFragmentManager(), this, true);
        // The database lookup runs only on a fresh start. After recreation profiloDB is still null
        // in the new instance, so the else branch below fetches the profile from the network.
        if (savedInstanceState == null) {
            inizalizeService();
        }

        if (profiloDB != null) {
            buildLayout();
        } else {
            // No local profile was found, so the profile for StatusTracker.USERID is requested.
            // Its result arrives as result code 5 in onRESTResult.
            UriComponents uriComponents = RestServiceUrlHelper.getProfilo(this, StatusTracker.USERID);
            launchGetProfiloExtraService(uriComponents);
        }

        // Obtain the shared Tracker instance.
        tracker = ((UtilApplication) getApplication()).getTracker(
                UtilApplication.TrackerName.APP_TRACKER);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Dismisses the dialog before teardown, because it may still be showing if a request is
     * pending. The helper is released only if this instance acquired one, and nulling the field
     * prevents a second release.
     */
    @Override
    protected void onDestroy() {
        progressDialog.dismiss();
        if (databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        sendAnalytics();
    }

    private void sendAnalytics() {
        tracker.setScreenName("account view");
        // Analytics
        UtilApplication.sendAnalyticTracker(tracker);
    }

    /**
     * Copies the stored profile into the form. It does nothing when profiloDB is null, so callers
     * may invoke it right after a lookup that failed.
     */
    @TargetApi(14)
    private void buildLayout() {
        if (profiloDB != null) {

            // The username is set only as a hint, not as editable text. attemptUpdate sends
            // StatusTracker.USERNAME and never reads this field.
            accounUsernamelRegister.setHint(profiloDB.getUsername());
            accountEmailRegister.setText(profiloDB.getEmail());
            firstNameRegister.setText(profiloDB.getFirst_name());
            lastNameRegister.setText(profiloDB.getLast_name());
            accountAdressText.setText(profiloDB.getAddress());
            accountCapText.setText(profiloDB.getCap());
            city = profiloDB.getCity();
            country = profiloDB.getCountry();

            // imposto la visibilità di indirizzo e cap solo per la lingua italiana
            if (!HelperMethod.isLanguageIta()) {
                addressRow.setVisibility(View.GONE);
                capRow.setVisibility(View.GONE);
            }

            // set text for city and country
            if (!Strings.isNullOrEmpty(city)) {
                accountCityAutocompleteText.setText(city + ", " + country);
            }

            String birthDate = profiloDB.getBirthday_at();
            String gender = profiloDB.getGender();
            // Any non-empty gender other than "m" or "M" checks the female button. An empty or
            // null gender leaves both buttons as the layout sets them.
            if (!Strings.isNullOrEmpty(gender)) {
                if (gender.equalsIgnoreCase("m")) {
                    sexMAccountRadio.setChecked(true);
                    sexFAccountRadio.setChecked(false);
                } else {
                    sexMAccountRadio.setChecked(false);
                    sexFAccountRadio.setChecked(true);
                }
            }

            try {
                // Skips a missing date and also the literal text "null". The date is parsed once
                // and written twice: for display as day-month-year in the text, and as
                // year-month-day in the tag that attemptUpdate sends. For example, a stored date
                // for 5 March 1990 shows "05-03-1990" with the tag "1990-03-05". If parsing fails,
                // the exception is logged and the field keeps its previous text and tag.
                if (!Strings.isNullOrEmpty(birthDate) && !birthDate.equalsIgnoreCase("null")) {
                    final String DATE_FORMAT = "dd-MM-yyyy";
                    final Date date = DateUtils.stringToDataYyyyMmDd2(birthDate);
                    final String dateTag = DateUtils.dateToString(date, "yyyy-MM-dd");
                    birthDate = DateUtils.dateToString(date, DATE_FORMAT);
                    birthDateRegister.setText(birthDate);
                    birthDateRegister.setTag(dateTag);
                }
            } catch (Exception ex) {
                Log.e(LOG_TAG, ex.toString());
            }
            // private/public profile
            if (profiloDB.isVisibility()) {
                visibilityPublicAccountTextView.setChecked(true);
                visibilityPrivateAccountTextView.setChecked(false);
            } else {
                visibilityPublicAccountTextView.setChecked(false);
                visibilityPrivateAccountTextView.setChecked(true);
            }
        }
    }

    /**
     * Builds the intent for ExtraInformationNodeService with the result receiver and target URI.
     * The callers add the action code and any parameters.
     */
    private Intent getIntentExtraService(UriComponents uriComponents) {
        Intent intent = null;
        if (thousandGenericRESTResponderFragment != null) {
            intent = new Intent(this, ExtraInformationNodeService.class);
            ResultReceiver mReceiver = thousandGenericRESTResponderFragment
                    .getResultReceiver();
            intent.putExtra("com.jalvavel.italy.utility.EXTRA_RESULT_RECEIVER", mReceiver);
        } else {
            intent = RestServiceHelper
                    .getIntentExtraServiceWithResultReciver(this, this,
                            TagFragmentRESTResponder.GENERICRESPONDERFRAGMENT,
                            false);
        }
        intent.putExtra("com.jalvavel.italy.utility.EXTRA_URI", uriComponents.toUri());
        return intent;
    }

    /**
     * Same as getIntentExtraService, but the intent targets RestService.
     */
    private Intent getIntentRestService(UriComponents uriComponents) {
        Intent intent = null;
        if (thousandGenericRESTResponderFragment != null) {
            intent = new Intent(this, RestService.class);
            final ResultReceiver mReceiver = thousandGenericRESTResponderFragment.getResultReceiver();
            intent.putExtra("com.jalvavel.italy.utility.EXTRA_RESULT_RECEIVER", mReceiver);
        } else {
            intent = RestServiceHelper
                    .getIntentRestServiceWithResultReciver(this, this,
                            TagFragmentRESTResponder.GENERICRESPONDERFRAGMENT,
                            false);
        }
        intent.putExtra("com.jalvavel.italy.utility.EXTRA_URI", uriComponents.toUri());
        return intent;
    }

    /**
     * Fetches the profile with action code 5. Offline, it only shows a toast, the dialog is never
     * shown, and the form stays empty.
     */
    private void launchGetProfiloExtraService(final UriComponents uriComponents) {
        if (StatusTracker.IS_ONLINE) {
            progressDialog.show();
            final Intent intent = getIntentExtraService(uriComponents);
            intent.putExtra("com.jalvavel.italy.utility.EXTRA_ACTION", 5);
            startService(intent);
        } else {
            HelperMethod.showErrorMessageToast(getString(R.string.no_network_connection_toast), this);
        }
    }

    /**
     * Posts the update with action code 32. The params map travels as a Serializable extra, which
     * is why the declared type is HashMap. Offline, nothing is sent and a toast is shown.
     */
    private void launchPostProfiloExtraService(final UriComponents uriComponents, HashMap<String, String> params) {
        if (StatusTracker.IS_ONLINE) {
            progressDialog.show();
            final Intent intent = getIntentExtraService(uriComponents);
            intent.putExtra("com.jalvavel.italy.utility.EXTRA_ACTION", 32);
            intent.putExtra("com.jalvavel.italy.utility.EXTRA_PARAMS", params);
            startService(intent);
        } else {
            HelperMethod.showErrorMessageToast(getString(R.string.no_network_connection_toast), this);
        }
    }

    private void launchPlaceRestService(final UriComponents uriComponents) {
        if (StatusTracker.IS_ONLINE) {
            final Intent intent = getIntentRestService(uriComponents);
            intent.putExtra("com.jalvavel.italy.utility.EXTRA_ACTION",
                    67);
            startService(intent);
        }
    }

    /**
     * Hides the keyboard, clears old errors, then validates email, first name and last name in
     * that order. Every failing field gets its error, but focus goes to the last failure checked.
     * For example, an empty email plus the last name "A" marks both fields and focuses the last
     * name field. The update is sent only when no check fails.
     */
    @TargetApi(14)
    public void attemptUpdate() {
        //nasconde tastiera virtuale
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(firstNameRegister.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(lastNameRegister.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(accountEmailRegister.getWindowToken(), 0);

        // Reset errors.
        firstNameRegister.setError(null);
        lastNameRegister.setError(null);
        accountEmailRegister.setError(null);
        birthDateRegister.setError(null);

        String firstName = firstNameRegister.getText().toString();
        String lastName = lastNameRegister.getText().toString();
        String accounUsername = StatusTracker.USERNAME;
        String accountEmail = accountEmailRegister.getText().toString();
        // The birth date is read from the view's tag, not its text. buildLayout and onDateSet
        // both store a year-first string there. If neither ran, the tag is null and the key is
        // omitted.
        String birthDate = (String) birthDateRegister.getTag();
        String address = accountAdressText.getText().toString();
        String cap = accountCapText.getText().toString();

        // get sex
        String sex;
        // When neither sex button is checked, the value defaults to "f".
        if (sexMAccountRadio.isChecked()) {
            sex = "m";
        } else {
            sex = "f";
        }
        // get visibility
        String visibility;
        // Visibility is sent as the string "1" for public and "0" for private.
        if (visibilityPublicAccountTextView.isChecked()) {
            visibility = "1";
        } else {
            visibility = "0";
        }

        boolean cancel = false;
        View focusView = null;

        // Check for a valid email address.
        if (TextUtils.isEmpty(accountEmail)) {
            accountEmailRegister.setError(getString(R.string.error_field_required));
            focusView = accountEmailRegister;
            cancel = true;
        } else if (!HelperMethod.validate(accountEmail)) {
            accountEmailRegister.setError(getString(R.string.error_invalid_email));
            focusView = accountEmailRegister;
            cancel = true;
        }

        // Check firstname
        if (Strings.isNullOrEmpty(firstName) || firstName.length() < 2) {
            firstNameRegister.setError(getString(R.string.error_field_short));
            focusView = firstNameRegister;
            cancel = true;
        }

        // Check lastname
        if (Strings.isNullOrEmpty(lastName) || lastName.length() < 2) {
            lastNameRegister.setError(getString(R.string.error_field_short));
            focusView = lastNameRegister;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt the update and focus the
            // form field with an error.
            focusView.requestFocus();
        } else {
            final UriComponents uriComponents = RestServiceUrlHelper.getProfilo(this, StatusTracker.USERID);
            final HashMap<String, String> keyValue = buildLinkedList(firstName, lastName, accounUsername,
                    accountEmail, birthDate, sex, address, cap, visibility);
            launchPostProfiloExtraService(uriComponents, keyValue);
        }
    }

    /**
     * Despite its name, this builds a HashMap. Username, email, first and last name, and
     * visibility are always put, even if empty or null. Gender, birthday, address, cap, city and
     * country are added only when they are non-empty. For example, with no date chosen and no city
     * picked, the map has no "birthday_at", "city" or "country" keys. City and country come from
     * the fields, not from the parameters.
     */
    private HashMap<String, String> buildLinkedList(String firstName,
                                                    String lastName, String accounUsername, String accountEmail,
                                                    String birthDate, String sex, String address, String cap,
                                                    String visibility) {

        HashMap<String, String> keyValue = new HashMap<String, String>();
        keyValue.put("username", accounUsername);
        keyValue.put("email", accountEmail);
        keyValue.put("first_name", firstName);
        keyValue.put("last_name", lastName);

        if (!Strings.isNullOrEmpty(sex)) {
            keyValue.put("gender", sex);
        }
        if (!Strings.isNullOrEmpty(birthDate)) {
            keyValue.put("birthday_at", birthDate);
        }
        if (!Strings.isNullOrEmpty(address)) {
            keyValue.put("address", address);
        }
        if (!Strings.isNullOrEmpty(cap)) {
            keyValue.put("cap", cap);
        }
        if (!Strings.isNullOrEmpty(city)) {
            keyValue.put("city", city);
        }
        if (!Strings.isNullOrEmpty(country)) {
            keyValue.put("country", country);
        }
        keyValue.put("visibility", visibility);

        return keyValue;
    }

    /**
     * Lazily acquires the ORMLite helper on first use and returns the same instance afterward,
     * until onDestroy releases it.
     */
    protected DatabaseHelper getHelper() {
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(this,
                    DatabaseHelper.class);
        }
        return databaseHelper;
    }

    /**
     * Any SQLException from obtaining the service is logged and shown as a toast. profiloDB then
     * stays null, so onCreate falls back to the network fetch.
     */
    private void inizalizeService() {
        databaseHelper = getHelper();
        try {
            profiloService = ProfiloService.getInstance(databaseHelper);
            findProfiloDBById();
        } catch (SQLException e) {
            Log.e(LOG_TAG, e.toString());
            HelperMethod.showErrorToast(5, "", this);
        }
    }

    /**
     * Reads the stored profile for StatusTracker.USERID. Both caught exceptions are logged and
     * reported with the same toast, and profiloDB keeps its previous value.
     */
    private void findProfiloDBById() {
        try {
            profiloDB = profiloService.findProfiloDBById(StatusTracker.USERID);
        } catch (NumberFormatException ex) {
            Log.e(LOG_TAG, ex.toString());
            HelperMethod.showErrorToast(5, "", this);
        } catch (SQLException ex) {
            Log.e(LOG_TAG, ex.toString());
            HelperMethod.showErrorToast(5, "", this);
        }
    }

    /**
     * The dialog is indeterminate and cannot be cancelled, so the user cannot close it. Only the
     * code paths that call dismiss remove it.
     */
    private ProgressDialog createProgressDialog() {
        ProgressDialog progressDialog = new ProgressDialog(this,
                0);
        progressDialog.setMessage(getText(R.string.wait));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        return progressDialog;
    }

    /**
     * Codes 5, 32 and 403008 handle their cases and return. Code 403005 starts session renewal,
     * then falls through, like unknown codes, to the shared error handling below. That handling
     * reads the Bundle, so b must be non-null for those codes. When the failed action was the
     * profile fetch (5), the activity is finished, but the toast and dismiss below still run.
     */
    @Override
    public void onRESTResult(final int resultCode, final Bundle b) {
        switch (resultCode) {
            case 5:
                // Reloads the profile from the database, not from the Bundle, before filling the
                // form.
                findProfiloDBById();
                buildLayout();
                progressDialog.dismiss();
                return;
            case 32:
                HelperMethod.showErrorMessageToast(getString(R.string.upload_complete), this);
                sendAnalyticEvent();
                progressDialog.dismiss();
                return;
            case 403005:
                // Which renewal path runs depends on whether the session came from Facebook login.
                if (StatusTracker.IS_FBLOGING) {
                    HelperMethod.manageSessionFacebook(this);
                } else {
                    InvalidateAndGetNewAccount invalidateAndGetNewAccount = new InvalidateAndGetNewAccount(this);
                    invalidateAndGetNewAccount.execute();
                }
                break;
            case 403008:
                accountEmailRegister.setError(getString(R.string.error_email_not_available));
                accountEmailRegister.requestFocus();
                progressDialog.dismiss();
                return;
            default:
                break;
        }
        int action = b.getInt("com.jalvavel.italy.utility.EXTRA_ACTION");
        if (action == 5) {
            HelperMethod.showErrorToast(17, "", this);
            finish();
        }
        // Falls back to an empty message when the Bundle has no REST_RESULT entry.
        String err_string = "";
        if (b.containsKey("com.jalvavel.italy.utility.REST_RESULT")) {
            err_string = b.getString("com.jalvavel.italy.utility.REST_RESULT");
        }
        HelperMethod.showErrorMessageToast(err_string, this);
        progressDialog.dismiss();
    }

    /**
     * Sent only after a successful update, with a label built from the user's id and username.
     */
    private void sendAnalyticEvent() {
        String labelId = RestServiceUrlAnalytics.getProfiloLabel(StatusTracker.USERID, StatusTracker.USERNAME);
        UtilApplication.sendAnalyticEvent(tracker, "profile view", "view", labelId);
    }

    /**
     * Picks a birth date and hands it back to the host activity. The cast in onDateSet assumes the
     * host is always ThousandSettingsAccountActivity.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // DatePicker months start at zero, so one is added. For example, 5 January 2000
            // arrives as (2000, 0, 5) and becomes the text "5-1-2000" and the tag "2000-1-5". The
            // parts are not zero-padded.
            month = month + 1;
            final String date = day + "-" + month + "-" + year;
            final String dateTag = year + "-" + month + "-" + day;
            ((ThousandSettingsAccountActivity) getActivity()).setTextBirthData(date, dateTag);
        }
    }

    /**
     * Keeps the display text and the tag in step. attemptUpdate reads only the tag.
     */
    public void setTextBirthData(String date, String dateTag) {
        birthDateRegister.setText(date);
        birthDateRegister.setTag(dateTag);
    }

    /**
     * The static class with a weak reference means the listener, which onCreate creates as a
     * field, does not keep its own strong reference to the activity.
     */
    private static class MyOnclickListner implements View.OnClickListener {

        private WeakReference<ThousandSettingsAccountActivity> weakreReference;

        public MyOnclickListner(ThousandSettingsAccountActivity thousandSettingsAccountActivity) {
            weakreReference = new WeakReference<ThousandSettingsAccountActivity>(thousandSettingsAccountActivity);
        }

        @Override
        public void onClick(final View v) {
            final ThousandSettingsAccountActivity thousandSettingsAccountActivity = weakreReference.get();
            // One shared listener serves both views. It dispatches on view id: the date field
            // opens the picker and the update button runs the validation and send.
            switch (v.getId()) {
                case R.id.birthDateRegister:
                    final DialogFragment newFragment = new DatePickerFragment();
                    newFragment.show(thousandSettingsAccountActivity.getSupportFragmentManager(), "datePicker");
                    break;
                case R.id.updateButton:
                    thousandSettingsAccountActivity.attemptUpdate();
                    break;
            }
        }
    }

    /**
     * Each suggestion is a list of Term. The first term's value becomes the city and the last
     * term's value becomes the country. For example, terms [A, B, C] give city A and country C,
     * and a single term sets both to the same value. An empty list leaves both unchanged.
     */
    private class CityCountryOnItemClickListner implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            List<Term> listTerm = (List<Term>) parent.getItemAtPosition(position);
            if (!listTerm.isEmpty()) {
                Term term = listTerm.get(0);
                city = term.getValue();
                country = listTerm.get(listTerm.size() - 1).getValue();
                accountCityAutocompleteText.setText(city + ", " + country);
            }
        }
    }

    /**
     * Runs the default back handling first, then the app's HelperMethod.exitPendingTrasaction.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        HelperMethod.exitPendingTrasaction(this);
    }
}
