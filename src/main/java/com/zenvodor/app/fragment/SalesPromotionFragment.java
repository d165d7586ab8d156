/*
 * Shows promotion messages in a pull-to-refresh list, loaded one page at a time from the
 * /message/activity endpoint. The list and its adapter share one ArrayList, so initData fills or
 * clears that list and then notifies the adapter. The page field is the shared cursor. Pulling
 * down, lazyLoad and refreshLoad reset it to 1, pulling up increments it, and a failed request
 * steps it back. Tapping a row opens WebviewActivity with that promotion's url and title.
 */
package com.zenvodor.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.zenvodor.app.R;
import com.zenvodor.app.activity.WebviewActivity;
import com.zenvodor.app.adapter.SalesPromotionAdapter;
import com.zenvodor.app.base.BaseFragment;
import com.zenvodor.app.domin.SalesPromotion;
import com.zenvodor.app.http.HttpResult2;
import com.zenvodor.app.sharepreference.MyPreferenceManager;
import com.zenvodor.app.utils.HttpUtils;
import com.zenvodor.app.utils.ToastUtil;
import com.zenvodor.app.views.PullToRefreshListView.PullToRefreshBase;
import com.zenvodor.app.views.PullToRefreshListView.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 促销活动Fragment
 */
public class SalesPromotionFragment extends BaseFragment{
    //Activity
    private Activity mActivity;
    //无消息
    private LinearLayout linear_no_message;
    //促销活动
    private PullToRefreshListView list_sales_promotion;
    //促销活动集合
    private List<SalesPromotion> salesPromotionList;
    //促销活动适配器
    private SalesPromotionAdapter salesPromotionAdapter;
    //分页获取数据
    private int page=1;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity is kept for the adapter, intents, the stored token and the toasts used
        // later in the network callbacks.
        mActivity = getActivity();
        return inflater.inflate(R.layout.fragment_sales_promotion, container, false);
    }

    @Override
    protected void initView(View v) {
        linear_no_message = (LinearLayout) v.findViewById(R.id.linear_no_message);
        list_sales_promotion = (PullToRefreshListView) v.findViewById(R.id.list_sales_promotion);
        // The adapter is given this same list instance, so later changes to salesPromotionList
        // appear after notifyDataSetChanged without creating a new adapter.
        salesPromotionList = new ArrayList<>();
        salesPromotionAdapter = new SalesPromotionAdapter(salesPromotionList, mActivity);
        list_sales_promotion.setAdapter(salesPromotionAdapter);
        // BOTH enables pull-down to reload page one and pull-up to fetch the next page.
        list_sales_promotion.setMode(PullToRefreshBase.Mode.BOTH);
        list_sales_promotion.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
        list_sales_promotion.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
        list_sales_promotion.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));
        list_sales_promotion.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the request is sent. If the request fails, onError
                // steps it back so the next pull-up asks for the same page again.
                page++;
                initData();
            }
        });
        list_sales_promotion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mActivity, WebviewActivity.class);
                // The clicked position is reduced by one before indexing, so position 1 reads
                // element 0 of salesPromotionList.
                intent.putExtra("url", salesPromotionList.get(position - 1).getUrl());
                intent.putExtra("title", salesPromotionList.get(position - 1).getTitle());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void lazyLoad() {
        // Starting from page 1 makes the response replace the current rows rather than append to
        // them.
        page = 1;
        initData();

    }
    @Override
    protected void refreshLoad() {
        super.refreshLoad();
        page = 1;
        initData();
    }
    /**
     * 获取服务器数据
     */
    private void initData(){
        // Posts the current page number and the stored user token as form fields to
        // /message/activity.
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("page",String.valueOf(page));
        builder.add("token",MyPreferenceManager.getUserToken(mActivity));
        HttpUtils.postMap("/message/activity", builder, new HttpUtils.HttpCallBack() {

            @Override
            public void onSusscess(String s) {
                // The refresh indicator is stopped first, so it ends on every successful response
                // whatever that response contains.
                list_sales_promotion.onRefreshComplete();
                Gson gson = new Gson();
                HttpResult2 httpResult = gson.fromJson(s,HttpResult2.class);
                if(httpResult.isSuccess()){
                    // Page 1 means a fresh load, so the old rows are dropped. This happens before
                    // the ret code is checked, so a first-page response with another code also
                    // empties the list.
                    if(page == 1){
                        salesPromotionList.clear();
                    }
                    switch (httpResult.getRet()) {
                        case 51031://促销消息成功
                            try{
                                JSONObject jsonObject = new JSONObject(s);
                                // Each element of data.list is read back as a string and mapped
                                // onto SalesPromotion with Gson, then appended, so each later page
                                // adds to the end.
                                JSONArray jsonArray = jsonObject.optJSONObject("data").optJSONArray("list");
                                int len = jsonArray.length();
                                for (int i = 0; i < len; i++) {
                                    SalesPromotion salesPromotion = new Gson().fromJson(jsonArray.optString(i),SalesPromotion.class);
                                    salesPromotionList.add(salesPromotion);
                                }
                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                            // With no rows the list view is hidden. For example, a first page with
                            // an empty data.list leaves size 0 and hides it.
                            if (salesPromotionList.size() == 0) {
                                list_sales_promotion.setVisibility(View.GONE);
                            } else {
                                list_sales_promotion.setVisibility(View.VISIBLE);
                            }
                            salesPromotionAdapter.notifyDataSetChanged();
                            break;
                        default:
                            // Any other ret code shows the server's message as a toast and leaves
                            // the rows as they are.
                            ToastUtil.showShort(mActivity,httpResult.getMsg());
                            break;
                    }
                }
            }

            @Override
            public void onError(String meg) {
                super.onError(meg);
                // Undoes the increment from a pull-up, so page 3 falls back to 2, while page 1 is
                // never lowered.
                if (page > 1) {
                    page--;
                }
                list_sales_promotion.onRefreshComplete();
            }
        });
    }
}
