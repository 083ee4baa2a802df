/*
 * Fragment for a search screen: typed text becomes a page-1 search request sent to `RestService`
 * in an `Intent` that carries the `ResultReceiver` of an `ItalySearchRESTResponderFragment`.
 * Results come back through `onRESTResult`, which replaces or appends to the list that the
 * responder holds and `SearchAdapter` shows. The responder also keeps the query, current page and
 * page count, so the list's load-more callback can ask for the next page. A second path fetches a
 * profile background image through `ExtraInformationNodeService` and reloads it when its result
 * arrives, and an offline button swaps in cities from `StatusTracker.CITYDOWNLOADED`. Views are
 * injected in `onCreateView`, before `onActivityCreated` builds the adapter and listeners on them.
 */
package com.jalvavel.italy.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.costum.android.widget.LoadMoreTrasparentListView;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.jalvavel.italy.R;
import com.jalvavel.italy.adapter.SearchAdapter;
import com.jalvavel.italy.application.UtilApplication;
import com.jalvavel.italy.customviews.DelayedTextWatcher;
import com.jalvavel.italy.fragment.retaininstance.ItalySearchRESTResponderFragment;
import com.jalvavel.italy.fragment.retaininstance.TagFragmentRESTResponder;
import com.jalvavel.italy.listener.OnSearchSelectedListener;
import com.jalvavel.italy.model.search.Item;
import com.jalvavel.italy.model.search.Search;
import com.jalvavel.italy.model.search.SearchDatum;
import com.jalvavel.italy.model.suggestion.Province;
import com.jalvavel.italy.orm.AddressDB;
import com.jalvavel.italy.orm.DatabaseHelper;
import com.jalvavel.italy.orm.ProfiloDB;
import com.jalvavel.italy.runnable.InvalidateAndGetNewAccount;
import com.jalvavel.italy.service.ExtraInformationNodeService;
import com.jalvavel.italy.service.RestService;
import com.jalvavel.italy.service.impl.NodesService;
import com.jalvavel.italy.service.impl.ProfiloService;
import com.jalvavel.italy.utility.FontUtils;
import com.jalvavel.italy.utility.HelperMethod;
import com.jalvavel.italy.utility.RestServiceHelper;
import com.jalvavel.italy.utility.RestServiceUrlHelper;
import com.jalvavel.italy.utility.StatusTracker;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.List;

import org.springframework.web.util.UriComponents;
import org.springframework.web.util.UriComponentsBuilder;

public class ItalySearchFragment extends Fragment implements  DelayedTextWatcher.TextChangedListener, OnRESTResult
{
	
	public static final String LOG_TAG = ItalySearchFragment.class.getSimpleName();
	private LoadMoreTrasparentListView listItaySearchView;
	private SharedPreferences sharedPreferences;
	private ImageView backSearchImageView;
	private View header;
	/**
	 * Self-reference that the inner listener and the REST helper calls use in place of `this`; it
	 * always points at this instance.
	 */
	private ItalySearchFragment italySearchFragment = this;
	private MyOnScrollListener myOnScrollListener = new MyOnScrollListener();
	private SearchAdapter searchAdapter;
	private OnSearchSelectedListener mCallbackG;
	/**
	 * Holds the result list, query, current page and page count. It is set in `onCreate` and read
	 * by the adapter, the pagination code and both intent builders.
	 */
	private ItalySearchRESTResponderFragment italySearchRESTResponderFragment;
	private NodesService nodesService;
	private ProfiloService profiloService;
	/**
	 * Filled lazily by `getHelper` and released in `onDestroy`; null means no helper is currently
	 * held.
	 */
	private DatabaseHelper databaseHelper;

