/*
 * Shows a paged ranking list whose header holds a cover image, two segmented filters (zone and
 * period) and an optional gift progress bar. Loaded data is kept in a child responder fragment and
 * also written to the saved state under five keys. This fragment reads that state to draw the
 * layout and writes each new result back into it. Requests go to RestService as intents that carry
 * the responder's result receiver, an action code (80 for stats, 82 for gift) and a URI. Replies
 * come back through onRESTResult, which routes them to manageStatsResults or manageStatsGift. A
 * filter change, a pull to refresh or reaching the end of the list starts a new stats request.
 */
package com.jalvavel.italy.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.costum.android.widget.LoadMoreListView;
import com.etiennelawlor.quickreturn.library.enums.QuickReturnType;
import com.etiennelawlor.quickreturn.library.listeners.QuickReturnListViewOnScrollListener;
import com.google.common.base.Strings;
import com.jalvavel.italy.R;
import com.jalvavel.italy.ThousandImageDetailActivity;
import com.jalvavel.italy.ThousandWebViewActivity;
import com.jalvavel.italy.adapter.ClassificaAdapter;
import com.jalvavel.italy.fragment.retaininstance.ClassificaRESTResponderFragment;
import com.jalvavel.italy.fragment.retaininstance.TagFragmentRESTResponder;
import com.jalvavel.italy.listener.OnProfiloStatListner;
import com.jalvavel.italy.model.Meta;
import com.jalvavel.italy.model.stats.Stats;
import com.jalvavel.italy.model.stats.StatsDatum;
import com.jalvavel.italy.model.stats.gift.Gift;
import com.jalvavel.italy.model.stats.gift.GiftDatum;
import com.jalvavel.italy.runnable.InvalidateAndGetNewAccount;
import com.jalvavel.italy.service.RestService;
import com.jalvavel.italy.utility.AmbassadorState;
import com.jalvavel.italy.utility.FontUtils;
import com.jalvavel.italy.utility.HelperMethod;
import com.jalvavel.italy.utility.PicassoImageManager;
import com.jalvavel.italy.utility.RestServiceHelper;
import com.jalvavel.italy.utility.RestServiceUrlHelper;
import com.jalvavel.italy.utility.StatusTracker;
import com.jalvavel.italy.utility.Utils;
import com.squareup.picasso.Picasso;

import info.hoang8f.android.segmented.SegmentedMarginGroup;

import java.util.ArrayList;
import java.util.List;

import org.springframework.web.util.UriComponents;

