/*
 * Makes a LinearLayout checkable, so a single-choice GridView can check it. setChecked stores the
 * flag and redraws so state_checked reaches the background drawable. It then passes the new state
 * to an optional listener.
 */
package com.obvotix.customer.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * LinearLayout that a single-choice GridView can check. The checked state is exposed as
 * state_checked for the background selector and reported to the listener.
 */
public class CheckableLinearLayout extends LinearLayout implements Checkable {

    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    private boolean mChecked;
    private CheckLinearLayoutListener listener;

    public interface CheckLinearLayoutListener {
        void checkStateListen(boolean isChecked);
    }

    public CheckableLinearLayout(Context context) {
        super(context);
    }

    public CheckableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLinearLayoutListener(CheckLinearLayoutListener listener) {
        this.listener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        // The listener is called on every setChecked, including when the value does not change and
        // when a parent such as a GridView sets the check.
        mChecked = checked;
        refreshDrawableState();
        if (listener != null) {
            listener.checkStateListen(checked);
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Asks for one spare slot so that mergeDrawableStates has room to add state_checked to the
        // state array.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (mChecked) {
            mergeDrawableStates(state, CHECKED_STATE_SET);
        }
        return state;
    }
}
