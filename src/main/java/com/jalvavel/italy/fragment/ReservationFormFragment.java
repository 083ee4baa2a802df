/*
 * Shows a reservation form for one node, and either posts a new reservation or deletes an existing
 * one through RestService. newInstance packs the reservation, node id, category id and two slugs
 * into arguments. onCreate restores them, onCreateView binds and styles the views, and buildLayout
 * fills the form, either read-only from an existing ReservationDatum or with today's date and time
 * as hints. The shared ReservedOnClickListener opens date and time picker dialogs that write back
 * into the form's fields; its submit branch validates the input and starts the service with action
 * 65 for a post or 66 for a delete. Replies arrive in onRESTResult, which finishes the host
 * activity on success, handles several specific error codes and hides the progress bar started at
 * launch.
 */
package com.jalvavel.italy.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.gms.analytics.Tracker;
import com.google.common.base.Strings;
import com.jalvavel.italy.R;
import com.jalvavel.italy.ThousandGenericListActivity;
import com.jalvavel.italy.application.UtilApplication;
import com.jalvavel.italy.fragment.retaininstance.TagFragmentRESTResponder;
import com.jalvavel.italy.fragment.retaininstance.ThousandGenericRESTResponderFragment;
import com.jalvavel.italy.model.reservations.ReservationDatum;
import com.jalvavel.italy.runnable.InvalidateAndGetNewAccount;
import com.jalvavel.italy.service.RestService;
import com.jalvavel.italy.utility.DateUtils;
import com.jalvavel.italy.utility.FontUtils;
import com.jalvavel.italy.utility.HelperMethod;
import com.jalvavel.italy.utility.PicassoImageManager;
import com.jalvavel.italy.utility.RestServiceHelper;
import com.jalvavel.italy.utility.RestServiceUrlAnalytics;
import com.jalvavel.italy.utility.RestServiceUrlHelper;
import com.jalvavel.italy.utility.StatusTracker;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import org.springframework.web.util.UriComponents;

/**
 * Passes itself to the responder helpers in restoreState and getIntentRestService as the
 * OnRESTResult receiver for service replies.
 */
public class ReservationFormFragment extends Fragment implements OnRESTResult {

    public static final String LOG_TAG = "ReservationFormFragment";

    /**
     * Alias of this, used by onRESTResult to reach the host activity when finishing with a result.
     */
    private ReservationFormFragment reservationFormFragment = this;
    /**
     * One listener serves the date field, the time field and the submit text, and dispatches by
     * view id in onClick.
     */
    private ReservedOnClickListener reservedOnClickListener = new ReservedOnClickListener(this);
    private EditText reservablePeopleEditTextView;
    private EditText reservableTimeEditTextView;
    /**
     * Besides its localized text, this field carries a year-month-day string in its tag;
     * attendPostReservation and DatePickerFragment read the tag rather than the displayed text.
     */
    private EditText reservableDateEditTextView;
    private EditText reservableMessaggioEditTextView;
    private TextView reservableDateTextTextView;
    private TextView reservableTimeTextTextView;
    private TextView reservablePeopleTextTextView;
    private TextView reservableCapTextView;
    private ImageView imageLogoReservation;
    private TextView reserveCancelNodeText;
    /**
     * Supplies the result receiver for service calls; when it is null, getIntentRestService falls
     * back to a helper that creates a responder on demand.
     */
    private ThousandGenericRESTResponderFragment thousandGenericRESTResponderFragment;
    /**
     * The host activity, set in onAttach; it is used for fonts, date formatting, dialogs and the
     * progress bar.
     */
    private ThousandGenericListActivity thousandGenericListActivity;

