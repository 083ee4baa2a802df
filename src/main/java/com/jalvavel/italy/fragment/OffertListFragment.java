/*
 * Shows a paged, expandable list of places with offers, with a header of mode radio buttons and
 * four filter images and a footer that reports an empty result. The list, next URL, page count and
 * current page live in a retained OffertListRESTResponderFragment. This fragment reads and writes
 * them through abstractRetainFragment, so they survive view recreation. Requests go to RestService
 * as intents carrying that fragment's ResultReceiver, and results come back through onRESTResult.
 * There they either replace or extend the list, or open the thanks screen after a check-in
 * purchase. Filter and mode changes always reload page 1, while scrolling to the end asks for the
 * page after the current one.
 */
package com.jalvavel.italy.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.costum.android.widget.LoadMoreExpandableListView;
import com.google.android.gms.analytics.Tracker;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.jalvavel.italy.R;
import com.jalvavel.italy.ThousandHomeActivity;
import com.jalvavel.italy.ThousandThanksActivity;
import com.jalvavel.italy.adapter.OffertBaseAdapter;
import com.jalvavel.italy.application.UtilApplication;
import com.jalvavel.italy.fragment.retaininstance.OffertListRESTResponderFragment;
import com.jalvavel.italy.fragment.retaininstance.TagFragmentRESTResponder;
import com.jalvavel.italy.listener.OnItemFramgentSelectedListener;
import com.jalvavel.italy.model.Meta;
import com.jalvavel.italy.model.nodes.Nodes;
import com.jalvavel.italy.orm.NodesDB;
import com.jalvavel.italy.orm.OfferDB;
import com.jalvavel.italy.service.RestService;
import com.jalvavel.italy.service.impl.NodesService;
import com.jalvavel.italy.utility.FontUtils;
import com.jalvavel.italy.utility.HelperMethod;
import com.jalvavel.italy.utility.RestServiceHelper;
import com.jalvavel.italy.utility.RestServiceUrlAnalytics;
import com.jalvavel.italy.utility.RestServiceUrlHelper;
import com.jalvavel.italy.utility.StatusTracker;

import info.hoang8f.android.segmented.CheckableImageView;
import info.hoang8f.android.segmented.SegmentedImageGroup;
import info.hoang8f.android.segmented.SegmentedMarginGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.springframework.web.util.UriComponents;

/**
 * Receives service results through onRESTResult; restoreState passes this instance to the
 * responder lookup as the target.
 */
public class OffertListFragment extends AbstractFragment implements OnRESTResult
{

	public static final String LOG_TAG = OffertListFragment.class.getName();

	/**
	 * Self reference used by the anonymous and nested listeners; field initializers run in
	 * declaration order, so it is already set when myOnclicListner below captures it.
	 */
	private OffertListFragment offertListFragment = this;

	private LoadMoreExpandableListView expandableListView;

	private OffertBaseAdapter offertBaseAdapter;

	private View header;
	private TextView footer;

	private RadioButton forOffertRadioButton;
	private RadioButton forPlaceRadioButton;

	private SegmentedImageGroup offertSegmentedImageGroup;
	private SegmentedMarginGroup offertSegmentedMarginGroup;

	private CheckableImageView offert_filter_image_1;
	private CheckableImageView offert_filter_image_2;
	private CheckableImageView offert_filter_image_3;
	private CheckableImageView offert_filter_image_4;

	private ThousandHomeActivity thousandHomeActivity;

	/**
	 * Listener objects are created once per fragment instance and re-registered each time
	 * onCreateView rebuilds the views.
	 */
	private MyOnGroupExpandListener myOnGroupExpandListener = new MyOnGroupExpandListener();

	private MyOnclicListner myOnclicListner = new MyOnclicListner(offertListFragment);

