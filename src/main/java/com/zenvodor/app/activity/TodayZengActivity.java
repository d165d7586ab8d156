/*
 * Shows one of three goods listings, chosen by the intent's "from" extra and sent to the server as
 * `type`. A filter bar offers a default view, a price sort that flips direction on each tap, and
 * drop-down panels of categories and makers. Picking any filter resets the others, and each
 * request carries only the filters that are still set. Each reply with the goods code refills the
 * goods grid, the top banner, and the category and maker options from the same response.
 * Pull-to-refresh, filter changes and the -203 retry all go through getData, which reads the
 * shared filter fields.
 */
package com.zenvodor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.zenvodor.app.dialog.ShowDialogToLogin;
import com.zenvodor.app.http.ApiUtils;
import com.zenvodor.app.http.MyParams;
import com.zenvodor.app.model.Brand;
import com.zenvodor.app.model.HttpResult;
import com.zenvodor.app.model.MainGoods;
import com.zenvodor.app.model.TopCat;
import com.zenvodor.app.http.HttpLogin;
import com.zenvodor.app.utils.ToastUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class TodayZengActivity extends BaseActivity implements View.OnClickListener {
    /**
     * A static field that each new instance overwrites with itself in onCreate; it is also the
     * context passed to every adapter and request here.
     */
    public static Activity mActivity;
    private TextView tvBack;
    private TextView tvTitle;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView tvZonghe;
    private TextView tvPrice;
    private TextView tvCat;
    private TextView tvManus;
    private ImageView imagePriceRank;
    private ImageView imageCat;
    private ImageView imageManus;
    private MainGuesLikeAdapter adapter;
    private GridView gridManus;
    private GridView gridCat;
    private CatAdapter catAdapter;
    private CatAdapter manusAdapter;
    private View viewCatShaddow;
    private View viewManusShaddow;
    private LinearLayout layoutCat;
    private LinearLayout layoutManus;
    private GridView gridView;
    private List<MainGoods> data = new ArrayList<>();
    private List<TopCat> catList = new ArrayList<>();
    private List<Brand> brandList = new ArrayList<>();
    private ImageView imageView;
    private String from = "";
    private String type = "0";//0:今日满赠 1：今日特价 2：今日满减
    /**
     * "0" means no sort and sends no priceOrder parameter; tapping the price tab switches it
     * between "2" and "1".
     */
    private String priceRank = "0";
    /**
     * Zero means no maker filter. A category pick sets this back to 0, so at most one of brandId
     * and catId is non-zero.
     */
    private int brandId = 0;
    /**
     * Zero means no category filter. A maker pick sets it back to 0.
     */
    private int catId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_zeng);
        mActivity = this;
        // Must be read before initView, which uses it to choose the title and the request type.
        from = getIntent().getStringExtra("from");
        initView();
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
        // If "from" matches none of the three values, type stays "0" and the title keeps whatever
        // text the layout gives it.
        if (from.equals("zeng")) {//今日满赠
            tvTitle.setText("今日买赠");
            type = "0";
        } else if (from.equals("tejia")) {//今日特价
            tvTitle.setText("今日特价");
            type = "1";
        } else if (from.equals("jian")) {//今日满减
            tvTitle.setText("今日满减");
            type = "2";
        }

        swipeRefreshLayout = (SwipeRefreshLayout) mActivity.findViewById(R.id.swipe_today_zeng);
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.white));
        swipeRefreshLayout.setColorSchemeResources(R.color.base_color);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });

        imageView = (ImageView) mActivity.findViewById(R.id.image_today_zeng_top);

        tvZonghe = (TextView) mActivity.findViewById(R.id.tv_today_zeng_zonghe);
        tvPrice = (TextView) mActivity.findViewById(R.id.tv_today_zeng_price);
        tvCat = (TextView) mActivity.findViewById(R.id.tv_today_zeng_cat);
        tvManus = (TextView) mActivity.findViewById(R.id.tv_today_zeng_manus);

        imagePriceRank = (ImageView) mActivity.findViewById(R.id.image_today_zeng_price);
        imageCat = (ImageView) mActivity.findViewById(R.id.image_today_zeng_cat);
        imageManus = (ImageView) mActivity.findViewById(R.id.image_today_zeng_manus);

        gridManus = (GridView) mActivity.findViewById(R.id.grid_today_zeng_manus);
        gridCat = (GridView) mActivity.findViewById(R.id.grid_today_zeng_cat);

        viewCatShaddow = (View) mActivity.findViewById(R.id.view_today_zeng_cat_shaddow);
        viewManusShaddow = (View) mActivity.findViewById(R.id.view_today_zeng_manus_shaddow);

        layoutCat = (LinearLayout) mActivity.findViewById(R.id.layout_today_zeng_cat);
        layoutManus = (LinearLayout) mActivity.findViewById(R.id.layout_today_zeng_manus);

        viewCatShaddow.setOnClickListener(this);
        viewManusShaddow.setOnClickListener(this);
        tvZonghe.setOnClickListener(this);
        tvPrice.setOnClickListener(this);
        tvCat.setOnClickListener(this);
        tvManus.setOnClickListener(this);

        // One adapter class serves both panels: this instance gets only the category list and the
        // maker instance gets only the brand list, with null in the other slot.
        catAdapter = new CatAdapter(mActivity, catList, null);
        gridCat.setAdapter(catAdapter);

        manusAdapter = new CatAdapter(mActivity, null, brandList);
        gridManus.setAdapter(manusAdapter);

        gridView = (GridView) findViewById(R.id.grid_today_zeng);
        gridView.setFocusable(false);
        adapter = new MainGuesLikeAdapter(mActivity, data);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it = new Intent(mActivity, GoodsDetailActivity.class);
                it.putExtra("product_id", data.get(position).getProduct_id());
                it.putExtra("goodid", data.get(position).getGoods_id());
                it.putExtra("from", "today");
                mActivity.startActivity(it);
            }
        });

        gridCat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single selection: only the tapped entry is marked selected, so the adapter can
                // highlight exactly one category.
                for (int i = 0; i < catList.size(); i++) {
                    if (i == position) {
                        catList.get(i).setSelected(true);
                    } else {
                        catList.get(i).setSelected(false);
                    }
                }
                catAdapter.notifyDataSetChanged();
                layoutCat.setVisibility(View.GONE);

                // A category pick drops the maker filter and the price sort, so the request
                // filters by category alone. Example: with brandId=7 and priceRank "2", choosing a
                // category sends only type and cat_id.
                catId = catList.get(position).getCat_id();
                brandId = 0;
                priceRank = "0";

                tvZonghe.setTextColor(getResources().getColor(R.color.black_99));
                tvPrice.setTextColor(getResources().getColor(R.color.black_99));
                tvCat.setTextColor(getResources().getColor(R.color.color_ff6349));
                tvManus.setTextColor(getResources().getColor(R.color.black_99));

                tvCat.setText(catList.get(position).getCat_name());
                // The maker tab goes back to its placeholder label to match the cleared brandId.
                tvManus.setText(" 制造商");

                getData();
            }
        });

        gridManus.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same single-selection rule as the category grid, applied to makers.
                for (int i = 0; i < brandList.size(); i++) {
                    if (i == position) {
                        brandList.get(i).setSelected(true);
                    } else {
                        brandList.get(i).setSelected(false);
                    }
                }
                manusAdapter.notifyDataSetChanged();
                layoutManus.setVisibility(View.GONE);

                // Mirrors the category handler: a maker pick clears catId and the price sort.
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

    private void getData() {
        String url = "http://203.0.113.10:99/Service/NewIndex/goodGiftList";
        RequestParams params = new MyParams().MyParams(mActivity, ApiUtils.getUserTokenUrl(mActivity, url));
        // `type` is always sent. The other three parameters are added only when they differ from
        // their "0"/0 defaults, so the default view posts type alone.
        params.addBodyParameter("type", type);
        // Example: after a single tap on the price tab, priceRank is "2" and the body carries
        // priceOrder=2.
        if (!priceRank.equals("0")) {
            params.addBodyParameter("priceOrder", priceRank);
        }

        if (brandId != 0) {
            params.addBodyParameter("brand_id", brandId + "");
        }

        if (catId != 0) {
            params.addBodyParameter("cat_id", catId + "");
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                swipeRefreshLayout.setRefreshing(false);
                HttpResult result = new HttpResult(s);
                if (result.isSuccess()) {
                    JSONObject json = result.getObject();
                    int code = json.optInt("code");
                    switch (code) {
                        // For this code the "data" object holds the banner activity, the goods
                        // list, and the category and maker options, and all four are applied
                        // together.
                        case 20000043:
                            JSONObject jsonObject = json.optJSONObject("data");

                            JSONObject object = jsonObject.optJSONObject("activity");
                            String pic = object.optString("picture");
                            Picasso.with(mActivity).load(pic).placeholder(R.drawable.no_picture).error(R.drawable.no_picture).into(imageView);

                            JSONArray array = jsonObject.optJSONArray("goodsList");
                            List<MainGoods> goodses = new Gson().fromJson(array.toString(), new TypeToken<List<MainGoods>>() {
                            }.getType());
                            // Goods are replaced in place so the adapter, which shares this list,
                            // redraws them.
                            data.clear();
                            data.addAll(goodses);
                            adapter.notifyDataSetChanged();

                            JSONArray jsonArray1 = jsonObject.optJSONArray("cat_id");
                            List<TopCat> catList2 = new Gson().fromJson(jsonArray1.toString(), new TypeToken<List<TopCat>>() {
                            }.getType());
                            // Filter options are replaced only when the reply has at least one
                            // entry. An empty option array therefore keeps the previous choices
                            // and their selected flags instead of emptying the panel.
                            if (catList2 != null && catList2.size() > 0) {
                                catList.clear();
                                catList.addAll(catList2);
                            }
                            catAdapter.notifyDataSetChanged();

                            JSONArray jsonArray2 = jsonObject.optJSONArray("brand_id");
                            List<Brand> brandsList1 = new Gson().fromJson(jsonArray2.toString(), new TypeToken<List<Brand>>() {
                            }.getType());
                            if (brandsList1 != null && brandsList1.size() > 0) {
                                brandList.clear();
                                brandList.addAll(brandsList1);
                            }
                            manusAdapter.notifyDataSetChanged();
                            break;
                        // No goods for the current type and filters: only a toast, chosen by type,
                        // is shown, and the grid keeps the goods it already had.
                        case 20000044:
                                 /*
                                  * 0:今日满赠 1：今日特价 2：今日满减
                                 */
                            if (type.equals("0")) {
                                ToastUtil.showShort(mActivity, "暂无满赠商品");
                            } else if (type.equals("1")) {
                                ToastUtil.showShort(mActivity, "暂无特价商品");
                            } else if (type.equals("2")) {
                                ToastUtil.showShort(mActivity, "暂无满减商品");
                            }
                            break;
                        case -202:
                            // -202 asks the user to log in through a dialog; no retry is made
                            // here.
                            ShowDialogToLogin.show(mActivity);
                            break;
                        case -203:
                            // -203 calls HttpLogin.login and, when it returns true, repeats the
                            // request with the same filter state. When it returns false, nothing
                            // else happens.
                            if (HttpLogin.login(mActivity)) {
                                getData();
                            }
                            break;
                        default:
                            ToastUtil.showShort(mActivity, json.optString("message"));
                            break;
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // A failed request only stops the refresh spinner; the grid and filters stay
                // unchanged.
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

    @Override
    public void onClick(View v) {
        // Handles the four filter tabs and the two shadow views behind the drop-down panels. Only
        // the default and price tabs send a request; the panel tabs just open or close a panel.
        switch (v.getId()) {
            // The default tab restores every label, arrow and filter field to its initial state,
            // then reloads the list with type only.
            case R.id.tv_today_zeng_zonghe:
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
            case R.id.tv_today_zeng_price:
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

                // Toggle cycle: from "0" or "1" the value becomes "2" with the bg_down_ju icon,
                // and from "2" it becomes "1" with bg_up. Taps therefore send 2, 1, 2, … and the
                // first tap always sends 2.
                if (priceRank.equals("0") || priceRank.equals("1")) {
                    priceRank = "2";
                    imagePriceRank.setBackgroundResource(R.mipmap.bg_down_ju);
                } else {
                    priceRank = "1";
                    imagePriceRank.setBackgroundResource(R.mipmap.bg_up);
                }
                getData();
                break;
            case R.id.tv_today_zeng_cat:
                // Opening the category panel sends no request, and catId and brandId stay as they
                // were until an entry is picked in gridCat. Tapping the tab again only closes the
                // panel.
                if (layoutCat.getVisibility() == View.VISIBLE) {
                    layoutCat.setVisibility(View.GONE);
                } else {
                    layoutCat.setVisibility(View.VISIBLE);
                    layoutManus.setVisibility(View.GONE);

                    tvZonghe.setTextColor(getResources().getColor(R.color.black_99));
                    tvPrice.setTextColor(getResources().getColor(R.color.black_99));
                    tvCat.setTextColor(getResources().getColor(R.color.color_ff6349));
                    tvManus.setTextColor(getResources().getColor(R.color.black_99));

                    // Only the maker label is reset here; the panel itself closes the maker
                    // drop-down so that just one panel is open.
                    tvManus.setText(" 制造商");

                    imageCat.setBackgroundResource(R.mipmap.bg_down_ju);
                    imageManus.setBackgroundResource(R.mipmap.bg_down);
                    imagePriceRank.setBackgroundResource(R.mipmap.bg_down);
                }
                break;
            case R.id.tv_today_zeng_manus:
                // Same open/close behaviour as the category tab, applied to the maker panel.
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
            // Tapping the dimmed area behind a panel closes it without changing any filter or
            // sending a request.
            case R.id.view_today_zeng_cat_shaddow:
                layoutCat.setVisibility(View.GONE);
                break;
            case R.id.view_today_zeng_manus_shaddow:
                layoutManus.setVisibility(View.GONE);
                break;
        }
    }
}
