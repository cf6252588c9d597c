/*
 * Adds a pull-down header and a tap-to-load footer to a ListView. The header's inner content
 * starts at height 0, and onTouchEvent grows it as the finger drags down while the list is at its
 * top. On release the header either starts a refresh and holds at full height, or collapses. The
 * footer appears only after setPullLoadEnable(true), and a tap on it starts loading.
 * mPullRefreshing and mPullLoading stop each callback from firing again until stopRefresh or
 * stopLoadMore clears it.
 */
package com.obvotix.customer.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull-to-refresh and load-more. It adds one header (item positions start at 1):
 * pulling it down past its full height and releasing calls onRefresh. Tapping the footer calls
 * onLoadMore. stopRefresh/stopLoadMore put them back to rest.
 */
public class XListView extends ListView {

    /**
     * Finger travel is divided by this value, so a 90 px drag grows the header by 50 px.
     */
    private static final float OFFSET_RATIO = 1.8f;

    /**
     * -1 means there is no previous Y; the next event takes its own position as the starting
     * point.
     */
    private float mLastY = -1;
    private IXListViewListener mListViewListener;

    private LinearLayout mHeaderContent;
    private TextView mHeaderHint, mHeaderTime;
    /**
     * The release threshold is 60 dp in pixels: at density 2 it is 120 px.
     */
    private int mHeaderViewHeight;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;

    private LinearLayout mFooterView;
    private TextView mFooterHint;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    private boolean mIsFooterReady = false;

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeaderViewHeight = (int) (60 * context.getResources().getDisplayMetrics().density);

        LinearLayout header = new LinearLayout(context);
        mHeaderContent = new LinearLayout(context);
        mHeaderContent.setOrientation(LinearLayout.VERTICAL);
        mHeaderContent.setGravity(Gravity.CENTER);
        mHeaderHint = new TextView(context);
        mHeaderHint.setText("下拉刷新");
        mHeaderTime = new TextView(context);
        mHeaderContent.addView(mHeaderHint);
        mHeaderContent.addView(mHeaderTime);
        // The content starts at height 0, so the header takes no space until it is pulled.
        header.addView(mHeaderContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        // Added as not selectable; the header is item 0, which is why the caller's item positions
        // start at 1.
        addHeaderView(header, null, false);

        mFooterView = new LinearLayout(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterHint = new TextView(context);
        mFooterHint.setGravity(Gravity.CENTER);
        mFooterHint.setMinHeight((int) (48 * context.getResources().getDisplayMetrics().density));
        mFooterHint.setText("查看更多");
        // Hidden until setPullLoadEnable(true) is called.
        mFooterHint.setVisibility(View.GONE);
        mFooterHint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        mFooterView.addView(mFooterHint, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes in once, last, after any footer the caller added.
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // Collapses any header that is partly pulled.
        if (!enable) setVisibleHeight(0);
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // Clears a load in progress, so toggling the option also resets the footer text.
        mPullLoading = false;
        mFooterHint.setText("查看更多");
        mFooterHint.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderHint.setText("下拉刷新");
            // The header closes completely once the refresh ends.
            setVisibleHeight(0);
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterHint.setText("查看更多");
        }
    }

    public void setRefreshTime(String time) {
        mHeaderTime.setText("最近更新：" + time);
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    private void startLoadMore() {
        // A tap does nothing while loading, with loading off or with no listener; the flag blocks
        // further calls until stopLoadMore.
        if (mEnablePullLoad && !mPullLoading && mListViewListener != null) {
            mPullLoading = true;
            mFooterHint.setText("正在加载...");
            mListViewListener.onLoadMore();
        }
    }

    private int getVisibleHeight() {
        return mHeaderContent.getLayoutParams().height;
    }

    private void setVisibleHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
        // Negative heights, from an upward drag longer than the visible part, are clamped to 0.
        lp.height = Math.max(height, 0);
        mHeaderContent.setLayoutParams(lp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header moves only when pull-refresh is on, the header row is the first
                // visible one, and the header is already open or the finger moves down; an upward
                // drag on a closed header scrolls the list as usual.
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0 && (getVisibleHeight() > 0 || deltaY > 0)) {
                    // Example at density 2: a closed header dragged down 270 px grows to 150 px,
                    // which is above the 120 px threshold, so the hint changes to the release
                    // text.
                    setVisibleHeight((int) (getVisibleHeight() + deltaY / OFFSET_RATIO));
                    if (!mPullRefreshing) {
                        // While a refresh is running, the hint keeps its refreshing text.
                        mHeaderHint.setText(getVisibleHeight() > mHeaderViewHeight ? "松开刷新数据" : "下拉刷新");
                    }
                    // Pins the list to its top so the growing header stays in view instead of
                    // scrolling away.
                    setSelection(0);
                }
                break;
            default:
                // Any other action, including ACTION_UP and ACTION_CANCEL, ends the drag.
                mLastY = -1;
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0) {
                    if (!mPullRefreshing && getVisibleHeight() > mHeaderViewHeight && mListViewListener != null) {
                        mPullRefreshing = true;
                        mHeaderHint.setText("正在刷新...");
                        mListViewListener.onRefresh();
                    }
                    // During a refresh the header rests at the threshold height; otherwise it
                    // closes.
                    setVisibleHeight(mPullRefreshing ? mHeaderViewHeight : 0);
                }
                break;
        }
        // The event still goes to ListView, so normal scrolling and item clicks keep working.
        return super.onTouchEvent(ev);
    }
}
