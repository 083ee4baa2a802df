/*
 * A radio button whose toggle checks it when it is unchecked and unchecks it when it is checked.
 * Inside a RadioGroup the uncheck clears the whole group, so the group is left with no checked
 * button.
 */
package com.jalvavel.italy.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * Radio button that a second tap unchecks, clearing its group.
 */
public class ToggleableRadioButton extends RadioButton {

    public ToggleableRadioButton(Context context) {
        super(context);
    }

    public ToggleableRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void toggle() {
        // A plain RadioButton's toggle only ever checks, so this branch keeps that first-tap
        // behaviour.
        if (!isChecked()) {
            super.toggle();
        } else if (getParent() instanceof RadioGroup) {
            ((RadioGroup) getParent()).clearCheck();
        } else {
            // Outside a RadioGroup there is no group state to clear, so the button simply unchecks
            // itself.
            setChecked(false);
        }
    }
}
