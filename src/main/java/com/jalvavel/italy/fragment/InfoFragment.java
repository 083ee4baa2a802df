/*
 * Shows a screen of practical travel sections. Each section is a title view that expands or
 * collapses its content, and a climate panel switches between three regions. onAttach keeps the
 * host activity, which setFont later uses to load fonts. onCreate reads every text into fields.
 * onCreateView looks up the views, applies fonts, fills the useful-numbers list and calls
 * buildLayout. buildLayout renders the HTML texts and sends every click to one shared listener, so
 * the fields must be read before the views are built. onStart reports a screen view to analytics
 * each time the fragment starts.
 */
package com.jalvavel.italy.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jalvavel.italy.R;
import com.jalvavel.italy.ThousandInfoUtiliActivity;
import com.jalvavel.italy.application.UtilApplication;
import com.jalvavel.italy.customviews.InfoCustomTextView;
import com.jalvavel.italy.utility.FontUtils;
import com.jalvavel.italy.utility.HelperMethod;
import com.jalvavel.italy.utility.PicassoImageManager;

/**
 * A support-library fragment whose whole screen is built from the info_utili layout; all behaviour
 * after creation comes from the single click listener below.
 */
public class InfoFragment extends Fragment {

    public final static String INFO_UTILI = " info-utili";
    public final static String LOG_TAG = "InfoFragment";
    /**
     * Set in onAttach and used only by setFont as the context for loading the asset font, so it is
     * non-null by the time onCreateView runs.
     */
    private ThousandInfoUtiliActivity thousandInfoUtiliActivity;

    /**
     * Plain strings read once in onCreate; buildLayout parses them with Html.fromHtml, so they may
     * hold HTML markup that appears as formatting rather than raw tags.
     */
    private String info_informazioni_generali_desc;
    private String info_lingua_desc;
    private String info_orari_mang_desc;
    private String info_orari_negozzi_desc;
    private String info_orari_farmacie_desc;
    private String info_festivita_nazionali_desc;
    private String info_animali_desc;
    /**
     * Climate texts for the three regions, one min/max/rain triple each, kept as fields so a tap
     * on a region tab can swap them in without reading resources again.
     */
    private String info_clima_min_nord_list;
    private String info_clima_max_nord_list;
    private String info_clima_pioggia_nord;
    private String info_clima_min_center_list;
    private String info_clima_max_center_list;
    private String info_clima_pioggia_center;
    private String info_clima_min_sud_list;
    private String info_clima_max_sud_list;
    private String info_clima_pioggia_sud;

    //misc
    private ListView info_numeri_list_view;
    /**
     * Each entry becomes one row of the useful-numbers list through the ArrayAdapter built in
     * onCreateView; an empty array simply gives an empty list.
     */
    private String[] info_numeri_array;

    /**
     * Content views shown or hidden by the matching title view; none of them is shown or hidden
     * except through the click listener.
     */
    private TextView info_ambasciataContainerText;
    private TextView info_infoGenConteinerTextView;
    private TextView info_infoLinguaConteinerTextView;
    /**
     * The opening-hours section hides or shows this layout as one block, which holds the three
     * hours text views below.
     */
    private LinearLayout info_infoOrariConteinerLinearLayout;
    private TextView info_infoOrariConteinerMangTextView;
    private TextView info_infoOrariConteinerNegozTextView;
    private TextView info_infoOrariConteinerFarmacTextView;
    private TextView info_infoFestivitaConteinerTextView;
    private TextView info_infoMetriConteinerTextView;
    private TextView info_infoPagamentiConteinerTextView;
    private TextView info_infoTrasportiConteinerTextView;
    private TextView info_infoAnimaliConteinerTextView;
    /**
     * The climate section collapses this whole panel, including the region tabs, the tables and
     * the map image.
     */
    private RelativeLayout info_infoClimaContainerTextView;

