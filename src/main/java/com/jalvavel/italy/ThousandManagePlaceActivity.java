/*
 * Collects a suggestion for a new place (name, address, category, sub-type icons, price band,
 * hours, contacts and an optional photo) and hands it to a background service for posting. The
 * position comes from one of three routes, and each ends in saveAddress plus setLatLng: a reverse
 * geocode of the current position at start-up (FindAdress), a long press on the map, or a search
 * typed into the address field. The chosen category, the city and the image path are kept in the
 * ManagePlaceRESTResponderFragment that findOrCreateManagePlaceRetainFragment returns; the form
 * texts are read only when the add button triggers attentPostSuggestion. That method validates the
 * input, builds a SuggestionPost, starts ExtraInformationNodeService and closes the screen.
 */
package com.jalvavel.italy;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.jalvavel.italy.application.UtilApplication;
import com.jalvavel.italy.customviews.CustomImageView;
import com.jalvavel.italy.customviews.ToggleableRadioButton;
import com.jalvavel.italy.fragment.OnRESTResult;
import com.jalvavel.italy.fragment.retaininstance.ManagePlaceRESTResponderFragment;
import com.jalvavel.italy.fragment.retaininstance.TagFragmentRESTResponder;
import com.jalvavel.italy.listener.AbstractFragmentInterface;
import com.jalvavel.italy.listener.OnGooglePlayServiceListener;
import com.jalvavel.italy.model.suggestion.SuggestionPost;
import com.jalvavel.italy.orm.DatabaseHelper;
import com.jalvavel.italy.service.ExtraInformationNodeService;
import com.jalvavel.italy.utility.AmbassadorState;
import com.jalvavel.italy.utility.FontUtils;
import com.jalvavel.italy.utility.HelperMethod;
import com.jalvavel.italy.utility.PicassoImageManager;
import com.jalvavel.italy.utility.RestServiceHelper;
import com.jalvavel.italy.utility.RestServiceUrlHelper;
import com.jalvavel.italy.utility.StatusTracker;
import com.squareup.picasso.Picasso;

import info.hoang8f.android.segmented.CheckableImageView;
import info.hoang8f.android.segmented.SegmentedGroup;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.springframework.web.util.UriComponents;

/**
 * The activity is itself the map's ready, click and long-click listener, so every map event lands
 * here. It also implements the fragment and REST callback interfaces, although onRESTResult and
 * onDialogDismissed do nothing.
 */
