/*
 * Shows the shop's city sites in a grid and the user's located city above it, and lets the user
 * switch to another site. onCreate shows MyApplication.city without the "市" suffix, installs the
 * grid click handler, and loads the sites with getCitys. Tapping an open site writes its name,
 * city and region id into preferences and MyApplication, sends message 5 to MainActivity's static
 * handler, and closes this screen. Tapping the location row starts a one-shot AMap location. A
 * successful result updates MyApplication.city and is matched by getRegionId against CityUtil's
 * city list and the loaded sites. If location fails with error code 12, the user is offered the
 * app's system settings, and returning from there with request code 111 locates again.
 */
package com.zenvodor.app.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvodor.app.R;
import com.zenvodor.app.adapter.CitySiteAdapter;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.base.BaseActivity;
import com.zenvodor.app.dialog.AbstractBaseAlert;
import com.zenvodor.app.dialog.DialogNoTitle;
import com.zenvodor.app.dialog.ShowDialogToLogin;
import com.zenvodor.app.http.ApiUtils;
import com.zenvodor.app.http.MyParams;
import com.zenvodor.app.domin.City;
import com.zenvodor.app.model.CitySite;
import com.zenvodor.app.model.HttpResult;
import com.zenvodor.app.sharepreference.MyPreferenceManager;
import com.zenvodor.app.utils.CityUtil;
import com.zenvodor.app.http.HttpLogin;
import com.zenvodor.app.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 商城站点
 *
 */
public class ShopSiteActivity extends BaseActivity implements View.OnClickListener {

