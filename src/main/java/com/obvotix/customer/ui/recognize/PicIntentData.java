/*
 * A process-wide holder that passes the capture thumbnail between screens in memory instead of
 * through an Intent. The value stays until it is replaced, and it is lost if the process dies.
 */
package com.obvotix.customer.ui.recognize;

import android.graphics.Bitmap;

/**
 * 拍照缩略图在CaptureActivity与InputNumberActivity之间的内存传递
 */
public class PicIntentData {
    private static PicIntentData instance;
    private Bitmap smallBitmap;

    private PicIntentData() {
    }

    public static synchronized PicIntentData getInstance() {
        if (instance == null) {
            instance = new PicIntentData();
        }
        return instance;
    }

    public Bitmap getSmallBitmap() {
        return smallBitmap;
    }

    public void setSmallBitmap(Bitmap smallBitmap) {
        this.smallBitmap = smallBitmap;
    }
}
