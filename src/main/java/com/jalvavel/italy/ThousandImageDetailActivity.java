/*
 * Shows a set of image URLs as swipeable full-screen pages, creating one ImageView per page on
 * demand through the inner adapter. onCreate reads the URL array and the cache flag from the
 * intent, hands them to the adapter and picks the first page. Each page's Picasso request is
 * tagged with the activity, so onDestroy can cancel every pending load with one call.
 */
package com.jalvavel.italy;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Full-screen pager over the EXTRA_IMAGE_URL images, opened at extra_image. With EXTRA_USECACHE
 * false the images skip Picasso's caches, for pictures that change under the same URL.
 */
public class ThousandImageDetailActivity extends FragmentActivity {

	public static final String LOG_TAG = "ThousandImageDetail";

	private ViewPager mPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);

		String[] urls = getIntent().getStringArrayExtra("EXTRA_IMAGE_URL");
		// A missing flag defaults to true, so caches are used unless the caller turns them off.
		boolean useCache = getIntent().getBooleanExtra("EXTRA_USECACHE", true);

		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(new ImagePagerAdapter(this, urls, useCache));

		// The start index only applies on a fresh start; the pager restores its own page.
		if (savedInstanceState == null) {
			mPager.setCurrentItem(getIntent().getIntExtra("extra_image", 0));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The adapter tags its requests with the Context it was given, which is this activity, so
		// this stops loads that finish after destruction from being delivered to the dead views.
		Picasso.with(this).cancelTag(this);
	}

	private static class ImagePagerAdapter extends PagerAdapter {
		private Context mContext;
		private String[] urls;
		private boolean useCache;

		public ImagePagerAdapter(Context context, String[] urls, boolean useCache) {
			mContext = context;
			this.urls = urls;
			this.useCache = useCache;
		}

		@Override
		public int getCount() {
			// A missing URL array gives an empty pager rather than a null dereference.
			return urls != null ? urls.length : 0;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(mContext);
			RequestCreator requestCreator = Picasso.with(mContext).load(urls[position])
					.placeholder(R.drawable.logo_white_placeholder).fit().centerInside().tag(mContext);
			// This turns off reading and writing of the memory cache and the HTTP cache for this
			// request only; other Picasso requests keep their caching.
			if (!useCache) {
				requestCreator.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
						.networkPolicy(NetworkPolicy.NO_CACHE);
			}
			requestCreator.into(imageView);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page key, so an identity
			// comparison is enough to match a page to its view.
			return view == object;
		}
	}
}
