/*
 * Lists goods matching a keyword, fetched from the /goods/search endpoint into a paged
 * RecyclerView with pull-to-refresh. The screen has sort toggles for price and sales volume and an
 * eye button that shows or hides prices. The keyword comes from the "name" extra and can be
 * replaced from the embedded SearchView. Any change of keyword or sort sets page to 1 and calls
 * GetGoodsList. That method posts the keyword, page, sort flags and user token, and on a 20031
 * reply it clears the list for page 1 or adds to it for later pages, copying each item's quantity
 * from the stored cart. Other code uses the public static handler to close this screen (what 0) or
 * to resync cart quantities and price visibility (what 1).
 */
package com.zenvodor.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenvodor.app.R;
import com.zenvodor.app.adapter.ShopListAdapter;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.base.BaseActivity;
import com.zenvodor.app.domin.Goods;
import com.zenvodor.app.domin.GoodsHistory;
import com.zenvodor.app.domin.SingleClickAspect;
import com.zenvodor.app.fragment.MainShopFragment;
import com.zenvodor.app.gen.ReadShoppingCat;
import com.zenvodor.app.http.HttpLogin;
import com.zenvodor.app.http.HttpResult2;
import com.zenvodor.app.sharepreference.MyPreferenceManager;
import com.zenvodor.app.utils.GoodsHistoryUtils;
import com.zenvodor.app.utils.HttpUtils;
import com.zenvodor.app.utils.LoadingFooter;
import com.zenvodor.app.utils.RecyclerViewStateUtils;
import com.zenvodor.app.utils.ToastUtil;
import com.zenvodor.app.views.recyclerview.EndlessRecyclerOnScrollListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodSearchResultActivity extends BaseActivity implements View.OnClickListener {
    private Activity mActivity;
    private LinearLayout linaer_search_eye;
    private LinearLayout linaer_search_back;
    private ImageView image_search_eye;
    private LinearLayout LinearLayout_search_price;//价格排序
    private LinearLayout linearLayout_search_sales_volume;//销量排序
    private TextView textView_search_price;//价格排序标志
    private TextView textView_search_sales_volume;//销量排序标志
    private TextView textView_default;//默认排序
    /**
     * The two booleans track which way each toggle points, while sale and price are the strings
     * actually sent to the server.
     */
    private boolean is_desc_sales_volume = true;//销量排序是否为降序
    private boolean is_desc_price = true;//价格排序是否为降序
    private String sale = "0";//0降序，1升序
    /**
     * price starts at "1", paired with is_desc_price true and the price arrow rotated 180 degrees
     * in initView.
     */
    private String price = "1";
    private String name;
    private SearchView searchView;

    //列表
    private ShopListAdapter adapter1;
    private RecyclerView recyclerView;
    private List<Goods> goodsLists = new ArrayList<>();
    /**
     * page counts from 1. Every new keyword, sort or refresh sets it back to 1, and only the
     * endless-scroll listener increases it.
     */
    private int page = 1;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Being static, handler refers to whichever instance ran onCreate most recently. It is
     * assigned only after the first GetGoodsList call has been made.
     */
    public static Handler handler;

    @Override
    @SuppressLint({"NewApi", "HandlerLeak"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams
                .FLAG_TRANSLUCENT_STATUS);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                @SuppressLint("PrivateApi")
                Class decorViewClazz = Class.forName("com.android.internal.policy.DecorView");
                Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
                field.setAccessible(true);
                field.setInt(getWindow().getDecorView(), Color.TRANSPARENT);  //改为透明
            } catch (Exception e) {
            }
        }
        setContentView(R.layout.activity_search_details_aty);
        MyApplication.getInstance().addActivity(this);
        mActivity = this;
        name = getIntent().getStringExtra("name");
        initView();
        page = 1;
        GetGoodsList();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0://关闭界面
                        finish();
                        break;

                    case 1://同步购物车数量和价格显示
                        // Each loaded item's quantity is set to 0 and then overwritten by any cart
                        // entry whose trimmed id equals the item's id. For example, a cart entry
                        // with id "12 " and quantity 3 makes item "12" show 3. The cart is read
                        // again for every item.
                        for (int i = 0; i < goodsLists.size(); i++) {
                            Goods good = goodsLists.get(i);
                            good.setGoods_num(0);
                            good.setShow_purchase(MyPreferenceManager.getSHOW_PRICE(mActivity));
                            List<Goods> goods = ReadShoppingCat.readGoods();
                            for (int j = 0; j < goods.size(); j++) {
                                if (goods.get(j).getGoods_id().trim().equals(good.getGoods_id())) {
                                    goodsLists.get(i).setGoods_num(goods.get(j).getGoods_num());
                                }
                            }
                        }
                        adapter1.notifyDataSetChanged();
                        break;
                }
            }
        };

    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        linaer_search_back = (LinearLayout) findViewById(R.id.linaer_search_back);
        linaer_search_eye = (LinearLayout) findViewById(R.id.linaer_search_eye);
        linaer_search_back.setOnClickListener(this);
        linaer_search_eye.setOnClickListener(this);
        image_search_eye = (ImageView) findViewById(R.id.image_search_eye);
        // The eye icon starts out matching the stored show-price flag.
        if (MyPreferenceManager.getSHOW_PRICE(mActivity)) {//参数为true 则显示价格
            image_search_eye.setImageDrawable(getResources().getDrawable(R.drawable.eye));
        } else {
            image_search_eye.setImageDrawable(getResources().getDrawable(R.drawable.eye_close));
        }
        linearLayout_search_sales_volume = (LinearLayout) findViewById(R.id.linearLayout_search_sales_volume);
        linearLayout_search_sales_volume.setOnClickListener(this);
        LinearLayout_search_price = (LinearLayout) findViewById(R.id.LinearLayout_search_price);
        LinearLayout_search_price.setOnClickListener(this);
        textView_search_price = (TextView) findViewById(R.id.textView_search_price);
        textView_search_sales_volume = (TextView) findViewById(R.id.textView_search_sales_volume);
        textView_default = (TextView) findViewById(R.id.textView_default);
        textView_default.setOnClickListener(this);

        searchView = (SearchView) findViewById(R.id.searchView);

        //初始化RecyclerView和适配器
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        recyclerView = (RecyclerView) findViewById(R.id.list_fragment_shop_content);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, OrientationHelper.VERTICAL, false));
        // The adapter gets the goodsLists instance itself, so changes made to the list appear
        // after notifyDataSetChanged.
        adapter1 = new ShopListAdapter(goodsLists, mActivity, false);
        recyclerView.setAdapter(adapter1);
        // The endless listener is added for paging. The setOnScrollListener call below registers a
        // separate listener alongside it and does not replace it.
        recyclerView.addOnScrollListener(mOnScrollListener);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            int lastVisibleItem = new LinearLayoutManager(mActivity).findLastVisibleItemPosition();

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //判断是否有回到顶部
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                // Pull-to-refresh is enabled only while the first row is fully in view, so a
                // downward drag in mid-list scrolls instead of refreshing.
                swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);//只有回到第一个，才能实现下拉刷新、
                // When scrolling stops and lastVisibleItem + 1 equals the adapter's item count,
                // page 1 is fetched again.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter1.getItemCount()) {
                    swipeRefreshLayout.setRefreshing(true);//此时启动刷新动画
                    page = 1;
                    GetGoodsList();//刷新，添加数据
                    swipeRefreshLayout.setRefreshing(false);
                }
                //当拖拽时
                if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                    // Starting a drag takes focus from the focused view, such as the search box.
                    View view = mActivity.getCurrentFocus();
                    if (view != null) {
                        view.clearFocus();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = new LinearLayoutManager(mActivity).findLastVisibleItemPosition();
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);//此时启动刷新动画
                page = 1;
                GetGoodsList();//刷新，添加数据
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        swipeRefreshLayout.setColorSchemeResources(R.color.black); //设置圈圈的颜色
        // The spinner starts at offset 0 and ends at 24dp converted to pixels; at density 2.0, for
        // example, that is 48 pixels.
        swipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        //设置刷新(进度条)的大小为 LARGE(大的)
        swipeRefreshLayout.setSize(SwipeRefreshLayout.LARGE);
        swipeRefreshLayout.setProgressBackgroundColor(R.color.white);
        // This call sets the spinner's end position to 100 pixels, with scaling on, replacing the
        // 24dp end set above.
        swipeRefreshLayout.setProgressViewEndTarget(true, 100);

        textView_search_price.setRotation(180);

        int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        //取得字体控件
        TextView textView = (TextView) searchView.findViewById(id);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
        layoutParams.bottomMargin = -8;
        textView.setLayoutParams(layoutParams);
        textView.setTextColor(getResources().getColor(R.color.base_color));
        //改变默认字体大小
        textView.setTextSize(14);
        //改变提示文字的颜色
        textView.setHintTextColor(getResources().getColor(R.color.search_text));
        textView.setText(name);

        searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                GoodsHistory goodsHistory = new GoodsHistory();
                goodsHistory.setHistoryName(s.trim());
                GoodsHistoryUtils.addHistory(goodsHistory);
                searchView.clearFocus();
                searchView.setQuery("", false);
                // setQuery("") has just emptied the field, so the submitted text is written back
                // into it. name is updated so later pages and sort changes use the new keyword.
                textView.setText(s);
                name = s;
                page = 1;
                GetGoodsList();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });

        //将图片字体设置到控件上
        final Typeface iconfont = Typeface.createFromAsset(mActivity.getAssets(), "iconfont.ttf");
        textView_search_price.setTypeface(iconfont);
        textView_search_sales_volume.setTypeface(iconfont);
    }

    @SingleClickAspect.SingleClick
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.LinearLayout_search_price://价格排序
                // The first tap sends price "0" and turns the arrow to 360 degrees; the next tap
                // returns to "1" and 180 degrees. Both lead to a fresh page-1 fetch.
                if (is_desc_price) {
                    price = "0";
                    textView_search_price.setRotation(360);
                    is_desc_price = false;
                } else {
                    price = "1";
                    textView_search_price.setRotation(180);
                    is_desc_price = true;
                }
                page = 1;
                GetGoodsList();
                break;

            case R.id.linaer_search_back:
                // Before closing, this sends message 8888 to MainShopFragment's static handler.
                MainShopFragment.handler.sendEmptyMessage(8888);
                finish();
                break;

            case R.id.linaer_search_eye:
                // The stored flag is flipped first, then its new value is copied into every loaded
                // item so the adapter redraws with or without prices.
                if (MyPreferenceManager.getSHOW_PRICE(mActivity)) {//参数为true 则显示价格
                    MyPreferenceManager.setSHOW_PRICE(mActivity, false);
                    image_search_eye.setImageDrawable(getResources().getDrawable(R.drawable.eye_close));
                } else {
                    MyPreferenceManager.setSHOW_PRICE(mActivity, true);
                    image_search_eye.setImageDrawable(getResources().getDrawable(R.drawable.eye));
                }
                for (int i = 0; i < goodsLists.size(); i++) {
                    goodsLists.get(i).setShow_purchase(MyPreferenceManager.getSHOW_PRICE(mActivity));
                }
                adapter1.notifyDataSetChanged();
                break;

            case R.id.linearLayout_search_sales_volume://销量排序
                // sale starts at "0" with desc true; a tap switches to "1" and turns the arrow to
                // 180 degrees, and the next tap switches back.
                if (is_desc_sales_volume) {
                    sale = "1";
                    textView_search_sales_volume.setRotation(180);
                    is_desc_sales_volume = false;
                } else {
                    sale = "0";
                    textView_search_sales_volume.setRotation(360);
                    is_desc_sales_volume = true;
                }
                page = 1;
                GetGoodsList();
                break;

            case R.id.textView_default://默认排序
                // Puts both toggles, their arrows and the sent values back to their starting
                // state, then fetches page 1.
                textView_search_sales_volume.setRotation(360);
                is_desc_sales_volume = true;
                textView_search_price.setRotation(180);
                is_desc_price = true;
                price = "1";
                sale = "0";
                page = 1;
                GetGoodsList();
                break;
        }
    }

    /**
     * 滑到底部时加载下一页
     */
    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);

            // 正在加载时不再请求
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(recyclerView);
            // If the footer already shows Loading, the method returns, so repeated bottom hits do
            // not start overlapping page requests.
            if (state == LoadingFooter.State.Loading) {
                return;
            }

            // A next page is requested only when something is already loaded, so an empty result
            // never moves past page 1.
            if (goodsLists.size() > 0) {
                page++;
                GetGoodsList();
            }

        }
    };

    private void GetGoodsList() {
        // The loading footer is shown only for later pages; page-1 loads rely on the refresh
        // spinner or nothing.
        if (page > 1) {
            RecyclerViewStateUtils.setFooterViewState(mActivity, recyclerView, 15, LoadingFooter.State.Loading, null);
        }
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("keyword", name);
        builder.add("page", String.valueOf(page));
        builder.add("sale", sale);
        builder.add("price", price);
        builder.add("token", MyPreferenceManager.getUserToken(mActivity));
        HttpUtils.postMap("/goods/search", builder, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String s) {
                HttpResult2 result = new Gson().fromJson(s, HttpResult2.class);
                // A reply that is not a success sends the user to log in again. Among success
                // codes, only 20031 is read as data; any other code just shows its message.
                if (result.isSuccess()) {
                    switch (result.getRet()) {
                        case 20031:
                            // Page 1 empties the list first, so a refresh, a new keyword or a new
                            // sort replaces results instead of adding to them.
                            if (page == 1) {
                                goodsLists.clear();
                            }
                            try {
                                JSONArray jsonArray = new JSONObject(s).optJSONObject("data").optJSONArray("list");
                                int len = jsonArray.length();
                                for (int i = 0; i < len; i++) {
                                    Goods good = new Gson().fromJson(jsonArray.optString(i), Goods.class);
                                    good.setGoods_num(0);
                                    good.setShow_purchase(MyPreferenceManager.getSHOW_PRICE(mActivity));
                                    // The stored cart is read once per received item, and the same
                                    // trimmed-id match as handler case 1 sets the quantity.
                                    List<Goods> goods = ReadShoppingCat.readGoods();
                                    for (int j = 0; j < goods.size(); j++) {
                                        if (goods.get(j).getGoods_id().toString().trim().equals(good.getGoods_id())) {
                                            good.setGoods_num(goods.get(j).getGoods_num());
                                        }
                                    }
                                    goodsLists.add(good);
                                }
                                // An empty page marks the footer TheEnd, so the list shows that
                                // nothing more will load.
                                if (len == 0) {
                                    RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.TheEnd);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            //数据为空的情况
                            int lens = goodsLists.size();
                            // The toast is shown when the list is still empty after this reply;
                            // otherwise the RecyclerView is made visible.
                            if (lens == 0) {
                                ToastUtil.showShort(mActivity, "暂无数据，敬请期待");
                            } else {
                                recyclerView.setVisibility(View.VISIBLE);
                            }

                            //添加或者更新列表
                            if (page > 1) {
                                adapter1.addItems(goodsLists);
                            }
                            adapter1.notifyDataSetChanged();
                            break;

                        default:
                            ToastUtil.showShort(mActivity, result.getMsg());
                            break;
                    }
                } else {
                    HttpLogin.againLogin(mActivity);
                }
            }

            @Override
            public void onError(String meg) {
                super.onError(meg);
                // A network error shows a generic toast and sets the footer to NetWorkError.
                ToastUtil.showError(mActivity);
                RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.NetWorkError);
            }
        });

        // This runs as soon as postMap returns, not when the reply arrives.
        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
    }
}
