/*
 * Shows the user's rebate records in a pull-to-refresh list, twenty per request. Pulling down sets
 * page to 1 and isAdd to false so the next response replaces the list; pulling up increments page
 * and sets isAdd to true so the response is appended. getRecord posts the page request, keeps only
 * entries whose is_separate is 1, and switches between the list and a blank-page message.
 */
package com.zenvodor.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenvodor.app.R;
import com.zenvodor.app.adapter.RebateDetailAdapter;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.base.BaseActivity;
import com.zenvodor.app.dialog.ShowDialogToLogin;
import com.zenvodor.app.http.ApiUtils;
import com.zenvodor.app.http.MyParams;
import com.zenvodor.app.model.HttpResult;
import com.zenvodor.app.model.RebateDetail;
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

public class RebateDetailsActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvBack, tvTitle,tv;
    private RebateDetailAdapter adapter;
    private LinearLayout layout;
    private PullToRefreshListView listView;
    /**
     * Backing list shared with the adapter; it is cleared or appended in place, so
     * notifyDataSetChanged is enough to refresh the view.
     */
    private List<RebateDetail> Rebatedata = new ArrayList<>();
    private int page = 1;
    /**
     * Set together with page by the refresh listener just before each getRecord call; the callback
     * reads it to choose between replace and append.
     */
    private boolean isAdd = false;
    private RebateDetailsActivity activity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity=this;
        setContentView(R.layout.activity_rebate_details);
        MyApplication.getInstance().addActivity(this);
        initView();
        getRecord();
    }
    private void initView() {
        tvBack = (TextView) findViewById(R.id.text_title_back);
        tvBack.setTypeface(MyApplication.iconfont);
        tvBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.text_title);

        tvTitle.setText("返利明细");
        listView = (PullToRefreshListView) findViewById(R.id.list_rebate_details);
        // BOTH enables pull-down (reload from page 1) and pull-up (next page); only the pull-up
        // labels are customised below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        layout = (LinearLayout) findViewById(R.id.layout_blank_page);
        tv = (TextView) findViewById(R.id.text_blank_page);
        adapter = new RebateDetailAdapter(Rebatedata, activity);
        listView.setAdapter(adapter);
        listView.getLoadingLayoutProxy(false, true).setPullLabel(
                getString(R.string.pull_to_load));
        listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
                getString(R.string.loading));
        listView.getLoadingLayoutProxy(false, true).setReleaseLabel(
                getString(R.string.release_to_load));
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                page = 1;
                isAdd = false;
                getRecord();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                page++;
                isAdd = true;
                getRecord();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_title_back:
                finish();
                break;
        }
    }
    /**
     * Sends page and a fixed page size of 20 with the token URL; the callback always ends the
     * refresh animation and, on error during an append, steps page back so the same page is asked
     * for again.
     */
    private void getRecord() {
        String url= ApiUtils.getUserTokenUrl(activity,"http://203.0.113.1:99/Service/UsersPrivate/affiliateRecord");
        RequestParams params=new MyParams().MyParams(activity,url);
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("num", 20 + "");
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {
                listView.onRefreshComplete();
                // On a reload the old rows are dropped before parsing, so the list is emptied even
                // when the new response carries no records.
                if (!isAdd) {
                    Rebatedata.clear();
                    adapter.notifyDataSetChanged();
                }
                // The body is read twice: Gson into HttpResult for the success flag and code, then
                // as raw JSON below for the nested data array.
                HttpResult httpResult = new Gson().fromJson(s, HttpResult.class);
                if (httpResult.isSuccess()) {
                    Map<String, Object> map = (Map<String, Object>) httpResult.getData();
                    JSONObject jsonObject = new JSONObject(map);
                    int code = jsonObject.optInt("code");
                    switch (code) {
                        // 306 fills the list; the records sit at data.data in the response, one
                        // level below the code.
                        case 306:
                            JSONObject jsonObject1 = null;
                            try {
                                jsonObject1 = new JSONObject(s).optJSONObject("data");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            JSONArray array = jsonObject1.optJSONArray("data");
                            RebateDetail Rebate;
                            for (int i = 0; i < array.length(); i++) {
                                try {
                                    JSONObject object = (JSONObject) array.get(i);
                                    // Only entries with is_separate equal to 1 are shown; with 20
                                    // fetched, a page may add fewer rows, or none.
                                    if (object.optInt("is_separate")==1){
                                        Rebate= new RebateDetail();
                                        Rebate = new Gson().fromJson(object.toString(), RebateDetail.class);
                                        Rebatedata.add(Rebate);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            adapter.notifyDataSetChanged();
                            // After the filter, an empty list switches to the blank-page layout
                            // with the no-rebate message, otherwise the list is shown again.
                            if (Rebatedata == null || Rebatedata.size() <= 0) {
                                listView.setVisibility(View.GONE);
                                layout.setVisibility(View.VISIBLE);
                                tv.setText("暂无返利");
                            } else {
                                listView.setVisibility(View.VISIBLE);
                                layout.setVisibility(View.GONE);
                            }
                            break;
                        case 301:
                            ToastUtil.showShort(activity, "请重新登录");
                            break;
                        case -202://显示Dialog
                            ShowDialogToLogin.show(activity);
                            break;
                        case -203://重新登录
                            // On a successful login the request is repeated with the current page
                            // and isAdd unchanged.
                            if (HttpLogin.login(activity)) {
                                getRecord();
                            }
                            break;
                    }

                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Rolls back the increment from onPullUpToRefresh; a failed reload leaves page at
                // 1.
                if (isAdd) {
                    page--;
                }
                listView.onRefreshComplete();
            }

            @Override
            public void onCancelled(CancelledException e) {
                listView.onRefreshComplete();
            }

            @Override
            public void onFinished() {

            }
        });
    }

}
