/*
 * Shows a confirmation screen for ordering a points-priced item and places that order on the
 * server. onCreate reads the goods id, quantity and cost from the launching Intent, builds the
 * views, and then fetches the user's addresses to pre-fill the default one. The user can pick
 * another address or a remark on child screens, whose results return through onActivityResult, and
 * can pick one of four shipping options, each of which sets shipping_id. submitOrder posts the
 * goods id, quantity, shipping_id and the chosen address id, then finishes the screen when the
 * server reports success.
 */
package com.zenvodor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvodor.app.R;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.base.BaseActivity;
import com.zenvodor.app.dialog.ShowDialogToLogin;
import com.zenvodor.app.http.ApiUtils;
import com.zenvodor.app.http.MyParams;
import com.zenvodor.app.model.HttpResult;
import com.zenvodor.app.model.ReceiveAddress;
import com.zenvodor.app.http.HttpLogin;
import com.zenvodor.app.utils.ToastUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SubmitJifenGoodsOrderActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvBack, tvTitle, tvSub;
    private Activity mActivity;
    private TextView tvSend, tvZiti, tvGuonei, tvWuliu;
    private TextView tvAddress, tvName, tvPhone, tvAllJifen;
    private LinearLayout layoutAddress, layoutRemark;
    private ReceiveAddress receiveAddress;
    /**
     * Starts at 23, the same value clickSend sets, so an order placed without touching any
     * shipping option is sent with 23.
     */
    private int shipping_id = 23;
    /**
     * id, num and cost come from the launching Intent and keep these empty or zero defaults when
     * an extra is absent.
     */
    private String id = "";
    private int num = 0;
    private String cost = "";
    /**
     * Holds the remark text returned by the remark screen, and is handed back to that screen
     * whenever it is reopened.
     */
    private String postscript = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jifen_good_order);
        mActivity = this;
        // Each hasExtra check lets a missing extra leave its field at the default instead of
        // overwriting it with null or zero.
        if (getIntent().hasExtra("id"))
            id = getIntent().getStringExtra("id");
        if (getIntent().hasExtra("num"))
            num = getIntent().getIntExtra("num", 0);
        if (getIntent().hasExtra("cost"))
            cost = getIntent().getStringExtra("cost");
        // initView must run before getData, because the network callback writes into the address
        // TextViews that initView looks up.
        initView();
        getData();
    }

    private void initView() {
        tvBack = (TextView) findViewById(R.id.text_title_back);
        tvBack.setTypeface(MyApplication.iconfont);
        tvBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.text_title);
        tvTitle.setText("提交订单");
        tvSub = (TextView) findViewById(R.id.tv_sub_jifen_ok);
        tvSub.setOnClickListener(this);
        tvSend = (TextView) findViewById(R.id.tv_submit_send);
        tvSend.setOnClickListener(this);
        tvZiti = (TextView) findViewById(R.id.tv_submit_ziti);
        tvZiti.setOnClickListener(this);
        tvGuonei = (TextView) findViewById(R.id.tv_submit_kuaidi);
        tvGuonei.setOnClickListener(this);
        tvWuliu = (TextView) findViewById(R.id.tv_submit_wuliu);
        tvWuliu.setOnClickListener(this);
        tvAddress = (TextView) findViewById(R.id.tv_submit_address);
        tvName = (TextView) findViewById(R.id.tv_submit_name);
        tvPhone = (TextView) findViewById(R.id.tv_submit_phone);
        layoutAddress = (LinearLayout) findViewById(R.id.layout_submit_address);
        layoutAddress.setOnClickListener(this);
        layoutRemark = (LinearLayout) findViewById(R.id.layout_submit_remark);
        layoutRemark.setOnClickListener(this);
        tvAllJifen = (TextView) findViewById(R.id.tv_submit_pay_jifen);
        // The cost text is set once here from the Intent and is never recalculated, so changing
        // num later would not change it.
        tvAllJifen.setText(cost);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code must match the startActivityForResult call and the result code must
        // match too, so a cancelled return with RESULT_CANCELED is ignored.
        if (requestCode == 10 && resultCode == 10) {
            if (data.hasExtra("data")) {
                // An address picked here replaces the default loaded by getData, and submitOrder
                // reads its address id.
                receiveAddress = (ReceiveAddress) data.getSerializableExtra("data");
                tvAddress.setText(receiveAddress.getAddress());
                tvName.setText(receiveAddress.getConsignee());
                tvPhone.setText(receiveAddress.getMobile());
            }
        } else if (requestCode == 11 && resultCode == 11)
            postscript = data.getStringExtra("data");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_title_back:
                finish();
                break;
            case R.id.layout_submit_address:
                Intent itAddress = new Intent(mActivity, ManageAdressActivity.class);
                // The extra "from" with value "sub" goes to the address screen, and the selection
                // comes back under request code 10.
                itAddress.putExtra("from", "sub");
                startActivityForResult(itAddress, 10);
                break;
            case R.id.tv_submit_send:
                clickSend();
                break;
            case R.id.tv_submit_ziti:
                clickZiti();
                break;
            case R.id.tv_submit_kuaidi://快递
                clickGuonei();
                break;
            case R.id.tv_submit_wuliu://物流
                clickWuliu();
                break;
            case R.id.layout_submit_remark:
                Intent itRemark = new Intent(mActivity, InsertRemarkActivity.class);
                // The current remark is passed along so the remark screen receives any earlier
                // text.
                itRemark.putExtra("data", postscript);
                startActivityForResult(itRemark, 11);
                break;
            case R.id.tv_sub_jifen_ok:
                submitOrder();
                break;
        }
    }

    /**
     * The four shipping handlers follow one pattern: each sets its own shipping_id and gives its
     * own button white text on the red background, while the other three get black text on the
     * bordered background. clickZiti uses 21, clickGuonei 22, clickSend 23 and clickWuliu 24.
     */
    private void clickZiti() {
        shipping_id = 21;
        tvSend.setTextColor(getResources().getColor(R.color.black));
        tvSend.setBackgroundResource(R.drawable.bg_text_black_border);
        tvZiti.setTextColor(getResources().getColor(R.color.white));
        tvZiti.setBackgroundResource(R.drawable.corner_radius_bg_red);
        tvGuonei.setTextColor(getResources().getColor(R.color.black));
        tvGuonei.setBackgroundResource(R.drawable.bg_text_black_border);
        tvWuliu.setTextColor(getResources().getColor(R.color.black));
        tvWuliu.setBackgroundResource(R.drawable.bg_text_black_border);
    }

    private void clickSend() {
        shipping_id = 23;
        tvSend.setTextColor(getResources().getColor(R.color.white));
        tvSend.setBackgroundResource(R.drawable.corner_radius_bg_red);
        tvZiti.setTextColor(getResources().getColor(R.color.black));
        tvZiti.setBackgroundResource(R.drawable.bg_text_black_border);
        tvGuonei.setTextColor(getResources().getColor(R.color.black));
        tvGuonei.setBackgroundResource(R.drawable.bg_text_black_border);
        tvWuliu.setTextColor(getResources().getColor(R.color.black));
        tvWuliu.setBackgroundResource(R.drawable.bg_text_black_border);
    }

    private void clickGuonei() {
        shipping_id = 22;
        tvSend.setTextColor(getResources().getColor(R.color.black));
        tvSend.setBackgroundResource(R.drawable.bg_text_black_border);
        tvZiti.setTextColor(getResources().getColor(R.color.black));
        tvZiti.setBackgroundResource(R.drawable.bg_text_black_border);
        tvGuonei.setTextColor(getResources().getColor(R.color.white));
        tvGuonei.setBackgroundResource(R.drawable.corner_radius_bg_red);
        tvWuliu.setTextColor(getResources().getColor(R.color.black));
        tvWuliu.setBackgroundResource(R.drawable.bg_text_black_border);
    }

    private void clickWuliu() {
        shipping_id = 24;
        tvSend.setTextColor(getResources().getColor(R.color.black));
        tvSend.setBackgroundResource(R.drawable.bg_text_black_border);
        tvZiti.setTextColor(getResources().getColor(R.color.black));
        tvZiti.setBackgroundResource(R.drawable.bg_text_black_border);
        tvGuonei.setTextColor(getResources().getColor(R.color.black));
        tvGuonei.setBackgroundResource(R.drawable.bg_text_black_border);
        tvWuliu.setTextColor(getResources().getColor(R.color.white));
        tvWuliu.setBackgroundResource(R.drawable.corner_radius_bg_red);
    }

    /**
     * Asks the server for the user's address list and shows the one flagged as default. The JSON
     * field "code" picks the branch: 100328 carries the list, -202 opens the login dialog, -203
     * tries to log in again, and any other code shows the server's message.
     */
    private void getData() {
        RequestParams params = new MyParams().MyParams(mActivity, ApiUtils.getUserTokenUrl(this, "http://203.0.113.10:99/Service/GoodsCart/addressList"));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                HttpResult result = new HttpResult(s);
                if (result.isSuccess()) {
                    JSONObject object = result.getObject();
                    int code = object.optInt("code");
                    switch (code) {
                        default:
                            ToastUtil.showShort(mActivity, object.optString("message"));
                            break;
                        case 100328:
                            JSONArray array = object.optJSONArray("data");
                            Gson gson = new Gson();
                            // Gson maps the "data" array straight onto ReceiveAddress objects
                            // through a TypeToken, because the element type of a generic List must
                            // be given explicitly.
                            List<ReceiveAddress> itemsBeans = gson.fromJson(array.toString(), new TypeToken<List<ReceiveAddress>>() {
                            }.getType());
                            if (itemsBeans != null && itemsBeans.size() > 0) {
                                // The loop has no break, so if several entries have isdefault 1
                                // the last one wins. For example, with defaults at positions 0 and
                                // 2, the entry at position 2 is shown and kept.
                                for (ReceiveAddress itemsBean : itemsBeans) {
                                    if (itemsBean.getIsdefault() == 1) {
                                        receiveAddress = itemsBean;
                                        tvAddress.setText(receiveAddress.getAddress());
                                        tvName.setText(receiveAddress.getConsignee());
                                        tvPhone.setText(receiveAddress.getMobile());
                                    }
                                }
                            }
                            break;
                        case -202:
                            ShowDialogToLogin.show(mActivity);
                            break;
                        case -203:
                            // The request is repeated only when login returns true, and every
                            // later -203 reply goes through the same login-and-retry step.
                            boolean b = HttpLogin.login(mActivity);
                            if (b)
                                getData();
                            break;
                    }
                }
            }

            // Network errors and cancellations produce no message, so receiveAddress stays null
            // until the user picks an address, and submitOrder refuses to proceed until then.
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

    private void submitOrder() {
        // An address id of 0 counts as no valid address, just like a null address.
        if (receiveAddress == null || receiveAddress.getAddress_id() == 0) {
            ToastUtil.showShort(mActivity, "请先选择正确的收货地址");
            return;
        }
        // The button is disabled while the request is in flight so a second tap cannot send a
        // duplicate order, and onFinished enables it again.
        tvSub.setEnabled(false);
        RequestParams params = new MyParams().MyParams(mActivity, ApiUtils.getUserTokenUrl(this, "http://203.0.113.10:99/Service/GoodsCarts/placePointOrder"));
        params.addBodyParameter("goods_id", id);
        // Numbers are sent as strings through concatenation with "". If the "num" extra was
        // missing, the quantity sent is 0.
        params.addBodyParameter("goods_number", num + "");
        params.addBodyParameter("shipping_id", shipping_id + "");
        params.addBodyParameter("address_id", receiveAddress.getAddress_id() + "");
        params.addBodyParameter("device", "ANDROID");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                HttpResult result = new HttpResult(s);
                if (result.isSuccess()) {
                    JSONObject object = result.getObject();
                    int code = object.optInt("code");
                    switch (code) {
                        default:
                            ToastUtil.showShort(mActivity, object.optString("message"));
                            break;
                        // 100978 is the success code here: a toast confirms the order and the
                        // screen closes.
                        case 100978:
                            ToastUtil.showShort(mActivity, "下单成功");
                            finish();
                            break;
                        case -202:
                            ShowDialogToLogin.show(mActivity);
                            break;
                        case -203:
                            boolean b = HttpLogin.login(mActivity);
                            // The retry calls submitOrder again, which repeats the address check
                            // and builds a fresh request with the current shipping_id and address.
                            if (b)
                                submitOrder();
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

            // xUtils calls onFinished after success, error or cancellation alike, so the submit
            // button is enabled again on every outcome.
            @Override
            public void onFinished() {
                tvSub.setEnabled(true);
            }
        });
    }
}
