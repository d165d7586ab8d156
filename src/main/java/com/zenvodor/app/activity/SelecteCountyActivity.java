/*
 * Lists the delivery areas under one region and returns the tapped area to the caller with result
 * code 100 under the "data" extra. onCreate reads region_id from the intent, binds an adapter to
 * the data list and shows a progress dialog. initCheckoutAddress then posts user_id, region_id and
 * supplier_id, taken from stored preferences. On code 90 the parsed areas are appended to that
 * same list and the adapter is notified, so the adapter never has to be replaced. Other codes lead
 * to a relogin and retry, a login prompt, or an error toast, and every callback dismisses the
 * progress dialog.
 */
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
import com.zenvodor.app.adapter.SubmitAddressListAdapter;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.base.BaseActivity;
import com.zenvodor.app.dialog.ProgressDialog;
import com.zenvodor.app.dialog.ShowDialogToLogin;
import com.zenvodor.app.http.ApiUtils;
import com.zenvodor.app.model.DeliveryAreaToChoose;
import com.zenvodor.app.model.HttpResult;
import com.zenvodor.app.sharepreference.MyPreferenceManager;
import com.zenvodor.app.http.HttpLogin;
import com.zenvodor.app.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SelecteCountyActivity extends BaseActivity implements View.OnClickListener {

    private Activity mActivity;
    private TextView tvBack, tvTitle, tvOk;
    private ListView listView;

    private SubmitAddressListAdapter adapter;
    /**
     * Shared with the adapter created in initView. It is only ever appended to, so the adapter has
     * to be bound before the first response arrives.
     */
    private List<DeliveryAreaToChoose> data = new ArrayList<>();
    /**
     * Shown in onCreate before the request and dismissed in each callback.
     */
    private ProgressDialog progressDialog = new ProgressDialog();
    private DeliveryAreaToChoose address = null;
    /**
     * The region whose areas are requested; it defaults to 10 when the caller passes no
     * "region_id" extra.
     */
    private int region_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selecte_county);
        mActivity = this;
        MyApplication.getInstance().addActivity(this);
        region_id = getIntent().getIntExtra("region_id", 10);
        initView();
        // Shown before the request starts so a loading indicator stays up until a callback
        // dismisses it.
        progressDialog.show(mActivity);
        initCheckoutAddress();
    }

    private void initView() {
        tvBack = (TextView) findViewById(R.id.text_title_back);
        tvBack.setTypeface(MyApplication.iconfont);
        tvBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.text_title);
        tvTitle.setText("编辑收货地址");
        tvOk = (TextView) findViewById(R.id.text_title_right);
        tvOk.setText("确定");
        tvOk.setVisibility(View.INVISIBLE);

        listView = (ListView) findViewById(R.id.lv_selecte_county);
        // The adapter wraps the field list itself, which is why a later addAll plus
        // notifyDataSetChanged is enough to show the results.
        adapter = new SubmitAddressListAdapter(data, mActivity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // All flags are cleared and then the tapped row is flagged, so one row is marked
                // before the result is returned.
                for (DeliveryAreaToChoose deliveryAreaToChoose : data) {
                    deliveryAreaToChoose.setSelected(false);
                }
                address = data.get(position);
                data.get(position).setSelected(true);
                adapter.notifyDataSetChanged();
                // Returns immediately with result code 100 and the chosen DeliveryAreaToChoose as
                // "data".
                Intent it = new Intent();
                it.putExtra("data", address);
                setResult(100, it);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_title_right:
                if (address != null) {
                    Intent it = new Intent();
                    it.putExtra("data", address);
                    setResult(100, it);
                    finish();
                } else {
                    ToastUtil.showShort(mActivity, "请先选择区县");
                }
                break;
            // Back simply finishes, leaving the caller without a result.
            case R.id.text_title_back:
                finish();
                break;
        }
    }

    private void initCheckoutAddress() {
        // This request is built directly and sends the user id, region and supplier id as body
        // parameters. The two numeric values are sent as strings, so region_id 10 becomes "10".
        RequestParams params = new RequestParams(ApiUtils.getUserTokenUrl(this, "http://203.0.113.10:99/Service/GoodsCart/shippingArea"));
        params.addBodyParameter("user_id", MyPreferenceManager.getUserId(mActivity));
        params.addBodyParameter("region_id", region_id + "");
        params.addBodyParameter("supplier_id", MyPreferenceManager.getSupplier_id(mActivity) + "");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // Dismissed before parsing, so the dialog closes even when the response is not a
                // success.
                progressDialog.dismiss();
                HttpResult result = new HttpResult(s);
                if (result.isSuccess()) {
                    JSONObject object = result.getObject();
                    int code = object.optInt("code");
                    switch (code) {
                        case 90:
                            JSONArray array = object.optJSONArray("data");
                            List<DeliveryAreaToChoose> deliveryAreaToChooses = new Gson().fromJson(array.toString(),
                                    new TypeToken<List<DeliveryAreaToChoose>>() {
                                    }.getType());
                            // Appending to the shared list keeps the adapter's reference valid;
                            // the list is never cleared, so each successful response adds to what
                            // it already holds.
                            data.addAll(deliveryAreaToChooses);
                            adapter.notifyDataSetChanged();
                            break;
                        // On -203 the user is logged in again, and the same request is repeated
                        // only if HttpLogin.login returns true.
                        case -203:
                            if (HttpLogin.login(mActivity)) {
                                initCheckoutAddress();
                            }
                            break;
                        // On -202 a dialog prompts the user to log in.
                        case -202:
                            ShowDialogToLogin.show(mActivity);
                            break;
                        // On 91 a toast reports that loading the area list failed.
                        case 91:
                            ToastUtil.showShort(mActivity, "获取地区列表失败");
                            break;
                        // Any code not listed above shows the generic JSON error toast.
                        default:
                            ToastUtil.showjsonError(mActivity);
                            break;
                    }
                }
            }

            // A network failure shows a generic error toast as well as closing the dialog.
            @Override
            public void onError(Throwable throwable, boolean b) {
                ToastUtil.showError(mActivity);
                progressDialog.dismiss();
            }

            @Override
            public void onCancelled(CancelledException e) {
                progressDialog.dismiss();
            }

            // onFinished runs after success, error or cancellation, so the dialog is closed here
            // whatever the outcome.
            @Override
            public void onFinished() {
                progressDialog.dismiss();
            }
        });
    }
}
