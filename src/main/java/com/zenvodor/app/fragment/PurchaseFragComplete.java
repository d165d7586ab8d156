/*
 * Lists the user's orders with status "4" (complete, per the class comment), loaded page by page
 * from "/order/list" into a pull-to-refresh list. lazyLoad, refreshLoad, a pull-down and a tap on
 * the blank-page layout all reset page to 1 and call initData; a pull-up requests the next page.
 * The request adds the search filters from OrderCenterActivity.orderSearch when that field is not
 * null. The callback rebuilds or extends the data list the adapter shows, and closes the loading
 * dialog opened by a blank-page tap.
 */
package com.zenvodor.app.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenvodor.app.R;
import com.zenvodor.app.activity.OrderCenterActivity;
import com.zenvodor.app.adapter.PurchaseAdapter;
import com.zenvodor.app.base.BaseFragment;
import com.zenvodor.app.dialog.LoadDialog;
import com.zenvodor.app.domin.Order;
import com.zenvodor.app.domin.OrderSearch;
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
 * 完成的Fragment
 */

public class PurchaseFragComplete extends BaseFragment {
    private PullToRefreshListView listFinish;
    /**
     * This is the list the adapter was built with. It is cleared on a page-1 response and appended
     * to for later pages.
     */
    private List<Order> data=new ArrayList<>();
    private PurchaseAdapter adapter;
    /**
     * Page number to request, starting at 1. onError rolls back a failed pull-up so the next pull
     * retries the same page.
     */
    private int page=1;
    private Activity mActivity;
    private LinearLayout layoutBlank;
    private TextView tvBlankPage;
    private Dialog loadDialog;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity=getActivity();
        // Inflated without a parent, so the root element's layout_ attributes have no container to
        // apply to.
        return inflater.inflate(R.layout.fragment_purchase_finish,null);
    }

    @Override
    protected void initView(View root) {
        listFinish= (PullToRefreshListView)root.findViewById(R.id.list_purchase_complete);
        listFinish.setMode(PullToRefreshBase.Mode.BOTH);
        layoutBlank= (LinearLayout)root.findViewById(R.id.layout_blank_page);
        // Created after the blank layout is found but before its click listener, which shows this
        // dialog, can run.
        loadDialog=new LoadDialog.Builder(mActivity).create();
        layoutBlank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays up until onSusscess or onError calls dissmissDialog.
                loadDialog.show();
                page=1;
                initData();
            }
        });
        adapter=new PurchaseAdapter(data,mActivity);
        listFinish.setAdapter(adapter);
        listFinish.getLoadingLayoutProxy(false,true).setPullLabel(getString(R.string.pull_to_load));// 刚上拉时，显示的提示
        listFinish.getLoadingLayoutProxy(false,true).setRefreshingLabel(getString(R.string.loading));// 刷新时
        listFinish.getLoadingLayoutProxy(false,true).setReleaseLabel(getString(R.string.release_to_load));// 上拉达到一定距离时，显示的提示
        listFinish.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page=1;
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // For example, with page 1 shown this requests page 2, and its orders are appended
                // below.
                page++;
                initData();
            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void lazyLoad() {
        page=1;
        initData();
    }

    @Override
    protected void refreshLoad() {
        super.refreshLoad();
        page=1;
        initData();
    }

    /**
     * Sends status "4", the optional filters, the page and the user token. Only ret 30011 is read
     * as order data; other rets show the server message, and a failed isSuccess starts a new
     * login.
     */
    private void initData(){

        FormBody.Builder builder=new FormBody.Builder();
        builder.add("status","4");
        // The search object is shared through OrderCenterActivity's static field. When it is set,
        // all nine filter fields are added; when it is null, none are.
        if (OrderCenterActivity.orderSearch != null) {
            OrderSearch orderSearch=OrderCenterActivity.orderSearch;
            builder.add("customer_name",orderSearch.getCustomer_name());
            builder.add("customer_phone",orderSearch.getCustomer_phone());
            builder.add("consignee_name",orderSearch.getConsignee_name());
            builder.add("consignee_phone",orderSearch.getConsignee_phone());
            builder.add("pay_object",orderSearch.getPay_object());
            builder.add("pay_type",orderSearch.getPay_type());
            builder.add("type",orderSearch.getOrder_type());
            builder.add("start_time",orderSearch.getStart_time());
            builder.add("end_time",orderSearch.getEnd_time());
        }
        builder.add("page",String.valueOf(page));
        builder.add("token", MyPreferenceManager.getUserToken(mActivity));
        HttpUtils.postMap("/order/list", builder, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String s) {
                // Spinner and dialog are closed first, so every success response ends the loading
                // state whatever ret it carries.
                listFinish.onRefreshComplete();
                dissmissDialog();
                // The clear happens before the result is checked, so a page-1 reply with an error
                // ret leaves the list empty.
                if (page==1){
                    data.clear();
                    adapter.notifyDataSetChanged();
                }
                Gson gson=new Gson();
                HttpResult2 result=gson.fromJson(s,HttpResult2.class);
                if (result.isSuccess()){
                    switch (result.getRet()){
                        case 30011:
                            try {
                                JSONObject object = new JSONObject(s);
                                JSONObject dataObject=object.optJSONObject("data");
                                JSONArray array=dataObject.optJSONArray("list");
                                int len=array.length();
                                for (int i=0;i<len;i++){
                                    Order item=new Gson().fromJson(array.getString(i),Order.class);
                                    data.add(item);
                                }
                                // The size counts all pages loaded so far. When it is zero the
                                // list is hidden; the clear above has already notified the
                                // adapter.
                                if (data.size()>0){
                                    adapter.notifyDataSetChanged();
                                    listFinish.setVisibility(View.VISIBLE);
                                }else {
                                    listFinish.setVisibility(View.GONE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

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
                dissmissDialog();
                // A failed page 3 returns page to 2; page 1 stays at 1.
                if (page>1){
                    page--;
                }
                listFinish.onRefreshComplete();
            }
        });
    }

    /**
     * Checking isShowing makes the call harmless after pull refreshes, where the dialog was never
     * shown.
     */
    private void dissmissDialog(){
        if (loadDialog.isShowing()){
            loadDialog.dismiss();
        }
    }
}
