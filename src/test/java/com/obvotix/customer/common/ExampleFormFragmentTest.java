/*
 * Robolectric tests of the Bluetooth form library. They cover reading and setting a meter's
 * address and baud rate through DeviceOperator, the progress dialog closing without a reply,
 * LableEditText's text size, and VMoudleHelper with partial numeric input. Results are checked
 * through the last toast, the field contents and the dialog state. Host.settle runs the main
 * looper while replies arrive. frame builds the device frames used to give the meter its values
 * before a read.
 */
package com.obvotix.customer.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.dorbeno.bluetoothlibrary.ble.DeviceOperator;
import com.dorbeno.common.R;
import com.dorbeno.common.example.ExampleFormActivity;
import com.dorbeno.common.view.LableEditText;
import com.dorbeno.common.vm.NotiAble;
import com.dorbeno.common.vm.VMoudleHelper;
import com.obvotix.customer.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;

/** L2: the example parameter form of the Bluetooth form library against the stand-in meter. */
@RunWith(RobolectricTestRunner.class)
public class ExampleFormFragmentTest {

    @Test
    public void readFillsTheFieldsFromTheDevice() {
        // the meter already holds its parameters
        DeviceOperator.getOperator().setDataListener(null);
        // A frame sent before any form exists gives the meter the values 000000654321 and 9600,
        // which the read below must return.
        DeviceOperator.getOperator().sendData(frame("address=000000654321;rate=9600;"), "setup");
        // Runs anything sendData posted to the main looper before the activity is built.
        shadowOf(Looper.getMainLooper()).idle();

        Activity form = Robolectric.buildActivity(ExampleFormActivity.class).setup().get();
        form.findViewById(R.id.bt_read).performClick();
        // Gives the reply time to arrive and the toast time to show before the asserts.
        Host.settle(300);
        assertEquals("读取成功", Host.toast());
        assertEquals("000000654321", field(form, R.id.et_addr));
        assertEquals("9600", field(form, R.id.et_rate));
    }

    @Test
    public void setRefusesEmptyAndOutOfRangeValuesAndKeepsTheSetOnesAfterARestart() {
        Activity form = Robolectric.buildActivity(ExampleFormActivity.class).setup().get();
        // Each refused set tests one rule while the other field is valid. The first is an empty
        // address. The second is a 5-digit address, where 12 digits are accepted later. The third
        // is rate 200, where 19200 is accepted.
        type(form, R.id.et_addr, "");
        type(form, R.id.et_rate, "19200");
        form.findViewById(R.id.bt_set).performClick();
        assertEquals("表地址不能为空", Host.toast());
        type(form, R.id.et_addr, "12345");
        form.findViewById(R.id.bt_set).performClick();
        assertEquals("表地址输入有误", Host.toast());
        type(form, R.id.et_addr, "000000123456");
        type(form, R.id.et_rate, "200");
        form.findViewById(R.id.bt_set).performClick();
        assertEquals("波特率输入有误", Host.toast());

        type(form, R.id.et_rate, "19200");
        form.findViewById(R.id.bt_set).performClick();
        // This is checked before settling: the progress text shows as soon as the click is
        // handled, before the device answers.
        assertTrue(Host.screen(form).contains("正在设置…"));
        Host.settle(300);
        assertEquals("设置成功", Host.toast());

        // A fresh instance of the activity must show the values just set, so they outlast the
        // first form.
        Activity again = Robolectric.buildActivity(ExampleFormActivity.class).setup().get();
        Host.settle(100);
        assertEquals("000000123456", field(again, R.id.et_addr));
        assertEquals("19200", field(again, R.id.et_rate));
    }

    @Test
    public void theProgressClosesItselfWhenTheDeviceDoesNotAnswer() {
        Activity form = Robolectric.buildActivity(ExampleFormActivity.class).setup().get();
        DeviceOperator.getOperator().setDataListener(null); // the reply is lost
        form.findViewById(R.id.bt_read).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Seven seconds of looper time pass with no reply. The dialog must close on its own within
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anAlignedFieldKeepsItsTextSizeAndNeedsNoLabel() {
        Activity form = Robolectric.buildActivity(ExampleFormActivity.class).setup().get();
        // The text size of a plain field is the baseline.
        float size = new LableEditText(form).getTextSize();
        // Gives an align text but no label. The test fails if this constructor throws.
        new LableEditText(form, Robolectric.buildAttributeSet().addAttribute(R.attr.common_util_lableAlignText, "波特率").build());
        LableEditText field = new LableEditText(form, Robolectric.buildAttributeSet().addAttribute(R.attr.common_util_lable, "表号")
                .addAttribute(R.attr.common_util_lableTextSize, "30sp").addAttribute(R.attr.common_util_lableAlignText, "波特率").build());
        // A delta of 0 requires exact equality: neither the label nor its 30sp size may change the
        // field's own text size.
        assertEquals(size, field.getTextSize(), 0);
    }

    /**
     * Model for VMoudleHelper: reading carries NotiAble id 7, and state has no annotation.
     */
    static class Meter {
        @NotiAble(BRid = 7) String reading;
        String state;
    }

    @Test
    public void partialInputIsNotReportedWhenATableIsSetFirst() {
        VMoudleHelper helper = new VMoudleHelper(new Meter());
        // The value table is set before any input arrives, which is the order the test name
        // describes.
        helper.setValueMap("state", Collections.<String, Object>singletonMap("1", "开"));
        helper.stringToDouble("3.");
        // After the unfinished number "3.", bindValue for id 7 must return false.
        assertFalse(helper.bindValue(7));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String field(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    /** A device frame: "68" + length + data + checksum + "16". */
    private static String frame(String data) {
        // For example, data "ab" sums to 97 + 98 = 195 (C3), so the frame is "68" + "0002" + "ab"
        // + "C3" + "16".
        int sum = 0;
        for (char c : data.toCharArray()) sum += c;
        // %04X writes the character count as four hex digits. sum % 256 keeps the checksum to two
        // digits.
        return String.format("68%04X%s%02X16", data.length(), data, sum % 256);
    }
}
