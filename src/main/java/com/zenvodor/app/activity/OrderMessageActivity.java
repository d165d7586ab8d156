/*
 * Shows the signed-in user's order messages in a pull-to-refresh list that loads pages of ten from
 * the server. initView wires up the list, the adapter and the refresh listeners, then initData
 * posts a request for the current page. The callback parses the reply into OrderMessage objects,
 * tags each one with a message type taken from its payment and order status, and adds them to
 * orderMessageList, which the adapter shares. Pull-down resets page to 1 and replaces the list,
 * while pull-up increments page and appends. Tapping a row opens OrderDetailActivity for that
 * order.
 */
package com.zenvodor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenvodor.app.R;
import com.zenvodor.app.adapter.OrderMessageAdapter;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.base.BaseActivity;
import com.zenvodor.app.dialog.ShowDialogToLogin;
import com.zenvodor.app.http.ApiUtils;
import com.zenvodor.app.http.MyParams;
import com.zenvodor.app.model.HttpResult;
import com.zenvodor.app.domin.OrderMessage;
import com.zenvodor.app.sharepreference.MyPreferenceManager;
import com.zenvodor.app.http.HttpLogin;
import com.zenvodor.app.views.PullToRefreshListView.PullToRefreshBase;
import com.zenvodor.app.views.PullToRefreshListView.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 订单消息
 */
public class OrderMessageActivity extends BaseActivity implements View.OnClickListener {

