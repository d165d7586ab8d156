/*
 * Shows a shop catalogue as a drill-down of top categories in tabs, second-level categories in a
 * side list, brand chips, and a paged goods list that supports pull-down refresh and pull-up load.
 * Each level is fetched with a POST request, and the success callback of one level starts the
 * next: getTopCat, then getShopSide, then getBrands, then getGoods. Those steps share the fields
 * topCatId, selectedSide, selectedBrand and page, and the lists that back the two adapters. User
 * actions clear the lower levels and reset page before requesting again. onResume also shows or
 * hides a notification red dot from saved message counters.
 */
package com.zenvodor.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvodor.app.R;
import com.zenvodor.app.activity.MessageCenterActivity;
import com.zenvodor.app.activity.SelecteInputActivity;
import com.zenvodor.app.activity.ShopSiteActivity;
import com.zenvodor.app.adapter.CouDanAdapter;
import com.zenvodor.app.adapter.ShopSideAdapter;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.dialog.ShowDialogToLogin;
import com.zenvodor.app.http.ApiUtils;
import com.zenvodor.app.http.MyParams;
import com.zenvodor.app.model.Brand;
import com.zenvodor.app.model.Goods;
import com.zenvodor.app.model.HttpResult;
import com.zenvodor.app.model.ShopSide;
import com.zenvodor.app.model.TopCat;
import com.zenvodor.app.sharepreference.MapDataSaveUtils;
import com.zenvodor.app.sharepreference.MyPreferenceManager;
import com.zenvodor.app.http.HttpLogin;
import com.zenvodor.app.utils.ToastUtil;
import com.zenvodor.app.views.EmptyLayout;
import com.zenvodor.app.views.PredicateLayout;
import com.zenvodor.app.views.PullToRefreshListView.PullToRefreshBase;
import com.zenvodor.app.views.PullToRefreshListView.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Views are looked up through the host activity, not through the inflated fragment view. That is
 * why setup runs in onActivityCreated, after the fragment's layout has been attached, rather than
 * in onCreateView.
 */
public class ShopFragment extends Fragment implements View.OnClickListener {

    private LinearLayout layoutTitle;
    private TextView tvTitle,tvTitleDown;
    private FrameLayout frameLayoutNotice;
    private ImageView imageRed, imageSearch;

    private ListView listView;
    private PullToRefreshListView pListView;
    private TabLayout tabLayout;
    private EmptyLayout layoutBlank;

    private CouDanAdapter goodsAdapter;
    private ShopSideAdapter sideAdapter;
    private Activity mActivity;
    private PredicateLayout playout;
    private PredicateLayout layoutBrand;
    private LinearLayout layoutMore;

    /**
     * Sent as cat_id when fetching second-level categories. It starts at 1 and is overwritten by
     * init, by tab selection and by getTopCat.
     */
    private int topCatId = 1;//cat_id
    /**
     * Category asked for through init. getTopCat only adopts it when the returned categories
     * contain that id; otherwise the first category wins.
     */
    private int requestedCatId = 0;
    private List<TopCat> topCats = new ArrayList<>();
    private List<ShopSide> shopSides = new ArrayList<>();
    /**
     * Placeholder until sides load. getGoods always reads its cat_id, so it must hold the side
     * whose goods are wanted.
     */
    private ShopSide selectedSide = new ShopSide();
    private List<Brand> brandList = new ArrayList<>();
    /**
     * Replaced by the leading entry of brandList each time brands load, so goods requests start
     * with brand id 0.
     */
    private Brand selectedBrand = new Brand();
    /**
     * Tracks whether the overflow brand panel, playout, is open. The layout_open_more click
     * toggles it.
     */
    private boolean isOpenMore = false;
    private List<Goods> goodsList = new ArrayList<>();
    /**
     * One-based goods page. Pull-up increments it before requesting; every other path resets it to
     * 1 and replaces the list.
     */
    private int page = 1;
    /**
     * Set on the first onResume and never cleared. It lets init reload immediately once the
     * fragment is running; before then, initData from onActivityCreated picks up the new ids.
     */
    private boolean onResume = false;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        return inflater.inflate(R.layout.fragment_shop, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initView();
        initData();
    }

