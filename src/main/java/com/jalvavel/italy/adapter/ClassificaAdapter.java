/*
 * Fills a ranking list in which each StatsDatum becomes a row. A row shows a picture or initials,
 * a name in bold, the points with an enlarged number, and a SeekBar scaled to maxPoints that
 * ignores touches. getView reuses rows through a StatsHolder kept as the row tag and puts the
 * current holder into the shared statsHolder field. setnomeClassiRowSpannable and
 * showImageCountyProvince read that field, so they must run only after getView has set it for the
 * row being built. Clicks on a row or its picture go to one listener, which reads the position
 * from the view tag and sends user rows and zone rows to different callback methods.
 */
package com.jalvavel.italy.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.common.base.Strings;
import com.jalvavel.italy.R;
import com.jalvavel.italy.customviews.CustomImageViewIcon;
import com.jalvavel.italy.listener.OnProfiloStatListner;
import com.jalvavel.italy.listener.OnSearchSelectedListener;
import com.jalvavel.italy.model.stats.StatsDatum;
import com.jalvavel.italy.utility.FontUtils;
import com.jalvavel.italy.utility.HelperMethod;
import com.jalvavel.italy.utility.StatusTracker;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ClassificaAdapter extends BaseAdapter
{

	/**
	 * Guards reads of listStatsDatums in getCount and getItem. getView takes it again around
	 * getItem, which works because Java monitors are reentrant.
	 */
	private final Object mLock = new Object();

	protected final String LOG_TAG = "ClassificaAdapter";

	public Context mContext;

	/**
	 * Becomes the max of every row's SeekBar and is passed on when a zone row is clicked.
	 */
	private int maxPoints;

	private ArrayList<StatsDatum> listStatsDatums;

	/**
	 * zoneRange and dateRange are not used to draw rows; they are only forwarded to
	 * openAmbassadorList on a zone-row click.
	 */
	private String zoneRange;

	private String dateRange;

	/**
	 * Holder of the row getView is currently filling; the helper methods below write into
	 * whichever holder was stored last.
	 */
	StatsHolder statsHolder;

	OnSearchSelectedListener mCallback;

	/**
	 * A single listener instance serves every row, because it finds its row from the position tag
	 * rather than from its own state.
	 */
	private ClassificaClickListner classificaClickListner = new ClassificaClickListner();

	DisableSeekTouchListner disableSeekTouchListner = new DisableSeekTouchListner();

	public ClassificaAdapter(Context context,
			ArrayList<StatsDatum> listStatsDatums, String zoneRange,
			String dateRange, int maxPoints, OnSearchSelectedListener callback)
	{
		super();
		this.listStatsDatums = listStatsDatums;
		mContext = context;
		mCallback = callback;
		this.maxPoints = maxPoints;
		this.zoneRange = zoneRange;
		this.dateRange = dateRange;
	}

	@Override
	public int getCount()
	{
		synchronized (mLock)
		{
			// A null list counts as empty, so the list shows no rows instead of failing.
			return (listStatsDatums != null) ? listStatsDatums.size() : 0;
		}
	}

	@Override
	public StatsDatum getItem(int position)
	{
		synchronized (mLock)
		{
			// Returns null for a null or empty list; for a non-empty list, an out-of-range
			// position throws from ArrayList.get.
			return (listStatsDatums != null && !listStatsDatums.isEmpty()) ? listStatsDatums
					.get(position) : null;
		}
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		// A recycled row already carries its holder and fonts in its tag, so only the data binding
		// below runs again.
		if (convertView != null)
		{
			statsHolder = (StatsHolder) convertView.getTag();
		} else
		{
			// Assumes mContext is an Activity. Inflating against parent with attachToRoot false
			// applies the parent's layout params without adding the row to it.
			convertView = ((Activity) mContext).getLayoutInflater().inflate(
					R.layout.classifica_row, parent, false);
			statsHolder = new StatsHolder(convertView);
			// Fonts are set once when the row is inflated and stay with the view when it is
			// reused.
			statsHolder.nomeClassiRowTextView
					.setTypeface(FontUtils.loadFontFromAssets(
							"fonts/DINPro-Regular.otf", mContext));
			
			statsHolder.puntiClassiRowTextView
					.setTypeface(FontUtils.loadFontFromAssets(
							"fonts/DINPro-Bold.otf", mContext));

			convertView.setTag(statsHolder);
		}
		StatsDatum newsDatum = null;
		synchronized (mLock)
		{
			newsDatum = getItem(position);
		}

		// Rows whose type equals the tag_user string, ignoring case, are drawn as people, and
		// every other type as a zone. getType() must not be null here.
		if (newsDatum.getType().equalsIgnoreCase(
				mContext.getString(R.string.tag_user)))
		{
			statsHolder.classificaTextInit.setVisibility(View.GONE);
			statsHolder.classificaRowUserImageView.setVisibility(View.VISIBLE);
			if (!Strings.isNullOrEmpty(newsDatum.getPicture()))
			{
				Picasso.with(mContext)
						.load(Uri.parse(newsDatum.getPicture()))
						.placeholder(R.drawable.profilo_new)
						.resizeDimen(R.dimen.dim_minigallery,
								R.dimen.dim_minigallery).centerCrop()
						.tag(mContext).into(statsHolder.classificaRowUserImageView);

			} else
			{
				statsHolder.classificaRowUserImageView
						.setImageResource(R.drawable.profilo_new);
			}

			// Example: name "Anna Rossi" with city "Roma" gives "Anna Rossi - di Roma", and only
			// the part before the dash is made bold.
			String city = "";
			String nameBold = HelperMethod.getNameUserStasDatum(newsDatum);

			if (!Strings.isNullOrEmpty(newsDatum.getCity()))
			{
				city = " - di " + newsDatum.getCity();
			}

			city = nameBold + city;

			setnomeClassiRowSpannable(city);
		} else
		{

			if (!Strings.isNullOrEmpty(newsDatum.getPicture()))
			{
				showImageCountyProvince(newsDatum.getPicture());
				statsHolder.classificaRowUserImageView.setVisibility(View.VISIBLE);
				statsHolder.classificaTextInit.setVisibility(View.GONE);
			}// check if image of province
			else if (!Strings.isNullOrEmpty(newsDatum.getPicture()))
			{
				showImageCountyProvince(newsDatum.getPicture());
				statsHolder.classificaRowUserImageView.setVisibility(View.VISIBLE);
				statsHolder.classificaTextInit.setVisibility(View.GONE);
			} else
			// set Image Not found
			{
				// With no picture, text replaces the image: the short name if there is one,
				// otherwise the first character of the name, so "Lazio" shows "L". getName() must
				// be non-empty here.
				statsHolder.classificaRowUserImageView.setVisibility(View.GONE);
				statsHolder.classificaTextInit.setVisibility(View.VISIBLE);
				String textInit;
				if (!Strings.isNullOrEmpty(newsDatum.getShort_name()))
					textInit = newsDatum.getShort_name();
				else
					textInit = String.valueOf(newsDatum.getName().charAt(0));

				statsHolder.classificaTextInit.setText(textInit);
			}

			setnomeClassiRowSpannable(newsDatum.getName());
		}

		// Example: 120 points gives "120 pt", and the first three characters are drawn 1.5 times
		// larger.
		String point = String.valueOf(newsDatum.getPoints());
		String pointPlusPt = point + " pt";
		Spannable spannablePts = createSpannablePd(pointPlusPt, point);

		// The max is set before the progress, so a progress above the old max is not clamped to
		// it.
		statsHolder.seekRowClassifica.setMax(maxPoints);
		statsHolder.seekRowClassifica.setProgress(newsDatum.getPoints());

		statsHolder.puntiClassiRowTextView.setText(spannablePts);

		// The position tags let the shared click listener find this row's StatsDatum.
		statsHolder.linearClassificaLayoutRow.setTag(Integer.valueOf(position));
		statsHolder.classificaRowUserImageView.setTag(Integer.valueOf(position));

		statsHolder.linearClassificaLayoutRow.setOnClickListener(classificaClickListner);
		statsHolder.classificaRowUserImageView.setOnClickListener(classificaClickListner);

		// The bar only displays the score; the touch listener stops the user from dragging it.
		statsHolder.seekRowClassifica.setOnTouchListener(disableSeekTouchListner);

		return convertView;
	}

	/**
	 * Loads into the image view of the holder last stored by getView. The request is tagged with
	 * mContext so Picasso can pause or cancel it by context.
	 */
	public void showImageCountyProvince(String imagUrl)
	{
		Picasso.with(mContext)
				.load(Uri.parse(imagUrl))
				.placeholder(R.drawable.logo_white_placeholder)
				.resizeDimen(R.dimen.dim_minigallery, R.dimen.dim_minigallery)
				.centerCrop().tag(mContext)
				.into(statsHolder.classificaRowUserImageView);
	}

	/**
	 * Bolds from the start up to the first "-", or the whole text if there is none. Example: in
	 * "Anna Rossi - di Roma" the dash is at index 11, so "Anna Rossi " is bold.
	 */
	public void setnomeClassiRowSpannable(String nomeRow)
	{
		int indexTo = nomeRow.length();
		if (nomeRow.contains("-"))
			indexTo = nomeRow.indexOf("-");
		SpannableString spannablecontent = new SpannableString(nomeRow);
		spannablecontent.setSpan(new StyleSpan(Typeface.BOLD), 0, indexTo, 0);
		statsHolder.nomeClassiRowTextView.setText(spannablecontent);
	}

	public int getMaxPoints()
	{
		return maxPoints;
	}

	public void setMaxPoints(int maxPoints)
	{
		this.maxPoints = maxPoints;
	}

	/**
	 * Enlarges the first pointString.length() characters of pd, so pointString must be a prefix of
	 * pd. INCLUSIVE_INCLUSIVE makes the span grow over text inserted at either edge.
	 */
	private Spannable createSpannablePd(String pd, String pointString)
	{

		int indexFrom = 0;
		int indexTo = pointString.length();

		Spannable spannable = new SpannableString(pd);

		spannable.setSpan(new RelativeSizeSpan(1.5f), indexFrom, indexTo,
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);

		return spannable;
	}

	public String getZoneRange()
	{
		return zoneRange;
	}

	public void setZoneRange(String zoneRange)
	{
		this.zoneRange = zoneRange;
	}

	public String getDateRange()
	{
		return dateRange;
	}

	public void setDateRange(String dateRange)
	{
		this.dateRange = dateRange;
	}

	/**
	 * The constructor binds the annotated fields from the row view through ButterKnife.inject.
	 */
	static class StatsHolder
	{

		@InjectView(R.id.classificaRowUserImageView)
		CustomImageViewIcon classificaRowUserImageView;

		@InjectView(R.id.nomeClassiRowTextView)
		TextView nomeClassiRowTextView;

		@InjectView(R.id.puntiClassiRowTextView)
		TextView puntiClassiRowTextView;

		@InjectView(R.id.seekRowClassifica)
		SeekBar seekRowClassifica;

		@InjectView(R.id.linearClassificaLayoutRow)
		LinearLayout linearClassificaLayoutRow;

		@InjectView(R.id.classificaTextInit)
		TextView classificaTextInit;

		public StatsHolder(View view) {
			ButterKnife.inject(this, view);
		}

	}

	/**
	 * Reads the row position from the tag. User rows open the profile by id. Other rows act only
	 * when mCallback also implements OnProfiloStatListner, with the title being the mapClassifica
	 * prefix for the slug, where it has one, followed by the name.
	 */
	private class ClassificaClickListner implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// Unboxes the Integer position that getView stored in the tag.
			int position = (int) v.getTag();
			StatsDatum statsDatum = getItem(position);
			// User rows open the profile through the callback, passing the datum's id.
			if (statsDatum.getType().equalsIgnoreCase(mContext.getString(R.string.tag_user)))
			{
				if (statsDatum != null)
					mCallback.openProfiloDB(statsDatum.getId());
			}
			// Case Province, county, nation etc..
			else
			{
				// If the callback does not implement OnProfiloStatListner, clicks on zone rows do
				// nothing.
				if (mCallback instanceof OnProfiloStatListner)
				{
					int zoneId = statsDatum.getId();
					String title = statsDatum.getName();

					String prefisso = StatusTracker.mapClassifica
							.get(statsDatum.getSlug());

					if (prefisso != null)
						title = prefisso + title;

					((OnProfiloStatListner) mCallback).openAmbassadorList(zoneRange, dateRange, zoneId, maxPoints, title);
				}
			}
		}
	}

	/**
	 * Returning true consumes every touch event, so the bar still shows its progress but cannot be
	 * moved.
	 */
	private static class DisableSeekTouchListner implements View.OnTouchListener
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			return true;
		}
	}

}
