/*
 * Shows a customer data screen that pairs a WebView page, loaded from a token-bearing URL, with a
 * list of customers queried by a day count. onActivityCreated looks up the views, then getWeb
 * loads the page and runs the query. Pull-to-refresh and load-more repeat both steps and pass a
 * type, so the page reaching full progress closes the matching indicator. Query results replace
 * the shared dataCustomers list behind the adapter, and a static handler removes a row by position
 * when it receives what 1.
 */
package com.zenvodor.app.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvodor.app.R;
import com.zenvodor.app.adapter.DataCustomerAdapter;
import com.zenvodor.app.constant.ApiUtils;
import com.zenvodor.app.domin.DataCustomer;
import com.zenvodor.app.domin.SingleClickAspect;
import com.zenvodor.app.http.HttpLogin;
import com.zenvodor.app.http.HttpResult2;
import com.zenvodor.app.sharepreference.MyPreferenceManager;
import com.zenvodor.app.utils.HttpUtils;
import com.zenvodor.app.utils.ToastUtil;
import com.zenvodor.app.views.pullable.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataCustomerFragment extends Fragment {
    private View mView;
    private Activity mActivity;
    private EditText edit_data_search;
    private TextView text_data_search;
    private ListView list_data_wastage;
    private WebView web_data_customer;
    private ScrollView scrollView;
    private PullToRefreshLayout pullToRefreshLayout;

    /**
     * Backing list shared with the adapter; it is cleared and refilled in place, so the adapter's
     * reference stays valid.
     */
    private List<DataCustomer> dataCustomers = new ArrayList<DataCustomer>();
    private DataCustomerAdapter dataCustomerAdapter;
    /**
     * Assigned anew on every initView call, so only the latest instance receives messages.
     */
    public static Handler handler;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        // The inflated view is cached and reused when the view is recreated; onDestroyView
        // detaches it so it can be returned again.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_data_customer,container,false);
        }
        return mView;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        // Type 0 is the first load, for which onProgressChanged finishes no indicator.
        getWeb(0);
    }
    /**
     * 加载web网页
     */
    private void getWeb(int type){
        LoadWebView(ApiUtils.getTokenUrl(mActivity,"/data/customer"), type);
        // The query starts right after loading begins and does not wait for the page; on the first
        // load the search box is usually empty, so only the prompt toast appears.
        initData();
    }
    @SuppressLint({"ClickableViewAccessibility","HandlerLeak"})
    private void initView() {
        // Views are found through the activity rather than mView, so this must run once the
        // fragment's view is attached, which is why it is called from onActivityCreated.
        web_data_customer = (WebView) mActivity.findViewById(R.id.web_data_customer);
        edit_data_search = (EditText) mActivity.findViewById(R.id.edit_data_search);
        text_data_search = (TextView) mActivity.findViewById(R.id.text_data_search);
        list_data_wastage = (ListView) mActivity.findViewById(R.id.list_data_wastage);
        scrollView = (ScrollView) mActivity.findViewById(R.id.customer_scrollView);
        pullToRefreshLayout = (PullToRefreshLayout)mActivity.findViewById(R.id.pullToRefreshLayout_customer);

        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Both refresh (type 1) and load-more (type 2) reload the same URL and rerun the
                // same query; no page offset is sent.
                getWeb(1);

            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                getWeb(2);
            }
        });
        dataCustomerAdapter = new DataCustomerAdapter(dataCustomers,mActivity);
        list_data_wastage.setAdapter(dataCustomerAdapter);
        list_data_wastage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The list sits inside the scroll view, so the parent is told not to intercept the
                // gesture; returning false still lets the list handle the touch itself.
                scrollView.requestDisallowInterceptTouchEvent(true);
                return false;
            }

        });
        text_data_search.setOnClickListener(new View.OnClickListener() {
            @SingleClickAspect.SingleClick
            @Override
            public void onClick(View view) {
                initData();
            }
        });

        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1){
                    // arg1 must be a valid index into dataCustomers, otherwise remove throws.
                    dataCustomers.remove(msg.arg1);
                    dataCustomerAdapter.notifyDataSetChanged();
                }
            }
        };
    }

    /**
     * 查询多少天未向公司拿货的客户
     */
    private void initData() {
        // Empty or whitespace-only input shows a prompt and sends no request; for example, "  7 "
        // is trimmed and sent as day=7.
        if (edit_data_search.getText().toString().trim().equals("")){
            ToastUtil.show(mActivity,"请输入要查询的天数");
        }else {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("day",edit_data_search.getText().toString().trim());
            // At most 20 rows are requested per query.
            builder.add("num","20");
            builder.add("token",MyPreferenceManager.getUserToken(mActivity));
            HttpUtils.postMap("/data/overtime", builder, new HttpUtils.HttpCallBack() {
                @Override
                public void onSusscess(String s) {
                    HttpResult2 httpResult2 = new Gson().fromJson(s,HttpResult2.class);
                    // A failed result triggers a fresh login, ret 1 fills the list, and any other
                    // ret shows the server message.
                    if (httpResult2.isSuccess()){
                        switch (httpResult2.getRet()){
                            case 1:
                                try {
                                    JSONObject jsonObject = new JSONObject(s);
                                    JSONArray array = jsonObject.getJSONArray("data");
                                    // Clearing happens only after the "data" array is found, so if
                                    // the key is missing the JSONException keeps the previous rows
                                    // on screen.
                                    dataCustomers.clear();
                                    List<DataCustomer> list = new Gson().fromJson(array.toString(), new TypeToken<List<DataCustomer>>(){}.getType());
                                    dataCustomers.addAll(list);
                                    dataCustomerAdapter.notifyDataSetChanged();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                            default:
                                ToastUtil.showShort(mActivity,httpResult2.getMsg());
                                break;
                        }

                    }else {
                        HttpLogin.againLogin(mActivity);
                    }
                }

                @Override
                public void onError(String meg) {
                    super.onError(meg);
                    ToastUtil.showError(mActivity);
                }
            });
        }
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void LoadWebView(String url , final int type) {
        WebSettings webSettings = web_data_customer.getSettings();
        webSettings.setJavaScriptEnabled(true);//开启javascript
        webSettings.setDomStorageEnabled(true);//开启DOM
        webSettings.setAllowContentAccess(true);//允许访问内容

        webSettings.setAllowContentAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDatabaseEnabled(true);

        webSettings.setSupportZoom(true);//使能触摸缩放
        webSettings.setBuiltInZoomControls(true);//使能缩放控件
        webSettings.setDisplayZoomControls(false);//隐藏缩放控件

        webSettings.setUseWideViewPort(true);//扩大比例的缩放
        webSettings.setLoadWithOverviewMode(true);
        // Caching is disabled, so each refresh fetches the page again instead of showing a stored
        // copy.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        web_data_customer.setWebViewClient(new WebViewClient() {
            @Override   // 所有的链接跳转会走此方法
            public boolean shouldOverrideUrlLoading(WebView webview, String url) {
                // Links open inside this WebView rather than being handed to another app;
                // returning true marks the navigation as handled.
                webview.loadUrl(url);
                return true;
            }
        });
        web_data_customer.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // type is captured from the getWeb call that installed this client; because each
                // call installs a new client, the most recent refresh or load-more is the one
                // finished.
                if (newProgress == 100){
                    if (type == 1){
                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    }else if (type == 2){
                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                }
            }
        });
        web_data_customer.loadUrl(url);
    }





    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the cached view from its old parent lets the next onCreateView return it
        // without an "already has a parent" error.
        if (mView != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
    }
}
