/*
 * Shows two pages in a ViewPager under two tab-like text views, and a third text view that starts
 * a camera-and-crop flow. Selecting a page, by swipe or by tapping a tab, makes onPageSelected
 * swap the tab backgrounds and text colours. Tapping select_time builds a file path in mTmpImgPath
 * and opens the camera with request 8. That result opens CropImageActivity with request 5, and its
 * returned bytes are saved as a bitmap whose path is toasted. mTmpImgPath goes into the saved
 * instance state so the path survives recreation of the activity while the camera is in front.
 */
package com.obvotix.customer.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.obvotix.customer.AppAplication;
import com.obvotix.customer.R;
import com.obvotix.customer.base.BaseFragmentActivity;
import com.obvotix.customer.ui.fragment.NoneFragment;
import com.obvotix.customer.ui.view.CustomToast;
import com.obvotix.customer.ui.view.camera.CropImageActivity;
import com.obvotix.customer.utils.DateUtil;
import com.obvotix.customer.utils.FileUtil;
import com.obvotix.customer.utils.ImageUtil;
import com.obvotix.customer.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ViewPagerActivity extends BaseFragmentActivity {
    private static final String TAG = "ViewPagerActivity";

    private ViewPager mViewPager;
    private TextView select_time, mFstBtn, mSndBtn;
    private List<Fragment> mFragments = new ArrayList<Fragment>();
    private ListFragmentPagerAdapter mPagerAdapter;
    private OnPageChangeListener onPageChangeListener;
    /**
     * Page indices used for NoneFragment arguments, setCurrentItem targets and the onPageSelected
     * cases; they must match the order in which initViewPager adds the fragments.
     */
    private final int FIRST_FRAGMENT = 0;
    private final int SECOND_FRAGMENT = 1;
    /**
     * Empty until select_time is tapped; request 8 hands this path to the crop screen.
     */
    private String mTmpImgPath = "";

    public ViewPagerActivity() {
        super();
        // Built in the constructor, before any view exists; it only touches the tabs when a page
        // is selected, and by then initButton has assigned them.
        onPageChangeListener = new OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                // The selected tab gets change_text_color2 and the other change_text_color1; page
                // 0 uses title_03/title_04, page 1 uses title_02/title_01.
                switch (position) {
                    case FIRST_FRAGMENT:
                        mFstBtn.setBackgroundResource(R.drawable.title_03);
                        mFstBtn.setTextColor(getResources().getColor(R.color.change_text_color2));
                        mSndBtn.setBackgroundResource(R.drawable.title_04);
                        mSndBtn.setTextColor(getResources().getColor(R.color.change_text_color1));
                        break;
                    case SECOND_FRAGMENT:
                        mFstBtn.setBackgroundResource(R.drawable.title_02);
                        mFstBtn.setTextColor(getResources().getColor(R.color.change_text_color1));
                        mSndBtn.setBackgroundResource(R.drawable.title_01);
                        mSndBtn.setTextColor(getResources().getColor(R.color.change_text_color2));
                        break;
                }
            }
        };
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        // The activity can be recreated while the camera is open, and without this the camera
        // branch would pass an empty path to the cropper.
        if (savedInstanceState != null) {
            mTmpImgPath = savedInstanceState.getString("mTmpImgPath", "");
        }
        initStatusBarTint();
        initViews();
        // initButton must run before initViewPager so the tabs exist before the listener is
        // attached.
        initButton();
        initViewPager();
        initTitle();
    }

    private void initButton() {
        select_time = (TextView) findViewById(R.id.select_time);
        select_time.setOnClickListener(this);

        mFstBtn = (TextView) findViewById(R.id.day_attend);
        mFstBtn.setOnClickListener(this);

        mSndBtn = (TextView) findViewById(R.id.month_attend);
        mSndBtn.setOnClickListener(this);
    }

    private void initViewPager() {
        mViewPager = (ViewPager) findViewById(R.id.vp_attend);
        // Keeps one neighbouring page alive, so with two pages both stay loaded.
        mViewPager.setOffscreenPageLimit(1);

        mFragments.add(NoneFragment.getInstance(FIRST_FRAGMENT));
        mFragments.add(NoneFragment.getInstance(SECOND_FRAGMENT));

        // The adapter keeps a reference to mFragments, so getCount follows its size.
        mPagerAdapter = new ListFragmentPagerAdapter(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOnPageChangeListener(onPageChangeListener);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mTmpImgPath", mTmpImgPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored and mTmpImgPath keeps its value.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Decodes the cropped bytes from the "data" extra and saves them through
                // ImageUtil.saveBitmap; with no bytes a failure toast is shown and path is logged
                // as null.
                case 5://裁图结果
                    String path = null;
                    byte[] imageBytes = data.getByteArrayExtra("data");
                    if (imageBytes != null) {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                        path = ImageUtil.saveBitmap(bitmap);

                        CustomToast.showToast(context, path);
                    } else {
                        CustomToast.showToast(context, "截取图片失败");
                    }
                    Logger.d(TAG, "small path = " + path);
                    break;
                // The photo was written to mTmpImgPath by the camera, so that path goes to the
                // crop screen, whose result comes back as request 5.
                case 8://本地拍照
                    Log.e(TAG, "++++" + mTmpImgPath);
                    Intent i = new Intent(ViewPagerActivity.this, CropImageActivity.class)
                                .putExtra("image_path", mTmpImgPath)
                                .putExtra("ui_mode", 1);

                    startActivityForResult(i, 5);
                    break;
            }
        }
    }

    @Override
    protected void handlerMsg(Message msg) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.day_attend:
                mViewPager.setCurrentItem(FIRST_FRAGMENT);
                break;
            case R.id.month_attend:
                mViewPager.setCurrentItem(SECOND_FRAGMENT);
                break;
            case R.id.select_time:
                String dir = FileUtil.getLocalStorageDir(AppAplication.preferenceProvider.getRegistPhone(), FileUtil.LocalDirType.IMAGE);
                // For a dir "a/img" this gives "a/img/" plus the registered phone, "_" and the
                // current date string; a dir already ending in a separator is not given a second
                // one.
                mTmpImgPath = (dir.endsWith(File.separator) ? dir : (dir + File.separator)) + AppAplication.preferenceProvider.getRegistPhone() + "_" + DateUtil.getCurrentDateString();
                File tmpFile = new File(mTmpImgPath);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra("orientation", 0);
                // EXTRA_OUTPUT tells the camera to write the full image to this file, and code 8
                // routes the result to the camera branch.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tmpFile));
                startActivityForResult(intent, 8);
                break;
        }
    }

    class ListFragmentPagerAdapter extends FragmentPagerAdapter {
        private static final int TAB_COUNT = 2;
        private List<Fragment> mFragmentList;

        public ListFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            this.mFragmentList = fragmentList;
        }

        @Override
        public int getCount() {
            // Follows the list size, and is 0 when the list is null.
            return null != mFragmentList ? mFragmentList.size() : 0;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns an item only while the list holds at least TAB_COUNT entries; otherwise it
            // returns null.
            if (null != mFragmentList && mFragmentList.size() >= TAB_COUNT) {
                return mFragmentList.get(position);
            } else {
                return null;
            }
        }
    }
}
