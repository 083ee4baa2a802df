/*
 * Shows a profile's followees or followers through a retained child responder fragment that holds
 * the list, the paging state and the result receiver. Each request is an intent to RestService
 * that carries a URI, an action code and that receiver; results come back through onRESTResult.
 * Page results update the responder's paging values and fill its list, which the adapter displays
 * directly. Swipe-to-refresh reloads page 1, the load-more footer asks for the next page while
 * pages remain, and follow and unfollow requests use codes 55 and 54.
 */
package com.jalvavel.italy.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.costum.android.widget.LoadMoreListView;
import com.jalvavel.italy.R;
import com.jalvavel.italy.adapter.FollowAdapter;
import com.jalvavel.italy.fragment.retaininstance.FollowRESTResponderFragment;
import com.jalvavel.italy.fragment.retaininstance.TagFragmentRESTResponder;
import com.jalvavel.italy.listener.OnThousandGenericSelectedListener;
import com.jalvavel.italy.model.Meta;
import com.jalvavel.italy.model.follow.Follow;
import com.jalvavel.italy.runnable.InvalidateAndGetNewAccount;
import com.jalvavel.italy.service.RestService;
import com.jalvavel.italy.utility.HelperMethod;
import com.jalvavel.italy.utility.RestServiceHelper;
import com.jalvavel.italy.utility.RestServiceUrlHelper;
import com.jalvavel.italy.utility.StatusTracker;

import org.springframework.web.util.UriComponents;

/**
 * Followees (action 52) or followers (action 53) of a profile, with swipe-to-refresh and paged
 * load-more. List and paging live in the child responder fragment.
 */
public class FollowFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener, OnRESTResult, LoadMoreListView.OnLoadMoreListener {

