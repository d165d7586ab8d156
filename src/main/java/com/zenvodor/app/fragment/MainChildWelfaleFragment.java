/*
 * Shows a welfare page with a banner carousel, a coupon list and three product grids, all filled
 * from server responses. onActivityCreated first runs initView, which looks up the views, attaches
 * an adapter to each grid and wires the click handlers, and then starts getTop and three getGift
 * requests. The order matters because the response callbacks write into those views and adapters.
 * Pull-to-refresh calls init, which repeats the same four requests. Taps on a grid item open the
 * product detail screen, and taps on a section header open the matching list screen.
 */
package com.zenvodor.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvodor.app.R;
import com.zenvodor.app.activity.GoodsDetailActivity;
import com.zenvodor.app.activity.TodayCouponActivity;
import com.zenvodor.app.activity.TodayZengActivity;
import com.zenvodor.app.adapter.CarouseAdapter;
import com.zenvodor.app.adapter.GetCouponAdapter;
import com.zenvodor.app.adapter.MainGuesLikeAdapter;
import com.zenvodor.app.dialog.ShowDialogToLogin;
import com.zenvodor.app.http.ApiUtils;
import com.zenvodor.app.http.MyParams;
import com.zenvodor.app.model.Coupon;
import com.zenvodor.app.domin.HomeImage;
import com.zenvodor.app.model.HttpResult;
import com.zenvodor.app.model.MainGoods;
import com.zenvodor.app.http.HttpLogin;
import com.zenvodor.app.utils.ToastUtil;
import com.zenvodor.app.views.CarouselView;
import com.zenvodor.app.views.ListViewForScrollView;
import com.zenvodor.app.views.MyGridView;
import com.zenvodor.app.views.VerticalSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 福利
 */
