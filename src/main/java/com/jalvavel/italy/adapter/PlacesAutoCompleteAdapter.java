/*
 * Supplies place suggestions to an autocomplete text field from a remote places query. The
 * filter's performFiltering calls autocomplete with the typed text. autocomplete builds the
 * request URI with RestServiceUrlHelper, fetches a Place through PlaceRemoteService and turns each
 * prediction into its list of terms. publishResults then stores that list in resultList, which
 * getCount, getItem and getView read. Each row shows the first and last term of a suggestion, and
 * only the last row shows the attribution image.
 */
package com.jalvavel.italy.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.jalvavel.italy.R;
import com.jalvavel.italy.model.place.Place;
import com.jalvavel.italy.model.place.Prediction;
import com.jalvavel.italy.model.place.Term;
import com.jalvavel.italy.service.rest.PlaceRemoteService;
import com.jalvavel.italy.service.rest.impl.PlaceRemoteServiceImpl;
import com.jalvavel.italy.utility.RestServiceUrlHelper;

import java.util.ArrayList;
import java.util.List;

import org.springframework.web.util.UriComponents;

public class PlacesAutoCompleteAdapter extends ArrayAdapter<List<Term>> implements Filterable {
	
	private final static String LOG_TAG = "PlacesAutoCompleteAdapter";

	private Context context;
	
	/**
	 * Predictions from the last OK response; resultList is a view over this list.
	 */
	private List<Prediction> resultPrediction;
	/**
	 * Assigned only in publishResults; holds one entry per prediction, each entry being that
	 * prediction's terms.
	 */
	private List<List<Term>> resultList;
	
	private ViewHolder viewHolder;
	
	private PlaceRemoteService placeRemoteService;

	public PlacesAutoCompleteAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		
		this.context = context;
		
		placeRemoteService = PlaceRemoteServiceImpl.getInstance();
	}

	@Override
	public int getCount() {
		return resultList.size();
	}

	@Override
	public List<Term> getItem(int index) {
		return resultList.get(index);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {

			viewHolder = new ViewHolder();
			convertView = ((Activity)context).getLayoutInflater().inflate(R.layout.list_place_row, null);

			viewHolder.placeTextView = (TextView) convertView.findViewById(R.id.placeTextView);
			viewHolder.powerByGoogleImageView = (ImageView) convertView.findViewById(R.id.powerByGoogleImageView);

			convertView.setTag(viewHolder);

		} else {

			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		List<Term> listTerm = getItem(position);
		
		// Needs at least one term: "Roma", "Lazio", "Italia" gives "Roma, Italia", and a single
		// term "Roma" gives "Roma, Roma".
		Term term = listTerm.get(0);
		String country = listTerm.get(listTerm.size() - 1).getValue();
		
		viewHolder.placeTextView.setText(term.getValue() + ", " + country);
		
		// Attribution image only under the last suggestion; set in both branches because rows are
		// recycled.
		if (position == resultList.size() - 1) {
			viewHolder.powerByGoogleImageView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.powerByGoogleImageView.setVisibility(View.GONE);
		}

		return convertView;
	}

	@Override
	public Filter getFilter() {
		
		Filter filter = new Filter() {
			
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				
				FilterResults filterResults = new FilterResults();

				if (constraint != null) {
					
					// Retrieve the autocomplete results.
					List<List<Term>> filteredList =  autocomplete(constraint.toString());

					// Assign the data to the FilterResults
					filterResults.values = filteredList;
					filterResults.count = filteredList.size();
				}

				return filterResults;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {

				// Any non-null values replace the list, including an empty one; a count of 0
				// invalidates the list instead of refreshing it.
				if (results != null && results.values != null) {
					resultList = (List<List<Term>>) results.values;
				}

				if (results != null && results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}
		};

		return filter;
	}

	/**
	 * Returns an empty list unless the response status equals OK ignoring case; a REQUEST_DENIED
	 * status also logs the response's error_message property.
	 */
	private List<List<Term>> autocomplete(String input) {
		
		List<List<Term>> resultList = new ArrayList<List<Term>>();
		
		UriComponents uriComponentes = RestServiceUrlHelper.getGooglePlace(context, input);
		
		Place place = placeRemoteService.getRemoteObject(uriComponentes.toUri());
		
		if (place != null) {
			
			if (place.getStatus().equalsIgnoreCase("OK")) {
				
				resultPrediction = place.getPredictions();
				
				// Lists.transform returns a lazy view, so the conversion function runs each time
				// an element is read.
				resultList = Lists.transform(resultPrediction, PlaceRemoteServiceImpl.getDescriptionToPlace);
				
			} else if (place.getStatus().equalsIgnoreCase("REQUEST_DENIED")) {
				
				String error_message = (String) place.getAdditionalProperties().get("error_message");
				Log.e(LOG_TAG, error_message);
				
			}
		}
		
		return resultList;
	}

	private static class ViewHolder {

		TextView placeTextView;
		ImageView powerByGoogleImageView;
	}
}
