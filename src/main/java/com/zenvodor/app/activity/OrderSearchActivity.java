/*
 * Collects order search filters (customer and consignee name and phone, a date range, and three
 * multi-choice groups for pay object, pay type and order type) and returns them to the calling
 * activity as an OrderSearch extra with result code 2. onCreate sets up the window, initView binds
 * the views and sends their clicks to onClick, and initData seeds a seven-day date range. Each
 * choice group is kept as a comma-terminated code string that onClick edits in place and
 * checkstatus normalizes when the search is submitted. Customer fields can be filled from
 * ForemanActivity (request 99) and consignee fields from the system contacts picker (request 0),
 * both read back in onActivityResult.
 */
package com.zenvodor.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.adapter.CheckPhoneNumAdapter;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.base.BaseActivity;
import com.zenvodor.app.dialog.AbstractBaseAlert;
import com.zenvodor.app.dialog.DialogHasTitle;
import com.zenvodor.app.domin.Foreman;
import com.zenvodor.app.domin.OrderSearch;
import com.zenvodor.app.domin.SingleClickAspect;
import com.zenvodor.app.popupwindow.ChangeDatePopwindow;
import com.zenvodor.app.utils.AppSettingUtils;
import com.zenvodor.app.utils.PermissionUtils;
import com.zenvodor.app.utils.ToastUtil;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.weyye.hipermission.PermissionCallback;

/**
 * 
 *类描述：订单搜索
 */  
public class OrderSearchActivity extends BaseActivity implements View.OnClickListener{

	private ImageView tvBack, tvService;
	private TextView tvTitle;
	/**
	 * Holds this activity so anonymous listeners and callbacks can use it as a Context without
	 * qualifying this.
	 */
	private Activity mActivity;
	/**
	 * Anchor view the date popup is shown against, at the bottom centre of the screen.
	 */
	private LinearLayout rootView;
	//交货人姓名、交货人电话
	private EditText edit_delivery_name,edit_delivery_phone;
	//客户姓名、客户手机
	private EditText edit_customer_name,edit_customer_phone;

	//开始时间结束时间
	private TextView text_order_start,text_order_end;
	//导入
	private TextView text_customer_import,text_delivery_import;
	//选择开始时间结束时间
	private LinearLayout linear_order_start,linear_order_end;
	//搜索
	private TextView text_search;
	
	//付款对象选择
	private LinearLayout linear_pay_object_all,linear_pay_object_foreman,linear_pay_object_store;
	/**
	 * Each image shows radio_checked or radio_unchecked to mirror whether its code is in
	 * payObject; the "all" image is set checked by onClick only when both codes are present.
	 */
	private ImageView image_pay_object_all,image_pay_object_foreman,image_pay_object_store;
	
	//付款方式选择
	private LinearLayout linear_pay_type_all,linear_pay_type_online,linear_pay_type_send;
	private ImageView image_pay_type_all,image_pay_type_online,image_pay_type_send;
	
	//订单类型 foreman   replace   store
	private LinearLayout linear_order_type_all,linear_order_type2,linear_order_type_foreman,linear_order_type_replace,linear_order_type_store;
	private ImageView image_order_type_all,image_order_type_foreman,image_order_type_replace,image_order_type_store;
	/**
	 * Selected pay-object codes, each followed by a comma: per onClick, "1" is the store row and
	 * "2" the foreman row, so "1,2," means both are selected.
	 */
	private String payObject="1,2,";
	/**
	 * Selected pay-type codes in the same comma-terminated form: "1" is the online row and "2" the
	 * send row.
	 */
	private String payType="1,2,";
	/**
	 * Selected order-type codes: "1" foreman, "2" replace, "3" store. Every code is a single
	 * digit, so indexOf on the digit works as a membership test.
	 */
	private String orderType="1,2,3,";
	/**
	 * Start and end dates as shown in the text views, either yyyy/MM/dd from initData or
	 * year/month/day strings from the date popup; both are copied unchanged into OrderSearch.
	 */
	private String start_time;
	private String end_time;
	
