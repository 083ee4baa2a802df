/*
 * Pages through a fixed array of drawable resources as a full-screen tutorial inside a ViewPager.
 * Each page inflates gallery_tutorial_item and decodes its image downsampled against the screen
 * size from StatusTracker.METRICS, showing it center-cropped. Only the last page shows the
 * start-journey text. The adapter is also that text's click listener, and a click passes the
 * ThousandTutorialActivity's shared preferences to SharedPreferenceUtility.
 */
package com.jalvavel.italy.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvavel.italy.R;
import com.jalvavel.italy.ThousandTutorialActivity;
import com.jalvavel.italy.utility.HelperMethod;
import com.jalvavel.italy.utility.SharedPreferenceUtility;
import com.jalvavel.italy.utility.StatusTracker;

public class GalleryTutorialPagerAdapter extends PagerAdapter implements View.OnClickListener {

    private int categoryId;
    private Context mContext;
    /**
     * Both view fields are overwritten by each instantiateItem call, so they point at the last
     * page built.
     */
    private ImageView imageView;
    private int[] resourceArrayImage;
    private ThousandTutorialActivity tutorialDialogFragment;
    private TextView startYourJourneyTextSupportMenu;
    protected final String LOG_TAG = GalleryPagerAdapter.class.getSimpleName();

    public GalleryTutorialPagerAdapter(Context mContex, int[] resourceArrayImage, ThousandTutorialActivity tutorialDialogFragment) {
        this.resourceArrayImage = resourceArrayImage;
        mContext = mContex;
        this.tutorialDialogFragment = tutorialDialogFragment;
    }

    @Override
    public int getCount() {
        return resourceArrayImage.length;
    }

    @Override
    public Object instantiateItem(View collection, int position) {

        Log.d(LOG_TAG, "instantiateItem " + position);

        LayoutInflater inflater = (LayoutInflater) collection.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.gallery_tutorial_item, null);
        imageView = (ImageView) view.findViewById(R.id.idTutorialImage);

        startYourJourneyTextSupportMenu = (TextView) view.findViewById(R.id.startYourJourneyTextSupportMenu);

        // Screen width and height are passed into showImageView's two size parameters in that
        // order, and that method forwards them unchanged.
        showImageView(resourceArrayImage[position], StatusTracker.METRICS.widthPixels, StatusTracker.METRICS.heightPixels, imageView);
        // With four images, only position 3 shows the text. Every other page uses GONE, so the
        // hidden text takes no layout space.
        startYourJourneyTextSupportMenu.setVisibility( position == getCount()-1 ? View.VISIBLE:View.GONE);

        startYourJourneyTextSupportMenu.setOnClickListener(this);

        ((ViewPager) collection).addView(view);

        return view;

    }

    /**
     * Two-pass decode. The first pass only reads the image's dimensions into options.
     * HelperMethod.calculateInSampleSize turns those dimensions and the two target sizes into a
     * sampling factor. The second pass then decodes the real bitmap downsampled by that factor, so
     * a large drawable is not loaded at full size.
     */
    private void showImageView(int idResources, int imagefinalHeight, int imagefinalWidth, ImageView imageVIew) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        // bounds-only decode, fills options with the image size
        BitmapFactory.decodeResource(mContext.getResources(), idResources, options);

        // For example, an inSampleSize of 2 makes a 2000 by 1000 image decode as 1000 by 500.
        options.inSampleSize = HelperMethod.calculateInSampleSize(options, imagefinalHeight, imagefinalWidth);
        // This must be reset before the second decode. Otherwise that call would again read only
        // the bounds and return no bitmap.
        options.inJustDecodeBounds = false;

        Bitmap bitmap1 = BitmapFactory.decodeResource(mContext.getResources(), idResources, options);
        imageVIew.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageVIew.setImageBitmap(bitmap1);
        imageVIew.invalidate();
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object object) {
        ((ViewPager) collection).removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == ((View) arg1);
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    public void destroyAdapter() {
        if (resourceArrayImage != null) resourceArrayImage = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.startYourJourneyTextSupportMenu :
                // The click's only effect is to pass the activity's sharedPreferences field to
                // this helper.
                SharedPreferenceUtility.setFalseShowTutoriaPreferencel(tutorialDialogFragment.sharedPreferences);
                break;
        }
    }
}
