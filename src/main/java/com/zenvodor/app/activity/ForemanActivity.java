/*
 * Shows two customer lists fetched from the server for the logged-in user: a list of new
 * applicants, loaded whole, and a paged main list that pull-to-refresh reloads and load-more
 * extends. The "from" extra sets a mode that decides what tapping a customer, or picking one in
 * the search screen, does: open details, post the customer to MainCarFragment's handler, or return
 * it as the activity result. onResume, refresh, load-more and the static handler all reload
 * through initData. The page counter is shared between the pull listener, the request and its
 * error path.
 */
package com.zenvodor.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvodor.app.R;
import com.zenvodor.app.adapter.ForemanListAdapter;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.base.BaseActivity;
import com.zenvodor.app.domin.Foreman;
import com.zenvodor.app.domin.SingleClickAspect;
import com.zenvodor.app.fragment.MainCarFragment;
import com.zenvodor.app.http.HttpLogin;
import com.zenvodor.app.http.HttpResult2;
import com.zenvodor.app.sharepreference.MyPreferenceManager;
import com.zenvodor.app.utils.HttpUtils;
import com.zenvodor.app.utils.SetListviewHight;
import com.zenvodor.app.utils.ToastUtil;
import com.zenvodor.app.views.pullable.PullToRefreshLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户管理列表
 */
public class ForemanActivity extends BaseActivity implements View.OnClickListener {

    private ImageView tvBack;//左上返回按钮
    private ImageView tvService;//右上搜索按钮
    private TextView tvTitle;//标题栏名字
    private TextView text_foreman_add;//添加客户
    private LinearLayout linear_new_foreman;

    private ListView list_new_foreman;
    private ListView recycler_foreman;

    /**
     * Backing list of the main adapter, filled page by page from the /foreman/list response and
     * read by position on item click, so its order must match the rows shown.
     */
    private List<Foreman> foremans = new ArrayList<>();
    /**
     * Backing list of the applicant adapter, fully replaced by each /foreman/apply response.
     */
    private List<Foreman> new_foremans = new ArrayList<>();

    private ForemanListAdapter foremanListAdapter;
    private ForemanListAdapter new_foremanListAdapter;

    private Activity mActivity;

    private PullToRefreshLayout pullToRefreshLayout;

    /**
     * Page number sent to /foreman/list; it is reset to 1 before any full reload, raised before a
     * load-more request and lowered again if that request fails.
     */
    private int page = 1;