	private Activity mActivity;
	private GridView gridView;
	private TextView tvTitle, tvLoc, tvBack;
	private RelativeLayout layoutLoc;
	/**
	 * Holds the suffix-stripped name from MyApplication.city at start, but the raw AMap city name
	 * once a location result arrives.
	 */
	private String city;
	private CitySiteAdapter adapter;
	private List<City> cityData = new ArrayList<City>();	//城市列表
	/**
	 * Replaced as a whole by getCitys; grid positions index straight into it, so it stays empty
	 * and unclickable until the response arrives.
	 */
	private List<CitySite> citySites = new ArrayList<CitySite>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_site);
		MyApplication.getInstance().addActivity(this);
		mActivity = this;
		initView();

		if (!"".equals(MyApplication.city)) {
			city = MyApplication.city;
			// Removes every "市", so "杭州市" becomes "杭州" for display.
			city = city.replace("市", "");
			tvLoc.setText(city);
		} else {
			tvLoc.setText("定位失败");
		}
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// Only sites with is_open equal to 1 can be chosen; any other value just shows a
				// toast.
				if (citySites.get(position).getIs_open() == 1) {
					// Switching sites resets the supplier id to 0 and the company pay to "0". It
					// stores the site's region and city names and clears the saved address, status
					// and phone.
					MyPreferenceManager.setSupplier_id(mActivity, 0);
					MyPreferenceManager.setCompany_name(mActivity, citySites.get(position).getRegion_name());
					MyPreferenceManager.setCityName(mActivity, citySites.get(position).getCity_name());
					MyPreferenceManager.setCompany_pay(mActivity, "0");	//切换站点后，公司印数改为0
					MyPreferenceManager.setAddress(mActivity, "");	//切换城市后清空地址
					MyPreferenceManager.setStatus(mActivity, "");  //切换城市后清空充值信息
					MyPreferenceManager.setTel(mActivity, "");//切换城市后清空电话
					// The region id is kept as a string, so 12 becomes "12". getCitys and
					// getRegionId compare ids in the same string form.
					MyApplication.regionId = ""+citySites.get(position).getRegion_id();
					MainActivity.handler.sendEmptyMessage(5);
					mActivity.finish();
				} else {
					ToastUtil.showShort(mActivity, "当前城市站点未开");
				}
			}
		});
		getCitys();
	}

	private void initView() {
		tvBack = (TextView) findViewById(R.id.text_title_back);
		tvBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.text_title);
		tvTitle.setText("商城站点");
		tvBack.setTypeface(MyApplication.iconfont);
		// Works only because onCreate assigns mActivity before calling initView; swapping those
		// two lines would throw a NullPointerException here.
		gridView = (GridView) mActivity.findViewById(R.id.grid_web_site);
		layoutLoc = (RelativeLayout) mActivity.findViewById(R.id.layout_loc);
		layoutLoc.setOnClickListener(this);
		tvLoc = (TextView) mActivity.findViewById(R.id.text_web_site_location);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.layout_loc:
			startLoc();
			break;
		case R.id.text_title_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 111 is the request code used when opening the app settings page; any result from that
		// page restarts location.
		if (requestCode == 111) {
			startLoc();
		}
	}

	/**
	 * A new client and option object are created on every startLoc call, and the fields point to
	 * the latest ones.
	 */
	public AMapLocationClient mLocationClient = null;
	public AMapLocationClientOption mLocationOption = null;
	AMapLocationListener mLocationListener = new AMapLocationListener() {

		@Override
		public void onLocationChanged(AMapLocation amapLocation) {
			// Location is stopped first because each request is meant to produce a single result.
			mLocationClient.stopLocation();// 停止定位后，本地定位服务并不会被销毁
			if (amapLocation != null) {
				if (amapLocation.getErrorCode() == 0) {

					// The raw city name is saved globally before matching, so the next onCreate
					// shows it.
					city = amapLocation.getCity();
					MyApplication.city = city;
					getRegionId(city);

				} else {
					// 显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
					Log.e("AmapError", "location Error, ErrCode:"
							+ amapLocation.getErrorCode() + ", errInfo:"
							+ amapLocation.getErrorInfo());
					// This branch shows a dialog about the disabled location permission with a
					// button to the app details settings; other error codes only show a toast.
					if (amapLocation.getErrorCode() == 12) {
						DialogNoTitle dialog = new DialogNoTitle(mActivity,
								"您已禁止使用定位权限，这将影响您使用软件中的一些功能，请前往设置打开",
								"取消", "前往", new AbstractBaseAlert.OnPressOKButtonListener() {

							@Override
							public void onOKButtonPressed() {
								Intent it = new Intent(
										"android.settings.APPLICATION_DETAILS_SETTINGS");
								it.setData(Uri
										.parse("package:com.zenvodor.app"));
								// The result of this activity comes back to onActivityResult with
								// request code 111.
								startActivityForResult(it, 111);
							}
						}, new AbstractBaseAlert.OnPressCancelButtonListener() {

							@Override
							public void onCancelButtonPressed() {
							}
						});
						dialog.show();
					} else {
						ToastUtil.showShort(mActivity, "定位失败，请检查网络设置或GPS设置");
					}

				}
			}
		}
	};

	public void startLoc() {
		mLocationClient = new AMapLocationClient(mActivity);
		mLocationClient.setLocationListener(mLocationListener);// 设置定位监听
		mLocationOption = new AMapLocationClientOption();
		// 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// Requests a single fix that waits for the latest position. setNeedAddress asks for
		// address data, which is where getCity reads the city name.
		mLocationOption.setOnceLocation(true);// 设置定位一次
		mLocationOption.setOnceLocationLatest(true);
		mLocationOption.setNeedAddress(true);
		mLocationClient.setLocationOption(mLocationOption);
		mLocationClient.startLocation();// 启动定位
	}

	/**
	 * 获取城市分站
	 */
	private void getCitys() {
		// The URL is passed through ApiUtils.getUserTokenUrl before posting, and the response is
		// handled by code.
		RequestParams params = new MyParams().MyParams(mActivity, ApiUtils
				.getUserTokenUrl(mActivity, "http://203.0.113.1:99/Service/Goods/cityDomain"));
		x.http().post(params, new Callback.CommonCallback<String>() {

			@TargetApi(Build.VERSION_CODES.KITKAT)
			@Override
			public void onSuccess(String result) {
				HttpResult httpResult = new HttpResult(result);
				if (httpResult.isSuccess()) {
					JSONObject object = httpResult.getObject();
					int code = object.optInt("code");
					switch (code) {
					// Code 720 parses the data array into CitySite objects with Gson. A site is
					// marked selected when its region id matches MyApplication.regionId and the
					// stored supplier id is 0.
					case 720:
						JSONArray array = object.optJSONArray("data");
						citySites = new Gson().fromJson(array.toString(),
								new TypeToken<List<CitySite>>() {

								}.getType());
						if (citySites != null) {
							for (int i = 0;  i < citySites.size(); i++) {
								if (MyApplication.regionId.equals(""+citySites.get(i).getRegion_id())
										&& MyPreferenceManager.getSupplier_id(mActivity) == 0) {
									citySites.get(i).setSelected(true);
								}
							}
						}
						// A new adapter is built on each successful load instead of updating the
						// old one.
						adapter = new CitySiteAdapter(citySites, mActivity);
						gridView.setAdapter(adapter);
						break;
					case 721:
						ToastUtil.showShort(mActivity, object.optString("message"));
						break;
					case -202:	//鉴权失败
						ShowDialogToLogin.show(mActivity);
						break;
					case -203:	//token错误
						// After a successful HttpLogin.login the request is sent again; if login
						// fails nothing else happens.
						if (HttpLogin.login(mActivity)) {
							getCitys();
						}
						break;
					default:
						break;
					}

				}
			}

			// Errors and cancellations are ignored, so the grid keeps whatever it showed before.
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	/**
	 * 根据定位所在城市进行解析，获取城市分站的regionId
	 * @param cityStr
	 */
	private void getRegionId(final String cityStr) {

		// run() is called directly on the Thread object, so the body executes on the calling
		// thread, here the location listener, before getRegionId returns.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Reloads the full city list from CityUtil on every call and stores it in
				// cityData, which cityContain reads.
				cityData = CityUtil.getCity(mActivity);
				if (cityData != null && cityData.size() > 0) {
					City city1 = cityContain(cityStr);
					if (city1 != null) {
						final String regionId = ""+city1.getRegion_id();
						if (citySites != null) {
						boolean isOpen = false;
						for (int i = 0;  i < citySites.size(); i++) {
							// A site counts only if its region id matches and it is open. If
							// several match, the last one's region_name ends up in tvLoc.
							if (regionId.equals(""+citySites.get(i).getRegion_id()) && citySites.get(i).getIs_open() == 1) {
								isOpen = true;
								final int finalI = i;
								tvLoc.setText(citySites.get(finalI).getRegion_name());
							}
						}
						// The toast appears only when a city was matched but no open site has its
						// region id; an unmatched city is only logged.
						if (!isOpen) {
							ToastUtil.showShort(mActivity, "当前城市未开通站点");
						}
						}
					}else {
						Log.e("city", MyApplication.city+"sss");
					}
				}
			}
		}).run();

	}
	/**
	 * 循环遍历当前城市名字在定位城市中是否存在
	 * @param location 定位城市
	 * @return 当前定位城市分站
	 */
	private City cityContain(String location){

		// Returns the first entry whose region_name is a substring of the location and whose
		// region_type is 2. For example, "杭州市" contains "杭州", so that entry is returned; no match
		// gives null.
		for (int i = 0; i < cityData.size(); i++) {
			if (location.contains(cityData.get(i).getRegion_name()) && cityData.get(i).getRegion_type() == 2) {
				City city = cityData.get(i);
				return  city;
			}
		}
		return null;
	}
}
