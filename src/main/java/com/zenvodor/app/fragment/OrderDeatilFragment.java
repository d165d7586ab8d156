/*
 * Shows one order's details. When the lazy-load hook fires, it posts the order id held in
 * OrderDetailActivity.orderId and the stored user token to /order/info, and on a success reply it
 * fills the header, customer, address, delivery and money views. The Activity captured in
 * createView is reused for the token, toasts and resources. initView must bind every view before
 * setView runs, because setView writes to all of them. A reply flagged unsuccessful sends the user
 * to re-login, other ret codes show the server message, and transport errors show a generic error
 * toast.
 */
package com.zenvodor.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenvodor.app.R;
import com.zenvodor.app.activity.OrderDetailActivity;
import com.zenvodor.app.base.BaseFragment;
import com.zenvodor.app.domin.OrderDetail;
import com.zenvodor.app.http.HttpLogin;
import com.zenvodor.app.http.HttpResult2;
import com.zenvodor.app.sharepreference.MyPreferenceManager;
import com.zenvodor.app.utils.HttpUtils;
import com.zenvodor.app.utils.ImageUtils;
import com.zenvodor.app.utils.ToastUtil;
import de.hdodenhof.circleimageview.CircleImageView;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情信息
 */

public class OrderDeatilFragment extends BaseFragment {

