/*
 * Builds the personal-centre screen: it inflates the layout, fills the user name, phone and avatar
 * from saved preferences, and sends taps on each row to a screen, a dialog, a phone call or a
 * barcode scanner. A single onClick handler dispatches by view id, so initView registers each
 * clickable view with this fragment as its listener. The static mActivity field, set in
 * createView, is the context that initView, refreshLoad, resetData, onClick and goOrder all use,
 * so the view must be created before any of them run. resetData reads per-shop message counts and
 * shows or hides the unread badge, and refreshLoad repeats that along with the avatar load.
 */
package com.zenvodor.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.activity.AboutActivity;
import com.zenvodor.app.activity.AddressActivity;
import com.zenvodor.app.activity.BalanceActivity;
import com.zenvodor.app.activity.BillActivity;
import com.zenvodor.app.activity.CouponActivity;
import com.zenvodor.app.activity.ForemanActivity;
import com.zenvodor.app.activity.IntegralActivity;
import com.zenvodor.app.activity.MainActivity;
import com.zenvodor.app.activity.MessageActivity;
import com.zenvodor.app.activity.OrderCenterActivity;
import com.zenvodor.app.activity.SettingActivity;
import com.zenvodor.app.activity.StoreDetailActivity;
import com.zenvodor.app.base.BaseFragment;
import com.zenvodor.app.dialog.TwoCodeDialog;
import com.zenvodor.app.domin.SingleClickAspect;
import com.zenvodor.app.sharepreference.MapDataSaveUtils;
import com.zenvodor.app.sharepreference.MyPreferenceManager;
import com.zenvodor.app.utils.CallPhone;
import com.zenvodor.app.utils.ImageUtils;
import com.zenvodor.app.utils.PermissionUtils;
import com.zenvodor.app.utils.ToastUtil;
import de.hdodenhof.circleimageview.CircleImageView;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import java.util.Map;

import me.weyye.hipermission.PermissionCallback;

/**
 * 个人中心
 */
public class MainPersonalFragment extends BaseFragment implements View.OnClickListener {

	private CircleImageView circleImageView;// 头像
	private LinearLayout linear_address;// 地址管理
	private LinearLayout linear_foreman;// 工长管理
	private LinearLayout linear_store_message;// 商家信息
	private LinearLayout linear_setting;// 设置
	private LinearLayout linear_about;// 关于
	private LinearLayout linear_service;// 客服电话
	private LinearLayout linear_order1;// 待付款
	private LinearLayout linear_order2;// 待发货
	private LinearLayout linear_order3;// 已发货
	private LinearLayout linear_order4;// 待计算
	private LinearLayout linear_order5;// 售后
	private LinearLayout linear_order_all;// 全部订单
	private LinearLayout linear_white_stripes;// 对账单
	private LinearLayout linear_money;// 预存余额
	private LinearLayout linear_integral;// 我的积分
	private LinearLayout linear_coupon;// 优惠券
	private TextView text_user_name;// 用户昵称
	private TextView text_user_phone;// 用户手机
	private LinearLayout layout_main_scan;// 扫一扫
	private LinearLayout layout_personal_service;// 平台消息
	private ImageView image_two_code;// 店铺二维码
	/**
	 * Unread-message badge; resetData only switches its visibility and never sets its text.
	 */
	private TextView text_personal_message_num;
	private TextView text_peraonal_ucj;// 个人中心
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";
	/**
	 * Static, so every instance shares it and each createView overwrites it; it holds the host
	 * activity used as the context for preferences, intents, toasts and dialogs.
	 */
	public static Activity mActivity;

	// 无参构造函数
	public MainPersonalFragment() {
	}

