/*
 * Text view that adds a custom state_fried drawable state and swaps its background color by
 * category while that state is on. setFried stores the flag and calls refreshDrawableState, which
 * makes the framework call onCreateDrawableState, where the background is chosen. setCategoryId
 * and setBaked trigger no refresh, so a new category color shows only when the state is next
 * rebuilt.
 */
package com.jalvavel.italy.customviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jalvavel.italy.R;

public class CustomTextView extends TextView {

    private static final int[] FRIED_STATE_SET = { R.attr.state_fried };
    private static final int[] BAKED_STATE_SET = { R.attr.state_baked };

    private boolean fried = false;
    private boolean baked = false;
    private int categoryId;
    private Drawable reservable_normal;


    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Asks the superclass for an array with spare slots so mergeDrawableStates has room to
        // append the fried state.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 2);
        if (isFried()) {
            mergeDrawableStates(drawableState, FRIED_STATE_SET);
            // Ids 9 through 13 each pick their own color and any other id falls back to
            // grey_background_place_text; for example id 13 gives grey_light_color.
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
                case 13:
                    setBackgroundResource(R.color.grey_light_color);
                    break;
                default:
                    setBackgroundResource(R.color.grey_background_place_text);
                    break;

            }
        }else{
            // Unfried views get the grey background whatever the category.
            setBackgroundResource(R.color.grey_background_place_text);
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

    public boolean isBaked() {
        return baked;
    }

    public void setBaked(boolean baked) {
        this.baked = baked;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }
}
