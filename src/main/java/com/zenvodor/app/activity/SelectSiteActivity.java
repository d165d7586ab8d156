/*
 * Lets the user pick a city site from a list loaded from the server and hands the choice back to
 * the caller with result code 10 under the "city" extra. getCitys replaces citySites with the
 * parsed list and installs a fresh CitySiteAdapter over that same list, so positions in the item
 * listener index the adapter's rows. Tapping a row only records and highlights the choice; leaving
 * through the back arrow or the hardware back key is what returns it. Both exits refuse to leave,
 * and show a toast, while nothing is selected.
 */
package com.zenvodor.app.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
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

public class SelectSiteActivity extends BaseActivity {
    private ListView listView;
    private TextView tvBack;

    private SelectSiteActivity mActivity;

    private CitySiteAdapter adapter;
    /**
     * The chosen site. It is null until a row is tapped, and while it is null neither the back
     * arrow nor the back key leaves the screen.
     */
    private CitySite city = null;
    /**
     * Starts empty and is replaced, not filled, by getCitys; the adapter is then built on the
     * replacement list.
     */
    private List<CitySite> citySites = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_site);
        mActivity = this;
        MyApplication.getInstance().addActivity(this);
        initView();
        getCitys();
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.list_select_site);
        tvBack = (TextView) findViewById(R.id.text_select_site_title_back);
        tvBack.setTypeface(MyApplication.iconfont);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns only when a choice exists, with result code 10 and the CitySite under
                // "city"; otherwise a toast asks the user to pick a site first.
                if (city != null) {
                    Intent it = new Intent();
                    it.putExtra("city", city);
                    setResult(10, it);
                    finish();
                } else {
                    ToastUtil.showShort(mActivity, "请先选择一个站点");
                }

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every flag is cleared before the tapped one is set, so exactly one row is
                // marked. For example, tapping row 2 after row 0 unsets row 0 and sets row 2.
                city = citySites.get(position);
                for (int i = 0; i < citySites.size(); i++) {
                    citySites.get(i).setSelected(false);

                }
                citySites.get(position).setSelected(true);
                // Rows are rebuilt so the adapter can draw the updated selection flags.
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void getCitys() {
        MyParams params = new MyParams();
        RequestParams requestParams = params.MyParams(mActivity, ApiUtils.getUserTokenUrl(mActivity, "http://203.0.113.10:99/Service/Goods/cityDomain"));
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onSuccess(String s) {
                HttpResult result = new HttpResult(s);
                if (result.isSuccess()) {
                    JSONObject object = result.getObject();
                    int code = object.optInt("code");
                    switch (code) {
                        // Code 720 carries a JSON array, which Gson turns into CitySite objects.
                        // The new list replaces citySites and gets its own adapter.
                        case 720:
                            JSONArray array = object.optJSONArray("data");
                            citySites = new Gson().fromJson(array.toString(), new TypeToken<List<CitySite>>() {
                            }.getType());
                            adapter = new CitySiteAdapter(citySites, mActivity);
                            listView.setAdapter(adapter);
                            break;
                        // On -203 the user is logged in again, and the same request is repeated
                        // only if HttpLogin.login returns true.
                        case -203:
                            if (HttpLogin.login(mActivity)) {
                                getCitys();
                            }
                            break;
                        // On -202 a dialog prompts the user to log in.
                        case -202:
                            ShowDialogToLogin.show(mActivity);
                            break;
                        // On 101 a toast reports that loading the sites failed; codes not listed
                        // here are ignored.
                        case 101:
                            ToastUtil.showShort(mActivity, "获取地区分站失败");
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With no selection, the back key is consumed by returning true and a toast is shown, so
        // the activity stays open. With a selection, the result is set first and super handles the
        // key as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (city == null) {
                ToastUtil.showShort(mActivity, "请先选择一个站点");
                return true;
            } else {
                Intent it = new Intent();
                it.putExtra("city", city);
                setResult(10, it);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
