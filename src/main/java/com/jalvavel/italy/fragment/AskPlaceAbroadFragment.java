/*
 * Shows a full-screen dialog where the user picks a foreign city from paged REST suggestions, plus
 * a from date and a to date, then posts that plan and hands the city's coordinates back to the
 * target fragment. Typed text reaches onTextChanged through a DelayedTextWatcher, which starts a
 * suggestion request through RestService. Replies come back in onRESTResult through a retained
 * child responder fragment. That responder holds the query, the paging counters, the suggestion
 * list and the selected city. A successful post replaces the stored preference place in the
 * database, so managePreferencePlace can prefill the form the next time the dialog opens. Dates
 * are shown in locale form, but each date field carries a year-month-day string in its tag.
 */
package com.jalvavel.italy.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.costum.android.widget.LoadMoreListView;
import com.google.android.gms.analytics.Tracker;
import com.google.common.base.Strings;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.jalvavel.italy.R;
import com.jalvavel.italy.adapter.SearchCityAbroadAdapter;
import com.jalvavel.italy.application.UtilApplication;
import com.jalvavel.italy.customviews.DelayedTextWatcher;
import com.jalvavel.italy.fragment.retaininstance.AskPlaceAbroadRESTResponderFragment;
import com.jalvavel.italy.fragment.retaininstance.TagFragmentRESTResponder;
import com.jalvavel.italy.model.suggestion.Suggestion;
import com.jalvavel.italy.model.suggestion.SuggestionDatum;
import com.jalvavel.italy.orm.DatabaseHelper;
import com.jalvavel.italy.orm.PreferencePlaceDB;
import com.jalvavel.italy.runnable.InvalidateAndGetNewAccount;
import com.jalvavel.italy.service.RestService;
import com.jalvavel.italy.service.impl.PreferencePlaceService;
import com.jalvavel.italy.utility.DateUtils;
import com.jalvavel.italy.utility.FontUtils;
import com.jalvavel.italy.utility.HelperMethod;
import com.jalvavel.italy.utility.RestServiceHelper;
import com.jalvavel.italy.utility.RestServiceUrlHelper;
import com.jalvavel.italy.utility.SharedPreferenceUtility;
import com.jalvavel.italy.utility.StatusTracker;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.springframework.web.util.UriComponents;

/**
 * The responder fragment must exist before onActivityCreated, because the adapter and the
 * preference prefill both read from it; restoreState creates it during onCreate.
 */
public class AskPlaceAbroadFragment extends DialogFragment implements OnRESTResult, DelayedTextWatcher.TextChangedListener, LoadMoreListView.OnLoadMoreListener {

    public static final String LOG_TAG = "AskPlaceAbroadFragment";

    private EditText askFromDateTextView;
    private EditText askToDateTextView;
    private EditText askSearchEditText;
    private Button sendAbroadButton;
    private Button annullaAbroadButton;
    private LoadMoreListView mListView;
    private DatabaseHelper databaseHelper;
    private PreferencePlaceService preferencePlaceService;
    private ProgressBar progressbarForm;
    private AskPlaceAbroadRESTResponderFragment askPlaceAbroadRESTResponderFragment;
    private SharedPreferences sharedPreferences;
    private SearchCityAbroadAdapter searchCityAbroadAdapter;
    /**
     * Self reference that the item-click listener uses to reach the activity for the input method
     * service.
     */
    private AskPlaceAbroadFragment askPlaceAboardFragment = this;
    /**
     * The click listener holds this fragment only weakly, while the touch and item listeners are
     * inner classes that read the fields directly.
     */
    private MyOnclickListner myOnclickListner = new MyOnclickListner(this);
    private MyOnItemClickListener myOnItemClickListener = new MyOnItemClickListener();
    private MyOnTouchListener myOnTouchListener = new MyOnTouchListener();
    /**
     * Attached to the search field only after the first touch (see MyOnTouchListener), so text set
     * by code in managePreferencePlace or after picking a suggestion does not start a search.
     */
    private DelayedTextWatcher delayedTextWatcher = new DelayedTextWatcher(this, 1000L);
    /**
     * The inflated form (dates, search field, buttons, progress bar) is added as the list header,
     * so it scrolls with the suggestions and takes list position 0.
     */
    private View header;
    private Tracker tracker;

