/*
 * Shows a single order's details and the actions allowed for it. onCreate reads the order id and
 * amount from the launching Intent, builds a three-page ViewPager whose tab row stays in step with
 * both tab clicks and swipes through setCheck, and then posts the id and user token to
 * /order/info. The order type in that reply decides the labels and click handlers of the two
 * bottom buttons. Those buttons call the cancel, pay, edit, receive, reorder and delete requests
 * below. Edit and reorder replace every locally stored cart row with the order's goods, signal
 * other screens' handlers, and then close this screen.
 */
package com.zenvodor.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenvodor.app.R;
import com.zenvodor.app.adapter.FragmentAdapter;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.base.BaseFragmentActivity;
import com.zenvodor.app.domin.Goods;
import com.zenvodor.app.domin.OrderDetail;
import com.zenvodor.app.domin.SingleClickAspect;
import com.zenvodor.app.fragment.GoodsListFragment;
import com.zenvodor.app.fragment.OrderDeatilFragment;
import com.zenvodor.app.fragment.OrderLogisticsFragment;
import com.zenvodor.app.http.HttpLogin;
import com.zenvodor.app.http.HttpResult2;
import com.zenvodor.app.popupwindow.ShowPayPop;
import com.zenvodor.app.sharepreference.MyPreferenceManager;
import com.zenvodor.app.utils.GreenDaoManager;
import com.zenvodor.app.utils.HttpUtils;
import com.zenvodor.app.utils.RequestShoppingCart;
import com.zenvodor.app.utils.ToastUtil;

