/*
 * Runs the user's referral reward page. On creation it starts three independent asynchronous
 * posts: one fills in friend counts and today's rewards, one caches the QR-code image address, and
 * one caches the share text and image. Every click goes through one listener. Some clicks open
 * other screens. The share buttons use the cached share data, or fetch it first and then post a
 * message to a Handler that does the share. The QR entry shows the cached image in a full-screen
 * popup, or fetches the address first. Each response branches on a numeric code: -203 retries the
 * same request after HttpLogin.login returns true, and -202 shows a login dialog.
 */
package com.zenvodor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenvodor.app.R;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.base.BaseActivity;
import com.zenvodor.app.dialog.ShowDialogToLogin;
import com.zenvodor.app.http.ApiUtils;
import com.zenvodor.app.http.MyParams;
import com.zenvodor.app.model.HttpResult;
import com.zenvodor.app.sharepreference.MyPreferenceManager;
import com.zenvodor.app.http.HttpLogin;
import com.zenvodor.app.utils.ToastUtil;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 推荐返利的页面
 */
public class RecommendRebateActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvBack;
    private TextView tvTitle, tvRight;
    private Activity mActivity;
    private TextView tvVirtual, tvCoupon, tvFirst, tvSecond;//虚拟奖励,现金红包，一级，二级
    private RelativeLayout rlVirtual;//虚拟奖励的条目
    private LinearLayout layoutCoupon, layoutFirst, layoutSecond;
    private TextView tvInviteCode1, tvInviteCode2, tvCopy;
    /**
     * Invite code shown and copied: the stored user id plus 400850, so an id of "12" gives 400862.
     * It stays 0 when no id is stored.
     */
    private int code;
    private LinearLayout layoutWechat, layoutWechatCircle, layoutTwoCode;
    /**
     * Empty until getTwoCode receives code 101; onClick checks for emptiness to choose between
     * showing the popup and fetching the address first.
     */
    private String codeLink = "";
    private String shareTitle = "";
    private String shareContent = "";
    /**
     * An empty value means the share data has not arrived yet; both share buttons test this before
     * sharing.
     */
    private String shareImage = "";
    private String shareLink = "";
    /**
     * Decor view captured in onCreate; showTwoCode anchors its popup to it.
     */
    private View rootView;
    /**
     * Receives what = 0 for a WeChat Moments share and what = 1 for a WeChat chat share, the same
     * values getShareResouse takes as its type.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_rebate);
        mActivity = this;
        MyApplication.getInstance().addActivity(this);
        // Captured before any click can happen, so rootView is set by the time showTwoCode runs.
        rootView = getWindow().getDecorView();
        initView();
        // The three requests run in parallel and their callbacks can arrive in any order. Each
        // writes its own fields and views.
        getFriendsCounts();//获取友情奖励金额和好友个数
        getTwoCode(false);//获取二维码图片地址
        // isShow is false here, so this call only caches the share fields and never touches
        // handler, which is assigned just after.
        getShareResouse(1,false);//获取分享资源
        // The no-argument Handler binds to the looper of the thread running onCreate, the main
        // thread, so the share in handleMessage runs on the UI thread.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Same share as the Moments button, but sent once the share data has just been
                // fetched.
                if(msg.what==0){
                    //微信朋友圈分享
                    UMImage image = new UMImage(mActivity, shareImage);   // 网络图片
                    new ShareAction(mActivity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(umShareListener)
                            .withMedia(image)
                            .withText(shareContent)
                            .share();
                }
                // Same share as the WeChat friend button, but sent once the share data has just
                // been fetched.
                if(msg.what==1){
                    //微信分享
                    UMImage image = new UMImage(mActivity, shareImage);   // 网络图片
                    new ShareAction(mActivity).setPlatform(SHARE_MEDIA.WEIXIN)
                            .setCallback(umShareListener)
                            .withMedia(image)
                            .withText(shareContent)
                            .share();
                }


            }
        };

    }

    /**
     * Looks up every view and registers this activity as the click listener for each clickable
     * one. It also fixes the invite code, which is not refreshed while the page stays open.
     */
    private void initView() {
        tvBack = (TextView) findViewById(R.id.text_title_back);
        tvTitle = (TextView) findViewById(R.id.text_title);

        tvBack.setTypeface(MyApplication.iconfont);
        tvBack.setOnClickListener(this);

        tvTitle.setText("推荐奖励");

        tvRight = (TextView) findViewById(R.id.text_title_right);
        tvRight.setText("绑定");
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setOnClickListener(this);

        //虚拟奖励和现金红包
        tvVirtual = (TextView) findViewById(R.id.tv_recommend_rebate_virtual_num);
        tvCoupon = (TextView) findViewById(R.id.tv_recommend_rebate_coupon_num);

        //一级和二级好友的数目
        tvFirst = (TextView) findViewById(R.id.tv_recommend_rebate_first);
        tvSecond = (TextView) findViewById(R.id.tv_recommend_rebate_second);

        //邀请码
        tvInviteCode1 = (TextView) findViewById(R.id.tv_rebate_invite_code1);
        tvInviteCode2 = (TextView) findViewById(R.id.tv_rebate_invite_code2);
        // The id must be a decimal string; parseInt throws NumberFormatException otherwise. A null
        // or empty id skips the addition and leaves code at 0.
        if (MyPreferenceManager.getUserId(mActivity) != null && !MyPreferenceManager.getUserId(mActivity).equals("")) {
            code = Integer.parseInt(MyPreferenceManager.getUserId(mActivity)) + 400850;

        }
        // The first view shows the bare number and the second wraps it in parentheses, e.g. 400862
        // and (400862).
        tvInviteCode1.setText(code+"");
        tvInviteCode2.setText("(" + code + ")");

        //复制邀请码
        tvCopy = (TextView) findViewById(R.id.tv_recommend_rebate_copy);
        tvCopy.setOnClickListener(this);

        //虚拟奖励
        rlVirtual = (RelativeLayout) findViewById(R.id.rl_recommend_rebate_virtual);
        rlVirtual.setOnClickListener(this);

        //点击条目
        layoutCoupon = (LinearLayout) findViewById(R.id.layout_recommend_rebate_coupon);
        layoutFirst = (LinearLayout) findViewById(R.id.layout_recommend_rebate_first);
        layoutSecond = (LinearLayout) findViewById(R.id.layout_recommend_rebate_second);

        //分享的布局
        layoutWechat = (LinearLayout) findViewById(R.id.layout_rebate_wechat);
        layoutWechatCircle = (LinearLayout) findViewById(R.id.layout_rebate_wechat_circle);
        layoutTwoCode = (LinearLayout) findViewById(R.id.layout_rebate_two_code);

        layoutCoupon.setOnClickListener(this);
        layoutFirst.setOnClickListener(this);
        layoutSecond.setOnClickListener(this);

        layoutWechat.setOnClickListener(this);
        layoutWechatCircle.setOnClickListener(this);
        layoutTwoCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the clicked view; ids not listed are ignored.
        switch (v.getId()) {
            case R.id.text_title_right:
                //绑定邀请码
                getInviteInfo();
                break;
            case R.id.rl_recommend_rebate_virtual:
                //虚拟奖励详情
                Intent itVirtual = new Intent(mActivity, RebateDetailsActivity.class);
                startActivity(itVirtual);
                break;
            case R.id.layout_recommend_rebate_coupon:
                //现金红包
                Intent itCoupon = new Intent(mActivity, CouponActivity.class);
                startActivity(itCoupon);
                break;
            case R.id.layout_recommend_rebate_first:
                //一级好友
                Intent itFirst = new Intent(mActivity, MyFriendsActivity.class);
                // The first-level friends entry passes position 0 and the second-level entry
                // passes 1 to the same activity.
                itFirst.putExtra("position", 0);
                startActivity(itFirst);
                break;
            case R.id.layout_recommend_rebate_second:
                //二级好友
                Intent itSecond = new Intent(mActivity, MyFriendsActivity.class);
                itSecond.putExtra("position", 1);
                startActivity(itSecond);
                break;
            case R.id.layout_rebate_wechat:
                //微信好友
                if ("".equals(shareImage)){
                    getShareResouse(1,true);
                }else {
                    UMImage image = new UMImage(mActivity, shareImage);   // 网络图片
                    new ShareAction(mActivity).setPlatform(SHARE_MEDIA.WEIXIN)
                            .setCallback(umShareListener)
                            .withMedia(image)
                            .withText(shareContent)
                            .share();
                }
                break;
            case R.id.layout_rebate_wechat_circle:
                //朋友圈
                if ("".equals(shareImage)){
                    getShareResouse(0,true);
                }else {
                    UMImage image = new UMImage(mActivity, shareImage);   // 网络图片
                    new ShareAction(mActivity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(umShareListener)
                            .withMedia(image)
                            .withText(shareContent)
                            .share();
                }
                break;
            case R.id.layout_rebate_two_code:
                //查看二维码
                if (!"".equals(codeLink)) {
                    showTwoCode(codeLink);//显示二维码图片
                } else {
                    getTwoCode(true);//获取二维码图片地址
                }
                break;
            case R.id.tv_recommend_rebate_copy:
                //复制邀请码
                ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(mActivity.CLIPBOARD_SERVICE);
                // Copies the text of tvInviteCode1, the number without parentheses, rather than
                // reading the code field.
                cmb.setText(tvInviteCode1.getText().toString()); //将内容放入粘贴管理器,在别的地方长按选择"粘贴"即可
                ToastUtil.showShort(mActivity, "复制成功");
                break;

            case R.id.text_title_back:
                finish();
                break;
        }
    }

    //获取好友个数和奖励金额
    private void getFriendsCounts() {
        // The request uses the user-token URL built by ApiUtils. The response is parsed twice:
        // Gson reads the status and the code, then org.json re-parses the raw string to reach the
        // nested values.
        RequestParams params = new MyParams().MyParams(mActivity, ApiUtils.getUserTokenUrl(mActivity,
                "http://203.0.113.10:99/Service/UsersPrivate/friendsCount"));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                HttpResult result = new Gson().fromJson(s, HttpResult.class);
                if (result.isSuccess()) {
                    // The data returned by getData is cast to a Map and wrapped in a JSONObject so
                    // that its "code" entry can be read.
                    JSONObject object=new JSONObject((Map)(result.getData()));
                    int code=object.optInt("code");
                    switch (code){
                        // Code 307 is success; the counts and amounts sit at data.data in the raw
                        // response. optString gives "" for a missing key, which would blank the
                        // view.
                        case 307:

                            JSONObject jsonObject=null;
                            try {
                                jsonObject=new JSONObject(s).getJSONObject("data").getJSONObject("data");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            //好友个数
                            tvFirst.setText(jsonObject.optString("one_friend_count"));
                            tvSecond.setText(jsonObject.optString("two_friend_count"));

                            //当日奖励
                            //虚拟奖励
                            tvVirtual.setText(jsonObject.optString("today_affiliate"));
                            //现金红包
                            tvCoupon.setText(jsonObject.optString("today_coupon"));

                            break;
                        case -203:
                            // The same request is sent again only when the login call returns
                            // true; otherwise nothing more happens.
                            if (HttpLogin.login(mActivity)) {
                                getFriendsCounts();
                            }
                            break;
                        case -202:
                            ShowDialogToLogin.show(mActivity);

                            break;
                        default:
                            // Any other code shows the server's message as a toast.
                            ToastUtil.showShort(mActivity, object.optString("message"));
                            break;
                    }
                }

            }

            // Network errors and cancellations change nothing on screen, so the views keep their
            // layout defaults.
            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //获取二维码返回结果
    private void getTwoCode(final boolean isShow) {
        // isShow decides whether a successful response opens the popup or only stores the address
        // in codeLink.
        RequestParams params = new MyParams().MyParams(mActivity, ApiUtils.getUserTokenUrl(mActivity,
                "http://203.0.113.10:99/Service/Validate/createQcode"));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                HttpResult httpResult = new Gson().fromJson(result, HttpResult.class);
                if (httpResult.isSuccess()) {
                    JSONObject object=new JSONObject((Map)(httpResult.getData()));
                    int code=object.optInt("code");
                    switch (code) {
                        // Code 101 carries the image address as "qcode" directly under "data" in
                        // the raw response, one level higher than in getFriendsCounts.
                        case 101:
                            JSONObject jsonObject=null;
                            try {
                                jsonObject=new JSONObject(result).getJSONObject("data");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            codeLink = jsonObject.optString("qcode");
                            if (isShow)
                                showTwoCode(codeLink);
                            break;
                        case -203:
                            if (HttpLogin.login(mActivity)) {
                                // The retry keeps isShow, so a click that started the fetch still
                                // opens the popup after the login.
                                getTwoCode(isShow);
                            }
                            break;
                        case -202:
                            ShowDialogToLogin.show(mActivity);
                            break;
                        default:
                            // Other codes are dropped without a message, unlike getFriendsCounts.
                            break;
                    }
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //弹出二维码
    private void showTwoCode(String qCodeLink) {
        ImageView image = new ImageView(mActivity);
        // Picasso loads the image asynchronously and shows no_picture both while it loads and if
        // it fails.
        Picasso.with(mActivity).load(qCodeLink).error(R.drawable.no_picture).placeholder(R.drawable.no_picture).into(image);
        //参数分别为左，上，右，下
        image.setPadding(50, 0, 50, 0);

        // A full-screen, focusable popup, so it takes input away from the activity while open.
        final PopupWindow popupWindow = new PopupWindow(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false passes touches on to the popup's own handling, which allows
                // dismissal by touching outside.
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // The second setBackgroundDrawable replaces the BitmapDrawable. 0x88000000 is ARGB black
        // at alpha 0x88 (136 of 255), which dims the page behind the code.
        ColorDrawable dw = new ColorDrawable(0x88000000);
        popupWindow.setBackgroundDrawable(dw);
        // The image fills the popup, so releasing a touch anywhere closes it. Returning true
        // consumes every event, so only ACTION_UP acts.
        image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    popupWindow.dismiss();
                }
                return true;
            }
        });
        // Shown over the decor view, anchored bottom and centred with no offset.
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);//显示二维码

    }

    //绑定邀请码
    private void getInviteInfo() {
        String url = ApiUtils.getUserTokenUrl(mActivity, "http://203.0.113.10:99/Service/UsersPrivate/updateInfo");
        // Built with plain RequestParams instead of MyParams, with the four fields added by hand.
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("user_id", MyPreferenceManager.getUserId(mActivity));
        params.addBodyParameter("region_id", MyPreferenceManager.getRegionId(mActivity));
        // The type value "14" is sent as given, with an empty info field.
        params.addBodyParameter("type", "14");
        params.addBodyParameter("info", "");

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // Logs the raw response at error level under the tag "ss" on every success
                // callback.
                Log.e("ss", s);
                HttpResult result = new Gson().fromJson(s.toString(), HttpResult.class);
                if (result.isSuccess()) {
                    JSONObject object=new JSONObject((Map)(result.getData()));
                    int code=object.optInt("code");
                    switch (code){
                        // Codes 614 and -201 take no action and show no message.
                        case 614:
                            break;
                        case -202:
                            ShowDialogToLogin.show(mActivity);
                            break;
                        case -201:

                            break;
                        case -203:
                            if (HttpLogin.login(mActivity)) {
                                // Retries only when HttpLogin.login returns true.
                                getInviteInfo();
                            }
                            break;
                        default:
                            ToastUtil.showShort(mActivity, object.optString("message"));
                            break;
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    //获取分享资源
    private void getShareResouse(final int type,final boolean isShow) {
        // Uses ApiUtils.getApiUtils rather than the user-token URL. The response is read through
        // HttpResult's String constructor and getObject instead of Gson.
        RequestParams params = new MyParams().MyParams(mActivity, ApiUtils.getApiUtils("http://203.0.113.10:99/Service/Validate/shareWeixinInfo"));

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                HttpResult httpResult = new HttpResult(result);
                if (httpResult.isSuccess()) {
                    JSONObject object = httpResult.getObject();
                    // Code 739 is success; any other code toasts the server's message and leaves
                    // the cached fields as they were.
                    if (object.optInt("code")==739) {
                        JSONObject obj = object.optJSONObject("data");

                        shareTitle = obj.optString("title");//分享标题
                        shareContent = obj.optString("descriptions");//分享内容
                        // Once this is non-empty, later share clicks skip the fetch and share at
                        // once.
                        shareImage = obj.optString("picture");//分享照片
                        shareLink = obj.optString("url");//分享链接

                        // Both branches send what equal to type, so type 0 or 1 with isShow true
                        // posts the share. Example: a friend click before loading calls
                        // getShareResouse(1, true), the fields are filled, message 1 is sent, and
                        // the handler shares to WEIXIN. With isShow false, or any other type,
                        // nothing is sent.
                        if (type==0&&isShow){
                            handler.sendEmptyMessage(type);
                        }else if (1==type&&isShow){
                            handler.sendEmptyMessage(type);
                        }
                    } else {
                        // This toast also appears for the silent fetch started in onCreate when
                        // the code is not 739.
                        ToastUtil.showShort(mActivity, object.optString("message"));
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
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
     * 分享回调
     */
    private UMShareListener umShareListener = new UMShareListener() {
        // Used by every share on this page, whether started directly from onClick or from the
        // handler. onStart does nothing.
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        // A toast reports success; failure and cancellation show their own toasts below.
        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtil.showShort(mActivity, "分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.showShort(mActivity, "分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.showShort(mActivity, "分享取消了");
        }
    };
}
