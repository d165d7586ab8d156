/*
 * Shows a list of coupons the user can claim today, plus a banner image above it. Two independent
 * POST requests go out when the screen is created, one for the banner picture and one for the
 * coupon list. Pull-to-refresh repeats only the list request. The parsed coupons are copied into
 * the `data` list that the adapter also holds, so the list redraws without creating a new adapter.
 */
package com.zenvodor.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvodor.app.R;
import com.zenvodor.app.adapter.GetCouponAdapter;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.base.BaseActivity;
import com.zenvodor.app.http.ApiUtils;
import com.zenvodor.app.http.MyParams;
import com.zenvodor.app.model.Coupon;
import com.zenvodor.app.model.HttpResult;
import com.zenvodor.app.utils.ToastUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class TodayCouponActivity extends BaseActivity {
    private TextView tvBack;
    private TextView tvTitle;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Activity mActivity;
    private ImageView imageView;
    /**
     * Owned by this activity and handed to the adapter by reference; the list is emptied and
     * refilled in place, never reassigned, so the adapter always reads the current contents.
     */
    private List<Coupon> data = new ArrayList<>();
    private GetCouponAdapter adapter;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_coupon);
        mActivity = this;
        initView();
        // The banner and list requests do not depend on each other; their replies may arrive in
        // either order.
        getBanner();
        getData();
    }

    private void initView() {
        tvBack = (TextView) findViewById(R.id.text_title_back);
        tvBack.setTypeface(MyApplication.iconfont);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvTitle = (TextView) findViewById(R.id.text_title);
        tvTitle.setText("今日可领券");

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_today_coupon);
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.white));
        swipeRefreshLayout.setColorSchemeResources(R.color.base_color);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh re-requests only the coupon list; the banner is loaded once, in
                // onCreate.
                getData();
            }
        });

        imageView= (ImageView) findViewById(R.id.image_today_coupon);

        listView = (ListView) findViewById(R.id.lv_today_coupon);
        adapter = new GetCouponAdapter(mActivity, data, "");
        listView.setAdapter(adapter);
    }

    private void getData() {
        String url = "http://203.0.113.10:99/Service/NewIndex/welFareAll";
        // The URL passed in is whatever ApiUtils.getUserTokenUrl returns for the endpoint, and
        // MyParams wraps it into xUtils request parameters.
        RequestParams params = new MyParams().MyParams(mActivity, ApiUtils.getUserTokenUrl(mActivity, url));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // Runs before any parsing, so the spinner stops for every reply that reaches
                // onSuccess, including ones whose code is not handled.
                swipeRefreshLayout.setRefreshing(false);
                HttpResult result = new HttpResult(s);
                // When HttpResult does not report success, nothing is shown and the list keeps its
                // previous contents.
                if (result.isSuccess()) {
                    JSONObject json = result.getObject();
                    int code = json.optInt("code");
                    switch (code) {
                        case 20000023:
                            JSONArray array = json.optJSONArray("data");
                            // An anonymous TypeToken subclass keeps the generic type List<Coupon>,
                            // which Gson needs to build Coupon objects rather than plain maps.
                            List<Coupon> coupons = new Gson().fromJson(array.toString(), new TypeToken<List<Coupon>>() {
                            }.getType());
                            data.clear();
                            data.addAll(coupons);
                            adapter.notifyDataSetChanged();
                            break;
                        // A toast is shown, but the list is not cleared, so coupons from an
                        // earlier load stay visible.
                        case 20000024:
                            ToastUtil.showShort(mActivity, "暂无可领优惠券");
                            break;
                        default:
                            // Any other code shows the server's "message" text, or an empty toast
                            // if the field is absent.
                            ToastUtil.showShort(mActivity, json.optString("message"));
                            break;
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Only the spinner is reset on failure; the user gets no message and the list is
                // left as it was.
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void getBanner() {
        String url = "http://203.0.113.10:99/Service/NewIndex/welFareAllPic";
        RequestParams params = new MyParams().MyParams(mActivity, ApiUtils.getUserTokenUrl(mActivity, url));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                HttpResult result = new HttpResult(s);
                if (result.isSuccess()) {
                    JSONObject json = result.getObject();
                    int code = json.optInt("code");
                    // The banner is set only for this code; any other reply leaves the image view
                    // unchanged.
                    if (code == 20000038) {
                        JSONObject jsonObject = json.optJSONObject("data");
                       String pic = jsonObject.optString("banner");
                        // The no_picture drawable is shown while the image loads and stays there
                        // if loading fails.
                        Picasso.with(mActivity).load(pic).placeholder(R.drawable.no_picture).error(R.drawable.no_picture).into(imageView);
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
