/*
 * Shows a searchable, paged list of foremen fetched from the server, and either opens a detail
 * screen for the tapped one or hands it back to the caller. Typing in the search box, closing it,
 * pulling down and pulling up each set keyword and page and then call getForemans. getForemans
 * posts page, keyword and token, and appends the parsed rows to foremans, which backs the list
 * adapter. A request for page 1 clears the list and starts a new batch, so replies from older
 * batches are ignored; a failed later page rolls the page counter back.
 */
package com.zenvodor.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenvodor.app.R;
import com.zenvodor.app.adapter.ForemanListAdapter;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.base.BaseActivity;
import com.zenvodor.app.domin.Foreman;
import com.zenvodor.app.domin.SingleClickAspect;
import com.zenvodor.app.http.HttpLogin;
import com.zenvodor.app.http.HttpResult2;
import com.zenvodor.app.sharepreference.MyPreferenceManager;
import com.zenvodor.app.utils.HttpUtils;
import com.zenvodor.app.utils.ToastUtil;
import com.zenvodor.app.views.PullToRefreshListView.PullToRefreshBase;
import com.zenvodor.app.views.PullToRefreshListView.PullToRefreshListView;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForemanSearchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Rows shown by the list view; cleared when a page-1 request starts, and each later page is
     * appended after the rows already loaded.
     */
    private List<Foreman> foremans = new ArrayList<>();
    private PullToRefreshListView recycler_foreman;
    private ForemanListAdapter foremanListAdapter;
    private String keyword = "";
    private int page = 1; //页数
    /**
     * Captured by every request when it is sent. A reply whose captured value no longer matches is
     * dropped. Example: typing "a" then "ab" starts batches 1 and 2, so a late reply for "a" sees
     * 1 != 2 and is discarded.
     */
    private int listGeneration = 0; //列表批次，第1页请求时递增
    /**
     * Read from the "type" intent extra, default 0; any non-zero value makes a tap return the
     * foreman instead of opening details.
     */
    private int type = 0; // 0查看详情  1选择
    private Activity mActivity;
    private LinearLayout linaer_search_back;
    private SearchView searchView_foreman;  //搜索栏

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //取消半透明状态栏
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //布局延伸到状态栏下，并将状态栏设为透明
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        //7.0以上去掉状态栏的半透明遮罩
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                // Reaches into an internal framework class by reflection; any exception from the
                // lookup or the write is swallowed so the screen still opens.
                Class<?> decorViewClazz = Class.forName("com.android.internal.policy.DecorView");
                Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
                field.setAccessible(true);
                field.setInt(getWindow().getDecorView(), Color.TRANSPARENT);  //改为透明
            } catch (Exception e) {
            }
        }
        setContentView(R.layout.activity_foreman_search);
        MyApplication.getInstance().addActivity(this);
        // Read before initView, because the item click listener checks it.
        type = getIntent().getIntExtra("type", 0);
        mActivity = this;
        initView();
        // First load uses the empty keyword and page 1.
        page = 1;
        getForemans();
    }

    //初始化全部控件
    private void initView() {
        linaer_search_back = (LinearLayout) findViewById(R.id.linaer_search_back);
        linaer_search_back.setOnClickListener(this);
        searchView_foreman = (SearchView) mActivity.findViewById(R.id.searchView_foreman);
        // Looks up the SearchView's inner text field by its platform id name so its margin, colour
        // and size can be changed.
        int id = searchView_foreman.getContext().getResources()  //获取SearchView的底层文本框
                .getIdentifier("android:id/search_src_text", null, null);
        TextView textView = (TextView) searchView_foreman.findViewById(id); // 操作searchView中的文本框（EditText)
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams(); // 指定文本框的布局参数
        layoutParams.bottomMargin = -8; // 单位为像素
        textView.setLayoutParams(layoutParams);
        textView.setTextColor(getResources().getColor(R.color.base_color));  //设置输入文字颜色
        textView.setTextSize(14);  //设置输入文字大小
        textView.setHintTextColor(getResources().getColor(R.color.search_text)); //设置提示文字颜色
        searchView_foreman.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override   //点击搜索后
            public boolean onQueryTextSubmit(String query) {
                if (searchView_foreman != null) {     // 得到输入管理对象
                    InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null)
                        imm.hideSoftInputFromWindow(searchView_foreman.getWindowToken(), 0); // 隐藏软键盘
                    searchView_foreman.clearFocus();   //清除焦点
                }
                // Returning false leaves the default submit handling in place; the search itself
                // already ran from onQueryTextChange.
                return false;
            }

            @Override  //输入文字监听
            public boolean onQueryTextChange(final String newText) {
                // Every keystroke restarts from page 1; the generation check in getForemans drops
                // replies to earlier keystrokes.
                keyword = newText;
                page = 1;
                getForemans();
                return true;
            }
        });

        searchView_foreman.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing the search clears the filter and reloads the unfiltered first page.
                keyword = "";
                page = 1;
                getForemans();
                return false;
            }
        });

        recycler_foreman = (PullToRefreshListView) mActivity.findViewById(R.id.recycler_foreman);
        foremanListAdapter = new ForemanListAdapter(mActivity, foremans, false);
        recycler_foreman.setAdapter(foremanListAdapter);
        recycler_foreman.setMode(PullToRefreshBase.Mode.BOTH);
        recycler_foreman.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
        recycler_foreman.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
        recycler_foreman.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));
        recycler_foreman.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (type == 0) {
                    Intent intent = new Intent(mActivity, ForemanDetailActivity.class);
                    // Uses position minus one as the index into foremans.
                    intent.putExtra("id", foremans.get(position - 1).getId());
                    startActivity(intent);
                    finish();
                } else {
                    // Puts the tapped foreman into the starting intent under "data" and returns it
                    // with result code 2; the cast requires Foreman to be Serializable.
                    Intent it = getIntent().putExtra("data", (Serializable) foremans.get(position - 1));
                    setResult(2, it);
                    finish();
                }
            }
        });

        recycler_foreman.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                getForemans();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the request; onError moves it back if this page
                // fails.
                page++;
                getForemans();
            }
        });
    }

    @SingleClickAspect.SingleClick
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linaer_search_back: {
                finish();
                break;
            }
        }
    }

    private void getForemans() {
        // The list is emptied at once, but the adapter is only notified when a successful reply
        // arrives.
        if (page == 1) {
            foremans.clear();
            listGeneration++;
        }
        // Snapshots of the batch and page this request belongs to, compared later inside the
        // callbacks.
        final int generation = listGeneration;
        final int requestPage = page;
        FormBody.Builder map = new FormBody.Builder();
        map.add("page", String.valueOf(page));
        map.add("keyword", keyword);
        map.add("token", MyPreferenceManager.getUserToken(mActivity));
        HttpUtils.postMap("/foreman/list", map, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String s) {
                // Stops the refresh indicator even for stale replies, so it never stays spinning.
                recycler_foreman.onRefreshComplete();
                if (generation != listGeneration) {
                    return;
                }
                HttpResult2 result = new Gson().fromJson(s, HttpResult2.class);
                // A reply that is not successful sends the user to log in again instead of showing
                // data.
                if (result.isSuccess()) {
                    switch (result.getRet()) {
                        // Only ret 80011 is read as list data; any other code shows the server's
                        // msg as a toast.
                        case 80011:
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                                JSONArray jsonArray = jsonObject1.optJSONArray("list");
                                int size = jsonArray.length();
                                if (size > 0) {
                                    for (int i = 0; i < size; i++) {
                                        // Each array element is taken as a JSON string and parsed
                                        // by Gson into a Foreman, then added after the rows
                                        // already held.
                                        String str_foreman = jsonArray.optString(i);
                                        Foreman foreman = new Gson().fromJson(str_foreman, Foreman.class);
                                        foremans.add(foreman);
                                    }
                                }
                                if (foremans.size() == 0) {
                                }
                                foremanListAdapter.notifyDataSetChanged();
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
                recycler_foreman.onRefreshComplete();
                // Rolls back only when the failed request is still current: same batch, a page
                // after the first, and page unchanged since it was sent. Example: pull-up moves
                // page from 2 to 3 and that request fails, so page returns to 2 and the next
                // pull-up asks for 3 again. A failed page 1, or a reset that started a new batch,
                // leaves page as it is.
                if (generation == listGeneration && requestPage > 1 && page == requestPage) {
                    page--;
                }
            }
        });
    }

}
