/*
 * Draws an image with a filled triangle over its top-right corner, colored by a category id that
 * starts at 0 and so draws grey until set. setCategoryId stores the id, refreshes the drawable
 * state and invalidates, so onDraw runs again and maps the id to a color resource through a
 * switch.
 */
package com.jalvavel.italy.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalvavel.italy.R;
import com.jalvavel.italy.utility.HelperMethod;

public class CustomTriangleView  extends ImageView {

    /**
     * Reused on every draw; only the color changes between calls.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path path = new Path();
    private Context mContext;
    private int categoryId=0;

    public CustomTriangleView(Context context) {
        super(context);
        mContext = context;
    }

    public CustomTriangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public CustomTriangleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mContext = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Ids 9, 10, 11, 12 and 33 each select a color; any other id falls back to
        // grey_background_place_text.
        switch(categoryId){
            case 10:
                paint.setColor(mContext.getResources().getColor(R.color.mangiare_color));
                break;

            case 11:
                paint.setColor(mContext.getResources().getColor(R.color.vedere_color));
                break;
            case 9:
                paint.setColor(mContext.getResources().getColor(R.color.comprare_color));
                break;
            case 12:
                paint.setColor(mContext.getResources().getColor(R.color.eventi_color));
                break;
            case 33:
                paint.setColor(mContext.getResources().getColor(R.color.forexchange_color));
                break;
            default:
                paint.setColor(mContext.getResources().getColor(R.color.grey_background_place_text));
                break;

        }

        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        // triangle in the top right corner
        path.reset();
        // Both legs are 40dp; if 40dp is 120 pixels on a view 300 wide, the corners are (300,0),
        // (180,0) and (300,120).
        path.moveTo(getWidth(), 0);
        path.lineTo(getWidth()- HelperMethod.dpToPx(mContext,40), 0);
        path.lineTo(getWidth(), HelperMethod.dpToPx(mContext,40));
        path.close();
        canvas.drawPath(path, paint);

        paint.setXfermode(null);
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
        // Without invalidate the new color would wait for some other redraw.
        refreshDrawableState();
        invalidate();
    }
}
