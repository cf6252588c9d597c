/*
 * Base for the app's fragments. It records the attached activity, context and screen metrics,
 * builds a loading dialog, and wires a common title bar whose left button pops the back stack.
 * Background work reports to the UI through the handler, which shows or hides the loading dialog
 * or toasts a message depending on msg.what. The handler then always passes the message on to the
 * subclass's handlerMsg. It also tracks paused state and offers toast and keyboard-hiding helpers.
 */
package com.obvotix.customer.base;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvotix.customer.R;
import com.obvotix.customer.ui.view.CustomToast;
import com.obvotix.customer.ui.view.ProgressLoadingDialog;
import com.obvotix.customer.utils.Common;
import com.obvotix.customer.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragment extends Fragment implements View.OnClickListener{
    private boolean isPaused;
    protected boolean isVisible;

    protected List<AsyncTask<Void, Void, Boolean>> mAsyncTasks = new ArrayList<AsyncTask<Void, Void, Boolean>>();
    protected Activity mActivity;

    protected int mScreenWidth;
    protected int mScreenHeight;
    protected float mDensity;
    protected ProgressLoadingDialog mLoadingDialog; //网络请求时显示的进度条
    //context instance
    protected Context context;

    //标题栏
    protected ImageView common_title_left;
    protected TextView common_title_right;
    protected TextView common_title_middle;

    /**
     * The loading dialog is rebuilt on each view creation and needs an attached activity. The
     * handler checks it for null, so messages sent before this runs skip the dialog step.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLoadingDialog = new ProgressLoadingDialog(getActivity(), R.style.Translucent_NoTitle, R.layout.common_progreesbar, "请求提交中");
        mLoadingDialog.setCanceledOnTouchOutside(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    /**
     * 初始化标题栏,一般情况
     * @param mView
     */
    protected void initTitle(final View mView){
        // This form only wires the two buttons; the middle title and the right text keep their
        // layout visibility.
        common_title_left=(ImageView)mView.findViewById(R.id.common_title_left);
        common_title_right=(TextView)mView.findViewById(R.id.common_title_right);

        common_title_left.setOnClickListener(this);
        common_title_right.setOnClickListener(this);
    }
    /**
     * 初始化标题栏
     * @param mView
     */
    protected void initTitle(final View mView,String leftStr,String title,String rightStr){
        common_title_left=(ImageView)mView.findViewById(R.id.common_title_left);
        common_title_right=(TextView)mView.findViewById(R.id.common_title_right);
        common_title_middle=(TextView)mView.findViewById(R.id.common_title_middle);
        // The right text and the title are made visible only when non-empty. An empty value leaves
        // the layout's visibility as it is, so it does not hide a visible view.
        if(!StringUtil.isNullOrEmpty(rightStr)){
            common_title_right.setVisibility(View.VISIBLE);
            common_title_right.setText(rightStr);
        }
        if(!StringUtil.isNullOrEmpty(title)){
            common_title_middle.setVisibility(View.VISIBLE);
            common_title_middle.setText(title);
        }
        common_title_left.setOnClickListener(this);
        common_title_right.setOnClickListener(this);
    }
    /**
     * context and mActivity are set here, so the toast, keyboard and handler helpers that use
     * context need the fragment attached first. Screen pixels and density come from the activity's
     * default display.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = getActivity();
        context = getActivity();
        DisplayMetrics dm = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        mDensity = dm.density;
    }

    @Override
    public void onPause() {
        // The flag is set before super.onPause and cleared after super.onResume, so it reads true
        // through the whole pause transition.
        isPaused = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
    }

    protected boolean isPaused() {
        return isPaused;
    }

    /**
     * 弹出Toast
     */
    protected void showCustomToast(String msg) {
        // 显示自定义样式toast
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.common_toast, null);
        TextView text = (TextView) view.findViewById(R.id.toast_text);
        text.setText(msg);

        // The toast uses the inflated common_toast view, centered on screen, in place of the
        // platform's default look.
        Toast toast = new Toast(getActivity());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

    /**
     * 隐藏软键盘
     */
    protected void hideInputWindow(View mView) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing when the input service or the view is missing. HIDE_NOT_ALWAYS keeps a
        // keyboard that was shown forced.
        if (imm != null && mView != null) {
            imm.hideSoftInputFromWindow(mView.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the left title button is handled here, so a subclass that overrides onClick without
        // calling super loses the back-stack pop.
        switch(v.getId()){
            case R.id.common_title_left:
                // Pops the host activity's fragment back stack, not this fragment's child stack.
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            default:
                break;
        }
    }

    /**
     * handler回调方法
     * @param msg
     */
    protected abstract void handlerMsg(Message msg);

    /**
     * web服务handler定义
     */
    protected final Handler handler = new Handler() {
        // The Handler is created with no Looper argument, so it binds to the looper of the thread
        // that constructs the fragment.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Common.SHOWPROGRESS://显示并设置dialog内容
                    if (mLoadingDialog != null) {
                        // A null obj falls back to the default text, so a sender may pass only the
                        // what code.
                        if (msg.obj != null) {
                            mLoadingDialog.setText(msg.obj.toString());
                        } else {
                            mLoadingDialog.setText("请求提交中...");
                        }
                        mLoadingDialog.show();
                    }
                    break;
                case Common.HIDEPROGRESS://关闭prograss dialog
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                    }
                    break;
                // ERROR and SUCCESS act the same: a non-null obj is shown as a toast, and a null
                // obj shows nothing.
                case Common.ERROR:
                    //显示提示信息
                    if (msg.obj != null) {
                        CustomToast.showToast(context, "" + msg.obj);
                    }
                    break;
                case Common.SUCCESS:
                    //显示提示信息
                    if (msg.obj != null) {
                        CustomToast.showToast(context, "" + msg.obj);
                    }
                    break;
                default:
                    break;
            }

            // 各个子类分别处理不同的业务
            handlerMsg(msg);
        }
    };
}
