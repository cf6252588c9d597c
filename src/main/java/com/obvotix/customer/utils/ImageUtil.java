/*
 * Small bitmap helpers for JPEG encoding, reduced-size decoding from a file and saving through
 * FileUtil. getSmallBitmap first reads only the image bounds. It then derives a sample size from
 * them against 480×800 and decodes the pixels.
 */
package com.obvotix.customer.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * 图片处理
 */
public class ImageUtil {
    private static final int SMALL_WIDTH = 480;
    private static final int SMALL_HEIGHT = 800;

    /**
     * Bitmap压缩为JPEG字节
     */
    public static byte[] bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Encodes at quality 100.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * 按480×800采样读取缩略图
     */
    public static Bitmap getSmallBitmap(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, SMALL_WIDTH, SMALL_HEIGHT);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * 保存到SD卡图片目录，返回路径
     */
    public static String saveBitmap(Bitmap bitmap) {
        return FileUtil.saveBitmapInSD(bitmap);
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // A picture within 480×800 on both sides is read at full size.
        if (height > reqHeight || width > reqWidth) {
            int heightRatio = Math.round((float) height / (float) reqHeight);
            int widthRatio = Math.round((float) width / (float) reqWidth);
            // Picks the smaller of the two rounded ratios so that neither side drops far below its
            // target: 3000 wide by 4000 high gives round(6.25)=6 and round(5)=5, so 5. The decoder
            // then uses the power of two at or below it, here 4.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }
}
