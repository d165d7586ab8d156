/*
 * Shows the user's point balance, a banner carousel, and two switchable tabs: items that can be
 * exchanged for points, and the point history. onCreate starts three separate requests (banner,
 * coupons, history). getCoupon then calls getGoods on any success response and on network error,
 * so coupon entries enter mainGoodses before the regular goods and both share one list. onResume
 * refreshes the balance each time the screen is shown again and stores it in the static pointNum.
 * onClick swaps the tab colors and switches visibility between the goods list and the record
 * layout.
 */
package com.zenvodor.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvodor.app.R;
import com.zenvodor.app.adapter.AccountItemAdapter;
import com.zenvodor.app.adapter.CarouseAdapter;
import com.zenvodor.app.adapter.JifenDuihuanAdapter;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.base.BaseActivity;
import com.zenvodor.app.dialog.ProgressDialog;
import com.zenvodor.app.dialog.ShowDialogToLogin;
import com.zenvodor.app.http.ApiUtils;
import com.zenvodor.app.http.MyParams;
import com.zenvodor.app.model.Coupon;
import com.zenvodor.app.domin.HomeImage;
import com.zenvodor.app.model.HttpResult;
import com.zenvodor.app.model.MainGoods;
import com.zenvodor.app.model.MoneyInfo;
import com.zenvodor.app.http.HttpLogin;
import com.zenvodor.app.utils.ToastUtil;
import com.zenvodor.app.views.CarouselView;
import com.zenvodor.app.views.EmptyLayout;
import com.zenvodor.app.views.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 积分商城
 */
public class JifenShopActivity extends BaseActivity implements View.OnClickListener{
    private TextView tvBack;
    private TextView tvSum,tvGoods,tvRecord;
    /**
     * Written by getPoint from the pay_points field on each success; because it is static, it
     * outlives this screen.
     */
    public  static  int pointNum=0;   //积分总数量

