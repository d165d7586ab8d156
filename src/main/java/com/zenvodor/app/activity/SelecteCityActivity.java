/*
 * Shows a list of cities loaded from the server and returns the tapped one to the caller at once,
 * with result code 100 under the "data" extra. getCitys replaces citySites with the parsed array
 * and builds a new CitySiteAdapter on it, so a tap position maps into the same list. The
 * right-hand title label is set up but hidden, so selecting a row is what returns the result. The
 * back arrow finishes without setting any result.
 */
package com.zenvodor.app.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvodor.app.R;
import com.zenvodor.app.adapter.CitySiteAdapter;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.base.BaseActivity;
import com.zenvodor.app.dialog.ShowDialogToLogin;
import com.zenvodor.app.http.ApiUtils;
import com.zenvodor.app.http.MyParams;
import com.zenvodor.app.model.CitySite;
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

public class SelecteCityActivity extends BaseActivity implements View.OnClickListener {
    private Activity mActivity;
    private TextView tvBack, tvTitle, tvOk;
    private ListView listView;
    private CitySiteAdapter adapter;
    private List<CitySite> citySites = new ArrayList<>();
    /**
     * Set by the item listener just before it returns the result; it stays null otherwise.
     */
    private CitySite city = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selecte_city);
        mActivity = this;
        MyApplication.getInstance().addActivity(this);
        initView();
        getCitys();
    }

    private void initView() {
        tvBack = (TextView) findViewById(R.id.text_title_back);
        tvBack.setTypeface(MyApplication.iconfont);
        tvBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.text_title);
        tvTitle.setText("编辑收货地址");
        tvOk = (TextView) findViewById(R.id.text_title_right);
        tvOk.setText("确定");
        // The confirm label is made invisible, so tapping a row is what confirms a choice.
        tvOk.setVisibility(View.INVISIBLE);
        listView = (ListView) findViewById(R.id.lv_selecte_city);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Entries are matched on region_id, compared with ==, rather than on position.
                // Each matching entry is flagged, and city ends up as the last match in list
                // order.
                for (CitySite citySite : citySites) {
                    citySite.setSelected(false);
                    if (citySite.getRegion_id() == citySites.get(position).getRegion_id()) {
                        citySite.setSelected(true);
                        city = citySite;
                    }
                }
                adapter.notifyDataSetChanged();
                // Returns immediately with result code 100 and the chosen CitySite as "data".
                Intent it = new Intent();
                it.putExtra("data", city);
                setResult(100, it);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_title_right:
                if (city != null) {
                    Intent it = new Intent();
                    it.putExtra("data", city);
                    setResult(100, it);
                    finish();
                } else {
                    ToastUtil.showShort(mActivity, "请先选择城市");
                }
                break;
            // Back simply finishes, leaving the caller without a result.
            case R.id.text_title_back:
                finish();
                break;
        }
    }


    private void getCitys() {
        MyParams params = new MyParams();
        RequestParams requestParams = params.MyParams(mActivity, ApiUtils.getUserTokenUrl(mActivity, "http://203.0.113.10:99/Service/GoodsCart/shopCity"));
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onSuccess(String s) {
                HttpResult result = new HttpResult(s);
                if (result.isSuccess()) {
                    JSONObject object = result.getObject();
                    int code = object.optInt("code");
                    switch (code) {
                        // Code 100131 carries the city array, which Gson maps to CitySite objects;
                        // the new list gets its own adapter.
                        case 100131:
                            JSONArray array = object.optJSONArray("data");
                            citySites = new Gson().fromJson(array.toString(),
                                    new TypeToken<List<CitySite>>() {
                                    }.getType());
                            adapter = new CitySiteAdapter(citySites, mActivity);
                            listView.setAdapter(adapter);
                            break;
                        // On -203 the user is logged in again, and the request is repeated only if
                        // HttpLogin.login returns true.
                        case -203:
                            if (HttpLogin.login(mActivity)) {
                                getCitys();
                            }
                            break;
                        // On -202 a dialog prompts the user to log in.
                        case -202:
                            ShowDialogToLogin.show(mActivity);
                            break;
                        // On 721 the server's "message" is shown as a toast; codes not listed here
                        // are ignored.
                        case 721:
                            ToastUtil.showShort(mActivity, object.optString("message"));
                            break;

                    }
                }
            }

            // Network errors, cancellation and completion are ignored, so the list stays empty on
            // failure.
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
