/*
 * Shows a pageable list of distribution orders fetched from a server. onCreate builds the views
 * and loads page one; pulling down resets the page counter to 1 and replaces the list, while
 * pulling up increments it and appends. getData posts the page number and a fixed size of 20, then
 * branches on the response's code field to either show a toast or parse the JSON data array with
 * Gson into the shared data list that the adapter renders. The page field is shared between the
 * refresh listener and the callbacks, which roll it back when an append brings nothing or fails.
 */
package com.zenvodor.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvodor.app.R;
import com.zenvodor.app.adapter.DistributionOrderAdapter;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.base.BaseActivity;
import com.zenvodor.app.http.ApiUtils;
import com.zenvodor.app.http.MyParams;
import com.zenvodor.app.model.DistributionOrder;
import com.zenvodor.app.model.HttpResult;
import com.zenvodor.app.utils.ToastUtil;
import com.zenvodor.app.views.PullToRefreshListView.PullToRefreshBase;
import com.zenvodor.app.views.PullToRefreshListView.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 分销订单
 */
public class DistributionOrderActivity extends BaseActivity {

    private TextView tvBack, tvTitle;
    private PullToRefreshListView listView;
    private Activity mActivity;
    /**
     * Backing list passed to the adapter; getData clears and fills this same instance and then
     * calls notifyDataSetChanged, so it is never reassigned.
     */
    private List<DistributionOrder> data = new ArrayList<>();
    /**
     * One-based page number sent with each request, adjusted by the refresh listener before every
     * request.
     */
    private int page = 1;
    private DistributionOrderAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distribution_order);
        mActivity = this;
        initView();
        // First load asks for page 1 and replaces the list contents.
        getData(false);
    }

    /**
     * 初始化控件
     */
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
        tvTitle.setText("分销订单");

        listView = (PullToRefreshListView) findViewById(R.id.lv_dis_order);
        adapter = new DistributionOrderAdapter(mActivity, data);
        listView.setAdapter(adapter);
        // BOTH turns on pull-down (reload) and pull-up (load more), which map to the two listener
        // methods below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // 设置拉动的文字
        listView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
        listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
        listView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to 1 before the call makes the reload start from the first page, and
                // getData(false) then drops the old rows.
                page = 1;
                getData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incremented before the request so the next page is asked for; when no rows come
                // back or the request errors, the callbacks decrement it, so page 3 failing leaves
                // page at 2 and the next pull-up asks for 3 again.
                page++;
                getData(true);
            }
        });
    }

    /**
     * 请求数据
     *
     * @param isAdd 是否追加数据
     */
    private void getData(final boolean isAdd) {
        RequestParams params = new MyParams().MyParams(mActivity, ApiUtils.getUserTokenUrl(mActivity, "http://203.0.113.10:99/Service/Recommend/recommendOrder"));
        // Page index and page size are sent as strings, with 20 rows per request.
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("num", "20");

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Stops the refresh indicator before any branch, whatever the code.
                listView.onRefreshComplete();
                HttpResult httpResult = new HttpResult(result);
                if (httpResult.isSuccess()) {
                    JSONObject object = httpResult.getObject();
                    int code = object.optInt("code");
                    switch (code) {
                        // No rows are added for this code: on an append the page is rolled back to
                        // the last loaded page, and on a reload the existing rows stay in place.
                        case 20000051:
                            if (isAdd) {
                                page--;
                                ToastUtil.showShort(mActivity, "无更多数据");
                            } else {
                                ToastUtil.showShort(mActivity, "无数据");
                            }
                            break;
                        case 20000052:
                            JSONArray array = object.optJSONArray("data");
                            List<DistributionOrder> distributionOrders = new Gson().fromJson(array.toString(), new TypeToken<List<DistributionOrder>>() {
                            }.getType());
                            // A reload replaces the rows, while an append keeps the earlier rows
                            // and adds the new ones at the end.
                            if (!isAdd) {
                                data.clear();
                            }
                            data.addAll(distributionOrders);
                            adapter.notifyDataSetChanged();
                            break;
                        // Any other code shows the server's message field as a toast.
                        default:
                            ToastUtil.showShort(mActivity, object.optString("message"));
                            break;
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure the indicator is stopped and a pull-up's page increment is undone; no
                // toast is shown and the list is left unchanged.
                listView.onRefreshComplete();
                if (isAdd) {
                    page--;
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
