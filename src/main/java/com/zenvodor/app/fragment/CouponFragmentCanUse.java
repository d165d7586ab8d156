/*
 * Lists the user's coupons in a pull-to-refresh list and, when type is 3, lets a tap pick one
 * coupon and return it to the calling activity. setData has to be called before the activity is
 * created, since initView chooses the adapter from type and getBalance sends it as type_t. Each
 * request also sends CouponActivity.recId. After each load, any coupon whose bonus id matches
 * CouponActivity.couponId is marked selected. A pull-down resets page to 1 and replaces the list,
 * a pull-up increments page and appends, and the click handler and the request callback share data
 * and coupon.
 */
package com.zenvodor.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.zenvodor.app.R;
import com.zenvodor.app.activity.CouponActivity;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CouponFragmentCanUse extends Fragment {
    private Activity mActivity;
    private PullToRefreshListView listView;
    private CouponAdapter         adapter;
    List<Coupon> data = new ArrayList<>();
    private int page = 1;
    /**
     * Set through setData; the values 1 and 3 choose an adapter in initView, and the value is sent
     * as type_t.
     */
    private int type = 0;
    /**
     * Coupon last chosen in the click handler; it starts as an empty Coupon and is the one put
     * into the result intent.
     */
    public Coupon coupon = new Coupon();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mActivity = getActivity();
        return inflater.inflate(R.layout.fragment_coupon_can_use, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        // Loading restarts from the first page each time the activity is created.
        page = 1;
        getBalance(false);
    }

    /**
     * Only stores the value; initView reads type once, so a call after onActivityCreated does not
     * change the adapter.
     */
    public void setData(int Type) {
        type = Type;
    }
    private void initView() {
        listView = (PullToRefreshListView) mActivity.findViewById(R.id.list_coupon_can_use);
        // The fourth adapter argument is true only for type 3, the mode in which taps select a
        // coupon.
        if (type == 1){
             adapter = new CouponAdapter(data, mActivity, true, false);
        }else if(type == 3){
             adapter = new CouponAdapter(data, mActivity, true, true);
        }
        listView.setAdapter(adapter);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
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
                getBalance(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                getBalance(true);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Taps do nothing unless type is 3.
                if(type == 3) {
                    // i-1 turns the list position into a data index by skipping the first row;
                    // tapping a coupon that is already selected just returns it.
                    if(data.get(i-1).isSelected()){
                        coupon = data.get(i-1);
                    }else{
                        // Single pass that clears each selected item and selects the tapped one,
                        // leaving exactly one selected; for example, with item 0 selected, tapping
                        // item 2 clears 0 and selects 2.
                        for(int j= 0 ; j<data.size();j++){
                            if(data.get(j).isSelected()){
                                data.get(j).setIsSelected(false);
                            }else{
                                if(j==(i-1)){
                                    data.get(i-1).setIsSelected(true);
                                    coupon = data.get(i-1);
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                    // Puts the chosen coupon on the activity's launch intent under "data", returns
                    // it with result code 12 and closes the screen.
                    Intent it=mActivity.getIntent().putExtra("data",coupon);
                    mActivity.setResult(12,it);
                    mActivity.finish();
                }
            }
        });
    }

    /**
     * Same paging as the refresh listener: isAdd true appends, and false clears the list first.
     */
    private void getBalance(final boolean isAdd) {
        RequestParams params = new MyParams().MyParams(mActivity,
                ApiUtils.getUserTokenUrl(mActivity,
                        "http://203.0.113.10:99/Service/Bonus/userBonusList"));
        params.addBodyParameter("type_t", type + "");
        // Static value read from CouponActivity and sent with every request.
        params.addBodyParameter("rec_id", CouponActivity.recId);
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("num", 10 + "");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Gson gson = new Gson();
                // Gson reads only the outer wrapper here; the list itself is parsed again from the
                // raw string further down.
                HttpResult result = gson.fromJson(s, HttpResult.class);
                if (result.isSuccess()) {
                    // The data part that Gson produced is cast to a Map and wrapped in a
                    // JSONObject so its code can be read.
                    JSONObject mapJson = new JSONObject((Map) result.getData());
                    switch (mapJson.optInt("code")){
                        case 107:  //返回list
                            if (!isAdd) {
                                data.clear();
                            }
                            JSONObject jsonObject1 = null;
                            try {
                                // The raw response is parsed again with org.json to reach the
                                // array nested in the outer data object.
                                jsonObject1 = new JSONObject(s).getJSONObject("data");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            JSONArray array = jsonObject1.optJSONArray("data");
                            // Each element is converted separately, so an element that throws
                            // JSONException is logged and skipped while the rest still load.
                            for (int i = 0; i < array.length(); i++) {
                                try {
                                    JSONObject obj = (JSONObject) array.get(i);
                                    Coupon coupon = gson.fromJson(obj.toString(),Coupon.class);
                                    data.add(coupon);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            //将已选择的优惠卷勾选上
                              for(Coupon coupon : data ) {
                                  // Compares as text: couponId is turned into a string with ""+
                                  // before it is matched against bonus_id.
                                  if(coupon.getBonus_id().equals(""+CouponActivity.couponId)) {
                                      coupon.setIsSelected(true);
                                  }
                              }
                            adapter.notifyDataSetChanged();
                            break;
                        case 24:
                            ToastUtil.showShort(mActivity,"请求数据失败");
                            break;
                        case -202:
                            ShowDialogToLogin.show(mActivity);
                            break;
                        case -203:
                            // Retries the same load only when HttpLogin.login returns true.
                            if (HttpLogin.login(mActivity)) {
                                getBalance(isAdd);
                            }
                            break;
                    }
                }
                // Runs after every successful response, including codes that match no case.
                listView.onRefreshComplete();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                listView.onRefreshComplete();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                // A cancelled request also ends the refresh animation.
                listView.onRefreshComplete();
            }

            @Override
            public void onFinished() {
                // onFinished follows success, error or cancel, so the indicator stops here too.
                listView.onRefreshComplete();
            }
        });
    }

}
