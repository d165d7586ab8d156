/*
 * Shows a paged, pull-to-refresh list of Coupon entries posted for with type_t 4, with a
 * blank-page layout in place of the list when nothing has loaded. onActivityCreated looks up the
 * views and loads page 1. A pull-down resets page to 1 and replaces the list, and a pull-up
 * increments page and appends to it. getData posts the page and a fixed size through xUtils, and
 * its callback changes the shared data list and then notifies the adapter. Views are found through
 * the host activity, so its layout must hold them when onActivityCreated runs.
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvodor.app.R;
import com.zenvodor.app.adapter.CouponAdapter;
import com.zenvodor.app.dialog.ShowDialogToLogin;
import com.zenvodor.app.http.ApiUtils;
import com.zenvodor.app.http.MyParams;
import com.zenvodor.app.model.Coupon;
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

public class CouponFragment extends Fragment {

    /**
     * Host activity captured in onCreateView and used for view lookup, requests, dialogs and
     * toasts.
     */
    private Activity mActivity;
    private LinearLayout layoutBlank;
    private PullToRefreshListView listView;
    private CouponAdapter adapter;
    /**
     * Backing list passed to the adapter; getData clears or extends this same list in place and
     * then notifies the adapter.
     */
    List<Coupon> data = new ArrayList<>();
    /**
     * 1-based page sent with each request; pull-down resets it and pull-up increments it.
     */
    private int    page = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mActivity = getActivity();
        // Inflated without a parent, and the views are later found through the activity rather
        // than through this returned view.
        return inflater.inflate(R.layout.fragment_coupon, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must come first because the request callback uses listView, layoutBlank and
        // adapter.
        initView();
        getData(false);
    }

    private void initView() {
        layoutBlank = (LinearLayout)mActivity.findViewById(R.id.layout_blank_page_coupon);
        listView = (PullToRefreshListView)mActivity.findViewById(R.id.list_fragment_coupon);
        adapter = new CouponAdapter(data, mActivity,true,false);
        listView.setAdapter(adapter);
        // BOTH enables pull-down to refresh and pull-up to load more.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // With (false, true) only the end-side loading layout is labelled, so these texts show
        // during pull-up.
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
                getData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incremented before the request; for example, after page 1 is shown, a pull-up
                // asks for page 2 and appends it.
                page++;
                getData(true);
            }
        });
    }

    /**
     * isAdd true appends the response to data and false replaces it; the page field at call time
     * decides which slice is fetched.
     */
    private void getData(final boolean isAdd) {
        RequestParams params = new MyParams().MyParams(mActivity,
                ApiUtils.getUserTokenUrl(mActivity,
                        "http://203.0.113.10:99/Service/UsersPrivate/userAssetLogs"));
        params.addBodyParameter("type_t", "4");
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("num", 10 + "");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // Stops the refresh indicator before the body is examined, whatever it contains.
                listView.onRefreshComplete();
                HttpResult result = new HttpResult<String>(s);
                if (result.isSuccess()) {
                    JSONObject object = result.getObject();
                    // Codes not listed here leave the list and the views unchanged.
                    switch (object.optInt("code")) {
                        case 305:
                            JSONArray array = object.optJSONArray("data");
                            Gson gson = new Gson();
                            // TypeToken keeps the generic element type so Gson builds Coupon
                            // objects instead of maps.
                            List<Coupon> coupons = gson.fromJson(array.toString(),
                                    new TypeToken<List<Coupon>>(){}.getType());
                            if (!isAdd) {
                                data.clear();
                            }
                            data.addAll(coupons);
                            // Visibility follows the combined list, so an empty first page shows
                            // the blank layout while an empty appended page keeps earlier items.
                            if (data.size() > 0) {
                                layoutBlank.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                            } else {
                                layoutBlank.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            }
                            adapter.notifyDataSetChanged();
                            break;
                        case -202:
                            ShowDialogToLogin.show(mActivity);
                            break;
                        case -203:
                            // Retries with the same isAdd and the current page only when
                            // HttpLogin.login returns true.
                            if (HttpLogin.login(mActivity)) {
                                getData(isAdd);
                            }
                            break;
                        case 310:
                            // The toast appears only on pull-up loads; on a first or refresh load
                            // this code is silent.
                            if (isAdd) {
                                ToastUtil.showShort(mActivity, "无更多优惠券");
                            }
                            break;
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // A failed request only ends the refresh animation and does not touch data.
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
}