    /**
     * Seeds the arguments with a place count of 0, page 1 and an initial query, under the same
     * keys that onSaveInstanceState writes, so restoreState reads both bundles alike. With count 0
     * and page 1, onLoadMore asks for nothing until a suggestion reply sets real paging values.
     */
    public static AskPlaceAbroadFragment getFragment() {
        AskPlaceAbroadFragment askPlaceAboardDialogFragment = new AskPlaceAbroadFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("RESTORE_PARAM1", 0);
        bundle.putInt("RESTORE_PARAM2", 1);
        bundle.putString("RESTORE_PARAM3", "' '");
        askPlaceAboardDialogFragment.setArguments(bundle);
        return askPlaceAboardDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments take precedence over saved state when both exist. restoreState is also where
        // the responder fragment gets created, so the responder exists only when one of the two
        // bundles is non-null.
        if (getArguments() != null) {
            restoreState(getArguments());
        } else {
            restoreState(savedInstanceState);
        }
        // Opens the database helper and the preference service before onActivityCreated calls
        // managePreferencePlace.
        inizalizeService();
        sharedPreferences = getActivity().getSharedPreferences("ITALY_PREFERENCE", Context.MODE_PRIVATE);
        tracker = ((UtilApplication) getActivity().getApplication()).getTracker(UtilApplication.TrackerName.APP_TRACKER);
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            int countPlace = savedInstanceState.getInt("RESTORE_PARAM1");
            int currentPage = savedInstanceState.getInt("RESTORE_PARAM2");
            String query = savedInstanceState.getString("RESTORE_PARAM3");
            // Finds the retained responder in the child fragment manager or creates one, then
            // overwrites its paging counters and query with the bundle values.
            askPlaceAbroadRESTResponderFragment = RestServiceHelper.findOrCreateAskPlaceAbroadRESTResponderFragment(getChildFragmentManager(), this, false);
            askPlaceAbroadRESTResponderFragment.setCountPlace(countPlace);
            askPlaceAbroadRESTResponderFragment.setCurrentPage(currentPage);
            askPlaceAbroadRESTResponderFragment.setQuery(query);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog is null when the fragment is embedded instead of shown as a dialog; the
        // no-title feature has to be requested before the dialog content is set.
        if (getDialog() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        header = View.inflate(getActivity(), R.layout.ask_place_aboard_header, null);
        progressbarForm = (ProgressBar) header.findViewById(R.id.progressbarForm);
        askFromDateTextView = (EditText) header.findViewById(R.id.askFromDateTextView);
        askToDateTextView = (EditText) header.findViewById(R.id.askToDateTextView);
        askSearchEditText = (EditText) header.findViewById(R.id.askSearchEditText);
        sendAbroadButton = (Button) header.findViewById(R.id.sendAbroadButton);
        annullaAbroadButton = (Button) header.findViewById(R.id.annullaAbroadButton);
        // The list itself is the root view, and the form lives in its header.
        View fragmentView = inflater.inflate(R.layout.list_ask, container, false);
        mListView = (LoadMoreListView) fragmentView;
        mListView.addHeaderView(header);
        askFromDateTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", getActivity()));
        askToDateTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", getActivity()));
        askSearchEditText.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", getActivity()));
        return fragmentView;
    }

    @Override
    public void onResume() {
        // Stretches the dialog window to fill the screen on every resume; getDialog is read
        // without a null check, so this relies on the fragment being shown as a dialog.
        ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes((WindowManager.LayoutParams) params);
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // setShowsDialog(false) has to run before super, so that DialogFragment does not try to
        // place the view into a dialog that was never created.
        if (getDialog() == null) {
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstanceState);
        // Prefill and listeners come before the adapter. The adapter wraps the responder's own
        // suggestion list, so later clear and add calls on the responder change what the list
        // shows once notifyDataSetChanged runs.
        managePreferencePlace();
        addListner();
        searchCityAbroadAdapter = new SearchCityAbroadAdapter(getActivity(),
                android.R.layout.simple_list_item_1,
                R.id.generic_frame_list_view,
                askPlaceAbroadRESTResponderFragment.getListSuggestionDatums());
        mListView.setAdapter(searchCityAbroadAdapter);
        mListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
    }

    /**
     * Lazily obtains the ORMLite helper from OpenHelperManager; the releaseHelper call in
     * onDestroy balances it.
     */
    protected DatabaseHelper getHelper() {
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(getActivity(), DatabaseHelper.class);
        }
        return databaseHelper;
    }