    /**
     * Title views that act as expand/collapse headers; each keeps its own open state through
     * setFried/isFried, and the listener reads that state back to choose its container's
     * visibility.
     */
    private InfoCustomTextView info_ambasciataTitleTextView;
    private InfoCustomTextView info_numeriUtiliTitleTextView;
    private InfoCustomTextView info_infoGenTitleTextView;
    private InfoCustomTextView info_infoLinguaTitleTextView;
    private InfoCustomTextView info_infoOrariTitleTextView;
    private InfoCustomTextView info_infoFestivitaTitleTextView;
    private InfoCustomTextView info_infoMetriTitleTextView;
    private InfoCustomTextView info_infoPagamentiTitleTextView;
    private InfoCustomTextView info_infoTrasportiTitleTextView;
    private InfoCustomTextView info_infoAnimaliTitleTextView;
    private InfoCustomTextView info_infoClimaTitleTextView;

    //the clima text views
    private TextView info_clima_Nord_TextView;
    /**
     * Region tabs (north, centre, south) and the month, min, max and rain columns whose text the
     * listener replaces when a tab is tapped.
     */
    private TextView info_clima_Center_TextView;
    private TextView info_clima_Sud_TextView;
    private TextView info_clima_month_TextView;
    private TextView info_clima_min_TextView;
    private TextView info_clima_max_TextView;
    private TextView info_clima_rain_TextView;
    private TextView info_climaDescTextView;

    //icons legend
    private InfoCustomTextView infoIconsLegendTextView;
    /**
     * Shown or hidden by infoIconsLegendTextView; its image is loaded in buildLayout through
     * PicassoImageManager rather than from the layout.
     */
    private ImageView infoIconsLegendImageView;

    //the clima image view
    private ImageView info_climaItalyImageView;


    /**
     * Factory that returns a fresh instance with no arguments bundle, so everything the fragment
     * shows comes from resources, not from the caller.
     */
    public static  InfoFragment getFragment(){
        return new InfoFragment();
    }

