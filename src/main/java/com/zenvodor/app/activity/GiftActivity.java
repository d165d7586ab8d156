/*
 * Shows the gifts of the activity currently running. onCreate inflates the layout, initView binds
 * the title bar, the two header labels and the list, and getActive then posts one request and
 * fills the header and the list from its reply. The data list is shared by reference between the
 * adapter and the reply handler, so items appended in the handler appear once the adapter is
 * notified.
 */
package com.zenvodor.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.adapter.BuyOfenAdapter;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.base.BaseActivity;
import com.zenvodor.app.http.ApiUtils;
import com.zenvodor.app.http.MyParams;
import com.zenvodor.app.model.BuyOfenGoods;
import com.zenvodor.app.model.HttpResult;
import com.zenvodor.app.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 赠品活动界面
 */
public class GiftActivity extends BaseActivity {
    private Activity mActivity;
    private TextView tvTitle;
    private TextView tvBack;
    private TextView tvType;
    private TextView tvName;
    private ListView listView;
    private BuyOfenAdapter adapter;
    /**
     * Backing list handed to the adapter; it is only appended to and never cleared here.
     */
    private List<BuyOfenGoods> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift);
        mActivity = this;
        // Must run before getActive, because the reply handler writes to tvName, tvType and
        // adapter, which would otherwise still be null.
        initView();
        getActive();
    }

    private void initView() {
        tvBack = (TextView) findViewById(R.id.text_title_back);
        // The back label is drawn with the application's shared icon typeface.
        tvBack.setTypeface(MyApplication.iconfont);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle = (TextView) findViewById(R.id.text_title);
        tvTitle.setText("赠品");
        tvType = (TextView) findViewById(R.id.tv_gift_type);
        tvName = (TextView) findViewById(R.id.tv_gift_name);
        //商品列表
        listView = (ListView) findViewById(R.id.lv_gift);
        adapter = new BuyOfenAdapter(mActivity, data);
        listView.setAdapter(adapter);
    }

    /**
     * 获取活动赠品
     */
    private void getActive() {
        /**
         * 获取当前正在开展的活动 post
         */
        RequestParams params = new MyParams().MyParams(mActivity, ApiUtils.getUserTokenUrl(mActivity, "http://203.0.113.10:99/Service/Activity/activityInfos"));

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                HttpResult httpResult = new HttpResult<>(result);

                // Only a reply that HttpResult reports as successful is examined; its code field
                // then picks the branch, and any code other than 1010 or 1009 is ignored.
                if (httpResult.isSuccess()) {
                    JSONObject object = httpResult.getObject();
                    int code = object.optInt("code");
                    switch (code) {
                        case 1010://暂无活动商品赠送
                            ToastUtil.showShort(mActivity,"无活动赠品");
                            break;
                        case 1009://返回活动内容{data:返回活动具体信息}
                            JSONObject objectData = object.optJSONObject("data");
                            int type = objectData.optInt("act_type");
                            String name = objectData.optString("act_name");
                            tvName.setText(name);
                            // act_type 0 shows 赠, 1 shows 满额减 and 2 shows 折扣; optInt yields 0 for
                            // a missing key, so a reply without act_type also shows 赠, while any
                            // other number leaves the label's layout text in place.
                            if (type == 0) {
                                tvType.setText("赠");
                            } else if (type == 1) {
                                tvType.setText("满额减");
                            } else if (type == 2) {
                                tvType.setText("折扣");
                            }
                            JSONArray array = objectData.optJSONArray("gift");
                            // The null check skips the loop when the reply has no gift array; with
                            // three entries, i runs 0 to 2 and three goods are appended. optString
                            // turns any missing name, pic, price or unit into an empty string.
                            for (int i = 0; array != null && i < array.length(); i++) {
                                JSONObject object1 = array.optJSONObject(i);
                                BuyOfenGoods goods = new BuyOfenGoods();
                                goods.setGoods_short_name(object1.optString("name"));
                                goods.setGoods_thumb(object1.optString("pic"));
                                goods.setGoods_price(object1.optString("price"));
                                goods.setUnit(object1.optString("unit"));
                                data.add(goods);

                            }
                            // Refreshes the list once after all appends rather than once per item.
                            adapter.notifyDataSetChanged();
                            break;

                    }
                }
            }

            // On failure, cancellation or finish nothing changes: the header labels keep their
            // layout text and the list stays as it was.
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
