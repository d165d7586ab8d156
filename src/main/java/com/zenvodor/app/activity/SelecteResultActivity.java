/*
 * Search results screen: it reads the keyword from the "key" extra, posts it to the goods search
 * endpoint 50 items per page, and shows the decoded GoodSkuSelecte items in a pull-to-refresh list
 * whose empty view is a blank image. Pull-down resets to page 1 and replaces the data, pull-up
 * advances the page and appends, both through search(isAdd). Tapping a result opens
 * GoodsDetailActivity with its ids, and tapping the search bar reopens SelecteInputActivity and
 * finishes this screen. Replies use the input screen's code handling, plus 100173, which empties
 * the list on a fresh load or toasts on an append.
 */
package com.zenvodor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvodor.app.R;
import com.zenvodor.app.adapter.SelecteResultAdapter;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.base.BaseActivity;
import com.zenvodor.app.dialog.ProgressDialog;
import com.zenvodor.app.dialog.ShowDialogToLogin;
import com.zenvodor.app.http.ApiUtils;
import com.zenvodor.app.http.MyParams;
import com.zenvodor.app.model.GoodSkuSelecte;
import com.zenvodor.app.model.HttpResult;
import com.zenvodor.app.http.HttpLogin;
import com.zenvodor.app.utils.ToastUtil;
import com.zenvodor.app.views.PullToRefreshListView.PullToRefreshBase;
import com.zenvodor.app.views.PullToRefreshListView.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SelecteResultActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Public and static, set to this instance in onCreate, so other classes can reach the running
     * result screen through it.
     */
    public static Activity mActivity;
    private TextView tvBack;
    private TextView tvBig;
    private RelativeLayout relativeLayout;
    private ImageView imageBlank;
    private TextView tvInput;
    private PullToRefreshListView lvResult;

    /**
     * Backing list shared with the adapter; fresh loads clear it and appends add to its end.
     */
    private List<GoodSkuSelecte> data = new ArrayList<>();
    private SelecteResultAdapter adapter;

    private String key = "";
    /**
     * One-based page number sent as "p"; pull-down resets it to 1 and pull-up increments it before
     * requesting.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selecte_result);
        mActivity = this;
        MyApplication.getInstance().addActivity(this);
        // Views are bound before the keyword is read so tvInput exists when the keyword is shown.
        initView();
        key = getIntent().getStringExtra("key");
        tvInput.setText(key);
        // The first load is not an append, so it shows the progress dialog and replaces any data.
        search(false);
    }

    private void initView() {
        tvBack = (TextView) findViewById(R.id.tv_selecte_result_back);
        tvBack.setTypeface(MyApplication.iconfont);
        tvBack.setOnClickListener(this);
        tvBig = (TextView) findViewById(R.id.tv_selecte_result_big);
        tvBig.setTypeface(MyApplication.iconfont);
        relativeLayout = (RelativeLayout) findViewById(R.id.rl_selecte_result);
        relativeLayout.setOnClickListener(this);
        imageBlank = (ImageView) findViewById(R.id.image_selecte_result_blank);
        tvInput = (TextView) findViewById(R.id.tv_selecte_result_input);
        lvResult = (PullToRefreshListView) findViewById(R.id.lv_selecte_result);

        lvResult.setEmptyView(imageBlank);
        lvResult.setMode(PullToRefreshBase.Mode.BOTH);
        // The (false, true) proxy changes only the bottom loading layout, so only the pull-up
        // labels are replaced.
        lvResult.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
        lvResult.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
        lvResult.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));
        lvResult.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                search(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: after the first load page is 1; one pull-up requests p=2, the next p=3,
                // each appending up to 50 items.
                page++;
                search(true);
            }
        });
        adapter = new SelecteResultAdapter(mActivity, data);
        lvResult.setAdapter(adapter);
        lvResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it = new Intent(mActivity, GoodsDetailActivity.class);
                // One is subtracted from the click position before indexing data, so position 1
                // reads data.get(0); the code counts one row ahead of the adapter's items.
                it.putExtra("product_id", data.get(position-1).getProduct_id());
                it.putExtra("goodid", data.get(position-1).getGoods_id());
                it.putExtra("from", "selecte");
                startActivity(it);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_selecte_result_back:
                finish();
                break;

            case R.id.rl_selecte_result:
                Intent it = new Intent(mActivity, SelecteInputActivity.class);
                startActivity(it);
                finish();
                break;
        }
    }

    /**
     * isAdd decides both the dialog and the merge: false shows the progress dialog unless one is
     * already showing and replaces data, true relies on the list's footer indicator and appends.
     */
    private void search(final boolean isAdd){

        if (!isAdd){
            if (!ProgressDialog.isShow(mActivity))ProgressDialog.show(mActivity);
        }

        RequestParams params = new MyParams().MyParams(mActivity, ApiUtils.getUserTokenUrl(mActivity, "http://203.0.113.10:99/Service/searchGoods/searchGoodsOpen"));
        params.addBodyParameter("key_words", key);
        // Filter and sort parameters are always sent empty, so results follow the keyword alone.
        params.addBodyParameter("search_json", "");
        params.addBodyParameter("p", page+"");
        params.addBodyParameter("num", "50");
        params.addBodyParameter("price_sort", "");
        params.addBodyParameter("sale_sort", "");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // The refresh indicator and dialog are closed before parsing, so they close
                // whatever code the reply carries.
                lvResult.onRefreshComplete();
                ProgressDialog.dismiss();
                HttpResult result = new HttpResult(s);
                if (result.isSuccess()){
                    JSONObject object = result.getObject();
                    int code = object.optInt("code");
                    switch (code){
                        case 707:
                            if (!isAdd){
                                data.clear();
                            }
                            // Items sit in "data"."goods_list" and Gson decodes that array
                            // straight into GoodSkuSelecte objects.
                            JSONArray array = object.optJSONObject("data").optJSONArray("goods_list");
                            List<GoodSkuSelecte>  goods = new Gson().fromJson(array.toString(), new TypeToken<List<GoodSkuSelecte>>() {}.getType());
                            data.addAll(goods);
                            adapter.notifyDataSetChanged();
                            break;

                        case -202:
                            ShowDialogToLogin.show(mActivity);
                            break;

                        case -203:
                            // The retry keeps both isAdd and the current page, so a page that had
                            // to log in is requested again unchanged.
                            if (HttpLogin.login(mActivity))search(isAdd);
                            break;

                        case 100173:
                            // On 100173 nothing is added: a fresh load empties the list so the
                            // blank image shows, while an append keeps the current items and
                            // toasts instead.
                            if (!isAdd){
                                data.clear();
                            }else {
                                ToastUtil.showShort(mActivity, "无更多数据");
                            }
                            adapter.notifyDataSetChanged();
                            break;

                        default:
                            ToastUtil.showShort(mActivity, object.optString("message"));
                            break;
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Failures also stop the pull indicator and the dialog so neither stays on screen.
                lvResult.onRefreshComplete();
                ProgressDialog.dismiss();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                // xUtils calls onFinished after success, error or cancellation, so the indicators
                // are closed on every outcome.
                lvResult.onRefreshComplete();
                ProgressDialog.dismiss();
            }
        });
    }
}