	/**
	 * NewApi is suppressed because setStatusBarColor below is called without an API level check.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Clearing the translucent flag and laying out fullscreen lets the content draw under the
		// status bar, which is then made transparent.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);//设置顶层显示
		getWindow().setStatusBarColor(Color.TRANSPARENT);//设置状态栏颜色为透明
		// On N and later the decor view's private semi-transparent status bar colour is
		// overwritten by reflection; any failure, such as the class or field not existing, is
		// ignored and the default tint stays.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			try {
				Class decorViewClazz = Class.forName("com.android.internal.policy.DecorView");
				Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
				field.setAccessible(true);
				field.setInt(getWindow().getDecorView(), Color.TRANSPARENT);  //改为透明
			} catch (Exception e) {
			}
		}
		setContentView(R.layout.activity_order_search);
		MyApplication.getInstance().addActivity(this);
		mActivity = this;
		
		// initView must run before initData, because initData writes into text_order_start and
		// text_order_end.
		initView();
		initData();

	}

	/**
	 * Looks up every view in activity_order_search and makes this activity the click listener for
	 * the back icon, the two import buttons, the two date rows, the search button and the choice
	 * rows. The choice images get no listener, so only taps on the row layouts toggle a choice.
	 */
	private void initView() {
		tvBack = (ImageView) findViewById(R.id.image_title_left);
		tvService = (ImageView) findViewById(R.id.image_title_right);
		tvTitle = (TextView) findViewById(R.id.text_title_name);
		tvTitle.setText("订单搜索");
		tvService.setVisibility(View.INVISIBLE);
		rootView = (LinearLayout) findViewById(R.id.rootView);
			//交货人姓名、交货人电话
		edit_delivery_name = (EditText) findViewById(R.id.edit_delivery_name);
		edit_delivery_phone = (EditText) findViewById(R.id.edit_delivery_phone);
		//客户姓名、客户手机
		edit_customer_name = (EditText) findViewById(R.id.edit_customer_name);
		edit_customer_phone = (EditText) findViewById(R.id.edit_customer_phone);

		//开始时间结束时间
		text_order_start = (TextView) findViewById(R.id.text_order_start);
		text_order_end = (TextView) findViewById(R.id.text_order_end);
		//导入
		text_customer_import = (TextView) findViewById(R.id.text_customer_import);
		text_delivery_import = (TextView) findViewById(R.id.text_delivery_import);
		//选择开始时间结束时间
		linear_order_start = (LinearLayout) findViewById(R.id.linear_order_start);
		linear_order_end = (LinearLayout) findViewById(R.id.linear_order_end);
		//搜索
		text_search = (TextView) findViewById(R.id.text_search);
		
		//付款对象选择
		linear_pay_object_all = (LinearLayout) findViewById(R.id.linear_pay_object_all);
		linear_pay_object_foreman = (LinearLayout) findViewById(R.id.linear_pay_object_foreman);
		linear_pay_object_store = (LinearLayout) findViewById(R.id.linear_pay_object_store);
		
		//付款方式选择
		linear_pay_type_all = (LinearLayout) findViewById(R.id.linear_pay_type_all);
		linear_pay_type_online = (LinearLayout) findViewById(R.id.linear_pay_type_online);
		linear_pay_type_send = (LinearLayout) findViewById(R.id.linear_pay_type_send);
		
		//订单类型 foreman   replace   store
		linear_order_type_all = (LinearLayout) findViewById(R.id.linear_order_type_all);
		linear_order_type2 = (LinearLayout) findViewById(R.id.linear_order_type2);
		linear_order_type_foreman = (LinearLayout) findViewById(R.id.linear_order_type_foreman);
		linear_order_type_replace = (LinearLayout) findViewById(R.id.linear_order_type_replace);
		linear_order_type_store = (LinearLayout) findViewById(R.id.linear_order_type_store);
				
		
		image_pay_object_all = (ImageView) findViewById(R.id.image_pay_object_all);
		image_pay_object_foreman = (ImageView) findViewById(R.id.image_pay_object_foreman);
		image_pay_object_store = (ImageView) findViewById(R.id.image_pay_object_store);
		
		
		image_pay_type_all = (ImageView) findViewById(R.id.image_pay_type_all);
		image_pay_type_online = (ImageView) findViewById(R.id.image_pay_type_online);
		image_pay_type_send = (ImageView) findViewById(R.id.image_pay_type_send);
		
		
		image_order_type_all = (ImageView) findViewById(R.id.image_order_type_all);
		image_order_type_foreman = (ImageView) findViewById(R.id.image_order_type_foreman);
		image_order_type_replace = (ImageView) findViewById(R.id.image_order_type_replace);
		image_order_type_store = (ImageView) findViewById(R.id.image_order_type_store);
		
		tvBack.setOnClickListener(this);
		//导入
		text_customer_import.setOnClickListener(this);
		text_delivery_import.setOnClickListener(this);
		//选择开始时间结束时间
		linear_order_start.setOnClickListener(this);
		linear_order_end.setOnClickListener(this);
		//搜索
		text_search.setOnClickListener(this);
		
		//付款对象选择
		linear_pay_object_all.setOnClickListener(this);
		linear_pay_object_foreman.setOnClickListener(this);
		linear_pay_object_store.setOnClickListener(this);
		
		//付款方式选择
		linear_pay_type_all.setOnClickListener(this);
		linear_pay_type_online.setOnClickListener(this);
		linear_pay_type_send.setOnClickListener(this);
		
		//订单类型 foreman   replace   store
		linear_order_type_all.setOnClickListener(this);
		linear_order_type_foreman.setOnClickListener(this);
		linear_order_type_replace.setOnClickListener(this);
		linear_order_type_store.setOnClickListener(this);
	}

