/*
 * Shows the purchase details for one period chosen by the "from" extra, with the "num" extra shown
 * as the amount. initView maps the period to a title, an image, a label and a type code, then
 * calls getData once. getData posts that code and, on the success code, appends the returned rows
 * to the list the adapter reads. Other codes show the login dialog, log in again and retry, or
 * show the server's message.
 */
package com.zenvodor.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvodor.app.R;
import com.zenvodor.app.adapter.DataListAdapter;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.base.BaseActivity;
import com.zenvodor.app.dialog.ShowDialogToLogin;
import com.zenvodor.app.http.ApiUtils;
import com.zenvodor.app.http.MyParams;
import com.zenvodor.app.model.DataBoard;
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

/**进货数据明细页面*/

public class DataListActivity extends BaseActivity{

    private Activity mActivity;
    private ImageView imageView;
    private TextView tvTitle;
    private TextView tvBack;
    private TextView tvType;
    private TextView tvMoney;
    private ListView listView;
    /**
     * Rows shared with DataListAdapter. getData only appends to them, so each successful response
     * adds to what is already shown.
     */
    private List<DataBoard> dataBoards = new ArrayList<>();
    private DataListAdapter adapter;
    private String from = "";
    /**
     * Both extras are read as strings; num goes into tvMoney unchanged.
     */
    private String num = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_list);
        mActivity = this;
        from = getIntent().getStringExtra("from");
        num = getIntent().getStringExtra("num");

        initView();
    }

    private void initView(){
        tvBack = (TextView)findViewById(R.id.text_title_back);
        tvBack.setTypeface(MyApplication.iconfont);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle = (TextView)findViewById(R.id.text_title);
        imageView = (ImageView)findViewById(R.id.image_data_list);
        tvType = (TextView)findViewById(R.id.tv_data_list_type);
        tvMoney = (TextView)findViewById(R.id.tv_data_list_money);
        // The amount passed in by the caller is shown before any request is made.
        tvMoney.setText(num);
        listView = (ListView)findViewById(R.id.lv_data_list);
        adapter = new DataListAdapter(mActivity,dataBoards);
        listView.setAdapter(adapter);

        // Period names map to type codes: week to "1", month to "2", quar to "3", year to "4". For
        // any other value no title is set and no request is made.
        if (from.equals("week")){
            tvTitle.setText("本周进货");
            imageView.setBackgroundResource(R.mipmap.benzhou_quan);
            tvType.setText("本周");
            getData("1");
        } else if (from.equals("month")){
            tvTitle.setText("本月进货");
            imageView.setBackgroundResource(R.mipmap.benyue_quan);
            tvType.setText("本月");
            getData("2");
        } else if (from.equals("quar")){
            tvTitle.setText("本季进货");
            imageView.setBackgroundResource(R.mipmap.benji_quan);
            tvType.setText("本季");
            getData("3");
        } else if (from.equals("year")){
            tvTitle.setText("本年进货");
            imageView.setBackgroundResource(R.mipmap.bennian_quan);
            tvType.setText("本年");
            getData("4");
        }
    }


    /**
     * type is final so the re-login branch inside the callback can call getData again with the
     * same period.
     */
    private void getData(final String type){
        RequestParams params = new MyParams().MyParams(mActivity, ApiUtils.getUserTokenUrl(mActivity, "http://203.0.113.1:99/Service/Data/dateViewDetail"));
        params.addBodyParameter("type", type);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                HttpResult httpResult = new HttpResult(s);
                if (httpResult.isSuccess()) {
                    JSONObject jsonObject = httpResult.getObject();
                    switch (jsonObject.optInt("code")){
                        // Success code for this endpoint; Gson parses the data array into
                        // DataBoard objects.
                        case 20000011:
                            JSONArray jsonArray = jsonObject.optJSONArray("data");
                            List<DataBoard> list = new Gson().fromJson(jsonArray.toString(),new TypeToken<List<DataBoard>>(){}.getType());
                            dataBoards.addAll(list);
                            adapter.notifyDataSetChanged();
                            break;

                        case -202:
                            ShowDialogToLogin.show(mActivity);
                            break;
                        case -203:
                            // Retries only when the new login returns true, so a failed login ends
                            // with no rows loaded.
                            if (HttpLogin.login(mActivity)){
                              getData(type);
                            }
                            break;
                        default:
                            ToastUtil.showShort(mActivity,jsonObject.optString("message"));
                            break;
                    }
                }
            }

            // Network errors, cancels and completion are all ignored, so the list simply stays as
            // it was.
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
}
