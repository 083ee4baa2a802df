/*
 * Binds a list of TimelineDatum entries to rows of a profile timeline list, one row per entry.
 * getView reuses rows through a ProfiloHolder kept as the row's tag. It then picks an icon and
 * fills an HTML header template from the entry's verb and its node's category id, and below that
 * it shows a comment, a date range, a reservation time or a photo. An optional wall mode, switched
 * with setWallcal, also shows the sender's avatar and name. One shared click listener opens the
 * photo full screen or the sender's profile, reading the view tags that getView sets.
 */
package com.jalvavel.italy.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.jalvavel.italy.R;
import com.jalvavel.italy.ThousandImageDetailActivity;
import com.jalvavel.italy.ThousandProfiloActivity;
import com.jalvavel.italy.customviews.CustomImageView;
import com.jalvavel.italy.customviews.CustomImageViewIcon;
import com.jalvavel.italy.model.profilo.timeline.Comment;
import com.jalvavel.italy.model.profilo.timeline.From;
import com.jalvavel.italy.model.profilo.timeline.Node;
import com.jalvavel.italy.model.profilo.timeline.Photo;
import com.jalvavel.italy.model.profilo.timeline.Reservation;
import com.jalvavel.italy.model.profilo.timeline.Schedule;
import com.jalvavel.italy.model.profilo.timeline.TimelineDatum;
import com.jalvavel.italy.utility.DateUtils;
import com.jalvavel.italy.utility.FontUtils;
import com.jalvavel.italy.utility.HelperMethod;
import com.jalvavel.italy.utility.StatusTracker;
import com.jalvavel.italy.utility.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Keeps its own reference to the list given to the constructor and reads rows from it directly
 * instead of through ArrayAdapter's storage, so getCount, getItem and clear are overridden to
 * match. The context passed in must be a ThousandProfiloActivity, or the constructor's cast
 * throws.
 */
public class ProfiloBachecaAdapter extends ArrayAdapter<TimelineDatum> {
	protected final String LOG_TAG = "NodeAdapter";
	private Context mContext;
	private List<TimelineDatum> listTimelineDatums;
	/**
	 * Holder of the row bound most recently; it is reassigned on every getView call and is only
	 * meaningful inside that call.
	 */
	private ProfiloHolder profiloHolder;
	/**
	 * Localized verb phrases, resolved once in the constructor, that getView substitutes for the
	 * template's YYY token, one per verb branch.
	 */
	private String linked, posted, checked, reserve, added, saved, uploaded;
	private ThousandProfiloActivity thousandProfiloActivity;
	/**
	 * When true, each row also shows the sender's avatar and name; getView reads it at bind time,
	 * so a change shows only on rows bound afterwards.
	 */
	private boolean isWallcal = false;
	/**
	 * Guards the reads of listTimelineDatums in getCount, getItem and getView.
	 */
	private final Object mLock = new Object();

	/**
	 * The list is passed both to ArrayAdapter and to this adapter's own field, so both refer to
	 * the same list object.
	 */
	public ProfiloBachecaAdapter(Context context, int resource, int textViewResourceId, List<TimelineDatum> listTimelineDatums) {
		super(context, resource, textViewResourceId, listTimelineDatums);
		this.mContext = context;
		// The cast throws ClassCastException for any other kind of context; the activity is needed
		// later for fonts, strings, date formatting and starting activities.
		thousandProfiloActivity = (ThousandProfiloActivity) mContext;
		this.listTimelineDatums = listTimelineDatums;

		// The strings are resolved here once rather than on every getView call.
		linked = mContext.getText(R.string.loved).toString();
		posted = mContext.getText(R.string.posted).toString();
		checked = mContext.getText(R.string.checked).toString();
		reserve = mContext.getText(R.string.reserve).toString();
		added = mContext.getText(R.string.suggested).toString();
		saved = mContext.getText(R.string.saved).toString();
		uploaded = mContext.getText(R.string.uploaded_pictured_at).toString();
	}

