/*
 * Shows the cart as an expandable list of GoodsListModel groups and submits it as an order, either
 * as store restocking or on behalf of a customer. requestData posts the token to /cart/list,
 * rewrites the local Goods table from the reply, and then initData and refreshData read that table
 * back through ReadShoppingCat to fill the list, item count and price totals. The fields
 * is_replace, is_edit and foreman_id, plus the SHOW_PRICE preference, are stamped onto every Goods
 * so the adapter can draw each row in the current mode. The static handler lets other code ask for
 * a totals refresh or hand in a chosen Foreman. Submitting disables the submit button, validates,
 * and goes through goSubmit, which re-enables it.
 */
package com.zenvodor.app.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenvodor.app.R;
import com.zenvodor.app.activity.ForemanActivity;
import com.zenvodor.app.activity.MainActivity;
import com.zenvodor.app.adapter.BuyCarAdapter;
import com.zenvodor.app.base.BaseFragment;
import com.zenvodor.app.dialog.AbstractBaseAlert;
import com.zenvodor.app.dialog.DialogNoTitle;
import com.zenvodor.app.domin.Foreman;
import com.zenvodor.app.domin.Goods;
import com.zenvodor.app.domin.GoodsListModel;
import com.zenvodor.app.domin.SingleClickAspect;
import com.zenvodor.app.domin.SubmitCar;
import com.zenvodor.app.gen.AddToBuyCar;
import com.zenvodor.app.gen.GoodsDao;
import com.zenvodor.app.gen.ReadShoppingCat;
import com.zenvodor.app.http.HttpLogin;
import com.zenvodor.app.http.HttpResult2;
import com.zenvodor.app.sharepreference.MyPreferenceManager;
import com.zenvodor.app.utils.GreenDaoManager;
import com.zenvodor.app.utils.HttpUtils;
import com.zenvodor.app.utils.ShowHideAnimatorUtils;
import com.zenvodor.app.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment hosting the cart screen; it handles its own clicks, and its lifecycle hooks
 * (createView, initView, lazyLoad, refreshLoad) are supplied through BaseFragment.
 */
