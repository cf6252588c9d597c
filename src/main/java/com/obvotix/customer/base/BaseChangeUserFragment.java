/*
 * Base for fragments that show a header with the current user's avatar, name, address, code and
 * meter ID, and that let the user switch between accounts tied to the registered phone. Subclasses
 * call initHeadBarView with their inflated view to bind the header widgets and switch button. They
 * then call initHeadDataInfo, which fills the widgets from the shared user-info provider and
 * reloads the account list from the local database. The switch button opens login when the
 * first-load flag is set and otherwise opens a dialog of those accounts. Picking one updates the
 * provider and header, then calls changeUserCallback.
 */
package com.obvotix.customer.base;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvotix.customer.AppAplication;
import com.obvotix.customer.R;
import com.obvotix.customer.bean.UsersInfoBean;
import com.obvotix.customer.db.UsersInfoDao;
import com.obvotix.customer.ui.LoginActivity;
import com.obvotix.customer.ui.adapter.AccountAdapter;
import com.obvotix.customer.ui.view.CircularImageView;
import com.obvotix.customer.ui.view.CustomToast;
import com.obvotix.customer.utils.ImageDownloader;
import com.obvotix.customer.utils.StringUtil;

import java.util.ArrayList;

public abstract class BaseChangeUserFragment extends BaseFragment implements View.OnClickListener {

    protected CircularImageView iv_headimg;
    protected ImageView btn_changeaccount;
    //userInfo头信息用
    protected TextView tv_usr_name,tv_usr_addr,tv_usr_label,tv_meterid_txt;

    //change-user-dialog
    private ArrayList<UsersInfoBean> datas;

    private AccountAdapter adapter;

    //sqlite
    private UsersInfoDao usersInfoDao;