	/**
	 * Returns 0 once clear has set the list to null, so the list view shows no rows instead of
	 * failing.
	 */
	public int getCount() {
		synchronized (mLock) {
			return (listTimelineDatums != null) ? listTimelineDatums.size() : 0;
		}
	}

	/**
	 * Two recycle pools, matching the two values getItemViewType returns.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Assumes the entry's verb and sender are non-null. getView inflates the same layout for both
	 * types, so the type only keeps rows in separate recycle pools.
	 */
	@Override
	public int getItemViewType(int position) {
		TimelineDatum timelineDatum = listTimelineDatums.get(position);
		String verb = timelineDatum.getVerb();
		// Type 0 is only for a photo upload whose sender id equals StatusTracker.USERID; every
		// other entry, including other users' uploads, is type 1.
		if (verb.equals("upload_photo") && timelineDatum.getFrom().getId() == StatusTracker.USERID) {
			return 0;
		}
		return 1;
	}

	/**
	 * Returns null after clear has nulled the list; before that, an index outside the list throws
	 * from List.get.
	 */
	@Override
	public TimelineDatum getItem(int position) {
		synchronized (mLock) {
			return (listTimelineDatums != null) ? listTimelineDatums.get(position) : null;
		}
	}

	/**
	 * Shared by every row and told apart by the clicked view's id; it relies on getView having put
	 * a URL string or a sender id into that view's tag.
	 */
	private View.OnClickListener showImageGalleryOnClickListener = new View.OnClickListener(){
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		public void onClick(View view) {
			switch (view.getId()) {
			// The photo view is only made visible on upload_photo rows, and hidden views take no
			// clicks, so the tag read here is the URL set for that row.
			case R.id.placeProfiloImageView: {
				// The single URL is wrapped in a one-element array and index 0 is passed, so the
				// detail screen gets a gallery of one image.
				final String url = (String) view.getTag();
				String[] urlImagePhotos = new String[1];
				urlImagePhotos[0] = url;
				final Intent intent = new Intent(thousandProfiloActivity, ThousandImageDetailActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("extra_image", 0);
				intent.putExtra("EXTRA_IMAGE_URL", urlImagePhotos);
				// The scale-up animation grows from the clicked view's own bounds, 0,0 to its
				// width and height; older platforms start the activity without options.
				if (Utils.hasJellyBean()) {
					ActivityOptions options = ActivityOptions.makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight());
					thousandProfiloActivity.startActivity(intent, options.toBundle());
				} else {
					thousandProfiloActivity.startActivity(intent);
				}
			} break;
			// Avatar click: opens the sender's profile with fragment type 1.
			case R.id.profiloWallUserBachecaImageView: {
				// The tag is the sender id set near the end of getView; it is unboxed here, so a
				// missing tag would throw.
				final int idProfilo = (Integer) view.getTag();
				Intent intent = new Intent(mContext, ThousandProfiloActivity.class);
				// NEW_TASK is set because this branch starts the activity through the plain
				// context field rather than through the activity reference.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("SHOW_KEY_TYPE_FRAGMENT", 1);
				intent.putExtra("id", idProfilo);
				mContext.startActivity(intent);
				// Runs right after startActivity and needs the context to be a FragmentActivity,
				// which the constructor's ThousandProfiloActivity cast already assumes.
				HelperMethod.enterPendingTrasaction((FragmentActivity)mContext);
			} break;
			}
		}
	};