public class MainCarFragment extends BaseFragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Public and static so other classes can post to it; it is reassigned every time initView
     * runs, so it always points at the most recently built instance.
     */
    public static Handler handler;

    private Activity mActivity;
    private ExpandableListView list_car;
    private ImageView image_title_left, image_title_right1, image_is_replace;
    private TextView text_title_right2;//编辑
    private TextView text_car_num, text_car_money, text_go_car, text_car_sale_money,
            text_car_money_decimal, text_car_sale_money_decimal;
    private LinearLayout LinearLayout_car_null, linear_car_unnull, linear_purchase_price, linear_sale_price, linear_replace_order, linear_customer;
    private TextView text_replace_name, text_replace_name_tip;
    private List<GoodsListModel> goodsListModelList = new ArrayList<>();
    private BuyCarAdapter adapter;
    /**
     * Mode flag kept as a string, "0" for store restocking and "1" for ordering on behalf of a
     * customer; it is compared with equals, and it is sent as-is in goSubmit.
     */
    private String is_replace = "0";
    private ImageView image_check_foreman;
    private EditText edit_customer_phone;
    private TextView edit_customer_name;
    /**
     * Empty means no customer chosen; the field is assigned only by handler message 3, and an
     * empty value blocks submission in customer mode.
     */
    private String foreman_id = "";
    /**
     * Edit mode of the list; the title button flips it, and initData copies it onto every Goods so
     * a reload keeps the current mode.
     */
    private boolean is_edit = false;

    /**
     * Packs the two strings into the arguments bundle under ARG_PARAM1 and ARG_PARAM2; nothing
     * shown here reads them back.
     */
    public static MainCarFragment newInstance(String param1, String param2) {
        MainCarFragment fragment = new MainCarFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //保存宿主activity，供下面使用
        mActivity = getActivity();
        // Inflated with a null parent, so layout params on the layout's root element are not
        // resolved against the container.
        View mView = inflater.inflate(R.layout.activity_buy_car, null);
        return mView;
    }

    @SuppressLint("HandlerLeak")
    @Override
    protected void initView(View root) {
        image_title_left = (ImageView) root.findViewById(R.id.image_title_left);
        image_title_right1 = (ImageView) root.findViewById(R.id.image_title_right1);
        text_title_right2 = (TextView) root.findViewById(R.id.text_title_right2);
        text_car_num = (TextView) root.findViewById(R.id.text_car_num);
        text_car_money = (TextView) root.findViewById(R.id.text_car_money);
        text_car_money_decimal = (TextView) root.findViewById(R.id.text_car_money_decimal);
        text_car_sale_money = (TextView) root.findViewById(R.id.text_car_sale_money);
        text_car_sale_money_decimal = (TextView) root.findViewById(R.id.text_car_sale_money_decimal);
        text_go_car = (TextView) root.findViewById(R.id.text_go_car);
        text_go_car.setText("提交订单");
        linear_customer = (LinearLayout) root.findViewById(R.id.linear_customer);
        image_check_foreman = (ImageView) root.findViewById(R.id.image_check_foreman);
        edit_customer_name = (TextView) root.findViewById(R.id.edit_customer_name);
        edit_customer_phone = (EditText) root.findViewById(R.id.edit_customer_phone);
        LinearLayout_car_null = (LinearLayout) root.findViewById(R.id.LinearLayout_car_null);
        linear_car_unnull = (LinearLayout) root.findViewById(R.id.linear_car_unnull);
        linear_purchase_price = (LinearLayout) root.findViewById(R.id.linear_purchase_price);
        linear_sale_price = (LinearLayout) root.findViewById(R.id.linear_sale_price);
        linear_replace_order = (LinearLayout) root.findViewById(R.id.linear_replace_order);
        text_replace_name = (TextView) root.findViewById(R.id.text_replace_name);
        text_replace_name_tip = (TextView) root.findViewById(R.id.text_replace_name_tip);
        // Restores the purchase-price row and the eye icon from the saved preference, so the
        // screen opens in the state the user last chose.
        if (MyPreferenceManager.getSHOW_PRICE(mActivity)) {
            linear_purchase_price.setVisibility(View.VISIBLE);
            image_title_right1.setImageDrawable(getResources().getDrawable(R.drawable.eye));
        } else {
            linear_purchase_price.setVisibility(View.GONE);
            image_title_right1.setImageDrawable(getResources().getDrawable(R.drawable.eye_close));
        }
        linear_replace_order.setVisibility(View.VISIBLE);
        image_is_replace = (ImageView) root.findViewById(R.id.image_is_replace);
        list_car = (ExpandableListView) root.findViewById(R.id.list_car);

        adapter = new BuyCarAdapter(goodsListModelList, mActivity);
        list_car.setAdapter(adapter);

        //默认展开
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            // Runs once for each group the adapter reports at this point; groups added later are
            // not expanded by this loop.
            list_car.expandGroup(i);
        }
        //去掉默认带的箭头
        list_car.setGroupIndicator(null);
        //添加的时候是全部展开，上面的设置是控制点击也不会隐藏。
        list_car.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the group click, so a tap on a header never collapses
                // its group.
                return true;
            }
        });
        image_title_left.setOnClickListener(this);
        image_title_right1.setOnClickListener(this);
        text_title_right2.setOnClickListener(this);
        text_go_car.setOnClickListener(this);
        image_check_foreman.setOnClickListener(this);
        image_is_replace.setOnClickListener(this);

        // A Handler built with no Looper argument is bound to the thread running initView, so
        // messages are handled on that thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Message 1 only recomputes the count and totals from local storage; it does
                    // not refetch the cart from the server.
                    case 1:
                        //刷新界面
                        refreshData();
                        break;
                    case 3:
                        // Message 3 carries a Foreman in obj; its phone and name fill the customer
                        // fields and its id becomes foreman_id, which the customer-mode check
                        // needs before submitting.
                        Foreman foreman = (Foreman) msg.obj;
                        if (foreman != null) {
                            edit_customer_phone.setText(foreman.getPhone());
                            edit_customer_name.setText(foreman.getName());
                            foreman_id = foreman.getId();
                        }
                        break;
                }

            }
        };

    }

    @Override
    protected void initListener() {

    }

    /**
     * Triggers the first cart fetch.
     */
    @Override
    protected void lazyLoad() {
        //设置初始化的值
        requestData();
    }

    @Override
    protected void refreshLoad() {
        // Re-applies the price-visibility preference before refetching, because setCheck and
        // requestData can both change that preference while the fragment is hidden.
        super.refreshLoad();
        if (MyPreferenceManager.getSHOW_PRICE(mActivity)) {
            linear_purchase_price.setVisibility(View.VISIBLE);
            image_title_right1.setImageDrawable(getResources().getDrawable(R.drawable.eye));
        } else {
            linear_purchase_price.setVisibility(View.GONE);
            image_title_right1.setImageDrawable(getResources().getDrawable(R.drawable.eye_close));
        }
        requestData();
    }

    @Override
    @SingleClickAspect.SingleClick
    public void onClick(View v) {
        switch (v.getId()) {
            // Flips edit mode, relabels the button (编辑 means edit, 完成 means done), and pushes the
            // flag into every Goods of every group, then refreshes each group so rows redraw.
            case R.id.text_title_right2:
                if (is_edit) {
                    is_edit = false;
                    text_title_right2.setText("编辑");
                } else {
                    is_edit = true;
                    text_title_right2.setText("完成");
                }
                for (int i = 0; i < goodsListModelList.size(); i++) {
                    List<Goods> goods = goodsListModelList.get(i).getGoodsList();
                    for (int j = 0; j < goods.size(); j++) {
                        goods.get(j).setEdit(is_edit);
                    }
                    goodsListModelList.get(i).setGoodsList(goods);
                    adapter.refresh(list_car, i);
                }
                break;
            case R.id.image_is_replace:
                setCheck();
                break;
            case R.id.image_title_right1:
                //显示进货价
                boolean is_show;
                // Toggles the saved purchase-price preference and mirrors it onto the eye icon,
                // the totals row and each Goods' show_purchase flag.
                if (MyPreferenceManager.getSHOW_PRICE(mActivity)) {
                    is_show = false;
                    MyPreferenceManager.setSHOW_PRICE(mActivity, false);
                    image_title_right1.setImageDrawable(getResources().getDrawable(R.drawable.eye_close));
                    linear_purchase_price.setVisibility(View.GONE);
                } else {
                    is_show = true;
                    MyPreferenceManager.setSHOW_PRICE(mActivity, true);
                    image_title_right1.setImageDrawable(getResources().getDrawable(R.drawable.eye));
                    linear_purchase_price.setVisibility(View.VISIBLE);
                }
                for (int i = 0; i < goodsListModelList.size(); i++) {
                    List<Goods> goods = goodsListModelList.get(i).getGoodsList();
                    for (int j = 0; j < goods.size(); j++) {
                        goods.get(j).setShow_purchase(is_show);
                    }
                    goodsListModelList.get(i).setGoodsList(goods);
                    adapter.refresh(list_car, i);
                }
                break;
            case R.id.image_check_foreman:
                //查询包工头
                Intent intent2 = new Intent(mActivity, ForemanActivity.class);
                // Starts the foreman picker with from set to 1.
                intent2.putExtra("from", 1);
                startActivity(intent2);
                break;
            case R.id.text_go_car:
                // Disabled first so a second tap cannot start another submission; every branch
                // below that stops short re-enables it, and goSubmit re-enables it after handing
                // off the order.
                text_go_car.setClickable(false);
                List<Goods> goods = ReadShoppingCat.readGoods();
                // An empty local cart turns the button into a shortcut: message 1 goes to
                // MainActivity's handler to switch to the mall page. The button is not re-enabled
                // on this path here; refreshData re-enables it when it next finds the count empty.
                if (goods.size() == 0) {
                    //回到首页,去商城,设置底部导航栏
                    Message message = new Message();
                    message.what = 1;
                    MainActivity.handler.sendMessage(message);
                } else {
                    //去提交
                    if (is_replace.equals("1")) {
                        //代客下单，校验
                        String customer_name = edit_customer_name.getText().toString().trim();
                        // In customer mode the typed name is not checked; only foreman_id matters,
                        // so a customer counts as chosen only after a Foreman arrives through
                        // handler message 3.
                        if (foreman_id.equals("")) {
                            ToastUtil.show(mActivity, "代客下单，客户名称不能为空");
                            text_go_car.setClickable(true);
                        } else {
                            //校验成功，去提交
                            goSubmit(foreman_id);
                        }
                    } else {
                        //门店进货，不用校验
                        goSubmit("");
                    }
                }
                break;

        }
    }

    /**
     * Toggles between the two order modes and updates the switch, the customer and sale-price
     * rows, the labels, and each Goods' is_replace flag; requestData applies the same view changes
     * when the server reports the mode.
     */
    private void setCheck() {
        boolean replace;
        if (is_replace.equals("0")) {
            is_replace = "1";
            replace = true;
            //替换订单
            image_is_replace.setBackgroundDrawable(getResources().getDrawable(R.drawable.switch_true));
            // Both states use the same switch drawable; the rotation (360 versus 180) is what
            // tells them apart visually.
            image_is_replace.setRotation(360);
            linear_customer.setVisibility(View.VISIBLE);
            linear_sale_price.setVisibility(View.VISIBLE);
            image_title_right1.setVisibility(View.VISIBLE);
            text_replace_name.setText("代客下单");
            text_replace_name_tip.setText("点击切换至门店进货");
            ShowHideAnimatorUtils.showSubmitAlpha(text_replace_name_tip);
        } else {
            is_replace = "0";
            replace = false;
            //取消替换
            image_is_replace.setBackgroundDrawable(getResources().getDrawable(R.drawable.switch_true));
            // Leaving customer mode hides the eye button and forces the purchase price visible,
            // saving true to the preference so later reloads also show it.
            image_is_replace.setRotation(180);
            linear_customer.setVisibility(View.GONE);
            linear_purchase_price.setVisibility(View.VISIBLE);
            linear_sale_price.setVisibility(View.GONE);
            image_title_right1.setVisibility(View.INVISIBLE);
            image_title_right1.setImageDrawable(getResources().getDrawable(R.drawable.eye));
            MyPreferenceManager.setSHOW_PRICE(mActivity, true);
            text_replace_name.setText("门店进货");
            text_replace_name_tip.setText("点击切换至代客下单");
            ShowHideAnimatorUtils.showSubmitAlpha(text_replace_name_tip);
        }
        // replace is true exactly when is_replace became "1", so each Goods matches the new mode
        // before its group is refreshed.
        for (int i = 0; i < goodsListModelList.size(); i++) {
            List<Goods> goods = goodsListModelList.get(i).getGoodsList();
            for (int j = 0; j < goods.size(); j++) {
                goods.get(j).setIs_replace(replace);
            }
            goodsListModelList.get(i).setGoodsList(goods);
            adapter.refresh(list_car, i);
        }
    }

    /**
     * 获取数据
     */
    private void requestData() {
        // Clears the local Goods table before the request; if the database session cannot be
        // obtained, the method returns and no request is sent.
        try {
            GoodsDao goodsDao = GreenDaoManager.getInstance().getSession().getGoodsDao();
            goodsDao.deleteAll();
        } catch (Exception e) {
            return;
        }
        //拿到购物车的数据
        FormBody.Builder builder = new FormBody.Builder();
        // The cart is identified only by the saved user token.
        builder.add("token", MyPreferenceManager.getUserToken(mActivity));

        HttpUtils.postMapDialog("/cart/list", builder, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String s) {
                // isSuccess decides between handling the reply and forcing a fresh login; within a
                // success, only ret 90011 is treated as cart data, and any other code shows the
                // server message.
                HttpResult2 result = new Gson().fromJson(s, HttpResult2.class);
                if (result.isSuccess()) {
                    switch (result.getRet()) {
                        case 90011:
                            try {
                                JSONObject jsonObject1 = new JSONObject(s).optJSONObject("data");
                                JSONArray jsonArray = jsonObject1.optJSONArray("goods");
                                int len = jsonArray.length();
                                GoodsDao goodsDao = GreenDaoManager.getInstance().getSession().getGoodsDao();
                                // Cleared again so records written between the first clear and
                                // this reply do not remain beside the server list.
                                goodsDao.deleteAll();
                                for (int i = 0; i < len; i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    // The server's id is removed before mapping, so the Goods
                                    // inserted here are built without it.
                                    obj.remove("id");
                                    Goods goods = new Gson().fromJson(obj.toString().trim(), Goods.class);
                                    // Marks each row as already stored on the server.
                                    goods.setIsUploadSuccess(true);
                                    goodsDao.insert(goods);
                                }

                                // The customer value is read twice: as a string to detect an empty
                                // JSON array "[]", and as an object for its fields; when it is
                                // "[]", optJSONObject yields null, which is why the fields are
                                // read only in the non-empty branch.
                                String customer_string = jsonObject1.optString("customer");
                                JSONObject jsonObject2 = jsonObject1.optJSONObject("customer");
                                // The server's mode overrides the local toggle; a missing key
                                // gives an empty string, which takes the store-restocking branch
                                // below.
                                is_replace = jsonObject1.optString("is_replace");
                                if (is_replace.equals("1")) {
                                    //替换订单
                                    image_is_replace.setBackgroundDrawable(getResources().getDrawable(R.drawable.switch_true));
                                    image_is_replace.setRotation(360);
                                    linear_customer.setVisibility(View.VISIBLE);
                                    linear_sale_price.setVisibility(View.VISIBLE);
                                    image_title_right1.setVisibility(View.VISIBLE);
                                    text_replace_name.setText("代客下单");
                                    text_replace_name_tip.setText("点击切换至门店进货");
                                    if (!customer_string.equals("[]")) {
                                        edit_customer_name.setText(jsonObject2.optString("name"));
                                        edit_customer_phone.setText(jsonObject2.optString("phone"));
                                    } else {
                                        edit_customer_name.setText("");
                                        edit_customer_phone.setText("");
                                    }
                                } else {
                                    //取消替换
                                    image_is_replace.setBackgroundDrawable(getResources().getDrawable(R.drawable.switch_true));
                                    image_is_replace.setRotation(180);
                                    linear_customer.setVisibility(View.GONE);
                                    linear_purchase_price.setVisibility(View.VISIBLE);
                                    linear_sale_price.setVisibility(View.GONE);
                                    image_title_right1.setVisibility(View.INVISIBLE);
                                    image_title_right1.setImageDrawable(getResources().getDrawable(R.drawable.eye));
                                    // As in setCheck, store mode forces the purchase price on and
                                    // saves that choice.
                                    MyPreferenceManager.setSHOW_PRICE(mActivity, true);
                                    text_replace_name.setText("门店进货");
                                    text_replace_name_tip.setText("点击切换至代客下单");
                                }
                                // initData must run after the table is rebuilt and after
                                // is_replace is set, because it stamps the mode onto the rows it
                                // reads back; refreshData then recalculates count and totals from
                                // the same table.
                                initData();
                                refreshData();
                            } catch (Exception e) {
                                // Any parsing or view failure stops the update here, leaving the
                                // list as it was.
                                e.printStackTrace();
                            }

                            break;
                        default:
                            ToastUtil.showShort(mActivity, result.getMsg());
                            break;
                    }
                } else {
                    // A non-success result is treated as an expired session and sends the user to
                    // log in again.
                    HttpLogin.againLogin(mActivity);
                }
            }

            @Override
            public void onError(String meg) {
                super.onError(meg);
            }
        }, mActivity);

    }

    /**
     * 将购物车数据填入列表
     */
    private void initData() {
        // Reads the grouped cart back from local storage; an empty result shows the empty-cart
        // layout and relabels the button 前往商城 (go to mall).
        List<GoodsListModel> new_goods = ReadShoppingCat.readList();
        if (new_goods.size() == 0) {
            text_go_car.setText("前往商城");
            LinearLayout_car_null.setVisibility(View.VISIBLE);
            linear_car_unnull.setVisibility(View.GONE);
        } else {
            LinearLayout_car_null.setVisibility(View.GONE);
            linear_car_unnull.setVisibility(View.VISIBLE);
        }
        // The adapter was built with this same list object, so it is cleared and refilled in place
        // rather than replaced.
        goodsListModelList.clear();
        for (int i = 0; i < new_goods.size(); i++) {
            List<Goods> goods = new_goods.get(i).getGoodsList();
            for (int j = 0; j < goods.size(); j++) {
                // Every Goods gets the current mode, edit flag and saved price-visibility choice,
                // because the objects read from storage do not carry these UI flags.
                if (is_replace.equals("1")) {
                    goods.get(j).setIs_replace(true);
                } else {
                    goods.get(j).setIs_replace(false);
                }
                goods.get(j).setEdit(is_edit);
                goods.get(j).setShow_purchase(MyPreferenceManager.getSHOW_PRICE(mActivity));
            }
            new_goods.get(i).setGoodsList(goods);
            goodsListModelList.add(new_goods.get(i));
            adapter.refresh(list_car, i);
        }
    }

    private void refreshData() {
        //刷新数量
        String num_all = ReadShoppingCat.readNum();
        // A blank or "0" count means an empty cart: the badge is hidden, the button becomes 前往商城
        // and is re-enabled; otherwise the badge shows the count and the button reads 提交订单 (submit
        // order).
        if (num_all.trim().equals("") || num_all.trim().equals("0")) {
            text_car_num.setVisibility(View.INVISIBLE);
            text_go_car.setClickable(true);
            text_go_car.setText("前往商城");
            LinearLayout_car_null.setVisibility(View.VISIBLE);
            linear_car_unnull.setVisibility(View.GONE);
        } else {
            text_car_num.setText(num_all);
            text_car_num.setVisibility(View.VISIBLE);
            text_go_car.setText("提交订单");
            LinearLayout_car_null.setVisibility(View.GONE);
            linear_car_unnull.setVisibility(View.VISIBLE);
        }
        //刷新进货价
        String purchasePrice = ReadShoppingCat.readPurchasePrice();
        // Splits the total at the first dot so the whole and decimal parts go to separate views;
        // for "128.50", indexOf gives 3, so price1 is "128" and the decimal part is "50".
        String price1 = purchasePrice.substring(0, purchasePrice.indexOf("."));
        text_car_money.setText(price1);
        String priceDecimal1 = purchasePrice.substring(purchasePrice.indexOf(".") + 1, purchasePrice.length());
        text_car_money_decimal.setText(priceDecimal1);
        //刷新销售价
        String salePrice = ReadShoppingCat.readSalePrice();
        // Sale-price total split the same way, e.g. "36.00" gives "36" and "00".
        String price2 = salePrice.substring(0, salePrice.indexOf("."));
        text_car_sale_money.setText(price2);
        String priceDecimal2 = salePrice.substring(salePrice.indexOf(".") + 1, salePrice.length());
        text_car_sale_money_decimal.setText(priceDecimal2);
    }

    //检查包工头
    private void checkForeman() {
        // Verifies the typed customer name and phone with the server; the name is captured as
        // final so the dialog callback can send it to editForeman.
        final String name = edit_customer_name.getText().toString().trim();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("name", name);
        builder.add("phone", edit_customer_phone.getText().toString().trim());
        builder.add("token", MyPreferenceManager.getUserToken(mActivity));

        HttpUtils.postMapDialog("/foreman/verify", builder, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String data) throws JSONException {
                HttpResult2 result = new Gson().fromJson(data, HttpResult2.class);
                if (result.isSuccess()) {
                    switch (result.getRet()) {
                        case 80091:
                            JSONObject jsonObject1 = new JSONObject(data).optJSONObject("data");
                            // On ret 80091 the reply supplies the dialog text and both button
                            // labels, the customer id, and is_update, which decides whether to ask
                            // about saving the changed details.
                            String confirm = jsonObject1.optString("confirm");
                            String no = jsonObject1.optString("no");
                            String yes = jsonObject1.optString("yes");
                            int is_update = jsonObject1.optInt("is_update");
                            final String foreman_id = jsonObject1.optString("id");
                            // When is_update is 1, OK saves the new name through editForeman
                            // before submitting, and Cancel submits with the existing id
                            // unchanged; any other value submits directly.
                            if (is_update == 1) {
                                //需要更新
                                final DialogNoTitle dialogNoTitle = new DialogNoTitle(mActivity, confirm, no, yes,
                                        new AbstractBaseAlert.OnPressOKButtonListener() {
                                            @Override
                                            public void onOKButtonPressed() {
                                                editForeman(foreman_id, name);
                                            }
                                        }, new AbstractBaseAlert.OnPressCancelButtonListener() {
                                    @Override
                                    public void onCancelButtonPressed() {
                                        goSubmit(foreman_id);
                                    }
                                });

                                dialogNoTitle.show();
                            } else {
                                //不需要更新
                                goSubmit(foreman_id);
                            }
                            break;
                        default:
                            // Failure paths re-enable the submit button so the user can try again.
                            text_go_car.setClickable(true);
                            ToastUtil.showShort(mActivity, result.getMsg());
                            break;
                    }
                } else {
                    HttpLogin.againLogin(mActivity);
                }
            }

            @Override
            public void onError(String meg) {
                super.onError(meg);
                ToastUtil.showShort(mActivity, meg);
                text_go_car.setClickable(true);
            }
        }, mActivity);
    }

    //更新包工头
    private void editForeman(final String id, String name) {
        FormBody.Builder builder = new FormBody.Builder();
        // Sends the customer id, the new name and the token; only ret 80051 counts as saved and
        // leads on to submission.
        builder.add("id", id);
        builder.add("name", name);
        builder.add("token", MyPreferenceManager.getUserToken(mActivity));

        HttpUtils.postMapDialog("/foreman/edit", builder, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String data) {
                HttpResult2 result = new Gson().fromJson(data, HttpResult2.class);
                if (result.isSuccess()) {
                    switch (result.getRet()) {
                        case 80051:
                            //保存成功，提交订单
                            goSubmit(id);
                            break;
                        default:
                            ToastUtil.showShort(mActivity, result.getMsg());
                            text_go_car.setClickable(true);
                            break;
                    }
                } else {
                    HttpLogin.againLogin(mActivity);
                }
            }

            @Override
            public void onError(String meg) {
                super.onError(meg);
                ToastUtil.showShort(mActivity, meg);
                text_go_car.setClickable(true);
            }
        }, mActivity);
    }

    //提交订单
    private void goSubmit(String foreman_id) {
        // SubmitCar carries the mode, plus foreman_id only when one was given; with an empty id
        // (store mode) the foreman field is left unset.
        SubmitCar submitCar = new SubmitCar();
        submitCar.setRepalce(is_replace);
        if (!foreman_id.equals("")) {
            submitCar.setForeman_id(foreman_id);
        }
        AddToBuyCar.Add_to_cart_all(mActivity, submitCar);
        // Re-enabled as soon as Add_to_cart_all returns.
        text_go_car.setClickable(true);
    }
}
