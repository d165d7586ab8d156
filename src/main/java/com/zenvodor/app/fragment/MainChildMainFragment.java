/*
 * Builds the home tab: lays out the banner, headline ticker, shortcut tiles, product strips and
 * grids, then fills them from three independent POST requests (top, middle and bottom) fired
 * together by initData. Each response callback writes into shared list fields and refreshes the
 * adapter bound to them, so lists are usually cleared and refilled in place. Headlines from the
 * top response feed a background thread that posts a new headline to the marquee every two
 * seconds. The field index tracks where that ticker is, and a click on the marquee uses index to
 * open the article on screen. The middle response's rush block first fetches the server clock and
 * then drives a countdown. Clicks either open other activities or post messages to static handlers
 * on MainFragment and MainChildFlashSaleFragment. Swipe-to-refresh and init() both re-run all
 * three requests.
 */
package com.zenvodor.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.os.SystemClock;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvodor.app.R;
import com.zenvodor.app.activity.AllOrderActivity;
import com.zenvodor.app.activity.BrandGoodsActivity;
import com.zenvodor.app.activity.BrandManusActivity;
import com.zenvodor.app.activity.BuyOfenActivity;
import com.zenvodor.app.activity.GoodsDetailActivity;
import com.zenvodor.app.activity.HotNewsActivity;
import com.zenvodor.app.activity.JifenShopActivity;
import com.zenvodor.app.activity.MainWebviewActivity;
import com.zenvodor.app.activity.MessageCenterActivity;
import com.zenvodor.app.activity.NewGoodSaleActivity;
import com.zenvodor.app.activity.SeeDataActivity;
import com.zenvodor.app.activity.SelecteInputActivity;
import com.zenvodor.app.activity.ShopSiteActivity;
import com.zenvodor.app.activity.WebViewActivity;
import com.zenvodor.app.adapter.CarouseAdapter;
import com.zenvodor.app.adapter.BrandsAdapter;
import com.zenvodor.app.adapter.MainGuesLikeAdapter;
import com.zenvodor.app.adapter.MainHotAdapter;
import com.zenvodor.app.adapter.MainRenqiAdapter;
import com.zenvodor.app.dialog.ShowDialogToLogin;
import com.zenvodor.app.http.ApiUtils;
import com.zenvodor.app.http.MyParams;
import com.zenvodor.app.model.BuyOfenGoods;
import com.zenvodor.app.domin.HomeImage;
import com.zenvodor.app.model.HotNews;
import com.zenvodor.app.model.HttpResult;
import com.zenvodor.app.model.MainGoods;
import com.zenvodor.app.util.DateUtil;
import com.zenvodor.app.util.GlideBannerImageLoader;
import com.zenvodor.app.http.HttpLogin;
import com.zenvodor.app.utils.ToastUtil;
import com.zenvodor.app.views.CarouselView;
import com.zenvodor.app.views.ListViewForScrollView;
import com.zenvodor.app.views.MyGridView;
import com.zenvodor.app.views.MyScrollView;
import com.zenvodor.app.views.UpMarqueeTextView;
import com.squareup.picasso.Picasso;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 主页首页的fragment
 */
public class MainChildMainFragment extends Fragment implements View.OnClickListener {