public class ClassificaFragment extends Fragment implements
        OnRESTResult,
        SwipeRefreshLayout.OnRefreshListener,
        LoadMoreListView.OnLoadMoreListener {

    public static final String LOG_TAG = "ClassificaFragment";
    /**
     * Same instance as this; it lets the anonymous filter listeners below call back into the
     * fragment.
     */
    private ClassificaFragment classificaFragment = ClassificaFragment.this;

    /**
     * Filled by ButterKnife.inject in onCreateView and set back to null by ButterKnife.reset in
     * onDestroyView, so these fields are only usable while the view exists.
     */
    @InjectView(R.id.classificaImageCoverView)
    ImageView classificaImageCoverView;
    @InjectView(R.id.numberDayTextView)
    TextView numberDayTextView;
    @InjectView(R.id.descDayTextView)
    TextView descDayTextView;
    @InjectView(R.id.classificaSeekBar)
    SeekBar classificaSeekBar;
    @InjectView(R.id.giftSeekBar)
    ImageView giftSeekBar;
    @InjectView(R.id.firstClassificheGroup)
    SegmentedMarginGroup firstClassificheGroup;
    @InjectView(R.id.profinciaRadioButton)
    RadioButton profinciaRadioButton;
    @InjectView(R.id.regioneRadioButton)
    RadioButton regioneRadioButton;
    @InjectView(R.id.italiaRadioButton)
    RadioButton italiaRadioButton;
    @InjectView(R.id.secondClassificheGroup)
    SegmentedMarginGroup secondClassificheGroup;
    @InjectView(R.id.monthRadioButton)
    RadioButton monthRadioButton;
    @InjectView(R.id.totaleRadioButton)
    RadioButton totaleRadioButton;
    @InjectView(R.id.classificheTextView)
    TextView classificheTextView;
    @InjectView(R.id.textPointSeek)
    TextView textPointSeek;
    @InjectView(R.id.relativeGift)
    RelativeLayout relativeGift;
    @InjectView(R.id.classificaLinearContainer)
    LinearLayout classificaLinearContainer;
    @InjectView(R.id.arruolatiTexView)
    TextView arruolatiTexView;

    /**
     * Created in onActivityCreated around the responder's data list. Stats results update that
     * list through the responder and then notify this adapter.
     */
    private ClassificaAdapter classificaAdapter;
    private ClassificaRESTResponderFragment classificaRESTResponderFragment;
    /**
     * Unlike the fields above, the list and the refresh layout are found by hand in onCreateView,
     * and ButterKnife.reset does not clear them.
     */
    LoadMoreListView classificaListView;
    SwipeRefreshLayout classificaSwiperefresh;
    /**
     * The host activity, set in onAttach. It opens the search and ambassador screens.
     */
    private OnProfiloStatListner mCallback;

    private final String percent = "%";
    private final String divider = "/";

    /**
     * Share URL for the current filter pair. It is rebuilt on every stats request, kept across
     * recreation as RESTORE_PARAM5, and empty until the first request.
     */
    private String shareLink = "";

    /**
     * Any change in the zone group reloads page 1 as a first call, so the rows are replaced when
     * the result arrives.
     */
    public final RadioGroup.OnCheckedChangeListener radioGroupFirstListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            final int nextPage = 1;
            classificaFragment.buildUriComponentandGetStats(true, nextPage);
        }
    };

    /**
     * The period group behaves the same way: any change restarts paging from page 1.
     */
    public final RadioGroup.OnCheckedChangeListener radioGroupSecondListner = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            final int nextPage = 1;
            classificaFragment.buildUriComponentandGetStats(true, nextPage);
        }
    };

    /**
     * Seeds the arguments with the same five keys that onSaveInstanceState writes, so restoreState
     * handles a new fragment and a restored one alike. A new fragment starts with no gift (null),
     * no background images and an empty share link. With no gift, onActivityCreated requests one;
     * with null or empty data, it also requests page 1.
     */
    public static ClassificaFragment newFragment(Meta meta, ArrayList<StatsDatum> data) {
        ClassificaFragment classificaFragment = new ClassificaFragment();
        Bundle args = new Bundle();
        args.putSerializable("RESTORE_PARAM1", meta);
        args.putSerializable("RESTORE_PARAM2", data);
        args.putSerializable("RESTORE_PARAM3", null);
        args.putSerializable("RESTORE_PARAM4", new ArrayList<String>());
        args.putString("RESTORE_PARAM5", "");
        classificaFragment.setArguments(args);
        return classificaFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            mCallback = (OnProfiloStatListner) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnProfiloStatListner");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the factory arguments; both use the same keys.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        } else {
            restoreState(getArguments());
        }

        this.setHasOptionsMenu(true);
    }

    /**
     * Reads meta, rows, gift, background image URLs and share link from the bundle. The first four
     * are stored in the responder found or created under the child fragment manager, and the rest
     * of the fragment reads them back from there.
     */
    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            Meta meta = (Meta) savedInstanceState.getSerializable("RESTORE_PARAM1");
            ArrayList<StatsDatum> listStatsDatum = (ArrayList<StatsDatum>) savedInstanceState
                    .getSerializable("RESTORE_PARAM2");
              GiftDatum giftDatum = (GiftDatum) savedInstanceState.getSerializable("RESTORE_PARAM3");
            ArrayList<String> bgImgs = (ArrayList<String>) savedInstanceState.getSerializable("RESTORE_PARAM4");
            shareLink = savedInstanceState.getString("RESTORE_PARAM5");

            classificaRESTResponderFragment = RestServiceHelper
                    .findOrCreateClassificaRESTResponderFragment(getChildFragmentManager(), this, true);
           classificaRESTResponderFragment.setMeta(meta);
            classificaRESTResponderFragment.setData(listStatsDatum);
            classificaRESTResponderFragment.setGiftDatum(giftDatum);
            classificaRESTResponderFragment.setBgImgs(bgImgs);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The header is inflated without a parent and added to the list as a header view, so it
        // scrolls with the rows.
        View fragmentView = inflater.inflate(R.layout.classifica_list, container, false);
        View header = inflater.inflate(R.layout.classifiche_header, null);
        classificaListView = (LoadMoreListView) fragmentView.findViewById(R.id.classifica_list_view);
        classificaSwiperefresh = (SwipeRefreshLayout) fragmentView.findViewById(R.id.classifica_swiperefresh);
        classificaListView.addHeaderView(header);
        // The typeface calls and the two layout builders below depend on the fields filled by this
        // call.
        ButterKnife.inject(this, fragmentView);

        classificaSwiperefresh.setColorSchemeResources(R.color.mangiare_color,
                R.color.vedere_color,
                R.color.comprare_color,
                R.color.eventi_color);
        classificaSwiperefresh.setOnRefreshListener(this);
        // Offset the refresh indicator by the action bar height
        final TypedValue typed_value = new TypedValue();
        getActivity().getTheme().resolveAttribute(R.attr.actionBarSize, typed_value, true);
        // resolveAttribute puts the action bar size resource into resourceId, and its pixel size
        // becomes the spinner's end offset.
        classificaSwiperefresh.setProgressViewOffset(false, 0, getResources().getDimensionPixelSize(typed_value.resourceId));

        classificheTextView.setTypeface(FontUtils
                .loadFontFromAssets("fonts/DINPro-Bold.otf", getActivity()));

        numberDayTextView.setTypeface(FontUtils
                .loadFontFromAssets("fonts/DINPro-Bold.otf", getActivity()));

        descDayTextView.setTypeface(FontUtils
                .loadFontFromAssets("fonts/DINPro-Regular.otf", getActivity()));

        textPointSeek.setTypeface(FontUtils
                .loadFontFromAssets("fonts/DINPro-Regular.otf", getActivity()));

        arruolatiTexView.setTypeface(FontUtils
                .loadFontFromAssets("fonts/DINPro-Regular.otf", getActivity()));


        // Both builders read only from the responder, so on recreation they redraw saved data
        // before any request is sent. The adapter does not exist yet at this point, so buildLayout
        // skips updating its filters.
        buildLayout();
        buildlayoutGift();
        return fragmentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listeners are attached only after the view is built; from then on, every check
        // change sends a new first-page request.
        firstClassificheGroup.setOnCheckedChangeListener(radioGroupFirstListener);
        secondClassificheGroup.setOnCheckedChangeListener(radioGroupSecondListner);
        // maxPoints stays 0 until some meta has been loaded.
        int maxPoints = 0;
        ArrayList<StatsDatum> listStatsDatums = classificaRESTResponderFragment.getData();
        Meta meta = classificaRESTResponderFragment.getMeta();
        if (meta != null)
            maxPoints = meta.getMaxPoints();
        String dateRange = getSecondTagFilter();
        String zoneRange = getfirstTagFilter();
        classificaAdapter = new ClassificaAdapter(getActivity(), listStatsDatums,
                zoneRange, dateRange, maxPoints, mCallback);

        classificaListView.setAdapter(classificaAdapter);
        classificaListView.setOnLoadMoreListener(this);
        // A request is sent only when rows or gift data are missing, so a recreated fragment shows
        // its saved data without fetching it again.
        if (classificaRESTResponderFragment.getData() == null || classificaRESTResponderFragment.getData().isEmpty()) {
            buildUriComponentandGetStats(true, 1);
        }
        if (classificaRESTResponderFragment.getGiftDatum() == null) {
            UriComponents uriComponents = RestServiceUrlHelper.getStatsGift(getActivity());
            launchGetStatsGift(uriComponents);
        }

    }

    /**
     * Does nothing until meta is loaded. It then loads the first background image into the cover,
     * or a default drawable when the list is empty, and pushes the current filter tags to the
     * adapter if it exists. It also makes the banner text view a footer that hides and returns
     * with scrolling, over a distance set by the banner dimension.
     */
    private void buildLayout() {
        Meta meta = classificaRESTResponderFragment.getMeta();
        if (meta != null) {

            /**
             * Banner height for the
             * QuickReturnListViewOnScrollListener
             **/
            int bannerHeight = getActivity().getResources().getDimensionPixelSize(R.dimen.dim_arruolati);

                List<String> listBgImgs = classificaRESTResponderFragment.getBgImgs();
            if (!listBgImgs.isEmpty()) {
                Picasso.with(getActivity())
                        .load(Uri.parse(listBgImgs.get(0)))
                        .fit()
                        .centerCrop()
                        .tag(getActivity())
                        .into(classificaImageCoverView);
            } else {
                PicassoImageManager.loadUriRes(getActivity(), R.drawable.cover_default, classificaImageCoverView);
            }

            String dateRange = getSecondTagFilter();
            String zoneRange = getfirstTagFilter();
            if (classificaAdapter != null) {
                classificaAdapter.setDateRange(dateRange);
                classificaAdapter.setZoneRange(zoneRange);
            }

            // The scroll listener is replaced on each call, so repeated rebuilds do not add up.
            classificaListView.setOnScrollListener(new QuickReturnListViewOnScrollListener(QuickReturnType.FOOTER, // bottom
                    null, 0, arruolatiTexView, bannerHeight));
        }

    }

    /**
     * Covers three cases. With no gift data yet, only the gift block is hidden. With gift data but
     * no gift, both the block and its container are hidden. With a gift, both are shown, the
     * days-left text gets the day count in place of ZZ, and the bar is set from the status.
     */
    private void buildlayoutGift() {
        GiftDatum giftDatum = classificaRESTResponderFragment.getGiftDatum();
        if (giftDatum != null) {
            if (giftDatum.isGiftExists()) {
                classificaLinearContainer.setVisibility(View.VISIBLE);
                relativeGift.setVisibility(View.VISIBLE);
                String nDay = getString(R.string.days_left).replace("ZZ", String.valueOf(giftDatum.getDaysLeft()));
                numberDayTextView.setText(nDay);
                int progress;
                String status = giftDatum.getStatus();
                if (!Strings.isNullOrEmpty(status)) {
                    // Status is either "points/max" or "percent%". For example, "120/500" gives
                    // max 500, progress 120 and text "120/500 pt" with "120" bold. "40%" gives max
                    // 100 and progress 40. Any other format leaves the bar and text untouched.
                    // Non-numeric parts make Integer.parseInt throw. A null or empty status is
                    // skipped.
                    if (status.contains("/")) {
                        String[] tempStatus = status.split("/");
                        progress = Integer.parseInt(tempStatus[0]);
                        int max = Integer.parseInt(tempStatus[1]);
                        classificaSeekBar.setMax(max);
                        classificaSeekBar.setProgress(progress);
                        status += " pt";
                        setPointSpannable(status);
                    } else {
                        if (status.contains("%")) {
                            progress = Integer.parseInt(status.replace("%", ""));
                            classificaSeekBar.setMax(100);
                            classificaSeekBar.setProgress(progress);
                            textPointSeek.setText(status);
                        }
                    }

                }

                descDayTextView.setVisibility(View.VISIBLE);
                // Consuming every touch makes the seek bar display-only, so the user cannot drag
                // it.
                classificaSeekBar.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        return true;
                    }
                });
            } else {
                relativeGift.setVisibility(View.GONE);
                classificaLinearContainer.setVisibility(View.GONE);
            }
        } else {
            relativeGift.setVisibility(View.GONE);
        }

    }

    /**
     * Makes the text before the first slash bold and 1.5 times larger; for "120/500 pt" that is
     * the first three characters. The only caller passes a status it has checked for a slash.
     */
    public void setPointSpannable(String firstText) {
        int index = firstText.indexOf("/");
        SpannableString spannablecontent = new SpannableString(firstText);
        spannablecontent.setSpan(
                new StyleSpan(Typeface.BOLD), 0, index, 0);
        spannablecontent.setSpan(new RelativeSizeSpan(1.5f), 0, index,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textPointSeek.setText(spannablecontent);
    }

    /**
     * Receives clicks from the three views wired by the injector and branches on the view id.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @OnClick({R.id.classificaImageCoverView, R.id.regolamentoText, R.id.arruolatiTexView})
     public void clickListner(View view) {
        switch (view.getId()) {
            case R.id.classificaImageCoverView:

                List<String> listBgImgs = classificaRESTResponderFragment.getBgImgs();
                // Does nothing when there are no background images. Otherwise it opens the image
                // viewer at index 0 with all the URLs. On Jelly Bean and later, the viewer scales
                // up from the cover's bounds.
                if (null != listBgImgs && !listBgImgs.isEmpty()) {
                    final Intent intent = new Intent(getActivity(),
                            ThousandImageDetailActivity.class);
                    intent.putExtra("extra_image", 0);
                    String[] arrBgImgs = listBgImgs.toArray(new String[listBgImgs.size()]);
                    intent.putExtra("EXTRA_IMAGE_URL", arrBgImgs);
                    // Animate the transition with ActivityOptions where available
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    if (Utils.hasJellyBean()) {
                        ActivityOptions options = ActivityOptions
                                .makeScaleUpAnimation(classificaImageCoverView, 0, 0,
                                        classificaImageCoverView.getWidth(),
                                        classificaImageCoverView.getHeight());

                        getActivity().startActivity(intent, options.toBundle());
                    } else {
                        getActivity().startActivity(intent);
                    }
                }
                break;
            case R.id.arruolatiTexView:
                // Non-ambassadors go to the host's openBecomeAmbassador; any other state goes to
                // openAskAmbassador.
                if (StatusTracker.AMBASSADORSTATE == AmbassadorState.NOT_AMBASSADOR) {
                    mCallback.openBecomeAmbassador();
                } else {
                    mCallback.openAskAmbassador();
                }
                break;

            case R.id.regolamentoText:
                // Opens the fixed contest-rules page in the app's web view activity.
                Intent intentWebView = new Intent(getActivity(), ThousandWebViewActivity.class);
                Uri uriUrl = Uri.parse("http://www.contest.example/ambassadors-contest-info");
                intentWebView.setData(uriUrl);
                startActivity(intentWebView);
                break;
        }
    }

    private void showSwiperefresh(boolean val) {
        classificaSwiperefresh.setRefreshing(val);
    }

    /**
     * Returns the tag of the first checked button in the zone group, or the country tag when none
     * is checked; the tag is then used to build the request. Each child is cast, so the group must
     * hold only RadioButtons.
     */
    private String getfirstTagFilter() {
        int nViews = firstClassificheGroup.getChildCount();
        RadioButton radioButton;
        for (int j = 0; j < nViews; j++) {
            radioButton = (RadioButton) firstClassificheGroup.getChildAt(j);
            if (radioButton.isChecked()) {
                return (String) radioButton.getTag();

            }
        }
        return getString(R.string.tag_country);
    }

    /**
     * Same scan for the period group, falling back to the all-time tag.
     */
    private String getSecondTagFilter() {
        int nViews = secondClassificheGroup.getChildCount();
        RadioButton radioButton;
        for (int j = 0; j < nViews; j++) {
            radioButton = (RadioButton) secondClassificheGroup.getChildAt(j);
            if (radioButton.isChecked()) {
                return (String) radioButton.getTag();

            }
        }
        return getString(R.string.tag_alltime);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones restoreState and newFragment use.
        outState.putSerializable("RESTORE_PARAM1", classificaRESTResponderFragment.getMeta());
        outState.putSerializable("RESTORE_PARAM2", classificaRESTResponderFragment.getData());
        outState.putSerializable("RESTORE_PARAM3", classificaRESTResponderFragment.getGiftDatum());
        outState.putSerializable("RESTORE_PARAM4", classificaRESTResponderFragment.getBgImgs());
        outState.putString("RESTORE_PARAM5", shareLink);
        super.onSaveInstanceState(outState);
    }

    /**
     * When the responder exists, the intent targets RestService directly and carries the
     * responder's result receiver. Otherwise the helper finds or creates the responder under its
     * tag and builds the intent itself. Either way, the request URI is added afterwards.
     */
    private Intent getIntentRestService(UriComponents uriComponents) {
        Intent intent;
        if (classificaRESTResponderFragment != null) {
            intent = new Intent(
                    getActivity(),
                    RestService.class);
            intent.putExtra("com.jalvavel.italy.utility.EXTRA_RESULT_RECEIVER", classificaRESTResponderFragment
                    .getmReceiver());
            intent.putExtra("com.jalvavel.italy.utility.EXTRA_URI", uriComponents.toUri());
        } else {
            intent = RestServiceHelper.getIntentRestServiceChildWithResultReciver(getActivity(),
                    getChildFragmentManager(), this, TagFragmentRESTResponder.CLASSIFICARESTRESPONDERFRAGMENT, false);
            intent.putExtra("com.jalvavel.italy.utility.EXTRA_URI", uriComponents.toUri());
        }
        return intent;
    }

    /**
     * Action 82 marks a gift request, and onRESTResult matches the same code on the reply.
     */
    private void launchGetStatsGift(UriComponents uriComponents) {
        showSwiperefresh(true);
        Intent intent = getIntentRestService(uriComponents);
            intent.putExtra("com.jalvavel.italy.utility.EXTRA_ACTION", 82);
        getActivity().startService(intent);
    }


    /**
     * Action 80 marks a stats request. firstCall goes out in EXTRA_PARAMS and is read back from
     * the reply, so the handler knows whether to replace or append the rows.
     */
    private void launchGetStats(UriComponents uriComponents, boolean firstCall) {
        showSwiperefresh(true);
        Intent intent = getIntentRestService(uriComponents);
        intent.putExtra("com.jalvavel.italy.utility.EXTRA_ACTION", 80);
        intent.putExtra("com.jalvavel.italy.utility.EXTRA_PARAMS", firstCall);
        getActivity().startService(intent);
    }

    /**
     * The country zone uses the top-ambassador endpoints, and every other zone uses the top-zone
     * endpoints. Only the request URL includes the page; the share link depends on the filters
     * alone.
     */
    private void buildUriComponentandGetStats(boolean firstCall,
                                              int nPage) {

        String dateRange = getSecondTagFilter();
        String zoneRange = getfirstTagFilter();
        UriComponents uriComponents;
        if (zoneRange.equalsIgnoreCase(getString(R.string.tag_country))) {
            uriComponents = RestServiceUrlHelper.getStatsTopAmbassadorUrl(getActivity(), dateRange, zoneRange, nPage);
            shareLink = RestServiceUrlHelper.getStatsTopAmbassadorUrlShare(getActivity(), dateRange, zoneRange);
        } else {
            uriComponents = RestServiceUrlHelper.getStatsTopZoneUrl(getActivity(),
                    dateRange, zoneRange, nPage);
            shareLink = RestServiceUrlHelper.getStatsTopZoneUrlShare(getActivity(),
                    dateRange, zoneRange);
        }
        launchGetStats(uriComponents, firstCall);
    }

    /**
     * Meta is stored in every case, so onLoadMore reads the latest page number from it. A first
     * call replaces the rows, updates max points and background images, and rebuilds the header. A
     * later page only appends rows. A null result shows an error toast with code 5.
     */
    private void manageStatsResults(Stats stats, boolean firstCall) {
        if (stats != null) {
            Meta meta = stats.getMeta();
            List<StatsDatum> listStatsDatum = stats.getData();
            classificaRESTResponderFragment.setMeta(meta);
            if (firstCall) {
                classificaRESTResponderFragment.clearListDatum();
                classificaRESTResponderFragment.addAllData(listStatsDatum);
                int maxPoints = meta.getMaxPoints();
                classificaAdapter.setMaxPoints(maxPoints);
                classificaRESTResponderFragment.setBgImgs((ArrayList<String>) meta.getBgImgs());
                buildLayout();
            } else {
                classificaRESTResponderFragment.addAllData(listStatsDatum);
            }
            classificaAdapter.notifyDataSetChanged();
        } else {
            HelperMethod.showErrorToast(5, "", getActivity());
        }

    }

    /**
     * A null gift is ignored, so the previous gift layout stays as it was.
     */
    private void manageStatsGift(Gift gift) {
        if (gift != null) {
            GiftDatum giftDatum = gift.getData();
            classificaRESTResponderFragment.setGiftDatum(giftDatum);
            buildlayoutGift();
        }

    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the injected fields because the fragment can outlive its view.
        ButterKnife.reset(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRESTResult(int code, Bundle resultData) {
        // Results that arrive after the fragment is detached are dropped. Gift replies carry their
        // object under EXTRA_PARAMS, while stats replies use REST_RESULT and carry firstCall under
        // EXTRA_PARAMS.
        if (isAdded()) {
            switch (code) {
                case 82:
                    Gift gift = (Gift) resultData.getSerializable("com.jalvavel.italy.utility.EXTRA_PARAMS");
                    manageStatsGift(gift);
                    break;
                case 80:
                    Stats stats = (Stats) resultData.getSerializable("com.jalvavel.italy.utility.REST_RESULT");
                    boolean firstCall = resultData.getBoolean("com.jalvavel.italy.utility.EXTRA_PARAMS");
                    manageStatsResults(stats, firstCall);
                    break;
                // Code 403005 refreshes the login: a Facebook session goes through the helper, and
                // any other login runs InvalidateAndGetNewAccount.
                case 403005:
                    if (StatusTracker.IS_FBLOGING) {
                        HelperMethod.manageSessionFacebook(getActivity());
                    } else {
                        InvalidateAndGetNewAccount invalidateAndGetNewAccount = new InvalidateAndGetNewAccount(getActivity());
                        invalidateAndGetNewAccount.execute();
                    }
                    break;
                // Any other code shows an error toast with the server message when the bundle has
                // one, and an empty message otherwise.
                default:
                    String errorMsg = "";
                    if (resultData.containsKey("com.jalvavel.italy.utility.REST_RESULT"))
                        errorMsg = resultData.getString("com.jalvavel.italy.utility.REST_RESULT");
                    HelperMethod.showErrorToast(code, errorMsg, getActivity());
                    break;
            }

            // Every reply, error or not, stops the spinner and ends the list's load-more state, so
            // another page can be requested later.
            showSwiperefresh(false);
            classificaListView.onLoadMoreComplete();
        }
    }

    @Override
    public void onRefresh() {
        // Pull to refresh reloads page 1 with the current filters and replaces the rows.
        buildUriComponentandGetStats(true, 1);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_classifica, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.detail_find:
                // The search screen is opened by the host activity.
                mCallback.openSearchFragment();
                result = true;
                break;
            case R.id.manu_classifica_share:
                shareLinkClassifica();
                result = true;
                break;
            case android.R.id.home:
                getActivity().onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Shares only when the list has at least one row, because the message names the first row. The
     * text is the link with a message in front, and the subject depends on the zone.
     */
    private void shareLinkClassifica() {
        String tempSharedLink = shareLink;
        if (classificaAdapter != null && !classificaAdapter.isEmpty()) {
            String[] editedString = editShareLink(tempSharedLink);
            tempSharedLink = editedString[0];
            String subject = editedString[1];
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, tempSharedLink);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.share)));
        }

    }

    /**
     * Builds the share text from the first row. Country puts the user's name in the ambassador
     * message. County puts a value looked up by the row's slug in front of the region message.
     * Province uses the province message and its own subject. Each message replaces XXX with the
     * name and is followed by a space and the link. Any other zone returns the link unchanged with
     * the region subject.
     */
    private String[] editShareLink(String tempSharedLink) {

        String zoneRange = getfirstTagFilter();
        StatsDatum statsDatum = classificaAdapter.getItem(0);
        String name;
        String messageEdited;
        String subject = getString(R.string.share_classifica_ambassador_subject_reg);
        if (zoneRange.equalsIgnoreCase(getString(R.string.tag_country))) {
            name = HelperMethod.getNameUserStasDatum(statsDatum);
            messageEdited = getString(R.string.share_classifica_ambassador);
            messageEdited = messageEdited.replace("XXX", name);
            tempSharedLink = messageEdited + " " + tempSharedLink;
        } else if (zoneRange.equalsIgnoreCase(getString(R.string.tag_county))) {
            name = statsDatum.getName();
            String generico = StatusTracker.mapClassifica.get(statsDatum.getSlug());
            messageEdited = getString(R.string.share_classifica_regione);
            messageEdited = generico + messageEdited;
            messageEdited = messageEdited.replace("XXX", name);
            tempSharedLink = messageEdited + " " + tempSharedLink;
        } else if (zoneRange.equalsIgnoreCase(getString(R.string.tag_province))) {
            name = statsDatum.getName();
            messageEdited = getString(R.string.share_classifica_provincia);
            messageEdited = messageEdited.replace("XXX", name);
            tempSharedLink = messageEdited + " " + tempSharedLink;
            subject = getString(R.string.share_classifica_ambassador_subject_pro);
        }
        return new String[]{tempSharedLink, subject};
    }

    /**
     * Pages only while the current page is below the page count: on page 2 of 5, page 3 is
     * requested as a non-first call and appended. On the last page, or with no meta, the list's
     * loading state ends at once.
     */
    @Override
    public void onLoadMore() {
        Meta meta = classificaRESTResponderFragment.getMeta();
        if (meta != null) {
            if (meta.getPageCount() > meta.getPage()) {
                final int nextPage = meta.getPage() + 1;
                buildUriComponentandGetStats(false, nextPage);
            } else {
                classificaListView.onLoadMoreComplete();
            }
        } else {
            classificaListView.onLoadMoreComplete();
        }
    }
}