    public static final String LOG_TAG = "FollowFragment";
    private SwipeRefreshLayout followSwiperefresh;
    private LoadMoreListView listView;
    private FollowAdapter followAdapter;
    private FollowRESTResponderFragment followRESTResponderFragment;
    private OnThousandGenericSelectedListener mCallback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement OnThousandGenericSelectedListener; otherwise
            // attaching fails with a ClassCastException that names the activity.
            mCallback = (OnThousandGenericSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnThousandGenericSelectedListener");
        }
    }

    /**
     * followeesOrFollowers is the action code, 52 or 53.
     */
    public static FollowFragment getFragment(FragmentActivity activity, int followeesOrFollowers, int profiloId) {
        FollowFragment followFragment = new FollowFragment();
        Bundle args = new Bundle();
        // Both values travel in the arguments bundle, so they come back when the fragment is
        // recreated; onCreate reads them with defaults 52 and StatusTracker.USERID.
        args.putInt("SHOW_KEY_TYPE_PARAM", followeesOrFollowers);
        args.putInt("SHOW_KEY_TYPE_PARAM2", profiloId);
        followFragment.setArguments(args);
        return followFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The responder comes from RestServiceHelper under the child fragment manager, with this
        // fragment as its OnRESTResult. The action and profile are re-applied from the arguments
        // on every create.
        followRESTResponderFragment = RestServiceHelper.findOrCreateFollowRetainFragment(getChildFragmentManager(), this, true);
        followRESTResponderFragment.setFolloweesOrFollowers(getArguments().getInt("SHOW_KEY_TYPE_PARAM", 52));
        followRESTResponderFragment.setProfiloId(getArguments().getInt("SHOW_KEY_TYPE_PARAM2", StatusTracker.USERID));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.follow_list, container, false);
        followSwiperefresh = (SwipeRefreshLayout) fragmentView.findViewById(R.id.follow_swiperefresh);
        listView = (LoadMoreListView) fragmentView.findViewById(R.id.follow_frame_list_view);
        followSwiperefresh.setColorSchemeResources(R.color.mangiare_color, R.color.vedere_color, R.color.comprare_color, R.color.eventi_color);
        followSwiperefresh.setOnRefreshListener(this);

        // Pushes the refresh spinner's end position down by the theme's action bar height.
        TypedValue typed_value = new TypedValue();
        getActivity().getTheme().resolveAttribute(R.attr.actionBarSize, typed_value, true);
        followSwiperefresh.setProgressViewOffset(false, 0, getResources().getDimensionPixelSize(typed_value.resourceId));

        // The adapter shares the responder's list, which results fill in place.
        followAdapter = new FollowAdapter(getActivity(), R.layout.follow_row, R.id.followNameBachecaTextView,
                followRESTResponderFragment.getListFollowDatum(), this);
        listView.setAdapter(followAdapter);
        listView.setOnLoadMoreListener(this);
        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A request goes out only when the responder's list is empty; a responder that still holds
        // rows when the fragment is recreated keeps them without a new fetch.
        if (followRESTResponderFragment.getListFollowDatum().isEmpty()) {
            launchGetFollow(1);
        }
    }

    public FollowRESTResponderFragment getFollowRESTResponderFragment() {
        return followRESTResponderFragment;
    }

    /**
     * Reuses this fragment for another list: the responder is cleared and page 1 is fetched.
     */
    public void setNewFollowersFollowing(int followeesOrFollowers, int profiloId) {
        followRESTResponderFragment = RestServiceHelper.findOrCreateFollowRetainFragment(getChildFragmentManager(), this, true);
        followRESTResponderFragment.setFolloweesOrFollowers(followeesOrFollowers);
        followRESTResponderFragment.setProfiloId(profiloId);
        // The adapter is null until onCreateView has run, so this method can be called before the
        // view exists.
        if (followAdapter != null) {
            followAdapter.notifyDataSetChanged();
        }
        launchGetFollow(1);
    }

    private void launchGetFollow(int page) {
        int followeesOrFollowers = followRESTResponderFragment.getFolloweesOrFollowers();
        int profiloId = followRESTResponderFragment.getProfiloId();
        UriComponents uriComponents;
        // Code 53 picks the followers URL; any other value, normally 52, picks the followees URL.
        // onRESTResult treats both 52 and 53 as page results.
        if (followeesOrFollowers == 53) {
            uriComponents = RestServiceUrlHelper.getFollowers(getActivity(), page, profiloId);
        } else {
            uriComponents = RestServiceUrlHelper.getFollowees(getActivity(), page, profiloId);
        }
        // The spinner is switched on here and switched off in onRESTResult whatever code comes
        // back.
        showSwiperefresh(true);
        Intent intent = getIntentRestService(uriComponents);
        intent.putExtra("com.jalvavel.italy.utility.EXTRA_ACTION", followeesOrFollowers);
        getActivity().startService(intent);
    }

    public void launchPostFollow(UriComponents uriComponents) {
        // Follow and unfollow requests are sent only while online; offline the call does nothing
        // and gives no feedback.
        if (StatusTracker.IS_ONLINE) {
            Intent intent = getIntentRestService(uriComponents);
            intent.putExtra("com.jalvavel.italy.utility.EXTRA_ACTION", 55);
            getActivity().startService(intent);
        }
    }

    public void launchDeleteFollow(UriComponents uriComponents) {
        if (StatusTracker.IS_ONLINE) {
            Intent intent = getIntentRestService(uriComponents);
            intent.putExtra("com.jalvavel.italy.utility.EXTRA_ACTION", 54);
            getActivity().startService(intent);
        }
    }

    private Intent getIntentRestService(UriComponents uriComponents) {
        Intent serviceIntent;
        // When a responder exists, its receiver is attached directly; otherwise the helper builds
        // the intent with a receiver from a child fragment found under the follow responder tag.
        if (followRESTResponderFragment != null) {
            serviceIntent = new Intent(getActivity(), RestService.class);
            serviceIntent.putExtra("com.jalvavel.italy.utility.EXTRA_RESULT_RECEIVER", followRESTResponderFragment.getResultReceiver());
        } else {
            serviceIntent = RestServiceHelper.getIntentRestServiceChildWithResultReciver(getActivity(), getChildFragmentManager(), this, TagFragmentRESTResponder.FOLLOWRESTRESPONDERFRAGMENT, false);
        }
        // The URI is added after either branch, so both paths carry the same request.
        serviceIntent.putExtra("com.jalvavel.italy.utility.EXTRA_URI", uriComponents.toUri());
        return serviceIntent;
    }

    private void showSwiperefresh(boolean val) {
        // The null check is needed because launchGetFollow can run from setNewFollowersFollowing
        // before onCreateView has built the layout.
        if (followSwiperefresh != null) {
            followSwiperefresh.setRefreshing(val);
        }
    }

    @Override
    public void onRefresh() {
        launchGetFollow(1);
    }

    /**
     * Page 1 replaces the list, later pages are appended.
     */
    private void manageFollowResults(Follow follow) {
        // A null result leaves the list and the paging values untouched.
        if (follow != null) {
            Meta meta = follow.getMeta();
            followRESTResponderFragment.setCurrentPage(meta.getPage());
            followRESTResponderFragment.setPageCount(meta.getPageCount());
            followRESTResponderFragment.setNextUrl(meta.getNextUrl());

            // For example, a result for page 1 with 20 rows replaces the whole list, and page 2
            // then appends its rows after them; page 0 is also treated as a fresh list.
            if (meta.getPage() <= 1) {
                followRESTResponderFragment.getListFollowDatum().clear();
            }
            followRESTResponderFragment.addListFollowDatum(follow.getData());
            // The adapter wraps the responder's own list, so notifying it is enough; no new list
            // is handed over.
            followAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRESTResult(int code, Bundle result) {
        // Results can arrive after the fragment is detached; without this check the handlers would
        // use a missing activity and views.
        if (isAdded()) {
            switch (code) {
                case 52:
                case 53:
                    Follow follow = (Follow) result.getSerializable("com.jalvavel.italy.utility.REST_RESULT");
                    manageFollowResults(follow);
                    break;
                case 54:
                case 55:
                    // Follow and unfollow results need no handling beyond resetting the spinner
                    // and footer below.
                    break;
                case 403005:
                    // Code 403005 branches on the login type: Facebook logins go to
                    // HelperMethod.manageSessionFacebook, and other logins run
                    // InvalidateAndGetNewAccount.
                    if (StatusTracker.IS_FBLOGING) {
                        HelperMethod.manageSessionFacebook(getActivity());
                    } else {
                        InvalidateAndGetNewAccount invalidateAndGetNewAccount =
                                new InvalidateAndGetNewAccount(getActivity());
                        invalidateAndGetNewAccount.execute();
                    }
                    break;
                default:
                    // For any other code an error toast is shown, using the REST_RESULT string
                    // when the bundle has one and an empty message otherwise.
                    String message = "";
                    if (result.containsKey("com.jalvavel.italy.utility.REST_RESULT")) {
                        message = result.getString("com.jalvavel.italy.utility.REST_RESULT");
                    }
                    HelperMethod.showErrorToast(code, message, getActivity());
                    break;
            }

            // Whatever the code, the refresh spinner and the load-more footer are reset, so a
            // failed request does not leave them spinning.
            showSwiperefresh(false);
            listView.onLoadMoreComplete();
        }
    }

    @Override
    public void onLoadMore() {
        int page = followRESTResponderFragment.getCurrentPage();
        int pageCount = followRESTResponderFragment.getPageCount();
        // For example, on page 2 of 5 page 3 is requested; on page 5 of 5 nothing is sent and the
        // footer is closed at once, so it does not stay in its loading state.
        if (page < pageCount) {
            launchGetFollow(page + 1);
        } else {
            listView.onLoadMoreComplete();
        }
    }
}
