/*
 * Shows a list of parts for one goods item. onCreate reads the goods id from the launching intent,
 * and initView wires the back button, title and list before calling getData, which posts that id
 * to the server. When the reply's code is 707, each element of the returned data array becomes a
 * BuyOfenGoods appended to the list the adapter shows, and the adapter is told to redraw. Tapping
 * a row opens GoodsDetailActivity with that row's product and goods ids.
 */
package com.zenvodor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.adapter.BuyOfenAdapter;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.base.BaseActivity;
import com.zenvodor.app.dialog.ShowDialogToLogin;
import com.zenvodor.app.http.ApiUtils;
import com.zenvodor.app.http.MyParams;
import com.zenvodor.app.model.BuyOfenGoods;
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

/*
 * 配件列表
 */
public class PartActivity extends BaseActivity {

    private TextView tvBack;
    private TextView tvTitle;
    private Activity mActivity;
    private ListView listView;
    private BuyOfenAdapter adapter;
    /**
     * Stays 0 when the intent carries no "goodId" extra, and is sent as the goods_id form field.
     */
    private int goodId = 0;
    /**
     * The adapter holds this same list, so rows appear only after items are added here and
     * notifyDataSetChanged is called.
     */
    private List<BuyOfenGoods> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_part);
        mActivity = this;
        MyApplication.getInstance().addDetailPartActivity(this);
        // Read before initView, because initView ends by calling getData, which sends this id.
        this.goodId = getIntent().getIntExtra("goodId", 0);
        initView();
    }

    private void initView() {
        tvBack = (TextView)findViewById(R.id.text_title_back);
        tvBack.setTypeface(MyApplication.iconfont);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle = (TextView)findViewById(R.id.text_title);
        tvTitle.setText("配件列表");
        listView = (ListView)findViewById(R.id.lv_part);
        adapter = new BuyOfenAdapter(mActivity,data);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it = new Intent(mActivity,GoodsDetailActivity.class);
                it.putExtra("product_id",data.get(position).getProduct_id());
                it.putExtra("goodid",data.get(position).getGoods_id());
                // The "from" extra of this activity's own intent is passed on unchanged to the
                // detail screen.
                it.putExtra("from",getIntent().getStringExtra("from"));
                startActivity(it);
            }
        });
        getData();
    }

    private void getData() {
        RequestParams params = new MyParams().MyParams(mActivity, ApiUtils.getUserTokenUrl(mActivity, "http://203.0.113.10:99/Service/Goods/getSkuParts"));
        // The int is turned into a string form field, so goodId 12 is sent as "12".
        params.addBodyParameter("goods_id",goodId+"");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                HttpResult result = new HttpResult(s);
                // The JSON code is inspected only when HttpResult reports success; otherwise the
                // reply is dropped.
                if (result.isSuccess()){
                    JSONObject object = result.getObject();
                    int code = object.optInt("code");
                    switch (code){
                        // Items are appended to data without clearing it first, each built with an
                        // empty first argument.
                        case 707:
                            JSONArray array = object.optJSONArray("data");
                            for (int i=0;i<array.length();i++){
                                JSONObject object1 = array.optJSONObject(i);
                                BuyOfenGoods goods = new BuyOfenGoods("",object1);
                                data.add(goods);
                            }
                            adapter.notifyDataSetChanged();
                            break;
                        case -203:
                            // The same request is sent again only when HttpLogin.login returns
                            // true.
                            if (HttpLogin.login(mActivity)){
                                getData();
                            }
                            break;
                        case -202:
                            // This code shows the login dialog instead of retrying.
                            ShowDialogToLogin.show(mActivity);
                            break;
                        default:
                            // Any other code shows the server's message as a short toast.
                            ToastUtil.showShort(mActivity,object.optString("message"));
                            break;
                    }
                }
            }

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