public class MainChildWelfaleFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onActivityCreated and used for view lookups, intents, toasts and request building, so
     * it is null before that callback runs.
     */
    private Activity mActivity;
    private CarouselView carouselView;

    /**
     * Each list backs one grid and is handed to its adapter in initView. The fields are never
     * reassigned, only cleared and refilled, so the adapters and item click handlers keep working
     * on the same list objects.
     */
    private List<MainGoods> zengData = new ArrayList<>();
    private List<MainGoods> tejiaData = new ArrayList<>();
    private List<MainGoods> jianData = new ArrayList<>();



    private GetCouponAdapter couponAdapter;//优惠券
    private CarouseAdapter carouseAdapter;//广告轮播
    private MainGuesLikeAdapter zengAdapter, tejiaAdapter, jianAdapter;//赠送、特价、减免

    private ListViewForScrollView lvCoupon;
    private MyGridView gridviewZeng, gridviewTejia, gridviewJian;

    private LinearLayout   layoutZeng, layoutTejia, layoutJian, layoutCoupon1, layoutConpon;
    private TextView tvZeng, tvTejia, tvJian;

    private VerticalSwipeRefreshLayout swipeRefreshLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The returned view becomes the fragment's root, but initView later finds its children
        // through the host activity rather than through this view.
        return inflater.inflate(R.layout.fragment_child_welfale, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // initView must run before the requests because their callbacks touch the refresh layout,
        // carousel, coupon list and grid adapters it sets up.
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
        initView();
        getTop();
        // The three gift requests run in parallel and may answer in any order. Type "0" feeds
        // zengData, "1" feeds tejiaData and "2" feeds jianData, so each response only touches its
        // own list.
        getGift("0");
        getGift("1");
        getGift("2");
    }

    /**
     * Re-issues the same four requests as onActivityCreated without calling initView again, so the
     * existing views and adapters are reused. It depends on initView having already run.
     */
    public void init() {
        getTop();
        getGift("0");
        getGift("1");
        getGift("2");
    }

    private void initView() {
        // Each id is resolved in the host activity's view hierarchy, so every id below must be
        // findable there once this fragment's layout is attached.
        swipeRefreshLayout = (VerticalSwipeRefreshLayout)mActivity.findViewById(R.id.swipe_main_child_welfale);
        // 设置下拉进度的背景颜色，默认就是白色的
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(
                getResources().getColor(R.color.white));
        // 设置下拉进度的主题颜色
        swipeRefreshLayout.setColorSchemeResources(R.color.base_color);
        // A pull reloads everything through init. The spinner is turned off only by getGift
        // callbacks, never by getTop.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                init();
            }
        });
        carouselView = (CarouselView) mActivity.findViewById(R.id.carouseview_child_welfale);
        layoutConpon = (LinearLayout) mActivity.findViewById(R.id.layout_welfale_get_coupon);
        layoutCoupon1 = (LinearLayout) mActivity.findViewById(R.id.layout_welfale_get_coupon1);
        layoutZeng = (LinearLayout) mActivity.findViewById(R.id.layout_welfale_zeng);
        layoutTejia = (LinearLayout) mActivity.findViewById(R.id.layout_welfale_tejia);
        layoutJian = (LinearLayout) mActivity.findViewById(R.id.layout_welfale_jian);
        tvZeng = (TextView) mActivity.findViewById(R.id.tv_welfale_zeng);
        tvTejia = (TextView) mActivity.findViewById(R.id.tv_welfale_tejia);
        tvJian = (TextView) mActivity.findViewById(R.id.tv_welfale_jian);

        layoutConpon.setOnClickListener(this);
        layoutCoupon1.setOnClickListener(this);
        layoutZeng.setOnClickListener(this);
        layoutTejia.setOnClickListener(this);
        layoutJian.setOnClickListener(this);

        tvZeng.setOnClickListener(this);
        tvTejia.setOnClickListener(this);
        tvJian.setOnClickListener(this);

        //优惠券列表
        lvCoupon = (ListViewForScrollView) mActivity.findViewById(R.id.lv_welfale_coupon);
        lvCoupon.setFocusable(false);

        //赠送
        gridviewZeng = (MyGridView)mActivity.findViewById(R.id.gridview_welfale_zeng);
        //特价
        gridviewTejia = (MyGridView) mActivity.findViewById(R.id.gridview_welfale_tejia);
        //减免
        gridviewJian = (MyGridView) mActivity.findViewById(R.id.gridview_welfale_jian);

        // Each adapter wraps its field list, so later clear and addAll calls followed by
        // notifyDataSetChanged are what refresh a grid.
        zengAdapter = new MainGuesLikeAdapter(mActivity, zengData);
        gridviewZeng.setAdapter(zengAdapter);

        tejiaAdapter = new MainGuesLikeAdapter(mActivity, tejiaData);
        gridviewTejia.setAdapter(tejiaAdapter);

        jianAdapter = new MainGuesLikeAdapter(mActivity, jianData);
        gridviewJian.setAdapter(jianAdapter);

        gridviewZeng.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it = new Intent(mActivity, GoodsDetailActivity.class);
                // The tapped position indexes straight into zengData, so the grid order must match
                // the list order. Both ids of that item are passed, along with "from" set to
                // "main".
                it.putExtra("product_id", zengData.get(position).getProduct_id());
                it.putExtra("goodid", zengData.get(position).getGoods_id());
                it.putExtra("from", "main");
                mActivity.startActivity(it);
            }
        });

        gridviewTejia.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it = new Intent(mActivity, GoodsDetailActivity.class);
                it.putExtra("product_id", tejiaData.get(position).getProduct_id());
                it.putExtra("goodid", tejiaData.get(position).getGoods_id());
                it.putExtra("from", "main");
                mActivity.startActivity(it);
            }
        });

        gridviewJian.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it = new Intent(mActivity, GoodsDetailActivity.class);
                it.putExtra("product_id", jianData.get(position).getProduct_id());
                it.putExtra("goodid", jianData.get(position).getGoods_id());
                it.putExtra("from", "main");
                mActivity.startActivity(it);
            }
        });
    }

    @Override
    public void onClick(View v) {

        // The header layout and the header text of each section open the same screen. Both coupon
        // layouts open TodayCouponActivity with no extras. The three goods sections all open
        // TodayZengActivity, told apart only by the "from" extra: "zeng", "tejia" or "jian".
        switch (v.getId()) {
            case R.id.layout_welfale_get_coupon://优惠券
            {
                Intent itCou = new Intent(mActivity, TodayCouponActivity.class);
                startActivity(itCou);
                break;
            }
            case R.id.layout_welfale_zeng://赠送商品
            {
                Intent itZeng = new Intent(mActivity, TodayZengActivity.class);
                itZeng.putExtra("from", "zeng");
                startActivity(itZeng);
                break;
            }
            case R.id.layout_welfale_tejia://特价商品
            {
                Intent itTejia = new Intent(mActivity, TodayZengActivity.class);
                itTejia.putExtra("from", "tejia");
                startActivity(itTejia);
                break;
            }
            case R.id.layout_welfale_jian://立减商品
            {
                Intent itJian = new Intent(mActivity, TodayZengActivity.class);
                itJian.putExtra("from", "jian");
                startActivity(itJian);
                break;
            }
            case R.id.layout_welfale_get_coupon1://优惠券
            {
                Intent itCoupon = new Intent(mActivity, TodayCouponActivity.class);
                startActivity(itCoupon);
                break;
            }
            // Duplicates the layout_welfale_zeng case so that a tap on the text alone also
            // navigates.
            case R.id.tv_welfale_zeng:
            {
                Intent itZeng = new Intent(mActivity, TodayZengActivity.class);
                itZeng.putExtra("from", "zeng");
                startActivity(itZeng);
                break;
            }
            case R.id.tv_welfale_tejia:
            {
                Intent itTejia = new Intent(mActivity, TodayZengActivity.class);
                itTejia.putExtra("from", "tejia");
                startActivity(itTejia);
                break;
            }
            case R.id.tv_welfale_jian:
            {
                Intent itJian = new Intent(mActivity, TodayZengActivity.class);
                itJian.putExtra("from", "jian");
                startActivity(itJian);
                break;
            }
        }
    }

    /**
     * 获取顶部信息
     */
    private void getTop() {
        // The post returns at once, and onSuccess later replaces the carousel and coupon adapters.
        // The error, cancel and finish callbacks do nothing, so a failed call leaves the previous
        // banner and coupons in place.
        RequestParams params = new MyParams().MyParams(mActivity, ApiUtils.getUserTokenUrl(mActivity, "http://203.0.113.10:99/Service/NewIndex/welFareTop"));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // Nothing is updated unless HttpResult reports success. Unlike getGift, there is
                // no check of the inner "code" here.
                HttpResult result = new HttpResult(s);
                if (result.isSuccess()) {
                    JSONObject object = result.getObject();
                    //轮播图
                    JSONArray array1 = object.optJSONArray("banner");
                    // The "banner" array is turned back into a string so Gson can parse it into a
                    // typed List<HomeImage>.
                    List<HomeImage> homeImages = new Gson().fromJson(array1.toString(), new TypeToken<List<HomeImage>>(){}.getType());
                    // A new adapter is built on every successful response, so a refresh replaces
                    // the carousel content as a whole instead of updating it item by item.
                    carouseAdapter = new CarouseAdapter(homeImages, mActivity, "");
                    carouselView.setAdapter(carouseAdapter);
                    //优惠券
                    JSONArray array2 = object.optJSONArray("bonus");
                    List<Coupon> coupons = new Gson().fromJson(array2.toString(), new TypeToken<List<Coupon>>(){}.getType());
                    // The coupon list is rebuilt the same way, from the "bonus" array parsed into
                    // Coupon objects.
                    couponAdapter = new GetCouponAdapter(mActivity, coupons, "");
                     lvCoupon.setAdapter(couponAdapter);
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

    /**
     * 获取特惠信息
     * @param type 赠送商品:0
     *              特价商品：1
     *              立减商品：2
     */
    private void getGift(final String type) {

        // Each call sends one request for one section. The final type parameter is captured by the
        // callback so the response is routed to the matching list.
        RequestParams params = new MyParams().MyParams(mActivity, ApiUtils.getUserTokenUrl(mActivity, "http://203.0.113.10:99/Service/NewIndex/goodGiftIndex"));
        // The server receives the section as the "type" body field, using the same "0", "1" or "2"
        // value the callback later compares against.
        params.addBodyParameter("type", type);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // The spinner stops on any response that reaches onSuccess, before success is
                // checked. With three parallel calls, the first to return ends it.
                swipeRefreshLayout.setRefreshing(false);
                HttpResult result = new HttpResult(s);
                if (result.isSuccess()) {
                    JSONObject object = result.getObject();
                    // Handling depends on the numeric "code" inside the result object, not only on
                    // isSuccess.
                    int code = object.optInt("code");
                    switch (code) {
                        case -203:
                            // When HttpLogin.login returns true, the same section is requested
                            // again and the whole response handling repeats. When it returns
                            // false, nothing on screen changes.
                            boolean ok = HttpLogin.login(mActivity);
                            if (ok) {
                                getGift(type);
                            }
                            break;
                        case -202:
                            // Only the login dialog is shown, and all three lists keep their
                            // current contents.
                            ShowDialogToLogin.show(mActivity);
                            break;
                        // Empties only the list that matches type and notifies its adapter. For
                        // example, type "2" clears jianData and leaves the other two grids as they
                        // are.
                        case 20000041:
                            if (type.equals("0")) {
                                zengData.clear();
                                zengAdapter.notifyDataSetChanged();
                            } else if (type.equals("1")) {
                                tejiaData.clear();
                                tejiaAdapter.notifyDataSetChanged();
                            } else if (type.equals("2")) {
                                jianData.clear();
                                jianAdapter.notifyDataSetChanged();
                            }
                            break;
                        case 20000042:
                        {
                            // The "data" array is parsed into MainGoods objects and replaces the
                            // matching list's contents. For example, type "1" with four items
                            // clears tejiaData, adds the four items and notifies tejiaAdapter.
                            JSONArray array = object.optJSONArray("data");
                            List<MainGoods> goodses = new Gson().fromJson(array.toString(), new TypeToken<List<MainGoods>>(){}.getType());

                            if (type.equals("0")) {
                                zengData.clear();
                                zengData.addAll(goodses);
                                zengAdapter.notifyDataSetChanged();
                            } else if (type.equals("1")) {
                                tejiaData.clear();
                                tejiaData.addAll(goodses);
                                tejiaAdapter.notifyDataSetChanged();
                            } else if (type.equals("2")) {
                                jianData.clear();
                                jianData.addAll(goodses);
                                jianAdapter.notifyDataSetChanged();
                            }
                            break;
                        }
                        default:
                            // Any other code shows the server's "message" text as a short toast
                            // and leaves the grids unchanged.
                            ToastUtil.showShort(mActivity, object.optString("message"));
                            break;
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Also stops the spinner when the request fails at the network level, but only if
                // initView has set the refresh layout.
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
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