	/**
	 * Fills one row in two stages: the shared header and optional wall fields first, then a branch
	 * per verb that sets the icon, the header color and texts, and which of the body text or photo
	 * is shown. Each branch sets every visibility it uses, because recycled rows keep the state of
	 * whatever entry they showed before. A verb outside the six handled leaves the icon, header
	 * and body as the recycled row last had them.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflation and findViewById run only for new rows; recycled rows get their holder back
		// from the tag set below.
		if (convertView == null) {
			LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
			// Inflated with a null parent, so layout parameters from the root of the row layout
			// are not applied.
			convertView = inflater.inflate(R.layout.profilo_bacheca_customrow, null);
			profiloHolder = new ProfiloHolder();
			profiloHolder.profiloBachecaImageView = (ImageView) convertView.findViewById(R.id.profiloBachecaImageView);
			profiloHolder.textHeadProfiloBachecaTextView = (TextView) convertView.findViewById(R.id.textHeadProfiloBachecaTextView);
			profiloHolder.textProfiloBachecaTextView = (TextView) convertView.findViewById(R.id.textProfiloBachecaTextView);
			profiloHolder.placeProfiloImageView = (CustomImageView) convertView.findViewById(R.id.placeProfiloImageView);
			profiloHolder.dataBachecaTextView = (TextView) convertView.findViewById(R.id.dataBachecaTextView);
			profiloHolder.profiloWallUserBachecaImageView = (CustomImageViewIcon) convertView.findViewById(R.id.profiloWallUserBachecaImageView);
			profiloHolder.profiloWallNameBachecaTextView = (TextView) convertView.findViewById(R.id.profiloWallNameBachecaTextView);
			// Fonts are set only when a row is created, but the body text's typeface is set again
			// in several verb branches, so recycled rows take whatever those branches set last.
			profiloHolder.textHeadProfiloBachecaTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", thousandProfiloActivity));
			profiloHolder.textProfiloBachecaTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", thousandProfiloActivity));
			profiloHolder.dataBachecaTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", thousandProfiloActivity));
			profiloHolder.profiloWallNameBachecaTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", thousandProfiloActivity));
			convertView.setTag(profiloHolder);
		} else {
			profiloHolder = (ProfiloHolder) convertView.getTag();
		}
		TimelineDatum timelineDatum;
		// Only the read of the entry is locked; the binding that follows works on the local
		// reference.
		synchronized (mLock) {
			timelineDatum = listTimelineDatums.get(position);
		}
		From from = timelineDatum.getFrom();
		String name = from.getName();
		String urlImageUser = from.getPicture();

		String verb = timelineDatum.getVerb();
        // Date and time are formatted separately from the same creation value and joined with one
        // space into the row's timestamp line.
        String date = DateUtils.convertDataLocate(thousandProfiloActivity, timelineDatum.getCreated());
        String time = DateUtils.convertTimeLocate(thousandProfiloActivity, timelineDatum.getCreated());
        String data = date + " " + time;
		Node node = timelineDatum.getNode();
		int idCategory = node.getCategory_id();
		profiloHolder.dataBachecaTextView.setText(data);
		// The HTML template contains placeholder tokens: a default color #d30229, ZZZ for the
		// category name (preceded by "| "), YYY for the verb phrase and XXX for the node title.
		// Each verb branch fills them in this order.
		String raw = thousandProfiloActivity.getText(R.string.raw_profilo_html).toString();

		// In wall mode the sender's mini avatar and name are shown; otherwise both are set to GONE
		// so recycled rows don't keep them.
		if (isWallcal) {
			profiloHolder.profiloWallUserBachecaImageView.setLittlephoto();

			profiloHolder.profiloWallUserBachecaImageView.setVisibility(View.VISIBLE);
			profiloHolder.profiloWallNameBachecaTextView.setVisibility(View.VISIBLE);
			profiloHolder.profiloWallNameBachecaTextView.setText(name);
			// Loads the avatar scaled to the minigallery dimension and center-cropped; the context
			// tag groups the request with the adapter's other image loads.
			if (!Strings.isNullOrEmpty(urlImageUser)) {
				Picasso.with(mContext).load(urlImageUser)
				.resizeDimen(R.dimen.dim_minigallery, R.dimen.dim_minigallery)
				.placeholder(R.drawable.profilo_new).centerCrop().tag(mContext).into(profiloHolder.profiloWallUserBachecaImageView);
			} else {
				// Cancelling first keeps a still-pending load from a recycled row from later
				// replacing the default avatar set here.
				Picasso.with(mContext).cancelRequest(profiloHolder.profiloWallUserBachecaImageView);
				profiloHolder.profiloWallUserBachecaImageView.setImageResource(R.drawable.profilo_new);
			}
			// Set on both outcomes so a recycled avatar doesn't keep the ambassador mark of a
			// previous sender.
			if(HelperMethod.isAmabassadorState(from.getAmbassador_type())) {
				profiloHolder.profiloWallUserBachecaImageView.setShowAmbassador(true);
			} else {
				profiloHolder.profiloWallUserBachecaImageView.setShowAmbassador(false);
			}
		} else {
			profiloHolder.profiloWallUserBachecaImageView.setVisibility(View.GONE);
			profiloHolder.profiloWallNameBachecaTextView.setVisibility(View.GONE);
		}

		// Comment entries show the comment text in bold below the header. For example, category 9
		// gives the green icon, the color #83D141 in place of #d30229, and the comprare string in
		// place of ZZZ.
		if (verb.equals("post_comment")) {
			switch (idCategory) {
			case 9: {
				// GREEN
				profiloHolder.profiloBachecaImageView.setImageResource(R.drawable.home_verde_commentson);
				raw = raw.replace("#d30229", "#83D141");
				raw = raw.replace("ZZZ", thousandProfiloActivity.getString(R.string.comprare));
			} break;
			case 10: {
				// ORANGE
				profiloHolder.profiloBachecaImageView.setImageResource(R.drawable.home_giallo_commentson);
				raw = raw.replace("#d30229", "#FF9500");
				raw = raw.replace("ZZZ", thousandProfiloActivity.getString(R.string.mangiare));
			} break;
			case 11: {
				// RED
				profiloHolder.profiloBachecaImageView.setImageResource(R.drawable.home_rosso_commentson);
				raw = raw.replace("#d30229", "#FF0031");
				raw = raw.replace("ZZZ", thousandProfiloActivity.getString(R.string.vedere));
			} break;
			case 12: {
				// BLUE
				profiloHolder.profiloBachecaImageView.setImageResource(R.drawable.home_blu_commentson);
				raw = raw.replace("#d30229", "#0082FF");
				raw = raw.replace("ZZZ", thousandProfiloActivity.getString(R.string.eventi));
			} break;
			// Categories other than 9 to 12 get grey, and removing "| ZZZ" drops both the
			// separator and the category name from the header.
			default: {
				// GREY
				profiloHolder.profiloBachecaImageView.setImageResource(R.drawable.home_grey_commentson);
				raw = raw.replace("#d30229", "#5B5761");
				raw = raw.replace("| ZZZ", "");
			} break;
			}

			// The verb phrase and title go in after the category switch, so any ZZZ inside them is
			// never replaced; the title is inserted last, so tokens in the title stay as written.
			raw = raw.replace("YYY", posted);
			// The title is upper-cased with the locale from StatusTracker.
			raw = raw.replace("XXX", node.getTitle().toUpperCase(StatusTracker.LOCALE));

			// Html.fromHtml turns the filled template into styled text, so the substituted color
			// applies to the marked part of the header.
			profiloHolder.textHeadProfiloBachecaTextView.setText(Html.fromHtml(raw));
			profiloHolder.textProfiloBachecaTextView.setVisibility(View.VISIBLE);
			Comment comment = timelineDatum.getComment();
			String message = comment.getMessage();
			// Clears the calendar icon that a recycled schedule or reservation row may have left
			// on the body text.
			profiloHolder.textProfiloBachecaTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			profiloHolder.textProfiloBachecaTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", thousandProfiloActivity),Typeface.BOLD);
			profiloHolder.textProfiloBachecaTextView.setText(message);
			profiloHolder.placeProfiloImageView.setVisibility(View.GONE);

		} else if (verb.equals("schedule")) {
			switch (idCategory) {
			case 9: {
				// GREEN
				profiloHolder.profiloBachecaImageView.setImageResource(R.drawable.home_verde_salvaon);
				raw = raw.replace("#d30229", "#83D141");
				raw = raw.replace("ZZZ", thousandProfiloActivity.getString(R.string.comprare));
			} break;
			case 10: {
				// ORANGE
				profiloHolder.profiloBachecaImageView.setImageResource(R.drawable.home_giallo_salvaon);
				raw = raw.replace("#d30229", "#FF9500");
				raw = raw.replace("ZZZ", thousandProfiloActivity.getString(R.string.mangiare));
			} break;
			case 11: {
				// RED
				profiloHolder.profiloBachecaImageView.setImageResource(R.drawable.home_rosso_salvaon);
				raw = raw.replace("#d30229", "#FF0031");
				raw = raw.replace("ZZZ", thousandProfiloActivity.getString(R.string.vedere));
			} break;
			case 12: {
				// BLUE
				profiloHolder.profiloBachecaImageView.setImageResource(R.drawable.home_blu_salvaon);
				raw = raw.replace("#d30229", "#0082FF");
				raw = raw.replace("ZZZ", thousandProfiloActivity.getString(R.string.eventi));
			} break;
			default: {
				// GREY
				profiloHolder.profiloBachecaImageView.setImageResource(R.drawable.home_grey_salvaon);
				raw = raw.replace("#d30229", "#5B5761");
				raw = raw.replace("| ZZZ", "");
			} break;
			}

			raw = raw.replace("YYY", saved);
			raw = raw.replace("XXX", node.getTitle().toUpperCase(StatusTracker.LOCALE));
			profiloHolder.textHeadProfiloBachecaTextView.setText(Html.fromHtml(raw));
			profiloHolder.textProfiloBachecaTextView.setVisibility(View.VISIBLE);
			Schedule schedule = timelineDatum.getSchedule();
			
			String start = DateUtils.dateToString(schedule.getStart());
			String end = DateUtils.dateToString(schedule.getEnd());
			// If the formatted end is a date and a time separated by a space, only the second
			// part, the time, is kept, so the line reads full start, a dash, then end time; a
			// string with no space makes index 1 throw.
			String[] splitEnd = end.split(" ");
			end = splitEnd[1];
			
			profiloHolder.textProfiloBachecaTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.profilo_calendario_nero, 0, 0, 0);
			profiloHolder.textProfiloBachecaTextView.setText(start + " - " + end);
			profiloHolder.textProfiloBachecaTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DIN-Medium.ttf", thousandProfiloActivity));
			profiloHolder.placeProfiloImageView.setVisibility(View.GONE);

		} else if (verb.equals("reserved")) {
			switch (idCategory) {
			case 9: {
				// GREEN
				profiloHolder.profiloBachecaImageView.setImageResource(R.drawable.reservable_verde);
				raw = raw.replace("#d30229", "#83D141");
				raw = raw.replace("ZZZ", thousandProfiloActivity.getString(R.string.comprare));
			} break;
			case 10: {
				// ORANGE
				profiloHolder.profiloBachecaImageView.setImageResource(R.drawable.reservable_giallo);
				raw = raw.replace("#d30229", "#FF9500");
				raw = raw.replace("ZZZ", thousandProfiloActivity.getString(R.string.mangiare));
			} break;
			case 11: {
				// RED
				profiloHolder.profiloBachecaImageView.setImageResource(R.drawable.reservable_rosso);
				raw = raw.replace("#d30229", "#FF0031");
				raw = raw.replace("ZZZ", thousandProfiloActivity.getString(R.string.vedere));
			} break;
			case 12: {
				// BLUE
				profiloHolder.profiloBachecaImageView.setImageResource(R.drawable.reservable_blu);
				raw = raw.replace("#d30229", "#0082FF");
				raw = raw.replace("ZZZ", thousandProfiloActivity.getString(R.string.eventi));
			} break;
			default: {
				// GREY
				profiloHolder.profiloBachecaImageView.setImageResource(R.drawable.home_grey_salvaon);
				raw = raw.replace("#d30229", "#5B5761");
				raw = raw.replace("| ZZZ", "");
			} break;
			}

			raw = raw.replace("YYY", reserve);
			raw = raw.replace("XXX", node.getTitle().toUpperCase(StatusTracker.LOCALE));

			profiloHolder.textHeadProfiloBachecaTextView.setText(Html.fromHtml(raw));
			profiloHolder.textProfiloBachecaTextView.setVisibility(View.VISIBLE);
			Reservation reservation = timelineDatum.getReservation();

			String reservationDate = DateUtils.convertDataLocate(thousandProfiloActivity, reservation.getWhen());
			String reservationTime = DateUtils.convertTimeLocate(thousandProfiloActivity, reservation.getWhen());

			profiloHolder.textProfiloBachecaTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.profilo_calendario_nero, 0, 0, 0);
			profiloHolder.textProfiloBachecaTextView.setText(reservationDate + " " + reservationTime);
			profiloHolder.textProfiloBachecaTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DIN-Medium.ttf", thousandProfiloActivity));
			profiloHolder.placeProfiloImageView.setVisibility(View.GONE);

		} else if (verb.equals("upload_photo")) {
			switch (idCategory) {
			case 9: {
				// GREEN
				profiloHolder.profiloBachecaImageView.setImageResource(R.drawable.profilo_carica_verde);
				raw = raw.replace("#d30229", "#83D141");
				raw = raw.replace("ZZZ", thousandProfiloActivity.getString(R.string.comprare));
			} break;
			case 10: {
				// ORANGE
				profiloHolder.profiloBachecaImageView.setImageResource(R.drawable.profilo_carica_giallo);
				raw = raw.replace("#d30229", "#FF9500");
				raw = raw.replace("ZZZ", thousandProfiloActivity.getString(R.string.mangiare));
			} break;
			case 11: {
				// RED
				profiloHolder.profiloBachecaImageView.setImageResource(R.drawable.profilo_carica_rosso);
				raw = raw.replace("#d30229", "#FF0031");
				raw = raw.replace("ZZZ", thousandProfiloActivity.getString(R.string.vedere));
			} break;
			case 12: {
				// BLUE
				profiloHolder.profiloBachecaImageView.setImageResource(R.drawable.profilo_carica_blu);
				raw = raw.replace("#d30229", "#0082FF");
				raw = raw.replace("ZZZ", thousandProfiloActivity.getString(R.string.eventi));
			} break;
			default: {
				// GREY
				profiloHolder.profiloBachecaImageView.setImageResource(R.drawable.profilo_carica_grey);
				raw = raw.replace("#d30229", "#5B5761");
				raw = raw.replace("| ZZZ", "");
			} break;
			}

			raw = raw.replace("YYY", uploaded);
			raw = raw.replace("XXX", node.getTitle().toUpperCase(StatusTracker.LOCALE));

			profiloHolder.textHeadProfiloBachecaTextView.setText(Html.fromHtml(raw));
			profiloHolder.placeProfiloImageView.setVisibility(View.VISIBLE);

			Photo photo = timelineDatum.getPhoto();
			// The category id is passed to the custom image view before the image loads.
			profiloHolder.placeProfiloImageView.setCategoryId(idCategory);
			String url = photo.getUrl();
			Picasso.with(mContext).load(Uri.parse(url)).placeholder(R.drawable.logo_white_placeholder)
			.fit().centerCrop().tag(mContext).into(profiloHolder.placeProfiloImageView);
			// The URL is stored in the tag for the click listener, which opens it in the image
			// detail screen.
			profiloHolder.placeProfiloImageView.setTag(url);
			profiloHolder.textProfiloBachecaTextView.setVisibility(View.GONE);

		} else if (verb.equals("likes")) {
			switch (idCategory) {
			case 9: {
				// GREEN
				profiloHolder.profiloBachecaImageView.setImageResource(R.drawable.love_verde);
				raw = raw.replace("#d30229", "#83D141");
				raw = raw.replace("ZZZ", thousandProfiloActivity.getString(R.string.comprare));
			} break;
			case 10: {
				// ORANGE
				profiloHolder.profiloBachecaImageView.setImageResource(R.drawable.love_giallo);
				raw = raw.replace("#d30229", "#FF9500");
				raw = raw.replace("ZZZ", thousandProfiloActivity.getString(R.string.mangiare));
			} break;
			case 11: {
				// RED
				profiloHolder.profiloBachecaImageView.setImageResource(R.drawable.love_rosso);
				raw = raw.replace("#d30229", "#FF0031");
				raw = raw.replace("ZZZ", thousandProfiloActivity.getString(R.string.vedere));
			} break;
			case 12: {
				// BLUE
				profiloHolder.profiloBachecaImageView.setImageResource(R.drawable.love_blu);
				raw = raw.replace("#d30229", "#0082FF");
				raw = raw.replace("ZZZ", thousandProfiloActivity.getString(R.string.eventi));
			} break;
			default: {
				// GREY
				profiloHolder.profiloBachecaImageView.setImageResource(R.drawable.love_grey);
				raw = raw.replace("#d30229", "#5B5761");
				raw = raw.replace("| ZZZ", "");
			} break;
			}

			raw = raw.replace("YYY", linked);
			raw = raw.replace("XXX", node.getTitle().toUpperCase(StatusTracker.LOCALE));

			profiloHolder.textHeadProfiloBachecaTextView.setText(Html.fromHtml(raw));
			profiloHolder.placeProfiloImageView.setVisibility(View.GONE);
			profiloHolder.textProfiloBachecaTextView.setVisibility(View.GONE);

		} else if (verb.equals("suggests")) {
			switch (idCategory) {
			case 9: {
				// GREEN
				profiloHolder.profiloBachecaImageView.setImageResource(R.drawable.ic_app_timeline_amb_v);
				raw = raw.replace("#d30229", "#83D141");
				raw = raw.replace("ZZZ", thousandProfiloActivity.getString(R.string.comprare));
			} break;
			case 10: {
				// ORANGE
				profiloHolder.profiloBachecaImageView.setImageResource(R.drawable.ic_app_timeline_amb_a);
				raw = raw.replace("#d30229", "#FF9500");
				raw = raw.replace("ZZZ", thousandProfiloActivity.getString(R.string.mangiare));
			} break;
			case 11: {
				// RED
				profiloHolder.profiloBachecaImageView.setImageResource(R.drawable.ic_app_timeline_amb_r);
				raw = raw.replace("#d30229", "#FF0031");
				raw = raw.replace("ZZZ", thousandProfiloActivity.getString(R.string.vedere));
			} break;
			case 12: {
				// BLUE
				profiloHolder.profiloBachecaImageView.setImageResource(R.drawable.ic_app_timeline_amb_b);
				raw = raw.replace("#d30229", "#0082FF");
				raw = raw.replace("ZZZ", thousandProfiloActivity.getString(R.string.eventi));
			} break;
			default: {
				// GREY
				profiloHolder.profiloBachecaImageView.setImageResource(R.drawable.ic_ic_app_timeline_amb_grey);
				raw = raw.replace("#d30229", "#5B5761");
				raw = raw.replace("| ZZZ", "");
			} break;
			}

			raw = raw.replace("YYY", added);
			raw = raw.replace("XXX", node.getTitle().toUpperCase(StatusTracker.LOCALE));
			profiloHolder.textHeadProfiloBachecaTextView.setText(Html.fromHtml(raw));
			profiloHolder.placeProfiloImageView.setVisibility(View.GONE);
			profiloHolder.textProfiloBachecaTextView.setVisibility(View.GONE);

		} else if (verb.equals("checkin")) {
			switch (idCategory) {
			case 9: {
				// GREEN
				profiloHolder.profiloBachecaImageView.setImageResource(R.drawable.checkin_verde);
				raw = raw.replace("#d30229", "#83D141");
				String idCat = thousandProfiloActivity.getText(R.string.comprare).toString();
				raw = raw.replace("ZZZ", thousandProfiloActivity.getString(R.string.comprare));
			} break;
			case 10: {
				// ORANGE
				profiloHolder.profiloBachecaImageView.setImageResource(R.drawable.checkin_giallo);
				raw = raw.replace("#d30229", "#FF9500");
				String idCat = thousandProfiloActivity.getText(R.string.mangiare).toString();
				raw = raw.replace("ZZZ", thousandProfiloActivity.getString(R.string.mangiare));
			} break;
			case 11: {
				// RED
				profiloHolder.profiloBachecaImageView.setImageResource(R.drawable.checkin_rosso);
				raw = raw.replace("#d30229", "#FF0031");
				String idCat = thousandProfiloActivity.getText(R.string.vedere).toString();
				raw = raw.replace("ZZZ", thousandProfiloActivity.getString(R.string.vedere));
			} break;
			case 12: {
				// BLUE
				profiloHolder.profiloBachecaImageView.setImageResource(R.drawable.checkin_azzurra);
				raw = raw.replace("#d30229", "#0082FF");
				String idCat = thousandProfiloActivity.getText(R.string.eventi).toString();
				raw = raw.replace("ZZZ", thousandProfiloActivity.getString(R.string.eventi));
			} break;
			default: {
				// GREY
				profiloHolder.profiloBachecaImageView.setImageResource(R.drawable.home_grey_geotagon);
				raw = raw.replace("#d30229", "#5B5761");
				raw = raw.replace("| ZZZ", "");
			} break;
			}

			raw = raw.replace("YYY", checked);
			raw = raw.replace("XXX", node.getTitle().toUpperCase(StatusTracker.LOCALE));

			profiloHolder.textHeadProfiloBachecaTextView.setText(Html.fromHtml(raw));
			profiloHolder.placeProfiloImageView.setVisibility(View.GONE);
			profiloHolder.textProfiloBachecaTextView.setVisibility(View.GONE);
		}
		// Listeners and the sender tag are set on every bind, whatever the verb, so a recycled row
		// always carries the current sender id.
		profiloHolder.placeProfiloImageView.setOnClickListener(showImageGalleryOnClickListener);
		profiloHolder.profiloWallUserBachecaImageView.setTag(from.getId());
		profiloHolder.profiloWallUserBachecaImageView.setOnClickListener(showImageGalleryOnClickListener);
		return convertView;
	}

	/**
	 * Empties the list given to the constructor, which the caller also holds, then drops the
	 * reference so getCount returns 0 and getItem returns null. super.clear also notifies the list
	 * view of the change.
	 */
	@Override
	public void clear() {
		if (listTimelineDatums != null) {
			listTimelineDatums.clear();
		}
		listTimelineDatums = null;
		super.clear();
	}

	/**
	 * Row views looked up once per inflated row and kept in its tag to avoid repeated findViewById
	 * calls.
	 */
	static class ProfiloHolder {
		ImageView profiloBachecaImageView;
		TextView textHeadProfiloBachecaTextView;
		TextView textProfiloBachecaTextView;
		CustomImageView placeProfiloImageView;
		TextView dataBachecaTextView;
		CustomImageViewIcon profiloWallUserBachecaImageView;
		TextView profiloWallNameBachecaTextView;
	}

	public boolean isWallcal() {
		return isWallcal;
	}

	/**
	 * Call before rows are bound, or refresh the list afterwards, since getView reads the flag
	 * only when a row is bound.
	 */
	public void setWallcal(boolean isWallcal) {
		this.isWallcal = isWallcal;
	}
}
