/*
 * Shows a paged list of news items in a pull-to-refresh list that works in both directions. page
 * and isAdd are the shared state: pulling down resets to page 1 and replaces the list, pulling up
 * advances the page and appends, and getHotList reads both when its response arrives. The adapter
 * is built over data, so each successful response mutates that list and then notifies the adapter.
 * The first page is requested from onCreate.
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
import com.zenvodor.app.adapter.HotNewsAdapter;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.base.BaseActivity;
import com.zenvodor.app.dialog.ShowDialogToLogin;
import com.zenvodor.app.http.ApiUtils;
import com.zenvodor.app.http.MyParams;
import com.zenvodor.app.model.HotNews;
import com.zenvodor.app.model.HttpResult;
import com.zenvodor.app.http.HttpLogin;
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
 * 行业头条界面
 */
public class HotNewsActivity extends BaseActivity {
    private Activity mActivity;
    private TextView tvBack;
    private TextView tvTitle;
    private PullToRefreshListView listView;
    private HotNewsAdapter adapter;
    /**
     * Backing list handed to HotNewsAdapter; it is changed only inside getHotList's success
     * handler, followed by notifyDataSetChanged.
     */
    private List<HotNews> data = new ArrayList<>();
    /**
     * Page number sent with each request, starting at 1.
     */
    private int page = 1;
    /**
     * True when the pending request is a pull-up load whose items are appended; false when they
     * replace the list.
     */
    private boolean isAdd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_news);
        mActivity = this;
        MyApplication.getInstance().addActivity(this);
        initView();
        getHotList();
    }

    private void initView() {
        tvBack = (TextView) findViewById(R.id.text_title_back);
        tvTitle = (TextView) findViewById(R.id.text_title);
        listView = (PullToRefreshListView) findViewById(R.id.listview_hot_news);
        tvBack.setTypeface(MyApplication.iconfont);
        tvTitle.setText("行业头条");
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // BOTH enables pull-down refresh and pull-up loading, which arrive at the two
        // OnRefreshListener2 callbacks below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        adapter = new HotNewsAdapter(mActivity, data);
        listView.setAdapter(adapter);
        // getLoadingLayoutProxy(false, true) addresses only the end-side loading layout, so these
        // labels apply to pull-up loading.
        listView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
        listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
        listView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                isAdd = false;
                getHotList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Starting from page 1, two pull-ups request pages 2 and 3, each asking for ten
                // items to append; a pull-down then requests page 1 again and its items replace
                // the whole list.
                page = page + 1;
                isAdd = true;
                getHotList();
            }
        });


    }

    /**
     * 获取新闻列表
     */
    private void getHotList() {
        RequestParams params = new MyParams().MyParams(mActivity, ApiUtils.getUserTokenUrl(mActivity, "http://203.0.113.10:99/Service/FuCaiNews/newsList"));
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("num", "10");

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The refresh indicator is stopped here, in onError and again in onFinished.
                listView.onRefreshComplete();
                HttpResult httpResult = new HttpResult<>(result);
                if (httpResult.isSuccess()) {
                    JSONObject object = httpResult.getObject();
                    int code = object.optInt("code");

                    switch (code) {
                        case 723:
                            JSONArray array = object.optJSONArray("data");
                            // Gson converts the data array into HotNews objects through a
                            // TypeToken, since the generic list type cannot be given as a plain
                            // class.
                            List<HotNews> listC = new Gson().fromJson(array.toString(), new TypeToken<List<HotNews>>() {
                            }.getType());
                            // isAdd is read when the reply arrives, so it reflects the last pull
                            // gesture made before then.
                            if (isAdd) {
                                data.addAll(listC);
                            } else {
                                data.clear();
                                data.addAll(listC);
                            }
                            adapter.notifyDataSetChanged();
                            break;
                        case 724://没有更多资讯
                            ToastUtil.showShort(mActivity, "没有更多热讯");
                            break;
                        case -203:
                            // On a true result from HttpLogin.login the request is sent again with
                            // the current page and isAdd.
                            if (HttpLogin.login(mActivity)) {
                                getHotList();
                            }
                            break;
                        case -202:
                            ShowDialogToLogin.show(mActivity);
                            break;

                    }

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                listView.onRefreshComplete();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                listView.onRefreshComplete();
            }
        });

    }
}
