// Stand-in for the swipe menu list view library (com.baoyz.swipemenulistview.SwipeMenuItem): one button
// of a swipe menu.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Keeps only background, icon and width; the library item also has a title.
 */
public class SwipeMenuItem {

    private final Context mContext;
    private Drawable mBackground;
    private Drawable mIcon;
    private int mWidth;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public void setBackground(Drawable background) {
        mBackground = background;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public void setIcon(int resId) {
        mIcon = mContext.getDrawable(resId);
    }

    public Drawable getBackground() {
        return mBackground;
    }

    public Drawable getIcon() {
        return mIcon;
    }

    public int getWidth() {
        return mWidth;
    }
}
