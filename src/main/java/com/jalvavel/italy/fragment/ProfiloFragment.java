package com.jalvavel.italy.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.costum.android.widget.LoadMoreSwipeListView;
import com.google.android.gms.analytics.Tracker;
import com.google.common.base.Strings;
import com.jalvavel.italy.R;
import com.jalvavel.italy.ThousandDetailActivity;
import com.jalvavel.italy.ThousandGenericListActivity;
import com.jalvavel.italy.ThousandImageDetailActivity;
import com.jalvavel.italy.ThousandProfiloActivity;
import com.jalvavel.italy.adapter.ProfiloBachecaAdapter;
import com.jalvavel.italy.application.UtilApplication;
import com.jalvavel.italy.customviews.CustomImageViewIcon;
import com.jalvavel.italy.fragment.retaininstance.ProfiloRESTResponderFragment;
import com.jalvavel.italy.fragment.retaininstance.TagFragmentRESTResponder;
import com.jalvavel.italy.listener.OnProfiloStatListner;
import com.jalvavel.italy.listener.ProfiloAllertSelectImageListner;
import com.jalvavel.italy.model.Meta;
import com.jalvavel.italy.model.profilo.Profilo;
import com.jalvavel.italy.model.profilo.ProfiloDatum;
import com.jalvavel.italy.model.profilo.timeline.Timeline;
import com.jalvavel.italy.model.profilo.timeline.TimelineDatum;
import com.jalvavel.italy.orm.ProfiloDB;
import com.jalvavel.italy.runnable.InvalidateAndGetNewAccount;
import com.jalvavel.italy.service.ExtraInformationNodeService;
import com.jalvavel.italy.service.RestService;
import com.jalvavel.italy.service.impl.ProfiloService;
import com.jalvavel.italy.utility.AmbassadorState;
import com.jalvavel.italy.utility.FontUtils;
import com.jalvavel.italy.utility.HelperMethod;
import com.jalvavel.italy.utility.RestServiceHelper;
import com.jalvavel.italy.utility.RestServiceUrlAnalytics;
import com.jalvavel.italy.utility.RestServiceUrlHelper;
import com.jalvavel.italy.utility.SharedPreferenceUtility;
import com.jalvavel.italy.utility.StatusTracker;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import info.hoang8f.android.segmented.SegmentedGroup;
import info.hoang8f.android.segmented.SegmentedUnselectMarginGroup;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.springframework.web.util.UriComponents;

/**
 * The host activity must be a ThousandProfiloActivity that also implements OnProfiloStatListner,
 * and onAttach enforces both. Almost every method reads the responder fragment, so it has to be
 * set by restoreState or setNewProfilo before views or requests are used.
 */
public class ProfiloFragment extends AbstractFragment implements OnRESTResult
{
	//	Costanti
	public static final String LOG_TAG = "ProfiloFragment";
	public static final String PROFILO = "profilo";

	//	Variabili private
	private MyOnClickListner myOnClickListner = new MyOnClickListner(this);
	/**
	 * Shared by the delete, stop-following and ambassador dialogs; onClick tells them apart by
	 * comparing the dialog against the fields that hold them.
	 */
	private MyDialogClickListner myDialogClickListner = new MyDialogClickListner();
	private MyOnRefreshListener myRefreshListener = new MyOnRefreshListener();
	private Tracker tracker;

	/**
	 * Alias of this, used by the static listeners' code paths, by dialog listeners and as the
	 * Picasso request tag for every image load here.
	 */
	private ProfiloFragment profiloFragment = this;

	/**
	 * The views up to linearProfiloCustomLayout below come from the header layout; only
	 * mSwipeRefreshLayout and mListView come from the fragment's own layout.
	 */
	private ImageView profiloImageCoverView;
	private CustomImageViewIcon profiloImageView;
	private TextView profiloNomeCognTextView;
	private TextView cityCountryTextView;
	private TextView tellAFriendTextView;
	private ToggleButton likeProfiloTextView;
	private ToggleButton checkProfiloTextView;
	private ToggleButton reservableProfiloTextView;
	private ToggleButton suggestionProfiloTextView;
	/**
	 * Holds the likes, checkin, reserved and suggests filter toggles; getIdToogleSelect reads
	 * which one is checked to choose the verb filter.
	 */
	private SegmentedUnselectMarginGroup linearProfiloCustomLayout;
	private TextView followingProfiloTextView;
	private TextView followerProfiloTextView;
	/**
	 * Follow toggle; its checked state is flipped by the click itself before MyOnClickListner
	 * reads it, and it is shown only on other users' profiles.
	 */
	private ToggleButton followingNotFollowingRadioButton;
	/**
	 * The wall and travel diary radio buttons choose which endpoint addTimelineDatum and
	 * getTimelineOrWallUri use.
	 */
	private RadioButton wallDiaryRadioButton;
	private RadioButton travelDiaryRadioButton;
	private SegmentedGroup segmentChooseTimelineWall;
	private SwipeRefreshLayout mSwipeRefreshLayout;

	/**
	 * Confirms removal of the timeline entry whose index the swipe menu stored in the responder.
	 */
	private AlertDialog alertDialog;
	/**
	 * Rebuilt on each avatar tap, so its items reflect whether the profile shown at that moment is
	 * the user's own.
	 */
	private AlertDialog alertDialogPickImag;
	private AlertDialog allertDialogStopFollow;
	private AlertDialog alertNotAmbassador;
	/**
	 * Shown when an upload starts and dismissed by onRESTResult, which dismisses it after every
	 * result code.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Stays null until onCreateOptionsMenu runs, which is why manageShowStats checks it before
	 * use.
	 */
	private MenuItem menuSats;
	/**
	 * Gates the profile refetch in onResume. It starts true, addProfilo and manageProfilo set it
	 * false, and opening an entry's detail sets it true again so returning to this screen
	 * refreshes the counters.
	 */
	private boolean getExtraInformation = true;

	public Handler handler;

	//UI
	private ProfiloBachecaAdapter profiloBachecaAdapter;
	/**
	 * Inflated without a parent and added as the list header, so list positions are shifted by one
	 * relative to the data list.
	 */
	private View header;
	private LoadMoreSwipeListView mListView;

	/**
	 * The host activity seen through the callback interface, used to open search, stats,
	 * tell-a-friend and ambassador screens.
	 */
	private OnProfiloStatListner mCallback;
	private SharedPreferences sharedPreferences;
	private ThousandProfiloActivity thousandProfiloActivity;
	/**
	 * The responder whose ResultReceiver is attached to every RestService intent and which stores
	 * all paging and profile state read by this fragment.
	 */
	private ProfiloRESTResponderFragment profiloRESTResponderFragment;

	/**
	 * Holds "file:" followed by the camera output's absolute path while a capture is pending, and
	 * is empty otherwise. It is saved as RESTORE_PARAM4 so the capture result can still be matched
	 * after the fragment is recreated, and it is cleared after the upload starts.
	 */
	private String filePhotoTaked = "";
	/**
	 * Builds the swipe menu per row view type; only type 0 gets a delete item, which sits at menu
	 * index 0 and is the index ProfiloOnMenuItemClickListener reacts to. Rows of other view types
	 * get an empty menu.
	 */
	private SwipeMenuCreator creator = new SwipeMenuCreator()
	{
		@Override
		public void create(SwipeMenu menu)
		{
			SwipeMenuItem deleteItem;
			switch (menu.getViewType())
			{
				case 0://delete
					deleteItem = new SwipeMenuItem(getActivity().getApplicationContext());
					deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
					// The 90 dp width is converted to pixels for the current screen density.
					deleteItem.setWidth(HelperMethod.dp2px(getActivity(), 90));
					deleteItem.setIcon(R.drawable.ic_delete);
					menu.addMenuItem(deleteItem);
					break;
			}
		}
	};