    /**
     * Stores the wanted category in both fields so getTopCat can select its tab after the
     * categories arrive.
     */
    public void init(int catId) {
        topCatId = catId;
        requestedCatId = catId;
        if(onResume){
            page = 1;
            initData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        onResume = true;
        // Sums the three saved unread counters. For example, 0 order, 2 promotion and 1 system
        // message gives j = 3, so the red dot is visible; only a total below 1 hides it.
        Map<String, Object> map = MapDataSaveUtils.readDataFromSharedPreferences(MyPreferenceManager.getUserId(mActivity), mActivity);
        int i = (int) map.get("ordermessage_num") + (int) map.get("salespromotion_num");
        int j = (int) map.get("systeminforms_num") + i;
        if (j < 1)
            imageRed.setVisibility(View.GONE);
        else
            imageRed.setVisibility(View.VISIBLE);

    }

    public static ShopFragment newInstance(String param1, String param2) {
        ShopFragment fragment = new ShopFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Rebuilds all tabs from topCats in list order. For catid 0 the first tab is selected;
     * otherwise the tab whose category id equals catid is selected, and the others are added
     * unselected.
     */
    private void selectTab(int catid) {
        tabLayout.removeAllTabs();
        if (catid == 0) {
            tabLayout.addTab(tabLayout.newTab().setText(topCats.get(0).getCat_name()), true);
            for (int i = 1; i < topCats.size(); i++) {
                tabLayout.addTab(tabLayout.newTab().setText(topCats.get(i).getCat_name()), false);
            }
        } else {
            for (int i = 0; i < topCats.size(); i++) {
                if (topCats.get(i).getCat_id() == catid) {
                    tabLayout.addTab(tabLayout.newTab().setText(topCats.get(i).getCat_name()), true);
                } else {
                    tabLayout.addTab(tabLayout.newTab().setText(topCats.get(i).getCat_name()), false);
                }

            }

        }

    }


    /**
     * Binds views and installs every listener. goodsAdapter is created further down, but before
     * any request can complete, so the tab and side handlers can rely on it.
     */
    private void initView() {
        layoutTitle = (LinearLayout) mActivity.findViewById(R.id.layout_shop_title);
        layoutTitle.setOnClickListener(this);
        tvTitle = (TextView) mActivity.findViewById(R.id.tv_shop_title);
        tvTitle.setText(MyPreferenceManager.getCityName(mActivity));
        tvTitleDown = (TextView) mActivity.findViewById(R.id.tv_shop_title_down);
        tvTitleDown.setTypeface(MyApplication.iconfont);
        frameLayoutNotice = (FrameLayout) mActivity.findViewById(R.id.framelayout_shop_notice);
        frameLayoutNotice.setOnClickListener(this);
        imageRed = (ImageView) mActivity.findViewById(R.id.image_shop_notice_red);
        imageSearch = (ImageView) mActivity.findViewById(R.id.image_shop_search);
        imageSearch.setOnClickListener(this);

        listView = (ListView) mActivity.findViewById(R.id.list_fragment_shop_side);

        sideAdapter = new ShopSideAdapter(shopSides, mActivity);
        listView.setAdapter(sideAdapter);

        pListView = (PullToRefreshListView) mActivity.findViewById(R.id.recycler_shop);
        layoutBlank = (EmptyLayout) mActivity.findViewById(R.id.layout_shop_fragment_blank);
        pListView.setEmptyView(layoutBlank);
        // Reload restarts the whole chain from the top categories, not just the goods page.
        layoutBlank.tvReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });

        playout = (PredicateLayout) mActivity.findViewById(R.id.playout_brand);
        layoutBrand = (PredicateLayout) mActivity.findViewById(R.id.layout_brand);
        layoutMore = (LinearLayout) mActivity.findViewById(R.id.layout_open_more);
        layoutMore.setOnClickListener(this);
        tabLayout = (TabLayout) mActivity.findViewById(R.id.tabs_shop_fragment);

        // Changing tab discards sides, brands and goods, then takes the new category id by tab
        // position. This depends on tab order matching topCats order, which selectTab preserves.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                //切换tab
                page = 1;
                shopSides.clear();
                sideAdapter.notifyDataSetChanged();
                brandList.clear();
                playout.removeAllViews();
                layoutBrand.removeAllViews();
                goodsList.clear();
                goodsAdapter.notifyDataSetChanged();

                topCatId = topCats.get(tab.getPosition()).getCat_id();
                getShopSide();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Marks only the clicked side as checked and records it as selectedSide. Its brands are
        // then requested, and their arrival loads page 1 of goods.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                page = 1;
                brandList.clear();
                playout.removeAllViews();
                layoutBrand.removeAllViews();
                goodsList.clear();
                goodsAdapter.notifyDataSetChanged();
                for (int i = 0; i < shopSides.size(); i++) {
                    shopSides.get(i).setChecked(false);
                    if (i == position) {
                        shopSides.get(i).setChecked(true);
                        selectedSide = shopSides.get(i);
                    }
                }
                sideAdapter.notifyDataSetChanged();
                getBrands(selectedSide.getCat_id());

            }
        });

        goodsAdapter = new CouDanAdapter(mActivity, goodsList);
        pListView.setAdapter(goodsAdapter);

        // BOTH enables pull-down to reload from page 1, replacing the list, and pull-up to fetch
        // page + 1, appending to it.
        pListView.setMode(PullToRefreshBase.Mode.BOTH);
        pListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
        pListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
        pListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));
        pListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                getGoods(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                getGoods(true);
            }
        });

    }

    /**
     * A non-empty saved company name replaces the city name set in initView as the title.
     */
    private void initData() {
        if (!"".equals(MyPreferenceManager.getCompanyName(mActivity))) {
            tvTitle.setText(MyPreferenceManager.getCompanyName(mActivity));
        }
        getTopCat();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_shop_search:
                Intent itSelecte = new Intent(mActivity, SelecteInputActivity.class);
                startActivity(itSelecte);
                break;
            case R.id.layout_shop_title:
                Intent it = new Intent(mActivity, ShopSiteActivity.class);
                startActivity(it);
                break;
            case R.id.framelayout_shop_notice://消息中心
                Intent intent = new Intent(mActivity, MessageCenterActivity.class);
                startActivity(intent);
                break;
            // Toggles the overflow brand panel. Rotation 180 flips the arrow; 360 looks the same
            // as the unrotated state.
            case R.id.layout_open_more:
                if (isOpenMore) {
                    isOpenMore = false;
                    playout.setVisibility(View.GONE);
                    layoutMore.setRotation(360);
                } else {
                    isOpenMore = true;
                    playout.setVisibility(View.VISIBLE);
                    layoutMore.setRotation(180);
                }
                break;
        }
    }

    //获取顶部分类
    private void getTopCat() {

        // The request URL comes from ApiUtils.getUserTokenUrl, and MyParams builds the request
        // parameters from it.
        RequestParams params = new MyParams().MyParams(mActivity, ApiUtils.getUserTokenUrl(mActivity, "http://203.0.113.10:99/Service/Goods/topCategorys"));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                HttpResult result = new HttpResult<>(s);
                if (result.isSuccess()) {
                    JSONObject object = result.getObject();
                    int code = object.optInt("code");
                    switch (code) {
                        // Code 701 replaces topCats. The first category is the default; the
                        // requested one wins if present. For example, with returned ids [3, 5, 8],
                        // requestedCatId 5 gives topCatId 5, while 0 or 9 gives 3.
                        case 701:
                            topCats.clear();
                            JSONArray array = object.optJSONArray("data");
                            List<TopCat> top = new Gson().fromJson(array.toString(), new TypeToken<List<TopCat>>() {
                            }.getType());
                            topCats.addAll(top);
                            if (topCats.size() > 0) {
                                topCats.get(0).setSelected(true);

                                topCatId = topCats.get(0).getCat_id();
                                for (TopCat cat : topCats) {
                                    if (cat.getCat_id() == requestedCatId)
                                        topCatId = requestedCatId;
                                }
                                // When the returned list is empty, nothing after this point runs,
                                // so tabs and sides keep their old content.
                                selectTab(topCatId);
                                //请求选中的侧边栏
                                getShopSide();
                            }
                            break;
                        default:
                            ToastUtil.showShort(mActivity, object.optString("message"));
                            break;
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // With no connectivity, goods are cleared and the empty view shows its
                // network-error state. With a connection, the failure is only toasted and logged.
                if (!EmptyLayout.isConnectivity(mActivity)) {
                    goodsList.clear();
                    goodsAdapter.notifyDataSetChanged();
                    layoutBlank.setErrorType(EmptyLayout.NETWORK_ERROR);
                } else {
                    ToastUtil.showShort(mActivity, "接口异常");
                    Log.e("zenvodor", throwable.toString());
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

    //获取Side
    private void getShopSide() {
        // topCatId must already name the wanted top category, because it is read when the request
        // is built.
        RequestParams params = new MyParams().MyParams(mActivity, ApiUtils.getUserTokenUrl(mActivity, "http://203.0.113.10:99/Service/Goods/secondCategorys"));
        params.addBodyParameter("cat_id", topCatId + "");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                HttpResult result = new HttpResult<>(s);
                if (result.isSuccess()) {
                    JSONObject object = result.getObject();
                    int code = object.optInt("code");
                    switch (code) {

                        // On -203 the handler retries only when HttpLogin.login returns true. On
                        // -202 it opens the login dialog and stops the chain there.
                        case -203:
                            if (HttpLogin.login(mActivity)) {
                                getShopSide();
                            }
                            break;
                        case -202:
                            ShowDialogToLogin.show(mActivity);
                            break;
					// Code 705 checks the first side and makes it selectedSide. With an empty
					// result, the side list is emptied, selectedSide keeps its earlier value and
					// no brand request follows.
					case 705:
						JSONArray array = object.optJSONArray("data");
						List<ShopSide> sides = new Gson().fromJson(array.toString(), new TypeToken<List<ShopSide>>() {
						}.getType());
						if (sides.size() > 0) {
							sides.get(0).setChecked(true);
							selectedSide = sides.get(0);
						}
						shopSides.clear();
						shopSides.addAll(sides);
						sideAdapter.notifyDataSetChanged();
						if (sides.size() > 0)
							getBrands(selectedSide.getCat_id());
						break;
					default:
						ToastUtil.showShort(mActivity, object.optString("message"));
						break;
                    }
                }
            }

            // Network failures here and in getBrands are ignored, leaving the previous level's
            // data on screen.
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

    //获取品牌列表
    private void getBrands(final int cat_id) {

        RequestParams params = new MyParams().MyParams(mActivity, ApiUtils.getUserTokenUrl(mActivity, "http://203.0.113.10:99/Service/Goods/brands"));
        params.addBodyParameter("cat_id", cat_id + "");
        params.addBodyParameter("device", "ANDROID");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                HttpResult result = new HttpResult<>(s);
                if (result.isSuccess()) {
                    JSONObject object = result.getObject();
                    int code = object.optInt("code");
                    switch (code) {
                        case -203:
                            if (HttpLogin.login(mActivity)) {
                                getBrands(cat_id);
                            }
                            break;
                        case -202:
                            ShowDialogToLogin.show(mActivity);
                            break;
						// Code 725 reads data.brands and puts a synthetic entry, brand id 0 named
						// 全部, first and selected. brandList is therefore never empty after
						// success, and index 0 is always that entry, which initBrandData relies
						// on. The chips are built before goods are requested.
						case 725:
							JSONArray array = object.optJSONObject("data").optJSONArray("brands");
							List<Brand> brands = new Gson().fromJson(array.toString(), new TypeToken<List<Brand>>() {
							}.getType());
							brandList.clear();
							Brand brand = new Brand();
							brand.setSelected(true);
							brand.setBrand_id(0);
							brand.setBrand_name("全部");
							brandList.add(brand);
							brandList.addAll(brands);
							selectedBrand = brandList.get(0);//选中第一个品牌
							setBrandLayout();
							getGoods(false);
							break;
						default:
							ToastUtil.showShort(mActivity, object.optString("message"));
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

    //获取商品列表
    private void getGoods(final boolean isAdd) {

        RequestParams params = new MyParams().MyParams(mActivity, ApiUtils.getUserTokenUrl(mActivity, "http://203.0.113.10:99/Service/Goods/cateBrandGoods"));
        params.addBodyParameter("cat_id", selectedSide.getCat_id() + "");
        params.addBodyParameter("brand", selectedBrand.getBrand_id() + "");
        params.addBodyParameter("num", "20");
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("sort", "");
        params.addBodyParameter("order", "");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // Ends the pull indicator as soon as the response arrives. onFinished repeats this
                // after either success or error.
                pListView.onRefreshComplete();
                HttpResult result = new HttpResult<>(s);
                if (result.isSuccess()) {
                    JSONObject object = result.getObject();
                    int code = object.optInt("code");
                    switch (code) {
                        // A successful re-login resends with the same isAdd and page.
                        case -203:
                            if (HttpLogin.login(mActivity)) {
                                getGoods(isAdd);
                            }
                            break;
                        case -202:
                            ShowDialogToLogin.show(mActivity);
                            break;
						// Code 707 clears goods first only for a replace, so pull-down shows just
						// page 1 while pull-up keeps earlier pages.
						case 707:
							JSONArray array = object.optJSONArray("data");
							List<Goods> goods = new Gson().fromJson(array.toString(), new TypeToken<List<Goods>>() {
							}.getType());
							if (!isAdd)
								goodsList.clear();
							goodsList.addAll(goods);
							goodsAdapter.notifyDataSetChanged();
							break;
						default:
							// Code 100173 gives a no-more-goods toast when appending, or the
							// no-data empty view when replacing. Other codes are dropped silently.
							if (isAdd && code == 100173) {
								ToastUtil.showShort(mActivity, "无更多商品");
							} else if (!isAdd && code == 100173) {
								layoutBlank.setErrorType(EmptyLayout.NODATA);
							}

							break;
					}
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                pListView.onRefreshComplete();
                if (!EmptyLayout.isConnectivity(mActivity)) {
                    goodsList.clear();
                    goodsAdapter.notifyDataSetChanged();
                    layoutBlank.setErrorType(EmptyLayout.NETWORK_ERROR);
                } else {
                    ToastUtil.showShort(mActivity, "接口异常");
                    Log.e("zenvodor", throwable.toString());
                }

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                pListView.onRefreshComplete();
            }
        });
    }

    //设置品牌layout
    private void setBrandLayout() {

        // An UNSPECIFIED spec measures each chip at its natural width. Each chip adds 24 px of
        // spacing, and one trailing gap is subtracted before comparing. For example, chips of 60,
        // 80 and 90 px give 302 - 24 = 278, which overflows a 250 px row.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int allWidth = layoutBrand.getWidth();
        int brandwidth = 0;
        for (int i = 0; i < brandList.size(); i++) {
            TextView childTv = getTextView(brandList.get(i));
            childTv.measure(spec, spec);
            brandwidth += childTv.getMeasuredWidth() + 24;
        }
        layoutBrand.removeAllViews();
        if (brandwidth - 24 > allWidth) {
            layoutMore.setVisibility(View.VISIBLE);

            playout.removeAllViews();
            // In overflow mode the row keeps chips while the running width stays below the row
            // width minus 48dp. At density 2 and a 250 px row, the limit is 250 - 96 = 154: the 60
            // px chip fits (total 84), then 80 brings it to 164 and goes to playout, as does every
            // later chip. The sum only grows, so the row always holds a prefix of brandList.
            int moreWidth = dip2px(mActivity, 48);
            brandwidth = 0;
            for (int i = 0; i < brandList.size(); i++) {
                // Fresh chips are created here; those built in the measuring pass above are
                // discarded.
                TextView childTv = getTextView(brandList.get(i));
                childTv.measure(spec, spec);
                brandwidth += childTv.getMeasuredWidth();
                if (brandwidth < allWidth - moreWidth) {
                    layoutBrand.addView(childTv);
                    brandwidth += 24;
                } else {
                    childTv.setBackgroundResource(R.drawable.bg_border_05_black);
                    playout.addView(childTv);
                }
                final int finalI = i;
                // An overflow-mode click reloads page 1 of goods for that brand, then reorders and
                // redraws the chips through initBrandData.
                childTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goodsList.clear();
                        goodsAdapter.notifyDataSetChanged();
                        selectedBrand = brandList.get(finalI);
                        page = 1;
                        getGoods(false);
                        initBrandData(brandList.get(finalI));
                    }
                });
            }
        } else {
            // Everything fits, so the more button and the panel are hidden.
            layoutMore.setVisibility(View.GONE);
            playout.setVisibility(View.GONE);
            for (int i = 0; i < brandList.size(); i++) {
                TextView childTv = getTextView(brandList.get(i));
                layoutBrand.addView(childTv);

                final int finalI = i;
                // A fit-mode click moves the selection highlight by redrawing all chips, then
                // reloads page 1 for that brand. The order of brands is not changed.
                childTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goodsList.clear();
                        goodsAdapter.notifyDataSetChanged();
                        for (Brand brand : brandList) {
                            brand.setSelected(false);
                        }
                        brandList.get(finalI).setSelected(true);
                        setBrandLayout();
                        selectedBrand = brandList.get(finalI);
                        page = 1;
                        getGoods(false);
                    }
                });
            }

        }
    }


    //更新品牌数据
    private void initBrandData(Brand brand) {
        if (brand.getBrand_name().equals("全部")) {
            for (int i = 0; i < brandList.size(); i++) {
                brandList.get(i).setSelected(false);
            }
            brandList.get(0).setSelected(true);
        } else {
            brandList.remove(brand);
            for (int i = 0; i < brandList.size(); i++) {
                brandList.get(i).setSelected(false);
            }
            brand.setSelected(true);
            brandList.add(1, brand);//添加到list的第2条
        }
        setBrandLayout();
    }

    /**
     * dp与像素转换
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * 获得该view
     */
    private TextView getTextView(Brand brand) {
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        TextView childTv = new TextView(mActivity);
        childTv.setText(brand.getBrand_name());
        if (brand.isSelected()) {
            childTv.setTextColor(getResources().getColor(R.color.white));
            childTv.setBackgroundResource(R.drawable.corner_radius_e76925);
        } else {
            childTv.setTextColor(getResources().getColor(R.color.black));
            childTv.setBackgroundResource(0);
        }
        childTv.setTextSize(16);
        childTv.setPadding(8, 6, 8, 6);
        childTv.setTag(brand.getBrand_name());
        childTv.setLayoutParams(itemParams);
        return childTv;
    }
}
