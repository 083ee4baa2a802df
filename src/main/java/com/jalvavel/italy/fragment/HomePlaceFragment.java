/*
 * Shows a paged list of places with a horizontal profile gallery above it, a filter bar, a
 * dismissible banner and several empty-state views. The node map, paging counters and profile list
 * live in a retained HomePlaceRESTResponderFragment. This fragment fills that holder from its
 * arguments or saved state and writes it back on save. Requests go to RestService as intents that
 * carry the holder's ResultReceiver, and answers come back through onRESTResult: code 1 for nodes,
 * 83 for profiles. restoreState must run in onCreate before onActivityCreated, because the list
 * adapter is built directly on the holder's map.
 */
package com.jalvavel.italy.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.costum.android.widget.LoadMoreListView;
import com.etiennelawlor.quickreturn.library.enums.QuickReturnType;
import com.etiennelawlor.quickreturn.library.listeners.QuickReturnListViewOnScrollListener;
import com.google.android.gms.analytics.Tracker;
import com.google.common.base.Strings;
import com.jalvavel.italy.R;
import com.jalvavel.italy.ThousandHomeActivity;
import com.jalvavel.italy.adapter.ListNodesPlaceAdapter;
import com.jalvavel.italy.adapter.RecycleGalleryAdapter;
import com.jalvavel.italy.application.UtilApplication;
import com.jalvavel.italy.customviews.CustomTargetTextView;
import com.jalvavel.italy.fragment.retaininstance.HomePlaceRESTResponderFragment;
import com.jalvavel.italy.fragment.retaininstance.TagFragmentRESTResponder;
import com.jalvavel.italy.listener.EndlessRecyclerOnScrollListener;
import com.jalvavel.italy.listener.NodesListOnItemClickListener;
import com.jalvavel.italy.listener.OnItemFramgentSelectedListener;
import com.jalvavel.italy.model.Meta;
import com.jalvavel.italy.model.filter.FilterDatum;
import com.jalvavel.italy.model.nodes.Nodes;
import com.jalvavel.italy.model.profilo.ProfiloDatum;
import com.jalvavel.italy.model.profilo.Profilos;
import com.jalvavel.italy.orm.NodesDB;
import com.jalvavel.italy.orm.PreferencePlaceDB;
import com.jalvavel.italy.runnable.InvalidateAndGetNewAccount;
import com.jalvavel.italy.service.RestService;
import com.jalvavel.italy.service.impl.NodesService;
import com.jalvavel.italy.service.impl.PreferencePlaceService;
import com.jalvavel.italy.utility.DateUtils;
import com.jalvavel.italy.utility.HelperMethod;
import com.jalvavel.italy.utility.PicassoImageManager;
import com.jalvavel.italy.utility.RestServiceHelper;
import com.jalvavel.italy.utility.RestServiceUrlAnalytics;
import com.jalvavel.italy.utility.RestServiceUrlHelper;
import com.jalvavel.italy.utility.SharedPreferenceUtility;
import com.jalvavel.italy.utility.StatusTracker;
import com.jalvavel.italy.utility.Utils;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.springframework.web.util.UriComponents;

/**
 * The hosting activity must implement OnItemFramgentSelectedListener; onAttach enforces this, and
 * mCallback is used for the title bar, the progress bar, the filter screen and ambassador prompts.
 */
public class HomePlaceFragment extends AbstractFragment implements OnRESTResult, View.OnClickListener {

    public static final String LOG_TAG = "HomePlaceFragment";
    /**
     * Self reference used where this would point at an inner or anonymous class, and handed to the
     * weakly held load-more listener.
     */
    private HomePlaceFragment homePlaceFragment = this;

    /**
     * Built in onActivityCreated over the retained holder's map, so notifyDataSetChanged shows
     * edits made to that map in place.
     */
    private ListNodesPlaceAdapter listNodesPlaceAdapter;

    private Tracker tracker;
    private RecyclerView recycleGalleryView;
    private RecycleGalleryAdapter recycleGalleryAdapter;
    private FrameLayout filterLinearLayout;
    private TextView filtriTextView;
    private TextView azzeraTextView;
    private ImageView noLenteImageView;
    private LoadMoreListView mListView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View header;
    private ImageView noNodesFound;
    private Button noNodiButton;
    private View noNodiLayout;
    /**
     * Preferences file "ITALY_PREFERENCE", opened in restoreState only when a bundle is present;
     * it holds the ask banner flag and the date it was dismissed.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Header view toggled together with the gallery, shown only when profiles exist, nodes are
     * cached and the banner is hidden.
     */
    private View framePlaceHolder;
    private RelativeLayout bannerAsckLinear;
    private Button askBannerButton;
    private ImageView closeBannerAskWhere;
    /**
     * One instance reused for every pull-to-refresh gesture.
     */
    private HomeOnRefreshListener homeOnRefreshListener = new HomeOnRefreshListener();
    private CustomTargetTextView noNodiTextView;
    private LinearLayoutManager mLayoutManager;

    /**
     * Builds the fragment with an initial node map and paging state; page starts at 1, the profile
     * list starts empty, and the two profile page keys are left unset so restoreState falls back
     * to 1 for both.
     */
    public static HomePlaceFragment getFragment(LinkedHashMap<Integer, NodesDB> mapNodesDB , String nextUrl, int countPlace) {
        HomePlaceFragment homePlaceFragment = new HomePlaceFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("RESTORE_PARAM1", mapNodesDB);
        bundle.putInt("RESTORE_PARAM3", 1);
        bundle.putInt("RESTORE_PARAM4", countPlace);
        bundle.putString("RESTORE_PARAM5", nextUrl);
        bundle.putSerializable("RESTORE_PARAM6", new ArrayList<ProfiloDatum>());
        homePlaceFragment.setArguments(bundle);
        return homePlaceFragment;
    }