    private void inizalizeService() {
        try {
            databaseHelper = getHelper();
            // The service is built only once, even if onCreate runs again on the same instance.
            if (preferencePlaceService == null) {
                preferencePlaceService = new PreferencePlaceService(databaseHelper);
            }
        } catch (SQLException e) {
            Log.e(LOG_TAG, e.toString());
            HelperMethod.showErrorToast(5, "", getActivity());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The screen view is sent on every start, so returning to the dialog counts again.
        sendAnalytics();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the responder's paging counters and query under the keys that restoreState reads.
        outState.putInt("RESTORE_PARAM1", askPlaceAbroadRESTResponderFragment.getCountPlace());
        outState.putInt("RESTORE_PARAM2", askPlaceAbroadRESTResponderFragment.getCurrentPage());
        outState.putString("RESTORE_PARAM3", askPlaceAbroadRESTResponderFragment.getQuery());
        super.onSaveInstanceState(outState);
    }

    private void sendAnalytics() {
        // onCreate already sets tracker; this is a fallback for when it is still null.
        if (tracker == null) {
            tracker = ((UtilApplication) getActivity().getApplication()).getTracker(
                    UtilApplication.TrackerName.APP_TRACKER);
        }
        tracker.setScreenName("plan destination");
        UtilApplication.sendAnalyticTracker(tracker);
    }

    private void addListner() {
        askFromDateTextView.setOnClickListener(myOnclickListner);
        askToDateTextView.setOnClickListener(myOnclickListner);
        sendAbroadButton.setOnClickListener(myOnclickListner);
        annullaAbroadButton.setOnClickListener(myOnclickListner);
        mListView.setOnItemClickListener(myOnItemClickListener);
        // The touch listener attaches the text watcher; this method does not.
        askSearchEditText.setOnTouchListener(myOnTouchListener);
        mListView.setOnLoadMoreListener(this);
    }

    private void managePreferencePlace() {
        try {
            // Only the first stored row is read. managePostSuggestion deletes all rows before
            // saving, so each successful post leaves one row.
            PreferencePlaceDB preferencePlaceDB = preferencePlaceService.findFirst();
            if (preferencePlaceDB != null) {
                String fromDate = preferencePlaceDB.getFromDate();
                if (!Strings.isNullOrEmpty(fromDate)) {
                    // The text shows the stored date in locale form, while the tag keeps the
                    // stored string that attendPlannedDestination and the date picker read.
                    fromDate = DateUtils.convertDataLocateYYYYMMDD(getActivity(), fromDate);
                }
                askFromDateTextView.setText(fromDate);
                askFromDateTextView.setTag(preferencePlaceDB.getFromDate());
                String toDate = preferencePlaceDB.getToDate();
                if (!Strings.isNullOrEmpty(toDate)) {
                    toDate = DateUtils.convertDataLocateYYYYMMDD(getActivity(), toDate);
                }
                askToDateTextView.setText(toDate);
                askToDateTextView.setTag(preferencePlaceDB.getToDate());
                if (!Strings.isNullOrEmpty(preferencePlaceDB.getCity())) {
                    askSearchEditText.setText(preferencePlaceDB.getCity());
                }
                // Rebuilds the stored city as the selected suggestion, so Send works without a new
                // search.
                SuggestionDatum suggestionDatum = new SuggestionDatum();
                suggestionDatum.setId(preferencePlaceDB.getCity_id());
                suggestionDatum.setName(preferencePlaceDB.getCity());
                suggestionDatum.setLat(preferencePlaceDB.getLat());
                suggestionDatum.setLng(preferencePlaceDB.getLng());
                askPlaceAbroadRESTResponderFragment.setSuggestionDatumSelected(suggestionDatum);
            } else {
                // With no stored preference, the date fields stay empty with today's date as a
                // hint. Their tags remain unset, so Send reports them as required.
                String fromDate = DateUtils.stringToDayGgMmYyyy();
                fromDate = DateUtils.convertDataLocate(getActivity(), fromDate);
                askFromDateTextView.setHint(fromDate);
                String toDate = DateUtils.stringToDayGgMmYyyy();
                toDate = DateUtils.convertDataLocate(getActivity(), toDate);
                askToDateTextView.setHint(toDate);
            }
        } catch (ParseException e) {
            Log.e(LOG_TAG, e.toString());
        } catch (Exception e) {
            Log.e(LOG_TAG, e.toString());
        }
    }

    private Intent getIntentRestService(UriComponents uriComponents) {
        Intent intent;
        // apply the ResultReciver need to communicate with the rest service
        if (askPlaceAbroadRESTResponderFragment != null) {
            intent = new Intent(getActivity(), RestService.class);
            ResultReceiver mReceiver = askPlaceAbroadRESTResponderFragment.getResultReceiver();
            intent.putExtra("com.jalvavel.italy.utility.EXTRA_RESULT_RECEIVER", mReceiver);
        }
        // The returned intent is the one RestServiceHelper builds for the child responder tagged
        // ASKPLACEABROADRESTRESPONDERFRAGMENT; the URI extra is added to that intent.
        intent = RestServiceHelper.getIntentRestServiceChildWithResultReciver(getActivity(), getChildFragmentManager(), this,
                TagFragmentRESTResponder.ASKPLACEABROADRESTRESPONDERFRAGMENT, false);
        intent.putExtra("com.jalvavel.italy.utility.EXTRA_URI", uriComponents.toUri());
        return intent;
    }

    private void showHideActionProgressBarr(boolean value) {
        // GONE frees the header space while no request is running.
        progressbarForm.setVisibility(value ? View.VISIBLE : View.GONE);
    }

    private void launchGetPlannedRestService(UriComponents uriComponents, String city_id, String when, String to) {
        // When offline, only a toast is shown; the bar is turned on only when a request is
        // actually started, and onRESTResult turns it off.
        if (StatusTracker.IS_ONLINE) {
            showHideActionProgressBarr(true);
            Intent intent = getIntentRestService(uriComponents);
            // Action 56 matches the branch that onRESTResult treats as a successful post. City id,
            // from date and to date go into the three params extras.
            intent.putExtra("com.jalvavel.italy.utility.EXTRA_ACTION", 56);
            intent.putExtra("com.jalvavel.italy.utility.EXTRA_PARAMS", city_id);
            intent.putExtra("com.jalvavel.italy.utility.EXTRA_PARAMS2", when);
            intent.putExtra("com.jalvavel.italy.utility.EXTRA_PARAMS3", to);
            getActivity().startService(intent);
        } else {
            HelperMethod.showErrorMessageToast(getString(R.string.no_network_connection_toast), getActivity());
        }
    }

    private void launchGetSuggestionRestService(UriComponents uriComponents, boolean moreSuggestion) {
        if (StatusTracker.IS_ONLINE) {
            Intent intent = getIntentRestService(uriComponents);
            // Action 22 matches the suggestion branch in onRESTResult, which reads a boolean under
            // the same EXTRA_PARAMS key from the result to choose between append and replace.
            intent.putExtra("com.jalvavel.italy.utility.EXTRA_ACTION", 22);
            intent.putExtra("com.jalvavel.italy.utility.EXTRA_PARAMS", moreSuggestion);
            getActivity().startService(intent);
        } else {
            // When offline, this undoes what the callers started: the progress bar turned on by
            // onTextChanged and the list's load-more spinner.
            HelperMethod.showErrorMessageToast(getString(R.string.no_network_connection_toast), getActivity());
            showHideActionProgressBarr(false);
            mListView.onLoadMoreComplete();
        }
    }

    private void attendPlannedDestination() {
        // Checks run in order: from date, then to date, then city. Only the first missing one gets
        // an error, and nothing is sent. Tags are checked instead of visible text, so a hint alone
        // counts as empty.
        String fromDate = (String) askFromDateTextView.getTag();
        if (Strings.isNullOrEmpty(fromDate)) {
            askFromDateTextView.setError(getString(R.string.error_field_required));
        } else {
            String toDate = (String) askToDateTextView.getTag();
            if (Strings.isNullOrEmpty(toDate)) {
                askToDateTextView.setError(getString(R.string.error_field_required));
            } else {
                // The city counts as chosen only after a suggestion tap or a prefill from the
                // database; typed text alone is not enough.
                SuggestionDatum suggestionDatum = askPlaceAbroadRESTResponderFragment.getSuggestionDatumSelected();
                if (suggestionDatum == null) {
                    askSearchEditText.setError(getString(R.string.error_field_required));
                } else {
                    String city_id = suggestionDatum.getId();
                    UriComponents uriComponents = RestServiceUrlHelper.postPlanned(getActivity());
                    launchGetPlannedRestService(uriComponents, city_id, fromDate, toDate);
                }
            }
        }
    }

    @Override
    public void onLoadMore() {
        // More pages exist while the page count exceeds the current page. For example, with 5
        // pages and page 2 loaded, page 3 is requested with the saved query; otherwise the spinner
        // stops at once.
        if (askPlaceAbroadRESTResponderFragment.getCountPlace() > askPlaceAbroadRESTResponderFragment.getCurrentPage()) {
            int newPage = askPlaceAbroadRESTResponderFragment.getCurrentPage() + 1;
            String query = askPlaceAbroadRESTResponderFragment.getQuery();
            UriComponents uriComponents = RestServiceUrlHelper.getSuggestion(getActivity(), query, newPage);
            launchGetSuggestionRestService(uriComponents, true);
        } else {
            mListView.onLoadMoreComplete();
        }
    }

    private void manageGetSuggestion(Suggestion suggestion, boolean moreCall) {
        if (suggestion != null) {
            if (suggestion.getMeta() != null) {
                // The paging counters come from the reply's meta, so onLoadMore follows the
                // server's numbers instead of counting on its own.
                askPlaceAbroadRESTResponderFragment.setCurrentPage(suggestion.getMeta().getPage());
                askPlaceAbroadRESTResponderFragment.setCountPlace(suggestion.getMeta().getPageCount());
            }
            List<SuggestionDatum> listSuggestionDatums = suggestion.getData();
            // A fresh search replaces the list, and a load-more reply appends to it.
            if (!moreCall) {
                askPlaceAbroadRESTResponderFragment.clearListSuggestionDatum();
            }
            askPlaceAbroadRESTResponderFragment.addAllSuggestionDatum(listSuggestionDatums);
            searchCityAbroadAdapter.notifyDataSetChanged();
            if (!moreCall && !listSuggestionDatums.isEmpty()) {
                // Position 1 is the first suggestion, since the header form takes position 0.
                mListView.smoothScrollToPosition(1);
            }
        }
    }

    /**
     * Called with the responder's selected suggestion when the post reply arrives, so a selection
     * must be present.
     */
    private void managePostSuggestion(SuggestionDatum suggestionDatum) {
        double lat = suggestionDatum.getLat();
        double lng = suggestionDatum.getLng();
        String city = suggestionDatum.getName();
        String city_id = suggestionDatum.getId();
        String fromDate = (String) askFromDateTextView.getTag();
        String toDate = (String) askToDateTextView.getTag();
        // Deleting all rows first keeps a single stored preference, which findFirst returns next
        // time.
        preferencePlaceService.deleteAll();
        preferencePlaceService.savePreferencePlaceDB(lat, lng, city, city_id, fromDate, toDate);
        SharedPreferenceUtility.setBannerAsk(sharedPreferences, false);
        Intent data = new Intent();
        data.putExtra("latlng", new double[]{lat, lng});
        // Passes the coordinates to the target fragment as a two-element array, latitude first.
        // The caller must have set a target, because getTargetFragment is used directly.
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);

        // The dialog closes only after a successful post; failed replies leave it open with an
        // error toast.
        this.dismiss();
    }

