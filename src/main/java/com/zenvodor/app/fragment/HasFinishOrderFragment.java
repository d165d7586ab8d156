/*
 * Lists the user's orders requested with status "4", with pull-down to reload and pull-up to load
 * the next page. Both pull listeners update page and call getOrder; the first load comes from
 * onActivityCreated. getOrder posts the page, a count of 10 and the status. Its callback clears
 * data first when isAdd is false, then acts on the result code. Code 201 appends parsed orders to
 * the list the adapter shares; other codes show a toast, a login dialog, or log in again and
 * retry.
 */
package com.zenvodor.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvodor.app.R;
import com.zenvodor.app.adapter.OrderListAdapter;
import com.zenvodor.app.dialog.ShowDialogToLogin;
import com.zenvodor.app.http.ApiUtils;
import com.zenvodor.app.http.MyParams;
import com.zenvodor.app.model.HttpResult;
import com.zenvodor.app.model.Order;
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

public class HasFinishOrderFragment extends Fragment {
    private Activity mActivity;

    private PullToRefreshListView listView;
    private OrderListAdapter adapter;

    private ImageView imageView;

    /**
     * Next page to request. Pull-down resets it to 1, and pull-up adds one before fetching, so
     * three pull-ups after the first load request page 4.
     */
    private int page = 1;
    private List<Order> data = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mActivity = getActivity();
        return inflater.inflate(R.layout.fragment_has_finish_order, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        getOrder(false);
    }

    private void initView() {
        // Looked up through the host activity, which works because onActivityCreated runs after
        // onCreateView has inflated this layout.
        listView = (PullToRefreshListView) mActivity.findViewById(R.id.lv_has_finish_order);
        imageView = (ImageView) mActivity.findViewById(R.id.image_has_finish_order);
        // The image stands in for the list whenever the adapter is empty.
        listView.setEmptyView(imageView);
        adapter = new OrderListAdapter(mActivity, data, "");
        listView.setAdapter(adapter);

        // BOTH enables pulling at either end; the labels set next apply to the bottom layout only,
        // since the proxy is taken with (false, true).
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        listView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
        listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
        listView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                getOrder(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page ++;
                getOrder(true);
            }
        });
    }

    private void getOrder(final boolean isAdd) {
        RequestParams params = new MyParams().MyParams(mActivity, ApiUtils.getUserTokenUrl(mActivity, "http://203.0.113.1:99/Service/Order/userOrders"));

        // page is read when the request is built, so the listener's change just before the call is
        // what gets sent.
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("num", "10");
        params.addBodyParameter("status", "4");

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // Ends the refresh indicator on success; onError and onFinished do the same for
                // the other outcomes.
                listView.onRefreshComplete();
                HttpResult result = new HttpResult(s);
                if (result.isSuccess()) {
                    JSONObject object = result.getObject();
                    int code = object.optInt("code");

                    // With isAdd false the list is emptied whatever the code turns out to be. For
                    // example, a pull-down that gets code 216 leaves no rows, and the empty image
                    // shows.
                    if (!isAdd) {
                        data.clear();
                        adapter.notifyDataSetChanged();
                    }

                    switch (code){
                        case 201: {
                            // The orders are read from the list array inside the data object.
                            JSONArray array = object.optJSONObject("data").optJSONArray("list");
                            List<Order> orders = new Gson().fromJson(array.toString(), new TypeToken<List<Order>>() {
                            }.getType());
                            data.addAll(orders);

                            adapter.notifyDataSetChanged();
                            // After rows are added, the list is made visible and the empty image
                            // hidden explicitly.
                            listView.setVisibility(View.VISIBLE);
                            imageView.setVisibility(View.GONE);
                            break;
                        }
                        case 216:

                            break;
                        default:
                            // Declared before the negative cases, but it only runs for codes not
                            // named, since every case ends in break.
                            ToastUtil.showShort(mActivity, object.optString("message"));
                            break;

                        case -202:
                            ShowDialogToLogin.show(mActivity);
                            break;

                        case -203:
                            // On a successful silent login the same page is requested again with
                            // the same isAdd; on failure nothing more happens.
                            if (HttpLogin.login(mActivity)) {
                                getOrder(isAdd);
                            }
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

            }

            @Override
            public void onFinished() {
                listView.onRefreshComplete();
            }
        });
    }
}
