package com.obvotix.customer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obvotix.customer.AppTest;
import com.obvotix.customer.Host;
import com.obvotix.customer.R;
import com.obvotix.customer.ui.view.camera.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;

public class ViewPagerActivityTest extends AppTest {

    @Test
    public void photoIsTakenCroppedAndSaved() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(BugSendActivityTest.MediaHost.class, MediaStore.AUTHORITY);
        ViewPagerActivity pager = start(menu("拍照裁剪"));
        Host.settle(300);
        assertTrue(Host.text(pager.findViewById(R.id.vp_attend)).startsWith("下拉刷新\nrefresh cnt 1\nrefresh cnt 2\n"));
        assertEquals("这是第一个fragment", Host.toast());
        click(pager, R.id.month_attend);
        assertEquals("这是第二个fragment", Host.toast());

        click(pager, R.id.select_time);
        // the camera writes a 320x240 JPEG to EXTRA_OUTPUT
        Intent camera = shadowOf(pager).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream jpeg = new FileOutputStream(out.getPath())) {
            Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        }
        shadowOf(pager).receiveResult(camera, Activity.RESULT_OK, null);
        Intent cropIntent = shadowOf(pager).getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), cropIntent.getComponent().getClassName());
        CropImageActivity crop = start(cropIntent);
        click(crop, R.id.btn_crop);
        assertTrue(crop.isFinishing());
        shadowOf(pager).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        String path = Host.toast();
        assertTrue(path, path.endsWith(".jpg"));
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, size);
        assertEquals(240, size.outWidth);
        assertEquals(240, size.outHeight);
    }

    /** Signed in, on the home screen; taps the menu item with this name and returns the intent it starts. */
    private Intent menu(String name) throws Exception {
        signIn();
        Activity main = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Host.settle(3000);
        RecyclerView rv = (RecyclerView) main.findViewById(R.id.recyclerview);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            Host.settle(50);
            View item = rv.findViewHolderForAdapterPosition(i).itemView;
            if (Host.text(item).trim().equals(name)) {
                item.performClick();
                return Host.awaitStarted(2000);
            }
        }
        throw new AssertionError("no menu item " + name);
    }
}