    @Override
    public void onRESTResult(int code, Bundle result) {
        // Replies that arrive after the fragment is detached are dropped, since the handlers touch
        // views and getActivity.
        if (isAdded()) {
            switch (code) {
                case 22:
                    Suggestion suggestion = (Suggestion) result.getSerializable("com.jalvavel.italy.utility.REST_RESULT");
                    boolean moreCall = result.getBoolean("com.jalvavel.italy.utility.EXTRA_PARAMS");
                    manageGetSuggestion(suggestion, moreCall);
                    // The load-more spinner stops even when the reply carried no suggestion
                    // object.
                    mListView.onLoadMoreComplete();
                    break;
                case 56:
                    SuggestionDatum suggestionDatum = askPlaceAbroadRESTResponderFragment.getSuggestionDatumSelected();
                    managePostSuggestion(suggestionDatum);
                    break;
                // This case shows no error toast; session handling runs instead, and the form
                // stays as it was.
                case 403005:
                    if (StatusTracker.IS_FBLOGING) {
                        // SESSION FB EXPIRED
                        HelperMethod.manageSessionFacebook(getActivity());
                    } else {
                        // Regenerate new Account
                        InvalidateAndGetNewAccount invalidateAndGetNewAccount = new InvalidateAndGetNewAccount(getActivity());
                        invalidateAndGetNewAccount.execute();
                    }
                    break;
                default:
                    // Any other code is an error. The message stays empty unless the result
                    // carries one under REST_RESULT.
                    String message = "";
                    if (result.containsKey("com.jalvavel.italy.utility.REST_RESULT")) {
                        message = result.getString("com.jalvavel.italy.utility.REST_RESULT");
                    }
                    HelperMethod.showErrorToast(code, message, getActivity());
                    break;
            }
            // Runs for every code, so the progress bar does not stay on after a reply while the
            // fragment is attached.
            showHideActionProgressBarr(false);
        }
    }