    /**
     * The DAO is created here, before any header method runs, because initHeadDataInfo queries it
     * and onDestroy releases it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //初始化UsersInfoDao
        usersInfoDao = new UsersInfoDao(context);
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    /**
     * 初始化头部栏信息
     * @param mView
     * @param isShowChangeBtn
     */
    public void initHeadBarView(View mView, boolean isShowChangeBtn){
        // Both views must exist in mView's layout, or the setVisibility and setOnClickListener
        // calls below throw.
        iv_headimg = (CircularImageView)mView.findViewById(R.id.iv_headimg);
        btn_changeaccount = (ImageView)mView.findViewById(R.id.btn_changeaccount);

        // Only the button's visibility depends on the flag; its click listener is attached either
        // way.
        if(isShowChangeBtn){
            btn_changeaccount.setVisibility(View.VISIBLE);
        }else{
            btn_changeaccount.setVisibility(View.GONE);
        }
        // initHeadDataInfo and the dialog's item click write to these fields, so this method must
        // run before either.
        tv_usr_name = (TextView)mView.findViewById(R.id.tv_usr_name);
        tv_usr_addr = (TextView)mView.findViewById(R.id.tv_usr_addr);
        tv_usr_label = (TextView)mView.findViewById(R.id.tv_usr_label);
        tv_meterid_txt=(TextView)mView.findViewById(R.id.tv_meterid_txt);

        btn_changeaccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the first-load flag from preferences is set, login opens with CLEAR_TOP and
                // SINGLE_TOP. An existing login screen in the task is then reused, and the screens
                // above it are finished.
                if(AppAplication.preferenceProvider.getDataLoadFirst()){
                    //存在首次进入标志,则进入登录页面
                    Intent mIntent=new Intent(context, LoginActivity.class);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    getActivity().startActivity(mIntent);
                }else{
                    //默认情况下,展示所有数据
                    showChangeUserCodeDialog();
                }

            }
        });
    }

    /**
     * 给headInfo视图赋数据
     */
    public void initHeadDataInfo(){
        //填充数据
        tv_usr_label.setText(StringUtil.isNullOrEmpty(AppAplication.userInfoProvider.getCurrentUserCode())?"":AppAplication.userInfoProvider.getCurrentUserCode());
        // Each field falls back to an empty string when the provider value is null or empty, so a
        // missing value clears the field.
        tv_usr_addr.setText(StringUtil.isNullOrEmpty(AppAplication.userInfoProvider.getCurrentUserAddress())?"":AppAplication.userInfoProvider.getCurrentUserAddress());
        tv_usr_name.setText(StringUtil.isNullOrEmpty(AppAplication.userInfoProvider.getCurrentUserName())?"":AppAplication.userInfoProvider.getCurrentUserName());
        // Same rule written with a negated test: the meter ID when present, otherwise empty.
        tv_meterid_txt.setText(!StringUtil.isNullOrEmpty(AppAplication.userInfoProvider.getCurrentMeterID())?AppAplication.userInfoProvider.getCurrentMeterID():"");
        // The list is emptied and refilled in place, so an adapter made earlier shows the new
        // query result and clicks index the same rows.
        if(datas!=null&&datas.size()>0){
            datas.clear();
        }
        if(datas==null){
            datas=new ArrayList<UsersInfoBean>();
        }
        // Accounts are looked up by the registered phone in preferences.
        datas.addAll(usersInfoDao.queryByRegistPhone(AppAplication.preferenceProvider.getRegistPhone()));
        // The adapter exists only after the dialog has been opened once; before that there is
        // nothing to refresh.
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
        // Loads the avatar from the head-image path stored in preferences into the circular view.
        ImageDownloader.getInstance(context).download(AppAplication.preferenceProvider.getHeadImgPath(),iv_headimg,ImageDownloader.DefaultImageType.FACEICON);
    }

    /**
     * 展示切换用户对话框
     */
    public void showChangeUserCodeDialog() {
        final Dialog dialog = new Dialog(context, R.style.common_dialog);
        View mView = LayoutInflater.from(context).inflate(R.layout.changeaccount_dialog,null);
        Button btn_confir_dialog=(Button)mView.findViewById(R.id.btn_confir);
        Button btn_cancel_dialog=(Button)mView.findViewById(R.id.btn_cancel);
        ListView mLv=(ListView)mView.findViewById(R.id.lv_account);

        // The list may still be null if initHeadDataInfo has not run, and the dialog then shows an
        // empty list.
        if (datas == null) {
            datas = new ArrayList<UsersInfoBean>();
        }

        // The adapter is made once and kept in the field. Every later dialog and
        // initHeadDataInfo's notifyDataSetChanged then use the same instance.
        if (adapter == null) {
            adapter = new AccountAdapter(context, datas);
        }
        mLv.setAdapter(adapter);
        //-----条目选中事件监听-----
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes datas directly, which holds because the adapter was built over
                // this same list.
                UsersInfoBean bean=datas.get(position);
                //初始化偏好信息
                AppAplication.userInfoProvider.initUserInfoBean(bean);
                //填充数据
                tv_usr_label.setText(StringUtil.isNullOrEmpty(AppAplication.userInfoProvider.getCurrentUserCode())?"":AppAplication.userInfoProvider.getCurrentUserCode());
                tv_usr_addr.setText(StringUtil.isNullOrEmpty(AppAplication.userInfoProvider.getCurrentUserAddress())?"":AppAplication.userInfoProvider.getCurrentUserAddress());
                tv_usr_name.setText(StringUtil.isNullOrEmpty(AppAplication.userInfoProvider.getCurrentUserName())?"":AppAplication.userInfoProvider.getCurrentUserName());
                tv_meterid_txt.setText(!StringUtil.isNullOrEmpty(AppAplication.userInfoProvider.getCurrentMeterID())?AppAplication.userInfoProvider.getCurrentMeterID():"");

                // The callback runs only after the provider and header hold the new user, so
                // subclasses can reload data for that user.
                changeUserCallback();//切换用户执行回调

                dialog.dismiss();
            }
        });
        // Confirm only shows a toast and closes the dialog; the selection already took effect on
        // item click.
        btn_confir_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //业务处理
                CustomToast.showToast(context, "已收到确定信息");
                dialog.dismiss();
            }
        });

        btn_cancel_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(mView);
        // The size comes from the screen metrics recorded in BaseFragment.onAttach; on a 1080×1920
        // screen the dialog is 864 px wide and 960 px tall.
        WindowManager.LayoutParams dialogParams = dialog.getWindow().getAttributes();
        dialogParams.height = (int) (mScreenHeight * 0.5);
        dialogParams.width = (int) (mScreenWidth * 0.8);
        dialog.getWindow().setAttributes(dialogParams);
        dialog.show();
    }

    /**
     * 切换用户回调方法
     */
    public abstract void changeUserCallback();

    /**
     * Releases the DAO opened in onCreateView and clears and drops the shared account list.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(datas!=null){
            datas.clear();
            datas=null;
            usersInfoDao.release();
        }
        usersInfoDao.release();
    }
}
