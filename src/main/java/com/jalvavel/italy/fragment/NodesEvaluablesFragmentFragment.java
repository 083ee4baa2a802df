/*
 * Shows a paged, pull-to-refresh list of evaluable nodes and tells the host activity which
 * position was tapped. The node map, current page, page count and next URL are held in a responder
 * fragment found or created through the activity's fragment manager. This fragment saves those
 * values to a Bundle and writes them back into the responder, and its adapter is built over that
 * same map, so clearing, filling or trimming the map changes what the list shows. Requests go to
 * RestService as intents with action 72 and a first-call flag. Results return through
 * onRESTResult, which merges a page, starts re-login on an expired token, or hands other codes to
 * the activity.
 */
package com.jalvavel.italy.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.costum.android.widget.LoadMoreListView;
import com.jalvavel.italy.R;
import com.jalvavel.italy.ThousandDetailEvalActivity;
import com.jalvavel.italy.ThousandHomeActivity;
import com.jalvavel.italy.adapter.ListNodesEvaluablesAdapter;
import com.jalvavel.italy.fragment.retaininstance.NodesEvaluatesRESTResponderFragment;
import com.jalvavel.italy.fragment.retaininstance.TagFragmentRESTResponder;
import com.jalvavel.italy.listener.OnDetailEvalSelectedListner;
import com.jalvavel.italy.model.Meta;
import com.jalvavel.italy.model.nodes.Nodes;
import com.jalvavel.italy.orm.NodesDB;
import com.jalvavel.italy.runnable.InvalidateAndGetNewAccount;
import com.jalvavel.italy.service.RestService;
import com.jalvavel.italy.service.impl.NodesService;
import com.jalvavel.italy.utility.HelperMethod;
import com.jalvavel.italy.utility.RestServiceHelper;
import com.jalvavel.italy.utility.RestServiceUrlHelper;
import com.jalvavel.italy.utility.StatusTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.springframework.web.util.UriComponents;

