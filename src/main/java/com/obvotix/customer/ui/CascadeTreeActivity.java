/*
 * Lets the user pick a province and city from a two-level tree, fetches the servers offered for
 * that area, and once one is chosen stores it and restarts the session. Tree data loads on a
 * worker thread from FileUtil.loadCityXml, and the saved province and city preselect rows; results
 * come back as handler messages handled in handlerMsg. Picking a city requests the server list and
 * shows it in a dialog. Tapping a server saves its name, company and address to preferences, then
 * opens MainActivity if the screen was launched with the welcomePager extra, or else clears the
 * stored user data and returns to login.
 */
package com.obvotix.customer.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.obvotix.customer.AppAplication;
import com.obvotix.customer.R;
import com.obvotix.customer.base.BaseFragmentActivity;
import com.obvotix.customer.bean.IpAddressBean;
import com.obvotix.customer.db.MyDBHelper;
import com.obvotix.customer.ui.view.CascadeTwoTreeView;
import com.obvotix.customer.ui.view.CustomToast;
import com.obvotix.customer.utils.Common;
import com.obvotix.customer.utils.FileUtil;
import com.obvotix.customer.utils.StringUtil;

import java.util.ArrayList;

public class CascadeTreeActivity extends BaseFragmentActivity {

    private static final String TAG = "CascadeTreeActivity";
    /**
     * Holds province names, while children holds each province's cities keyed by that province's
     * index here, so the two must be filled in the same order.
     */
    private ArrayList<String> parent = new ArrayList<String>();
    private SparseArray<ArrayList<String>> children = new SparseArray<ArrayList<String>>();
    private CascadeTwoTreeView cascade_tree;
    /**
     * Empty until read from the saved server name or set from the tree. requestSelectCompany sends
     * both values to getServerList.
     */
    private String currentCity="";
    private String currentProvince="";

    /**
     * The tree rows selected once loading ends. Both stay 0 when the saved province or city is not
     * found.
     */
    private int parentPos = 0;
    private int childPos = 0;
    private boolean isNeedReinit = false;
    /**
     * Private message codes for the two ways the dialog flow leaves this screen, handled in
     * handlerMsg.
     */
    private static final int CLEAR_USER_INFO = 559;
    private static final int GO_WELCOME_PAGE = 560;