    /**
     * Argument keys, in newInstance order: reservation, node id, category id, city slug, node
     * title slug.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";
    private static final String ARG_PARAM5 = "param5";

    /**
     * se impostato non sarà necessario la prenotazione
     */
    private ReservationDatum reservationDatum;
    /**
     * Node a new reservation is posted for; a delete takes the node id stored in reservationDatum
     * instead.
     */
    private int nodeId;
    /**
     * Selects the colour of the confirmed title in createHtmlStringConfirmed and the category slug
     * in the analytics label.
     */
    private int categoryId;
    private String citySlug;
    private String nodeTitleSlug;
    private Tracker tracker;
    /**
     * Date string from DateUtils.createDate for the last post attempt, set in
     * attendPostReservation before the service starts and read back in onRESTResult for the
     * analytics label.
     */
    private String datePosted;

    /**
     * Stores all five values in the arguments so a recreated fragment gets the same state; a null
     * reservationDatum makes buildLayout show a blank form for a new reservation.
     */
    public static ReservationFormFragment newInstance(ReservationDatum reservationDatum, int nodeId, int categoryId, String citySlug, String nodeTitleSlug) {
        ReservationFormFragment fragment = new ReservationFormFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, reservationDatum);
        args.putInt(ARG_PARAM2, nodeId);
        args.putInt(ARG_PARAM3, categoryId);
        args.putString(ARG_PARAM4, citySlug);
        args.putString(ARG_PARAM5, nodeTitleSlug);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments take priority; the saved state is consulted only when no arguments were set.
        if (getArguments() != null) {
            restoreState(getArguments());
        } else
            restoreState(savedInstanceState);

