/*
 * Loads the user's team members page by page and shows them in a pull-to-refresh list. The list
 * starts with page 1. Each request posts `page` and a page size of 20, and parses the returned
 * "data" array with Gson. The rows go into the `data` list, which the adapter shares. Pulling down
 * resets `page` to 1 and replaces the rows. Pulling up increments `page` and appends. A session
 * code of -202 opens the login dialog, and -203 retries the same request after a successful
 * re-login.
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
import com.zenvodor.app.adapter.MyTeamAdapter;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.base.BaseActivity;
import com.zenvodor.app.dialog.ShowDialogToLogin;
import com.zenvodor.app.http.ApiUtils;
import com.zenvodor.app.http.HttpLogin;
import com.zenvodor.app.http.MyParams;
import com.zenvodor.app.model.HttpResult;
import com.zenvodor.app.model.MyFriends;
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
 * 我的团队（一级、二级好友和注册时间）
 */
public class MyTeamActivity extends BaseActivity {
    private Activity mActivity;
    private TextView tvBack, tvTitle;
    private PullToRefreshListView listView;
    private MyTeamAdapter adapter;
    /**
     * The adapter holds this same list instance, so it is only mutated in place (clear/addAll) and
     * never reassigned.
     */
    private List<MyFriends> data = new ArrayList<>();
    /**
     * 1-based page number sent to the server; pull-up raises it before the request and a failed
     * append lowers it again.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_team);
        mActivity = this;
        MyApplication.getInstance().addActivity(this);
        initView();
        getData(false);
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
        tvTitle.setText("我的团队");

        listView = (PullToRefreshListView) findViewById(R.id.lv_my_team);
        // The blank layout is shown whenever the adapter has no rows.
        listView.setEmptyView(findViewById(R.id.layout_my_team_blank));
        adapter = new MyTeamAdapter(mActivity, data, "team");
        listView.setAdapter(adapter);
        // BOTH enables pull-down (refresh) and pull-up (next page).
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                getData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Raised before the request so getData sends the next page; onError rolls it back.
                page++;
                getData(true);
            }
        });
    }

    /**
     * 获取团队成员（旧接口）
     */
    private void getData(final boolean isAdd) {
        RequestParams params = new MyParams().MyParams(mActivity, ApiUtils.getUserTokenUrl(mActivity,
                "http://203.0.113.1:99/Service/Recommend/myTeam"));
        params.addBodyParameter("page", "" + page);
        // Page size; each pull-up asks for the next 20 rows.
        params.addBodyParameter("num", "20");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                HttpResult httpResult = new HttpResult(result);
                // When HttpResult reports failure nothing changes, apart from onFinished stopping
                // the refresh animation.
                if (httpResult.isSuccess()) {
                    JSONObject object = httpResult.getObject();
                    // optJSONArray returns null when "data" is missing or not an array, which the
                    // default branch checks.
                    JSONArray array = object.optJSONArray("data");
                    switch (object.optInt("code")) {
                        case -202:
                            ShowDialogToLogin.show(mActivity);
                            break;
                        case -203:
                            // Retries with the same isAdd and the same page only if re-login
                            // succeeds; otherwise the list stays as it was.
                            if (HttpLogin.login(mActivity)) {
                                getData(isAdd);
                            }
                            break;
                        default:
                            // No array means no rows: the server message is shown and the current
                            // list is left untouched.
                            if (array == null) {
                                ToastUtil.showShort(mActivity, object.optString("message"));
                                break;
                            }
                            // The list is cleared only after new data has arrived, so a failed
                            // refresh keeps the old rows on screen.
                            if (!isAdd) {
                                data.clear();
                            }
                            // The TypeToken keeps the generic element type, so Gson builds
                            // MyFriends objects rather than maps.
                            List<MyFriends> list = new Gson().fromJson(array.toString(), new TypeToken<List<MyFriends>>() {
                            }.getType());
                            data.addAll(list);
                            adapter.notifyDataSetChanged();
                            break;
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Undoes the pull-up increment so the next pull asks for the same page again; for
                // example, page 3 fails, page returns to 2, and the next pull requests 3. The page
                // > 1 guard keeps it at least 1.
                if (isAdd && page > 1) {
                    page--;
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancel, so the refresh indicator always stops.
                listView.onRefreshComplete();
            }
        });
    }
}
