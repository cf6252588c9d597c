/*
 * Hosts a two-tab FragmentTabHost, with one tab per position in fragmentArray, mTextviewArray and
 * mImageViewArray, so those three arrays must stay the same length and order. A connectivity
 * receiver is registered in onCreate and unregistered in onDestroy; it turns network changes into
 * handler messages, and handlerMsg forwards them to the one OnNetWorkStateListener set through
 * setOnNetWorkStateListener. System UI visibility changes are forwarded in the same way to one
 * OnBottomNavigationChanged listener. The network state at startup is also written into the
 * activity's own intent as the boolean extra netState.
 */
package com.obvotix.customer.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.obvotix.customer.AppAplication;
import com.obvotix.customer.R;
import com.obvotix.customer.base.BaseFragmentActivity;
import com.obvotix.customer.ui.fragment.MainIndexFragment;
import com.obvotix.customer.ui.fragment.MainSettingFragment;
import com.obvotix.customer.utils.Common;
import com.obvotix.customer.utils.Logger;
import com.obvotix.customer.utils.NetWorkUtils;

/**
 * 首页
 */
public class MainActivity extends BaseFragmentActivity implements View.OnSystemUiVisibilityChangeListener {
    private final String TAG = "MainActivity";
    private LayoutInflater layoutInflater;
    private FragmentTabHost mTabHost;
    private TabHostListener tabHostListener;

