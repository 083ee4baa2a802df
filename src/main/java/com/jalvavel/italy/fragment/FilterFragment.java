/*
 * Shows a filter screen whose controls sit in the header of a LoadMoreListView, fills them from a
 * serialized FilterDatum, and on the apply menu item writes the choices back into that FilterDatum
 * and finishes the host activity with RESULT_OK. onCreate restores the datums from saved state or
 * arguments. onCreateView then injects views, tags the categories, builds the label-to-view maps,
 * applies the datum and adds listeners, in that order, since each step reads what the previous one
 * set up. Filter settings come from shared preferences or a RestService call (action 84), typed
 * text fetches tag suggestions (action 85), and both replies return through onRESTResult.
 */
package com.jalvavel.italy.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.costum.android.widget.LoadMoreListView;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.google.common.collect.Lists;
import com.jalvavel.italy.R;
import com.jalvavel.italy.ThousandHomeActivity;
import com.jalvavel.italy.adapter.TagAdapter;
import com.jalvavel.italy.adapter.TagRecycleAdapter;
import com.jalvavel.italy.customviews.DelayedTextWatcher;
import com.jalvavel.italy.customviews.SquareCheckableImageView;
import com.jalvavel.italy.customviews.ToggleableRadioButton;
import com.jalvavel.italy.fragment.retaininstance.GenericRESTResponderFragment;
import com.jalvavel.italy.fragment.retaininstance.TagFragmentRESTResponder;
import com.jalvavel.italy.listener.OnThousandGenericSelectedListener;
import com.jalvavel.italy.model.filter.FilterDatum;
import com.jalvavel.italy.model.filters.Filters;
import com.jalvavel.italy.model.filters.FiltersDatum;
import com.jalvavel.italy.model.filters.FiltersSection;
import com.jalvavel.italy.model.filters.PopularTags;
import com.jalvavel.italy.model.filters.SuperCategory;
import com.jalvavel.italy.model.filters.Tags;
import com.jalvavel.italy.runnable.InvalidateAndGetNewAccount;
import com.jalvavel.italy.service.RestService;
import com.jalvavel.italy.utility.FontUtils;
import com.jalvavel.italy.utility.HelperMethod;
import com.jalvavel.italy.utility.PicassoImageManager;
import com.jalvavel.italy.utility.RestServiceHelper;
import com.jalvavel.italy.utility.RestServiceUrlHelper;
import com.jalvavel.italy.utility.SharedPreferenceUtility;
import com.jalvavel.italy.utility.StatusTracker;

import info.hoang8f.android.segmented.CheckableImageView;
import info.hoang8f.android.segmented.SegmentedGroup;
import info.hoang8f.android.segmented.SegmentedImageGroup;
import info.hoang8f.android.segmented.SegmentedTogleGroup;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.web.util.UriComponents;

