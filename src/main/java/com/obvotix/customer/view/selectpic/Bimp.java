/*
 * Holds the shared list of picked picture paths and the index of the current one, and decodes a
 * picture file at reduced size. PicActivity appends to the list and points the index at the new
 * entry. destroyBimp empties the list and resets the index to 0.
 */
package com.obvotix.customer.view.selectpic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 已选图片（与PicActivity共享）
 */
public class Bimp {
    private static final int MAX_SIDE = 1000;

    public static int selectedIndex = 0;
    public static List<String> selectedPaths = new ArrayList<String>();

    /**
     * 读取图片，长宽按2的倍数缩小到不超过1000像素
     */
    public static Bitmap revisionImageSize(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the width and height into options; it decodes no pixels.
        options.inJustDecodeBounds = true;
        BufferedInputStream in = new BufferedInputStream(new FileInputStream(path));
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        int sample = 1;
        // For example, a 3000×2000 photo is 1500×1000 at 2, still over 1000 wide, then 750×500 at
        // 4, so sample is 4. Integer division lets a 2001-wide image pass at 2.
        while ((options.outWidth / sample) > MAX_SIDE || (options.outHeight / sample) > MAX_SIDE) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        in = new BufferedInputStream(new FileInputStream(path));
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    public static void destroyBimp() {
        selectedPaths.clear();
        selectedIndex = 0;
    }
}