	/**
	 * 创建视图
	 */
	@Override
	protected View createView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
		// Captured before inflation because initView and the click handlers read preferences and
		// start activities through this field.
		mActivity = getActivity();
		// Inflated with a null parent, so the container's layout params are not applied to the
		// layout root.
		View mView = inflater.inflate(R.layout.activity_personal_center, null);
		return mView;
	}

	
	/**
	 * 初始化布局
	 * @param root
	 */
	@Override
	protected void initView(View root) {
		circleImageView = (CircleImageView) root.findViewById(R.id.image_store_head_image);
		// Frames the round avatar with a 6-pixel white border.
		circleImageView.setBorderWidth(6);
		circleImageView.setBorderColor(getResources().getColor(R.color.white));
		text_personal_message_num = (TextView) root.findViewById(R.id.text_personal_message_num);
		text_peraonal_ucj = (TextView) root.findViewById(R.id.text_peraonal_ucj);
		text_peraonal_ucj.setText("个人中心");
		linear_address = (LinearLayout) root.findViewById(R.id.linear_address);
		linear_foreman = (LinearLayout) root.findViewById(R.id.linear_foreman);
		linear_store_message = (LinearLayout) root.findViewById(R.id.linear_store_message);
		linear_setting = (LinearLayout) root.findViewById(R.id.linear_setting);
		linear_about = (LinearLayout) root.findViewById(R.id.linear_about);
		linear_service = (LinearLayout) root.findViewById(R.id.linear_service);
		linear_order1 = (LinearLayout) root.findViewById(R.id.linear_order1);
		linear_order2 = (LinearLayout) root.findViewById(R.id.linear_order2);
		linear_order3 = (LinearLayout) root.findViewById(R.id.linear_order3);
		linear_order4 = (LinearLayout) root.findViewById(R.id.linear_order4);
		linear_order5 = (LinearLayout) root.findViewById(R.id.linear_order5);
		linear_order_all = (LinearLayout) root.findViewById(R.id.linear_order_all);
		linear_white_stripes = (LinearLayout) root.findViewById(R.id.linear_white_stripes);
		linear_money = (LinearLayout) root.findViewById(R.id.linear_money);
		linear_integral = (LinearLayout) root.findViewById(R.id.linear_integral);
		linear_coupon = (LinearLayout) root.findViewById(R.id.linear_coupon);
		text_user_name = (TextView) root.findViewById(R.id.text_user_name);
		text_user_phone = (TextView) root.findViewById(R.id.text_user_phone);
		layout_main_scan = (LinearLayout) root.findViewById(R.id.layout_main_scan);
		layout_personal_service = (LinearLayout) root.findViewById(R.id.layout_personal_service);
		image_two_code = (ImageView) root.findViewById(R.id.image_two_code);
		// 初始设置数据
		resetData();
		// Name and phone are read from preferences only here; refreshLoad reloads the avatar and
		// badge but not these two texts.
		text_user_name.setText(MyPreferenceManager.getTITLE(mActivity));
		text_user_phone.setText(MyPreferenceManager.getPhoneNumber(mActivity));
		// 设置头像
		ImageUtils.setImage(mActivity, MyPreferenceManager.getHeadImg(mActivity), circleImageView);
		// 设置点击事件
		circleImageView.setOnClickListener(this);
		// Every view registered here also needs a matching case in onClick, or its tap falls
		// through to default and does nothing.
		linear_address.setOnClickListener(this);
		linear_foreman.setOnClickListener(this);
		linear_store_message.setOnClickListener(this);
		linear_setting.setOnClickListener(this);
		linear_about.setOnClickListener(this);
		linear_service.setOnClickListener(this);
		linear_order1.setOnClickListener(this);
		linear_order2.setOnClickListener(this);
		linear_order3.setOnClickListener(this);
		linear_order4.setOnClickListener(this);
		linear_order5.setOnClickListener(this);
		linear_order_all.setOnClickListener(this);
		image_two_code.setOnClickListener(this);
		linear_white_stripes.setOnClickListener(this);
		linear_money.setOnClickListener(this);
		linear_integral.setOnClickListener(this);
		linear_coupon.setOnClickListener(this);
		layout_main_scan.setOnClickListener(this);
		layout_personal_service.setOnClickListener(this);
	}


	/**
	 * No listeners are added beyond those set in initView.
	 */
	@Override
	protected void initListener() {
	}

	/**
	 * Nothing is loaded lazily; the screen is filled from preferences in initView.
	 */
	@Override
	protected void lazyLoad() {
	}

	@Override
	protected void refreshLoad() {
		// Reloads the avatar and the badge counts, so a head image or message counts saved
		// elsewhere show once the fragment is refreshed.
		super.refreshLoad();
		// 设置头像
		ImageUtils.setImage(mActivity, MyPreferenceManager.getHeadImg(mActivity), circleImageView);
		// 数据
		resetData();
	}

	/**
	 * 初始化，参数初始化
	 * 
	 * @param param1
	 * @param param2
	 * @return
	 */
	public static MainPersonalFragment newInstance(String param1,String param2) {
		// Factory that stores the two strings in the arguments bundle under the param1 and param2
		// keys before returning the fragment.
		MainPersonalFragment fragment = new MainPersonalFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * 设置点击监听事件
	 *
	 */
	@SingleClickAspect.SingleClick
	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id. The avatar and the shop-info row both open
		// StoreDetailActivity, and linear_order1 and linear_order_all both open the order centre
		// at position 0.
		switch (v.getId()) {
		case R.id.image_store_head_image:
			Intent intent4 = new Intent(mActivity, StoreDetailActivity.class);
			startActivity(intent4);
			break;
		case R.id.linear_address:
			Intent intent = new Intent(mActivity, AddressActivity.class);
			// Sends from=0 to the address screen; the foreman screen below gets the same value.
			intent.putExtra("from", 0);
			startActivity(intent);
			break;
		case R.id.linear_foreman:
			Intent intent1 = new Intent(mActivity, ForemanActivity.class);
			intent1.putExtra("from", 0);
			startActivity(intent1);
			break;
		case R.id.linear_store_message:
			Intent intent43 = new Intent(mActivity, StoreDetailActivity.class);
			startActivity(intent43);
			break;
		case R.id.linear_setting:
			Intent intent3 = new Intent(mActivity, SettingActivity.class);
			startActivity(intent3);
			break;
		case R.id.linear_about:
			Intent intent2 = new Intent(mActivity, AboutActivity.class);
			startActivity(intent2);
			break;
		case R.id.linear_service:
			// The call is placed only in onFinish, after the permission helper finishes request 5.
			// If the prompt is closed, a toast asks for the phone permission instead. onDeny and
			// onGuarantee are empty, so a single grant or denial has no effect here.
			PermissionUtils.checkAll(mActivity, 5, new PermissionCallback() {
				@Override
				public void onClose() {
					ToastUtil.show(mActivity, "请打开拨打电话权限，否则无法使用该功能");
				}
				@Override
				public void onFinish() {
					// Dials the customer-manager number stored in preferences.
					CallPhone.CallNumber(mActivity, MyPreferenceManager.getCustomerManagerTel(mActivity));
				}
				@Override
				public void onDeny(String permission, int position) {

				}

				@Override
				public void onGuarantee(String permission, int position) {

				}

			});
			break;
		case R.id.linear_order1:
			// The five status rows map to positions 0 through 4 in the order they appear here.
			goOrder(0);
			break;
		case R.id.linear_order2:
			goOrder(1);
			break;
		case R.id.linear_order3:
			goOrder(2);
			break;
		case R.id.linear_order4:
			goOrder(3);
			break;
		case R.id.linear_order5:
			goOrder(4);
			break;
		case R.id.linear_order_all:
			goOrder(0);
			break;
		case R.id.image_two_code:
			// Shows the stored QR code in a dialog whose title is the saved shop title followed by
			// 商家码.
			TwoCodeDialog.show(mActivity, MyPreferenceManager.getQrcode(mActivity),
					MyPreferenceManager.getTITLE(mActivity) + "商家码");
			break;
		case R.id.linear_white_stripes:
			Intent intent6 = new Intent(mActivity, BillActivity.class);
			startActivity(intent6);
			break;
		case R.id.linear_money:
			Intent intent5 = new Intent(mActivity, BalanceActivity.class);
			startActivity(intent5);
			break;
		case R.id.linear_integral:
			Intent intent8 = new Intent(mActivity, IntegralActivity.class);
			startActivity(intent8);
			break;
		case R.id.linear_coupon:
			Intent intent9 = new Intent(mActivity, CouponActivity.class);
			startActivity(intent9);
			break;
		case R.id.layout_main_scan:
			// Follows the same pattern as the phone row, using request 7. The scanner opens only
			// from onFinish, and closing the prompt shows a toast asking for camera and storage
			// permissions.
			PermissionUtils.checkAll(mActivity, 7, new PermissionCallback() {
				@Override
				public void onClose() {
					ToastUtil.show(mActivity, "请打开相机、存储权限，否则无法使用该功能");
				}
				@Override
				public void onFinish() {
					Intent intent = new Intent(mActivity, CaptureActivity.class);
					ZxingConfig config = new ZxingConfig();
					config.setShowbottomLayout(true);// 底部布局（包括闪光灯和相册）
					config.setPlayBeep(true);// 是否播放提示音
					config.setShake(true);// 是否震动
					config.setShowAlbum(true);// 是否显示相册
					config.setShowFlashLight(true);// 是否显示闪光灯
					// The scanner options travel with the intent under the key zxingConfig.
					intent.putExtra("zxingConfig", config);
					// Started through the activity rather than the fragment, so the scan result
					// returns to the host activity's onActivityResult under
					// MainActivity.REQUEST_CODE_SCAN.
					mActivity.startActivityForResult(intent, MainActivity.REQUEST_CODE_SCAN);
				}
				@Override
				public void onDeny(String permission, int position) {

				}

				@Override
				public void onGuarantee(String permission, int position) {

				}

			});
			break;
		case R.id.layout_personal_service:
			Intent intent7 = new Intent(mActivity, MessageActivity.class);
			startActivity(intent7);
			break;
		default:
			break;
		}
	}

	/**
	 * 重置数据
	 */
	public void resetData() {
		// 按店铺读取各自保存的消息数量
		Map<String, Object> map = MapDataSaveUtils
				.readDataFromSharedPreferences(MyPreferenceManager.getShopId(mActivity), mActivity);
		// Each count is cast to int, so all three keys must be present and hold Integer values; a
		// missing key makes the unboxing throw.
		int order = (int) map.get("ordermessage_num");
		int marketing = (int) map.get("salespromotion_num");
		int system = (int) map.get("systeminforms_num");
		int s = order + marketing;
		int s1 = s + system;
		// The badge shows when the sum of the three counts is at least 1. For example, counts 0, 2
		// and 0 sum to 2 and show it, while three zeros hide it with GONE so it takes no space.
		if (s1 < 1) {
			text_personal_message_num.setVisibility(View.GONE);
		} else {
			text_personal_message_num.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Opens the order centre with the chosen index in the pos extra; onClick passes values from 0
	 * to 4.
	 */
	private void goOrder(int pos) {
		Intent intent = new Intent(mActivity, OrderCenterActivity.class);
		intent.putExtra("pos", pos);
		startActivity(intent);
	}
}
