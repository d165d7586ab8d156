/*
 * Shows the ads for one position in a grid. onCreate reads the position id from the starting
 * intent, builds the grid and its adapter, then posts that id to the position ad endpoint. Code
 * 2000004 replaces the adapter's list with the response items. Code -202 opens the login dialog,
 * code -203 re-runs the request if HttpLogin.login returns true, and any other code toasts the
 * server's message.
 */
package com.zenvodor.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvodor.app.R;
import com.zenvodor.app.adapter.BrandsAdapter;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.base.BaseActivity;
import com.zenvodor.app.dialog.ShowDialogToLogin;
import com.zenvodor.app.http.ApiUtils;
import com.zenvodor.app.http.MyParams;
import com.zenvodor.app.domin.HomeImage;
import com.zenvodor.app.model.HttpResult;
import com.zenvodor.app.http.HttpLogin;
import com.zenvodor.app.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * @desc 大牌云集
 */
public class BrandsActivity extends BaseActivity {
    private Activity mActivity = null;
    private TextView tvBack, tvTitle;
    private ImageView imageView;
    private GridView gridView;
    private List<HomeImage> data = new ArrayList<>();
    private BrandsAdapter adapter;
    /**
     * Overwritten in onCreate by the "id" extra; getStringExtra gives null when the intent has no
     * such extra.
     */
    private String positionId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brands);

        mActivity = this;

        positionId = getIntent().getStringExtra("id");

        initView();

        getData();
    }

    /**
     * 初始化视图
     */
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
        tvTitle.setText("大牌云集");

        imageView = (ImageView) findViewById(R.id.image_brands);
        gridView = (GridView) findViewById(R.id.grid_brands);

        // The adapter holds the same list that getData clears and refills, so notifying it is
        // enough to redraw the grid.
        adapter = new BrandsAdapter(mActivity, data);
        gridView.setAdapter(adapter);

    }

    /**
     * 获取数据
     */
    private void getData() {
        RequestParams p = new MyParams().MyParams(mActivity, ApiUtils.getUserTokenUrl(mActivity, "http://203.0.113.10:99/Service/GoodsActivity/getPositionAd"));
        // The position id selects which set of ads the server returns for this screen.
        p.addBodyParameter("position_id", positionId);
        x.http().post(p, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                HttpResult hr = new HttpResult(result);
                if (hr.isSuccess()) {
                    JSONObject object = hr.getObject();
                    int code = object.optInt("code");
                    switch (code) {
                        case 2000004:
                            JSONArray array = object.optJSONArray("data");
                            Gson gson = new Gson();
                            List<HomeImage> homeImages = gson.fromJson(array.toString(), new TypeToken<List<HomeImage>>() {
                            }.getType());
                            // The list is replaced even when the response array is empty, which
                            // leaves the grid empty.
                            data.clear();
                            data.addAll(homeImages);
                            adapter.notifyDataSetChanged();
                            break;
                        case -202:
                            // For code -202 only the login dialog is shown and nothing is loaded.
                            ShowDialogToLogin.show(mActivity);
                            break;
                        case -203:
                            // getData calls itself again only when login returns true; a false
                            // result ends with nothing loaded.
                            if (HttpLogin.login(mActivity)){
                                getData();
                            }
                            break;
                        default:
                            ToastUtil.showShort(mActivity, object.optString("message"));
                            break;
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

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
