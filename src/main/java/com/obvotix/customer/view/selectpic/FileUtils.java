/*
 * Writes a bitmap as a JPEG at quality 90 into the app's local image directory, under the given
 * file name.
 */
package com.obvotix.customer.view.selectpic;

import android.graphics.Bitmap;

import com.obvotix.customer.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片文件保存
 */
public class FileUtils {

    /**
     * 以给定文件名保存到本地图片目录（JPEG）
     */
    public static void saveBitmap(Bitmap bm, String fileName) {
        String dir = FileUtil.getLocalStorageDir(FileUtil.LocalDirType.IMAGE);
        // With no image directory, nothing is written and the caller gets no signal.
        if (dir == null) {
            return;
        }
        try {
            // FileOutputStream truncates an existing file of the same name, so a repeated name
            // replaces the earlier picture.
            FileOutputStream out = new FileOutputStream(new File(dir, fileName));
            try {
                bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // Write errors are printed here and not passed on.
            e.printStackTrace();
        }
    }
}
