/*
 * Builds an order confirmation screen for the cart passed in the launching Intent. It asks the
 * server for a priced quote through /order/confirm, then posts the final order through
 * /order/submit. onCreate runs initView, which wires the widgets and listeners, and then requests
 * the first quote. Every later change the user makes (shipping type, upstairs mode, floor,
 * urgency, address) updates the string fields shipping_id, upstairs_id, floor, is_urgent,
 * longitude and latitude, and then requests a fresh quote. Each quote response refills orderPrice
 * and the screen. The freight and carry-fee text watchers read orderPrice to recompute the sale
 * total as the user types.
 */
package com.zenvodor.app.activity;

import static com.zenvodor.app.application.MyApplication.df;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.google.gson.Gson;
import com.zenvodor.app.R;
import com.zenvodor.app.adapter.CheckPhoneNumAdapter;
import com.zenvodor.app.adapter.GoodsListAdapter;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.base.BaseActivity;
import com.zenvodor.app.dialog.DialogNoTitle;
import com.zenvodor.app.dialog.RemarksDialog;
import com.zenvodor.app.domin.Address;
import com.zenvodor.app.domin.Order;
import com.zenvodor.app.domin.OrderPrice;
import com.zenvodor.app.domin.ShippingTime;
import com.zenvodor.app.domin.ShippingTime.SendTime;
import com.zenvodor.app.domin.SingleClickAspect;
import com.zenvodor.app.domin.SubmitCar;
import com.zenvodor.app.gen.GoodsDao;
import com.zenvodor.app.gen.ReadShoppingCat;
import com.zenvodor.app.http.HttpLogin;
import com.zenvodor.app.http.HttpResult2;
import com.zenvodor.app.popupwindow.CheckFloorPop;
import com.zenvodor.app.popupwindow.CheckShippingTimePop;
import com.zenvodor.app.popupwindow.ShowPayPop;
import com.zenvodor.app.sharepreference.MyPreferenceManager;
import com.zenvodor.app.utils.GreenDaoManager;
import com.zenvodor.app.utils.HttpUtils;
import com.zenvodor.app.utils.HttpUtils.HttpCallBack;
import com.zenvodor.app.utils.PermissionUtils;
import com.zenvodor.app.utils.ShowHideAnimatorUtils;
import com.zenvodor.app.utils.SoftKeyboardUtil;
import com.zenvodor.app.utils.ToastUtil;
import com.zenvodor.app.views.CustomScrollView;
import com.zenvodor.app.views.materialdesign.Dialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.weyye.hipermission.PermissionCallback;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmitOrderActivity extends BaseActivity implements OnClickListener , OnEditorActionListener{
	public static Order order;
	/**
	 * Points at the most recently created instance; it is assigned in onCreate and used as the
	 * Context by every callback, adapter, dialog and popup below.
	 */
	public static Activity mActivity;
	/**
	 * Created in initView so that other screens can post back to this one: what 1 appends a common
	 * remark to the remarks field and what 2 sets the chosen delivery time.
	 */
	public static Handler handler;
	private TextView text_delivery_foreman , textView_send_date , text_Address , text_customer_message , 
	text_go_car , text_add_remarks , text_send_money , text_purchase_name , text_sale_name , 
	text_car_num , text_car_money , text_car_money_decimal , text_car_sale_money , text_car_sale_money_decimal,
	text_shipping_name , text_shipping_name_tip , text_show_address , text_urgent_text , text_total_money ,
	text_out_total_money , text_good_money , text_out_good_money , text_carry_money;
	private LinearLayout linear_sale_price , linear_purchase_price , linear_urgent ,
	linear_send_time , linear_carry_money_sale , linear_send_money_sale , linear_good_money_sale , 
	linear_carry_money_purchase , linear_good_money_purchase , linear_send_money_purchase , linear_total_money_sale
	, linear_total_money_purchase , linear_show_address , linear_fee_message;
	private EditText edit_delivery_name , edit_delivery_phone , edit_remarks , edit_house_number  , edit_carry_money;
	private EditText edit_send_money;
	private LinearLayout linear_car , linear_send_money , linear_carry_money , linear_handling_mode ,
	linear_check_time , linear_check_send_time , linear_check_address , linear_consignee;
	private ExpandableListView elistView_pop_cart;
	private ImageView tvBack , image_title_right , image_send_type , image_check_urgent , image_fee_message ,
	image_send_time_tip;
	private TextView text_elevator  , text_no_stairs , text_stairs;
	private TextView tvTitle ;
	private View layout_car_null , layout_car_bottom_null ;
	private FrameLayout frameLayout_car;
	private CustomScrollView scrollView_submit;
	private Dialog dialog ;
	/**
	 * Phone numbers of the contact last picked from the address book; it is cleared before each
	 * fill in onActivityResult.
	 */
	private List<String> usernumber = new ArrayList<String>();
	/**
	 * Built once, from the first quote response's shipping_times object, and handed to
	 * CheckShippingTimePop; each date key becomes one ShippingTime whose SendTime entries all
	 * start unselected.
	 */
	private List<ShippingTime> shippingTimes = new ArrayList<ShippingTime>();

	/**
	 * Read from the Intent in onCreate before initView runs, because initView and every request
	 * read getRepalce(); "1" sends foreman_id, other values get the store-purchase layout.
	 */
	private SubmitCar submitCar;
	/**
	 * Latest quote from the server. It stays null until the first successful quote response, so
	 * the fee dialog, the remarks dialog and both money watchers check for null before reading it.
	 */
	private OrderPrice orderPrice;

	/**
	 * Snapshot of the delivery address, house number and coordinates, taken whenever SetSendType
	 * switches to pickup ("1"); switching back to "2" restores the snapshot instead of the
	 * server's address.
	 */
	private Address save_address;
	private String username;

	/**
	 * True until the first quote response arrives; while true, initConfirmOrder omits every user
	 * option so the server supplies the defaults.
	 */
	private boolean is_first = true;
	/**
	 * True selects shipping_id "2" in SetSendType, false selects "1".
	 */
	private boolean send_type_check  = false;
	private boolean check_customer = false;
	/**
	 * Mirrors is_urgent as a boolean; SetUrgent turns it into "1" or "0".
	 */
	private boolean check_urgent = false;
	/**
	 * Toggled on each tap of the cart icon: true plays the show animation, false plays the hide
	 * animation.
	 */
	private boolean showCar = false;
	/**
	 * When true, the next quote response rewrites the address fields. It starts true so the first
	 * response fills them, SetSendType(true) sets it again, and the response clears it so later
	 * quotes leave user edits alone.
	 */
	private boolean rechange_shipping = true ;

	/**
	 * Upstairs mode sent to the server: "1", "2" or "3", as set by ChangeShippingMethod and
	 * SetSendType; floor is only sent with "3".
	 */
	private String upstairs_id = "1";
	private String floor = "1";
	private String is_urgent = "0";
	/**
	 * Stays null until SetSendType assigns "1" or "2", which first happens inside the first quote
	 * response.
	 */
	private String shipping_id;

	/**
	 * longitude and latitude are the delivery coordinates sent with shipping "2"; the sub_ pair is
	 * copied from every quote response and sent instead when shipping is "1".
	 */
	private String longitude = "" , latitude = "" , sub_longitude="" , sub_latitude = "";

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before anything else so every later callback, including ones started during
		// setup, sees this instance.
		mActivity = this;
		super.onCreate(savedInstanceState);
		// Drops the translucent status bar and lays content out behind a transparent one.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		getWindow().setStatusBarColor(Color.TRANSPARENT);
		// On API 24 and above, reflection clears the decor view's semi-transparent status bar
		// tint; any failure is swallowed, leaving the platform default tint.
		if(Build.VERSION.SDK_INT >= 24) {
			try {
				Class decorViewClazz = Class.forName("com.android.internal.policy.DecorView");
				Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
				field.setAccessible(true);
				field.setInt(getWindow().getDecorView(), Color.TRANSPARENT);
			} catch (Exception e) {
			}

		}
		setContentView(R.layout.activity_submit_order);
		// Must be read before initView, whose title and visibility branches call getRepalce() on
		// it.
		submitCar = (SubmitCar) getIntent().getSerializableExtra("submitCar");
		MyApplication.getInstance().addActivity(this);
		// The keyboard is kept hidden while views are built and the first request starts; the mode
		// is then switched to pan so a focused field is panned into view.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initView();
		initConfirmOrder();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	@SuppressLint("HandlerLeak")  
	private  void initView(){
		// Starts with no address snapshot, so the first switch to "2" uses the server's address.
		save_address = null;
		tvBack = (ImageView) findViewById(R.id.image_title_left);
		image_title_right = (ImageView) findViewById(R.id.image_title_right);
		tvTitle = (TextView) findViewById(R.id.text_title_name); 
		image_send_type = (ImageView) findViewById(R.id.image_send_type);
		text_elevator = (TextView) findViewById(R.id.text_elevator);
		text_no_stairs = (TextView) findViewById(R.id.text_no_stairs);
		text_stairs = (TextView) findViewById(R.id.text_stairs);
		linear_check_address = (LinearLayout) findViewById(R.id.linear_check_address);
		text_Address = (TextView) findViewById(R.id.text_Address);
		edit_house_number = (EditText) findViewById(R.id.edit_house_number);
		linear_consignee = (LinearLayout) findViewById(R.id.linear_consignee);
		edit_delivery_name = (EditText) findViewById(R.id.edit_delivery_name);
		edit_delivery_phone = (EditText) findViewById(R.id.edit_delivery_phone);
		image_check_urgent = (ImageView) findViewById(R.id.image_check_urgent);
		linear_check_time = (LinearLayout) findViewById(R.id.linear_check_time);
		textView_send_date = (TextView) findViewById(R.id.textView_send_date); 
		edit_remarks = (EditText) findViewById(R.id.edit_remarks);
		text_add_remarks = (TextView) findViewById(R.id.text_add_remarks);
		linear_fee_message = (LinearLayout) findViewById(R.id.linear_fee_message);
		text_out_total_money =  (TextView) findViewById(R.id.text_out_total_money);
		text_total_money =  (TextView) findViewById(R.id.text_total_money);
		text_send_money = (TextView) findViewById(R.id.text_send_money);
		text_good_money = (TextView) findViewById(R.id.text_good_money);
		text_out_good_money =  (TextView) findViewById(R.id.text_out_good_money);
		text_carry_money = (TextView)findViewById(R.id.text_carry_money);
		edit_send_money = (EditText)findViewById(R.id.edit_send_money);
		edit_carry_money = (EditText)findViewById(R.id.edit_carry_money);
		image_fee_message = (ImageView) findViewById(R.id.image_fee_message);
		image_send_time_tip = (ImageView) findViewById(R.id.image_send_time_tip);
		text_delivery_foreman = (TextView) findViewById(R.id.text_delivery_foreman);
		linear_car = (LinearLayout) findViewById(R.id.linear_car);
		layout_car_null = findViewById(R.id.layout_car_null);
		layout_car_bottom_null = findViewById(R.id.layout_car_bottom_null);
		elistView_pop_cart = (ExpandableListView) findViewById(R.id.elistView_pop_cart);
		frameLayout_car = (FrameLayout) findViewById(R.id.frameLayout_car);
		text_go_car = (TextView)findViewById(R.id.text_go_car);
		linear_check_send_time = (LinearLayout) findViewById(R.id.linear_check_send_time);
		text_urgent_text = (TextView) findViewById(R.id.text_urgent_text);
		linear_send_time = (LinearLayout) findViewById(R.id.linear_send_time);
		text_car_num = (TextView)findViewById(R.id.text_car_num);
		text_car_money = (TextView)findViewById(R.id.text_car_money);
		text_car_money_decimal = (TextView)findViewById(R.id.text_car_money_decimal); 
		text_car_sale_money = (TextView)findViewById(R.id.text_car_sale_money); 
		text_car_sale_money_decimal = (TextView)findViewById(R.id.text_car_sale_money_decimal); 
		text_customer_message = (TextView) findViewById(R.id.text_customer_message);
		linear_sale_price = (LinearLayout) findViewById(R.id.linear_sale_price);
		scrollView_submit = (CustomScrollView) findViewById(R.id.scrollView_submit);
		text_show_address = (TextView) findViewById(R.id.text_show_address);
		linear_show_address = (LinearLayout) findViewById(R.id.linear_show_address);
		linear_good_money_purchase = (LinearLayout) findViewById(R.id.linear_good_money_purchase);
		linear_good_money_sale =  (LinearLayout) findViewById(R.id.linear_good_money_sale);
		linear_carry_money_purchase = (LinearLayout) findViewById(R.id.linear_carry_money_purchase);
		linear_carry_money_sale = (LinearLayout) findViewById(R.id.linear_carry_money_sale);
		linear_send_money_purchase =  (LinearLayout) findViewById(R.id.linear_send_money_purchase);
		linear_send_money_sale = (LinearLayout) findViewById(R.id.linear_send_money_sale);
		linear_total_money_purchase = (LinearLayout) findViewById(R.id.linear_total_money_purchase);
		linear_total_money_sale = (LinearLayout) findViewById(R.id.linear_total_money_sale);
		text_shipping_name_tip =  (TextView) findViewById(R.id.text_shipping_name_tip);
		text_shipping_name =  (TextView) findViewById(R.id.text_shipping_name);
		linear_send_money =  (LinearLayout) findViewById(R.id.linear_send_money);
		linear_carry_money = (LinearLayout) findViewById(R.id.linear_carry_money);
		linear_purchase_price = (LinearLayout) findViewById(R.id.linear_purchase_price);
		text_purchase_name = (TextView)findViewById(R.id.text_purchase_name);
		text_sale_name = (TextView) findViewById(R.id.text_sale_name);
		linear_handling_mode = (LinearLayout) findViewById(R.id.linear_handling_mode);
		linear_urgent = (LinearLayout)findViewById(R.id.linear_urgent);

		text_purchase_name.setText("进价：");
		text_sale_name.setText("售价：");

		//格式化运费和搬运费，并刷新售价合计
		edit_send_money.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String money = edit_send_money.getText().toString().trim();
				if(!hasFocus && !money.equals("")){
					try {
					money = df.format(Double.valueOf(money));
					edit_send_money.setText(money);
					} catch (NumberFormatException e) {
					}
				}
			}
		});
		edit_send_money.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}
			// Recomputes the sale total as quote sale_amount + freight + carry fee. For example,
			// sale_amount "100.00", freight "5" and carry "" give 105.0. The result goes through
			// df and is then split at the first ".": if df gives "105.00", the large text shows
			// "105" and the small text shows "00". Unparseable input stops the update and keeps
			// the old total.
			@Override
			public void afterTextChanged(Editable s) {
				if(orderPrice != null){
					try {
					Double total_price = Double.valueOf(orderPrice.getTotal().getSale_amount());
					if(!s.toString().equals("")){
						total_price += Double.valueOf(s.toString());
					}
					if(!edit_carry_money.getText().toString().trim().equals("")){
						total_price += Double.valueOf(edit_carry_money.getText().toString().trim());
					}
					text_out_total_money.setText(df.format(total_price));
					String salePrice = df.format(total_price);
					String price2 = salePrice.substring(0, salePrice.indexOf("."));
					text_car_sale_money.setText(price2);
					String priceDecimal2 = salePrice.substring(salePrice.indexOf(".") + 1, salePrice.length());
					text_car_sale_money_decimal.setText(priceDecimal2);
					} catch (NumberFormatException e) {
					}
				}

			}
		});

		// Same reformatting on focus loss as for the freight field, applied to the carry fee.
		edit_carry_money.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String money = edit_carry_money.getText().toString().trim();
				if(!hasFocus && !money.equals("")){
					try {
					money = df.format(Double.valueOf(money));
					edit_carry_money.setText(money);
					} catch (NumberFormatException e) {
					}
				}
			}
		});
		edit_carry_money.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}
			// Mirror of the freight watcher: here the typed text is the carry fee and the freight
			// is read from its field, giving the same sum and split.
			@Override
			public void afterTextChanged(Editable s) {
				if(orderPrice != null){
					try {
					Double total_price = Double.valueOf(orderPrice.getTotal().getSale_amount());
					if(!edit_send_money.getText().toString().trim().equals("")){
						total_price += Double.valueOf(edit_send_money.getText().toString().trim());
					}
					if(!s.toString().equals("")){
						total_price += Double.valueOf(s.toString());
					}
					text_out_total_money.setText(df.format(total_price));
					String salePrice = df.format(total_price);
					String price2 = salePrice.substring(0, salePrice.indexOf("."));
					text_car_sale_money.setText(price2);
					String priceDecimal2 = salePrice.substring(salePrice.indexOf(".") + 1, salePrice.length());
					text_car_sale_money_decimal.setText(priceDecimal2);
					} catch (NumberFormatException e) {
					}
				}

			}
		});
		//设置监听
		tvBack.setOnClickListener(this);
		image_title_right.setOnClickListener(this);
		image_send_type.setOnClickListener(this);
		text_elevator.setOnClickListener(this);
		text_no_stairs.setOnClickListener(this);
		linear_check_address.setOnClickListener(this);
		text_stairs.setOnClickListener(this);
		linear_consignee.setOnClickListener(this);
		linear_check_time.setOnClickListener(this);
		text_add_remarks.setOnClickListener(this);
		linear_fee_message.setOnClickListener(this);
		image_check_urgent.setOnClickListener(this);
		image_fee_message.setOnClickListener(this);
		image_send_time_tip.setOnClickListener(this);
		text_delivery_foreman.setOnClickListener(this);
		frameLayout_car.setOnClickListener(this);
		layout_car_null.setOnClickListener(this);
		layout_car_bottom_null.setOnClickListener(this);
		text_go_car.setOnClickListener(this);
		linear_urgent.setOnClickListener(this);

		// Cart list comes from local storage; every group is expanded, and the group click
		// listener returns true to consume the click, so groups cannot be collapsed.
		GoodsListAdapter adapter = new GoodsListAdapter(ReadShoppingCat.readList(),
				mActivity);
		elistView_pop_cart.setAdapter(adapter);
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			elistView_pop_cart.expandGroup(i);
		}
		elistView_pop_cart.setGroupIndicator(null);
		elistView_pop_cart
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent, View v,
												int groupPosition, long id) {
						return true;
					}
				});

		//追加公用备注、设置配送时间的回调
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Messages are handled on the main thread. A remark is appended after the existing
				// text with "、" as separator, so "a" plus "b" gives "a、b". An empty field gives a
				// leading separator.
				switch (msg.what) {
					case 1:
						String remark = (String) msg.obj;
						String remarks = edit_remarks.getText().toString().trim();
						edit_remarks.setText(remarks + "、" + remark);
						break;
					case 2:
						String time = (String) msg.obj;
						textView_send_date.setText(time);
						break;
					default:
						break;
				}
			}
		};
		//初始化购物车数据
		String num_all = ReadShoppingCat.readNum();
		if (num_all.toString().trim().equals("")||num_all.toString().trim().equals("0")) {
			text_car_num.setVisibility(View.INVISIBLE);
		}else{
			text_car_num.setText(num_all);
			text_car_num.setVisibility(View.VISIBLE);
		}
		//控制显示
		linear_good_money_purchase.setVisibility(View.VISIBLE);
		linear_carry_money_purchase.setVisibility(View.VISIBLE);
		linear_send_money_purchase.setVisibility(View.VISIBLE);
		linear_total_money_purchase.setVisibility(View.VISIBLE);
		tvTitle.setText("提交订单");
		//控制界面提示
		if(submitCar.getRepalce().equals("1")){
			tvTitle.setText("代客下单");
			image_title_right.setVisibility(View.VISIBLE);
			linear_sale_price.setVisibility(View.VISIBLE);
			linear_good_money_sale.setVisibility(View.VISIBLE);
			linear_carry_money_sale.setVisibility(View.VISIBLE);
			linear_send_money_sale.setVisibility(View.VISIBLE);
			linear_total_money_sale.setVisibility(View.VISIBLE);

			if(MyPreferenceManager.getSHOW_PRICE(mActivity)){
				image_title_right.setImageDrawable(getResources().getDrawable(R.drawable.eye));
				linear_purchase_price.setVisibility(View.VISIBLE);
			}else{
				image_title_right.setImageDrawable(getResources().getDrawable(R.drawable.eye_close));
				linear_purchase_price.setVisibility(View.GONE);
				linear_good_money_purchase.setVisibility(View.GONE);
				linear_carry_money_purchase.setVisibility(View.GONE);
				linear_send_money_purchase.setVisibility(View.GONE);
				linear_total_money_purchase.setVisibility(View.GONE);
			}
		}else{
			tvTitle.setText("门店进货");
			text_customer_message.setText("收货人信息");
			linear_purchase_price.setVisibility(View.VISIBLE);
			linear_sale_price.setVisibility(View.GONE);
			image_title_right.setVisibility(View.INVISIBLE);
			linear_good_money_sale.setVisibility(View.GONE);
			linear_carry_money_sale.setVisibility(View.GONE);
			linear_send_money_sale.setVisibility(View.GONE);
			linear_total_money_sale.setVisibility(View.GONE);
		}

		// ivRect is only a buffer: getLocalVisibleRect overwrites it on every scroll. When the
		// address text is scrolled out of view, its text is copied into a pinned bar, which is
		// hidden again once the address becomes visible.
		final Rect ivRect = new Rect(text_Address.getLeft(), text_Address.getTop(), text_Address.getRight(), text_Address.getBottom());
		scrollView_submit.setOnScrollChangeListener(new CustomScrollView.OnScrollChangeListener() {
			@Override
			public void onScrollChanged(CustomScrollView scrollView, int l, int t, int oldl, int oldt) {
				if (text_Address.getLocalVisibleRect(ivRect)) {
					linear_show_address.setVisibility(View.GONE);
				} else {
					String adddress = text_Address.getText().toString().trim();
					text_show_address.setText(adddress);
					linear_show_address.setVisibility(View.VISIBLE);
				}
			}
		});

	}
	@SingleClickAspect.SingleClick
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			//返回
			case R.id.image_title_left:
				finish();
				break;
			//购物车
			case R.id.frameLayout_car:
				// The adapter is rebuilt each time the panel opens, so the list reflects the
				// current contents of the stored cart.
				showCar = !showCar;
				if(showCar){
					GoodsListAdapter adapter = new GoodsListAdapter(ReadShoppingCat.readList(),
							mActivity);
					elistView_pop_cart.setAdapter(adapter);
					for (int i = 0; i < adapter.getGroupCount(); i++) {
						elistView_pop_cart.expandGroup(i);
					}
					elistView_pop_cart.setGroupIndicator(null);
					elistView_pop_cart
							.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
								@Override
								public boolean onGroupClick(ExpandableListView parent, View v,
															int groupPosition, long id) {
									return true;
								}
							});
					linear_car.setVisibility(View.VISIBLE);
					ShowHideAnimatorUtils.showCar(linear_car);
				}else{
					ShowHideAnimatorUtils.hideCar(linear_car);
				}
				break;
			//切换配送方式
			case R.id.image_send_type:

				// Flips the shipping type; SetSendType(true) marks the address for refresh and
				// triggers exactly one new quote.
				send_type_check = !send_type_check;
				SetSendType(true);

				break;
			//电梯上楼
			case R.id.text_elevator:
				// Each upstairs button highlights its mode and re-quotes through
				// ChangeShippingMethod with load true.
				ChangeShippingMethod(1 , true);
				break;
			//无需上楼
			case R.id.text_no_stairs:
				ChangeShippingMethod(2 , true);
				break;
			//楼梯上楼
			case R.id.text_stairs:
				// Choosing stairs re-quotes at once with the current floor, then opens the floor
				// wheel.
				ChangeShippingMethod(3 , true);
				CheckFloorPop.alertBottomWheelOption(mActivity ,new CheckFloorPop.OnWheelViewClick() { 
					//滚轮选择器的回调值
					@Override  
					public void onClick(View view, int postion) {
						floor = "" + (postion + 1);
						text_stairs.setText("楼梯" + floor + "楼");
						if(!floor.equals("0")){
							//刷新确认订单
							initConfirmOrder();
						}
					}  
				});  
				break;
			//选择收货地址
			case R.id.linear_check_address:
				// With pickup ("1") the address cannot be changed. Otherwise AddressActivity is
				// opened with request code 99, and its result is handled in onActivityResult when
				// it returns result code 1.
				if("1".equals(shipping_id)){
					ToastUtil.showShort(mActivity, "上门自提，不能更换收货地址");
				}
				else{
					Intent intent = new Intent(mActivity , AddressActivity.class);
					intent.putExtra("from", 1);
					startActivityForResult(intent, 99);
				}
				break;
			//从通讯录选择收货人
			case R.id.text_delivery_foreman:
				// The contact picker, request code 0, opens only after PermissionUtils reports
				// success through onFinish; onClose shows a toast explaining that the contacts
				// permission is needed.
				PermissionUtils.checkAll(mActivity, 4,new PermissionCallback() {
					@Override
					public void onClose() {
						ToastUtil.show(mActivity, "请打开联系人权限，否则无法使用该功能");
					}

					@Override
					public void onFinish() {

						Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
						startActivityForResult(intent, 0);
					}

					@Override
					public void onDeny(String permisson, int position) {

					}

					@Override
					public void onGuarantee(String permisson, int position) {

					}
				});

				break;
			//费用说明
			case R.id.image_fee_message:
				// The fee explanation comes from the quote, so nothing opens before the first
				// response.
				if(orderPrice != null){
					final DialogNoTitle dialogNoTitle = new DialogNoTitle(mActivity, orderPrice.getCost_tip(), "取消", "确定", null);
					dialogNoTitle.show();
				}
				break;
			//切换加急，库房自提不能加急
			case R.id.image_check_urgent:
			case R.id.linear_urgent:
				// Toggles urgency, but pickup ("1") always forces it off; SetUrgent(true) updates
				// the switch and re-quotes with the new is_urgent.
				check_urgent = !check_urgent;
				if("1".equals(shipping_id)){
					check_urgent = false;
				}
				SetUrgent(true);

				break;
			//计划配送时间
			case R.id.linear_check_time:
				// Urgent orders have no scheduled time. The popup receives the current text so it
				// can mark the current choice, and the chosen time returns through handler what 2.
				if(check_urgent){
					ToastUtil.show(mActivity, "加急状态，不能选择配送时间");
				}else{
					CheckShippingTimePop.show(mActivity, frameLayout_car, shippingTimes, textView_send_date.getText().toString().trim());
				}
				break;
			case R.id.image_send_time_tip:
				// dialog is rebuilt from the urgent tip in every quote response, so it is null
				// until the first response.
				if(dialog != null){
					dialog.show();
				}

				break;
			//增加公共备注
			case R.id.text_add_remarks:
				// The remarks dialog lists the quote's common remarks; a chosen remark returns
				// through handler what 1.
				if(orderPrice != null){
					RemarksDialog.show(mActivity , orderPrice.getCommon_remarks());
				}
				break;
			//立即下单
			case R.id.text_go_car:
				initPlace_order();
				break;
			//隐藏购物车列表
			case R.id.layout_car_null:
				linear_car.setVisibility(View.GONE);
				break;
			case R.id.layout_car_bottom_null:
				linear_car.setVisibility(View.GONE);
				break;
			//控制售价进价显示隐藏
			case R.id.image_title_right:
				// Flips the stored SHOW_PRICE preference, so the choice persists, and updates the
				// eye icon and all purchase-price rows to match.
				if(MyPreferenceManager.getSHOW_PRICE(mActivity)){
					MyPreferenceManager.setSHOW_PRICE(mActivity , false);
					image_title_right.setImageDrawable(getResources().getDrawable(R.drawable.eye_close));
					linear_purchase_price.setVisibility(View.GONE);
					linear_good_money_purchase.setVisibility(View.GONE);
					linear_carry_money_purchase.setVisibility(View.GONE);
					linear_send_money_purchase.setVisibility(View.GONE);
					linear_total_money_purchase.setVisibility(View.GONE);
				}else{
					MyPreferenceManager.setSHOW_PRICE(mActivity , true);
					image_title_right.setImageDrawable(getResources().getDrawable(R.drawable.eye));
					linear_purchase_price.setVisibility(View.VISIBLE);
					linear_good_money_purchase.setVisibility(View.VISIBLE);
					linear_carry_money_purchase.setVisibility(View.VISIBLE);
					linear_send_money_purchase.setVisibility(View.VISIBLE);
					linear_total_money_purchase.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
		}
	}

	//请求确认订单接口
	private void initConfirmOrder(){
		// Sends the replace flag, a foreman_id when it is "1", and the user token on every quote.
		FormBody.Builder builder = new FormBody.Builder();
		builder.add("is_replace", submitCar.getRepalce());
		if(submitCar.getRepalce().equals("1")){
			builder.add("foreman_id", submitCar.getForeman_id());
		}
		builder.add("token", MyPreferenceManager.getUserToken(mActivity));
		//第一次进入不需要传这部分数据，第二次进入为用户自行选择
		if(!is_first){
			builder.add("is_urgent", is_urgent);
			builder.add("shipping_id",shipping_id);
			if(shipping_id.equals("2")){
				builder.add("address_lon",longitude);
				builder.add("address_lat",latitude);
			}
			//总仓直配的门店进货固定为无需上楼
			if(shipping_id.equals("2") && submitCar.getRepalce().equals("0")){
				builder.add("upstairs_id","2");
			}else{
				builder.add("upstairs_id",upstairs_id);
				if(upstairs_id.equals("3")){
					builder.add("floor",floor);
				}
			}

		}
		HttpUtils.postMap("/order/confirm", builder, new HttpCallBack() {

			@Override
			public void onSusscess(String s) {
				// A false isSuccess sends the user to HttpLogin.againLogin; otherwise ret picks
				// the branch. 90040 shows the message and closes the screen, 90041 carries a
				// quote, and any other code only shows the message.
				HttpResult2 result = new Gson().fromJson(s, HttpResult2.class);
				if (result.isSuccess()) {
					switch (result.getRet()) {
						case 90040:
							ToastUtil.showShort(mActivity, result.getMsg());
							finish();
							break;
						case 90041:
							try {
								JSONObject jsonObject = new JSONObject(s);
								// The quote is parsed from the data field, and the urgent-tip
								// dialog is rebuilt from it on each response.
								orderPrice = new Gson().fromJson(jsonObject.optString("data"), OrderPrice.class);
								dialog = new Dialog(mActivity , "加急说明" , null , orderPrice.getUrgent_tip() , false);
								dialog.addAcceptButton("确认");
								//收起键盘
								SoftKeyboardUtil.hideSoftKeyboard(mActivity);
								//只在首次加载时初始化
								if(is_first){

									// First response only. SetSendType(false) applies the server's
									// shipping type without requesting again. ChangeShippingMethod
									// then applies the server's upstairs mode, overriding the one
									// SetSendType set, so this order matters. The floor comes from
									// the server when it is non-empty.
									is_first = false;
									send_type_check = orderPrice.getShipping_id().equals("2");

									SetSendType(false);

									if(!orderPrice.getFloor().equals("")){
										floor = orderPrice.getFloor();
									}
									ChangeShippingMethod(orderPrice.getUpstairs_id(),false);

									//刷新收货人和备注
									edit_delivery_name.setText(""+ orderPrice.getConsignee_name());
									edit_delivery_phone.setText(""+ orderPrice.getConsignee_phone());
									if(orderPrice.getRemarks() != null && !orderPrice.getRemarks().equals("")){
										edit_remarks.setText(orderPrice.getRemarks());
									}

									// shipping_times maps each date key to an array of time
									// strings. For example, {"d":["t1","t2"]} becomes one
									// ShippingTime for "d" holding two unselected SendTime
									// entries.
									JSONObject jsonObject2 = jsonObject.optJSONObject("data").optJSONObject("shipping_times");
									Iterator<String> keys = jsonObject2.keys();
									ArrayList<String> keyList = new ArrayList<String>();
									while (keys.hasNext()) {
										String key = String.valueOf(keys.next());
										keyList.add(key);
									}
									shippingTimes.clear();
									for(int i = 0 ; i < keyList.size() ; i++){
										JSONArray jsonarray = jsonObject2.optJSONArray(keyList.get(i));
										int len2 = jsonarray.length();
										List<SendTime> sendTimes = new ArrayList<SendTime>();
										for(int j = 0 ; j < len2 ; j ++){
											SendTime sendTime = new SendTime();
											sendTime.setSelect(false);
											sendTime.setTime(jsonarray.optString(j));
											sendTimes.add(sendTime);
										}
										ShippingTime shippingTime = new ShippingTime();
										shippingTime.setDate(keyList.get(i));
										shippingTime.setSelect(false);
										shippingTime.setSendTimes(sendTimes);
										shippingTimes.add(shippingTime);
									}

								}
								//记录配货地址的经纬度
								sub_longitude = orderPrice.getAddress_lon();
								sub_latitude = orderPrice.getAddress_lat();
								//切换配送方式后，按配送方式刷新地址显示
								if(rechange_shipping){
									if(shipping_id.equals("2")){
										if(save_address == null){
											text_Address.setText(orderPrice.getAddress());
											edit_house_number.setText(orderPrice.getHouse_number());
											latitude = orderPrice.getAddress_lat();
											longitude = orderPrice.getAddress_lon();
										}else{
											text_Address.setText(save_address.getAddress());
											edit_house_number.setText(save_address.getHouse_number());
										}
									}else{
										text_Address.setText(orderPrice.getAddress());
										edit_house_number.setText(orderPrice.getHouse_number());
									}

									rechange_shipping = false;
								}

								// A server flag of 1 forces urgency on and shows the urgent info;
								// otherwise the server's shipping time fills the date.
								// SetUrgent(false) then syncs the switch without another request.
								if(orderPrice.getIs_urgent() == 1){
									check_urgent = true;
									text_urgent_text.setText(orderPrice.getUrgent_info());
								}else{
									text_urgent_text.setText("");
									textView_send_date.setText(orderPrice.getShipping_time());
								}
								SetUrgent(false);
								//刷新金额
								text_good_money.setText(orderPrice.getTotal().getPurchase_amount());
								text_out_good_money.setText(orderPrice.getTotal().getSale_amount());
								text_carry_money.setText(orderPrice.getTotal().getPurchase_floor_fee());
								text_send_money.setText(orderPrice.getTotal().getPurchase_freight());
								edit_carry_money.setText(orderPrice.getTotal().getSale_floor_fee());
								edit_send_money.setText(orderPrice.getTotal().getSale_freight());
								text_total_money.setText(orderPrice.getTotal().getTotal_purchase_amount());
								text_out_total_money.setText(orderPrice.getTotal().getTotal_sale_amount());

								//刷新购物车的金额
								String purchasePrice = orderPrice.getTotal().getTotal_purchase_amount();
								String price1 = purchasePrice.substring(0, purchasePrice.indexOf("."));
								text_car_money.setText(price1);
								String priceDecimal1 = purchasePrice.substring(purchasePrice.indexOf(".") + 1, purchasePrice.length());
								text_car_money_decimal.setText(priceDecimal1);

								String salePrice = orderPrice.getTotal().getTotal_sale_amount();
								String price2 = salePrice.substring(0, salePrice.indexOf("."));
								text_car_sale_money.setText(price2);
								String priceDecimal2 = salePrice.substring(salePrice.indexOf(".") + 1, salePrice.length());
								text_car_sale_money_decimal.setText(priceDecimal2);

							} catch (JSONException e) {
								e.printStackTrace();
							}
							break;	
						default:
							ToastUtil.showShort(mActivity, result.getMsg());
							break;
					}
				} else {
					HttpLogin.againLogin(mActivity);
				}
				// Cleared after any response that reaches this callback, whatever its ret code, so
				// later quotes always send the user's options.
				is_first = false;
			}

			@Override
			public void onError(String meg) {
				super.onError(meg);
				ToastUtil.showError(mActivity);
			}
		});
	}

	//显示手机号的列表
	private void initshowPopPhone(final List<String> data){
		// Used when the picked contact has several numbers. A tap strips "-" and spaces before
		// filling the phone field, so "12-34 56" becomes "123456", and then dismisses the dialog.
		View contentView = LayoutInflater.from(mActivity).inflate(R.layout.select_phonenumber, null);
		ListView listView = (ListView) contentView.findViewById(R.id.select_phone_number);
		ImageView image_cancel = (ImageView) contentView.findViewById(R.id.image_cancel);
		CheckPhoneNumAdapter adapter = new CheckPhoneNumAdapter(data, mActivity);
		listView.setAdapter(adapter);

		final AlertDialog dialog = new AlertDialog.Builder(mActivity)
				.setView(contentView).show();

		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				edit_delivery_phone.setText(""+ data.get(position).replaceAll("-", "").
						replaceAll(" ", "").trim());
				dialog.dismiss();
			}
		});
		image_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	//改变上楼方式
	private void ChangeShippingMethod(int style , boolean load){
		// All three buttons are reset to unchecked before the chosen one is highlighted. An
		// unknown style leaves all three unchecked and upstairs_id unchanged.
		text_elevator.setTextColor(getResources().getColor(R.color.main_test_color));
		text_no_stairs.setTextColor(getResources().getColor(R.color.main_test_color));
		text_stairs.setTextColor(getResources().getColor(R.color.main_test_color));
		text_elevator.setBackgroundDrawable(getResources().getDrawable(R.drawable.upstairs_uncheck));
		text_no_stairs.setBackgroundDrawable(getResources().getDrawable(R.drawable.upstairs_uncheck));
		text_stairs.setBackgroundDrawable(getResources().getDrawable(R.drawable.upstairs_uncheck));

		switch (style) {
			case 1:
				upstairs_id = "1";
				text_elevator.setTextColor(getResources().getColor(R.color.text_money));
				text_elevator.setBackgroundDrawable(getResources().getDrawable(R.drawable.upstairs_check));
				linear_carry_money.setVisibility(View.VISIBLE);
				break;
			case 2:
				upstairs_id = "2";
				text_no_stairs.setTextColor(getResources().getColor(R.color.text_money));
				text_no_stairs.setBackgroundDrawable(getResources().getDrawable(R.drawable.upstairs_check));
				// No-stairs delivery hides the carry-fee row; the other two modes show it.
				linear_carry_money.setVisibility(View.GONE);
				break;
			case 3:
				upstairs_id = "3";
				text_stairs.setText("楼梯" + floor + "楼");
				text_stairs.setTextColor(getResources().getColor(R.color.text_money));
				text_stairs.setBackgroundDrawable(getResources().getDrawable(R.drawable.upstairs_check));
				linear_carry_money.setVisibility(View.VISIBLE);
				break;

			default:
				break;
		} 
		// With load true a quote is requested, except for stairs at floor "0". With load false
		// only the UI and upstairs_id change, which is how the first quote response calls it.
		if(load){
			if(!upstairs_id.equals("3") || !floor.equals("0")){
				//刷新确认订单
				initConfirmOrder();
			}
		}
	}

	/**
	 * Applies the shipping type held in send_type_check. With load true it marks the address for
	 * refresh and leads to exactly one quote request, either directly or through
	 * ChangeShippingMethod.
	 */
	private void SetSendType(boolean load){
		if(load){
			rechange_shipping = true;
		}
			if(send_type_check){
				text_shipping_name.setText("总仓直配");
				text_shipping_name_tip.setText("点击切换至库房自提");
				ShowHideAnimatorUtils.showSubmitAlpha(text_shipping_name_tip);
				image_send_type.setRotation(360);
				// Delivery ("2") reopens the house-number field, restores the snapshot's
				// coordinates, and resets the upstairs mode to "1".
				shipping_id = "2";
				upstairs_id = "1";
				edit_house_number.setEnabled(true);
				edit_house_number.setFocusable(true);
				edit_house_number.setFocusableInTouchMode(true);

				linear_check_send_time.setVisibility(View.VISIBLE);
				linear_send_money.setVisibility(View.VISIBLE);
				if(save_address != null){
					longitude = save_address.getLon();
					latitude = save_address.getLat();
				}
				// In replace mode the handling options appear and ChangeShippingMethod(1, load)
				// makes the request itself, so no extra initConfirmOrder is needed here; otherwise
				// the request is made directly.
				if(submitCar.getRepalce().equals("1")){
					linear_handling_mode.setVisibility(View.VISIBLE);
					linear_carry_money.setVisibility(View.VISIBLE);
					ChangeShippingMethod(1 , load);
				}else{
					linear_handling_mode.setVisibility(View.GONE);
					linear_carry_money.setVisibility(View.GONE);
					if(load){
						initConfirmOrder();
					}
				}
			}else{
				text_shipping_name.setText("库房自提");
				text_shipping_name_tip.setText("点击切换至总仓直配");
				ShowHideAnimatorUtils.showSubmitAlpha(text_shipping_name_tip);
				image_send_type.setRotation(180);
				// Pickup ("1") fixes upstairs to "2", hides time, handling and fee rows, and locks
				// the house-number field.
				shipping_id = "1";
				upstairs_id = "2";

				linear_check_send_time.setVisibility(View.GONE);
				linear_handling_mode.setVisibility(View.GONE);
				linear_send_money.setVisibility(View.GONE);
				linear_carry_money.setVisibility(View.GONE);
				edit_house_number.setFocusable(false);
				edit_house_number.setFocusableInTouchMode(false);
				edit_house_number.setEnabled(false);

				// The snapshot must be taken before the pickup quote, because that response
				// replaces the address text with the server's address.
				save_address = new Address();
				save_address.setAddress(text_Address.getText().toString().trim());
				save_address.setHouse_number(edit_house_number.getText().toString().trim());
				save_address.setLat(latitude);
				save_address.setLon(longitude);

				if(load){
					initConfirmOrder();
				}

			}

	}

	/**
	 * Maps check_urgent to is_urgent "1" or "0" and hides the delivery-time row while urgent.
	 * is_load true re-quotes, while false only syncs the UI.
	 */
	private void SetUrgent(boolean is_load){
		if(check_urgent){
			image_check_urgent.setImageDrawable(getResources().getDrawable(R.drawable.switch_true));
			is_urgent = "1";
			linear_send_time.setVisibility(View.GONE);
			ShowHideAnimatorUtils.showSubmitAlpha(text_urgent_text);
		}else{
			image_check_urgent.setImageDrawable(getResources().getDrawable(R.drawable.switch_false));
			is_urgent = "0";
			linear_send_time.setVisibility(View.VISIBLE);
			ShowHideAnimatorUtils.hideSubmitAlpha(text_urgent_text);
		}
		if(is_load){
			//刷新确认订单
			initConfirmOrder();
		}

	}

	//提交订单接口
	private void initPlace_order(){
		// Checks are applied in order and the first failure stops the submit: delivery ("2") needs
		// coordinates, consignee name and phone are required while check_customer is false, and
		// non-urgent delivery needs a chosen time.
		if(shipping_id.equals("2") && (longitude.equals("") || latitude.equals(""))){
			ToastUtil.showShort(mActivity, "请选择收货地址");
		}else{
			if( !check_customer && (edit_delivery_name.getText().toString().trim().equals("")||
					edit_delivery_phone.getText().toString().trim().equals("") ) ){
				ToastUtil.showShort(mActivity, "请填写收货人信息");
			}else{
				//总仓直配且未加急时必须选择配送时间
				if(shipping_id.equals("2") && !check_urgent && textView_send_date.getText().equals("")){
					ToastUtil.showShort(mActivity, "请选择配送时间");
				}else{
					FormBody.Builder builder = new FormBody.Builder();
					builder.add("is_replace", submitCar.getRepalce());
					// With replace "0", the consignee fields are also sent as customer_name and
					// customer_phone; otherwise foreman_id is sent.
					if(submitCar.getRepalce().equals("0")){
						builder.add("customer_name", edit_delivery_name.getText().toString().trim());
						builder.add("customer_phone", edit_delivery_phone.getText().toString().trim());
					}else{
						builder.add("foreman_id", submitCar.getForeman_id());
					}

					builder.add("consignee_name", edit_delivery_name.getText().toString().trim());
					builder.add("consignee_phone", edit_delivery_phone.getText().toString().trim());
					builder.add("shipping_id", shipping_id);
					// Pickup always sends is_urgent "0", freight "0.00" and the quote's
					// coordinates. Delivery sends the chosen coordinates and the urgency flag;
					// freight comes from the field through df, except with replace "0" or an empty
					// field, which send "0.00".
					if(shipping_id.equals("1")){
						builder.add("is_urgent", "0");
						builder.add("custom_freight", "0.00");
						builder.add("address_lon", sub_longitude);
						builder.add("address_lat", sub_latitude);
					}else{
						builder.add("address_lon", longitude);
						builder.add("address_lat", latitude);
						builder.add("is_urgent", is_urgent);
						if(submitCar.getRepalce().equals("0") || edit_send_money.getText().toString().trim().equals("")){
							builder.add("custom_freight", "0.00");
						}else{
							Double send_money = Double.valueOf(edit_send_money.getText().toString().trim());
							builder.add("custom_freight", df.format(send_money));
						}
					}
					// Non-replace orders always send upstairs "2"; replace orders send
					// upstairs_id, plus floor only for "3".
					if(!submitCar.getRepalce().equals("1")){
						builder.add("upstairs_id", "2");

					}else{
						builder.add("upstairs_id", upstairs_id);
						if(upstairs_id.equals("3")){
							builder.add("floor", floor);
						}
					}
					//无需上楼 和 门店进货 没有搬运费
					if(submitCar.getRepalce().equals("0") || upstairs_id.equals("2") || edit_carry_money.getText().toString().trim().equals("")){
						builder.add("custom_floor_fee", "0.00");
					}else{
						Double carry_money = Double.valueOf(edit_carry_money.getText().toString().trim());
						builder.add("custom_floor_fee", df.format(carry_money));
					}

					builder.add("address", text_Address.getText().toString().trim());
					builder.add("house_number",  edit_house_number.getText().toString().trim());
					//加急、库房自提都不用选时间
					if(is_urgent.equals("1") || shipping_id.equals("1")){
						builder.add("shipping_time", "");
					}else{
						builder.add("shipping_time", textView_send_date.getText().toString().trim());
					}
					// These fixed lat and lon values go with every submit, separately from
					// address_lat and address_lon.
					builder.add("lat", "38.017917");
					builder.add("lon", "114.561099");

					builder.add("remarks", edit_remarks.getText().toString().trim());

					builder.add("token", MyPreferenceManager.getUserToken(mActivity));
					HttpUtils.postMap("/order/submit", builder, new HttpCallBack() {

						@Override
						public void onSusscess(String s) {
							HttpResult2 result = new Gson().fromJson(s, HttpResult2.class);
							if (result.isSuccess()) {
								switch (result.getRet()) {

									// On 30001 the local cart table is emptied and MainActivity is
									// sent messages 1 and 4. order_id and pay_amount are then read
									// from data and passed to ShowPayPop, which is anchored on the
									// cart view.
									case 30001:
										GoodsDao goodsDao = GreenDaoManager.getInstance().getSession().getGoodsDao();
										goodsDao.deleteAll();
										MainActivity.handler.sendEmptyMessage(1);
										MainActivity.handler.sendEmptyMessage(4);
										try {
											JSONObject jsonObject1 = new JSONObject(s).optJSONObject("data");
											String order_id = jsonObject1.optString("order_id");
											String pay_amount = jsonObject1.optString("pay_amount");
											ShowPayPop.show(mActivity, frameLayout_car, order_id, pay_amount,1);
										} catch (Exception e) {
											e.printStackTrace();
										}
										break;
									case 90004:
										ToastUtil.showShort(mActivity, result.getMsg());
										// Urgency is reset before re-quoting; the switch UI is
										// updated when that response calls SetUrgent(false).
										is_urgent = "0";
										check_urgent = false;
										initConfirmOrder();
										break;
									// Both codes show the server message, send what 3 to
									// MainActivity, and close this screen.
									case 90002:
									case 90003:
										ToastUtil.showShort(mActivity, result.getMsg());
										Message message=new Message();
										message.what=3;
										MainActivity.handler.sendMessage(message);
										finish();
										break;
									default:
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
							ToastUtil.showShort(mActivity, "数据异常，请重新下单或去代付款页面支付");
							MainActivity.handler.sendEmptyMessage(1);
							finish();
						}
					});
				}
			}
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// On Done, clearing focus fires the money fields' focus listeners, which reformat them;
		// then the keyboard is hidden. Returning false lets the default editor handling continue.
		if(actionId == EditorInfo.IME_ACTION_DONE){
			//隐藏软键盘
			v.clearFocus();
			InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow( v.getApplicationWindowToken(), 0);
			}
		}
		return false;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Contact pick: the display name and _ID come from the picked row, and all phone numbers
		// for that CONTACT_ID are then queried. No number gives a toast; one number fills name and
		// stripped phone; several fill the name and open the number dialog.
		if(requestCode == 0 && resultCode == RESULT_OK){
			ContentResolver contentResolver = getContentResolver();
			Uri contactData = data.getData();
			@SuppressWarnings("deprecation")
			Cursor cursor = managedQuery(contactData, null, null, null, null);
			Cursor cursor_phone;
			if (cursor != null && cursor.moveToFirst()) {
				//获取联系人名字
				username = cursor.getString(cursor.getColumnIndex(Contacts.DISPLAY_NAME));
				//在data表中查询联系人的id
				String contactId = cursor.getString(cursor
						.getColumnIndex(Contacts._ID));

				cursor_phone = contentResolver.query(
						ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = "
								+ contactId, null, null);
				usernumber.clear();
				while (cursor_phone.moveToNext()) {
					usernumber.add(cursor_phone.getString(cursor_phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
				}
				if(usernumber.size() == 0){
					ToastUtil.showShort(mActivity, "没有手机号");
				}else if(usernumber.size() == 1){
					edit_delivery_name.setText(""+ username);
					edit_delivery_phone.setText(""+ usernumber.get(0).replaceAll("-", "").
							replaceAll(" ", "").trim());
				}else{
					edit_delivery_name.setText(""+ username);
					initshowPopPhone(usernumber);
				}
				cursor.moveToNext();

			}else{
				// Shown when the picked contact cannot be read, asking the user to enable the
				// contacts permission.
				ToastUtil.show(mActivity, "无法使用通讯录导入,请打开“权限管理”>“读取联系人信息”");
			}
		}else if(requestCode == 99 && resultCode == 1){//收货地址
			Address address = (Address) data.getSerializableExtra("data");
			if(address != null){
				text_Address.setText(address.getAddress());
				if(!address.getHouse_number().equals("")){
					edit_house_number.setText(address.getHouse_number());
				}
				longitude = address.getLon();
				latitude = address.getLat();
				initConfirmOrder();
			}

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandled = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// While the payment popup is showing, Back also opens OrderCenterActivity; in
				// every case Back closes this screen and reports the key as handled.
				if(ShowPayPop.showing){
					Intent intent = new Intent(mActivity , OrderCenterActivity.class);
					startActivity(intent);
				}
				finish();
				break;

			default:
				isHandled = super.onKeyDown(keyCode, event);
				break;
		}
		return isHandled;
	}

}
