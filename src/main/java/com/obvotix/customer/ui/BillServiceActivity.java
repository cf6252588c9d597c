/*
 * Shows bills for the current user. Each resume refreshes the header and calls initDatas, which
 * starts two background loads. The first saves the account list, reloads the current user from the
 * database and fetches the latest prepayment record. The second replaces the stored arrearage rows
 * with the server's and reads back those for the current user and meter. Each load posts its
 * result to the inherited handler, and handlerMsg fills the balance texts and the consumption list
 * with its total. Tapping a row opens MicrobillActivity, and switching user reloads everything.
 */
package com.obvotix.customer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obvotix.customer.AppAplication;
import com.obvotix.customer.R;
import com.obvotix.customer.base.BaseFragmentChangeUserActivity;
import com.obvotix.customer.bean.ArrearageBean;
import com.obvotix.customer.bean.DosageBean;
import com.obvotix.customer.bean.GetPaymentReservList;
import com.obvotix.customer.bean.PrePayRecordBean;
import com.obvotix.customer.bean.UsersInfoBean;
import com.obvotix.customer.db.DosageDao;
import com.obvotix.customer.db.UsersInfoDao;
import com.obvotix.customer.ui.adapter.ConsumeAdapter;
import com.obvotix.customer.ui.view.ListViewWithoutScroll;
import com.obvotix.customer.utils.Common;
import com.obvotix.customer.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 账单查询
 *
 */
public class BillServiceActivity extends BaseFragmentChangeUserActivity implements AdapterView.OnItemClickListener {

	private final String TAG = "BillServiceActivity";

	/** 余存顯示 */
	private TextView tv_yucun;
	/** 当前余额 */
	private TextView tv_current;
	/** 消费列表 */
	private ListViewWithoutScroll lsv_microbill;
	/** 总支出 */
	private TextView tv_totalpay;
	/** 总使用 */
	private TextView tv_totaluse;
	/** 消费适配器 */
	private ConsumeAdapter adapter;
	/**
	 * datas is the adapter's backing list, so it is refilled in place (clear and addAll) and never
	 * reassigned.
	 */
	private List<DosageBean> datas = new ArrayList<DosageBean>();

	private UsersInfoDao usersInfoDao;
	/** 数据库操作 */
	private DosageDao dosageDao;

	private PrePayRecordBean prePayRecordBean;
	/**
	 * reservList is passed into getPaymentReservList, and its LastPreMoney is shown later.
	 * arrearageBean is passed in the same way into getArrearageDetail.
	 */
	GetPaymentReservList reservList = new GetPaymentReservList();
	ArrearageBean arrearageBean = new ArrearageBean();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// dosageDao must exist before onResume starts the loads, and it is released in onDestroy.
		dosageDao = new DosageDao(context);

		setContentView(R.layout.activity_billservice);
		initStatusBarTint();

		initViews();
		initTitle(null, "账单查询", null);

