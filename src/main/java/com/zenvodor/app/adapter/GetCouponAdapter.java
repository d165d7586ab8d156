/*
 * Lists claimable coupons and sends a claim request when a row's claim button is tapped. getView
 * binds the name and description and attaches a listener that passes the row's type id to
 * getCoupon. getCoupon posts that id with xUtils and handles the reply by code: -202 opens the
 * login dialog, -203 tries to log in and repeats the same request if that succeeds, and any other
 * code shows the server's message. A network error shows a generic error toast.
 */
package com.zenvodor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.dialog.ShowDialogToLogin;
import com.zenvodor.app.http.ApiUtils;
import com.zenvodor.app.http.HttpLogin;
import com.zenvodor.app.http.MyParams;
import com.zenvodor.app.model.Coupon;
import com.zenvodor.app.model.HttpResult;
import com.zenvodor.app.utils.ToastUtil;

import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 可领取的优惠券列表，点“领取”领券
 */
public class GetCouponAdapter extends BaseAdapter {
    private Context context;
    private List<Coupon> data;

    /**
     * @param type 调用处都传 ""
     */
    public GetCouponAdapter(Context context, List<Coupon> data, String type) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_get_coupon, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_get_coupon_name);
            holder.tvDesc = (TextView) convertView.findViewById(R.id.tv_item_get_coupon_desc);
            holder.tvGet = (TextView) convertView.findViewById(R.id.tv_item_get_coupon_get);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvName.setText(data.get(position).getType_name());
        holder.tvDesc.setText(data.get(position).getType_desc_1());
        // A new listener replaces the old one on every bind. This makes a recycled button always
        // claim the coupon at its current position, captured through the final parameter.
        holder.tvGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCoupon(data.get(position).getType_id());
            }
        });
        return convertView;
    }

    /**
     * 领取优惠券
     */
    private void getCoupon(final String typeId) {
        // The endpoint is passed through ApiUtils.getUserTokenUrl before MyParams builds the
        // request. type_id is the only body field added here.
        RequestParams params = new MyParams().MyParams(context, ApiUtils.getUserTokenUrl(context, "http://203.0.113.10:99/Service/Bonus/receiveBonus"));
        params.addBodyParameter("type_id", typeId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                HttpResult result = new HttpResult(s);
                // When HttpResult reports failure, the reply is dropped without any message. Only
                // the branches below give the user feedback.
                if (result.isSuccess()) {
                    JSONObject object = result.getObject();
                    switch (object.optInt("code")) {
                        case -202:
                            ShowDialogToLogin.show(context);
                            break;
                        case -203:
                            // The retry reuses the captured typeId, so the same coupon is
                            // requested again once HttpLogin.login returns true. If it returns
                            // false, nothing further happens.
                            if (HttpLogin.login(context)) {
                                getCoupon(typeId);
                            }
                            break;
                        // This branch covers success and every other code alike, showing whatever
                        // message field the server returned.
                        default:
                            ToastUtil.showShort(context, object.optString("message"));
                            break;
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Only transport failures reach here. A server-side refusal arrives through
                // onSuccess and is reported by its message.
                ToastUtil.showError(context);
            }

            // The adapter keeps no in-flight state, so cancellation and completion need no
            // handling.
            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    class ViewHolder {
        TextView tvName, tvDesc, tvGet;
    }
}
