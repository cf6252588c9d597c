/*
 * Runs a two-tab feedback screen, with a write page and a read page in a ViewPager that two text
 * tabs switch between. onCreate loads the "FeedBackType" entries from MultiTypeDao and gives the
 * same argument Bundle to both fragments before building the adapter. A tab tap moves the pager,
 * and each page change restyles both tabs, so the highlight follows the pager whether the user
 * taps or swipes. onResume calls initHeadDataInfo and initDatas, and a user change also reaches
 * initDatas through changeUserCallback; initDatas has an empty body here.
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
import com.obvotix.customer.base.BaseFragmentChangeUserActivity;
import com.obvotix.customer.bean.MultiTypeBean;
import com.obvotix.customer.db.MultiTypeDao;
import com.obvotix.customer.ui.fragment.ReadFeedBackFragment;
import com.obvotix.customer.ui.fragment.WriteFeedBackFragment;
import com.obvotix.customer.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class FeedBackActivity extends BaseFragmentChangeUserActivity {
    private static final String TAG = "FeedBackActivity";
    /**
     * The same list instance is handed to the adapter, and its order sets the page index: the
     * write fragment is at 0 and the read fragment at 1.
     */
    private List<Fragment> mFragments = new ArrayList<Fragment>();
    private TextView mFstBtn, mSndBtn;
    private ViewPager mViewPager;
    /**
     * Filled in initViewPager, and the same instance is put into the argument Bundle of both
     * fragments.
     */
    public ArrayList<MultiTypeBean> list;
    /**
     * These are final fields with constant initializers, so they can serve as case labels in
     * onPageSelected and onClick as well as page indices for getInstance and setCurrentItem.
     */
    private final int FIRST_FRAGMENT = 0;
    private final int SECOND_FRAGMENT = 1;
    private ListFragmentPagerAdapter mPagerAdapter;
    private MultiTypeDao multiTypeDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Must be created before initViewPager, which queries it.
        multiTypeDao = new MultiTypeDao(context);
        //改变状态栏背景
        initStatusBarTint();
        Logger.d(TAG, "initStatusBarTint() called");
        initViews();
        Logger.d(TAG, "initViews() called");
        initButton();
        Logger.d(TAG, "initButton() called");
        initViewPager();
        Logger.d(TAG, "initViewPager() called");
        initTitle(null, "意见反馈", null);
        Logger.d(TAG, "initTitle() called");
        initHeadBarView(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initHeadDataInfo();
        initDatas();
    }

    private void initButton() {
        mFstBtn = (TextView) findViewById(R.id.day_attend);
        // The activity is the listener, and onClick maps each tab's view id to a page index.
        mFstBtn.setOnClickListener(this);
        mSndBtn = (TextView) findViewById(R.id.month_attend);
        mSndBtn.setOnClickListener(this);
    }

    private void initViewPager() {
        mViewPager = (ViewPager) findViewById(R.id.vp_attend);
        // With only two pages, a limit of 1 keeps both fragments alive whichever page is showing.
        mViewPager.setOffscreenPageLimit(1);
        // The cast needs the returned object to be an ArrayList, or it throws ClassCastException;
        // putSerializable below needs a Serializable value.
        list = (ArrayList<MultiTypeBean>) multiTypeDao.queryByModelType("FeedBackType");
        Bundle data = new Bundle();
        data.putSerializable("multiTypes", list);
        WriteFeedBackFragment writeFeedBackFragment = WriteFeedBackFragment.getInstance(FIRST_FRAGMENT);
        ReadFeedBackFragment readFeedBackFragment = ReadFeedBackFragment.getInstance(SECOND_FRAGMENT);
        // Both fragments receive the same Bundle instance, so both see the same type list.
        writeFeedBackFragment.setArguments(data);
        readFeedBackFragment.setArguments(data);
        mFragments.add(writeFeedBackFragment);
        mFragments.add(readFeedBackFragment);

        mPagerAdapter = new ListFragmentPagerAdapter(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOnPageChangeListener(onPageChangeListener);

    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Exactly one tab gets the "click" background and change_text_color2, and the other
            // gets "unclick" and main_color; swiping to page 1, for example, reverses the styling
            // set for page 0.
            switch (position) {
                case FIRST_FRAGMENT:
                    mFstBtn.setBackgroundResource(R.drawable.bt_payprice_click);
                    mFstBtn.setTextColor(FeedBackActivity.this.getResources().getColor(R.color.change_text_color2));
                    mSndBtn.setBackgroundResource(R.drawable.bt_payprice_unclick);
                    mSndBtn.setTextColor(FeedBackActivity.this.getResources().getColor(R.color.main_color));
                    break;
                case SECOND_FRAGMENT:
                    mFstBtn.setBackgroundResource(R.drawable.bt_payprice_unclick);
                    mFstBtn.setTextColor(FeedBackActivity.this.getResources().getColor(R.color.main_color));
                    mSndBtn.setBackgroundResource(R.drawable.bt_payprice_click);
                    mSndBtn.setTextColor(FeedBackActivity.this.getResources().getColor(R.color.change_text_color2));
                    break;
                default:
                    break;
            }

        }
    };

    class ListFragmentPagerAdapter extends FragmentPagerAdapter {
        private static final int TAB_COUNT = 2;
        private List<Fragment> mFragmentList;

        public ListFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            mFragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            // A fragment is returned only when the list holds at least TAB_COUNT (2) entries; with
            // fewer, every position yields null even though getCount reports the list size.
            return mFragmentList != null && mFragmentList.size() >= TAB_COUNT ? mFragmentList.get(position) : null;
        }

        @Override
        public int getCount() {
            return mFragmentList == null ? 0 : mFragmentList.size();
        }

    }

    @Override
    public void onClick(View v) {
        // The base class's click handling runs before the tab switch.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.day_attend:
                // Changing the page fires onPageSelected, which restyles the tabs, so no styling
                // is done here.
                mViewPager.setCurrentItem(FIRST_FRAGMENT);
                break;
            case R.id.month_attend:
                mViewPager.setCurrentItem(SECOND_FRAGMENT);
                break;
        }
    }

    @Override
    protected void handlerMsg(Message msg) {

    }

    @Override
    public void initViews() {

    }

    public void initDatas() {
    }

    @Override
    public void changeUserCallback() {
        // A user change refreshes data through the same method that onResume calls.
        initDatas();
    }
}
