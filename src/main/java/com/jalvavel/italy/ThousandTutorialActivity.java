/*
 * Runs a full-screen tutorial pager of drawable pages ending in a transparent page, with a circle
 * indicator linked to the pager. The page list is the static ARRAYRESOURCE, which
 * checkArrayAndModify replaces to suit the language before the adapter is built, so the adapter's
 * count matches that list. Each page is a fragment built from its position and this activity. The
 * back key does nothing unless isCloseable is set. A click that reaches onClick closes the screen;
 * the close image also records in "ITALY_PREFERENCE" that the tutorial should not show again.
 */
package com.jalvavel.italy;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.android.gms.analytics.Tracker;
import com.jalvavel.italy.application.UtilApplication;
import com.jalvavel.italy.fragment.ImageDetailGalleryFragment;
import com.jalvavel.italy.utility.HelperMethod;
import com.jalvavel.italy.utility.PicassoImageManager;
import com.jalvavel.italy.utility.SharedPreferenceUtility;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

public class ThousandTutorialActivity extends FragmentActivity implements View.OnClickListener {

	public static final String LOG_TAG = "TutorialDialogFragment";

	/**
	 * Default list of four tutorial images plus a transparent page. Because the field is static,
	 * its replacement in checkArrayAndModify is seen by every instance and by any class that reads
	 * it.
	 */
	public static int[] ARRAYRESOURCE = { R.drawable.tutorial_1, R.drawable.tutorial_2, R.drawable.tutorial_3, R.drawable.tutorial_4, android.R.color.transparent };

	/**
	 * View
	 */

	private ViewPager viewPager;

	private CirclePageIndicator circleTutoriaIndicator;

	private ImageView closeTutorialImage;

	public ImageView backgroundTutorial;

	/**
	 * Stays false while the tutorial is shown, so onBackPressed ignores the back key.
	 */
	private boolean isCloseable = false;

	// Preference
	public SharedPreferences sharedPreferences;

	// GA
	private Tracker tracker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Opened before any click can arrive, because the close handler writes the tutorial flag
		// through it.
		sharedPreferences = this.getSharedPreferences("ITALY_PREFERENCE", Context.MODE_PRIVATE);
		setContentView(R.layout.tutorial_layout);

		viewPager = (ViewPager) findViewById(R.id.tutorialViewPager);
		circleTutoriaIndicator = (CirclePageIndicator) findViewById(R.id.circleTutoriaIndicator);

		closeTutorialImage = (ImageView) findViewById(R.id.closeTutorialImage);
		closeTutorialImage.setOnClickListener(this);
		backgroundTutorial = (ImageView) findViewById(R.id.backgroundTutorial);

		// Must run before the adapter is built, because the adapter takes its size from
		// ARRAYRESOURCE.length: 6 pages for Italian and 5 otherwise.
		checkArrayAndModify();

		ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter(getFragmentManager(), ARRAYRESOURCE.length, this);
		viewPager.setAdapter(imagePagerAdapter);

		// Linked after the adapter is set, so the indicator draws one dot for each page.
		circleTutoriaIndicator.setViewPager(viewPager);

		// remove notification bar
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Obtain the shared Tracker instance.
		tracker = ((UtilApplication) getApplication()).getTracker(UtilApplication.TrackerName.APP_TRACKER);

	}

	@Override
	protected void onStart() {
		super.onStart();
		sendAnalytics();
	}

	private void sendAnalytics() {
		if (tracker == null)
		{
			tracker = ((UtilApplication) getApplication()).getTracker(UtilApplication.TrackerName.APP_TRACKER);
		}

		tracker.setScreenName("tutorial view");
		UtilApplication.sendAnalyticTracker(tracker);
	}

	private void checkArrayAndModify() {
		// Both branches load the same background image; they differ only in whether tutorial_5 is
		// included before the transparent page.
		if (HelperMethod.isLanguageIta()) {

			ARRAYRESOURCE = new int[] { R.drawable.tutorial_1, R.drawable.tutorial_2, R.drawable.tutorial_3, R.drawable.tutorial_4, R.drawable.tutorial_5,android.R.color.transparent };
			PicassoImageManager.loadUriFitRes(ThousandTutorialActivity.this, R.drawable.test_tutorial_back2, backgroundTutorial);
			
		} else {
			ARRAYRESOURCE = new int[] { R.drawable.tutorial_1, R.drawable.tutorial_2, R.drawable.tutorial_3, R.drawable.tutorial_4, android.R.color.transparent };
			PicassoImageManager.loadUriFitRes(ThousandTutorialActivity.this, R.drawable.test_tutorial_back2, backgroundTutorial);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// Only the close image saves the do-not-show-again flag; any other view sent to this
		// listener still closes the tutorial, but without saving it.
		case R.id.closeTutorialImage:
			SharedPreferenceUtility.setFalseShowTutoriaPreferencel(sharedPreferences);
			break;
		}
		
		setCloseable(true);
		finish();
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Picasso.with(this).cancelTag(this);
	}
	
	
	@Override
	public void onBackPressed() {
		// The key is ignored unless setCloseable(true) has run.
		if (isCloseable) {
			super.onBackPressed();
		}
	}

	// set
	public void setCloseable(boolean isCloseable) {
		this.isCloseable = isCloseable;
	}

	public static class ImagePagerAdapter extends FragmentStatePagerAdapter {
		private final int mSize;
		/**
		 * Holds the hosting activity, which is passed to each page fragment.
		 */
		private ThousandTutorialActivity tutorialDialogFragment;

		public ImagePagerAdapter(FragmentManager fm, int size, ThousandTutorialActivity tutorialDialogFragment) {
			super(fm);
			mSize = size;
			this.tutorialDialogFragment = tutorialDialogFragment;
		}

		@Override
		public int getCount() {
			return mSize;
		}

		@Override
		public Fragment getItem(int position) {

			// FragmentStatePagerAdapter may destroy pages that scroll away, so a new fragment can
			// be created again for the same position.
			return ImageDetailGalleryFragment.newInstance(position, tutorialDialogFragment);
		}

	}
}
