/*
 * Shows a paged, pull-to-refresh list of promotion messages (message type 2, ten per page) fetched
 * from the server. Tapping a row opens MainWebviewActivity with that message's url and title. The
 * refresh listener and the request callback share page and salesPromotionList: pulling down resets
 * page to 1 and clears the list before loading, while pulling up advances page and appends. The
 * first load runs from initView in append mode with page 1.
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
import com.zenvodor.app.adapter.MessageSalesPromotionAdapter;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.base.BaseActivity;
import com.zenvodor.app.dialog.ShowDialogToLogin;
import com.zenvodor.app.http.ApiUtils;
import com.zenvodor.app.http.MyParams;
import com.zenvodor.app.model.HttpResult;
import com.zenvodor.app.model.SalesPromotion;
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
 * 活动促销
 */
public class SalesPromotionActivity extends BaseActivity implements View.OnClickListener {

    //布局控件
    private TextView text_title_coupon_back; //返回
    private TextView tvTitle;
    private LinearLayout linear_no_message;  //无消息
    private PullToRefreshListView list_sales_promotion;

    //数据定义
    private List<SalesPromotion> salesPromotionList;
    private MessageSalesPromotionAdapter salesPromotionAdapter;
    /**
     * Next page to request, starting at 1. A failed append moves it back by one.
     */
    private int page = 1;  //页数


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_sales_promotion);
        initView();
    }

    private void initView() {
        text_title_coupon_back = (TextView) findViewById(R.id.text_title_back);
        text_title_coupon_back.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.text_title);
        tvTitle.setText("活动促销");
        linear_no_message = (LinearLayout) findViewById(R.id.linear_no_message);
        list_sales_promotion = (PullToRefreshListView) findViewById(R.id.list_sales_promotion);

        // The adapter is given this list. Later code mutates the same list and calls
        // notifyDataSetChanged instead of handing over a new one.
        salesPromotionList = new ArrayList<>();
        salesPromotionAdapter = new MessageSalesPromotionAdapter(salesPromotionList, SalesPromotionActivity.this);
        list_sales_promotion.setAdapter(salesPromotionAdapter);
        list_sales_promotion.setMode(PullToRefreshBase.Mode.BOTH);// 设置可以上拉和下拉

        list_sales_promotion.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
        list_sales_promotion.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
        list_sales_promotion.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));
        list_sales_promotion.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // 下拉刷新
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //加载数据
                page = 1;
                initData(false);
            }

            // 上拉加载更多
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advanced before the request, so after pages 1 and 2 this asks for page 3.
                page++;
                initData(true);
            }
        });

        list_sales_promotion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SalesPromotionActivity.this, MainWebviewActivity.class);
                // The row position is offset by one to index salesPromotionList, so the position 1
                // row opens the list's first entry.
                intent.putExtra("url", salesPromotionList.get(position - 1).getExtra_url());
                intent.putExtra("title", salesPromotionList.get(position - 1).getMessage_title());
                startActivity(intent);
            }
        });
        text_title_coupon_back.setTypeface(MyApplication.iconfont);
        // Append mode with page 1, so there is nothing to clear on the first load.
        initData(true);

    }

    private void initData(final boolean isadd) {
        // A pull-down refresh empties the list first, so the reply replaces the old rows instead
        // of adding to them.
        if (!isadd) {
            salesPromotionList.clear();
            salesPromotionAdapter.notifyDataSetChanged();
        }
        RequestParams params = new MyParams().MyParams(this, ApiUtils.getUserTokenUrl(this, "http://203.0.113.10:99/Service/UsersPrivate/userMessageList"));
        params.addBodyParameter("type", String.valueOf(2));
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("num", String.valueOf(10));

        //Post请求
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // The reply is parsed twice: into HttpResult to read the code from its data map,
                // and later as raw JSON to read the rows.
                HttpResult httpResult = new Gson().fromJson(s, HttpResult.class);
                if (httpResult.isSuccess()) {
                    Map map = (Map) httpResult.getData();
                    JSONObject object = new JSONObject(map);
                    int code = object.optInt("code");
                    switch (code) {
                        case -202:
                            //没有登录
                            ShowDialogToLogin.show(SalesPromotionActivity.this);
                            break;
                        case -203:
                            //token过期，静默登录一次后，再请求一次
                            if(HttpLogin.login(SalesPromotionActivity.this)){
                                initData(isadd);
                            }
                            break;
                        case 100122:
                            //请求成功
                            try {
                                // Rows sit in the array under data.data. Each row is converted
                                // with Gson and appended, so pages accumulate in order.
                                JSONObject jsonObject1 = new JSONObject(s);
                                JSONObject jsonObject = jsonObject1.optJSONObject("data");
                                JSONArray jsonArray = jsonObject.optJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject2 = jsonArray.optJSONObject(i);
                                    SalesPromotion salesPromotion = new Gson().fromJson(jsonObject2.toString(), SalesPromotion.class);
                                    salesPromotionList.add(salesPromotion);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            //判断无消息还是消息列表
                            if (salesPromotionList.size() == 0) {
                                linear_no_message.setVisibility(View.VISIBLE);
                            } else {
                                linear_no_message.setVisibility(View.GONE);
                            }
                            //刷新列表数据
                            salesPromotionAdapter.notifyDataSetChanged();
                            break;
                        // No data: the list is left as it is. After a pull-down clear, this shows
                        // the empty view; after a pull-up, the existing rows stay visible.
                        case 100123:
                            //暂无数据
                            //判断无消息还是消息列表
                            if (salesPromotionList.size() == 0) {
                                linear_no_message.setVisibility(View.VISIBLE);
                            } else {
                                linear_no_message.setVisibility(View.GONE);
                            }
                            break;
                    }

                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Only a failed append rolls the page back. If page 3 fails, page returns to 2, so
                // the next pull-up requests 3 again. Page 1 is never lowered.
                if (isadd && page > 1) {
                    page--;
                }
                // 刷新完成.
                list_sales_promotion.onRefreshComplete();
            }

            @Override
            public void onCancelled(CancelledException e) {
                // 刷新完成.
                list_sales_promotion.onRefreshComplete();
            }

            // onFinished follows success as well as error and cancel, so the refresh indicator is
            // ended after every request, including successful ones.
            @Override
            public void onFinished() {
                // 刷新完成.
                list_sales_promotion.onRefreshComplete();

            }
        });

    }

    @Override
    public void onClick(View v) {
        // The back arrow is the only click this listener handles.
        switch (v.getId()) {
            case R.id.text_title_back:  //后退
                finish();
                break;
        }
    }
}
