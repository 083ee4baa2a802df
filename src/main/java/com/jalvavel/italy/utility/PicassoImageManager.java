/*
 * Loads drawable resources into ImageViews through the shared Picasso instance, with each helper
 * differing only in how the image is sized. Every request is tagged with the given Context, so
 * Picasso can pause, resume or cancel that Context's requests together.
 */
package com.jalvavel.italy.utility;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class PicassoImageManager {

    public static void loadUriRes(final Context context, int resourceId, ImageView imageView) {
        Picasso.with(context)
                .load(resourceId)
                .tag(context)
                .into(imageView);
    }

    /**
     * fit() waits until the view is measured and scales the image to its bounds.
     */
    public static void loadUriFitRes(final Context context, int resourceId, ImageView imageView) {
        Picasso.with(context)
                .load(resourceId)
                .fit()
                .tag(context)
                .into(imageView);
    }

    /**
     * Adding centerCrop after fit fills the whole view and trims the overflow instead of
     * letterboxing.
     */
    public static void loadUriCenterCropRes(final Context context, int resourceId, ImageView imageView) {
        Picasso.with(context)
                .load(resourceId)
                .fit()
                .centerCrop()
                .tag(context)
                .into(imageView);
    }
    /**
     * width and height are dimension resource IDs resolved by resizeDimen, not pixel counts.
     */
    public static void loadUriRes(final Context context, int resourceId, int width, int height, ImageView imageView) {
        Picasso.with(context)
                .load(resourceId)
                .resizeDimen(width, height)
                .centerCrop()
                .tag(context)
                .into(imageView);
    }
}
