/*
 * Shows a paged ranking of StatsDatum entries in a swipe-to-refresh, load-more list and offers a
 * share action for the top entry. The list and every query parameter (page, page count, zone id,
 * date and zone ranges, max points, nome) live in a child ListAmbassadorRESTResponderFragment.
 * onCreate fills it from the arguments or the saved state, and onSaveInstanceState writes it back.
 * Requests go to RestService as Intents that carry the responder's result receiver. Replies arrive
 * in onRESTResult, which replaces or appends data, then refreshes the adapter and the share item.
 */
package com.jalvavel.italy.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.ShareActionProvider;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.costum.android.widget.LoadMoreListView;
import com.jalvavel.italy.R;
import com.jalvavel.italy.ThousandHomeActivity;
import com.jalvavel.italy.adapter.ClassificaAdapter;
import com.jalvavel.italy.fragment.retaininstance.ListAmbassadorRESTResponderFragment;
import com.jalvavel.italy.fragment.retaininstance.TagFragmentRESTResponder;
import com.jalvavel.italy.listener.OnSearchSelectedListener;
import com.jalvavel.italy.model.Meta;
import com.jalvavel.italy.model.stats.Stats;
import com.jalvavel.italy.model.stats.StatsDatum;
import com.jalvavel.italy.runnable.InvalidateAndGetNewAccount;
import com.jalvavel.italy.service.RestService;
import com.jalvavel.italy.utility.HelperMethod;
import com.jalvavel.italy.utility.RestServiceHelper;
import com.jalvavel.italy.utility.RestServiceUrlHelper;
import com.jalvavel.italy.utility.StatusTracker;

import java.util.ArrayList;

import org.springframework.web.util.UriComponents;

public class ListAmbassadorFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener, OnRESTResult, LoadMoreListView.OnLoadMoreListener {

    public static final String LOG_TAG = "ListAmbassadorFragment";
    @InjectView(R.id.ambassador_swiperefresh)
    SwipeRefreshLayout ambassadorSwiperefresh;
    @InjectView(R.id.ambassador_frame_list_view)
    LoadMoreListView listView;
    /**
     * Share item found in onCreateOptionsMenu and kept hidden until a result yields a share
     * intent.
     */
    private MenuItem menuShare;
    private ClassificaAdapter classificaAdapter;
    private ListAmbassadorRESTResponderFragment listAmbassadorRESTResponderFragment;
    /**
     * Host activity as the search callback, set in onAttach and handed to the adapter.
     */
    private OnSearchSelectedListener mCallback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        try {
            // Keep the host as the search callback
            mCallback = (OnSearchSelectedListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement OnSearchSelectedListener");
        }
    }

    /**
     * Packs the arguments under the same eight keys that restoreState reads. The list starts
     * empty, so onActivityCreated issues the first fetch. Page and page count both start at 1, so
     * onLoadMore does not request until a reply sets real values: 1 < 1 is false.
     */
    public static ListAmbassadorFragment newInstance(String zoneRange, String dateRange, int zoneId, int maxPoint, String nome) {
        ListAmbassadorFragment listAmbassadorFragment = new ListAmbassadorFragment();
        Bundle args = new Bundle();
        args.putSerializable("RESTORE_PARAM1", new ArrayList<StatsDatum>());
        args.putInt("RESTORE_PARAM2", 1);
        args.putInt("RESTORE_PARAM3", 1);
        args.putInt("RESTORE_PARAM4", zoneId);
        args.putString("RESTORE_PARAM5", dateRange);
        args.putString("RESTORE_PARAM6", zoneRange);
        args.putInt("RESTORE_PARAM7", maxPoint);
        args.putString("RESTORE_PARAM8", nome);
        listAmbassadorFragment.setArguments(args);

        return listAmbassadorFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // First creation reads the arguments; recreation reads the saved bundle. Both use the same
        // keys, so one restoreState handles either.
        if (savedInstanceState == null) {
            restoreState(getArguments());
        } else {
            restoreState(savedInstanceState);
        }

        setHasOptionsMenu(true);
    }