    private ConnectivityManager mConnectivityManager;
    private NetworkInfo netInfo;
    private OnNetWorkStateListener onNetWorkStateListener;
    private OnBottomNavigationChanged navigationChanged;
    /**
     * This array is indexed in parallel with mTextviewArray and fragmentArray; getTabItemView
     * reads position i from each.
     */
    private int[] mImageViewArray = {
            R.drawable.main_tab_drawable_selector3,
            R.drawable.main_tab_drawable_selector5,
    };
    private String[] mTextviewArray = {"我的菜单", "设置管理"};
    private Class[] fragmentArray = new Class[]{MainIndexFragment.class, MainSettingFragment.class};
    private ImageView iv_reddot0, iv_reddot1, iv_reddot2;
    /**
     * Holds the index of the tab recorded at the last tab change, and is -1 until the first
     * change.
     */
    private int lastTab = -1;
    /**
     * If this is non-null it is detached on the next tab change; the listener resets it to null
     * after every change.
     */
    private Fragment lastFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AppAplication.preferenceProvider.setNeedValidate(false);
        initStatusBarUnDrawableTint();
        initViews();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(myNetReceiver, filter);
        // A checkNetType result of -1 is treated as no network, and the result is stored as
        // netState on this activity's intent, so later getIntent() readers see the startup state.
        if (NetWorkUtils.checkNetType(context) == -1) {
            getIntent().putExtra("netState", false);
        } else {
            getIntent().putExtra("netState", true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mTabHost = null;
        // myNetReceiver is assigned in its field initializer, so the receiver registered in
        // onCreate is the one removed here.
        if (myNetReceiver != null) {
            unregisterReceiver(myNetReceiver);
        }
    }

    @Override
    protected void initViews() {
        layoutInflater = LayoutInflater.from(this);
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // Tab content goes into R.id.framecontent; addTab passes only the fragment class, and
        // FragmentTabHost creates the fragment when its tab is first shown.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.framecontent);
        for (int i = 0, len = mTextviewArray.length; i < len; i++) {
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i]).setIndicator(getTabItemView(i));
            //通过fragment来显示内容
            mTabHost.addTab(tabSpec, fragmentArray[i], null);
            // The tag is overwritten on every pass, so after the loop it holds the last index,
            // "1".
            mTabHost.setTag("" + i);
        }
        mTabHost.getTabWidget().setDividerDrawable(android.R.color.transparent);
        tabHostListener = new TabHostListener();
        mTabHost.setOnTabChangedListener(tabHostListener);
    }

    /**
     * 设置 FragmentTabHost选中显示哪个tab
     */
    public void setTabHost(int id) {
        // id is a tab index, 0 or 1 here; changing to a different tab fires TabHostListener.
        mTabHost.setCurrentTab(id);
    }

    private View getTabItemView(int index) {
        View view = layoutInflater.inflate(R.layout.home_tab_item_view, null);
        ImageView iv_reddot = (ImageView) view.findViewById(R.id.tab_ic_reddot);
        switch (index) {
            case 0:
                // The red-dot view of each indicator is kept in a field by index and hidden below.
                iv_reddot0 = iv_reddot;
                break;
            case 1:
                iv_reddot1 = iv_reddot;
                break;
            case 2:
                iv_reddot2 = iv_reddot;
                break;
        }
        iv_reddot.setVisibility(View.GONE);
        ImageView imageView = (ImageView) view.findViewById(R.id.tab_ic);
        imageView.setImageResource(mImageViewArray[index]);
        TextView textView = (TextView) view.findViewById(R.id.tab_tv);
        textView.setText(mTextviewArray[index]);
        return view;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    private class TabHostListener implements TabHost.OnTabChangeListener {

        @Override
        public void onTabChanged(String tabId) {
            Log.v(TAG, "onTabChanged-" + tabId);
            // When this runs, the host already reports the newly selected tab, and the index is
            // stored in lastTab at the end.
            int lastItem = mTabHost.getCurrentTab();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            if (lastFragment != null) {
                ft.detach(lastFragment);
            }
            // The transaction is committed only when the previously recorded tab was index 1.
            if (lastTab == 1) {
                ft.commit();
            }
            lastFragment = null;
            lastTab = lastItem;
        }
    }

    private BroadcastReceiver myNetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                netInfo = mConnectivityManager.getActiveNetworkInfo();
                // The network counts as up only when an active network exists and isAvailable() is
                // true; a null active network is treated as down, and the boolean also travels in
                // msg.obj.
                if (netInfo != null && netInfo.isAvailable()) {
                    //连接上网络
                    handler.obtainMessage(Common.NETWORK_STATE_AVAILABLE, true).sendToTarget();
                } else {
                    //网络断开
                    handler.obtainMessage(Common.NETWORK_STATE_UNAVAILABLE, false).sendToTarget();
                }
            }
        }
    };

    @Override
    protected void handlerMsg(Message msg) {
        switch (msg.what) {
            case Common.NETWORK_STATE_AVAILABLE:
                // Without a registered listener the change is dropped, and nothing keeps it for a
                // listener that is set later.
                if (onNetWorkStateListener != null) {
                    onNetWorkStateListener.onNetWorkState(true);
                }
                break;
            case Common.NETWORK_STATE_UNAVAILABLE:
                if (onNetWorkStateListener != null) {
                    onNetWorkStateListener.onNetWorkState(false);
                }
                break;
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    public void setOnNetWorkStateListener(OnNetWorkStateListener onNetWorkStateListener) {
        // Only one listener is kept; a new call replaces the previous one, and null stops
        // notifications.
        this.onNetWorkStateListener = onNetWorkStateListener;
    }

    public void setNavigationChanged(OnBottomNavigationChanged navigationChanged) {
        this.navigationChanged = navigationChanged;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        Logger.d("onSystemUiVisibilityChange", "被调用");
        if (null != navigationChanged) {
            // A set hide-navigation bit means the bar is hidden and is reported as false; for
            // example, visibility SYSTEM_UI_FLAG_HIDE_NAVIGATION (2) gives false, while 0 gives
            // true.
            if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0) {
                navigationChanged.onBottomNavigatinChanged(false);
            } else {
                navigationChanged.onBottomNavigatinChanged(true);
            }
        }
    }

    public interface OnNetWorkStateListener {
        void onNetWorkState(boolean state);
    }

    public interface OnBottomNavigationChanged {
        public void onBottomNavigatinChanged(boolean isVisible);
    }
}
