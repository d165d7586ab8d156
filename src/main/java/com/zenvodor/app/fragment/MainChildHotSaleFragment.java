/*
 * Shows a grid of hot-sale goods that can be narrowed by one of three mutually exclusive filters:
 * a price sort, one category, or one brand. The tab bar and dropdown panels handled in onClick and
 * the grid item listeners change the filter fields priceRank, catId and brandId, then call
 * getData. getData posts those fields to the server. Its callback refills the goods, category and
 * brand lists that the three adapters share by reference, then notifies each adapter. The host
 * activity must hold the inflated layout before initView runs, because every view is looked up
 * through the activity.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvodor.app.R;
import com.zenvodor.app.activity.GoodsDetailActivity;
import com.zenvodor.app.adapter.CatAdapter;
import com.zenvodor.app.adapter.MainGuesLikeAdapter;
import com.zenvodor.app.http.ApiUtils;
import com.zenvodor.app.http.MyParams;
import com.zenvodor.app.model.Brand;
import com.zenvodor.app.model.HttpResult;
import com.zenvodor.app.model.MainGoods;
import com.zenvodor.app.model.TopCat;
import com.zenvodor.app.views.MyGridView;
import com.zenvodor.app.views.VerticalSwipeRefreshLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

//热销商品
public class MainChildHotSaleFragment extends Fragment implements View.OnClickListener {

    /**
     * Host activity, set in onActivityCreated before any other method uses it; view lookups,
     * adapters, the detail intent and requests all go through it.
     */
    private Activity mActivity;
    private VerticalSwipeRefreshLayout swipeRefreshLayout;
    private MyGridView gridview;
    private MainGuesLikeAdapter adapter;
    /**
     * Backing list handed to MainGuesLikeAdapter by reference, so getData refills it in place
     * instead of replacing it.
     */
    private List<MainGoods> data = new ArrayList<>();
    private ImageView imageView;

    /**
     * The same adapter class serves both dropdowns: catAdapter gets only the category list and
     * manusAdapter only the brand list, with null for the other.
     */
    private CatAdapter catAdapter, manusAdapter;

    private GridView gridCat, gridManus;

    /**
     * Dropdown panels for categories and brands; the code keeps at most one of them visible at a
     * time.
     */
    private LinearLayout layoutCat, layoutManus;

    /**
     * Overlays behind the open panels; tapping one only hides its panel and leaves the filters
     * unchanged.
     */
    private View viewCatShaddow, viewManusShaddow;

    /**
     * Shared with the dropdown adapters by reference; getData replaces their contents only when
     * the server returns a non-empty array.
     */
    private List<TopCat> catList = new ArrayList<>();
    private List<Brand> brandList = new ArrayList<>();

    private TextView tvZonghe, tvPrice, tvCat, tvManus;

    private ImageView imagePriceRank, imageCat, imageManus;

    /**
     * Price sort state: "0" leaves priceOrder out of the request, and the price tab switches it
     * between "1" and "2".
     */
    private String priceRank = "0";
    /**
     * Zero means no filter and the parameter is left out of the request; each handler that sets
     * one of these clears the other.
     */
    private int brandId = 0, catId = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the views are found later through the activity in initView
        // rather than through this returned view.
        return inflater.inflate(R.layout.fragment_child_hot_sale, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Order matters here: mActivity must be set before initView, and initView must create the
        // adapters before getData's callback notifies them.
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
        initView();
        getData();
    }

    /**
     * Public way to reload with whatever filters are currently selected, without resetting them.
     */
    public void init() {
        getData();
    }

    private void initView() {
        swipeRefreshLayout = (VerticalSwipeRefreshLayout) mActivity.findViewById(R.id.swipe_main_child_hot_sale);
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.white));
        swipeRefreshLayout.setColorSchemeResources(R.color.base_color);

        // Pull-to-refresh keeps the current filters; the spinner is stopped in getData's
        // callbacks.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
        imageView = (ImageView) mActivity.findViewById(R.id.image_child_hot_sale);

        tvZonghe = (TextView) mActivity.findViewById(R.id.tv_child_hot_sale_zonghe);
        tvPrice = (TextView) mActivity.findViewById(R.id.tv_child_hot_sale_price);
        imagePriceRank = (ImageView) mActivity.findViewById(R.id.image_child_hot_sale_price);
        imageCat = (ImageView) mActivity.findViewById(R.id.image_child_hot_sale_cat);
        imageManus = (ImageView) mActivity.findViewById(R.id.image_child_hot_sale_manus);
        tvCat = (TextView) mActivity.findViewById(R.id.tv_child_hot_sale_cat);
        tvManus = (TextView) mActivity.findViewById(R.id.tv_child_hot_sale_manus);


        tvZonghe.setOnClickListener(this);
        tvPrice.setOnClickListener(this);
        tvCat.setOnClickListener(this);
        tvManus.setOnClickListener(this);

        gridview = (MyGridView) mActivity.findViewById(R.id.grid_child_hot_sale);
        // Keeps the grid from taking focus, so it does not grab focus and scroll position from the
        // views around it.
        gridview.setFocusable(false);
        layoutCat = (LinearLayout) mActivity.findViewById(R.id.layout_child_hot_sale_cat);
        layoutManus = (LinearLayout) mActivity.findViewById(R.id.layout_child_hot_sale_manus);
        gridManus = (GridView) mActivity.findViewById(R.id.grid_child_hot_sale_manus);
        gridCat = (GridView) mActivity.findViewById(R.id.grid_child_hot_sale_cat);
        viewCatShaddow = (View) mActivity.findViewById(R.id.view_child_hot_sale_cat_shaddow);
        viewManusShaddow = (View) mActivity.findViewById(R.id.view_child_hot_sale_manus_shaddow);

        viewCatShaddow.setOnClickListener(this);
        viewManusShaddow.setOnClickListener(this);

        catAdapter = new CatAdapter(mActivity, catList, null);
        gridCat.setAdapter(catAdapter);

        manusAdapter = new CatAdapter(mActivity, null, brandList);
        gridManus.setAdapter(manusAdapter);

        adapter = new MainGuesLikeAdapter(mActivity, data);
        gridview.setAdapter(adapter);

        // Opens the detail screen for the tapped goods item, passing its product id, goods id and
        // "main" as the from extra; position indexes data directly, which matches the adapter
        // because both share the list.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it = new Intent(mActivity, GoodsDetailActivity.class);
                it.putExtra("product_id", data.get(position).getProduct_id());
                it.putExtra("goodid", data.get(position).getGoods_id());
                it.putExtra("from", "main");
                mActivity.startActivity(it);
            }
        });

        // Marks only the tapped category as selected, closes the panel, makes it the sole filter
        // by clearing brandId and priceRank, highlights the category tab with the category name,
        // and reloads. Example: tapping a category with cat_id 7 sends cat_id=7 and no brand_id or
        // priceOrder.
        gridCat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < catList.size(); i++) {
                    if (i == position) {
                        catList.get(i).setSelected(true);
                    } else {
                        catList.get(i).setSelected(false);
                    }
                }
                catAdapter.notifyDataSetChanged();
                layoutCat.setVisibility(View.GONE);
                catId = catList.get(position).getCat_id();
                brandId = 0;
                priceRank = "0";

                tvZonghe.setTextColor(getResources().getColor(R.color.black_99));
                tvPrice.setTextColor(getResources().getColor(R.color.black_99));
                tvCat.setTextColor(getResources().getColor(R.color.color_ff6349));
                tvManus.setTextColor(getResources().getColor(R.color.black_99));
                tvCat.setText(catList.get(position).getCat_name());
                tvManus.setText(" 制造商");
                getData();
            }
        });

        // Mirror of the category handler for brands: it selects one brand, clears catId and
        // priceRank, and resets the category tab's label before reloading.
        gridManus.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < brandList.size(); i++) {
                    if (i == position) {
                        brandList.get(i).setSelected(true);
                    } else {
                        brandList.get(i).setSelected(false);
                    }
                }
                manusAdapter.notifyDataSetChanged();
                layoutManus.setVisibility(View.GONE);
                brandId = brandList.get(position).getBrand_id();
                catId = 0;
                priceRank = "0";
                tvZonghe.setTextColor(getResources().getColor(R.color.black_99));
                tvPrice.setTextColor(getResources().getColor(R.color.black_99));
                tvCat.setTextColor(getResources().getColor(R.color.black_99));
                tvManus.setTextColor(getResources().getColor(R.color.color_ff6349));
                tvCat.setText(" 分类");
                tvManus.setText(brandList.get(position).getBrand_name());
                getData();
            }
        });
    }

    /**
     * Builds a POST from the token-bearing URL plus type=2 and only the non-default filters. For
     * example, priceRank "2" with both ids at 0 sends just type and priceOrder=2.
     */
    private void getData() {
        RequestParams params = new MyParams().MyParams(mActivity, ApiUtils.getUserTokenUrl(mActivity, "http://203.0.113.10:99/Service/NewIndex/hotSaleList"));
        params.addBodyParameter("type", "2");
        if (!priceRank.equals("0")) {
            params.addBodyParameter("priceOrder", priceRank);
        }
        if (brandId != 0) {
            params.addBodyParameter("brand_id", brandId + "");
        }
        if (catId != 0) {
            params.addBodyParameter("cat_id", catId + "");
        }
        // Callbacks run asynchronously, so a quick second tap can start another request; whichever
        // response arrives last fills the lists.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                HttpResult httpResult = new HttpResult(s);
                // Stops the spinner before the success check, so a reply the server marks as
                // failed still ends the refresh but leaves all lists unchanged.
                swipeRefreshLayout.setRefreshing(false);
                if (httpResult.isSuccess()) {
                    JSONObject object = httpResult.getObject();
                    String pic = object.optString("pic");
                    Picasso.with(mActivity).load(pic).placeholder(R.drawable.no_picture).error(R.drawable.no_picture).into(imageView);

                    JSONArray array = object.optJSONArray("goodsList");

                    // A missing goodsList is parsed as "[]", giving an empty list that clears the
                    // grid, unlike the category and brand lists below.
                    List<MainGoods> goodses = new Gson().fromJson(array == null ? "[]" : array.toString(), new TypeToken<List<MainGoods>>() {
                    }.getType());
                    data.clear();
                    data.addAll(goodses);
                    adapter.notifyDataSetChanged();

                    JSONArray array1 = object.optJSONArray("cat");
                    List<TopCat> cats = new Gson().fromJson(array1 == null ? "[]" : array1.toString(), new TypeToken<List<TopCat>>() {
                    }.getType());
                    // An empty or missing cat array keeps the previous categories, so the dropdown
                    // never goes blank after a filtered load.
                    if (cats != null && cats.size() > 0) {
                        catList.clear();
                        catList.addAll(cats);
                    }
                    catAdapter.notifyDataSetChanged();

                    JSONArray array2 = object.optJSONArray("brand");
                    List<Brand> brands = new Gson().fromJson(array2 == null ? "[]" : array2.toString(), new TypeToken<List<Brand>>() {
                    }.getType());
                    // Same keep-previous rule as the categories, applied to brands.
                    if (brands != null && brands.size() > 0) {
                        brandList.clear();
                        brandList.addAll(brands);
                    }
                    manusAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Only the spinner is reset on failure; the lists and the filter state keep their
                // previous values.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The default tab clears all three filters, restores both tab labels and arrow icons,
            // closes both panels and reloads the unfiltered list.
            case R.id.tv_child_hot_sale_zonghe:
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
                getData();
                break;
            case R.id.tv_child_hot_sale_price:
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
                brandId = 0;
                catId = 0;
                // Price toggle traced: the first tap moves "0" to "2" with the bg_down_ju icon,
                // the next moves "2" to "1" with bg_up, and the one after moves "1" back to "2".
                // Category and brand filters are cleared on every tap, but their tab labels are
                // only reset here.
                if (!priceRank.equals("0") && !priceRank.equals("1")) {
                    priceRank = "1";
                    imagePriceRank.setBackgroundResource(R.mipmap.bg_up);
                } else {
                    priceRank = "2";
                    imagePriceRank.setBackgroundResource(R.mipmap.bg_down_ju);
                }
                getData();
                break;
            case R.id.tv_child_hot_sale_cat:
                // Tapping the category tab only shows or hides its panel; filters and data change
                // when an item is picked. Opening it closes the brand panel and highlights this
                // tab, and the highlight stays if the panel is closed without a pick.
                if (layoutCat.getVisibility() == View.VISIBLE) {
                    layoutCat.setVisibility(View.GONE);
                } else {
                    layoutCat.setVisibility(View.VISIBLE);
                    layoutManus.setVisibility(View.GONE);
                    tvZonghe.setTextColor(getResources().getColor(R.color.black_99));
                    tvPrice.setTextColor(getResources().getColor(R.color.black_99));
                    tvCat.setTextColor(getResources().getColor(R.color.color_ff6349));
                    tvManus.setTextColor(getResources().getColor(R.color.black_99));
                    tvManus.setText(" 制造商");
                    imageCat.setBackgroundResource(R.mipmap.bg_down_ju);
                    imageManus.setBackgroundResource(R.mipmap.bg_down);
                    imagePriceRank.setBackgroundResource(R.mipmap.bg_down);
                }
                break;
            case R.id.tv_child_hot_sale_manus:
                // Brand-tab counterpart of the category toggle, with the same highlight-only
                // behaviour and no reload.
                if (layoutManus.getVisibility() == View.VISIBLE) {
                    layoutManus.setVisibility(View.GONE);
                } else {
                    layoutManus.setVisibility(View.VISIBLE);
                    layoutCat.setVisibility(View.GONE);
                    tvZonghe.setTextColor(getResources().getColor(R.color.black_99));
                    tvPrice.setTextColor(getResources().getColor(R.color.black_99));
                    tvCat.setTextColor(getResources().getColor(R.color.black_99));
                    tvManus.setTextColor(getResources().getColor(R.color.color_ff6349));
                    tvCat.setText(" 分类");
                    imageCat.setBackgroundResource(R.mipmap.bg_down);
                    imageManus.setBackgroundResource(R.mipmap.bg_down_ju);
                    imagePriceRank.setBackgroundResource(R.mipmap.bg_down);
                }
                break;
            // Dismisses the open panel without touching the filters, so the earlier selection and
            // its highlight stay in effect.
            case R.id.view_child_hot_sale_cat_shaddow:
                layoutCat.setVisibility(View.GONE);
                break;
            case R.id.view_child_hot_sale_manus_shaddow:
                layoutManus.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
