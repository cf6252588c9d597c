package com.obvotix.customer.ui.recognize;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/**
 * Camera holder for the meter-reading screen. The camera is a device: this plain stand-in opens
 * none and only computes the on-screen framing rectangle from the screen size.
 */
public final class CameraManager {
    private static CameraManager cameraManager;

    private final Context context;
    private Rect framingRect;

    private CameraManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context);
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    /**
     * 取景框：屏幕宽度的3/4，高度为宽度的1/3（表盘读数条），居中
     */
    public Rect getFramingRect() {
        if (framingRect == null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int width = dm.widthPixels * 3 / 4;
            int height = width / 3;
            int left = (dm.widthPixels - width) / 2;
            int top = (dm.heightPixels - height) / 2;
            framingRect = new Rect(left, top, left + width, top + height);
        }
        return framingRect;
    }
}
