/*
 * Shows the shopping cart as a grouped list whose groups always stay expanded, with a total for
 * the non-gift goods. A POST to the cart endpoint is parsed by Gson into the shared data list that
 * the adapter reads. After that every group is expanded and the total is recomputed. Other classes
 * drive the screen through the static mHandler: message 1 reloads the cart, and message 5 opens
 * CouDanActivity with msg.arg1 as its "id" extra. Returning from that screen reloads the cart
 * again.
 */
package com.zenvodor.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvodor.app.R;
import com.zenvodor.app.adapter.NewCarListAdapter;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.base.BaseActivity;
import com.zenvodor.app.dialog.ShowDialogToLogin;
import com.zenvodor.app.http.ApiUtils;
import com.zenvodor.app.http.HttpLogin;
import com.zenvodor.app.http.MyParams;
import com.zenvodor.app.model.HttpResult;
import com.zenvodor.app.model.NewCarGoods;
import com.zenvodor.app.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 购物车（按活动分组，左滑删除，加减数量，去凑单）
 */
public class CarActivity extends BaseActivity {
    /**
     * Points to the most recently created instance. It is used as the context for the adapter,
     * intents, toasts and login helpers.
     */
    public static Activity mActivity;
    /** 1 重新获取购物车，5 去凑单（arg1 活动 id） */
    public static Handler mHandler;
    /**
     * Lets onActivityResult recognise the return from CouDanActivity.
     */
    private static final int REQUEST_COUDAN = 11;
    private TextView tvBack, tvTitle, tvTotal;
    private ExpandableListView listView;
    private NewCarListAdapter adapter;
    /**
     * The same list object is shared with the adapter. Reloads clear and refill it in place, so
     * the adapter keeps the reference it was given.
     */
    private List<NewCarGoods> data = new ArrayList<>();

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car);
        // This must come before initView, because the adapter is built with mActivity.
        mActivity = this;
        MyApplication.getInstance().addActivity(this);
        initView();
        // The handler is created on the main thread, so its messages run on the UI thread. Each
        // new instance replaces the static handler that other code posts to.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        getCar();
                        break;
                    case 5:
                        Intent it = new Intent(mActivity, CouDanActivity.class);
                        it.putExtra("id", msg.arg1);
                        // The request code makes onActivityResult reload the cart when this screen
                        // closes.
                        startActivityForResult(it, REQUEST_COUDAN);
                        break;
                }
            }
        };
        getCar();
    }

    private void initView() {
        tvBack = (TextView) findViewById(R.id.text_title_back);
        tvBack.setTypeface(MyApplication.iconfont);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle = (TextView) findViewById(R.id.text_title);
        tvTitle.setText("购物车");
        tvTotal = (TextView) findViewById(R.id.tv_car_total);

        listView = (ExpandableListView) findViewById(R.id.elv_car);
        // Hides the expand arrow, because the groups never collapse.
        listView.setGroupIndicator(null);
        // The blank layout shows whenever data is empty, including before the first response
        // arrives.
        listView.setEmptyView(findViewById(R.id.layout_car_blank));
        adapter = new NewCarListAdapter(mActivity, data, "topay");
        listView.setAdapter(adapter);
        //分组一直展开
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the header tap, so a group that getCar expanded cannot
                // be collapsed.
                return true;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The cart reloads whatever resultCode comes back, including a cancel.
        if (requestCode == REQUEST_COUDAN) {
            getCar();
        }
    }

    /**
     * 合计（赠品不算）
     */
    private void countTotal() {
        // For each non-gift item the total adds price times quantity, both parsed from strings.
        // For example, price "12.50" with cart_num "3" adds 37.5. Both fields must be numeric
        // strings, or Double.parseDouble throws.
        double total = 0;
        for (NewCarGoods group : data) {
            for (NewCarGoods.GoodsInfo goods : group.getGoods_info()) {
                if (goods.getIs_gift() != 1) {
                    total += Double.parseDouble(goods.getGoods_price()) * Double.parseDouble(goods.getCart_num());
                }
            }
        }
        // Formatted with the application's shared decimal format.
        tvTotal.setText("合计：¥" + MyApplication.df.format(total));
    }

    /**
     * 获取购物车（旧接口）
     */
    private void getCar() {
        RequestParams params = new MyParams().MyParams(mActivity, ApiUtils.getUserTokenUrl(mActivity,
                "http://203.0.113.10:99/Service/GoodsCarts/cartListNew"));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                HttpResult result = new HttpResult(s);
                // If the HttpResult is not a success, or if onError fires, nothing happens and the
                // list keeps its previous contents.
                if (result.isSuccess()) {
                    JSONObject object = result.getObject();
                    JSONArray array = object.optJSONArray("data");
                    // For -203, HttpLogin.login is tried and the request repeats only when it
                    // returns true. For -202 a dialog asks the user to log in. Any other code is
                    // treated as a normal reply.
                    switch (object.optInt("code")) {
                        case -203:
                            if (HttpLogin.login(mActivity)) {
                                getCar();
                            }
                            break;
                        case -202:
                            ShowDialogToLogin.show(mActivity);
                            break;
                        default:
                            // A reply with no "data" array is shown as a toast of its message, and
                            // the current list stays unchanged.
                            if (array == null) {
                                ToastUtil.showShort(mActivity, object.optString("message"));
                                break;
                            }
                            // Clearing first makes a reload replace the cart instead of appending
                            // to it.
                            data.clear();
                            List<NewCarGoods> list = new Gson().fromJson(array.toString(), new TypeToken<List<NewCarGoods>>() {
                            }.getType());
                            data.addAll(list);
                            // The adapter is notified before the expand loop, so the list knows
                            // the new group count when expandGroup is called for each index.
                            adapter.notifyDataSetChanged();
                            for (int i = 0; i < data.size(); i++) {
                                listView.expandGroup(i);
                            }
                            // The total is recomputed only after a successful load.
                            countTotal();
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
