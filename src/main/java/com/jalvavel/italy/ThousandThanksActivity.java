/*
 * Shows one of two thank-you panels, chosen by the integer extra "SHOW_KEY_TYPE_THANKS", which
 * defaults to 1. Type 1 reveals the purchase-confirmation panel and loads its image. Type 2
 * reveals the offer panel and fills it from a string list extra holding, in order, the target, the
 * place name, a background color and a promo type. The chosen type is read again on each new
 * intent and kept in a field, so the back key asks for confirmation only on the offer panel.
 */
package com.jalvavel.italy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvavel.italy.utility.FontUtils;
import com.jalvavel.italy.utility.HelperMethod;
import com.jalvavel.italy.utility.PicassoImageManager;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ThousandThanksActivity extends ActionBarActivity {

	private TextView offertUpperTextView;
	private TextView offertDownTextView;

	private TextView textTanksTextView;

	private ImageView imageTanksOfferteView;
	private ImageView imageTanksUpload;

	private RelativeLayout thanksAddNodes;
	private RelativeLayout thanksOffert;

	/**
	 * Holds 1 for purchase confirmation or 2 for an offer; manageIntent sets it and onBackPressed
	 * reads it.
	 */
	private int showThanksType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before super.onCreate and setContentView add content.
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.thanks_layout);

		thanksAddNodes = (RelativeLayout) findViewById(R.id.thanksAddNodes);
		thanksOffert = (RelativeLayout) findViewById(R.id.thanksOffert);

		textTanksTextView = (TextView) findViewById(R.id.textTanksTextView);
		offertUpperTextView = (TextView) findViewById(R.id.offertUpperTextView);
		offertDownTextView = (TextView) findViewById(R.id.offertDownTextView);

		imageTanksOfferteView = (ImageView) findViewById(R.id.imageTanksOfferteView);
		imageTanksUpload = (ImageView) findViewById(R.id.imageTanksUpload);

		textTanksTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", this));
		offertUpperTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", this));
		offertDownTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", this));

		Intent intent = getIntent();
		manageIntent(intent);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Routes the new intent through the same path, so a running instance switches panels too.
		manageIntent(intent);
	}

	private void manageIntent(Intent intent) {
		showThanksType = intent.getIntExtra("SHOW_KEY_TYPE_THANKS", 1);

		// Any value other than 1 or 2 leaves both panels in their layout-defined visibility.
		switch (showThanksType) {
		case 1:

			PicassoImageManager.loadUriCenterCropRes(ThousandThanksActivity.this, R.drawable.app_purchase_confirmation, imageTanksUpload);

			thanksAddNodes.setVisibility(View.VISIBLE);
			thanksOffert.setVisibility(View.GONE);

			break;
		case 2:

			thanksAddNodes.setVisibility(View.GONE);
			thanksOffert.setVisibility(View.VISIBLE);

			List<String> stringList = intent.getStringArrayListExtra("SHOW_KEY_TYPE_PARAM");

			// An absent or empty list leaves the offer panel visible, but without an icon, lower
			// text or background color.
			if (stringList != null && !stringList.isEmpty()) {
				String applyTo = stringList.get(0);
				String placeName = stringList.get(1);
				String colortext = stringList.get(2);
				// Promo type 1 selects the gift icon, and any other number selects the percentage
				// icon.
				int typePromo = Integer.parseInt(stringList.get(3));

				if (typePromo == 1) {
					PicassoImageManager.loadUriRes(ThousandThanksActivity.this, R.drawable.icona_regalo, imageTanksOfferteView);
				} else {
					PicassoImageManager.loadUriRes(ThousandThanksActivity.this, R.drawable.icona_percentuale, imageTanksOfferteView);
				}

				// The placeholders in the string resource are filled in: "ZZZ" becomes the place
				// name and "YYY" becomes the target, for example "ZZZ" to "Rome" and "YYY" to
				// "dinner".
				String textDown = getString(R.string.offerte_discount_price_pt2).replace("ZZZ", placeName).replace("YYY", applyTo);
				offertDownTextView.setText(textDown);

				// Color.parseColor takes forms such as "#RRGGBB" and throws
				// IllegalArgumentException for a string it can't parse.
				thanksOffert.setBackgroundColor(Color.parseColor(colortext));
			}

			break;

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels Picasso requests tagged with this activity, so none of them deliver into views
		// of a destroyed screen.
		Picasso.with(this).cancelTag(this);
	}

	@Override
	public void onBackPressed() {

		// Only the offer panel asks before leaving: OK finishes the activity and "no" dismisses
		// the dialog. The other types get the default back behaviour.
		switch (showThanksType) {
		case 1:
			super.onBackPressed();
			break;
		case 2:

			AlertDialog.Builder builder = HelperMethod.createAltertDialogBuilder(this, getString(R.string.offerte_chekin_sure_exit), getString(R.string.exit));

			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			builder.setNegativeButton(android.R.string.no, null);
			builder.show();

			break;

		default:
			super.onBackPressed();
			break;
		}

	}

}
