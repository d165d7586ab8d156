/*
 * Shows the goods tab of a product detail screen. It loads product info over HTTP and fills a
 * square image carousel, the name, price, promotion and favourite state, then builds the spec
 * lists that it hands to SelectTypesAdapter1. The public static handler switches the display
 * between the product's base info (what 0), the SKU held in the static selectedSKU (what 1) and a
 * share popup (what 2); posting what 1 requires selectedSKU to be set first. onClick handles the
 * quantity buttons, favourite toggling, jumping to the cart and adding to the cart, with adding
 * done by the static addCar, which reads the same static SKU and cart badge. A flash-sale SKU
 * starts a countdown timed against the server clock, and onDestroy cancels it.
 */
package com.zenvodor.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.activity.BrandGoodsActivity;
import com.zenvodor.app.activity.BrandManusActivity;
import com.zenvodor.app.activity.BrandManusAllActivity;
import com.zenvodor.app.activity.BuyOfenActivity;
import com.zenvodor.app.activity.CarActivity;
import com.zenvodor.app.activity.CouDanActivity;
import com.zenvodor.app.activity.GiftActivity;
import com.zenvodor.app.activity.GoodsDetailActivity;
import com.zenvodor.app.activity.MainWebviewActivity;
import com.zenvodor.app.activity.MyCollectActivity;
import com.zenvodor.app.activity.NewGoodSaleActivity;
import com.zenvodor.app.activity.PartActivity;
import com.zenvodor.app.activity.SelecteResultActivity;
import com.zenvodor.app.activity.TodayZengActivity;
import com.zenvodor.app.adapter.CarouseAdapter;
import com.zenvodor.app.adapter.SelectTypesAdapter1;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.dialog.ShowDialogToLogin;
import com.zenvodor.app.http.ApiUtils;
import com.zenvodor.app.http.MyParams;
import com.zenvodor.app.model.GoodSKU;
import com.zenvodor.app.domin.HomeImage;
import com.zenvodor.app.model.HttpResult;
import com.zenvodor.app.model.RedPacket;
import com.zenvodor.app.model.Types;
import com.zenvodor.app.popupwindow.ShowSharePopupWindow;
import com.zenvodor.app.sharepreference.MyPreferenceManager;
import com.zenvodor.app.util.DateUtil;
import com.zenvodor.app.http.HttpLogin;
import com.zenvodor.app.utils.ToastUtil;
import com.zenvodor.app.views.CarouselView;
import com.zenvodor.app.views.EmptyLayout;
import com.zenvodor.app.views.ListViewForScrollView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Registers itself as the click listener for each interactive view found in initView, so taps on
 * them all route through one onClick switch on view id.
 */
public class GoodsDetailGoodsFragment extends Fragment implements View.OnClickListener{

    private Activity mActivity;
    private CarouseAdapter adapter;
    /**
     * Image list backing the carousel; initData appends gallery images to it, and handler code 1
     * replaces its contents with the selected SKU's images, each time wrapping it in a new
     * CarouseAdapter.
     */
    private List<HomeImage> data = new ArrayList<>();
    private CarouselView carouselView;
    private TextView tvPrice,tvName,tvVirtual,tvFittings,tvPrice12,tvRMB,tvExplain,tvMinBuyNum,tvPackInfo;
    private TextView tvMinute,tvSecond,tvHour;
    /**
     * Cart count badge, static so the static addCar can update it after a successful add; it is
     * shown only when the count is neither empty nor "0".
     */
    public static TextView tvNumber;
    /**
     * Base product price string as returned by the server; "-1" or "-1.00" means the price is
     * withheld, in which case a placeholder text is shown, SKU data is not parsed and adding to
     * cart is refused.
     */
    private String price="-1";
    /**
     * Promotion sign and name from the product base data; an empty sign hides the promotion row,
     * and only the sign 赠 makes the row open GiftActivity.
     */
    private String activeSign="",activeName="";
    private LinearLayout layoutRushTime;
    private LinearLayout layoutCar,layoutCollect;
    private TextView tvAdd,tvQianggou,tvActiveTitle,tvCollect,tvJian,tvJia,tvActiveContent,tvRight,tvName1;
    private EditText etInput;
    private LinearLayout layoutActive;
    private ImageView imageCollect;
    private String product_thumb;
    private String name;
    private ListViewForScrollView listViewForScrollView;
    private SelectTypesAdapter1 typesAdapter;
    /**
     * Spec types and SKUs handed to SelectTypesAdapter1 in getSkuGoodInfo; typesList is refilled
     * there, while goodSKUList is appended to.
     */
    private List<Types> typesList = new ArrayList<>();
    private List<GoodSKU> goodSKUList = new ArrayList<>();
    /**
     * True only while the selected SKU has goods_gift equal to 1; it gates the fittings button and
     * is mirrored by that button's background drawable.
     */
    private boolean canPartClick = false;
    /**
     * Favourite flag, 1 when collected; onClick uses it to choose between cancelCollect and
     * collectGood, and those requests set it to 0 or 1 on their success codes.
     */
    private int collect = 0;
    /**
     * SKU chosen on the spec lists, static so addCar and code outside this instance can reach it;
     * onDestroy clears it so a later detail screen does not start with the previous choice.
     */
    public static GoodSKU selectedSKU = null;
    /**
     * Created anew in initView each time the views are set up; handleMessage below reacts to three
     * display codes.
     */
    public static Handler handler;
    /**
     * Holds at most one flash-sale countdown; setTimeView cancels the previous one before starting
     * another, and onDestroy cancels it so ticks stop writing into the views.
     */
    private CountDownTimer rushTimer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity is cached here because all later view lookups and requests go through it.
        mActivity = getActivity();
        // Inflated with no parent; the fragment's views become reachable through
        // mActivity.findViewById only once attached, which is why the lookups wait for
        // onActivityCreated.
        return inflater.inflate(R.layout.fragment_goodsdetail_goods,null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //键盘弹出时平移窗口
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // initView must run before initData, because the request callback writes into the views
        // and relies on the state that initView sets up.
        initView();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (rushTimer != null) {
            rushTimer.cancel();
        }
        selectedSKU = null;
    }

