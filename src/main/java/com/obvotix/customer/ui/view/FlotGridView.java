/*
 * Lets a GridView report the full height of all its rows, so that a scrolling parent can lay it
 * out without the grid scrolling inside it.
 */
package com.obvotix.customer.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * GridView that measures to its full height, for use inside a ScrollView.
 */
public class FlotGridView extends GridView {

    public FlotGridView(Context context) {
        super(context);
    }

    public FlotGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps its mode in the top two bits, so the size is shifted right by two to
        // fit; AT_MOST lets the grid size itself to its content up to that bound.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
