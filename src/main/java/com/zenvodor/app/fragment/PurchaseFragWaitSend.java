/*
 * Shows orders fetched from /order/list with status 2 in a pull-to-refresh list that reloads from
 * page 1 or appends the next page. initView connects pull gestures and a tap on the blank view to
 * initData, and the tap also opens a loading dialog. initData posts the search filters shared
 * through OrderCenterActivity.orderSearch, the page and the user token. The success callback
 * clears rows on page 1, appends the parsed orders and hides the list when none are held; on error
 * the page counter is stepped back and the dialog closed.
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
import java.util.logging.Handler;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待发货
 * 
 */
public class PurchaseFragWaitSend extends BaseFragment {

	private static PullToRefreshListView listSend; // 待发货
	private static List<Order> data = new ArrayList<>();
	private static PurchaseAdapter adapter;
	public static Activity mActivity;
	public static Handler handler;
	/**
	 * Page to request next; full reloads set it to 1, pull-up raises it, and a failed request
	 * lowers it again.
	 */
	private int page = 1;
	private static LinearLayout layoutBlank;
	private Dialog loadDialog;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = getActivity();
		return inflater.inflate(R.layout.fragment_purchase_send, null);

	}

	@Override
	protected void initView(View root) {
		listSend = (PullToRefreshListView) root
				.findViewById(R.id.list_purchase_send);
		listSend.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new PurchaseAdapter(data, mActivity);
		listSend.setAdapter(adapter);
		
		layoutBlank = (LinearLayout) root.findViewById(R.id.layout_blank_page);
		loadDialog = new LoadDialog.Builder(mActivity).create();
		layoutBlank.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog opens only on this tap; dissmissDialog closes it from either
				// callback.
				loadDialog.show();
				page = 1;
				initData();
			}
		});
		adapter = new PurchaseAdapter(data, mActivity);
		listSend.setAdapter(adapter);
		listSend.setMode(PullToRefreshBase.Mode.BOTH);
		listSend.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.pull_to_load));
		listSend.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.loading));
		listSend.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.release_to_load));
		listSend.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down restarts at page 1, which makes the success callback replace the rows
				// instead of appending.
				page = 1;
				initData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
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
		
		// When a search is set, all nine filter fields are posted; otherwise only status, page and
		// token.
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
		// Status 2 picks this fragment's orders; the other two fragments send 1 and 3.
		builder.add("status", "2");
		builder.add("page", String.valueOf(page));
		builder.add("token",MyPreferenceManager.getUserToken(mActivity));

		HttpUtils.postMap("/order/list", builder,
				new HttpUtils.HttpCallBack() {
					@Override
					public void onSusscess(String result) {
						// The indicator and dialog are closed first so they end even if parsing
						// fails or the reply is an error.
						listSend.onRefreshComplete();
						dissmissDialog();
						// For page 1 the rows are cleared before the reply is checked, so a failed
						// first-page reply leaves the list empty.
						if (page == 1) {
							data.clear();
							adapter.notifyDataSetChanged();
						}
						HttpResult2 httpResult = new Gson().fromJson(result, HttpResult2.class);
						if (httpResult.isSuccess()) {
							switch (httpResult.getRet()) {
								// Only ret 30011 is parsed as a list; any other ret shows the
								// server's message and adds no rows.
								case 30011:
									try {
										JSONArray jsonArray = new JSONObject(result).optJSONObject("data").optJSONArray("list");
										int length = jsonArray.length();
										for (int i = 0; i < length; i++) {
											// Each list element is turned back into a JSON string
											// and parsed into an Order; page 2 rows land after
											// page 1 rows.
											Order order = new Gson().fromJson(jsonArray.getString(i), Order.class);
											data.add(order);
										}
										// The list is hidden only while no rows are held; an empty
										// later page keeps the earlier rows shown.
										if (data.size() > 0) {
											adapter.notifyDataSetChanged();
											listSend.setVisibility(View.VISIBLE);
										} else {
											listSend.setVisibility(View.GONE);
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
						dissmissDialog();
						// Restores the page before the failed pull-up, e.g. a failed page 3 leaves
						// 2 so the next pull-up asks for 3 again.
						if (page > 1) {
							page--;
						}
						listSend.onRefreshComplete();
					}
					
				});
	}
	
	/**
	 * 关闭dialog
	 */
	private void dissmissDialog() {
		// Closing only when showing makes this harmless after pull refreshes, where the dialog
		// never opened.
		if (loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
	}
}
