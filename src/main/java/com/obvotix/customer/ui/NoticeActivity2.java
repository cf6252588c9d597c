/*
 * Presents notices as two swipeable pages, an unread list and a read list, with two TextView tabs
 * above them. Tapping a tab moves the ViewPager to that page, and the page change listener swaps
 * the tab backgrounds and text colours so the selected tab is highlighted. Views are bound in
 * initButton and initViewPager rather than in initViews, which is empty. The fragments are built
 * once into mFragments in page order and served by the inner ListFragmentPagerAdapter.
 */
package com.obvotix.customer.ui;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.obvotix.customer.R;
import com.obvotix.customer.base.BaseFragmentActivity;
import com.obvotix.customer.ui.fragment.NoticeReadFragment;
import com.obvotix.customer.ui.fragment.NoticeUnReadFragment;
import com.obvotix.customer.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class NoticeActivity2 extends BaseFragmentActivity {

    private static final String TAG = "NoticeActivity2";
    private ViewPager mViewPager;
    private TextView mFstBtn;
    private TextView mSndBtn;
    /**
     * Page indexes used by the tab clicks and also passed to each fragment's getInstance.
     */
    private final int FIRST_FRAGMENT = 0;
    private final int SECOND_FRAGMENT = 1;
    /**
     * Filled once in initViewPager with unread first and read second; that order must match
     * FIRST_FRAGMENT, SECOND_FRAGMENT and the cases in onPageSelected.
     */
    private List<Fragment> mFragments = new ArrayList<Fragment>();
    private ListFragmentPagerAdapter mPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        initStatusBarTint();
        Logger.d(TAG, "initStatusBarTint() called");
        initViews();
        Logger.d(TAG, "initView() called");
        // The buttons must exist before any page selection, because the page listener restyles
        // mFstBtn and mSndBtn.
        initButton();
        Logger.d(TAG, "initButton() called");
        initViewPager();
        Logger.d(TAG, "initViewPager() called");
        //使用title
        initTitle(null, "通知公告", null);
        Logger.d(TAG, "initTitle() called");
    }

    private void initButton() {
        mFstBtn = (TextView) findViewById(R.id.day_attend);
        mFstBtn.setOnClickListener(this);
        mSndBtn = (TextView) findViewById(R.id.month_attend);
        mSndBtn.setOnClickListener(this);
    }

    private void initViewPager() {
        mViewPager = (ViewPager) findViewById(R.id.vp_attend);
        //预加载；左右各加载1
        mViewPager.setOffscreenPageLimit(1);
        mFragments.add(NoticeUnReadFragment.getInstance(FIRST_FRAGMENT));
        mFragments.add(NoticeReadFragment.getInstance(SECOND_FRAGMENT));

        mPagerAdapter = new ListFragmentPagerAdapter(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(mPagerAdapter);

        mViewPager.setOnPageChangeListener(onPageChangeListener);
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        @Override
        public void onPageSelected(int index) {
            // Page 0 gives the first tab title_03 and change_text_color2 and the second tab
            // title_04 and change_text_color1; page 1 uses title_02 and title_01 with the colours
            // reversed.
            switch (index) {
                case 0:
                    mFstBtn.setBackgroundResource(R.drawable.title_03);
                    mFstBtn.setTextColor(getResources().getColor(R.color.change_text_color2));
                    mSndBtn.setBackgroundResource(R.drawable.title_04);
                    mSndBtn.setTextColor(getResources().getColor(R.color.change_text_color1));
                    break;
                case 1:
                    mFstBtn.setBackgroundResource(R.drawable.title_02);
                    mFstBtn.setTextColor(getResources().getColor(R.color.change_text_color1));
                    mSndBtn.setBackgroundResource(R.drawable.title_01);
                    mSndBtn.setTextColor(getResources().getColor(R.color.change_text_color2));
                // Case 1 falls through to here, which only breaks.
                default:
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

    };

    /**
     * Left empty because views are bound in initButton and initViewPager, which onCreate calls
     * separately.
     */
    @Override
    public void initViews() {

    }

    @Override
    public void onClick(View v) {
       // Base handling runs first; only the two tab ids are matched here and any other id is
       // ignored.
       super.onClick( v);

        switch (v.getId()) {
            case R.id.day_attend:
                mViewPager.setCurrentItem(FIRST_FRAGMENT);
                break;

            case R.id.month_attend:
                mViewPager.setCurrentItem(SECOND_FRAGMENT);
                break;
        }
    }

    /**
     * Serves fragments from the list it is given, so it sees any change to mFragments.
     */
    class ListFragmentPagerAdapter extends FragmentPagerAdapter {
        private static final int TAB_COUNT = 2;
        private List<Fragment> mFragmentList;

        public ListFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            mFragmentList = fragments;
        }

        //根据页面的位置，获取到相应的fragment
        @Override
        public Fragment getItem(int position) {
            // Returns a fragment only when the list holds at least TAB_COUNT entries; with fewer,
            // every position yields null.
            if (mFragmentList != null && mFragmentList.size() >= TAB_COUNT) {
                return mFragmentList.get(position);
            } else {
                return null;
            }
        }

        @Override
        public int getCount() {
            // The count follows the list's size, and is 0 when the list is null.
            return mFragmentList == null ? 0 : mFragmentList.size();
        }
    }

    /**
     * No background messages are used on this screen.
     */
    @Override
    protected void handlerMsg(Message msg) {

    }
}
