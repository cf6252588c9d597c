/*
 * Drives MainActivity's settings tab and the screens it opens, then checks the shared state in
 * AppAplication's preferenceProvider and userInfoProvider after each action. Most tests start
 * through settings, which signs in, sets the data-load flag and shows tab 1. Results from the
 * editor screens are fed back with receiveResult. Dialogs are read through
 * ShadowDialog.getLatestDialog, so each step relies on the newest dialog being the one just
 * opened. The idle-lock test moves the main looper's clock forward instead of waiting.
 */
package com.obvotix.customer.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import com.obvotix.customer.AppAplication;
import com.obvotix.customer.AppTest;
import com.obvotix.customer.Host;
import com.obvotix.customer.R;
import com.obvotix.customer.ui.AboutActivity;
import com.obvotix.customer.ui.CommonWriteActivity;
import com.obvotix.customer.ui.LoginActivity;
import com.obvotix.customer.ui.MainActivity;
import com.obvotix.customer.ui.MeterReadActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The settings tab: switch account (J8), idle lock (J29), about (J35), wheel digits and auto recognition (J40). */
public class MainSettingFragmentTest extends AppTest {

    /**
     * Set by settings; tests that do not call it must not read it.
     */
    private MainActivity main;

    /** Signed in (a cold start when {@code sync}), on the settings tab. */
    private void settings(boolean sync) throws Exception {
        signIn();
        // The flag is stored before the screen is built, so MainActivity sees it on creation; true
        // behaves as a cold start that syncs again.
        AppAplication.preferenceProvider.setDataLoadFirst(sync);
        main = mainScreen();
        main.setTabHost(1);
        // Lets the tab load its account data before the rows are read or clicked.
        Host.settle(200);
    }

