/*
 * Shows a pull-to-refresh list of goods for the activity id passed in the launching Intent,
 * fetched page by page with 20 items per request. Pulling down resets to page 1 and replaces the
 * list, while pulling up advances the page and appends. The page and isAdd fields carry that
 * choice into getGoods and its response callback. The data list backs the adapter and is also used
 * to look up clicked rows, which open goods details, and leaving by either back path returns
 * result code 11.
 */
package com.zenvodor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvodor.app.R;
import com.zenvodor.app.adapter.CouDanAdapter;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.base.BaseActivity;
import com.zenvodor.app.dialog.ShowDialogToLogin;
import com.zenvodor.app.http.ApiUtils;
import com.zenvodor.app.http.MyParams;
import com.zenvodor.app.model.Goods;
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

/**活动页面
 * 凑单商品
 */

public class CouDanActivity extends BaseActivity{

    /**
     * Static reference to the current instance, set in onCreate; used as the Context for the
     * adapter, requests, toasts and dialogs.
     */
    public static Activity mActivity;
    private TextView tvBack;
    private TextView tvTitle;
    private PullToRefreshListView listView;
    private CouDanAdapter adapter;
    private List<Goods> data = new ArrayList<>();
    /**
     * Taken from the "id" extra with a default of 0, and sent as act_id on every request.
     */
    private int id = 0;

    /**
     * 1-based page number sent with each request; isAdd tells the response handler whether to
     * append (true) or clear data first (false).
     */
    private int page = 1;
    private boolean isAdd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cou_dan);
        mActivity = this;

        id = getIntent().getIntExtra("id",0);
        initView();
        getGoods();
    }

    private void initView(){
        tvBack = (TextView)findViewById(R.id.text_title_back);
        tvBack.setTypeface(MyApplication.iconfont);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns result code 11 with an empty Intent, the same result onBackPressed sets.
                mActivity.setResult(11,new Intent());
                finish();
            }
        });
        tvTitle = (TextView)findViewById(R.id.text_title);
        tvTitle.setText("凑单商品");
        listView = (PullToRefreshListView)findViewById(R.id.lv_cou_dan);
        // BOTH enables pull-down refresh and pull-up load-more; the labels below apply only to the
        // end (bottom) loading layout.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new CouDanAdapter(mActivity,data);
        listView.setAdapter(adapter);
        listView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
        listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
        listView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Restarts at page 1 and flags replacement, so the next 707 response clears data
                // before adding.
                page = 1;
                isAdd = false;
                getGoods();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Requests the next page and flags appending; e.g. after pages 1 and 2, data holds
                // up to 40 goods and this asks for page 3.
                page++;
                isAdd = true;
                getGoods();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent it = new Intent(mActivity,GoodsDetailActivity.class);
                // The click position is shifted down by one before indexing data, so position 1
                // reads data.get(0).
                it.putExtra("product_id",data.get(position - 1).getProduct_id());
                it.putExtra("from","coudan");
                startActivity(it);
            }
        });
    }



    /**获取商品*/
    private void getGoods(){
        // ApiUtils adds the user token to the URL and MyParams builds the request; the body
        // carries act_id, page and a fixed page size of 20.
        RequestParams params = new MyParams().MyParams(mActivity, ApiUtils.getUserTokenUrl(mActivity, "http://203.0.113.1:99/Service/Activity/makingUpOrder"));
        params.addBodyParameter("act_id", id + "");
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("num", "20");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // The refresh indicator is stopped here, in onError and in onFinished, so it ends
                // whatever the outcome.
                listView.onRefreshComplete();
                HttpResult httpResult = new HttpResult(s);
                if (httpResult.isSuccess()) {
                    JSONObject jsonObject = httpResult.getObject();
                    // The code field is read only when HttpResult reports success; otherwise the
                    // response is ignored.
                    switch (jsonObject.optInt("code")) {
                        // Goods arrive here: the data array is parsed with Gson into Goods
                        // objects, data is cleared first unless isAdd, then extended and the
                        // adapter refreshed.
                        case 707:
                            if (!isAdd)
                                data.clear();
                            JSONArray jsonArray = jsonObject.optJSONArray("data");
                            List<Goods> list = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<Goods>>() {
                            }.getType());
                            data.addAll(list);
                            adapter.notifyDataSetChanged();
                            break;
                        case 1003:
                            ToastUtil.showShort(mActivity, "当前无活动");
                            break;
                        // Sends a message with what 4 and arg1 1 to MainActivity's static handler,
                        // then closes this screen.
                        case 1008:
                            Message message = new Message();
                            message.what = 4;
                            message.arg1 = 1;
                            MainActivity.handler.sendMessage(message);
                            finish();
                            break;
                        case 1004:
                            ToastUtil.showShort(mActivity, "您的等级不能参加活动");
                            break;
                        case -202:
                            ShowDialogToLogin.show(mActivity);
                            break;
                        case -203:
                            // Tries HttpLogin.login and, if it returns true, repeats the request
                            // with the current page and isAdd.
                            if (HttpLogin.login(mActivity))
                                getGoods();
                            break;
                        // Only shows a toast; for a pull-up, page has already been incremented.
                        case 100173:
                            ToastUtil.showShort(mActivity, "无更多商品");
                            break;
                        default:
                            // Any other code shows the server's message field.
                            ToastUtil.showShort(mActivity, jsonObject.optString("message"));
                            break;

                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                listView.onRefreshComplete();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {
                listView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onBackPressed() {
        mActivity.setResult(11,new Intent());
        super.onBackPressed();
    }
}