import java.lang.reflect.Field;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseFragmentActivity implements OnClickListener {
    /**
     * Static and public, so it keeps the last opened order after this screen closes; onCreate
     * overwrites it with the "orderId" extra, which is null when the extra is absent, and every
     * request here sends it as "order_id".
     */
    public static String orderId = "";

    /**
     * Left title-bar icon; clicking it finishes the activity.
     */
    private ImageView tvBack;
    private TextView tvTitle;
    private ImageView image_title_right;

    /**
     * The three tab columns: for index n, image_order(n+1) is the highlight marker,
     * text_order(n+1) the label and layout_order(n+1) the click target, matching ViewPager page n.
     */
    private ImageView image_order1;
    private ImageView image_order2;
    private ImageView image_order3;
    private TextView text_order1;
    private TextView text_order2;
    private TextView text_order3;
    private LinearLayout layout_order1;
    private LinearLayout layout_order2;
    private LinearLayout layout_order3;
    /**
     * Pages in adapter order: 0 logistics, 1 order information, 2 goods list.
     */
    private ViewPager viewPager;
    /*底部操作栏*/
    private TextView text_operation_order1;//左侧操作
    private TextView text_operation_order2;//右侧操作
    /**
     * Bottom action bar, made visible only when /order/info answers with ret 30021.
     */
    private LinearLayout linear_order_status;


    /**
     * Kept so anonymous callbacks, where "this" is the callback object, can hand the activity to
     * toasts, dialogs, the pay popup and the login helper.
     */
    private Activity mActivity;
    /**
     * Amount passed to the pay popup; null when the launching Intent has no "order_money" extra,
     * in which case initData fills it from the order's total purchase amount.
     */
    private String order_money = "";

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //透明状态栏
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        //7.0及以上清除半透明状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 the decor view keeps its own semi-transparent tint, so reflection writes
            // a transparent colour into that hidden field; any failure, such as the class or field
            // not existing on a device, is swallowed and the default tint stays.
            try {
                Class decorViewClazz = Class.forName("com.android.internal.policy.DecorView");
                Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
                field.setAccessible(true);
                field.setInt(getWindow().getDecorView(), Color.TRANSPARENT);
            } catch (Exception e) {
            }
        }

        mActivity = this;
        setContentView(R.layout.activity_order_detail);

        // Registers this screen in the application's activity list.
        MyApplication.getInstance().addActivity(this);

        // The extras must be read before initData, because its request body uses orderId.
        orderId = getIntent().getStringExtra("orderId");
        order_money = getIntent().getStringExtra("order_money");
        // initView must run before initData so the response handler finds linear_order_status and
        // the action buttons already bound.
        initView();

        initData();
    }

    private void initView() {

        tvBack = (ImageView) findViewById(R.id.image_title_left);
        tvTitle = (TextView) findViewById(R.id.text_title_name);
        tvTitle.setText("订单详情");
        image_title_right = (ImageView) findViewById(R.id.image_title_right);

        // The right title icon is shown with a share drawable and registered for clicks.
        image_title_right.setVisibility(View.VISIBLE);
        image_title_right.setImageDrawable(getResources().getDrawable(R.drawable.share_white));

        image_order1 = (ImageView) findViewById(R.id.image_order1);
        image_order2 = (ImageView) findViewById(R.id.image_order2);
        image_order3 = (ImageView) findViewById(R.id.image_order3);
        text_order1 = (TextView) findViewById(R.id.text_order1);
        text_order2 = (TextView) findViewById(R.id.text_order2);
        text_order3 = (TextView) findViewById(R.id.text_order3);
        layout_order1 = (LinearLayout) findViewById(R.id.layout_order1);
        layout_order2 = (LinearLayout) findViewById(R.id.layout_order2);
        layout_order3 = (LinearLayout) findViewById(R.id.layout_order3);
        text_operation_order2 = (TextView) findViewById(R.id.text_operation_order2);
        text_operation_order1 = (TextView) findViewById(R.id.text_operation_order1);
        linear_order_status = (LinearLayout) findViewById(R.id.linear_order_status);

        viewPager = (ViewPager) findViewById(R.id.viewpager_order_detail);
        if (viewPager != null) {
            // Adapter pages are created only when the pager exists in the layout.
            setupViewPager(viewPager);
        }

        layout_order1.setOnClickListener(this);
        layout_order2.setOnClickListener(this);
        layout_order3.setOnClickListener(this);
        image_title_right.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        // Swiping fires onPageSelected, which moves the highlight. A tab click calls setCheck and
        // then setCurrentItem, which can fire onPageSelected again with the same index. That
        // repeat is harmless because setCheck always resets every tab first.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                setCheck(position);

            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }
        });
    }


    /**
     * Each call creates fresh fragment instances; their insertion order fixes the page indices
     * that onClick and setCheck rely on, so reordering them means changing both.
     */
    private void setupViewPager(ViewPager viewPager) {
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager());
        adapter.addFragment(new OrderLogisticsFragment(), "物流信息");
        adapter.addFragment(new OrderDeatilFragment(), "订单信息");
        adapter.addFragment(new GoodsListFragment(), "货物清单");
        viewPager.setAdapter(adapter);
    }

    @SingleClickAspect.SingleClick
    @Override
    public void onClick(View v) {
        // Tab clicks update the highlight immediately and then move the pager to the matching
        // page.
        switch (v.getId()) {
            case R.id.image_title_left:
                finish();
                break;
            case R.id.layout_order1:

                setCheck(0);
                viewPager.setCurrentItem(0);
                break;

            case R.id.layout_order2:
                setCheck(1);
                viewPager.setCurrentItem(1);
                break;
            case R.id.layout_order3:
                setCheck(2);
                viewPager.setCurrentItem(2);
                break;


        }
    }

    /**
     * 获取订单信息
     */
    private void initData() {
        // The reply is parsed twice: once into HttpResult2 for the success flag, ret and message,
        // and once as raw JSON so its "data" object can be mapped to OrderDetail. When isSuccess
        // is false the user is sent to log in again. Any ret other than 30021 only shows the
        // server message. A network error calls the callback's default onError and then shows a
        // generic error toast.
        FormBody.Builder fb = new FormBody.Builder();
        fb.add("order_id", orderId);
        fb.add("token", MyPreferenceManager.getUserToken(this));
        HttpUtils.postMap("/order/info", fb, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String meg) {
                HttpResult2 re = new Gson().fromJson(meg, HttpResult2.class);
                if (re.isSuccess()) {
                    switch (re.getRet()) {
                        case 30021:
                            linear_order_status.setVisibility(View.VISIBLE);
                            try {
                                JSONObject jsonObject = new JSONObject(meg);
                                OrderDetail orderStatus = new Gson().fromJson(jsonObject.optString("data"), OrderDetail.class);
                                //从订单消息进入时没有传金额，取订单自己的进货合计
                                if (order_money == null) order_money = orderStatus.getTotal_purchase_amount();
                                // Each branch compares the type as a string, "1" through "5". Any
                                // other type leaves the bar visible with its layout labels and no
                                // listeners set here.
                                if (orderStatus.getType().equals("1")) {//待支付
                                    text_operation_order1.setText("取消订单");//左
                                    text_operation_order2.setText("支付订单");//右

                                    text_operation_order1.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Cancel();
                                        }
                                    });
                                    text_operation_order2.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Opens the pay popup with the pager view, the order
                                            // id, the resolved amount and the constant 3.
                                            ShowPayPop.show(mActivity, viewPager, orderId, order_money, 3);
                                        }
                                    });
                                } else if (orderStatus.getType().equals("2")) {//待发货
                                    text_operation_order1.setText("取消订单");//左
                                    text_operation_order2.setText("编辑订单");//右


                                    text_operation_order1.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Cancel();
                                        }
                                    });
                                    text_operation_order2.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            edit();
                                        }
                                    });

                                } else if (orderStatus.getType().equals("3")) {//待收货
                                    text_operation_order1.setText("确认收货");//左
                                    // Only one action applies to this type, so the right button is
                                    // removed from the layout rather than left blank.
                                    text_operation_order2.setVisibility(View.GONE);//右


                                    text_operation_order1.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Receive();
                                        }
                                    });
                                } else if (orderStatus.getType().equals("4")) {//待评价
                                    text_operation_order1.setText("评价订单");//左
                                    text_operation_order2.setText("再来一单");//右

                                    text_operation_order1.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            evaluate();
                                        }
                                    });


                                    text_operation_order2.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Recur();
                                        }
                                    });

                                } else if (orderStatus.getType().equals("5")) {//已完成
                                    text_operation_order1.setText("删除订单");//左
                                    text_operation_order2.setText("再来一单");//右


                                    text_operation_order1.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Delete();
                                        }
                                    });
                                    text_operation_order2.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Recur();
                                        }
                                    });

                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        default:
                            ToastUtil.showShort(mActivity, re.getMsg());
                            break;
                    }
                } else {
                    HttpLogin.againLogin(mActivity);
                }

            }

            @Override
            public void onError(String meg) {
                super.onError(meg);
                ToastUtil.showError(mActivity);
            }
        });
    }

    /**
     * Returns all three tabs to main_test_color and hides every marker, so at most one tab is
     * highlighted after setCheck.
     */
    public void setunCheck() {
        text_order1.setTextColor(getResources().getColor(R.color.main_test_color));
        text_order2.setTextColor(getResources().getColor(R.color.main_test_color));
        text_order3.setTextColor(getResources().getColor(R.color.main_test_color));
        image_order1.setVisibility(View.GONE);
        image_order2.setVisibility(View.GONE);
        image_order3.setVisibility(View.GONE);

    }

    /**
     * Example: position 1 resets all tabs, then colours text_order2 with base_color and shows
     * image_order2. A position outside 0 to 2 leaves every tab unhighlighted.
     */
    public void setCheck(int position) {
        setunCheck();
        switch (position) {
            case 0:
                text_order1.setTextColor(getResources().getColor(R.color.base_color));
                image_order1.setVisibility(View.VISIBLE);
                break;

            case 1:
                text_order2.setTextColor(getResources().getColor(R.color.base_color));
                image_order2.setVisibility(View.VISIBLE);
                break;

            case 2:
                text_order3.setTextColor(getResources().getColor(R.color.base_color));
                image_order3.setVisibility(View.VISIBLE);
                break;

        }

    }

    /**
     * Uses the dialog variant of the post, passing the activity. Unlike the other actions, the
     * server message is shown for every ret when isSuccess is true, and the screen closes only on
     * ret 31041.
     */
    public void Delete() {
        FormBody.Builder fb = new FormBody.Builder();
        fb.add("order_id", orderId);
        fb.add("token", MyPreferenceManager.getUserToken(mActivity));
        HttpUtils.postMapDialog("/order/delete", fb, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String meg) {
                HttpResult2 re = new Gson().fromJson(meg, HttpResult2.class);
                if (re.isSuccess()) {
                    ToastUtil.showShort(mActivity, re.getMsg());
                    switch (re.getRet()) {
                        case 31041:
                            finish();
                            break;
                    }
                } else {
                    HttpLogin.againLogin(mActivity);
                }

            }
        }, mActivity);
    }


    /**
     * On ret 31021 the screen closes without a message; any other ret shows the server message and
     * stays open.
     */
    public void Cancel() {
        FormBody.Builder fb = new FormBody.Builder();
        fb.add("order_id", orderId);
        fb.add("token", MyPreferenceManager.getUserToken(mActivity));
        HttpUtils.postMapDialog("/order/cancel", fb, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String meg) {
                HttpResult2 re = new Gson().fromJson(meg, HttpResult2.class);
                if (re.isSuccess()) {
                    switch (re.getRet()) {
                        case 31021:
                            finish();
                            break;
                        default:
                            ToastUtil.showShort(mActivity, re.getMsg());
                            break;
                    }
                } else {
                    HttpLogin.againLogin(mActivity);
                }

            }
        }, mActivity);
    }


    /**
     * Same flow as Cancel, against /order/receipt, closing on ret 31051.
     */
    public void Receive() {
        FormBody.Builder fb = new FormBody.Builder();
        fb.add("order_id", orderId);
        fb.add("token", MyPreferenceManager.getUserToken(mActivity));
        HttpUtils.postMapDialog("/order/receipt", fb, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String meg) {
                HttpResult2 re = new Gson().fromJson(meg, HttpResult2.class);
                if (re.isSuccess()) {
                    switch (re.getRet()) {
                        case 31051:
                            finish();
                            break;
                        default:
                            ToastUtil.showShort(mActivity, re.getMsg());
                            break;
                    }
                } else {
                    HttpLogin.againLogin(mActivity);
                }

            }
        }, mActivity);
    }

    /**
     * On ret 31061 the order's goods become the whole local cart. Every stored Goods row is
     * deleted first, then each item from data.goods is inserted. After that the flag is set,
     * MainActivity gets messages 1 and 4, OrderCenterActivity gets 0 if its handler exists, and
     * the screen closes. So the cart is fully rewritten before any message is sent.
     */
    public void Recur() {
        FormBody.Builder fb = new FormBody.Builder();
        fb.add("order_id", orderId);
        fb.add("token", MyPreferenceManager.getUserToken(mActivity));
        HttpUtils.postMapDialog("/order/again", fb, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String meg) {
                HttpResult2 re = new Gson().fromJson(meg, HttpResult2.class);
                if (re.isSuccess()) {
                    switch (re.getRet()) {
                        case 31061:
                            try {
                                JSONObject jsonObject = new JSONObject(meg);
                                // Reads the "goods" array inside the "data" object of the raw
                                // reply.
                                JSONArray jsonArray = jsonObject.optJSONObject("data").optJSONArray("goods");
                                int length = jsonArray.length();
                                RequestShoppingCart.goodsDao = GreenDaoManager.getInstance().getSession().getGoodsDao();
                                // deleteAll runs before the loop, so items from an earlier cart
                                // never mix with the order's goods.
                                RequestShoppingCart.goodsDao.deleteAll();

                                for (int i = 0; i < length; i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    // The "id" key is dropped before Gson mapping, so each Goods
                                    // is built without the server's id value.
                                    object.remove("id");
                                    Goods goods = new Gson().fromJson(object.toString().trim(), Goods.class);
                                    // Every inserted item is marked as uploaded.
                                    goods.setIsUploadSuccess(true);
                                    RequestShoppingCart.goodsDao.insert(goods);
                                }
                                RequestShoppingCart.isRequestCarYes = true;

                                Message message = new Message();
                                message.what = 1;
                                // A fresh Message with what 1 goes to MainActivity's static
                                // handler; message 4 follows after the order centre is signalled.
                                MainActivity.handler.sendMessage(message);
                                //从订单消息进入时订单中心可能从未打开过
                                if (OrderCenterActivity.handler != null) OrderCenterActivity.handler.sendEmptyMessage(0);
                                MainActivity.handler.sendEmptyMessage(4);
                                finish();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            break;
                        default:
                            ToastUtil.showShort(mActivity, re.getMsg());
                            break;
                    }
                } else {
                    HttpLogin.againLogin(mActivity);
                }

            }
        }, mActivity);
    }

    /**
     * Same cart rewrite and signalling as Recur, against /order/edit and triggered by ret 90051.
     */
    public void edit() {
        FormBody.Builder fb = new FormBody.Builder();
        fb.add("order_id", orderId);
        fb.add("token", MyPreferenceManager.getUserToken(mActivity));
        HttpUtils.postMapDialog("/order/edit", fb, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String meg) {
                HttpResult2 re = new Gson().fromJson(meg, HttpResult2.class);
                if (re.isSuccess()) {
                    switch (re.getRet()) {
                        // Any other ret only shows the server message, leaving the cart untouched.
                        case 90051:
                            try {
                                JSONObject jsonObject = new JSONObject(meg);
                                JSONArray jsonArray = jsonObject.optJSONObject("data").optJSONArray("goods");
                                int length = jsonArray.length();
                                RequestShoppingCart.goodsDao = GreenDaoManager.getInstance().getSession().getGoodsDao();
                                RequestShoppingCart.goodsDao.deleteAll();

                                for (int i = 0; i < length; i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    object.remove("id");
                                    Goods goods = new Gson().fromJson(object.toString().trim(), Goods.class);
                                    goods.setIsUploadSuccess(true);
                                    RequestShoppingCart.goodsDao.insert(goods);
                                }
                                RequestShoppingCart.isRequestCarYes = true;
                                Message message = new Message();
                                message.what = 1;
                                MainActivity.handler.sendMessage(message);
                                //从订单消息进入时订单中心可能从未打开过
                                if (OrderCenterActivity.handler != null) OrderCenterActivity.handler.sendEmptyMessage(0);
                                MainActivity.handler.sendEmptyMessage(4);
                                finish();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            break;
                        default:
                            ToastUtil.showShort(mActivity, re.getMsg());
                            break;
                    }
                } else {
                    HttpLogin.againLogin(mActivity);
                }

            }
        }, mActivity);
    }

    /**
     * Shows a fixed toast only; no request is made.
     */
    public void evaluate() {
        ToastUtil.showShort(mActivity, "暂未开放");
    }
}
