package info.hoang8f.android.segmented;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Segmented margin group where checking the child that is already checked clears the group, so
 * a second tap leaves nothing selected.
 */
public class SegmentedUnselectMarginGroup extends SegmentedMarginGroup {

    public SegmentedUnselectMarginGroup(Context context) {
        super(context);
    }

    public SegmentedUnselectMarginGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void check(int id) {
        if (id != -1 && id == getCheckedRadioButtonId()) {
            clearCheck();
            return;
        }
        super.check(id);
    }
}
