/*
 * Text view showing a reservation's state, either as a label or as a top icon, and coloring its
 * background from a fried flag, a status and a category. setStatus updates text or icon through
 * changeDrawableTop and then refreshes the drawable state, which reruns onCreateDrawableState to
 * pick the background. setIsTextPresent and setCategoryId only store values, so they must be
 * called before setStatus or setFried for their effect to show.
 */
package com.jalvavel.italy.customviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jalvavel.italy.R;

public class ReservationTextView extends TextView {

    Drawable pendingDrawable;
    private static final int[] FRIED_STATE_SET = { R.attr.state_fried };

    private boolean fried = false;
    private boolean isTextPresent = false;
    private int categoryId;

    // status 1 pending
    //        2 accepted

    private int status = 0;

    public ReservationTextView(Context context) {
        super(context);

    }

    public ReservationTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        pendingDrawable = context.getResources().getDrawable(R.drawable.reservable_pedding);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Requests one spare slot for the fried state merged in below.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        // Category colors apply only to fried views whose status is 1 or 2; fried views with any
        // other status take the next branch, and unfried ones get grey_light_color.
        if (isFried() && (status == 2 || status == 1)) {
            mergeDrawableStates(drawableState, FRIED_STATE_SET);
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
                // For example, fried with status 2 and category 33 lands here and gets
                // color_booking_node when a label is shown, grey otherwise.
                default:

                    if(isTextPresent) {
                        setBackgroundResource(R.color.color_booking_node);
                    }else {
                        setBackgroundResource(R.color.grey_background_place_text);
                    }
                    break;

            }
        }else if(isFried()){

            if(isTextPresent) {
                setBackgroundResource(R.color.color_booking_node);
            }else {
                setBackgroundResource(R.color.grey_background_place_text);
            }

        }else{
            setBackgroundResource(R.color.grey_light_color);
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

    /**
     * In label mode the status picks a string, otherwise it picks the top compound drawable;
     * statuses 0 and 8 look the same, and any other value leaves the current text or icon
     * unchanged.
     */
    private void changeDrawableTop(){

        if(isTextPresent) {
            switch (status) {
                case 0:
                    setText(R.string.reserve_node);
                    break;
                case 1:
                    setText(R.string.reserve_waiting);
                    break;
                case 2:
                    setText(R.string.reserve_accepted);
                    break;
                case 8:
                    setText(R.string.reserve_node);
                    break;
            }
        }else{
            switch (status) {
                case 0:
                    // Passing 0 for the other sides clears any left, right or bottom drawable.
                    setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.reservable_normal, 0, 0);
                    break;
                case 1:
                    setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.reservable_pedding, 0, 0);
                    break;
                case 2:
                    setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.reservable_accettata, 0, 0);
                    break;
                case 8:
                    setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.reservable_normal, 0, 0);
                    break;
            }
        }
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getStatus() {
        return status;
    }

    public void setIsTextPresent(boolean isTextPresent) {
        this.isTextPresent = isTextPresent;
    }

    public void setStatus(int status) {

        this.status = status;
        // Text or icon changes first, then the background is recomputed for the new status and
        // invalidate requests a redraw.
        changeDrawableTop();
        refreshDrawableState();
        invalidate();
    }
}
