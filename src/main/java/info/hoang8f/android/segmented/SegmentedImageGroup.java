/*
 * Radio group that gives every child a state-list background, with one resource for unchecked and
 * another for checked. It does this once its children are inflated, and again whenever the checked
 * resource is changed. Each child's own checked state, such as CheckableImageView's, then decides
 * which of the two shows.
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
 * Radio group of checkable image views: each child gets a checked/unchecked background.
 */
public class SegmentedImageGroup extends RadioGroup {

    /**
     * Unchecked background resource, with mTintColor2 as the checked one; both are passed to
     * getResources().getDrawable, so they must be ids that call can resolve.
     */
    private int mTintColor = R.color.grey_background_color;
    private int mTintColor2 = R.color.grey_background_place_text;

    public SegmentedImageGroup(Context context) {
        super(context);
    }

    public SegmentedImageGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        // Children declared in XML exist only from this point on; a child added later in code gets
        // no background until updateBackground runs again.
        updateBackground();
    }

    /**
     * Drawable resource id for the checked state.
     */
    public void setmTintColor2(int mTintColor2) {
        this.mTintColor2 = mTintColor2;
        updateBackground();
    }

    public void updateBackground() {
        for (int i = 0; i < getChildCount(); i++) {
            updateBackground(getChildAt(i), mTintColor2, mTintColor);
        }
    }

    private void updateBackground(View view, int checked, int unchecked) {
        Drawable checkedDrawable = getResources().getDrawable(checked);
        Drawable uncheckedDrawable = getResources().getDrawable(unchecked);

        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[] {-android.R.attr.state_checked}, uncheckedDrawable);
        stateListDrawable.addState(new int[] { android.R.attr.state_checked}, checkedDrawable);

        // View.setBackground exists from API 16 on; older releases only have
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            view.setBackground(stateListDrawable);
        } else {
            view.setBackgroundDrawable(stateListDrawable);
        }
    }
}
