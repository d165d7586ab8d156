/*
 * Shows the user's profile screen. It has a header with avatar, name, sex icon, rank and phone,
 * four account figures (virtual money, coupons, points and balance), three order-status shortcuts
 * with pending counts, and a fixed menu list. initView wires the header, figure and order views to
 * this fragment's onClick and builds the six menu rows once. onResume then reloads the avatar from
 * preferences and calls getInfo, whose response fills the labels and the three public static
 * strings. Server codes -203 and -202 lead to a silent re-login and retry or to a login prompt,
 * and a tap on a wired view or a menu row opens another screen.
 */
package com.zenvodor.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.activity.AllOrderActivity;
import com.zenvodor.app.activity.CouponActivity;
import com.zenvodor.app.activity.DistributionCenterActivity;
import com.zenvodor.app.activity.EditPersonalActivity;
import com.zenvodor.app.activity.FeedbackActivity;
import com.zenvodor.app.activity.MyCollectActivity;
import com.zenvodor.app.activity.OrderCenterActivity;
import com.zenvodor.app.activity.RechargeActivity;
import com.zenvodor.app.activity.SetActivity;
import com.zenvodor.app.adapter.MineFuncAdapter;
import com.zenvodor.app.dialog.ShowDialogToLogin;
import com.zenvodor.app.http.ApiUtils;
import com.zenvodor.app.http.MyParams;
import com.zenvodor.app.model.HttpResult;
import com.zenvodor.app.model.MineFunction;
import com.zenvodor.app.sharepreference.MyPreferenceManager;
import com.zenvodor.app.utils.CallPhone;
import com.zenvodor.app.http.HttpLogin;
import com.zenvodor.app.utils.ToastUtil;
import de.hdodenhof.circleimageview.CircleImageView;
import com.zenvodor.app.views.EmptyLayout;
import com.zenvodor.app.views.ListViewForScrollView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 我的
 */
public class MineFragment extends Fragment implements View.OnClickListener{

    /**
     * Keys under which newInstance stores its two string arguments in the fragment's Bundle.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Host activity captured in onCreateView; it serves as the Context for requests, preferences,
     * intents and toasts, and as the root for every view lookup in initView.
     */
    private Activity mActivity;
    private CircleImageView imageView_head;
    private ImageView imageSex;
    private TextView tv_name;
    private TextView tv_shiming;
    private TextView tvPhone;
    private TextView tv_virtual_money;
    private TextView tv_coupon;
    private TextView tv_integral;
    private TextView tv_balance;

    private TextView image_write;

    private LinearLayout layout_virtual;
    private LinearLayout layout_coupon;
    private LinearLayout layout_integral;
    private LinearLayout layout_balance;

    private LinearLayout layout_all_order;
    private LinearLayout layout_topay;
    private LinearLayout layout_send;
    private LinearLayout layout_receive;
    private LinearLayout layout_buy_ofen;

    /**
     * Badge counts for the to-pay, to-send and to-receive shortcuts; a zero count hides the badge
     * with INVISIBLE, so the badge keeps its space in the layout.
     */
    private TextView tvPayNum, tvSendNum, tvReceiveNum;

    private ListViewForScrollView listView;
    /**
     * Backing list for the menu; the row order set in initView must match the position cases in
     * onItemClickListener.
     */
    private List<MineFunction> mineFunctionList = new ArrayList<>();
    private MineFuncAdapter funcAdapter;

    /**
     * Static copies of the last virtual money, points and balance strings from the user-center
     * response, readable without a fragment reference; they stay empty strings until the first
     * successful load and outlive any single instance.
     */
    public static String virtualNum = "";
    public static String integralNum = "";
    public static String balanceNum = "";

    /**
     * Inflated without a parent view, so the layout root's params are not resolved against the
     * container.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        return inflater.inflate(R.layout.fragment_mine, null);
    }

    /**
     * initView runs here, after the fragment's view is attached, because it finds views through
     * the activity's hierarchy rather than through the inflated view.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    /**
     * Factory that packs two strings into the arguments Bundle under ARG_PARAM1 and ARG_PARAM2.
     */
    public static MineFragment newInstance(String param1, String param2) {
        MineFragment fragment = new MineFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs every time the fragment returns to the foreground, so figures and badges are refetched
     * after coming back from another screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        getInfo();
        // The avatar is loaded only when a non-empty URL is stored; otherwise the image view keeps
        // whatever it showed before.
        if (MyPreferenceManager.getHeadImg(mActivity)!=null && !"".equals(MyPreferenceManager.getHeadImg(mActivity))){
            Picasso.with(mActivity)
                    .load(MyPreferenceManager.getHeadImg(mActivity))
                    .resize(500,500)//压缩图片，减少内存
                    .error(R.drawable.no_picture) //错误和加载过程中代替图
                    .placeholder(R.drawable.no_picture)
                    .into(imageView_head);
        }
    }

