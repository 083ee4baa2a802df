/*
 * Backs an animated expandable list of place nodes that carry offers. Each node is one group. The
 * group header shows the title, a category color and icon, the first offer's label and a distance.
 * The group's single child shows the offer's discount text, label, tags and up to five category
 * icons. getRealChildView and getGroupView reuse inflated rows through holder objects kept in view
 * tags, and they store the current holder in a field that resetTipology and manageTitology then
 * read, so those helpers are only meaningful right after a row has been bound. One shared click
 * listener serves both the discount area and the group icon, telling them apart by view id and
 * reading what each bind stored in the view tag.
 */
package com.jalvavel.italy.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.costum.android.widget.AnimatedExpandableListView;
import com.google.common.base.Splitter;
import com.google.common.base.Strings;
import com.jalvavel.italy.R;
import com.jalvavel.italy.ThousandCameraActivity;
import com.jalvavel.italy.ThousandImageDetailActivity;
import com.jalvavel.italy.fragment.OffertListFragment;
import com.jalvavel.italy.listener.OnItemFramgentSelectedListener;
import com.jalvavel.italy.orm.NodesDB;
import com.jalvavel.italy.orm.OfferDB;
import com.jalvavel.italy.utility.Helper;
import com.jalvavel.italy.utility.HelperMethod;
import com.jalvavel.italy.utility.StatusTracker;

import java.util.List;

