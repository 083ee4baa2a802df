/*
 * Binds a LinkedHashMap of NodesDB records, keyed by Integer, to list rows inflated from
 * home_customrow. Positions reach map entries through keyNodes, a snapshot of the map's keys in
 * iteration order that the constructor and notifyDataSetChanged rebuild. getItem resolves a
 * position through that snapshot, and getView fills a recycled row's HomeViewHolder from the
 * result. The category id picks the colour set of the like and check-in icons and decides whether
 * offer and tour badges can show. Taps on each row's CustomTriangleView go through
 * MyOnClickListner to the AdapterView.OnItemClickListener given to the constructor.
 */
package com.jalvavel.italy.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fmsirvent.ParallaxEverywhere.PEWImageView;
import com.jalvavel.italy.R;
import com.jalvavel.italy.customviews.CustomTriangleView;
import com.jalvavel.italy.orm.NodesDB;
import com.jalvavel.italy.orm.OfferDB;
import com.jalvavel.italy.utility.FontUtils;
import com.jalvavel.italy.utility.HelperMethod;
import com.jalvavel.italy.utility.PicassoImageManager;
import com.jalvavel.italy.utility.StatusTracker;
import com.squareup.picasso.Picasso;

import java.util.LinkedHashMap;

/**
 * A LinkedHashMap has no positional access, so positions go through keyNodes, which follows the
 * map's insertion order; whoever changes the map must call notifyDataSetChanged so that the map
 * and keyNodes stay aligned.
 */
public class ListNodesPlaceAdapter extends BaseAdapter {

	/**
	 * This holds the caller's own map reference, so the caller and this adapter see the same
	 * entries, and clear() empties it for both.
	 */
	private LinkedHashMap<Integer, NodesDB> listNodeDBs; 
	/**
	 * This is the position-to-key table: with keys inserted as 42, 7, 15 it holds [42, 7, 15], and
	 * position 1 resolves to the node under key 7. Only the constructor and setnewKeySet rebuild
	 * it.
	 */
	private Integer[] keyNodes; 
	private Context mContext;
	protected final String LOG_TAG = "NodesPlaceAdapter";
	/**
	 * getView reassigns this on every call to the holder of the row being bound, so it only means
	 * something during that call.
	 */
	private HomeViewHolder homeViewHolder = null;
	/**
	 * Guards reads of the map and key array in getCount, getItem and the binding part of getView;
	 * getView calls getItem while already holding it, which works because Java monitors are
	 * reentrant.
	 */
	private final Object mLock = new Object();
	/**
	 * Receives the row taps forwarded by MyOnClickListner.
	 */
	private AdapterView.OnItemClickListener listner;

	/**
	 * listNodeDB must not be null, because its key set is read at once; context must be an
	 * Activity, because getView casts it to get a layout inflater.
	 */
	public ListNodesPlaceAdapter(Context context, int resource,
			int textViewResourceId, LinkedHashMap<Integer, NodesDB> listNodeDB, AdapterView.OnItemClickListener listner) {
		listNodeDBs = listNodeDB;
		keyNodes = listNodeDBs.keySet().toArray(new Integer[listNodeDBs.size()]);
		mContext = context;
		this.listner = listner;
	}

	@Override
	public int getCount() {
		synchronized (mLock) {
			// The count comes from the map, not from the key array, so after clear() nulls the map
			// this reports 0.
			return listNodeDBs != null ? listNodeDBs.size() : 0;
		}
	}