	/**
	 * Sets the end date to today and the start date to seven days earlier, writing each to both
	 * its text view and its field. Adding -7 to DAY_OF_WEEK moves back seven whole days and rolls
	 * over month and year boundaries just as DAY_OF_MONTH would.
	 */
	private void initData(){
		// The slash-separated format matters, because selectDate later splits these texts on "/"
		// and expects three parts.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		Date date = new Date(System.currentTimeMillis());
		text_order_end.setText(sdf.format(date));
		end_time=sdf.format(date);
		//向前推七天
		Calendar c = Calendar.getInstance();
		c.setTime(date);
        c.add(Calendar.DAY_OF_WEEK, -7);
		text_order_start.setText(sdf.format(c.getTime()));
		start_time=sdf.format(c.getTime());
	}
	@SingleClickAspect.SingleClick
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_title_left:
			this.finish();
			break;
		case R.id.linear_order_end:
			selectDate(2);
			break;
		case R.id.linear_order_start:
			selectDate(1);
			break;
		case R.id.linear_order_type_all:
			// Full-selection test: with "1,2,3," the group is emptied to "", while a partial set
			// such as "1,3," is reset to "1,2,3,".
			if(orderType.indexOf("1")!=-1&&orderType.indexOf("2")!=-1 && orderType.indexOf("3")!=-1 ){
				orderType="";
				image_order_type_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_unchecked));
				image_order_type_foreman.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_unchecked));
				image_order_type_replace.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_unchecked));
				image_order_type_store.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_unchecked));
			}else{
				orderType="1,2,3,";
				image_order_type_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_checked));
				image_order_type_foreman.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_checked));
				image_order_type_replace.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_checked));
				image_order_type_store.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_checked));
			}
			
			Log.v("aaaa", "orderType"+orderType);
			break;
		case R.id.linear_order_type_foreman:
			//判断是否选中，选中则去掉
			if(orderType.indexOf("1")!=-1 ){
				image_order_type_foreman.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_unchecked));
				image_order_type_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_unchecked));
				// Removing the digit leaves its comma behind, and replacing ",," closes the gap.
				// For example, "1,2,3," becomes ",2,3," here, with the leading comma left for
				// checkstatus to strip.
				orderType = orderType.replace("1", "");
				orderType = orderType.replace(",,", ",");
			}else{
				image_order_type_foreman.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_checked));
				// Codes are appended at the end, so order is not kept: "2,3," becomes "2,3,1,".
				// This is harmless because every check uses indexOf.
				orderType += "1,";
				// The "all" image is re-checked only once all three codes are present again.
				if(orderType.indexOf("1")!=-1&&orderType.indexOf("2")!=-1 && orderType.indexOf("3")!=-1 ){
					image_order_type_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_checked));
				}
			}
			Log.v("aaaa", "orderType"+orderType);
			break;
		case R.id.linear_order_type_replace:
			if(orderType.indexOf("2")!=-1 ){
				image_order_type_replace.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_unchecked));
				image_order_type_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_unchecked));
				// Same removal as the foreman row: "1,2,3," becomes "1,,3," and then "1,3,".
				orderType = orderType.replace("2", "");
				orderType = orderType.replace(",,", ",");
			}else{
				image_order_type_replace.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_checked));
				orderType += "2,";
				if(orderType.indexOf("1")!=-1&&orderType.indexOf("2")!=-1 && orderType.indexOf("3")!=-1 ){
					image_order_type_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_checked));
				}
			}
			Log.v("aaaa", "orderType"+orderType);
			break;
		
		case R.id.linear_order_type_store:
			if(orderType.indexOf("3")!=-1 ){
				image_order_type_store.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_unchecked));
				image_order_type_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_unchecked));
				// Removing the last code leaves a trailing comma, e.g. "1,2,3," becomes "1,2,,",
				// which the ",," replace turns into "1,2,".
				orderType = orderType.replace("3", "");
				orderType = orderType.replace(",,", ",");
			}else{
				image_order_type_store.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_checked));
				orderType += "3,";
				if(orderType.indexOf("1")!=-1&&orderType.indexOf("2")!=-1 && orderType.indexOf("3")!=-1 ){
					image_order_type_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_checked));
				}
			}
			Log.v("aaaa", "orderType"+orderType);
			break;
		case R.id.linear_pay_object_all:
			// Pay object has only two codes, so the full-selection test checks "1" and "2" alone.
			if(payObject.indexOf("1")!=-1&&payObject.indexOf("2")!=-1 ){
				payObject="";
				image_pay_object_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_unchecked));
				image_pay_object_foreman.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_unchecked));
				image_pay_object_store.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_unchecked));
			}else{
				payObject="1,2,";
				image_pay_object_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_checked));
				image_pay_object_foreman.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_checked));
				image_pay_object_store.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_checked));
				
			}
			
			Log.v("aaaa", "payObject"+payObject);
			break;
		case R.id.linear_pay_object_foreman:
			//判断是否选中，选中则去掉
			if(payObject.indexOf("2")!=-1 ){
				image_pay_object_foreman.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_unchecked));
				image_pay_object_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_unchecked));
				payObject = payObject.replace("2", "");
				payObject = payObject.replace(",,", ",");
			}else{
				image_pay_object_foreman.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_checked));
				payObject += "2,";
				if(payObject.indexOf("1")!=-1&&payObject.indexOf("2")!=-1 ){
					image_pay_object_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_checked));
				}
			}
			Log.v("aaaa", "payObject"+payObject);
			break;
		case R.id.linear_pay_object_store:
			// The store row toggles code "1": "1,2," becomes ",2,", keeping the leading comma
			// until checkstatus.
			if(payObject.indexOf("1")!=-1 ){
				image_pay_object_store.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_unchecked));
				image_pay_object_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_unchecked));
				payObject = payObject.replace("1", "");
				payObject = payObject.replace(",,", ",");
			}else{
				image_pay_object_store.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_checked));
				payObject += "1,";
				if(payObject.indexOf("1")!=-1&&payObject.indexOf("2")!=-1 ){
					image_pay_object_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_checked));
				}
			}
			
			Log.v("aaaa", "payObject"+payObject);
			break;
			//支付方式
		case R.id.linear_pay_type_all:
			// Same two-code pattern for pay type, where the online row owns "1" and the send row
			// owns "2".
			if(payType.indexOf("1")!=-1&&payType.indexOf("2")!=-1 ){
				payType="";
				image_pay_type_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_unchecked));
				image_pay_type_online.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_unchecked));
				image_pay_type_send.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_unchecked));
			}else{
				payType="1,2,";
				image_pay_type_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_checked));
				image_pay_type_online.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_checked));
				image_pay_type_send.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_checked));
				
			}
			
			Log.v("aaaa", "payType"+payType);
			break;
		case R.id.linear_pay_type_online:
			//判断是否选中，选中则去掉
			if(payType.indexOf("1")!=-1 ){
				image_pay_type_online.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_unchecked));
				image_pay_type_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_unchecked));
				payType = payType.replace("1", "");
				payType = payType.replace(",,", ",");
			}else{
				image_pay_type_online.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_checked));
				payType += "1,";
				if(payType.indexOf("1")!=-1&&payType.indexOf("2")!=-1 ){
					image_pay_type_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_checked));
				}
			}
			Log.v("aaaa", "payType"+payType);
			break;
		case R.id.linear_pay_type_send:
			if(payType.indexOf("2")!=-1 ){
				image_pay_type_send.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_unchecked));
				image_pay_type_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_unchecked));
				payType = payType.replace("2", "");
				payType = payType.replace(",,", ",");
			}else{
				image_pay_type_send.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_checked));
				payType += "2,";
				if(payType.indexOf("1")!=-1&&payType.indexOf("2")!=-1 ){
					image_pay_type_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_checked));
				}
			}
			Log.v("aaaa", "payType"+payType);
			break;
		case R.id.text_customer_import:
			// ForemanActivity is opened with from=2 and request 99; onActivityResult reads a
			// Foreman from the "data" extra when it returns result code 2.
			Intent intent1=new Intent(mActivity,ForemanActivity.class);
			intent1.putExtra("from", 2);
			startActivityForResult(intent1, 99);
			break;
		case R.id.text_delivery_import:
			//判读有无权限
			PermissionUtils.checkAll(mActivity, 4, new PermissionCallback() {
				@Override
				public void onClose() {
					ToastUtil.show(mActivity, "请打开联系人权限，否则无法使用该功能");
				}

				@Override
				public void onFinish() {
					// 跳到通讯录获取联系人
					Intent intent = new Intent(Intent.ACTION_PICK,
							ContactsContract.Contacts.CONTENT_URI);

					// Request code 0 is the value onActivityResult matches to read the picked
					// contact.
					startActivityForResult(intent, 0);
				}

				@Override
				public void onGuarantee(String permission, int position) {

				}

				@Override
				public void onDeny(String permission, int position) {

				}
			});
			
			break;
		
		case R.id.text_search://搜索
			// Text fields are trimmed, and each choice string is normalized by checkstatus; the
			// flag tells it which group field to test for full selection.
			OrderSearch orderSearch=new OrderSearch();
			orderSearch.setCustomer_name(edit_customer_name.getText().toString().trim());
			orderSearch.setCustomer_phone(edit_customer_phone.getText().toString().trim());
			orderSearch.setConsignee_name(edit_delivery_name.getText().toString().trim());
			orderSearch.setConsignee_phone(edit_delivery_phone.getText().toString().trim());
			orderSearch.setPay_object(checkstatus(payObject,1));
			orderSearch.setPay_type(checkstatus(payType,2));
			orderSearch.setOrder_type(checkstatus(orderType,3));
			orderSearch.setStart_time(start_time);
			orderSearch.setEnd_time(end_time);
			
			// The filters are put on this activity's own launch intent under "data" and returned
			// with result code 2 before finishing. putExtra accepts OrderSearch only as a
			// Parcelable or Serializable type.
			Intent it = getIntent().putExtra("data", orderSearch);
			setResult(2, it);
			finish();
			
			
			break;
		default:
			break;
		}

	}
	
	/**
	 * Strips one leading and one trailing comma, turns an empty result into "0", and then also
	 * returns "0" when the group field chosen by flag holds every code. That check reads the
	 * field, not the status argument. For example, ",2," gives "2", "1,3," gives "1,3", "" gives
	 * "0", and "1,2," with flag 1 gives "0". So "0" is sent both for no selection and for full
	 * selection.
	 */
	private String checkstatus(String status,int flag){ 
		if(status.startsWith(","))
			status=status.substring(1);
		if(status.endsWith(",")){
			status=status.substring(0,status.length()-1);
		}
		if(status.equals(""))
			status="0";
		if(flag==1){

			if(payObject.indexOf("1")!=-1&&payObject.indexOf("2")!=-1 ){
				status="0";
			}
		}else if(flag==2){
			if(payType.indexOf("1")!=-1&&payType.indexOf("2")!=-1 ){
				status="0";
			}
		}else{

			if(orderType.indexOf("1")!=-1&&orderType.indexOf("2")!=-1 &&orderType.indexOf("3")!=-1){
				status="0";
			}
		}
		return status;
	}
	
	/**
	 * Pre-fills the popup with the date currently shown in the start field (type 1) or the end
	 * field (any other type). The text must split on "/" into at least three parts, or the sArray
	 * indexing throws.
	 */
	private void selectDate(final int type){
		ChangeDatePopwindow mChangeBirthDialog = new ChangeDatePopwindow(mActivity);
		String string="";
		if(type==1){
			string=text_order_start.getText().toString().trim();
		}else{
			string=text_order_end.getText().toString().trim();
		}
		String[] sArray=string.split("/");
		mChangeBirthDialog.setDate(sArray[0], sArray[1],sArray[2]);
		// The popup is shown before its listener is attached. The chosen date only takes effect
		// through the listener's onClick.
		mChangeBirthDialog.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		mChangeBirthDialog.setBirthdayListener(new ChangeDatePopwindow.OnBirthListener() {

			@Override
			public void onClick(String year, String month, String day) {
				StringBuilder sb=new StringBuilder();
				sb.append(year.substring(0, year.length()-1));
				sb.append("/");
				sb.append(month.substring(0, day.length()-1));
				sb.append("/");
				sb.append(day);
				
				// The chosen parts are stored joined with "/", which keeps the text splittable by
				// the next selectDate call.
				if(type==1){
					text_order_start.setText(year+"/"+month+"/"+day);
					start_time=year+"/"+month+"/"+day;
				}else{
					text_order_end.setText(year+"/"+month+"/"+day);
					end_time=year+"/"+month+"/"+day;
				}
			}
		});
	}
	
	/**
	 * Display name of the contact picked most recently. The list below collects all of that
	 * contact's phone numbers and is cleared before each fill.
	 */
	private String username;// 联系人名字

	// 联系人的电话号码
	private List<String> usernumber = new ArrayList<String>();

	/**
	 * Request 0 with RESULT_OK fills the consignee fields from the picked contact. Request 99 with
	 * result code 2 fills the customer fields from the returned Foreman. Any other combination is
	 * ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				ContentResolver contentResolver = getContentResolver();
				// URI of the single contact the user picked.
				Uri contactData = data.getData();

				@SuppressWarnings("deprecation")
				Cursor cursor = managedQuery(contactData, null, null, null, null);
				// An empty cursor shows a dialog that points the user to the app's permission
				// settings instead of filling any field.
				if (cursor.moveToFirst()) {
					username = cursor.getString(cursor
							.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
					String contactId = cursor
							.getString(cursor
									.getColumnIndex(ContactsContract.Contacts._ID));
					// 得到联系人的电话
					Cursor phone = contentResolver
							.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
									null,
									ContactsContract.CommonDataKinds.Phone.CONTACT_ID
											+ " = " + contactId, null, null);
					usernumber.clear();
					while (phone.moveToNext()) {
						String usernumber1 = phone
								.getString(phone
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						usernumber.add(usernumber1);
					}

					// With no numbers a toast is shown. With one number, the name and the number
					// are filled directly, with dashes and spaces removed, so "12-34 56" becomes
					// "123456". With several numbers, the name is filled and initshowPopPhone lets
					// the user choose.
					if (usernumber.size() == 0) {
						ToastUtil.showShort(mActivity, "没有手机号");
					} else if (usernumber.size() == 1) {
						edit_delivery_name.setText(""
								+ username);
						edit_delivery_phone.setText(""
								+ usernumber.get(0).replaceAll("-", "")
										.replaceAll(" ", "").trim());
					} else {
						edit_delivery_name.setText(""
								+ username);
						initshowPopPhone(usernumber);
					}
					
					cursor.moveToNext();
				}else {
					
					// The OK button opens the app's settings through AppSettingUtils and shows a
					// toast hinting at which permission to enable.
					new DialogHasTitle(mActivity, "无法使用通讯录导入", "请前往“权限”中，选择“庄里街”，并允许其读取联系人。", "取消", "前往设置",
							new AbstractBaseAlert.OnPressOKButtonListener() {

								@Override
								public void onOKButtonPressed() {
									AppSettingUtils.SettingApp(mActivity);
									ToastUtil.showShort(mActivity, "请打开“权限管理”>“读取联系人信息”");
								}
							}).show();
				}
			}
		}else if(requestCode==99&&resultCode==2){//选择客户返回
			// The customer phone and name come from the Foreman chosen in ForemanActivity. A
			// missing extra yields null and leaves both fields unchanged.
			Foreman foreman=(Foreman) data.getSerializableExtra("data");
			if(foreman!=null){
				edit_customer_phone.setText(foreman.getPhone());
				edit_customer_name.setText(foreman.getName());
			}
		}
	}

	// 弹窗显示多个手机号
	private void initshowPopPhone(final List<String> data) {
		// Lists the numbers in an AlertDialog through CheckPhoneNumAdapter. Tapping a number
		// writes it to the consignee phone field and closes the dialog, while the cancel icon
		// closes it without changing anything.
		View contentView = LayoutInflater.from(mActivity).inflate(
				R.layout.select_phonenumber, null);

		// 初始化视图
		ImageView image_cancel = (ImageView) contentView
				.findViewById(R.id.image_cancel);
		ListView listView = (ListView) contentView
				.findViewById(R.id.select_phone_number);
		CheckPhoneNumAdapter adapter = new CheckPhoneNumAdapter(data, mActivity);
		listView.setAdapter(adapter);

		// The dialog is shown first and held in a final local so both listeners below can dismiss
		// it.
		final AlertDialog dialog = new AlertDialog.Builder(mActivity).setView(
				contentView).show();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The chosen number is cleaned the same way as in the single-number case, with
				// dashes and spaces removed before it is shown.
				edit_delivery_phone.setText(""
						+ data.get(position).replaceAll("-", "")
								.replaceAll(" ", "").trim());

				dialog.dismiss();
			}
		});

		image_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}


}
