/*
 * Shows a paged grid of goods for one project at a time, with one tab per project loaded from the
 * server, and lets the user sort the goods by time or price or filter them by a category picked
 * from a drop-down grid. getProject fetches the projects, builds the tabs and asks for the first
 * project's goods. Picking a tab, a sort, a category or pulling to refresh resets page to 1 and
 * calls getItem(false), which replaces the grid; loading more increments page and calls
 * getItem(true), which appends. The request filters live in the fields projectId, page, priceRank,
 * timeRank and catId, so every handler sets them before calling getItem. The views are looked up
 * through the host activity, so initView must run before any request callback touches them.
 */
package com.zenvodor.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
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
import com.zenvodor.app.activity.GoodsDetailActivity;
import com.zenvodor.app.adapter.CatAdapter;
import com.zenvodor.app.adapter.MainGuesLikeAdapter;
import com.zenvodor.app.dialog.ProgressDialog;
import com.zenvodor.app.dialog.ShowDialogToLogin;
import com.zenvodor.app.http.ApiUtils;
import com.zenvodor.app.http.MyParams;
import com.zenvodor.app.model.HttpResult;
import com.zenvodor.app.model.MainGoods;
import com.zenvodor.app.model.Project;
import com.zenvodor.app.model.TopCat;
import com.zenvodor.app.http.HttpLogin;
import com.zenvodor.app.utils.ToastUtil;
import com.zenvodor.app.views.EmptyLayout;
import com.zenvodor.app.views.MyGridView;
import com.zenvodor.app.views.SuperEasyRefreshLayout.SuperEasyRefreshLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Implements View.OnClickListener so a single onClick handles the four header labels and the
 * shadow view behind the category panel.
 */
public class QuickOrderFragment extends Fragment implements View.OnClickListener {

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private TextView tvBack, tvTitle;

    private TabLayout tabLayout;

    private MyGridView gridView;

    private MainGuesLikeAdapter adapter;

    /**
     * Goods shown in the grid; the grid adapter is built over this list, and each change here is
     * followed by notifyDataSetChanged.
     */
    private List<MainGoods> data = new ArrayList<>();

    /**
     * Categories for the drop-down grid, refilled from each getItem reply that carries a non-empty
     * "cat" array; the entry whose id equals catId is marked selected.
     */
    private List<TopCat> catList = new ArrayList<>();

    private SuperEasyRefreshLayout superEasyRefreshLayout;

    private LinearLayout layoutCat;

    private GridView gridCat;

    private View viewCatShaddow;

    private ImageView imageViewBanner;

    private CatAdapter catAdapter;

    /**
     * 1-based page sent to the server; full reloads set it to 1 and load-more raises it by one.
     */
    private int page = 1;

    private String priceRank = "0"; //0 默认  1/2 正序倒序

    /**
     * 0 means no category filter, in which case getItem leaves cat_id out of the request.
     */
    private int catId = 0;

    /**
     * At most one of priceRank and timeRank is non-zero, because each sort click sets the other to
     * "0" and a category pick or the default label sets both to "0".
     */
    private String timeRank = "0"; // 0 默认 1/2 正序到序


    /**
     * 只要价格和时间，根据tablayout来确定项目进行排序
     */


    private TextView tvZonghe, tvTime, tvPrice, tvCat;
    private ImageView imageTime, imagePrice, imageCat;

    private RelativeLayout rlBlank;

    private Activity mActivity;

    /**
     * Tabs are added in this list's order, so a tab's position is also its index here.
     */
    private List<Project> projectList = new ArrayList<>();