    /**
     * Rebuilt on every top response over infos; it backs carouselView only.
     */
    private CarouseAdapter carouseAdapter;
    /**
     * Both this carousel and bannerLayout show infos, and a click position on either is used
     * directly as an index into infos.
     */
    private CarouselView carouselView;
    private Banner bannerLayout;
    private Activity mActivity;
    private LinearLayout layoutHotRight;
    /**
     * Replaced with a new list, not cleared, on each top response; the ticker reads this field on
     * every tick, so it picks up the new list without restarting.
     */
    private List<HotNews> hotNews = new ArrayList<>();
    private UpMarqueeTextView tvHotNews;
    /**
     * Headline ticker thread; at most one exists while this is non-null, and onDestroyView
     * interrupts and clears it.
     */
    private Thread thread;
    /**
     * Index of the next headline to show, wrapped to 0 past the end; after headline i is shown it
     * holds i + 1, so the marquee click subtracts one to find the visible item.
     */
    private int index = 0;
    /**
     * Banner entries in response order; the banner's image path list is built in the same loop, so
     * a banner position and an infos index always match.
     */
    private List<HomeImage> infos = new ArrayList<>();
    private LinearLayout layoutShuju, layoutJifen, layoutBuyOfen, layoutMyOrder;
    /**
     * Bound once to newGoodsAdapter in initView, so the middle response must refill this same list
     * instance and then notify the adapter.
     */
    private List<BuyOfenGoods> newSaleData = new ArrayList<>();
    //新品上市的控件
    private LinearLayout layoutHotSale, layoutRush, layoutwelfale;
    private ImageView imageHotsale, imageWelfale, imageNewgoods, imageStar, imageRush;
    private TextView tvRushSite, tvRushPrice1, tvRushPrice2;
    private TextView tvHour, tvM, tvS;
    private GridView lvNewSale;
    /**
     * Adapter for the new-goods strip, created once over newSaleData.
     */
    private MainHotAdapter newGoodsAdapter;
    //品牌制造
    private RelativeLayout rlBrand;
    private MyGridView gridviewZhigong;
    private BrandsAdapter brandAdapater;
    /**
     * Replaced on each top response together with a new BrandsAdapter; the brand grid's item click
     * reads this field at the clicked position.
     */
    private List<HomeImage> homeImagesBrand = new ArrayList<>();
    //重要人气推荐
    private RelativeLayout rlRenqi;
    /**
     * Cleared and refilled in place, and a new MainRenqiAdapter is also built over it on each
     * middle response.
     */
    private List<MainGoods> renqiData = new ArrayList<>();
    private ListViewForScrollView lvRenqi;
    private MainRenqiAdapter renqiAdapter;
    //刷新
    private SwipeRefreshLayout swipeRefreshLayout;
    //星球促销
    private List<BuyOfenGoods> starGoods = new ArrayList<>();
    /**
     * Horizontal strip over starGoods; its width and column count are recomputed on each bottom
     * response.
     */
    private GridView lvStarSale;
    private MainHotAdapter starAdapter;
    //猜您喜欢
    private TextView tvLikeChange;
    private MyGridView gridviewLike;
    private MainGuesLikeAdapter likeAdapter;
    /**
     * Written by both the bottom response and the change-like request, each of which replaces its
     * contents in place and notifies likeAdapter.
     */
    private List<MainGoods> likeData = new ArrayList<>();

    /**
     * screen_id of the current rush item, sent as arg1 when the rush tile is clicked; stays 0
     * until a middle response with prices arrives.
     */
    private int rushTitleid = 0;

