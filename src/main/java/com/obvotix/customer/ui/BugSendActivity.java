/*
 * Collects a fault report and uploads it on a background thread. The report has a fault type
 * picked from a popup list, a description and a contact phone, plus photos and audio recorded in
 * two pager fragments. Fault types come from MultiTypeDao under "FaultType", and the field type
 * holds the 1-based position of the chosen one, with 0 meaning none were loaded. The upload sends
 * the text first, then each image and audio file in the temp folders under the note string it gets
 * back, and reports through handler messages that handlerMsg turns into re-enabling the button or
 * closing the screen. The temp folders are wiped on a worker thread when the screen is created and
 * when it is destroyed.
 */
package com.obvotix.customer.ui;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvotix.customer.AppAplication;
import com.obvotix.customer.R;
import com.obvotix.customer.base.BaseFragmentActivity;
import com.obvotix.customer.bean.MultiTypeBean;
import com.obvotix.customer.db.MultiTypeDao;
import com.obvotix.customer.ui.fragment.AudioFrangment;
import com.obvotix.customer.ui.fragment.TakePicFragment;
import com.obvotix.customer.ui.view.CustomToast;
import com.obvotix.customer.utils.Common;
import com.obvotix.customer.utils.FileUtil;
import com.obvotix.customer.utils.ImageUtil;
import com.obvotix.customer.utils.Logger;
import com.obvotix.customer.utils.StringUtil;
import com.obvotix.customer.utils.Tools;
import com.obvotix.customer.view.selectpic.Bimp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BugSendActivity extends BaseFragmentActivity implements OnItemClickListener {
    private static final String TAG = "BugSendActivity";
    private TextView mFstBtn;
    private TextView mSndBtn;
    private ViewPager mViewPager;

    private TextView tv_yichangtype;
    private ImageView iv_showpop;
    private EditText et_desc;
    private EditText et_phone;
    private Button bt_up;

    /**
     * These are pager positions that match the order in which initViewPager adds the fragments and
     * the cases in onPageSelected.
     */
    private final int FIRST_FRAGMENT = 0;
    private final int SECOND_FRAGMENT = 1;

    private ListFragmentPagerAdapter mPagerAdapter;
    private List<Fragment> mFragments = new ArrayList<>();
    private ListView menuList;

    /**
     * The popup is created on the first tap of the dropdown icon and reused after that, and
     * onItemClick dismisses it after a pick.
     */
    private PopupWindow window;
    /**
     * This is a 1-based index into list, and the upload reads list.get(type - 1). The value 0
     * means the type list was empty, which blocks the upload.
     */
    private int type = 1;//异常类型
    private MultiTypeDao multiTypeDao;

    /**
     * Rows are loaded by showSpinner in the same order as the popup rows, so row position i maps
     * to list.get(i).
     */
    public ArrayList<MultiTypeBean> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bugsend);

        // The DAO must exist before initViews runs, because showSpinner, called from initViews,
        // queries it.
        multiTypeDao = new MultiTypeDao(context);

        initStatusBarTint();
        initViews();
        Logger.d(TAG, "initViews() called");
        initButton();
        Logger.d(TAG, "initButton() called");
        initViewPager();
        Logger.d(TAG, "initViewPager() called");

        initTitle(null, "异常上报", null);

        // Removes picture and audio files left from an earlier report, since the upload sends
        // every matching file found in those folders. It runs on its own thread and is not waited
        // for.
        detroyOldFiles();

    }

    @Override
    protected void initViews() {


        tv_yichangtype = (TextView) findViewById(R.id.tv_yichangtype);
        iv_showpop = (ImageView) findViewById(R.id.iv_showpop);
        et_desc = (EditText) findViewById(R.id.et_desc);
        et_phone = (EditText) findViewById(R.id.et_phone);
        bt_up = (Button) findViewById(R.id.bt_up);
        // The upload button goes to onClick here, which it shares with the two tab buttons.
        bt_up.setOnClickListener(this);


        showSpinner();
    }

    private void initViewPager() {
        mViewPager = (ViewPager) findViewById(R.id.vp_attend);
        // With two pages, a limit of 1 keeps the page not on screen alive, so the photo and audio
        // fragments keep their state when the user switches tabs.
        mViewPager.setOffscreenPageLimit(1);
        // The order of adding fixes the tab order: photos at position 0, audio at 1.
        mFragments.add(TakePicFragment.getInstance(0));
        mFragments.add(AudioFrangment.getInstance(1));
        mPagerAdapter = new ListFragmentPagerAdapter(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOnPageChangeListener(onPageChangeListener);
    }

    private void showSpinner() {

        list = (ArrayList<MultiTypeBean>) multiTypeDao.queryByModelType("FaultType");

        ArrayList<String> typeNames = new ArrayList<>();

        // With rows, the first type is shown and preselected as type 1. With none, type 0 makes
        // both the dropdown icon and the upload show the same toast instead of going on.
        if (list != null && list.size() > 0) {

            for (int i = 0; i < list.size(); i++) {
                typeNames.add(list.get(i).getTypeName());
            }

            tv_yichangtype.setText(list.get(0).getTypeName());
            type = 1;
        } else {
            type = 0;
            tv_yichangtype.setText("");
        }

        // The adapter gets typeNames even when it is empty, so the ListView is always set up.
        ArrayAdapter<String> arr_adapter = new ArrayAdapter<String>(context, R.layout.item_menu_yichang, R.id.list_name, typeNames);
        // The ListView is inflated once and reused as the popup content every time the popup
        // opens.
        menuList = (ListView) LayoutInflater.from(context).inflate(
                R.layout.menu_listview, null);
        //为适配器绑定下拉框
        menuList.setAdapter(arr_adapter);
        //为下拉框绑定监听器
        menuList.setOnItemClickListener(this);


        iv_showpop.setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {

                if (list == null || list.size() == 0) {
                    CustomToast.showToast(context, "未获取到异常类型，请联系管理员");
                    return;
                }

                // Tapping the icon toggles the popup: one that is showing is closed, otherwise it
                // is configured and shown.
                if (window != null && window.isShowing()) {
                    window.dismiss();
                } else {
                    int width = getWindowManager().getDefaultDisplay().getWidth();

                    if (window == null)
                        window = new PopupWindow(context);

                    // The width is one third of the display width, for example 360 px on a 1080 px
                    // display.
                    window.setWidth(width / 3);//设置宽度
                    window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    window.setFocusable(true);
                    window.setTouchable(true);
                    window.setOutsideTouchable(true);
                    // A fully transparent ColorDrawable is set as background, together with
                    // outside touch, so that a tap outside the popup closes it.
                    window.setBackgroundDrawable(new ColorDrawable(0));
                    window.setContentView(menuList);

                    int[] location = new int[2];
                    iv_showpop.getLocationInWindow(location);
                    // Trace: with popup width 360 and an icon 48 wide at x 900, (360 - 48 + 8) / 2
                    // = 160, so the popup starts at 740. Its center is then at 920, 4 px left of
                    // the icon center at 924, and the y value places it just below the icon.
                    window.showAtLocation(iv_showpop, Gravity.NO_GRAVITY, location[0] - (window.getWidth() - iv_showpop.getWidth() + 8) / 2, location[1] + iv_showpop.getHeight());

                    AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                    alphaAnimation.setDuration(200);

                    // The list scales from half to full size around its own center while fading
                    // in, both over 200 ms. AnimationSet(false) lets each child keep its own
                    // interpolator.
                    ScaleAnimation scaleAnimation = new ScaleAnimation(0.5f, 1f, 0.5f, 1f,
                            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    scaleAnimation.setDuration(200);

                    AnimationSet animationSet = new AnimationSet(false);
                    animationSet.addAnimation(alphaAnimation);
                    animationSet.addAnimation(scaleAnimation);
                    menuList.startAnimation(animationSet);
                }
            }
        });

    }

    private void initButton() {
        // day_attend and month_attend are the two tab buttons. Their clicks go to onClick, which
        // moves the pager.
        mFstBtn = (TextView) findViewById(R.id.day_attend);
        mFstBtn.setOnClickListener(this);
        mSndBtn = (TextView) findViewById(R.id.month_attend);
        mSndBtn.setOnClickListener(this);
    }

    /**
     * HIDEPROGRESS, sent when the upload thread ends, re-enables the upload button. SUCCESS, sent only
     * after the text and all files were uploaded, also closes the screen.
     */
    @Override
    protected void handlerMsg(Message msg) {

        if (msg.what == Common.SUCCESS) {
            finish();
        }

        if (msg.what == Common.HIDEPROGRESS)
            bt_up.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.day_attend:
                // Moving the pager triggers onPageSelected, which restyles both tab buttons.
                mViewPager.setCurrentItem(FIRST_FRAGMENT);
                break;
            case R.id.month_attend:
                mViewPager.setCurrentItem(SECOND_FRAGMENT);
                break;
            case R.id.bt_up:

                String str_phone = et_phone.getText().toString();

                // Checks run in order: empty phone, phone format, type loaded, empty description.
                // The first one that fails shows its toast and returns, so nothing is uploaded.
                if (StringUtil.isNullOrEmpty(str_phone)) {
                    CustomToast.showToast(context, "请输入联系人手机号");
                    return;
                }

                if (!StringUtil.validateMobile(str_phone)) {
                    CustomToast.showToast(context, "请输入正确的手机号");
                    return;
                }

                if (type <= 0) {
                    CustomToast.showToast(context, "未获取到异常类型，请联系管理员");
                    return;

                }


                String str_desc = et_desc.getText().toString();

                if (StringUtil.isNullOrEmpty(str_desc)) {
                    CustomToast.showToast(context, "请输入异常描述");
                    return;
                }

                excueteUploadService(str_desc, str_phone, type);

                // Disabled until handlerMsg receives HIDEPROGRESS, to keep repeated taps from
                // starting parallel uploads.
                bt_up.setEnabled(false);

                break;
        }
    }

    public void excueteUploadService(String desc, String phone, Integer type) {
        // SHOWPROGRESS is posted before the thread starts, and the thread's finally block always
        // posts HIDEPROGRESS to match it.
        handler.obtainMessage(Common.SHOWPROGRESS, "正在上报异常信息，请稍候").sendToTarget();

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {

                    // The parameter type shadows the field, so the field is read explicitly, at
                    // the moment the thread runs. For example, type 2 picks
                    // list.get(1).getTypeId().
                    int typeId = list.get(BugSendActivity.this.type - 1).getTypeId();
                    //上传异常信息
                    String faultnote = AppAplication.xhrLogicProvider.uploadFaultInfo(AppAplication.userInfoProvider.getCurrentUserCode(), desc, phone, typeId);
                    // A null or empty note from uploadFaultInfo counts as failure and no files are
                    // sent. Otherwise the note is passed with each file to tie the file to this
                    // report.
                    if (!StringUtil.isNullOrEmpty(faultnote)) {

                        //上传图片
                        File picDir = new File(Common.UNPIC_TEMP_PATH);
                        List<File> picFiles = FileUtil.getTargetPathsFile(picDir);
                        // Only names accepted by validateIMG are sent. Images go through
                        // Bimp.revisionImageSize before encoding and pass 1 as the third argument.
                        for (File imageFile : picFiles) {
                            if (StringUtil.validateIMG(imageFile.getName())) {
                                byte[] imgBytes = ImageUtil.bitmap2Bytes(Bimp.revisionImageSize(Common.UNPIC_TEMP_PATH + File.separator + imageFile.getName()));
                                String hexStrImg = Tools.parseByte2HexStr(imgBytes);
                                AppAplication.xhrLogicProvider.uploadFaultFile(AppAplication.userInfoProvider.getCurrentUserCode(), faultnote, 1, imageFile.getName(), hexStrImg);
                            }
                        }

                        //上传音频
                        File audioDir = new File(Common.UNMIC_TEMP_PATH);
                        List<File> audioFiles = FileUtil.getTargetPathsFile(audioDir);
                        // Unlike images, audio files are sent as their raw bytes with no resizing,
                        // and pass 3 as the third argument.
                        for (File audioFile : audioFiles) {
                            if (StringUtil.validateAudio(audioFile.getName())) {
                                byte[] audioBytes = FileUtil.file2byte(new File(Common.UNMIC_TEMP_PATH + File.separator + audioFile.getName()));
                                String hexStrAudio = Tools.parseByte2HexStr(audioBytes);
                                AppAplication.xhrLogicProvider.uploadFaultFile(AppAplication.userInfoProvider.getCurrentUserCode(), faultnote, 3, audioFile.getName(), hexStrAudio);
                            }
                        }

                        // SUCCESS is reached only if no upload call threw. Any exception skips it
                        // and posts ERROR instead, and HIDEPROGRESS follows in either case.
                        handler.obtainMessage(Common.SUCCESS, "上报成功").sendToTarget();

                    } else {
                        handler.obtainMessage(Common.ERROR, "上报失败").sendToTarget();

                    }


                } catch (Exception e) {
                    handler.obtainMessage(Common.ERROR, "上报失败").sendToTarget();
                    e.printStackTrace();
                } finally {
                    handler.sendEmptyMessage(Common.HIDEPROGRESS);
                }
            }
        }).start();
    }


    OnPageChangeListener onPageChangeListener = new OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Highlights the selected tab button and dims the other one. Positions other than 0
            // and 1 change nothing.
            switch (position) {
                case 0:
                    mFstBtn.setBackgroundResource(R.drawable.bt_payprice_click);
                    mFstBtn.setTextColor(getResources().getColor(R.color.white));
                    mSndBtn.setBackgroundResource(R.drawable.bt_payprice_unclick);
                    mSndBtn.setTextColor(getResources().getColor(R.color.sunmtercolor));
                    break;
                case 1:
                    mFstBtn.setBackgroundResource(R.drawable.bt_payprice_unclick);
                    mFstBtn.setTextColor(getResources().getColor(R.color.sunmtercolor));
                    mSndBtn.setBackgroundResource(R.drawable.bt_payprice_click);
                    mSndBtn.setTextColor(getResources().getColor(R.color.white));
                    break;
                default:
                    break;
            }
        }

        // The interface requires these scroll callbacks, and they do nothing.
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    /**
     * Serves fragments from the activity's list. TAB_COUNT is the minimum list size getItem needs
     * before it returns any fragment.
     */
    class ListFragmentPagerAdapter extends FragmentPagerAdapter {
        private final static int TAB_COUNT = 2;

        private List<Fragment> mFragmentList;

        public ListFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            mFragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            // With fewer than two fragments getItem returns null, while getCount still reports the
            // real size.
            if (mFragmentList == null || mFragmentList.size() < TAB_COUNT) {
                return null;
            }
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {

            return mFragmentList == null ? 0 : mFragmentList.size();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Deletes the recorded files again when the screen goes away, whether or not they were
        // uploaded.
        detroyOldFiles();
    }


    /**
     * Deletes both temp folders on a background thread, each one only if it exists.
     */
    public void detroyOldFiles() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                File audioPath = new File(Common.UNMIC_TEMP_PATH);
                if (audioPath.exists())
                    FileUtil.deleteFile(audioPath);

                File picPath = new File(Common.UNPIC_TEMP_PATH);
                if (picPath.exists())
                    FileUtil.deleteFile(picPath);
            }
        }).start();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        // Storing i + 1 keeps 0 free to mean "no types". For example, the third row sets type 3,
        // and the upload then reads list.get(2).
        tv_yichangtype.setText(list.get(i).getTypeName());
        type = i + 1;

        // The rows can only be tapped inside the popup, so window has been created by the time
        // this runs.
        if (window.isShowing()) {
            window.dismiss();
        }
    }
}
