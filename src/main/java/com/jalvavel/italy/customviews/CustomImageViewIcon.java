/*
 * Shows an image and, when showAmbassador is on, overlays a small badge bitmap in the bottom-right
 * corner. Each constructor decodes the default badge resource, setLittlephoto swaps in a smaller
 * one, and onDraw paints whichever is current after the normal image. Neither setter invalidates
 * the view, so changes appear on the next draw.
 */
package com.jalvavel.italy.customviews;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.jalvavel.italy.R;

public class CustomImageViewIcon extends ImageView {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Resources res;
    Bitmap bitmap ;
    private Context mContext;
    private boolean showAmbassador = false;

    public CustomImageViewIcon(Context context) {
        super(context);
        mContext = context;
        res = getResources();
        bitmap = BitmapFactory.decodeResource(res, R.drawable.ic_ambassador_little);


    }

    public CustomImageViewIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        res = getResources();
        bitmap = BitmapFactory.decodeResource(res, R.drawable.ic_ambassador_little);
    }

    public CustomImageViewIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        res = getResources();
        bitmap = BitmapFactory.decodeResource(res, R.drawable.ic_ambassador_little);
    }

    public void setLittlephoto(){
        // Replaces the decoded badge; it is drawn only if showAmbassador is true at the next draw.
        bitmap = BitmapFactory.decodeResource(res, R.drawable.ic_ambassador_little_little);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(showAmbassador) {
            // Offsets by the bitmap size so its bottom-right edge meets the view's; a 24x24 badge
            // on a 100x100 view is drawn at (76,76).
            canvas.drawBitmap(bitmap, getWidth() - bitmap.getWidth(), getHeight() - bitmap.getHeight(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only logs the action code; handling and the return value come from ImageView.
        Log.d("Hello Android", "Got a touch event: " + event.getAction());
        return super.onTouchEvent(event);
    }

    public boolean isShowAmbassador() {
        return showAmbassador;
    }

    public void setShowAmbassador(boolean showAmbassador) {
        this.showAmbassador = showAmbassador;
    }
}
