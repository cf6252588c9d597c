/*
 * Walks through self-service meter reading. The path runs from the home menu to the camera screen,
 * through a capture that hands a jpg path to the keypad screen, to a corrected five-digit reading
 * that returns to the meter screen and is uploaded. The server then lists a third unpaid bill
 * priced by tier. The second test places the last refresh time outside and then inside the reading
 * window, and sends a reading below the previous one, which the server refuses. The class runs
 * under Robolectric's native graphics mode, so bitmaps are really drawn.
 */
package com.obvotix.customer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.obvotix.customer.AppAplication;
import com.obvotix.customer.AppTest;
import com.obvotix.customer.Host;
import com.obvotix.customer.R;
import com.obvotix.customer.bean.DosageBean;
import com.obvotix.customer.ui.recognize.CaptureActivity;
import com.obvotix.customer.ui.recognize.InputNumberActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeterReadActivityTest extends AppTest {

    @Test
    public void readingOfFiveDigitsIsConfirmedUploadedAndBilled() throws Exception {
        // The capture writes a jpg file whose path the next intent carries, so storage is mounted
        // first.
        mountSdCard();
        MeterReadActivity meter = start(tapMenu(home(), "自助抄表"));
        click(meter, R.id.btn_recognition);
        Intent next = Host.awaitStarted(1000);
        assertEquals(CaptureActivity.class.getName(), next.getComponent().getClassName());
        CaptureActivity capture = start(next);
        click(capture, R.id.btn_capture);
        next = Host.awaitStarted(1000);
        assertTrue(next.getStringExtra("savaBigPath").endsWith(".jpg"));
        InputNumberActivity input = start(next);
        // the user corrects the recognised 64523 to 01300 on the keypad and confirms
        for (int key : new int[]{R.id.zero, R.id.one, R.id.three, R.id.zero, R.id.zero}) click(input, key);
        click(input, R.id.save);
        meter = start(Host.awaitStarted(1000));
        // The digit views read back one per line, so the confirmed 01300 appears as the last five
        // lines of the row's text.
        assertTrue(Host.text(meter.findViewById(R.id.ll_readnum)).endsWith("0\n1\n3\n0\n0\n"));

        click(meter, R.id.btn_uploaddata);
        Host.settle(1500);
        assertEquals("上传成功", Host.toast());
        // A fresh server query checks the new bill: the first page of 20 must now hold three
        // unpaid bills, with the uploaded one first.
        List<DosageBean> unpaid = AppAplication.xhrLogicProvider.getArrearageDetail("100001", 0, 20);
        assertEquals(3, unpaid.size());
        // The end number is the uploaded 01300 read as a number.
        assertEquals(1300.0, unpaid.get(0).getEndNumber(), 0);
        assertEquals(213.0, unpaid.get(0).getTotalFareMoney(), 0); // 48 m³: 20×3 + 10×4.5 + 18×6
    }

    @Test
    public void closedWindowHidesTheDigitsAndALowerReadingIsRefused() throws Exception {
        signIn();
        AppAplication.userInfoProvider.setLastRefreshTime("2024-03-10 08:00:00"); // before the 20th–25th window
        MeterReadActivity meter = start(MeterReadActivity.class);
        // Outside the window both the recognise button and the digit row are hidden, and the
        // prompt gives the next reading day and the window dates.
        assertEquals(View.GONE, meter.findViewById(R.id.btn_recognition).getVisibility());
        assertEquals(View.GONE, meter.findViewById(R.id.ll_readnum).getVisibility());
        assertTrue(Host.screen(meter), Host.text(meter.findViewById(R.id.ll_prompt))
                .contains("下次抄表日为2024年03月25日，自助抄表时间为2024年03月20日至2024年03月25日"));

        // 01000 is below the last reading 1252: the server refuses it and the bills stay as they were
        Intent confirmed = new Intent(RuntimeEnvironment.getApplication(), MeterReadActivity.class)
                .putExtra("read_one", "0").putExtra("read_two", "1").putExtra("read_three", "0")
                .putExtra("read_four", "0").putExtra("read_five", "0").putExtra("total", "01000");
        // Moving the time inside the window before the screen starts allows the confirmed digits
        // to be uploaded.
        AppAplication.userInfoProvider.setLastRefreshTime("2024-03-22 08:00:00");
        meter = start(confirmed);
        click(meter, R.id.btn_uploaddata);
        Host.settle(1500);
        assertEquals("上传失败", Host.toast());
        // The count stays at the two seeded bills, so the refused reading created no bill.
        assertEquals(2, AppAplication.xhrLogicProvider.getArrearageDetail("100001", 0, 20).size());
    }
}
