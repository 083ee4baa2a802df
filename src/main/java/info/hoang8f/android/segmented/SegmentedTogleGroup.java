/*
 * RadioGroup subclass that styles its children as segments: after inflation, or whenever either
 * tint setter runs, updateBackground gives every child a StateListDrawable background and, when
 * there are several children, spaces them apart. The two tint fields hold drawable resource IDs
 * passed to Resources.getDrawable, with mTintColor2 shown for checked children and mTintColor for
 * unchecked ones. Children added in code after inflation are styled only once updateBackground is
 * called again.
 */
package info.hoang8f.android.segmented;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

import com.jeremyfeinstein.slidingmenu.lib.R;

public class SegmentedTogleGroup extends RadioGroup {

    private Resources resources = getResources();
    private int mTintColor = R.color.grey_background_color;
    private int mTintColor2 = R.color.grey_background_place_text;
    /**
     * Pixel size of R.dimen.dim_sp_height, used as the bottom margin under every child except the
     * last.
     */
    private int oneDP;

    public SegmentedTogleGroup(Context context) {
        super(context);
        oneDP = context.getResources().getDimensionPixelSize(R.dimen.dim_sp_height);
    }

    public SegmentedTogleGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        oneDP = context.getResources().getDimensionPixelSize(R.dimen.dim_sp_height);
    }

    /**
     * Runs after the XML children are attached, so this is the first point where updateBackground
     * finds them.
     */
    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        updateBackground();
    }

    public void setmTintColor(int tintColor) {
      this.mTintColor = tintColor;
      updateBackground();
    }


    public void setmTintColor2(int mTintColor2) {
        this.mTintColor2 = mTintColor2;
        updateBackground();
    }

    public void updateBackground() {

      int count = super.getChildCount();

      if(count>1) {
          for(int i=0;i<count;i++){
              View child = getChildAt(i);
              RadioGroup.LayoutParams initParams = (LayoutParams) child.getLayoutParams();
              // The new params copy only width, height and weight, so any other margins are
              // dropped. With three children, the first two get a bottom margin of oneDP and the
              // last gets none.
              RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(initParams.width, initParams.height, initParams.weight);
              if(i!=count-1) {
                  params.setMargins(0,0,0,oneDP);
              }
              child.setLayoutParams(params);

              updateBackground(getChildAt(i),mTintColor2,mTintColor);
          }
      } else if(count==1) {
          updateBackground(getChildAt(0), mTintColor2, mTintColor);
      }

    }

    @TargetApi(16)
    private void updateBackground(View view, int checked, int unchecked) {

      Drawable checkedDrawable;
      Drawable uncheckedDrawable;

      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {

          checkedDrawable = resources.getDrawable(checked,null);
          uncheckedDrawable = resources.getDrawable(unchecked,null);

      } else {

          checkedDrawable = resources.getDrawable(checked);
          uncheckedDrawable = resources.getDrawable(unchecked);
      }


      StateListDrawable stateListDrawable = new StateListDrawable();
      // The negated state_checked entry matches unchecked children, so checking a child switches
      // its background without further code.
      stateListDrawable.addState(new int[] {-android.R.attr.state_checked}, uncheckedDrawable);
      stateListDrawable.addState(new int[] { android.R.attr.state_checked}, checkedDrawable);

      if (Build.VERSION.SDK_INT >= 16) {
    	  view.setBackground(stateListDrawable);
      } else {
    	  view.setBackgroundDrawable(stateListDrawable);
      }
    }
}
