/*
 * Shows a grid of goods fetched from a server in one of two listing modes (type "3" or "4"), under
 * a bar of four tabs: default order, price, category and maker. Each tab or grid tap updates the
 * shared fields priceRank, brandId, catId and type, then calls getData. getData posts those fields
 * and, on success, replaces the goods, loads the banner image and refills the category and brand
 * choices. Picking a category clears the brand and price order, and picking a brand clears the
 * category and price order. Switching mode clears all lists and filters before fetching again.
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
import com.zenvodor.app.http.ApiUtils;
import com.zenvodor.app.http.MyParams;
import com.zenvodor.app.model.Brand;
import com.zenvodor.app.model.HttpResult;
import com.zenvodor.app.model.MainGoods;
import com.zenvodor.app.model.TopCat;
import com.zenvodor.app.views.MyGridView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class NewGoodSaleActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Assigned in onCreate before initView, which looks up most views through it. Being static, it
     * holds the most recently created instance.
     */
    public static Activity mActivity;

    private TextView tvNewSale, tvYuSale, tvBack, tvZonghe, tvPrice, tvCat, tvManus;
    private ImageView imagePriceRank, imageCat, imageManus, imageView;

    private MyGridView gridview;
    private GridView gridCat, gridManus;
    private MainGuesLikeAdapter adapter;
    private CatAdapter catAdapter, manusAdapter;
    private LinearLayout layoutCat, layoutManus;
    private View viewCatShaddow, viewManusShaddow;

    /**
     * Backs the goods grid adapter. getData clears and refills this same list object, so the
     * adapter keeps seeing it.
     */
    private List<MainGoods> data = new ArrayList<>();
    /**
     * catList and brandList are handed to the two CatAdapter instances. The grid tap handlers
     * toggle selection flags on their elements in place.
     */
    private List<TopCat> catList = new ArrayList<>();
    private List<Brand> brandList = new ArrayList<>();

    /**
     * Sent as priceOrder only when it differs from "0". The price tab moves it from "0" to "2",
     * then alternates between "1" and "2".
     */
    private String priceRank = "0";//默认价格排序,0-不排序，1-升序，2-降序
    /**
     * Sent as brand_id only when non-zero. Every handler that sets brandId or catId to a non-zero
     * value zeroes the other, so at most one of them is non-zero.
     */
    private int brandId = 0;//品牌筛选，默认0-不筛选
    private int catId = 0;//分类筛选 默认0-不筛选
    /**
     * The second mode tab sets it to "4" and the first sets it back to "3". getData receives it as
     * its argument, so the field and the parameter hold the same value.
     */
    private String type ="3";//默认新品

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_good_sale);
        // Must come before initView, since initView calls findViewById through mActivity.
        mActivity = this;

        initView();
        // The first fetch uses mode "3" with no price order, brand or category.
        getData(type);
    }

    /**
     * Binds the views and registers this activity as click listener for the tabs and both shadow
     * views. Attaches adapters over the shared lists, so later changes to those lists show after a
     * notify call.
     */
    private void initView() {
        tvBack = (TextView) findViewById(R.id.tv_new_title_back);
        tvBack.setTypeface(MyApplication.iconfont);
        tvBack.setOnClickListener(this);

        tvNewSale = (TextView) findViewById(R.id.tv_new_goods);
        tvNewSale.setOnClickListener(this);
        tvYuSale = (TextView) findViewById(R.id.tv_yu_sale_goods);
        tvYuSale.setOnClickListener(this);
        // mActivity is this activity at this point, so lookups through it find the same views as
        // direct findViewById calls.
        imageView = (ImageView) mActivity.findViewById(R.id.image_new_good_sale);

        tvZonghe = (TextView) mActivity.findViewById(R.id.tv_new_good_sale_zonghe);
        tvPrice = (TextView) mActivity.findViewById(R.id.tv_new_good_sale_price);
        tvCat = (TextView) mActivity.findViewById(R.id.tv_new_good_sale_cat);
        tvManus = (TextView) mActivity.findViewById(R.id.tv_new_good_sale_manus);

        imagePriceRank = (ImageView) mActivity.findViewById(R.id.image_new_good_sale_price);
        imageCat = (ImageView) mActivity.findViewById(R.id.image_new_good_sale_cat);
        imageManus = (ImageView) mActivity.findViewById(R.id.image_new_good_sale_manus);

        tvZonghe.setOnClickListener(this);
        tvPrice.setOnClickListener(this);
        tvCat.setOnClickListener(this);
        tvManus.setOnClickListener(this);

        gridview = (MyGridView) mActivity.findViewById(R.id.grid_new_good_sale);
        gridview.setFocusable(false);

        layoutCat = (LinearLayout) mActivity.findViewById(R.id.layout_new_good_sale_cat);
        layoutManus = (LinearLayout) mActivity.findViewById(R.id.layout_new_good_sale_manus);
        gridManus = (GridView) mActivity.findViewById(R.id.grid_new_good_sale_manus);
        gridCat = (GridView) mActivity.findViewById(R.id.grid_new_good_sale_cat);
        viewCatShaddow = (View) mActivity.findViewById(R.id.view_new_good_sale_cat_shaddow);
        viewManusShaddow = (View) mActivity.findViewById(R.id.view_new_good_sale_manus_shaddow);
        viewCatShaddow.setOnClickListener(this);
        viewManusShaddow.setOnClickListener(this);

        adapter = new MainGuesLikeAdapter(mActivity, data);
        gridview.setAdapter(adapter);
        // One CatAdapter class serves both pop-up grids. This one gets the category list and null
        // for brands, and the next one gets the reverse.
        catAdapter = new CatAdapter(mActivity, catList, null);
        gridCat.setAdapter(catAdapter);
        manusAdapter = new CatAdapter(mActivity, null, brandList);
        gridManus.setAdapter(manusAdapter);

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Opens the detail screen for the tapped item. It passes that item's product id
                // and goods id, plus the tag "newgoods" under "from".
                Intent it = new Intent(mActivity, GoodsDetailActivity.class);
                it.putExtra("product_id", data.get(position).getProduct_id());
                it.putExtra("goodid", data.get(position).getGoods_id());
                it.putExtra("from", "newgoods");
                mActivity.startActivity(it);
            }
        });

        gridCat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Marks only the tapped category as selected. For example, tapping position 2 of 5
                // leaves entries 0, 1, 3 and 4 unselected.
                for (int i = 0; i < catList.size(); i++) {
                    if (i == position) {
                        catList.get(i).setSelected(true);
                    } else {
                        catList.get(i).setSelected(false);
                    }
                }
                catAdapter.notifyDataSetChanged();
                layoutCat.setVisibility(View.GONE);

                // The category filter replaces any brand filter and price order. The next request
                // therefore carries cat_id and type only.
                catId = catList.get(position).getCat_id();
                brandId = 0;
                priceRank = "0";
                tvZonghe.setTextColor(getResources().getColor(R.color.black_99));
                tvPrice.setTextColor(getResources().getColor(R.color.black_99));
                tvCat.setTextColor(getResources().getColor(R.color.color_ff6349));
                tvManus.setTextColor(getResources().getColor(R.color.black_99));

                tvCat.setText(catList.get(position).getCat_name());
                // The maker label goes back to its placeholder because the brand filter was just
                // cleared.
                tvManus.setText(" 制造商");
                getData(type);
            }
        });

        gridManus.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Same single-selection pass as for categories, applied to the brand list.
                for (int i = 0; i < brandList.size(); i++) {
                    if (i == position) {
                        brandList.get(i).setSelected(true);
                    } else {
                        brandList.get(i).setSelected(false);
                    }
                }
                manusAdapter.notifyDataSetChanged();
                layoutManus.setVisibility(View.GONE);

                // The brand filter replaces any category filter and price order. The category
                // label is reset below to match.
                brandId = brandList.get(position).getBrand_id();
                catId = 0;
                priceRank = "0";
                tvZonghe.setTextColor(getResources().getColor(R.color.black_99));
                tvPrice.setTextColor(getResources().getColor(R.color.black_99));
                tvCat.setTextColor(getResources().getColor(R.color.black_99));
                tvManus.setTextColor(getResources().getColor(R.color.color_ff6349));
                tvCat.setText(" 分类");
                tvManus.setText(brandList.get(position).getBrand_name());
                getData(type);
            }
        });
    }

    /**
     * Builds the request through MyParams with a token-bearing URL from ApiUtils. Type is always
     * sent; the other fields are sent only when non-default. Example: type "3", priceRank "2",
     * brandId 0, catId 15 gives a body of type=3, priceOrder=2, cat_id=15, with no brand_id.
     */
    private void getData(final String type) {
        RequestParams params = new MyParams().MyParams(mActivity, ApiUtils.getUserTokenUrl(mActivity, "http://203.0.113.10:99/Service/NewIndex/hotSaleList"));
        params.addBodyParameter("type", type);

        if (!priceRank.equals("0")) {
            params.addBodyParameter("priceOrder", priceRank);
        }
        if (brandId != 0) {
            params.addBodyParameter("brand_id", "" + brandId);
        }
        if (catId != 0) {
            params.addBodyParameter("cat_id", "" + catId);
        }

        // The post runs asynchronously. Each tap starts its own request, and each successful
        // response overwrites the shared lists.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // HttpResult wraps the raw response string. The body is read only when isSuccess
                // holds; otherwise nothing on screen changes.
                HttpResult result = new HttpResult(s);
                if (result.isSuccess()) {
                    JSONObject object = result.getObject();
                    String pic = object.optString("pic");
                    // Loads the banner URL from "pic" into the top image. The no_picture drawable
                    // shows while loading and on failure.
                    Picasso.with(mActivity).load(pic).placeholder(R.drawable.no_picture).error(R.drawable.no_picture).
                            into(imageView);

                    JSONArray array = object.optJSONArray("goodsList");
                    // Gson turns the "goodsList" array into goods objects. The grid contents are
                    // replaced as a whole rather than appended.
                    List<MainGoods> goodses = new Gson().fromJson(array.toString(), new TypeToken<List<MainGoods>>() {
                    }.getType());
                    data.clear();
                    data.addAll(goodses);
                    adapter.notifyDataSetChanged();

                    JSONArray array1 = object.optJSONArray("cat");
                    List<TopCat> cats = new Gson().fromJson(array1.toString(), new TypeToken<List<TopCat>>() {
                    }.getType());
                    // The category choices are replaced only when the response has a non-empty
                    // list, so an empty list keeps the previous choices.
                    if (cats != null && cats.size() > 0) {
                        catList.clear();
                        catList.addAll(cats);
                    }

                    JSONArray array2 = object.optJSONArray("brand");
                    List<Brand> brands = new Gson().fromJson(array2.toString(), new TypeToken<List<Brand>>() {
                    }.getType());
                    // The brand choices follow the same rule: an empty or absent list keeps the
                    // previous brands.
                    if (brands != null && brands.size() > 0) {
                        brandList.clear();
                        brandList.addAll(brands);
                    }
                }
            }

            // Errors do nothing here, so a failed request leaves the previous grid and filters on
            // screen.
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

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id. Only the two mode tabs clear the lists; the other
        // tabs change filters only.
        switch (v.getId()) {
            case R.id.tv_new_title_back:
                finish();
                break;
            //新品热销
            case R.id.tv_new_goods:
                // The first mode tab highlights itself and resets every label, arrow and panel. It
                // zeroes all filters and clears all three lists before fetching, so items from the
                // other mode disappear before the response arrives.
                tvNewSale.setTextColor(getResources().getColor(R.color.color_e76925));
                tvYuSale.setTextColor(getResources().getColor(R.color.gray_ef));
                tvZonghe.setTextColor(getResources().getColor(R.color.color_ff6349));
                tvPrice.setTextColor(getResources().getColor(R.color.black_99));
                tvCat.setTextColor(getResources().getColor(R.color.black_99));
                tvManus.setTextColor(getResources().getColor(R.color.black_99));
                tvCat.setText(" 分类");
                tvManus.setText(" 制造商");
                imagePriceRank.setBackgroundResource(R.mipmap.bg_down);
                imageCat.setBackgroundResource(R.mipmap.bg_down);
                imageManus.setBackgroundResource(R.mipmap.bg_down);
                layoutCat.setVisibility(View.GONE);
                layoutManus.setVisibility(View.GONE);
                priceRank = "0";
                brandId = 0;
                catId = 0;
                data.clear();
                adapter.notifyDataSetChanged();
                catList.clear();
                brandList.clear();
                catAdapter.notifyDataSetChanged();
                manusAdapter.notifyDataSetChanged();
                type="3";
                getData(type);
                break;
            // Same full reset as the first mode tab, but it selects mode "4".
            case R.id.tv_yu_sale_goods:
                tvYuSale.setTextColor(getResources().getColor(R.color.color_e76925));
                tvNewSale.setTextColor(getResources().getColor(R.color.gray_ef));
                tvZonghe.setTextColor(getResources().getColor(R.color.color_ff6349));
                tvPrice.setTextColor(getResources().getColor(R.color.black_99));
                tvCat.setTextColor(getResources().getColor(R.color.black_99));
                tvManus.setTextColor(getResources().getColor(R.color.black_99));
                tvCat.setText(" 分类");
                tvManus.setText(" 制造商");
                imagePriceRank.setBackgroundResource(R.mipmap.bg_down);
                imageCat.setBackgroundResource(R.mipmap.bg_down);
                imageManus.setBackgroundResource(R.mipmap.bg_down);
                layoutCat.setVisibility(View.GONE);
                layoutManus.setVisibility(View.GONE);
                priceRank = "0";
                brandId = 0;
                catId = 0;
                data.clear();
                adapter.notifyDataSetChanged();
                catList.clear();
                brandList.clear();
                catAdapter.notifyDataSetChanged();
                manusAdapter.notifyDataSetChanged();
                type="4";
                getData(type);
                break;
            // The default tab drops all filters but keeps the current mode. The old grid contents
            // stay visible until the response replaces them.
            case R.id.tv_new_good_sale_zonghe:
                tvZonghe.setTextColor(getResources().getColor(R.color.color_ff6349));
                tvPrice.setTextColor(getResources().getColor(R.color.black_99));
                tvCat.setTextColor(getResources().getColor(R.color.black_99));
                tvManus.setTextColor(getResources().getColor(R.color.black_99));
                tvCat.setText(" 分类");
                tvManus.setText(" 制造商");
                imagePriceRank.setBackgroundResource(R.mipmap.bg_down);
                imageCat.setBackgroundResource(R.mipmap.bg_down);
                imageManus.setBackgroundResource(R.mipmap.bg_down);
                layoutCat.setVisibility(View.GONE);
                layoutManus.setVisibility(View.GONE);
                priceRank = "0";
                brandId = 0;
                catId = 0;
                getData(type);
                break;
            case R.id.tv_new_good_sale_price:
                tvZonghe.setTextColor(getResources().getColor(R.color.black_99));
                tvPrice.setTextColor(getResources().getColor(R.color.color_ff6349));
                tvCat.setTextColor(getResources().getColor(R.color.black_99));
                tvManus.setTextColor(getResources().getColor(R.color.black_99));
                tvCat.setText(" 分类");
                tvManus.setText(" 制造商");
                imageCat.setBackgroundResource(R.mipmap.bg_down);
                imageManus.setBackgroundResource(R.mipmap.bg_down);
                layoutCat.setVisibility(View.GONE);
                layoutManus.setVisibility(View.GONE);

                catId = 0;
                brandId = 0;
                // Cycles the order: "0" or "1" becomes "2" with the down arrow, and "2" becomes
                // "1" with the up arrow. So the first tap always requests order "2".
                if (priceRank.equals("0") || priceRank.equals("1")) {
                    priceRank = "2";
                    imagePriceRank.setBackgroundResource(R.mipmap.bg_down_ju);

                } else {
                    priceRank = "1";
                    imagePriceRank.setBackgroundResource(R.mipmap.bg_up);
                }
                getData(type);
                break;
            // Opening the category panel only shows it and restyles the tabs. No fetch happens
            // until a category is tapped, and the maker panel is closed so only one panel is open.
            case R.id.tv_new_good_sale_cat:
                layoutCat.setVisibility(View.VISIBLE);
                layoutManus.setVisibility(View.GONE);
                tvZonghe.setTextColor(getResources().getColor(R.color.black_99));
                tvPrice.setTextColor(getResources().getColor(R.color.black_99));
                tvCat.setTextColor(getResources().getColor(R.color.color_ff6349));
                tvManus.setTextColor(getResources().getColor(R.color.black_99));
                tvManus.setText(" 制造商");
                imagePriceRank.setBackgroundResource(R.mipmap.bg_down);
                imageCat.setBackgroundResource(R.mipmap.bg_up);
                imageManus.setBackgroundResource(R.mipmap.bg_down);
                break;
            // Opening the maker panel mirrors the category case. It closes the category panel and
            // fetches nothing until a brand is tapped.
            case R.id.tv_new_good_sale_manus:
                layoutManus.setVisibility(View.VISIBLE);
                layoutCat.setVisibility(View.GONE);
                tvZonghe.setTextColor(getResources().getColor(R.color.black_99));
                tvPrice.setTextColor(getResources().getColor(R.color.black_99));
                tvCat.setTextColor(getResources().getColor(R.color.black_99));
                tvManus.setTextColor(getResources().getColor(R.color.color_ff6349));
                tvCat.setText(" 分类");
                imagePriceRank.setBackgroundResource(R.mipmap.bg_down);
                imageCat.setBackgroundResource(R.mipmap.bg_down);
                imageManus.setBackgroundResource(R.mipmap.bg_up);
                break;
            // Tapping the shaded area closes the open panel without changing any filter or
            // fetching.
            case R.id.view_new_good_sale_cat_shaddow:
                layoutCat.setVisibility(View.GONE);
                break;
            case R.id.view_new_good_sale_manus_shaddow:
                layoutManus.setVisibility(View.GONE);
                break;
        }
    }
}