	/**
	 * Fetched in onCreate; sendAnalytics and sendAnalyticEvent fetch it again if it is still null.
	 */
	private Tracker tracker;

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// The host must be a ThousandHomeActivity, which supplies error handling and the
		// NodesService; the cast is outside the try below.
		thousandHomeActivity = (ThousandHomeActivity) getActivity();
		try
		{
			// mCallback comes from AbstractFragment and drives the progress bar, the title bar and
			// the ambassador prompt.
			mCallback = (OnItemFramgentSelectedListener) activity;
		}
		catch (ClassCastException e)
		{
			throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Saved state wins over arguments, so a recreated fragment keeps the pages loaded since
		// creation instead of the list given to getFragment.
		if (savedInstanceState != null)
		{
			restoreState(savedInstanceState);
		}
		else
		{
			restoreState(getArguments());
		}
		tracker = ((UtilApplication) getActivity().getApplication()).getTracker(UtilApplication.TrackerName.APP_TRACKER);
	}

	/**
	 * Packs the initial list, page 1, the page count and the next URL under the same keys that
	 * restoreState and onSaveInstanceState use, so either source restores identically.
	 */
	public static OffertListFragment getFragment(ArrayList<NodesDB> list, FragmentActivity activity, String nextUrl,
			int pageCount)
	{
		OffertListFragment fragment = new OffertListFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("RESTORE_PARAM1", (ArrayList<NodesDB>) list);
		bundle.putInt("RESTORE_PARAM3", 1);
		bundle.putInt("RESTORE_PARAM4", pageCount);
		bundle.putString("RESTORE_PARAM5", nextUrl);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void restoreState(Bundle savedInstanceState)
	{
		super.restoreState(savedInstanceState);
		if (savedInstanceState != null)
		{
			// Copies the four values into the retained responder found or created in the child
			// fragment manager, then registers it as the abstract retain fragment that the rest of
			// the class reads; a missing int key reads as 0.
			List<NodesDB> listNodeDB = (ArrayList<NodesDB>) savedInstanceState.getSerializable("RESTORE_PARAM1");
			int currentPage = savedInstanceState.getInt("RESTORE_PARAM3");
			int countPlace = savedInstanceState.getInt("RESTORE_PARAM4");
			String nextUrl = savedInstanceState.getString("RESTORE_PARAM5");
			OffertListRESTResponderFragment retainFragment = RestServiceHelper
					.findOrCreateOffertListRESTResponderFragment(getChildFragmentManager(), offertListFragment, true);
			retainFragment.setListNodesDB(listNodeDB);
			retainFragment.setNextUrl(nextUrl);
			retainFragment.setCountPlace(countPlace);
			retainFragment.setCurrentPage(currentPage);
			setAbstractRetainFragment(retainFragment);
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Counts the screen view only while visible, so a fragment added hidden reports nothing on
		// start.
		if (!isHidden())
		{
			sendAnalytics();
		}
	}

	private void sendAnalytics()
	{
		if (tracker == null)
		{
			tracker = ((UtilApplication) getActivity().getApplication()).getTracker(UtilApplication.TrackerName.APP_TRACKER);
		}
		tracker.setScreenName("offers view");
		UtilApplication.sendAnalyticTracker(tracker);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Header and footer are inflated without a parent because the list adds them as its own
		// header and footer views; that happens here, before onActivityCreated sets the adapter.
		View view = inflater.inflate(R.layout.offert_frame_list, container, false);
		header = inflater.inflate(R.layout.offert_header, null);
		footer = (TextView) inflater.inflate(R.layout.offert_footer, null);
		forPlaceRadioButton = (RadioButton) header.findViewById(R.id.forPlaceRadioButton);
		forOffertRadioButton = (RadioButton) header.findViewById(R.id.forOffertRadioButton);
		offert_filter_image_1 = (CheckableImageView) header.findViewById(R.id.offert_filter_image_1);
		offert_filter_image_2 = (CheckableImageView) header.findViewById(R.id.offert_filter_image_2);
		offert_filter_image_3 = (CheckableImageView) header.findViewById(R.id.offert_filter_image_3);
		offert_filter_image_4 = (CheckableImageView) header.findViewById(R.id.offert_filter_image_4);
		offertSegmentedImageGroup = (SegmentedImageGroup) header.findViewById(R.id.offertSegmentedImageGroup);
		offertSegmentedMarginGroup = (SegmentedMarginGroup) header.findViewById(R.id.offertSegmentedMarginGroup);
		expandableListView = (LoadMoreExpandableListView) view.findViewById(R.id.offert_expandable_list_view);
		Typeface nameFontTypeface = FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", getActivity());
		footer.setTypeface(nameFontTypeface);
		// Returning true consumes the click, so only the animated expand or collapse runs and not
		// the list's default toggle.
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
		{
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
			{
				if (expandableListView.isGroupExpanded(groupPosition))
				{
					expandableListView.collapseGroupWithAnimation(groupPosition);
				}
				else
				{
					expandableListView.expandGroupWithAnimation(groupPosition);
				}
				return true;
			}
		});
		expandableListView.setOnGroupExpandListener(myOnGroupExpandListener);
		expandableListView.addHeaderView(header);
		expandableListView.addFooterView(footer);
		addListner();
		moveIndicatorTextView();
		// The footer stays hidden until viewResultSearch finds an empty list.
		footer.setVisibility(View.GONE);
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// Writes the retained values under the same keys restoreState reads; this expects the
		// retain fragment to have been set by restoreState.
		OffertListRESTResponderFragment retainFragment = (OffertListRESTResponderFragment) getAbstractRetainFragment();
		outState.putSerializable("RESTORE_PARAM1", (ArrayList<NodesDB>) retainFragment.getListNodesDB());
		outState.putInt("RESTORE_PARAM3", retainFragment.getCurrentPage());
		outState.putInt("RESTORE_PARAM4", retainFragment.getCountPlace());
		outState.putString("RESTORE_PARAM5", retainFragment.getNextUrl());
		super.onSaveInstanceState(outState);
	}

	private void showHideHomeProgressBar(boolean val)
	{
		mCallback.showHideActionProgressBarr(val);
	}

	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private void moveIndicatorTextView()
	{
		// Puts the group indicator in a band 35 to 10 scaled units in from the right edge. With
		// widthPixels 1080 and scaleDensity 3, the bounds are 1080-105=975 to 1080-30=1050. API 18
		// and up use the relative variant.
		int widthPixels = StatusTracker.METRICS.widthPixels;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)
		{
			expandableListView.setIndicatorBoundsRelative(widthPixels - GetDipsFromPixel(35),
					widthPixels - GetDipsFromPixel(10));
		}
		else
		{
			expandableListView.setIndicatorBounds(widthPixels - GetDipsFromPixel(35),
					widthPixels - GetDipsFromPixel(10));
		}
	}

