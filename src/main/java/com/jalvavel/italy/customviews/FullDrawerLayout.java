/*
 * Lets the drawer layout measure its children as usual, then measures each visible child that has
 * a horizontal gravity again. Each such child gets the parent's own width and height specs,
 * reduced only by its own margins, so its width can reach the whole layout.
 */
package com.jalvavel.italy.customviews;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

/**
 * Drawer layout whose drawers may take the full width: DrawerLayout keeps a margin beside each
 * drawer, so they are measured again here without it.
 */
public class FullDrawerLayout extends DrawerLayout {

    public FullDrawerLayout(Context context) {
        super(context);
    }

    public FullDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Gone children take no space and are skipped. Children without left or right gravity
            // are the content view and keep the measurement from the first pass; only
            // gravity-bearing children are measured again.
            if (child.getVisibility() == GONE || (lp.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == 0) {
                continue;
            }
            // The only padding subtracted is the child's own margins; for example a MATCH_PARENT
            // drawer with zero margins in a layout measured exactly at 1080px gets exactly 1080px.
            child.measure(getChildMeasureSpec(widthMeasureSpec, lp.leftMargin + lp.rightMargin, lp.width),
                    getChildMeasureSpec(heightMeasureSpec, lp.topMargin + lp.bottomMargin, lp.height));
        }
    }
}
