package com.obvotix.customer.ui.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Tints the status bar: a view as tall as the decor view's top system-window inset is laid at its top
 * and the system status bar is made transparent over it. Below Android 5.0 nothing is tinted.
 */
public class SystemBarTintManager {

    private Window window;
    private View mStatusBarTintView;

    public SystemBarTintManager(Activity activity) {
        window = activity.getWindow();
        mStatusBarTintView = new View(activity);
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        params.gravity = Gravity.TOP;
        mStatusBarTintView.setLayoutParams(params);
        mStatusBarTintView.setVisibility(View.GONE);
        View decor = window.getDecorView();
        ((ViewGroup) decor).addView(mStatusBarTintView);
        if (Build.VERSION.SDK_INT < 21) return;
        // the view is as tall as the status bar above the window's content: 0 where the window has none
        decor.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                params.height = insets.getSystemWindowInsetTop();
                mStatusBarTintView.setLayoutParams(params);
                return v.onApplyWindowInsets(insets);
            }
        });
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        if (Build.VERSION.SDK_INT < 21) return;
        if (enabled) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setStatusBarTintColor(int color) {
        mStatusBarTintView.setBackgroundColor(color);
    }

    public void setStatusBarTintDrawable(Drawable drawable) {
        mStatusBarTintView.setBackgroundDrawable(drawable);
    }
}
