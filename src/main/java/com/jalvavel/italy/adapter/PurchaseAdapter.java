/*
 * Renders the rows of a purchase list from Products items, reusing each inflated row through a
 * holder stored as the view's tag. getView inflates the custom row layout only for a new view,
 * looks up its child views and sets their fonts once, then fills the row from the item at that
 * position. A product with no name shows a progress bar in place of the row content. A subscribed
 * product shows its end date, while an unsubscribed one with a price shows the price. The left
 * icon depends on the product code. The context passed in must be an Activity, because inflation
 * casts it to one.
 */
package com.jalvavel.italy.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.jalvavel.italy.R;
import com.jalvavel.italy.orm.Products;
import com.jalvavel.italy.utility.DateUtils;
import com.jalvavel.italy.utility.FontUtils;

import java.util.ArrayList;

public class PurchaseAdapter extends ArrayAdapter<Products> {
	private Context mContext;
	private ArrayList<Products> productsArrayList;
	/**
	 * Reassigned on every getView call, so it only refers to the row being bound during that call.
	 */
	private PurchaseHolder purchaseHolder;
	/**
	 * Rebuilt from the string resource on each subscribed row; it carries no state between rows.
	 */
	private String enableUntil;
	private static String LOG_TAG = PurchaseAdapter.class.getSimpleName();
	static class PurchaseHolder {
		TextView dataPurchase;
		TextView pricePurchaseListTextView;
		TextView namePurcaseTextView;
		ImageView imageLeftPurchase;
		TextView descPurcaseTextView;
		RelativeLayout purchaseUpperRelativeLayout;
		ProgressBar purchaseListProgressBarr;
	}

	public PurchaseAdapter(Context context, int resource,
			int textViewResourceId, ArrayList<Products> productsArrayList) {
		super(context, resource, textViewResourceId, productsArrayList);
		this.mContext = context;
		this.productsArrayList = productsArrayList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The cast to Activity throws if the adapter was built with a non-Activity context.
			convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.purchase_customrow, null);
			purchaseHolder = new PurchaseHolder();
			purchaseHolder.dataPurchase = (TextView) convertView.findViewById(R.id.dataPurchase);
			purchaseHolder.descPurcaseTextView = (TextView) convertView.findViewById(R.id.descPurcaseTextView);
			purchaseHolder.namePurcaseTextView = (TextView) convertView.findViewById(R.id.namePurcaseTextView);
			purchaseHolder.pricePurchaseListTextView = (TextView) convertView.findViewById(R.id.pricePurchaseListTextView);
			purchaseHolder.purchaseUpperRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.purchaseUpperRelativeLayout);
			purchaseHolder.purchaseListProgressBarr = (ProgressBar) convertView.findViewById(R.id.purchaseListProgressBarr);
			purchaseHolder.imageLeftPurchase = (ImageView) convertView.findViewById(R.id.imageLeftPurchase);
			// Fonts are set only when the row is first created; recycled rows keep the typefaces
			// set here.
			purchaseHolder.dataPurchase.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", mContext));
			purchaseHolder.descPurcaseTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", mContext));
			purchaseHolder.namePurcaseTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Bold.otf", mContext));
			purchaseHolder.pricePurchaseListTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", mContext));
			// Storing the holder on the view lets the else branch recover the cached child views
			// without another findViewById pass.
			convertView.setTag(purchaseHolder);
		} else {
			purchaseHolder = (PurchaseHolder) convertView.getTag();
		}
		Products products = getItem(position);
		String productName = products.getNameProducts();
		// An empty or null name is treated as still loading, so the progress bar replaces the
		// row's upper layout.
		if(!Strings.isNullOrEmpty(productName)){
			// The literal "(1000 Italy)" is removed wherever it appears, e.g. "Guide (1000 Italy)"
			// becomes "Guide ".
			purchaseHolder.namePurcaseTextView.setText(productName.replace("(1000 Italy)",""));
			purchaseHolder.purchaseUpperRelativeLayout.setVisibility(View.VISIBLE);
			purchaseHolder.purchaseListProgressBarr.setVisibility(View.GONE);
		}else{
			purchaseHolder.purchaseUpperRelativeLayout.setVisibility(View.GONE);
			purchaseHolder.purchaseListProgressBarr.setVisibility(View.VISIBLE);
		}
		purchaseHolder.descPurcaseTextView.setText(products.getDescriptionProducts());
		String dateEnd = products.getDataEndSubscriprion();
		if(products.isSubctripted()){
			purchaseHolder.dataPurchase.setVisibility(View.VISIBLE);
			purchaseHolder.pricePurchaseListTextView.setVisibility(View.GONE);
			// The end date is reformatted through DateUtils and then substituted for every "XXX"
			// in the purchase_enable string, which is rendered as HTML.
			dateEnd = DateUtils.convertDataLocateYYYYMMDD(mContext, dateEnd);
			enableUntil = mContext.getResources().getString(R.string.purchase_enable);
			enableUntil = enableUntil.replaceAll("XXX", dateEnd);
			purchaseHolder.dataPurchase.setText(Html.fromHtml(enableUntil));
		}else if(!Strings.isNullOrEmpty(products.getPrice())){
			purchaseHolder. dataPurchase.setVisibility(View.GONE);
			purchaseHolder.pricePurchaseListTextView.setVisibility(View.VISIBLE);
			purchaseHolder.pricePurchaseListTextView.setBackgroundColor(mContext.getResources().getColor(R.color.withe_color));
			purchaseHolder.pricePurchaseListTextView.setTextColor(mContext.getResources().getColor(R.color.black_color));
			purchaseHolder.pricePurchaseListTextView.setText(products.getPrice());
		}
		// The codes "offerte" and "offerte_disc", in any letter case, get the discount symbol; all
		// other codes get the download icon.
		if(products.getCodProducts().equalsIgnoreCase("offerte") || products.getCodProducts().equalsIgnoreCase("offerte_disc")){
			purchaseHolder.imageLeftPurchase.setImageResource(R.drawable.simbolo_sconto);
		}else{
			purchaseHolder.imageLeftPurchase.setImageResource(R.drawable.icona_download);
		}
		return convertView;
	}
}