public class NodesEvaluablesFragmentFragment extends Fragment implements OnRESTResult, AdapterView.OnItemClickListener,
		LoadMoreListView.OnLoadMoreListener {
	public static final String LOG_TAG = "NodesEvaluablesFragment";

	@InjectView(R.id.home_swiperefresh)
	SwipeRefreshLayout home_swiperefresh;

	@InjectView(R.id.home_frame_list_view)
	LoadMoreListView loadMoreListView;

	/**
	 * Empty-state image that lives in the footer view, not in the fragment layout; it is null
	 * until onCreateView looks it up.
	 */
	private ImageView evaluablesNoNodesFound;

	/**
	 * Set by restoreState during onCreate; onActivityCreated, onLoadMore, onSaveInstanceState and
	 * the refresh listener dereference it directly, so restoreState must have run first.
	 */
	private NodesEvaluatesRESTResponderFragment nodesEvaluatesRESTResponderFragment;

	private ListNodesEvaluablesAdapter listNodesEvaluablesAdapter;

	/**
	 * Created with the fragment, so the same listener instance is reattached each time the view is
	 * rebuilt.
	 */
	private NodesEvaluablesOnRefreshListner nodesEvaluablesOnRefreshListner = new NodesEvaluablesOnRefreshListner();

	/**
	 * Host activity cast in onAttach and cleared in onDetach; onItemClick and manageNodesResult
	 * use it without a null check, so they assume the fragment is attached.
	 */
	private OnDetailEvalSelectedListner mListener;

	/**
	 * Inflated without a parent and added as the list's footer; it carries the empty-state image.
	 */
	private View header;

	/**
	 * Seeds the arguments with the initial map, page 1, count 10 and an empty next URL, under the
	 * same keys that onSaveInstanceState writes, so restoreState reads either source the same way.
	 */
	public static NodesEvaluablesFragmentFragment newInstance(LinkedHashMap<Integer, NodesDB> listNodesDB) {
		NodesEvaluablesFragmentFragment fragment = new NodesEvaluablesFragmentFragment();
		Bundle outState = new Bundle();
		outState.putSerializable("RESTORE_PARAM1", listNodesDB);
		outState.putInt("RESTORE_PARAM2", 1);
		outState.putInt("RESTORE_PARAM3", 10);
		outState.putString("RESTORE_PARAM4", "");
		fragment.setArguments(outState);
		return fragment;
	}

	public NodesEvaluablesFragmentFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved state wins over the creation arguments, so after recreation the list resumes at
		// the saved page instead of page 1.
		if (savedInstanceState != null) {
			restoreState(savedInstanceState);

		} else {
			restoreState(this.getArguments());
		}
	}

	@SuppressWarnings("unchecked")
	public void restoreState(Bundle outState) {
		if (outState != null) {

			LinkedHashMap<Integer, NodesDB> listNodeDB = new LinkedHashMap<Integer, NodesDB>();
			/**
			 * check if we right the good kind of class otherwise convert it we
			 * have an hashMap instead of LinkedHashMap
			 * */
			if ((outState.getSerializable("RESTORE_PARAM1") instanceof LinkedHashMap<?, ?>)) {
				listNodeDB = (LinkedHashMap<Integer, NodesDB>) outState
						.getSerializable("RESTORE_PARAM1");
			} else {
				// Copying into a LinkedHashMap gives the type the responder expects; entry order
				// then follows the HashMap's iteration, not the saved order.
				HashMap<Integer, NodesDB> hash = (HashMap<Integer, NodesDB>) outState
						.getSerializable("RESTORE_PARAM1");
				listNodeDB = new LinkedHashMap<Integer, NodesDB>(hash);
			}

			// Missing keys read as 0 and null, so a bundle without them sets page 0, count 0 and a
			// null next URL.
			int currentPage = outState.getInt("RESTORE_PARAM2");
			int countPlace = outState.getInt("RESTORE_PARAM3");
			String nextUrl = outState.getString("RESTORE_PARAM4");

			nodesEvaluatesRESTResponderFragment = RestServiceHelper.findOrCreateNodesEvaluatesRESTResponderFragment(
					getActivity().getSupportFragmentManager(), this, true);
			nodesEvaluatesRESTResponderFragment.setLinkedListNodeDB(listNodeDB);
			nodesEvaluatesRESTResponderFragment.setNextUrl(nextUrl);
			nodesEvaluatesRESTResponderFragment.setCountPlace(countPlace);
			nodesEvaluatesRESTResponderFragment.setCurrentPage(currentPage);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Writes under the same keys newInstance uses, so restoreState handles saved state and
		// arguments alike.
		outState.putSerializable("RESTORE_PARAM1",
				nodesEvaluatesRESTResponderFragment.getLinkedListNodeDB());
		outState.putInt("RESTORE_PARAM2", nodesEvaluatesRESTResponderFragment.getCurrentPage());
		outState.putInt("RESTORE_PARAM3", nodesEvaluatesRESTResponderFragment.getCountPlace());
		outState.putString("RESTORE_PARAM4", nodesEvaluatesRESTResponderFragment.getNextUrl());
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		// Runs restoreState only if onCreate has not already set up the responder fragment, so the
		// map bound to the adapter is kept.
		if (nodesEvaluatesRESTResponderFragment == null) {
			restoreState(savedInstanceState);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching; ButterKnife.inject then fills loadMoreListView and
		// home_swiperefresh from this view, so those fields are usable only after that call.
		View fragmentView = inflater.inflate(R.layout.home_frame_eval_list, container, false);
		header = inflater.inflate(R.layout.evaluables_list_header, null);
		ButterKnife.inject(this, fragmentView);

		evaluablesNoNodesFound = (ImageView) header.findViewById(R.id.evaluablesNoNodesFound);

		loadMoreListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Added here, before setAdapter in onActivityCreated, which older ListView versions
		// require for footer views.
		loadMoreListView.addFooterView(header);

		home_swiperefresh.setColorSchemeResources(R.color.mangiare_color, R.color.vedere_color, R.color.comprare_color,
				R.color.eventi_color);
		home_swiperefresh.setOnRefreshListener(nodesEvaluablesOnRefreshListner);

		TypedValue typed_value = new TypedValue();
		// Resolves the theme's action bar height to a dimension resource, so the refresh spinner
		// ends below the action bar; for example, a 56dp bar puts the spinner's end position 56dp
		// down.
		getActivity().getTheme().resolveAttribute(R.attr.actionBarSize, typed_value, true);
		home_swiperefresh.setProgressViewOffset(false, 0,
				getResources().getDimensionPixelSize(typed_value.resourceId));

		// The empty-state image starts hidden; viewResultSearch shows it once the list is known to
		// be empty.
		hideImageFooter();
		return fragmentView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The spinner shows at once. It is cleared below if the list already has data or the
		// fragment was recreated, otherwise when the REST result arrives.
		showHideHomeProgressBar(true);
		if (getNodesEvaluatesRESTResponderFragment() != null) {

			LinkedHashMap<Integer, NodesDB> listNodesDB = getNodesEvaluatesRESTResponderFragment()
					.getLinkedListNodeDB();

			if (!listNodesDB.isEmpty()) {
				// The title bar is taken from the first entry in map order, that is, the first
				// restored node.
				HelperMethod.setTitleBar(getActivity(), mListener, listNodesDB.entrySet().iterator().next().getValue());
			}

		}

		// The adapter shares the responder's map instance, so later clear, add and remove calls on
		// that map show up once notifyDataSetChanged runs.
		listNodesEvaluablesAdapter = new ListNodesEvaluablesAdapter(getActivity(), android.R.layout.simple_list_item_2,
				R.id.home_frame_list_view, nodesEvaluatesRESTResponderFragment.getLinkedListNodeDB(), this);

		loadMoreListView.setAdapter(listNodesEvaluablesAdapter);

		loadMoreListView.setOnLoadMoreListener(this);

		if (!nodesEvaluatesRESTResponderFragment.getLinkedListNodeDB().isEmpty()) {
			showHideHomeProgressBar(false);
		}

		// On a fresh start buildLaunchListNodes requests data only if the map is empty; after
		// recreation no request is made and only the empty-state image is updated.
		if (savedInstanceState == null) {
			/** no Data */
			buildLaunchListNodes();
		} else {
			showHideHomeProgressBar(false);
			viewResultSearch();
		}

	}

	private void showHideHomeProgressBar(boolean val) {
		home_swiperefresh.setRefreshing(val);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		LinkedHashMap<Integer, NodesDB> linkedHashMap = nodesEvaluatesRESTResponderFragment.getLinkedListNodeDB();

		if (linkedHashMap != null) {
			// Positions are checked against the map size, so the footer row, whose position equals
			// the size, is ignored; with 5 nodes, position 5 does nothing.
			if (position >= 0 && !linkedHashMap.isEmpty() && (position < linkedHashMap.size())) {
				mListener.onNodeEvaluateSelected(position);
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the fragment's references to the injected views through the generated reset.
		ButterKnife.reset(this);
	}

	/**
	 * This listener is called when scroll down to launch a new REST call to
	 * list the next page of Nodes.
	 * */
	@Override
	public void onLoadMore() {

		// The current page is advanced only when the map holds data; with page 2 and nodes loaded,
		// page 3 is requested, while with an empty map page 2 is requested again.
		int nextPage = nodesEvaluatesRESTResponderFragment.getCurrentPage();

		if (nodesEvaluatesRESTResponderFragment.getLinkedListNodeDB() != null
				&& !nodesEvaluatesRESTResponderFragment.getLinkedListNodeDB().isEmpty()) {
			/** data exist */
			nextPage++;
		}

		UriComponents uriComponents = RestServiceUrlHelper.getUriListNodesEvaluables(getActivity(), nextPage);
		// false keeps the existing entries, so the new page is appended rather than replacing the
		// list.
		launchGetListEvaluablesNodes(uriComponents, false);

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host must implement OnDetailEvalSelectedListner; any other activity fails to
			// attach with a ClassCastException.
			mListener = (OnDetailEvalSelectedListner) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	/**
	 * Pull-to-refresh restarts from page 1 and sends it as a first call, so the map is cleared
	 * only when that result arrives.
	 */
	private class NodesEvaluablesOnRefreshListner implements SwipeRefreshLayout.OnRefreshListener {

		/**
		 * This listener is called when scroll down to refresh the screen the
		 * first page of nodes is reloaded in background
		 * */
		@Override
		public void onRefresh() {

			nodesEvaluatesRESTResponderFragment.setCurrentPage(1);

			buildLaunchNodesForced();

		}
	}

	/**
	 * @param nodes
	 *            : Simple pojos class that contains list of nodes datum
	 * @param isFirstCall
	 *            : True then reset the List of nodes and false otherwise
	 * */
	private void manageNodesResult(Nodes nodes, boolean isFirstCall) {

		// A null or incomplete response, or an empty page, leaves the map unchanged and only
		// refreshes the empty-state image.
		if (nodes != null && nodes.getMeta() != null && nodes.getData() != null) {
			/** sometimes it is possible to have no nodes on next page ... */
			if (!nodes.getData().isEmpty()) {
				Meta meta = nodes.getMeta();

				NodesService nodesService = ((ThousandDetailEvalActivity) getActivity()).getNodesService();

				List<NodesDB> listNodesDB = nodes.getData();

				nodesService.transferPropertiesPlusId(listNodesDB);

				// Clearing waits for a non-empty first page, so a failed or empty refresh keeps
				// the old list on screen.
				if (isFirstCall) {
					/** start new list of nodes */
					if (nodesEvaluatesRESTResponderFragment.getLinkedListNodeDB() != null) {
						nodesEvaluatesRESTResponderFragment.getLinkedListNodeDB().clear();
					}

					HelperMethod.setTitleBar(getActivity(), mListener, listNodesDB);

				}

				LinkedHashMap<Integer, NodesDB> linkedHashMap = NodesService.convertListNodeDatumToListNodesDB(listNodesDB);
				nodesEvaluatesRESTResponderFragment.addAllLinkedListNodes(linkedHashMap);
				// The activity receives a new list holding every node in map order, the same order
				// the adapter's map holds.
				mListener.setListNodesDb(new ArrayList<NodesDB>(nodesEvaluatesRESTResponderFragment.getLinkedListNodeDB().values()));
				// The page stored is the one the server reports in meta, not the one requested, so
				// onLoadMore continues from the server's page.
				int newCurrentPage = meta.getPage();
				/** reset the current page */
				nodesEvaluatesRESTResponderFragment.setCurrentPage(newCurrentPage);

				listNodesEvaluablesAdapter.notifyDataSetChanged();
			}
		}

		// Runs even when nothing was merged, so an empty first result shows the empty-state image.
		viewResultSearch();
	}

	// ================================REST CALL BACK=============================================//
	/**
	 * REST result for the list of evaluable nodes
	 * */
	@Override
	public void onRESTResult(int code, Bundle receivedData) {
		// Results that arrive while the fragment is not added are dropped, including the spinner
		// and load-more reset below.
		if (this.isAdded()) {
			String bundleProp = "com.jalvavel.italy.utility.REST_RESULT";
			String message;
			Nodes nodes;

			switch (code) {

			// 72 matches the action code sent in launchGetListEvaluablesNodes; the payload is a
			// Nodes object under the REST_RESULT key plus a first-call flag.
			case 72:

				nodes = (Nodes) receivedData.getSerializable(bundleProp);
				boolean isFirstCall = receivedData.getBoolean("com.jalvavel.italy.utility.EXTRA_PARAMS2");
				manageNodesResult(nodes, isFirstCall);

				break;
			/** expired token */
			case 403005:
				/** check if we use Facebook if it the case delete AccessToken */
				if (StatusTracker.IS_FBLOGING) {
					HelperMethod.manageSessionFacebook(getActivity());
				} else {
					InvalidateAndGetNewAccount invalidateAndGetNewAccount = new InvalidateAndGetNewAccount(
							getActivity());
					invalidateAndGetNewAccount.execute();
				}
				break;
			default:
				message = "";

				// Without that key, the activity gets an empty message.
				if (receivedData.containsKey(bundleProp)) {
					message = receivedData.getString(bundleProp);
				}

				((ThousandDetailEvalActivity) getActivity()).checkErrorReturnCode(code, message);
				break;
			}
			// Every handled code ends here, stopping the spinner and ending the load-more state so
			// the list can ask for another page.
			showHideHomeProgressBar(false);
			loadMoreListView.onLoadMoreComplete();
		}
	}

	// ================================REST CALL BACK END=============================================//

	private void viewResultSearch() {
		// A null map counts as empty here, just like a map with no entries.
		if (null == nodesEvaluatesRESTResponderFragment.getLinkedListNodeDB()
				|| nodesEvaluatesRESTResponderFragment.getLinkedListNodeDB().isEmpty()) {
			// view search result is empty

			evaluablesNoNodesFound.setVisibility(View.VISIBLE);
		} else {
			hideImageFooter();
		}
	}

	private void hideImageFooter() {
		// The null check lets this run before onCreateView has looked up the image.
		if (evaluablesNoNodesFound != null) {
			evaluablesNoNodesFound.setVisibility(View.GONE);
		}
	}

	private void buildLaunchListNodes() {
		// Skipped while detached, since building the URI and starting the service both need the
		// activity.
		if (getActivity() != null) {
			if (nodesEvaluatesRESTResponderFragment.getLinkedListNodeDB() == null
					|| nodesEvaluatesRESTResponderFragment.getLinkedListNodeDB().isEmpty()) {
				buildLaunchNodesForced();
			} else {
				showHideHomeProgressBar(false);
			}

		}
	}

	/**
	 * Attaches the responder's ResultReceiver so RestService can deliver the result to it, then
	 * adds the request URI.
	 */
	private Intent getIntentRestService(UriComponents uriComponents) {
		Intent intent = null;

		if (nodesEvaluatesRESTResponderFragment != null) {
			intent = new Intent(getActivity(), RestService.class);

			ResultReceiver mReceiver = nodesEvaluatesRESTResponderFragment.getResultReceiver();
			intent.putExtra("com.jalvavel.italy.utility.EXTRA_RESULT_RECEIVER", mReceiver);
		}

		RestServiceHelper.getIntentRestServiceChildWithResultReciver(getActivity(), 
				this.getChildFragmentManager(), 
				this,
				TagFragmentRESTResponder.NODESEVALUATESRESTRESPONDERFRAGMENT,
				false);
		// toUri() yields a java.net.URI, which is Serializable and so can travel as an intent
		// extra.
		intent.putExtra("com.jalvavel.italy.utility.EXTRA_URI", uriComponents.toUri());

		return intent;
	}

	/**
	 * @param isFirstCall
	 *            : Determine if we have to reset the entire list of nodes in
	 *            order to load the next one
	 * 
	 * */
	private void launchGetListEvaluablesNodes(UriComponents uriComponents, boolean isFirstCall) {
		Intent intent = getIntentRestService(uriComponents);
		// Action 72 is the code onRESTResult matches to route the reply to manageNodesResult.
		intent.putExtra("com.jalvavel.italy.utility.EXTRA_ACTION", 72);
		intent.putExtra("com.jalvavel.italy.utility.EXTRA_PARAMS3", isFirstCall);
		getActivity().startService(intent);
	}

	private void buildLaunchNodesForced() {
		showHideHomeProgressBar(true);
		// The stored page is used without incrementing it; onRefresh sets it to 1 first, while the
		// first launch uses whatever page the state holds.
		int nextPage = nodesEvaluatesRESTResponderFragment.getCurrentPage();
		UriComponents uriComponents = RestServiceUrlHelper.getUriListNodesEvaluables(getActivity(), nextPage);
		launchGetListEvaluablesNodes(uriComponents, true);
	}

	/**
	 * Writes the new vote counts into the cached node and then removes it from the shared map, so
	 * the adapter drops that row; a node id not in the map is ignored.
	 */
	public void updateLinkedListNodes(int votes, int plus, int minus, int nodeId) {
		LinkedHashMap<Integer, NodesDB> listNodesDB = nodesEvaluatesRESTResponderFragment.getLinkedListNodeDB();
		if (listNodesDB.containsKey(nodeId)) {
			NodesDB oldNodes = listNodesDB.get(nodeId);
			oldNodes.setMinus(minus);
			oldNodes.setPlus(plus);
			oldNodes.setUser_vote(votes);
			// the voted node leaves the list
			listNodesDB.remove(Integer.valueOf(nodeId));
			listNodesEvaluablesAdapter.notifyDataSetChanged();
		}
	}

	public NodesEvaluatesRESTResponderFragment getNodesEvaluatesRESTResponderFragment() {
		return nodesEvaluatesRESTResponderFragment;
	}

	public void setNodesEvaluatesRESTResponderFragment(
			NodesEvaluatesRESTResponderFragment nodesEvaluatesRESTResponderFragment) {
		this.nodesEvaluatesRESTResponderFragment = nodesEvaluatesRESTResponderFragment;
	}

}
