/*
 * Sends a payment request for an order over the chosen channel and acts on the numeric code in the
 * server's reply. A shared progress dialog is shown while the request runs. Code 2008 passes the
 * returned charge to MyPaymentActivity. Codes 2005 and 2007 open the order detail, -202 asks the
 * user to log in, and -203 logs in again and retries. Other codes show a toast. Most outcomes then
 * call isBalancePay, which closes the calling activity only when it was reached from order
 * submission.
 */
package com.zenvodor.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenvodor.app.activity.OrderCenterActivity;
import com.zenvodor.app.activity.MyPaymentActivity;
import com.zenvodor.app.activity.OrderDetailActivity;
import com.zenvodor.app.dialog.ProgressDialog;
import com.zenvodor.app.dialog.ShowDialogToLogin;
import com.zenvodor.app.http.ApiUtils;
import com.zenvodor.app.http.HttpLogin;
import com.zenvodor.app.http.MyParams;
import com.zenvodor.app.model.HttpResult;
import com.zenvodor.app.model.Order;
import com.zenvodor.app.utils.ToastUtil;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class PayMent {
	
	/**
	 * One static dialog serves every payment call. It is shown before each request and dismissed
	 * in onError or once a successful response is parsed.
	 */
	public static  ProgressDialog progressDialog=new ProgressDialog();
	/**
	 * 
	 * @param issubmitOrder 是否是提交订单转进来的
	 */
	public static void initPayment(final boolean issubmitOrder,final Activity context,final String channel,final Order order,final String from) {
		progressDialog.show(context);
		// The endpoint gets the user's token through ApiUtils.getUserTokenUrl before the order
		// fields are added as body parameters.
		RequestParams params = new MyParams().MyParams(context,
				ApiUtils.getUserTokenUrl(context, "http://203.0.113.10:99/Service/Pay/payment"));
		params.addBodyParameter("channel", channel);	
		if(channel.equals("balance")){
			params.addBodyParameter("amount", order.getOrder_amount());
		}else{
			params.addBodyParameter("amount", order.getOrder_amount());
		}
		        
		params.addBodyParameter("orderNo", order.getOrderNo());
		params.addBodyParameter("consignee", order.getConsignee());
		params.addBodyParameter("tel", order.getTel());	
		params.addBodyParameter("shipping_name", order.getShipping_name());
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onError(Throwable arg0, boolean arg1) {
				progressDialog.dismiss();
				// A network error counts as a failed payment. Passing true means a submit flow
				// finishes its activity and lands in the order center.
				isBalancePay(issubmitOrder,true,context);
			}

			@Override
			public void onCancelled(Callback.CancelledException arg0) {
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String result) {
				HttpResult res = new HttpResult<String>(result);
				if (res.isSuccess()) {
					JSONObject json = res.getObject();
					// optInt yields 0 when "code" is absent, and 0 falls through to the default
					// failure branch.
					int code = json.optInt("code");					
					progressDialog.dismiss();
					switch (code) {
					case 2008://「服务 - 请求charge」成功
						String charge=json.optJSONObject("data").optString("charge");
						Intent intent=new Intent(context,MyPaymentActivity.class);
						intent.putExtra("charge", charge);
						intent.putExtra("channel", channel);
						// Request code 99 returns the payment outcome to the calling activity's
						// onActivityResult, so this class does not finish the activity here.
						context.startActivityForResult(intent,99);
						break;
					case 2009://「服务 - 请求charge」失败
						ToastUtil.showShort(context, "请求charge失败");
						PayMent.isBalancePay(issubmitOrder,true,context);
						break;
					case 24:
						ToastUtil.showShort(context, "参数缺少");
						PayMent.isBalancePay(issubmitOrder,true,context);
						break;
					case 2001:
						ToastUtil.showShort(context, "请求参数不全");
						PayMent.isBalancePay(issubmitOrder,true,context);
						break;
					case 2002:
						ToastUtil.showShort(context, "订单已经支付");
						PayMent.isBalancePay(issubmitOrder,true,context);
						break;
					case 2003:
						ToastUtil.showShort(context, "余额不足部分支付成功");
						PayMent.isBalancePay(issubmitOrder,true,context);
						break;
					case 2004://余额不足部分支付宝宝支付失败
						ToastUtil.showShort(context, "余额不足部分支付失败");
						PayMent.isBalancePay(issubmitOrder,true,context);
						break;
					// Codes 2005 and 2007 share this branch and open the order detail for the paid
					// order.
					case 2005://余额支付成功
					case 2007:
						Intent detailIntent = new Intent(context,
								OrderDetailActivity.class);
						detailIntent.putExtra("orderId", String.valueOf(order.getOrder_id()));			
						// The "submit" marker tells the detail screen it was reached right after
						// an order was placed.
						if (issubmitOrder) {
							detailIntent.putExtra("from", "submit");
						}
						context.startActivity(detailIntent);
						// Passing false finishes the submitting activity without also opening the
						// order center, since the detail screen already replaces it.
						PayMent.isBalancePay(issubmitOrder,false,context);
						
						break;
					case 2006://余额支付失败
						ToastUtil.showShort(context, "余额支付失败");
						PayMent.isBalancePay(issubmitOrder,true,context);
						break;
					case 100995:
						ToastUtil.showShort(context, "订单和用户不匹配");
						PayMent.isBalancePay(issubmitOrder,true,context);
						break;
					case -202:
						// Nothing is finished here, so the user stays on the current screen after
						// the login prompt.
						ShowDialogToLogin.show(context);
						break;
					case -203:
						// The whole payment is retried with the same arguments only if re-login
						// succeeds. Each retry shows the dialog again.
						if(HttpLogin.login(context)){
							PayMent.initPayment(issubmitOrder,context, channel, order,from);
						}
						break;
					default:
						ToastUtil.showShort(context, "支付失败");
						PayMent.isBalancePay(issubmitOrder,true,context);
						break;
					}
				}
			}
		});
	}
	private static void sendMsgGotoOrderCenter(Context context) {
		Intent order = new Intent(context,
				OrderCenterActivity.class);
		context.startActivity(order);
	
	
	}


	/**
	 * 是否将activity销毁
	 * @param issubmitOrder
	 * @param isBalancePay
	 * @param context
	 */
	private static void isBalancePay(boolean issubmitOrder,boolean isBalancePay,Context context){
		// This only acts for the submit flow. The cast relies on callers passing an Activity. For
		// example, (true, true) finishes and opens the order center, (true, false) only finishes,
		// and (false, any) does nothing.
		if(issubmitOrder){
			((Activity)context).finish();
			if(isBalancePay){
				sendMsgGotoOrderCenter(context);
			}
			
		}
	}

}