public class ThousandManagePlaceActivity extends ActionBarActivity implements OnRESTResult,
        AbstractFragmentInterface, GoogleMap.OnMapLongClickListener,
        GoogleMap.OnMapClickListener,OnGooglePlayServiceListener,
        OnMapReadyCallback {

    public static final String LOG_TAG = "ManagePlaceFragment";

    /**
     * Absolute path of the file the camera app is asked to write into. An empty string means no
     * capture is pending. It is set just before the camera is launched, saved across recreation in
     * onSaveInstanceState and cleared once request 103 has been handled.
     */
    private String filePhotoTaked = "";
    /**
     * One listener instance serves every clickable view; it branches on the view id.
     */
    private ManagePlaceOnClickListner managePlaceOnClickListner = new ManagePlaceOnClickListner();
    /**
     * Attached only to the address field, where it turns the keyboard's search action into a
     * geocoder lookup.
     */
    private MyOnEditorActionListner myOnEditorActionListner = new MyOnEditorActionListner();
    /**
     * Root view of the map fragment; it stays null until onMapReady runs, which is why onMapClick
     * checks it before resizing.
     */
    private View viewMap;
    private RelativeLayout containarAmbassadorRelative;
    private CustomImageView uploadImageView;
    private EditText node_nomenegozioUploadTextView,node_indirizzoUploadTextView;
    private ToggleButton customCategory1,customCategory2,customCategory3,customCategory4;
    private CheckableImageView customTipology1,customTipology2,customTipology3,customTipology4,customTipology5;
    private RadioGroup radioGroupUpload;
    private FrameLayout tipologia_UploadFrameLayout;
    private EditText node_writeDescriptionUploadEditText;
    private ToggleableRadioButton priceFilter1,priceFilter2,priceFilter3,priceFilter4,priceFilter5;
    private EditText  node_orarioUploadTextView,node_telefonoUploadTextView,node_sitoUploadTextView,node_emailUploadTextView;
    private SegmentedGroup segmentFilterSegmentedGroup;
    private TextView add_PlaceTextView,node_chooseCategoryTextView,node_tipologiaUploadTextView
            ,node_writeDescriptionUploadTextView,node_prezzoUploadTextTextView,node_orarioUploadTextTextView;
    /**
     * Set only in onMapReady, so every map operation checks it for null first.
     */
    private GoogleMap googleMap;
    private ProgressBar progressBar;
    /**
     * Position that will be posted. It starts as the device's current position and is replaced by
     * a long press or a search. Each replacement is a new object, and FindAdress relies on that to
     * tell whether its own result is stale.
     */
    private LatLng latLng;
    /**
     * Cached lazily by getHelper.
     */
    private DatabaseHelper databaseHelper = null;
    /**
     * Written through setManagePlaceRESTResponderFragment in onCreate; every other method reads it
     * through the getter.
     */
    private ManagePlaceRESTResponderFragment managePlaceRESTResponderFragment;
    /**
     * Alias of this, so the inner listener classes and the AsyncTask can reach the activity's
     * fields and pass it as a Context.
     */
    private ThousandManagePlaceActivity thousandManagePlaceActivity = this;
    /**
     * True while the map is expanded; each map tap flips it.
     */
    private boolean mapIsBig = false;

    private Tracker tracker;
    private Toolbar toolbar;

    /**
     * Fetches the ORMLite helper from OpenHelperManager on the first call and returns the cached
     * instance on every later call.
     */
    protected DatabaseHelper getHelper() {
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        }
        return databaseHelper;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features are requested before super.onCreate and setContentView, because a
        // feature request made after the content view is set is rejected.
        supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Restores a camera path that was pending when the activity was destroyed, so request 103
        // can still find the photo. nullToEmpty keeps the field non-null for the isNullOrEmpty
        // check in onActivityResult.
        if (savedInstanceState != null) {
            filePhotoTaked = Strings.nullToEmpty(savedInstanceState.getString("filePhotoTaked"));
        }
        setContentView(R.layout.node_upload_header);
        toolbar = (Toolbar) findViewById(R.id.ambassador_toolbar);
        setSupportActionBar(toolbar);

        // The toolbar must be installed as the support action bar before getSupportActionBar
        // returns it here and in setTitleBar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitleBar();
        // Inflated without a parent and then added to the toolbar; showHideActionProgressBarr
        // toggles its visibility while FindAdress runs.
        progressBar = (ProgressBar) LayoutInflater.from(getApplicationContext()).inflate(R.layout.progress_barr2,null);
        toolbar.addView(progressBar);
        // Everything below depends on Play services. When servicesConnected returns false, no view
        // is looked up and no listener is attached, so the form stays inert apart from the
        // toolbar.
        if(servicesConnected()) {
            tracker = ((UtilApplication) this.getApplication()).getTracker(
                    UtilApplication.TrackerName.APP_TRACKER);
            MapFragment mapFragment = ((MapFragment)getFragmentManager()
                    .findFragmentById(R.id.ambassadorMap));
            // The map arrives asynchronously in onMapReady; until then googleMap and viewMap are
            // null.
            mapFragment.getMapAsync(this);


            containarAmbassadorRelative = (RelativeLayout) findViewById(R.id.containarAmbassadorRelative);
            node_nomenegozioUploadTextView = (EditText)findViewById(R.id.node_nomenegozioUploadTextView);
            uploadImageView = (CustomImageView)findViewById(R.id.uploadImageView);
            node_indirizzoUploadTextView = (EditText)findViewById(R.id.node_indirizzoUploadTextView);
            //chooseCategory
            customCategory1 = (ToggleButton)findViewById(R.id.customCategory1);
            customCategory2 = (ToggleButton)findViewById(R.id.customCategory2);
            customCategory3 = (ToggleButton)findViewById(R.id.customCategory3);
            customCategory4 = (ToggleButton)findViewById(R.id.customCategory4);
            //tipologia
            customTipology1 = (CheckableImageView)findViewById(R.id.customTipology1);
            customTipology2 = (CheckableImageView)findViewById(R.id.customTipology2);
            customTipology3 = (CheckableImageView)findViewById(R.id.customTipology3);
            customTipology4 = (CheckableImageView)findViewById(R.id.customTipology4);
            customTipology5 = (CheckableImageView)findViewById(R.id.customTipology5);
            //customRadiodGroup
            radioGroupUpload = (RadioGroup)findViewById(R.id.radioGroupUpload);
            tipologia_UploadFrameLayout = (FrameLayout)findViewById(R.id.tipologia_UploadFrameLayout);
            //writeDescriptionUploadEditText
            node_writeDescriptionUploadEditText = (EditText)findViewById(R.id.node_writeDescriptionUploadEditText);
            //priceSegmented
            segmentFilterSegmentedGroup = (SegmentedGroup)findViewById(R.id.segmentFilterSegmentedGroup);

            node_orarioUploadTextView = (EditText)findViewById(R.id.node_orarioUploadTextView);
            node_telefonoUploadTextView = (EditText)findViewById(R.id.node_telefonoUploadTextView);
            node_sitoUploadTextView = (EditText)findViewById(R.id.node_sitoUploadTextView);
            node_emailUploadTextView = (EditText)findViewById(R.id.node_emailUploadTextView);
            add_PlaceTextView = (TextView)findViewById(R.id.add_PlaceTextView);
            node_chooseCategoryTextView = (TextView)findViewById(R.id.node_chooseCategoryTextView);
            node_tipologiaUploadTextView = (TextView)findViewById(R.id.node_tipologiaUploadTextView);
            priceFilter1 = (ToggleableRadioButton)findViewById(R.id.priceFilter1);
            priceFilter2 = (ToggleableRadioButton)findViewById(R.id.priceFilter2);
            priceFilter3 = (ToggleableRadioButton)findViewById(R.id.priceFilter3);
            priceFilter4 = (ToggleableRadioButton)findViewById(R.id.priceFilter4);
            priceFilter5 = (ToggleableRadioButton)findViewById(R.id.priceFilter5);
            node_writeDescriptionUploadTextView = (TextView)findViewById(R.id.node_writeDescriptionUploadTextView);
            node_prezzoUploadTextTextView = (TextView)findViewById(R.id.node_prezzoUploadTextTextView);
            node_orarioUploadTextTextView = (TextView)findViewById(R.id.node_orarioUploadTextTextView);
            // Each call loads the same font asset again for one view.
            node_nomenegozioUploadTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf",this));
            node_indirizzoUploadTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf",this));
            node_writeDescriptionUploadEditText.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf",this));
            priceFilter1.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf",this));
            priceFilter2.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf",this));
            priceFilter3.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf",this));
            priceFilter4.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf",this));
            priceFilter5.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf",this));
            node_orarioUploadTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf",this));
            node_telefonoUploadTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf",this));
            node_sitoUploadTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf",this));
            node_emailUploadTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf",this));
            add_PlaceTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf",this));
            node_chooseCategoryTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf",this));
            node_tipologiaUploadTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf",this));
            node_writeDescriptionUploadTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf",this));
            node_prezzoUploadTextTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf",this));
            node_orarioUploadTextTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf",this));


            // This local variable shadows the field of the same name. The setter on the next line
            // is what stores the fragment where the rest of the class reads it.
            ManagePlaceRESTResponderFragment managePlaceRESTResponderFragment = RestServiceHelper.
                    findOrCreateManagePlaceRetainFragment(getSupportFragmentManager(),this,true);
            thousandManagePlaceActivity.setManagePlaceRESTResponderFragment(managePlaceRESTResponderFragment);



            // The calls below run in a fixed order. Listeners are attached, the sub-type icons are
            // cleared, the price tint is set grey until a category is picked, and the price labels
            // start at their defaults. setCurrentLatlng must run before new FindAdress(), because
            // the task captures latLng when it is constructed.
            addListner();
            resetTipology();
            segmentFilterSegmentedGroup.setTintColor(getResources().getColor(
                    R.color.grey_background_place_text));
            setDefaultPrice();
            setCurrentLatlng();
            // Shows the placeholder image in the photo slot until a picture is chosen.
            PicassoImageManager.loadUriRes(this,R.drawable.app_caricamento_foto,uploadImageView);
            // Starts the background reverse geocode of the start position; its result fills the
            // address field only if the position has not changed in the meantime.
            new FindAdress().execute();


        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sends a screen view on every start, including each return from the photo picker or the
        // camera.
        sendAnalytics();
    }

    private void sendAnalytics(){
        // The tracker is still null here when Play services were missing, because onCreate assigns
        // it only in the success branch.
        if (tracker == null) {
            tracker = ((UtilApplication) this.getApplication()).getTracker(
                    UtilApplication.TrackerName.APP_TRACKER);
        }
        tracker.setScreenName(" node suggestion view");
        UtilApplication.sendAnalyticTracker(tracker);
    }

    //**Google Play Service**
    private boolean servicesConnected() {
        //Verify that Google Play Services is available
        boolean status = true;
        // Returns true only when the Play services check reports SUCCESS. Any other result code
        // shows the error dialog for that code and returns false.
        int resultCode =
                GooglePlayServicesUtil.
                        isGooglePlayServicesAvailable(this);
        //if available
        if (resultCode == ConnectionResult.SUCCESS) {
            //in debug
            Log.d("Location Updates",
                    "Google Play services is available.");
            // Records availability in a static flag; onMapReady, addMarkerPlace and both
            // changeCameraLocalPosition overloads do nothing while it is false.
            StatusTracker.IS_GOOGLEPLAYSERVICEPRESENT = true;
        } else {
            // An IllegalStateException raised while the error dialog is shown is only logged; the
            // method still returns false.
            try {
                StatusTracker.IS_GOOGLEPLAYSERVICEPRESENT = false;
                //if services not present, then error dialog
                HelperMethod.showErrorDialogGooglePlay(thousandManagePlaceActivity,resultCode,this);
            } catch (IllegalStateException ex) {
                Log.e(LOG_TAG, ex.toString());
            }
            status = false;
        }
        return status;
    }



    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read back in onCreate.
        outState.putString("filePhotoTaked", filePhotoTaked);
    }

    /**
     * Results of the post are not handled here, since launchPostSuggestions finishes the activity
     * right after starting the service.
     */
    @Override
    public void onRESTResult(int code, Bundle result) {

    }

    /**
     * The name and address fields get the click listener only so that a tap clears their error
     * mark. Only the address field gets the editor listener that runs a search.
     */
    private void addListner() {
        radioGroupUpload.setOnCheckedChangeListener(ToggleListener);
        customCategory1.setOnClickListener(managePlaceOnClickListner);
        customCategory2.setOnClickListener(managePlaceOnClickListner);
        customCategory3.setOnClickListener(managePlaceOnClickListner);
        customCategory4.setOnClickListener(managePlaceOnClickListner);
        customTipology1.setOnClickListener(managePlaceOnClickListner);
        customTipology2.setOnClickListener(managePlaceOnClickListner);
        customTipology3.setOnClickListener(managePlaceOnClickListner);
        customTipology4.setOnClickListener(managePlaceOnClickListner);
        customTipology5.setOnClickListener(managePlaceOnClickListner);
        uploadImageView.setOnClickListener(managePlaceOnClickListner);
        node_nomenegozioUploadTextView.setOnClickListener(managePlaceOnClickListner);
        node_indirizzoUploadTextView.setOnClickListener(managePlaceOnClickListner);
        node_indirizzoUploadTextView.setOnEditorActionListener(myOnEditorActionListner);
        add_PlaceTextView.setOnClickListener(managePlaceOnClickListner);
    }

    /**
     * Unchecks all five sub-type icons; createSuggestionPost later reads their checked states.
     */
    private void resetTipology (){
        customTipology1.setChecked(false);
        customTipology2.setChecked(false);
        customTipology3.setChecked(false);
        customTipology4.setChecked(false);
        customTipology5.setChecked(false);
    }

    /**
     * Makes the category toggle buttons inside radioGroupUpload behave as a single choice. It
     * stores the newly checked id in the fragment and then sets each child checked only if its id
     * matches. For example, checking customCategory3 leaves customCategory3 on and turns the other
     * three off.
     */
    private final RadioGroup.OnCheckedChangeListener ToggleListener =
            new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup rg, int checkedId) {
                    ManagePlaceRESTResponderFragment managePlaceRESTResponderFragment = thousandManagePlaceActivity.
                            getManagePlaceRESTResponderFragment();
                    managePlaceRESTResponderFragment.setCustomCategory(checkedId);
                for (int i = 0; i < rg.getChildCount(); i++) {
                    // The cast requires every child of radioGroupUpload to be a ToggleButton; any
                    // other child type would throw here.
                    final ToggleButton view = (ToggleButton) rg.getChildAt(i);
                    view.setChecked(view.getId() == checkedId);
                }
                }
            };

    /**
     * True shows the toolbar spinner, false removes it from the layout.
     */
    public void showHideActionProgressBarr(boolean flag) {
        progressBar.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    /**
     * One click handler for the photo slot, the two required text fields, the four category
     * buttons, the five sub-type icons and the add button, branching on the view id.
     */
    private class ManagePlaceOnClickListner implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // Fetched once per click; only the category branches use it.
            ManagePlaceRESTResponderFragment managePlaceRESTResponderFragment = thousandManagePlaceActivity.
                    getManagePlaceRESTResponderFragment();
            switch (v.getId()){
                // Opens a chooser built from the pick__notshowimage_array resource;
                // HelperMethod.ChooseDialogListner receives the tap and is given this activity.
                case R.id.uploadImageView: {
                    AlertDialog.Builder builder = new AlertDialog.Builder(thousandManagePlaceActivity);
                    builder.setItems(R.array.pick__notshowimage_array
                            , new HelperMethod.ChooseDialogListner(thousandManagePlaceActivity, thousandManagePlaceActivity));
                    builder.create().show();
                    break;
                }
                case R.id.node_nomenegozioUploadTextView: {
                    // Clears the required-field error that attentPostSuggestion may have set, as
                    // soon as the user taps the field.
                    thousandManagePlaceActivity.node_nomenegozioUploadTextView.setError(null);
                    break;
                }
                case R.id.node_indirizzoUploadTextView: {
                    thousandManagePlaceActivity.node_indirizzoUploadTextView.setError(null);
                    break;
                }

                // A ToggleButton has already flipped its checked state by the time onClick runs,
                // so isChecked gives the new state. When it is on, the category id is stored, the
                // sub-type row is shown and the price labels change to this category's set. When
                // it is off, the category becomes -1, the tint turns grey, the default labels
                // return and the row is hidden.
                case R.id.customCategory1:{
                    int buildTipology = View.GONE;
                    // The tint uses colour key 12, which is the same number
                    // getCategoryIDfromCustomCategory gives this button, so colour and posted
                    // category match.
                    Integer mapColor = StatusTracker.mapIdResouceColor.get(12);
                    if (thousandManagePlaceActivity.customCategory1.isChecked()) {
                        buildTipology = View.VISIBLE;
                        managePlaceRESTResponderFragment.
                                setCustomCategory(R.id.customCategory1);
                        // getStringPrice posts the checked button's label text, so these label
                        // strings are the values sent for the price.
                        priceFilter1.setText(getString(R.string.free_price_1));
                        priceFilter2.setText(getString(R.string.vivere_price_2));
                        priceFilter3.setText(getString(R.string.vivere_price_3));
                        priceFilter4.setText(getString(R.string.vivere_price_4));
                        priceFilter5.setText(getString(R.string.vivere_price_5));
                        priceFilter4.setVisibility(View.VISIBLE);
                    } else {
                        // -1 means no category; getCategoryIDfromCustomCategory passes it through
                        // unchanged, and attentPostSuggestion then refuses to post.
                        managePlaceRESTResponderFragment.setCustomCategory(-1);
                        mapColor = R.color.grey_background_place_text;
                        setDefaultPrice();
                    }
                    // Keeps the radio group's checked id in step with the button; when the id
                    // changes, ToggleListener runs and unchecks the other category buttons.
                    thousandManagePlaceActivity.radioGroupUpload.check(R.id.customCategory1);
                    thousandManagePlaceActivity.buildTipology(R.id.customCategory1, buildTipology);
                    segmentFilterSegmentedGroup.setTintColor(getResources().
                            getColor(mapColor));
                    break;
                }
                // Same pattern as customCategory1, with colour key 11 and its own price labels.
                case R.id.customCategory2:{
                    int buildTipology = View.GONE;
                    Integer mapColor = StatusTracker.mapIdResouceColor.get(11);
                    if (thousandManagePlaceActivity.customCategory2.isChecked()) {
                        buildTipology = View.VISIBLE;
                        managePlaceRESTResponderFragment.
                                setCustomCategory(R.id.customCategory2);
                        priceFilter1.setText(getString(R.string.free_price_1));
                        priceFilter2.setText(getString(R.string.visitare_price_2));
                        priceFilter3.setText(getString(R.string.visitare_price_3));
                        priceFilter4.setText(getString(R.string.visitare_price_4));
                        priceFilter5.setText(getString(R.string.visitare_price_5));
                        priceFilter4.setVisibility(View.VISIBLE);
                    } else {
                        managePlaceRESTResponderFragment.setCustomCategory(-1);
                        mapColor = R.color.grey_background_place_text;
                        setDefaultPrice();
                    }
                    thousandManagePlaceActivity.radioGroupUpload.check(R.id.customCategory2);
                    thousandManagePlaceActivity.buildTipology(R.id.customCategory2, buildTipology);
                    segmentFilterSegmentedGroup.setTintColor(getResources().
                            getColor(mapColor));
                    break;
                }

                // Same pattern again, with colour key 10 and its own price labels for all five
                // bands.
                case R.id.customCategory3:{
                    int buildTipology = View.GONE;
                    Integer mapColor = StatusTracker.mapIdResouceColor.get(10);

                    if (thousandManagePlaceActivity.customCategory3.isChecked()) {
                        buildTipology = View.VISIBLE;
                        managePlaceRESTResponderFragment.
                                setCustomCategory(R.id.customCategory3);
                        priceFilter1.setText(getString(R.string.mangiare_price_1));
                        priceFilter2.setText(getString(R.string.mangiare_price_2));
                        priceFilter3.setText(getString(R.string.mangiare_price_3));
                        priceFilter4.setText(getString(R.string.mangiare_price_4));
                        priceFilter5.setText(getString(R.string.mangiare_price_5));
                        priceFilter4.setVisibility(View.VISIBLE);
                    } else {
                        managePlaceRESTResponderFragment.setCustomCategory(-1);
                        mapColor = R.color.grey_background_place_text;
                        setDefaultPrice();
                    }
                    thousandManagePlaceActivity.radioGroupUpload.check(R.id.customCategory3);
                    thousandManagePlaceActivity.buildTipology(R.id.customCategory3, buildTipology);
                    segmentFilterSegmentedGroup.setTintColor(getResources().
                            getColor(mapColor));
                    break;
                }

                // Same pattern with colour key 9, but this category has only four price bands.
                // priceFilter4 is hidden and the fourth label goes on priceFilter5.
                // setDefaultPrice and the other category branches make priceFilter4 visible again.
                case R.id.customCategory4:{
                    int buildTipology = View.GONE;
                    Integer mapColor = StatusTracker.mapIdResouceColor.get(9);

                    if (thousandManagePlaceActivity.customCategory4.isChecked()) {
                        buildTipology = View.VISIBLE;
                        managePlaceRESTResponderFragment.
                                setCustomCategory(R.id.customCategory4);
                        priceFilter1.setText(getString(R.string.comprare_price_1));
                        priceFilter2.setText(getString(R.string.comprare_price_2));
                        priceFilter3.setText(getString(R.string.comprare_price_3));
                        priceFilter5.setText(getString(R.string.comprare_price_4));
                        priceFilter4.setVisibility(View.GONE);
                    } else {
                        managePlaceRESTResponderFragment.setCustomCategory(-1);
                        mapColor = R.color.grey_background_place_text;
                        setDefaultPrice();
                    }
                    thousandManagePlaceActivity.radioGroupUpload.check(R.id.customCategory4);
                    thousandManagePlaceActivity.buildTipology(R.id.customCategory4, buildTipology);

                    segmentFilterSegmentedGroup.setTintColor(getResources().
                                    getColor(mapColor));
                    break;
                }

                case R.id.add_PlaceTextView:
                    // Validation and posting happen in attentPostSuggestion; this branch only
                    // triggers them.
                    thousandManagePlaceActivity.attentPostSuggestion();
                  break;
                case R.id.customTipology1:
                    // Each tap flips one sub-type icon independently, so any number of icons can
                    // be checked; createSuggestionPost collects all the checked ones.
                    thousandManagePlaceActivity.customTipology1.setChecked(!thousandManagePlaceActivity.customTipology1.isChecked());
                    break;
                case R.id.customTipology2:
                    thousandManagePlaceActivity.customTipology2.setChecked(!thousandManagePlaceActivity.customTipology2.isChecked());
                    break;
                case R.id.customTipology3:
                    thousandManagePlaceActivity.customTipology3.setChecked(!thousandManagePlaceActivity.customTipology3.isChecked());
                    break;
                case R.id.customTipology4:
                    thousandManagePlaceActivity.customTipology4.setChecked(!thousandManagePlaceActivity.customTipology4.isChecked());
                    break;
                case R.id.customTipology5:
                    thousandManagePlaceActivity.customTipology5.setChecked(!thousandManagePlaceActivity.customTipology5.isChecked());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Turns the keyboard's search action in the address field into a forward geocode that fills in
     * the address, the city and the position.
     */
    private class MyOnEditorActionListner implements  TextView.OnEditorActionListener{

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event){
            // Only IME_ACTION_SEARCH triggers a lookup. The method returns true for every action,
            // so no editor action falls through to default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH){
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard before the geocoder call, which runs synchronously on this
                // thread.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                try {
                    getCityFromLocationName(v.getText().toString());
                } catch (IOException e) {
                    HelperMethod.showErrorMessageToast(getString(R.string.error_find_location),
                            thousandManagePlaceActivity);
                    v.setText("");
                    Log.e(LOG_TAG,e.toString());
                }
            }
            return true;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending Picasso loads tagged with this activity, as the preview loads in
        // onActivityResult are, so none completes into a destroyed view.
        Picasso.with(this).cancelTag(this);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        if (viewMap != null) {
           if(mapIsBig) {
               int preHeight = getResources().getDimensionPixelSize(R.dimen.image_ambassador_node);
               HelperMethod.collapse(viewMap,containarAmbassadorRelative,
                       preHeight);
           }else {
               HelperMethod.expand(viewMap,containarAmbassadorRelative,
                       StatusTracker.POINT.y);

           }
            // The flag flips only after a resize was started, which keeps it matched to the map's
            // actual size.
            mapIsBig = !mapIsBig;

        }
    }

    @Override
    public void onMapLongClick(LatLng latlng) {
        clearMaps();
        findAddressandForManagePlace(latlng);
    }



    /**
     * Removes every marker from the map, including the one kept in StatusTracker.selectedMarker.
     */
    public void clearMaps() {
        if(googleMap != null)
            googleMap.clear();
    }
    /**
     * Reverse-geocodes a pressed point synchronously, writes the address and city into the form
     * and drops a marker. Nothing happens unless the ambassador state is OK_AMBASSADOR, and in
     * that case latLng is not changed either.
     */
    public void findAddressandForManagePlace(LatLng latlng){
        if(StatusTracker.AMBASSADORSTATE == AmbassadorState.OK_AMBASSADOR) {
            try {
                Address address = getCityFromLatLng(latlng);
                if (address != null) {
                    // getMaxAddressLineIndex returns -1 when there are no address lines, so the
                    // loop is skipped, the builder stays empty and the error toast below is shown.
                    int maxline = address.getMaxAddressLineIndex();
                    StringBuilder stringBuilder = new StringBuilder();
                    // Joins each address line followed by one space. For example, two lines "A"
                    // and "B" give "A B ", with the trailing space kept.
                    for (int i = 0; i <= maxline; i++) {
                        stringBuilder.append(address.getAddressLine(i) + " ");
                    }
                    if (!Strings.isNullOrEmpty(stringBuilder.toString())) {
                        String addressStreet = stringBuilder.toString().replaceAll("  "," ");
                        saveAddress(addressStreet, address.getLocality());

                        addMarkerPlace(latlng, stringBuilder.toString());
                    } else
                        HelperMethod.showErrorMessageToast(getString(R.string.
                                error_latlng_not_found), this);
                }

            } catch (IOException e) {
                // A geocoder IOException is logged and reported in a dialog instead of a toast.
                Log.e(LOG_TAG, e.toString());
                AlertDialog.Builder builder = HelperMethod.
                        createAltertDialogBuilder(this, getString(R.string.
                                error_latlng_not_found), "");
                builder.setPositiveButton(android.R.string.ok, null);
                builder.create().show();
            }
            // The position is taken even when the lookup failed or found nothing, so a later
            // submit uses the pressed point with whatever text the address field already holds.
            setLatLng(latlng);

        }
    }
    public void addMarkerPlace(LatLng latlng,String address){
        // The marker is also stored in the static StatusTracker.selectedMarker, so code outside
        // this activity can see the last one placed.
        if(StatusTracker.IS_GOOGLEPLAYSERVICEPRESENT) {
            if (googleMap != null) {
                StatusTracker.selectedMarker = googleMap.addMarker(new MarkerOptions().position(latlng)
                        .snippet(address)
                        .title(address)
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));
            }
        }
    }

    /**
     * Centres the camera on the StatusTracker current coordinates at zoom 12 with an instant move
     * rather than an animation; onMapReady uses it for the first view.
     */
    public void changeCameraLocalPosition() {
        if(StatusTracker.IS_GOOGLEPLAYSERVICEPRESENT) {
            if (googleMap != null) {
                CameraPosition localCameraPosition = new CameraPosition.Builder().
                        target(new LatLng(StatusTracker.CURRENTLATITUDE, StatusTracker.CURRENTLONGITUDE)).
                        zoom(12).
                        build();
                CameraUpdate cameraUpdate = CameraUpdateFactory
                        .newCameraPosition(localCameraPosition);
                googleMap.moveCamera(cameraUpdate);
            }
        }
    }

    /**
     * Same move, but to a given point; the search path uses it for the geocoded result.
     */
    public void changeCameraLocalPosition(LatLng latLng) {
        if(StatusTracker.IS_GOOGLEPLAYSERVICEPRESENT) {
            if (googleMap != null) {
                CameraPosition localCameraPosition = new CameraPosition.Builder().
                        target(latLng).
                                zoom(12).
                                build();
                CameraUpdate cameraUpdate = CameraUpdateFactory
                        .newCameraPosition(localCameraPosition);
                googleMap.moveCamera(cameraUpdate);
            }
        }

    }

    /**
     * Asks the geocoder for at most one result and returns it, or null when the list is null or
     * empty; an IOException goes to the caller.
     */
    private Address getCityFromLatLng(LatLng latlng) throws IOException {
        Geocoder gcd = new Geocoder(this, StatusTracker.LOCALE);
        List<Address> addresses = gcd.getFromLocation(latlng.latitude,
                latlng.longitude, 1);
        return addresses != null && addresses.size()>0? addresses.get(0):null;
    }


    @Override
    public void onDialogDismissed() {

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        if(StatusTracker.IS_GOOGLEPLAYSERVICEPRESENT) {
            this.googleMap = googleMap;
            Fragment fragment = getFragmentManager().findFragmentById(R.id.ambassadorMap);
            // The fragment's root view is what onMapClick expands and collapses.
            viewMap = fragment.getView();
            if (this.googleMap != null) {
                googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                googleMap.setOnMapClickListener(this);
                googleMap.setOnMapLongClickListener(this);
                changeCameraLocalPosition();
            }
        }
    }

    /**
     * Restores the neutral price labels and makes priceFilter4 visible again, undoing the
     * four-band layout of customCategory4.
     */
    private void setDefaultPrice() {
        priceFilter1.setText(getString(R.string.free_price_1));
        priceFilter2.setText(getString(R.string.default_price_2));
        priceFilter3.setText(getString(R.string.default_price_3));
        priceFilter4.setText(getString(R.string.default_price_4));
        priceFilter5.setText(getString(R.string.default_price_5));
        priceFilter4.setVisibility(View.VISIBLE);
    }

    /**
     * The second argument is a View visibility applied to both the sub-type row and its label. The
     * category id selects which five icons and which checked background the sub-type buttons get.
     * For example, customCategory2 with VISIBLE shows the row with the visitare icons on the
     * vedere background. An id outside the four cases changes only the visibility.
     */
    private void buildTipology(int category,int buildTipology){
        tipologia_UploadFrameLayout.setVisibility(buildTipology);
        node_tipologiaUploadTextView.setVisibility(buildTipology);
        // Only images and backgrounds change here; the checked state of each sub-type button is
        // kept as it was.
        switch (category){
            case R.id.customCategory1:{
                PicassoImageManager.loadUriRes(this,R.drawable.vivere_bianco_01,customTipology1);
                PicassoImageManager.loadUriRes(this,R.drawable.vivere_bianco_02,customTipology2);
                PicassoImageManager.loadUriRes(this,R.drawable.vivere_bianco_03,customTipology3);
                PicassoImageManager.loadUriRes(this,R.drawable.vivere_bianco_04,customTipology4);
                PicassoImageManager.loadUriRes(this,R.drawable.vivere_bianco_05,customTipology5);


                customTipology1.setBackgroundResource(R.drawable.tipologia_background_eventi_check);
                customTipology2.setBackgroundResource(R.drawable.tipologia_background_eventi_check);
                customTipology3.setBackgroundResource(R.drawable.tipologia_background_eventi_check);
                customTipology4.setBackgroundResource(R.drawable.tipologia_background_eventi_check);
                customTipology5.setBackgroundResource(R.drawable.tipologia_background_eventi_check);
                break;
            }
            case R.id.customCategory2:{
                PicassoImageManager.loadUriRes(this,R.drawable.visitare_bianco_01,customTipology1);
                PicassoImageManager.loadUriRes(this,R.drawable.visitare_bianco_02,customTipology2);
                PicassoImageManager.loadUriRes(this,R.drawable.visitare_bianco_03,customTipology3);
                PicassoImageManager.loadUriRes(this,R.drawable.visitare_bianco_04,customTipology4);
                PicassoImageManager.loadUriRes(this,R.drawable.visitare_bianco_05,customTipology5);

                customTipology1.setBackgroundResource(R.drawable.tipologia_background_vedere_check);
                customTipology2.setBackgroundResource(R.drawable.tipologia_background_vedere_check);
                customTipology3.setBackgroundResource(R.drawable.tipologia_background_vedere_check);
                customTipology4.setBackgroundResource(R.drawable.tipologia_background_vedere_check);
                customTipology5.setBackgroundResource(R.drawable.tipologia_background_vedere_check);
                break;
            }
            case R.id.customCategory3:{
                PicassoImageManager.loadUriRes(this,R.drawable.mangiare_bianco_01,customTipology1);
                PicassoImageManager.loadUriRes(this,R.drawable.mangiare_bianco_02,customTipology2);
                PicassoImageManager.loadUriRes(this,R.drawable.mangiare_bianco_03,customTipology3);
                PicassoImageManager.loadUriRes(this,R.drawable.mangiare_bianco_04,customTipology4);
                PicassoImageManager.loadUriRes(this,R.drawable.mangiare_bianco_05,customTipology5);


                customTipology1.setBackgroundResource(R.drawable.tipologia_background_mangiare_check);
                customTipology2.setBackgroundResource(R.drawable.tipologia_background_mangiare_check);
                customTipology3.setBackgroundResource(R.drawable.tipologia_background_mangiare_check);
                customTipology4.setBackgroundResource(R.drawable.tipologia_background_mangiare_check);
                customTipology5.setBackgroundResource(R.drawable.tipologia_background_mangiare_check);
                break;
            }
            case R.id.customCategory4:{

                PicassoImageManager.loadUriRes(this,R.drawable.comprare_bianco_01,customTipology1);
                PicassoImageManager.loadUriRes(this,R.drawable.comprare_bianco_02,customTipology2);
                PicassoImageManager.loadUriRes(this,R.drawable.comprare_bianco_03,customTipology3);
                PicassoImageManager.loadUriRes(this,R.drawable.comprare_bianco_04,customTipology4);
                PicassoImageManager.loadUriRes(this,R.drawable.comprare_bianco_05,customTipology5);



                customTipology1.setBackgroundResource(R.drawable.tipologia_background_comprare_check);
                customTipology2.setBackgroundResource(R.drawable.tipologia_background_comprare_check);
                customTipology3.setBackgroundResource(R.drawable.tipologia_background_comprare_check);
                customTipology4.setBackgroundResource(R.drawable.tipologia_background_comprare_check);
                customTipology5.setBackgroundResource(R.drawable.tipologia_background_comprare_check);
                break;
            }
        }

    }

    @Override
    public void launchPickImage(){
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, 100);
    }

    @Override
    public void dispatchTakePictureIntent(){
        if(HelperMethod.hasSystemCamera(thousandManagePlaceActivity)) {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Ensure that there's a camera activity to handle the intent
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = null;
                try {
                    photoFile = HelperMethod.createImageFile();
                    // The path is stored before launch because the camera writes into
                    // EXTRA_OUTPUT, so onActivityResult takes the photo from this field and not
                    // from the returned intent.
                    filePhotoTaked = photoFile.getAbsolutePath();
                } catch (IOException ex) {
                    // Error occurred while creating the File
                    Log.e(LOG_TAG, ex.toString());
                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(photoFile));
                    // Request code 103 must match the camera branch in onActivityResult.
                    startActivityForResult(takePictureIntent, 103);
                }
            }
        }
    }
    //GEOCODER
    private void getCityFromLocationName(String locationName) throws IOException{
        // Forward-geocodes the typed text synchronously and uses only the first match. On a match
        // it fills the address and city, replaces latLng, moves the camera there and puts a single
        // marker on the map. When nothing matches, the form and the map stay unchanged; an
        // IOException goes to the caller.
        Geocoder gcd = new Geocoder(thousandManagePlaceActivity,StatusTracker.LOCALE);
        List<Address> addresses= gcd.getFromLocationName(locationName, 1);

        if(addresses != null && addresses.size() > 0){
            Address address= addresses.get(0);
            int maxline = address.getMaxAddressLineIndex();
            StringBuilder stringBuilder = new StringBuilder();
            for(int i=0;i<=maxline;i++){
                stringBuilder.append(address.getAddressLine(i)+" ");
            }
            if(!Strings.isNullOrEmpty(stringBuilder.toString())){
                String addressStreet = stringBuilder.toString().replaceAll("  "," ");
                thousandManagePlaceActivity.saveAddress(addressStreet,address.getLocality());
                // Assigned directly and again through setLatLng; both calls leave the same new
                // object in the field.
                latLng = new LatLng(address.getLatitude(),address.getLongitude());
                thousandManagePlaceActivity.setLatLng(latLng);

                // The camera is moved before clearMaps and addMarkerPlace, so the new marker lands
                // in view on an emptied map.
                changeCameraLocalPosition(latLng);
                clearMaps();
                addMarkerPlace(latLng,addressStreet);
            }
        }
    }
    //SAVEADDRESS
    public void saveAddress(String address,String city){
        // Puts the address in the field and in its tag, clears any required-field error and stores
        // the city in the fragment, where attentPostSuggestion later reads it.
        node_indirizzoUploadTextView.
                setText(address);
        node_indirizzoUploadTextView.setTag(address);
        node_indirizzoUploadTextView.setError(null);
        ManagePlaceRESTResponderFragment managePlaceREST = thousandManagePlaceActivity.
                getManagePlaceRESTResponderFragment();
        managePlaceREST.setCity(city);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on the request codes used by launchPickImage (100) and
        // dispatchTakePictureIntent (103); other codes are ignored.
        switch (requestCode) {
            case 100:
                // The picker branch does not check resultCode; it acts whenever an intent with
                // data came back.
                if(data != null) {
                    try {
                        Uri selectedImage = data.getData();
                        // Resolves the picked content Uri to a file path. An empty result shows
                        // error toast 13, and any exception in this branch shows error toast
                        // 99999.
                        String filePath = HelperMethod.getPathAndroidPick(selectedImage,thousandManagePlaceActivity);
                        if (!Strings.isNullOrEmpty(filePath)) {
                            ManagePlaceRESTResponderFragment managePlaceRESTResponderFragment = thousandManagePlaceActivity.
                                    getManagePlaceRESTResponderFragment();
                            // The path stored in the fragment is what launchPostSuggestions sends
                            // as the image to upload.
                            managePlaceRESTResponderFragment.setPathImage(filePath);
                            File file = new File(filePath);
                            if (file != null && file.exists()) {
                                // The preview is loaded only when the file exists, and it is
                                // tagged with the activity so onDestroy can cancel it.
                                Picasso.with(this)
                                        .load(file).fit()
                                        .centerCrop().tag(this)
                                        .into(uploadImageView);
                            }
                        }else{
                            HelperMethod.showErrorToast(13,"",thousandManagePlaceActivity);
                        }
                    }catch (Exception ex){
                        Log.e(LOG_TAG,ex.toString());
                        HelperMethod.showErrorToast(99999,"",this);
                    }
                }
                break;
            case 103:
                // Needs both a successful capture and a pending path; a cancelled capture leaves
                // filePhotoTaked set until the next attempt overwrites it.
                if (resultCode == RESULT_OK && !Strings.isNullOrEmpty(filePhotoTaked)){
                    ManagePlaceRESTResponderFragment managePlaceRESTResponderFragment = thousandManagePlaceActivity.
                            getManagePlaceRESTResponderFragment();
                    managePlaceRESTResponderFragment.setPathImage(filePhotoTaked);
                    File file = new File(filePhotoTaked);
                    if(file != null && file.exists()) {
                        Picasso.with(this)
                                .load(file).fit()
                                .centerCrop().tag(this)
                                .into(uploadImageView);
                    }

                    //add image to gallery
                    HelperMethod.galleryAddPic(thousandManagePlaceActivity,filePhotoTaked);
                    // Clearing the path means a later 103 result without a fresh capture does
                    // nothing.
                    filePhotoTaked = "";
                }
                break;
        }
    }

    private String getStringPrice(){
        // Returns the label of the first checked ToggleableRadioButton in the segmented group,
        // skipping any other child views, or "" when no band is checked. The label depends on the
        // chosen category, because the category click branches rewrite the texts.
        for (int i = 0; i < segmentFilterSegmentedGroup.getChildCount(); i++) {
            View view = segmentFilterSegmentedGroup.getChildAt(i);
            if (view instanceof ToggleableRadioButton) {
                ToggleableRadioButton toggleableRadioButton = (ToggleableRadioButton) view;
                if (toggleableRadioButton.isChecked()) {
                    return toggleableRadioButton.getText().toString();
                }
            }
        }
        return "";
    }

    private void attentPostSuggestion(){
        // Reads every field first, then validates in a fixed order. An empty name or an empty
        // address gets an inline error, and focusView ends on the last failing field. For example,
        // when both are empty the focus goes to the address.
        String title = node_nomenegozioUploadTextView.getText().toString();
        String address = node_indirizzoUploadTextView.getText().toString();
        String  short_description = node_writeDescriptionUploadEditText.getText().toString();
        String  prices = getStringPrice();
        String opening_hours = node_orarioUploadTextView.getText().toString();
        String phone_number = node_telefonoUploadTextView.getText().toString();
        String website = node_sitoUploadTextView.getText().toString();
        String email = node_emailUploadTextView.getText().toString();
        ManagePlaceRESTResponderFragment managePlaceREST = thousandManagePlaceActivity.
                getManagePlaceRESTResponderFragment();
        int category_id = managePlaceREST.getCustomCategory();
        // Turns the stored button id into the numeric category that is posted, or leaves -1 when
        // no category is chosen.
        category_id = getCategoryIDfromCustomCategory(category_id);
        String city = managePlaceREST.getCity();
        boolean cancel  = false;
        View focusView = null;

        if(Strings.isNullOrEmpty(title)){
            node_nomenegozioUploadTextView.setError(getString(R.string.error_field_required));
            focusView = node_nomenegozioUploadTextView;
            cancel = true;
        }
        if(Strings.isNullOrEmpty(address)){
            node_indirizzoUploadTextView.setError(getString(R.string.error_field_required));
            focusView = node_indirizzoUploadTextView;
            cancel = true;
        }
        if(latLng == null){
            AlertDialog.Builder builder = HelperMethod.
                    createAltertDialogBuilder(thousandManagePlaceActivity, getString(R.string.
                            error_latlng_not_found), "");
            builder.setPositiveButton(android.R.string.ok, null);
            builder.create().show();
        }
        // A missing category takes precedence: only its dialog is shown, although inline errors
        // from the checks above still stay on the fields.
        if(category_id == -1){
            AlertDialog.Builder builder = HelperMethod.
                    createAltertDialogBuilder(thousandManagePlaceActivity, getString(R.string.
                            error_category_not_selected), "");
            builder.setPositiveButton(android.R.string.ok, null);
            builder.create().show();
        }else if(cancel){
            // Reached only when a required field failed, so focusView is non-null here.
            focusView.requestFocus();
            AlertDialog.Builder builder = HelperMethod.
                    createAltertDialogBuilder(thousandManagePlaceActivity, getString(R.string.
                            error_required_field), "");
            builder.setPositiveButton(android.R.string.ok, null);
            builder.create().show();
        }else{
            // Coordinates and category id go into the post as strings; the image path travels
            // separately to the service.
            SuggestionPost suggestionPost = createSuggestionPost(String.valueOf(latLng.latitude),
                    String.valueOf(latLng.longitude),address,city,title,short_description,
                    prices,opening_hours,website,phone_number,email,String.valueOf(category_id));
            String pathImage = managePlaceREST.getPathImage();
            UriComponents uriComponents = RestServiceUrlHelper.postSuggestion(thousandManagePlaceActivity);
            launchPostSuggestions(uriComponents,suggestionPost,pathImage);
        }
    }

    private int getCategoryIDfromCustomCategory( int category_id){
        // Maps each category button id to its posted number: customCategory1 to 12,
        // customCategory2 to 11, customCategory3 to 10 and customCategory4 to 9. Any other value,
        // including -1, is returned unchanged.
        switch (category_id){
            case R.id.customCategory1:
                category_id = 12;
                break;
            case R.id.customCategory2:
                category_id = 11;
                break;
            case R.id.customCategory3:
                category_id = 10;
                break;
            case R.id.customCategory4:
                category_id = 9;
                break;
        }
        return category_id;
    }

    private SuggestionPost  createSuggestionPost(String lat,String lng,String address, String city,
         String title,String short_description,String prices,String opening_hours,String website,String phone_number,
                                                 String email,String category_id){
        // Builds the post from the form values and then attaches the names of the checked sub-type
        // icons, in button order 1 to 5. For example, category "10" with buttons 2 and 5 checked
        // gives the mangiare_02 and mangiare_05 strings. A category outside 9 to 12 leaves the
        // list empty.
        SuggestionPost suggestionPost = new SuggestionPost(lat, lng, address, city, title,
                short_description, prices, opening_hours, website, phone_number, email,
                category_id);
        List<String> icons = Lists.newArrayList();
        // category_id is always produced by String.valueOf on an int in attentPostSuggestion, so
        // parseInt cannot fail on it.
        switch (Integer.parseInt(category_id)){
            case 9:
                if(customTipology1.isChecked())icons.add(getString(R.string.typo_comprare_01));
                if(customTipology2.isChecked())icons.add(getString(R.string.typo_comprare_02));
                if(customTipology3.isChecked())icons.add(getString(R.string.typo_comprare_03));
                if(customTipology4.isChecked())icons.add(getString(R.string.typo_comprare_04));
                if(customTipology5.isChecked())icons.add(getString(R.string.typo_comprare_05));
                break;
            case 10:
                if(customTipology1.isChecked())icons.add(getString(R.string.typo_mangiare_01));
                if(customTipology2.isChecked())icons.add(getString(R.string.typo_mangiare_02));
                if(customTipology3.isChecked())icons.add(getString(R.string.typo_mangiare_03));
                if(customTipology4.isChecked())icons.add(getString(R.string.typo_mangiare_04));
                if(customTipology5.isChecked())icons.add(getString(R.string.typo_mangiare_05));
                break;
            case 11:
                if(customTipology1.isChecked())icons.add(getString(R.string.typo_visitare_01));
                if(customTipology2.isChecked())icons.add(getString(R.string.typo_visitare_02));
                if(customTipology3.isChecked())icons.add(getString(R.string.typo_visitare_03));
                if(customTipology4.isChecked())icons.add(getString(R.string.typo_visitare_04));
                if(customTipology5.isChecked())icons.add(getString(R.string.typo_visitare_05));
                break;
            case 12:
                if(customTipology1.isChecked())icons.add(getString(R.string.typo_eventi_01));
                if(customTipology2.isChecked())icons.add(getString(R.string.typo_eventi_02));
                if(customTipology3.isChecked())icons.add(getString(R.string.typo_eventi_03));
                if(customTipology4.isChecked())icons.add(getString(R.string.typo_eventi_04));
                if(customTipology5.isChecked())icons.add(getString(R.string.typo_eventi_05));
                break;
        }
        suggestionPost.setIcons(icons);
        return suggestionPost;
    }

    //REST SERVICE
    private Intent getIntentRestService(UriComponents uriComponents){
        // Builds the service intent. When the fragment field is set, the intent targets
        // ExtraInformationNodeService and carries the fragment's ResultReceiver so the service can
        // report back to it. Otherwise RestServiceHelper builds the intent for the fragment tag.
        // In both cases the request URI is attached.
        Intent intent;
        if (managePlaceRESTResponderFragment != null){
            intent =  new Intent(this, ExtraInformationNodeService.class);
            ResultReceiver mReceiver = managePlaceRESTResponderFragment.
                    getResultReceiver();
            intent.putExtra("com.jalvavel.italy.utility.EXTRA_RESULT_RECEIVER",mReceiver);
        }else {
            intent = RestServiceHelper.getIntentExtraServiceWithResultReciver(this,
                    thousandManagePlaceActivity, TagFragmentRESTResponder.
                            MANAGEPLACERESTRESPONDERFRAGMENT, false);
        }
        intent.putExtra("com.jalvavel.italy.utility.EXTRA_URI",uriComponents.toUri());
        return intent;
    }
    private void launchPostSuggestions(UriComponents uriComponents,SuggestionPost suggestionPost,String pathImage) {
        // Action 41, the SuggestionPost and the image path are added as extras under the keys the
        // service reads.
        Intent intent = getIntentRestService(uriComponents);
        intent.putExtra("com.jalvavel.italy.utility.EXTRA_ACTION", 41);
        intent.putExtra("com.jalvavel.italy.utility.EXTRA_PARAMS", suggestionPost);
        intent.putExtra("com.jalvavel.italy.utility.EXTRA_PARAMS2", pathImage);
        // The service is started and the activity closes at once, without waiting for any result;
        // the toast shows the check_notification message.
        startService(intent);
        HelperMethod.showErrorMessageToast(getString(R.string.check_notification), this);
        finish();

    }


    private void setCurrentLatlng() {
        // Seeds latLng from the StatusTracker current coordinates, so a position exists even
        // before any lookup succeeds.
        LatLng latLng = new LatLng(StatusTracker.CURRENTLATITUDE, StatusTracker.CURRENTLONGITUDE);
        thousandManagePlaceActivity.setLatLng(latLng);
    }

    public void setLatLng(LatLng latLng) {
        // Each caller passes a new LatLng; FindAdress compares references, so replacing the object
        // marks any running lookup as stale.
        this.latLng = latLng;
    }

    public void setTitleBar() {
        // Clears the action bar title.
        getSupportActionBar().setTitle("");
    }

    /**
     * Reverse-geocodes the start position off the UI thread and writes the result into the form
     * only if the user has not picked another position in the meantime.
     */
    private class FindAdress extends AsyncTask<Void,Void,String[]>{

        /**
         * Captured when the task object is constructed in onCreate, which is after
         * setCurrentLatlng, so it holds the start position.
         */
        private final LatLng startLatLng = latLng;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background work, showing the toolbar spinner.
            thousandManagePlaceActivity.showHideActionProgressBarr(true);

        }

        @Override
        protected String[] doInBackground(Void... params) {
            Geocoder gcd = new Geocoder(thousandManagePlaceActivity,StatusTracker.LOCALE);
            try {
                // Looks up the position held in latLng at the moment this runs; if that differs
                // from startLatLng, onPostExecute discards the result anyway.
                List<Address> addresses = gcd.getFromLocation(latLng.latitude, latLng.longitude, 1);
                if(addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    int maxline = address.getMaxAddressLineIndex();
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i <= maxline; i++) {
                        stringBuilder.append(address.getAddressLine(i) + " ");
                    }
                    if (!Strings.isNullOrEmpty(stringBuilder.toString())) {
                        String addressStreet = stringBuilder.toString().replaceAll("  ", " ");
                        // Returns the collapsed street text and the locality; the locality may be
                        // null and is stored as the city as is.
                        return new String[]{addressStreet, address.getLocality()};
                    }
                }

            } catch (IOException e) {
                Log.e(LOG_TAG,e.toString());
            }
            // Null means no match or a geocoder error; onPostExecute then only hides the spinner.
            return null;
        }

        @Override
        protected void onPostExecute(String[] stringAddress) {
            super.onPostExecute(stringAddress);
            thousandManagePlaceActivity.showHideActionProgressBarr(false);
            // Reference comparison: the result is applied only if neither a long press nor a
            // search has replaced latLng while the lookup ran; otherwise the newer address is
            // kept.
            if(stringAddress != null && latLng == startLatLng) {
                thousandManagePlaceActivity.saveAddress(stringAddress[0], stringAddress[1]);
                thousandManagePlaceActivity.addMarkerPlace(latLng,stringAddress[0]);
            }
        }
    }

    /**
     * Returns the fragment stored in onCreate; every category, city and image-path read and write
     * in this class goes through it.
     */
    public ManagePlaceRESTResponderFragment getManagePlaceRESTResponderFragment() {
        return managePlaceRESTResponderFragment;
    }

    public void setManagePlaceRESTResponderFragment(ManagePlaceRESTResponderFragment managePlaceRESTResponderFragment) {
        this.managePlaceRESTResponderFragment = managePlaceRESTResponderFragment;
    }

}