	@Override
	public NodesDB getItem(int position) {
		synchronized (mLock) {
			// Returns null instead of throwing when the map is null or empty, the key array is
			// missing, or position lies past the last key snapshot; getView then skips binding and
			// returns the row unchanged.
			return listNodeDBs != null && !listNodeDBs.isEmpty()  && keyNodes != null && position < keyNodes.length ? listNodeDBs.get(keyNodes[position]) : null;
		}
	}
	
	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they do not stay stable across data changes;
		// MyOnClickListner passes this value as the click id.
		return position;
	}	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// New rows are inflated without a parent and get their holder and fonts once; recycled
		// rows reuse the holder stored in the view's tag.
		if (convertView == null) {
			convertView = ((Activity) mContext).getLayoutInflater().inflate(
					R.layout.home_customrow, null);

			homeViewHolder = new HomeViewHolder();
			homeViewHolder.placeImageView = (PEWImageView) convertView
					.findViewById(R.id.placeImageView);

			homeViewHolder.placeDescriptionTextView = (TextView) convertView
					.findViewById(R.id.placeDescriptionTextView);
			homeViewHolder.geoTextView = (TextView) convertView
					.findViewById(R.id.geoTextView);
			homeViewHolder.preferitiTextView = (TextView) convertView
					.findViewById(R.id.preferitiTextView);

			homeViewHolder.listnode_distanzaTextView = (TextView) convertView
					.findViewById(R.id.listnode_distanzaTextView);

			homeViewHolder.clickTest = (CustomTriangleView) convertView
					.findViewById(R.id.clickTest);
			
			homeViewHolder.tourBackImageView = (ImageView) convertView
					.findViewById(R.id.tourBackImageView);
			
			homeViewHolder.discountBackImageView = (ImageView) convertView
					.findViewById(R.id.discountBackImageView);
			
			homeViewHolder.tourUpImageView = (ImageView) convertView
					.findViewById(R.id.tourUpImageView);
			
			homeViewHolder.discountUpImageView = (ImageView) convertView
					.findViewById(R.id.discountUpImageView);

			// Typefaces are set only at inflation, so recycled rows keep them, and the font is
			// loaded once for each of the four text views.
			homeViewHolder.placeDescriptionTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", mContext));
			homeViewHolder.geoTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", mContext));
			homeViewHolder.preferitiTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", mContext));
			homeViewHolder.listnode_distanzaTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", mContext));

			// The stored holder lets the else branch recover the child views without more
			// findViewById calls.
			convertView.setTag(homeViewHolder);

		} else {
			homeViewHolder = (HomeViewHolder) convertView.getTag();
		}

		synchronized (mLock) {
			
			NodesDB nodesDB = getItem(position);
			if (nodesDB != null){
				
				// Below, only whether an offer exists matters: a non-null offerDB makes the
				// coloured branches show the discount badges.
				OfferDB offerDB = null;
				if (nodesDB.getListOffertDB() != null && !nodesDB.getListOffertDB().isEmpty())
					offerDB = (OfferDB) nodesDB.getListOffertDB().iterator().next(); // only the first offer is considered

				
				// Every branch sets the visibility of all six icon and badge views because rows
				// are recycled; a branch that left one untouched would show state from the node
				// last bound to that view. Categories 9 to 12 differ only in drawable colour set,
				// bookmark image and text style.
				switch (nodesDB.getCategory_id()) {
				
				//shopping
				case 9:
					
					//likes
					homeViewHolder.preferitiTextView.setVisibility(View.VISIBLE);
					homeViewHolder.geoTextView.setVisibility(View.VISIBLE);
					if (nodesDB.isUser_likes())
						homeViewHolder.preferitiTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_verde_likeon, 0, 0, 0);
					else
						homeViewHolder.preferitiTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_verde_likeoff, 0, 0, 0);
					homeViewHolder.preferitiTextView.setTextAppearance(mContext, R.style.AppBaseTheme_HomeCustomRow_ColorShopping);
					

					//checkin geo tag
					if (nodesDB.isUser_checkins())
						homeViewHolder.geoTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_verde_geotagon, 0, 0, 0);
					else 
						homeViewHolder.geoTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_verde_geotagoff, 0, 0, 0);
					homeViewHolder.geoTextView.setTextAppearance(mContext, R.style.AppBaseTheme_HomeCustomRow_ColorShopping);
							
					
					//sconti up and back
					if (offerDB != null){
						
						homeViewHolder.discountBackImageView.setVisibility(View.VISIBLE);
						homeViewHolder.discountUpImageView.setVisibility(View.VISIBLE);
						
						// discountBackImageView
						PicassoImageManager.loadUriRes(mContext, R.drawable.icona_segnalibro_comprare, homeViewHolder.discountBackImageView);

						
						// discountUpImageView
						PicassoImageManager.loadUriRes(mContext, R.drawable.icona_sconto_nodi, homeViewHolder.discountUpImageView);
						
					} else{
						homeViewHolder.discountBackImageView.setVisibility(View.GONE);
						homeViewHolder.discountUpImageView.setVisibility(View.GONE);
					}
					
					
					
					//tour up and back
					if (nodesDB.is_tour()){
						
						homeViewHolder.tourBackImageView.setVisibility(View.VISIBLE);
						homeViewHolder.tourUpImageView.setVisibility(View.VISIBLE);
						
						// tourBackImageView
						PicassoImageManager.loadUriRes(mContext, R.drawable.icona_segnalibro_comprare, homeViewHolder.tourBackImageView);

						// tourUpImageView 
						PicassoImageManager.loadUriRes(mContext, R.drawable.tour_filtri_nodi, homeViewHolder.tourUpImageView);
					
					} else{
						homeViewHolder.tourBackImageView.setVisibility(View.GONE);
						homeViewHolder.tourUpImageView.setVisibility(View.GONE);
					}

					
					break;
					
				//eat
				case 10:
					
					//likes
					homeViewHolder.preferitiTextView.setVisibility(View.VISIBLE);
					homeViewHolder.geoTextView.setVisibility(View.VISIBLE);
					if (nodesDB.isUser_likes())
						homeViewHolder.preferitiTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_giallo_likeon, 0, 0, 0);
					else
						homeViewHolder.preferitiTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_giallo_likeoff, 0, 0, 0);
					homeViewHolder.preferitiTextView.setTextAppearance(mContext, R.style.AppBaseTheme_HomeCustomRow_ColorFoot);

					//checkin geo tag
					if (nodesDB.isUser_checkins())
						homeViewHolder.geoTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_giallo_geotagon, 0, 0, 0);
					else 
						homeViewHolder.geoTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_giallo_geotagoff, 0, 0, 0);
					homeViewHolder.geoTextView.setTextAppearance(mContext, R.style.AppBaseTheme_HomeCustomRow_ColorFoot);
					
					//sconti up and back
					if (offerDB != null){
						
						homeViewHolder.discountBackImageView.setVisibility(View.VISIBLE);
						homeViewHolder.discountUpImageView.setVisibility(View.VISIBLE);
						
						// discountBackImageView
						PicassoImageManager.loadUriRes(mContext, R.drawable.icona_segnalibro_mangiare, homeViewHolder.discountBackImageView);

						
						// discountUpImageView
						PicassoImageManager.loadUriRes(mContext, R.drawable.icona_sconto_nodi, homeViewHolder.discountUpImageView);
						
					} else{
						homeViewHolder.discountBackImageView.setVisibility(View.GONE);
						homeViewHolder.discountUpImageView.setVisibility(View.GONE);
					}
										
					//tour up and back
					if (nodesDB.is_tour()){
						
						homeViewHolder.tourBackImageView.setVisibility(View.VISIBLE);
						homeViewHolder.tourUpImageView.setVisibility(View.VISIBLE);
						
						// tourBackImageView
						PicassoImageManager.loadUriRes(mContext, R.drawable.icona_segnalibro_mangiare, homeViewHolder.tourBackImageView);
						
						// tourUpImageView 
						PicassoImageManager.loadUriRes(mContext, R.drawable.tour_filtri_nodi, homeViewHolder.tourUpImageView);
						
					} else{
						homeViewHolder.tourBackImageView.setVisibility(View.GONE);
						homeViewHolder.tourUpImageView.setVisibility(View.GONE);
					}
					
					
					break;

					//see
				case 11:
					
					//likes
					homeViewHolder.preferitiTextView.setVisibility(View.VISIBLE);
					homeViewHolder.geoTextView.setVisibility(View.VISIBLE);
					if (nodesDB.isUser_likes())
						homeViewHolder.preferitiTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_rosso_likeon, 0, 0, 0);
					else
						homeViewHolder.preferitiTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_rosso_likeoff, 0, 0, 0);
					homeViewHolder.preferitiTextView.setTextAppearance(mContext, R.style.AppBaseTheme_HomeCustomRow_ColorSeeing);

					//checkin geo tag
					if (nodesDB.isUser_checkins())
						homeViewHolder.geoTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_rosso_geotagon, 0, 0, 0);
					else 
						homeViewHolder.geoTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_rosso_geotagoff, 0, 0, 0);
					homeViewHolder.geoTextView.setTextAppearance(mContext, R.style.AppBaseTheme_HomeCustomRow_ColorSeeing);

					//sconti up and back
					if (offerDB != null){
						
						homeViewHolder.discountBackImageView.setVisibility(View.VISIBLE);
						homeViewHolder.discountUpImageView.setVisibility(View.VISIBLE);
						
						// discountBackImageView
						PicassoImageManager.loadUriRes(mContext, R.drawable.icona_segnalibro_vedere, homeViewHolder.discountBackImageView);

						
						// discountUpImageView
						PicassoImageManager.loadUriRes(mContext, R.drawable.icona_sconto_nodi, homeViewHolder.discountUpImageView);
						
					} else{
						homeViewHolder.discountBackImageView.setVisibility(View.GONE);
						homeViewHolder.discountUpImageView.setVisibility(View.GONE);
					}
					
					//tour up and back
					if (nodesDB.is_tour()){
						
						homeViewHolder.tourBackImageView.setVisibility(View.VISIBLE);
						homeViewHolder.tourUpImageView.setVisibility(View.VISIBLE);
						
						// tourBackImageView
						PicassoImageManager.loadUriRes(mContext, R.drawable.icona_segnalibro_vedere, homeViewHolder.tourBackImageView);

						// tourUpImageView 
						PicassoImageManager.loadUriRes(mContext, R.drawable.tour_filtri_nodi, homeViewHolder.tourUpImageView);
						
					} else{
						homeViewHolder.tourBackImageView.setVisibility(View.GONE);
						homeViewHolder.tourUpImageView.setVisibility(View.GONE);
					}

					
					break;

				//events	
				case 12:
					
					//likes
					homeViewHolder.preferitiTextView.setVisibility(View.VISIBLE);
					homeViewHolder.geoTextView.setVisibility(View.VISIBLE);
					if (nodesDB.isUser_likes())
						homeViewHolder.preferitiTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_blu_likeon, 0, 0, 0);
					else
						homeViewHolder.preferitiTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_blu_likeoff, 0, 0, 0);
					homeViewHolder.preferitiTextView.setTextAppearance(mContext, R.style.AppBaseTheme_HomeCustomRow_ColorevEvents);
					

					//checkin geo tag
					if (nodesDB.isUser_checkins())
						homeViewHolder.geoTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_blu_geotagon, 0, 0, 0);
					else 
						homeViewHolder.geoTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_blu_geotagoff, 0, 0, 0);
					homeViewHolder.geoTextView.setTextAppearance(mContext, R.style.AppBaseTheme_HomeCustomRow_ColorevEvents);
							
					//sconti up and back
					if (offerDB != null){
						
						homeViewHolder.discountBackImageView.setVisibility(View.VISIBLE);
						homeViewHolder.discountUpImageView.setVisibility(View.VISIBLE);
						
						// discountBackImageView
						PicassoImageManager.loadUriRes(mContext, R.drawable.icona_segnalibro_eventi, homeViewHolder.discountBackImageView);

						
						// discountUpImageView
						PicassoImageManager.loadUriRes(mContext, R.drawable.icona_sconto_nodi, homeViewHolder.discountUpImageView);
						
					} else{
						homeViewHolder.discountBackImageView.setVisibility(View.GONE);
						homeViewHolder.discountUpImageView.setVisibility(View.GONE);
					}

					//tour up and back
					if (nodesDB.is_tour()){
						
						homeViewHolder.tourBackImageView.setVisibility(View.VISIBLE);
						homeViewHolder.tourUpImageView.setVisibility(View.VISIBLE);
						
						// tourBackImageView
						PicassoImageManager.loadUriRes(mContext, R.drawable.icona_segnalibro_eventi, homeViewHolder.tourBackImageView);

						// tourUpImageView 
						PicassoImageManager.loadUriRes(mContext, R.drawable.tour_filtri_nodi, homeViewHolder.tourUpImageView);		
						
					} else{
						homeViewHolder.tourBackImageView.setVisibility(View.GONE);
						homeViewHolder.tourUpImageView.setVisibility(View.GONE);
					}

					
					break;

				// Category 33 hides likes, check-ins and every badge, and gets no colour style or
				// icons here.
				case 33:	
					
					//likes
					homeViewHolder.preferitiTextView.setVisibility(View.GONE);
					homeViewHolder.geoTextView.setVisibility(View.GONE);

					//backs and ups
					homeViewHolder.tourBackImageView.setVisibility(View.GONE);
					homeViewHolder.tourUpImageView.setVisibility(View.GONE);
					homeViewHolder.discountUpImageView.setVisibility(View.GONE);
					homeViewHolder.discountBackImageView.setVisibility(View.GONE);
					
					break;

					
				// Any other category shows likes and check-ins in grey and never shows offer or
				// tour badges, even when the node has an offer or is a tour.
				default: //altro colore di default
					
					homeViewHolder.preferitiTextView.setVisibility(View.VISIBLE);
					homeViewHolder.geoTextView.setVisibility(View.VISIBLE);
					
					//likes
					if (nodesDB.isUser_likes())
						homeViewHolder.preferitiTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_grey_likeon, 0, 0, 0);
					else
						homeViewHolder.preferitiTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_grey_likeoff, 0, 0, 0);
					homeViewHolder.preferitiTextView.setTextAppearance(mContext, R.style.AppBaseTheme_HomeCustomRow_ColoreDefault);
					

					//checkin geo tag
					if (nodesDB.isUser_checkins())
						homeViewHolder.geoTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_grey_geotagon, 0, 0, 0);
					else 
						homeViewHolder.geoTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_grey_geotagoff, 0, 0, 0);
					homeViewHolder.geoTextView.setTextAppearance(mContext, R.style.AppBaseTheme_HomeCustomRow_ColoreDefault);
					
					//backs and ups
					homeViewHolder.tourBackImageView.setVisibility(View.GONE);
					homeViewHolder.tourUpImageView.setVisibility(View.GONE);
					homeViewHolder.discountUpImageView.setVisibility(View.GONE);
					homeViewHolder.discountBackImageView.setVisibility(View.GONE);

					break;
				}
				
				// HOMEDescriptions
				// titlePlace
				homeViewHolder.placeDescriptionTextView.setText(nodesDB.getTitle().toUpperCase(StatusTracker.LOCALE));
				
				//CATEGORY => colore
				homeViewHolder.clickTest.setCategoryId(nodesDB.getCategory_id());
				//GEOTAGCOUNT
				homeViewHolder.geoTextView.setText("("+ nodesDB.getCheckins_count()+")");
				//LIKES COUNT 
				homeViewHolder.preferitiTextView.setText("("+ nodesDB.getLikes_count()+ ")");
				
				
				// IMAGE
				Picasso.with(mContext).load(Uri.parse(nodesDB.getImage()))
				.placeholder(R.drawable.logo_white_placeholder).tag(mContext)
				.into(homeViewHolder.placeImageView);

				// DISTANZA
				if (nodesDB.getAddressDB() != null) {
					String stringDistance = HelperMethod.getStringDistance(
							mContext, nodesDB.getAddressDB().getLat(), nodesDB
							.getAddressDB().getLng());
					homeViewHolder.listnode_distanzaTextView
					.setText(stringDistance);
				}
				
				// The position travels on the tapped view's tag and is read back in onClick; each
				// bind attaches a fresh listener, replacing the one left from the row's previous
				// node.
				homeViewHolder.clickTest.setTag(position);
				MyOnClickListner myOnClickListner = new MyOnClickListner(convertView);
				homeViewHolder.clickTest.setOnClickListener(myOnClickListner);		
			}
			// Returning inside the lock means binding finishes before another locked call can read
			// the map.
			return convertView;
		}
	}

	/**
	 * Afterwards getCount is 0 and getItem returns null; keyNodes keeps its old keys, because
	 * setnewKeySet skips a null map.
	 */
	public void clear() {
		if (listNodeDBs != null)
			listNodeDBs.clear();

		listNodeDBs = null;
		mContext = null;
	}
	
	/**
	 * The key snapshot is refreshed before the list is told to redraw, so getItem and getView see
	 * positions in the current map order.
	 */
	@Override
	public void notifyDataSetChanged() {
		setnewKeySet();
		super.notifyDataSetChanged();
	}

	/**
	 * Copies the current keys in iteration order and does nothing once clear() has nulled the map.
	 */
	private void setnewKeySet() {
		if (listNodeDBs != null)
			keyNodes = listNodeDBs.keySet().toArray(new Integer[listNodeDBs.size()]);
	}


	

	/**
	 * Holds a row's child views, found once at inflation and kept as the row's tag.
	 */
	static class HomeViewHolder {
		PEWImageView placeImageView;
		TextView placeDescriptionTextView;
		TextView geoTextView;
		TextView preferitiTextView;
		TextView listnode_distanzaTextView;
		CustomTriangleView clickTest;
		ImageView tourBackImageView;
		ImageView discountBackImageView;
		ImageView tourUpImageView;
		ImageView discountUpImageView;
	}
	
	/**
	 * Turns a tap on a row's triangle view into an item click on the list, as if the whole row had
	 * been selected.
	 */
	private class MyOnClickListner implements View.OnClickListener{
		
		/**
		 * The row view; at click time its parent is cast to AdapterView, so the row must still be
		 * attached to the list.
		 */
		View convertView;
		public MyOnClickListner(View convertView) {
			this.convertView = convertView; 
		}

		@Override
		public void onClick(View v) {
				// Reads the position stored by getView, then reports the row, that position and
				// getItemId's value (the same number) to the adapter's listener.
				int position = (Integer) v.getTag();
				listner.onItemClick((AdapterView<?>) convertView.getParent(), convertView,
						position, getItemId(position));
		}
	}
}
