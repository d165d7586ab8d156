/*
 * Shows a paged, pull-to-refresh list of friend records fetched by POST from a remote service.
 * Once the activity is created, initView wires the list, its empty view and the adapter, then
 * getFriends asks for the first page. Pulling down resets page to 1 and replaces the list, while
 * pulling up advances page and appends, with isAdd telling the response handler which to do.
 * firstData is the same list the adapter displays, so it is changed in place and the adapter is
 * notified afterward.
 */
package com.zenvodor.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenvodor.app.R;
import com.zenvodor.app.adapter.MyFriendAdapter;
import com.zenvodor.app.dialog.ShowDialogToLogin;
import com.zenvodor.app.http.ApiUtils;
import com.zenvodor.app.http.MyParams;
import com.zenvodor.app.model.HttpResult;
import com.zenvodor.app.model.MyFriends;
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

public class FirstFragment extends Fragment {
    private Activity mActivity;
    private PullToRefreshListView listView;
    private MyFriendAdapter adapter;
    /**
     * Shared with MyFriendAdapter, so it must be cleared and filled in place, never reassigned.
     */
    private List<MyFriends> firstData = new ArrayList<>();
    /**
     * One-based page number sent to the server. Pull-up raises it, and a failed append lowers it
     * again.
     */
    private int page = 1;
    private LinearLayout layout;
    private TextView tv;

    /**
     * When true, the next successful list response is appended to firstData instead of replacing
     * it.
     */
    private boolean isAdd = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mActivity = getActivity();
        return inflater.inflate(R.layout.fragment_my_friend1, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up through the activity, so this runs here rather than in onCreateView,
        // after the inflated layout is attached.
        initView();
        getFriends();
    }

    private void initView() {
        listView = (PullToRefreshListView) mActivity.findViewById(R.id.list_my_friend1);
        // BOTH enables pull-down and pull-up, and each gesture is routed to its own callback
        // below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        layout = (LinearLayout) mActivity.findViewById(R.id.layout_blank_page);
        tv = (TextView) mActivity.findViewById(R.id.text_blank_page);
        tv.setText("暂无工友");
        listView.setEmptyView(layout);
        adapter = new MyFriendAdapter(mActivity, firstData);
        listView.setAdapter(adapter);

        // Only the end (pull-up) loading layout gets these labels. The start layout keeps its
        // defaults.
        listView.getLoadingLayoutProxy(false, true)
                .setPullLabel(getString(R.string.pull_to_load));
        listView.getLoadingLayoutProxy(false, true)
                .setRefreshingLabel(getString(R.string.loading));
        listView.getLoadingLayoutProxy(false, true)
                .setReleaseLabel(getString(R.string.release_to_load));
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                isAdd = false;
                getFriends();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // For example, from page 2 a pull-up requests page 3. If that request errors,
                // onError puts page back to 2.
                page++;
                isAdd = true;
                getFriends();
            }
        });

    }

    private void getFriends() {
        RequestParams params = new MyParams().MyParams(mActivity,
                ApiUtils.getUserTokenUrl(mActivity,
                        "http://203.0.113.10:99/Service/UsersPrivate/oneLevelFriends"));
        params.addBodyParameter("page", page + "");
        // Each request asks for up to 20 items per page.
        params.addBodyParameter("num", 20 + "");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // The refresh indicator is stopped first, so it also ends when the result is not a
                // success or the code matches no case.
                listView.onRefreshComplete();
                Gson gson = new Gson();
                HttpResult result = gson.fromJson(s, HttpResult.class);
                if (result.isSuccess()) {
                    // Gson decodes the data field as a map, which is wrapped only to read its
                    // code. The list itself is parsed again from the raw string at data.data.
                    JSONObject mapJson = new JSONObject((Map) result.getData());
                    switch (mapJson.optInt("code")) {
                        case 304:  //返回list
                            if (!isAdd) {
                                firstData.clear();
                            }
                            // Starts empty, so if the nested array cannot be read, nothing is
                            // added but the adapter is still notified.
                            JSONArray array1 = new JSONArray();
                            try {
                                array1 = new JSONObject(s).getJSONObject("data").getJSONArray("data");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            for (int i = 0; i < array1.length(); i++) {
                                MyFriends friends = new MyFriends();
                                // If reading this element throws JSONException, a blank MyFriends
                                // is added in its place.
                                try {
                                    JSONObject obj = (JSONObject) array1.get(i);
                                    friends = gson.fromJson(obj.toString(), MyFriends.class);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                firstData.add(friends);
                            }
                            adapter.notifyDataSetChanged();
                            break;
                        case 301:
                            ToastUtil.showShort(mActivity, "请重新登录");
                            break;
                        case -202:
                            ShowDialogToLogin.show(mActivity);
                            break;
                        case -203:
                            // When login succeeds, the same request is retried with the current
                            // page and isAdd.
                            if (HttpLogin.login(mActivity)) {
                                getFriends();
                            }
                            break;
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Only an append rolls the page back, because pull-down has already set it to 1.
                if (isAdd) {
                    page--;
                }
                listView.onRefreshComplete();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                // Cancellation stops the indicator but leaves page as it was.
                listView.onRefreshComplete();
            }

            @Override
            public void onFinished() {
            }
        });
    }

}
