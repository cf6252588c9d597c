/*
 * Shows the home menu tab: a four-column grid of menu items parsed from JSON strings in a resource
 * array, plus the signed-in name, head image and a network error banner. On each resume, if the
 * stored first-load flag is set, it shows a loading dialog, starts base-type loading and runs
 * login, account sync and arrears download on a background thread. That thread reports back only
 * through handler messages, which handlerMsg turns into UI updates. Otherwise the header and red
 * dot are filled from stored data straight away. Menu taps check the current account and the
 * first-load flag, then route by position and pay type, and MainActivity calls back on network
 * state and bottom navigation changes.
 */
package com.obvotix.customer.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorbeno.common.adapter.BindAdapter;
import com.dorbeno.common.adapter.OnItemClickListener;
import com.obvotix.customer.AppAplication;
import com.obvotix.customer.R;
import com.obvotix.customer.base.BaseFragment;
import com.obvotix.customer.bean.DosageBean;
import com.obvotix.customer.bean.ItemMenuMain;
import com.obvotix.customer.bean.UsersInfoBean;
import com.obvotix.customer.db.DosageDao;
import com.obvotix.customer.db.MultiTypeDao;
import com.obvotix.customer.db.UsersInfoDao;
import com.obvotix.customer.service.CommonTypeService;
import com.obvotix.customer.ui.AccountManageActivity;
import com.obvotix.customer.ui.BillServiceActivity;
import com.obvotix.customer.ui.ConsumeActivity;
import com.obvotix.customer.ui.LoginActivity;
import com.obvotix.customer.ui.MainActivity;
import com.obvotix.customer.ui.OrderPrePayActivity;
import com.obvotix.customer.ui.PayRecordActivity;
import com.obvotix.customer.ui.RemotePayActivity;
import com.obvotix.customer.ui.UserInfoActivity;
import com.obvotix.customer.ui.view.AwesomeTextView;
import com.obvotix.customer.ui.view.CustomToast;
import com.obvotix.customer.ui.view.ProgressLoadingDialog;
import com.obvotix.customer.utils.Common;
import com.obvotix.customer.utils.ImageDownloader;
import com.obvotix.customer.utils.Logger;
import com.obvotix.customer.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class MainIndexFragment extends BaseFragment implements OnItemClickListener<ItemMenuMain>, MainActivity.OnNetWorkStateListener, MainActivity.OnBottomNavigationChanged {
    private static final String TAG = "MainIndexFragment";
    /**
     * Code the background thread sends from its finally block so the dialog is closed on the UI
     * thread whatever the outcome; it must differ from Common.SUCCESS and Common.ERROR, since all
     * three are case labels in handlerMsg.
     */
    private static final int DISMISS_PROGRESSLOADINGDIALOG = 561;
    ProgressLoadingDialog progressLoadingDialog;
    private TextView tv_login;
    private ImageView iv_headimage;
    private AwesomeTextView iv_defaultimg;
    private RecyclerView recyclerview;
    private RelativeLayout layout_net_error;
    private BindAdapter menuAdapter;
    /**
     * Menu items in resource order: the span lookup reads each item's type, initRedDot writes the
     * badge on index 1, and onItemClick routes by these positions.
     */
    ArrayList<ItemMenuMain> data;
    private View rootView;
    private MainActivity activity;
    private MultiTypeDao multiTypeDao;
    private UsersInfoDao usersInfoDao;
    private DosageDao dosageDao;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Log.v(TAG, "onCreateView ");
        // The DAOs are rebuilt on every call, including when the cached rootView is reused below.
        multiTypeDao = new MultiTypeDao(context);
        usersInfoDao = new UsersInfoDao(context);
        dosageDao = new DosageDao(context);
        // Views are inflated and wired only on the first call for this fragment instance, so
        // initViews and the menu are not rebuilt when the tab's view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_index, null);
            initViews();
            initTitle(rootView, null, "我的菜单", null);
        }
        //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    public void initViews() {
        // Kept for onItemClick and onClick; the hosting activity must be a MainActivity or this
        // cast fails.
        activity = (MainActivity) getActivity();
        recyclerview = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        tv_login = (TextView) rootView.findViewById(R.id.tv_login);
        iv_headimage = (ImageView) rootView.findViewById(R.id.iv_headimage);
        iv_defaultimg = (AwesomeTextView) rootView.findViewById(R.id.iv_defaultimg);
        layout_net_error = (RelativeLayout) rootView.findViewById(R.id.layout_net_error);
        // All four views send clicks to this fragment's onClick, which switches on the view id.
        tv_login.setOnClickListener(this);
        iv_defaultimg.setOnClickListener(this);
        iv_headimage.setOnClickListener(this);
        layout_net_error.setOnClickListener(this);
        // Must run after recyclerview is found, because the adapter is bound to it.
        setGridViewAdapter();
        // Created once here, shown by initDatas and closed only through resetUiView.
        progressLoadingDialog = new ProgressLoadingDialog(context, R.style.Translucent_NoTitle_Transe,
                R.layout.common_white_dialog, "正在登陆，请稍后...");
        // Touches outside do not close it, so it stays up until a handler message dismisses it.
        progressLoadingDialog.setCanceledOnTouchOutside(false);
    }

    public void initBaseInfo() {

        // Shows the registered name, falling back to the registered phone when the name is null or
        // empty.
        if (StringUtil.isNullOrEmpty(AppAplication.preferenceProvider.getRegistName())) {
            tv_login.setText(AppAplication.preferenceProvider.getRegistPhone());
        } else {
            tv_login.setText(AppAplication.preferenceProvider.getRegistName());
        }

        // The downloaded head image replaces the default icon only when a path is stored; with no
        // path both views keep their current visibility.
        if (!StringUtil.isNullOrEmpty(AppAplication.preferenceProvider.getHeadImgPath())) {
            iv_defaultimg.setVisibility(View.GONE);
            iv_headimage.setVisibility(View.VISIBLE);
            ImageDownloader.getInstance(context).download(AppAplication.preferenceProvider.getHeadImgPath(), iv_headimage,
                    ImageDownloader.DefaultImageType.FACEICON);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).setOnNetWorkStateListener(this);
        initDatas();
    }

    public void initDatas() {
        // The login text is clickable by default and is disabled once data is loaded, either in
        // the else branch or on SUCCESS.
        tv_login.setEnabled(true);
        // The flag stays true until a full login and sync succeeds, so every resume retries until
        // then.
        if (AppAplication.preferenceProvider.getDataLoadFirst()) {
            progressLoadingDialog.show();
            //检测基础数据
            CommonTypeService.getInstance(context).initCommonTypes(handler);
            //检测登录信息
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // With no stored phone nothing is attempted and the flag is left as it
                        // was, but the finally block still closes the dialog.
                        if (!StringUtil.isNullOrEmpty(AppAplication.preferenceProvider.getRegistPhone())) {
                            Integer retVal = AppAplication.xhrLogicProvider.login(AppAplication.preferenceProvider.getRegistPhone(),
                                    AppAplication.preferenceProvider.getPassWord());
                            // Only a result of 1 counts as success; any other value sets the flag
                            // and posts ERROR, and a null result throws on unboxing and ends in
                            // the catch block.
                            if (retVal == 1) {
                                AppAplication.xhrLogicProvider.getRegistInfo("", "", "", 2);//不处理返回值
                                ArrayList<UsersInfoBean> usersInfoBeans = AppAplication.xhrLogicProvider.getAccountList();
                                Logger.d("usersInfoBeans", "" + (usersInfoBeans == null ? 0 : usersInfoBeans.size()));
                                // Every account returned by the server is created or updated in
                                // the local table before the current account is chosen.
                                if (usersInfoBeans != null && usersInfoBeans.size() > 0) {
                                    for (UsersInfoBean usersInfoBean : usersInfoBeans) {
                                        usersInfoDao.createOrUpdate(usersInfoBean);
                                    }
                                }

                                // Looks up the stored account matching the registered phone and
                                // the current user code; a match becomes the current user.
                                UsersInfoBean usersInfoBean = usersInfoDao.queryOneByUserCode(AppAplication.preferenceProvider.getRegistPhone(),
                                        AppAplication.userInfoProvider.getCurrentUserCode());
                                if (usersInfoBean != null) {
                                    AppAplication.userInfoProvider.initUserInfoBean(usersInfoBean);
                                } else {
                                    // With no match and no current meter ID, the first returned
                                    // account becomes current, or the account management screen
                                    // opens when there are none.
                                    if (AppAplication.userInfoProvider.getCurrentMeterID().length() == 0) {
                                        if (usersInfoBeans.size() > 0) {
                                            UsersInfoBean firstAccount = usersInfoBeans.get(0);
                                            AppAplication.userInfoProvider.initUserInfoBean(firstAccount);
                                        } else {
                                            startActivity(new Intent(getActivity(), AccountManageActivity.class));
                                        }
                                    }
                                }

                                // Arrears from every account are gathered into one list; accounts
                                // returning null or an empty list add nothing.
                                ArrayList<DosageBean> listAll = new ArrayList<>();
                                ArrayList<DosageBean> dosageBeans = null;
                                // A null account list throws here and lands in the catch block,
                                // which sets the first-load flag so the next resume tries again.
                                for (UsersInfoBean bean : usersInfoBeans) {
                                    dosageBeans = AppAplication.xhrLogicProvider.getArrearageDetail(bean.getUserCode(), null, 24);
                                    if (dosageBeans != null && dosageBeans.size() > 0) {
                                        listAll.addAll(dosageBeans);
                                    }
                                }
                                //删除并插入
                                dosageDao.deleteAndInsert(listAll);
                                // 登录及数据加载成功
                                handler.obtainMessage(Common.SUCCESS).sendToTarget();
                                // Cleared only after SUCCESS is posted; an exception at any
                                // earlier step leaves the flag set.
                                AppAplication.preferenceProvider.setDataLoadFirst(false);
                            } else {
                                AppAplication.preferenceProvider.setDataLoadFirst(true);
                                // 登录失败
                                handler.obtainMessage(Common.ERROR, "登录失败，请重新登录").sendToTarget();
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.e(TAG, "初始化登陆信息失败");
                        // Leaving the flag set makes menu taps and the head image send the user to
                        // login.
                        AppAplication.preferenceProvider.setDataLoadFirst(true);//初始化数据失败则重新登录
                    } finally {
                        // Sent in finally so the dialog closes on success, failure, exception or
                        // no stored phone; after SUCCESS or ERROR it finds the dialog already
                        // closed.
                        handler.sendEmptyMessage(DISMISS_PROGRESSLOADINGDIALOG);
                    }
                }
            }).start();
        } else {
            // Data already loaded: header and badge are filled synchronously from stored values,
            // and the dismiss message is harmless when the dialog was never shown.
            tv_login.setEnabled(false);
            initBaseInfo();
            initRedDot();
            handler.sendEmptyMessage(DISMISS_PROGRESSLOADINGDIALOG);
        }
    }

    public void initRedDot() {
        // Only after-pay accounts get a badge, counting current arrears rows for the current user
        // code and meter, so three rows show 3; other pay types clear it. data needs at least two
        // items.
        int payType = AppAplication.userInfoProvider.getPayType();
        if (payType == Common.PAYTYPE_AFTERPAY) {
            List<DosageBean> dosageBeans = dosageDao.queryCurrentArrearage(AppAplication.userInfoProvider.getCurrentUserCode(),
                    AppAplication.userInfoProvider.getCurrentMeterID(), 0, false);
            data.get(1).setItemDotNum(dosageBeans != null ? dosageBeans.size() : 0);
        } else {
            data.get(1).setItemDotNum(0);
        }
        menuAdapter.notifyDataSetChanged();
    }

    @Override
    protected void handlerMsg(Message msg) {
        switch (msg.what) {
            // SUCCESS disables the login text and refreshes the header and badge from the data the
            // thread just stored.
            case Common.SUCCESS: // 登录及数据加载成功
                tv_login.setEnabled(false);
                initBaseInfo();
                initRedDot();
                resetUiView();
                break;

            // ERROR re-enables the login text so the user can reopen login; the message text in
            // msg.obj is not shown here.
            case Common.ERROR: // 登录失败
                tv_login.setEnabled(true);
                resetUiView();
                break;
            case DISMISS_PROGRESSLOADINGDIALOG:
                resetUiView();
                break;

            default:
                break;
        }
    }

    public void resetUiView() {
        // The isShowing guard lets repeated messages, such as SUCCESS followed by the dismiss
        // code, close the dialog once and then do nothing.
        if (progressLoadingDialog.isShowing()) {
            progressLoadingDialog.dismiss();
        }
    }

    /**
     * 初始化GridView
     */
    private void setGridViewAdapter() {
        //加载菜单
        data = new ArrayList<>();
        // Each array entry is a JSON object parsed into ItemMenuMain; the array order fixes the
        // positions that onItemClick and initRedDot depend on.
        String[] menuNames = getResources().getStringArray(R.array.menu_names);
        Gson gson = new Gson();
        for (int i = 0; i < menuNames.length; i++) {
            ItemMenuMain itemMenuMain = gson.fromJson(menuNames[i], ItemMenuMain.class);
            // The icon name is resolved to a drawable ID by name lookup; a name with no matching
            // drawable gives 0.
            if (itemMenuMain.getIcon() != null) {
                itemMenuMain.setMenuDrawableID(
                        getResources().getIdentifier(itemMenuMain.getIcon(), "drawable", getActivity().getPackageName()));
            }
            data.add(itemMenuMain);
        }

        final GridLayoutManager layoutManager = new GridLayoutManager(context, 4, LinearLayoutManager.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Each item's type is used directly as its span out of 4 columns, so type 4 fills
                // a row and type 1 takes a quarter; GridLayoutManager needs values from 1 to 4.
                return data.get(position).type;
            }
        });
        menuAdapter = new BindAdapter(data, layoutManager, recyclerview);
        menuAdapter.setClickListener(this);
    }

    @Override
    public void onItemClick(ItemMenuMain item, int position, View view) {
        //判断用户当前户号是否登录，如果没有登录弹出提示，如果有则跳转到相应的页面
        if (String.valueOf(position).matches("[0-4]")) {
            if (StringUtil.isNullOrEmpty(AppAplication.userInfoProvider.getCurrentUserCode())) {
                CustomToast.showToast(context, "请选择缴费账户");
                // Sends the user to MainActivity's tab 1 instead of opening the tapped screen.
                activity.setTabHost(1);
                return;
            }
            if (AppAplication.preferenceProvider.getDataLoadFirst()) {
                CustomToast.showToast(context, "数据信息未获取，请确保联网并重新登录");
                Intent in = new Intent(context, LoginActivity.class);
                // SINGLE_TOP reuses the login screen if it is already on top instead of stacking
                // another.
                in.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                getActivity().startActivity(in);
                return;
            }
        }

        int payType = AppAplication.userInfoProvider.getPayType();
        // Position 1 starts with ConsumeActivity and swaps the target for prepay and remote-prepay
        // accounts; any unknown pay type keeps ConsumeActivity.
        if (position == 1) {
            Intent intent = new Intent(context, ConsumeActivity.class);
            if (payType == Common.PAYTYPE_PREPAY) {
                intent.setClass(context, OrderPrePayActivity.class);
            } else if (payType == Common.PAYTYPE_REMOTEPREPAY) {
                intent.setClass(context, RemotePayActivity.class);
            } else if (payType == Common.PAYTYPE_AFTERPAY) {
                intent.setClass(context, ConsumeActivity.class);
            }
            startActivity(intent);
        } else if (position == 2) {
            // Position 2 opens the payment record with tab 2 for pay type 5 and tab 3 for pay type
            // 3. Other pay types open BillServiceActivity.
            Intent intent = new Intent(context, PayRecordActivity.class);
            if (payType == Common.PAYTYPE_PREPAY) {
                intent.putExtra("whichFragment", 2);
            } else if (payType == Common.PAYTYPE_REMOTEPREPAY) {
                intent.putExtra("whichFragment", 3);
            } else if (payType == Common.PAYTYPE_AFTERPAY) {
                intent.setClass(context, BillServiceActivity.class);
            } else {
                intent.setClass(context, BillServiceActivity.class);
            }
            startActivity(intent);
        } else {
            // Every other position opens the class the item itself carries; items without one do
            // nothing.
            Class activityClass = item.getActivityCls();
            if (activityClass != null)
                startActivity(new Intent(context, activityClass));
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the title's left button then finishes
        // MainActivity to leave the app.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.common_title_left: //退出程序
                activity.finishMainActivity();
                break;

            case R.id.iv_defaultimg:
            case R.id.iv_headimage:
                // While the first-load flag is set, the head image leads to login with CLEAR_TOP,
                // removing activities above an existing login screen, instead of opening personal
                // info.
                if (AppAplication.preferenceProvider.getDataLoadFirst()) {
                    CustomToast.showToast(context, "未获取到您的个人信息，请重新登录");
                    Intent login = new Intent(context, LoginActivity.class);
                    login.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    getActivity().startActivity(login);
                } else {
                    //个人信息
                    startActivity(new Intent(context, UserInfoActivity.class));
                }
                break;

            case R.id.layout_net_error: //网络设置
                startActivity(new Intent(Settings.ACTION_SETTINGS));
                break;

            case R.id.tv_login: //登录
                startActivity(new Intent(context, LoginActivity.class));
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNetWorkState(boolean isConnected) {
        // The banner is visible only while disconnected; tapping it opens the system settings
        // screen.
        if (isConnected)
            layout_net_error.setVisibility(View.GONE);
        else
            layout_net_error.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBottomNavigatinChanged(boolean isShow) {
        // Redraws the whole grid whenever the bottom navigation is shown or hidden.
        menuAdapter.notifyDataSetChanged();
    }
}