    public HomePlaceFragment() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails fast with a ClassCastException, keeping the original message text, when the
            // activity does not implement the listener.
            mCallback = (OnItemFramgentSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state wins over arguments, so a recreated fragment resumes from what
        // onSaveInstanceState stored rather than from the first arguments.
        if(savedInstanceState != null){
            restoreState(savedInstanceState);
        }else {
            restoreState(getArguments());
        }

        // The tracker is fetched again in sendAnalytics and onActivityCreated when needed, so
        // analytics still work if this is skipped.
        tracker = ((UtilApplication) getActivity().getApplication()).getTracker(UtilApplication.TrackerName.APP_TRACKER);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void restoreState(Bundle savedInstanceState) {
        // Does nothing beyond the super call when the bundle is null, which also leaves
        // sharedPreferences unset.
        super.restoreState(savedInstanceState);
        if (savedInstanceState != null) {
            LinkedHashMap<Integer, NodesDB> linkedHashMapNodesDB;
            // Accepts either a LinkedHashMap or a plain HashMap under the same key; a HashMap is
            // copied into a LinkedHashMap, so the list order then follows the HashMap's iteration
            // order.
            if((savedInstanceState.getSerializable("RESTORE_PARAM1")) instanceof  LinkedHashMap){
                linkedHashMapNodesDB  = (LinkedHashMap<Integer, NodesDB>) savedInstanceState.getSerializable("RESTORE_PARAM1");
            }else{
                HashMap<Integer, NodesDB> hashMapNodesDB  = (HashMap<Integer, NodesDB>) savedInstanceState.getSerializable("RESTORE_PARAM1");
                linkedHashMapNodesDB = new LinkedHashMap<Integer, NodesDB>(hashMapNodesDB);
            }
            int currentPage = savedInstanceState.getInt("RESTORE_PARAM3");
            int countPlace = savedInstanceState.getInt("RESTORE_PARAM4");
            String nextUrl = savedInstanceState.getString("RESTORE_PARAM5");
            ArrayList<ProfiloDatum> listProfiloDatums = (ArrayList<ProfiloDatum>) savedInstanceState.getSerializable("RESTORE_PARAM6");
            // Profile paging keys default to 1, which covers bundles built by getFragment that
            // never set them.
            int currentPageProfile = savedInstanceState.getInt("RESTORE_PARAM7",1);
            int totalPage = savedInstanceState.getInt("RESTORE_PARAM8",1);
            // The holder is found or created in the child fragment manager and then overwritten
            // field by field, so any state it already held is replaced by the bundle's values.
            HomePlaceRESTResponderFragment abstractRetainFragment = RestServiceHelper
                    .findOrCreateHomeRetainFragment(getChildFragmentManager(), this, true);
            abstractRetainFragment.setLinkedListNodeDB(linkedHashMapNodesDB);
            abstractRetainFragment.setNextUrl(nextUrl);
            abstractRetainFragment.setCountPlace(countPlace);
            abstractRetainFragment.setCurrentPage(currentPage);
            abstractRetainFragment.setListProfiloDatums(listProfiloDatums);
            abstractRetainFragment.setCurrentProfiloPage(currentPageProfile);
            abstractRetainFragment.setTotalProfiloPage(totalPage);
            setAbstractRetainFragment(abstractRetainFragment);

            sharedPreferences = getActivity().getSharedPreferences("ITALY_PREFERENCE",
                    Context.MODE_PRIVATE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Screen views are only reported while the fragment is visible, so a hidden tab does not
        // count as a view.
        if(!isHidden()){
            sendAnalytics();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Copies the holder's current state into the bundle under the same keys restoreState
        // reads; the profile pages are boxed as Integer, which getInt still reads back.
        HomePlaceRESTResponderFragment abstractRetainFragment = (HomePlaceRESTResponderFragment) getAbstractRetainFragment();
        outState.putSerializable("RESTORE_PARAM1", getLinkedListNodeDB());
        outState.putInt("RESTORE_PARAM3", abstractRetainFragment.getCurrentPage());
        outState.putInt("RESTORE_PARAM4", abstractRetainFragment.getCountPlace());
        outState.putString("RESTORE_PARAM5", abstractRetainFragment.getNextUrl());
        outState.putSerializable("RESTORE_PARAM6", abstractRetainFragment.getListProfiloDatums());
        int currentPage = abstractRetainFragment.getCurrentProfiloPage();
        int totaPage = abstractRetainFragment.getTotalProfiloPage();
        outState.putSerializable("RESTORE_PARAM7", currentPage);
        outState.putSerializable("RESTORE_PARAM8", totaPage);
        super.onSaveInstanceState(outState);
    }

    private void sendAnalytics() {
        // Lazily fetches the tracker in case onCreate has not set it.
        if (tracker == null) tracker = ((UtilApplication) getActivity().getApplication()).getTracker(UtilApplication.TrackerName.APP_TRACKER);
        tracker.setScreenName("nodes view");
        UtilApplication.sendAnalyticTracker(tracker);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View fragmentView = inflater.inflate(R.layout.home_frame_list, container, false);

        // The header is inflated with no parent and then added to the list, so the banner and
        // gallery placeholder scroll with the rows.
        header = inflater.inflate(R.layout.home_header, null);
        bannerAsckLinear = (RelativeLayout) header.findViewById(R.id.bannerAskRelative);
        askBannerButton = (Button) header.findViewById(R.id.askBannerButton);
        closeBannerAskWhere = (ImageView) header.findViewById(R.id.closeBannerAskWhere);
        noNodiLayout = fragmentView.findViewById(R.id.relativeNoNodi);
        noNodesFound = (ImageView) noNodiLayout.findViewById(R.id.noNodesFound);
        noLenteImageView = (ImageView) noNodiLayout.findViewById(R.id.noLenteImageView);
        noNodiTextView = (CustomTargetTextView) noNodiLayout.findViewById(R.id.noNodiTextView);
        noNodiButton = (Button) noNodiLayout.findViewById(R.id.noNodiButton);
        framePlaceHolder = header.findViewById(R.id.framePlaceHolder);
        recycleGalleryView = (RecyclerView) fragmentView.findViewById(R.id.recycleGalleryView);
        filterLinearLayout = (FrameLayout) fragmentView.findViewById(R.id.filterLinearLayout);
        filtriTextView = (TextView) fragmentView.findViewById(R.id.filtriTextView);
        azzeraTextView = (TextView) fragmentView.findViewById(R.id.azzeraTextView);
        mListView = (LoadMoreListView) fragmentView.findViewById(R.id.home_frame_list_view);
        mSwipeRefreshLayout = (SwipeRefreshLayout) fragmentView.findViewById(R.id.home_swiperefresh);

        // The header has to be added before setAdapter in onActivityCreated, which matters on
        // platform versions that forbid adding headers after an adapter is set.
        mListView.setChoiceMode ( ListView.CHOICE_MODE_SINGLE );
        mListView.addHeaderView(header);
        // Set the color scheme of the SwipeRefreshLayout by providing 4 color resource ids
        mSwipeRefreshLayout.setColorSchemeResources(
                R.color.mangiare_color,
                R.color.vedere_color,
                R.color.comprare_color,
                R.color.eventi_color);

        // Label and reset button reflect the global filter state each time the view is built, e.g.
        // after returning from the filter screen.
        filtriTextView.setText(FilterDatum.isFilterSetted() ? getString(R.string.filter_active) : getString(R.string.filter) );
        azzeraTextView.setVisibility(FilterDatum.isFilterSetted() ? View.VISIBLE : View.GONE);

        // Resolves the app's actionBarSize attribute to a pixel size so the refresh spinner stops
        // just below the action bar instead of under it.
        TypedValue typed_value = new TypedValue();
        getActivity().getTheme().resolveAttribute(R.attr.actionBarSize, typed_value, true);
        mSwipeRefreshLayout.setProgressViewOffset(false, 0, getResources().getDimensionPixelSize(typed_value.resourceId));

        setListner();

        // Starts with every empty-state view hidden; viewResultSearch decides which to show after
        // a node result arrives.
        hideImageFooter();

        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The spinner is switched on first and switched off below only if cached nodes exist, so a
        // fresh start keeps spinning until the first result.
        showHideHomeProgressBar(true);
        if(getAbstractRetainFragment() !=  null) {
            LinkedHashMap<Integer, NodesDB> listNodesDB = getAbstractRetainFragment().getLinkedListNodeDB();
            // Uses the first entry in insertion order to set the title bar from cached data before
            // any request returns.
            if (!listNodesDB.isEmpty())
                HelperMethod.setTitleBar(getActivity(), mCallback, listNodesDB.entrySet().iterator().next().getValue());
        }
        HomePlaceRESTResponderFragment abstractRetainFragment = (HomePlaceRESTResponderFragment) getAbstractRetainFragment();
        if(abstractRetainFragment == null){
            restoreState(savedInstanceState);
        }
        // The adapter receives the holder's map itself, and the item click listener gets the
        // holder too, so clicks and later page loads act on the same data.
        listNodesPlaceAdapter = new ListNodesPlaceAdapter(getActivity(), android.R.layout.simple_list_item_2, R.id.home_frame_list_view, abstractRetainFragment.getLinkedListNodeDB(), new NodesListOnItemClickListener(this, abstractRetainFragment));
        mListView.setAdapter(listNodesPlaceAdapter);

        if(!getLinkedListNodeDB().isEmpty())
            showHideHomeProgressBar(false);

        // This reloads only when no nodes are cached, so cached pages are kept as they are.
        buildLaunchListNodes();
        // Gallery setup must precede callListAmbassador, because manageProfilos notifies
        // recycleGalleryAdapter when page 1 comes back.
        initRecycleView();
        // Always requests page 1 of profiles as a first call, so the gallery list is cleared and
        // refilled on each view creation.
        callListAmbassador(1, true);

        // Installed last because it replaces the list's scroll listener with the quick-return one
        // and needs recycleGalleryView and filterLinearLayout already bound.
        buildLayout();
        tracker = ((UtilApplication) getActivity().getApplication()).getTracker(UtilApplication.TrackerName.APP_TRACKER);
    }

    /**
     * Every clickable view routes to onClick here, which dispatches on the view id.
     */
    private void setListner() {
        mSwipeRefreshLayout.setOnRefreshListener(homeOnRefreshListener);
        filtriTextView.setOnClickListener(this);
        filterLinearLayout.setOnClickListener(this);
        azzeraTextView.setOnClickListener(this);
        closeBannerAskWhere.setOnClickListener(this);
        askBannerButton.setOnClickListener(this);
        noNodiButton.setOnClickListener(this);
    }

    private void buildLayout() {
        int galleryheight = getActivity().getResources().getDimensionPixelSize(R.dimen.dim_minigallery);
        TypedValue tv = new TypedValue();
        getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
        int actionBarHeight = getResources().getDimensionPixelSize(tv.resourceId);
        mListView.setOnLoadMoreListener(new LoadMoreListner(homePlaceFragment));
        // Quick return in BOTH mode slides the gallery up by its own height and the filter bar
        // down by the action bar height as the list scrolls, and brings them back on reverse
        // scroll.
        mListView.setOnScrollListener(new QuickReturnListViewOnScrollListener(QuickReturnType.BOTH, recycleGalleryView, -galleryheight, filterLinearLayout, actionBarHeight));
    }

    private void initRecycleView() {
        HomePlaceRESTResponderFragment abstractRetainFragment = (HomePlaceRESTResponderFragment) getAbstractRetainFragment();

            // use a linear layout manager
            mLayoutManager = new LinearLayoutManager(getActivity());
            mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recycleGalleryView.setLayoutManager(mLayoutManager);

            // specify an adapter
            recycleGalleryAdapter = new RecycleGalleryAdapter(abstractRetainFragment.getListProfiloDatums(),getActivity(), mCallback);
            recycleGalleryView.setAdapter(recycleGalleryAdapter);

        recycleGalleryView.setOnScrollListener(new EndlessRecyclerOnScrollListener(getActivity(), mLayoutManager){

            @Override
            public void onLoadMore(int current_page) {
                HomePlaceRESTResponderFragment abstractRetainFragment = (HomePlaceRESTResponderFragment) getAbstractRetainFragment();
                int currentPage =  abstractRetainFragment.getCurrentProfiloPage();
                int totalPage = abstractRetainFragment.getTotalProfiloPage();

                if(currentPage < totalPage) {
                    currentPage++;
                    callListAmbassador(currentPage, false);
                }

            }
        });
    }

    private void callListAmbassador(int page, boolean firsCall){
        String latlng = HelperMethod.returnStringApiLatLng();
        // Builds the ambassador URL from the current lat/lng string and the page; the result
        // arrives in onRESTResult under code 83.
        UriComponents uriComponents = RestServiceUrlHelper.getAmbassadorType(getActivity(),latlng ,2, page);
        launchGetListAmbassador(uriComponents, firsCall);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The filter bar and its label both open the same filter screen.
            case R.id.filterLinearLayout:
                mCallback.openFilterFragment();
                break;

            case R.id.filtriTextView:
                mCallback.openFilterFragment();
                break;

            case R.id.azzeraTextView:
                // Clears the shared filter singleton before the forced reload, so the new request
                // goes out unfiltered.
                FilterDatum.getInstance().cleanFilter();
                azzeraTextView.setVisibility(View.GONE);
                buildLaunchNodesForced();
                filtriTextView.setText(getString(R.string.filter));
        break;

            case R.id.closeBannerAskWhere:
                // Dismissing the banner stores the flag off and today's date; checkShowBanner sets
                // the flag back on while the country code is IT.
                SharedPreferenceUtility.setBannerAsk(sharedPreferences, false);
                String data = DateUtils.dateToString(new Date());
                SharedPreferenceUtility.setDataBanner(sharedPreferences, data);
                bannerAsckLinear.setVisibility(View.GONE);
                break;

            case R.id.askBannerButton:
                openAskPlaceFragment();
        break;

            case R.id.noNodiButton:
                openAskPlaceFragment();
                break;
        }
    }

    private void openAskPlaceFragment(){
        // Request code 105 is matched in onActivityResult to receive the chosen coordinates.
        HelperMethod.showAskPlaceDialog(getActivity(), this, 105);
    }

    private void hideImageFooter(){
        // The null check skips the work when the views have not been bound yet, e.g. if a callback
        // runs before onCreateView.
        if(noNodesFound != null){
            noNodiLayout.setVisibility(View.GONE);
            noNodesFound.setVisibility(View.GONE);
            noNodiTextView.setVisibility(View.GONE);
            noNodiButton.setVisibility(View.GONE);
            noLenteImageView.setVisibility(View.GONE);
            noNodiLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Requests nodes only when none are cached; otherwise it hides the spinner and checks the
     * banner, as a result would.
     */
    private void buildLaunchListNodes() {
        if(getActivity() != null) {
            HomePlaceRESTResponderFragment abstractRetainFragment = (HomePlaceRESTResponderFragment) getAbstractRetainFragment();
            if (abstractRetainFragment.getLinkedListNodeDB() == null || abstractRetainFragment.getLinkedListNodeDB().isEmpty()) {
                buildLaunchNodesForced();
            } else {
                showHideHomeProgressBar(false);
                checkShowBanner();
            }
        }
    }

    /**
     * Needs a non-empty session token; without one it only stops the spinner. It requests the page
     * stored in the holder as a first call, so manageNodesResult clears the map before adding the
     * result.
     */
    private void buildLaunchNodesForced(){
        if(!Strings.isNullOrEmpty(StatusTracker.TOKEN)) {
            HomePlaceRESTResponderFragment abstractRetainFragment = (HomePlaceRESTResponderFragment) getAbstractRetainFragment();
            showHideHomeProgressBar(true);
            int nextPage = abstractRetainFragment.getCurrentPage();
            UriComponents uriComponents = RestServiceUrlHelper.getUriBaseListNodes(homePlaceFragment.getActivity());
            launchGetListNodes(uriComponents, nextPage, true);
        }else{
            showHideHomeProgressBar(false);
        }
    }

    private Intent getIntentRestService(UriComponents uriComponent){
        Intent intent;
        // With a holder present, its ResultReceiver is attached so results reach whichever
        // fragment instance is live; otherwise the helper finds or creates the child responder and
        // builds the intent itself.
        if(getAbstractRetainFragment() != null) {
            HomePlaceRESTResponderFragment abstractRetainFragment = (HomePlaceRESTResponderFragment) getAbstractRetainFragment();
            intent = new Intent(getActivity(), RestService.class);
            ResultReceiver mReceiver = abstractRetainFragment.getResultReceiver();
            intent.putExtra("com.jalvavel.italy.utility.EXTRA_RESULT_RECEIVER",mReceiver);
        }else{
            intent = RestServiceHelper.getIntentRestServiceChildWithResultReciver(getActivity(),
                    getChildFragmentManager(),this, TagFragmentRESTResponder.HOMEPLACERESTRESPONDERFRAGMENT, false);
        }
        intent.putExtra("com.jalvavel.italy.utility.EXTRA_URI", uriComponent.toUri());
        return intent;
    }

    /**
     * Action 1 tells RestService this is a node list request; the answer comes back as code 1 with
     * the same action echoed, which triggers viewResultSearch.
     */
    private void launchGetListNodes(UriComponents uriComponent, int pageCount, boolean isFirstCall) {
        Intent intent = getIntentRestService(uriComponent);
        intent.putExtra("com.jalvavel.italy.utility.EXTRA_ACTION",1);
        intent.putExtra("com.jalvavel.italy.utility.EXTRA_URI",uriComponent.toUri());
        intent.putExtra("com.jalvavel.italy.utility.EXTRA_PARAMS", pageCount);
        intent.putExtra("com.jalvavel.italy.utility.EXTRA_PARAMS3", isFirstCall);
        getActivity().startService(intent);
    }

    private void launchGetListAmbassador(UriComponents uriComponent, boolean isFirstCall){
        // Profile requests are gated by HelperMethod.canLaunchCall, unlike node requests.
        if(HelperMethod.canLaunchCall()) {
            Intent intent = getIntentRestService(uriComponent);
            // Action 83 is the profile list request; the first-call flag travels as EXTRA_PARAMS
            // and is read back from the same key in onRESTResult.
            intent.putExtra("com.jalvavel.italy.utility.EXTRA_ACTION", 83);
            intent.putExtra("com.jalvavel.italy.utility.EXTRA_PARAMS", isFirstCall);
            getActivity().startService(intent);
        }
    }

    /**
     * Replaces the cached nodes with a given map and resets the page to 1. If no holder is
     * attached yet, it is looked up in the activity's support fragment manager rather than the
     * child manager used by restoreState.
     */
    public void setNodesAdapterToListView(LinkedHashMap<Integer, NodesDB> listNodesDB, String nextUrl, int countPlace) {
        HomePlaceRESTResponderFragment abstractRetainFragmenthp = (HomePlaceRESTResponderFragment) getAbstractRetainFragment();
        if(abstractRetainFragmenthp == null ){
            abstractRetainFragmenthp = RestServiceHelper.findOrCreateHomeRetainFragment(getActivity().getSupportFragmentManager(), homePlaceFragment, true);
            setAbstractRetainFragment(abstractRetainFragmenthp);
        }

        // An existing map is cleared and refilled in place so the adapter, which holds that same
        // map, keeps seeing it; a new map is only set when none exists.
        if(abstractRetainFragmenthp.getLinkedListNodeDB() != null) {
            abstractRetainFragmenthp.clear();
            abstractRetainFragmenthp.addAllLinkedListNodes(listNodesDB);
        }else
            abstractRetainFragmenthp.setLinkedListNodeDB(listNodesDB);
        abstractRetainFragmenthp.setNextUrl(nextUrl);
        abstractRetainFragmenthp.setCountPlace(countPlace);
        abstractRetainFragmenthp.setCurrentPage(1);
    }

    /**
     * Copies counts and the user's check-in and like flags from an updated node onto the cached
     * entry with the same id; nodes not in the map are ignored.
     */
    public void updateNodesDBonList(NodesDB nodesDB) {
        LinkedHashMap<Integer, NodesDB> listNodesDB = abstractRetainFragment.getLinkedListNodeDB();
        if (listNodesDB.containsKey(nodesDB.getId())) {
            NodesDB oldNodes = listNodesDB.get(nodesDB.getId());
            oldNodes.setCheckins_count(nodesDB.getCheckins_count());
            oldNodes.setComments_count(nodesDB.getComments_count());
            oldNodes.setLikes_count(nodesDB.getLikes_count());
            oldNodes.setUser_checkins(nodesDB.isUser_checkins());
            oldNodes.setUser_likes(nodesDB.isUser_likes());
            listNodesPlaceAdapter.notifyDataSetChanged();
        }
    }

    private class HomeOnRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh() {
            // Resetting to page 1 before the forced reload makes a pull-to-refresh always fetch
            // the first page and replace the list.
            getAbstractRetainFragment().setCurrentPage(1);
            buildLaunchNodesForced();
        }
    }


    /**
     * Requires mSwipeRefreshLayout to be bound, so calls made before onCreateView are ignored;
     * otherwise the activity's bar and the swipe spinner change together.
     */
    private void showHideHomeProgressBar(boolean val) {
        if(mSwipeRefreshLayout != null) {
            mCallback.showHideActionProgressBarr(val);
            mSwipeRefreshLayout.setRefreshing(val);
        }
    }

    /**
     * Picks one of three states: nodes present hides all empty views; no nodes with a filter set
     * shows the filter empty view; otherwise it shows the country image, plus the ask-place prompt
     * when the country and language check passes, and hides the filter bar.
     */
    private void viewResultSearch(){
        HomePlaceRESTResponderFragment abstractRetainFragment = (HomePlaceRESTResponderFragment) getAbstractRetainFragment();
        if(abstractRetainFragment.getLinkedListNodeDB() != null && !abstractRetainFragment.getLinkedListNodeDB().isEmpty()){
            hideImageFooter();
        }else {
            if(FilterDatum.isFilterSetted()) {
                showNoNodiFilter();
            }else{
                setImageNoNodiInBaseContry(noNodesFound);
                noNodesFound.setVisibility(View.VISIBLE);
                if (HelperMethod.isCountryAndLanguageNotIta()) {
                    checkChoicePrefercePlace();
                    showHideImageNodes(View.VISIBLE);
                }else {
                    showHideImageNodes(View.GONE);
                }
                filterLinearLayout.setVisibility(View.GONE);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @SuppressWarnings("deprecation")
    private void showNoNodiFilter(){
        PicassoImageManager.loadUriRes(getActivity(),
                R.drawable.no_nodes_filter, noNodesFound);
        noNodiTextView.setText(R.string.filter_search_nonodi);
        noNodiTextView.setTextColor(getResources().getColor(R.color.withe_color));
        // setBackground exists only from JELLY_BEAN, so older devices use the deprecated
        // setBackgroundDrawable to clear the background.
        if (Utils.hasJellyBean()) {
            noNodiTextView.setBackground(null);
        } else {
            noNodiTextView.setBackgroundDrawable(null);
        }
        noNodesFound.setVisibility(View.VISIBLE);
        noNodiTextView.setVisibility(View.VISIBLE);
        noNodiLayout.setVisibility(View.VISIBLE);
    }

    private void showHideImageNodes(int visible){
        // Loads the speech-bubble drawable into noNodiTextView through Picasso, tagged with the
        // activity so it can be cancelled by that tag.
        Picasso.with(getActivity()).load(R.drawable.vignetta).tag(getActivity()).into(noNodiTextView);
        noNodiTextView.setTextColor(getResources().getColor(R.color.grey_background_place_text));
        noNodiTextView.setVisibility(visible);
        noNodiButton.setVisibility(visible);
        noLenteImageView.setVisibility(visible);
        // The container is always shown; only its children follow the visible argument.
        noNodiLayout.setVisibility(View.VISIBLE);
    }

    private void checkChoicePrefercePlace() {
        PreferencePlaceService preferencePlaceService = ((ThousandHomeActivity)getActivity()).getPreferencePlaceService();
        // Only the first stored preference row is read; with none, the text and button keep
        // whatever they showed before.
        PreferencePlaceDB preferencePlaceDB = preferencePlaceService.findFirst();
        if(preferencePlaceDB != null){
            String dateChoise = preferencePlaceDB.getFromDate();
            try {
                // With a stored date whose comparison to today is zero or less, the text names the
                // city and date and gets a link; an empty date or a later one shows the no-choice
                // prompt.
                if(!Strings.isNullOrEmpty(dateChoise) && DateUtils.isComapareToToday2(dateChoise) <= 0){
                    dateChoise = DateUtils.convertDataLocateYYYYMMDD(getActivity(),dateChoise);
                    // XXX and YYY in the string resource are placeholders for the city and the
                    // locale-formatted date.
                    String text = getString(R.string.ask_abroad_chose).replace("XXX", preferencePlaceDB.getCity()).replace("YYY", dateChoise);
                    noNodiTextView.setText(text);
                    addSannableListner(text,noNodiTextView,preferencePlaceDB);
                    noNodiButton.setText(R.string.ask_abroad_button_change);
                }else {
                    noNodiTextView.setText(getString(R.string.ask_abroad_no_chose));
                    noNodiButton.setText(R.string.ask_abroad_button_choose);
                }
            } catch (ParseException e) {
                Log.e(LOG_TAG, e.toString());
            }

        }
    }

    /**
     * Makes the part of the text between the left and right single quotation marks clickable. The
     * text must contain both marks, because the indices feed setSpan directly.
     */
    private void addSannableListner(String myString, TextView myTextView, final PreferencePlaceDB preferencePlaceDB ) {
        int startIndex = myString.indexOf('\u2018');
        int endIndex = myString.indexOf('\u2019');
        // LinkMovementMethod is needed for a ClickableSpan to receive touches inside a TextView.
        myTextView.setMovementMethod(LinkMovementMethod.getInstance());
        myTextView.setText(myString, TextView.BufferType.SPANNABLE);
        Spannable mySpannable = (Spannable)myTextView.getText();
        ClickableSpan myClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Clicking switches the global position to the preferred place and reloads the
                // list from there.
                StatusTracker.CURRENTLATITUDE = preferencePlaceDB.getLat();
                StatusTracker.CURRENTLONGITUDE = preferencePlaceDB.getLng();
                hideImageFooter();
                buildLaunchNodesForced();
            }
        };
        // endIndex + 1 makes the span include the closing quotation mark, e.g. marks at 10 and 20
        // give a span over 10 to 20 inclusive.
        mySpannable.setSpan(myClickableSpan, startIndex, endIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws rows from the shared map so edits made while paused, e.g. through
        // updateNodesDBonList, appear.
        if(listNodesPlaceAdapter != null)
            listNodesPlaceAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the adapter only when both the list view and adapter were created.
        if(mListView != null)
            if(listNodesPlaceAdapter != null)
                listNodesPlaceAdapter.clear();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onRESTResult(int code, Bundle resultData) {
        // Results that arrive while the fragment is detached are dropped entirely, including the
        // spinner and load-more reset below.
        if(isAdded()) {
            switch (code) {

                case 1:
                    Nodes nodes = (Nodes) resultData.getSerializable("com.jalvavel.italy.utility.REST_RESULT");
                    // The first-call flag is read from EXTRA_PARAMS2 in the result bundle, not
                    // from the EXTRA_PARAMS3 key used on the request.
                    boolean isFirtsCall = resultData.getBoolean("com.jalvavel.italy.utility.EXTRA_PARAMS2");
                    manageNodesResult(nodes,isFirtsCall);
                    break;

                case 83:
                    Profilos profilos = (Profilos) resultData.getSerializable("com.jalvavel.italy.utility.REST_RESULT");
                    boolean isFirsCall = resultData.getBoolean("com.jalvavel.italy.utility.EXTRA_PARAMS");
                    manageProfilos(profilos, isFirsCall);
                    break;


                // A session error refreshes the login: the Facebook session when logged in through
                // Facebook, otherwise a runnable that invalidates and fetches a new account.
                case 403005:
                    if(StatusTracker.IS_FBLOGING) {
                        HelperMethod.manageSessionFacebook(getActivity());
                    }else{
                        InvalidateAndGetNewAccount runnable = new InvalidateAndGetNewAccount(getActivity());
                        runnable.execute();
                    }
                    break;

                default:
                    // The message stays empty when the bundle has no result string; the activity
                    // decides how to report the error code.
                    String message = "";
                    if(resultData.containsKey("com.jalvavel.italy.utility.REST_RESULT"))
                        message = resultData.getString("com.jalvavel.italy.utility.REST_RESULT");

                    ((ThousandHomeActivity)getActivity()).checkErrorReturnCode(code, message);
                    break;
            }
            // The echoed action runs after the code switch, so viewResultSearch can run a second
            // time after manageNodesResult already called it.
            if(resultData.containsKey("com.jalvavel.italy.utility.EXTRA_ACTION")) {
                int action = resultData.getInt("com.jalvavel.italy.utility.EXTRA_ACTION");
                switch (action){
                    case 1:
                        viewResultSearch();
                        break;

                    default:
                        break;
                }
            }

            // Runs after every result code, so the spinner stops and the list accepts further
            // load-more triggers even after an error.
            showHideHomeProgressBar(false);
            mListView.onLoadMoreComplete();
        }
    }

    private void manageProfilos(Profilos profilos ,boolean isFirsCall){
        // A null, empty or data-less response hides the gallery and its placeholder; the adapter
        // is still notified so it redraws from the unchanged list.
        if(profilos != null && profilos.getData() != null && !profilos.getData().isEmpty()) {
            HomePlaceRESTResponderFragment abstractRetainFragment = (HomePlaceRESTResponderFragment) getAbstractRetainFragment();
            List<ProfiloDatum> listProfile = profilos.getData();

            // A first call replaces the gallery list; later pages are appended. Page and page
            // count then come from the response meta, which the endless scroll listener checks.
            if(isFirsCall)
                abstractRetainFragment.clearListProfiloDatum();

            abstractRetainFragment.addListProfiloDatum(listProfile);
            abstractRetainFragment.setCurrentProfiloPage(profilos.getMeta().getPage());
            abstractRetainFragment.setTotalProfiloPage(profilos.getMeta().getPageCount());
            recycleGalleryAdapter.notifyDataSetChanged();

            // The gallery is shown only when nodes are cached and the banner is not visible;
            // otherwise it keeps its current visibility.
            if(abstractRetainFragment.getLinkedListNodeDB() != null && !abstractRetainFragment.getLinkedListNodeDB().isEmpty() && (bannerAsckLinear.getVisibility() != View.VISIBLE)) {
                recycleGalleryView.setVisibility(View.VISIBLE);
                framePlaceHolder.setVisibility(View.VISIBLE);
            }
        }else{
            recycleGalleryAdapter.notifyDataSetChanged();
            recycleGalleryView.setVisibility(View.GONE);
            framePlaceHolder.setVisibility(View.GONE);
        }
    }


    private void manageNodesResult(Nodes nodes, boolean isFirtsCall) {
        HomePlaceRESTResponderFragment abstractRetainFragment = (HomePlaceRESTResponderFragment) homePlaceFragment.getAbstractRetainFragment();
        // With null nodes or no meta, nothing is stored, but viewResultSearch at the end still
        // updates the empty-state views.
        if(nodes != null && nodes.getMeta() != null){
            if( nodes.getData() != null && ! nodes.getData().isEmpty()) {
                Meta meta = nodes.getMeta();
                NodesService nodesService = ((ThousandHomeActivity) getActivity()).getNodesService();
                List<NodesDB> listNodesDB = nodes.getData();
                // Prepares the received nodes before they are put into the id-keyed map.
                nodesService.transferPropertiesPlusId(listNodesDB);
                // A first call clears the map in place, so the adapter keeps its reference, and
                // sets the title from the new list.
                if(isFirtsCall){
                    if(abstractRetainFragment.getLinkedListNodeDB() != null)
                        abstractRetainFragment.getLinkedListNodeDB().clear();
                    HelperMethod.setTitleBar(getActivity(), mCallback, listNodesDB);
                }

                // Converts the list to a map keyed by node id, keeping the order, and appends it
                // to the cached map.
                LinkedHashMap<Integer, NodesDB> mapIdNodesDB = NodesService.convertListNodeDatumToListNodesDB(listNodesDB);
                abstractRetainFragment.addAllLinkedListNodes(mapIdNodesDB);
                checkShowBanner();
                // The response meta sets the current page and the total page count stored as
                // countPlace, which the load-more listener compares against.
                int newCurrentPage = meta.getPage();
                abstractRetainFragment.setCurrentPage(newCurrentPage);
                abstractRetainFragment.setCountPlace(meta.getPageCount());

                listNodesPlaceAdapter.notifyDataSetChanged();
                filterLinearLayout.setVisibility(View.VISIBLE);
                sendAnalyticEvent();
            }else{
                // An empty first page may prompt the activity to ask for an ambassador, if
                // HelperMethod.checkAskAmbassador allows it.
                if(isFirtsCall) {
                    if(HelperMethod.checkAskAmbassador())
                        mCallback.askAmbassador(true);
                }
            }
        }
        viewResultSearch();
    }

    private void checkShowBanner(){
        // The banner is shown only when the stored flag is on and the country and language check
        // passes; otherwise it is hidden.
        boolean showBanner = SharedPreferenceUtility.getBannerAsk(sharedPreferences);
        if(showBanner && HelperMethod.isCountryAndLanguageNotIta())
            bannerAsckLinear.setVisibility(View.VISIBLE);
        else
            bannerAsckLinear.setVisibility(View.GONE);

        // With the country code IT the stored flag is turned back on, so the banner can appear
        // again later.
        if(StatusTracker.COUNTRY_CODE.equalsIgnoreCase("IT")){
            SharedPreferenceUtility.setBannerAsk(sharedPreferences, true);
        }
    }

    private void sendAnalyticEvent() {
        HomePlaceRESTResponderFragment abstractRetainFragment = (HomePlaceRESTResponderFragment) homePlaceFragment.getAbstractRetainFragment();
        if (tracker == null) tracker = ((UtilApplication) getActivity().getApplication()).getTracker(UtilApplication.TrackerName.APP_TRACKER);
        String latlng = HelperMethod.returnStringApiLatLng();
        String page = String.valueOf(abstractRetainFragment.getCurrentPage());
        FilterDatum filterDatum = FilterDatum.getInstance();
        // Category -1 means no category filter and keeps the plain nodes event; category 33
        // switches the screen and category names to forexchange; any other id looks up its slug
        // and sends a per-category label and action.
        int categoryId = filterDatum.getCategory();
        String screenName = "nodes view";
        String action = "list";
        String categoryName = "nodes";
        String labelId = RestServiceUrlAnalytics.getNodesLabel(latlng, page);
        try {
            if (categoryId != -1) {
                if (categoryId == 33) {
                    screenName = "forexchange";
                    categoryName = "forexchange";
                } else {
                    String category_slug = StatusTracker.mapCategoryNameSlugID.get(categoryId);
                    labelId = RestServiceUrlAnalytics.getNodesCategoryLabel(category_slug,latlng, page);
                    action = "list-by-category";
                }
            }
            tracker.setScreenName(screenName);
            UtilApplication.sendAnalyticEvent(tracker, categoryName, action, labelId);
        }catch (Exception e){
            Log.e(LOG_TAG, e.toString());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case 105:
                // A cancelled dialog changes nothing. On success, index 0 of the latlng extra is
                // the latitude and index 1 the longitude; they become the global position, and the
                // list is reloaded as a first call.
                if(resultCode == Activity.RESULT_OK){
                    double[] latlng = data.getDoubleArrayExtra("latlng");
                    StatusTracker.CURRENTLATITUDE = latlng[0];
                    StatusTracker.CURRENTLONGITUDE =latlng[1];

                    hideImageFooter();
                    buildLaunchNodesForced();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Delegates to the holder, so it must be set, i.e. after restoreState has run.
     */
    public LinkedHashMap<Integer, NodesDB> getLinkedListNodeDB(){
        return getAbstractRetainFragment().getLinkedListNodeDB();
    }


    /**
     * Static with a weak reference, so the list view's listener does not keep the fragment alive.
     */
    private static class LoadMoreListner implements LoadMoreListView.OnLoadMoreListener {

        WeakReference<HomePlaceFragment> weakHomePlaceReference;

        public LoadMoreListner(HomePlaceFragment homePlaceFragment){
            weakHomePlaceReference = new WeakReference<HomePlaceFragment>(homePlaceFragment);
        }

        @Override
        public void onLoadMore() {
            HomePlaceFragment homePlaceFragment = weakHomePlaceReference.get();
            // Do the work to load more items at the end of list
            HomePlaceRESTResponderFragment abstractRetainFragmenthp = (HomePlaceRESTResponderFragment) homePlaceFragment.getAbstractRetainFragment();
            // The next page is one past the stored page, unless the map is empty; e.g. page 2 with
            // nodes gives 3, while an empty map retries page 2.
            int nextPage = abstractRetainFragmenthp.getCurrentPage();
            if(abstractRetainFragmenthp.getLinkedListNodeDB() != null && !abstractRetainFragmenthp.getLinkedListNodeDB().isEmpty() )
                nextPage++;
            // Requests when the next page is within the stored page count, or when either offline
            // flag is set; e.g. page 5 of 5 gives 6 > 5, so while online it only ends the loading
            // footer.
            if(nextPage <= abstractRetainFragmenthp.getCountPlace() || StatusTracker.HAVE_YOU_SURF_OFFLINE
                    || !StatusTracker.IS_ONLINE){
                UriComponents uriComponent = RestServiceUrlHelper.getUriBaseListNodes(homePlaceFragment.getActivity());
                homePlaceFragment.launchGetListNodes(uriComponent, nextPage, false);
            }else{
                homePlaceFragment.mListView.onLoadMoreComplete();
            }
        }
    }


}