    /**
     * Finds or creates the responder in the child fragment manager and overwrites all its fields
     * from the bundle. A null bundle leaves the responder untouched.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            ArrayList<StatsDatum> arrayList = (ArrayList<StatsDatum>) savedInstanceState.getSerializable("RESTORE_PARAM1");
            int page = savedInstanceState.getInt("RESTORE_PARAM2");
            int pageCount = savedInstanceState.getInt("RESTORE_PARAM3");
            int zoneId = savedInstanceState.getInt("RESTORE_PARAM4");
            String dateRange = savedInstanceState.getString("RESTORE_PARAM5");
            String zoneRange = savedInstanceState.getString("RESTORE_PARAM6");
            int maxPoint = savedInstanceState.getInt("RESTORE_PARAM7");
            String nome = savedInstanceState.getString("RESTORE_PARAM8");

            FragmentManager fm = getChildFragmentManager();
            listAmbassadorRESTResponderFragment = RestServiceHelper.findOrCreateListAmbassadorRESTResponderFragment(fm, this, true);
            listAmbassadorRESTResponderFragment.setListStatsDatums(arrayList);
            listAmbassadorRESTResponderFragment.setPage(page);
            listAmbassadorRESTResponderFragment.setPageCount(pageCount);
            listAmbassadorRESTResponderFragment.setZoneId(zoneId);
            listAmbassadorRESTResponderFragment.setDateRange(dateRange);
            listAmbassadorRESTResponderFragment.setZoneRange(zoneRange);
            listAmbassadorRESTResponderFragment.setMaxPoint(maxPoint);
            listAmbassadorRESTResponderFragment.setNome(nome);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.list_ambassador, container, false);
        ButterKnife.inject(this, fragmentView);
        // The spinner cycles through these four color resources.
        ambassadorSwiperefresh.setColorSchemeResources(R.color.mangiare_color, R.color.vedere_color, R.color.comprare_color, R.color.eventi_color);
        ambassadorSwiperefresh.setOnRefreshListener(this);

        //get the offset
        TypedValue typed_value = new TypedValue();
        // Resolves the theme's actionBarSize attribute to a resource id, then to pixels, and uses
        // that as the spinner's end offset so it appears below the action bar.
        getActivity().getTheme().resolveAttribute(R.attr.actionBarSize, typed_value, true);
        ambassadorSwiperefresh.setProgressViewOffset(false, 0, getResources().getDimensionPixelSize(typed_value.resourceId));

        return fragmentView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter is built from the responder's list and parameters. Later replies change that
        // list through the responder and call notifyDataSetChanged; they do not create a new
        // adapter.
        ArrayList<StatsDatum> listStatsDatums = listAmbassadorRESTResponderFragment.getListStatsDatums();
        int maxPoints = listAmbassadorRESTResponderFragment.getMaxPoint();
        String dateRange = listAmbassadorRESTResponderFragment.getDateRange();
        String zoneRange = listAmbassadorRESTResponderFragment.getZoneRange();
        classificaAdapter = new ClassificaAdapter(getActivity(), listStatsDatums, zoneRange, dateRange, maxPoints, mCallback);
        listView.setAdapter(classificaAdapter);
        listView.setOnLoadMoreListener(this);

        // Fetches page 1 only when no entries are held, so a recreation that kept its data does
        // not reload.
        if (listAmbassadorRESTResponderFragment.getListStatsDatums() == null || listAmbassadorRESTResponderFragment.getListStatsDatums().isEmpty()) {
            buildUriGetStatsAmbassador(true, 1);
        }
    }

    /**
     * Takes the ranges and zone id from the responder and adds the requested page. firstCall
     * travels with the request so the reply knows whether to replace or append.
     */
    private void buildUriGetStatsAmbassador(final boolean firstCall, final int nextPage) {
        String dateRange = listAmbassadorRESTResponderFragment.getDateRange();
        String zoneRange = listAmbassadorRESTResponderFragment.getZoneRange();
        int zoneId = listAmbassadorRESTResponderFragment.getZoneId();
        UriComponents uriComponents = RestServiceUrlHelper.getStatsTopAmbassadorUrl(getActivity(), dateRange, zoneRange, zoneId, nextPage);
        launchGetStatsAmbasstador(uriComponents, firstCall);
    }