    private void initView() {
        // Message codes: 0 restores base product info, 1 shows the static selectedSKU, 2 opens the
        // share popup. The handler binds to the thread that creates it, so handleMessage runs on
        // the main thread.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what == 0){
                    //恢复为商品基础信息
                    tvName.setText(name);
                    tvVirtual.setVisibility(View.GONE);
                    // Same price formatting as in initData: a withheld price shows the placeholder
                    // string, otherwise the last two characters go into the small view with 起
                    // appended. For "12.50" that gives "12." in tvPrice and "50 起" in tvPrice12.
                    if (price.equals("-1") || price.equals("-1.00")) {
                        tvPrice12.setVisibility(View.GONE);
                        tvRMB.setVisibility(View.GONE);
                        tvPrice.setText(mActivity.getResources().getString(R.string.joinHS));
                    } else{
                        String yuan = price.substring(price.length() - 2, price.length());
                        String price1 = price.substring(0, price.length() - 2);
                        tvRMB.setVisibility(View.VISIBLE);
                        tvPrice12.setVisibility(View.VISIBLE);
                        tvPrice.setText(price1);
                        tvPrice12.setText(yuan + " 起");
                    }
                    // Base info has no SKU, so the fittings button is disabled.
                    canPartClick = false;
                    tvFittings.setBackgroundResource(R.drawable.corner_radius_deep_gray);
                }else if(msg.what == 1){
                    //显示选中规格的商品信息
                    if(selectedSKU.getIs_rush() != 0){
                        layoutRushTime.setVisibility(View.VISIBLE);
                        getHostTime(selectedSKU.getEnd_time());
                    }else{
                        layoutRushTime.setVisibility(View.GONE);
                    }
                    tvName.setText(selectedSKU.getGoods_short_name());
                    // The SKU price is shown whole, and tvPrice12 switches from the cents suffix
                    // to "/" followed by the SKU unit.
                    tvPrice.setText(selectedSKU.getPrice());
                    tvPrice12.setText("/" + selectedSKU.getUnit());
                    // The coin bonus line is hidden when virtual money is empty or "0", and
                    // otherwise shows the amount.
                    if(selectedSKU.getVirtual_money().equals("") || selectedSKU.getVirtual_money().equals("0")){
                        tvVirtual.setVisibility(View.GONE);
                    }else{
                        tvVirtual.setText("赠送:"+selectedSKU.getVirtual_money()+"金币");
                        tvVirtual.setVisibility(View.VISIBLE);
                    }
                    // The minimum order and pack size lines each hide on null, empty or "0"; the
                    // minimum order is followed by the SKU unit.
                    if(selectedSKU.getMin_buy_number() == null || "".equals(selectedSKU.getMin_buy_number()) || "0".equals(selectedSKU.getMin_buy_number())){
                        tvMinBuyNum.setVisibility(View.GONE);
                    }else{
                        tvMinBuyNum.setText("起订量:" + selectedSKU.getMin_buy_number() + selectedSKU.getUnit());
                        tvMinBuyNum.setVisibility(View.VISIBLE);
                    }
                    if(selectedSKU.getPack_info() == null || "".equals(selectedSKU.getPack_info()) || "0".equals(selectedSKU.getPack_info())){
                        tvPackInfo.setVisibility(View.GONE);
                    }else{
                        tvPackInfo.setText("装箱规格:" + selectedSKU.getPack_info());
                        tvPackInfo.setVisibility(View.VISIBLE);
                    }
                    // The carousel is swapped to the SKU's own images by clearing the shared list
                    // and attaching a fresh adapter.
                    data.clear();
                    data.addAll(selectedSKU.getImages());
                    adapter = new CarouseAdapter(data,mActivity,"detail");
                    carouselView.setAdapter(adapter);
                    // Only SKUs with goods_gift equal to 1 enable the fittings button.
                    if(selectedSKU != null && selectedSKU.getGoods_gift() == 1){
                        canPartClick = true;
                        tvFittings.setBackgroundResource(R.drawable.corner_radius_base_color);
                    }else{
                        canPartClick = false;
                        tvFittings.setBackgroundResource(R.drawable.corner_radius_deep_gray);
                    }
                }else if(msg.what == 2){
                    // Share payload: the product thumbnail, the instruction text as brief, the
                    // product name as title, and a share page link carrying the product id, the
                    // user id from preferences and the app's region id; the popup is anchored on
                    // the name view.
                    RedPacket redPacket = new RedPacket();
                    redPacket.setImage(product_thumb);
                    redPacket.setBrief(tvExplain.getText().toString());
                    redPacket.setTitle(name);
                    redPacket.setUrl("http://203.0.113.10:84/shareWeb/shareGoods.html?product_id=" + GoodsDetailActivity.productId + "&user_id=" + MyPreferenceManager.getUserId(mActivity) + "&region_id=" + MyApplication.regionId);
                    ShowSharePopupWindow.Show(mActivity,tvName,redPacket);
                }
            }
        };
        carouselView = (CarouselView) mActivity.findViewById(R.id.carouselView_goods_detail);
        //在代码中设置图片轮播的高度
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // The carousel spans the full width and is given a height equal to the display width,
        // which gives a square image area.
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width);
        carouselView.setLayoutParams(layoutParams);
        tvPrice = (TextView) mActivity.findViewById(R.id.text_goods_detail_price);
        tvPrice12 = (TextView) mActivity.findViewById(R.id.text_goods_detail_price12);
        tvRMB = (TextView) mActivity.findViewById(R.id.tv_good_detail_rmb);
        tvName = (TextView) mActivity.findViewById(R.id.tv_goods_detail_name);
        tvName1 = (TextView) mActivity.findViewById(R.id.tv_goods_detail_name1);
        tvMinBuyNum = (TextView) mActivity.findViewById(R.id.tv_goods_detail_min_buynum);
        tvPackInfo = (TextView) mActivity.findViewById(R.id.tv_goods_detail_pack_info);
        tvVirtual = (TextView) mActivity.findViewById(R.id.tv_goods_detail_virtual);
        tvAdd = (TextView) mActivity.findViewById(R.id.tv_goods_detail_addcar);
        tvAdd.setClickable(false);
        tvNumber = (TextView) mActivity.findViewById(R.id.tv_goods_detail_number);
        // The badge starts from the app-wide cart count; an empty count or "0" hides it.
        if(MyApplication.carNum.equals("") || MyApplication.carNum.equals("0")){
            tvNumber.setVisibility(View.GONE);
        }else {
            tvNumber.setVisibility(View.VISIBLE);
            tvNumber.setText(MyApplication.carNum);
        }
        layoutCollect = (LinearLayout) mActivity.findViewById(R.id.layout_goods_detail_collect);
        tvCollect = (TextView) mActivity.findViewById(R.id.tv_goods_detail_collect);
        imageCollect = (ImageView) mActivity.findViewById(R.id.image_goods_detail_collect);
        layoutCar = (LinearLayout) mActivity.findViewById(R.id.layout_goods_detail_car);
        tvExplain = (TextView) mActivity.findViewById(R.id.tv_goods_detail_explain);
        tvActiveTitle = (TextView) mActivity.findViewById(R.id.tv_goods_detail_active_title);
        tvActiveContent = (TextView) mActivity.findViewById(R.id.tv_goods_detail_active_content);
        tvRight = (TextView) mActivity.findViewById(R.id.tv_goods_detail_active_right);
        layoutActive = (LinearLayout) mActivity.findViewById(R.id.layout_goods_detail_active);
        // Every tappable view registers this fragment, so taps are routed through onClick by view
        // id.
        layoutActive.setOnClickListener(this);
        tvJian = (TextView) mActivity.findViewById(R.id.tv_select_guige_jian);
        tvJian.setOnClickListener(this);
        tvJia = (TextView) mActivity.findViewById(R.id.tv_select_guige_jia);
        tvJia.setOnClickListener(this);
        etInput = (EditText) mActivity.findViewById(R.id.et_select_guige_input);
        // Puts the cursor after the existing quantity text.
        etInput.setSelection(etInput.getText().toString().trim().length());
        listViewForScrollView = (ListViewForScrollView) mActivity.findViewById(R.id.list_select_guige);
        listViewForScrollView.setFocusable(false);
        tvFittings = (TextView) mActivity.findViewById(R.id.tv_goods_detail_fittings);
        tvFittings.setOnClickListener(this);
        layoutCollect.setOnClickListener(this);
        layoutCar.setOnClickListener(this);
        tvAdd.setOnClickListener(this);
        tvQianggou = (TextView) mActivity.findViewById(R.id.tv_qianggou);
        // Styles the five-character label with the first four characters at 17dp and the last at
        // 12dp; the true flag makes the sizes density-independent.
        Spannable sp = new SpannableString("限时抢购中");
        sp.setSpan(new AbsoluteSizeSpan(17,true),0,4,Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        sp.setSpan(new AbsoluteSizeSpan(12,true),4,5,Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tvQianggou.setText(sp);
        layoutRushTime = (LinearLayout) mActivity.findViewById(R.id.layout_goodsdetail_rush_time);
        tvHour = (TextView) mActivity.findViewById(R.id.tv_goods_detail_hour);
        tvMinute = (TextView) mActivity.findViewById(R.id.tv_goods_detail_minute);
        tvSecond = (TextView) mActivity.findViewById(R.id.tv_goods_detail_second);
    }

    /**
     * Requests the detail for GoodsDetailActivity.productId and fills the views from the response.
     * Code 101016 is success; -203 logs in again and, if that succeeds, repeats the whole request;
     * -202 asks the user to log in; any other code toasts the server message. A failed request
     * shows an error toast only when EmptyLayout reports no connectivity.
     */
    private void initData() {
        MyParams myParams = new MyParams();
        RequestParams params = myParams.MyParams(mActivity, ApiUtils.getUserTokenUrl(mActivity, "http://203.0.113.10:99/Service/GoodsInfo/goodsInfo"));
        params.addBodyParameter("product_id",""+GoodsDetailActivity.productId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                HttpResult result = new HttpResult(s);
                // Only responses that HttpResult reports as successful are acted on; others end
                // silently.
                if(result.isSuccess()){
                    JSONObject object = result.getObject();
                    int code = object.optInt("code");
                    switch (code){
                        case 101016:
                            JSONObject obj = object.optJSONObject("data");
                            JSONArray imageArray = obj.optJSONArray("goods_gallery");
                            // Each gallery entry becomes a HomeImage with img_id as its id and
                            // img_original as its image code; an entry that fails to parse is
                            // skipped and the loop continues.
                            for (int i = 0; i < imageArray.length(); i++) {
                                try {
                                    JSONObject itemObject = imageArray.getJSONObject(i);
                                    HomeImage image = new HomeImage();
                                    image.setAd_id(itemObject.optString("img_id"));
                                    image.setAd_code(itemObject.optString("img_original"));
                                    data.add(image);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // The adapter is rebuilt after all gallery images are added, so the
                            // carousel shows them together.
                            adapter = new CarouseAdapter(data,mActivity,"detail");
                            carouselView.setAdapter(adapter);
                            //加载其他信息
                            JSONObject objectBase = obj.optJSONObject("base");
                            name = objectBase.optString("product_name");
                            price = objectBase.optString("product_price");
                            product_thumb = objectBase.optString("product_thumb");
                            tvExplain.setText(objectBase.optString("instructions"));
                            // The second name line shows the common name, if any, above the item
                            // number; with an empty common name only the item number is shown.
                            String vulgo = objectBase.optString("product_vulgo");
                            if(!"".equals(vulgo)){
                                tvName1.setText(vulgo + "\n" + "货品编号：" + objectBase.optString("product_sn"));
                            }else{
                                tvName1.setText("货品编号：" + objectBase.optString("product_sn"));
                            }
                            tvName.setText(name);
                            // optInt yields 0 when collect_goods is missing, which reads as not
                            // collected.
                            collect = objectBase.optInt("collect_goods");
                            if(1 == collect){
                                tvCollect.setText("已收藏");
                                imageCollect.setImageResource(R.mipmap.btn_has_collect);
                            }else{
                                tvCollect.setText("收藏");
                                imageCollect.setImageResource(R.mipmap.btn_collect);
                            }
                            activeSign = objectBase.optString("act_sign");
                            activeName = objectBase.optString("act_name");
                            // The promotion row is shown only when a sign is present, and the
                            // right-hand marker appears only for the 赠 sign.
                            if(activeSign == null || "".equals(activeSign)){
                                layoutActive.setVisibility(View.GONE);
                            }else{
                                tvActiveTitle.setText(activeSign);
                                tvActiveContent.setText(activeName);
                                if(activeSign.equals("赠")){
                                    tvRight.setVisibility(View.VISIBLE);
                                }else{
                                    tvRight.setVisibility(View.GONE);
                                }
                                layoutActive.setVisibility(View.VISIBLE);
                            }
                            // Spec data is parsed only for a visible price, so a withheld price
                            // leaves the spec lists empty and no SKU selectable.
                            if (price.equals("-1") || price.equals("-1.00")) {
                                tvRMB.setVisibility(View.GONE);
                                tvPrice12.setVisibility(View.GONE);
                                tvPrice.setText(getResources().getString(R.string.joinHS));
                            } else{
                                String yuan = price.substring(price.length() - 2, price.length());
                                String price1 = price.substring(0, price.length() - 2);
                                tvRMB.setVisibility(View.VISIBLE);
                                tvPrice12.setVisibility(View.VISIBLE);
                                tvPrice.setText(price1);
                                tvPrice12.setText(yuan + " 起");
                                //加载skuinfo的信息
                                JSONObject skuInfo = obj.optJSONObject("skuinfo");
                                getSkuGoodInfo(skuInfo);
                            }
                            break;
                        case -203:
                            //重新登录，成功则重新请求一遍
                            if(HttpLogin.login(mActivity)){
                                initData();
                            }
                            break;
                        case -202:
                            //需要重新登陆
                            ShowDialogToLogin.show(mActivity);
                            break;
                        default:
                            ToastUtil.showShort(mActivity, object.optString("message"));
                            break;
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                if (!EmptyLayout.isConnectivity(mActivity)) {
                    ToastUtil.showError(mActivity);
                }
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Dispatches each registered click by view id; each branch is independent of the others.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Opens the fittings page for the selected SKU and passes on the caller's from extra;
            // when the button is disabled, the toast says whether no SKU is chosen or the chosen
            // one has no fittings.
            case R.id.tv_goods_detail_fittings:
                if(canPartClick){
                    Intent itPart = new Intent(mActivity, PartActivity.class);
                    itPart.putExtra("goodId",selectedSKU.getGoods_id());
                    itPart.putExtra("from",mActivity.getIntent().getStringExtra("from"));
                    startActivity(itPart);
                }else{
                    if(selectedSKU == null){
                        ToastUtil.showShort(mActivity,"请先选择一个商品");
                    }else{
                        ToastUtil.showShort(mActivity,"此商品没有相应配件");
                    }
                }
                break;
            case R.id.tv_select_guige_jian:
                // Minus: an empty field becomes "0"; otherwise the value drops by one but never
                // below 1, so "5" becomes "4" and "1" stays "1".
                if(etInput.getText().toString().trim().equals("")){
                    etInput.setText("0");
                }else{
                    int num = Integer.parseInt(etInput.getText().toString().trim());
                    if(num > 1){
                        num --;
                    }
                    etInput.setText(""+num);
                    etInput.setSelection(etInput.getText().toString().trim().length());
                }
                break;
            case R.id.tv_select_guige_jia:
                // Plus: an empty field becomes "1". For an SKU with a non-empty end time the limit
                // applies first: a limit of 0 means sold out, and with a limit of 3 a value of 3
                // is refused with a toast. Otherwise the value rises by one, up to 9999.
                if(etInput.getText().toString().trim().equals("")){
                    etInput.setText("1");
                }else{
                    int num = Integer.parseInt(etInput.getText().toString().trim());
                    if(selectedSKU != null && selectedSKU.getEnd_time() != null && !"".equals(selectedSKU.getEnd_time())){
                        int limitNum = selectedSKU.getLimit_num();
                        if(limitNum == 0){
                            ToastUtil.showShort(mActivity,"此活动商品已被抢光了");
                            return;
                        }
                        if(num >= limitNum){
                            ToastUtil.showShort(mActivity,"已是限购最大值了，不能再加");
                            return;
                        }
                    }
                    if(num < 9999){
                        num ++;
                    }
                    etInput.setText(""+num);
                    etInput.setSelection(etInput.getText().toString().trim().length());
                }
                break;
            case R.id.layout_goods_detail_active:
                // Only the 赠 promotion has a target page; other signs ignore the tap.
                if("赠".equals(activeSign)){
                    Intent it = new Intent(mActivity, GiftActivity.class);
                    startActivity(it);
                }
                break;
            case R.id.layout_goods_detail_collect:
                if(collect == 1){
                    cancelCollect();
                }else{
                    collectGood();
                }
                break;
            case R.id.layout_goods_detail_car:
                //关闭来源页面后再打开购物车
                switch (mActivity.getIntent().getStringExtra("from")){
                    case "selecte":
                        SelecteResultActivity.mActivity.finish();
                        break;
                    case "collect":
                        MyCollectActivity.mActivity.finish();
                        break;
                    case "ofen":
                        BuyOfenActivity.mActivity.finish();
                        break;
                    case "car":
                        CarActivity.mActivity.finish();
                        break;
                    case "web":
                        MainWebviewActivity.mActivity.finish();
                        break;
                    case "coudan":
                        CouDanActivity.mActivity.finish();
                        if(CarActivity.mActivity != null){
                            CarActivity.mActivity.finish();
                        }
                        break;
                    case "brand":
                        if(BrandManusActivity.mActivity != null){
                            BrandManusActivity.mActivity.finish();
                        }
                        if(BrandManusAllActivity.mActivity != null){
                            BrandManusAllActivity.mActivity.finish();
                        }
                        BrandGoodsActivity.mActivity.finish();
                        break;
                    case "newgoods":
                        NewGoodSaleActivity.mActivity.finish();
                        break;
                    case "today":
                        TodayZengActivity.mActivity.finish();
                        break;
                    case "shop":
                        break;
                    case "main":
                        break;
                }
                // Next the detail screens themselves are closed, and the cart is started from this
                // activity.
                MyApplication.getInstance().finishDetailParts();
                mActivity.finish();
                Intent itCar = new Intent(mActivity, CarActivity.class);
                startActivity(itCar);
                break;
            case R.id.tv_goods_detail_addcar:
                String num1 = etInput.getText().toString().trim();
                // Checks run in order: withheld base price, an SKU price of "0" or "0.00", no SKU
                // chosen, then the minimum order. With a minimum of "10", an input of "5" or an
                // empty field is refused, while "12" goes to addCar.
                if(price.equals("-1") || price.equals("-1.00")){
                    ToastUtil.showShort(mActivity,"等待客服认证后才能进行购买");
                }else if(selectedSKU != null && (selectedSKU.getPrice().equals("0") || selectedSKU.getPrice().equals("0.00"))){
                    ToastUtil.showShort(mActivity,"此商品价格有问题，不能购买");
                }else{
                    if(selectedSKU == null){
                        ToastUtil.showShort(mActivity,"请选择规格");
                    }else{
                        if(selectedSKU.getMin_buy_number() == null || "".equals(selectedSKU.getMin_buy_number())){
                            addCar(mActivity,num1);
                        }else{
                            String s = selectedSKU.getMin_buy_number();
                            if("".equals(num1) || Integer.parseInt(s) > Integer.parseInt(num1)){
                                ToastUtil.showShort(mActivity,"购买数量不能小于起订量");
                            }else{
                                addCar(mActivity,num1);
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * 收藏商品
     */
    private void collectGood() {
        // Posts the product id to the collection endpoint; code 903 marks the product collected
        // and switches the label and icon. The server message is toasted for every response
        // HttpResult reports as successful, whatever its code, and -203 repeats the request once a
        // fresh login succeeds.
        MyParams myParams = new MyParams();
        RequestParams params = myParams.MyParams(mActivity,ApiUtils.getUserTokenUrl(mActivity,"http://203.0.113.10:99/Service/QuickOrder/collection"));
        params.addBodyParameter("product_id",""+ GoodsDetailActivity.productId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                HttpResult result = new HttpResult(s);
                if(result.isSuccess()){
                    JSONObject object = result.getObject();
                    int code = object.optInt("code");
                    switch (code){
                        case 903:
                            collect = 1;
                            tvCollect.setText("已收藏");
                            imageCollect.setImageResource(R.mipmap.btn_has_collect);
                            break;
                        case -203:
                            //重新登录，成功则重新请求一遍
                            if(HttpLogin.login(mActivity)){
                                collectGood();
                            }
                            break;
                        case -202:
                            //需要重新登陆
                            ShowDialogToLogin.show(mActivity);
                            break;
                        default:
                            break;
                    }
                    ToastUtil.showShort(mActivity, object.optString("message"));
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

    /**
     * 取消收藏商品
     */
    private void cancelCollect() {
        // Counterpart of collectGood against the removal endpoint; code 904 clears the flag and
        // restores the plain label and icon, with the same message toast and re-login retry.
        MyParams myParams = new MyParams();
        RequestParams params = myParams.MyParams(mActivity,ApiUtils.getUserTokenUrl(mActivity,"http://203.0.113.10:99/Service/QuickOrder/delcollect"));
        params.addBodyParameter("product_id",""+ GoodsDetailActivity.productId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                HttpResult result = new HttpResult(s);
                if(result.isSuccess()){
                    JSONObject object = result.getObject();
                    int code = object.optInt("code");
                    switch (code){
                        case 904:
                            collect = 0;
                            tvCollect.setText("收藏");
                            imageCollect.setImageResource(R.mipmap.btn_collect);
                            break;
                        case -203:
                            //重新登录，成功则重新请求一遍
                            if(HttpLogin.login(mActivity)){
                                cancelCollect();
                            }
                            break;
                        case -202:
                            //需要重新登陆
                            ShowDialogToLogin.show(mActivity);
                            break;
                        default:
                            break;
                    }
                    ToastUtil.showShort(mActivity, object.optString("message"));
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

    /**
     * 获取有规格属性的商品各个规格信息
     * @param skuInfo 每件商品的skuinfo规格
     */
    private void getSkuGoodInfo(JSONObject skuInfo) {

        // Reads all_attr into one Types per attribute, each keeping its raw attr array of values.
        JSONArray arrayTypes = skuInfo.optJSONArray("all_attr");
        List<Types> types = new ArrayList<>();
        for (int typeIndex = 0; typeIndex < arrayTypes.length(); ++typeIndex) {
            JSONObject typeObject = arrayTypes.optJSONObject(typeIndex);
            Types type = new Types();
            type.setAttr_id(typeObject.optInt("attr_id"));
            type.setAttr(typeObject.optJSONArray("attr"));
            type.setAttr_name(typeObject.optString("attr_name"));
            types.add(type);
        }
        //为每个规格类型生成可选项列表
        if(types.size() > 0){
            for (int i = 0; i < types.size(); i++) {
                JSONArray array = types.get(i).getAttr();
                for (int m = 0; m < array.length(); m++) {
                    Types.TypeItem item = new Types.TypeItem();
                    item.setChecked(false);
                    item.setHas(true);
                    item.setName(array.optString(m));
                    types.get(i).getItemList().add(item);
                }
            }
        }
        // typesList is refilled in place rather than replaced, so it stays the same list object
        // the adapter is given below.
        typesList.clear();
        typesList.addAll(types);
        JSONArray arraySKUs = skuInfo.optJSONArray("sku_list");
        // Each sku_list entry is parsed by the GoodSKU constructor and appended to goodSKUList.
        for (int i = 0; i < arraySKUs.length(); ++i) {
            JSONObject skuObject = arraySKUs.optJSONObject(i);
            GoodSKU goodSKU = new GoodSKU(skuObject);
            goodSKUList.add(goodSKU);
        }
        // With exactly one SKU, its goods id is stored as the activity's goodId so the loop below
        // preselects it.
        if(goodSKUList.size() == 1){
            GoodsDetailActivity.goodId = goodSKUList.get(0).getGoods_id();
        }
        // A nonzero goodId selects the matching SKU, and if several share the id the last one
        // wins. Selecting here does not refresh the price views, which change only on a code 1
        // message.
        if (GoodsDetailActivity.goodId != 0) {
            for (GoodSKU goodSKU : goodSKUList) {
                if (goodSKU.getGoods_id() == GoodsDetailActivity.goodId) {
                    selectedSKU = goodSKU;
                }
            }
        }
        typesAdapter = new SelectTypesAdapter1(mActivity, typesList, goodSKUList);
        listViewForScrollView.setAdapter(typesAdapter);
    }

    /**
     * 添加商品到购物车
     * @param context 上下文
     * @param num 输入数量
     */
    private static void addCar(Context context, final String num){
        // Static, so it works only through the static selectedSKU and tvNumber. For a rush SKU
        // (is_rush 1) the quantity must be non-empty and at most the limit: with a limit of 5, "6"
        // is refused with a toast that names the limit.
        if(selectedSKU != null && selectedSKU.getIs_rush() == 1 && ("".equals(num) || Integer.parseInt(num) > selectedSKU.getLimit_num())){
            ToastUtil.showShort(context,"限购"+selectedSKU.getLimit_num()+",请修改数量");
        }else{
            MyParams myParams = new MyParams();
            // The request sends the SKU goods id and the typed quantity, with parent_id and spec
            // fixed at "0".
            RequestParams params = myParams.MyParams(context, ApiUtils.getUserTokenUrl(context, "http://203.0.113.10:99/Service/GoodsCarts/addCartGoodsNew"));
            params.addBodyParameter("goods_id", "" + selectedSKU.getGoods_id());
            params.addBodyParameter("goods_number", num);
            params.addBodyParameter("parent_id", "0");
            params.addBodyParameter("spec", "0");
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    HttpResult result = new HttpResult(s);
                    if (result.isSuccess()) {
                        JSONObject object = result.getObject();
                        int code = object.optInt("code");
                        Log.e("husiao", "" + code);
                        switch (code) {
                            case 100127:
                                //成功
                                ToastUtil.showShort(context, object.optString("message"));
                                // Code 100127 is success; the new cart total from
                                // data.total.total_number becomes the app-wide count and is shown
                                // on the badge.
                                String num1 = object.optJSONObject("data").optJSONObject("total").optString("total_number");
                                MyApplication.carNum = num1;
                                tvNumber.setVisibility(View.VISIBLE);
                                tvNumber.setText(num1);
                                break;
                            case -203:
                                //重新登录，成功则重新请求一遍
                                if (HttpLogin.login(context)) {
                                    // Retries with the same context and quantity after a
                                    // successful re-login.
                                    addCar(context, num);
                                }
                                break;
                            case -202:
                                //需要重新登陆
                                ShowDialogToLogin.show(context);
                                break;
                            case 0:
                                // Code 0 is reported as a presale product that cannot be bought.
                                ToastUtil.showShort(context, "此为预售商品，不能购买");
                                break;
                            default:
                                ToastUtil.showShort(context, object.optString("message"));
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

    /**
     * Fetches the server's current time so the countdown does not depend on the device clock, then
     * passes it with the SKU end time to setTimeView. The data field is read as seconds and
     * multiplied by 1000; a non-200 status, a parse error or a failed request falls back to device
     * time, so setTimeView runs in each case except cancellation.
     */
    private void getHostTime(final String end) {
        final String endStr = end;
        MyParams myParams = new MyParams();
        RequestParams params = myParams.MyParams(mActivity,ApiUtils.getUserTokenUrl(mActivity, "http://203.0.113.10:99/Service/Users/getHostTime"));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                long nowLong ;
                try {
                    JSONObject object = new JSONObject(s);
                    if(object.optInt("status") == 200){
                        nowLong = object.optLong("data")*1000;
                    }else{
                        nowLong = new Date().getTime();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    nowLong = new Date().getTime();
                }
                setTimeView(nowLong,endStr);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                long nowLong = new Date().getTime();
                setTimeView(nowLong,endStr);
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Parses the end time with DateUtil into milliseconds and cancels any running countdown. It
     * then either starts a one-second CountDownTimer for the remaining time or, when the end has
     * passed, hides the row at once with zeroed digits.
     */
    private void setTimeView(long nowTime, String endStr) {
        long end = DateUtil.getMillisecondsFromString(endStr);
        if (rushTimer != null) {
            rushTimer.cancel();
        }
        //当当前时间小于结束时间，秒杀显示
        if (end > nowTime) {
            long dura = end - nowTime;
            rushTimer = new CountDownTimer(dura, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Splits the whole seconds left into zero-padded hours, minutes and seconds:
                    // 3,725,000 ms gives 3725 s, so 01 hours, 125 s remaining, 02 minutes and 05
                    // seconds. Hours do not wrap at a day, so 100 hours shows as 100.
                    long countTime = millisUntilFinished / 1000;
                    String h = String.valueOf(countTime/3600);
                    if(h.length() == 1){
                        h = "0"+h;
                    }
                    long count = countTime%3600;
                    String m = String.valueOf(count/60);
                    if(m.length() == 1){
                        m = "0"+m;
                    }
                    String s = String.valueOf(count%60);
                    if(s.length() == 1){
                        s = "0"+s;
                    }
                    tvHour.setText(h);
                    tvMinute.setText(m);
                    tvSecond.setText(s);
                }

                @Override
                public void onFinish() {
                    // On reaching zero the digits read 00 and the row hides.
                    tvHour.setText("00");
                    tvMinute.setText("00");
                    tvSecond.setText("00");
                    layoutRushTime.setVisibility(View.GONE);
                }
            }.start();
        } else {
            layoutRushTime.setVisibility(View.GONE);
            tvHour.setText("00");
            tvMinute.setText("00");
            tvSecond.setText("00");
        }
    }
}