		initHeadBarView(false);
	}

	@Override
	public void initViews() {
		usersInfoDao = new UsersInfoDao(context);

		tv_yucun = (TextView) findViewById(R.id.tv_yucun);
		tv_current = (TextView) findViewById(R.id.tv_current);
		lsv_microbill = (ListViewWithoutScroll) findViewById(R.id.lsv_microbill);
		tv_totalpay = (TextView) findViewById(R.id.tv_totalpay);
		tv_totaluse = (TextView) findViewById(R.id.tv_totaluse);

		adapter = new ConsumeAdapter(context, datas);
		lsv_microbill.setOnItemClickListener(this);
		lsv_microbill.setAdapter(adapter);

		// These placeholders stay until the list arrives. tv_totaluse is set only here.
		tv_totalpay.setText("0.00元");
		tv_totaluse.setText("0.0m³");
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Each return to this screen reloads both the header and the bill data.
		initHeadDataInfo();
		initDatas();
	}

	/**
	 * SHOWPROGRESS is sent before the background work and HIDEPROGRESS always after it, in finally; both are
	 * handled outside this class.
	 */
	public void initUserInfo() {
		handler.sendEmptyMessage(Common.SHOWPROGRESS);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Logger.d(TAG, "initDatas");
					// Accounts from the server are written to the database first, so the query by
					// user code just below can find the current user.
					ArrayList<UsersInfoBean> usersInfoBeans = AppAplication.xhrLogicProvider.getAccountList();
					Logger.d("usersInfoBeans", "" + (usersInfoBeans == null ? 0 : usersInfoBeans.size()));
					if (usersInfoBeans != null && usersInfoBeans.size() > 0) {
						initUsersInfo(usersInfoBeans);
					}

					UsersInfoBean usersInfoBean = usersInfoDao.queryOneByUserCode(AppAplication.preferenceProvider.getRegistPhone(), AppAplication.userInfoProvider.getCurrentUserCode());
					if (usersInfoBean != null) {
						AppAplication.userInfoProvider.initUserInfoBean(usersInfoBean);
					}

					// Only the first returned record is used, and prePayRecordBean stays null if
					// the list is null or empty.
					ArrayList<PrePayRecordBean> prePayRecordBeans = AppAplication.xhrLogicProvider.getPaymentReservList(AppAplication.userInfoProvider.getCurrentMeterID(), AppAplication.userInfoProvider.getPayType(), 1 , reservList);
					PrePayRecordBean prePayRecordBean = null;
					if(prePayRecordBeans != null && prePayRecordBeans.size() > 0){
						prePayRecordBean = prePayRecordBeans.get(0);
					}
					// The message is sent even with a null record, and then the handler updates
					// only the current balance.
					handler.obtainMessage(Common.LOAD_DATA_COMPLETE, prePayRecordBean).sendToTarget();

				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					handler.sendEmptyMessage(Common.HIDEPROGRESS);
				}
			}
		}).start();
	}

	public void initUsersInfo(ArrayList<UsersInfoBean> usersInfoBeans){
		if(usersInfoBeans!= null && usersInfoBeans.size() >0){
			for(UsersInfoBean usersInfoBean : usersInfoBeans){
				usersInfoDao.createOrUpdate(usersInfoBean);
			}
		}
	}

	/**
	 * 获取数据
	 */
	public void initDatas() {
		// Starts a second background load alongside this one. Each sends its own SHOWPROGRESS/HIDEPROGRESS
		// pair, and their order is not fixed.
		initUserInfo();

		handler.sendEmptyMessage(Common.SHOWPROGRESS);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Logger.d(TAG, "initDatas");
				// The list shown is the one the DAO reads back after deleteAndInsert, not the raw
				// server list.
				ArrayList<DosageBean> lst = AppAplication.xhrLogicProvider.getArrearageDetail(AppAplication.userInfoProvider.getCurrentUserCode(), null, 24, arrearageBean);
				dosageDao.deleteAndInsert(lst);
				ArrayList<DosageBean> arrearageList = (ArrayList<DosageBean>) dosageDao.queryCurrentArrearage(AppAplication.userInfoProvider.getCurrentUserCode(), AppAplication.userInfoProvider.getCurrentMeterID(), -1, false);
				Message msg = handler.obtainMessage(Common.LISTVIEW_DATA_COMPLETE);
				Bundle bundle = new Bundle();
				bundle.putSerializable("datas", arrearageList);
				msg.setData(bundle);
				msg.sendToTarget();
				handler.sendEmptyMessage(Common.HIDEPROGRESS);
			}
		}).start();
	}

	@Override
	protected void handlerMsg(Message msg) {
		switch (msg.what) {
			case Common.LISTVIEW_DATA_COMPLETE:
				Bundle bundle = msg.getData();
				// If the bundle is missing or has a null list, datas keeps its old rows, but the
				// adapter is still notified.
				if (bundle != null && bundle.containsKey("datas") && bundle.getSerializable("datas") != null) {
					ArrayList<DosageBean> paylist = (ArrayList<DosageBean>) bundle.getSerializable("datas");
					datas.clear();
					datas.addAll(paylist);
					// The total is shown with two decimals. For example, rows of 12.5 and 30 show
					// "42.50元".
					tv_totalpay.setText(String.format("%.2f", getTotal()) + "元");
				}
				adapter.notifyDataSetChanged();
				break;
			case Common.LOAD_DATA_COMPLETE:
				tv_current.setText(AppAplication.userInfoProvider.getReserve() + "元");
				if(msg.obj != null){
					prePayRecordBean = (PrePayRecordBean) msg.obj;
					// The amount shown comes from reservList, which was filled during the
					// background call; msg.obj only decides whether it is shown.
					tv_yucun.setText(String.format("%.2f", reservList.LastPreMoney) + "元");
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 获取总金额
	 */
	private double getTotal() {
		// The fare money of every row is summed, so an empty list gives 0.00.
		double total = 0.00;
		for (DosageBean dosageBean : datas) {
			total += dosageBean.getFareMoney();
		}
		return total;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes datas directly, because the adapter was built on that same list.
		DosageBean dosageBean = datas.get(position);
        Intent intent = new Intent(context, MicrobillActivity.class);
        intent.putExtra("dosageBean", dosageBean);
        startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	protected void onDestroy() {
		// The list is cleared and the DAO released before the base class finishes destruction.
		datas.clear();
		dosageDao.release();
		super.onDestroy();
	}

    @Override
    public void changeUserCallback() {
        // Runs both background loads again for the newly selected user.
        initDatas();
    }
}