    public void setAskPlaceAbroadRESTResponderFragment(AskPlaceAbroadRESTResponderFragment askPlaceAbroadRESTResponderFragment) {
        this.askPlaceAbroadRESTResponderFragment = askPlaceAbroadRESTResponderFragment;
    }

    public AskPlaceAbroadRESTResponderFragment getAskPlaceAbroadRESTResponderFragment() {
        return askPlaceAbroadRESTResponderFragment;
    }

    /**
     * Called from delayedTextWatcher, which is built with this fragment and a delay value of
     * 1000L.
     */
    @Override
    public void onTextChanged(CharSequence text) {
        showHideActionProgressBarr(true);
        // Clearing the field empties the suggestion list and hides the bar without sending a
        // request.
        if (Strings.isNullOrEmpty(text.toString())) {
            if (searchCityAbroadAdapter != null) {
                askPlaceAbroadRESTResponderFragment.clearListSuggestionDatum();
                searchCityAbroadAdapter.notifyDataSetChanged();
            }
            showHideActionProgressBarr(false);
        } else {
            String query = text.toString();
            // getActivity is null once the fragment is detached, and the URL helper needs it.
            if (getActivity() != null) {
                // Storing the query lets onLoadMore and onSaveInstanceState reuse it. Every new
                // text restarts at page 1 in replace mode.
                askPlaceAbroadRESTResponderFragment.setQuery(query);
                UriComponents uriComponents = RestServiceUrlHelper.getSuggestion(getActivity(), query, 1);
                launchGetSuggestionRestService(uriComponents, false);
                sendAnalyticEvent(query);
            }
        }
    }

