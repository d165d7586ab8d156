/*
 * Lists system messages in a pull-to-refresh list fed from the /message/system endpoint, one page
 * at a time. The shared systemMessages list backs the adapter, and initData either clears it or
 * appends to it depending on its isadd flag, while the page field selects which page the server
 * returns. Pull-down and refreshLoad reset page to 1 and replace the rows. Pull-up increments page
 * and appends. Tapping a message whose push_type is "5" opens ForemanActivity and finishes the
 * host activity, and other rows do nothing.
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
import com.zenvodor.app.activity.ForemanActivity;
import com.zenvodor.app.adapter.SystemMessageAdapter;
import com.zenvodor.app.base.BaseFragment;
import com.zenvodor.app.domin.SystemMessage;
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
 * 系统消息Fragment
 */
public class SystemInformsFragment extends BaseFragment {
    //Activity
    private Activity mActivity;
    //无消息
    private LinearLayout linear_no_message;
    //系统消息
    private PullToRefreshListView list_system_informs;
    //系统消息集合
    private List<SystemMessage> systemMessages;
    //系统消息适配器
    private SystemMessageAdapter systemMessageAdapter;
    //分页获取数据
    private int page = 1;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        return inflater.inflate(R.layout.fragment_system_informs,container,false);
    }

    @Override
    protected void initView(View v) {
        linear_no_message = (LinearLayout) v.findViewById(R.id.linear_no_message);
        list_system_informs = (PullToRefreshListView) v.findViewById(R.id.list_system_informs);
        // The adapter and the fragment share this list instance, so updates are made to the list
        // and then announced through notifyDataSetChanged.
        systemMessages = new ArrayList<>();
        systemMessageAdapter = new SystemMessageAdapter(systemMessages,mActivity);
        list_system_informs.setAdapter(systemMessageAdapter);
        list_system_informs.setMode(PullToRefreshBase.Mode.BOTH);
        list_system_informs.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
        list_system_informs.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
        list_system_informs.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));
        list_system_informs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is reduced by one before indexing, so position 1 reads element 0.
                // push_type is compared as the string "5".
                if(systemMessages.get(position - 1).getPush_type().equals("5")){
                    Intent intent = new Intent(mActivity,ForemanActivity.class);
                    startActivity(intent);
                    // The current activity is finished after ForemanActivity is started, so going
                    // back does not return to this screen.
                    mActivity.finish();
                }
            }
        });
        list_system_informs.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                // Passing false tells initData to clear the old rows before adding the first page.
                initData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advances to the next page and appends its rows by passing isadd as true.
                page++;
                initData(true);
            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void lazyLoad() {
        // The initial load keeps the current page value and appends. When page is still 1 and the
        // list is empty, this fills the first page.
        initData(true);
    }

    @Override
    protected void refreshLoad() {
        super.refreshLoad();
        page = 1;
        initData(false);
    }
    /**
     * 获取服务器数据
     */
    private void initData(final boolean isadd){
        // Token and page are posted as form fields. Page is read when the request is built, so it
        // must be set before initData is called.
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("token", MyPreferenceManager.getUserToken(mActivity));
        builder.add("page", String.valueOf(page));
        HttpUtils.postMap("/message/system", builder, new HttpUtils.HttpCallBack() {

            @Override
            public void onSusscess(String s) {
                // The refresh indicator is stopped before parsing, so it ends on every successful
                // response.
                list_system_informs.onRefreshComplete();
                Gson gson = new Gson();
                HttpResult2 httpResult = gson.fromJson(s,HttpResult2.class);
                if(httpResult.isSuccess()){
                    switch (httpResult.getRet()) {
                        case 51041://系统消息成功
                            // Clearing happens only after a 51041 result, so a refresh that
                            // returns another code keeps the previous rows.
                            if (!isadd) {
                                systemMessages.clear();
                            }
                            try{
                                JSONObject jsonObject = new JSONObject(s);
                                JSONArray jsonArray = jsonObject.optJSONObject("data").optJSONArray("list");
                                int len = jsonArray.length();
                                for (int i = 0; i < len; i++) {
                                    // Each entry is taken as a JSON object and serialized again so
                                    // Gson can map it onto SystemMessage.
                                    JSONObject jsonObject2 = jsonArray.optJSONObject(i);
                                    SystemMessage systemMessage = new Gson().fromJson(jsonObject2.toString(),SystemMessage.class);
                                    systemMessages.add(systemMessage);
                                }
                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                            // When there are no rows at all, the list view is hidden.
                            if(systemMessages.size() == 0){
                                list_system_informs.setVisibility(View.GONE);
                            }else {
                                list_system_informs.setVisibility(View.VISIBLE);
                            }
                            systemMessageAdapter.notifyDataSetChanged();
                            break;
                        default:
                            // Other ret codes show the server message as a toast without changing
                            // the rows.
                            ToastUtil.showShort(mActivity,httpResult.getMsg());
                            break;
                    }
                }else {
                    // When the result does not report success, control passes to
                    // HttpLogin.againLogin with the host activity.
                    HttpLogin.againLogin(mActivity);
                }

            }

            @Override
            public void onError(String meg) {
                super.onError(meg);
                // On failure only the refresh indicator is stopped, and the rows are left
                // unchanged.
                list_system_informs.onRefreshComplete();
            }
        });
    }
}
