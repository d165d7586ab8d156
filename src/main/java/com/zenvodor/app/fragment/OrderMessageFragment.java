/*
 * Shows the signed-in user's order messages in a pull-to-refresh list, loading them a page at a
 * time from "/message/order". Every load goes through initData: a first load (lazyLoad), a refresh
 * (refreshLoad) or a pull-down sets page to 1, and a pull-up moves to the next page. The response
 * callback fills orderMessageList, the list the adapter was built with, then tells the adapter to
 * redraw. The page field is shared by all these paths, and a failed load moves it back by one so
 * the same page is requested again.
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
import com.zenvodor.app.activity.OrderDetailActivity;
import com.zenvodor.app.adapter.OrderMessageAdapter;
import com.zenvodor.app.base.BaseFragment;
import com.zenvodor.app.domin.OrderMessage;
import com.zenvodor.app.http.HttpLogin;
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
 * 订单消息的Fragment
 */

public class OrderMessageFragment extends BaseFragment {
    private LinearLayout linear_no_message;
    private PullToRefreshListView list_order_message;
    /**
     * initData clears and appends to this list in place and then notifies orderMessageAdapter,
     * which was built with it.
     */
    private List<OrderMessage> orderMessageList = new ArrayList<>();
    private OrderMessageAdapter orderMessageAdapter;
    /**
     * Page sent to the server, starting at 1. A pull-up raises it before the request and onError
     * lowers it again, so a failed page is requested again on the next pull.
     */
    private int page = 1;
    private Activity mActivity;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        return inflater.inflate(R.layout.fragment_order_message, container, false);
    }

    @Override
    protected void initView(View root) {
        linear_no_message = (LinearLayout) root.findViewById(R.id.linear_no_message);
        list_order_message = (PullToRefreshListView) root.findViewById(R.id.list_order_message);
        orderMessageAdapter = new OrderMessageAdapter(orderMessageList, mActivity);
        list_order_message.setAdapter(orderMessageAdapter);
        // BOTH turns on pull-down for a reload and pull-up for the next page; the three labels
        // below go only to the end proxy (false, true), which is the pull-up footer.
        list_order_message.setMode(PullToRefreshBase.Mode.BOTH);
        list_order_message.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));// 刚上拉时，显示的提示
        list_order_message.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));// 刷新时
        list_order_message.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));// 上拉达到一定距离时，显示的提示
        list_order_message.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Page 1 makes the success callback clear the list before adding results, so stale
                // messages are replaced, not duplicated.
                page = 1;
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // For example, after pages 1 and 2 are shown this requests page 3, and its items
                // are appended after the existing ones.
                page++;
                initData();
            }
        });
        list_order_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is reduced by one before indexing, so row 1 maps to orderMessageList
                // index 0. The toast does not stop the code below, so OrderDetailActivity opens
                // either way with that message's order_id.
                if (orderMessageList.get(position - 1).getIs_delete().equals("1")) {
                    ToastUtil.show(mActivity, "该订单已删除");
                }
                Intent itsend = new Intent(mActivity, OrderDetailActivity.class);
                itsend.putExtra("orderId", orderMessageList.get(position - 1).getOrder_id());
                startActivity(itsend);
            }
        });
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void lazyLoad() {
        // The first load always starts from page 1.
        page = 1;
        initData();
    }

    @Override
    protected void refreshLoad() {
        super.refreshLoad();
        // Runs after the base class's refresh handling, then reloads from the first page.
        page = 1;
        initData();
    }

    /**
     * Posts the page and the stored user token. A ret of 51021 fills the list from data.list, any
     * other ret shows the server message, and a failed isSuccess sends the user to log in again.
     */
    private void initData() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("page", String.valueOf(page));
        builder.add("token", MyPreferenceManager.getUserToken(mActivity));
        HttpUtils.postMap("/message/order", builder, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String s) {
                // Stops the pull spinner on every response, before ret is checked, so an error ret
                // does not leave it spinning.
                list_order_message.onRefreshComplete();
                Gson gson=new Gson();
                HttpResult2 result=gson.fromJson(s,HttpResult2.class);
                if (result.isSuccess()){
                    switch (result.getRet()){
                        case 51021:
                            try {
                                // Clearing only on page 1 makes pull-up pages add to the list
                                // instead of replacing it.
                                if (page == 1) {
                                    orderMessageList.clear();
                                }
                                JSONObject object = new JSONObject(s);
                                JSONObject dataObject = object.optJSONObject("data");
                                JSONArray jsonArray = dataObject.optJSONArray("list");
                                int len = jsonArray.length();
                                for (int i = 0; i < len; i++) {
                                    // Each array element is read back as its JSON string and
                                    // mapped onto OrderMessage by Gson.
                                    OrderMessage orderMessage = new Gson().fromJson(jsonArray.optString(i), OrderMessage.class);
                                    orderMessageList.add(orderMessage);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Runs even when parsing threw, so the list's visibility matches
                            // whatever orderMessageList holds.
                            if (orderMessageList.size()==0){
                                list_order_message.setVisibility(View.GONE);
                            }else {
                                list_order_message.setVisibility(View.VISIBLE);
                            }
                            orderMessageAdapter.notifyDataSetChanged();
                            break;
                        default:
                            ToastUtil.showShort(mActivity,result.getMsg());
                            break;
                    }
                }else {
                    HttpLogin.againLogin(mActivity);
                }
            }

            @Override
            public void onError(String meg) {
                super.onError(meg);
                // For example, a failed page 3 sets page back to 2; page 1 is never lowered below
                // 1.
                if (page > 1) {
                    page--;
                }
                list_order_message.onRefreshComplete();
            }
        });
    }
}
