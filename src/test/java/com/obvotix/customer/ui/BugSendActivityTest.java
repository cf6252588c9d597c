/*
 * Tests the fault report screen and its audio recorder. The first test builds a complete report: a
 * type from the popup list, a photo from a faked camera, and a recording from AudioRecordActivity
 * passed back as an activity result. It then submits the report and reads the server's stored
 * fault through reflection. The second test checks the input refusals and a take that is too
 * short; the third checks the recorder's timer, its 60 s limit and a recorder that cannot write
 * its file. hold() simulates a press of a given length, and get() reads private fields.
 */
package com.obvotix.customer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.obvotix.customer.AppTest;
import com.obvotix.customer.Host;
import com.obvotix.customer.R;
import com.obvotix.customer.utils.Common;
import com.obvotix.customer.utils.FileUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Field;
import java.util.List;

public class BugSendActivityTest extends AppTest {

    @Test
    public void faultWithPhotoAndRecordingIsStoredWithBothFiles() throws Exception {
        BugSendActivity bug = start(tapMenu(home(), "异常上报"));
        Host.settle(300);
        // Mounts the SD card and registers free space on it, so the photo and recording have
        // somewhere to be written.
        mountSdCard();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        hostMediaStore();
        // type: the second of the FaultType list
        click(bug, R.id.iv_showpop);
        // The popup's content is the FaultType list; item 1, the second entry, is 表具故障, which the
        // server later stores as TypeId 2.
        ListView types = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        types.performItemClick(null, 1, 1);
        assertEquals("表具故障", Host.text(bug.findViewById(R.id.tv_yichangtype)).trim());

        // photo tab: 拍照, the camera writes its JPEG to EXTRA_OUTPUT
        bug.findViewById(R.id.rl_addpic).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        Intent camera = shadowOf(bug).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        takePicture(camera, 64, 48, Color.TRANSPARENT);
        // The result carries no data intent, so the photo can only come from the file written at
        // EXTRA_OUTPUT.
        shadowOf(bug).receiveResult(camera, Activity.RESULT_OK, null);

        // voice tab: hold the record button for 1.5 s
        click(bug, R.id.month_attend);
        bug.findViewById(R.id.rl_addmic).performClick();
        Intent recordIntent = shadowOf(bug).getNextStartedActivityForResult().intent;
        AudioRecordActivity record = start(recordIntent);
        hold(record.findViewById(R.id.voice_record_btn), 1500);
        // A press longer than one second ends the recorder with a result instead of discarding the
        // take.
        assertTrue(record.isFinishing());
        // Passes the recorder's own result code and intent back as the answer to the request the
        // report screen made.
        shadowOf(bug).receiveResult(recordIntent, shadowOf(record).getResultCode(), shadowOf(record).getResultIntent());
        Host.settle(200);

        type(bug, R.id.et_phone, "13912345678");
        type(bug, R.id.et_desc, "表具漏气，请尽快处理");
        bug.findViewById(R.id.bt_up).performClick();
        // Running only what is already queued checks the button while the upload is still in
        // progress.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("no second submit while sending", bug.findViewById(R.id.bt_up).isEnabled());
        // Waits up to 5 s for the screen to close after the upload.
        for (int i = 0; i < 50 && !bug.isFinishing(); i++) Host.settle(100);
        assertTrue(bug.isFinishing());
        assertEquals("上报成功", Host.toast());

        // Reads the replacement server's stored faults through reflection on its private fields.
        List<?> faults = (List<?>) get(get(server, "store"), "Faults");
        assertEquals(1, faults.size());
        Object fault = faults.get(0);
        assertEquals(2, get(fault, "TypeId"));
        assertEquals("表具漏气，请尽快处理", get(fault, "Content"));
        List<?> files = (List<?>) get(fault, "Files"); // type 1 picture, type 3 recording
        assertEquals(2, files.size());
        assertTrue(get(files.get(0), "TypeId").equals(1) && get(files.get(0), "Name").toString().endsWith(".jpg"));
        assertTrue(get(files.get(1), "TypeId").equals(3) && get(files.get(1), "Name").toString().endsWith(".mp3"));
        assertTrue(((byte[]) get(files.get(1), "Bytes")).length > 144);
    }

    @Test
    public void inputChecksRefuseTheReportAndAShortTakeIsDropped() throws Exception {
        signIn();
        BugSendActivity bug = start(BugSendActivity.class);
        // Each case gives a phone number, a description and the toast expected: an empty phone, a
        // 7-digit phone and an empty description are all refused.
        String[][] cases = {{"", "漏气了", "请输入联系人手机号"}, {"1391234", "漏气了", "请输入正确的手机号"},
                {"13912345678", "", "请输入异常描述"}};
        for (String[] c : cases) {
            type(bug, R.id.et_phone, c[0]);
            type(bug, R.id.et_desc, c[1]);
            click(bug, R.id.bt_up);
            assertEquals(c[2], Host.toast());
            // After a refusal, the submit button must stay enabled so the user can correct the
            // input and try again.
            assertTrue(bug.findViewById(R.id.bt_up).isEnabled());
        }
        Host.settle(500);
        // None of the refused reports may reach the server.
        assertEquals(0, ((List<?>) get(get(server, "store"), "Faults")).size());

        // a take of a second or less is deleted and the recorder stays open
        AudioRecordActivity record = start(AudioRecordActivity.class);
        hold(record.findViewById(R.id.voice_record_btn), 500);
        assertEquals("录音时间过短", Host.toast());
        assertFalse(record.isFinishing());
        // The discarded short take leaves no file in the temp recording folder.
        assertEquals(0, new java.io.File(Common.UNMIC_TEMP_PATH).list().length);
    }

    @Test
    public void recorderCountsOneTimerReturnsATakeAtTheLimitAndNoneWhenItFails() throws Exception {
        AudioRecordActivity record = start(AudioRecordActivity.class);
        View button = record.findViewById(R.id.voice_record_btn);
        // pressed again right after a short take: the time counts once
        hold(button, 50);
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Host.settle(2000);
        String time = text(record, R.id.voice_record_time);
        // The time is shown as seconds followed by "″", which is stripped before parsing.
        assertTrue(time, Integer.parseInt(time.replace("″", "")) <= 2);
        // held to the 60 s limit: the take is returned
        Field elapsed = AudioRecordActivity.class.getDeclaredField("mRecord_Time");
        elapsed.setAccessible(true);
        elapsed.setFloat(record, 60f);
        Host.settle(500);
        assertTrue(record.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(record).getResultCode());

        // the recorder cannot write its file: no take is reported
        java.io.File dir = new java.io.File(Common.UNMIC_TEMP_PATH);
        FileUtil.deleteFile(dir);
        dir.delete();
        assertTrue(dir.createNewFile());
        record = start(AudioRecordActivity.class);
        hold(record.findViewById(R.id.voice_record_btn), 1500);
        assertEquals("录音失败", Host.toast());
        assertFalse(record.isFinishing());
        // Removes the file so that later code can create the folder again.
        dir.delete();
    }

    /** Presses the view for about ms milliseconds, then lets go. */
    private static void hold(View view, long ms) {
        // The down and up events share the down time t; the up event's own time is taken after the
        // wait, about ms later.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Host.settle(ms);
        view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** A field of the replacement server's state. */
    private static Object get(Object o, String name) throws Exception {
        // getDeclaredField only looks at o's own class, so a field inherited from a superclass
        // throws NoSuchFieldException.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