    /**
     * Project sent as project_id in every goods request; it stays 0 until a project list arrives.
     */
    private int projectId = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept for the view lookups and the network callbacks, which run after this method
        // returns.
        this.mActivity = getActivity();
        return inflater.inflate(R.layout.fagment_quick_order, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView has to come first, because the getProject callback writes to the tab layout,
        // the banner and the adapters that initView creates.
        initView();
        getProject();
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment QuickOrderFragment.
     */
    public static QuickOrderFragment newInstance(String param1, String param2) {
        QuickOrderFragment fragment = new QuickOrderFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }


    private void initView() {
        // Views are looked up on the activity rather than the inflated view, which only works once
        // the fragment's layout is attached; that is why initView runs from onActivityCreated.
        tvBack = (TextView) mActivity.findViewById(R.id.text_title_back);
        tvBack.setVisibility(View.INVISIBLE);
        tvTitle = (TextView) mActivity.findViewById(R.id.text_title);
        tvTitle.setText("快速配货");

        tabLayout = (TabLayout) mActivity.findViewById(R.id.tabs_quick_order_fragment);
        rlBlank = (RelativeLayout) mActivity.findViewById(R.id.rl_quick_blank);

        superEasyRefreshLayout = (SuperEasyRefreshLayout) mActivity.findViewById(R.id.super_refresh_quick_order);
        // Only registers callbacks; layoutCat, which they use, is read when they run, after
        // initView has assigned it further down.
        initListener();


        imageViewBanner = (ImageView) mActivity.findViewById(R.id.image_quick_order_banner);

        /**
         * 根据当前项目获取相应的数据
         */
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab position doubles as the index into projectList, since initSeleced adds tabs
                // in list order.
                projectId = projectList.get(tab.getPosition()).getProject_id();
                Picasso.with(mActivity).load(projectList.get(tab.getPosition()).getBanner()).placeholder(R.drawable.no_picture).error(R.drawable.no_picture).into(imageViewBanner);
                // Switching projects restarts paging and closes the category panel but keeps the
                // current sort and category filter.
                page = 1;
                layoutCat.setVisibility(View.GONE);
                getItem(false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        gridView = (MyGridView) mActivity.findViewById(R.id.grid_quick_order_item);
        gridView.setFocusable(false);
        adapter = new MainGuesLikeAdapter(mActivity, data);
        gridView.setAdapter(adapter);

        tvZonghe = (TextView) mActivity.findViewById(R.id.tv_quick_order_zonghe);
        tvZonghe.setOnClickListener(this);
        tvTime = (TextView) mActivity.findViewById(R.id.tv_quick_order_time);
        tvTime.setOnClickListener(this);
        tvPrice = (TextView) mActivity.findViewById(R.id.tv_quick_order_price);
        tvPrice.setOnClickListener(this);
        tvCat = (TextView) mActivity.findViewById(R.id.tv_quick_order_cat);
        tvCat.setOnClickListener(this);

        imageTime = (ImageView) mActivity.findViewById(R.id.image_quick_order_time);
        imagePrice = (ImageView) mActivity.findViewById(R.id.image_quick_order_price);
        imageCat = (ImageView) mActivity.findViewById(R.id.image_quick_order_cat);

        layoutCat = (LinearLayout) mActivity.findViewById(R.id.layout_quick_order_cat);
        gridCat = (GridView) mActivity.findViewById(R.id.grid_quick_order_cat);
        viewCatShaddow = mActivity.findViewById(R.id.view_quick_order_cat_shaddow);
        viewCatShaddow.setOnClickListener(this);

        catAdapter = new CatAdapter(mActivity, catList, null);
        gridCat.setAdapter(catAdapter);

        // The position indexes data directly, so the grid must show data in list order with no
        // header rows.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it = new Intent(mActivity, GoodsDetailActivity.class);
                it.putExtra("product_id", data.get(position).getProduct_id());
                it.putExtra("goodid", data.get(position).getGoods_id());
                it.putExtra("from", "intel");
                startActivity(it);
            }
        });