    //locate the activity attached when fragment gets added to layout
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a ThousandInfoUtiliActivity; any other activity makes this cast throw
        // ClassCastException when the fragment is attached.
        thousandInfoUtiliActivity = (ThousandInfoUtiliActivity) activity;
    }

    //load the texts from the resources
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // getText returns a CharSequence; toString keeps only the plain characters, and any markup
        // in the resource text is turned into formatting later by Html.fromHtml in buildLayout.
        info_informazioni_generali_desc = getText(R.string.info_informazioni_generali_desc).toString();
        info_lingua_desc = getText(R.string.info_lingua_desc).toString();
        info_orari_mang_desc = getText(R.string.info_orari_mang_desc).toString();
        info_orari_negozzi_desc = getText(R.string.info_orari_negozzi_desc).toString();
        info_orari_farmacie_desc = getText(R.string.info_orari_farmacie_desc).toString();
        info_festivita_nazionali_desc = getText(R.string.info_festivita_nazionali_desc).toString();
        info_animali_desc = getText(R.string.info_animali_desc).toString();

        //the clima strings
        info_clima_min_nord_list = getText(R.string.info_clima_min_nord_list).toString();
        // These nine climate strings go to setText unchanged, so they are shown exactly as stored
        // and not parsed as HTML.
        info_clima_max_nord_list = getText(R.string.info_clima_max_nord_list).toString();
        info_clima_pioggia_nord = getText(R.string.info_clima_pioggia_nord).toString();
        info_clima_min_center_list = getText(R.string.info_clima_min_center_list).toString();
        info_clima_max_center_list = getText(R.string.info_clima_max_center_list).toString();
        info_clima_pioggia_center = getText(R.string.info_clima_pioggia_center).toString();
        info_clima_min_sud_list = getText(R.string.info_clima_min_sud_list).toString();
        info_clima_max_sud_list = getText(R.string.info_clima_max_sud_list).toString();
        info_clima_pioggia_sud = getText(R.string.info_clima_pioggia_sud).toString();
        //array from the number array defined in the resources
        info_numeri_array = getResources().getStringArray(R.array.info_num_utili);
    }

    //when creating fragment
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself; attaching here would add it a second time.
        View fragmentView = inflater.inflate(R.layout.info_utili, container, false);

        //get an instance of the custom text view title
        info_ambasciataTitleTextView = (InfoCustomTextView) fragmentView.findViewById(R.id.info_ambasciataTitleTextView);
        // Each lookup depends on that id existing in info_utili; a missing id leaves the field
        // null and fails later in setFont, buildLayout or the listener.
        info_numeriUtiliTitleTextView = (InfoCustomTextView) fragmentView.findViewById(R.id.info_numeriUtiliTitleTextView);
        info_infoGenTitleTextView = (InfoCustomTextView) fragmentView.findViewById(R.id.info_infoGenTitleTextView);
        info_infoLinguaTitleTextView = (InfoCustomTextView) fragmentView.findViewById(R.id.info_infoLinguaTitleTextView);
        info_infoOrariTitleTextView = (InfoCustomTextView) fragmentView.findViewById(R.id.info_infoOrariTitleTextView);
        info_infoFestivitaTitleTextView = (InfoCustomTextView) fragmentView.findViewById(R.id.info_infoFestivitaTitleTextView);
        info_infoMetriTitleTextView = (InfoCustomTextView) fragmentView.findViewById(R.id.info_infoMetriTitleTextView);
        info_infoPagamentiTitleTextView = (InfoCustomTextView) fragmentView.findViewById(R.id.info_infoPagamentiTitleTextView);
        info_infoClimaTitleTextView = (InfoCustomTextView) fragmentView.findViewById(R.id.info_infoClimaTitleTextView);
        info_infoTrasportiTitleTextView = (InfoCustomTextView) fragmentView.findViewById(R.id.info_infoTrasportiTitleTextView);
        info_infoAnimaliTitleTextView = (InfoCustomTextView) fragmentView.findViewById(R.id.info_infoAnimaliTitleTextView);
        //get an instance new icons legend text
        infoIconsLegendTextView = (InfoCustomTextView) fragmentView.findViewById(R.id.infoIconsLegendTextView);

        //get an instance of the text containers
        info_ambasciataContainerText = (TextView) fragmentView.findViewById(R.id.info_ambasciataContainerText);
        // The numbers list sits inside the scrolling page, and its height is adjusted below by a
        // helper once its adapter is set.
        info_numeri_list_view = (ListView) fragmentView.findViewById(R.id.info_numeri_list_view);
        info_infoGenConteinerTextView = (TextView) fragmentView.findViewById(R.id.info_infoGenConteinerTextView);
        info_infoLinguaConteinerTextView = (TextView) fragmentView.findViewById(R.id.info_infoLinguaConteinerTextView);
        info_infoOrariConteinerLinearLayout = (LinearLayout) fragmentView.findViewById(R.id.info_infoOrariConteinerLinearLayout);
        info_infoOrariConteinerMangTextView = (TextView) fragmentView.findViewById(R.id.info_infoOrariConteinerMangTextView);
        info_infoOrariConteinerNegozTextView = (TextView) fragmentView.findViewById(R.id.info_infoOrariConteinerNegozTextView);
        info_infoOrariConteinerFarmacTextView = (TextView) fragmentView.findViewById(R.id.info_infoOrariConteinerFarmacTextView);
        info_infoFestivitaConteinerTextView = (TextView) fragmentView.findViewById(R.id.info_infoFestivitaConteinerTextView);
        info_infoMetriConteinerTextView = (TextView) fragmentView.findViewById(R.id.info_infoMetriConteinerTextView);
        info_infoPagamentiConteinerTextView = (TextView) fragmentView.findViewById(R.id.info_infoPagamentiConteinerTextView);
        info_infoTrasportiConteinerTextView = (TextView) fragmentView.findViewById(R.id.info_infoTrasportiConteinerTextView);
        info_infoAnimaliConteinerTextView = (TextView) fragmentView.findViewById(R.id.info_infoAnimaliConteinerTextView);

        //the clima info instances
        info_clima_Nord_TextView = (TextView) fragmentView.findViewById(R.id.info_clima_Nord_TextView);
        info_clima_Center_TextView = (TextView) fragmentView.findViewById(R.id.info_clima_Center_TextView);
        info_clima_Sud_TextView = (TextView) fragmentView.findViewById(R.id.info_clima_Sud_TextView);
        info_clima_month_TextView = (TextView) fragmentView.findViewById(R.id.info_clima_month_TextView);
        info_clima_min_TextView = (TextView) fragmentView.findViewById(R.id.info_clima_min_TextView);
        info_clima_max_TextView = (TextView) fragmentView.findViewById(R.id.info_clima_max_TextView);
        info_clima_rain_TextView = (TextView) fragmentView.findViewById(R.id.info_clima_rain_TextView);
        info_climaDescTextView = (TextView) fragmentView.findViewById(R.id.info_climaDescTextView);
        //the image
        info_climaItalyImageView = (ImageView)fragmentView.findViewById(R.id.info_climaItalyImageView);
        //the icons legend image
        infoIconsLegendImageView = (ImageView)fragmentView.findViewById(R.id.infoIconsLegendImageView);

        //info clima hidden container
        info_infoClimaContainerTextView = (RelativeLayout)fragmentView.findViewById(R.id.info_infoClimaContainerTextView);

        //set fonts
        setFont();

        //the useful numbers adapter
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.info_numeri_custom_row,R.id.info_numeriRowTextView,info_numeri_array);
        // Each string of info_numeri_array is put into the info_numeriRowTextView of its own
        // info_numeri_custom_row row.
        info_numeri_list_view.setAdapter(adapter);
        // Called after setAdapter, because the helper is handed the list only once the adapter
        // that fills it is in place.
        HelperMethod.setListViewHeightBasedOnChildren(info_numeri_list_view);

        //call build layout and content
        buildLayout();
        //return view
        return fragmentView;
    }

    //on start
    @Override
    public void onStart() {
        // onStart runs on every start, not just on first creation, so returning to the screen, for
        // example from the background, sends another screen view.
        super.onStart();
        //google analytics
        sendAnalytics();
    }

    //the onclinck listner for expandable / fold tiles
    private View.OnClickListener titleOnClickListner = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // One listener serves all fourteen clickable views and tells them apart by view id;
            // the first three cases swap climate content and the rest toggle a section open or
            // shut.
            switch (v.getId()) {
                //handle clima locations
                //show nord
                case R.id.info_clima_Nord_TextView: //nord
                    // Each region case replaces the min, max and rain texts and the map image
                    // together, so the four always show the same region; for example tapping Nord
                    // then Sud leaves only the south strings and clima_italia_sud on screen.
                    info_clima_min_TextView.setText(info_clima_min_nord_list);
                    info_clima_max_TextView.setText(info_clima_max_nord_list);
                    info_clima_rain_TextView.setText(info_clima_pioggia_nord);
                    info_climaItalyImageView.setImageResource(R.drawable.clima_italia_nord);
                    break;
                //show center
                case R.id.info_clima_Center_TextView: //center
                    info_clima_min_TextView.setText(info_clima_min_center_list);
                    info_clima_max_TextView.setText(info_clima_max_center_list);
                    info_clima_rain_TextView.setText(info_clima_pioggia_center);
                    info_climaItalyImageView.setImageResource(R.drawable.clima_italia_centro);
                    break;
                //show sud
                case R.id.info_clima_Sud_TextView: //sud
                    info_clima_min_TextView.setText(info_clima_min_sud_list);
                    info_clima_max_TextView.setText(info_clima_max_sud_list);
                    info_clima_rain_TextView.setText(info_clima_pioggia_sud);
                    info_climaItalyImageView.setImageResource(R.drawable.clima_italia_sud);
                    break;
                //fold icons legend
                case R.id.infoIconsLegendTextView:
                    // Toggle pattern used by every section: flip the title's state first, then
                    // derive visibility from the new value, so a closed section opens (VISIBLE) on
                    // one tap and a second tap sets it back to GONE.
                    infoIconsLegendTextView.setFried(!infoIconsLegendTextView.isFried());
                    infoIconsLegendImageView.setVisibility(infoIconsLegendTextView.isFried() ? View.VISIBLE : View.GONE);
                    break;
                // Embassy section; its text keeps the links Linkify added in buildLayout.
                case R.id.info_ambasciataTitleTextView: //amb
                    info_ambasciataTitleTextView.setFried(!info_ambasciataTitleTextView.isFried());
                    info_ambasciataContainerText.setVisibility(info_ambasciataTitleTextView.isFried() ? View.VISIBLE : View.GONE);
                    break;
                // Here the collapsible content is the ListView itself, not a text view.
                case R.id.info_numeriUtiliTitleTextView:
                    info_numeriUtiliTitleTextView.setFried(!info_numeriUtiliTitleTextView.isFried());
                    info_numeri_list_view.setVisibility(info_numeriUtiliTitleTextView.isFried() ? View.VISIBLE : View.GONE);
                    break;
                case R.id.info_infoGenTitleTextView:
                    info_infoGenTitleTextView.setFried(!info_infoGenTitleTextView.isFried());
                    info_infoGenConteinerTextView.setVisibility(info_infoGenTitleTextView.isFried() ? View.VISIBLE : View.GONE);
                    break;
                case R.id.info_infoLinguaTitleTextView:
                    info_infoLinguaTitleTextView.setFried(!info_infoLinguaTitleTextView.isFried());
                    info_infoLinguaConteinerTextView.setVisibility(info_infoLinguaTitleTextView.isFried() ? View.VISIBLE : View.GONE);
                    break;
                case R.id.info_infoOrariTitleTextView:
                    info_infoOrariTitleTextView.setFried(!info_infoOrariTitleTextView.isFried());
                    // Hides or shows the three hours text views as one unit through their shared
                    // LinearLayout.
                    info_infoOrariConteinerLinearLayout.setVisibility(info_infoOrariTitleTextView.isFried() ? View.VISIBLE : View.GONE);
                    break;
                case R.id.info_infoFestivitaTitleTextView:
                    info_infoFestivitaTitleTextView.setFried(!info_infoFestivitaTitleTextView.isFried());
                    info_infoFestivitaConteinerTextView.setVisibility(info_infoFestivitaTitleTextView.isFried() ? View.VISIBLE : View.GONE);
                    break;
                // The measures and payments sections only toggle here; buildLayout sets no text
                // for their containers, so what they show comes from the layout.
                case R.id.info_infoMetriTitleTextView:
                    info_infoMetriTitleTextView.setFried(!info_infoMetriTitleTextView.isFried());
                    info_infoMetriConteinerTextView.setVisibility(info_infoMetriTitleTextView.isFried() ? View.VISIBLE : View.GONE);
                    break;
                case R.id.info_infoPagamentiTitleTextView:
                    info_infoPagamentiTitleTextView.setFried(!info_infoPagamentiTitleTextView.isFried());
                    info_infoPagamentiConteinerTextView.setVisibility(info_infoPagamentiTitleTextView.isFried() ? View.VISIBLE : View.GONE);
                    break;
                case R.id.info_infoClimaTitleTextView:
                    info_infoClimaTitleTextView.setFried(!info_infoClimaTitleTextView.isFried());
                    // Collapses the whole climate panel; the region last chosen stays in place
                    // when the panel is opened again.
                    info_infoClimaContainerTextView.setVisibility(info_infoClimaTitleTextView.isFried() ? View.VISIBLE : View.GONE);
                    break;
                case R.id.info_infoTrasportiTitleTextView:
                    info_infoTrasportiTitleTextView.setFried(!info_infoTrasportiTitleTextView.isFried());
                    info_infoTrasportiConteinerTextView.setVisibility(info_infoTrasportiTitleTextView.isFried() ? View.VISIBLE : View.GONE);
                    break;
                case R.id.info_infoAnimaliTitleTextView:
                    info_infoAnimaliTitleTextView.setFried(!info_infoAnimaliTitleTextView.isFried());
                    info_infoAnimaliConteinerTextView.setVisibility(info_infoAnimaliTitleTextView.isFried() ? View.VISIBLE : View.GONE);
                    break;
                // Ids that match no case are ignored.
                default:
                    break;
            }

        }
    };

    //send analytics
    private void sendAnalytics() {
        //google analitics center
        UtilApplication application = (UtilApplication) getActivity().getApplication();
        // The application object must be a UtilApplication, which supplies the app tracker; the
        // screen name set on it is kept by the tracker for the hits it sends afterwards.
        Tracker tracker = application.getTracker(UtilApplication.TrackerName.APP_TRACKER);
        // Set screen name to track the screen preview
        tracker.setScreenName("useful-info view");
        // Send a screen view
        tracker.send(new HitBuilders.AppViewBuilder().build());
    }

    //build fonts layout
    private void buildLayout() {
        //make web, e-mail, phone and map links clickable
        Linkify.addLinks(info_ambasciataContainerText, Linkify.ALL);
        // Linkify scans the text these views already hold, their layout text here, and turns web
        // addresses, e-mail addresses, phone numbers and map addresses into clickable spans; a
        // later setText on either view would replace those spans.
        Linkify.addLinks(info_infoTrasportiConteinerTextView, Linkify.ALL);
        //the html formatted text
        info_infoGenConteinerTextView.setText(Html.fromHtml(info_informazioni_generali_desc));
        // Html.fromHtml parses the markup in each string into styled text; these views are not
        // passed to Linkify, so addresses inside them stay plain text.
        info_infoLinguaConteinerTextView.setText(Html.fromHtml(info_lingua_desc));
        info_infoOrariConteinerMangTextView.setText(Html.fromHtml(info_orari_mang_desc));
        info_infoOrariConteinerNegozTextView.setText(Html.fromHtml(info_orari_negozzi_desc));
        info_infoOrariConteinerFarmacTextView.setText(Html.fromHtml(info_orari_farmacie_desc));
        info_infoFestivitaConteinerTextView.setText(Html.fromHtml(info_festivita_nazionali_desc));
        info_infoAnimaliConteinerTextView.setText(Html.fromHtml(info_animali_desc));
        //set event handlers
        info_ambasciataTitleTextView.setOnClickListener(titleOnClickListner);
        // Registers the shared listener on the eleven section titles; a title without this call
        // would never toggle its container.
        info_infoGenTitleTextView.setOnClickListener(titleOnClickListner);
        info_infoLinguaTitleTextView.setOnClickListener(titleOnClickListner);
        info_infoOrariTitleTextView.setOnClickListener(titleOnClickListner);
        info_infoFestivitaTitleTextView.setOnClickListener(titleOnClickListner);
        info_infoMetriTitleTextView.setOnClickListener(titleOnClickListner);
        info_infoPagamentiTitleTextView.setOnClickListener(titleOnClickListner);
        info_infoTrasportiTitleTextView.setOnClickListener(titleOnClickListner);
        info_infoAnimaliTitleTextView.setOnClickListener(titleOnClickListner);
        info_numeriUtiliTitleTextView.setOnClickListener(titleOnClickListner);
        info_infoClimaTitleTextView.setOnClickListener(titleOnClickListner);
        //the clima locations views
        info_clima_Nord_TextView.setOnClickListener(titleOnClickListner);
        // The region tabs and the legend title use the same listener, which is why its switch also
        // holds non-toggling cases.
        info_clima_Center_TextView.setOnClickListener(titleOnClickListner);
        info_clima_Sud_TextView.setOnClickListener(titleOnClickListner);
        //the icons legend
        infoIconsLegendTextView.setOnClickListener(titleOnClickListner);
        //the legend image
        PicassoImageManager.loadUriRes(getActivity(),R.drawable.android_legenda_icone, infoIconsLegendImageView);
    }

    //set the fonts
    private void setFont() {
        //global font
        String fontUrl = "fonts/DINPro-Regular.otf";
        //set fonts
        info_ambasciataTitleTextView.setTypeface(FontUtils.loadFontFromAssets(fontUrl, thousandInfoUtiliActivity));
        info_numeriUtiliTitleTextView.setTypeface(FontUtils.loadFontFromAssets(fontUrl, thousandInfoUtiliActivity));
        info_infoGenTitleTextView.setTypeface(FontUtils.loadFontFromAssets(fontUrl, thousandInfoUtiliActivity));
        info_infoLinguaTitleTextView.setTypeface(FontUtils.loadFontFromAssets(fontUrl, thousandInfoUtiliActivity));
        info_infoOrariTitleTextView.setTypeface(FontUtils.loadFontFromAssets(fontUrl, thousandInfoUtiliActivity));
        info_infoFestivitaTitleTextView.setTypeface(FontUtils.loadFontFromAssets(fontUrl, thousandInfoUtiliActivity));
        info_infoMetriTitleTextView.setTypeface(FontUtils.loadFontFromAssets(fontUrl, thousandInfoUtiliActivity));
        info_infoPagamentiTitleTextView.setTypeface(FontUtils.loadFontFromAssets(fontUrl, thousandInfoUtiliActivity));
        info_infoClimaTitleTextView.setTypeface(FontUtils.loadFontFromAssets(fontUrl, thousandInfoUtiliActivity));
        info_infoTrasportiTitleTextView.setTypeface(FontUtils.loadFontFromAssets(fontUrl, thousandInfoUtiliActivity));
        info_infoAnimaliTitleTextView.setTypeface(FontUtils.loadFontFromAssets(fontUrl, thousandInfoUtiliActivity));

        // Content text views get the same font as the titles.
        info_ambasciataContainerText.setTypeface(FontUtils.loadFontFromAssets(fontUrl, thousandInfoUtiliActivity));
        info_infoGenConteinerTextView.setTypeface(FontUtils.loadFontFromAssets(fontUrl, thousandInfoUtiliActivity));
        info_infoLinguaConteinerTextView.setTypeface(FontUtils.loadFontFromAssets(fontUrl, thousandInfoUtiliActivity));
        info_infoOrariConteinerMangTextView.setTypeface(FontUtils.loadFontFromAssets(fontUrl, thousandInfoUtiliActivity));
        info_infoOrariConteinerNegozTextView.setTypeface(FontUtils.loadFontFromAssets(fontUrl, thousandInfoUtiliActivity));
        info_infoOrariConteinerFarmacTextView.setTypeface(FontUtils.loadFontFromAssets(fontUrl, thousandInfoUtiliActivity));
        info_infoFestivitaConteinerTextView.setTypeface(FontUtils.loadFontFromAssets(fontUrl, thousandInfoUtiliActivity));
        info_infoMetriConteinerTextView.setTypeface(FontUtils.loadFontFromAssets(fontUrl, thousandInfoUtiliActivity));
        info_infoPagamentiConteinerTextView.setTypeface(FontUtils.loadFontFromAssets(fontUrl, thousandInfoUtiliActivity));
        info_infoTrasportiConteinerTextView.setTypeface(FontUtils.loadFontFromAssets(fontUrl, thousandInfoUtiliActivity));
        info_infoAnimaliConteinerTextView.setTypeface(FontUtils.loadFontFromAssets(fontUrl, thousandInfoUtiliActivity));

        //the clima tabs fonts
        info_clima_Nord_TextView.setTypeface(FontUtils.loadFontFromAssets(fontUrl, thousandInfoUtiliActivity));
        info_clima_Center_TextView.setTypeface(FontUtils.loadFontFromAssets(fontUrl, thousandInfoUtiliActivity));
        info_clima_Sud_TextView.setTypeface(FontUtils.loadFontFromAssets(fontUrl, thousandInfoUtiliActivity));
        info_clima_month_TextView.setTypeface(FontUtils.loadFontFromAssets(fontUrl, thousandInfoUtiliActivity));
        info_clima_min_TextView.setTypeface(FontUtils.loadFontFromAssets(fontUrl, thousandInfoUtiliActivity));
        info_clima_max_TextView.setTypeface(FontUtils.loadFontFromAssets(fontUrl, thousandInfoUtiliActivity));
        info_clima_rain_TextView.setTypeface(FontUtils.loadFontFromAssets(fontUrl, thousandInfoUtiliActivity));
        info_climaDescTextView.setTypeface(FontUtils.loadFontFromAssets(fontUrl, thousandInfoUtiliActivity));
    }
}
