/*
 * Runs a shop screen: the user picks a top category from tabs, a second-level category from a side
 * list and filter options from a header list, then browses a paged goods list that shows how many
 * of each item the cart already holds. Loading is a chain of form POSTs, each started from the
 * previous callback. initData fills the tabs, and selecting a tab runs getSecond. getSecond picks
 * a side item and runs GetGoodsData, which sets the filter ids and runs GetGoodsList for page 1.
 * Pull-to-refresh, the scroll listeners and filter clicks re-enter the chain at GetGoodsList,
 * sharing the page counter and the four filter id fields. Other classes drive the fragment through
 * the static handler, and a cart panel and a price-visibility toggle read the cart store and the
 * show-price preference.
 */
package com.zenvodor.app.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvodor.app.R;
import com.zenvodor.app.activity.GoodSearchActivity;
import com.zenvodor.app.activity.MainActivity;
import com.zenvodor.app.adapter.GoodsListAdapter;
import com.zenvodor.app.adapter.ShopLeftSecondAdapter;
import com.zenvodor.app.adapter.ShopListAdapter;
import com.zenvodor.app.adapter.ShopTypeAdapter;
import com.zenvodor.app.base.BaseFragment;
import com.zenvodor.app.dialog.LoadDialog;
import com.zenvodor.app.domin.CategoryFirst;
import com.zenvodor.app.domin.CategorySecond;
import com.zenvodor.app.domin.Classification;
import com.zenvodor.app.domin.Goods;
import com.zenvodor.app.domin.SingleClickAspect;
import com.zenvodor.app.gen.ReadShoppingCat;
import com.zenvodor.app.http.HttpLogin;
import com.zenvodor.app.http.HttpResult2;
import com.zenvodor.app.sharepreference.MyPreferenceManager;
import com.zenvodor.app.utils.HttpUtils;
import com.zenvodor.app.utils.LoadingFooter;
import com.zenvodor.app.utils.RecyclerViewStateUtils;
import com.zenvodor.app.utils.SetListviewHight;
import com.zenvodor.app.utils.ShowHideAnimatorUtils;
import com.zenvodor.app.utils.ToastUtil;
import com.zenvodor.app.views.recyclerview.EndlessRecyclerOnScrollListener;
import com.zenvodor.app.views.recyclerview.HeaderAndFooterRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The data lists below are the same objects the adapters were built on, so they are cleared and
 * refilled in place rather than replaced.
 */
