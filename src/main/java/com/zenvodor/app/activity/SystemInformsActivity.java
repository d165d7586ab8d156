/*
 * Shows the user's system notices in a pull-to-refresh list, fetched ten at a time. initData posts
 * the page number, page size and message type 3 to the message-list endpoint. Pulling down resets
 * page to 1 and clears the list, and pulling up increments page and appends. The response code
 * decides whether rows are appended, the empty-state layout is shown, a login dialog appears, or
 * login is retried followed by the same request. systemMessages is the same list the adapter
 * holds, so each change to it is followed by notifyDataSetChanged.
 */
package com.zenvodor.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenvodor.app.R;
import com.zenvodor.app.adapter.SystemMessageAdapter;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.base.BaseActivity;
import com.zenvodor.app.dialog.ShowDialogToLogin;
import com.zenvodor.app.http.ApiUtils;
import com.zenvodor.app.http.MyParams;
import com.zenvodor.app.model.HttpResult;
import com.zenvodor.app.domin.SystemMessage;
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
 * 通知消息页面
 */
public class SystemInformsActivity extends BaseActivity implements View.OnClickListener {
    private PullToRefreshListView list_system_informs;
    private SystemMessageAdapter systemMessageAdapter;
    /**
     * Shared with systemMessageAdapter by reference, so adding to or clearing it changes what the
     * list shows once the adapter is notified.
     */
    private List<SystemMessage> systemMessages;
    /**
     * Starts at 1. It is incremented before a load-more request and decremented if that request
     * errors.
     */
    private int page = 1;
    private TextView text_title_coupon_back;
    private TextView tvTitle;
    private LinearLayout linear_no_message;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_system_informs);
        initView();
    }
    
    /**
     * 初始化页面布局
     */
    private void initView() {
        text_title_coupon_back = (TextView) findViewById(R.id.text_title_back);
        tvTitle = (TextView) findViewById(R.id.text_title);
        tvTitle.setText("系统通知");
        linear_no_message = (LinearLayout) findViewById(R.id.linear_no_message);
        text_title_coupon_back.setOnClickListener(this);
        list_system_informs = (PullToRefreshListView) findViewById(R.id.list_system_informs);
        systemMessages = new ArrayList<>();
        systemMessageAdapter = new SystemMessageAdapter(systemMessages, this);
        list_system_informs.setAdapter(systemMessageAdapter);
        // BOTH enables pull-down refresh and pull-up load-more. The labels below go only to the
        // loading layout chosen by the (false, true) proxy.
        list_system_informs.setMode(PullToRefreshBase.Mode.BOTH);
        list_system_informs.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
        list_system_informs.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
        list_system_informs.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));
        list_system_informs.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                initData(false);
            }
            
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page ++;
                initData(true);
            }
        });
        text_title_coupon_back.setTypeface(MyApplication.iconfont);
        // The first load uses isadd true. The list is already empty at this point, so nothing
        // needs clearing.
        initData(true);
    }
    
    /**
     * 获取系统通知列表数据
     * @param isadd 为false时先清空已有列表
     */
    private void initData(final boolean isadd) {
        // A refresh clears the rows immediately, before the response arrives, so the list is
        // briefly empty during the request.
        if (!isadd) {
            systemMessages.clear();
            systemMessageAdapter.notifyDataSetChanged();
        }
        MyParams cookie = new MyParams();
        String url = ApiUtils.getUserTokenUrl(this,
                "http://203.0.113.10:99/Service/UsersPrivate/userMessageList");
        RequestParams params1 = cookie.MyParams(this, url);
        params1.addBodyParameter("user_id", String.valueOf(MyPreferenceManager.getUserId(this)));
        params1.addBodyParameter("type", String.valueOf(3));
        params1.addBodyParameter("page", String.valueOf(page));
        params1.addBodyParameter("num", String.valueOf(10));
        params1.addBodyParameter("region_id", MyApplication.regionId);
        x.http().post(params1, new Callback.CommonCallback<String>() {
            
            @Override
            public void onSuccess(String s) {
                Gson gson = new Gson();
                // The body is parsed twice: once through HttpResult to read the code, and again
                // below as raw JSON to reach the nested data.data array.
                HttpResult result = gson.fromJson(s, HttpResult.class);
                if (result.isSuccess()) {
                    JSONObject resultObject = new JSONObject((Map) result.getData());
                    int code2 = resultObject.optInt("code");
                    switch (code2) {
                        // 100122 carries rows under data.data. Each one is converted to a
                        // SystemMessage and appended after the rows already loaded.
                        case 100122:
                            try {
                                JSONObject jsonObject3 = new JSONObject(s);
                                JSONObject jsonObject = jsonObject3.optJSONObject("data");
                                JSONArray jsonArray = jsonObject.optJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject2 = jsonArray.optJSONObject(i);
                                    SystemMessage systemMessage = gson.fromJson(jsonObject2.toString(), SystemMessage.class);
                                    systemMessages.add(systemMessage);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Decides the empty state from the whole list, not the page. For
                            // example, an empty first page shows it, while an empty later page
                            // keeps it hidden.
                            if (systemMessages.size() == 0) {
                                linear_no_message.setVisibility(View.VISIBLE);
                            } else {
                                linear_no_message.setVisibility(View.GONE);
                            }
                            systemMessageAdapter.notifyDataSetChanged();
                            break;
                        // 100123 adds no rows. The empty-state layout is shown only when nothing
                        // has been loaded yet, so earlier pages stay visible.
                        case 100123:
                            if (systemMessages.size() == 0) {
                                linear_no_message.setVisibility(View.VISIBLE);
                            } else {
                                linear_no_message.setVisibility(View.GONE);
                            }
                            break;
                        case -202:
                            ShowDialogToLogin.show(SystemInformsActivity.this);
                            break;
                        
                        // Repeats the request with the same isadd after a successful login. When
                        // isadd is false, the list is cleared again first.
                        case -203:
                            if (HttpLogin.login(SystemInformsActivity.this)) {
                                initData(isadd);
                            }
                            break;
                        default:
                            break;
                    }
                    
                    
                }
            }
            
            @Override
            public void onError(Throwable throwable, boolean b) {
                // Only a failed load-more rolls the page back. For example, page 3 failing returns
                // it to 2, so the next pull-up asks for 3 again. A refresh stays at 1.
                if (isadd && page > 1) {
                    page--;
                }
                list_system_informs.onRefreshComplete();
            }
            
            @Override
            public void onCancelled(Callback.CancelledException e) {
                list_system_informs.onRefreshComplete();
            }
            
            @Override
            public void onFinished() {
                // Called after success or error, so the refresh indicator stops even when
                // onSuccess matches no case.
                list_system_informs.onRefreshComplete();
            }
        });
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_title_back://返回键
                finish();
                break;
            default:
                break;
        }
    }
}