    private void showSwiperefresh(boolean val) {
        ambassadorSwiperefresh.setRefreshing(val);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_list_ambassador, menu);
        menuShare = menu.findItem(R.id.menu_ambassador_share);
        menuShare.setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }


    /**
     * Returns null for an empty adapter; setShareIntentToShareProvide ignores null, so the share
     * item stays hidden. The text replaces the placeholders XXX and YYY in the string resource
     * with the name of the entry at position 0 and with nome. The share URL follows after a space.
     */
    private Intent getSharedIntent() {
        if (classificaAdapter.getCount() == 0) {
            return null;
        }
        String textShare = getString(R.string.share_classifica_ambassador_ambassador);
        StatsDatum statsDatum = classificaAdapter.getItem(0);
        String nameShare = HelperMethod.getNameUserStasDatum(statsDatum);
        String nome = listAmbassadorRESTResponderFragment.getNome();
        textShare = textShare.replace("XXX", nameShare).replace("YYY", nome);

        String shareUrl = RestServiceUrlHelper.getStatsTopAmbassadorUrlClassificaShare(
                getActivity(),
                listAmbassadorRESTResponderFragment.getDateRange(),
                listAmbassadorRESTResponderFragment.getZoneRange(),
                listAmbassadorRESTResponderFragment.getZoneId());


        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, textShare + " " + shareUrl);
        sendIntent.setType("text/plain");

        return sendIntent;
    }

    /**
     * With a responder present, its result receiver goes straight into the intent. Otherwise the
     * helper builds the intent through the child fragment manager using the responder tag. Both
     * paths add the URI extra.
     */
    private Intent getIntentRestService(UriComponents uriComponents) {
        Intent serviceIntent;
        if (listAmbassadorRESTResponderFragment != null) {
            serviceIntent = new Intent(getActivity(), RestService.class);
            serviceIntent.putExtra("com.jalvavel.italy.utility.EXTRA_RESULT_RECEIVER", listAmbassadorRESTResponderFragment.getResultReceiver());
            serviceIntent.putExtra("com.jalvavel.italy.utility.EXTRA_URI", uriComponents.toUri());

        } else {
            serviceIntent = RestServiceHelper.getIntentRestServiceChildWithResultReciver(getActivity(), getChildFragmentManager(), this, TagFragmentRESTResponder.LISTAMBASSADORRESTRESPONDERFRAGMENT, false);
            serviceIntent.putExtra("com.jalvavel.italy.utility.EXTRA_URI", uriComponents.toUri());
        }

        return serviceIntent;
    }

    private void setShareIntentToShareProvide(Intent intentToShareProvide) {
        // The share item is shown only when both the action provider and the intent exist.
        final ShareActionProvider mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(menuShare);
        if (mShareActionProvider != null && intentToShareProvide != null) {
            mShareActionProvider.setShareIntent(intentToShareProvide);
            //set visible
            menuShare.setVisible(true);
        }
    }

    /**
     * The spinner turns on here and off in onRESTResult. Action 80 matches case 80 there.
     * firstCall is read back from the result bundle under the same EXTRA_PARAMS key.
     */
    private void launchGetStatsAmbasstador(UriComponents uriComponents, boolean firstCall) {
        showSwiperefresh(true);
        Intent serviceIntent = getIntentRestService(uriComponents);
        serviceIntent.putExtra("com.jalvavel.italy.utility.EXTRA_ACTION", 80);
        serviceIntent.putExtra("com.jalvavel.italy.utility.EXTRA_PARAMS", firstCall);
        getActivity().startService(serviceIntent);
    }

    /**
     * Writes the responder's state under the keys restoreState reads, so the list and paging
     * survive recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        ArrayList<StatsDatum> listDatum = listAmbassadorRESTResponderFragment.getListStatsDatums();
        int page = listAmbassadorRESTResponderFragment.getPage();
        int pageCount = listAmbassadorRESTResponderFragment.getPageCount();
        int zoneId = listAmbassadorRESTResponderFragment.getZoneId();
        String zoneRange = listAmbassadorRESTResponderFragment.getZoneRange();
        String dateRange = listAmbassadorRESTResponderFragment.getDateRange();
        int maxPoint = listAmbassadorRESTResponderFragment.getMaxPoint();
        String nome = listAmbassadorRESTResponderFragment.getNome();

        outState.putSerializable("RESTORE_PARAM1", listDatum);
        outState.putInt("RESTORE_PARAM2", page);
        outState.putInt("RESTORE_PARAM3", pageCount);
        outState.putInt("RESTORE_PARAM4", zoneId);
        outState.putString("RESTORE_PARAM5", dateRange);
        outState.putString("RESTORE_PARAM6", zoneRange);
        outState.putInt("RESTORE_PARAM7", maxPoint);
        outState.putString("RESTORE_PARAM8", nome);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh requests page 1 with firstCall true, so the reply replaces the list
        // rather than appending.
        buildUriGetStatsAmbassador(true, 1);
    }

    /**
     * On a null result nothing changes, but onRESTResult still stops both indicators. Meta sets
     * the page and page count that drive onLoadMore. A first call clears the list before adding; a
     * later page is appended. For example, a page 2 reply adds its rows after those of page 1.
     */
    private void manageStatsResults(Stats stats, boolean firstCall) {
        if (stats != null) {
            Meta meta = stats.getMeta();

            listAmbassadorRESTResponderFragment.setMaxPoint(meta.getMaxPoints());
            listAmbassadorRESTResponderFragment.setPage(meta.getPage());
            listAmbassadorRESTResponderFragment.setPageCount(meta.getPageCount());

            if (firstCall) {
                listAmbassadorRESTResponderFragment.clearListStatsDatum();
                listAmbassadorRESTResponderFragment.addAllListDatum(stats.getData());
            } else {
                listAmbassadorRESTResponderFragment.addAllListDatum(stats.getData());
            }

            classificaAdapter.notifyDataSetChanged();
            //set shared menu provider
            setShareIntentToShareProvide(getSharedIntent());
        }
    }

    @Override
    public void onRESTResult(int code, Bundle result) {
        // A reply can arrive after the fragment is detached. In that case it touches no views or
        // activity.
        if (isAdded()) {
            switch (code) {

                case 80:
                    Stats stats = (Stats) result.getSerializable("com.jalvavel.italy.utility.REST_RESULT");
                    boolean firstCall = result.getBoolean("com.jalvavel.italy.utility.EXTRA_PARAMS");
                    manageStatsResults(stats, firstCall);
                    break;
                // Calls HelperMethod.manageSessionFacebook when StatusTracker.IS_FBLOGING is set;
                // otherwise it runs InvalidateAndGetNewAccount. The request is not resent from
                // here.
                case 403005:
                    if (StatusTracker.IS_FBLOGING) {
                        HelperMethod.manageSessionFacebook(getActivity());
                    } else {
                        InvalidateAndGetNewAccount invalidateAndGetNewAccount =
                                new InvalidateAndGetNewAccount(getActivity());
                        invalidateAndGetNewAccount.execute();
                    }
                    break;
                // Any other code shows a toast built from the code and the REST_RESULT string when
                // present, or an empty message when it is absent.
                default:
                    String message = "";
                    if (result.containsKey("com.jalvavel.italy.utility.REST_RESULT")) {
                        message = result.getString("com.jalvavel.italy.utility.REST_RESULT");
                    }
                    HelperMethod.showErrorToast(code, message, getActivity());
                    break;
            }

            // Every handled code ends both the refresh spinner and the load-more footer, so
            // neither stays stuck after an error.
            showSwiperefresh(false);
            listView.onLoadMoreComplete();
        }
    }

    @Override
    public void onLoadMore() {
        if (listAmbassadorRESTResponderFragment != null) {
            int page = listAmbassadorRESTResponderFragment.getPage();
            int pageCount = listAmbassadorRESTResponderFragment.getPageCount();
            if (page < pageCount) {
                int nextPage = page + 1;
                buildUriGetStatsAmbassador(false, nextPage);
            } else {
                listView.onLoadMoreComplete();
            }
        }
    }
}
