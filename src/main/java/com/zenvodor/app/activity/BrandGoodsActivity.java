/*
 * Shows one brand's goods in a paged grid, with a brand header and a category filter panel, all
 * loaded from a single brand-goods request. onCreate reads the brand id from the launching intent
 * and starts the first load. Pull-to-refresh, load-more, the sort tabs and the category grid each
 * change the shared fields page, priceRank, timeRank and catId, then call getData. getData sends
 * those fields as request parameters and either rebuilds or extends the data list. The reminder
 * button posts a separate request through Tixing and sets isCollect from the reply code.
 */
package com.zenvodor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvodor.app.R;
import com.zenvodor.app.adapter.CatAdapter;
import com.zenvodor.app.adapter.MainGuesLikeAdapter;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.base.BaseActivity;
import com.zenvodor.app.dialog.ProgressDialog;
import com.zenvodor.app.dialog.ShowDialogToLogin;
import com.zenvodor.app.http.ApiUtils;
import com.zenvodor.app.http.MyParams;
import com.zenvodor.app.model.HttpResult;
import com.zenvodor.app.model.MainGoods;
import com.zenvodor.app.model.TopCat;
import com.zenvodor.app.http.HttpLogin;
import com.zenvodor.app.utils.ToastUtil;
import com.zenvodor.app.views.MyGridView;
import com.zenvodor.app.views.SuperEasyRefreshLayout.SuperEasyRefreshLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Serves as the click listener for the sort tabs, the category toggle, the reminder button and the
 * shaded backdrop behind the category panel; the back arrow and both grids have their own
 * listeners.
 */
