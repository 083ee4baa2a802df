/*
 * A checkable tag label whose checked flag does two things: it adds Android's state_checked to the
 * drawable state, and it picks the background colour. Checked tags take a colour chosen by
 * category id, and unchecked ones a light grey. setChecked and toggle refresh the drawable state,
 * which re-runs onCreateDrawableState where the colour is chosen.
 */
package com.jalvavel.italy.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.TextView;

import com.jalvavel.italy.R;

/**
 * Tag label that can be checked. While checked, the background follows the category id.
 */
public class CustomTextTagView extends TextView implements Checkable {

    private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

    private boolean checked = false;
    private int categoryId;

    public CustomTextTagView(Context context) {
        super(context);
    }

    public CustomTextTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Asks the parent for one extra slot so that the single checked state merged below fits
        // into the array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
            // Category ids 9 to 12 map to their own colours; for example id 10 gives
            // mangiare_color. Any other id falls to grey_background_place_text, including 0, the
            // field's value when setCategoryId was never called.
            switch(categoryId){
                case 10:
                    setBackgroundResource(R.color.mangiare_color);
                    break;
                case 11:
                    setBackgroundResource(R.color.vedere_color);
                    break;
                case 9:
                    setBackgroundResource(R.color.comprare_color);
                    break;
                case 12:
                    setBackgroundResource(R.color.eventi_color);
                    break;
                default:
                    setBackgroundResource(R.color.grey_background_place_text);
                    break;
            }
        }else{
            setBackgroundResource(R.color.grey_light_color);
        }
        return drawableState;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        // refreshDrawableState triggers onCreateDrawableState, which is where the background
        // colour is actually swapped.
        refreshDrawableState();
        invalidate();
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    /**
     * Does not refresh the state, so set the id before setChecked for the colour to apply.
     */
    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }
}