	private int GetDipsFromPixel(float pixels)
	{
		// Multiplies by StatusTracker.scaleDensity and rounds half up by adding 0.5 before
		// truncating. For example, 35 with density 2.625 gives 91.875+0.5, which truncates to 92.
		int dips = (int) ((pixels * StatusTracker.scaleDensity) + 0.5f);
		return dips;
	}

	/**
	 * Refills the existing retained list in place when one exists instead of swapping the object;
	 * the adapter was given the object returned by getListNodesDB. It then resets paging to page 1
	 * with the new next URL and count.
	 */
	public void setNodesAdapterToListView(List<NodesDB> listNodesDB, String nextUrl, int countPlace)
	{
		footer.setVisibility(View.GONE);
		OffertListRESTResponderFragment retainFragment = (OffertListRESTResponderFragment) abstractRetainFragment;
		if (retainFragment.getListNodesDB() != null)
		{
			retainFragment.clearListNodes();
			retainFragment.addAllListNodes(listNodesDB);
			retainFragment.clear();
		}
		else
		{
			retainFragment.setListNodesDB(listNodesDB);
		}
		abstractRetainFragment.setNextUrl(nextUrl);
		abstractRetainFragment.setCountPlace(countPlace);
		abstractRetainFragment.setCurrentPage(1);
		HelperMethod.setTitleBar(getActivity(), mCallback, listNodesDB);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		OffertListRESTResponderFragment retainFragment = (OffertListRESTResponderFragment) abstractRetainFragment;
		// The adapter is built over the retained list, so later additions to that list show up
		// after notifyDataSetChanged.
		offertBaseAdapter = new OffertBaseAdapter(getActivity(), retainFragment.getListNodesDB(), offertListFragment, mCallback );
		expandableListView.setAdapter(offertBaseAdapter);
		expandableListView.setOnLoadMoreListener(new LoadMoreListner(offertListFragment));
		offertBaseAdapter.notifyDataSetChanged();
		int nextPage = abstractRetainFragment.getCurrentPage();
		// Fetches only on a fresh start with no preloaded items; a rotation or a fragment created
		// through getFragment with data skips the request.
		if (savedInstanceState == null && retainFragment.getListNodesDB().isEmpty())
		{
			UriComponents uriComponent = buildUriListNodesWithOffert();
			launchGetListNodesWithOffert(uriComponent, nextPage, offertListFragment.getIdSelect(), false,
					forOffertRadioButton.isChecked());
		}
	}

