/*
 * Adds a checked flag to SquareTextView and folds it into the drawable state, so setChecked or
 * toggle redraws any background selector keyed on state_checked.
 */
package com.roomorama.caldroid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

/**
 * SquareTextView with a checked state, so a background selector can use state_checked.
 */
public class CheckableSquareTextView extends SquareTextView implements Checkable {
    /**
     * Shared and never modified; merged into the state array only while checked.
     */
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    private boolean checked = false;

    public CheckableSquareTextView(Context context) {
        super(context);
    }

    public CheckableSquareTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CheckableSquareTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setChecked(boolean checked) {
        // Skipping an unchanged value avoids needless drawable-state rebuilds.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved for the checked state; without it mergeDrawableStates would
        // have no room to add it.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(state, CHECKED_STATE_SET);
        }
        return state;
    }
}