    /**
     * Logs each searched term as a cities/search event, with the term in the label.
     */
    private void sendAnalyticEvent(String query) {
        ((UtilApplication) getActivity().getApplication()).sendAnalyticEvent(
                "cities",
                "search",
                "query-term=" + query);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (askPlaceAbroadRESTResponderFragment != null) {
            askPlaceAbroadRESTResponderFragment.clear();
        }
        if (databaseHelper != null) {
            // Balances the helper obtained in getHelper; nulling the field lets a later getHelper
            // fetch a fresh one.
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
    }

    /**
     * Date picker for one of the two date fields; it writes locale text into the field and a
     * year-month-day string into the field's tag. newIstance sets the references, which are lost
     * when Android recreates the fragment, and onCreateDialog recovers them through the target
     * fragment.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        private AskPlaceAbroadFragment askPlaceAboardDialogFragment;
        private EditText editData;

        public static DatePickerFragment newIstance(AskPlaceAbroadFragment askPlaceAboardDialogFragment, EditText editData) {
            DatePickerFragment datePickerFragment = new DatePickerFragment();
            datePickerFragment.askPlaceAboardDialogFragment = askPlaceAboardDialogFragment;
            datePickerFragment.editData = editData;
            // The request code names the field, for a picker that Android recreates after a rotation
            datePickerFragment.setTargetFragment(askPlaceAboardDialogFragment, editData.getId());
            return datePickerFragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Null fields mean the system recreated the picker instead of newIstance building it;
            // the request code, a view id, selects the field again.
            if (askPlaceAboardDialogFragment == null) {
                askPlaceAboardDialogFragment = (AskPlaceAbroadFragment) getTargetFragment();
                editData = getTargetRequestCode() == R.id.askToDateTextView
                        ? askPlaceAboardDialogFragment.askToDateTextView : askPlaceAboardDialogFragment.askFromDateTextView;
            }
            // The picker opens on the date already stored in the tag, or on today if the tag is
            // empty.
            String fromDate = (String) editData.getTag();
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance(StatusTracker.LOCALE);
            if (!Strings.isNullOrEmpty(fromDate)) {
                Date date = DateUtils.stringToDataYyyyMmDd2(fromDate);
                c.setTime(date);
            }
            int year = c.get(Calendar.YEAR);
            // Calendar months are 0-based, which is also what DatePickerDialog expects.
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Do something with the date chosen by the user
            String date = DateUtils.createDateLocateString(askPlaceAboardDialogFragment.getActivity(), day, month, year);
            // The tag keeps an unpadded year-month-day string with the month made 1-based. For
            // example, picking 7 March 2015 arrives as month 2 and gives the tag 2015-3-7.
            String toDate = year + "-" + (month + 1) + "-" + day;
            if (editData.getId() == R.id.askToDateTextView) {
                String fromDate = (String) askPlaceAboardDialogFragment.askFromDateTextView.getTag();
                // A to date cannot be set before a from date exists; the from field gets the error
                // and nothing changes.
                if (Strings.isNullOrEmpty(fromDate)) {
                    askPlaceAboardDialogFragment.askFromDateTextView.setError(getString(R.string.error_select_from_date));
                    return;
                } else {
                    try {
                        // When the comparison returns zero or more, the to date becomes the day
                        // after the from date instead of the picked one.
                        if (DateUtils.isComapareToDate(fromDate, toDate) >= 0) {
                            String[] fromDateSpl = fromDate.split("-");
                            // the day after the from date, rolled over month and year ends
                            Calendar next = Calendar.getInstance(StatusTracker.LOCALE);
                            next.clear();
                            // Calendar is lenient by default, so day 32 rolls over. For example,
                            // from 2015-1-31 this sets year 2015, month 0, day 32, which becomes 1
                            // February, giving dd 1, mm 2 and the tag 2015-2-1.
                            next.set(Integer.parseInt(fromDateSpl[0]), Integer.parseInt(fromDateSpl[1]) - 1,
                                    Integer.parseInt(fromDateSpl[2]) + 1);
                            int dd = next.get(Calendar.DAY_OF_MONTH);
                            int mm = next.get(Calendar.MONTH) + 1;
                            int yyyy = next.get(Calendar.YEAR);
                            // createDateLocateString takes a 0-based month like onDateSet does,
                            // hence mm minus one.
                            date = DateUtils.createDateLocateString(askPlaceAboardDialogFragment.getActivity(), dd, mm - 1, yyyy);
                            toDate = yyyy + "-" + mm + "-" + dd;
                        }
                    } catch (ParseException e) {
                        Log.e(LOG_TAG, e.toString());
                    }
                }
            }
            // Clears any required-field error that attendPlannedDestination set earlier.
            editData.setText(date);
            editData.setError(null);
            editData.setTag(toDate);
        }
    }

    /**
     * Static, holding a weak reference, so the listener itself does not keep the fragment
     * reachable.
     */
    private static class MyOnclickListner implements View.OnClickListener {

        private WeakReference<AskPlaceAbroadFragment> weakreReference;

        public MyOnclickListner(AskPlaceAbroadFragment askPlaceAboardDialogFragment) {
            weakreReference = new WeakReference<AskPlaceAbroadFragment>(askPlaceAboardDialogFragment);
        }

        @Override
        public void onClick(View v) {
            AskPlaceAbroadFragment askPlaceAboardDialogFragment = weakreReference.get();
            switch (v.getId()) {
                case R.id.askFromDateTextView:
                    DialogFragment newFragment = DatePickerFragment.newIstance(askPlaceAboardDialogFragment, askPlaceAboardDialogFragment.askFromDateTextView);
                    // Pickers go into the activity's fragment manager under the tag datePicker,
                    // with this fragment as target so they can be recreated.
                    newFragment.show(askPlaceAboardDialogFragment.getActivity().getSupportFragmentManager(), "datePicker");
                    break;
                case R.id.askToDateTextView:
                    DialogFragment newFragment2 = DatePickerFragment.newIstance(askPlaceAboardDialogFragment, askPlaceAboardDialogFragment.askToDateTextView);
                    newFragment2.show(askPlaceAboardDialogFragment.getActivity().getSupportFragmentManager(), "datePicker");
                    break;
                case R.id.sendAbroadButton:
                    askPlaceAboardDialogFragment.attendPlannedDestination();
                    break;
                case R.id.annullaAbroadButton:
                    // Cancel closes the dialog without saving or sending anything.
                    askPlaceAboardDialogFragment.dismiss();
                    break;
            }
        }
    }

    private class MyOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The list's own item lookup accounts for the header. The header added with
            // addHeaderView(View) has null data, so tapping it gives null and is ignored.
            SuggestionDatum suggestionDatum = (SuggestionDatum) mListView.getItemAtPosition(position);
            if (suggestionDatum != null) {
                // The watcher is removed before setText so the chosen name does not start a new
                // search; the next touch on the field adds it back.
                askSearchEditText.removeTextChangedListener(delayedTextWatcher);
                askSearchEditText.setText(suggestionDatum.getName());
                askSearchEditText.setError(null);
                askPlaceAbroadRESTResponderFragment.setSuggestionDatumSelected(suggestionDatum);
                // Emptying the list after a choice hides the other suggestions, while the
                // selection stays in the responder for Send.
                askPlaceAbroadRESTResponderFragment.clearListSuggestionDatum();
                searchCityAbroadAdapter.notifyDataSetChanged();
                InputMethodManager imm = (InputMethodManager) askPlaceAboardFragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(askSearchEditText.getWindowToken(), 0);
            }
        }
    }

    private class MyOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Removing before adding on every touch-up keeps a single watcher attached, with no
            // duplicate registrations.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                askSearchEditText.removeTextChangedListener(delayedTextWatcher);
                askSearchEditText.addTextChangedListener(delayedTextWatcher);
            }
            // Returning false leaves the touch to the EditText, so focus and cursor handling still
            // happen.
            return false;
        }
    }
}