    /**
     * Read once from the "from" extra in onCreate and defaults to 0 when absent; any other value
     * makes taps in the main list do nothing.
     */
    private int type = 0;//0=查看详情 1=选择后通知购物车 2=选择后返回结果

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //修改状态栏颜色
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        if (Build.VERSION.SDK_INT >= 24) {
            try {
                Class decorViewClazz = Class.forName("com.android.internal.policy.DecorView");
                Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
                field.setAccessible(true);
                field.setInt(getWindow().getDecorView(), Color.TRANSPARENT);  //改为透明
            } catch (Exception e) {
            }
        }
        setContentView(R.layout.activity_foreman);
        MyApplication.getInstance().addActivity(this);
        type = getIntent().getIntExtra("from", 0);
        mActivity = this;
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also follows onCreate, so the first load happens here; returning from the
        // details or invite screens re-fetches page 1 and drops any later pages already loaded.
        page = 1;
        initData(0);
    }

    @SuppressLint("HandlerLeak")
    private void initView() {
        tvBack = (ImageView) findViewById(R.id.image_title_left);
        tvService = (ImageView) findViewById(R.id.image_title_right);
        tvTitle = (TextView) findViewById(R.id.text_title_name);
        text_foreman_add = (TextView) findViewById(R.id.text_foreman_add);
        tvTitle.setText("客户管理");
        tvService.setVisibility(View.VISIBLE);
        tvService.setImageDrawable(getResources().getDrawable(R.drawable.search));
        linear_new_foreman = (LinearLayout) findViewById(R.id.linear_new_foreman);
        list_new_foreman = (ListView) findViewById(R.id.list_new_foreman);
        recycler_foreman = (ListView) findViewById(R.id.recycler_foreman);

        //初始化客户列表
        foremanListAdapter = new ForemanListAdapter(mActivity, foremans, false);
        recycler_foreman.setAdapter(foremanListAdapter);

        //初始化新客列表
        new_foremanListAdapter = new ForemanListAdapter(mActivity, new_foremans, true);
        list_new_foreman.setAdapter(new_foremanListAdapter);

        //上下拉控件
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pullToRefreshLayout);
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // A refresh restarts from page 1; passing 1 tells the callback to end the refresh
                // indicator.
                page = 1;
                initData(1);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // The page is advanced before the request so the new value is sent; passing 2
                // marks it as load-more, and a failure undoes the increment.
                page++;
                initData(2);
            }
        });

        recycler_foreman.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes foremans directly, which holds because this list view's adapter
                // shows that list in order.
                if (type == 0) {
                    Intent intent = new Intent(mActivity, ForemanDetailActivity.class);
                    intent.putExtra("id", foremans.get(position).getId());
                    startActivity(intent);
                } else if (type == 1) {
                    // Mode 1 posts message what=3 carrying the chosen Foreman to MainCarFragment's
                    // static handler, which must already be set, and then closes.
                    Message message = new Message();
                    message.what = 3;
                    message.obj = foremans.get(position);

                    MainCarFragment.handler.sendMessage(message);

                    finish();
                } else if (type == 2) {
                    // Mode 2 returns the chosen Foreman under "data" with result code 2, the same
                    // key and code that onActivityResult reads from the search screen.
                    Intent it = getIntent().putExtra("data", foremans.get(position));
                    setResult(2, it);
                    finish();
                }
            }
        });

        list_new_foreman.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        tvBack.setOnClickListener(this);
        tvService.setOnClickListener(this);
        text_foreman_add.setOnClickListener(this);

        // Assigned to the static field so code outside this instance can post to it; message
        // what=2 reloads page 1 as onResume does, and other codes are ignored. Each initView call
        // replaces it with a handler bound to the newest instance.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 2:
                        page = 1;
                        initData(0);
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    public static Handler handler;

    @Override
    @SingleClickAspect.SingleClick
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_title_left://点击左上返回
                finish();
                break;
            case R.id.image_title_right://点击搜索
                // The mode is forwarded as "type"; in modes other than 0 the search is started for
                // a result with request code 99, so a pick made there comes back to
                // onActivityResult.
                Intent intent = new Intent(mActivity, ForemanSearchActivity.class);
                intent.putExtra("type", type);
                if (type == 0) {
                    startActivity(intent);
                } else {
                    startActivityForResult(intent, 99);
                }
                break;
            case R.id.text_foreman_add:
                Intent intent1 = new Intent(mActivity, InviteForemanActivity.class);
                startActivity(intent1);
                break;
        }
    }

    /**
     * refreshed is 0 for a plain load, 1 for pull-to-refresh and 2 for load-more, and it only
     * decides which indicator to end. Two independent requests are sent, and their callbacks may
     * run in either order.
     */
    private void initData(final int refreshed) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("token", MyPreferenceManager.getUserToken(mActivity));
        HttpUtils.postMap("/foreman/apply", builder, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String s) {
                HttpResult2 result = new Gson().fromJson(s, HttpResult2.class);
                // A false success flag is treated as a session problem and sends the user to log
                // in again; ret 80071 is the only code handled as data, and any other code shows
                // the server message.
                if (result.isSuccess()) {
                    switch (result.getRet()) {
                        case 80071:
                            try {
                                // The list is cleared only once a successful response arrives, so
                                // a failed request leaves the previous applicants on screen.
                                new_foremans.clear();
                                JSONObject jsonObject = new JSONObject(s);
                                JSONArray jsonArray = jsonObject.optJSONArray("data");
                                List<Foreman> foremanList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<Foreman>>() {
                                }.getType());
                                new_foremans.addAll(foremanList);

                                // The applicant section is hidden when the list is empty; for
                                // example, data [] gives size 0 and GONE.
                                if (new_foremans.size() == 0) {
                                    linear_new_foreman.setVisibility(View.GONE);
                                } else {
                                    linear_new_foreman.setVisibility(View.VISIBLE);
                                }
                                new_foremanListAdapter.notifyDataSetChanged();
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

        FormBody.Builder bb = new FormBody.Builder();
        bb.add("page", String.valueOf(page));
        bb.add("token", MyPreferenceManager.getUserToken(mActivity));
        HttpUtils.postMap("/foreman/list", bb, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String s) {
                // The indicator is ended before parsing, so it stops whatever the ret code or the
                // parse result.
                if (refreshed == 1) {
                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                } else if (refreshed == 2) {
                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
                HttpResult2 result = new Gson().fromJson(s, HttpResult2.class);
                if (result.isSuccess()) {
                    switch (result.getRet()) {
                        case 80011:
                            // Page 1 replaces the list and later pages append: a refresh over 10
                            // existing rows leaves only the new page, while a load-more to page 2
                            // adds its rows after those 10.
                            if (page == 1) {
                                foremans.clear();
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                JSONObject object = jsonObject.optJSONObject("data");
                                JSONArray jsonArray = object.optJSONArray("list");
                                // Each element is re-read as a string and parsed one by one with
                                // Gson; an empty list adds nothing but still notifies the adapter.
                                int size = jsonArray.length();
                                if (size > 0) {
                                    for (int i = 0; i < size; i++) {
                                        String str_foreman = jsonArray.optString(i);
                                        Foreman foreman = new Gson().fromJson(str_foreman, Foreman.class);
                                        foremans.add(foreman);
                                    }
                                }
                                foremanListAdapter.notifyDataSetChanged();
                                // This is called after notifyDataSetChanged so the height is
                                // recomputed from the updated rows.
                                SetListviewHight.setListViewHeight(recycler_foreman);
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
                ToastUtil.showError(mActivity);
                // On a load-more failure the page goes back by one, so a failure at page 3 leaves
                // page 2 and the next load-more asks for page 3 again.
                if (refreshed == 1) {
                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                } else if (refreshed == 2) {
                    page--;
                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the search screen's pick (request 99, result 2) is handled; the Foreman comes back
        // under "data" and is then dispatched by mode, as a tap in the main list would be.
        if (requestCode == 99 && resultCode == 2) {
            Foreman foreman = (Foreman) data.getSerializableExtra("data");
            if (type == 0) {
                Intent it = getIntent().putExtra("data", foreman);
                setResult(2, it);
                finish();
            } else if (type == 1) {
                Message message = new Message();
                message.what = 3;
                message.obj = foreman;

                MainCarFragment.handler.sendMessage(message);

                finish();
            } else if (type == 2) {
                Intent it = getIntent().putExtra("data", foreman);
                setResult(2, it);
                finish();
            }
        }
    }
}
