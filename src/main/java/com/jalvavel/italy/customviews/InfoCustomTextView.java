/*
 * Adds the custom state_fried attribute to a text view's drawable state, so a state-list drawable
 * or colour can style the view differently while the flag is on. setFried stores the flag and
 * refreshes the drawable state, which re-runs onCreateDrawableState to merge the extra state in or
 * leave it out.
 */
package com.jalvavel.italy.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jalvavel.italy.R;

/**
 * Section title with a custom "fried" drawable state: on while its section is open.
 */
public class InfoCustomTextView extends TextView {

    private static final int[] FRIED_STATE_SET = { R.attr.state_fried };

    private boolean fried = false;

    public InfoCustomTextView(Context context) {
        super(context);
    }

    public InfoCustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved for the single fried state that may be merged below.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isFried()) {
            mergeDrawableStates(drawableState, FRIED_STATE_SET);
        }
        return drawableState;
    }

    public boolean isFried() {
        return fried;
    }

    public void setFried(boolean fried) {
        this.fried = fried;
        refreshDrawableState();
        invalidate();
    }
}
