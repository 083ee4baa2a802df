/*
 * Radio group that lays its children out as segments with a small gap between them. After
 * inflation, each child gets a state-list background built from a checked and an unchecked
 * resource. Each child also gets new layout params with a margin of oneDP after every child but
 * the last: on the right when the group is horizontal, at the bottom when it is vertical.
 */
package info.hoang8f.android.segmented;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

import com.jeremyfeinstein.slidingmenu.lib.R;

/**
 * Radio group that gives each child a checked/unchecked background and a gap after every child
 * except the last, along its orientation.
 */
public class SegmentedMarginGroup extends RadioGroup {

    private int mTintColor = R.color.grey_background_color;
    private int mTintColor2 = R.color.grey_background_place_text;
    /**
     * Pixel size of the R.dimen.dim_sp_height dimension, read in each constructor and used as the
     * gap between segments.
     */
    private int oneDP;

    public SegmentedMarginGroup(Context context) {
        super(context);
        oneDP = context.getResources().getDimensionPixelSize(R.dimen.dim_sp_height);
    }

    public SegmentedMarginGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        oneDP = context.getResources().getDimensionPixelSize(R.dimen.dim_sp_height);
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        updateBackground();
    }

    public void updateBackground() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            RadioGroup.LayoutParams initParams = (LayoutParams) child.getLayoutParams();
            // Copies only width, height and weight, so any margins or gravity set in XML are
            // dropped, and running this twice gives the same layout; the cast needs each child to
            // carry RadioGroup.LayoutParams.
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(initParams.width, initParams.height, initParams.weight);
            // With three horizontal children, the first two get a right margin of oneDP and the
            // third keeps all its margins at zero.
            if (i != count - 1) {
                if (getOrientation() == HORIZONTAL) {
                    params.setMargins(0, 0, oneDP, 0);
                } else {
                    params.setMargins(0, 0, 0, oneDP);
                }
            }
            child.setLayoutParams(params);
            updateBackground(child, mTintColor2, mTintColor);
        }
    }

    private void updateBackground(View view, int checked, int unchecked) {
        Drawable checkedDrawable = getResources().getDrawable(checked);
        Drawable uncheckedDrawable = getResources().getDrawable(unchecked);

        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[] {-android.R.attr.state_checked}, uncheckedDrawable);
        stateListDrawable.addState(new int[] { android.R.attr.state_checked}, checkedDrawable);

        if (Build.VERSION.SDK_INT >= 16) {
            view.setBackground(stateListDrawable);
        } else {
            view.setBackgroundDrawable(stateListDrawable);
        }
    }
}
