/*
 * Shows a promotions screen: onCreate reads the position id from the launching intent, inflates
 * the layout and binds its views, and the back label closes the screen. getData posts that id with
 * the user's token through xUtils and branches on the response's code field: one code retries
 * after a silent login, one opens a login dialog, one reads the data array, and any other shows
 * the server's message as a short toast.
 */
package com.zenvodor.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.base.BaseActivity;
import com.zenvodor.app.dialog.ShowDialogToLogin;
import com.zenvodor.app.http.ApiUtils;
import com.zenvodor.app.http.MyParams;
import com.zenvodor.app.model.HttpResult;
import com.zenvodor.app.http.HttpLogin;
import com.zenvodor.app.utils.ToastUtil;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 促销活动
 */
public class SalePromotionActivity extends BaseActivity {

    private Activity mActivity;
    private TextView tvBack, tvNum;
    private FrameLayout frameLayout;
    private ExpandableListView listView;
    /**
     * Starts empty and is replaced in onCreate by the intent's id extra, which can be null when
     * the extra is absent; getData sends it as position_id.
     */
    private String posid = "";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_promotion);
        // Kept so the anonymous callback in getData can hand this Activity to the login, dialog
        // and toast helpers.
        mActivity = this;
        posid = getIntent().getStringExtra("id");
        initView();
    }

    private void initView() {
        tvBack = (TextView) findViewById(R.id.tv_title_back);
        // The back label renders a glyph from the app's icon font, so its text is an icon code
        // rather than words.
        tvBack.setTypeface(MyApplication.iconfont);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SalePromotionActivity.this.finish();
            }
        });
        tvNum = (TextView) findViewById(R.id.tv_sale_car_num);
        frameLayout = (FrameLayout) findViewById(R.id.framelayout_sale_car);
        listView = (ExpandableListView) findViewById(R.id.lv_sale);
    }

    private void getData() {
        // ApiUtils adds the user token to the URL before MyParams builds the request parameters.
        RequestParams params = new MyParams().MyParams(mActivity, ApiUtils.getUserTokenUrl(mActivity, "http://203.0.113.10:99/Service/GoodsActivity/getPositionAd"));
        params.addBodyParameter("position_id", posid);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                HttpResult result = new HttpResult(s);
                if (result.isSuccess()) {
                    JSONObject object = result.getObject();
                    int code = object.optInt("code");
                    switch (code) {
                        case -203:
                            // token过期 , 静默登录一次
                            if (HttpLogin.login(mActivity)) {
                                getData();
                            }
                            break;
                        case -202:
                            //没有登录
                            ShowDialogToLogin.show(mActivity);
                            break;
                        case 2000004:
                            object.optJSONArray("data");
                            break;
                        default:
                            ToastUtil.showShort(mActivity, object.optString("message"));
                            break;
                    }
                }
            }

            // Errors, cancellation and completion run no code, so the screen stays as it was.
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
}