public class MainShopFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Top categories from /category/first, one tab per entry in the same order, so a tab position
     * indexes straight into this list.
     */
    private List<CategoryFirst> top_data = new ArrayList<>();
    /**
     * Second-level categories of the selected tab, shown in the side list; the checked flag marks
     * the active entry.
     */
    private List<CategorySecond> data = new ArrayList<>();
    /**
     * Goods rows for the recycler; page 1 clears the list and later pages append to it.
     */
    private List<Goods> goodsLists = new ArrayList<>();
    private Activity mActivity;
    private ImageView image_shop_title_left, image_buy_car, image_title_right2;
    private TextView text_shop_title_name, text_car_money_shop, text_car_sale_money_shop, text_car_num_shop, text_go_car_shop;
    private TextView text_car_money_shop_decimal, text_car_sale_money_shop_decimal;
    private TabLayout tabLayout;
    private ListView listSide, type_list;
    private LinearLayout linear_car, linear_purchase_price_shop;
    private LinearLayout cat_root_view;
    private ExpandableListView elistView_pop_cart;
    private View layout_car_null, layout_car_bottom_null, headerView;
    private RecyclerView recyclerView;
    private HeaderAndFooterRecyclerViewAdapter headerAndFooterRecyclerViewAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * cat_id is the selected top category and cat_id_goods_classify the selected second-level one
     * (0 means none chosen); page is the last page requested; num is passed as the footer's page
     * size; disy is the scroll distance gathered toward hiding or showing the header.
     */
    private int cat_id = 0, cat_id_goods_classify = 0, page = 1, num = 10, disy = 0;
    private Dialog loadDialog;
    /**
     * True while the header filter view is visible; the scroll listener flips it and animates the
     * header.
     */
    private boolean isShowHead = true;
    private FrameLayout frameLayout_car_shop;
    /**
     * showCar tracks whether the cart panel is open. isFirst keeps showDialog silent until the
     * first goods list response arrives, so the initial load chain shows no loading dialog.
     */
    private boolean showCar = false, isFirst = true;
    /**
     * Message codes for the handler below: the two refresh codes update the cart totals (REFRESH2
     * also syncs goods quantities), the click codes apply a filter option, and INTENT jumps to a
     * category.
     */
    public static final int REFRESH = 4444;
    public static final int INTENT = 5555;
    public static final int ADD_CAT = 3333;
    public static final int RECYCLEVIEW_HEAD_POPWINDOW_CLICK = 6666;
    public static final int RECYCLEVIEW_HEAD_CLICK = 7777;
    public static final int REFRESH2 = 8888;
    /**
     * Public and static so other classes can post messages to the current fragment; initView
     * assigns a new instance each time it runs.
     */
    public static Handler handler;
    /**
     * Filter groups from /goods/prop, each with a name and a list of options; the header list
     * adapter renders them.
     */
    private List<Classification> classList = new ArrayList<>();
    private ShopTypeAdapter shopTypeAdapter;
    private ShopListAdapter adapter1;
    /**
     * Filter option ids sent with every goods list request. They start as "0" and are reset to "0"
     * whenever the second-level category changes or new filter groups load.
     */
    private String brand_id = "0", color_id = "0", type_id = "0", standard_id = "0";
    /**
     * Holds the option being moved to the front of its group by an "isSort" popup click.
     */
    private Classification.DataBean dataBean;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Packs the two strings into the fragment arguments under ARG_PARAM1 and ARG_PARAM2.
     */
    public static MainShopFragment newInstance(String param1, String param2) {
        MainShopFragment fragment = new MainShopFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity is kept because the preference reads, toasts and HTTP callbacks below all
        // need it.
        mActivity = getActivity();
        View mView = inflater.inflate(R.layout.activity_shop, null);
        return mView;
    }

    @SuppressLint("HandlerLeak")
    @Override
    protected void initView(View root) {
        image_shop_title_left = (ImageView) root.findViewById(R.id.image_shop_title_left);
        image_title_right2 = (ImageView) root.findViewById(R.id.image_title_right2);
        text_shop_title_name = (TextView) root.findViewById(R.id.text_shop_title_name);
        // Uses the stored title only when it is non-empty; otherwise the layout's own title text
        // stays.
        if (MyPreferenceManager.getTITLE(mActivity) != null && !MyPreferenceManager.getTITLE(mActivity).equals("")) {
            text_shop_title_name.setText(MyPreferenceManager.getTITLE(mActivity));
        }
        text_car_num_shop = (TextView) root.findViewById(R.id.text_car_num_shop);
        cat_root_view = (LinearLayout) root.findViewById(R.id.cat_root_view);
        image_buy_car = (ImageView) root.findViewById(R.id.image_buy_car);
        linear_purchase_price_shop = (LinearLayout) root.findViewById(R.id.linear_purchase_price_shop);
        // Applies the show-price preference to the purchase-price row and picks the open or closed
        // eye icon to match.
        if (MyPreferenceManager.getSHOW_PRICE(mActivity)) {
            linear_purchase_price_shop.setVisibility(View.VISIBLE);
            image_title_right2.setImageDrawable(getResources().getDrawable(R.drawable.eye));
        } else {
            linear_purchase_price_shop.setVisibility(View.GONE);
            image_title_right2.setImageDrawable(getResources().getDrawable(R.drawable.eye_close));
        }
        text_go_car_shop = (TextView) root.findViewById(R.id.text_go_car_shop);
        text_go_car_shop.setText("前往采购单");
        frameLayout_car_shop = (FrameLayout) root.findViewById(R.id.frameLayout_car_shop);
        text_car_money_shop = (TextView) root.findViewById(R.id.text_car_money_shop);
        text_car_money_shop_decimal = (TextView) root.findViewById(R.id.text_car_money_shop_decimal);
        text_car_sale_money_shop = (TextView) root.findViewById(R.id.text_car_sale_money_shop);
        text_car_sale_money_shop_decimal = (TextView) root.findViewById(R.id.text_car_sale_money_shop_decimal);
        tabLayout = (TabLayout) root.findViewById(R.id.tabs_shop_fragment);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab positions match top_data order, so the tab's position gives the category id;
                // loading its second-level list continues the load chain.
                cat_id = top_data.get(tab.getPosition()).getId();
                getSecond();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        listSide = (ListView) root.findViewById(R.id.list_fragment_shop_side);
        recyclerView = (RecyclerView) root.findViewById(R.id.list_fragment_shop_content);
        // The filter list lives in a header view of the goods recycler, so it scrolls with the
        // goods and counts as one item of the wrapping adapter.
        headerView = getLayoutInflater().inflate(R.layout.listview_header, null);
        type_list = (ListView) headerView.findViewById(R.id.type_list);
        type_list.setDividerHeight(0);
        shopTypeAdapter = new ShopTypeAdapter(classList, mActivity);
        type_list.setAdapter(shopTypeAdapter);
        linear_car = (LinearLayout) root.findViewById(R.id.linear_car);
        layout_car_null = root.findViewById(R.id.layout_car_null);
        layout_car_bottom_null = root.findViewById(R.id.layout_car_bottom_null);
        elistView_pop_cart = (ExpandableListView) root.findViewById(R.id.elistView_pop_cart);
        // Builds the cart panel from the cart store and expands every group. The group click
        // listener returns true, which consumes the click so groups cannot collapse.
        GoodsListAdapter adapter = new GoodsListAdapter(ReadShoppingCat.readList(), mActivity);
        elistView_pop_cart.setAdapter(adapter);
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            elistView_pop_cart.expandGroup(i);
        }
        elistView_pop_cart.setGroupIndicator(null);
        elistView_pop_cart.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        image_shop_title_left.setOnClickListener(this);
        image_title_right2.setOnClickListener(this);
        text_go_car_shop.setOnClickListener(this);
        frameLayout_car_shop.setOnClickListener(this);
        layout_car_null.setOnClickListener(this);
        layout_car_bottom_null.setOnClickListener(this);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        recyclerView = (RecyclerView) root.findViewById(R.id.list_fragment_shop_content);
        // The goods adapter is wrapped so the filter header can sit above the rows; notifications
        // for appended pages go through the wrapper.
        adapter1 = new ShopListAdapter(goodsLists, mActivity, true);
        headerAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter1);
        headerAndFooterRecyclerViewAdapter.addHeaderView(headerView);
        recyclerView.setAdapter(headerAndFooterRecyclerViewAdapter);
        // Endless-scroll listener that requests the next page; the anonymous listener set below
        // runs alongside it.
        recyclerView.addOnScrollListener(mOnScrollListener);

        swipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_refresh_widget);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Last visible position used to detect the end of the list; onScrolled recomputes it
            // on each scroll.
            int lastVisibleItem = new LinearLayoutManager(mActivity).findLastVisibleItemPosition();

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                //解决无法下拉刷新的问题
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                // Pull-to-refresh is allowed only when the first child's top is at or below the
                // list top, that is, when the list is scrolled fully up.
                swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);

                // When scrolling stops and lastVisibleItem + 1 equals the wrapper's item count,
                // reloads page 1; the refresh indicator is switched off right after the request is
                // issued, not in its callback.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (lastVisibleItem + 1 == headerAndFooterRecyclerViewAdapter.getItemCount())) {
                    //已经到了最后一条
                    swipeRefreshLayout.setRefreshing(true);
                    page = 1;
                    GetGoodsList(page);
                    swipeRefreshLayout.setRefreshing(false);
                }

                // Starting a drag clears focus from whatever view holds it in the activity.
                if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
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

                int firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                // The header is always shown while position 0 is visible. Elsewhere it hides or
                // shows once the distance gathered in one direction passes 50 px, and the counter
                // then resets.
                if (firstVisibleItem == 0) {
                    if (!isShowHead) {
                        isShowHead = true;
                        ShowHideAnimatorUtils.showToolbar(headerView);
                    }
                } else {
                    if (disy > 50 && isShowHead) {
                        isShowHead = false;
                        ShowHideAnimatorUtils.hideToolbar(headerView);
                        disy = 0;
                    }
                    if (disy < -50 && !isShowHead) {
                        isShowHead = true;
                        ShowHideAnimatorUtils.showToolbar(headerView);
                        disy = 0;
                    }
                }
                //显示时手指向上滑动、隐藏时手指向下滑动才累加距离
                if (isShowHead && dy > 0 || !isShowHead && dy < 0) {
                    // Worked example: header shown, dy of 20, 20 and 15 bring disy to 55; the
                    // check on the next scroll sees 55 > 50 and hides the header. A scroll against
                    // that direction adds nothing.
                    disy += dy;
                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts paging from page 1 with the current category and
                // filters.
                swipeRefreshLayout.setRefreshing(true);
                page = 1;
                GetGoodsList(page);
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        swipeRefreshLayout.setColorSchemeResources(R.color.base_color);
        // Places the refresh spinner's end offset 24 dp converted to pixels for the current
        // display density.
        swipeRefreshLayout.setProgressViewOffset(false, 0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        24, getResources().getDisplayMetrics()));
        swipeRefreshLayout.setSize(SwipeRefreshLayout.LARGE);
        swipeRefreshLayout.setProgressBackgroundColor(R.color.white);
        swipeRefreshLayout.setProgressViewEndTarget(true, 100);
        loadDialog = new LoadDialog.Builder(mActivity).create();
        // Suppresses the loading dialog for the initial category-to-goods chain that initData
        // starts next.
        isFirst = true;
        initData();

        // Every case reads classList by msg.arg1, the group index, and compares option ids against
        // msg.arg2, so the sender must use indexes and ids from the current filter data.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case REFRESH:
                        // REFRESH updates only the cart badge, totals and price row; REFRESH2 also
                        // syncs each goods row's cart quantity.
                        refreshData(false);
                        break;
                    case REFRESH2:
                        refreshData(true);
                        break;
                    case RECYCLEVIEW_HEAD_POPWINDOW_CLICK:
                        // Checks the option whose id equals arg2 and unchecks the rest. With obj
                        // "isSort" the matched option is removed, every remaining option is
                        // unchecked, and the option is reinserted at index 1 after the loop.
                        for (int i = 0; i < classList.get(msg.arg1).getData().size(); i++) {
                            if (Integer.valueOf(classList.get(msg.arg1).getData().get(i).getId()) == msg.arg2) {
                                classList.get(msg.arg1).getData().get(i).setIs_check(true);
                                // Worked example: ids [0,5,7,9] and arg2 7 remove the option at
                                // i=2, leaving [0,5,9]; the loop ends at size 3, and the reinsert
                                // gives [0,7,5,9] with only 7 checked.
                                if (msg.obj.equals("isSort")) {
                                    dataBean = classList.get(msg.arg1).getData().get(i);
                                    classList.get(msg.arg1).getData().remove(dataBean);
                                    for (int j = 0; j < classList.get(msg.arg1).getData().size(); j++) {
                                        classList.get(msg.arg1).getData().get(j).setIs_check(false);
                                    }
                                }
                            } else {
                                classList.get(msg.arg1).getData().get(i).setIs_check(false);
                            }
                        }
                        if (msg.obj.equals("isSort")) {
                            dataBean.setIs_check(true);
                            classList.get(msg.arg1).getData().add(1, dataBean);
                        }
                        shopTypeAdapter.notifyDataSetChanged();
                        // The group name decides which of brand_id, color_id, standard_id or
                        // type_id takes the option id; other names change no filter field.
                        if (classList.get(msg.arg1).getName().equals("品牌")) {
                            brand_id = String.valueOf(msg.arg2);
                        } else if (classList.get(msg.arg1).getName().equals("颜色")) {
                            color_id = String.valueOf(msg.arg2);
                        } else if (classList.get(msg.arg1).getName().equals("规格")) {
                            standard_id = String.valueOf(msg.arg2);
                        } else if (classList.get(msg.arg1).getName().equals("类型")) {
                            type_id = String.valueOf(msg.arg2);
                        }
                        // Any filter change reloads from page 1.
                        page = 1;
                        GetGoodsList(page);
                        break;
                    case RECYCLEVIEW_HEAD_CLICK:
                        // The same selection without reordering; here the filter field is set
                        // inside the match branch.
                        for (int i = 0; i < classList.get(msg.arg1).getData().size(); i++) {
                            if (Integer.valueOf(classList.get(msg.arg1).getData().get(i).getId()) == msg.arg2) {
                                classList.get(msg.arg1).getData().get(i).setIs_check(true);
                                if (classList.get(msg.arg1).getName().equals("品牌")) {
                                    brand_id = String.valueOf(msg.arg2);
                                } else if (classList.get(msg.arg1).getName().equals("颜色")) {
                                    color_id = String.valueOf(msg.arg2);
                                } else if (classList.get(msg.arg1).getName().equals("规格")) {
                                    standard_id = String.valueOf(msg.arg2);
                                } else if (classList.get(msg.arg1).getName().equals("类型")) {
                                    type_id = String.valueOf(msg.arg2);
                                }
                            } else {
                                classList.get(msg.arg1).getData().get(i).setIs_check(false);
                            }
                        }
                        shopTypeAdapter.notifyDataSetChanged();
                        page = 1;
                        GetGoodsList(page);
                        break;
                    case INTENT:
                        // msg.obj holds "top" or "top,second" category ids. For example, "12,34"
                        // gives top 12 and second 34, "12" gives top 12 and second 0, and a
                        // non-numeric single value returns without acting.
                        String cate = String.valueOf(msg.obj);
                        if (!cate.equals("")) {
                            int top_cate = 0, two_cate = 0;
                            if (cate.indexOf(",") != -1) {
                                String[] cates = cate.split(",");
                                top_cate = Integer.parseInt(cates[0]);
                                two_cate = Integer.parseInt(cates[1]);
                            } else {
                                try {
                                    top_cate = Integer.parseInt(cate);
                                } catch (Exception e) {
                                    return;
                                }
                            }
                            // Storing the second-level id first lets getSecond preselect it once
                            // the tab selection runs the chain.
                            cat_id = top_cate;
                            cat_id_goods_classify = two_cate;
                            showDialog();
                            // Rebuilding the tabs with this id selected fires onTabSelected, which
                            // loads its second-level list.
                            selectTab(cat_id);
                            break;
                        }
                        // An empty value returns here, so super.handleMessage is skipped, as it is
                        // for the parse failure above.
                        return;
                    case ADD_CAT:
                        ImageView iv_dot = (ImageView) msg.obj;
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void lazyLoad() {
        // Reloads the categories only if none have arrived yet, for example after an earlier
        // failed request.
        if (top_data.size() == 0) {
            initData();
        }
    }

    @Override
    protected void refreshLoad() {
        super.refreshLoad();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        // While the cart panel is open, Back closes it and the key is consumed; otherwise the key
        // passes on.
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                boolean isIntercept = false;
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && i == KeyEvent.KEYCODE_BACK) {
                    if (showCar) {
                        ShowHideAnimatorUtils.hideCar(linear_car);
                        isIntercept = true;
                    }
                }
                return isIntercept;
            }
        });
        // Refreshes the cart totals and the per-row quantities each time the page is shown again.
        refreshData(true);
    }

    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(recyclerView);
            // A request is already in flight, shown by the footer state, so another page is not
            // started.
            if (state == LoadingFooter.State.Loading) {
                return;
            }
            if (data != null) {
                // Advances the shared page counter before fetching, so the next page number is the
                // one sent.
                page++;
                GetGoodsList(page);
            }
        }
    };

    private void showDialog() {
        // The dialog is shown only when it is not already up and the first goods list has loaded.
        if (!loadDialog.isShowing() && !isFirst) {
            loadDialog.show();
        }
    }

    private void dissmissDialog() {
        if (loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }

    private void refreshData(boolean isResh) {
        // Updates the cart badge, the two price totals and the price-row visibility from the cart
        // store, and closes the cart panel if open; with isResh it also syncs row quantities.
        String num = ReadShoppingCat.readNum();
        // An empty or "0" count hides the badge but keeps its space, because it uses INVISIBLE.
        if (num.toString().trim().equals("") || num.toString().trim().equals("0")) {
            text_car_num_shop.setVisibility(View.INVISIBLE);
        } else {
            text_car_num_shop.setText(num);
            text_car_num_shop.setVisibility(View.VISIBLE);
        }
        String purchasePrice = ReadShoppingCat.readPurchasePrice();
        // Each price is split at its first dot into whole and decimal parts, so the string must
        // contain a dot. For example, "128.50" shows "128" and "50".
        String price1 = purchasePrice.substring(0, purchasePrice.indexOf("."));
        text_car_money_shop.setText(price1);
        String priceDecimal1 = purchasePrice.substring(purchasePrice.indexOf(".") + 1, purchasePrice.length());
        text_car_money_shop_decimal.setText(priceDecimal1);
        String salePrice = ReadShoppingCat.readSalePrice();
        String price2 = salePrice.substring(0, salePrice.indexOf("."));
        text_car_sale_money_shop.setText(price2);
        String priceDecimal2 = salePrice.substring(salePrice.indexOf(".") + 1, salePrice.length());
        text_car_sale_money_shop_decimal.setText(priceDecimal2);
        if (MyPreferenceManager.getSHOW_PRICE(mActivity)) {
            linear_purchase_price_shop.setVisibility(View.VISIBLE);
            image_title_right2.setImageDrawable(getResources().getDrawable(R.drawable.eye));
        } else {
            linear_purchase_price_shop.setVisibility(View.GONE);
            image_title_right2.setImageDrawable(getResources().getDrawable(R.drawable.eye_close));
        }
        // Any refresh closes an open cart panel so it never shows stale contents.
        if (showCar) {
            showCar = false;
            ShowHideAnimatorUtils.hideCar(linear_car);
        }
        if (isResh) {
            refreshList();
        }
    }

    private void refreshList() {
        // Gives each shown row the quantity of the cart entry with the same goods id (the last
        // match wins) or 0 when the cart lacks it, and reapplies the price flag.
        List<Goods> goods = ReadShoppingCat.readGoods();
        for (int i = 0; i < goodsLists.size(); i++) {
            goodsLists.get(i).setShow_purchase(MyPreferenceManager.getSHOW_PRICE(mActivity));
            boolean has_num = false;
            for (int j = 0; j < goods.size(); j++) {
                // Cart ids are trimmed before comparison; the row id is compared as is.
                if (goods.get(j).getGoods_id().toString().trim().equals(goodsLists.get(i).getGoods_id())) {
                    goodsLists.get(i).setGoods_num(goods.get(j).getGoods_num());
                    has_num = true;
                }
            }
            if (!has_num) {
                goodsLists.get(i).setGoods_num(0);
            }
        }
        adapter1.notifyDataSetChanged();
    }

    /**
     * One handler serves every view registered in initView, switching on the view id.
     */
    @SingleClickAspect.SingleClick
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_shop_title_left:
                Intent intent = new Intent(mActivity, GoodSearchActivity.class);
                startActivity(intent);
                break;
            case R.id.image_title_right2:
                // Flips the stored show-price preference, updates the icon and price row, then
                // pushes the new flag into each goods row so prices redraw.
                if (MyPreferenceManager.getSHOW_PRICE(mActivity)) {
                    MyPreferenceManager.setSHOW_PRICE(mActivity, false);
                    image_title_right2.setImageDrawable(getResources().getDrawable(R.drawable.eye_close));
                    linear_purchase_price_shop.setVisibility(View.GONE);
                } else {
                    MyPreferenceManager.setSHOW_PRICE(mActivity, true);
                    image_title_right2.setImageDrawable(getResources().getDrawable(R.drawable.eye));
                    linear_purchase_price_shop.setVisibility(View.VISIBLE);
                }
                for (int i = 0; i < goodsLists.size(); i++) {
                    goodsLists.get(i).setShow_purchase(MyPreferenceManager.getSHOW_PRICE(mActivity));
                }
                adapter1.notifyDataSetChanged();
                break;
            case R.id.text_go_car_shop:
                // Asks the main activity to act on message 3; this fragment handles nothing
                // further for this click.
                MainActivity.handler.sendEmptyMessage(3);
                break;
            case R.id.frameLayout_car_shop:
                // Toggles the panel. Each time it opens, the cart list is rebuilt from the store
                // so it shows current contents.
                showCar = showCar ? false : true;
                if (showCar) {
                    GoodsListAdapter adapter = new GoodsListAdapter(ReadShoppingCat.readList(), mActivity);
                    elistView_pop_cart.setAdapter(adapter);
                    for (int i = 0; i < adapter.getGroupCount(); i++) {
                        elistView_pop_cart.expandGroup(i);
                    }
                    elistView_pop_cart.setGroupIndicator(null);
                    elistView_pop_cart.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                        @Override
                        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                            return true;
                        }
                    });
                    linear_car.setVisibility(View.VISIBLE);
                    ShowHideAnimatorUtils.showCar(linear_car);
                } else {
                    ShowHideAnimatorUtils.hideCar(linear_car);
                }
                break;
            case R.id.layout_car_null:
            case R.id.layout_car_bottom_null:
                // Tapping either empty area around the cart hides the panel at once, with no
                // animation.
                linear_car.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Rebuilds all tabs from top_data; the tab added as selected fires onTabSelected. With catid 0
     * the first tab is selected, so top_data must be non-empty; an id not in the list selects no
     * tab.
     */
    private void selectTab(int catid) {
        tabLayout.removeAllTabs();
        if (catid == 0) {
            tabLayout.addTab(tabLayout.newTab().setText(top_data.get(0).getName()), true);
            for (int i = 1; i < top_data.size(); i++) {
                tabLayout.addTab(tabLayout.newTab().setText(top_data.get(i).getName()), false);
            }
        } else {
            for (int i = 0; i < top_data.size(); i++) {
                if (top_data.get(i).getId() == catid) {
                    tabLayout.addTab(tabLayout.newTab().setText(top_data.get(i).getName()), true);
                } else {
                    tabLayout.addTab(tabLayout.newTab().setText(top_data.get(i).getName()), false);
                }
            }
        }
    }

    private void initData() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("token", MyPreferenceManager.getUserToken(mActivity));
        HttpUtils.postMap("/category/first", builder, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String s) {
                HttpResult2 result = new Gson().fromJson(s, HttpResult2.class);
                if (result.isSuccess()) {
                    // Only return code 10031 carries the category list; any other code shows the
                    // server message, and an unsuccessful result sends the user to log in again.
                    switch (result.getRet()) {
                        case 10031:
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                top_data.clear();
                                JSONArray array = jsonObject.optJSONArray("data");
                                List<CategoryFirst> top = new Gson().fromJson(array.toString(), new TypeToken<List<CategoryFirst>>() {
                                }.getType());
                                top_data.addAll(top);
                                // A category set earlier, for example by an INTENT message, is
                                // kept; otherwise the first category is used.
                                if (cat_id == 0) {
                                    cat_id = top_data.get(0).getId();
                                }
                                selectTab(cat_id);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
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
            }
        });
    }

    /**
     * Loads the second-level list for cat_id, preselects one entry and continues to GetGoodsData.
     * Every exit path that ends the chain dismisses the dialog.
     */
    private void getSecond() {
        showDialog();
        // Parsed into a separate list first, so data is replaced only after every item parses.
        final List<CategorySecond> newData = new ArrayList<>();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("token", MyPreferenceManager.getUserToken(mActivity));
        if (cat_id == 0) {
            dissmissDialog();
        } else {
            builder.add("cate_id", String.valueOf(cat_id));
            HttpUtils.postMap("/category/second", builder, new HttpUtils.HttpCallBack() {
                @Override
                public void onSusscess(String s) {
                    HttpResult2 result = new Gson().fromJson(s, HttpResult2.class);
                    if (result.isSuccess()) {
                        switch (result.getRet()) {
                            case 10011:
                                try {
                                    JSONObject jsonObject = new JSONObject(s);
                                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                                    int len = jsonArray.length();
                                    // With no subcategories, the side list and the goods list are
                                    // both emptied and the chain stops here.
                                    if (len == 0) {
                                        data.clear();
                                        ShopLeftSecondAdapter adapter = new ShopLeftSecondAdapter(data, mActivity);
                                        listSide.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                        goodsLists.clear();
                                        adapter1.notifyDataSetChanged();
                                        dissmissDialog();
                                    } else {
                                        listSide.setVisibility(View.VISIBLE);
                                        for (int i = 0; i < len; i++) {
                                            CategorySecond categorySecond = new Gson().fromJson(jsonArray.optString(i), CategorySecond.class);
                                            newData.add(categorySecond);
                                        }
                                        data.clear();
                                        data.addAll(newData);
                                        final ShopLeftSecondAdapter adapter = new ShopLeftSecondAdapter(data, mActivity);
                                        listSide.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                        // Picks the last entry whose id equals
                                        // cat_id_goods_classify, or index 0 when none matches. For
                                        // example, ids [3,8,11] with a stored 8 give index 1,
                                        // while a stored 0 gives index 0 and the id becomes 3.
                                        int defult = 0;
                                        for (int i = 0; i < data.size(); i++) {
                                            if (cat_id_goods_classify == data.get(i).getId()) {
                                                defult = i;
                                            }
                                        }
                                        cat_id_goods_classify = data.get(defult).getId();
                                        data.get(defult).setChecked(true);
                                        listSide.setSelection(defult);
                                        listSide.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                // Choosing another subcategory clears all four
                                                // filter ids before its filter groups reload.
                                                type_id = "0";
                                                brand_id = "0";
                                                color_id = "0";
                                                standard_id = "0";
                                                for (int i = 0; i < data.size(); i++) {
                                                    data.get(i).setChecked(false);
                                                }
                                                data.get(position).setChecked(true);
                                                adapter.notifyDataSetChanged();
                                                cat_id_goods_classify = data.get(position).getId();
                                                GetGoodsData();
                                            }
                                        });
                                        // Loads the filter groups for the preselected subcategory,
                                        // which then loads page 1 of the goods.
                                        GetGoodsData();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    dissmissDialog();
                                }
                                break;
                            default:
                                ToastUtil.showShort(mActivity, result.getMsg());
                                dissmissDialog();
                                break;
                        }
                    } else {
                        HttpLogin.againLogin(mActivity);
                        dissmissDialog();
                    }
                }

                @Override
                public void onError(String meg) {
                    super.onError(meg);
                    dissmissDialog();
                }
            });
        }
    }

    /**
     * Loads the filter groups for the second-level category, checks the first option of each
     * group, sets the filter ids from those options and starts page 1 of the goods list.
     */
    private void GetGoodsData() {
        showDialog();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("token", MyPreferenceManager.getUserToken(mActivity));
        if (cat_id_goods_classify == 0) {
            dissmissDialog();
        } else {
            builder.add("cate_id", String.valueOf(cat_id_goods_classify));
            HttpUtils.postMap("/goods/prop", builder, new HttpUtils.HttpCallBack() {
                @Override
                public void onSusscess(String s) {
                    HttpResult2 result = new Gson().fromJson(s, HttpResult2.class);
                    if (result.isSuccess()) {
                        switch (result.getRet()) {
                            case 10021:
                                try {
                                    classList.clear();
                                    JSONObject json = new JSONObject(s);
                                    JSONArray jsonArray = json.optJSONArray("data");
                                    // The ids are cleared first, so a group name not present in
                                    // the response leaves its filter at "0".
                                    type_id = "0";
                                    brand_id = "0";
                                    color_id = "0";
                                    standard_id = "0";
                                    int len = jsonArray.length();
                                    for (int i = 0; i < len; i++) {
                                        Classification classification = new Gson().fromJson(jsonArray.optString(i), Classification.class);
                                        for (int j = 0; j < classification.getData().size(); j++) {
                                            // Only the first option of each group is marked
                                            // checked here; the other options keep the checked
                                            // value parsed from the response.
                                            if (j == 0) {
                                                classification.getData().get(j).setIs_check(true);
                                                if (classification.getName().equals("品牌")) {
                                                    brand_id = classification.getData().get(j).getId();
                                                } else if (classification.getName().equals("颜色")) {
                                                    color_id = classification.getData().get(j).getId();
                                                } else if (classification.getName().equals("规格")) {
                                                    standard_id = classification.getData().get(j).getId();
                                                } else if (classification.getName().equals("类型")) {
                                                    type_id = classification.getData().get(j).getId();
                                                }
                                            }
                                        }
                                        classList.add(classification);
                                    }
                                    shopTypeAdapter.notifyDataSetChanged();
                                    // The header list sits inside the recycler header, so its
                                    // height is set to fit all groups after the data changes.
                                    SetListviewHight.setListViewHeight(type_list);
                                    page = 1;
                                    GetGoodsList(page);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    dissmissDialog();
                                }
                                break;
                            default:
                                ToastUtil.showShort(mActivity, result.getMsg());
                                dissmissDialog();
                                break;
                        }
                    } else {
                        HttpLogin.againLogin(mActivity);
                        dissmissDialog();
                    }
                }

                @Override
                public void onError(String meg) {
                    super.onError(meg);
                    ToastUtil.showError(mActivity);
                    dissmissDialog();
                }
            });
        }
    }

    /**
     * The page parameter shadows the field, so the callback appends or replaces according to the
     * page that was requested.
     */
    private void GetGoodsList(final int page) {
        showDialog();
        shopTypeAdapter.notifyDataSetChanged();
        // Pages after the first show the loading footer, which also blocks further next-page
        // requests until the response resets it.
        if (page != 1) {
            RecyclerViewStateUtils.setFooterViewState(mActivity, recyclerView, num, LoadingFooter.State.Loading, null);
        }
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("token", MyPreferenceManager.getUserToken(mActivity));
        if (cat_id_goods_classify == 0) {
            dissmissDialog();
        } else {
            builder.add("cate_id", String.valueOf(cat_id_goods_classify));
            builder.add("page", String.valueOf(page));
            builder.add("brand_id", brand_id);
            builder.add("type_id", type_id);
            builder.add("color_id", color_id);
            builder.add("standard_id", standard_id);
            HttpUtils.postMap("/goods/list", builder, new HttpUtils.HttpCallBack() {
                @Override
                public void onSusscess(String s) {
                    // The first response of any kind marks the initial load as done, so later
                    // loads show the dialog.
                    isFirst = false;
                    dissmissDialog();
                    RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                    shopTypeAdapter.notifyDataSetChanged();
                    HttpResult2 result = new Gson().fromJson(s, HttpResult2.class);
                    if (result.isSuccess()) {
                        switch (result.getRet()) {
                            case 20011:
                                // Page 1 replaces the rows; the list is cleared only once a
                                // successful response arrives, so a failure keeps the old rows.
                                if (page == 1) {
                                    goodsLists.clear();
                                }
                                try {
                                    JSONObject jsonObject = new JSONObject(s);
                                    JSONArray jsonArray = jsonObject.optJSONObject("data").optJSONArray("list");
                                    int len = jsonArray.length();
                                    for (int i = 0; i < len; i++) {
                                        Goods good = new Gson().fromJson(jsonArray.optString(i), Goods.class);
                                        good.setGoods_num(0);
                                        good.setShow_purchase(MyPreferenceManager.getSHOW_PRICE(mActivity));
                                        // Each new row starts at 0 and takes the quantity of a
                                        // matching cart entry by trimmed goods id, plus the
                                        // current show-price flag.
                                        List<Goods> goods = ReadShoppingCat.readGoods();
                                        for (int j = 0; j < goods.size(); j++) {
                                            if (goods.get(j).getGoods_id().toString().trim().equals(good.getGoods_id())) {
                                                good.setGoods_num(goods.get(j).getGoods_num());
                                            }
                                        }
                                        goodsLists.add(good);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                int lens = goodsLists.size();
                                if (lens != 0) {
                                    recyclerView.setVisibility(View.VISIBLE);
                                }
                                // Page 1 rebinds the wrapper to the recycler; later pages only
                                // notify the wrapper of the appended rows.
                                if (page == 1) {
                                    adapter1.addItems(goodsLists);
                                    headerAndFooterRecyclerViewAdapter.setAdapter(adapter1);
                                    recyclerView.setAdapter(headerAndFooterRecyclerViewAdapter);
                                } else {
                                    headerAndFooterRecyclerViewAdapter.notifyDataSetChanged();
                                }
                                shopTypeAdapter.notifyDataSetChanged();
                                // Updates the cart badge and totals without walking the rows
                                // again, since each row's quantity was set during parsing.
                                refreshData(false);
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
                    dissmissDialog();
                    ToastUtil.showError(mActivity);
                    // A network error leaves the footer in its error state and keeps the page
                    // counter already advanced for this request.
                    RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.NetWorkError);
                }
            });
        }
    }
}