public class BrandGoodsActivity extends BaseActivity implements View.OnClickListener {
    private SuperEasyRefreshLayout superEasyRefreshLayout;
    private TextView tvBack, tvTitle, tvTixing, tvZonghe, tvTime, tvPrice, tvCat;
    private ImageView imageView, imageTime, imagePrice;
    private TextView tvName, tvDesc;
    private MyGridView gridView;
    private MainGuesLikeAdapter adapter;
    /**
     * Backing list shared with the goods adapter; getData clears it on a fresh load and appends to
     * it on load-more, and the item click handler indexes into it by grid position.
     */
    private List<MainGoods> data = new ArrayList<MainGoods>();
    private String adTypeId = "";//品牌ID
    private LinearLayout layoutCat;
    private GridView gridCat;
    /**
     * Category entries shown in gridCat; each entry's selected flag drives its highlight, and
     * catId holds the chosen entry's id, with 0 meaning no category filter.
     */
    private List<TopCat> cats = new ArrayList<TopCat>();
    private CatAdapter catAdapter;
    private View viewShaddow;
    private String priceRank = "0";//0是初始,1是升序,2是降序
    private String timeRank = "0";//0是初始
    private int catId = 0;//0是初始
    /**
     * Static handle set in onCreate and used as the context for the adapters, dialogs, requests
     * and toasts.
     */
    public static Activity mActivity;
    /**
     * 0 while the brand reminder is off and any other value while it is on; read from brand_info
     * on load and rewritten by Tixing's reply codes, it picks both the button's look and the type
     * sent on the next tap.
     */
    private int isCollect = 0;
    /**
     * 1-based page number sent with each request; every filter or sort change resets it to 1,
     * load-more increments it before requesting, and a failed load-more decrements it again so the
     * next attempt asks for the same page.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_goods);
        mActivity = BrandGoodsActivity.this;
        // The brand id arrives as the "id" string extra and is sent as brand_id by both getData
        // and Tixing.
        adTypeId = getIntent().getStringExtra("id");
        initView();
        getData(false);
    }

    private void initView() {
        superEasyRefreshLayout = (SuperEasyRefreshLayout) findViewById(R.id.super_brand_goods);
        initListener();
        tvBack = (TextView) findViewById(R.id.text_title_back);
        tvBack.setTypeface(MyApplication.iconfont);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle = (TextView) findViewById(R.id.text_title);
        imageView = (ImageView) findViewById(R.id.image_brand_goods);
        tvDesc = (TextView) findViewById(R.id.tv_brand_goods_desc);
        tvName = (TextView) findViewById(R.id.tv_brand_goods_name);
        tvTixing = (TextView) findViewById(R.id.tv_brand_goods_tixing);
        tvTixing.setOnClickListener(this);
        gridView = (MyGridView) findViewById(R.id.grid_brand_goods);
        adapter = new MainGuesLikeAdapter(mActivity, data);
        gridView.setAdapter(adapter);
        tvZonghe = (TextView) findViewById(R.id.tv_brand_goods_zonghe);
        tvZonghe.setOnClickListener(this);
        tvTime = (TextView) findViewById(R.id.tv_brand_goods_time);
        tvTime.setOnClickListener(this);
        tvPrice = (TextView) findViewById(R.id.tv_brand_goods_price);
        tvPrice.setOnClickListener(this);
        tvCat = (TextView) findViewById(R.id.tv_brand_goods_cat);
        tvCat.setOnClickListener(this);
        imageTime = (ImageView) findViewById(R.id.image_brand_goods_time);
        imagePrice = (ImageView) findViewById(R.id.image_brand_goods_price);
        layoutCat = (LinearLayout) findViewById(R.id.layout_brand_goods_cat);
        gridCat = (GridView) findViewById(R.id.grid_brand_goods_cat);
        viewShaddow = findViewById(R.id.view_brand_goods_shaddow);
        viewShaddow.setOnClickListener(this);
        // The category adapter shares the cats list, so getData refills that list in place and
        // then only needs a notify call.
        catAdapter = new CatAdapter(mActivity, cats, null);
        gridCat.setAdapter(catAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it = new Intent(mActivity, GoodsDetailActivity.class);
                // The grid position maps directly into data because the adapter was built over the
                // same list.
                it.putExtra("product_id", data.get(position).getProduct_id());
                it.putExtra("goodid", data.get(position).getGoods_id());
                it.putExtra("from","brand");
                startActivity(it);
            }
        });
        gridCat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks only the tapped entry as selected so exactly one category is highlighted;
                // tapping position 2 of 5 sets entries 0, 1, 3 and 4 to false.
                for (int i = 0; i < cats.size(); i++) {
                    if (i == position) {
                        cats.get(i).setSelected(true);
                    } else {
                        cats.get(i).setSelected(false);
                    }
                }
                catAdapter.notifyDataSetChanged();
                layoutCat.setVisibility(View.GONE);
                // Choosing a category clears both sort orders, so the request carries only cat_id
                // as a filter, and a fresh page-1 load replaces the list.
                catId = cats.get(position).getCat_id();
                priceRank = "0";
                timeRank = "0";
                tvCat.setText(cats.get(position).getCat_name());
                tvCat.setTextColor(getResources().getColor(R.color.color_ff6349));
                tvZonghe.setTextColor(getResources().getColor(R.color.black_99));
                tvTime.setTextColor(getResources().getColor(R.color.black_99));
                tvPrice.setTextColor(getResources().getColor(R.color.black_99));
                imageTime.setBackgroundResource(R.mipmap.bg_down);
                imagePrice.setBackgroundResource(R.mipmap.bg_down);
                page = 1;
                getData(false);
            }
        });
    }

    /**
     * Pull-to-refresh reloads page 1 with the current filters and replaces the list; load-more
     * asks for the next page and appends it, and getData's isAdd flag tells the callback which
     * indicator to stop.
     */
    private void initListener() {
        superEasyRefreshLayout.setOnRefreshListener(new SuperEasyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                layoutCat.setVisibility(View.GONE);
                getData(false);
            }
        });

        superEasyRefreshLayout.setOnLoadMoreListener(new SuperEasyRefreshLayout.OnLoadMoreListener() {
            @Override
            public void onLoad() {
                page++;
                getData(true);
            }
        });
    }
    //根据品牌显示商品
    private void getData(final boolean isAdd) {
        // Builds a POST with the brand id, the page, a fixed page size of 20 and whichever filters
        // are set, then handles the reply in the callback. The progress dialog is shown only for
        // load-more, since pull-to-refresh has its own indicator; isAdd also decides whether the
        // list is cleared and which indicator is stopped.
        if (isAdd) {
            if (!ProgressDialog.isShow(mActivity)) {
                ProgressDialog.show(mActivity);
            }
        }
        RequestParams params = new MyParams().MyParams(mActivity, ApiUtils.getUserTokenUrl(mActivity, "http://203.0.113.10:99/Service/NewIndex/brandGoodsInfo"));
        params.addBodyParameter("brand_id", adTypeId);
        params.addBodyParameter("page", "" + page);
        params.addBodyParameter("num", "20");
        // "0" means unsorted, so an order parameter is left out rather than sent as 0, and cat_id
        // is likewise sent only when a category is chosen; after one tap on the time tab the body
        // holds brand_id, page=1, num=20 and timeOrder=2.
        if(!priceRank.equals("0")){
            params.addBodyParameter("priceOrder", priceRank);
        }
        if(!timeRank.equals("0")){
            params.addBodyParameter("timeOrder", timeRank);
        }
        if(catId!=0){
            params.addBodyParameter("cat_id", catId+"");
        }
        x.http().post(params, new CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // The indicators are stopped before parsing, so they close even when the reply is
                // not a success.
                if (ProgressDialog.isShow(mActivity)) {
                    ProgressDialog.dismiss();
                }
                if(isAdd){
                    superEasyRefreshLayout.finishLoadMore();
                }else{
                    superEasyRefreshLayout.setRefreshing(false);
                }
                HttpResult result = new HttpResult(s);
                if (result.isSuccess()) {
                    JSONObject object = result.getObject();
                    int code = object.optInt("code");
                    switch (code) {
                        // On -203 the code calls HttpLogin.login and, if that returns true,
                        // repeats the same request with the same isAdd, so a load-more retry still
                        // appends the same page.
                        case -203:
                            if(HttpLogin.login(mActivity)){
                                getData(isAdd);
                            }
                            break;
                        // On -202 a login prompt is shown and the list is left unchanged.
                        case -202:
                            ShowDialogToLogin.show(mActivity);
                            break;
                        case 20000018:
                            // The list is cleared here, only after a successful reply, so a failed
                            // refresh keeps the old goods visible.
                            if(!isAdd){
                                data.clear();
                            }
                            JSONObject dataObject = object.optJSONObject("data");
                            JSONArray goodsArray = dataObject.optJSONArray("goodsList");
                            List<MainGoods> goodsList = new Gson().fromJson(goodsArray.toString(), new TypeToken<List<MainGoods>>() {
                            }.getType());
                            data.addAll(goodsList);
                            adapter.notifyDataSetChanged();

                            JSONArray catArray = dataObject.optJSONArray("cat");
                            List<TopCat> catList = new Gson().fromJson(catArray.toString(), new TypeToken<List<TopCat>>() {
                            }.getType());
                            // An empty or absent category array leaves the previous categories in
                            // place; the brand header below is also updated only inside this
                            // branch, so a reply without categories changes neither the logo, the
                            // name, the description nor the reminder state.
                            if (catList != null && catList.size() >= 1) {
                                cats.clear();
                                cats.addAll(catList);
                                // Re-marks the current filter after the list is replaced, since
                                // fresh entries arrive without a selection; with catId 0 nothing
                                // matches unless the server sends a category whose id is 0.
                                for(TopCat c:cats){
                                    if(c.getCat_id()==catId){
                                        c.setSelected(true);
                                    }
                                }
                                catAdapter.notifyDataSetChanged();

                                JSONObject brandInfo = dataObject.optJSONObject("brand_info");
                                // Picasso shows the placeholder image while the logo loads and the
                                // same image if the load fails.
                                Picasso.with(mActivity).load(brandInfo.optString("brand_logo")).placeholder(R.drawable.no_picture).error(R.drawable.no_picture).into(imageView);
                                tvName.setText(brandInfo.optString("brand_name"));
                                tvTitle.setText(brandInfo.optString("brand_name"));
                                tvDesc.setText(brandInfo.optString("brand_infodesc"));
                                isCollect = brandInfo.optInt("is_collect");
                                // Applies the same two button looks that Tixing applies after a
                                // toggle, so the button stays in step with isCollect.
                                if (isCollect == 0) {
                                    tvTixing.setText("上新提醒");
                                    tvTixing.setTextColor(getResources().getColor(R.color.white));
                                    tvTixing.setBackgroundResource(R.drawable.corner_radius_e76925);
                                } else {
                                    tvTixing.setText("取消提醒");
                                    tvTixing.setTextColor(getResources().getColor(R.color.black_99));
                                    tvTixing.setBackgroundResource(R.drawable.bg_text_black_border);
                                }
                            }
                            break;
                        // Any other code shows the server's message as a toast.
                        default:
                            ToastUtil.showShort(mActivity, object.optString("message"));
                            break;
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                if (ProgressDialog.isShow(mActivity)) {
                    ProgressDialog.dismiss();
                }
                // Undoes the increment made by the load-more listener so a retry requests the same
                // page; a failed refresh leaves page at 1.
                if(isAdd){
                    page--;
                    superEasyRefreshLayout.finishLoadMore();
                }else{
                    superEasyRefreshLayout.setRefreshing(false);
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
        switch (v.getId()) {
            // This tab clears every filter and sort order and reloads page 1.
            case R.id.tv_brand_goods_zonghe:
                tvZonghe.setTextColor(getResources().getColor(R.color.color_ff6349));
                tvTime.setTextColor(getResources().getColor(R.color.black_99));
                tvPrice.setTextColor(getResources().getColor(R.color.black_99));
                tvCat.setTextColor(getResources().getColor(R.color.black_99));
                tvCat.setText(" 分类");
                layoutCat.setVisibility(View.GONE);
                imageTime.setBackgroundResource(R.mipmap.bg_down);
                imagePrice.setBackgroundResource(R.mipmap.bg_down);
                timeRank="0";
                priceRank="0";
                catId = 0;
                page = 1;
                getData(false);
                break;
            case R.id.tv_brand_goods_time:
                tvZonghe.setTextColor(getResources().getColor(R.color.black_99));
                tvTime.setTextColor(getResources().getColor(R.color.color_ff6349));
                tvPrice.setTextColor(getResources().getColor(R.color.black_99));
                tvCat.setTextColor(getResources().getColor(R.color.black_99));
                tvCat.setText(" 分类");
                layoutCat.setVisibility(View.GONE);
                imagePrice.setBackgroundResource(R.mipmap.bg_down);
                priceRank="0";
                catId = 0;
                // The time sort cycles 0, 2, 1, 2 and so on: the first tap, or any tap from
                // ascending, switches to descending with the down icon, and a tap from descending
                // switches to ascending with the up icon. The price tab uses the same cycle, but
                // its else branch catches every value other than 0 and 1.
                if(timeRank.equals("0")||timeRank.equals("1")){
                    timeRank="2";
                    imageTime.setBackgroundResource(R.mipmap.bg_down_ju);
                }else
                if(timeRank.equals("2")) {
                    timeRank="1";
                    imageTime.setBackgroundResource(R.mipmap.bg_up);
                }
                page = 1;
                getData(false);
                break;
            case R.id.tv_brand_goods_price:
                tvZonghe.setTextColor(getResources().getColor(R.color.black_99));
                tvTime.setTextColor(getResources().getColor(R.color.black_99));
                tvPrice.setTextColor(getResources().getColor(R.color.color_ff6349));
                tvCat.setTextColor(getResources().getColor(R.color.black_99));
                tvCat.setText(" 分类");
                layoutCat.setVisibility(View.GONE);
                imageTime.setBackgroundResource(R.mipmap.bg_down);
                timeRank="0";
                catId = 0;
                if(priceRank.equals("0")||priceRank.equals("1")){
                    priceRank="2";
                    imagePrice.setBackgroundResource(R.mipmap.bg_down_ju);
                }else{
                    priceRank="1";
                    imagePrice.setBackgroundResource(R.mipmap.bg_up);
                }
                page = 1;
                getData(false);
                break;
            // Opens or closes the category panel without sending a request; a new load happens
            // only when a category is picked in gridCat. Opening the panel highlights the category
            // tab and resets the sort arrows, though priceRank and timeRank keep their values
            // until a category is picked.
            case R.id.tv_brand_goods_cat:
                if (layoutCat.getVisibility() == View.VISIBLE) {
                    layoutCat.setVisibility(View.GONE);
                } else {
                    layoutCat.setVisibility(View.VISIBLE);
                    tvZonghe.setTextColor(getResources().getColor(R.color.black_99));
                    tvTime.setTextColor(getResources().getColor(R.color.black_99));
                    tvPrice.setTextColor(getResources().getColor(R.color.black_99));
                    tvCat.setTextColor(getResources().getColor(R.color.color_ff6349));
                    imageTime.setBackgroundResource(R.mipmap.bg_down);
                    imagePrice.setBackgroundResource(R.mipmap.bg_down);
                }
                break;
            // Sends type "1" when isCollect is 0 and "2" otherwise; isCollect itself changes only
            // when the reply arrives in Tixing.
            case R.id.tv_brand_goods_tixing:
                String type = "";
                if (isCollect == 0) {
                    type = "1";
                } else {
                    type = "2";
                }
                Tixing(type);
                break;
            case R.id.view_brand_goods_shaddow:
                layoutCat.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Posts the reminder toggle for this brand. Only the two reply codes it handles update
     * isCollect and the button, while any successful reply shows the server's message. Errors are
     * ignored, leaving the button as it was.
     */
    private void Tixing(String type) {
        RequestParams params = new MyParams().MyParams(mActivity, ApiUtils.getUserTokenUrl(mActivity, "http://203.0.113.10:99/Service/NewIndex/collectBrand"));
        params.addBodyParameter("brand_id", adTypeId);
        params.addBodyParameter("type", type);
        x.http().post(params, new CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                HttpResult result = new HttpResult(s);
                if (result.isSuccess()) {
                    JSONObject object = result.getObject();
                    int code = object.optInt("code");
                    switch (code) {
                        // 20000034 sets isCollect to 1 with the bordered button look, and 20000037
                        // sets it to 0 with the filled look; other codes leave the state unchanged
                        // and go straight to the toast.
                        case 20000034:
                            isCollect = 1;
                            tvTixing.setText("取消提醒");
                            tvTixing.setTextColor(getResources().getColor(R.color.black_99));
                            tvTixing.setBackgroundResource(R.drawable.bg_text_black_border);
                            break;
                        case 20000037:
                            isCollect = 0;
                            tvTixing.setText("上新提醒");
                            tvTixing.setTextColor(getResources().getColor(R.color.white));
                            tvTixing.setBackgroundResource(R.drawable.corner_radius_e76925);
                            break;
                    }
                    ToastUtil.showShort(mActivity, object.optString("message"));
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
