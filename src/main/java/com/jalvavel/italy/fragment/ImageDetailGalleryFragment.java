/*
 * Shows one tutorial page as a framework fragment. The position from the arguments selects an
 * image resource, which is decoded at a reduced sample size based on the screen metrics and shown
 * centre-cropped. Only the last page shows the start text; tapping it stores the tutorial
 * preference, marks the activity closeable and finishes it.
 */
package com.jalvavel.italy.fragment;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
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

/**
 * One tutorial page: the drawable at ThousandTutorialActivity.ARRAYRESOURCE[position]. The last
 * page shows a text that clears the tutorial preference and closes the tutorial.
 */
public class ImageDetailGalleryFragment extends Fragment implements View.OnClickListener {

    public static final String LOG_TAG = "ImageDetailGallery";

    private int position;

    /**
     * The empty constructor lets the framework recreate the page from its arguments.
     */
    public ImageDetailGalleryFragment() {

    }

    /**
     * The position goes into the arguments, so it comes back when the framework recreates the
     * page; the activity is read from getActivity().
     */
    public static ImageDetailGalleryFragment newInstance(int position, ThousandTutorialActivity tutorialActivity) {
        ImageDetailGalleryFragment imageDetailGalleryFragment = new ImageDetailGalleryFragment();
        Bundle args = new Bundle();
        args.putInt("com.jalvavel.italy.utility.EXTRA_PARAMS", position);
        imageDetailGalleryFragment.setArguments(args);
        return imageDetailGalleryFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The position must be a valid index into ARRAYRESOURCE, which onCreateView reads without
        // a bounds check.
        position = getArguments().getInt("com.jalvavel.italy.utility.EXTRA_PARAMS");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gallery_tutorial_item, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.idTutorialImage);
        TextView startYourJourneyTextSupportMenu = (TextView) view.findViewById(R.id.startYourJourneyTextSupportMenu);

        int[] arrayResource = ThousandTutorialActivity.ARRAYRESOURCE;
        // The screen metrics bound the decode, so the bitmap is not decoded much larger than the
        // screen needs.
        showImageView(arrayResource[position], StatusTracker.METRICS.widthPixels, StatusTracker.METRICS.heightPixels, imageView);
        // For example, with four tutorial images only position 3 shows the start text.
        startYourJourneyTextSupportMenu.setVisibility(position == arrayResource.length - 1 ? View.VISIBLE : View.GONE);
        startYourJourneyTextSupportMenu.setOnClickListener(this);
        return view;
    }

    /**
     * Decodes a downsampled copy, as GalleryTutorialPagerAdapter does.
     */
    private void showImageView(int idResources, int imagefinalHeight, int imagefinalWidth, ImageView imageView) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode with inJustDecodeBounds only reads the image size into options and
        // allocates no pixels; calculateInSampleSize then picks the reduction factor from that
        // size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), idResources, options);
        options.inSampleSize = HelperMethod.calculateInSampleSize(options, imagefinalHeight, imagefinalWidth);
        // The second pass decodes the real pixels at that sample size; for example a sample size
        // of 2 halves each side, which uses a quarter of the memory.
        options.inJustDecodeBounds = false;

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), idResources, options);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View v) {
        // Only the start text registers this listener, so the switch has a single case.
        switch (v.getId()) {
            case R.id.startYourJourneyTextSupportMenu:
                ThousandTutorialActivity tutorialActivity = (ThousandTutorialActivity) getActivity();
                // The preference and the closeable flag are set before finish(), so the activity
                // already has them while it closes.
                SharedPreferenceUtility.setFalseShowTutoriaPreferencel(tutorialActivity.sharedPreferences);
                tutorialActivity.setCloseable(true);
                tutorialActivity.finish();
                break;
        }
    }
}