    private void initView(){

        imageView_head = (CircleImageView)mActivity.findViewById(R.id.image_mine_head_image);
        // Gives the round avatar a white border 1 unit wide.
        imageView_head.setBorderColor(getResources().getColor(R.color.white));
        imageView_head.setBorderWidth(1);
        imageView_head.setOnClickListener(this);

        imageSex = (ImageView)mActivity.findViewById(R.id.image_mine_sex);
        tv_name = (TextView)mActivity.findViewById(R.id.tv_mine_name);
        tv_shiming = (TextView)mActivity.findViewById(R.id.tv_mine_shiming);
        tvPhone = (TextView)mActivity.findViewById(R.id.tv_mine_phone);
        tv_virtual_money = (TextView)mActivity.findViewById(R.id.tv_mine_virtual_money);
        tv_coupon = (TextView)mActivity.findViewById(R.id.tv_mine_coupon);
        tv_integral = (TextView)mActivity.findViewById(R.id.tv_mine_integral);
        tv_balance = (TextView)mActivity.findViewById(R.id.tv_mine_balance);
        tvPayNum = (TextView)mActivity.findViewById(R.id.tv_mine_pay_num);
        tvSendNum = (TextView)mActivity.findViewById(R.id.tv_mine_send_num);
        tvReceiveNum = (TextView)mActivity.findViewById(R.id.tv_mine_receive_num);

        image_write = (TextView)mActivity.findViewById(R.id.image_mine_write);
        image_write.setOnClickListener(this);

        layout_virtual = (LinearLayout)mActivity.findViewById(R.id.layout_mine_virtual_money);
        layout_coupon = (LinearLayout)mActivity.findViewById(R.id.layout_mine_coupon);
        layout_integral = (LinearLayout)mActivity.findViewById(R.id.layout_mine_integral);
        layout_balance = (LinearLayout)mActivity.findViewById(R.id.layout_mine_balance);

        layout_topay = (LinearLayout)mActivity.findViewById(R.id.layout_mine_topay);
        layout_send = (LinearLayout)mActivity.findViewById(R.id.layout_mine_send);
        layout_receive = (LinearLayout)mActivity.findViewById(R.id.layout_mine_receive);
        layout_all_order = (LinearLayout)mActivity.findViewById(R.id.layout_mine_all_order);
        layout_buy_ofen = (LinearLayout)mActivity.findViewById(R.id.layout_mine_buy_ofen);

        layout_virtual.setOnClickListener(this);
        layout_coupon.setOnClickListener(this);
        layout_integral.setOnClickListener(this);
        layout_balance.setOnClickListener(this);

        layout_topay.setOnClickListener(this);
        layout_send.setOnClickListener(this);
        layout_receive.setOnClickListener(this);
        layout_all_order.setOnClickListener(this);
        layout_buy_ofen.setOnClickListener(this);

        listView = (ListViewForScrollView)mActivity.findViewById(R.id.listview_mine_fun);

        // Each row gets a title, an icon, an empty string and two flags; only the first row passes
        // false as its first flag, and MineFuncAdapter decides what that flag changes.
        MineFunction mineFunction1 = new MineFunction("我的收藏",getResources().getDrawable(R.mipmap.bg_mine_collect),"",false,false);
        MineFunction mineFunction2 = new MineFunction("账户充值",getResources().getDrawable(R.mipmap.bg_mine_recharge),"",true,false);
        MineFunction mineFunction3 = new MineFunction("分销中心",getResources().getDrawable(R.mipmap.bg_mine_rebbat),"",true,false);
        MineFunction mineFunction4 = new MineFunction("联系客服",getResources().getDrawable(R.mipmap.bg_mine_kefu),"",true,false);
        MineFunction mineFunction5 = new MineFunction("问题反馈",getResources().getDrawable(R.mipmap.bg_mine_ques),"",true,false);
        MineFunction mineFunction6 = new MineFunction("设置",getResources().getDrawable(R.mipmap.bg_mine_set),"",true,false);

        // Clearing first keeps the menu at six rows if initView runs again on a recreated view,
        // instead of appending a second set.
        mineFunctionList.clear();
        mineFunctionList.add(mineFunction1);
        mineFunctionList.add(mineFunction2);
        mineFunctionList.add(mineFunction3);
        mineFunctionList.add(mineFunction4);
        mineFunctionList.add(mineFunction5);
        mineFunctionList.add(mineFunction6);

        funcAdapter = new MineFuncAdapter(mActivity,mineFunctionList);
        listView.setAdapter(funcAdapter);
        listView.setOnItemClickListener(onItemClickListener);

    }