        /**
         * 分类界面显示，分类商品列表显示隐藏选中效果，重新请求商品列表
         *
         *
         * 需要记录catId，priceRank和timeRank均还原成默认0
         */
        gridCat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Keeps exactly one category selected: the tapped one is set and every other one
                // is cleared.
                for (int i = 0; i < catList.size(); i++) {
                    if (i == position) {
                        catList.get(i).setSelected(true);
                    } else {
                        catList.get(i).setSelected(false);
                    }
                }
                catAdapter.notifyDataSetChanged();
                layoutCat.setVisibility(View.GONE);
                // Picking a category drops any time or price sort, so the request carries only
                // cat_id besides the project and page.
                catId = catList.get(position).getCat_id();
                priceRank = "0";
                timeRank = "0";
                tvCat.setText(catList.get(position).getCat_name());
                tvCat.setTextColor(getResources().getColor(R.color.color_ff6349));
                tvZonghe.setTextColor(getResources().getColor(R.color.black_99));
                tvTime.setTextColor(getResources().getColor(R.color.black_99));
                tvPrice.setTextColor(getResources().getColor(R.color.black_99));
                imageTime.setBackgroundResource(R.mipmap.bg_down);
                imagePrice.setBackgroundResource(R.mipmap.bg_down);
                imageCat.setBackgroundResource(R.mipmap.bg_down_ju);
                page = 1;
                getItem(false);
            }
        });
    }

    private void initListener() {
        superEasyRefreshLayout.setOnRefreshListener(new SuperEasyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh reloads page 1 with the current filters and replaces the grid.
                page = 1;
                layoutCat.setVisibility(View.GONE);
                getItem(false);
            }
        });

        superEasyRefreshLayout.setOnLoadMoreListener(new SuperEasyRefreshLayout.OnLoadMoreListener() {
            @Override
            public void onLoad() {
                // The page is raised before the request; getItem's error path lowers it again so a
                // failed page can be retried.
                page++;
                getItem(true);
            }
        });
    }

    /**
     * Public entry for re-fetching the projects; this rebuilds every tab and reloads the goods of
     * the first project.
     */
    public void init() {
        getProject();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_quick_order_zonghe:
                //数据置为默认
                /**
                 * 1，tvTime,tvPrice还原，imageTime和imagePrice还原
                 * 2，priceRank和timtRank都为0，catId也为0
                 */
                tvZonghe.setTextColor(getResources().getColor(R.color.color_ff6349));
                tvTime.setTextColor(getResources().getColor(R.color.black_99));
                tvPrice.setTextColor(getResources().getColor(R.color.black_99));
                tvCat.setTextColor(getResources().getColor(R.color.black_99));
                tvCat.setText(" 分类");
                layoutCat.setVisibility(View.GONE);
                imageTime.setBackgroundResource(R.mipmap.bg_down);
                imagePrice.setBackgroundResource(R.mipmap.bg_down);
                imageCat.setBackgroundResource(R.mipmap.bg_down);
                // The default label clears every filter, so the next request sends only
                // project_id, page and num.
                timeRank = "0";
                priceRank = "0";
                catId = 0;
                page = 1;
                getItem(false);
                break;

            case R.id.tv_quick_order_time:
                tvZonghe.setTextColor(getResources().getColor(R.color.black_99));
                tvTime.setTextColor(getResources().getColor(R.color.color_ff6349));
                tvPrice.setTextColor(getResources().getColor(R.color.black_99));
                tvCat.setTextColor(getResources().getColor(R.color.black_99));
                tvCat.setText(" 分类");
                layoutCat.setVisibility(View.GONE);
                imagePrice.setBackgroundResource(R.mipmap.bg_down);
                imageCat.setBackgroundResource(R.mipmap.bg_down);
                priceRank = "0";
                catId = 0;
                /**
                 * 1，priceRank，catId=0
                 * 2，0 或 1 -》2（↓），2 -》1（↑）
                 */
                if (timeRank.equals("0") || timeRank.equals("1")) {
                    timeRank = "2";
                    imageTime.setBackgroundResource(R.mipmap.bg_down_ju);
                } else if (timeRank.equals("2")) {
                    timeRank = "1";
                    imageTime.setBackgroundResource(R.mipmap.bg_up);
                }
                page = 1;
                getItem(false);
                break;

            case R.id.tv_quick_order_price:
                tvZonghe.setTextColor(getResources().getColor(R.color.black_99));
                tvTime.setTextColor(getResources().getColor(R.color.black_99));
                tvPrice.setTextColor(getResources().getColor(R.color.color_ff6349));
                tvCat.setTextColor(getResources().getColor(R.color.black_99));
                tvCat.setText(" 分类");
                layoutCat.setVisibility(View.GONE);
                imageTime.setBackgroundResource(R.mipmap.bg_down);
                imageCat.setBackgroundResource(R.mipmap.bg_down);
                timeRank = "0";
                catId = 0;

                // Any value other than "0" or "1" takes the else branch; repeated taps go "0" to
                // "2", then to "1", then back to "2", with the arrow icon following.
                if (priceRank.equals("0") || priceRank.equals("1")) {
                    priceRank = "2";
                    imagePrice.setBackgroundResource(R.mipmap.bg_down_ju);
                } else {
                    priceRank = "1";
                    imagePrice.setBackgroundResource(R.mipmap.bg_up);

                }
                page = 1;
                getItem(false);
                break;

            case R.id.tv_quick_order_cat:
                // Only opens or closes the panel and highlights the label; no request is made
                // until a category is picked in gridCat.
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
                    imageCat.setBackgroundResource(R.mipmap.bg_down_ju);
                }
                break;

            case R.id.view_quick_order_cat_shaddow:
                // Tapping the dimmed area behind the panel closes it without changing any filter.
                layoutCat.setVisibility(View.GONE);
                break;
        }
    }

    private void initSeleced(int projectId) {
        // Rebuilds all tabs from projectList; the parameter shadows the field of the same name.
        tabLayout.removeAllTabs();

        if (projectId == 0) {
            // With 0 the first project is selected, so projectList must not be empty here;
            // getProject checks its size before calling this.
            tabLayout.addTab(tabLayout.newTab().setText(projectList.get(0).getProject_name()), true);
            for (int i = 1; i < projectList.size(); i++) {
                tabLayout.addTab(tabLayout.newTab().setText(projectList.get(i).getProject_name()), false);
            }
        } else {
            // With a non-zero id, the tab whose project id matches is added as selected and every
            // other tab unselected.
            for (int i = 0; i < projectList.size(); i++) {
                if (projectList.get(i).getProject_id() == projectId) {
                    tabLayout.addTab(tabLayout.newTab().setText(projectList.get(i).getProject_name()), true);
                } else {
                    tabLayout.addTab(tabLayout.newTab().setText(projectList.get(i).getProject_name()), false);
                }
            }
        }
    }

    private void getProject() {
        // The request URL is passed through ApiUtils.getUserTokenUrl before MyParams builds the
        // params; the reply is handled on the callback below.
        RequestParams params = new MyParams().MyParams(mActivity, ApiUtils.getUserTokenUrl(mActivity, "http://203.0.113.10:99/Service/QuickOrder/project"));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                HttpResult httpResult = new HttpResult(result);
                if (httpResult.isSuccess()) {
                    JSONObject obj = httpResult.getObject();

                    // The reply's code picks the branch: 726 fills the tabs, 727 shows the blank
                    // layout, -203 logs in again and retries, -202 asks the user to log in, and
                    // any other code shows the server message.
                    int code = obj.optInt("code");
                    boolean isYang = false;
                    switch (code) {
                        case 726:
                            superEasyRefreshLayout.setVisibility(View.VISIBLE);
                            rlBlank.setVisibility(View.GONE);

                            JSONArray array = obj.optJSONArray("data");
                            // The "data" array is parsed with Gson and replaces projectList
                            // completely.
                            List<Project> arrayList = new Gson().fromJson(array.toString(), new TypeToken<List<Project>>() {
                            }.getType());
                            projectList.clear();
                            projectList.addAll(arrayList);

                            /**
                             * 初始化选中状态,以及请求第一个请求数据
                             */
                            if (projectList.size() > 0) {
                                initSeleced(0);
                                projectId = projectList.get(0).getProject_id();
                                Picasso.with(mActivity).load(projectList.get(0).getBanner()).placeholder(R.drawable.no_picture).error(R.drawable.no_picture).into(imageViewBanner);
                                page = 1;
                                getItem(false);
                            }
                            break;

                        // Hides the list, shows rlBlank and clears the projects, tabs and goods.
                        case 727:
                            superEasyRefreshLayout.setVisibility(View.GONE);
                            rlBlank.setVisibility(View.VISIBLE);
                            projectList.clear();
                            tabLayout.removeAllTabs();
                            data.clear();
                            adapter.notifyDataSetChanged();
                            break;

                        case -203:
                            // HttpLogin.login returns whether the login went through; only then is
                            // getProject called again, so a failed login ends the retries.
                            isYang = HttpLogin.login(mActivity);
                            if (isYang) {
                                getProject();
                            }
                            break;

                        case -202:
                            ShowDialogToLogin.show(mActivity);
                            break;

                        default:
                            ToastUtil.showShort(mActivity, obj.optString("message"));
                            break;
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On an error the goods are cleared only when there is no connectivity; otherwise
                // the screen is left unchanged.
                if (!EmptyLayout.isConnectivity(mActivity)) {
                    data.clear();
                    adapter.notifyDataSetChanged();
                    ToastUtil.showShort(mActivity, "网络异常，请检查网络连接");
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void getItem(final boolean isAdd) {
        // The progress dialog is shown only for load-more; full reloads are covered by the refresh
        // layout's own indicator, and the isShow check avoids stacking a second dialog.
        if (isAdd) {
            if (!ProgressDialog.isShow(mActivity)) {
                ProgressDialog.show(mActivity);
            }
        }
        RequestParams params = new MyParams().MyParams(mActivity, ApiUtils.getUserTokenUrl(mActivity, "http://203.0.113.10:99/Service/NewIndex/getProjectItemGoods"));
        // Example: page 3 of project 5 sorted by newest sends project_id=5, page=3, num=20 and
        // timeOrder=2, with no priceOrder or cat_id.
        params.addBodyParameter("project_id", projectId + "");
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("num", "20");
        // Filters still at their default of "0" or 0 are left out of the body rather than sent.
        if (!priceRank.equals("0")) {
            params.addBodyParameter("priceOrder", priceRank);
        }
        if (!timeRank.equals("0")) {
            params.addBodyParameter("timeOrder", timeRank);
        }
        if (catId != 0) {
            params.addBodyParameter("cat_id", catId + "");
        }

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The dialog and the refresh indicators are stopped before the reply is checked,
                // so they end even when isSuccess is false or the code is unknown.
                if (ProgressDialog.isShow(mActivity)) {
                    ProgressDialog.dismiss();
                }
                if (isAdd) {
                    superEasyRefreshLayout.finishLoadMore();
                } else {
                    superEasyRefreshLayout.setRefreshing(false);
                }

                HttpResult httpResult = new HttpResult(result);
                if (httpResult.isSuccess()) {
                    JSONObject obj = httpResult.getObject();
                    int code = obj.optInt("code");
                    boolean isYang = false;
                    switch (code) {
                        case 914:
                            // A full reload clears the old goods first; a load-more keeps them and
                            // appends the new page.
                            if (!isAdd) {
                                data.clear();
                            }
                            JSONObject object = obj.optJSONObject("data");
                            JSONArray array = object.optJSONArray("goodsList");
                            List<MainGoods> goodsList = new Gson().fromJson(array.toString(), new TypeToken<List<MainGoods>>() {
                            }.getType());
                            data.addAll(goodsList);
                            adapter.notifyDataSetChanged();

                            JSONArray arrayCat = object.optJSONArray("cat");

                            List<TopCat> cats = new Gson().fromJson(arrayCat.toString(), new TypeToken<List<TopCat>>() {
                            }.getType());

                            // An empty or missing category list leaves the current categories in
                            // place.
                            if (!(cats == null || cats.size() < 1)) {
                                catList.clear();
                                catList.addAll(cats);
                                // Categories come back as new objects, so the one matching catId
                                // is marked again to keep the panel's selection.
                                for (TopCat topCat : catList) {
                                    if (topCat.getCat_id() == catId) {
                                        topCat.setSelected(true);
                                    }
                                }
                                catAdapter.notifyDataSetChanged();
                            }


                            break;

                        case 915:
                            // For load-more this only shows a toast and keeps the goods; for a
                            // full reload it clears both the goods and the categories.
                            if (isAdd) {
                                ToastUtil.showShort(mActivity, "无更多商品");
                            } else {
                                data.clear();
                                catList.clear();
                                adapter.notifyDataSetChanged();
                                catAdapter.notifyDataSetChanged();
                                ToastUtil.showShort(mActivity, "暂无此分类商品");

                            }
                            break;

                        case -203:
                            // A successful re-login repeats the same request with the same isAdd
                            // flag and the same page.
                            isYang = HttpLogin.login(mActivity);
                            if (isYang) {
                                getItem(isAdd);
                            }
                            break;

                        case -202:
                            ShowDialogToLogin.show(mActivity);
                            break;

                        default:
                            ToastUtil.showShort(mActivity, obj.optString("message"));
                            break;
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (ProgressDialog.isShow(mActivity)) {
                    ProgressDialog.dismiss();
                }

                // Undoes the page++ from onLoad, e.g. page 2 becomes 3 for the request and returns
                // to 2 on failure, so the next load-more asks for page 3 again.
                if (isAdd) {
                    page--;
                    superEasyRefreshLayout.finishLoadMore();
                } else {
                    superEasyRefreshLayout.setRefreshing(false);
                }

                // The goods are cleared only when there is no connectivity; other errors keep what
                // is already shown.
                if (!EmptyLayout.isConnectivity(mActivity)) {
                    data.clear();
                    adapter.notifyDataSetChanged();
                    ToastUtil.showShort(mActivity, "网络异常，请检查网络连接");
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


}