	private UriComponents buildUriListNodesWithOffert()
	{
		UriComponents uriComponent = RestServiceUrlHelper.getUriBaseListNodes(getActivity());
		return uriComponent;
	}

	private void addListner()
	{
		// Each filter image gets the click listener, which checks it in the image group and
		// reloads; the group listener then keeps a single image checked.
		offertSegmentedMarginGroup.setOnCheckedChangeListener(RadioGroupListener);
		offertSegmentedImageGroup.setOnCheckedChangeListener(ImageCheckedCListener);
		offert_filter_image_1.setOnClickListener(myOnclicListner);
		offert_filter_image_2.setOnClickListener(myOnclicListner);
		offert_filter_image_3.setOnClickListener(myOnclicListner);
		offert_filter_image_4.setOnClickListener(myOnclicListner);
	}

	@Override
	public void onRESTResult(int code, Bundle resultData)
	{
		// Results that arrive after the fragment is detached are dropped, because the code below
		// needs an attached activity for strings, services and startActivity.
		if (!isAdded() || getActivity() == null)
		{
			return;
		}
		switch (code)
		{
			// 39 is the action value launchGetListNodesWithOffert sends; the result carries the
			// Nodes and the EXTRA_MORE flag that was put on the request.
			case 39:
			{
				Nodes nodes = (Nodes) resultData.getSerializable("com.jalvavel.italy.utility.REST_RESULT");
				boolean moreCall = resultData.getBoolean("com.jalvavel.italy.utility.EXTRA_MORE");
				manageNodesResult(nodes, moreCall);
			}
				break;
			// 33 is the action value launchGetChekinPurchaseRestService sends; EXTRA_PARAMS2
			// carries back the item position from that request.
			case 33:
			{
				int position = resultData.getInt("com.jalvavel.italy.utility.EXTRA_PARAMS2");
				managePostChekinPurchase(position);
			}
				break;
			default:
			{
				// Any other code goes to the activity as an error, with the REST_RESULT string as
				// message when present and an empty string otherwise.
				String errorMessage = "";
				if (resultData.containsKey("com.jalvavel.italy.utility.REST_RESULT"))
				{
					errorMessage = resultData.getString("com.jalvavel.italy.utility.REST_RESULT");
				}
				thousandHomeActivity.checkErrorReturnCode(code, errorMessage);
			}
				break;
		}

		if (resultData.containsKey("com.jalvavel.italy.utility.EXTRA_ACTION"))
		{
			int action = resultData.getInt("com.jalvavel.italy.utility.EXTRA_ACTION");
			switch (action)
			{
				case 39:
					viewResultSearch();
					break;
				default:
					break;
			}
		}
		// Every result that passes the attach check ends the progress bar and the load-more
		// spinner, whether it succeeded or failed.
		showHideHomeProgressBar(false);
		expandableListView.onLoadMoreComplete();
		viewResultSearch();
	}