    /**
     * Reads the account list of whichever dialog opened last, so the caller must open the account
     * picker first; row is the list position.
     */
    private static void pickAccount(int row) {
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_account);
        shadowOf(list).performItemClick(row);
        Host.settle(100);
    }

    @Test
    public void switchingAccountChangesTheHeaderAndTheSettingsTab() throws Exception {
        // Before any switch the header shows the first account, code 100001.
        settings(false);
        assertEquals("张三", text(main, R.id.tv_currentusercode));
        assertEquals("后付费", text(main, R.id.tv_paytype));
        assertEquals("深圳市-深圳示例燃气公司", text(main, R.id.tv_servername));

        MeterReadActivity read = start(MeterReadActivity.class);
        assertEquals("100001", text(read, R.id.tv_usr_label));
        click(read, R.id.btn_changeaccount);
        // Row 1 is account 100002, which MeterReadActivity shows at once.
        pickAccount(1);
        assertEquals("100002", text(read, R.id.tv_usr_label));
        assertEquals("李四", text(read, R.id.tv_usr_name));

        click(main, R.id.tv_currentusercode);
        // Switching back through the header picks row 0, 100001, and marks the data for another
        // sync.
        pickAccount(0);
        assertEquals("张三", text(main, R.id.tv_currentusercode));
        assertEquals("后付费", text(main, R.id.tv_paytype));
        assertEquals("100001", AppAplication.userInfoProvider.getCurrentUserCode());
        assertTrue(AppAplication.preferenceProvider.getDataLoadFirst()); // the home tab syncs again
    }

    @Test
    public void idleLockIntervalAcceptsFiveToSixtyAndTheLockAsksForThePassword() throws Exception {
        // Stored before the screen opens so that 30 is the baseline a rejected entry must leave in
        // place.
        AppAplication.preferenceProvider.setValidateLoginTime(30);
        settings(true);
        click(main, R.id.layout_validatelogintime);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText minutes = (EditText) dialog.findViewById(R.id.et_data);
        // An empty field is not accepted, so the dialog stays open.
        dialog.findViewById(R.id.btn_confir).performClick();
        assertTrue(dialog.isShowing());
        // 3 lies below the 5 to 60 range: the toast appears and the stored 30 is kept.
        minutes.setText("3");
        dialog.findViewById(R.id.btn_confir).performClick();
        assertEquals("请设置无操作验证时间在5~60分钟之间", Host.toast());
        assertEquals(30, (int) AppAplication.preferenceProvider.getValidateLoginTime());
        minutes.setText("10");
        dialog.findViewById(R.id.btn_confir).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("无操作后10分钟验证", text(main, R.id.tv_validatelogintime));

        // A touch starts the idle count; with 10 minutes set, the lock is due 10 minutes later.
        main.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(main.getMainLooper()).idleFor(Duration.ofMinutes(9));
        // After 9 minutes no new dialog has appeared, so the settings dialog is still the latest.
        assertEquals(dialog, ShadowDialog.getLatestDialog()); // not yet locked
        shadowOf(main.getMainLooper()).idleFor(Duration.ofMinutes(1));
        Dialog lock = ShadowDialog.getLatestDialog();
        assertTrue(lock.isShowing());
        EditText password = (EditText) lock.findViewById(R.id.et_data);
        password.setText("abc999");
        lock.findViewById(R.id.btn_confir).performClick();
        assertEquals("密码输入不正确", Host.toast());
        assertTrue(lock.isShowing());
        // PASSWORD comes from AppTest and is the one signIn used.
        password.setText(PASSWORD);
        lock.findViewById(R.id.btn_confir).performClick();
        assertFalse(lock.isShowing());
    }

    @Test
    public void idleLockStillAsksAfterTheAppReturnsFromTheBackground() throws Exception {
        signIn();
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        app.get().validatePassWordDialog();
        Dialog lock = ShadowDialog.getLatestDialog();
        // A full background and foreground cycle must not dismiss the lock.
        app.pause().stop().restart().start().resume();
        assertTrue(lock.isShowing());
    }

    @Test
    public void personalSwitchDialogListsTheAccountsAfterAHeaderRefresh() throws Exception {
        settings(false);
        MainAfterPayPersonalFragment personal = new MainAfterPayPersonalFragment();
        // Adds the fragment straight onto the content view so its header can be refreshed by hand.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, personal).commitNow();
        Host.settle(300);
        personal.getView().findViewById(R.id.btn_changeaccount).performClick();
        ShadowDialog.getLatestDialog().dismiss();
        personal.initHeadDataInfo(); // as on each resume
        personal.getView().findViewById(R.id.btn_changeaccount).performClick();
        // The dialog must still list exactly the two accounts after a refresh; adding the accounts
        // again would raise the count.
        assertEquals(2, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_account)).getCount());
    }

    @Test
    public void aboutOpensFromTheSettingsTab() throws Exception {
        settings(false);
        click(main, R.id.layout_aboutus);
        Intent about = Host.awaitStarted(300);
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        String shown = Host.text(start(about).getWindow().getDecorView());
        // The about screen is checked by the visible text of its whole window.
        assertTrue(shown, shown.contains("关于我们") && shown.contains(main.getString(R.string.app_name_cn)));
    }

    @Test
    public void wheelDigitsAndAutoRecognitionAreSetThroughTheEditor() throws Exception {
        settings(false);
        click(main, R.id.layout_zilun);
        Intent request = Host.awaitStarted(300);
        CommonWriteActivity editor = start(request);
        // 6 is typed into the editor and confirmed with the title's right button.
        type(editor, R.id.et_data, "6");
        click(editor, R.id.common_title_right);
        shadowOf(main).receiveResult(request, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals("6", AppAplication.preferenceProvider.getCharacterDigit());
        assertEquals("字轮个数设置为6", Host.toast());

        click(main, R.id.layout_autorecognize);
        request = Host.awaitStarted(300);
        editor = start(request);
        CompoundButton onOff = (CompoundButton) editor.findViewById(R.id.bt_swichrecognize);
        // Auto recognition starts switched on.
        assertTrue(onOff.isChecked());
        onOff.setChecked(false);
        click(editor, R.id.common_title_right);
        shadowOf(main).receiveResult(request, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertFalse(AppAplication.preferenceProvider.getAutoRead());
        assertEquals("自动识别已禁用", Host.toast());

        // Leaving the editor with Back sets nothing.
        click(main, R.id.layout_zilun);
        // A cancelled result with no data leaves the digit count at the 6 set above.
        shadowOf(main).receiveResult(Host.awaitStarted(300), Activity.RESULT_CANCELED, null);
        assertEquals("6", AppAplication.preferenceProvider.getCharacterDigit());
    }

    @Test
    public void settingsRowsAskForLoginUntilDataIsSynced() throws Exception {
        settings(false);
        // Setting the flag after the tab is shown makes the data count as not yet synced, so the
        // row sends the user to LoginActivity.
        AppAplication.preferenceProvider.setDataLoadFirst(true);
        click(main, R.id.layout_meterreadaccount);
        assertEquals(LoginActivity.class.getName(), Host.awaitStarted(300).getComponent().getClassName());
        assertEquals("未获取到您的个人信息，请重新登录", Host.toast());
    }
}