    /**
     * Routes clicks from the views registered in initView by their id; an id with no case does
     * nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image_mine_head_image:
                Intent itEdit = new Intent(mActivity, EditPersonalActivity.class);
                startActivity(itEdit);
                break;

            case R.id.layout_mine_virtual_money:
                Intent itVirtual = new Intent(mActivity, VirtualMoneyFragment.class);
                startActivity(itVirtual);
                break;

            case R.id.layout_mine_integral:
                Intent itIntegral = new Intent(mActivity,IntegralFragment.class);
                startActivity(itIntegral);
                break;

            case R.id.layout_mine_balance:
                Intent itBalance = new Intent(mActivity,BalanceFragment.class);
                startActivity(itBalance);
                break;

            case R.id.layout_mine_coupon:
                Intent itCoupon = new Intent(mActivity, CouponActivity.class);
                startActivity(itCoupon);
                break;

            case R.id.layout_mine_all_order:
                Intent itAll = new Intent(mActivity, AllOrderActivity.class);
                startActivity(itAll);
                break;

            // The three status shortcuts open the same OrderCenterActivity and differ only in the
            // int extra "pos": 0 for to-pay, 1 for to-send and 2 for to-receive.
            case R.id.layout_mine_topay:
                Intent itPay = new Intent(mActivity,OrderCenterActivity.class);
                itPay.putExtra("pos",0);
                startActivity(itPay);
                break;

            case R.id.layout_mine_send:
                Intent itSend = new Intent(mActivity,OrderCenterActivity.class);
                itSend.putExtra("pos",1);
                startActivity(itSend);
                break;

            case R.id.layout_mine_receive:
                Intent itReceive = new Intent(mActivity,OrderCenterActivity.class);
                itReceive.putExtra("pos",2);
                startActivity(itReceive);
                break;

            // Opens AllOrderActivity like the all-orders shortcut, but adds "pos" 3, which the
            // all-orders case does not send.
            case R.id.layout_mine_buy_ofen:
                Intent itOfen = new Intent(mActivity,AllOrderActivity.class);
                itOfen.putExtra("pos",3);
                startActivity(itOfen);
                break;

        }
    }

    /**
     * 获取我的信息
     */
    private void getInfo(){

        // Builds the POST through MyParams, with the endpoint URL first passed through
        // ApiUtils.getUserTokenUrl, and handles the reply in an anonymous xUtils callback.
        RequestParams params = new MyParams().MyParams(mActivity, ApiUtils.getUserTokenUrl(mActivity,"http://203.0.113.10:99/Service/UsersPrivate/userCenterIndex"));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {

                HttpResult result = new HttpResult(s);
                // Only a result that HttpResult reports as successful is examined; otherwise
                // nothing on screen changes and no message appears.
                if (result.isSuccess()){
                    JSONObject object = result.getObject();
                    int code = object.optInt("code");
                    switch (code){
                        // -203 triggers HttpLogin.login, and when that returns true getInfo is
                        // called again, so each retry sends a fresh request.
                        case -203:
                            if (HttpLogin.login(mActivity)){
                                getInfo();
                            }
                            break;

                        // -202 shows the login dialog and leaves the current labels unchanged.
                        case -202:
                            ShowDialogToLogin.show(mActivity);
                            break;

                        // Code 301 fills the screen: name, figures, rank and badge counts come
                        // from the response's "data" object, while phone and sex come from local
                        // preferences.
                        case 301:
                            JSONObject obj = object.optJSONObject("data");
                            tv_name.setText( obj.optString("nickname"));
                            tvPhone.setText(MyPreferenceManager.getPhoneNumber(mActivity));
                            // Sex 0 hides the icon, 1 shows bg_nan and 2 shows bg_nv; any other
                            // value leaves the icon as it was.
                            if (0 == MyPreferenceManager.getSex(mActivity)){
                                imageSex.setVisibility(View.GONE);
                            }else if (1 == MyPreferenceManager.getSex(mActivity)){
                                imageSex.setBackgroundResource(R.mipmap.bg_nan);
                                imageSex.setVisibility(View.VISIBLE);
                            }else if (2 == MyPreferenceManager.getSex(mActivity)){
                                imageSex.setBackgroundResource(R.mipmap.bg_nv);
                                imageSex.setVisibility(View.VISIBLE);
                            }
                            // Each figure is written both to its label and to the matching static
                            // field; optString yields an empty string for a missing key, so both
                            // become empty together.
                            tv_virtual_money.setText(obj.optString("virtual_money"));
                            virtualNum = obj.optString("virtual_money");
                            tv_integral.setText(obj.optString("pay_points"));
                            integralNum = obj.optString("pay_points");
                            tv_balance.setText(obj.optString("user_money"));
                            balanceNum = obj.optString("user_money");
                            tv_coupon.setText(obj.optString("bonus_count"));
                            tv_shiming.setText(obj.optString("rank_name"));
                            // optInt returns 0 for a missing or non-numeric key, so absent counts
                            // hide their badges.
                            int payNum = obj.optInt("dai_fu_kuan");
                            int sendNum = obj.optInt("dai_fa_huo");
                            int receiveNum = obj.optInt("dai_shou_huo");

                            // For example, a payNum of 3 sets the badge text to "3" and shows it,
                            // while 0 makes it invisible; the other two badges follow the same
                            // rule.
                            if (payNum != 0){
                                tvPayNum.setText(payNum + "");
                                tvPayNum.setVisibility(View.VISIBLE);
                            }else {
                                tvPayNum.setVisibility(View.INVISIBLE);
                            }
                            if (sendNum != 0){
                                tvSendNum.setText(sendNum + "");
                                tvSendNum.setVisibility(View.VISIBLE);
                            }else {
                                tvSendNum.setVisibility(View.INVISIBLE);
                            }
                            if (receiveNum != 0){
                                tvReceiveNum.setText(receiveNum + "");
                                tvReceiveNum.setVisibility(View.VISIBLE);
                            }else {
                                tvReceiveNum.setVisibility(View.INVISIBLE);
                            }
                            break;

                        // Any other code shows the server's "message" text as a short toast.
                        default:
                            ToastUtil.showShort(mActivity,object.optString("message"));
                            break;
                    }
                }

            }

            // A failed request shows an error toast only when EmptyLayout.isConnectivity reports
            // false; otherwise it stays silent, and the previously shown values remain.
            @Override
            public void onError(Throwable throwable, boolean b) {
                if (!EmptyLayout.isConnectivity(mActivity)){
                    ToastUtil.showError(mActivity);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * Menu taps are routed by row position, and positions 0 to 5 match the six rows added in
     * initView, so reordering that list needs these cases changed too.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (position){
                case 0:
                    Intent it = new Intent(mActivity,MyCollectActivity.class);
                    startActivity(it);
                    break;

                // The recharge screen gets "from"="mine" and the trimmed balance text currently
                // shown, for example "12.50", or an empty string before the first successful load.
                case 1:
                    Intent it3 = new Intent(mActivity,RechargeActivity.class);
                    it3.putExtra("from","mine");
                    it3.putExtra("user_money",tv_balance.getText().toString().trim());
                    startActivity(it3);
                    break;

                case 2:
                    Intent it2 = new Intent(mActivity,DistributionCenterActivity.class);
                    startActivity(it2);
                    break;

                // Position 3 calls CallPhone.inputPhone instead of starting an activity.
                case 3:
                    CallPhone.inputPhone(mActivity);
                    break;

                case 4:
                    Intent it1 = new Intent(mActivity,FeedbackActivity.class);
                    startActivity(it1);
                    break;

                case 5:
                    Intent it4 = new Intent(mActivity,SetActivity.class);
                    startActivity(it4);
                    break;
            }
        }
    };
}
