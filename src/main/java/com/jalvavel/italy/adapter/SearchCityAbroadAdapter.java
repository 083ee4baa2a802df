/*
 * Fills a suggestion list in which each row shows a place name on top and its region and province
 * below. getView inflates a row with a holder stored in its tag, or reuses one, and fills it while
 * synchronized on mLock. getCount reports the size of the list reference kept from the
 * constructor, rather than asking ArrayAdapter, under the same lock.
 */
package com.jalvavel.italy.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.TextView;

import com.jalvavel.italy.R;
import com.jalvavel.italy.model.suggestion.SuggestionDatum;
import com.jalvavel.italy.utility.FontUtils;

import java.util.List;

public class SearchCityAbroadAdapter extends ArrayAdapter<SuggestionDatum>
		implements Filterable {

	/**
	 * The context is cast to Activity in getView, so it must be an Activity.
	 */
	private Context mContext;
	private SuggestionViewHolder suggestionViewHolder = null;
	/**
	 * The same list is handed to ArrayAdapter; getCount measures this reference while getItem
	 * reads through ArrayAdapter.
	 */
	private List<SuggestionDatum> listSuggestionDatums;
	private final Object mLock = new Object();
	protected final String LOG_TAG = "SearchNodesAdapter";

	public SearchCityAbroadAdapter(Context context, int resource,
			int textViewResourceId, List<SuggestionDatum> listSuggestionDatums) {
		super(context, resource, textViewResourceId, listSuggestionDatums);
		this.mContext = context;
		this.listSuggestionDatums = listSuggestionDatums;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// The row is inflated without a parent, and both text views get the same regular font
			// only at this point.
			convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.ask_abroad_search_customrow, null);
			suggestionViewHolder = new SuggestionViewHolder();
			suggestionViewHolder.downAbroadSearchTextView = (TextView) convertView.findViewById(R.id.downAbroadSearchTextView);
			suggestionViewHolder.upperAbroadSearchTextView = (TextView) convertView.findViewById(R.id.upperAbroadSearchTextView);
			
			suggestionViewHolder.downAbroadSearchTextView.setTypeface(FontUtils
					.loadFontFromAssets(
							"fonts/DINPro-Regular.otf", mContext));
			suggestionViewHolder.upperAbroadSearchTextView.setTypeface(FontUtils
					.loadFontFromAssets(

							"fonts/DINPro-Regular.otf", mContext));
			convertView.setTag(suggestionViewHolder);
		} else {
			suggestionViewHolder = (SuggestionViewHolder) convertView.getTag();
		}
		synchronized (mLock) {

			SuggestionDatum suggestionDatum = getItem(position);
			String city = suggestionDatum.getName();
			String zone ="";

			// The lower text shows the province when one exists, and is cleared when there is none.
			if (suggestionDatum.getProvince() != null ) {
				 zone =  suggestionDatum.getProvince().getName();
				suggestionViewHolder.downAbroadSearchTextView
						.setText(zone);
			} else {
				suggestionViewHolder.downAbroadSearchTextView
						.setText(zone);
			}

			// When a county exists, it overwrites the province-only text in the order region
			// first. For example, province "P" in county "R" shows "R - P".
			if (suggestionDatum.getProvince() != null && suggestionDatum.getProvince().getCounty() != null ) {
				String regione =  suggestionDatum.getProvince().getCounty().getName();
				suggestionViewHolder.downAbroadSearchTextView
						.setText(regione + " - " + zone);
			}
			
			

			suggestionViewHolder.upperAbroadSearchTextView.setText(city);
		}
		
		
		
		return convertView;
	}

	/**
	 * Locks on the same object as getView and returns the size of the kept list, so any direct
	 * change to that list shows up in the count.
	 */
	@Override
	public int getCount() {
		synchronized (mLock) {
			return listSuggestionDatums.size();
		}
	}

	/**
	 * The holder is filled by hand with findViewById in getView, not by injection.
	 */
	static class SuggestionViewHolder {
		TextView upperAbroadSearchTextView;
		TextView downAbroadSearchTextView;
	}
}
