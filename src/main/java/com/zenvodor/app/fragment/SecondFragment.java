/*
 * Shows the current user's second-level friends in a pull-to-refresh list that is loaded page by
 * page from a server endpoint. Once the activity is created, the views are bound and the first
 * page is requested. Pulling down reloads from page 1, and pulling up asks for the next page. Each
 * response is posted through xUtils and parsed with Gson, and a code inside its data decides
 * whether to re-login and retry, prompt for login, show a message, or fill the list backing the
 * adapter.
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

/**
 * 我的好友-二级好友
 */
public class SecondFragment extends Fragment {
    private Activity mActivity;
    private PullToRefreshListView listView;
    /**
     * The adapter holds the same secData list object, so rows change by mutating that list in
     * place and then notifying the adapter.
     */
    private MyFriendAdapter adapter;
    private LinearLayout layout;
    private TextView tv;

    private List<MyFriends> secData = new ArrayList<>();
    /**
     * The refresh listener sets this before getFriends runs. For example, two pull-ups after the
     * first load give page 3, sent with num 20.
     */
    private int page = 1;
    /**
     * When false, a successful load clears secData before adding rows. When true, the new rows are
     * appended after the existing ones.
     */
    private boolean isAdd = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        // Only inflates the layout. The views are looked up later through the activity, which is
        // why binding waits for onActivityCreated.
        return inflater.inflate(R.layout.fragment_my_friend2, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initView must run before getFriends because the request callback uses listView and
        // adapter.
        initView();
        getFriends();
    }

    private void initView(){
        listView = (PullToRefreshListView) mActivity.findViewById(R.id.list_my_friend2);
        // BOTH enables pull-down and pull-up, which route to the two listener methods below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        layout = (LinearLayout) mActivity.findViewById(R.id.layout_blank_page_balance);
        tv = (TextView) mActivity.findViewById(R.id.text_blank_page);
        tv.setText("暂无工友");
        listView.setEmptyView(layout);

        adapter = new MyFriendAdapter(mActivity, secData);
        listView.setAdapter(adapter);

        // These labels are set on the end proxy (false, true), so they apply only to the pull-up
        // gesture.
        listView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
        listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
        listView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                isAdd = false;
                getFriends();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page += 1;
                isAdd = true;
                getFriends();
            }
        });
    }

    private void getFriends(){
        // The endpoint URL gets the user token through ApiUtils and MyParams. Page and a fixed
        // size of 20 are sent as body fields.
        RequestParams params = new MyParams().MyParams(mActivity, ApiUtils.getUserTokenUrl(mActivity, "http://203.0.113.10:99/Service/UsersPrivate/twoLevelFriends"));
        params.addBodyParameter("page", page+"");
        params.addBodyParameter("num", "20");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // The refresh indicator is stopped in the success, error and cancel callbacks, so
                // onFinished has nothing left to do.
                listView.onRefreshComplete();
                HttpResult result = new Gson().fromJson(s, HttpResult.class);
                if (result.isSuccess()){
                    Map map = (Map) result.getData();
                    JSONObject obj = new JSONObject(map);
                    // The code is read from inside the data map, not from the outer result. A
                    // missing code gives 0, falls to default and leaves the list unchanged.
                    int code = obj.optInt("code");

                    switch (code){
                        case -203:
                            // Re-sends the same request with the unchanged page and isAdd, but
                            // only when HttpLogin.login returns true.
                            if (HttpLogin.login(mActivity)){
                                getFriends();
                            }
                            break;
                        case -202:
                            ShowDialogToLogin.show(mActivity);
                            break;
                        case 301:
                            ToastUtil.showShort(mActivity, "请重新登录");
                            break;
                        case 304:
                            if (!isAdd){
                                secData.clear();
                            }
                            JSONArray jsonArray = new JSONArray();
                            try {
                                // The rows are read again from the raw string at data.data. If
                                // that path is missing, the empty array remains, so nothing is
                                // added and a just-cleared list stays empty.
                                jsonArray = new JSONObject(s).getJSONObject("data").getJSONArray("data");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            for (int i = 0; i < jsonArray.length(); i++){
                                MyFriends friends = new MyFriends();
                                JSONObject jsonObject = null;
                                try {
                                    jsonObject = (JSONObject) jsonArray.get(i);
                                    // Each element is re-serialised and mapped onto MyFriends by
                                    // Gson. If reading it throws JSONException, an empty MyFriends
                                    // is still added as a row.
                                    friends = new Gson().fromJson(jsonObject.toString(), MyFriends.class);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                secData.add(friends);
                            }
                            // Without this call the list view would not show the changed secData.
                            adapter.notifyDataSetChanged();
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                listView.onRefreshComplete();
            }

            @Override
            public void onCancelled(CancelledException e) {
                listView.onRefreshComplete();
            }

            @Override
            public void onFinished() {

            }
        });
    }
}