	private void managePostChekinPurchase(int position)
	{
		OffertListRESTResponderFragment retainFragment = (OffertListRESTResponderFragment) getAbstractRetainFragment();
		// Looks up the position sent with the request in the retained list. The node must carry at
		// least one offer, because iterator().next() throws on an empty collection.
		NodesDB node = retainFragment.getListNodesDB().get(position);
		OfferDB offerDB = node.getListOffertDB().iterator().next();
		String dicount = offerDB.getLabel();
		String namePlace = node.getTitle();
		String color = StatusTracker.mapIdColor.get(node.getCategory_id());
		String action = String.valueOf(offerDB.getAction());
		// The thanks screen reads these four strings in this order: offer label, place title,
		// category colour, offer action.
		ArrayList<String> params = Lists.newArrayList(dicount, namePlace, color, action);
		Intent intent = new Intent(getActivity(), ThousandThanksActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("SHOW_KEY_TYPE_THANKS", 2);
		intent.putStringArrayListExtra("SHOW_KEY_TYPE_PARAM", params);
		startActivity(intent);
	}

	private void manageNodesResult(Nodes nodes, boolean moreCall)
	{
		// The list changes only when meta and data are both present. Meta sets the next URL, the
		// page count and the current page used by the load-more listener.
		if ((nodes != null) && (nodes.getMeta() != null))
		{
			if ((nodes.getData() != null))
			{
				OffertListRESTResponderFragment retainFragment = (OffertListRESTResponderFragment) offertListFragment
						.getAbstractRetainFragment();
				Meta meta = nodes.getMeta();
				abstractRetainFragment.setNextUrl(meta.getNextUrl());
				abstractRetainFragment.setCountPlace(meta.getPageCount());
				abstractRetainFragment.setCurrentPage(meta.getPage());
				List<NodesDB> listNodesDB = nodes.getData();
				NodesService nodesService = thousandHomeActivity.getNodesService();
				// A load-more result is filtered through removeDuplicateNodes against the retained
				// list and then appended. A fresh result clears the list, fills it and updates the
				// title bar.
				if (moreCall)
				{
					listNodesDB = retainFragment.removeDuplicateNodes(listNodesDB);
					nodesService.transferPropertiesPlusId(listNodesDB);
					retainFragment.addAllListNodes(listNodesDB);
				}
				else
				{
					retainFragment.clearListNodes();
					nodesService.transferPropertiesPlusId(listNodesDB);
					retainFragment.addAllListNodes(listNodesDB);
					HelperMethod.setTitleBar(getActivity(), mCallback, listNodesDB);
				}
				int newCurrentPage = meta.getPage();
				abstractRetainFragment.setCurrentPage(newCurrentPage);
				offertBaseAdapter.notifyDataSetChanged();
				sendAnalyticEvent();
			}
			else
			{
				// An empty load-more response may prompt for an ambassador, subject to
				// HelperMethod.checkAskAmbassador; an empty first-page response never does.
				if (moreCall && HelperMethod.checkAskAmbassador())
				{
					mCallback.askAmbassador(true);
				}
			}
		}
		else
		{
			if (moreCall && HelperMethod.checkAskAmbassador())
			{
				mCallback.askAmbassador(true);
			}
		}
		viewResultSearch();
	}

	private void viewResultSearch()
	{
		OffertListRESTResponderFragment retainFragment = (OffertListRESTResponderFragment) abstractRetainFragment;
		// A null or empty list shows the footer; the message depends on whether a category filter
		// is selected (getIdSelect not -1).
		if ((retainFragment.getListNodesDB() == null)
				|| (retainFragment.getListNodesDB().size() == 0))
		{
			if (getIdSelect() != -1)
			{
				footer.setText(getString(R.string.offerte_not_found_category));
			}
			else
			{
				footer.setText(getString(R.string.offerte_not_found));
			}
			footer.setVisibility(View.VISIBLE);
		}
		else
		{
			footer.setVisibility(View.GONE);
		}
	}

	private Intent getIntentThousandRestService(UriComponents uriComponent)
	{
		Intent intent;
		// Reuses the receiver of the existing retained fragment. Without one, the helper finds or
		// creates the responder under its tag and builds the intent with its receiver.
		if (getAbstractRetainFragment() != null)
		{
			OffertListRESTResponderFragment fragment = (OffertListRESTResponderFragment) getAbstractRetainFragment();
			intent = new Intent(getActivity(), RestService.class);
			ResultReceiver mReceiver = fragment.getResultReceiver();
			intent.putExtra("com.jalvavel.italy.utility.EXTRA_RESULT_RECEIVER", mReceiver);
		}
		else
		{
			intent = RestServiceHelper.getIntentRestServiceChildWithResultReciver(getActivity(),
					getChildFragmentManager(), offertListFragment,
					TagFragmentRESTResponder.OFFERTLISTRESTRESPONDERFRAGMENT, false);
		}
		intent.putExtra("com.jalvavel.italy.utility.EXTRA_URI", uriComponent.toUri());
		return intent;
	}

	/**
	 * Sends action 33 with the check-in code, item position and node id; the position comes back
	 * in the result so managePostChekinPurchase can find the node.
	 */
	public void launchGetChekinPurchaseRestService(UriComponents uriComponent, String checkinCode, int itemPosition,
			int nodeId)
	{
		showHideHomeProgressBar(true);
		Intent intent = getIntentThousandRestService(uriComponent);
		intent.putExtra("com.jalvavel.italy.utility.EXTRA_ACTION", 33);
		intent.putExtra("com.jalvavel.italy.utility.EXTRA_PARAMS", checkinCode);
		intent.putExtra("com.jalvavel.italy.utility.EXTRA_PARAMS2", itemPosition);
		intent.putExtra("com.jalvavel.italy.utility.EXTRA_PARAMS3", nodeId);
		getActivity().startService(intent);
	}

	/**
	 * idCategories is -1 when no filter is checked. addOrder follows the offer radio button, and
	 * EXTRA_MORE is returned with the result so manageNodesResult knows whether to append or
	 * replace.
	 */
	private void launchGetListNodesWithOffert(UriComponents uriComponent, int nextPage, int idCategories,
			boolean more, boolean addOrder)
	{
		showHideHomeProgressBar(true);
		Intent intent = getIntentThousandRestService(uriComponent);
		intent.putExtra("com.jalvavel.italy.utility.EXTRA_ACTION", 39);
		intent.putExtra("com.jalvavel.italy.utility.EXTRA_PARAMS", nextPage);
		intent.putExtra("com.jalvavel.italy.utility.EXTRA_PARAMS2", idCategories);
		intent.putExtra("com.jalvavel.italy.utility.EXTRA_PARAMS3", addOrder);
		intent.putExtra("com.jalvavel.italy.utility.EXTRA_PARAMS4", false);
		intent.putExtra("com.jalvavel.italy.utility.EXTRA_MORE", more);
		intent.putExtra("com.jalvavel.italy.utility.EXTRA_URI", uriComponent.toUri());
		getActivity().startService(intent);
	}

	public List<NodesDB> getListNodes()
	{
		OffertListRESTResponderFragment retainFragment = (OffertListRESTResponderFragment) getAbstractRetainFragment();
		return retainFragment.getListNodesDB();
	}

	private void sendAnalyticEvent()
	{
		if (tracker == null)
		{
			tracker = ((UtilApplication) getActivity().getApplication()).getTracker(UtilApplication.TrackerName.APP_TRACKER);
		}
		// Builds the event label from location and current page. For example, with the second
		// image checked (category 11) and page 3, the action becomes list-by-category and the
		// label uses the slug mapped to 11.
		int categoryID = getIdSelect();
		String latLng = HelperMethod.returnStringApiLatLng();
		String page = String.valueOf(abstractRetainFragment.getCurrentPage());
		String labelId = RestServiceUrlAnalytics.getNodesLabel(latLng, page);
		String action = "list";
		if (categoryID != -1)
		{
			action = "list-by-category";
			String slug = StatusTracker.mapCategoryNameSlugID.get(categoryID);
			labelId = RestServiceUrlAnalytics.getNodesCategoryLabel(slug, latLng, page);
		}
		tracker.setScreenName("offers view");
		UtilApplication.sendAnalyticEvent(tracker, "offers", action, labelId);
	}

	/**
	 * Switching mode reloads from page 1 with the current filter; addOrder is true only when the
	 * checked id is forOffertRadioButton.
	 */
	public final RadioGroup.OnCheckedChangeListener RadioGroupListener = new RadioGroup.OnCheckedChangeListener()
	{
		public void onCheckedChanged(RadioGroup arg0, int index)
		{
			UriComponents uriComponent = offertListFragment.buildUriListNodesWithOffert();
			offertListFragment.launchGetListNodesWithOffert(uriComponent, 1, offertListFragment.getIdSelect(), false,
					index == R.id.forOffertRadioButton);
		}
	};

	// Maps the checked filter image to its category id, -1 when none is checked
	private int getIdSelect()
	{
		// With offert_filter_image_3 checked, the switch below yields 10; with nothing checked,
		// the id stays -1 and no case matches.
		int idImageChekced = getIdImageCheckable();
		int categoryId = -1;
		switch (idImageChekced)
		{
			case R.id.offert_filter_image_1:
				categoryId = 12;
				break;
			case R.id.offert_filter_image_2:
				categoryId = 11;
				break;
			case R.id.offert_filter_image_3:
				categoryId = 10;
				break;
			case R.id.offert_filter_image_4:
				categoryId = 9;
				break;
		}
		return categoryId;
	}

	private int getIdImageCheckable()
	{
		// Scans the image group's children and returns the id of the first checked
		// CheckableImageView, skipping views of other types; it returns -1 when none is checked.
		for (int i = 0; i < offertSegmentedImageGroup.getChildCount(); i++)
		{
			View listView = offertSegmentedImageGroup.getChildAt(i);
			if (listView instanceof CheckableImageView)
			{
				CheckableImageView checkable = (CheckableImageView) listView;
				if (checkable.isChecked())
				{
					return checkable.getId();
				}
			}

		}
		return -1;
	}

	/**
	 * Keeps a single filter image checked by setting each image's state from whether its id equals
	 * checkedId; an id matching no child unchecks them all.
	 */
	private final RadioGroup.OnCheckedChangeListener ImageCheckedCListener = new RadioGroup.OnCheckedChangeListener()
	{
		public void onCheckedChanged(RadioGroup group, int checkedId)
		{
			for (int i = 0; i < group.getChildCount(); i++)
			{
				View listView = group.getChildAt(i);
				if (listView instanceof CheckableImageView)
				{
					CheckableImageView checkable = (CheckableImageView) listView;
					checkable.setChecked(checkable.getId() == checkedId);
				}
			}
		}
	};

	private class PostResutlifNotAdded implements Runnable
	{
		int code;
		Bundle bundle;

		public PostResutlifNotAdded(int code, Bundle bundle)
		{
			this.code = code;
			this.bundle = bundle;
		}

		@Override
		public void run()
		{
			offertListFragment.onRESTResult(code, bundle);
		}
	}

	/**
	 * Holds the fragment weakly, so the list view's reference to this listener does not keep the
	 * fragment reachable.
	 */
	private static class LoadMoreListner implements LoadMoreExpandableListView.OnLoadMoreListener
	{
		private WeakReference<OffertListFragment> weakReference;

		public LoadMoreListner(OffertListFragment offertListFragment)
		{
			weakReference = new WeakReference<OffertListFragment>(offertListFragment);
		}

		public void onLoadMore()
		{
			OffertListFragment offertListFragment = weakReference.get();
			OffertListRESTResponderFragment offertListRESTResponderFragment = (OffertListRESTResponderFragment) offertListFragment
					.getAbstractRetainFragment();
			if (offertListRESTResponderFragment != null)
			{
				int nextPage = offertListRESTResponderFragment.getCurrentPage();
				// Stops when the current page has reached the page count while online and not
				// surfing offline. For example, page 3 of 3 just ends the spinner, and page 2 of 3
				// requests page 3 with more set. When offline, the next page is requested
				// regardless of the count.
				if ((nextPage >= offertListRESTResponderFragment.getCountPlace())
						&& (StatusTracker.HAVE_YOU_SURF_OFFLINE == false) && (StatusTracker.IS_ONLINE == true))
				{
					offertListFragment.expandableListView.onLoadMoreComplete();
				}
				else
				{
					nextPage++;
					UriComponents uriComponent = offertListFragment.buildUriListNodesWithOffert();
					offertListFragment.launchGetListNodesWithOffert(uriComponent, nextPage,
							offertListFragment.getIdSelect(), true, offertListFragment.forOffertRadioButton.isChecked());
				}
			}
			else
			{
				// Without a retained fragment there is no paging state, so the spinner is simply
				// ended.
				offertListFragment.expandableListView.onLoadMoreComplete();
			}
		}
	}

	private static class MyOnclicListner implements View.OnClickListener
	{
		WeakReference<OffertListFragment> weakReference;

		public MyOnclicListner(OffertListFragment offertListFragment)
		{
			weakReference = new WeakReference<OffertListFragment>(offertListFragment);
		}

		@Override
		public void onClick(View viewClick)
		{
			OffertListFragment offertListFragment = weakReference.get();
			// The image is checked before the request is built, so getIdSelect below already reads
			// the new selection.
			offertListFragment.offertSegmentedImageGroup.check(viewClick.getId());
			UriComponents uriComponent = offertListFragment.buildUriListNodesWithOffert();
			offertListFragment.launchGetListNodesWithOffert(uriComponent, 1, offertListFragment.getIdSelect(), false,
					offertListFragment.forOffertRadioButton.isChecked());
		}
	}

	/**
	 * Sends a detail analytics event when a group expands, labelled from the node and its first
	 * offer's label. The size check keeps positions past the retained list out, and an empty label
	 * sends nothing.
	 */
	private class MyOnGroupExpandListener implements ExpandableListView.OnGroupExpandListener
	{

		@Override
		public void onGroupExpand(int groupPosition)
		{
			OffertListRESTResponderFragment offertListRESTResponderFragment = (OffertListRESTResponderFragment) abstractRetainFragment;
			List<NodesDB> lisNodesDBs = offertListRESTResponderFragment.getListNodesDB();
			if (!lisNodesDBs.isEmpty() && (groupPosition < lisNodesDBs.size()))
			{
				NodesDB nodesDB = lisNodesDBs.get(groupPosition);
				String labelOffer = nodesDB.getListOffertDB().iterator().next().getLabel();
				String labelId = HelperMethod.buildNodelabelPlusString(nodesDB, labelOffer);
				if (!Strings.isNullOrEmpty(labelId))
				{
					UtilApplication.sendAnalyticEvent(tracker, "offer", "detail", labelId);
				}
			}
		}
	}
}
