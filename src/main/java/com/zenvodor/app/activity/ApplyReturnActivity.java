/*
 * Shows either a form for requesting a goods return on an order or a read-only view of an existing
 * return, depending on the "type" intent extra. For "apply", initData fetches the order, setViews
 * fills the header and goods list, and sub posts the reason and chosen goods. For any other type,
 * the header comes from intent extras and getDetail fetches the return's status, reason, refund
 * amount and goods. A public static handler lets other classes ask for the refund total to be
 * recomputed. All three requests show the login dialog on -202, and on -203 they log in again and
 * resend the same request.
 */
package com.zenvodor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvodor.app.R;
import com.zenvodor.app.adapter.ReturnGoodsAdapter;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.base.BaseActivity;
import com.zenvodor.app.dialog.ShowDialogToLogin;
import com.zenvodor.app.http.ApiUtils;
import com.zenvodor.app.http.MyParams;
import com.zenvodor.app.model.CarGoods;
import com.zenvodor.app.model.HttpResult;
import com.zenvodor.app.model.OrderDetail;
import com.zenvodor.app.model.ReturnGoods;
import com.zenvodor.app.util.DateUtil;
import com.zenvodor.app.util.GetCarNum;
import com.zenvodor.app.http.HttpLogin;
import com.zenvodor.app.utils.ToastUtil;
import com.zenvodor.app.views.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ApplyReturnActivity extends BaseActivity implements View.OnClickListener {
    private View view10;
    private TextView tvTitle, tvBack, tvStatus, tvRefuseReason, tvOrderSn, tvOrderPrice, tvOrderTime, tvPeopleName, tvDown, tvSub, tvKnow, tvSum, tvSum1;
    private EditText tvReturnReason;
    /**
     * Set from the intent in onCreate. initView compares it with "apply" to pick the mode, and it
     * is also passed to each ReturnGoodsAdapter.
     */
    private String type = "";
    private Activity mActivity;
    /**
     * Stays null until initData gets a 201 response. The handler and sub read its goods list, and
     * sub sends nothing while it is null.
     */
    private OrderDetail order;
    private ListViewForScrollView listView;
    /**
     * Goods passed to the adapter as its second list. In detail mode getDetail fills it from
     * goodsInfo; in apply mode nothing here adds to it.
     */
    private List<ReturnGoods> data = new ArrayList<>();
    private ReturnGoodsAdapter adapter;
    private RelativeLayout rlReturnGoods, rlReturnSum;
    private LinearLayout layoutStatus, layoutBottom, layoutKnow, layoutRefuse;
    /**
     * Static so other classes can send it message 0 without holding this activity. initView
     * replaces it each time it runs, so it points at the most recently created instance.
     */
    public static Handler handler;
    /**
     * Sent as order_id in every request this screen makes.
     */
    private String orderId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_return);
        // Keeps the soft keyboard closed on entry even though the reason field is an EditText.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mActivity = this;
        MyApplication.getInstance().addActivity(this);
        // Both extras are read before initView, because initView branches on type at once and its
        // requests need orderId.
        type = getIntent().getStringExtra("type");
        orderId = getIntent().getStringExtra("orderId");
        initView();

    }

    private void initView() {
        // Message 0 recomputes the refund total from the current order's goods. It reads order, so
        // it is meaningful only after initData has loaded it.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // what == 0: refresh the refund total
                if (msg.what == 0) {
                    tvSum1.setText(GetCarNum.getReurnMoney(order.getGoodsArrays()));
                }
            }
        };
        tvBack = (TextView) findViewById(R.id.text_title_back);
        tvBack.setTypeface(MyApplication.iconfont);
        tvBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.text_title);
        tvStatus = (TextView) findViewById(R.id.tv_apply_return_order_status);
        tvRefuseReason = (TextView) findViewById(R.id.tv_apply_return_refuse_reason);
        tvOrderSn = (TextView) findViewById(R.id.tv_apply_return_order_sn);
        tvOrderPrice = (TextView) findViewById(R.id.tv_apply_return_order_amount);
        tvOrderTime = (TextView) findViewById(R.id.tv_apply_return_order_time);
        tvPeopleName = (TextView) findViewById(R.id.tv_apply_return_order_receive_prople);
        tvDown = (TextView) findViewById(R.id.tv_apply_return_down);
        tvDown.setTypeface(MyApplication.iconfont);
        tvDown.setOnClickListener(this);
        tvSum = (TextView) findViewById(R.id.tv_apply_return_sum_price);
        tvReturnReason = (EditText) findViewById(R.id.tv_apply_return_yuanyin);
        tvKnow = (TextView) findViewById(R.id.tv_apply_return_know);
        tvKnow.setOnClickListener(this);
        tvSum1 = (TextView) findViewById(R.id.tv_apply_return_sum_price1);
        tvSub = (TextView) findViewById(R.id.tv_apply_return_sub);
        tvSub.setOnClickListener(this);
        rlReturnGoods = (RelativeLayout) findViewById(R.id.rl_apply_return_goods);
        rlReturnSum = (RelativeLayout) findViewById(R.id.rl_apply_return_sum);
        layoutStatus = (LinearLayout) findViewById(R.id.layout_apply_return_status);
        layoutBottom = (LinearLayout) findViewById(R.id.layout_apply_return_bottom);
        layoutKnow = (LinearLayout) findViewById(R.id.layout_apply_return_know);
        layoutRefuse = (LinearLayout) findViewById(R.id.layout_apply_return_refuse);
        view10 = findViewById(R.id.view_apply_return_10);
        listView = (ListViewForScrollView) findViewById(R.id.lv_apply_return_goods);

        if (type.equals("apply")) {
            tvTitle.setText("申请退货");
            layoutStatus.setVisibility(View.GONE);
            layoutRefuse.setVisibility(View.GONE);
            view10.setVisibility(View.GONE);
            rlReturnGoods.setVisibility(View.GONE);
            rlReturnSum.setVisibility(View.GONE);
            // Asynchronous: the order fields and the goods adapter are filled later, in setViews,
            // once the response arrives.
            initData();
        } else {
            tvTitle.setText("退货详情");
            layoutBottom.setVisibility(View.GONE);
            layoutKnow.setVisibility(View.GONE);
            // Removing the key listener stops typing but still lets the field show the reason that
            // getDetail sets.
            tvReturnReason.setKeyListener(null);
            // In detail mode no order detail is fetched, so the header fields below come straight
            // from the intent extras. The goods list starts hidden until the arrow is tapped.
            getDetail();
            listView.setVisibility(View.GONE);
            String sn = getIntent().getStringExtra("order_sn");
            String money = getIntent().getStringExtra("money");
            String time = getIntent().getStringExtra("time");
            String name = getIntent().getStringExtra("name");
            tvOrderSn.setText(sn);
            tvOrderPrice.setText(money);
            tvOrderTime.setText(time);
            tvPeopleName.setText(name);

        }
    }

    /**
     * Tracks whether the goods list is expanded. It starts false, which matches the list being
     * hidden in detail mode.
     */
    private boolean isOpen = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_apply_return_down:
                // Toggles the list. Rotation 360 looks the same as 0, so the arrow returns to its
                // first orientation, while 180 flips it while the list is open.
                if (isOpen) {
                    isOpen = false;
                    tvDown.setRotation(360);
                    listView.setVisibility(View.GONE);
                } else {
                    isOpen = true;
                    tvDown.setRotation(180);
                    listView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_apply_return_know:
                Intent it = new Intent(mActivity, MainWebviewActivity.class);
                // Opens the return-notice page in MainWebviewActivity. The URL carries the current
                // MyApplication.regionId and goes through ApiUtils.getHostUrl.
                it.putExtra("url", ApiUtils.getHostUrl("http://203.0.113.10:99/Service/Validate/orderBack?type=9&region_id=" + MyApplication.regionId));
                it.putExtra("title", "退货须知");
                startActivity(it);
                break;
            case R.id.tv_apply_return_sub:
                sub();
                break;
            case R.id.text_title_back:
                finish();
                break;
        }
    }


    /**
     * Needs order with its goods list already attached, because the adapter is built from
     * order.getGoodsArrays(). The receiver line is formatted as consignee then phone in
     * parentheses.
     */
    private void setViews() {
        tvOrderSn.setText(order.getOrder_sn());
        tvOrderPrice.setText(getResources().getString(R.string.rmb) + order.getTotal_fee());
        // add_time is in seconds. The 1000L operand makes the multiplication long, so
        // 1,700,000,000 s becomes 1,700,000,000,000 ms instead of overflowing int.
        String time = DateUtil.getDateHourFromMilliseconds(order.getAdd_time() * 1000L);
        tvOrderTime.setText(time);
        tvPeopleName.setText(order.getConsignee() + "(" + order.getTel() + ")");
        adapter = new ReturnGoodsAdapter(mActivity, order.getGoodsArrays(),
                data, type);
        listView.setAdapter(adapter);

    }

    private void initData() {
        // Posts to the order-detail endpoint with a URL built by ApiUtils.getUserTokenUrl.
        RequestParams params = new MyParams().MyParams(mActivity, ApiUtils.getUserTokenUrl(this, "http://203.0.113.10:99/Service/Order/orderDetail"));
        //订单id
        params.addBodyParameter("order_id", orderId);
        params.addBodyParameter("device", "ANDROID");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                HttpResult result = new HttpResult(s);
                if (result.isSuccess()) {
                    JSONObject object = result.getObject();
                    int code = object.optInt("code");
                    switch (code) {
                        case -202:// 已在其它地方登录或登录超时
                            ShowDialogToLogin.show(mActivity);
                            break;
                        // When HttpLogin.login returns true the same request is sent again. If it
                        // returns false, nothing further happens.
                        case -203:
                            if (HttpLogin.login(mActivity)) {
                                initData();
                            }
                            break;
                        // Parses data.order_info into the order and each goods_list element into a
                        // GoodChild. A JSONException on one element skips only that element.
                        case 201:
                            JSONObject objList = object.optJSONObject("data");
                            order = new Gson().fromJson(objList.optString("order_info"), OrderDetail.class);
                            JSONArray array = objList.optJSONArray("goods_list");
                            List<CarGoods.GoodChild> goodsArrays = new ArrayList<CarGoods.GoodChild>();
                            for (int i = 0; i < array.length(); i++) {
                                try {
                                    CarGoods.GoodChild goodsArray = new Gson().fromJson(array.get(i).toString(), CarGoods.GoodChild.class);
                                    goodsArrays.add(goodsArray);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Must come before setViews, since the adapter and the handler both
                            // read the attached goods list.
                            order.setGoodsArrays(goodsArrays);
                            setViews();
                            break;

                        case 205:// 订单不存在
                            ToastUtil.showShort(mActivity, "此订单不存在");
                            break;
                        case 206:// 订单不属于你
                            ToastUtil.showShort(mActivity, "这不是你的订单");
                            break;

                        default:
                            break;
                    }
                }
            }

            // Network errors and cancellations show nothing and leave the screen as it is.
            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Submits the return. A reason that is empty after trimming only shows a toast asking for it.
     */
    private void sub() {
        if ("".equals(tvReturnReason.getText().toString().trim())) {
            ToastUtil.showShort(mActivity, "请填写退货原因");
        } else if (order != null) {
            RequestParams params = new MyParams().MyParams(mActivity, ApiUtils.getUserTokenUrl(this, "http://203.0.113.10:99/Service/Order/backOrder"));
            //订单id
            params.addBodyParameter("order_id", orderId);
            params.addBodyParameter("back_reason", tvReturnReason.getText().toString().trim());
            // The goods payload is built from the order's goods list by GetCarNum.getReurnGoods.
            params.addBodyParameter("goods_json", GetCarNum.getReurnGoods(order.getGoodsArrays()));
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    HttpResult result = new HttpResult(s);
                    if (result.isSuccess()) {
                        JSONObject object = result.getObject();
                        int code = object.optInt("code");
                        switch (code) {
                            case -202:// 已在其它地方登录或登录超时
                                ShowDialogToLogin.show(mActivity);
                                break;
                            case -203:
                                if (HttpLogin.login(mActivity)) {
                                    sub();
                                }
                                break;
                            // This code closes the screen; every other code not handled above
                            // shows the server's message.
                            case 100177:
                                finish();
                                break;
                            default:
                                ToastUtil.showShort(mActivity, object.optString("message"));
                                break;
                        }
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {

                }

                @Override
                public void onCancelled(CancelledException e) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

    /**
     * Loads an existing return: its status, refusal reason, refund amount, stated reason and
     * goods.
     */
    private void getDetail() {
        RequestParams params = new MyParams().MyParams(mActivity, ApiUtils.getUserTokenUrl(this, "http://203.0.113.10:99/Service/Order/backOrderInfo"));
        //订单id
        params.addBodyParameter("order_id", orderId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                HttpResult result = new HttpResult(s);
                if (result.isSuccess()) {
                    JSONObject object = result.getObject();
                    int code = object.optInt("code");
                    switch (code) {
                        case -202:// 已在其它地方登录或登录超时
                            ShowDialogToLogin.show(mActivity);
                            break;
                        case -203:
                            if (HttpLogin.login(mActivity)) {
                                getDetail();
                            }
                            break;
                        // On this code the fields are read from data.orderInfo and the goods from
                        // data.goodsInfo.
                        case 100172:
                            JSONObject object1 = object.optJSONObject("data");
                            JSONObject object2 = object1.optJSONObject("orderInfo");
                            int status = object2.optInt("status_back");
                            // Only status 6 shows the refusal row, prefixed "拒绝原因:". Any other
                            // status hides it.
                            if (status == 6) {
                                layoutRefuse.setVisibility(View.VISIBLE);
                                tvRefuseReason.setText("拒绝原因:" + object2.optString("refuse_reason"));
                            } else {
                                layoutRefuse.setVisibility(View.GONE);
                            }
                            // Statuses 7 and 8 show the same cancelled text. A status not listed
                            // here leaves the status text unchanged.
                            switch (status) {
                                case 0:
                                    tvStatus.setText("退货审核中");
                                    break;
                                case 3:
                                    tvStatus.setText("已退货");
                                    break;
                                case 5:
                                    tvStatus.setText("退货已通过");
                                    break;
                                case 6:
                                    tvStatus.setText("退货已拒绝");
                                    break;
                                case 7:
                                    tvStatus.setText("退货已取消");
                                    break;
                                case 8:
                                    tvStatus.setText("退货已取消");
                                    break;
                            }
                            // The refund amount is shown exactly as the server sends it.
                            tvSum.setText(object2.optString("refund_money_1"));
                            tvReturnReason.setText(object2.optString("back_reason"));
                            JSONArray array = object1.optJSONArray("goodsInfo");
                            // A TypeToken is needed because Gson cannot tell the element type of a
                            // generic List from the class alone.
                            List<ReturnGoods> goodses = new Gson().fromJson(array.toString(), new TypeToken<List<ReturnGoods>>() {
                            }.getType());
                            // Appends to data, which starts empty, so one successful load shows
                            // exactly the returned goods.
                            data.addAll(goodses);
                            // Passes null for the order goods because this mode shows only the
                            // return's goods in data.
                            adapter = new ReturnGoodsAdapter(mActivity, null, data, type);
                            listView.setAdapter(adapter);
                            break;
                        default:
                            ToastUtil.showShort(mActivity, object.optString("message"));
                            break;
                    }
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
