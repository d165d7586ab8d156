/*
 * Shows an order center with five order-status pages in a ViewPager and a matching row of five
 * tabs, each with a text label and an indicator image. onCreate makes the status bar transparent,
 * loads the layout and reads the starting tab index from the "pos" intent extra. initView then
 * wires the pager, the tab clicks and a static Handler. Tab clicks and page swipes both end in
 * setCheck, which keeps the highlighted tab in step with the visible page. The search icon in the
 * title bar opens OrderSearchActivity for a result, and the returned OrderSearch is kept in a
 * static field until this activity is destroyed.
 */
package com.zenvodor.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.adapter.FragmentAdapter;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.base.BaseFragmentActivity;
import com.zenvodor.app.domin.OrderSearch;
import com.zenvodor.app.domin.SingleClickAspect;
import com.zenvodor.app.fragment.PurchaseFragCancel;
import com.zenvodor.app.fragment.PurchaseFragComplete;
import com.zenvodor.app.fragment.PurchaseFragWaitPay;
import com.zenvodor.app.fragment.PurchaseFragWaitReceive;
import com.zenvodor.app.fragment.PurchaseFragWaitSend;

import java.lang.reflect.Field;

/**
 * 采购中心
 */
public class OrderCenterActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Kept as the Context for building the Intent inside onClick.
	 */
	private Activity mActivity;
	private ImageView tvBack, tvService;
	private TextView tvTitle;
	/**
	 * Starting tab index from the "pos" extra, default 0; valid pages are 0 to 4, in the order
	 * they are added in setupViewPager.
	 */
	private int pos = 0;
	
	/**
	 * Tabs are numbered 1 to 5 in these names but map to pager positions 0 to 4, so
	 * layout_purchase3 is position 2.
	 */
	private LinearLayout layout_purchase1, layout_purchase2, layout_purchase3,
			layout_purchase4, layout_purchase5;
	private TextView text_purchase1, text_purchase2, text_purchase3, text_purchase4,
			text_purchase5;
	private ImageView image_purchase1, image_purchase2, image_purchase3, image_purchase4,
			image_purchase5;
	
	public ViewPager viewPager;
	/**
	 * Static so other code can reach it through the class; a message with what 1 switches to the
	 * second page, what 0 closes this activity, and any other value is ignored.
	 */
	public static Handler handler;
	/**
	 * Last search criteria returned from OrderSearchActivity; it stays null until a result arrives
	 * and is reset to null in onDestroy, so it does not outlive this screen through the static
	 * field.
	 */
	public static OrderSearch orderSearch = null;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//透明状态栏
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);  
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);  
		getWindow().setStatusBarColor(Color.TRANSPARENT);     
		// On Android N and later, reflection sets a private DecorView field to transparent; any
		// failure, such as the field not existing, is swallowed and the status bar keeps its
		// default tint.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {  
			try {  
				@SuppressLint("PrivateApi") Class decorViewClazz = Class.forName("com.android.internal.policy.DecorView");  
				Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");  
				field.setAccessible(true);  
				field.setInt(getWindow().getDecorView(), Color.TRANSPARENT);  //改为透明  
			} catch (Exception e) {}  
		}  
		setContentView(R.layout.activity_purchase);
		MyApplication.getInstance().addActivity(this);
		mActivity = this;
		// Read before initView, which uses it to pick the first page.
		pos = getIntent().getIntExtra("pos", 0);
		initView();
	}

	@SuppressLint("HandlerLeak")
	private void initView() {
		tvBack = (ImageView) findViewById(R.id.image_title_left);
		tvService = (ImageView) findViewById(R.id.image_title_right);
		tvTitle = (TextView) findViewById(R.id.text_title_name);
		tvTitle.setText("订单中心");
		tvService.setVisibility(View.VISIBLE);
		tvService.setImageDrawable(getResources().getDrawable(R.drawable.search));
		
		layout_purchase1 = (LinearLayout) findViewById(R.id.layout_purchase1);
		layout_purchase2 = (LinearLayout) findViewById(R.id.layout_purchase2);
		layout_purchase3 = (LinearLayout) findViewById(R.id.layout_purchase3);
		layout_purchase4 = (LinearLayout) findViewById(R.id.layout_purchase4);
		layout_purchase5 = (LinearLayout) findViewById(R.id.layout_purchase5);
		
		text_purchase1 = (TextView) findViewById(R.id.text_purchase1);
		text_purchase2 = (TextView) findViewById(R.id.text_purchase2);
		text_purchase3 = (TextView) findViewById(R.id.text_purchase3);
		text_purchase4 = (TextView) findViewById(R.id.text_purchase4);
		text_purchase5 = (TextView) findViewById(R.id.text_purchase5);
		image_purchase1 = (ImageView) findViewById(R.id.image_purchase1);
		image_purchase2 = (ImageView) findViewById(R.id.image_purchase2);
		image_purchase3 = (ImageView) findViewById(R.id.image_purchase3);
		image_purchase4 = (ImageView) findViewById(R.id.image_purchase4);
		image_purchase5 = (ImageView) findViewById(R.id.image_purchase5);
		
		viewPager = (ViewPager) findViewById(R.id.viewpager_purchase_center);
		if (viewPager != null) {
			setupViewPager(viewPager);
		}
		// Swipes reach setCheck through onPageSelected, which keeps the tab row in step without
		// going through the click handler.
		viewPager
				.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageSelected(int position) {
						setCheck(position);
					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}
				});
		// setCheck is also called directly so the tab row is highlighted even when no
		// page-selected callback arrives, as can happen when the start page is already the current
		// one.
		viewPager.setCurrentItem(pos);
		setCheck(pos);
		tvBack.setOnClickListener(this);
		tvService.setOnClickListener(this);
		layout_purchase1.setOnClickListener(this);
		layout_purchase2.setOnClickListener(this);
		layout_purchase3.setOnClickListener(this);
		layout_purchase4.setOnClickListener(this);
		layout_purchase5.setOnClickListener(this);
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					// msg.what is itself used as the page index here, so this always selects
					// position 1, the second page added in setupViewPager.
					viewPager.setCurrentItem(msg.what);
				} else if(msg.what == 0){
					finish();
				}
			}
		};
	}

	/**
	 * The order in which fragments are added fixes the page indices used by setCheck and onClick:
	 * 0 waiting for payment, 1 waiting to ship, 2 waiting to receive, 3 completed, 4 cancelled.
	 */
	private void setupViewPager(ViewPager viewPager) {
		FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager());
		adapter.addFragment(new PurchaseFragWaitPay(), "待付款");
		adapter.addFragment(new PurchaseFragWaitSend(), "待发货");
		adapter.addFragment(new PurchaseFragWaitReceive(), "待收货");
		adapter.addFragment(new PurchaseFragComplete(), "已完成");
		adapter.addFragment(new PurchaseFragCancel(), "已取消");
		viewPager.setAdapter(adapter);
	}

	@SingleClickAspect.SingleClick
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_title_left:
			finish();
			break;
		case R.id.image_title_right:
			Intent intent = new Intent(mActivity, OrderSearchActivity.class);
			// Request code 99 is matched in onActivityResult.
			startActivityForResult(intent, 99);
			break;
		case R.id.layout_purchase1:
			// setCheck runs here and again through onPageSelected when the page actually changes;
			// calling it twice gives the same state.
			setCheck(0);
			viewPager.setCurrentItem(0);
			break;
		case R.id.layout_purchase2:
			setCheck(1);
			viewPager.setCurrentItem(1);
			break;
		case R.id.layout_purchase3:
			setCheck(2);
			viewPager.setCurrentItem(2);
			break;
		case R.id.layout_purchase4:
			setCheck(3);
			viewPager.setCurrentItem(3);
			break;
		case R.id.layout_purchase5:
			setCheck(4);
			viewPager.setCurrentItem(4);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Resets all five labels to the normal text color and hides all five indicators; setCheck
	 * relies on this to leave exactly one tab highlighted.
	 */
	public void setunCheck(){
		text_purchase1.setTextColor(getResources().getColor(R.color.main_test_color));
		text_purchase2.setTextColor(getResources().getColor(R.color.main_test_color));
		text_purchase3.setTextColor(getResources().getColor(R.color.main_test_color));
		text_purchase4.setTextColor(getResources().getColor(R.color.main_test_color));
		text_purchase5.setTextColor(getResources().getColor(R.color.main_test_color));
		
		image_purchase1.setVisibility(View.GONE);
		image_purchase2.setVisibility(View.GONE);
		image_purchase3.setVisibility(View.GONE);
		image_purchase4.setVisibility(View.GONE);
		image_purchase5.setVisibility(View.GONE);
	}
	
	/**
	 * Clears every tab, then highlights the one at position; for example, setCheck(2) colors
	 * text_purchase3 with base_color and shows image_purchase3. A position outside 0 to 4 leaves
	 * no tab highlighted.
	 */
	public void setCheck(int position){
		setunCheck();
		switch (position) {
		case 0:
			text_purchase1.setTextColor(getResources().getColor(R.color.base_color));
			image_purchase1.setVisibility(View.VISIBLE);
			break;
		case 1:
			text_purchase2.setTextColor(getResources().getColor(R.color.base_color));
			image_purchase2.setVisibility(View.VISIBLE);
			break;
		case 2:
			text_purchase3.setTextColor(getResources().getColor(R.color.base_color));
			image_purchase3.setVisibility(View.VISIBLE);
			break;
		case 3:
			text_purchase4.setTextColor(getResources().getColor(R.color.base_color));
			image_purchase4.setVisibility(View.VISIBLE);
			break;
		case 4:
			text_purchase5.setTextColor(getResources().getColor(R.color.base_color));
			image_purchase5.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result for request 99 with result code 2 is taken; any other codes leave the
		// previous orderSearch unchanged.
		if (requestCode == 99 && resultCode == 2) {
			orderSearch = (OrderSearch) data.getSerializableExtra("data");
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		orderSearch = null;
	}
}
