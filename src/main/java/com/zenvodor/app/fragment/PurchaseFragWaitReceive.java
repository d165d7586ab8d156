/*
 * Lists orders from /order/list with status 3 in a pull-to-refresh list, reloading from page 1 on
 * pull-down, lazy load, refresh or a tap on the blank view, and appending the next page on
 * pull-up. A tap on the blank view also shows a loading dialog, which both callbacks close through
 * dissmissDialog. initData sends the shared search filters, the page and the stored token; the
 * success callback clears rows for page 1, appends parsed orders and toggles the list's
 * visibility.
 */
package com.zenvodor.app.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenvodor.app.R;
import com.zenvodor.app.activity.OrderCenterActivity;
import com.zenvodor.app.adapter.PurchaseAdapter;
import com.zenvodor.app.base.BaseFragment;
import com.zenvodor.app.dialog.LoadDialog;
import com.zenvodor.app.domin.Order;
import com.zenvodor.app.domin.OrderSearch;
import com.zenvodor.app.http.HttpLogin;
import com.zenvodor.app.http.HttpResult2;
import com.zenvodor.app.sharepreference.MyPreferenceManager;
import com.zenvodor.app.utils.HttpUtils;
import com.zenvodor.app.utils.ToastUtil;
import com.zenvodor.app.views.PullToRefreshListView.PullToRefreshBase;
import com.zenvodor.app.views.PullToRefreshListView.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待收货
 * 
 */
public class PurchaseFragWaitReceive extends BaseFragment {

	private PullToRefreshListView listWaitReceive; // 待收货
	private LinearLayout layoutBlank; // 空白页面
	private List<Order> data = new ArrayList<>();
	private PurchaseAdapter adapter;
	private Activity mActivity;
	/**
	 * Last page requested; 1 means the next reply replaces the rows, anything higher means it is
	 * appended.
	 */
	private int page = 1;
	private Dialog loadDialog;
	private TextView tvBlankPage;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = getActivity();
		return inflater.inflate(R.layout.fragment_purchase_after_sale, null);
	}

	@Override
	protected void initView(View root) {
		listWaitReceive = (PullToRefreshListView) root
				.findViewById(R.id.list_purchase_receive);
		listWaitReceive.setMode(PullToRefreshBase.Mode.BOTH);
		layoutBlank = (LinearLayout) root.findViewById(R.id.layout_blank_page);
		loadDialog = new LoadDialog.Builder(mActivity).create();
		layoutBlank.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only this entry point shows the dialog; pull gestures rely on the list's own
				// indicator.
				loadDialog.show();
				page = 1;
				initData();
			}
		});

		adapter = new PurchaseAdapter(data, mActivity);
		listWaitReceive.setAdapter(adapter);
		listWaitReceive.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.pull_to_load));
		listWaitReceive.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.loading));
		listWaitReceive.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.release_to_load));
		listWaitReceive.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				page = 1;
				initData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-up asks for the following page, e.g. page 2 becomes 3, so the reply is
				// appended to the existing rows.
				page++;
				initData();
			}
		});
	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void lazyLoad() {
		page = 1;
		initData();
	}

	@Override
	protected void refreshLoad() {
		super.refreshLoad();
		page = 1;
		initData();
	}

	/**
	 * 关闭dialog
	 */
	private void dissmissDialog() {
		// The isShowing check makes the call a no-op after pull refreshes, where the dialog was
		// never shown.
		if (loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
	}

	/**
	 * 网络请求数据
	 */
	private void initData() {

		FormBody.Builder builder = new FormBody.Builder();
		
		// Every filter field is posted when a search is set; with no search only page, status and
		// token go out.
		if (OrderCenterActivity.orderSearch != null) {
			OrderSearch orderSearch = OrderCenterActivity.orderSearch;
			builder.add("customer_name", orderSearch.getCustomer_name());
			builder.add("customer_phone", orderSearch.getCustomer_phone());
			builder.add("consignee_name", orderSearch.getConsignee_name());
			builder.add("consignee_phone", orderSearch.getConsignee_phone());
			builder.add("pay_object", orderSearch.getPay_object());
			builder.add("pay_type", orderSearch.getPay_type());
			builder.add("type", orderSearch.getOrder_type());
			builder.add("start_time", orderSearch.getStart_time());
			builder.add("end_time", orderSearch.getEnd_time());
		}
		builder.add("page", String.valueOf(page));
		// Status 3 selects this fragment's orders; the sibling fragments send 1 and 2.
		builder.add("status", "3");
		builder.add("token", MyPreferenceManager.getUserToken(mActivity));

		HttpUtils.postMap("/order/list", builder,
				new HttpUtils.HttpCallBack() {
					@Override
					public void onSusscess(String result) {
						// The pull indicator and the dialog are closed before the reply is
						// inspected, so both end whatever the reply holds.
						listWaitReceive.onRefreshComplete();
						dissmissDialog();
						// Clearing and notifying here means a failed page-1 reply still leaves the
						// list empty.
						if (page == 1) {
							data.clear();
							adapter.notifyDataSetChanged();
						}
						HttpResult2 httpResult = new Gson().fromJson(result, HttpResult2.class);
						if (httpResult.isSuccess()) {
							switch (httpResult.getRet()) {
								// Only ret 30011 carries the order list; other codes show the
								// server message as a toast.
								case 30011:
									try {
										// Each element of data.list is turned back into a JSON
										// string and parsed into an Order with Gson before being
										// appended.
										JSONArray jsonArray = new JSONObject(result).optJSONObject("data").optJSONArray("list");
										int length = jsonArray.length();
										for (int i = 0; i < length; i++) {
											Order order = new Gson().fromJson(jsonArray.getString(i), Order.class);
											data.add(order);
										}
										// With no rows loaded the list view is hidden; otherwise
										// the adapter is notified and the list shown.
										if (data.size() > 0) {
											adapter.notifyDataSetChanged();
											listWaitReceive.setVisibility(View.VISIBLE);
										} else {
											listWaitReceive.setVisibility(View.GONE);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}

									break;
								default:
									ToastUtil.showShort(mActivity, httpResult.getMsg());
									break;
								}
						} else {
							// A reply whose isSuccess check fails goes to HttpLogin.againLogin
							// rather than a toast.
							HttpLogin.againLogin(mActivity);
						}
					}
					
					@Override
					public void onError(String meg) {
						super.onError(meg);
						dissmissDialog();
						// Rolls back the pull-up increment so a retry asks for the same page, e.g.
						// failing on page 4 leaves page at 3; page 1 stays 1.
						if (page > 1) {
							page--;
						}
						listWaitReceive.onRefreshComplete();
					}
				});
	}
}