        // The tracker is fetched once here, and sendAnalyticEvent fetches it again only if it is
        // still null.
        tracker = ((UtilApplication) getActivity().getApplication()).getTracker(UtilApplication.TrackerName.APP_TRACKER);
    }

    /**
     * The bundle passed in only decides whether anything runs; the values themselves are read from
     * getArguments. It also finds or creates the retained responder child fragment, passing this
     * fragment to it.
     */
    private void restoreState(Bundle savedInstanceState) {
        // A null bundle leaves every field at its default, including a null responder, so
        // getIntentRestService will take its fallback path.
        if (savedInstanceState != null) {

            reservationDatum = (ReservationDatum) getArguments().getSerializable(ARG_PARAM1);
            nodeId = getArguments().getInt(ARG_PARAM2);
            categoryId = getArguments().getInt(ARG_PARAM3);
            citySlug = getArguments().getString(ARG_PARAM4);
            nodeTitleSlug = getArguments().getString(ARG_PARAM5);

            thousandGenericRESTResponderFragment = RestServiceHelper.findOrCreateThousandAccountRetainFragment(getChildFragmentManager(), this, true);

        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast fails for any host that is not a ThousandGenericListActivity, and the exception
        // is rethrown with the host's string form in its message.
        try {
            thousandGenericListActivity = (ThousandGenericListActivity) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container.
        View fragmentView = inflater.inflate(R.layout.reservable_form, container, false);

        reservablePeopleEditTextView = (EditText) fragmentView.findViewById(R.id.reservablePeopleEditTextView);
        reservableTimeEditTextView = (EditText) fragmentView.findViewById(R.id.reservableTimeEditTextView);
        reservableDateEditTextView = (EditText) fragmentView.findViewById(R.id.reservableDateEditTextView);
        reservableMessaggioEditTextView = (EditText) fragmentView.findViewById(R.id.reservableMessaggioEditTextView);

        reserveCancelNodeText = (TextView) fragmentView.findViewById(R.id.reserveCancelNodeText);

        reservableDateTextTextView = (TextView) fragmentView.findViewById(R.id.reservableDateTextTextView);
        reservableTimeTextTextView = (TextView) fragmentView.findViewById(R.id.reservableTimeTextTextView);
        reservablePeopleTextTextView = (TextView) fragmentView.findViewById(R.id.reservablePeopleTextTextView);

        reservableCapTextView = (TextView) fragmentView.findViewById(R.id.reservableCapTextView);
        imageLogoReservation = (ImageView) fragmentView.findViewById(R.id.imageLogoReservation);

        // Every text view gets the same asset font, loaded with the host activity as context.
        reservablePeopleEditTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", thousandGenericListActivity));
        reservableTimeEditTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", thousandGenericListActivity));
        reservableDateEditTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", thousandGenericListActivity));

        reserveCancelNodeText.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", thousandGenericListActivity));

        reservableDateTextTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", thousandGenericListActivity));
        reservableTimeTextTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", thousandGenericListActivity));
        reservablePeopleTextTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", thousandGenericListActivity));

        reservableCapTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", thousandGenericListActivity));

        // Must run after all views are found, since it sets text, tags, hints and enabled states
        // on them; it also reads the reservationDatum restored in onCreate.
        buildLayout();

        return fragmentView;
    }

    /**
     * With a responder present, builds the service intent itself and attaches that responder's
     * ResultReceiver as an extra; otherwise RestServiceHelper builds the intent with a receiver
     * from a generic responder child fragment. In both cases the request URI is added last.
     */
    private Intent getIntentRestService(UriComponents uriComponents) {
        Intent intent;
        if (thousandGenericRESTResponderFragment != null) {

            intent = new Intent(getActivity(), RestService.class);

            ResultReceiver mReceiver = thousandGenericRESTResponderFragment.getResultReceiver();
            intent.putExtra("com.jalvavel.italy.utility.EXTRA_RESULT_RECEIVER", mReceiver);

        } else {
            intent = RestServiceHelper.getIntentRestServiceChildWithResultReciver(getActivity(), getChildFragmentManager(), this, TagFragmentRESTResponder.GENERICRESPONDERFRAGMENT, false);
        }

        intent.putExtra("com.jalvavel.italy.utility.EXTRA_URI", uriComponents.toUri());
        return intent;
    }

    /**
     * Shows the progress bar, then starts the service with action 65 and the date, people count
     * and message as three parameter extras; onRESTResult hides the bar again whatever code comes
     * back.
     */
    private void launchPostReservation(UriComponents uriComponents, String date, String people, String message) {
        thousandGenericListActivity.showHideActionProgressBarr(true);
        Intent intent = getIntentRestService(uriComponents);
        intent.putExtra("com.jalvavel.italy.utility.EXTRA_ACTION", 65);
        intent.putExtra("com.jalvavel.italy.utility.EXTRA_PARAMS", date);
        intent.putExtra("com.jalvavel.italy.utility.EXTRA_PARAMS2", people);
        intent.putExtra("com.jalvavel.italy.utility.EXTRA_PARAMS3", message);
        getActivity().startService(intent);
    }

    /**
     * Like launchPostReservation but with action 66 and no parameters, so the URI alone identifies
     * the reservation to remove.
     */
    private void launchDeleteReservation(UriComponents uriComponents) {
        thousandGenericListActivity.showHideActionProgressBarr(true);
        Intent intent = getIntentRestService(uriComponents);
        intent.putExtra("com.jalvavel.italy.utility.EXTRA_ACTION", 66);
        getActivity().startService(intent);
    }

    /**
     * Events are sent under the category node through UtilApplication; a null or empty label
     * suppresses the event entirely.
     */
    private void sendAnalyticEvent(String action, String label) {
        if (tracker == null)
            tracker = ((UtilApplication) getActivity().getApplication()).getTracker(UtilApplication.TrackerName.APP_TRACKER);
        if (!Strings.isNullOrEmpty(label))
            ((UtilApplication) getActivity().getApplication()).sendAnalyticEvent("node", action, label);
    }

    /**
     * Reads the form, validates it, and posts a new reservation only when every check passes.
     */
    private void attendPostReservation() {
        String stringDate = (String) reservableDateEditTextView.getTag();
        String stringHours = reservableTimeEditTextView.getText().toString();
        String people = reservablePeopleEditTextView.getText().toString();
        String message = reservableMessaggioEditTextView.getText().toString();

        // Checks run in the order date, time, people, and only the first empty field gets an
        // error; the message field is optional.
        if (Strings.isNullOrEmpty(stringDate)) {
            reservableDateEditTextView.setError(getString(R.string.error_field_required));
        } else if (Strings.isNullOrEmpty(stringHours)) {
            reservableTimeEditTextView.setError(getString(R.string.error_field_required));
        } else if (Strings.isNullOrEmpty(people)) {
            reservablePeopleEditTextView.setError(getString(R.string.error_field_required));
        } else {

            // The tag holds year-month-day as written by DatePickerFragment or buildLayout, so the
            // three parts parse in that order.
            String[] dateSplit = stringDate.split("-");
            int yyyy = Integer.parseInt(dateSplit[0]);
            int mm = Integer.parseInt(dateSplit[1]);
            int dd = Integer.parseInt(dateSplit[2]);

            // Time text such as 9:05 splits on the colon into hour 9 and minute 5.
            String[] hourSplit = stringHours.split(":");
            int hour = Integer.parseInt(hourSplit[0]);
            int minute = Integer.parseInt(hourSplit[1]);

            Date dateCompare = DateUtils.createDateDate(dd, mm, yyyy, hour, minute);
            try {
                // A positive comparison result counts as a date not in the future: the date field
                // gets an error and nothing is posted. A parse failure is only logged, and the
                // post goes ahead.
                if (DateUtils.isComapareToToday(dateCompare) > 0) {
                    reservableDateEditTextView.setError(getString(R.string.error_reservation_must_be_in_the_future));
                    return;
                }
            } catch (ParseException e) {
                Log.e(LOG_TAG, e.toString());
            }

            // Stored before launch because onRESTResult needs this same string for the analytics
            // label when the post succeeds.
            String stringDateATOM = DateUtils.createDate(dd, mm, yyyy, hour, minute);
            setDatePosted(stringDateATOM);

            // The post targets nodeId from the arguments.
            UriComponents uriComponents = RestServiceUrlHelper.postReservation(getActivity(), nodeId);

            launchPostReservation(uriComponents, stringDateATOM, people, message);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only these three views get click handling; the people and message fields are typed into
        // directly.
        reservableDateEditTextView.setOnClickListener(reservedOnClickListener);
        reservableTimeEditTextView.setOnClickListener(reservedOnClickListener);
        reserveCancelNodeText.setOnClickListener(reservedOnClickListener);
    }

    private void buildLayout() {
        // An existing reservation is shown read-only with the submit text turned into delete;
        // otherwise the form stays editable and shows hints.
        if (reservationDatum != null) {

            String date = DateUtils.convertDataLocate(thousandGenericListActivity, reservationDatum.getWhen());
            String hoursMinute = DateUtils.getHoursMinuteFromDate(reservationDatum.getWhen());
            String message = reservationDatum.getMessage();
            // Tagged as year-month-day so the date picker opens on this date and
            // attendPostReservation can parse it.
            String dateTag = DateUtils.dateToString(reservationDatum.getWhen(), "yyyy-MM-dd");

            reserveCancelNodeText.setText(R.string.delete);

            reservableDateEditTextView.setText(date);
            reservableDateEditTextView.setTag(dateTag);
            reservableTimeEditTextView.setText(hoursMinute);
            // Concatenation turns the int into text; passing the int alone would make setText
            // treat it as a string resource id.
            reservablePeopleEditTextView.setText("" + reservationDatum.getPeople());

            reservableDateEditTextView.setEnabled(false);
            reservableTimeEditTextView.setEnabled(false);
            reservablePeopleEditTextView.setEnabled(false);

            reservableMessaggioEditTextView.setText(message);

            // Status 1 sets the pending title and status 2 the accepted title; any other status
            // keeps the layout's default title.
            switch (reservationDatum.getStatus()) {
                case 1:
                    reservableCapTextView.setText(R.string.reservable_fragment_title_pending);
                    break;

                case 2:
                    String reservationAcceptedTitleHtml = createHtmlStringConfirmed();
                    reservableCapTextView.setText(Html.fromHtml(reservationAcceptedTitleHtml));
                    break;
            }
        } else {

            try {
                // Today's date becomes only a hint, not text or a tag, so DatePickerFragment falls
                // back to the current calendar date and the required-field check fails until a
                // date is picked.
                String date = DateUtils.stringToDayGgMmYyyy();
                date = DateUtils.convertDataLocate(thousandGenericListActivity, date);
                // This time hint is what TimePickerFragment parses while the time field is still
                // empty.
                String hoursMinute = DateUtils.getHoursMinuteFromDate(new Date());
                reservableDateEditTextView.setHint(date);
                reservableTimeEditTextView.setHint(hoursMinute);
                reservableCapTextView.setText(R.string.reservable_fragment_title_normal);
            } catch (ParseException e) {
                Log.e(LOG_TAG, e.toString());
            }
            reserveCancelNodeText.setText(R.string.reserve_node);
        }

        // The logo is loaded for both new and existing reservations.
        PicassoImageManager.loadUriRes(getActivity(), R.drawable.logo_normal_splash_form, imageLogoReservation);
    }

    /**
     * Starts from the accepted-title HTML, recolours the literal #d30229 for categories 9 to 12,
     * and fills the XXX placeholder with the confirmed word. For category 10, each #d30229 becomes
     * #FF9500; other categories keep the original colour.
     */
    private String createHtmlStringConfirmed() {
        String reservationAcceptedTitleHtml = getString(R.string.reservable_fragment_title_accepted_html);
        String accepted = getString(R.string.confirmed);
        switch (categoryId) {
            case 9:
                reservationAcceptedTitleHtml = reservationAcceptedTitleHtml.replace("#d30229", "#83D141");
                break;
            case 10:
                reservationAcceptedTitleHtml = reservationAcceptedTitleHtml.replace("#d30229", "#FF9500");
                break;
            case 11:
                reservationAcceptedTitleHtml = reservationAcceptedTitleHtml.replace("#d30229", "#FF0031");
                break;
            case 12:
                reservationAcceptedTitleHtml = reservationAcceptedTitleHtml.replace("#d30229", "#0082FF");
                break;
        }

        return reservationAcceptedTitleHtml.replace("XXX", accepted);
    }

    /**
     * Every branch falls through to hiding the progress bar shown when the request was launched.
     */
    @Override
    public void onRESTResult(int code, Bundle result) {

        switch (code) {
            case 65:
                // The label combines the node id, city slug, the category slug looked up by
                // categoryId, and the title slug.
                String getNodePath = RestServiceUrlAnalytics.getNodeLabel(String.valueOf(nodeId), citySlug, StatusTracker.mapCategoryNameSlugID.get(categoryId), nodeTitleSlug);

                //Aggiungi i parametri extra nella stringa del cliccato
                String params = "&date=X&people=Y";
                // The placeholders are replaced in order: X with the posted date, then Y with the
                // current people field, and the result is appended to the label.
                params = params.replace("X", getDatePosted());

                String people = reservablePeopleEditTextView.getText().toString();
                params = params.replace("Y", people);
                getNodePath = getNodePath + params;

                sendAnalyticEvent("reservations",
                        getNodePath);

                // The host finishes with RESULT_OK and an intent carrying the action code, which
                // tells a post (65) from a delete (66).
                Intent data = new Intent();
                data.putExtra("com.jalvavel.italy.utility.EXTRA_ACTION", 65);
                reservationFormFragment.getActivity().setResult(Activity.RESULT_OK, data);
                reservationFormFragment.getActivity().finish();

                break;

            case 66:
                data = new Intent();
                data.putExtra("com.jalvavel.italy.utility.EXTRA_ACTION", 66);
                reservationFormFragment.getActivity().setResult(Activity.RESULT_OK, data);
                reservationFormFragment.getActivity().finish();
                break;

            case 403005:
                // When StatusTracker.IS_FBLOGING is set, HelperMethod.manageSessionFacebook
                // handles the session; otherwise an InvalidateAndGetNewAccount task is executed.
                if (StatusTracker.IS_FBLOGING) {
                    HelperMethod.manageSessionFacebook(getActivity());
                } else {
                    InvalidateAndGetNewAccount invalidateAndGetNewAccount = new InvalidateAndGetNewAccount(getActivity());
                    invalidateAndGetNewAccount.execute();
                }
                break;

            // Codes 412019 and 412020 each show an alert dialog built from their own string
            // resources, and the form stays open.
            case 412019:
                HelperMethod.createAltertDialogBuilder(thousandGenericListActivity, getString(R.string.error_too_many_reservations_for_use_desc), getString(R.string.error_too_many_reservations_for_use_title)).show();
                break;

            case 412020:
                HelperMethod.createAltertDialogBuilder(thousandGenericListActivity, getString(R.string.error_user_already_reserved_desc), getString(R.string.error_user_already_reserved_title)).show();
                break;

            default:
                // Any other code shows an error toast, using the reply's REST_RESULT string when
                // present and an empty message otherwise.
                String message = "";
                if(result.containsKey("com.jalvavel.italy.utility.REST_RESULT"))
                    message = result.getString("com.jalvavel.italy.utility.REST_RESULT");

                HelperMethod.showErrorToast(code, message, getActivity());

                break;

        }

        // Runs after every branch, including those that finish the activity.
        thousandGenericListActivity.showHideActionProgressBarr(false);

    }

    public void setDatePosted(String datePosted) {
        this.datePosted = datePosted;
    }

    public String getDatePosted() {
        return datePosted;
    }

    /**
     * Edits the time field directly; newInstance sets the field reference, and onCreateDialog
     * looks the field up again when it is missing.
     */
    public static class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

        private EditText editTime;

        public static TimePickerFragment newInstance(EditText editTime) {
            TimePickerFragment timePickerFragment = new TimePickerFragment();
            timePickerFragment.editTime = editTime;
            return timePickerFragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // A picker that Android recreates after a rotation finds the form's new field by its id
            if (editTime == null)
                editTime = (EditText) getActivity().findViewById(R.id.reservableTimeEditTextView);
            // Use the entered time, or the hint when empty, as the default values for the picker
            String time = editTime.getText().toString();
            // An empty field falls back to the hint, which must hold an hour and minute separated
            // by a colon for the split below to parse.
            if (Strings.isNullOrEmpty(time))
                time = editTime.getHint().toString();

            String[] splitTime = time.split(":");
            int hour = Integer.parseInt(splitTime[0]);
            int minute = Integer.parseInt(splitTime[1]);

            // Create a new instance of TimePickerDialog and return it
            return new TimePickerDialog(getActivity(), this, hour, minute,
                    DateFormat.is24HourFormat(getActivity()));
        }

        /**
         * Pads only the minute: hour 14 and minute 5 give the text 14:05 but the hint 14:5. Both
         * forms still parse, because readers split on the colon and parse integers.
         */
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            String s;
            if (minute > 9)
                s = "" + minute;
            else
                s = "0" + minute;

            editTime.setText(hourOfDay + ":" + s);
            editTime.setHint(hourOfDay + ":" + minute);
        }
    }

    /**
     * Writes the picked date into the form's date field as localized text plus a year-month-day
     * tag.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        private EditText editData;
        private ReservationFormFragment reservationFormFragment;


        public static DatePickerFragment newInstance(ReservationFormFragment reservationFormFragment, EditText editData) {
            DatePickerFragment datePickerFragment = new DatePickerFragment();
            datePickerFragment.reservationFormFragment = reservationFormFragment;
            datePickerFragment.editData = editData;
            // The target fragment lets a recreated dialog find the form again in onCreateDialog.
            datePickerFragment.setTargetFragment(reservationFormFragment, 0);
            return datePickerFragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // A picker that Android recreates after a rotation gets the form back as its target
            if (reservationFormFragment == null) {
                reservationFormFragment = (ReservationFormFragment) getTargetFragment();
                editData = reservationFormFragment.reservableDateEditTextView;
            }

            final DatePickerDialog dialog;
            String fromDate = (String) editData.getTag();
            // A stored tag reopens the picker on the same date; the month from the tag is passed
            // to the dialog unchanged, matching the value onDateSet stored.
            if (!Strings.isNullOrEmpty(fromDate)) {
                String[] arrayString = fromDate.split("-");
                int month = Integer.parseInt(arrayString[1]);
                dialog = new DatePickerDialog(getActivity(), this, Integer.parseInt(arrayString[0]), month, Integer.parseInt(arrayString[2]));
            } else {
                // Use the current date as the default date in the picker
                final Calendar c = Calendar.getInstance(StatusTracker.LOCALE);

                final int year = c.get(Calendar.YEAR);
                final int month = c.get(Calendar.MONTH);
                final int day = c.get(Calendar.DAY_OF_MONTH);
                // Create a new instance of DatePickerDialog and return it
                dialog = new DatePickerDialog(getActivity(), this, year, month, day);

            }
            return dialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month,
                              int day) {
            // Shows a localized date, clears any required-field error left by
            // attendPostReservation, and stores the picker's year, month and day unchanged as the
            // tag.
            String date = DateUtils.createDateLocateString(reservationFormFragment.getActivity(), day, month, year);
            editData.setText(date);
            editData.setError(null);
            editData.setTag(year + "-" + month + "-" + day);
        }
    }

    /**
     * Static, so it holds the form only through its field; being nested in the form's class lets
     * it reach the form's private members.
     */
    private static class ReservedOnClickListener implements View.OnClickListener {


        private ReservationFormFragment reservationFormFragment;

        public ReservedOnClickListener(ReservationFormFragment reservationFormFragment) {
            this.reservationFormFragment = reservationFormFragment;
        }


        @Override
        public void onClick(View v) {
            // Dispatches on the clicked view's id; any id other than the three handled does
            // nothing.
            int code = v.getId();
            switch (code) {
                case R.id.reservableDateEditTextView:
                    DialogFragment newFragment = DatePickerFragment.newInstance(reservationFormFragment, reservationFormFragment.reservableDateEditTextView);
                    // Each dialog is shown under its own tag in the activity's fragment manager,
                    // not the child manager.
                    newFragment.show(reservationFormFragment.getActivity().getSupportFragmentManager(), "datePicker");
                    break;

                case R.id.reservableTimeEditTextView:
                    DialogFragment timeFragment = TimePickerFragment.newInstance(reservationFormFragment.reservableTimeEditTextView);
                    timeFragment.show(reservationFormFragment.getActivity().getSupportFragmentManager(), "timeFragment");
                    break;

                case R.id.reserveCancelNodeText:
                    //cancel an existing reservation, otherwise post a new one
                    ReservationDatum reservationDatum = reservationFormFragment.reservationDatum;
                    if (reservationDatum != null) {
                        // The delete takes both the node id and the reservation id from the
                        // reservation itself.
                        UriComponents uriComponents = RestServiceUrlHelper.deleteReservation(reservationFormFragment.getActivity(), reservationDatum.getNode().getId(), reservationDatum.getId());
                        reservationFormFragment.launchDeleteReservation(uriComponents);

                    } else {
                        reservationFormFragment.attendPostReservation();
                    }
                    break;
            }


        }
    }
}