    private Activity mActivity;
    private CarouselView carouselView;
    private CarouseAdapter  carouseAdapter;
    private ListViewForScrollView lvGoods;
    private ListViewForScrollView lvRecord;
    private JifenDuihuanAdapter riAdapter;
    private LinearLayout layoutRecord;
    /**
     * Backing list of riAdapter. getCoupon adds coupon entries first and getGoods appends the
     * regular goods after them.
     */
    private List<MainGoods> mainGoodses=new ArrayList<>();
    /**
     * Backing list of the record adapter; initData replaces or extends it.
     */
    private List<MoneyInfo.MoneyContent> data  =new ArrayList<>();
    /**
     * Page number sent by initData. Nothing in this class changes it, so every request asks for
     * page 1 with num 200.
     */
    private int page=1;
    private AccountItemAdapter  adapter;  //记录

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jifen_shop);
        mActivity=JifenShopActivity.this;
        initView();
        getBanner();
        // getCoupon also starts getGoods, so there is no separate getGoods call here.
        getCoupon();
        // Passing false means replace: initData clears data and binds a new adapter.
        initData(false);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Called in onResume rather than onCreate, so the balance is fetched again each time the
        // screen returns to the foreground.
        getPoint();
    }

    private void initView(){
        tvBack= (TextView) findViewById(R.id.tv_jifen_back);
        tvBack.setTypeface(MyApplication.iconfont);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        carouselView= (CarouselView) findViewById(R.id.carouseview_jifen);
        tvSum= (TextView) findViewById(R.id.tv_jifen_shop_sum);

        tvGoods= (TextView)findViewById(R.id.tv_jifen_shop_goods);
        tvRecord= (TextView)findViewById(R.id.tv_jifen_shop_record);
        tvGoods.setOnClickListener(this);
        tvRecord.setOnClickListener(this);

        lvGoods= (ListViewForScrollView) findViewById(R.id.lv_jifen_shop_goods);
        lvGoods.setFocusable(false);
        lvRecord= (ListViewForScrollView) findViewById(R.id.lv_jifen_shop_record);
        riAdapter=new JifenDuihuanAdapter(mActivity,mainGoodses);
        lvGoods.setAdapter(riAdapter);
        layoutRecord= (LinearLayout) findViewById(R.id.layout_jifen_shop_record);
        // The mode 3 passed here matches type_t 3 in initData's request.
        adapter=new AccountItemAdapter(data,mActivity,3);
        lvRecord.setAdapter(adapter);


    }

    /**
     * 获取轮播图
     */
    private void getBanner() {
        RequestParams params = new MyParams().MyParams(mActivity, ApiUtils.getUserTokenUrl(mActivity, "http://203.0.113.10:99/Service/PointsShop/indexBanner"));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                HttpResult result = new HttpResult(s);
                if (result.isSuccess()) {
                    JSONObject result_obj = result.getObject();
                    final int errorcode = result_obj.optInt("code");
                    switch (errorcode) {
                        // On code 20000020 the banner list is parsed and a new CarouseAdapter is
                        // set. Unlike the other requests, there is no login handling here; any
                        // other code toasts the server message.
                        case 20000020:
                            JSONArray jsonArray = result_obj.optJSONArray("data");
                            List<HomeImage> list = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<HomeImage>>() {
                            }.getType());
                            carouseAdapter = new CarouseAdapter(list, mActivity, "");
                            carouselView.setAdapter(carouseAdapter);
                            break;

                        default:
                            ToastUtil.showShort(mActivity, result_obj.optString("message"));
                            break;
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

    /**
     * 获取首页商品
     */
    private void  getGoods()
    {
        RequestParams params = new MyParams().MyParams(mActivity, ApiUtils.getUserTokenUrl(mActivity, "http://203.0.113.10:99/Service/PointsShop/indexGoods"));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                HttpResult result = new HttpResult(s);
                if(result.isSuccess())
                {
                    JSONObject result_obj=result.getObject();
                    final int errorcode=result_obj.optInt("code");
                    switch (errorcode)
                    {
                        case 20000022:
                            JSONArray jsonArray=result_obj.optJSONArray("data");
                            List<MainGoods> allGoodsList= new Gson().fromJson(jsonArray.toString(), new TypeToken<List<MainGoods>>(){}.getType());
                            // Appends rather than replaces, so goods follow any coupon entries
                            // already added by getCoupon.
                            mainGoodses.addAll(allGoodsList);
                            riAdapter.notifyDataSetChanged();

                            break;

                        default:
                            ToastUtil.showShort(mActivity,result_obj.optString("message"));
                            break;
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


    //获取优惠券积分列表
    private void  getCoupon()
    {
        RequestParams params = new MyParams().MyParams(mActivity, ApiUtils.getUserTokenUrl(mActivity, "http://203.0.113.10:99/Service/PointsShop/pointBonus"));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                HttpResult result = new HttpResult(s);
                if(result.isSuccess())
                {
                    JSONObject object=result.getObject();
                    final int errorcode=object.optInt("code");
                    switch (errorcode)
                    {
                        case 20000039:
                            JSONArray jsonArray=object.optJSONArray("data");
                            List<Coupon> mCoupList= new Gson().fromJson(jsonArray.toString(), new TypeToken<List<Coupon>>(){}.getType());
                            // A null or empty coupon list adds nothing.
                            if(mCoupList!=null&&mCoupList.size()>0)
                            {
                                // Coupons are shown in the goods list as entries with cat_id -1
                                for (Coupon cou:mCoupList)
                                {
                                    MainGoods goods=new MainGoods();
                                    goods.setCat_id(-1);
                                    // type_id is a string in Coupon and is parsed to the int goods
                                    // id of the entry.
                                    goods.setGoods_id(Integer.parseInt(cou.getType_id()));
                                    // Coupon entries get an empty thumbnail and take their name
                                    // and description from the coupon type.
                                    goods.setGoods_thumb("");
                                    goods.setExchange_integral(cou.getExchange_point());
                                    goods.setGoods_name(cou.getType_name());
                                    goods.setGoods_descs(cou.getType_desc_1());
                                    mainGoodses.add(goods);
                                }
                            }
                            break;

                        default:
                            // Any other code adds nothing and shows no message.
                            break;
                    }



                }
                // Runs after the switch for every response, whether or not isSuccess held, so
                // goods load even when no coupons came back.
                getGoods();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Also called on network error, so the goods list does not depend on coupons
                // loading.
                getGoods();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //积分记录
    private void  initData(boolean isAdd)
    {
        // With page 1, the request asks for up to 200 asset log records of type 3.
        RequestParams requestParams= new MyParams().MyParams(mActivity,ApiUtils.getUserTokenUrl(mActivity, "http://203.0.113.10:99/Service/UsersPrivate/userAssetLogs"));
        requestParams.addBodyParameter("type_t", "3");//资产明细接口，3：积分
        requestParams.addBodyParameter("page",""+page);
        requestParams.addBodyParameter("num", "200");
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                HttpResult result = new HttpResult(s);
                if (result.isSuccess()) {
                    JSONObject result_obj = result.getObject();
                    final int errorcode = result_obj.optInt("code");
                    switch (errorcode) {
                        case 305:
                            // When isAdd is false, the list is cleared so the response replaces
                            // the old records. When it is true, the records are appended.
                            if(!isAdd)
                            {
                                data.clear();
                            }
                            JSONArray jsonArray = result_obj.optJSONArray("data");
                            // Each element is read as a JSONObject, turned back into a string and
                            // parsed with Gson on its own.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jobj = null;
                                try {
                                    jobj = (JSONObject) jsonArray.get(i);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                MoneyInfo.MoneyContent mo = new Gson().fromJson(jobj.toString(), MoneyInfo.MoneyContent.class);
                                data.add(mo);
                            }

                            if(!isAdd)
                            {
                                // On replace, a new adapter over the same list is bound, even
                                // though initView already bound one.
                                adapter=new AccountItemAdapter(data,mActivity,3);
                                lvRecord.setAdapter(adapter);
                            }
                            else{
                                // On append, the existing adapter only needs to be told that its
                                // list grew.
                                adapter.notifyDataSetChanged();
                            }
                            break;
                        case 302:
                            // Code 302 only shows a toast; unlike -203, it does not try to log in
                            // again.
                            ToastUtil.showShort(mActivity, "请重新登录");
                            break;
                        case -202:
                            ShowDialogToLogin.show(mActivity);
                            break;

                        case -203:
                            if (HttpLogin.login(mActivity)) {
                                // Retries with the same isAdd, so the retried call keeps its
                                // replace or append behavior.
                                initData(isAdd);
                            }
                            break;

                        default:
                            break;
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

    /**
     * 获取用户信息
     */
    private void getPoint() {
        // The dialog is shown before the post and is dismissed in onError, or once a response
        // passes isSuccess.
        ProgressDialog.show(mActivity);
        RequestParams params = new MyParams().MyParams(mActivity, ApiUtils.getUserTokenUrl(mActivity, "http://203.0.113.10:99/Service/UsersPrivate/userCenterIndex"));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                HttpResult result = new HttpResult(s);
                if (result.isSuccess()) {
                    ProgressDialog.dismiss();
                    JSONObject result_obj = result.getObject();
                    final int errorcode = result_obj.optInt("code");
                    switch (errorcode) {
                        case 301:
                            JSONObject obj = result_obj.optJSONObject("data");
                            // Shows the raw pay_points string with a suffix. pointNum stores the
                            // integer form; optInt gives 0 when the field is missing or not
                            // numeric.
                            tvSum.setText(obj.optString("pay_points")+"积分");
                            pointNum=obj.optInt("pay_points");
                            break;
                        case -203:
                            if (HttpLogin.login(mActivity)) {
                                getPoint();
                            }

                            break;

                        case -202:
                            ShowDialogToLogin.show(mActivity);
                            break;

                        default:
                            // Any other code shows a fixed toast instead of the server message.
                            ToastUtil.showShort(mActivity, "积分数据获取失败");

                            break;
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                ProgressDialog.dismiss();
                // Shows the error toast only when EmptyLayout.isConnectivity returns false.
                if (!EmptyLayout.isConnectivity(mActivity)) {
                    ToastUtil.showError(mActivity);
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



    @Override
    public void onClick(View v) {
        // The selected tab turns color_e76925 and the other black_39. The goods tab shows lvGoods
        // and hides the record layout, and the record tab does the opposite. Both lists are
        // already loaded, so switching tabs sends no request.
        switch (v.getId())
        {
            case R.id.tv_jifen_shop_goods:
                tvGoods.setTextColor(getResources().getColor(R.color.color_e76925));
                tvRecord.setTextColor(getResources().getColor(R.color.black_39));
                lvGoods.setVisibility(View.VISIBLE);
                layoutRecord.setVisibility(View.GONE);
                break;
            case R.id.tv_jifen_shop_record:
                tvGoods.setTextColor(getResources().getColor(R.color.black_39));
                tvRecord.setTextColor(getResources().getColor(R.color.color_e76925));
                lvGoods.setVisibility(View.GONE);
                layoutRecord.setVisibility(View.VISIBLE);
                break;
            default:
                break;


        }
    }
}
