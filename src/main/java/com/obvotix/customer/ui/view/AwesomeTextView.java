package com.obvotix.customer.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Icon text view used for the default avatar on the main page. The icon comes from the text and
 * background given in the layout.
 */
public class AwesomeTextView extends TextView {

    public AwesomeTextView(Context context) {
        super(context);
    }

    public AwesomeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