	/**
	 * Captured in createView and used by the request callback for the token, toasts, re-login and
	 * resources.
	 */
	private Activity mActivity;
	private TextView tvOrderId;// 订单号
	private TextView tvTime;// 下单时间
	private TextView text_consignee_phone;// 收货人电话
	private TextView text_consignee_name;// 收货人姓名
	private TextView text_customer_phone;// 客户电话
	private TextView text_customer_name;// 客户姓名
	private CircleImageView image_order_customer;// 客户头像
	private TextView tvAddress;// 装修地址
	private TextView tvCate;// 装修类别
	private TextView text_distribution;// 配送方式
	private TextView text_floor;// 搬楼信息
	private TextView order_type;// 订单类型
	private TextView text_message;// 留言
	/**
	 * Purchase amounts (text_*_money) and sale amounts (text_*_sale_money) for goods, freight,
	 * floor fee and totals, filled with the server strings as they arrive, with no formatting.
	 */
	private TextView text_good_money;
	private TextView text_good_sale_money;
	private TextView text_send_money;
	private TextView text_send_sale_money;
	private TextView text_floor_money;
	private TextView text_floor_sale_money;
	private TextView text_total_money;
	private TextView text_total_sale_money;
	/**
	 * Rows wrapping each money pair; all four are hidden together when is_renovation_self is "1".
	 */
	private LinearLayout linear_goods_money;
	private LinearLayout linear_send_money;
	private LinearLayout linear_floor_money;
	private LinearLayout linear_total_money;
	private TextView text_pay_type;
	/**
	 * Null until a reply with ret 30021 is parsed; setView dereferences it, so it is only called
	 * right after that assignment.
	 */
	private OrderDetail order = null;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity = getActivity();
		View mView = inflater.inflate(R.layout.fragment_order_detail, null);
		return mView;
	}

	@Override
	protected void initView(View root) {
		tvOrderId = root.findViewById(R.id.text_frag_order_msg_order_id);
		tvTime = root.findViewById(R.id.text_frag_order_msg_time);
		// 客户信息
		order_type = root.findViewById(R.id.text_frag_order_msg_type);
		text_consignee_phone = root.findViewById(R.id.text_consignee_phone);
		text_consignee_name = root.findViewById(R.id.text_consignee_name);
		text_customer_phone = root.findViewById(R.id.text_customer_phone);
		text_customer_name = root.findViewById(R.id.text_customer_name);
		image_order_customer = root.findViewById(R.id.image_order_customer);
		tvAddress = root.findViewById(R.id.text_item_order_center_adress);
		tvCate = root.findViewById(R.id.text_item_order_center_category);
		text_distribution = root.findViewById(R.id.text_distribution);
		text_floor = root.findViewById(R.id.text_floor);
		text_message = root.findViewById(R.id.text_frag_order_msg_postscript);
		// 金额信息
		linear_goods_money = root.findViewById(R.id.linear_goods_money);
		linear_send_money = root.findViewById(R.id.linear_send_money);
		linear_floor_money = root.findViewById(R.id.linear_floor_money);
		linear_total_money = root.findViewById(R.id.linear_total_money);
		text_good_sale_money = root.findViewById(R.id.text_good_sale_money);
		text_good_money = root.findViewById(R.id.text_good_money);
		text_send_money = root.findViewById(R.id.text_send_money);
		text_send_sale_money = root.findViewById(R.id.text_send_sale_money);
		text_floor_money = root.findViewById(R.id.text_floor_money);
		text_floor_sale_money = root.findViewById(R.id.text_floor_sale_money);
		text_total_money = root.findViewById(R.id.text_total_money);
		text_total_sale_money = root.findViewById(R.id.text_total_sale_money);
		text_pay_type = root.findViewById(R.id.text_pay_type); // 支付方式
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void lazyLoad() {
		initData();
	}

	/**
	 * The order id comes from a static field of OrderDetailActivity, so that field must be set
	 * before this fragment loads; the token is read from preferences through mActivity.
	 */
	private void initData() {
		FormBody.Builder builder = new FormBody.Builder();
		builder.add("order_id", OrderDetailActivity.orderId);
		builder.add("token", MyPreferenceManager.getUserToken(mActivity));
		HttpUtils.postMap("/order/info", builder, new HttpUtils.HttpCallBack() {
			@Override
			public void onSusscess(String s) {
				// This first pass only reads the status fields; the payload is parsed separately
				// below.
				HttpResult2 result = new Gson().fromJson(s, HttpResult2.class);
				// An unsuccessful flag leads to re-login instead of a toast; a successful flag
				// still needs ret 30021 for the body to be treated as order data, and any other
				// ret shows its msg.
				if (result.isSuccess()) {
					switch (result.getRet()) {
					case 30021:
						try {
							JSONObject jsonObject = new JSONObject(s);
							// The data object is taken out as a raw JSON string and mapped to
							// OrderDetail in a second Gson pass.
							order = new Gson().fromJson(jsonObject.optString("data"), OrderDetail.class);
							setView();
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
				// Runs the base implementation first, then shows a generic error toast; the views
				// keep their unfilled state.
				super.onError(meg);
				ToastUtil.showError(mActivity);
			}
		});
	}

	/**
	 * Copies the parsed order's strings straight into the bound views, then sets visibility and
	 * styling from pay_type, is_renovation_self and is_user_self.
	 */
	private void setView() {
		order_type.setText(order.getOrder_type());
		tvOrderId.setText(order.getCode()); // 订单号
		tvTime.setText(order.getOrder_time()); // 时间
		// 客户信息
		text_consignee_phone.setText(order.getConsignee_phone()); // 收货人电话
		text_consignee_name.setText(order.getConsignee_name()); // 收货人姓名
		text_customer_phone.setText(order.getCustomer_phone()); // 客户电话
		text_customer_name.setText(order.getCustomer_name()); // 客户姓名 安装师傅名
		image_order_customer.setBorderWidth(0);
		image_order_customer.setBorderColor(mActivity.getResources().getColor(R.color.white));
		image_order_customer.setBackgroundColor(mActivity.getResources().getColor(R.color.white));
		ImageUtils.setImage(mActivity, order.getAvatar(), image_order_customer);
		tvAddress.setText(order.getAddress());
		tvCate.setText(order.getCategory()); // 分类
		// 支付方式(显示颜色随类型改变)
		if (order.getPay_type() != null && !order.getPay_type().equals("")) {
			text_pay_type.setVisibility(View.VISIBLE);
			text_pay_type.setText(order.getPay_type());
		} else {
			text_pay_type.setVisibility(View.GONE);
		}
		text_good_money.setText(order.getPurchase_amount());
		text_good_sale_money.setText(order.getSale_amount());
		text_send_money.setText(order.getPurchase_freight());
		text_send_sale_money.setText(order.getSale_freight());
		text_floor_money.setText(order.getPurchase_floor_fee());
		text_floor_sale_money.setText(order.getSale_floor_fee());
		text_total_money.setText(order.getTotal_purchase_amount());
		text_total_sale_money.setText(order.getTotal_sale_amount());

		text_distribution.setText(order.getShipping_name());
		text_floor.setText(order.getUpstairs_name());
		text_message.setText(order.getRemarks());

		// This branch only hides: nothing here makes the rows visible again, so they keep the
		// layout's visibility unless is_renovation_self is "1".
		if (order.getIs_renovation_self().equals("1")) {
			linear_goods_money.setVisibility(View.GONE);
			linear_send_money.setVisibility(View.GONE);
			linear_floor_money.setVisibility(View.GONE);
			linear_total_money.setVisibility(View.GONE);
		}
		// An is_user_self of "1" picks the money-coloured rounded background for the pay-type
		// label, and any other value picks the green one; the background is set even when the
		// label is GONE.
		if (order.getIs_user_self().equals("1")) {
			text_pay_type.setBackgroundDrawable(
					mActivity.getResources().getDrawable(R.drawable.ordetail_money_four_radius));
		} else {
			text_pay_type.setBackgroundDrawable(
					mActivity.getResources().getDrawable(R.drawable.ordetail_green_four_radius));
		}
	}
}
