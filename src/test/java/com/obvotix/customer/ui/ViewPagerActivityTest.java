/*
 * Exercises ViewPagerActivity's camera flow under Robolectric. One test checks that the photo path
 * given to the camera survives a recreation of the activity and is passed on as "image_path". The
 * other walks the whole path: the pager's two fragments, the capture, CropImageActivity and back,
 * then reads the bounds of the saved JPEG. Both tests first call mountSdCard and hostMediaStore
 * from AppTest.
 */
package com.obvotix.customer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import com.obvotix.customer.AppTest;
import com.obvotix.customer.Host;
import com.obvotix.customer.R;
import com.obvotix.customer.ui.view.camera.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Native graphics mode makes BitmapFactory read the real bounds of the written JPEG, which the
 * crop test checks.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewPagerActivityTest extends AppTest {

    @Test
    public void photoPathSurvivesRecreationWhileTheCameraIsInFront() throws Exception {
        mountSdCard();
        hostMediaStore();
        ActivityController<ViewPagerActivity> pager = Robolectric.buildActivity(ViewPagerActivity.class).setup();
        click(pager.get(), R.id.select_time);
        Intent camera = shadowOf(pager.get()).getNextStartedActivityForResult().intent;
        // The camera request is still pending here, so the result reaches a new instance that only
        // has its saved state.
        pager.recreate();
        // The result comes with a null data intent, so the new instance has to use the output path
        // it remembered.
        shadowOf(pager.get()).callOnActivityResult(8, Activity.RESULT_OK, null);
        // Wrapping both sides in File compares the paths rather than the raw Uri and string forms.
        assertEquals(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()),
                new File(shadowOf(pager.get()).getNextStartedActivityForResult().intent.getStringExtra("image_path")));
    }

    @Test
    public void photoIsTakenCroppedAndSaved() throws Exception {
        mountSdCard();
        hostMediaStore();
        ViewPagerActivity pager = start(tapMenu(home(), "拍照裁剪"));
        // Gives the first fragment time to run its pull-to-refresh twice.
        Host.settle(300);
        assertTrue(Host.text(pager.findViewById(R.id.vp_attend)).startsWith("下拉刷新\nrefresh cnt 1\nrefresh cnt 2\n"));
        assertEquals("这是第一个fragment", Host.toast());
        click(pager, R.id.month_attend);
        assertEquals("这是第二个fragment", Host.toast());

        click(pager, R.id.select_time);
        // the camera writes a 320x240 JPEG to EXTRA_OUTPUT
        Intent camera = shadowOf(pager).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Writes a 320x240 picture to the Uri in EXTRA_OUTPUT, as a real camera would.
        takePicture(camera, 320, 240, Color.TRANSPARENT);
        // receiveResult matches the pending request by its intent, so no request code is needed.
        shadowOf(pager).receiveResult(camera, Activity.RESULT_OK, null);
        Intent cropIntent = shadowOf(pager).getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), cropIntent.getComponent().getClassName());
        CropImageActivity crop = start(cropIntent);
        click(crop, R.id.btn_crop);
        assertTrue(crop.isFinishing());
        // Hands the crop screen's own result code and data back to the pager, which saves the file
        // and toasts its path.
        shadowOf(pager).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        String path = Host.toast();
        assertTrue(path, path.endsWith(".jpg"));
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, size);
        // The crop is square at the picture's shorter side: 320x240 gives 240x240.
        assertEquals(240, size.outWidth);
        assertEquals(240, size.outHeight);
    }
}
