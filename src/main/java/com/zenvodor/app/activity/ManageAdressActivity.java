package com.zenvodor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvodor.app.R;
import com.zenvodor.app.adapter.ReceiveAddressAdapter;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.base.BaseActivity;
import com.zenvodor.app.dialog.ShowDialogToLogin;
import com.zenvodor.app.http.ApiUtils;
import com.zenvodor.app.http.MyParams;
import com.zenvodor.app.model.HttpResult;
import com.zenvodor.app.model.ReceiveAddress;
import com.zenvodor.app.http.HttpLogin;
import com.zenvodor.app.utils.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 收货地址列表页面
 *
 */
public class ManageAdressActivity extends BaseActivity implements View.OnClickListener {
    private List<ReceiveAddress> receiveAddress = new ArrayList<ReceiveAddress>();
    private Activity mActivity;
    private ListView listView;
    private TextView tvAdd;
    private TextView tvTitle;
    private TextView tvBack;

    private ReceiveAddressAdapter adapter;

    private String from = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_adress);
        mActivity = this;
        MyApplication.getInstance().addActivity(this);

        if (getIntent().hasExtra("from")) {
            from = getIntent().getStringExtra("from");
        }

        initView();
    }


    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }

    private void initView() {
        tvBack = (TextView) findViewById(R.id.text_title_back);
        tvBack.setTypeface(MyApplication.iconfont);
        tvBack.setOnClickListener(this);

        tvTitle = (TextView) findViewById(R.id.text_title);
        tvTitle.setText("收货地址");

        tvAdd = (TextView) findViewById(R.id.tv_manage_address_add);
        tvAdd.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.listview_manage_address);


        adapter = new ReceiveAddressAdapter(mActivity, receiveAddress, from);


        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (from.equals("sub")) {
                    Intent it = new Intent();
                    it.putExtra("data", (Serializable) receiveAddress.get(position));
                    setResult(10, it);
                    finish();
                }
            }
        });

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_manage_address_add:
                Intent itAdd = new Intent(mActivity, EditAddressActivity.class);
                itAdd.putExtra("from", "add");
                startActivity(itAdd);
                break;

            case R.id.text_title_back:
                if (from.equals("sub")) {
                    Intent it = new Intent();
                    setResult(10, it);
                    finish();
                } else {
                    finish();
                }
                break;

            default:
                break;
        }
    }


    @Override
    public void onBackPressed() {
        if (from.equals("sub")) {
            Intent it = new Intent();
            setResult(10, it);
            finish();
        } else {
            finish();
        }
        super.onBackPressed();
    }


    /**
     * 获取收货地址列表
     */
    private void getData() {
        RequestParams params = new MyParams().MyParams(mActivity, ApiUtils.getUserTokenUrl(this, "http://203.0.113.1:99/Service/GoodsCart/addressList"));
        x.http().post(params, new Callback.CommonCallback<String>() {

            public void onSuccess(String s) {
                HttpResult result = new HttpResult(s);
                if (result.isSuccess()) {
                    JSONObject object = result.getObject();
                    int code = object.optInt("code");
                    switch (code) {
                        case 100328: // 请求成功

                            JSONArray array = object.optJSONArray("data");
                            List<ReceiveAddress> addresses = new Gson().fromJson(array.toString(), new TypeToken<List<ReceiveAddress>>() {
                            }.getType());

                            receiveAddress.clear();
                            receiveAddress.addAll(addresses);
                            adapter.notifyDataSetChanged();
                            break;
                        case -202:
                            ShowDialogToLogin.show(mActivity);
                            break;
                        case -203: // 重新登录
                            if (HttpLogin.login(mActivity)) {
                                getData();
                            }
                            break;
                        default:
                            ToastUtil.showShort(mActivity, object.optString("message"));
                            break;
                    }
                }

            }

            public void onError(Throwable throwable, boolean b) {
            }

            public void onCancelled(Callback.CancelledException e) {

            }

            public void onFinished() {
            }
        });
    }


}