	//	************************On Methods********************************************

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);

		// This cast throws its own ClassCastException for any other activity type before the
		// interface check below runs.
		thousandProfiloActivity = (ThousandProfiloActivity) activity;

		// This makes sure that the container activity has implemented the callback interface
		try
		{
			mCallback = (OnProfiloStatListner) activity;
		}
		catch (ClassCastException e)
		{
			// Rethrown with the activity's name so a wrong host shows up at attach time and not at
			// the first callback.
			throw new ClassCastException(activity.toString() + " must implement OnProfiloStatListner");
		}
	}

	/**
	 * Builds a new fragment whose arguments use the same RESTORE_PARAM keys that restoreState
	 * reads, with page 1 and an empty entry list. The photo path and image-target id are not set,
	 * so restoreState reads them as empty and 0.
	 */
	public static ProfiloFragment getInstance(FragmentActivity activity, int profiloId)
	{
		ProfiloFragment profiloFragment = new ProfiloFragment();

		Bundle outstate = new Bundle();
		outstate.putInt("RESTORE_PARAM1", profiloId);
		outstate.putInt("RESTORE_PARAM2", 1);
		outstate.putSerializable("RESTORE_PARAM3", new ArrayList<TimelineDatum>());

		profiloFragment.setArguments(outstate);

		return profiloFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Saved state takes priority over the fragment arguments. Both use the RESTORE_PARAM
		// keys 1 to 3; only saved state holds the photo path and caller id, 4 and 5.
		if (savedInstanceState != null)
		{
			restoreState(savedInstanceState);
		}
		else
		{
			//Get the arguments in this bundle
			Bundle bundle = getArguments();
			restoreState(bundle);
		}

		// Preferences are needed later by the stats menu item, which clears a popup flag before
		// opening the stats screen.
		sharedPreferences = this.getActivity().getSharedPreferences("ITALY_PREFERENCE", Context.MODE_PRIVATE);
		// These dialogs are built here, after the responder has been restored above.
		// createAlertDialogPickImage reads the profile id, so restoreState must run before it.
		alertDialog = createAlertDialogDeletePhoto();
		alertDialogPickImag = createAlertDialogPickImage();
		// Both buttons of this dialog go to the shared listener so that a "no" can put the follow
		// toggle back to checked.
		allertDialogStopFollow = createAlertSureStopFollowing();
		alertNotAmbassador = createAlertBecomeAmbassador();
		// Built once here and reused by every upload.
		progressDialog = HelperMethod.createProgressDialog(this.getActivity(), false);

		// Without this, onCreateOptionsMenu would not be called and the stats item would never be
		// set up.
		setHasOptionsMenu(true);
		
		tracker = ((UtilApplication) this.getActivity().getApplication()).getTracker(
				UtilApplication.TrackerName.APP_TRACKER);
	}

	/**
	 * Gets or creates the responder in the child fragment manager and overwrites its page, profile
	 * id, list and image-target id from the bundle. Keys that are missing read as 0 for ints and
	 * null for strings, and a null bundle leaves everything unchanged.
	 */
	@Override
	public void restoreState(Bundle outstate)
	{
		super.restoreState(outstate);
		if (outstate != null)
		{
			int profiloId = outstate.getInt("RESTORE_PARAM1");
			int currentPage = outstate.getInt("RESTORE_PARAM2");

			this.profiloRESTResponderFragment = RestServiceHelper.findOrCreateProfiloRetainFragment(this.getChildFragmentManager(),
					profiloFragment, true);

			profiloRESTResponderFragment.setCurrentPage(currentPage);
			profiloRESTResponderFragment.setProfiloId(profiloId);

			// A missing or non-list value fails the instanceof test, so the responder keeps
			// whatever list it already had.
			if (outstate.getSerializable("RESTORE_PARAM3") instanceof ArrayList<?>)
			{
				ArrayList<TimelineDatum> arrayListTimeline = (ArrayList<TimelineDatum>) outstate.getSerializable("RESTORE_PARAM3");
				profiloRESTResponderFragment.setListTimelineDatums(arrayListTimeline);
			}
			// nullToEmpty keeps the field non-null, and onActivityResult relies on that in its
			// isNullOrEmpty test.
			filePhotoTaked = Strings.nullToEmpty(outstate.getString("RESTORE_PARAM4"));
			profiloRESTResponderFragment.setCallerId(outstate.getInt("RESTORE_PARAM5"));
		}
	}

	/**
	 * Used only for the logged-in user's own profile. It takes the locally stored record from the
	 * activity so the header can be built before any network reply, and it leaves the responder
	 * untouched when no record is found.
	 */
	private void initProfiloRESTResponderFragment()
	{
		ProfiloDB profiloDB = thousandProfiloActivity.findProfiloByUserId();

		if (profiloDB != null)
		{
			profiloRESTResponderFragment.setProfiloId(profiloDB.getId());
			profiloRESTResponderFragment.setProfiloDB(profiloDB);
			
			// Updates the user's stored profile state from the cached record.
			HelperMethod.manageProfileStateUser(profiloDB);
		}
	}

	/**
	 * Writes the responder's current state under the same keys that getInstance and restoreState
	 * use, so rotation keeps the page, the loaded entries and any pending camera capture.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		outState.putInt("RESTORE_PARAM1", profiloRESTResponderFragment.getProfiloId());
		outState.putInt("RESTORE_PARAM2", profiloRESTResponderFragment.getCurrentPage());
		outState.putSerializable("RESTORE_PARAM3", profiloRESTResponderFragment.getListTimelineDatums());
		outState.putString("RESTORE_PARAM4", filePhotoTaked);
		outState.putInt("RESTORE_PARAM5", profiloRESTResponderFragment.getCallerId());
		
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Refetches the profile only when getExtraInformation is true; see addProfilo for why the
		// first resume does not send a duplicate request.
		callupdateProfiloDB();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		if (savedInstanceState == null)
		{
			// The working directory is created only on a fresh start; on recreation it was already
			// created the first time.
			HelperMethod.createDirectoyifNotExists();
		}
		// No parent is given because the list view takes ownership of the header in
		// onActivityCreated.
		header = inflater.inflate(R.layout.profilo_header, null);
		View v = inflater.inflate(R.layout.profilo_frame_list, container, false);

		profiloImageCoverView = (ImageView) header.findViewById(R.id.profiloImageCoverView);
		mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swiperefresh);
		profiloImageView = (CustomImageViewIcon) header.findViewById(R.id.profiloImageView);
		profiloNomeCognTextView = (TextView) header.findViewById(R.id.profiloNomeCognTextView);
		cityCountryTextView = (TextView) header.findViewById(R.id.cityCountryTextView);
		tellAFriendTextView = (TextView) header.findViewById(R.id.tellAFriendTextView);
		reservableProfiloTextView = (ToggleButton) header.findViewById(R.id.reservableProfiloTextView);
		checkProfiloTextView = (ToggleButton) header.findViewById(R.id.checkProfiloTextView);
		likeProfiloTextView = (ToggleButton) header.findViewById(R.id.likeProfiloTextView);
		suggestionProfiloTextView = (ToggleButton) header.findViewById(R.id.suggestionProfiloTextView);
		linearProfiloCustomLayout = (SegmentedUnselectMarginGroup) header.findViewById(R.id.linearProfiloCustomLayout);
		followingProfiloTextView = (TextView) header.findViewById(R.id.followingProfiloTextView);
		followerProfiloTextView = (TextView) header.findViewById(R.id.followerProfiloTextView);
		followingNotFollowingRadioButton = (ToggleButton) header.findViewById(R.id.followingNotFollowingRadioButton);
		wallDiaryRadioButton = (RadioButton) header.findViewById(R.id.wallDiaryRadioButton);
		travelDiaryRadioButton = (RadioButton) header.findViewById(R.id.travelDiaryRadioButton);
		segmentChooseTimelineWall = (SegmentedGroup) header.findViewById(R.id.segmentChooseTimelineWall);


		// Lists
		mListView = (LoadMoreSwipeListView) v.findViewById(R.id.profilo_frame_list_view);

		// Fonts
		profiloNomeCognTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", thousandProfiloActivity));
		cityCountryTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", thousandProfiloActivity));
		reservableProfiloTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", thousandProfiloActivity));
		checkProfiloTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", thousandProfiloActivity));
		likeProfiloTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", thousandProfiloActivity));
		suggestionProfiloTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", thousandProfiloActivity));
		wallDiaryRadioButton.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", thousandProfiloActivity));
		travelDiaryRadioButton.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", thousandProfiloActivity));
		followingProfiloTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", thousandProfiloActivity));
		followerProfiloTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", thousandProfiloActivity));
		followingNotFollowingRadioButton.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", thousandProfiloActivity));

		// Custom Color
		segmentChooseTimelineWall.setTintColor(getResources().getColor(R.color.grey_background_place_text));

		//	Swipe layout
		mSwipeRefreshLayout.setColorSchemeResources(R.color.mangiare_color, R.color.vedere_color, R.color.comprare_color,
				R.color.eventi_color);
		// Reads the action bar height attribute so the refresh spinner stops just below the action
		// bar rather than under it.
		TypedValue typed_value = new TypedValue();
		getActivity().getTheme().resolveAttribute(R.attr.actionBarSize, typed_value, true);
		mSwipeRefreshLayout.setProgressViewOffset(false, 0, getResources().getDimensionPixelSize(typed_value.resourceId));
		mSwipeRefreshLayout.setOnRefreshListener(myRefreshListener);

		// Sets visibility for own and other profiles and, for the own profile, loads the cached
		// record. The result decides the branch below: with a record the header is built at once,
		// without one addProfilo requests it from the network.
		manageProfiloUserOrFriends();
		if (profiloRESTResponderFragment == null)
		{
			this.getActivity().finish();
		}
		if (profiloRESTResponderFragment.getProfiloDB() != null && this.isAdded())
		{
			buildLayout();
		}
		else
		{
			addProfilo();
		}
		// Always asks for page 1 of the selected diary, marked as a refresh, so the list is
		// replaced when the result arrives.
		addTimelineDatum();

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// The adapter is given the responder's entry list, the same list that manageTimeline and
		// manageRemoveComment change through the responder.
		profiloBachecaAdapter = new ProfiloBachecaAdapter(this.thousandProfiloActivity, android.R.layout.simple_list_item_1,
				R.id.profilo_frame_list_view, profiloRESTResponderFragment.getListTimelineDatums());

		// The header is added before setAdapter, which older ListView versions require for a
		// header to be accepted.
		mListView.addHeaderView(header);
		mListView.setMenuCreator(creator);
		mListView.setAdapter(profiloBachecaAdapter);
		// Load-more, row click and swipe-menu listeners each keep their own reference to this
		// fragment and read the responder's list at event time.
		mListView.setOnLoadMoreListener(new LoadMoreListner(this));
		mListView.setOnItemClickListener(new ListClickListner(this));
		mListView.setOnMenuItemClickListener(new ProfiloOnMenuItemClickListener(this));
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// A screen-view hit is sent on every start, so returning from another activity counts
		// again.
		sendAnalytics();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		inflater.inflate(R.menu.menu_profilo, menu);
		// The stats item is hidden outright unless the language is Italian; otherwise
		// manageShowStats decides, since the profile may already be loaded.
		menuSats = menu.findItem(R.id.menu_stats);
		if (!HelperMethod.isLanguageIta())
		{
			menuSats.setVisible(false);
		}
		else
		{
			manageShowStats();
		}
		super.onCreateOptionsMenu(menu, inflater);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The handled flag is true for the three known items and defers to the superclass for
		// anything else.
		boolean isIandle = true;
		switch (item.getItemId())
		{
			case R.id.detail_find:
				mCallback.openSearchFragment();
				break;
			case android.R.id.home:
				// app icon in action bar clicked; go back
				this.getActivity().onBackPressed();
				break;
			case R.id.menu_stats:
				// The popup flag is cleared before the stats screen opens, so the flag is already
				// false when the user comes back.
				SharedPreferenceUtility.setFalseShowPopupClassifica(sharedPreferences);
				mCallback.openStatFragment();
				break;
			default:
				isIandle = super.onOptionsItemSelected(item);
		}

		return isIandle;
	}

	/**
	 * Switches the header between the own-profile and other-profile layouts by comparing the
	 * responder's profile id with StatusTracker.USERID. The own profile hides the follow toggle
	 * and shows both diary switches and, for ambassadors, tell-a-friend; other profiles show the
	 * follow toggle and hide those switches. Nothing changes while the responder is null.
	 */
	private void manageProfiloUserOrFriends()
	{
		if (profiloRESTResponderFragment != null)
		{
			if (profiloRESTResponderFragment.getProfiloId() == StatusTracker.USERID)
			{
				initProfiloRESTResponderFragment();

				if (StatusTracker.AMBASSADORSTATE == AmbassadorState.OK_AMBASSADOR)
				{
					// The ambassador badge is only ever switched on here, never off.
					profiloImageView.setShowAmbassador(true);
					tellAFriendTextView.setVisibility(View.VISIBLE);
				}
				else
				{
					tellAFriendTextView.setVisibility(View.GONE);
				}
				followingNotFollowingRadioButton.setVisibility(View.GONE);
				travelDiaryRadioButton.setVisibility(View.VISIBLE);
				wallDiaryRadioButton.setVisibility(View.VISIBLE);
			}
			else
			{
				followingNotFollowingRadioButton.setVisibility(View.VISIBLE);
				tellAFriendTextView.setVisibility(View.GONE);
				travelDiaryRadioButton.setVisibility(View.GONE);
				wallDiaryRadioButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Called at the end of buildLayout, so header taps do nothing until a profile record has been
	 * displayed at least once. Calling it again just replaces the same listeners.
	 */
	private void addClickListner()
	{
		// The filter group gets the shared toggle listener from HelperMethod, while the individual
		// toggles also get the click listener that starts the filtered fetch.
		linearProfiloCustomLayout.setOnCheckedChangeListener(HelperMethod.ToggleListener);
		travelDiaryRadioButton.setOnClickListener(myOnClickListner);
		wallDiaryRadioButton.setOnClickListener(myOnClickListner);

		followingNotFollowingRadioButton.setOnClickListener(myOnClickListner);
		followingProfiloTextView.setOnClickListener(myOnClickListner);
		followerProfiloTextView.setOnClickListener(myOnClickListner);
		reservableProfiloTextView.setOnClickListener(myOnClickListner);
		likeProfiloTextView.setOnClickListener(myOnClickListner);
		checkProfiloTextView.setOnClickListener(myOnClickListner);
		profiloImageCoverView.setOnClickListener(myOnClickListner);
		profiloImageView.setOnClickListener(myOnClickListner);
		tellAFriendTextView.setOnClickListener(myOnClickListner);
		suggestionProfiloTextView.setOnClickListener(myOnClickListner);
	}

	/**
	 * Maps the checked filter toggle to the verb sent to the server: with the like toggle checked
	 * it returns "likes". With nothing checked getIdToogleSelect returns -1, which reaches the
	 * default branch and leaves the empty string, meaning no filter.
	 */
	private String getVerbSelected()
	{
		String s = "";
		int idSelected = getIdToogleSelect();

		switch (idSelected)
		{
			case R.id.likeProfiloTextView:
				s = "likes";
				break;
			case R.id.checkProfiloTextView:
				s = "checkin";
				break;
			case R.id.reservableProfiloTextView:
				s = "reserved";
				break;
			case R.id.suggestionProfiloTextView:
				s = "suggests";
				break;
			default:
				break;
		}
		return s;
	}

	/**
	 * A filter change always asks for page 1 and marks it as a refresh, so the entries of the old
	 * filter are cleared before the new ones are added.
	 */
	private void manageFilter()
	{
		String verbFilter = getVerbSelected();

		UriComponents uriComponents = profiloFragment.getTimelineOrWallUri(1, verbFilter);
		profiloFragment.launchGetTimelineRestService(uriComponents, true);
	}

	/** The wall's page while the wall is shown, the travel diary's otherwise. */
	private UriComponents getTimelineOrWallUri(int page, String verbFilter)
	{
		int profiloId = profiloRESTResponderFragment.getProfiloId();
		return wallDiaryRadioButton.isChecked()
				? RestServiceUrlHelper.getProfiloWall(getActivity(), page, profiloId, verbFilter)
				: RestServiceUrlHelper.getProfiloTimeline(getActivity(), page, profiloId, verbFilter);
	}

	/**
	 * Walks the group's children in layout order, skips anything that is not a ToggleButton and
	 * returns the id of the first checked one, or -1 when none is checked or the group is empty.
	 */
	private int getIdToogleSelect()
	{
		int j = 0;
		for (j = 0; j < linearProfiloCustomLayout.getChildCount(); j++)
		{
			View view = linearProfiloCustomLayout.getChildAt(j);
			if (view instanceof ToggleButton)
			{
				ToggleButton toogle = (ToggleButton) view;
				if (toogle.isChecked())
				{
					return toogle.getId();
				}
			}
		}
		return -1;
	}

	/**
	 * Moves the fragment to another profile. It resets the page to 1, drops the current record so
	 * the header is rebuilt from the new reply, re-applies the own/other layout and requests the
	 * profile and page 1. The old entries stay visible until the timeline reply, marked as a
	 * refresh, clears them. When no responder exists yet, it is looked up in the activity's
	 * fragment manager rather than the child one.
	 */
	public void setNewProfilo(int profiloId)
	{
		if (profiloRESTResponderFragment == null)
		{
			profiloRESTResponderFragment = RestServiceHelper.findOrCreateProfiloRetainFragment(this.getActivity().getSupportFragmentManager(),
					profiloFragment, false);
		}
		profiloRESTResponderFragment.setCurrentPage(1);
		profiloRESTResponderFragment.setProfiloId(profiloId);
		profiloRESTResponderFragment.setProfiloDB(null);
		manageProfiloUserOrFriends();
		addProfilo();
		addTimelineDatum();
	}

	private void sendAnalytics()
	{
		// The screen name is set on the tracker before sending, so later events from this tracker
		// carry it too.
		tracker.setScreenName("profile view");
		UtilApplication.sendAnalyticTracker(tracker);
	}

	/**
	 * Metodo privato che crea l'altert dialog per elimare i post
	 */
	private AlertDialog createAlertDialogDeletePhoto()
	{
		AlertDialog.Builder builder = HelperMethod.createAltertDialogBuilder(this.getActivity(),
				this.getString(R.string.sure_delete_photo), this.getString(R.string.sure_delete_photo_title));
		// Set up the buttons
		builder.setPositiveButton(android.R.string.yes, myDialogClickListner);
		// The "no" button has no listener, so it only closes the dialog and the pending delete
		// position stays stored.
		builder.setNegativeButton(android.R.string.no, null);

		return builder.create();
	}

	/**
	 * Builds the image dialog: the own profile gets the pick_image_array items and others get the
	 * pick__only_show_image_array items, both handled by ProfiloAllertSelectImageListner. With no
	 * responder the dialog has no items at all.
	 */
	private AlertDialog createAlertDialogPickImage()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(thousandProfiloActivity);

		if (profiloRESTResponderFragment != null)
		{
			if (profiloRESTResponderFragment.getProfiloId() == StatusTracker.USERID)
			{
				builder.setItems(R.array.pick_image_array, new ProfiloAllertSelectImageListner(profiloFragment));
			}
			else
			{
				builder.setItems(R.array.pick__only_show_image_array, new ProfiloAllertSelectImageListner(profiloFragment));
			}
		}
		return builder.create();
	}

	private AlertDialog createAlertSureStopFollowing()
	{
		AlertDialog.Builder builder = HelperMethod.createAltertDialogBuilder(this.getActivity(),
				this.getString(R.string.stop_following), "");
		// Set up the buttons
		builder.setPositiveButton(android.R.string.yes, myDialogClickListner);
		builder.setNegativeButton(android.R.string.no, myDialogClickListner);

		return builder.create();
	}

	private AlertDialog createAlertBecomeAmbassador()
	{
		AlertDialog.Builder builder = HelperMethod.createAltertDialogBuilder(this.getActivity(),
				this.getString(R.string.ambassador_profilo_desc), this.getString(R.string.ambassador_profilo_title));
		// Set up the buttons
		builder.setPositiveButton(R.string.ambassador_yes, myDialogClickListner);
		builder.setNegativeButton(R.string.ambassador_no, myDialogClickListner);

		return builder.create();
	}

	/**
	 * Sets the follow toggle's icon and text colour to match its checked state; buildLayout calls
	 * it right after setting the state from the record.
	 */
	private void manageFollowToogleButton()
	{
		if (profiloFragment.followingNotFollowingRadioButton.isChecked())
		{
			profiloFragment.followingNotFollowingRadioButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_icona_spunta_tasto, 0, 0,
					0);
			profiloFragment.followingNotFollowingRadioButton.setTextColor(getResources().getColor(R.color.withe_color));
		}
		else
		{
			profiloFragment.followingNotFollowingRadioButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_icona__tasto, 0, 0, 0);
			profiloFragment.followingNotFollowingRadioButton.setTextColor(getResources().getColor(R.color.grey_background_place_text));
		}
	}

	/**
	 * Handles the three image requests: 100 and 102 are gallery picks for the cover and the avatar
	 * from launchPickImage, and 103 is the camera capture from dispatchTakePictureIntent. Each
	 * path ends in launchPostUploadPhoto with a fixed file name under the thousand folder.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
			case 100:
				// For gallery picks only the returned data is checked, not resultCode; without
				// data or a Uri nothing happens.
				if (data != null)
				{
					Uri selectedImage = data.getData();
					if (selectedImage != null)
					{
						try
						{
							String filePath = HelperMethod.getPathAndroidPick(selectedImage, this.getActivity());
							if (!Strings.isNullOrEmpty(filePath))
							{
								File sourcefile = new File(filePath);
								// The picked file is copied over the fixed cover.jpg and that copy
								// is uploaded. For example, a picked gallery image ends up as
								// PATH_BASE/thousand/cover.jpg and is sent under the "cover" key
								// chosen by the image-target id.
								File destination = new File(StatusTracker.PATH_BASE + "/thousand/cover.jpg");
								FileUtils.copyFile(sourcefile, destination);
								filePath = StatusTracker.PATH_BASE + "/thousand/cover.jpg";

								UriComponents uriComponents = RestServiceUrlHelper.postProfiloCover(this.getActivity());
								launchPostUploadPhoto(uriComponents, filePath);
							}
							else
							{
								// The picked Uri could not be turned into a file path, so an error
								// toast is shown and no upload starts.
								HelperMethod.showErrorToast(13, "", this.getActivity());

							}

						}
						catch (IOException iOException)
						{
							HelperMethod.showErrorToast(5, "", thousandProfiloActivity);
							Log.e(LOG_TAG, iOException.toString());
						}
						catch (Exception e)
						{
							HelperMethod.showErrorToast(5, "", thousandProfiloActivity);
							Log.e(LOG_TAG, e.toString());
						}
					}
				}
				break;
			case 102:
				if (data != null)
				{
					Uri selectedImage = data.getData();
					if (selectedImage != null)
					{
						try
						{
							String filePath = HelperMethod.getPathAndroidPick(selectedImage, this.getActivity());
							if (!Strings.isNullOrEmpty(filePath))
							{
								File sourcefile = new File(filePath);
								// Same flow as the cover, but the copy goes to profilo.jpg and the
								// upload URL is the picture endpoint.
								File destination = new File(StatusTracker.PATH_BASE + "/thousand/profilo.jpg");
								FileUtils.copyFile(sourcefile, destination);
								filePath = StatusTracker.PATH_BASE + "/thousand/profilo.jpg";
								UriComponents uriComponents = RestServiceUrlHelper.postProfiloPicture(this.getActivity());
								launchPostUploadPhoto(uriComponents, filePath);
							}
							else
							{
								HelperMethod.showErrorToast(13, "", this.getActivity());
							}
						}
						catch (IOException iOException)
						{
							HelperMethod.showErrorToast(5, "", thousandProfiloActivity);
							Log.e(LOG_TAG, iOException.toString());
						}
						catch (Exception e)
						{
							HelperMethod.showErrorToast(5, "", thousandProfiloActivity);
							Log.e(LOG_TAG, e.toString());
						}
					}
				}
				break;
			case 103:
				// Requires the camera to report success and a capture path recorded by
				// dispatchTakePictureIntent, which may have been restored from saved state.
				if (resultCode == Activity.RESULT_OK && !Strings.isNullOrEmpty(filePhotoTaked))
				{
					UriComponents uriComponents = null;
					File directory = null;
					File from = null;
					File to = null;
					String nameTakeFile = "";

					// The image-target id was stored by the click on the cover or avatar, so it
					// decides which file name and endpoint the capture becomes. Any other value
					// ignores the capture.
					switch (profiloRESTResponderFragment.getCallerId())
					{
						case R.id.profiloImageCoverView:
							uriComponents = RestServiceUrlHelper.postProfiloCover(this.getActivity());

							File oldfile = new File(StatusTracker.PATH_BASE + "/thousand/cover.jpg");
							if (oldfile.exists())
							{
								// Any earlier cover.jpg is removed before the new capture is
								// renamed onto that name.
								oldfile.delete();
							}
							directory = new File(StatusTracker.PATH_BASE + "/thousand");
							// The saved path is "file:" plus an absolute path, and the part after
							// "/thousand" is the file's path inside the thousand folder. For
							// example "file:/storage/x/thousand/temp/IMG_1.jpg" splits into
							// "file:/storage/x" and "/temp/IMG_1.jpg", and the second part is
							// used.
							nameTakeFile = filePhotoTaked.split("/thousand")[1];
							from = new File(directory, nameTakeFile);
							// Java joins a child with a leading slash under the parent, so this
							// names thousand/cover.jpg.
							to = new File(directory, "/cover.jpg");
							from.renameTo(to);

							String filePath = StatusTracker.PATH_BASE + "/thousand/cover.jpg";
							launchPostUploadPhoto(uriComponents, filePath);

							// After a successful rename the source no longer exists; this removes
							// it only if it is still there.
							File oldTake = new File(directory, nameTakeFile);
							if (oldTake.exists())
							{
								oldTake.delete();
							}
							// Clearing the path stops a later result with code 103 from reusing
							// this capture.
							filePhotoTaked = "";
							break;
						case R.id.profiloImageView:
							uriComponents = RestServiceUrlHelper.postProfiloPicture(this.getActivity());

							oldfile = new File(StatusTracker.PATH_BASE + "/thousand/profilo.jpg");
							if (oldfile.exists())
							{
								oldfile.delete();
							}

							directory = new File(StatusTracker.PATH_BASE + "/thousand");
							nameTakeFile = filePhotoTaked.split("/thousand")[1];
							from = new File(directory, nameTakeFile);
							to = new File(directory, "/profilo.jpg");
							from.renameTo(to);

							filePath = StatusTracker.PATH_BASE + "/thousand/profilo.jpg";
							launchPostUploadPhoto(uriComponents, filePath);

							oldTake = new File(directory, nameTakeFile);
							if (oldTake.exists())
							{
								oldTake.delete();
							}
							filePhotoTaked = "";
							break;
						default:
							break;
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Builds an ExtraInformationNodeService intent that carries the responder's ResultReceiver.
	 * With no responder it asks RestServiceHelper to build the intent through a responder found or
	 * created in the child fragment manager. Either way the request URI is attached last.
	 */
	private Intent getIntentExtraService(UriComponents uriComponents)
	{
		Intent intent = null;
		if (profiloRESTResponderFragment != null)
		{
			intent = new Intent(this.getActivity(), ExtraInformationNodeService.class);
			ResultReceiver mReceiver = profiloRESTResponderFragment.getResultReceiver();
			intent.putExtra("com.jalvavel.italy.utility.EXTRA_RESULT_RECEIVER", mReceiver);
		}
		else
		{
			intent = RestServiceHelper.getIntentExtraChildServiceWithResultReciver(profiloFragment.getActivity(),
					this.getChildFragmentManager(), profiloFragment, TagFragmentRESTResponder.PROFILORESTRESPONDERFRAGMENT, false);
		}
		intent.putExtra("com.jalvavel.italy.utility.EXTRA_URI", uriComponents.toUri());

		return intent;
	}

	/**
	 * Same construction as getIntentExtraService but aimed at RestService; every launch method
	 * below starts from it and then adds its action code.
	 */
	private Intent getIntentRestService(UriComponents uriComponents)
	{
		Intent intent = null;
		if (profiloRESTResponderFragment != null)
		{
			intent = new Intent(this.getActivity(), RestService.class);
			ResultReceiver mReceiver = profiloRESTResponderFragment.getResultReceiver();
			intent.putExtra("com.jalvavel.italy.utility.EXTRA_RESULT_RECEIVER", mReceiver);
		}
		else
		{
			intent = RestServiceHelper.getIntentExtraChildServiceWithResultReciver(profiloFragment.getActivity(),
					this.getChildFragmentManager(), profiloFragment, TagFragmentRESTResponder.PROFILORESTRESPONDERFRAGMENT, false);
		}
		intent.putExtra("com.jalvavel.italy.utility.EXTRA_URI", uriComponents.toUri());

		return intent;
	}

	/**
	 * Sends action 21 for a timeline or wall page. isRefresh starts the pull-to-refresh spinner
	 * and is sent back in EXTRA_PARAMS, so manageTimeline knows whether to replace the list or
	 * append to it. When offline it shows a toast and stops both the load-more footer and the
	 * spinner, which no result would otherwise stop.
	 */
	private void launchGetTimelineRestService(UriComponents uriComponents, boolean isRefresh)
	{
		if (StatusTracker.IS_ONLINE)
		{
			if(isRefresh)
			{
				mSwipeRefreshLayout.setRefreshing(true);
			}
			Intent intent = getIntentRestService(uriComponents);
			intent.putExtra("com.jalvavel.italy.utility.EXTRA_ACTION", 21);
			intent.putExtra("com.jalvavel.italy.utility.EXTRA_PARAMS", isRefresh);
			this.getActivity().startService(intent);
		}
		else
		{
			HelperMethod.showErrorMessageToast(this.getString(R.string.no_network_connection_toast), this.getActivity());
			mListView.onLoadMoreComplete();
			mSwipeRefreshLayout.setRefreshing(false);
		}
	}

	/**
	 * Sends action 5, whose reply onRESTResult passes to manageProfilo. When offline nothing is
	 * sent and no message is shown.
	 */
	private void launchGetProfiloRestService(UriComponents uriComponents)
	{
		if (StatusTracker.IS_ONLINE)
		{
			Intent intent = getIntentRestService(uriComponents);
			intent.putExtra("com.jalvavel.italy.utility.EXTRA_ACTION", 5);
			this.getActivity().startService(intent);
		}
	}

	/**
	 * Sends action 19 with the local file path and shows the progress dialog until any result
	 * arrives.
	 */
	private void launchPostUploadPhoto(UriComponents uriComponents, String filePath)
	{
		if (StatusTracker.IS_ONLINE)
		{
			progressDialog.show();
			Intent intent = getIntentRestService(uriComponents);
			intent.putExtra("com.jalvavel.italy.utility.EXTRA_ACTION", 19);
			intent.putExtra("com.jalvavel.italy.utility.EXTRA_PARAMS", filePath);

			// The form field name follows the image-target id: "cover" for the cover view and
			// "picture" for the avatar. Any other id leaves the key out.
			switch (profiloRESTResponderFragment.getCallerId())
			{
				case R.id.profiloImageCoverView:
					intent.putExtra("com.jalvavel.italy.utility.EXTRA_PARAMS_KEY_MAP", "cover");
					break;
				case R.id.profiloImageView:
					intent.putExtra("com.jalvavel.italy.utility.EXTRA_PARAMS_KEY_MAP", "picture");
					break;
				default:
					break;
			}
			this.getActivity().startService(intent);
		}
		else
		{
			HelperMethod.showErrorMessageToast(this.getString(R.string.no_network_connection_toast), this.getActivity());
		}
	}

	/**
	 * Sends action 55. onRESTResult does no work for that code, so the toggle and count were
	 * already updated by the click handler before the call.
	 */
	private void launchPostFollow(UriComponents uriComponents)
	{
		if (StatusTracker.IS_ONLINE)
		{
			Intent intent = getIntentRestService(uriComponents);
			intent.putExtra("com.jalvavel.italy.utility.EXTRA_ACTION", 55);
			this.getActivity().startService(intent);
		}
	}

	/**
	 * Sends action 54; as with following, the dialog listener has already updated the toggle and
	 * count.
	 */
	private void launchDeleteFollow(UriComponents uriComponents)
	{
		if (StatusTracker.IS_ONLINE)
		{
			Intent intent = getIntentRestService(uriComponents);
			intent.putExtra("com.jalvavel.italy.utility.EXTRA_ACTION", 54);
			this.getActivity().startService(intent);
		}
	}

	/**
	 * Sends action 8 with the list position in EXTRA_PARAMS, which comes back with the result so
	 * manageRemoveComment removes that same row. This launch does not check connectivity; the
	 * action-bar progress it shows is hidden by onRESTResult.
	 */
	private void launchDeleteComment(UriComponents uriComponents, int position)
	{
		thousandProfiloActivity.showHideActionProgressBarr(true);
		Intent intent = getIntentRestService(uriComponents);
		intent.putExtra("com.jalvavel.italy.utility.EXTRA_ACTION", 8);
		intent.putExtra("com.jalvavel.italy.utility.EXTRA_PARAMS", position);
		this.getActivity().startService(intent);
	}

	/**
	 * Opens a gallery picker with crop extras pointing at cover.jpg or profilo.jpg, using request
	 * code 100 or 102 by image-target id. onActivityResult does not read that output file; it
	 * resolves the returned Uri and copies from there. The resolveActivity check skips the launch
	 * when no app can handle the pick, and unwritable storage shows an error toast instead.
	 */
	public void launchPickImage()
	{
		// Pick a photo from the Gallery //
		if (HelperMethod.isExternalStorageWritable())
		{
			Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			photoPickerIntent.setType("image/*");

			switch (profiloRESTResponderFragment.getCallerId())
			{
				case R.id.profiloImageCoverView:
					File tempFile = new File(StatusTracker.PATH_BASE + "/thousand/cover.jpg");
					Uri tempUri = Uri.fromFile(tempFile);

					photoPickerIntent.putExtra("crop", "true");
					photoPickerIntent.putExtra("output", tempUri);
					photoPickerIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

					if (photoPickerIntent.resolveActivity(getActivity().getPackageManager()) != null)
					{
						startActivityForResult(photoPickerIntent, 100);
					}
					break;
				case R.id.profiloImageView:
					tempFile = new File(StatusTracker.PATH_BASE + "/thousand/profilo.jpg");
					tempUri = Uri.fromFile(tempFile);

					photoPickerIntent.putExtra("crop", "true");
					photoPickerIntent.putExtra("output", tempUri);
					photoPickerIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

					if (photoPickerIntent.resolveActivity(getActivity().getPackageManager()) != null)
					{
						startActivityForResult(photoPickerIntent, 102);
					}
					break;
				default:
					break;
			}
		}
		else
		{
			HelperMethod.showErrorToast(15, "", this.getActivity());
		}
	}

	/**
	 * Opens the image viewer with a one-item URL array taken from the record, the cover or the
	 * avatar by image-target id. For any other id the single entry stays null. Nothing opens while
	 * no record is loaded, and EXTRA_USECACHE is false so the viewer is asked not to use its
	 * cache.
	 */
	public void launchShowImage()
	{
		Intent intent = new Intent(thousandProfiloActivity, ThousandImageDetailActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("extra_image", 0);
		String[] urlImagePhotos = new String[1];

		ProfiloDB profiloDB = profiloRESTResponderFragment.getProfiloDB();
		if (profiloDB != null)
		{
			switch (profiloRESTResponderFragment.getCallerId())
			{
				case R.id.profiloImageCoverView:
					String coverApi = profiloRESTResponderFragment.getProfiloDB().getCover();
					urlImagePhotos[0] = coverApi;
					break;
				case R.id.profiloImageView:
					String urlProfile = profiloRESTResponderFragment.getProfiloDB().getPicture();
					urlImagePhotos[0] = urlProfile;
					break;
				default:
					break;
			}

			intent.putExtra("EXTRA_IMAGE_URL", urlImagePhotos);
			intent.putExtra("EXTRA_USECACHE", false);

			startActivity(intent);
		}
	}

	/**
	 * Starts the camera with output in a new temp file and records its path first, because
	 * onActivityResult may run in a recreated fragment that only has the saved path. If the file
	 * cannot be created the camera is not started, and nothing happens on devices without a camera
	 * or a camera app.
	 */
	public void dispatchTakePictureIntent()
	{
		if (HelperMethod.hasSystemCamera(thousandProfiloActivity))
		{
			Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Ensure that there's a camera activity to handle the intent
			if (takePictureIntent.resolveActivity(this.getActivity().getPackageManager()) != null)
			{
				// Create the File where the photo should go
				File photoFile = null;
				try
				{
					photoFile = HelperMethod.createImageFile("/temp");
					filePhotoTaked = "file:" + photoFile.getAbsolutePath();
				}
				catch (IOException ex)
				{
					// Error occurred while creating the File
					Log.e(LOG_TAG, ex.toString());
				}
				// Continue only if the File was successfully created
				if (photoFile != null)
				{
					takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
					startActivityForResult(takePictureIntent, 103);
				}
			}
		}
	}

	/**
	 * Fills the header from the responder's record, which must not be null. Image loads run only
	 * for non-empty URLs, so an earlier image stays in place when a URL is missing. The last step
	 * enables all header click handlers.
	 */
	private void buildLayout()
	{
		ProfiloDB profiloDB = profiloRESTResponderFragment.getProfiloDB();

		HelperMethod.setNameUserText(profiloNomeCognTextView, profiloDB.getFirst_name(), profiloDB.getLast_name(), profiloDB.getUsername());

		String city = profiloDB.getCity();
		String country = profiloDB.getCountry();
		String cityCountry = city;
		// The country is appended only when both parts are present: "Rome" and "Italy" give "Rome,
		// Italy", while an empty country leaves just "Rome".
		if (!Strings.isNullOrEmpty(city) && !Strings.isNullOrEmpty(country))
		{
			cityCountry = cityCountry + ", " + country;
		}

		cityCountryTextView.setText(cityCountry);

		// ToggleButton replaces its text with textOn or textOff whenever its checked state
		// changes, so all three are set to the same count to keep the number showing in both
		// states.
		checkProfiloTextView.setTextOn(String.valueOf(profiloDB.getCheckins_count()));
		checkProfiloTextView.setTextOff(String.valueOf(profiloDB.getCheckins_count()));
		checkProfiloTextView.setText(String.valueOf(profiloDB.getCheckins_count()));

		likeProfiloTextView.setTextOn(String.valueOf(profiloDB.getLikes_count()));
		likeProfiloTextView.setTextOff(String.valueOf(profiloDB.getLikes_count()));
		likeProfiloTextView.setText(String.valueOf(profiloDB.getLikes_count()));

		suggestionProfiloTextView.setTextOn(String.valueOf(profiloDB.getSuggestions_count()));
		suggestionProfiloTextView.setTextOff(String.valueOf(profiloDB.getSuggestions_count()));
		suggestionProfiloTextView.setText(String.valueOf(profiloDB.getSuggestions_count()));

		reservableProfiloTextView.setTextOn(String.valueOf(profiloDB.getReservations_count()));
		reservableProfiloTextView.setText(String.valueOf(profiloDB.getReservations_count()));
		reservableProfiloTextView.setTextOff(String.valueOf(profiloDB.getReservations_count()));

		if (!Strings.isNullOrEmpty(profiloDB.getPicture()))
		{
			Picasso.with(this.getActivity()).load(Uri.parse(profiloDB.getPicture()))
					.resizeDimen(R.dimen.dim_profilo_Photo, R.dimen.dim_profilo_Photo).centerCrop().tag(profiloFragment)
					.into(profiloImageView);

		}
		if (!Strings.isNullOrEmpty(profiloDB.getCover()))
		{
			Picasso
					.with(this.getActivity())
					.load(Uri.parse(profiloDB.getCover()))
					.placeholder(R.drawable.cover_default)
					.fit()
					.centerCrop()
					.tag(profiloFragment).into(profiloImageCoverView);
		}

		// Follower counts are rendered before the toggle state is set from the record's followed
		// flag.
		manageTextFollwers(profiloDB);
		// Per controllare il toogle
		followingNotFollowingRadioButton.setChecked(profiloDB.isFollowed());
		
		manageFollowToogleButton();
		
		// As in manageProfiloUserOrFriends, the badge is turned on for ambassador types and never
		// turned off here.
		if (HelperMethod.isAmabassadorState(profiloDB.getAmbassador_type()))
		{
			profiloImageView.setShowAmbassador(true);
		}
		
		// Runs again here because the menu may already have been inflated before the record
		// arrived.
		manageShowStats();
		addClickListner();
	}

	/**
	 * Called both from menu creation and after the record loads, since either may come first; each
	 * caller may find the other's part missing, and then the item is left as it is.
	 */
	private void manageShowStats()
	{
		ProfiloDB profiloDB = profiloRESTResponderFragment.getProfiloDB();
		if (profiloDB != null)
		{
			// Needs show_stats, an inflated menu, the Italian language and the logged-in user's
			// own profile. Otherwise the item stays hidden.
			if (profiloDB.isShow_stats() && menuSats != null && HelperMethod.isLanguageIta()
					&& profiloRESTResponderFragment.getProfiloId() == StatusTracker.USERID)
			{
				menuSats.setVisible(true);
			}
			else if (menuSats != null)
			{
				menuSats.setVisible(false);
			}
		}
	}

	/**
	 * Puts the counts into the HTML string resources in place of the XXX placeholder; with 12
	 * followees the following text shows 12 where XXX was. It is called again after the local
	 * count changes on follow and unfollow.
	 */
	private void manageTextFollwers(ProfiloDB profiloDB)
	{
		String following_html = getString(R.string.following_html).replace("XXX", "" + profiloDB.getFollowees_count());
		String followers_html = getString(R.string.followers_html).replace("XXX", "" + profiloDB.getFollowers_count());

		followingProfiloTextView.setText(Html.fromHtml(following_html));
		followerProfiloTextView.setText(Html.fromHtml(followers_html));
	}

	/**
	 * Refetches the profile with action 5 only while getExtraInformation is true.
	 */
	private void callupdateProfiloDB()
	{
		if (getExtraInformation)
		{
			UriComponents uriComponents = RestServiceUrlHelper.getProfilo(this.getActivity(), profiloRESTResponderFragment.getProfiloId());
			launchGetProfiloRestService(uriComponents);
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// Empties the adapter and notifies the list during destroy; the null check covers a
		// destroy before onActivityCreated ran.
		if (profiloBachecaAdapter != null)
		{
			profiloBachecaAdapter.clear();
			profiloBachecaAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Requests the profile and clears the refetch flag. Because onCreateView runs before onResume,
	 * the first onResume then skips a second identical request; when the cached record was used
	 * instead, the flag stays true and onResume fetches fresh data.
	 */
	private void addProfilo()
	{
		UriComponents uriComponents = RestServiceUrlHelper.getProfilo(this.getActivity(), profiloRESTResponderFragment.getProfiloId());
		launchGetProfiloRestService(uriComponents);

		getExtraInformation = false;
	}

	/**
	 * Always page 1 with no verb filter, marked as a refresh, for whichever diary switch is
	 * checked.
	 */
	private void addTimelineDatum()
	{
		UriComponents uriComponents = null;
		if (travelDiaryRadioButton.isChecked())
		{
			uriComponents = RestServiceUrlHelper.getProfiloTimeline(thousandProfiloActivity, 1,
					profiloRESTResponderFragment.getProfiloId(), "");
		}
		else if (wallDiaryRadioButton.isChecked())
		{
			uriComponents = RestServiceUrlHelper.getProfiloWall(thousandProfiloActivity, 1,
					profiloRESTResponderFragment.getProfiloId(), "");
		}
		launchGetTimelineRestService(uriComponents,true);
	}

	/**
	 * Handles every RestService reply by action or error code, but only while the fragment is
	 * attached, so late replies after detach are dropped. After the switch all progress indicators
	 * are cleared, whatever the code.
	 */
	@Override
	public void onRESTResult(int code, Bundle result)
	{
		if (this.isAdded())
		{
			Profilo profilo = null;
			Timeline Timeline = null;
			String url = "";
			switch (code)
			{
				case 5:
					// The profile reply's serialized model is converted and shown by
					// manageProfilo.
					profilo = (Profilo) result.getSerializable("com.jalvavel.italy.utility.REST_RESULT");
					manageProfilo(profilo);
					break;
				case 21:
					Timeline = (Timeline) result.getSerializable("com.jalvavel.italy.utility.REST_RESULT");
					// The refresh flag sent by launchGetTimelineRestService comes back here to
					// choose between replacing and appending.
					boolean isRefresh = result.getBoolean("com.jalvavel.italy.utility.EXTRA_PARAMS");
					manageTimeline(Timeline,isRefresh);
					sendAnalyticEvent();
					break;
				case 19:
					// The upload reply is the new image URL; the image-target id selects the view
					// to reload and is then reset to 0.
					url = result.getString("com.jalvavel.italy.utility.REST_RESULT");
					HelperMethod.showErrorToast(14, "", this.getActivity());
					int callerId = profiloRESTResponderFragment.getCallerId();
					manageShowProfiloImahes(callerId, url);
					profiloRESTResponderFragment.setCallerId(0);
					break;
				// These codes need no work beyond the shared clean-up after the switch.
				case 55:
					break;
				case 54:
					break;
				case 412015:
					break;
				case 8:
					int position = result.getInt("com.jalvavel.italy.utility.EXTRA_PARAMS");
					manageRemoveComment(position);
					break;
				// This code starts re-authentication: the Facebook session is handled when the
				// user logged in through Facebook, otherwise a task invalidates the account and
				// gets a new one.
				case 403005:
					if( StatusTracker.IS_FBLOGING)
					{
						HelperMethod.manageSessionFacebook(thousandProfiloActivity);
					}
					else
					{
						InvalidateAndGetNewAccount invalidateAndGetNewAccount = new InvalidateAndGetNewAccount(
								thousandProfiloActivity);
						invalidateAndGetNewAccount.execute();
					}
					
					break;
				case 412014:
					// For this code the click handler's change to the follow toggle is undone,
					// putting it back to its previous state before the toast.
					followingNotFollowingRadioButton.setChecked(!followingNotFollowingRadioButton.isChecked());
					HelperMethod.showErrorToast(412014, "", this.getActivity());
					break;
				default:
					// Unknown codes go to the activity with the reply's message, or an empty
					// string when the reply has none.
					String message = "";
					if (result.containsKey("com.jalvavel.italy.utility.REST_RESULT"))
					{
						message = result.getString("com.jalvavel.italy.utility.REST_RESULT");
					}
					thousandProfiloActivity.checkErrorReturnCode(code, message);
					break;
			}
			progressDialog.dismiss();
			thousandProfiloActivity.showHideActionProgressBarr(false);
			mListView.onLoadMoreComplete();
			mSwipeRefreshLayout.setRefreshing(false);
		}
	}

	/**
	 * Stores the server's page count for load-more, clears the list on refresh and tells the
	 * adapter whether wall rows are shown, then appends the page and records its number. For
	 * example, page 2 of 5 lets load-more request pages 3 to 5.
	 */
	private void manageTimeline(Timeline timelieResponse, boolean isRefresh)
	{
		if (timelieResponse != null)
		{
			Meta meta = timelieResponse.getMeta();
			profiloRESTResponderFragment.setCountPlace(meta.getPageCount());
			
			if (isRefresh)
			{
				profiloRESTResponderFragment.clearListTimelineDatums();
				if (wallDiaryRadioButton.isChecked())
				{
					profiloBachecaAdapter.setWallcal(true);
				}
				else
				{
					profiloBachecaAdapter.setWallcal(false);
				}
			}
			profiloRESTResponderFragment.addAllTimelineDatum(timelieResponse.getData());
			profiloBachecaAdapter.notifyDataSetChanged();
			int newCurrent = meta.getPage();
			profiloRESTResponderFragment.setCurrentPage(newCurrent);
		}
	}

	private void manageRemoveComment(int position)
	{
		// The position is the one sent with the delete request, so it indexes the list as it was
		// when the swipe menu was used.
		profiloRESTResponderFragment.removeTimelineDatumPosition(position);
		profiloBachecaAdapter.notifyDataSetChanged();
	}

	/**
	 * The own profile is saved to the local database before display, while other profiles are only
	 * converted. After the header is built the own/other layout is applied again; for the own
	 * profile this reloads the record from the database through initProfiloRESTResponderFragment.
	 * A database error shows a toast and leaves the current header.
	 */
	private void manageProfilo(Profilo profilo)
	{
		if (profilo != null)
		{			
			ProfiloDatum profiloDatum = profilo.getData();
			ProfiloService profiloService = thousandProfiloActivity.getProfiloService();
			try
			{
				ProfiloDB profiloDB = null;

				if (profiloDatum.getId() == StatusTracker.USERID)
				{
					profiloDB = profiloService.saveConvertandSaveByProfiloDatum(profiloDatum);
				}
				else
				{
					profiloDB = profiloService.convertProfiloDatumToProfiloDB(null, profiloDatum);
				}

				profiloRESTResponderFragment.setProfiloDB(profiloDB);
				buildLayout();
				getExtraInformation = false;
				
				manageProfiloUserOrFriends();
			}
			catch (SQLException SQLException)
			{
				Log.e(LOG_TAG, SQLException.toString());
				HelperMethod.showErrorToast(10, "", this.getActivity());
			}
		}
	}

	/**
	 * Reloads the uploaded image with Picasso's memory and network caches skipped, so the newly
	 * uploaded file is fetched rather than a cached copy. A reset image-target id of 0 matches
	 * neither case.
	 */
	private void manageShowProfiloImahes(int callerId, String url)
	{
		switch (callerId)
		{
			case R.id.profiloImageCoverView:
				Picasso
						.with(this.getActivity())
						.load(Uri.parse(url))
						.placeholder(R.drawable.cover_default)
						.fit()
						.centerCrop()
						.networkPolicy(NetworkPolicy.NO_CACHE)
						.memoryPolicy(MemoryPolicy.NO_CACHE).tag(profiloFragment)
						.into(profiloImageCoverView);
				break;
			case R.id.profiloImageView:
				Picasso.with(this.getActivity()).load(Uri.parse(url))
						.resizeDimen(R.dimen.dim_profilo_Photo, R.dimen.dim_profilo_Photo)
						.centerCrop().networkPolicy(NetworkPolicy.NO_CACHE)
						.memoryPolicy(MemoryPolicy.NO_CACHE).tag(profiloFragment)
						.into(profiloImageView);
				break;
			default:
				break;
		}
	}

	/**
	 * Sends a follow-list event labelled with the profile's id and username. It fetches the
	 * tracker again if it is missing, and does nothing until a record is loaded.
	 */
	private void sendAnalyticFollowEvent(String screenName, String action)
	{
		if (profiloRESTResponderFragment != null && profiloRESTResponderFragment.getProfiloDB() != null)
		{
			ProfiloDB profiloDB = profiloRESTResponderFragment.getProfiloDB();
			if (tracker == null)
			{
				tracker = ((UtilApplication) getActivity().getApplication()).getTracker(UtilApplication.TrackerName.APP_TRACKER);	
			}
			tracker.setScreenName(screenName);

			String labelId = RestServiceUrlAnalytics.getProfiloLabel(profiloDB.getId(), profiloDB.getUsername());
			UtilApplication.sendAnalyticEvent(tracker, "profile view", action, labelId);
		}
	}

	/**
	 * Picks the event action from the list state: "view" by default, "view-by-action" with a verb
	 * label when a filter is checked, and "view-wall" whenever the wall is shown. With the wall
	 * and the likes filter, the label is the verb label and the action is "view-wall".
	 */
	private void sendAnalyticEvent()
	{
		if (profiloRESTResponderFragment != null && profiloRESTResponderFragment.getProfiloDB() != null)
		{
			ProfiloDB profiloDB = profiloRESTResponderFragment.getProfiloDB();
			String labelId = RestServiceUrlAnalytics.getProfiloLabel(profiloDB.getId(), profiloDB.getUsername());
			String action = "view";
			String verbSelected = getVerbSelected();
			if (!Strings.isNullOrEmpty(verbSelected))
			{
				labelId = RestServiceUrlAnalytics.getProfiloActionLabel(profiloDB.getId(), profiloDB.getUsername(), verbSelected);
				action = "view-by-action";
			}

			if (wallDiaryRadioButton.isChecked())
			{
				action = "view-wall";
			}
			UtilApplication.sendAnalyticEvent(tracker, "profile view", action, labelId);
		}
	}

	//	************************Inner Class********************************************
	private static class MyOnClickListner implements View.OnClickListener
	{
		private WeakReference<ProfiloFragment> weakReference;

		public MyOnClickListner(ProfiloFragment profiloFragment)
		{
			this.weakReference = new WeakReference<ProfiloFragment>(profiloFragment);
		}

		@Override
		public void onClick(View v)
		{
			ProfiloFragment profiloFragment = weakReference.get();
			UriComponents uriComponents = null;
			Intent intent = null;

			switch (v.getId())
			{
				case R.id.tellAFriendTextView:
					profiloFragment.mCallback.addTellFragment();
					break;
				// Checked after the click means the user has just followed: the request is sent,
				// the toggle restyled and the follower count raised by one locally. Unchecked
				// means an unfollow, which first needs confirmation in the stop-following dialog.
				case R.id.followingNotFollowingRadioButton:
					if (profiloFragment.followingNotFollowingRadioButton.isChecked())
					{
						uriComponents = RestServiceUrlHelper.postDeleteFollowers(
								profiloFragment.thousandProfiloActivity, profiloFragment.profiloRESTResponderFragment.getProfiloId());
						profiloFragment.launchPostFollow(uriComponents);
						profiloFragment.followingNotFollowingRadioButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_icona_spunta_tasto, 0, 0,
								0);
						profiloFragment.followingNotFollowingRadioButton.setTextColor(profiloFragment.getResources().getColor(R.color.withe_color));

						ProfiloDB profiloDB = profiloFragment.profiloRESTResponderFragment.getProfiloDB();
						if (profiloDB != null)
						{
							profiloDB.setFollowers_count(profiloDB.getFollowers_count() + 1);
							profiloFragment.manageTextFollwers(profiloDB);
						}
					}
					else
					{
						profiloFragment.allertDialogStopFollow.show();
					}

					break;
				case R.id.profiloImageCoverView:
					// The cover dialog is rebuilt on every click, like alertDialogPickImag.
					AlertDialog alertDialog = profiloFragment.createAlertDialogPickImage();
					alertDialog.show();
					// The image-target id is stored after the dialog opens; the dialog's choice
					// later reads it to pick the file, request code and upload key.
					profiloFragment.profiloRESTResponderFragment.setCallerId(R.id.profiloImageCoverView);
					break;
				case R.id.profiloImageView:
					profiloFragment.alertDialogPickImag = profiloFragment.createAlertDialogPickImage();
					profiloFragment.alertDialogPickImag.show();
					profiloFragment.profiloRESTResponderFragment.setCallerId(R.id.profiloImageView);
					break;
				case R.id.likeProfiloTextView:
					// Checks the tapped toggle in the group and then fetches page 1 with its verb;
					// the other filter toggles below follow the same steps.
					profiloFragment.linearProfiloCustomLayout.check(v.getId());
					profiloFragment.manageFilter();
					break;
				case R.id.checkProfiloTextView:
					profiloFragment.linearProfiloCustomLayout.check(v.getId());
					profiloFragment.manageFilter();
					break;
				case R.id.reservableProfiloTextView:
					profiloFragment.linearProfiloCustomLayout.check(v.getId());
					profiloFragment.manageFilter();
					break;
				case R.id.suggestionProfiloTextView:
					ProfiloRESTResponderFragment profiloRESTResponderFragment = profiloFragment.profiloRESTResponderFragment;
					// A user who is not an ambassador is offered the ambassador dialog instead of
					// filtering their own suggestions, and the toggle is unchecked again.
					if (profiloRESTResponderFragment.getProfiloId() == StatusTracker.USERID
							&& StatusTracker.AMBASSADORSTATE != AmbassadorState.OK_AMBASSADOR)
					{
						profiloFragment.alertNotAmbassador.show();
						profiloFragment.suggestionProfiloTextView.setChecked(false);
					}
					else
					{
						profiloFragment.linearProfiloCustomLayout.check(v.getId());
						profiloFragment.manageFilter();
					}
					break;
				case R.id.followingProfiloTextView:
					intent = new Intent(profiloFragment.getActivity(), ThousandGenericListActivity.class);
					// Opens the generic list screen for this profile, with parameter 52 for the
					// following list and 53 for the followers list below.
					intent.putExtra("SHOW_KEY_TYPE_FRAGMENT", 3);
					intent.putExtra("SHOW_KEY_TYPE_PARAM", 52);
					intent.putExtra("SHOW_KEY_TYPE_PARAM2", profiloFragment.profiloRESTResponderFragment.getProfiloId());
					profiloFragment.startActivity(intent);
					profiloFragment.sendAnalyticFollowEvent("following list view",
							"view-following-list");
					break;
				case R.id.followerProfiloTextView:
					intent = new Intent(profiloFragment.getActivity(), ThousandGenericListActivity.class);
					intent.putExtra("SHOW_KEY_TYPE_FRAGMENT", 3);
					intent.putExtra("SHOW_KEY_TYPE_PARAM", 53);
					intent.putExtra("SHOW_KEY_TYPE_PARAM2", profiloFragment.profiloRESTResponderFragment.getProfiloId());
					profiloFragment.startActivity(intent);
					profiloFragment.sendAnalyticFollowEvent("followers list view",
							"view-followers-list");
					break;
				case R.id.travelDiaryRadioButton:
					// Switching diary resets paging, reloads page 1 and clears any filter; the
					// order does not matter here because addTimelineDatum sends no verb.
					profiloFragment.profiloRESTResponderFragment.setCurrentPage(1);
					profiloFragment.addTimelineDatum();
					profiloFragment.linearProfiloCustomLayout.clearCheck();
					break;
				case R.id.wallDiaryRadioButton:
					profiloFragment.profiloRESTResponderFragment.setCurrentPage(1);
					profiloFragment.addTimelineDatum();
					profiloFragment.linearProfiloCustomLayout.clearCheck();
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Non-static so it can reach the dialog fields and the callback directly; the dialogs are
	 * created in onCreate, before any button can be pressed.
	 */
	private class MyDialogClickListner implements DialogInterface.OnClickListener
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			UriComponents uriComponents = null;

			if (dialog == allertDialogStopFollow)
			{
				// -1 is DialogInterface.BUTTON_POSITIVE: the unfollow is sent, the toggle is
				// restyled as not following and the local follower count drops by one.
				if (which == -1)
				{
					uriComponents = RestServiceUrlHelper.postDeleteFollowers(profiloFragment.thousandProfiloActivity,
							profiloFragment.profiloRESTResponderFragment.getProfiloId());
					profiloFragment.launchDeleteFollow(uriComponents);
					profiloFragment.followingNotFollowingRadioButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_icona__tasto, 0, 0, 0);
					profiloFragment.followingNotFollowingRadioButton.setTextColor(getResources().getColor(R.color.grey_background_place_text));
					
					ProfiloDB profiloDB = profiloFragment.profiloRESTResponderFragment.getProfiloDB();
					if (profiloDB != null)
					{
						profiloDB.setFollowers_count(profiloDB.getFollowers_count() - 1);
						profiloFragment.manageTextFollwers(profiloDB);
					}
				}
				else if (which == -2)
				{
					profiloFragment.followingNotFollowingRadioButton.setChecked(true);
				}
			}
			else if (dialog == alertDialog)
			{
				if (which == -1)
				{
					// -1 means no delete is pending; the stored position is reset after the
					// request so a second confirmation cannot repeat it.
					int pos = profiloRESTResponderFragment.getRemoveTimelinePosition();
					if (pos != -1)
					{
						TimelineDatum timelineDatum = profiloRESTResponderFragment.getListTimelineDatums().get(pos);
						// The comment id comes as a string on the entry's photo and is parsed,
						// while the place id comes from the entry's node.
						int comment_id = Integer.parseInt(timelineDatum.getPhoto().getComment_id());
						int place_id = timelineDatum.getNode().getId();

						uriComponents = RestServiceUrlHelper.deleteComments(thousandProfiloActivity, place_id, comment_id);
						launchDeleteComment(uriComponents, pos);
						profiloRESTResponderFragment.setRemoveTimelinePosition(-1);
					}
				}
			}
			else if (dialog == alertNotAmbassador)
			{
				if (which == -1)
				{
					mCallback.openBecomeAmbassador();
				}
			}
		}
	}

	/**
	 * Requests the next page only while the current page is below the server's page count, using
	 * the same diary and verb as the visible list. With current page 2 and count 3, page 3 is
	 * requested; at page 3 the footer is simply completed.
	 */
	private static class LoadMoreListner implements LoadMoreSwipeListView.OnLoadMoreListener
	{
		WeakReference<ProfiloFragment> weakProfiloReference;

		public LoadMoreListner(ProfiloFragment profiloFragment)
		{
			this.weakProfiloReference = new WeakReference<ProfiloFragment>(profiloFragment);
		}

		@Override
		public void onLoadMore()
		{
			ProfiloFragment profiloFragment = weakProfiloReference.get();
			ProfiloRESTResponderFragment profiloRESTResponderFragment = profiloFragment.profiloRESTResponderFragment;
			if (profiloRESTResponderFragment.getCurrentPage() < profiloRESTResponderFragment.getCountPlace())
			{
				UriComponents uriComponents = null;
				int page = profiloRESTResponderFragment.getCurrentPage() + 1;
				String verbFilter = profiloFragment.getVerbSelected();

				uriComponents = profiloFragment.getTimelineOrWallUri(page, verbFilter);

				profiloFragment.launchGetTimelineRestService(uriComponents, false);
			}
			else
			{
				profiloFragment.mListView.onLoadMoreComplete();
			}
		}
	}

	/**
	 * Opens the detail screen for the tapped entry. Position 0 is the header, so position 1 maps
	 * to list index 0, and positions past the list are ignored. The refetch flag is set so the
	 * profile reloads when the user returns.
	 */
	private static class ListClickListner implements AdapterView.OnItemClickListener
	{
		private WeakReference<ProfiloFragment> weakReference;

		public ListClickListner(ProfiloFragment profiloFragment)
		{
			this.weakReference = new WeakReference<ProfiloFragment>(profiloFragment);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long idL)
		{
			ProfiloFragment profiloFragment = weakReference.get();
			List<TimelineDatum> listTimelineDatums = profiloFragment.profiloRESTResponderFragment.getListTimelineDatums();
			if (position > 0 && position - 1 < listTimelineDatums.size())
			{
				TimelineDatum timelineDatum = listTimelineDatums.get(position - 1);
				int profiloiNodeId = timelineDatum.getNode().getId();
				Intent intent = new Intent(profiloFragment.getActivity(), ThousandDetailActivity.class);		
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("SHOW_KEY_TYPE_FRAGMENT", 17);
				intent.putExtra("PROFILO_NODE_SELECTED_ID_KEY", profiloiNodeId);
				profiloFragment.startActivity(intent);
				profiloFragment.getActivity().overridePendingTransition(R.anim.activity_push_up_in, R.anim.push_up_out);

				profiloFragment.getExtraInformation = true;
			}
		}
	}

	/**
	 * Keeps a plain reference to the fragment, unlike the other static listeners.
	 */
	private static class ProfiloOnMenuItemClickListener implements SwipeMenuListView.OnMenuItemClickListener
	{
		private ProfiloFragment profiloFragment;

		public ProfiloOnMenuItemClickListener(ProfiloFragment profiloFragment)
		{
			this.profiloFragment = profiloFragment;
		}

		@Override
		public void onMenuItemClick(int position, SwipeMenu menu, int index)
		{
			switch (index)
			{
				case 0:
					ProfiloRESTResponderFragment profiloRESTResponderFragment = profiloFragment.profiloRESTResponderFragment;
					// The position is checked against the list size and stored in the responder,
					// so the delete dialog's listener can find the entry after confirmation.
					if (position >= 0 && position < profiloRESTResponderFragment.getListTimelineDatums().size())
					{
						profiloRESTResponderFragment.setRemoveTimelinePosition(position);
						profiloFragment.alertDialog.show();
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Pull-to-refresh drops any verb filter and reloads page 1 of the selected diary.
	 */
	private class MyOnRefreshListener implements SwipeRefreshLayout.OnRefreshListener
	{
		@Override
		public void onRefresh()
		{
			linearProfiloCustomLayout.clearCheck();
			addTimelineDatum();
		}
	}
	
	//	************************Getter Seters********************************************

	public ProfiloRESTResponderFragment getProfiloRESTResponderFragment()
	{
		return profiloRESTResponderFragment;
	}

	public void setProfiloRESTResponderFragment(ProfiloRESTResponderFragment profiloRESTResponderFragment)
	{
		// Replaces the responder that every method in this fragment reads its state from.
		this.profiloRESTResponderFragment = profiloRESTResponderFragment;
	}
}