    private MyScrollView scrollView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Cached for every later view lookup, intent, toast and image load, including those made
        // from network callbacks.
        mActivity = getActivity();
        // Inflated without a parent, so the layout's own root layout params are not applied here.
        return inflater.inflate(R.layout.fragment_main_child_main, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first: every response callback writes into the views, adapters and
        // lists it wires up. It runs here rather than in onCreateView because lookups go through
        // the activity, which finds the views only once this fragment's layout has been attached.
        initView();
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // SystemClock.sleep does not throw on interrupt but sets the flag again when it returns,
        // so the ticker loop ends after its current two-second sleep; clearing the field lets a
        // later recycleHotNews start a new thread.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    /**
     * Public way to reload all three sections; it relies on initView having already run, since the
     * callbacks write into its views.
     */
    public void init() {
        initData();
    }

    private void initView() {
        // Views are found through the activity, so these ids must be unique in the activity's
        // whole view tree.
        scrollView = (MyScrollView) mActivity.findViewById(R.id.scrollView_main);
        swipeRefreshLayout = (SwipeRefreshLayout) mActivity.findViewById(R.id.swipe_main_child_main);
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.white));
        swipeRefreshLayout.setColorSchemeResources(R.color.base_color);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Re-runs all three requests; the spinner is turned off only by the bottom
                // request's callback, on success or on error.
                initData();
            }
        });
        bannerLayout = (Banner) mActivity.findViewById(R.id.main_banner);
        carouselView = (CarouselView) mActivity.findViewById(R.id.carouseview_main);
        carouselView.setOnPageClickListener(new CarouselView.OnPageClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Carousel pages come from carouseAdapter, which was built over infos, so the
                // position indexes infos directly.
                imageClickIntent(infos.get(position));
            }
        });
        bannerLayout.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Banner pages come from the paths list built in the same loop as infos, so
                // position n is infos entry n.
                imageClickIntent(infos.get(position));
            }
        });
        tvHotNews = (UpMarqueeTextView) mActivity.findViewById(R.id.tv_main_hot_news);
        tvHotNews.setOnClickListener(this);
        layoutHotRight = (LinearLayout) mActivity.findViewById(R.id.layout_main_hot_right);
        layoutHotRight.setOnClickListener(this);
        layoutShuju = (LinearLayout) mActivity.findViewById(R.id.layout_main_shuju);
        layoutShuju.setOnClickListener(this);
        layoutJifen = (LinearLayout) mActivity.findViewById(R.id.layout_main_jifen);
        layoutJifen.setOnClickListener(this);
        layoutBuyOfen = (LinearLayout) mActivity.findViewById(R.id.layout_main_buy_ofen);
        layoutBuyOfen.setOnClickListener(this);
        layoutMyOrder = (LinearLayout) mActivity.findViewById(R.id.layout_main_my_order);
        layoutMyOrder.setOnClickListener(this);
        //新品上市
        layoutRush = (LinearLayout) mActivity.findViewById(R.id.layout_main_child_main_rush);
        layoutRush.setOnClickListener(this);
        layoutHotSale = (LinearLayout) mActivity.findViewById(R.id.layout_main_child_main_hot_sale);
        layoutHotSale.setOnClickListener(this);
        layoutwelfale = (LinearLayout) mActivity.findViewById(R.id.layout_main_child_main_welfale);
        layoutwelfale.setOnClickListener(this);
        imageNewgoods = (ImageView) mActivity.findViewById(R.id.image_main_child_main_new_goods);
        imageNewgoods.setOnClickListener(this);
        imageStar = (ImageView) mActivity.findViewById(R.id.image_main_child_main_star);
        imageStar.setOnClickListener(this);
        //imageView到大屏
        imageRush = (ImageView) mActivity.findViewById(R.id.image_main_child_main_rush);
        tvRushSite = (TextView) mActivity.findViewById(R.id.tv_main_child_main_rush_site);
        tvRushPrice1 = (TextView) mActivity.findViewById(R.id.tv_main_child_main_rush_price1);
        tvRushPrice2 = (TextView) mActivity.findViewById(R.id.tv_main_child_main_rush_price2);
        // This text is drawn struck through; the middle response fills it with sale_price.
        tvRushPrice2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvHour = (TextView) mActivity.findViewById(R.id.tv_main_child_main_rush_hour);
        tvM = (TextView) mActivity.findViewById(R.id.tv_main_child_main_rush_m);
        tvS = (TextView) mActivity.findViewById(R.id.tv_main_child_main_rush_s);
        imageHotsale = (ImageView) mActivity.findViewById(R.id.image_main_child_main_hot_sale);
        imageWelfale = (ImageView) mActivity.findViewById(R.id.image_main_child_main_welfale);
        //人气推荐
        rlRenqi = (RelativeLayout) mActivity.findViewById(R.id.rl_main_renqituijian);
        rlRenqi.setOnClickListener(this);
        tvLikeChange = (TextView) mActivity.findViewById(R.id.tv_main_child_main_like_change);
        tvLikeChange.setOnClickListener(this);

        lvNewSale = (GridView) mActivity.findViewById(R.id.lv_main_new_goods_sale);

        // Adapters are created once over the list fields; callbacks keep them in step by mutating
        // those lists and calling notifyDataSetChanged.
        newGoodsAdapter = new MainHotAdapter(mActivity, newSaleData);
        lvNewSale.setAdapter(newGoodsAdapter);
        lvRenqi = (ListViewForScrollView) mActivity.findViewById(R.id.lv_main_fragment_renqi);
        // Opens goods detail for the clicked popular item, passing its product id, goods id and
        // the "main" origin tag.
        lvRenqi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it = new Intent(mActivity, GoodsDetailActivity.class);
                it.putExtra("product_id", renqiData.get(position).getProduct_id());
                it.putExtra("goodid", renqiData.get(position).getGoods_id());
                it.putExtra("from","main");
                mActivity.startActivity(it);
            }
        });
        lvStarSale = (GridView) mActivity.findViewById(R.id.lv_main_fragment_star);
        starAdapter = new MainHotAdapter(mActivity, starGoods);
        lvStarSale.setAdapter(starAdapter);

        //品牌制造商
        rlBrand = (RelativeLayout) mActivity.findViewById(R.id.rl_main_brand_zhigong);
        rlBrand.setOnClickListener(this);
        gridviewZhigong = (MyGridView) mActivity.findViewById(R.id.grid_main_child_main_zhigong);
        // A brand tile opens BrandGoodsActivity with that brand's ad_type_id as "id".
        gridviewZhigong.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it = new Intent(mActivity, BrandGoodsActivity.class);
                it.putExtra("id", homeImagesBrand.get(position).getAd_type_id());
                startActivity(it);
            }
        });

        //猜您喜欢
        gridviewLike = (MyGridView) mActivity.findViewById(R.id.gridview_main_like);
        likeAdapter = new MainGuesLikeAdapter(mActivity, likeData);
        gridviewLike.setAdapter(likeAdapter);
        // Reads likeData at the clicked position; this matches the grid because likeAdapter is
        // bound to that same list.
        gridviewLike.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it = new Intent(mActivity, GoodsDetailActivity.class);
                it.putExtra("product_id", likeData.get(position).getProduct_id());
                it.putExtra("goodid", likeData.get(position).getGoods_id());
                it.putExtra("from","main");
                mActivity.startActivity(it);
            }
        });
        // Keeps the nested lists and grids from taking focus, which can make the enclosing scroll
        // view jump to them as they fill; the scroll view is then reset to the top.
        lvNewSale.setFocusable(false);
        lvRenqi.setFocusable(false);
        lvStarSale.setFocusable(false);
        gridviewZhigong.setFocusable(false);
        gridviewLike.setFocusable(false);
        scrollView.smoothScrollTo(0, 0);
    }

    /**
     * The three requests run at the same time and may finish in any order; each callback updates
     * only its own sections.
     */
    private void initData() {
        getIndexTop();
        getIndexMiddle();
        getIndexBottom();
    }

    /**
     * Fetches the top section; on code 20000013 the data object supplies banner, news and
     * branList, which fill the banner, the headline ticker and the brand grid.
     */
    private void getIndexTop() {
        String url = "http://203.0.113.10:99/Service/NewIndex/indexTop";
        RequestParams params = new MyParams().MyParams(mActivity, ApiUtils.getUserTokenUrl(mActivity, url));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                HttpResult result = new HttpResult(s);
                if (result.isSuccess()) {
                    JSONObject object = result.getObject();
                    int code = object.optInt("code");
                    switch (code) {
                        case 20000013:
                            // Cleared before refilling so that a refresh does not append a second
                            // copy of the banner entries.
                            infos.clear();
                            JSONObject object1 = object.optJSONObject("data");
                            JSONArray banner = object1.optJSONArray("banner");
                            List<String> paths = new ArrayList<>();
                            // A missing banner array makes the loop run zero times, leaving the
                            // banner and carousel empty.
                            for (int i = 0; banner != null && i < banner.length(); i++) {
                                JSONObject obj = banner.optJSONObject(i);
                                HomeImage image = new Gson().fromJson(obj.toString(), HomeImage.class);
                                infos.add(image);
                                paths.add(image.getAd_code());
                            }
                            // A new adapter is built each time instead of notifying the old one.
                            carouseAdapter = new CarouseAdapter(infos, mActivity, "");
                            carouselView.setAdapter(carouseAdapter);
                            //设置图片加载器
                            bannerLayout.setBannerStyle(1);
                            bannerLayout.setImageLoader(new GlideBannerImageLoader());
                            bannerLayout.isAutoPlay(true);
                            //设置图片集合
                            bannerLayout.setImages(paths);
                            bannerLayout.setDelayTime(3000);
                            //设置指示器位置（当banner模式中有指示器时）
                            bannerLayout.setIndicatorGravity(6);
                            bannerLayout.start();
                            JSONArray news = object1.optJSONArray("news");
                            // A missing news array is turned into "[]", so Gson returns an empty
                            // list rather than parsing the text "null".
                            hotNews = new Gson().fromJson(news == null ? "[]" : news.toString(), new TypeToken<List<HotNews>>() {
                            }.getType());
                            //如果有热销头条则开始循环
                            if (hotNews != null && hotNews.size() > 0) {
                                // Does nothing if the ticker already runs; the running ticker
                                // reads the replaced hotNews on its next tick.
                                recycleHotNews();
                            }
                            //品牌制造源
                            JSONArray brands = object1.optJSONArray("branList");
                            // Same null-to-"[]" guard as for news, so a missing branList gives an
                            // empty brand grid.
                            homeImagesBrand = new Gson().fromJson(brands == null ? "[]" : brands.toString(), new TypeToken<List<HomeImage>>() {
                            }.getType());
                            brandAdapater = new BrandsAdapter(mActivity, homeImagesBrand);
                            gridviewZhigong.setAdapter(brandAdapater);
                            break;
                        case -202:
                            // On -202 only a login dialog is shown; the page is not reloaded.
                            ShowDialogToLogin.show(mActivity);
                            break;
                        case -203:
                            // On -203 the login helper is called and, if it returns true, this
                            // same request is sent again.
                            boolean isLogin = HttpLogin.login(mActivity);
                            if (isLogin) {
                                getIndexTop();
                            }
                            break;
                        default:
                            // Any other code shows the server's message as a short toast.
                            ToastUtil.showShort(mActivity, object.optString("message"));
                            break;
                    }
                }
            }


            // On failure the previously shown top content stays on screen.
            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Fetches the middle section; on code 20000014 it fills the new-goods strip from newProduct,
     * the popular list from popularProduct, three tile images and the rush block.
     */
    private void getIndexMiddle() {
        String url = "http://203.0.113.10:99/Service/NewIndex/indexMiddle";
        RequestParams params = new MyParams().MyParams(mActivity, ApiUtils.getUserTokenUrl(mActivity, url));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {

                HttpResult result = new HttpResult(s);
                if (result.isSuccess()) {
                    JSONObject object = result.getObject();
                    switch (object.optInt("code")) {
                        case 20000014:
                            JSONObject object1 = object.optJSONObject("data");
                            JSONArray array = object1.optJSONArray("newProduct");
                            // When newProduct is missing the old items are kept, and the strip
                            // below is sized for that old count.
                            if (array != null) {
                                newSaleData.clear();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object2 = array.optJSONObject(i);
                                    BuyOfenGoods goods = new BuyOfenGoods();
                                    goods.setGoods_id(object2.optInt("goods_id"));
                                    goods.setRegion_id(object2.optInt("region_id"));
                                    goods.setTopcat_id(object2.optInt("top_cat_id"));
                                    goods.setProduct_id(object2.optInt("product_id"));
                                    goods.setGoods_name(object2.optString("goods_name"));
                                    goods.setGoods_short_name(object2.optString("goods_short_name"));
                                    goods.setGoods_thumb(object2.optString("goods_thumb"));
                                    goods.setVirtual_money(object2.optString("virtual_money"));
                                    goods.setGoods_price(object2.optString("price"));
                                    goods.setAttrStr(object2.optString("extended_information"));
                                    goods.setAct_sign(object2.optString("act_sign"));
                                    newSaleData.add(goods);
                                }
                            }
                            LayoutInflater inflater = LayoutInflater.from(mActivity);
                            // One item view is inflated off-screen and measured with unspecified
                            // bounds only to learn its natural width.
                            View view = inflater.inflate(R.layout.item_main_hot, null);
                            LinearLayout layoutitem = (LinearLayout) view.findViewById(R.id.layout_item_main_hot);
                            //计算子项View 的宽高
                            int w = View.MeasureSpec.makeMeasureSpec(0,
                                    View.MeasureSpec.UNSPECIFIED);
                            int h = View.MeasureSpec.makeMeasureSpec(0,
                                    View.MeasureSpec.UNSPECIFIED);
                            layoutitem.measure(w, h);
                            layoutitem.getMeasuredHeight();
                            int width = layoutitem.getMeasuredWidth();

                            int itemWidth = width;

                            // The strip is made wide enough for every item in a single row; for
                            // example, 5 items measured at 200 px give 5 * (200 + 4) = 1020 px.
                            int gridviewWidth = newSaleData.size() * (itemWidth + 4);

                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);

                            lvNewSale.setLayoutParams(params);
                            lvNewSale.setColumnWidth(itemWidth);
                            lvNewSale.setHorizontalSpacing(15);
                            // One column per item, so all items sit side by side in one row.
                            lvNewSale.setNumColumns(newSaleData.size());
                            newGoodsAdapter.notifyDataSetChanged();
                            //重要人气推荐
                            JSONArray array1 = object1.optJSONArray("popularProduct");
                            // A missing popularProduct gives an empty list through the "[]"
                            // fallback.
                            List<MainGoods> goodses = new Gson().fromJson(array1 == null ? "[]" : array1.toString(), new TypeToken<List<MainGoods>>() {
                            }.getType());
                            renqiData.clear();
                            renqiData.addAll(goodses);
                            renqiAdapter = new MainRenqiAdapter(mActivity, renqiData);
                            lvRenqi.setAdapter(renqiAdapter);
                            //新品上市
                            String hotpic = object1.optString("hotSalePic");
                            String welpic = object1.optString("welfarePic");
                            String newpic = object1.optString("newProductPic");
                            // Each tile image shows no_picture while loading and if the load
                            // fails.
                            Picasso.with(mActivity).load(hotpic).placeholder(R.drawable.no_picture).error(R.drawable.no_picture).into(imageHotsale);
                            Picasso.with(mActivity).load(welpic).placeholder(R.drawable.no_picture).error(R.drawable.no_picture).into(imageWelfale);
                            Picasso.with(mActivity).load(newpic).placeholder(R.drawable.no_picture).error(R.drawable.no_picture).into(imageNewgoods);
                            //到大屏
                            JSONObject object2 = object1.optJSONObject("rush");
                            String rushPic = object2.optString("goods_thumb");
                            Picasso.with(mActivity).load(rushPic).placeholder(R.drawable.no_picture).error(R.drawable.no_picture).into(imageRush);
                            // org.json's optString returns the text "null" for a JSON null, so
                            // this comparison is what blanks the site label.
                            if (object2.optString("site") == null || "null".equals(object2.optString("site"))) {
                                tvRushSite.setText("");
                            } else {
                                tvRushSite.setText("" + object2.optString("site"));
                            }
                            //如果没有加入活动 活动价为0.00 原价为0.00
                            if ((object2.optString("sale_price") == null || object2.optString("price") == null) || ("null".equals(object2.optString("price")) || "null".equals(object2.optString("sale_price")))) {
                                tvRushPrice1.setText("¥ 0.00");
                                tvRushPrice2.setText("¥ 0.00");
                            } else {
                                // The struck-through label gets sale_price; the other gets price,
                                // or the joinHS string when price is "-1" or "-1.00".
                                tvRushPrice2.setText("¥ " + object2.optString("sale_price"));
                                String price1 = object2.optString("price");
                                if (price1 == null || "-1".equals(price1) || "-1.00".equals(price1)) {
                                    tvRushPrice1.setText(mActivity.getResources().getString(R.string.joinHS));
                                } else {
                                    tvRushPrice1.setText("¥ " + object2.optString("price"));
                                }
                                //获取结束时间
                                String endTime = object2.optString("end_time");
                                rushTitleid = object2.optInt("screen_id");
                                if (endTime != null) {
                                    getHostTime(endTime);
                                }
                            }
                            break;
                        case -202:
                            ShowDialogToLogin.show(mActivity);
                            break;
                        case -203:
                            boolean isLogin = HttpLogin.login(mActivity);
                            if (isLogin) {
                                getIndexMiddle();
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

            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Fetches the bottom section; on code 20000015 it fills the star-sale image and strip from
     * startSalePic and startSale, and the guess-you-like grid from guestLike.
     */
    private void getIndexBottom() {
        String url = "http://203.0.113.10:99/Service/NewIndex/indexBottom";
        RequestParams params = new MyParams().MyParams(mActivity, ApiUtils.getUserTokenUrl(mActivity, url));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // Turned off before the response is checked, so any reply that arrives ends the
                // pull-to-refresh spinner, whatever its code.
                swipeRefreshLayout.setRefreshing(false);
                HttpResult result = new HttpResult(s);
                if (result.isSuccess()) {
                    JSONObject object = result.getObject();
                    switch (object.optInt("code")) {
                        case 20000015:
                            JSONObject object1 = object.optJSONObject("data");
                            //星球促销图片
                            String starpic = object1.optString("startSalePic");
                            Picasso.with(mActivity).load(starpic).placeholder(R.drawable.no_picture).error(R.drawable.no_picture).into(imageStar);
                            //星球促销商品
                            JSONArray array = object1.optJSONArray("startSale");
                            // When startSale is missing the old star goods are kept, and the strip
                            // is sized for that old count.
                            if (array != null) {
                                starGoods.clear();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object2 = array.optJSONObject(i);
                                    BuyOfenGoods goods = new BuyOfenGoods();
                                    goods.setGoods_id(object2.optInt("goods_id"));
                                    goods.setRegion_id(object2.optInt("region_id"));
                                    goods.setTopcat_id(object2.optInt("top_cat_id"));
                                    goods.setProduct_id(object2.optInt("product_id"));
                                    goods.setGoods_name(object2.optString("goods_name"));
                                    goods.setGoods_short_name(object2.optString("goods_short_name"));
                                    goods.setGoods_thumb(object2.optString("goods_thumb"));
                                    goods.setVirtual_money(object2.optString("virtual_money"));
                                    goods.setGoods_price(object2.optString("price"));
                                    goods.setAttrStr(object2.optString("extended_information"));
                                    goods.setAct_sign(object2.optString("act_sign"));
                                    starGoods.add(goods);
                                }
                            }
                            LayoutInflater inflater = LayoutInflater.from(mActivity);
                            View view = inflater.inflate(R.layout.item_main_hot, null);

                            LinearLayout layoutitem = (LinearLayout) view.findViewById(R.id.layout_item_main_hot);
                            //计算子项View 的宽高
                            int w = View.MeasureSpec.makeMeasureSpec(0,
                                    View.MeasureSpec.UNSPECIFIED);
                            int h = View.MeasureSpec.makeMeasureSpec(0,
                                    View.MeasureSpec.UNSPECIFIED);
                            layoutitem.measure(w, h);
                            layoutitem.getMeasuredHeight();
                            int width = layoutitem.getMeasuredWidth();

                            int itemWidth = width;

                            // Same single-row sizing as the new-goods strip: item count times
                            // (measured width + 4) pixels.
                            int gridviewWidth = starGoods.size() * (itemWidth + 4);

                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);

                            lvStarSale.setLayoutParams(params);
                            lvStarSale.setColumnWidth(itemWidth);
                            lvStarSale.setHorizontalSpacing(15);
                            lvStarSale.setNumColumns(starGoods.size());
                            starAdapter.notifyDataSetChanged();
                            //猜您喜欢
                            JSONArray array1 = object1.optJSONArray("guestLike");
                            // likeAdapter is reused here and notified, unlike the popular list,
                            // which gets a new adapter.
                            List<MainGoods> likes = new Gson().fromJson(array1 == null ? "[]" : array1.toString(), new TypeToken<List<MainGoods>>() {
                            }.getType());
                            likeData.clear();
                            likeData.addAll(likes);
                            likeAdapter.notifyDataSetChanged();
                            break;
                        case -202:
                            ShowDialogToLogin.show(mActivity);
                            break;
                        case -203:
                            boolean isLogin = HttpLogin.login(mActivity);
                            if (isLogin) {
                                getIndexBottom();
                            }
                            break;
                        default:
                            ToastUtil.showShort(mActivity, object.optString("message"));
                            break;
                    }
                }
            }

            // A failed request also ends the spinner, so a refresh never leaves it showing after
            // this call returns.
            @Override
            public void onError(Throwable throwable, boolean b) {
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 循环显示热销头条
     */
    private void recycleHotNews() {
        // Starts at most one ticker; later calls while it exists do nothing.
        if (thread == null) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Each loop sleeps two seconds and then posts one update, so the first
                    // headline appears about two seconds after start.
                    while (!Thread.currentThread().isInterrupted()) {
                        SystemClock.sleep(2000);
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (hotNews == null || hotNews.isEmpty()) {
                                    return;
                                }
                                // 刷新后列表可能变短
                                if (index > hotNews.size() - 1) {
                                    index = 0;
                                }
                                // Shows the headline at index, then moves on; with 3 headlines,
                                // showing item 2 moves index to 3, which wraps to 0.
                                String text = hotNews.get(index).getTitle();
                                index++;
                                if (index > hotNews.size() - 1) {
                                    index = 0;
                                }
                                tvHotNews.setText(text);
                            }
                        });
                    }
                }
            });
            thread.start();
        }
    }

    /**
     * 换一换 猜您喜欢
     */
    private void getChangeLike() {
        String url = "http://203.0.113.10:99/Service/NewIndex/guestLike";
        RequestParams params = new MyParams().MyParams(mActivity, ApiUtils.getUserTokenUrl(mActivity, url));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                HttpResult result = new HttpResult(s);
                if (result.isSuccess()) {
                    JSONObject object = result.getObject();
                    int code = object.optInt("code");
                    switch (code) {
                        case 20000030:
                            JSONArray array = object.optJSONArray("data");
                            List<MainGoods> goodses = new Gson().fromJson(array.toString(), new TypeToken<List<MainGoods>>() {
                            }.getType());
                            likeData.clear();
                            likeData.addAll(goodses);
                            likeAdapter.notifyDataSetChanged();
                            break;
                        case -202:
                            ShowDialogToLogin.show(mActivity);
                            break;
                        case -203:
                            boolean isLogin = HttpLogin.login(mActivity);
                            if (isLogin) {
                                getChangeLike();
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

            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_main_search: //查询
                Intent itSelecte = new Intent(mActivity, SelecteInputActivity.class);
                startActivity(itSelecte);
                break;
            case R.id.layout_main_title:    //店铺地址
                Intent itSite = new Intent(mActivity, ShopSiteActivity.class);
                startActivity(itSite);
                break;
            case R.id.framelayout_main_notice: //消息
                Intent intent = new Intent(mActivity, MessageCenterActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_main_shuju: //数据
                Intent itShuju = new Intent(mActivity, SeeDataActivity.class);
                startActivity(itShuju);
                break;
            case R.id.layout_main_jifen: //积分商城
                Intent itJifen = new Intent(mActivity, JifenShopActivity.class);
                startActivity(itJifen);
                break;
            case R.id.layout_main_buy_ofen: //常买商品
                Intent itBuy = new Intent(mActivity, BuyOfenActivity.class);
                startActivity(itBuy);
                break;
            case R.id.layout_main_my_order: //我的订单
                Intent itOrder = new Intent(mActivity, AllOrderActivity.class);
                itOrder.putExtra("title", "我的订单");
                startActivity(itOrder);
                break;
            case R.id.tv_main_hot_news: //头条轮播
                // With no headlines, a toast is shown instead of opening an article.
                if (hotNews == null || hotNews.size() == 0) {
                    ToastUtil.showShort(mActivity, "没有此头条消息，不能进入详情");
                } else {
                    // The ticker advances index right after showing a headline, so the one on
                    // screen is index - 1; when index has wrapped to 0 that is the last item, for
                    // example item 2 of 3.
                    int pos = index - 1;
                    if (pos < 0) {
                        pos = hotNews.size() - 1;
                    }
                    Intent itWeb = new Intent(mActivity, WebViewActivity.class);
                    itWeb.putExtra("url", hotNews.get(pos).getLink());
                    itWeb.putExtra("content", hotNews.get(pos).getKeywords());
                    itWeb.putExtra("title", "行业头条");
                    itWeb.putExtra("image", hotNews.get(pos).getFile_url());
                    itWeb.putExtra("from", "share");
                    startActivity(itWeb);
                }
                break;
            case R.id.layout_main_hot_right:    //热销头条右侧
                Intent it = new Intent(mActivity, HotNewsActivity.class);
                startActivity(it);

                break;
            case R.id.rl_main_brand_zhigong: //品牌制造源
                Intent itBrand = new Intent(mActivity, BrandManusActivity.class);
                startActivity(itBrand);
                break;
            case R.id.image_main_child_main_new_goods://新品上市
                Intent itNew = new Intent(mActivity, NewGoodSaleActivity.class);
                startActivity(itNew);
                break;
            case R.id.layout_main_child_main_rush:
                // Sends what = 1 to MainFragment's handler, then a message with what = 1 and arg1
                // = rushTitleid to the flash-sale fragment's handler.
                MainFragment.handler.sendEmptyMessage(1);
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = rushTitleid;
                MainChildFlashSaleFragment.handler.sendMessage(msg);
                break;
            case R.id.layout_main_child_main_hot_sale:
                // These tiles each send a different what value (2 to 5) to MainFragment's handler
                // and open nothing here.
                MainFragment.handler.sendEmptyMessage(2);
                break;
            case R.id.layout_main_child_main_welfale:
                MainFragment.handler.sendEmptyMessage(3);
                break;
            case R.id.rl_main_renqituijian:
                MainFragment.handler.sendEmptyMessage(4);
                break;
            case R.id.image_main_child_main_star:
                MainFragment.handler.sendEmptyMessage(5);
                break;
            case R.id.tv_main_child_main_like_change:
                // Reloads only the guess-you-like grid; the other sections stay as they are.
                getChangeLike();
                break;
        }
    }

    /**
     * Chooses a target from the banner entry's type: "2" opens the web view with the ad link and
     * name, "3" opens brand goods with ad_type_id as text, and "5" opens goods detail with
     * ad_type_id parsed as an int product id.
     */
    private void imageClickIntent(HomeImage info) {
        Intent it = new Intent();
        if (info.getType().equals("2")) {
            //内部链接
            it.setClass(mActivity, MainWebviewActivity.class);
            it.putExtra("url", info.getAd_link());
            it.putExtra("title", info.getAd_name());
        } else if (info.getType().equals("3")) {
            //分类
            it.setClass(mActivity, BrandGoodsActivity.class);
            it.putExtra("id", info.getAd_type_id() + "");
        } else if (info.getType().equals("5")) {
            //商品
            it.setClass(mActivity, GoodsDetailActivity.class);
            it.putExtra("from", "main");
            it.putExtra("product_id", Integer.parseInt(info.getAd_type_id()));
        }
        // Only these three types set a target class; for any other type the intent is never
        // started.
        if (info.getType().equals("3") || info.getType().equals("2") || info.getType().equals("5")) {
            mActivity.startActivity(it);
        }
    }

    /**
     * 获取服务器当前时间
     */
    private void getHostTime(final String end) {
        // Used only for the rush countdown, so the timer can be measured against the server's
        // clock rather than the device's.
        String urlBase = "http://203.0.113.10:99/Service/Users/getHostTime";
        RequestParams params = new MyParams().MyParams(mActivity, ApiUtils.getUserTokenUrl(mActivity, urlBase));

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                long nowLong = 0;
                try {
                    JSONObject object = new JSONObject(s);
                    int status = object.optInt("status");
                    if (status == 200) {
                        //获取服务器当前时间成功
                        nowLong = object.optLong("data") * 1000;
                    } else {
                        // A status other than 200, a JSON parse failure or a network error all
                        // fall back to the device clock, so a countdown is still attempted.
                        nowLong = new Date().getTime();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    nowLong = new Date().getTime();
                }

                setTimeView(nowLong, end);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                long nowLong = new Date().getTime();
                setTimeView(nowLong, end);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void setTimeView(long nowTime, String endStr) {
        // The end time is parsed to epoch milliseconds so it can be compared with nowTime.
        long end = DateUtil.getMillisecondsFromString(endStr);
        // Only an end time still in the future starts a timer; otherwise all three labels show 00.
        if (end > nowTime) {
            // Counts down the remaining milliseconds, ticking once per second.
            CountDownTimer timer = new CountDownTimer((end - nowTime), 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Splits whole seconds into hours, minutes and seconds; for example 3725 s
                    // gives 01, 02 and 05. Hours are not wrapped at 24, so 90000 s shows 25.
                    long countTime = millisUntilFinished / 1000;

                    String h = String.valueOf(countTime / 3600);
                    if (h.length() == 1) {
                        h = "0" + h;
                    }
                    String m = String.valueOf((countTime % 3600) / 60);
                    if (m.length() == 1) {
                        m = "0" + m;
                    }
                    String s = String.valueOf((countTime % 3600) % 60);
                    if (s.length() == 1) {
                        s = "0" + s;
                    }
                    tvHour.setText(h);
                    tvM.setText(m);
                    tvS.setText(s);
                }

                @Override
                public void onFinish() {
                    // When the timer ends, all three labels are reset to 00.
                    tvHour.setText("00");
                    tvM.setText("00");
                    tvS.setText("00");
                }
            };
            timer.start();
        } else {
            tvHour.setText("00");
            tvM.setText("00");
            tvS.setText("00");
        }
    }
}
