/*
 * Shows an order's logistics records in a list. The lazy-load hook posts the order id from
 * OrderDetailActivity.orderId and the user token to /order/logistics. On a success reply with ret
 * 30041, it refills the list behind the adapter, notifies the adapter and resizes the ListView.
 * initView must create the adapter before a reply arrives, because the callback notifies it.
 * Unsuccessful replies trigger re-login, other ret codes show the server message, and errors show
 * a generic toast.
 */
package com.zenvodor.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvodor.app.R;
import com.zenvodor.app.activity.OrderDetailActivity;
import com.zenvodor.app.adapter.LogisticsAdapter;
import com.zenvodor.app.base.BaseFragment;
import com.zenvodor.app.domin.Logistics;
import com.zenvodor.app.http.HttpLogin;
import com.zenvodor.app.http.HttpResult2;
import com.zenvodor.app.sharepreference.MyPreferenceManager;
import com.zenvodor.app.utils.HttpUtils;
import com.zenvodor.app.utils.SetListviewHight;
import com.zenvodor.app.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单物流
 */

public class OrderLogisticsFragment extends BaseFragment {

	private Activity mActivity;
	private LogisticsAdapter logisticsAdapter;
	private ListView list_logistics;
	/**
	 * Created once and handed to the adapter in initView; each load refills it in place rather
	 * than replacing the reference.
	 */
	private List<Logistics> logistics = new ArrayList<>();

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity = getActivity();
		View mView = inflater.inflate(R.layout.fragment_order_logistics, null);
		return mView;
	}

	@Override
	protected void initView(View root) {
		list_logistics = root.findViewById(R.id.list_logistics);
		logisticsAdapter = new LogisticsAdapter(logistics, mActivity);
		list_logistics.setAdapter(logisticsAdapter);
	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void lazyLoad() {
		initData();
	}

	/**
	 * 获取相关数据
	 */
	private void initData() {
		FormBody.Builder builder = new FormBody.Builder();
		builder.add("order_id", OrderDetailActivity.orderId);
		builder.add("token", MyPreferenceManager.getUserToken(mActivity));
		HttpUtils.postMap("/order/logistics", builder, new HttpUtils.HttpCallBack() {
			@Override
			public void onSusscess(String s) {
				HttpResult2 result = new Gson().fromJson(s, HttpResult2.class);
				if (result.isSuccess()) {
					switch (result.getRet()) {
					case 30041:
						try {
							// Cleared before parsing so that a repeated load replaces the records
							// instead of appending to them.
							logistics.clear();
							JSONArray jsonArray = new JSONObject(s).optJSONArray("data");
							// The TypeToken keeps the generic element type, so Gson builds
							// Logistics objects instead of maps.
							List<Logistics> logistics1 = new Gson().fromJson(jsonArray.toString(),
									new TypeToken<List<Logistics>>() {
									}.getType());
							logistics.addAll(logistics1);
							logisticsAdapter.notifyDataSetChanged();
							// Called after notifyDataSetChanged so that the height is worked out
							// from the refilled rows.
							SetListviewHight.setListViewHeightBasedOnChildren(list_logistics, mActivity);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					default:
						ToastUtil.showShort(mActivity, result.getMsg());
						break;
					}
				} else {
					HttpLogin.againLogin(mActivity);
				}
			}

			@Override
			public void onError(String meg) {
				super.onError(meg);
				ToastUtil.showError(mActivity);
			}
		});
	}
}
