/*
 * Shows the notices received by the registered phone over the last six months in a pull-to-refresh
 * list, and marks a notice as read when it is opened. onResume, onRefresh and onLoadMore all
 * adjust pageNum and call initDatas, which fetches on a worker thread and posts
 * LISTVIEW_DATA_COMPLETE with the result to the handler. handlerMsg then updates the shared datas
 * list on the main thread and calls onLoad to stop the list's refresh and load-more indicators.
 * Tapping a row sets the notice's state to 1, saves it through NoticeDao and opens
 * NoticeDetailActivity with it.
 */
package com.obvotix.customer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.obvotix.customer.AppAplication;
import com.obvotix.customer.R;
import com.obvotix.customer.base.BaseFragmentActivity;
import com.obvotix.customer.bean.NoticeBean;
import com.obvotix.customer.db.NoticeDao;
import com.obvotix.customer.ui.adapter.NoticeAdapter;
import com.obvotix.customer.ui.view.XListView;
import com.obvotix.customer.utils.Common;
import com.obvotix.customer.utils.DateUtil;
import com.obvotix.customer.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class NoticeActivity extends BaseFragmentActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener {

    private static final String TAG = "NoticeActivity";
    private XListView mListView;
    /**
     * Handed to NoticeAdapter in initViews; handlerMsg changes it in place and then calls
     * notifyDataSetChanged, so its order must match the list rows.
     */
    private ArrayList<NoticeBean> datas=new ArrayList<>();
    private NoticeAdapter mAdapter;
    /**
     * Decides how handlerMsg uses a result: 1 replaces datas, above 1 appends to it; the fetch
     * request itself does not include it.
     */
    private int pageNum = 1;

    private NoticeDao noticeDao;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        noticeDao=new NoticeDao(context);
        initStatusBarTint();
        Logger.d(TAG, "initStatusBarTint() called");
        initViews();
        //使用title
        initTitle(null, "通知公告", null);
        Logger.d(TAG, "initTitle() called");
    }

    @Override
    public void initViews() {
        mListView = (XListView) findViewById(R.id.xListView);
        mListView.setPullLoadEnable(true);

        mAdapter = new NoticeAdapter(context, datas);
        mListView.setAdapter(mAdapter);

        // Pull-to-load ends up switched off, because this call follows the earlier enable.
        mListView.setPullLoadEnable(false);

        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
       super.onResume();
        // The matching HIDEPROGRESS comes from the finally block in initDatas, whether the fetch
        // succeeds or fails.
        handler.sendEmptyMessage(Common.SHOWPROGRESS);
        initDatas();
    }

    /**
     * Runs after every data message, whether or not it carried a list, and stamps the refresh time
     * with the current time.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();

        mListView.setRefreshTime(DateUtil.getFormatTimeStringNOSS(new Date()));
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes handlerMsg replace the list instead of appending to it.
        pageNum=1;
       initDatas();
    }

    @Override
    public void onLoadMore() {
      // Incremented before the fetch; if the result is null, handlerMsg steps it back so the next
      // attempt asks for the same page.
      pageNum++;
        initDatas();
    }

    public void initDatas() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SimpleDateFormat sbf=new SimpleDateFormat("yyyy-MM-dd");
                    Calendar cal=Calendar.getInstance();
                    // Calendar.add crosses year boundaries and clamps the day to the end of a
                    // shorter target month, so the start date is always six calendar months back.
                    cal.add(Calendar.MONTH,-6);
                    String begindate=sbf.format(cal.getTime());

                     ArrayList<NoticeBean> data=AppAplication.xhrLogicProvider.getNoticeDatas(AppAplication.preferenceProvider.getRegistPhone(),
                            begindate);
                    // The result, which may be null, is handed to the main thread; datas is never
                    // touched on this worker thread.
                    handler.obtainMessage(Common.LISTVIEW_DATA_COMPLETE, data).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    handler.sendEmptyMessage(Common.HIDEPROGRESS);
                }
            }
        }).start();

    }
    @Override
    protected void handlerMsg(Message msg) {
        switch (msg.what) {
            case Common.LISTVIEW_DATA_COMPLETE:
                // On the first page a null result leaves the current rows in place instead of
                // clearing them.
                if(pageNum==1){
                    if(msg.obj!=null){
                        datas.clear();
                        // Unchecked cast that relies on initDatas posting an ArrayList<NoticeBean>
                        // under this message code.
                        datas.addAll((ArrayList<NoticeBean>)msg.obj);
                        mAdapter.notifyDataSetChanged();
                    }
                }else if(pageNum>1){
                    if(msg.obj!=null){
                        datas.addAll((ArrayList<NoticeBean>)msg.obj);
                        mAdapter.notifyDataSetChanged();
                    }else{
                        // Rolls back the increment from onLoadMore, so pageNum counts only pages
                        // that actually arrived.
                        pageNum--;
                    }
                }
                onLoad();
                break;
        }
    }
    @Override
    public void onClick(View v) {
       super.onClick( v);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //这里的position 是从Header算起的
        Logger.d(TAG,position+"");
        // Subtracting 1 skips the header row, so position 1 maps to datas index 0.
        NoticeBean bean=datas.get(position-1);
        // Changes the same bean that datas holds, so the row keeps state 1 without a reload.
        bean.setState(1);
        try{
            // If saving throws, the catch below skips the detail screen.
            noticeDao.createOrUpdate(bean);
          Intent intent=new Intent(context,NoticeDetailActivity.class);
            // The key must match the getSerializableExtra("noticeBean") call in
            // NoticeDetailActivity.
            intent.putExtra("noticeBean",bean);
            startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        datas.clear();
    }
}