public class OffertBaseAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

	/**
	 * Used to inflate rows, read colors and start the activities opened from clicks.
	 */
	private Context context;

	/**
	 * Group position is an index into this list, and the same node also serves as that group's
	 * only child.
	 */
	private List<NodesDB> listNodesDB;
	/**
	 * Holder of the child row being bound right now; reassigned on every getRealChildView call and
	 * read by resetTipology and manageTitology.
	 */
	private OfferteHolder offerteHolder;
	/**
	 * Holder of the group row most recently bound; reassigned on every getGroupView call.
	 */
	private OfferteGroupHolder offerteGroupHolder;
	/**
	 * Single listener instance shared by every row.
	 */
	private MyOnclickListner myOnclickListner;
	/**
	 * Passed on to the range dialog built when an offer of type 2 is tapped.
	 */
	private OffertListFragment offertListFragment;
	/**
	 * Receives the node when the icon of a group row is tapped.
	 */
	protected OnItemFramgentSelectedListener mCallback;

	public OffertBaseAdapter(Context context, List<NodesDB> lisNodesDB, OffertListFragment offertListFragment, OnItemFramgentSelectedListener mCallback) {
		this.context = context;
		this.listNodesDB = lisNodesDB;
		this.offertListFragment = offertListFragment;
		this.mCallback = mCallback;

		// One instance is enough because onClick takes everything it needs from the clicked view's
		// id and tag.
		myOnclickListner = new MyOnclickListner();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {

		// Ignores childPosition: each group has exactly one child (see getRealChildrenCount),
		// which is the group's own node.
		return listNodesDB.get(groupPosition);

	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		// Inflate and look up views only for a new row; a recycled row brings its holder back
		// through its tag.
		if (convertView == null) {

			offerteHolder = new OfferteHolder();
			convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.offert_list_item, null);

			offerteHolder.imageTipology1 = (ImageView) convertView.findViewById(R.id.imageTipology1);
			offerteHolder.imageTipology2 = (ImageView) convertView.findViewById(R.id.imageTipology2);
			offerteHolder.imageTipology3 = (ImageView) convertView.findViewById(R.id.imageTipology3);
			offerteHolder.imageTipology4 = (ImageView) convertView.findViewById(R.id.imageTipology4);
			offerteHolder.imageTipology5 = (ImageView) convertView.findViewById(R.id.imageTipology5);

			offerteHolder.offert_readQRCodeTextView = (TextView) convertView.findViewById(R.id.offert_readQRCodeTextView);
			offerteHolder.dicountLabelTextView = (TextView) convertView.findViewById(R.id.dicountLabelTextView);
			offerteHolder.node_discountCodeLinearLayout = (RelativeLayout) convertView.findViewById(R.id.node_discountCodeLinearLayout);
			offerteHolder.offert_tagTextTextView = (TextView) convertView.findViewById(R.id.offert_tagTextTextView);
			offerteHolder.offert_tagTextView = (TextView) convertView.findViewById(R.id.offert_tagTextView);

			offerteHolder.offert_tipologia_LinearLayout = (LinearLayout) convertView.findViewById(R.id.offert_tipologia_LinearLayout);

			// The listener is attached once at inflation; the per-row data it needs comes through
			// the tag that is reset on every bind below.
			offerteHolder.node_discountCodeLinearLayout.setOnClickListener(myOnclickListner);

			convertView.setTag(offerteHolder);

		} else {
			offerteHolder = (OfferteHolder) convertView.getTag();
		}

		NodesDB nodesDB = (NodesDB) getChild(groupPosition, childPosition);
		int categoriaId = nodesDB.getCategory_id();

		String tagName = HelperMethod.extractStringTags(nodesDB.getListTags());

		// Set on every bind so that a recycled row reports the group it now shows; onClick reads
		// this Integer back to find the node.
		offerteHolder.node_discountCodeLinearLayout.setTag(groupPosition);

		// The node must hold at least one offer; only the first one the iterator returns is shown
		// here and used on click.
		OfferDB offerDB = nodesDB.getListOffertDB().iterator().next();
		offerDB.getAction();
		String label = offerDB.getLabel();
		// The discount text is built from the offer type, the same value onClick switches on to
		// choose what to open.
		String str_disount = HelperMethod.createStringDiscount(context, offerDB.getType());
		offerteHolder.offert_readQRCodeTextView.setText(str_disount);
		offerteHolder.dicountLabelTextView.setText(label);

		// Disables all five icons before manageTitology enables the ones this node names, so a
		// recycled row keeps no icons from its previous node.
		resetTipology();
		
		// Categories 9 to 12 each set their own five icon drawables, icon backgrounds and tag text
		// color; any other id hides the whole icon strip.
		switch (categoriaId) {
		case 9:

			offerteHolder.offert_tipologia_LinearLayout.setVisibility(View.VISIBLE);

			offerteHolder.imageTipology1.setImageResource(R.drawable.comprare_bianco_01);
			offerteHolder.imageTipology2.setImageResource(R.drawable.comprare_bianco_02);
			offerteHolder.imageTipology3.setImageResource(R.drawable.comprare_bianco_03);
			offerteHolder.imageTipology4.setImageResource(R.drawable.comprare_bianco_04);
			offerteHolder.imageTipology5.setImageResource(R.drawable.comprare_bianco_05);

			offerteHolder.imageTipology1.setBackgroundResource(R.drawable.tipologia_background_comprare);
			offerteHolder.imageTipology2.setBackgroundResource(R.drawable.tipologia_background_comprare);
			offerteHolder.imageTipology3.setBackgroundResource(R.drawable.tipologia_background_comprare);
			offerteHolder.imageTipology4.setBackgroundResource(R.drawable.tipologia_background_comprare);
			offerteHolder.imageTipology5.setBackgroundResource(R.drawable.tipologia_background_comprare);
			offerteHolder.offert_tagTextTextView.setTextColor(context.getResources().getColor(R.color.comprare_color));
			break;

		case 10:

			offerteHolder.offert_tipologia_LinearLayout.setVisibility(View.VISIBLE);

			offerteHolder.imageTipology1.setImageResource(R.drawable.mangiare_bianco_01);
			offerteHolder.imageTipology2.setImageResource(R.drawable.mangiare_bianco_02);
			offerteHolder.imageTipology3.setImageResource(R.drawable.mangiare_bianco_03);
			offerteHolder.imageTipology4.setImageResource(R.drawable.mangiare_bianco_04);
			offerteHolder.imageTipology5.setImageResource(R.drawable.mangiare_bianco_05);

			offerteHolder.imageTipology1.setBackgroundResource(R.drawable.tipologia_background_mangiare);
			offerteHolder.imageTipology2.setBackgroundResource(R.drawable.tipologia_background_mangiare);
			offerteHolder.imageTipology3.setBackgroundResource(R.drawable.tipologia_background_mangiare);
			offerteHolder.imageTipology4.setBackgroundResource(R.drawable.tipologia_background_mangiare);
			offerteHolder.imageTipology5.setBackgroundResource(R.drawable.tipologia_background_mangiare);

			offerteHolder.offert_tagTextTextView.setTextColor(context.getResources().getColor(R.color.mangiare_color));

			break;

		case 11:

			offerteHolder.offert_tipologia_LinearLayout.setVisibility(View.VISIBLE);

			offerteHolder.imageTipology1.setImageResource(R.drawable.visitare_bianco_01);
			offerteHolder.imageTipology2.setImageResource(R.drawable.visitare_bianco_02);
			offerteHolder.imageTipology3.setImageResource(R.drawable.visitare_bianco_03);
			offerteHolder.imageTipology4.setImageResource(R.drawable.visitare_bianco_04);
			offerteHolder.imageTipology5.setImageResource(R.drawable.visitare_bianco_05);

			offerteHolder.imageTipology1.setBackgroundResource(R.drawable.tipologia_background_vedere);
			offerteHolder.imageTipology2.setBackgroundResource(R.drawable.tipologia_background_vedere);
			offerteHolder.imageTipology3.setBackgroundResource(R.drawable.tipologia_background_vedere);
			offerteHolder.imageTipology4.setBackgroundResource(R.drawable.tipologia_background_vedere);
			offerteHolder.imageTipology5.setBackgroundResource(R.drawable.tipologia_background_vedere);
			offerteHolder.offert_tagTextTextView.setTextColor(context.getResources().getColor(R.color.vedere_color));


			break;

		case 12:

			offerteHolder.offert_tipologia_LinearLayout.setVisibility(View.VISIBLE);

			offerteHolder.imageTipology1.setImageResource(R.drawable.vivere_bianco_01);
			offerteHolder.imageTipology2.setImageResource(R.drawable.vivere_bianco_02);
			offerteHolder.imageTipology3.setImageResource(R.drawable.vivere_bianco_03);
			offerteHolder.imageTipology4.setImageResource(R.drawable.vivere_bianco_04);
			offerteHolder.imageTipology5.setImageResource(R.drawable.vivere_bianco_05);

			offerteHolder.imageTipology1.setBackgroundResource(R.drawable.tipologia_background_eventi);
			offerteHolder.imageTipology2.setBackgroundResource(R.drawable.tipologia_background_eventi);
			offerteHolder.imageTipology3.setBackgroundResource(R.drawable.tipologia_background_eventi);
			offerteHolder.imageTipology4.setBackgroundResource(R.drawable.tipologia_background_eventi);
			offerteHolder.imageTipology5.setBackgroundResource(R.drawable.tipologia_background_eventi);
			offerteHolder.offert_tagTextTextView.setTextColor(context.getResources().getColor(R.color.eventi_color));

			break;

		default:
			offerteHolder.offert_tipologia_LinearLayout.setVisibility(View.GONE);
			break;
		}

		// When there are tags, both the tag label and the tag text are shown; otherwise both are
		// hidden and the text is cleared, so a recycled row shows no stale tags.
		if (tagName != null && !TextUtils.isEmpty(tagName)) {

			offerteHolder.offert_tagTextView.setText(tagName);
			offerteHolder.offert_tagTextView.setVisibility(View.VISIBLE);
			offerteHolder.offert_tagTextTextView.setVisibility(View.VISIBLE);

		} else {

			offerteHolder.offert_tagTextView.setText("");
			offerteHolder.offert_tagTextView.setVisibility(View.GONE);
			offerteHolder.offert_tagTextTextView.setVisibility(View.GONE);

		}

		// Must run after resetTipology, because it only switches icons on.
		manageTitology(nodesDB);

		return convertView;
	}

	@Override
	public int getRealChildrenCount(int groupPosition) {
		// Every group has exactly one child row.
		return 1;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Enables the icons whose slugs appear in the node's pipe-separated icon string, mapping each
	 * slug through Helper.SLUGICONMAP to a slot from 1 to 5. For example "a | b||" splits into "a"
	 * and "b" after trimming and dropping empty pieces; if "a" maps to 2 and "b" is not in the
	 * map, only imageTipology2 is enabled, since an unknown slug leaves temp at -1 and matches no
	 * case. Values outside 1 to 5 are ignored the same way.
	 */
	private void manageTitology(NodesDB nodesDB) {

		String Icons = nodesDB.getIcons();
		if (!Strings.isNullOrEmpty(Icons)) {
			// seppare con slash barra
			Iterable<String> iconsArray = Splitter.on('|').trimResults().omitEmptyStrings().split(Icons);
			for (String icon : iconsArray) {
				int temp = -1;
				if (Helper.SLUGICONMAP.containsKey(icon)) {
					temp = Helper.SLUGICONMAP.get(icon);
				}
				switch (temp) {
				case 1:
					offerteHolder.imageTipology1.setEnabled(true);
					break;
				case 2:
					offerteHolder.imageTipology2.setEnabled(true);
					break;
				case 3:
					offerteHolder.imageTipology3.setEnabled(true);
					break;
				case 4:
					offerteHolder.imageTipology4.setEnabled(true);
					break;
				case 5:
					offerteHolder.imageTipology5.setEnabled(true);
					break;

				}// end switch
			}// end for

		}// end if

		// compreare -> 9;
		// mangiare -> 10
		// visitare -> 11
		// vivere -> 12

	}

	/**
	 * Disables all five icons of the row currently held in offerteHolder.
	 */
	private void resetTipology() {

		offerteHolder.imageTipology1.setEnabled(false);
		offerteHolder.imageTipology2.setEnabled(false);
		offerteHolder.imageTipology3.setEnabled(false);
		offerteHolder.imageTipology4.setEnabled(false);
		offerteHolder.imageTipology5.setEnabled(false);

	}

	/**
	 * Views of a child row, looked up once per inflated row and kept in its tag.
	 */
	private static class OfferteHolder {

		private LinearLayout offert_tipologia_LinearLayout;

		private ImageView imageTipology1;
		private ImageView imageTipology2;
		private ImageView imageTipology3;
		private ImageView imageTipology4;
		private ImageView imageTipology5;

		private TextView offert_readQRCodeTextView;
		private TextView dicountLabelTextView;

		private RelativeLayout node_discountCodeLinearLayout;
		private TextView offert_tagTextView;
		private TextView offert_tagTextTextView;

	}

	/**
	 * Views of a group row, looked up once per inflated row and kept in its tag.
	 */
	private static class OfferteGroupHolder {

		private ImageView offertRowImage;
		private TextView offertRowBlockTextView;
		private TextView offertRowLowerRowText;
		private TextView offertRowUpperText;
		private FrameLayout frameContainerOfferte;
		private ImageView imageGiftOffert;

	}

	@Override
	public Object getGroup(int groupPosition) {
		return listNodesDB.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return listNodesDB.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		if (convertView == null) {

			offerteGroupHolder = new OfferteGroupHolder();
			convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.offert_group, null);

			offerteGroupHolder.offertRowImage = (ImageView) convertView.findViewById(R.id.offertRowImage);
			offerteGroupHolder.offertRowBlockTextView = (TextView) convertView.findViewById(R.id.offertRowBlockTextView);
			offerteGroupHolder.offertRowLowerRowText = (TextView) convertView.findViewById(R.id.offertRowLowerRowText);
			offerteGroupHolder.offertRowUpperText = (TextView) convertView.findViewById(R.id.offertRowUpperText);
			offerteGroupHolder.frameContainerOfferte = (FrameLayout) convertView.findViewById(R.id.frameContainerOfferte);
			
			offerteGroupHolder.imageGiftOffert = (ImageView) convertView.findViewById(R.id.imageGiftOffert);

			convertView.setTag(offerteGroupHolder);

		} else {
			offerteGroupHolder = (OfferteGroupHolder) convertView.getTag();
		}

		NodesDB nodesDB = (NodesDB) getGroup(groupPosition);
		int categoryId = nodesDB.getCategory_id();

		// The category id needs an entry in StatusTracker.mapIdColor whose value Color.parseColor
		// accepts, such as "#RRGGBB".
		String color = StatusTracker.mapIdColor.get(categoryId);
		offerteGroupHolder.frameContainerOfferte.setBackgroundColor(Color.parseColor(color));

		offerteGroupHolder.offertRowUpperText.setText(nodesDB.getTitle());

		// Only when an offer exists: its label is shown and the gift image is hidden.
		if (nodesDB.getListOffertDB() != null && !nodesDB.getListOffertDB().isEmpty()) {

			OfferDB offerDB = nodesDB.getListOffertDB().iterator().next();
			offerteGroupHolder.offertRowBlockTextView.setText(offerDB.getLabel());
			offerteGroupHolder.imageGiftOffert.setVisibility(View.GONE);
			offerteGroupHolder.offertRowBlockTextView.setVisibility(View.VISIBLE);
		}

		// Any other category leaves the icon as it was.
		switch (categoryId) {
		case 9:
			offerteGroupHolder.offertRowImage.setImageResource(R.drawable.app_iconeofferte_comprare);
			break;
		case 10:
			offerteGroupHolder.offertRowImage.setImageResource(R.drawable.app_iconeofferte_mangiare);
			break;

		case 11:
			offerteGroupHolder.offertRowImage.setImageResource(R.drawable.app_iconeofferte_visitare);
			break;

		case 12:
			offerteGroupHolder.offertRowImage.setImageResource(R.drawable.app_iconeofferte_vivere);
			break;
		default:
			break;
		}

		// The tag carries the node itself, whereas the discount area carries a group position;
		// onClick relies on this difference.
		offerteGroupHolder.offertRowImage.setTag(nodesDB);
		offerteGroupHolder.offertRowImage.setOnClickListener(myOnclickListner);
		// distance

		if (nodesDB.getAddressDB() != null) {

			// Computed by HelperMethod from the node's coordinates; set only when the node has an
			// address.
			String stringDistance =  HelperMethod.getStringDistance(context, nodesDB.getAddressDB().getLat(), nodesDB.getAddressDB().getLng());
			offerteGroupHolder.offertRowLowerRowText.setText(stringDistance);

		}

		return convertView;
	}

	
	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, which shift whenever the list changes.
		return false;
	}

	/**
	 * Handles taps on the discount area of a child row and on the icon of a group row, telling
	 * them apart by view id.
	 */
	private class MyOnclickListner implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.node_discountCodeLinearLayout:

				// Position stored at bind time; the node is looked up again from the list rather
				// than kept on the view.
				int gropuPositiion = (Integer) v.getTag();

				NodesDB nodesDB = (NodesDB) getGroup(gropuPositiion);
				OfferDB offerDB = (OfferDB) nodesDB.getListOffertDB().iterator().next();

				int type = offerDB.getType();

				// Offer type 0 opens the camera screen, 1 opens an image viewer and 2 shows a
				// range dialog; any other type does nothing.
				switch (type) {

				// barcode
				case 0:

					String dicount = offerDB.getLabel();
					String namePlece = nodesDB.getTitle();

					// Passes the offer label, node title, category id and the action as a string.
					Intent intent = new Intent(context, ThousandCameraActivity.class);
					intent.putExtra("SHOW_KEY_TYPE_PARAM", dicount);
					intent.putExtra("SHOW_KEY_TYPE_PARAM2", namePlece);
					intent.putExtra("SHOW_KEY_TYPE_PARAM3", nodesDB.getCategory_id());
					intent.putExtra("SHOW_KEY_TYPE_PARAM4", String.valueOf(offerDB.getAction()));
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					context.startActivity(intent);

					break;

				// imagini
				case 1:

					String imageOffertUrl = offerDB.getBarcode_img();
					// Opens the image viewer on a one-element URL array, starting at index 0
					// without the cache.
					Intent intent1 = new Intent(context, ThousandImageDetailActivity.class);
					intent1.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					intent1.putExtra("extra_image", 0);
					intent1.putExtra("EXTRA_USECACHE", false);
					intent1.putExtra("EXTRA_IMAGE_URL", new String[] { imageOffertUrl });
					context.startActivity(intent1);

					break;

				// choose range dialog
				case 2:

					// The dialog comes from HelperMethod and gets the fragment, node id and group
					// position.
					AlertDialog.Builder builder = HelperMethod.createDialogOffertChooseRange(context, offertListFragment, nodesDB.getId(), gropuPositiion);

					builder.create().show();

					break;

				}

				break;

			case R.id.offertRowImage:

				// Forwards the node stored at bind time to the host callback.
				NodesDB nodesDBForGPS = (NodesDB) v.getTag();
				mCallback.onNodeSelected(nodesDBForGPS);

				break;
			}

		}
	}

}
