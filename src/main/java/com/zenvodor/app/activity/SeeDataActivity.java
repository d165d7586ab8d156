/*
 * Shows a dashboard of account figures fetched once from the server. onCreate binds the views and
 * then getData posts a request; on the success code, getData writes week, month, quarter and year
 * amounts plus money, points, coupon and rebate values into text views. The four period amounts
 * are also kept in string fields, so tapping a period row opens DataListActivity with a "from" tag
 * and the matching amount as "num". Until a response arrives those fields hold empty strings, so a
 * tap before then passes an empty "num". Other codes lead to a relogin and retry, a login dialog,
 * or a toast of the server message.
 */
package com.zenvodor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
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
 * Implements the click listener itself, so the back arrow and the four period rows share one
 * onClick that dispatches on view id.
 */
public class SeeDataActivity extends BaseActivity implements View.OnClickListener {
    private Activity mActivity;
    private LinearLayout layoutWeek,layoutMonth,layoutQuarter,layoutYear;
    private TextView tvWeek,tvMonth,tvQuarter,tvYear;

    private TextView tvBack,tvTitle;

    private TextView tvMoney,tvVirtualMoney,tvJifen,tvCoupon,tvRebate;
    /**
     * Period amounts from the last successful response, kept as text so onClick can forward them
     * unchanged; they stay empty until getData succeeds.
     */
    private String strweek = "";
    private String strmonth = "";
    private String strquarter = "";
    private String stryear = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_see_data);
        // Kept so the anonymous callback and the intents can refer to the activity without
        // qualifying this.
        mActivity = this;
        // Views must be bound before getData runs, because its callback writes straight into these
        // TextView fields.
        initView();
        getData();
    }

    private void initView() {
        tvBack = (TextView) findViewById(R.id.text_title_back);
        // The back label uses the app's icon font, so its text is drawn as a glyph.
        tvBack.setTypeface(MyApplication.iconfont);
        tvBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.text_title);
        tvTitle.setText("数据看板");
        layoutWeek = (LinearLayout) findViewById(R.id.layout_see_data_week);
        layoutWeek.setOnClickListener(this);
        layoutMonth = (LinearLayout) findViewById(R.id.layout_see_data_month);
        layoutMonth.setOnClickListener(this);
        layoutQuarter = (LinearLayout) findViewById(R.id.layout_see_data_quarter);
        layoutQuarter.setOnClickListener(this);
        layoutYear = (LinearLayout) findViewById(R.id.layout_see_data_year);
        layoutYear.setOnClickListener(this);

        tvWeek = (TextView) findViewById(R.id.tv_see_data_week);
        tvMonth = (TextView) findViewById(R.id.tv_see_data_month);
        tvQuarter = (TextView) findViewById(R.id.tv_see_data_quarter);
        tvYear = (TextView) findViewById(R.id.tv_see_data_year);

        tvMoney = (TextView) findViewById(R.id.tv_see_data_money);
        tvVirtualMoney = (TextView) findViewById(R.id.tv_see_data_virtual_money);
        tvJifen = (TextView) findViewById(R.id.tv_see_data_jifen);
        tvCoupon = (TextView) findViewById(R.id.tv_see_data_coupon);
        tvRebate = (TextView) findViewById(R.id.tv_see_data_rebate);
    }

    @Override
    public void onClick(View v) {
        // Each period row opens the same list screen. Only the "from" tag (week, month, quar,
        // year) and the stored amount differ.
        switch (v.getId()) {
            case R.id.layout_see_data_week:
                Intent itWeek = new Intent(mActivity,DataListActivity.class);
                itWeek.putExtra("from","week");
                itWeek.putExtra("num",strweek);
                startActivity(itWeek);
                break;
            case R.id.layout_see_data_month:
                Intent itMonth = new Intent(mActivity,DataListActivity.class);
                itMonth.putExtra("from","month");
                itMonth.putExtra("num",strmonth);
                startActivity(itMonth);
                break;
            case R.id.layout_see_data_quarter:
                Intent itQuar = new Intent(mActivity,DataListActivity.class);
                itQuar.putExtra("from","quar");
                itQuar.putExtra("num",strquarter);
                startActivity(itQuar);
                break;
            case R.id.layout_see_data_year:
                Intent itYear = new Intent(mActivity,DataListActivity.class);
                itYear.putExtra("from","year");
                itYear.putExtra("num",stryear);
                startActivity(itYear);
                break;
            case R.id.text_title_back:
                finish();
                break;
        }
    }


    private void getData() {
        MyParams params = new MyParams();
        // The request is built by MyParams from the activity and the URL that
        // ApiUtils.getUserTokenUrl returns for this endpoint.
        RequestParams requestParams = params.MyParams(mActivity, ApiUtils.getUserTokenUrl(mActivity, "http://203.0.113.10:99/Service/Data/dataView"));
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                HttpResult result = new HttpResult(s);
                // A response that HttpResult does not report as successful is dropped without any
                // message.
                if (result.isSuccess()) {
                    JSONObject object = result.getObject();
                    int code = object.optInt("code");
                    switch (code) {
                        // Code 2000009 carries the figures in a "data" object. optString yields an
                        // empty string for any missing key, so an absent field shows as blank
                        // text.
                        case 2000009:
                            JSONObject object1 = object.optJSONObject("data");
                            strweek=object1.optString("week_amount");
                            strmonth=object1.optString("month_amount");
                            strquarter=object1.optString("quarter_amount");
                            stryear=object1.optString("year_amount");
                            tvWeek.setText(strweek);
                            tvMonth.setText(strmonth);
                            tvQuarter.setText(strquarter);
                            tvYear.setText(stryear);

                            String money = object1.optString("user_money");
                            String virtual = object1.optString("virtual_money");
                            String jifen = object1.optString("pay_points");
                            String coupon = object1.optString("bonus_count");
                            String rebate = object1.optString("recommend_money");
                            tvMoney.setText(money);
                            tvVirtualMoney.setText(virtual);
                            tvJifen.setText(jifen);
                            tvCoupon.setText(coupon);
                            // Appending an empty string leaves rebate unchanged, since it is
                            // already a String.
                            tvRebate.setText(rebate + "");
                            break;
                        // On -203 the user is logged in again. Only when HttpLogin.login returns
                        // true is getData called again, which rebuilds the params and the
                        // callback.
                        case -203:
                            if (HttpLogin.login(mActivity)) {
                                getData();
                            }
                            break;
                        // On -202 a dialog prompts the user to log in, and the request is not
                        // retried.
                        case -202:
                            ShowDialogToLogin.show(mActivity);
                            break;
                        // Any other code shows the server's "message" text as a short toast.
                        default:
                            ToastUtil.showShort(mActivity, object.optString("message"));
                            break;
                    }
                }
            }

            // Network errors, cancellation and completion are ignored, so a failed request leaves
            // the views as laid out and the period fields empty.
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
