/*
 * Shows a paged list of orders from /order/list with status 1, where pull-down reloads from page 1
 * and pull-up appends the next page. initView wires the list and a tap-to-reload blank view to
 * initData, which posts the shared search filters, the page counter and the stored token. The
 * callback rebuilds or extends the adapter's rows and hides the list when none are loaded.
 */
package com.zenvodor.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.zenvodor.app.R;
import com.zenvodor.app.activity.OrderCenterActivity;
import com.zenvodor.app.adapter.PurchaseAdapter;
import com.zenvodor.app.base.BaseFragment;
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
 * 待支付
 * 
 */
public class PurchaseFragWaitPay extends BaseFragment {

	private static PullToRefreshListView lvToPay; // 待支付
	private static List<Order> data = new ArrayList<>();
	private static PurchaseAdapter adapter;
	private static Activity mActivity;
	/**
	 * Page number for the next request: reset to 1 on any full reload, raised on pull-up and
	 * lowered again if that request fails.
	 */
	private int page = 1;
	private static LinearLayout layoutBlank;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = getActivity();
		return inflater.inflate(R.layout.fragment_purchase_list, null);
	}

	@Override
	protected void initView(View root) {
		lvToPay = (PullToRefreshListView) root
				.findViewById(R.id.list_purchase_to_pay);// 加载listview
		layoutBlank = (LinearLayout) root.findViewById(R.id.layout_blank_page);
		layoutBlank.setOnClickListener(new View.OnClickListener() { // 空白页面点击刷新

					@Override
					public void onClick(View v) {
						page = 1;
						initData();
					}
				});
		adapter = new PurchaseAdapter(data, mActivity);
		lvToPay.setAdapter(adapter);
		// BOTH enables pull-down and pull-up; the labels set below apply only to the end (pull-up)
		// loading layout, so it reads as load-more.
		lvToPay.setMode(PullToRefreshBase.Mode.BOTH);
		lvToPay.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.pull_to_load));
		lvToPay.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.loading));
		lvToPay.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.release_to_load));
		lvToPay.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				initData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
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
	 * 网络请求数据
	 */
	private void initData() {

		FormBody.Builder builder = new FormBody.Builder();
		
		// Filters come from the static OrderCenterActivity.orderSearch, so the three purchase
		// fragments query with the same criteria; when it is null only page, status and token are
		// sent.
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
		builder.add("page", page+"");
		// Status is fixed per fragment: 1 here, 2 in PurchaseFragWaitSend and 3 in
		// PurchaseFragWaitReceive.
		builder.add("status", "1");
		builder.add("token", MyPreferenceManager.getUserToken(mActivity));

		HttpUtils.postMap("/order/list", builder,
				new HttpUtils.HttpCallBack() {
					@Override
					public void onSusscess(String result) {
						lvToPay.onRefreshComplete();
						// A first-page reply replaces the rows: they are cleared before parsing,
						// so page 1 is emptied even if the reply turns out to be an error.
						if (page == 1) {
							data.clear();
							adapter.notifyDataSetChanged();
						}
						HttpResult2 httpResult = new Gson().fromJson(result, HttpResult2.class);
						if (httpResult.isSuccess()) {
							switch (httpResult.getRet()) {
								// Only ret 30011 is read as a list of orders; any other ret shows
								// the server's message and adds nothing.
								case 30011:
									try {
										JSONArray jsonArray = new JSONObject(result).optJSONObject("data").optJSONArray("list");
										int length = jsonArray.length();
										for (int i = 0; i < length; i++) {
											Order order = new Gson().fromJson(jsonArray.getString(i), Order.class);
											data.add(order);
										}
										// Hides the list only when no rows are loaded at all; an
										// empty later page leaves the earlier rows visible.
										if (data.size() > 0) {
											adapter.notifyDataSetChanged();
											lvToPay.setVisibility(View.VISIBLE);
										} else {
											lvToPay.setVisibility(View.GONE);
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
							HttpLogin.againLogin(mActivity);
						}
					}
					
					@Override
					public void onError(String meg) {
						super.onError(meg);
						// Undoes the pull-up increment so the next pull-up retries the same page,
						// e.g. a failed request for page 3 leaves page at 2; page 1 is never
						// lowered.
						if (page > 1) {
							page--;
						}
						lvToPay.onRefreshComplete();
					}
					
				});
	}
}