	@InjectView(R.id.imageDatiOfiline)
	ImageView imageDatiOfiline;
	@InjectView(R.id.imageNodeForExccen)
	ImageView imageNodeForExccen;
	@InjectView(R.id.imageGetOfferte)
	ImageView imageGetOfferte;
	@InjectView(R.id.menuSearchEditText)
	EditText menuSearchEditText;
	@InjectView(R.id.blockOfflineLinearLayout)
	LinearLayout blockOfflineLinearLayout;
	@InjectView(R.id.blockOfflineButton)
	TextView blockOfflineButton;
	@InjectView(R.id.noCityDownloadedOfflineTextView)
	TextView noCityDownloadedOfflineTextView;
	@InjectView(R.id.progressItalyBar)
	ProgressBar progressItalyBar;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The adapter and the `open*` calls in `buttonClickListner` talk to the activity
			// through this listener. An activity that does not implement it therefore fails at
			// attach time, with the activity named in the message.
			mCallbackG = (OnSearchSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnHeadlineSelectedListener");
		}
	}

	public static ItalySearchFragment getFragment(FragmentActivity fragmentActivity) {
		ItalySearchFragment italySearchFragment = new ItalySearchFragment();
		return italySearchFragment;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The responder comes from the child fragment manager and is reset to page 1 of 0 pages.
        // Since `onLoadMore` only requests when the page count exceeds the current page, nothing
        // is fetched until a first result sets the real count.
        ItalySearchRESTResponderFragment italySearchRESTResponderFragment = RestServiceHelper.findOrCreateItalySearchRetainFragment(getChildFragmentManager(), this.italySearchFragment, false);
        italySearchRESTResponderFragment.setCountPlace(0);
        italySearchRESTResponderFragment.setCurrentPage(1);
        italySearchRESTResponderFragment.setQuery("\' \'");
        // Services are built before the responder is stored, and the stored responder later makes
        // `onActivityCreated` skip its own lookup.
        inizalizeService();
        this.italySearchFragment.setItalySearchRESTResponderFragment(italySearchRESTResponderFragment);
        sharedPreferences = getActivity().getSharedPreferences(
				"ITALY_PREFERENCE", Activity.MODE_PRIVATE);

    }
	
	/**
	 * ORMLite's `OpenHelperManager` pairs each `getHelper` with a `releaseHelper`. The null check
	 * keeps this fragment to one acquisition, which `onDestroy` releases.
	 */
	protected DatabaseHelper getHelper() {
		if (databaseHelper == null) {
			databaseHelper = OpenHelperManager.getHelper(getActivity(),
					DatabaseHelper.class);
		}
		return databaseHelper;
	}

	/**
	 * Both services share the one helper. On `SQLException` they stay null and an error toast with
	 * code 5 is shown.
	 */
	private void inizalizeService() {
		databaseHelper = getHelper();
		try {
			nodesService = NodesService.getInstance(databaseHelper);
			profiloService = ProfiloService.getInstance(databaseHelper);
		} catch (SQLException e) {
			Log.e(LOG_TAG, e.toString());
			HelperMethod.showErrorToast(5, "",
					getActivity());
		}
	}

	@Override
    public void onResume() {
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.italy_search_layout,
				container, false);
		// The header is inflated without a parent and added to the list here, before
		// `onActivityCreated` sets the adapter.
		header = inflater.inflate(R.layout.italy_header, null);
		backSearchImageView = (ImageView) fragmentView
				.findViewById(R.id.backSearchImageView);
		listItaySearchView = (LoadMoreTrasparentListView) fragmentView
				.findViewById(R.id.listItaySearchView);
		listItaySearchView.addHeaderView(header);
		// Fills the `@InjectView` fields and the click binding. Every line below uses those
		// fields, so this call must stay ahead of them.
		ButterKnife.inject(this, fragmentView);
		menuSearchEditText.setTypeface(FontUtils.loadFontFromAssets(
				"fonts/DINPro-Regular.otf", getActivity()));
		noCityDownloadedOfflineTextView.setTypeface(FontUtils
				.loadFontFromAssets("fonts/DINPro-Regular.otf",
						getActivity()));
		// First shows the cached background file or the default drawable, then asks the server for
		// the image only if the file is missing.
		showImageView();
		checkCallPhoto();
		addListner();
		return fragmentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This lookup uses the activity's fragment manager and runs only if `onCreate` left the
		// field null.
		if (italySearchRESTResponderFragment == null) {
			italySearchRESTResponderFragment = RestServiceHelper
					.findOrCreateItalySearchRetainFragment(getActivity()
							.getSupportFragmentManager(), this.italySearchFragment,
							false);
		}
		// The adapter wraps the responder's own list. Each clear or `addAll` on the responder
		// followed by `notifyDataSetChanged` therefore updates the rows directly.
		searchAdapter = new SearchAdapter(getActivity(), android.R.layout.simple_list_item_1, R.id.listItaySearchView, italySearchRESTResponderFragment.getListSearchDatums(), mCallbackG);
		listItaySearchView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		listItaySearchView.setAdapter(searchAdapter);
		listItaySearchView.setOnScrollListener(myOnScrollListener);
		// The load-more listener reaches the fragment only through a weak reference (see
		// `SugestionLoadMore`).
		listItaySearchView.setOnLoadMoreListener(new SugestionLoadMore(this.italySearchFragment));
	}

	// servizio per retrive la foto dal server
		public void launchGetItalySearchPothoExtraService(int imagefinalWidth,
				int imagefinalHeight, final int callerId) {
			// Only called with a profile that has `custom_bg1`. When online, it sends that URL to
			// the extra-information service with action 25, and `onRESTResult` case 25 reloads the
			// background.
			try {
				ProfiloDB profiloDB = profiloService
						.findProfiloDBById(StatusTracker.USERID);

				if (StatusTracker.IS_ONLINE) {
					if (profiloDB != null
							&& !Strings.isNullOrEmpty(profiloDB.getCustom_bg1())) {
						UriComponents uriComponents = UriComponentsBuilder
								.fromHttpUrl(profiloDB.getCustom_bg1()).build();
						Intent intent = getIntentExtraService(uriComponents);
						intent.putExtra(
								"com.jalvavel.italy.utility.EXTRA_ACTION",
								25);
						// Packs width, height and caller id into one int array. For example, with
						// `POINT` 1080 by 1920 from `checkCallPhoto`, the extra is `{1080, 1920,
						// R.id.backSearchImageView}`.
						int[] arrayDimension = new int[3];
						arrayDimension[0] = imagefinalWidth;
						arrayDimension[1] = imagefinalHeight;
						arrayDimension[2] = callerId;
						intent.putExtra("com.jalvavel.italy.utility.EXTRA_PARAMS",
								arrayDimension);
						getActivity().startService(intent);
					} else {
						// With no profile or no URL, this falls back to the local file or the
						// default drawable.
						showImageView();
					}
				} else {
					HelperMethod.showErrorMessageToast(
							getString(R.string.no_network_connection_toast),
							getActivity());
				}

			} catch (Exception e) {
				// Catches everything, including an `IllegalArgumentException` from `fromHttpUrl`
				// for a malformed URL; the error is only logged.
				Log.e(LOG_TAG, e.toString());
			}

		}
		
		// control if exist a search_tour jpg
		public void checkCallPhoto(){
			try {
				ProfiloDB profiloDB = profiloService.findProfiloDBById(StatusTracker.USERID);
				// Fetches only when the profile names a background URL and the cached
				// `search_tour.jpg` does not exist yet. An existing file is never re-downloaded
				// from here.
				if (profiloDB != null && !Strings.isNullOrEmpty(profiloDB.getCustom_bg1())) 
				{
						String filePath = StatusTracker.PATH_BASE + "/thousand/search_tour.jpg";
						File file = new File(filePath);
						if(!file.exists()){
							launchGetItalySearchPothoExtraService(
									StatusTracker.POINT.x, StatusTracker.POINT.y,
									R.id.backSearchImageView);
						}
				}
			} catch (SQLException e) 
			{
				Log.e(LOG_TAG, e.toString());
			}
			
		}
		

		private void showImageView() {
			String filePath = StatusTracker.PATH_BASE
					+ "/thousand/search_tour.jpg";
			File file = new File(filePath);
			if (file.exists()) {
				// Picasso's `NO_CACHE` skips the memory cache for the file, so reloading after
				// case 25 reads the file from disk rather than a cached bitmap.
				Picasso.with(getActivity()).load(file).fit()
						.memoryPolicy(MemoryPolicy.NO_CACHE).centerCrop().tag(this)
						.into(backSearchImageView);

			} else {
				// The bundled drawable is used whenever the cached file is absent.
				Picasso.with(getActivity()).load(R.drawable.app_fondo_new).fit()
						.centerCrop().tag(this).into(backSearchImageView);
			}
		}
		
		
		
		// add editText Listner
		private void addListner() {
			// `DelayedTextWatcher` is given this fragment as its listener and a 1000 value.
			// `onTextChanged` below is the callback it drives.
			this.menuSearchEditText
					.addTextChangedListener(new DelayedTextWatcher(
							this, 1000L));
		}
		
		@OnClick({R.id.imageDatiOfiline,R.id.imageNodeForExccen,R.id.imageGetOfferte,R.id.blockOfflineButton })
		public void buttonClickListner(View v) {
			// Only the offline button stays inside this fragment. The other three ids hand
			// navigation to the activity listener, and the default case ignores any other id.
			switch (v.getId()) {
			case R.id.imageDatiOfiline:
				showCityDownloaded();
				break;
			case R.id.imageNodeForExccen:
				mCallbackG
						.openNodeForExcance();
				break;
			case R.id.imageGetOfferte:
				mCallbackG
						.openOfferNodes();
				break;

			case R.id.blockOfflineButton:
				mCallbackG
						.openToPurchasePage();
				break;
			default:
				break;

			}
		}
	
		 public void showCityDownloaded()
		 {	 
			 // Subscribed users get the downloaded cities listed locally. Others get the list
			 // emptied and the purchase block shown instead.
			 if(StatusTracker.IS_SUBSCRIPTED_OFFLINE)
			 { 
				 if(italySearchRESTResponderFragment != null)
				 {
					// The list is built before the responder's list is cleared, then replaces it
					// in full. The adapter is switched to offline mode and marked as not showing
					// online cities.
					List<SearchDatum> listTemp = createListSearchOffline();
					italySearchRESTResponderFragment.clearListSearchDatum();
					italySearchRESTResponderFragment.addAllSearchDatum(listTemp);
					this.searchAdapter.setIsOfflineMode(true);
					this.searchAdapter.notifyDataSetChanged();
					this.searchAdapter.setOnlineCity(false);
					// The empty label is shown only when no city is downloaded; `manageGetSearch`
					// hides it again when online results arrive.
					if(listTemp.isEmpty())
					{ 
						noCityDownloadedOfflineTextView.setVisibility(View.VISIBLE);
					}
				 }
			 } 
			 else
			 { 
				 // Clearing the shared list hides any previous results behind the purchase block.
				 if(italySearchRESTResponderFragment != null)
				 {
					 italySearchRESTResponderFragment.clearListSearchDatum();
					 this.searchAdapter.notifyDataSetChanged();
					 blockOfflineLinearLayout.setVisibility(View.VISIBLE); 
					 noCityDownloadedOfflineTextView.setVisibility(View.GONE); 
				 }
			 } 
		 }
		 
		 
			/**
			 * Turns each downloaded `AddressDB` into a "city" `SearchDatum` with its `Item` and
			 * nested `Province`. An empty `CITYDOWNLOADED` gives an empty list.
			 */
			private List<SearchDatum> createListSearchOffline() {

				List<SearchDatum> listTemp = Lists.newArrayList();
				for (AddressDB addressDB : StatusTracker.CITYDOWNLOADED) {
					SearchDatum offlineSearch = new SearchDatum();
					offlineSearch.setType("city");

					Item itemOff = new Item();
					// The id is narrowed with `intValue()` to fit `Item`'s int id.
					itemOff.setId(addressDB.getId().intValue());
					itemOff.setName(addressDB.getCity());
					itemOff.setLat(addressDB.getLat());
					itemOff.setLng(addressDB.getLng());

					Province provinceOff = new Province();
					provinceOff.setName(addressDB.getProvince());
					provinceOff.setSlug(addressDB.getProvince_slug());
					provinceOff.setLat(addressDB.getProvince_lat());
					provinceOff.setLng(addressDB.getProvince_lng());

					itemOff.setProvince(provinceOff);

					offlineSearch.setItem(itemOff);
					listTemp.add(offlineSearch);
				}
				return listTemp;

			}
		
		
		
		
		

	@Override
	public void onStop() {
		super.onStop();
	}
	
	// show or hide progress bar
	public void showHideProgressBar(boolean action)
	{ 
		// The bar is null before injection and after `ButterKnife.reset`, so callbacks arriving
		// outside that window do nothing here.
		if(progressItalyBar !=null) 
		{ 
			progressItalyBar.setVisibility(action?View.VISIBLE:View.GONE);
		} 
		
	}
	
	

	@Override
    public void onTextChanged(CharSequence s) {
		// The query is stored before the empty check, so load-more always pages the latest text.
		// Typing also leaves offline mode.
		showHideProgressBar(true);
		searchAdapter.setIsOfflineMode(false);
		String textSearch = s.toString();
		italySearchRESTResponderFragment.setQuery(textSearch);
		// Non-empty text starts a fresh page-1 request with `moreSuggestion` false, so the result
		// replaces the list. Empty text clears the list locally and hides the spinner without
		// calling the server.
		if (!Strings.isNullOrEmpty(textSearch)) {
			UriComponents uriComponents = RestServiceUrlHelper.getSearch(
					this.italySearchFragment.getActivity(), textSearch, 1);
			launchGetSearchRestService(uriComponents, false);
			sendAnalyticEvent(textSearch);
		} else {
			if(searchAdapter !=null)
			{ 
				italySearchRESTResponderFragment.clearListSearchDatum();
				searchAdapter.notifyDataSetChanged();
			} 
			showHideProgressBar(false);
		}

	}

	private Intent getIntentExtraService(UriComponents uriComponents) {
		Intent intent;
		// With a responder present, the intent is built here using its `ResultReceiver`. Otherwise
		// `RestServiceHelper` builds one through the child fragment manager. Either way, the URI
		// is added below.
		if (italySearchRESTResponderFragment != null) {
			intent = new Intent(getActivity(), ExtraInformationNodeService.class);
			ResultReceiver resultReceiver = italySearchRESTResponderFragment
					.getResultReceiver();
			intent.putExtra("com.jalvavel.italy.utility.EXTRA_RESULT_RECEIVER",
					resultReceiver);
		} else {
			intent = RestServiceHelper.getIntentExtraChildServiceWithResultReciver(this.italySearchFragment.getActivity(),
					this.getChildFragmentManager(), this,
					TagFragmentRESTResponder.ITALYSEARCHRESTRESPONDERFRAGMENT, false);
		}
		// Both branches need the request URI, so it is added after the branch.
		intent.putExtra("com.jalvavel.italy.utility.EXTRA_URI",
				uriComponents.toUri());
		return intent;
	}

	/**
	 * Same structure as `getIntentExtraService`, but targets `RestService` for search requests.
	 */
	private Intent getIntentRestService(UriComponents uriComponents) {
		Intent intent;
		if (italySearchRESTResponderFragment != null) {
			intent = new Intent(getActivity(), RestService.class);
			ResultReceiver resultReceiver = italySearchRESTResponderFragment
					.getResultReceiver();
			intent.putExtra("com.jalvavel.italy.utility.EXTRA_RESULT_RECEIVER",
					resultReceiver);
		} else {
			intent = RestServiceHelper.getIntentRestServiceChildWithResultReciver(this.italySearchFragment.getActivity(),
					this.getChildFragmentManager(), this,
					TagFragmentRESTResponder.ITALYSEARCHRESTRESPONDERFRAGMENT, false);
		}
		intent.putExtra("com.jalvavel.italy.utility.EXTRA_URI",
				uriComponents.toUri());
		return intent;
	}

	private void launchGetSearchRestService(UriComponents uriComponents, boolean moreSuggestion) {
		// Action 49 is the code that `onRESTResult` handles as a search result. The boolean extra
		// tells that handler whether to append (load more) or replace.
		if (StatusTracker.IS_ONLINE) {
			Intent intent = getIntentRestService(uriComponents);
			intent.putExtra(
					"com.jalvavel.italy.utility.EXTRA_ACTION",
					49);
			
			intent.putExtra(
					"com.jalvavel.italy.utility.EXTRA_PARAMS",
					moreSuggestion);
			
			getActivity().startService(intent);
		} else {

			HelperMethod.showErrorMessageToast(
					getString(R.string.no_network_connection_toast),
					getActivity());
			showHideProgressBar(false);
			// When offline no result will arrive, so the spinner and the load-more footer are
			// closed here instead of in `onRESTResult`.
			listItaySearchView.onLoadMoreComplete();
		}
	}
	
	public void setItalySearchRESTResponderFragment(
			ItalySearchRESTResponderFragment italySearchRESTResponderFragment) {
		this.italySearchRESTResponderFragment = italySearchRESTResponderFragment;
	}


		private class MyOnScrollListener implements AbsListView.OnScrollListener {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// On any scroll state change, the soft keyboard is hidden and focus cleared, but
				// only when some view in the activity has focus.
				InputMethodManager inputManager = (InputMethodManager) ItalySearchFragment.this.italySearchFragment
						.getActivity().getApplicationContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (ItalySearchFragment.this.italySearchFragment.getActivity()
						.getCurrentFocus() != null) {
					inputManager.hideSoftInputFromWindow(
							ItalySearchFragment.this.italySearchFragment
									.getActivity().getCurrentFocus()
									.getWindowToken(), 0);

					ItalySearchFragment.this.italySearchFragment.getActivity()
							.getCurrentFocus().clearFocus();
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}

		}

	
	@Override
	public void onRESTResult(int code, Bundle resultData) {
		// Results that arrive after the fragment is detached are dropped, since every branch
		// touches the activity or views.
		if (isAdded()) {
			switch (code) {
			case 49:
				Search search = (Search) resultData
						.getSerializable("com.jalvavel.italy.utility.REST_RESULT");
				// Reads back the append flag set as `EXTRA_PARAMS` in
				// `launchGetSearchRestService`.
				boolean moreCall = 	(boolean)resultData
						.getBoolean("com.jalvavel.italy.utility.EXTRA_PARAMS");
				manageGetSearch(search, moreCall);
				break;

			// This code either refreshes the Facebook session or runs
			// `InvalidateAndGetNewAccount`, depending on `StatusTracker.IS_FBLOGING`.
			case 403005:
				if (StatusTracker.IS_FBLOGING) {
					HelperMethod.manageSessionFacebook(getActivity());
				} else {
					InvalidateAndGetNewAccount invalidateAndGetNewAccount = new InvalidateAndGetNewAccount(
							getActivity());
					invalidateAndGetNewAccount.execute();
				}

				break;
				
			case 25:
				showImageView();
				break;
			default:
				// The error text defaults to an empty string when the bundle has no `REST_RESULT`
				// entry.
				String errorStatus = "";
				if (resultData
						.containsKey("com.jalvavel.italy.utility.REST_RESULT")) {
					errorStatus = resultData
							.getString("com.jalvavel.italy.utility.REST_RESULT");
				}
				HelperMethod.showErrorToast(code, errorStatus, getActivity());
				break;
			}
			
			// Runs after every handled code, so the spinner and the load-more footer always close
			// once a result arrives.
			showHideProgressBar(false);
			listItaySearchView.onLoadMoreComplete();
			
			
		}

	}
	
	private static class SugestionLoadMore implements LoadMoreTrasparentListView.OnLoadMoreListener {
		
		/**
		 * The list view keeps this listener; the weak reference keeps the listener itself from
		 * holding the fragment alive.
		 */
		private WeakReference<ItalySearchFragment> weakReference;
		public SugestionLoadMore(ItalySearchFragment italySearchFragment) {
			this.weakReference = new WeakReference<ItalySearchFragment>(italySearchFragment);
		}

		@Override
		public void onLoadMore() {
			
			ItalySearchFragment italySearchFragment = this.weakReference.get();
			ItalySearchRESTResponderFragment fragment = italySearchFragment.italySearchRESTResponderFragment;
			// Requests the next page only while pages remain. For example, current page 2 of page
			// count 5 requests page 3 with the stored query, while page 5 of 5 just closes the
			// footer.
			if(fragment.getCountPlace() > fragment.getCurrentPage())
			{ 
				int page = fragment.getCurrentPage()+1;
				String query = fragment.getQuery();
				UriComponents uriComponents = RestServiceUrlHelper
						.getSearch(italySearchFragment.getActivity(), query, page);
				italySearchFragment.launchGetSearchRestService(uriComponents, true);
					
			}
			else
			{
				italySearchFragment.listItaySearchView.onLoadMoreComplete();
			} 
		}
	}
	
	
    
    private void manageGetSearch(Search search, boolean moreCall)
    {
    	// Any search result clears both offline views before the list is refreshed.
    	blockOfflineLinearLayout.setVisibility(View.GONE);
    	noCityDownloadedOfflineTextView.setVisibility(View.GONE);
		if(search !=null){
			if(search.getMeta() !=null) 
				{ 
				// Page and count come from the response meta. Without meta, the old values stay
				// and pagination continues from them.
				italySearchRESTResponderFragment.setCurrentPage(search.getMeta().getPage());
				italySearchRESTResponderFragment.setCountPlace(search.getMeta().getPageCount());
			}
			List<SearchDatum> listTemp = search.getData();
			// A new query (`moreCall` false) replaces the list; a load-more result is appended
			// after the existing rows.
			if(!moreCall)
			{ 
				italySearchRESTResponderFragment.clearListSearchDatum();
			}
			italySearchRESTResponderFragment.addAllSearchDatum(listTemp);
			this.searchAdapter.notifyDataSetChanged();
			this.searchAdapter.setOnlineCity(true);
		} 
    }
	
	
	/**
	 * Sends a "search" event whose parameters are `query-term=` plus the raw text, for example
	 * `query-term=roma` for the text `roma`.
	 */
	private void sendAnalyticEvent(String textSearch)
	{ String queryParams ="query-term="+textSearch;
		((UtilApplication)getActivity().getApplication()).sendAnalyticEvent("search",queryParams);
	}

	 
	

	public EditText getMenuSearchEditText() {
		return menuSearchEditText;
	}

	
	 @Override
     public void onDestroy() {
         // Clears the injected views first, then releases the ORMLite helper once and nulls it, so
         // a later `getHelper` would acquire a new one.
         ButterKnife.reset(this);
         if (databaseHelper != null) {
             OpenHelperManager.releaseHelper();
             databaseHelper = null;
         }
         super.onDestroy();
     }

}
