/*
 * A checkable image from the segmented-control library that lets the parent class measure
 * normally, then replaces the height with the measured width. Its height therefore always equals
 * its width, whatever height the layout asked for.
 */
package com.jalvavel.italy.customviews;

import android.content.Context;
import android.util.AttributeSet;

import info.hoang8f.android.segmented.CheckableImageView;

/**
 * Checkable image view as high as it is wide.
 */
public class SquareCheckableImageView extends CheckableImageView {

    public SquareCheckableImageView(Context context) {
        super(context);
    }

    public SquareCheckableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured height is discarded; for example a 120×40 result becomes 120×120.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