    public final static int CHANGEAREA_REQUEST_CODE = 668;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cascadetree);
        initStatusBarTint();
        initTitle(null,"选择区域",null);

        // The saved name has the form province-city-company, as written in
        // showChangeUserCodeDialog, so "A-B-C" gives province A and city B. The name needs at
        // least one dash for split[1] to exist.
        if (!StringUtil.isNullOrEmpty(AppAplication.preferenceProvider.getServerName())){
            String[] split = AppAplication.preferenceProvider.getServerName().split("-");
            currentProvince = split[0];
            currentCity = split[1];
        }
        // The loader started here reads the saved province and city set above.
        initViews();

        isNeedReinit = getIntent().getBooleanExtra("needReinit",false);

    }

    @Override
    protected void initViews() {

        cascade_tree = (CascadeTwoTreeView) findViewById(R.id.cascade_tree);
        cascade_tree.setOnSelectListener(new CascadeTwoTreeView.OnSelectListener() {

            @Override
            public void getValue(String current) {
                // A city pick stores the city and at once requests the server list for the current
                // province and city.
                currentCity = current;
                requestSelectCompany();
            }

            @Override
            public void currentParentPos(int pos) {
                // Maps the tree's parent position back to a province name, so parent must already
                // hold the loaded list.
                currentProvince = parent.get(pos);
            }

            @Override
            public void currentChildPos(int pos) {

            }

        });

        initDatas();
    }

    /**
     * 加载省市数据，并定位当前选中的省市
     */
    public void initDatas() {
        // LOAD_DATA_COMPLETE is posted only if the whole load succeeds. HIDEPROGRESS is posted in every case.
        handler.sendEmptyMessage(Common.SHOWPROGRESS);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null province argument returns the province list, and a province name
                    // returns that province's cities.
                    parent = FileUtil.loadCityXml(context, null, null, null);

                    for (int i = 0;i<parent.size();i++){
                        ArrayList<String> subs = FileUtil.loadCityXml(context, parent.get(i), null, null);
                        // When the saved province matches, its position and the saved city's
                        // position among its cities are kept. For example, provinces [P0, P1, P2],
                        // saved P1 with cities [C0, C1] and saved city C1 give parentPos 1 and
                        // childPos 1. A later equal city name overwrites an earlier match.
                        if (parent.get(i).equals(currentProvince)){
                            parentPos = i;
                            for (int j =0;j < subs.size(); j++){
                                if (subs.get(j).equals(currentCity)){
                                    childPos = j;
                                }
                            }
                        }
                        children.put(i,subs);
                    }

                    handler.sendEmptyMessage(Common.LOAD_DATA_COMPLETE);
                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    handler.sendEmptyMessage(Common.HIDEPROGRESS);
                }
            }

        }).start();

    }

    public void requestSelectCompany(){
        handler.sendEmptyMessage(Common.SHOWPROGRESS);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // If no province is chosen yet, the first province is used. An empty list
                    // throws here, which is caught, so only HIDEPROGRESS is posted.
                    if (StringUtil.isNullOrEmpty(currentProvince)){
                        currentProvince = parent.get(0);
                    }
                     ArrayList<IpAddressBean> ipbeans = AppAplication.xhrLogicProvider.getServerList(currentProvince,currentCity);
                    // The result, possibly null, is posted under the literal code that handlerMsg
                    // checks, where null shows a toast instead of the dialog. An exception skips
                    // this post entirely.
                    handler.obtainMessage(123137, ipbeans).sendToTarget();

                }catch (Exception e){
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

            case Common.LOAD_DATA_COMPLETE:
                // The tree is filled with the data before the saved positions are applied.
                cascade_tree.initCascadeDatas(parent, children);
                cascade_tree.setDefaultSelect(parentPos,childPos);

                break;
            case 123137:
                if (msg.obj!=null){
                    showChangeUserCodeDialog((ArrayList<IpAddressBean>)msg.obj);
                }else {
                    CustomToast.showToast(context, "未获取到相关区域信息,请确认网络连接");
                }

                break;

            case CLEAR_USER_INFO:
                Intent intent = new Intent(context, LoginActivity.class);
                // CLEAR_TASK with NEW_TASK makes login the only activity in a new task, so Back
                // cannot return to the cleared user's screens.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                break;

            case GO_WELCOME_PAGE:
                startActivity(new Intent(context, MainActivity.class));

                finish();
                break;
        }
    }

    public void showChangeUserCodeDialog(final ArrayList<IpAddressBean> ipbeans){

        // Company names are built in the same order as ipbeans, so tapped row i maps to
        // ipbeans.get(i).
        ArrayList<String> companys = new ArrayList<>();
        for (IpAddressBean ipbean:ipbeans) {
            companys.add(ipbean.getCompany());
        }

        final Dialog dialog = new Dialog(context, R.style.common_dialog);

        View diaView = LayoutInflater.from(context).inflate(
                R.layout.dialog_ipaddress_dialog, null);

        Button btnConfir = (Button) diaView.findViewById(R.id.btn_confir);
        Button btnCancel = (Button) diaView.findViewById(R.id.btn_cancel);
        ListView lv_account = (ListView) diaView.findViewById(R.id.lv_account);

        lv_account.setAdapter(new ArrayAdapter<String>(context, R.layout.item_ipaddress, R.id.tv_company, companys));

        lv_account.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                IpAddressBean ipAddressBean = ipbeans.get(i);
                // Saved in province-city-company form, which onCreate splits to preselect these
                // rows next time.
                AppAplication.preferenceProvider.setServerName(currentProvince + "-" + currentCity+"-"+ipAddressBean.getCompany());
                AppAplication.preferenceProvider.setCompany(ipAddressBean.getCompany());
                AppAplication.preferenceProvider.setServerAddress(ipAddressBean.getIp());

                CustomToast.showToast(context, "正在重置登录信息，请稍候...");
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // With the welcomePager extra the user goes straight on. Otherwise
                        // preferences, the current user and the database tables are cleared on
                        // this worker thread before the return to login.
                        if (getIntent().hasExtra("welcomePager")){
                            handler.sendEmptyMessage(GO_WELCOME_PAGE);

                        }else {
                            // 清除原用户登陆信息留底数据
                            AppAplication.preferenceProvider.clearProvider();
                            AppAplication.userInfoProvider.clearCurrentUser();
                            MyDBHelper.getInstance(context).clearTables();

                            handler.sendEmptyMessage(CLEAR_USER_INFO);
                        }
                    }
                }).start();
                dialog.dismiss();

            }
        });
        // The confirm button only shows a toast and closes the dialog; a choice takes effect only
        // through a row tap.
        btnConfir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomToast.showToast(context, "已收到确定信息");
                dialog.dismiss();


            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(diaView);

        WindowManager.LayoutParams lp = dialog.getWindow()
                .getAttributes();
        // The dialog is sized from the screen fields, so on a 1080 x 1920 screen it is 864 wide
        // and 960 tall.
        lp.height = (int) (mScreenHeight * 0.5);
        lp.width = (int) (mScreenWidth * 0.8);
        dialog.getWindow().setAttributes(lp);
        dialog.show();
    }

}
