/*
 * Fills a search result list whose rows can be users, nodes or cities, and sends row clicks to an
 * OnSearchSelectedListener. getView reuses or inflates a row, fills it according to the datum's
 * type, and tags each clickable view with the row position. One shared ItalyClickListner reads
 * that tag back to find the SearchDatum and picks the callback. City rows check
 * StatusTracker.CITYDOWNLOADED with NodesService.IsProvincePresent to decide between the download
 * and delete buttons. The caller sets isOfflineMode and isOnlineCity, which control delete
 * visibility and how a city selection sets StatusTracker.HAVE_YOU_SURF_OFFLINE.
 */
package com.jalvavel.italy.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.common.base.Predicate;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.jalvavel.italy.R;
import com.jalvavel.italy.customviews.CustomImageViewIcon;
import com.jalvavel.italy.listener.OnSearchSelectedListener;
import com.jalvavel.italy.model.search.Item;
import com.jalvavel.italy.model.search.SearchDatum;
import com.jalvavel.italy.orm.AddressDB;
import com.jalvavel.italy.orm.NodesDB;
import com.jalvavel.italy.service.impl.NodesService;
import com.jalvavel.italy.utility.FontUtils;
import com.jalvavel.italy.utility.HelperMethod;
import com.jalvavel.italy.utility.PicassoImageManager;
import com.jalvavel.italy.utility.StatusTracker;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SearchAdapter extends ArrayAdapter<SearchDatum> {

	private Context mContext;
	/**
	 * Holds the holder of the row being filled right now; every getView call overwrites it.
	 */
	private SuggestionViewHolder suggestionViewHolder = null;
	/**
	 * getView fills each row inside a block synchronized on this object.
	 */
	private final Object mLock = new Object();
	/**
	 * Read by actionValue when a city is chosen; it starts true.
	 */
	private boolean isOnlineCity = true;
	/**
	 * Records the position of the first city row filled; getView does not change it after that.
	 */
	private int positionCityDownload = -1;
	/**
	 * A single instance is shared by all rows; it tells rows apart only by the position stored in
	 * each clicked view's tag.
	 */
	private ItalyClickListner italyClickListner = new ItalyClickListner();
	/**
	 * When true, cities that are already downloaded show the delete button; it starts false.
	 */
	private boolean isOfflineMode = false;

	
	/**
	 * Receives every click outcome: profile, node, coordinates, province download and province
	 * delete.
	 */
	private OnSearchSelectedListener mCalback;

	public SearchAdapter(Context context, int resource,
			int textViewResourceId, List<SearchDatum> listProfiloDB,OnSearchSelectedListener mCalback) {
		// The list backs the ArrayAdapter, which getItem and the remove call in the click handler
		// both use.
		super(context, resource, textViewResourceId, listProfiloDB);
		this.mContext = context;
		this.mCalback = mCalback;
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled row carries the holder that was stored in its tag when it was inflated.
		if (convertView != null) {
			suggestionViewHolder = (SuggestionViewHolder) convertView.getTag();
		} else {
			// The context is cast to Activity to get its inflater, so the adapter must be built
			// with an Activity.
			LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
			convertView = inflater.inflate(R.layout.italy_search_people_row, parent, false);
			suggestionViewHolder = new SuggestionViewHolder(convertView);
			// The small photo mode and the fonts are set only on newly inflated rows, because
			// recycled rows keep them.
			suggestionViewHolder.searchUserImageView.setLittlephoto();
			suggestionViewHolder.searchUpTextView.setTypeface(FontUtils
					.loadFontFromAssets(
							"fonts/DINPro-Bold.otf", mContext));
			suggestionViewHolder.searchDownTextView.setTypeface(FontUtils
					.loadFontFromAssets(
							"fonts/DINPro-Regular.otf", mContext));
			convertView.setTag(suggestionViewHolder);

		}
		synchronized (mLock) {
			SearchDatum searchDatum = getItem(position);
			Item item = searchDatum.getItem();
			String type = searchDatum.getType(); //user, node, city

			// Rows are recycled, so the position tags are set again on every call; this way a
			// click always maps to the item currently shown.
			suggestionViewHolder.searchUserImageView.setTag(position);

			// bottoni
			suggestionViewHolder.downloadDati.setTag(position);
			suggestionViewHolder.deleteDati.setTag(position);
			suggestionViewHolder.linearItalySearchContainer.setTag(position);
			suggestionViewHolder.searchUserImageView
					.setOnClickListener(italyClickListner);
			// bottoni click
			suggestionViewHolder.downloadDati
					.setOnClickListener(italyClickListner);
			suggestionViewHolder.deleteDati
					.setOnClickListener(italyClickListner);
			suggestionViewHolder.linearItalySearchContainer
					.setOnClickListener(italyClickListner);
			// The type is compared ignoring case against "user", "node" and "city".
			if (type.equalsIgnoreCase("user")) {
				String firstName = item.getFirstName();
				String lastName = item.getLastName();
				String userName = item.getUsername();
				String city = item.getCity();
				

				// User rows never show the download or delete buttons.
				suggestionViewHolder.downloadDati.setVisibility(View.GONE);
				suggestionViewHolder.deleteDati.setVisibility(View.GONE);

				suggestionViewHolder.searchUserImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				HelperMethod.setNameUserText(suggestionViewHolder.searchUpTextView, firstName, lastName, userName);
				
				// An empty or null city sets the text to empty, so a recycled row doesn't keep a
				// previous city.
				if(!Strings.isNullOrEmpty(city))
					suggestionViewHolder.searchDownTextView.setText(city);
				else
					suggestionViewHolder.searchDownTextView.setText("");
				
				//SE AMBASSADOR
				if(HelperMethod.isAmabassadorState(item.getAmbassadorType())){
					suggestionViewHolder.searchUserImageView.setShowAmbassador(true);
				}else{
					suggestionViewHolder.searchUserImageView.setShowAmbassador(false);
				}
				
				
				
				// A non-empty picture URL is loaded through Picasso, resized to the shared
				// dimension and tagged with the context. Without one, the default little profile
				// drawable is used.
				if(!Strings.isNullOrEmpty(item.getPicture())){
					Picasso.with(mContext).load(Uri.parse(item.getPicture()))
					.resizeDimen(R.dimen.dim_ambassador_suggested, R.dimen.dim_ambassador_suggested)
					.centerInside()
					.tag(mContext)
					.into(suggestionViewHolder.searchUserImageView);
				}else
					PicassoImageManager.loadUriRes(mContext,
							R.drawable.profilo_new_little, suggestionViewHolder.searchUserImageView);

			} else if (type.equalsIgnoreCase("node")) {
				
				// The city stays empty when there is no AddressDB. The category name comes from
				// StatusTracker.mapCategoryNameSlugID, upper-cased in StatusTracker.LOCALE, or is
				// empty when unmapped. For example, city "X" with an unmapped category shows "X -
				// ".
				String title = searchDatum.getItem().getTitle();
				String city ="";
				if(item.getAddressDB() != null )
					city = item.getAddressDB().getCity();
				int idCategoria = item.getCategory_id();
				String cat =  StatusTracker.mapCategoryNameSlugID.get(idCategoria);
				
				if(cat != null )
					cat = cat.toUpperCase(StatusTracker.LOCALE);
				else
					cat ="";
				
				suggestionViewHolder.searchUpTextView.setText(title);
				suggestionViewHolder.searchDownTextView.setText(city + " - "+ cat);
				suggestionViewHolder.searchUserImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				suggestionViewHolder.searchUserImageView.setShowAmbassador(false);
				
				// Four category ids each have a fixed drawable. Any other id cancels a pending
				// Picasso load for the view and clears its image, so a recycled row shows neither
				// an earlier picture nor a late-arriving one.
				switch (idCategoria) {
				case 10:
					PicassoImageManager.loadUriRes(mContext,
							R.drawable.menu_mangiare,
							suggestionViewHolder.searchUserImageView);
					break;
				case 9:
					PicassoImageManager.loadUriRes(mContext,
							R.drawable.menu_comprare,
							suggestionViewHolder.searchUserImageView);
					break;
				case 12:
					PicassoImageManager.loadUriRes(mContext,
							R.drawable.menu_vivere,
							suggestionViewHolder.searchUserImageView);
					break;
				case 11:
					PicassoImageManager.loadUriRes(mContext,
							R.drawable.menu_visitare,
							suggestionViewHolder.searchUserImageView);
					break;

				default:
					Picasso.with(mContext).cancelRequest(suggestionViewHolder.searchUserImageView);
					suggestionViewHolder.searchUserImageView.setImageDrawable(null);
					break;
				}

				suggestionViewHolder.downloadDati.setVisibility(View.GONE);
				suggestionViewHolder.deleteDati.setVisibility(View.GONE);

			} else if (type.equalsIgnoreCase("city")) {

				
				// Only the first city position seen is stored; later city rows leave it unchanged.
				if(positionCityDownload == -1)
					positionCityDownload = position;
					String name =  item.getName();
					// Each province and region lookup is guarded against null. For example,
					// province "P" with region "R" gives "P - R", and with no region just "P".
					String province = item.getProvince() == null ? "": item.getProvince().getName();
					String regione = (item.getProvince() != null && item.getProvince().getCounty() != null) ? item.getProvince().getCounty().getName() : "";
					String slugProvincia =  item.getProvince() ==null ? "": item.getProvince().getSlug();
					String provinciaPlusRegione = !Strings.isNullOrEmpty(regione) ? province + " - " + regione : province;
				
				suggestionViewHolder.searchUpTextView.setText(name);
				suggestionViewHolder.searchDownTextView.setText(provinciaPlusRegione);
				// City rows use CENTER scaling for the fixed city icon, while the other types use
				// CENTER_CROP.
				suggestionViewHolder.searchUserImageView.setScaleType(ImageView.ScaleType.CENTER);
				PicassoImageManager.loadUriRes(mContext, R.drawable.ic_ricerca_citta_on, suggestionViewHolder.searchUserImageView);
					
				// The province counts as downloaded if any address in StatusTracker.CITYDOWNLOADED
				// matches its slug; the slug is empty when there is no province.
				Predicate<AddressDB> mIsProvincePresent = new NodesService.IsProvincePresent(slugProvincia);
				boolean download = Iterables.any( StatusTracker.CITYDOWNLOADED,	mIsProvincePresent);
				// When downloaded, the download button is hidden and delete shows only in offline
				// mode. When not downloaded, only download shows.
				if(download){
					suggestionViewHolder.downloadDati.setVisibility(View.GONE);
					
					if(isOfflineMode)
						suggestionViewHolder.deleteDati.setVisibility(View.VISIBLE);
					else
						suggestionViewHolder.deleteDati.setVisibility(View.GONE);
				}else{
					suggestionViewHolder.downloadDati.setVisibility(View.VISIBLE);
					suggestionViewHolder.deleteDati.setVisibility(View.GONE);
				}

				suggestionViewHolder.searchUserImageView.setShowAmbassador(false);

			}
		}
		return convertView;
	}

	/**
	 * actionValue reads this when a city row is clicked.
	 */
	public boolean isOnlineCity() {
		return isOnlineCity;
	}

	public void setOnlineCity(boolean isOnlineCity) {
		this.isOnlineCity = isOnlineCity;
	}

	/**
	 * The fields are filled by ButterKnife.inject, which uses the ids in the annotations.
	 */
	static class SuggestionViewHolder {
		@InjectView(R.id.searchUpTextView)	TextView searchUpTextView;
		@InjectView(R.id.searchDownTextView)	TextView searchDownTextView;
		@InjectView(R.id.searchUserImageView)	CustomImageViewIcon searchUserImageView;
		@InjectView(R.id.downloadDati)	ImageView downloadDati;
		@InjectView(R.id.deleteDati)	ImageView deleteDati;
		@InjectView(R.id.linearItalySearchContainer) LinearLayout linearItalySearchContainer;

		public SuggestionViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}

	public boolean isOfflineMode() {
		return isOfflineMode;
	}

	/**
	 * Takes effect the next time getView fills city rows, since visibility is decided there.
	 */
	public void setIsOfflineMode(boolean isOfflineMode) {
		this.isOfflineMode = isOfflineMode;
	}

	/**
	 * Handles clicks on all four tagged views in every row, branching on the clicked view's id.
	 */
	public class ItalyClickListner implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			
			// The tag is the Integer position set in getView, so the item comes from the adapter's
			// current list.
			int position = (Integer) view.getTag();
			SearchDatum searchDatum = getItem(position);
			
			switch (view.getId()) {
			// Tapping the image opens the item in the same way as tapping the row container.
			case R.id.searchUserImageView:
				actionValue(searchDatum);
				break;
				
			case R.id.linearItalySearchContainer:
				actionValue(searchDatum);
				break;

			// The downloaded set is checked again at click time because it may have changed since
			// the row was bound. If it matches, a toast is shown instead of a second download. An
			// item without a province is ignored.
			case R.id.downloadDati: //solo citta
				Item item = searchDatum.getItem();
				if (item.getProvince() == null)
					break;
				String slug = item.getProvince().getSlug();
				Predicate<AddressDB> mIsProvincePresent = new NodesService.IsProvincePresent(slug);
				boolean download = Iterables.any( StatusTracker.CITYDOWNLOADED,	mIsProvincePresent);
				if(download) {
					HelperMethod.showErrorMessageToast(mContext.getString(R.string.date_gia_scaricati), mContext);
					return;
				}
				
				
				mCalback.downloadProvince(slug);
				
				break;
				
			// After the callback deletes the province data, the datum is removed from the adapter
			// and notifyDataSetChanged redraws the list without that row.
			case R.id.deleteDati:
				item = searchDatum.getItem();
				slug = item.getProvince().getSlug();
				mCalback.deleteProvinceDB(slug);
				remove(searchDatum);
				notifyDataSetChanged();
				break;

			default:
				break;
			}

		}

		/**
		 * Ignores a null datum. Users open the profile by id, and nodes are passed on as NodesDB.
		 * Cities online clear HAVE_YOU_SURF_OFFLINE and send the item's coordinates. Cities
		 * offline set the flag and send the item's coordinates, or else the province's, or
		 * nothing.
		 */
		private void actionValue(SearchDatum searchDatum) {
			
			if(searchDatum!=null){
			    Item item = searchDatum.getItem();
				String type = searchDatum.getType();
				
				if (type.equalsIgnoreCase("user")) {
					mCalback.openProfiloDB(item.getId());
				} else if (type.equalsIgnoreCase("node")) {
					// The cast needs node items to be NodesDB instances, or it throws
					// ClassCastException.
					NodesDB node = (NodesDB) item;
					if (node != null)
						mCalback.onNodeSelected(node);

				} else if (type.equalsIgnoreCase("city")) {
					if (isOnlineCity()) {
						
						StatusTracker.HAVE_YOU_SURF_OFFLINE = false;
						mCalback.onSuggestionSelected(item.getLat(),  item.getLng());

					} else {
						
						StatusTracker.HAVE_YOU_SURF_OFFLINE = true;
						// A latitude of exactly 0 is treated as missing, which moves the choice to
						// the province's coordinates.
						if(item.getLat()  != 0 )
							mCalback.onSuggestionSelected(item.getLat(),  item.getLng());
						else 
						if(item.getProvince().getLat() != 0)
							mCalback.onSuggestionSelected(item.getProvince().getLat(),  item.getProvince().getLng());
						
					}
				}
			}
			
		}

	}

}