public class FilterFragment extends Fragment implements OnRESTResult,
		DelayedTextWatcher.TextChangedListener, AdapterView.OnItemClickListener, View.OnClickListener {

	public static final String LOG_TAG = "FilterFragment";
	@InjectView(R.id.filterFirstSegmentedImageGroup)
	SegmentedImageGroup filterFirstSegmentedImageGroup;
	@InjectView(R.id.filterSecondSegmentedImageGroup)
	SegmentedImageGroup filterSecondSegmentedImageGroup;
	@InjectView(R.id.ambassadorSegmentedImageGroup)
	SegmentedImageGroup ambassadorSegmentedImageGroup;
	@InjectView(R.id.radioTogleGroupFilterPlace)
	SegmentedTogleGroup radioTogleGroupFilterPlace;
	@InjectView(R.id.segmentFilterSegmentedGroup)
	SegmentedGroup segmentFilterSegmentedGroup;
	@InjectView(R.id.radioGroupFilterFirstPlace)
	SegmentedTogleGroup radioGroupFilterFirstPlace;
	@InjectView(R.id.radioGroupReservableGroup)
	SegmentedTogleGroup radioGroupReservableGroup;
	@InjectView(R.id.firstFilterImageView1)
	SquareCheckableImageView firstFilterImageView1;
	@InjectView(R.id.firstFilterImageView2)
	SquareCheckableImageView firstFilterImageView2;
	@InjectView(R.id.firstFilterImageView3)
	SquareCheckableImageView firstFilterImageView3;
	@InjectView(R.id.firstFilterImageView4)
	SquareCheckableImageView firstFilterImageView4;
	@InjectView(R.id.categoryFilterImageView1)
	SquareCheckableImageView categoryFilterImageView1;
	@InjectView(R.id.categoryFilterImageView2)
	SquareCheckableImageView categoryFilterImageView2;
	@InjectView(R.id.categoryFilterImageView3)
	SquareCheckableImageView categoryFilterImageView3;
	@InjectView(R.id.categoryFilterImageView4)
	SquareCheckableImageView categoryFilterImageView4;
	@InjectView(R.id.customTipology1)
	CheckableImageView customTipology1;
	@InjectView(R.id.customTipology2)
	CheckableImageView customTipology2;
	@InjectView(R.id.customTipology3)
	CheckableImageView customTipology3;
	@InjectView(R.id.customTipology4)
	CheckableImageView customTipology4;
	@InjectView(R.id.customTipology5)
	CheckableImageView customTipology5;
	@InjectView(R.id.priceFilter1)
	ToggleableRadioButton priceFilter1;
	@InjectView(R.id.priceFilter2)
	ToggleableRadioButton priceFilter2;
	@InjectView(R.id.priceFilter3)
	ToggleableRadioButton priceFilter3;
	@InjectView(R.id.priceFilter4)
	ToggleableRadioButton priceFilter4;
	@InjectView(R.id.priceFilter5)
	ToggleableRadioButton priceFilter5;
	@InjectView(R.id.filterByTipologyTextView)
	TextView filterByTipologyTextView;

	@InjectView(R.id.filterByPriceTextView)
	TextView filterByPriceTextView;

	@InjectView(R.id.filterPriceLinearLayou)
	LinearLayout filterPriceLinearLayou;

	@InjectView(R.id.tourToggle)
	ToggleButton tourToogle;

	@InjectView(R.id.placeYouAreToggle)
	ToggleButton placeYouAreToggle;

	@InjectView(R.id.placeYouAreNotToggle)
	ToggleButton placeYouAreNotToogle;

	@InjectView(R.id.riservatiToggle)
	ToggleButton riservatiToggle;

	@InjectView(R.id.tagRecycle)
	RecyclerView tagRecycle;

	@InjectView(R.id.hideTextView)
	TextView hideTextView;

	@InjectView(R.id.editTagView)
	EditText editTagView;

	/**
	 * Child fragment holding the ResultReceiver that RestService replies go through. restoreState
	 * finds or creates it so getIntentRestService can attach its receiver.
	 */
	private GenericRESTResponderFragment genericRESTResponderFragment;

	private TextView azzeraFiltriTextView;
	/**
	 * Filter values passed in and later overwritten by attendFilter; buildLayout reads it to set
	 * the initial checked states.
	 */
	private FilterDatum filterDatum;
	/**
	 * Server filter settings: which sections to show and the popular tags per category. Until
	 * settings are parsed in manageFilterResults it can be an empty placeholder.
	 */
	private FiltersDatum filtersDatum;
	/**
	 * First-filter view last picked by the user, or null. attendFilter turns it back into its
	 * label through mapFirstFilter's inverse, so null yields a null first filter.
	 */
	SquareCheckableImageView firstfilterSelected;
	private LoadMoreListView loadMoreListView;
	TagAdapter tagAdapter;
	TagRecycleAdapter tagRecycleAdapter;
	/**
	 * Self reference that MyOnScrollListener uses to reach the activity.
	 */
	private FilterFragment filterFragment = this;

	/**
	 * First-filter label to view. It is a BiMap so attendFilter can go from the selected view back
	 * to its label; Guava's HashBiMap rejects a second key for a value already present, so each
	 * label needs its own view.
	 */
	private BiMap<String, SquareCheckableImageView> mapFirstFilter = HashBiMap
			.create();
	/**
	 * Category id (9 to 12) to its category view; buildLayout uses it to check the saved category.
	 */
	private SparseArray<SquareCheckableImageView> sparseCategory = new SparseArray<SquareCheckableImageView>();
	/**
	 * Typology label to icon view, merged from all four category maps. The five icon views are
	 * shared, so one view appears under several labels, and if two categories use the same label
	 * text, the map merged last wins.
	 */
	private Map<String, CheckableImageView> mapCheckableIcon = new HashMap<String, CheckableImageView>();
	/**
	 * Category id to a view-to-label map, the inverse of that category's BiMap, so
	 * getListTipologySelected can name each checked icon for the current category.
	 */
	private Map<Integer, Map<CheckableImageView, String>> mapCategoryCheckable = new HashMap<Integer, Map<CheckableImageView, String>>();
	/**
	 * Price label to price button, covering every category's label set; buildLayout uses it to
	 * check the saved price text. Labels that are equal across categories collapse into one entry.
	 */
	private Map<String, ToggleableRadioButton> priceToggleMap = new HashMap<String, ToggleableRadioButton>();
	/**
	 * Rows behind tagAdapter. manageTags replaces or appends to them, and onTextChanged and
	 * onItemClick clear them. The adapter holds this instance, so it must be mutated rather than
	 * replaced once the adapter exists.
	 */
	List<SuperCategory> listTagSuggerition;


	OnThousandGenericSelectedListener mCallback;
	SharedPreferences sharedPreferences;
	/**
	 * RESTORE_PARAM2 is stored as null so restoreState builds an empty FiltersDatum instead of
	 * restoring server settings.
	 */
	public static FilterFragment newInstance(FilterDatum filterDatum) {
		FilterFragment filterFragment = new FilterFragment();
		Bundle args = new Bundle();
		args.putSerializable("RESTORE_PARAM1", filterDatum);
		args.putSerializable("RESTORE_PARAM2", null);
		filterFragment.setArguments(args);
		return filterFragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mCallback = (OnThousandGenericSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnHeadlineSelectedListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Opened here because buildLayout later looks up the cached filter settings in it.
		sharedPreferences = getActivity().getSharedPreferences("ITALY_PREFERENCE", Context.MODE_PRIVATE);
		// After recreation the saved bundle wins; otherwise the arguments from newInstance are
		// used.
		if (savedInstanceState != null)
			restoreState(savedInstanceState);

		else
			restoreState(getArguments());
		setHasOptionsMenu(true);
	}

	/**
	 * A null bundle leaves both datums unset. Without RESTORE_PARAM2, an empty FiltersDatum with
	 * an empty FiltersSection and PopularTags is built, so later code can call
	 * getFiltersSection().getPopularTags() without a null check. The per-category tag lists inside
	 * stay as PopularTags creates them, and buildAdapterTag skips a null list.
	 */
	private void restoreState(Bundle state) {
		if (state != null) {
			this.filterDatum = (FilterDatum) state
					.getSerializable("RESTORE_PARAM1");
			if (state.getSerializable("RESTORE_PARAM2") != null)
				this.filtersDatum = (FiltersDatum) state
						.getSerializable("RESTORE_PARAM2");
			else {
				filtersDatum = new FiltersDatum();
				FiltersSection filtersSection = new FiltersSection();
				PopularTags popularTags = new PopularTags();
				filtersSection.setPopularTags(popularTags);
				filtersDatum.setFiltersSection(filtersSection);
			}
		}
		// The suggestion list starts empty on every restore; it is not part of the saved state.
		listTagSuggerition = Lists.newArrayList();
		// Looks up the responder in the child fragment manager or creates one, registering this
		// fragment as the listener its replies are delivered to.
		genericRESTResponderFragment = RestServiceHelper
				.findOrCreateGenericRESTResponderFragment(
						getChildFragmentManager(), this, true);

	}

	/**
	 * Builds the RestService intent carrying the target URI. With a responder present, its
	 * receiver is added directly; otherwise RestServiceHelper creates the intent with a receiver
	 * from a child responder. The caller adds the action code.
	 */
	private Intent getIntentRestService(UriComponents uriComponents) {

		Intent intent = null;
		if (genericRESTResponderFragment != null) {
			intent = new Intent(getActivity(), RestService.class);
			intent.putExtra(
					"com.jalvavel.italy.utility.EXTRA_RESULT_RECEIVER",
					genericRESTResponderFragment.getResultReceiver());
			intent.putExtra("com.jalvavel.italy.utility.EXTRA_URI", uriComponents.toUri());
		} else {
			intent = RestServiceHelper
					.getIntentRestServiceChildWithResultReciver(getActivity(),
							getChildFragmentManager(), this,
							TagFragmentRESTResponder.GENERICRESTRESPONDERFRAGMENT,
							false);
			intent.putExtra("com.jalvavel.italy.utility.EXTRA_URI", uriComponents.toUri());
		}
		return intent;
	}

	/**
	 * Action code 84 requests the filter settings, whose reply onRESTResult caches and parses. The
	 * progress bar shown here is hidden when onRESTResult handles the reply.
	 */
	private void launchGetFilter(UriComponents uriComponents) {

		showHideHomeProgressBar(true);
		Intent intent = getIntentRestService(uriComponents);
		intent.putExtra("com.jalvavel.italy.utility.EXTRA_ACTION", 84);
		getActivity().startService(intent);

	}

	/**
	 * Action code 85 requests tag suggestions. firstCall travels as EXTRA_PARAMS, and onRESTResult
	 * reads the same key from the result bundle to choose between replacing (true) and appending
	 * (false).
	 */
	private void launchGetTags(UriComponents uriComponents,boolean firstCall) {

		showHideHomeProgressBar(true);
		Intent intent = getIntentRestService(uriComponents);
		intent.putExtra("com.jalvavel.italy.utility.EXTRA_ACTION", 85);
		intent.putExtra("com.jalvavel.italy.utility.EXTRA_PARAMS", firstCall);
		getActivity().startService(intent);

	}

	/**
	 * Needs the injected views, so it runs after ButterKnife.inject in onCreateView. The maps are
	 * refilled each time the view is created, and a put on an existing key replaces the older
	 * view.
	 */
	private void buildMultiMap() {
		mapFirstFilter.put(getString(R.string.filter_distance),
				firstFilterImageView1);
		mapFirstFilter.put(getString(R.string.filter_love), firstFilterImageView2);
		mapFirstFilter.put(getString(R.string.filter_offer),
				firstFilterImageView3);
		mapFirstFilter.put(getString(R.string.filter_ambassador),
				firstFilterImageView4);

		// These ids match the tags set in initCategory, so a category view and its id agree in
		// both directions.
		sparseCategory.put(12, categoryFilterImageView1);
		sparseCategory.put(11, categoryFilterImageView2);
		sparseCategory.put(10, categoryFilterImageView3);
		sparseCategory.put(9, categoryFilterImageView4);

		// Each category gets its own BiMap from typology label to one of the five shared icon
		// views. Within one map every view appears once, as HashBiMap requires.
		HashBiMap<String, CheckableImageView> mapComprare = HashBiMap.create();
		mapComprare.put(getString(R.string.typo_comprare_01), customTipology1);
		mapComprare.put(getString(R.string.typo_comprare_02), customTipology2);
		mapComprare.put(getString(R.string.typo_comprare_04), customTipology4);
		mapComprare.put(getString(R.string.typo_comprare_03), customTipology3);
		mapComprare.put(getString(R.string.typo_comprare_05), customTipology5);
		mapCheckableIcon.putAll(mapComprare);

		HashBiMap<String, CheckableImageView> mapVisitare = HashBiMap.create();
		mapVisitare.put(getString(R.string.typo_visitare_01), customTipology1);
		mapVisitare.put(getString(R.string.typo_visitare_02), customTipology2);
		mapVisitare.put(getString(R.string.typo_visitare_03), customTipology3);
		mapVisitare.put(getString(R.string.typo_visitare_04), customTipology4);
		mapVisitare.put(getString(R.string.typo_visitare_05), customTipology5);
		mapCheckableIcon.putAll(mapVisitare);

		HashBiMap<String, CheckableImageView> mapEventi = HashBiMap.create();
		mapEventi.put(getString(R.string.typo_eventi_01), customTipology1);
		mapEventi.put(getString(R.string.typo_eventi_02), customTipology2);
		mapEventi.put(getString(R.string.typo_eventi_03), customTipology3);
		mapEventi.put(getString(R.string.typo_eventi_04), customTipology4);
		mapEventi.put(getString(R.string.typo_eventi_05), customTipology5);
		mapCheckableIcon.putAll(mapEventi);

		HashBiMap<String, CheckableImageView> mapMangiare = HashBiMap.create();
		mapMangiare.put(getString(R.string.typo_mangiare_01), customTipology1);
		mapMangiare.put(getString(R.string.typo_mangiare_02), customTipology2);
		mapMangiare.put(getString(R.string.typo_mangiare_03), customTipology3);
		mapMangiare.put(getString(R.string.typo_mangiare_04), customTipology4);
		mapMangiare.put(getString(R.string.typo_mangiare_05), customTipology5);
		mapCheckableIcon.putAll(mapMangiare);

		// Id 9 takes the comprare labels, 10 mangiare, 11 visitare and 12 eventi. The inverses let
		// getListTipologySelected turn a checked icon into the label for that category id.
		mapCategoryCheckable.put(9, mapComprare.inverse());
		mapCategoryCheckable.put(10, mapMangiare.inverse());
		mapCategoryCheckable.put(11, mapVisitare.inverse());
		mapCategoryCheckable.put(12, mapEventi.inverse());

		buildMapPrice();

	}

	/**
	 * Each category writes its own texts on the five price buttons in buildTipologyTagTour. This
	 * map lets a saved price text from any of those sets find its button again.
	 */
	private void buildMapPrice() {
		priceToggleMap.put(getString(R.string.mangiare_price_1), priceFilter1);
		priceToggleMap.put(getString(R.string.mangiare_price_2), priceFilter2);
		priceToggleMap.put(getString(R.string.mangiare_price_3), priceFilter3);
		priceToggleMap.put(getString(R.string.mangiare_price_4), priceFilter4);
		priceToggleMap.put(getString(R.string.mangiare_price_5), priceFilter5);

		priceToggleMap.put(getString(R.string.free_price_1), priceFilter1);
		priceToggleMap.put(getString(R.string.vivere_price_2), priceFilter2);
		priceToggleMap.put(getString(R.string.vivere_price_3), priceFilter3);
		priceToggleMap.put(getString(R.string.vivere_price_4), priceFilter4);
		priceToggleMap.put(getString(R.string.vivere_price_5), priceFilter5);

		priceToggleMap.put(getString(R.string.visitare_price_2), priceFilter2);
		priceToggleMap.put(getString(R.string.visitare_price_3), priceFilter3);
		priceToggleMap.put(getString(R.string.visitare_price_4), priceFilter4);
		priceToggleMap.put(getString(R.string.visitare_price_5), priceFilter5);

		priceToggleMap.put(getString(R.string.comprare_price_1), priceFilter1);
		priceToggleMap.put(getString(R.string.comprare_price_2), priceFilter2);
		priceToggleMap.put(getString(R.string.comprare_price_3), priceFilter3);
		priceToggleMap.put(getString(R.string.comprare_price_4), priceFilter4);

		priceToggleMap.put(getString(R.string.default_price_2), priceFilter2);
		priceToggleMap.put(getString(R.string.default_price_3), priceFilter3);
		priceToggleMap.put(getString(R.string.default_price_4), priceFilter4);
		priceToggleMap.put(getString(R.string.default_price_5), priceFilter5);

	}

	/**
	 * associa a ogni vista di categoria l'id della sua categoria
	 */
	private void initCategory() {
		// The tags are read back as Integer by getIdCategoryCheckable and
		// onClickCheckableCategoryView, so they must stay boxed Integers.
		categoryFilterImageView1.setTag(Integer.valueOf(12));
		categoryFilterImageView2.setTag(Integer.valueOf(11));
		categoryFilterImageView3.setTag(Integer.valueOf(10));
		categoryFilterImageView4.setTag(Integer.valueOf(9));
	}

	/**
	 * Costruisca il layout tenengo conto dell'oggeto filter
	 */
	private void buildLayout() {
		// A null or empty first filter checks the first view. An unknown label leaves every view
		// unchecked. The saved view counts as selected until another is tapped.
		firstfilterSelected = null;
		String firstFilter = filterDatum.getFirstFilter();
		if (Strings.isNullOrEmpty(firstFilter)) {
			firstFilterImageView1.setChecked(true);
		} else {
			SquareCheckableImageView firstFilterView = mapFirstFilter.get(filterDatum
					.getFirstFilter());
			if (firstFilterView != null) {
				firstFilterView.setChecked(true);
				firstfilterSelected = firstFilterView;
			}
		}

		for (String s : filterDatum.getListIcon()) {
			CheckableImageView iconView = mapCheckableIcon.get(s);
			iconView.setChecked(true);
		}

		// Any id without a category view, such as 0 or -1, checks nothing here but still goes
		// through the default branch of buildTipologyTagTour.
		int category = filterDatum.getCategory();

		SquareCheckableImageView categoryView = sparseCategory.get(category);
		if (categoryView != null)
			categoryView.setChecked(true);

		// This first build uses the placeholder or restored filtersDatum; once settings below are
		// applied, manageFilterResults rebuilds the price, tour and tag sections.
		buildCategory(category);
		
		
		// Cached settings JSON. When it is null or empty, settings are fetched (action 84) and
		// applied later in onRESTResult; otherwise they are parsed and applied right away.
		String jsonSetting = SharedPreferenceUtility.getGsonSetting(sharedPreferences);


		if(Strings.isNullOrEmpty(jsonSetting)){
			UriComponents uriComponents = RestServiceUrlHelper.getSettings(getActivity());
			launchGetFilter(uriComponents);
		}else {
			manageFilterDatumPreference(jsonSetting);
		}
		
		

		// The saved price is the button text attendFilter read, so it is looked up in
		// priceToggleMap by that exact text.
		if (!Strings.isNullOrEmpty(filterDatum.getPrice()))
			priceToggleMap.get(filterDatum.getPrice()).setChecked(true);

		if (filterDatum.getTour() == 1)
			tourToogle.setChecked(true);

		// placeYouAre has three states: 1 checks the nearby toggle, any other non-null value
		// checks the not-nearby toggle, and null checks neither.
		if (filterDatum.getPlaceYouAre() != null) {

			if (filterDatum.getPlaceYouAre() == 1) {

				placeYouAreToggle.setChecked(true);
				placeYouAreNotToogle.setChecked(false);

			} else {
				placeYouAreToggle.setChecked(false);
				placeYouAreNotToogle.setChecked(true);
			}
		} else {
			placeYouAreToggle.setChecked(false);
			placeYouAreNotToogle.setChecked(false);
		}

		// Only the value 1 turns the reserved toggle on.
		riservatiToggle.setChecked((filterDatum.getRiservati()==1?true:false));
		
		
		enableDisableFilterOffline();
		

	}
	
	/**
	 * se stai utilizzando l'app offline disabilita alcuni filtri
	 */
	private void enableDisableFilterOffline(){
		// HAVE_YOU_SURF_OFFLINE is a global StatusTracker flag. When it is set, the place toggles
		// and the tag entry are disabled; when it is clear, each call enables them again.
		if(StatusTracker.HAVE_YOU_SURF_OFFLINE){
			placeYouAreToggle.setEnabled(false);
			placeYouAreNotToogle.setEnabled(false);
			editTagView.setEnabled(false);
		}
		else{
			placeYouAreToggle.setEnabled(true);
			placeYouAreNotToogle.setEnabled(true);
			editTagView.setEnabled(true);
		}
	}
	
	/**
	 * Parses the settings JSON into Filters with Jackson and applies it. A parse failure is only
	 * logged, and filtersDatum stays as it was.
	 */
	private void manageFilterDatumPreference(String gsonSetting){
		ObjectMapper mapper = new ObjectMapper();
		try {
			Filters filters = mapper.readValue(gsonSetting, Filters.class);
			manageFilterResults(filters);
		} catch (IOException e) {
			Log.e(LOG_TAG,e.toString());
		}
	}

	/**
	 * gstisce la grafica delle categorie secondo alla categori« scelta
	 * 
	 * @param category
	 *            category id
	 */
	private void buildCategory(int category) {

		// Section visibility, icons, prices and tags are set first, then the tint for the same
		// category.
		buildTipologyTagTour(category);

		// cambia i colori dei filtri
		Integer color = StatusTracker.mapIdResouceColor.get(category);
		// Example: a category with no entry in StatusTracker.mapIdResouceColor, or one mapped to
		// 0, is tinted with grey_background_place_text. setmTintColor2 receives the resource id,
		// while setTintColor on the SegmentedGroup receives the resolved color value.
		if (color == null || color == 0)
			color = R.color.grey_background_place_text;

		filterFirstSegmentedImageGroup.setmTintColor2(color);
		filterSecondSegmentedImageGroup.setmTintColor2(color);
		ambassadorSegmentedImageGroup.setmTintColor2(color);
		radioTogleGroupFilterPlace.setmTintColor2(color);
		segmentFilterSegmentedGroup.setTintColor(getResources().getColor(
				color.intValue()));
		radioGroupFilterFirstPlace.setmTintColor2(color);
		radioGroupReservableGroup.setmTintColor2(color);
	}

	/**
	 * Shows or hides the price and tour sections from filtersDatum's FiltersSection. Then, per
	 * category, it loads the five icon images, writes the price labels, sets the typology row's
	 * visibility and rebuilds the tag recycler from that category's popular tags. Any id other
	 * than 9 to 12 (0 after a reset, -1 when nothing is checked) takes the default branch, which
	 * hides the typology row and uses the generic tags with category id -1.
	 */
	private void buildTipologyTagTour(int category) {

		FiltersSection filtersSection = filtersDatum.getFiltersSection();

		// Populate prices
		if (filtersSection.isShowPriceFilter()) {
			filterPriceLinearLayou.setVisibility(View.VISIBLE);
			filterByPriceTextView.setVisibility(View.VISIBLE);
		} else {
			filterPriceLinearLayou.setVisibility(View.GONE);
			filterByPriceTextView.setVisibility(View.GONE);
		}

		// Populate Tour Filter
		radioGroupFilterFirstPlace
				.setVisibility(filtersSection.isShowTourFilter() ? View.VISIBLE
						: View.GONE);

		switch (category) {
		case 9:// comprare
			PicassoImageManager.loadUriRes(getActivity(),
					R.drawable.comprare_bianco_01, customTipology1);
			PicassoImageManager.loadUriRes(getActivity(),
					R.drawable.comprare_bianco_02, customTipology2);
			PicassoImageManager.loadUriRes(getActivity(),
					R.drawable.comprare_bianco_03, customTipology3);
			PicassoImageManager.loadUriRes(getActivity(),
					R.drawable.comprare_bianco_04, customTipology4);
			PicassoImageManager.loadUriRes(getActivity(),
					R.drawable.comprare_bianco_05, customTipology5);

			// This category has four price labels: the fourth text goes on priceFilter5 and
			// priceFilter4 is hidden. The other branches make priceFilter4 visible again.
			priceFilter1.setText(getString(R.string.comprare_price_1));
			priceFilter2.setText(getString(R.string.comprare_price_2));
			priceFilter3.setText(getString(R.string.comprare_price_3));
			priceFilter5.setText(getString(R.string.comprare_price_4));
			priceFilter4.setVisibility(View.GONE);
			ambassadorSegmentedImageGroup.setVisibility(View.VISIBLE);
			filterByTipologyTextView.setVisibility(View.VISIBLE);

			List<? extends SuperCategory> listSuperCategory = filtersDatum
					.getFiltersSection().getPopularTags().getComprare();

			buildAdapterTag(listSuperCategory, 9,true);

			break;
		case 10:// mangiare

			PicassoImageManager.loadUriRes(getActivity(),
					R.drawable.mangiare_bianco_01, customTipology1);
			PicassoImageManager.loadUriRes(getActivity(),
					R.drawable.mangiare_bianco_02, customTipology2);
			PicassoImageManager.loadUriRes(getActivity(),
					R.drawable.mangiare_bianco_03, customTipology3);
			PicassoImageManager.loadUriRes(getActivity(),
					R.drawable.mangiare_bianco_04, customTipology4);
			PicassoImageManager.loadUriRes(getActivity(),
					R.drawable.mangiare_bianco_05, customTipology5);

			priceFilter1.setText(getString(R.string.mangiare_price_1));
			priceFilter2.setText(getString(R.string.mangiare_price_2));
			priceFilter3.setText(getString(R.string.mangiare_price_3));
			priceFilter4.setText(getString(R.string.mangiare_price_4));
			priceFilter5.setText(getString(R.string.mangiare_price_5));
			priceFilter4.setVisibility(View.VISIBLE);
			ambassadorSegmentedImageGroup.setVisibility(View.VISIBLE);
			filterByTipologyTextView.setVisibility(View.VISIBLE);

			List<? extends SuperCategory> listSuperCategory1 = filtersDatum
					.getFiltersSection().getPopularTags().getMangiare();

			buildAdapterTag(listSuperCategory1, 10,true);

			break;

		case 11:// visitare

			PicassoImageManager.loadUriRes(getActivity(),
					R.drawable.visitare_bianco_01, customTipology1);
			PicassoImageManager.loadUriRes(getActivity(),
					R.drawable.visitare_bianco_02, customTipology2);
			PicassoImageManager.loadUriRes(getActivity(),
					R.drawable.visitare_bianco_03, customTipology3);
			PicassoImageManager.loadUriRes(getActivity(),
					R.drawable.visitare_bianco_04, customTipology4);
			PicassoImageManager.loadUriRes(getActivity(),
					R.drawable.visitare_bianco_05, customTipology5);

			// This branch and the vivere one start with the free label, which attendFilter stores
			// as "0".
			priceFilter1.setText(getString(R.string.free_price_1));
			priceFilter2.setText(getString(R.string.visitare_price_2));
			priceFilter3.setText(getString(R.string.visitare_price_3));
			priceFilter4.setText(getString(R.string.visitare_price_4));
			priceFilter5.setText(getString(R.string.visitare_price_5));

			priceFilter4.setVisibility(View.VISIBLE);
			ambassadorSegmentedImageGroup.setVisibility(View.VISIBLE);
			filterByTipologyTextView.setVisibility(View.VISIBLE);

			List<? extends SuperCategory> listSuperCategory2 = filtersDatum
					.getFiltersSection().getPopularTags().getVisitare();

			buildAdapterTag(listSuperCategory2, 11,true);

			break;
		case 12:// vivere
			PicassoImageManager.loadUriRes(getActivity(),
					R.drawable.vivere_bianco_01, customTipology1);
			PicassoImageManager.loadUriRes(getActivity(),
					R.drawable.vivere_bianco_02, customTipology2);
			PicassoImageManager.loadUriRes(getActivity(),
					R.drawable.vivere_bianco_03, customTipology3);
			PicassoImageManager.loadUriRes(getActivity(),
					R.drawable.vivere_bianco_04, customTipology4);
			PicassoImageManager.loadUriRes(getActivity(),
					R.drawable.vivere_bianco_05, customTipology5);

			priceFilter1.setText(getString(R.string.free_price_1));
			priceFilter2.setText(getString(R.string.vivere_price_2));
			priceFilter3.setText(getString(R.string.vivere_price_3));
			priceFilter4.setText(getString(R.string.vivere_price_4));
			priceFilter5.setText(getString(R.string.vivere_price_5));

			priceFilter4.setVisibility(View.VISIBLE);
			ambassadorSegmentedImageGroup.setVisibility(View.VISIBLE);
			filterByTipologyTextView.setVisibility(View.VISIBLE);
			List<? extends SuperCategory> listSuperCategory3 = filtersDatum
					.getFiltersSection().getPopularTags().getVivere();
			buildAdapterTag(listSuperCategory3, 12,true);
			
			break;

		default:

			priceFilter1.setText(getString(R.string.free_price_1));
			priceFilter2.setText(getString(R.string.default_price_2));
			priceFilter3.setText(getString(R.string.default_price_3));
			priceFilter4.setText(getString(R.string.default_price_4));
			priceFilter5.setText(getString(R.string.default_price_5));

			priceFilter4.setVisibility(View.VISIBLE);
			filterByTipologyTextView.setVisibility(View.GONE);
			ambassadorSegmentedImageGroup.setVisibility(View.GONE);
			List<? extends SuperCategory> listSuperCategory4 = filtersDatum
					.getFiltersSection().getPopularTags().getGeneric();
			buildAdapterTag(listSuperCategory4, -1,true);

			break;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment

		View v = inflater.inflate(R.layout.generic_frame_list, container,
				false);

		loadMoreListView = (LoadMoreListView) v
				.findViewById(R.id.generic_frame_list_view);
		// Filter controls go in the list header and the reset text in the footer, so the
		// suggestion rows appear between them and everything scrolls together.
		View headerView = inflater.inflate(R.layout.filtri_header, null);
		View footerView = inflater.inflate(R.layout.filtri_footer, null);

		loadMoreListView.addHeaderView(headerView);
		loadMoreListView.addFooterView(footerView);

		// Views are injected from the header only, so every @InjectView id must be in
		// filtri_header.
		ButterKnife.inject(this, headerView);

		azzeraFiltriTextView = (TextView) footerView
				.findViewById(R.id.azzeraFiltriTextView);
		editTagView.setTypeface(FontUtils.loadFontFromAssets(
				"fonts/DINPro-Regular.otf", getActivity()));
		azzeraFiltriTextView.setTypeface(FontUtils.loadFontFromAssets(
				"fonts/DINPro-Regular.otf", getActivity()));

		// inizializzazione delle categorie
		initCategory();

		// inizializace map
		buildMultiMap();

		// costuisce il layout a partire del FilterDatum

		buildLayout();

		// aggiunge listner
		addListner();

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Created here, after onCreateView, and bound to listTagSuggerition. manageTags and
		// onTextChanged only notify it, so that list instance must stay in place.
		tagAdapter = new TagAdapter(getActivity(), android.R.layout.simple_list_item_1,
				listTagSuggerition);
		loadMoreListView.setAdapter(tagAdapter);
		showHideHomeProgressBar(false);
	}

	/**
	 * show or hide the action view bar
	 * 
	 * @param show
	 */
	private void showHideHomeProgressBar(boolean show) {
		// mCallback is set in onAttach, so this works only while the fragment is attached to its
		// host.
		mCallback.showHideActionProgressBarr(show);

	}

	private void addListner() {
		filterSecondSegmentedImageGroup
				.setOnCheckedChangeListener(categoryChechedListener);
		filterFirstSegmentedImageGroup
				.setOnCheckedChangeListener(imageCheckedCListener);
		radioTogleGroupFilterPlace.setOnCheckedChangeListener(toggleListener);
		radioGroupFilterFirstPlace.setOnCheckedChangeListener(toggleListener);
		radioGroupReservableGroup.setOnCheckedChangeListener(toggleListener);
		// The watcher is given this fragment as its listener and 1000 as its delay, and it reports
		// text through onTextChanged.
		editTagView.addTextChangedListener(new DelayedTextWatcher(this, 1000));
		loadMoreListView.setOnItemClickListener(this);
		loadMoreListView.setOnScrollListener(new MyOnScrollListener());
		azzeraFiltriTextView.setOnClickListener(this);

	}

	// SAVE STATE
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Both datums are saved, so loaded server settings survive recreation and restoreState
		// skips the empty placeholder.
		outState.putSerializable("RESTORE_PARAM1", this.filterDatum);
		outState.putSerializable("RESTORE_PARAM2", this.filtersDatum);
		super.onSaveInstanceState(outState);
	}

	@OnClick({ R.id.firstFilterImageView1, R.id.firstFilterImageView2,
			R.id.firstFilterImageView3, R.id.firstFilterImageView4 })
	public void onClickCheckableFirstView(View v) {
		// Only checks the id. When the checked id changes, imageCheckedCListener unchecks the
		// other views and records firstfilterSelected.
		filterFirstSegmentedImageGroup.check(v.getId());
	}

	@OnClick({ R.id.categoryFilterImageView1, R.id.categoryFilterImageView2,
			R.id.categoryFilterImageView3, R.id.categoryFilterImageView4 })
	public void onClickCheckableCategoryView(View v) {
		// Example: tapping the view tagged 11 while it is unchecked rebuilds the layout for 11,
		// and tapping it while already checked passes 0, which selects the default layout.
		SquareCheckableImageView view = ((SquareCheckableImageView) v);
		int tempTagId = 0;
		if (!view.isChecked())
			tempTagId = ((Integer) view.getTag()).intValue();
		filterSecondSegmentedImageGroup.check(v.getId());

		buildCategory(tempTagId);

		// Typology icons from the previous category are unchecked because their labels differ per
		// category.
		clearAll(ambassadorSegmentedImageGroup);

	}

	/**
	 * Each typology icon toggles on its own, and no group listener limits it to a single choice.
	 */
	@OnClick({ R.id.customTipology1, R.id.customTipology2, R.id.customTipology3,
			R.id.customTipology4, R.id.customTipology5 })
	public void onClickCheckabletypologyView(View v) {
		((CheckableImageView) v).setChecked(!((CheckableImageView) v)
				.isChecked());
	}

	@OnClick({ R.id.tourToggle, R.id.placeYouAreToggle,
			R.id.placeYouAreNotToggle })
	public void onClickGeneric(View v) {
		// Each toggle is checked through its group so that group's toggleListener turns off the
		// other toggles in it. The place toggles reach their group through getParent, which must
		// be a RadioGroup for the cast to work.
		switch (v.getId()) {
		case R.id.riservatiToggle:
			radioGroupReservableGroup.check(v.getId());
			break;
		case R.id.tourToggle:
			radioGroupFilterFirstPlace.check(v.getId());
			break;

		case R.id.placeYouAreToggle:
			((RadioGroup) v.getParent()).check(v.getId());
			break;

		case R.id.placeYouAreNotToggle:
			((RadioGroup) v.getParent()).check(v.getId());
			break;
		}

	}

	/**
	 * clean all the filter as the first time
	 */
	private void cleanFilter() {
		// Unchecks every child in all seven groups; buildCategory(0) then applies the default
		// branch, and the first filter view is checked again. firstfilterSelected is cleared, so
		// applying right after a reset stores a null first filter, which buildLayout shows as the
		// first view.
		clearAll(filterFirstSegmentedImageGroup);
		clearAll(filterSecondSegmentedImageGroup);
		clearAll(ambassadorSegmentedImageGroup);
		clearAll(radioTogleGroupFilterPlace);
		clearAll(segmentFilterSegmentedGroup);
		clearAll(radioGroupFilterFirstPlace);
		clearAll(radioGroupReservableGroup);

		filterByPriceTextView.setVisibility(View.GONE);
		ambassadorSegmentedImageGroup.setVisibility(View.GONE);
		buildCategory(0);
		firstFilterImageView1.setChecked(true);
		firstfilterSelected = null;

	}

	/**
	 * toglie la cecked da tutti i view all intera del gruppo
	 * 
	 * @param group
	 *            gruppo di view
	 */
	private void clearAll(RadioGroup group) {
		// Every child is cast to Checkable, so the groups passed here may contain only checkable
		// widgets.
		for (int i = 0; i < group.getChildCount(); i++) {
			((Checkable) group.getChildAt(i)).setChecked(false);
		}
	}

	/**
	 * ritorna l'id della categori˜ impostata
	 * 
	 * @return un integer che rappresenta l'id della categoria impostata
	 */
	private int getIdCategoryCheckable() {
		// The first checked CheckableImageView's Integer tag is returned; -1 means no category is
		// checked and leads buildTipologyTagTour into its default branch.
		for (int i = 0; i < filterSecondSegmentedImageGroup.getChildCount(); i++) {
			View view = filterSecondSegmentedImageGroup.getChildAt(i);
			if (view instanceof CheckableImageView) {
				CheckableImageView normal = (CheckableImageView) view;
				if (normal.isChecked()) {
					return ((Integer) normal.getTag()).intValue();
				}
			}
		}
		return -1;
	}

	/**
	 * ritorna il parametro che indica se il luogo è vicino
	 * 
	 * @return un intero <br>
	 *         <ul>
	 *         <li>1 se è vicino,</li>
	 *         <li>0 se non è vicino,</li>
	 *         <li>null se nessuno è selezionato</li>
	 *         </ul>
	 */
	private Integer getIdCheckedPlace() {
		for (int i = 0; i < radioTogleGroupFilterPlace.getChildCount(); i++) {
			View view = radioTogleGroupFilterPlace.getChildAt(i);
			if (view instanceof ToggleButton) {
				ToggleButton toggle = (ToggleButton) view;
				if (toggle.isChecked()) {
					if (toggle.getId() == R.id.placeYouAreToggle)// is nearby
						return 1;

					else if (toggle.getId() == R.id.placeYouAreNotToggle)// is not nearby
						return 0;

				}
			}
		}
		return null;
	}

	/**
	 * ritorna una stringa che rappresenta il prezzo scelto
	 * 
	 * @return stringa che rappresenta il prezzo scelto
	 */
	private String getStringPrice() {
		// The result is the button's current text, which buildTipologyTagTour set for the
		// category; "" means no price button is checked.
		for (int i = 0; i < segmentFilterSegmentedGroup.getChildCount(); i++) {
			View view = segmentFilterSegmentedGroup.getChildAt(i);
			if (view instanceof ToggleableRadioButton) {
				ToggleableRadioButton toggle = (ToggleableRadioButton) view;
				if (toggle.isChecked()) {
					return toggle.getText().toString();
				}
			}
		}

		return "";
	}

	// Menu methods

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_filtri, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// ret stays true for home and apply, marking them consumed; other items go to the
		// superclass.
		boolean ret = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			getActivity().onBackPressed();
			break;
		case R.id.menu_filtri:
			attendFilter();
			break;
		default:
			ret = super.onOptionsItemSelected(item);

			break;
		}

		return ret;
	}

	/**
	 * action of apply the filters
	 */
	private void attendFilter() {

		// get category id;
		int categoryId = getIdCategoryCheckable();
		// get First Filter;
		String firstFilter = mapFirstFilter.inverse().get(firstfilterSelected);
		// get Tipology
		List<String> listSubtCategoryId = getListTipologySelected(categoryId);
		// get Tag
		List<SuperCategory> listSuperCategory = tagRecycleAdapter.getListTag();

		// Tour and reserved are stored as 1 when checked, otherwise 0.
		int tour = 0;

		if (tourToogle.isChecked())
			tour = 1;

		int riservati = 0;
		if (riservatiToggle.isChecked())
			riservati = 1;

		// Integer 1, 0 or null as returned by getIdCheckedPlace, stored unchanged.
		Integer placeYouAre = getIdCheckedPlace();

		String price = getStringPrice();

		// Example: with the free label checked, price becomes "0"; with no button checked it stays
		// "", which buildLayout treats as no price.
		if (price.equalsIgnoreCase(getString(R.string.free_price_1)))
			price = "0";

		
		// All values go into the same filterDatum object, and the result intent below carries no
		// extras.
		filterDatum.setCategory(categoryId);
		filterDatum.setFirstFilter(firstFilter);
		filterDatum.setListIcon(listSubtCategoryId);
		filterDatum.setListSuperCategory(listSuperCategory);
		filterDatum.setPrice(price);
		filterDatum.setTour(tour);
		filterDatum.setPlaceYouAre(placeYouAre);
		filterDatum.setRiservati(riservati);


		Intent intent = new Intent();
		// finish ends the host activity, so this fragment is torn down after this point.
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the injected view fields after the view hierarchy is destroyed.
		ButterKnife.reset(this);

	}

	@Override
	public void onRESTResult(int code, Bundle resultData) {
		// Replies that arrive while the fragment is not added are dropped entirely, and the
		// progress bar is not hidden for them.
		if (isAdded()) {
			switch (code) {
			case 84:
				// The raw JSON is cached before parsing, so a later buildLayout finds it and skips
				// the request.
				String gsonSetting = resultData.getString("com.jalvavel.italy.utility.REST_RESULT");
				SharedPreferenceUtility.saveGsonSetting(sharedPreferences, gsonSetting);
				manageFilterDatumPreference(gsonSetting);
				break;

			case 85:
				// Tags arrive as a Serializable, and the firstCall flag sent with the request
				// comes back under EXTRA_PARAMS.
				Tags tags = (Tags) resultData.getSerializable("com.jalvavel.italy.utility.REST_RESULT");
				boolean firstCall = resultData.getBoolean("com.jalvavel.italy.utility.EXTRA_PARAMS");
				manageTags(tags,firstCall);
				break;


			// For this code, the Facebook session is handled when logged in through Facebook.
			// Otherwise an account invalidation task runs on the host activity.
			case 403005:

				if (StatusTracker.IS_FBLOGING)
					HelperMethod.manageSessionFacebook(getActivity());
				else {
					InvalidateAndGetNewAccount invalidateAndGetNewAccount = new InvalidateAndGetNewAccount(
							getActivity());
					invalidateAndGetNewAccount.execute();
				}
				break;

			default:
				// Any other code shows an error toast with the REST_RESULT text when present,
				// otherwise with an empty message.
				String message = "";
				if (resultData.containsKey("com.jalvavel.italy.utility.REST_RESULT"))
					message = resultData.getString("com.jalvavel.italy.utility.REST_RESULT");
				HelperMethod.showErrorToast(code, message,
						getActivity());
				break;
			}
			// Runs for every code handled above.
			showHideHomeProgressBar(false);
		}

	}

	private void manageFilterResults(Filters filters) {

		if (filters != null) {
			// Server data replaces the placeholder or previously restored filtersDatum.
			filtersDatum = filters.getData();
			// The currently checked category, or -1, is the one the sections are rebuilt for.
			int tagid = getIdCategoryCheckable();
			// Tags the user had picked replace the popular tags of the saved category, so the
			// recycler shows the chosen tags instead of the server list. Example: a saved category
			// 10 with two tags puts those two into the mangiare list; a saved -1 or 0 goes to the
			// generic list.
			if (!filterDatum.getListSuperCategory().isEmpty()) {
				switch(filterDatum.getCategory()){
				case 9:filtersDatum.getFiltersSection().getPopularTags().setComprare((List) filterDatum.getListSuperCategory());break;
				case 10:filtersDatum.getFiltersSection().getPopularTags().setMangiare((List) filterDatum.getListSuperCategory());break;
				case 12:filtersDatum.getFiltersSection().getPopularTags().setVivere((List) filterDatum.getListSuperCategory());break;
				case 11:filtersDatum.getFiltersSection().getPopularTags().setVisitare((List) filterDatum.getListSuperCategory());break;
				default:filtersDatum.getFiltersSection().getPopularTags().setGeneric((List) filterDatum.getListSuperCategory());break;
				}
				
			}
			
			buildTipologyTagTour(tagid);
		}

	}




	/**
	 * action true replaces the suggestions and false appends them, and both then notify
	 * tagAdapter. A null tags object leaves the list unchanged and skips the scroll.
	 */
	private void manageTags(Tags tags, boolean action) {

		if(tags!=null){
			if(action){//ricarca e sostituisco la lista esistente
				List<SuperCategory> listLocalSuperCategory = tags.getData();
				listTagSuggerition.clear();
				listTagSuggerition.addAll(listLocalSuperCategory);

				tagAdapter.notifyDataSetChanged();	
			}else{ //aggiungo in coda le lista esistente
				List<SuperCategory> listLocalSuperCategory  = tags.getData();
				listTagSuggerition.addAll(listLocalSuperCategory);
				tagAdapter.notifyDataSetChanged();
			}
			// The header was added first, so position 0 is the filter header.
			loadMoreListView.smoothScrollToPosition(2);
		}

	}

	/**
	 * Only the footer's reset text is handled. It resets the controls through cleanFilter, while
	 * filterDatum changes only when filters are applied.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.azzeraFiltriTextView:
			cleanFilter();
			break;
		default:
			break;
		}
	}

	// //////////////////////////////////////
	// TAG RECYCLER SECTION:
	// ////////////////////////////////////
	Function<SuperCategory, String> function = new Function<SuperCategory, String>() {
		@Override
		public String apply(SuperCategory input) {
			return input.getName();
		}
	};

	/**
	 * Crea l'adapter per la recycle view
	 * 
	 * @param list
	 *            lista di tag
	 */
	private void buildAdapterTag(List<? extends SuperCategory> list,int catgoryId, boolean firsttime) {

		// Sizes the tag grid from the width of all tag names joined with "--". Example: joined
		// text 1500 px wide, StatusTracker.POINT.x = 720 and patch = 60 give 1500 / 660 = 2, plus
		// 1, so 3 rows, and the recycler height becomes (3 + 1) × the text height. A null list
		// leaves the recycler untouched.
		if (list != null) {

			List<String> stringList = Lists.transform(list, function);

			String text = Joiner.on("--").join(stringList);

			Rect bounds = calculateSpanCount(text);
			
			//widith icon +  mergin
			int patch = getActivity().getResources().getDimensionPixelSize(R.dimen.dim_filter_icon_more_margin);

			int spanCount = (bounds.width() / (StatusTracker.POINT.x-patch)) + 1;

			int minHeight = bounds.height();

			// Orientation 0 is StaggeredGridLayoutManager.HORIZONTAL, so spanCount counts rows
			// rather than columns.
			StaggeredGridLayoutManager sglm = new StaggeredGridLayoutManager(
					spanCount,0);

			tagRecycle.setLayoutManager(sglm);
			
			// Only a first build creates a new TagRecycleAdapter. Calls from onItemClick keep the
			// existing adapter and its tags and only recompute rows and height.
			// buildTipologyTagTour always passes true, so switching category replaces the adapter
			// along with any tags added to the old one.
			if (firsttime) {
				tagRecycleAdapter = new TagRecycleAdapter((List) list, getActivity());
				tagRecycleAdapter.setCategoryId(catgoryId);
				tagRecycle.setAdapter(tagRecycleAdapter);
			}
			tagRecycle.getLayoutParams().height = (spanCount+1) * minHeight;

		}
	}

	/**
	 * Measures with hideTextView's Paint, so the width reflects that view's font and text size for
	 * the whole joined string on one line.
	 */
	private Rect calculateSpanCount(String text) {
		Rect bounds = new Rect();
		Paint paint = hideTextView.getPaint();
		paint.getTextBounds(text, 0, text.length(), bounds);
		return bounds;
	}

	
	//TAG EDITTEXT SECTION
	/**
	 * invocato 1000 miliscondi dopo la fine del text change di un text view
	 */
	@Override
	public void onTextChanged(CharSequence text) {
		// Empty text clears the suggestions (if the adapter exists yet) and hides the progress bar
		// at once. Other text sends a tag request filtered by the checked category and typology
		// labels, and the progress bar stays visible until onRESTResult.
		showHideHomeProgressBar(true);
		String sequence = text.toString();
		if (Strings.isNullOrEmpty(sequence)) {
			if(tagAdapter!=null){
			listTagSuggerition.clear();
			tagAdapter.notifyDataSetChanged();
			}
		showHideHomeProgressBar(false);

		} else {
			//retrive parameter from layout
			int catgoryId = getIdCategoryCheckable();
			List<String> listTipologytext = getListTipologySelected(catgoryId);
			//implement url
			UriComponents uriComponents = RestServiceUrlHelper.getListTags(getActivity(),sequence,catgoryId,listTipologytext);
			//attend rest request
			//true significa che devo cacnecllare la lista esistente
			launchGetTags(uriComponents,true);
			
		}
	}

	/**
	 *  ricerca le occorenze selezaion˜te con il check
	 * @param catgoryId
	 * @return lista di tipologie di riferimento di solito sono icon selection che scardina tano le SuperCategory
	 */
	private List<String> getListTipologySelected(int catgoryId){
		// Each checked icon in ambassadorSegmentedImageGroup is named through mapCategoryCheckable
		// for catgoryId. Example: with category 10 and customTipology1 and customTipology3
		// checked, the result holds the typo_mangiare_01 and typo_mangiare_03 texts. When any icon
		// is checked, catgoryId needs an entry in mapCategoryCheckable.
		List<String> listTipologytext = Lists.newArrayList();
		for (int i = 0; i < ambassadorSegmentedImageGroup.getChildCount(); i++) {
			View view = ambassadorSegmentedImageGroup.getChildAt(i);
			if (view instanceof CheckableImageView) {
				CheckableImageView normal = (CheckableImageView) view;
				if (normal.isChecked()) {
					String tipologyText = mapCategoryCheckable.get(catgoryId).get(normal);
					listTipologytext.add(tipologyText);
				}
			}
		}
		return listTipologytext;

	}

	/**
	 * nasconde la tastiera quando la lista viene scrollata
	 */
	private class MyOnScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Any scroll state change hides the keyboard for the focused view and clears its
			// focus, reaching the activity through filterFragment.
			InputMethodManager inputManager = (InputMethodManager) filterFragment
					.getActivity().getApplicationContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);

			if (filterFragment.getActivity().getCurrentFocus() != null) {
				inputManager
						.hideSoftInputFromWindow(filterFragment.getActivity()
								.getCurrentFocus().getWindowToken(), 0);
				filterFragment.getActivity().getCurrentFocus().clearFocus();
			}

		}

	}

	/**
	 * click su un tag suggerito della lista
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// A clicked suggestion flips its checked flag and is handed to the tag recycler. The
		// recycler's rows and height are recomputed without a new adapter, then the suggestions
		// and search text are emptied. The category id 0 passed here is ignored when firsttime is
		// false.
		SuperCategory superCat = (SuperCategory) parent.getItemAtPosition(position);
		if(superCat!=null){
			superCat.setIsCecket(!superCat.isCecket());
			tagRecycleAdapter.addSubCategory(superCat);
			tagRecycleAdapter.notifyDataSetChanged();
			buildAdapterTag(tagRecycleAdapter.getListTag(),0,false);
			listTagSuggerition.clear();
			tagAdapter.notifyDataSetChanged();
			editTagView.setText("");
		}
		
	}
	
	//LISTNER SECTION
	/**
	 * scelta del'icona del filtri di ricerca
	 */
	private final RadioGroup.OnCheckedChangeListener imageCheckedCListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup radioGroup, int i) {
			// Checks only the child whose id matches and records it as firstfilterSelected. The
			// cast requires every CheckableImageView in this group to be a
			// SquareCheckableImageView.
			for (int j = 0; j < radioGroup.getChildCount(); j++) {
				final View view = radioGroup.getChildAt(j);
				if (view instanceof CheckableImageView) {
					CheckableImageView imageview = (CheckableImageView) view;
					imageview.setChecked(imageview.getId() == i);
					if (imageview.getId() == i) {
						firstfilterSelected = (SquareCheckableImageView) imageview;
					}

				}
			}
		}

	};

	/**
	 * operazione di check sulle categorie
	 */
	private final RadioGroup.OnCheckedChangeListener categoryChechedListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup radioGroup, int i) {
			// Same exclusive-check loop without recording a selection; getIdCategoryCheckable
			// reads the checked category back later.
			for (int j = 0; j < radioGroup.getChildCount(); j++) {
				final View view = radioGroup.getChildAt(j);
				if (view instanceof CheckableImageView) {
					CheckableImageView imageview = (CheckableImageView) view;
					imageview.setChecked(imageview.getId() == i);
				}
			}
		}

	};

	/**
	 * listner sui toggler segmented
	 */
	private final RadioGroup.OnCheckedChangeListener toggleListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup radioGroup, int i) {
			// Leaves at most one ToggleButton checked in the group, and when i matches no child,
			// all are unchecked.
			for (int j = 0; j < radioGroup.getChildCount(); j++) {
				final View view = radioGroup.getChildAt(j);
				if (view instanceof ToggleButton) {
					ToggleButton imageview = (ToggleButton) view;
					imageview.setChecked(imageview.getId() == i);

				}
			}
		}

	};

	/**
	 * listner sui toggler segmented
	 */
	private final RadioGroup.OnCheckedChangeListener toogle2Listener = new RadioGroup.OnCheckedChangeListener() {
		// Same exclusive-check loop over ToggleButton children as toggleListener.
		@Override
		public void onCheckedChanged(RadioGroup radioGroup, int i) {
			for (int j = 0; j < radioGroup.getChildCount(); j++) {
				final View view = radioGroup.getChildAt(j);
				if (view instanceof ToggleButton) {
					ToggleButton imageview = (ToggleButton) view;
					imageview.setChecked(imageview.getId() == i);

				}
			}
		}

	};

}
