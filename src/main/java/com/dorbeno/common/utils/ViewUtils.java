/*
 * Builds rounded backgrounds, with or without a pressed state, and hides the soft keyboard when a
 * touch-down lands outside the focused EditText. hideInputWhenTouchOtherView first returns early
 * if the touch falls inside any exempt view. It then asks isShouldHideInput whether the focused
 * view is an EditText the touch missed. Both checks use the same hit test in isTouchView.
 */
package com.dorbeno.common.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.List;

public class ViewUtils {

    /**
     * @param color             填充色
     * @param strokeColor       边框颜色
     * @param strokeWidth       边框宽度
     * @param cornerRadius 圆角值
     */
    public static GradientDrawable getDrawable(int color, int strokeColor, int strokeWidth, int cornerRadius) {
        GradientDrawable drawable = new GradientDrawable();
        // A stroke is skipped only when both color and width are zero. A colored zero-width stroke
        // is still applied.
        if (!(strokeColor == 0 && strokeWidth == 0)) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        drawable.setColor(color);
        drawable.setCornerRadius(cornerRadius);
        return drawable;
    }


    public static StateListDrawable getStateListDrawable(int pressColor, int cornerRadius, int normalColor) {
        StateListDrawable drawable = new StateListDrawable();
        // The negated attribute matches every state that is not pressed. Both states share the
        // radius and have no stroke.
        drawable.addState(new int[]{-android.R.attr.state_pressed}, getDrawable(normalColor, 0, 0, cornerRadius));
        drawable.addState(new int[]{android.R.attr.state_pressed}, getDrawable(pressColor, 0, 0, cornerRadius));
        return drawable;
    }

    /**
     * 触摸隐藏键盘
     */
    public static final void hideInputWhenTouchOtherView(Activity act, MotionEvent event, List<View> views) {
        // Only touch-down is handled, so moves and lifts never hide the keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (views != null && !views.isEmpty()) {
                for (int i = 0; i < views.size(); i++) {
                    // A touch inside any listed view leaves the keyboard open.
                    if (isTouchView(views.get(i), event)) {
                        return;
                    }
                }
            }
            View view = act.getCurrentFocus();
            if (isShouldHideInput(view, event)) {
                InputMethodManager imm = (InputMethodManager) act
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // The focused view is non-null here, because isShouldHideInput returns true
                    // only for an EditText.
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }
    }

    /**
     * 判断当前View 是否被Touch
     */
    private static final boolean isTouchView(View v, MotionEvent event) {
        if (v != null && event != null) {
            int[] location = new int[]{0, 0};
            // The location is window-relative while getRawX and getRawY are screen-relative. The
            // bounds are exclusive, so a touch exactly on an edge counts as outside.
            v.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getRawX() > left && event.getRawX() < right
                    && event.getRawY() > top && event.getRawY() < bottom) {
                // 保留点击EditText的事件
                return true;
            }
        }
        return false;
    }

    private static final boolean isShouldHideInput(View v, MotionEvent event) {
        // instanceof already rejects null. Touching the focused field itself keeps the keyboard
        // open.
        if (v != null && v instanceof EditText) {
            return !isTouchView(v,event);
        }
        return false;
    }
}
