/*
 * Draws an image and then fills a triangle over its top-right corner, colored by a category id.
 * The id is stored by setCategoryId and read on each onDraw, where a switch turns it into a color
 * resource. Setting the id does not request a redraw, so the new color shows on the next draw.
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

public class CustomImageView extends ImageView {

    /**
     * Reused across draws; its color is overwritten on every onDraw before the triangle is filled.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path path = new Path();
    private Context mContext;
    private int categoryId;

    public CustomImageView(Context context) {
        super(context);
        mContext = context;
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Ids 9, 10, 11, 12 and 33 each pick their own color; any other id, including the default
        // 0, falls back to grey_background_place_text.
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
        // The right angle sits at the top-right corner with both legs 40dp long; for a width of
        // 300 where 40dp comes out as 120 pixels, the points are (300,0), (180,0) and (300,120).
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
    }
}
