/*
 * Lets Picasso deliver a downloaded bitmap straight into a text view, which wraps it in a
 * BitmapDrawable and makes it the background. The failure and prepare callbacks do nothing, so
 * before a load and after a failed one the view keeps whatever background it already had.
 */
package com.jalvavel.italy.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Text view that Picasso can load into: the loaded bitmap becomes its background.
 */
public class CustomTargetTextView extends TextView implements Target {

    public CustomTargetTextView(Context context) {
        super(context);
    }

    public CustomTargetTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        // setBackground exists only from API 16; older devices go through setBackgroundDrawable,
        // which does the same job.
        if (Build.VERSION.SDK_INT >= 16) {
            setBackground(drawable);
        } else {
            setBackgroundDrawable(drawable);
        }
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }
}