    private TextView text_title_coupon_back;
    private TextView tvTitle;
    private LinearLayout linear_no_message;
    private PullToRefreshListView list_order_message;
    /**
     * Backing list shared by reference with orderMessageAdapter, so every change here must be
     * followed by notifyDataSetChanged before it shows on screen.
     */
    private List<OrderMessage> orderMessageList;
    private OrderMessageAdapter orderMessageAdapter;
    /**
     * Next page to request; it starts at 1, is reset to 1 on pull-down, is incremented on pull-up
     * and is rolled back by onError when an append fails.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        // The layout must be set before initView, because its findViewById calls would otherwise
        // return null.
        setContentView(R.layout.activity_order_message);
        initView();
    }

    private void initView() {
        text_title_coupon_back = (TextView) findViewById(R.id.text_title_back);
        text_title_coupon_back.setTypeface(MyApplication.iconfont);
        text_title_coupon_back.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.text_title);
        tvTitle.setText("订单消息");
        linear_no_message = (LinearLayout) findViewById(R.id.linear_no_message);
        list_order_message = (PullToRefreshListView) findViewById(R.id.list_order_message);
        orderMessageList = new ArrayList<>();
        orderMessageAdapter = new OrderMessageAdapter(orderMessageList, this);
        list_order_message.setAdapter(orderMessageAdapter);
        // BOTH enables pull-down and pull-up; the labels below are set only on the end (pull-up)
        // loading layout, which getLoadingLayoutProxy(false, true) selects.
        list_order_message.setMode(PullToRefreshBase.Mode.BOTH);
        list_order_message.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
        list_order_message.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
        list_order_message.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));
        list_order_message.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // Refresh starts over from page 1 with isadd false, so the callback clears the old
                // rows before adding the new ones.
                page = 1;
                initData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // Load-more advances the page before the request is sent; onError undoes this so a
                // retry asks for the same page.
                page++;
                initData(true);
            }
        });

        list_order_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent itsend = new Intent(OrderMessageActivity.this, OrderDetailActivity.class);
                // The clicked position is reduced by one before it indexes orderMessageList, and
                // the order id is passed to OrderDetailActivity together with a from value of
                // message.
                itsend.putExtra("orderId", orderMessageList.get(position - 1).getOrder_id());
                itsend.putExtra("from", "message");
                startActivity(itsend);
            }
        });
        // The first load passes isadd true with page 1; the list is still empty here, so appending
        // and replacing give the same result.
        initData(true);
    }

    /**
     * isadd chooses between appending the reply to orderMessageList (true) and replacing its
     * contents (false); the same flag is passed on when the request is retried after -203.
     */
    private void initData(final boolean isadd) {
        RequestParams params = new MyParams().MyParams(OrderMessageActivity.this, ApiUtils.getUserTokenUrl(this, "http://203.0.113.10:99/Service/UsersPrivate/userMessageList"));
        params.addBodyParameter("user_id", String.valueOf(MyPreferenceManager.getUserId(this)));
        params.addBodyParameter("type", String.valueOf(1));
        params.addBodyParameter("page", String.valueOf(page));
        // Page size is fixed at ten rows.
        params.addBodyParameter("num", String.valueOf(10));
        params.addBodyParameter("region_id", MyApplication.regionId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // The reply is read twice: Gson gives the success flag and the code inside data,
                // and the raw string is parsed again below with org.json to reach the nested data
                // array.
                HttpResult result = new Gson().fromJson(s, HttpResult.class);
                if (result.isSuccess()) {
                    Map<String, Object> map = (Map<String, Object>) result.getData();
                    JSONObject obj = new JSONObject(map);
                    switch (obj.optInt("code")) {
                        case 100122:
                            // Clearing happens only once this code arrives, so a refresh that
                            // fails keeps the old rows on screen.
                            if (!isadd) {
                                orderMessageList.clear();
                            }
                            try {
                                JSONObject object = new JSONObject(s);
                                JSONObject jsonObject1 = object.optJSONObject("data");
                                // Rows sit at data.data in the reply, one JSON object each, and
                                // Gson maps each of them to an OrderMessage.
                                JSONArray jsonArray = jsonObject1.optJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject2 = jsonArray.optJSONObject(i);
                                    OrderMessage orderMessage = new Gson().fromJson(jsonObject2.toString(), OrderMessage.class);
                                    // The message type stays 0 when no rule below matches. For
                                    // pay_id 6 or 7 it follows order_status: pay_id "7" with
                                    // status "3" gives 1, and status "5" gives 5. For any other
                                    // pay_id, only pay_status "0" together with status "-4" sets
                                    // -4.
                                    int type = 0;
                                    if (Integer.parseInt(orderMessage.getPay_id())==6||Integer.parseInt(orderMessage.getPay_id())==7) {
                                        if(orderMessage.getOrder_status().equals("1") || orderMessage.getOrder_status().equals("3")){
                                            type=1;
                                        }else if(orderMessage.getOrder_status().equals("4")){
                                            type=4;
                                        }else if(orderMessage.getOrder_status().equals("5")||orderMessage.getOrder_status().equals("6")){
                                            type=5;
                                        }else if(orderMessage.getOrder_status().equals("-4")){
                                            type=-4;
                                        }
                                    } else {
                                        if(orderMessage.getPay_status().equals("0") && Integer.parseInt(orderMessage.getPay_id())!=6&& Integer.parseInt(orderMessage.getPay_id())!=7&& orderMessage.getOrder_status().equals("-4")){
                                            type = -4;
                                        }
                                    }
                                    orderMessage.setMessage_type(type);
                                    orderMessageList.add(orderMessage);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The empty panel is updated only after the list is rebuilt, so when
                            // appending it also counts rows from earlier pages.
                            if (orderMessageList.size() == 0) {
                                linear_no_message.setVisibility(View.VISIBLE);
                            } else {
                                linear_no_message.setVisibility(View.GONE);
                            }
                            orderMessageAdapter.notifyDataSetChanged();
                            break;
                        case 100123: //没有消息
                            // With isadd true the earlier pages stay, so the empty panel stays
                            // hidden if any rows were loaded before.
                            if (!isadd) {
                                orderMessageList.clear();
                                orderMessageAdapter.notifyDataSetChanged();
                            }
                            if (orderMessageList.size() == 0) {
                                linear_no_message.setVisibility(View.VISIBLE);
                            } else {
                                linear_no_message.setVisibility(View.GONE);
                            }
                            break;
                        case -203:
                            // The same request is retried with the same isadd flag only when
                            // HttpLogin.login returns true; otherwise nothing more is done.
                            if (HttpLogin.login(OrderMessageActivity.this)) {
                                initData(isadd);
                            }
                            break;
                        case -202:
                            // Code -202 asks the user to sign in through a dialog instead of
                            // retrying.
                            ShowDialogToLogin.show(OrderMessageActivity.this);
                            break;
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Only appends roll page back, and never below 1, so the next pull-up requests the
                // failed page again.
                if (isadd && page > 1) {
                    page--;
                }
                list_order_message.onRefreshComplete();
            }

            @Override
            public void onCancelled(CancelledException e) {
                list_order_message.onRefreshComplete();
            }

            @Override
            public void onFinished() {
                // onFinished runs after success as well as after failure, so the refresh indicator
                // is stopped on every path, even for codes the switch ignores.
                list_order_message.onRefreshComplete();
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Only the back arrow is handled, and it closes the screen.
        switch (v.getId()) {
            case R.id.text_title_back:
                finish();
                break;
        }
    }
}
