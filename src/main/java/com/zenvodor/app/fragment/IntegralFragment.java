/*
 * Shows a paged list of asset log entries fetched from a remote service, headed by a total copied
 * from MineFragment.integralNum. onCreate builds the views and then loads page 1. Pulling down
 * resets page to 1 and reloads, replacing the list, while pulling up advances page and appends to
 * it. Each load posts the page number and a page size of 10, then parses entries from the
 * response's nested data array into the shared data list and either rebuilds the adapter or
 * notifies it.
 */
package com.zenvodor.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenvodor.app.R;
import com.zenvodor.app.adapter.AccountItemAdapter;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.base.BaseActivity;
import com.zenvodor.app.dialog.ShowDialogToLogin;
import com.zenvodor.app.http.ApiUtils;
import com.zenvodor.app.http.MyParams;
import com.zenvodor.app.model.HttpResult;
import com.zenvodor.app.model.MoneyInfo;
import com.zenvodor.app.http.HttpLogin;
import com.zenvodor.app.utils.ToastUtil;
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

public class IntegralFragment extends BaseActivity {
    /** 返回按钮 */
    private TextView tvBack;
    /** title */
    private TextView tvTitle;
    /**
     * Set to this in onCreate before initView runs, because the view lookups, the adapter context
     * and the login dialog and toast calls all use it.
     */
    private Activity mActivity;

    /**
     * Backing list shared with every adapter built here; onSuccess clears it for a replacing load
     * and then appends each parsed entry.
     */
    private List<MoneyInfo.MoneyContent> data = new ArrayList<MoneyInfo.MoneyContent>();
    private PullToRefreshListView listView;
    private AccountItemAdapter adapter;
    private LinearLayout layoutBlank;
    private TextView tvSum;

    /**
     * 1-based page number sent with each request; pull-down sets it to 1 and pull-up increments it
     * before the request is posted.
     */
    private int page = 1;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_integral);

        // Must come before initView, which calls mActivity.findViewById.
        mActivity = this;
        initView();
        initData(false);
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
        tvTitle.setText("积分");

        layoutBlank = (LinearLayout) mActivity.findViewById(R.id.layout_blank_page_integral);
        tvSum = (TextView) mActivity.findViewById(R.id.text_integral_sum);
        // The total is read once, when the screen is built; later loads here do not update it.
        tvSum.setText(MineFragment.integralNum);

        listView = (PullToRefreshListView)mActivity.findViewById(R.id.list_integral);
        // While data is empty, the blank layout is shown in place of the list.
        listView.setEmptyView(layoutBlank);
        // The third argument, 3, is passed again when onSuccess rebuilds the adapter.
        adapter = new AccountItemAdapter(data, mActivity, 3);
        listView.setAdapter(adapter);
        // BOTH enables pull-down and pull-up; the three labels below are set only on the bottom
        // (pull-up) loading layout.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
        listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
        listView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                initData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                initData(true);
            }
        });
    }


    /**
     * isAdd true appends the current page to data, false replaces it. With num 10, page 3 requests
     * the third group of ten entries.
     */
    private void initData(final boolean isAdd) {
        RequestParams params = new MyParams().MyParams(mActivity, ApiUtils.getUserTokenUrl(mActivity, "http://203.0.113.10:99/Service/UsersPrivate/userAssetLogs"));
        params.addBodyParameter("type_t", "3");
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("num", "10"); // 每页显示多少

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // Only a result whose isSuccess is true is examined further; otherwise onSuccess
                // changes nothing.
                HttpResult result = new Gson().fromJson(s, HttpResult.class);
                if (result.isSuccess()) {
                    listView.onRefreshComplete();
                    // The data map is wrapped to read its integer code; optInt yields 0 when code
                    // is absent, and 0 matches no case below.
                    org.json.JSONObject object = new org.json.JSONObject((Map) result.getData());
                    int code = object.optInt("code");
                    switch (code) {
                        // For this code the raw string s is parsed a second time, because the
                        // entries sit in an array under data.data, and each element is converted
                        // by Gson into a MoneyContent.
                        case 305:
                            if(!isAdd){
                                data.clear();
                            }
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(s).getJSONObject("data");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                for (int i=0;i<jsonArray.length();i++){
                                    JSONObject jobj = null;
                                    try {
                                        jobj = (JSONObject) jsonArray.get(i);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    MoneyInfo.MoneyContent mo = new Gson().fromJson(jobj.toString(), MoneyInfo.MoneyContent.class);
                                    data.add(mo);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // A replacing load sets a new adapter over the same list, while an
                            // appending load only calls notifyDataSetChanged so the added rows are
                            // drawn.
                            if (!isAdd) {
                                adapter = new AccountItemAdapter(data, mActivity, 3);
                                listView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            break;
                        case -203:
                            // When login returns true, the same request is sent again with the
                            // same isAdd and the current page.
                            if(HttpLogin.login(mActivity)){
                                initData(isAdd);
                            }
                            break;
                        // This case and case 302 only inform the user; data and page are left as
                        // they were.
                        case -202:
                            ShowDialogToLogin.show(mActivity);
                            break;
                        case 302:
                            ToastUtil.showShort(mActivity,"请重新登录");
                            break;
                    }

                }
            }
            @Override
            public void onError(Throwable throwable, boolean b) {
                // Each callback here stops the refresh indicator, so it stops whether the request
                // fails, is cancelled or completes.
                listView.onRefreshComplete();
            }

            @Override
            public void onCancelled(CancelledException e) {
                listView.onRefreshComplete();
            }

            @Override
            public void onFinished() {
                listView.onRefreshComplete();
            }
        });
    }
}
