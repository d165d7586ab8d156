/*
 * Shows one product's detail page and keeps its quantity in step with the local cart. onCreate
 * reads the "goodid" and "from" extras and binds the views in initView. refreshData fills the cart
 * totals, and initCallBack builds the two reply handlers before getGood and getWebLink post their
 * requests. The goods reply fills goodsDetail and copies its fields into good. Every quantity path
 * (focus loss, plus, minus, continue, back key) clamps good's count and passes good to
 * AddToBuyCar.Add_to_cart with 3. A static handler lets other code ask for a cart refresh or a
 * gallery counter update, and "from" picks the button label and which other screens get a message
 * when the page closes.
 */
package com.zenvodor.app.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenvodor.app.R;
import com.zenvodor.app.adapter.CarouseAdapter;
import com.zenvodor.app.adapter.GoodParamAdapter;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.base.BaseActivity;
import com.zenvodor.app.domin.Goods;
import com.zenvodor.app.domin.GoodsDetail;
import com.zenvodor.app.domin.HomeImage;
import com.zenvodor.app.domin.SingleClickAspect;
import com.zenvodor.app.fragment.MainShopFragment;
import com.zenvodor.app.gen.AddToBuyCar;
import com.zenvodor.app.gen.ReadShoppingCat;
import com.zenvodor.app.http.HttpLogin;
import com.zenvodor.app.http.HttpResult2;
import com.zenvodor.app.sharepreference.MyPreferenceManager;
import com.zenvodor.app.utils.HttpUtils;
import com.zenvodor.app.utils.SetListviewHight;
import com.zenvodor.app.utils.ToastUtil;
import com.zenvodor.app.views.CarouselView;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds two forms of the product: goodsDetail as parsed from the server reply, and good, the cart
 * entry built from it that the quantity handlers change and save.
 */
public class GoodsDetailActivity extends BaseActivity implements View.OnClickListener {
	// 头部
	private ImageView tvIconBack;// 返回键
	private TextView text_title_name;// 标题
	// 头部右侧
	private ImageView image_title_right;
	// 中间上部
	private WebView web_good_message; // 标签栏-商品信息html
	/**
	 * Shows the gallery position as "current/total"; it is set to "1/len" or "0/0" when the data
	 * loads and is then updated by handler message 1.
	 */
	private TextView text_detail_image_num;// 当前画廊位置
	private TextView text_good_name;// 商品名称
	private TextView text_good_stand;// 商品规格
	private TextView text_good_price;// 商品采购价
	/**
	 * Holds only the digits after the first dot of the price string; the integer part goes to
	 * text_good_price.
	 */
	private TextView text_good_price_decimal;// 商品采购价分
	private TextView text_good_sale_price;// 商品售价
	private TextView text_good_sale_price_decimal;// 商品售价分
	/**
	 * The text of this field is the quantity that every cart path reads, so any code that sets it
	 * also decides what the next save will store.
	 */
	private EditText edit_good_num;// 商品购买数量
	private TextView text_good_subtract;// 商品购买数量减法
	private TextView text_good_add;// 商品购买数量加法
	// 中间下部
	private TextView text_go_car;// 底部继续购买
	// 商城画廊开始
	private CarouseAdapter carouseAdapter;
	/**
	 * Shown only when the reply has at least one image; otherwise imageView_default takes its
	 * place.
	 */
	private CarouselView carouselView;
	private ImageView imageView_default;
	// 商城画廊结束
	// 代码中
	// 当前类
	private GoodsDetailActivity mActivity;
	// 接口
	private HttpUtils.HttpCallBack goodCallBack;
	/**
	 * Receives the body of the /goods/desc reply, which setWeb loads directly into
	 * web_good_message as HTML.
	 */
	private HttpUtils.HttpCallBack webCallBack;
	// 商城画廊开始
	public static Handler handler;
	/**
	 * Filled from the goods reply; handler case 1 divides by its size to turn a carousel position
	 * into a 1-based counter.
	 */
	private List<HomeImage> infos = new ArrayList<>();
	// 商城画廊结束
	private GoodsDetail goodsDetail = new GoodsDetail();
	/**
	 * goods_id stays unset until the goods reply arrives, and every quantity handler checks it, so
	 * taps made earlier change nothing in the cart.
	 */
	private Goods good = new Goods();
	/**
	 * Read from the "goodid" extra and sent as the "id" form field in both requests.
	 */
	private String goodsId = "";
	/** 旧版 SKU 商品详情用的货品、商品 id（旧页面读写，本页不用） */
	public static int productId, goodId;
	/**
	 * Overwritten in onCreate by the "from" extra; onClick and initView compare it with "2", "3"
	 * and "4", and any other value takes the default path.
	 */
	private String from = "1";
	// 收藏
	private ImageView image_goods_favorite;
	/**
	 * Stays true until setView sets it from goods_favorite_id, so a tap on the favorite icon
	 * before the data arrives takes the remove path.
	 */
	private Boolean is_favorite = true;

	/**
	 * Order matters here: the layout must be set before initView looks up views, and initCallBack
	 * must run before getGood and getWebLink, because those calls pass the callback fields, which
	 * would still be null otherwise.
	 */
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		// 设置透明的状态栏
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// Lets the content draw under the status bar, and the next line paints that bar
		// transparent.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		getWindow().setStatusBarColor(Color.TRANSPARENT);// 设置状态栏透明

		// On Android N and later, reflection also sets the internal semi-transparent status bar
		// colour of the DecorView to transparent; if the class or field is missing, the exception
		// is swallowed and the system default remains.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			try {
				Class decorViewClazz = Class.forName("com.android.internal.policy.DecorView");
				Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
				field.setAccessible(true);
				field.setInt(getWindow().getDecorView(), Color.TRANSPARENT);// 设置状态栏透明
			} catch (Exception e) {

			}
		}
		setContentView(R.layout.activity_goods_detail);
		MyApplication.getInstance().addActivity(this);
		goodsId = getIntent().getStringExtra("goodid");
		from = getIntent().getStringExtra("from");
		// Records an analytics event named "goods" through Umeng each time the page opens.
		MobclickAgent.onEvent(mActivity, "goods");
		initView();
		// Fills the cart badge and totals from local storage right away; it does not wait for any
		// network reply.
		refreshData();
		initCallBack();
		// The two requests are independent and their replies may arrive in either order, because
		// the description callback touches only the web view.
		getGood();
		getWebLink();
	}

	/**
	 * 初始化视图空间
	 */
	@SuppressLint("HandlerLeak")
	private void initView() {
		// 头部
		tvIconBack = (ImageView) findViewById(R.id.image_title_left);
		// initView only binds views and registers listeners; the product fields are filled later,
		// in setView.
		text_title_name = (TextView) findViewById(R.id.text_title_name);
		text_title_name.setText("商品详情");
		// 当前画廊
		text_detail_image_num = (TextView) findViewById(R.id.text_detail_image_num);
		text_good_name = (TextView) findViewById(R.id.text_good_name);
		text_good_stand = (TextView) findViewById(R.id.text_good_stand);
		// 头部右侧
		image_title_right = (ImageView) findViewById(R.id.image_title_right);
		// This right title icon toggles price visibility; its image shows the current state.
		image_title_right.setVisibility(View.VISIBLE);
		linear_purchase_price = (LinearLayout) findViewById(R.id.linear_purchase_price);
		linear_good_price = (LinearLayout) findViewById(R.id.linear_good_price);

		// The stored SHOW_PRICE choice decides at start whether both price rows show, and the
		// image_title_right click flips it and repeats the same three view changes.
		if (MyPreferenceManager.getSHOW_PRICE(mActivity)) {
			// 如果设置的是显示价钱
			linear_purchase_price.setVisibility(View.VISIBLE);
			linear_good_price.setVisibility(View.VISIBLE);
			image_title_right.setImageDrawable(getResources().getDrawable(R.drawable.eye));
		} else {
			linear_purchase_price.setVisibility(View.GONE);
			linear_good_price.setVisibility(View.GONE);
			image_title_right.setImageDrawable(getResources().getDrawable(R.drawable.eye_close));
		}

		// 头部左侧
		text_car_num = (TextView) findViewById(R.id.text_car_num);
		text_car_money = (TextView) findViewById(R.id.text_car_money);
		text_car_money_decimal = (TextView) findViewById(R.id.text_car_money_decimal);
		text_car_sale_money = (TextView) findViewById(R.id.text_car_sale_money);
		text_car_sale_money_decimal = (TextView) findViewById(R.id.text_car_sale_money_decimal);
		text_good_price = (TextView) findViewById(R.id.text_good_price);
		text_good_price_decimal = (TextView) findViewById(R.id.text_good_price_decimal);
		text_good_sale_price = (TextView) findViewById(R.id.text_good_sale_price);
		text_good_sale_price_decimal = (TextView) findViewById(R.id.text_good_sale_price_decimal);
		edit_good_num = (EditText) findViewById(R.id.edit_good_num);
		text_good_subtract = (TextView) findViewById(R.id.text_good_subtract);
		text_good_add = (TextView) findViewById(R.id.text_good_add);
		// 中间部分
		text_good_score = (TextView) findViewById(R.id.text_good_score);
		// 参数
		list_good_params = (ListView) findViewById(R.id.list_good_params);
		// 切换商品简介和参数
		linear_good_introduce = (LinearLayout) findViewById(R.id.linear_good_introduce);
		linear_good_params = (LinearLayout) findViewById(R.id.linear_good_params);
		text_good_introduce = (TextView) findViewById(R.id.text_good_introduce);
		text_good_params = (TextView) findViewById(R.id.text_good_params);
		// 商品信息
		web_good_message = (WebView) findViewById(R.id.web_good_message);
		// 底部
		text_go_car = (TextView) findViewById(R.id.text_go_car);
		// Only from "3" labels the bottom button as continue-buying; every other source labels it
		// as going to the mall.
		if (from.equals("3")) {
			text_go_car.setText("继续购买");
		} else {
			text_go_car.setText("进入商城");
		}
		// 商城画廊
		carouselView = (CarouselView) findViewById(R.id.goods_detail_cycle_viewpager_image);
		imageView_default = (ImageView) findViewById(R.id.imageView_default);// 占位图
		image_goods_favorite = (ImageView) findViewById(R.id.image_goods_favorite);// 收藏
		text_good_sales = (TextView) findViewById(R.id.text_good_sales);// 商品编号
		image_good_score1 = (ImageView) findViewById(R.id.image_good_score1);// 评分1
		image_good_score2 = (ImageView) findViewById(R.id.image_good_score2);// 评分2
		image_good_score3 = (ImageView) findViewById(R.id.image_good_score3);// 评分3
		image_good_score4 = (ImageView) findViewById(R.id.image_good_score4);// 评分4
		image_good_score5 = (ImageView) findViewById(R.id.image_good_score5);// 评分5
		frameLayout_car = (FrameLayout) findViewById(R.id.frameLayout_car);
		// Message 0 reloads the cart totals from local storage, and message 1 turns the carousel
		// position in arg1 into the counter text.
		handler = new Handler() {
			@SuppressLint("SetTextI18n")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 0:
						refreshData();
						break;
					case 1:
						// With no images the counter shows "0/0"; this check also keeps the modulo
						// below from dividing by zero.
						if (infos.size() == 0) {
							text_detail_image_num.setText("0/0");
						} else {
							// A remainder of 0 means the last image. For example, with 3 images,
							// arg1 5 gives 5 % 3 = 2 and shows "2/3", while arg1 6 gives 0, which
							// is replaced by 3 to show "3/3".
							int currentNum = msg.arg1 % infos.size();
							if (currentNum == 0) {
								currentNum = infos.size();//当前数字
							}
							text_detail_image_num.setText(currentNum + "/" + infos.size());
						}
						break;
				}
			}
		};
		/**
		 * EditText的监听器
		 */
		TextWatcher textWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			// The watcher is attached only while the field has focus. It turns empty text into "0"
			// and enforces only the maximum while typing; the minimum and multiple rules wait for
			// focus loss.
			@SuppressLint("SetTextI18n")
			@Override
			public void afterTextChanged(Editable s) {
				if (edit_good_num.getText().toString().trim().equals("") || edit_good_num.getText().toString().trim().equals("0")) {
					// 已是"0"时不再重复设置，避免再次触发监听
					if (!edit_good_num.getText().toString().equals("0")) {
						edit_good_num.setText("0");
					}
				} else {
					// 验证总数
					int nums = Integer.valueOf(edit_good_num.getText().toString().trim());
					int max_num = good.getMax_num();// 最大订购量
					// A max_num of zero or less means no upper limit is applied.
					if (max_num > 0) {
						if (nums > max_num) {
							nums = max_num;
							edit_good_num.setText(nums + "");
							ToastUtil.showShort(mActivity, good.getGoods_name() + "的最大购买量为：" + max_num);
						}
					}
				}
			}
		};

		// Gaining focus attaches the watcher. Losing focus detaches it first, so the setText below
		// does not run the watcher again, and then applies the full minimum, maximum and multiple
		// rules and saves to the cart.
		edit_good_num.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					edit_good_num.addTextChangedListener(textWatcher);
				} else {
					edit_good_num.removeTextChangedListener(textWatcher);

					// Empty or "0" text stores a count of 0, and good is still passed to
					// Add_to_cart below.
					if (edit_good_num.getText().toString().trim().equals("") || edit_good_num.getText().toString().trim().equals("0")) {
						good.setGoods_num(0);
					} else {
						// 验证总数
						int nums = Integer.valueOf(edit_good_num.getText().toString().trim());
						int min_num = good.getMin_num();// 最小起订量
						int max_num = good.getMax_num();// 最大订购量
						// The minimum is applied first and the maximum second, so when max_num is
						// smaller than min_num the maximum wins at this step.
						if (min_num > 0) {
							if (min_num > nums) {
								nums = min_num;
								ToastUtil.showShort(mActivity, good.getGoods_name() + "的最小起订量为：" + min_num);
							}
						}
						if (max_num > 0) {
							if (nums > max_num) {
								nums = max_num;
								ToastUtil.showShort(mActivity, good.getGoods_name() + "的最大购买量为：" + max_num);
							}
						}

						if (min_num > 0) {
							// Rounds up to the next multiple of min_num and steps back one
							// multiple if that passes max_num. For example, with min 6 and max 20,
							// an input of 14 gives a remainder of 2, becomes 18 and stays there,
							// while an input of 20 rises to 24 and then falls back to 18.
							if (nums % min_num != 0) {
								// 补足
								nums += (min_num - nums % min_num);
								if (max_num > 0 && nums > max_num) {
									nums -= min_num;
								}
								ToastUtil.showShort(mActivity, good.getGoods_name() + "的购买数量必须是：" + min_num + "的倍数");
							}
						}
						good.setGoods_num(nums);
						edit_good_num.setText(nums + "");
					}
					// Runs on every focus loss, even when the number did not change, so the cart
					// is written again with the same count.
					AddToBuyCar.Add_to_cart(mActivity, good, 3);
				}
			}
		});
		// 监听事件
		tvIconBack.setOnClickListener(this);// 返回
		image_title_right.setOnClickListener(this);// 隐藏价钱
		image_goods_favorite.setOnClickListener(this);// 收藏
		text_good_introduce.setOnClickListener(this);// 介绍
		text_good_params.setOnClickListener(this);// 参数
		text_good_add.setOnClickListener(this);// 商品添加
		text_good_subtract.setOnClickListener(this);// 商品减少
		text_go_car.setOnClickListener(this);// 继续购买
		frameLayout_car.setOnClickListener(this);// 进入购物车
	}

	/**
	 * Each case is keyed by view id. The quantity cases act only once good carries a goods_id from
	 * the server, so taps before the reply just leave or do nothing.
	 */
	@SingleClickAspect.SingleClick
	@Override
	@SuppressLint("SetTextI18n")
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.frameLayout_car:
				// 进入购物车
				if (good != null && good.getGoods_id() != null && !good.getGoods_id().equals("")) {
					// Clearing focus runs the focus listener, which validates and saves the typed
					// quantity before MainActivity gets message 3 and the page closes.
					if (edit_good_num.hasFocus()) {
						edit_good_num.clearFocus();
					}
				}
				MainActivity.handler.sendEmptyMessage(3);
				finish();
				break;
			case R.id.image_goods_favorite:
				// 收藏
				if (goodsDetail != null) {
					// The flag is changed only inside the reply callbacks, so a second tap before
					// the reply sends the same request again.
					if (is_favorite) {// 已收藏去取消收藏
						deleFavorite();
					} else {//未收藏去收藏
						setFavorite();
					}
				}
				break;
			case R.id.image_title_left:
				// 点击返回键
				if (from.equals("3")) {
					MainShopFragment.handler.sendEmptyMessage(8888);
				} else if (from.equals("4")) {
					GoodSearchResultActivity.handler.sendEmptyMessage(1);
				}
				if (good != null && good.getGoods_id() != null && !good.getGoods_id().equals("")) {
					if (edit_good_num.hasFocus()) {
						edit_good_num.clearFocus();
					}
					finish();
				} else {
					finish();
				}
				break;
			case R.id.image_title_right:
				// 隐藏及显示价格
				if (MyPreferenceManager.getSHOW_PRICE(mActivity)) {
					// 设置不显示金额
					MyPreferenceManager.setSHOW_PRICE(mActivity, false);
					image_title_right.setImageDrawable(getResources().getDrawable(R.drawable.eye_close));
					linear_purchase_price.setVisibility(View.GONE);
					linear_good_price.setVisibility(View.GONE);
				} else {
					// 设置显示金额
					MyPreferenceManager.setSHOW_PRICE(mActivity, true);
					image_title_right.setImageDrawable(getResources().getDrawable(R.drawable.eye));
					linear_purchase_price.setVisibility(View.VISIBLE);
					linear_good_price.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.text_go_car:
				// 继续购买
				if (good != null && good.getGoods_id() != null && !good.getGoods_id().equals("")) {
					if (edit_good_num.getText().toString().trim().equals("") || edit_good_num.getText().toString().trim().equals("0")) {
						good.setGoods_num(0);
					} else {
						// 验证总数
						int nums = Integer.valueOf(edit_good_num.getText().toString().trim());
						int min_num = good.getMin_num();// 最小起订量
						int max_num = good.getMax_num();// 最大订购量
						if (min_num > 0) {
							if (min_num > nums) {
								nums = min_num;
								ToastUtil.showShort(mActivity, good.getGoods_name() + "的最小起订量为：" + min_num);
							}
						}
						if (max_num > 0) {
							if (nums > max_num) {
								nums = max_num;
								ToastUtil.showShort(mActivity, good.getGoods_name() + "的最大购买量为：" + max_num);
							}
						}
						if (min_num > 0) {
							if (nums % min_num != 0) {
								// 补足
								nums += (min_num - nums % min_num);
								if (max_num > 0 && nums > max_num) {
									nums -= min_num;
								}
								ToastUtil.showShort(mActivity, good.getGoods_name() + "的购买数量必须是：" + min_num + "的倍数");
							}
						}
						edit_good_num.setText("" + nums);
						good.setGoods_num(nums);
					}
					AddToBuyCar.Add_to_cart(mActivity, good, 3);
				}
				// From "3" the page notifies the shop and returns early, without messaging
				// MainActivity. The "2", "4" and default paths fall through to send MainActivity
				// message 1.
				if (from.equals("3")) {// 来源商城
					MainShopFragment.handler.sendEmptyMessage(8888);
					finish();
					return;
				} else if (from.equals("2")) {//来源专题
					WebviewActivity.handler.sendEmptyMessage(0);
				} else if (from.equals("4")) {// 来源商城搜索
					MainShopFragment.handler.sendEmptyMessage(8888);
					GoodSearchResultActivity.handler.sendEmptyMessage(0);
				}
				// The message carries goodsDetail's ad_link_id in obj; before the goods reply,
				// that is read from the empty initial object.
				Message message = new Message();
				message.what = 1;
				if (goodsDetail != null) {
					message.obj = goodsDetail.getAd_link_id();
				}
				MainActivity.handler.sendMessage(message);
				finish();
				break;
			case R.id.text_good_add:
				// 添加商品
				if (good != null && good.getGoods_id() != null && !good.getGoods_id().equals("")) {
					// Empty text counts as 0, and the step is min_num, or 1 when there is no
					// minimum. For example, with min 6 and max 20, text 14 becomes 20, is not
					// capped, rounds up to 24, and falls back to 18.
					int num = 0;
					if (!"".equals(edit_good_num.getText().toString())) {
						num = Integer.parseInt(edit_good_num.getText().toString());
					}
					int min_num = good.getMin_num();// 最小起订量
					int max_num = good.getMax_num();// 最大订购量
					if (min_num > 0) {
						num += min_num;
					} else {
						num++;
					}
					if (max_num > 0) {
						if (num > max_num) {
							num = max_num;
						}
					}
					if (min_num > 0) {
						if (num % min_num != 0) {
							// 补足
							num += (min_num - num % min_num);
							if (max_num > 0 && num > max_num) {
								num -= min_num;
							}
						}
					}
					// This fixed cap of 9999 applies regardless of max_num and is checked after
					// the other rules.
					if (num > 9999) {
						ToastUtil.showShort(mActivity, "最大数量为9999");
						num = 9999;
					}
					good.setGoods_num(num);
					edit_good_num.setText(num + "");
					AddToBuyCar.Add_to_cart(mActivity, good, 3);
					// If the field had focus, clearing it also runs the focus-loss handler, which
					// validates the already valid number again and calls Add_to_cart a second
					// time.
					edit_good_num.clearFocus();
				}
				break;
			case R.id.text_good_introduce:
				// 介绍
				text_good_introduce.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_gooddetail_left_check));
				text_good_params.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_gooddetail_right_uncheck));
				text_good_introduce.setTextColor(getResources().getColor(R.color.white));
				text_good_params.setTextColor(getResources().getColor(R.color.color_47));
				linear_good_introduce.setVisibility(View.VISIBLE);
				linear_good_params.setVisibility(View.GONE);
				break;
			case R.id.text_good_params:
				// 参数
				text_good_introduce.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_gooddetail_left_uncheck));
				text_good_params.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_gooddetail_right_check));
				text_good_introduce.setTextColor(getResources().getColor(R.color.color_47));
				text_good_params.setTextColor(getResources().getColor(R.color.white));
				linear_good_introduce.setVisibility(View.GONE);
				linear_good_params.setVisibility(View.VISIBLE);
				break;
			case R.id.text_good_subtract:
				// 减少商品
				if (good != null && good.getGoods_id() != null && !good.getGoods_id().equals("")) {
					// Steps down by min_num, or by 1, and then rounds up to a multiple. For
					// example, with min 6, text 14 gives 8, which rounds up to 12; with no
					// minimum, 3 becomes 2.
					int num = Integer.valueOf(edit_good_num.getText().toString().trim());
					int min_num = good.getMin_num();// 最小起订量
					if (min_num > 0) {
						num -= min_num;
					} else {
						num -= 1;
					}
					if (min_num > 0) {
						if (num % min_num != 0) {
							// 补足
							num += (min_num - num % min_num);
						}
					}
					// The count never goes below zero, so pressing minus at 0 stores 0 again.
					if (num <= 0) {
						num = 0;
					}
					good.setGoods_num(num);
					edit_good_num.setText(num + "");
					AddToBuyCar.Add_to_cart(mActivity, good, 3);
					edit_good_num.clearFocus();
				}
				break;
		}
	}

	/**
	 * 更新数据
	 */
	private void refreshData() {
		// 本地购物车数量
		String num_all = ReadShoppingCat.readNum();
		// The badge is hidden, but keeps its layout space, when the stored count is empty or "0".
		if (num_all.trim().equals("") || num_all.trim().equals("0")) {
			text_car_num.setVisibility(View.INVISIBLE);
		} else {
			text_car_num.setText(num_all);
			text_car_num.setVisibility(View.VISIBLE);
		}
		// 采购价格
		String purchasePrice = ReadShoppingCat.readPurchasePrice();
		// Splits the price at its first dot into whole and fractional text. For example, "12.50"
		// shows "12" in text_car_money and "50" in text_car_money_decimal.
		String price1 = purchasePrice.substring(0, purchasePrice.indexOf("."));
		text_car_money.setText(price1);
		String priceDecimal1 = purchasePrice.substring(purchasePrice.indexOf(".") + 1, purchasePrice.length());
		text_car_money_decimal.setText(priceDecimal1);
		// 零售价格
		String salePrice = ReadShoppingCat.readSalePrice();
		// The retail total is split the same way as the purchase total above.
		String price2 = salePrice.substring(0, salePrice.indexOf("."));
		text_car_sale_money.setText(price2);
		String priceDecimal2 = salePrice.substring(salePrice.indexOf(".") + 1, salePrice.length());
		text_car_sale_money_decimal.setText(priceDecimal2);
	}

	/**
	 * 监听返回的按键
	 *
	 * @param keyCode 按键值
	 * @param event   事件
	 * @return 是否提交了事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// While the quantity field has focus, the first back press stores the raw typed number and
		// clears focus; that runs the focus listener, which validates it and saves it again, and
		// the page stays open. A later press closes the page without the source-screen messages
		// that the title back button sends.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (good != null && good.getGoods_id() != null && !good.getGoods_id().equals("")) {
				if (edit_good_num.hasFocus()) {
					String num = edit_good_num.getText().toString().trim();
					Integer number = 0;
					if (("").equals(num) || num == null) {
						number = 0;
					} else {
						number = Integer.valueOf(num);
					}
					good.setGoods_num(number);
					AddToBuyCar.Add_to_cart(mActivity, good, 3);
					edit_good_num.clearFocus();
				} else {
					finish();
				}
			} else {
				finish();
			}
			// Returning true for the back key keeps the default handling from also closing the
			// page.
			flag = true;
		} else {
			// All keys other than back fall through to the default handling.
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * 获取商品数据
	 */
	private void getGood() {
		// Posts the product id and the user token as a form; goodCallBack handles the reply.
		FormBody.Builder builder = new FormBody.Builder();
		builder.add("id", goodsId);
		builder.add("token", MyPreferenceManager.getUserToken(mActivity));
		HttpUtils.postMap("/goods/info", builder, goodCallBack);
	}

	/**
	 * 获取商品描述html
	 */
	private void getWebLink() {
		// Posts the same id and token; the reply body itself is used as the HTML description.
		FormBody.Builder builder = new FormBody.Builder();
		builder.add("id", goodsId);
		builder.add("token", MyPreferenceManager.getUserToken(mActivity));
		HttpUtils.postMap("/goods/desc", builder, webCallBack);
	}

	/**
	 * 收藏
	 */
	private void setFavorite() {
		// Sends goods_id; on ret 70121 it reads data.id into goods_favorite_id, which deleFavorite
		// later sends back as "id". Any other ret only shows the server message, and a non-success
		// result goes to HttpLogin.againLogin.
		FormBody.Builder builder = new FormBody.Builder();
		builder.add("goods_id", goodsDetail.getGoods_id());
		builder.add("token", MyPreferenceManager.getUserToken(mActivity));
		HttpUtils.postMap("/favorite/add", builder, new HttpUtils.HttpCallBack() {
			@Override
			public void onSusscess(String data) throws JSONException {
				HttpResult2 result = new Gson().fromJson(data, HttpResult2.class);
				if (result.isSuccess()) {
					switch (result.getRet()) {
						case 70121:
							//收藏成功
							String id = new JSONObject(data).optJSONObject("data").optString("id");
							goodsDetail.setGoods_favorite_id(id);
							image_goods_favorite.setImageDrawable(getResources().getDrawable(R.drawable.collection));
							is_favorite = true;
							break;
						default:
							ToastUtil.showShort(mActivity, result.getMsg());
							break;
					}
				} else {
					HttpLogin.againLogin(mActivity);
				}
			}
		});
	}

	/**
	 * 取消收藏
	 */
	private void deleFavorite() {
		// Sends the stored goods_favorite_id; on ret 70131 it flips the icon and the flag, while
		// goodsDetail still holds the old id.
		if (goodsDetail != null) {
			FormBody.Builder builder = new FormBody.Builder();
			builder.add("id", goodsDetail.getGoods_favorite_id());
			builder.add("token", MyPreferenceManager.getUserToken(mActivity));
			HttpUtils.postMap("/favorite/del", builder, new HttpUtils.HttpCallBack() {
				@Override
				public void onSusscess(String data) {
					HttpResult2 result = new Gson().fromJson(data, HttpResult2.class);
					if (result.isSuccess()) {
						switch (result.getRet()) {
							case 70131:
								//取消收藏成功
								is_favorite = false;
								image_goods_favorite.setImageDrawable(getResources().getDrawable(R.drawable.un_collection));
								break;
							default:
								ToastUtil.showShort(mActivity, result.getMsg());
								break;
						}
					} else {
						HttpLogin.againLogin(mActivity);
					}
				}
			});
		}
	}

	//	中间上部控件
	private TextView text_good_score;//商品评分数字
	/**
	 * Despite its comment, setView fills this view with goodsDetail's goods_code.
	 */
	private TextView text_good_sales;//商品编号

	/**
	 * Both price rows are always shown or hidden together, driven by SHOW_PRICE.
	 */
	private LinearLayout linear_purchase_price;//采购价钱的显示
	private LinearLayout linear_good_price;//售价的显示
	//显示星星的ImageView
	private ImageView image_good_score1;
	private ImageView image_good_score2;
	private ImageView image_good_score3;
	private ImageView image_good_score4;
	private ImageView image_good_score5;

	// 中间上部控件
	private TextView text_good_params;//标签栏-参数信息
	// 中间下部控件

	//参数
	private ListView list_good_params;//商品参数
	//介绍和参数之间切换
	private LinearLayout linear_good_introduce;
	private LinearLayout linear_good_params;
	private TextView text_good_introduce;


	// 头部左侧控件
	private FrameLayout frameLayout_car;
	/**
	 * Shown only when the local cart count is neither empty nor "0".
	 */
	private TextView text_car_num;// 购物车中商品数量
	/**
	 * Holds the whole-number part of the cart purchase total; the digits after the dot go to
	 * text_car_money_decimal.
	 */
	private TextView text_car_money;//购物车中的钱
	private TextView text_car_money_decimal;//购物车中钱（分）
	private TextView text_car_sale_money;//购物车中的零售价钱
	private TextView text_car_sale_money_decimal;//购物车中零售钱（分）


	/**
	 * 绑定数据
	 */
	@SuppressLint("SetTextI18n")
	private void setView() {
		// Called only from the goods callback, after goodsDetail has been replaced. It fills the
		// text, stars, favorite state, prices, the current cart quantity and the parameter list.
		text_good_name.setText(goodsDetail.getGoods_name());//商品名称
		text_good_stand.setText(goodsDetail.getGoods_standard());//商品规格
		text_good_sales.setText(goodsDetail.getGoods_code());//商品编号
		setScore();
		// 是否收藏
		if (goodsDetail.getGoods_favorite_id().equals("0")) {
			image_goods_favorite.setImageDrawable(getResources().getDrawable(R.drawable.un_collection));
			is_favorite = false;
		} else {
			image_goods_favorite.setImageDrawable(getResources().getDrawable(R.drawable.collection));
			is_favorite = true;
		}
		// 采购价格
		String purchase_price = goodsDetail.getGoods_purchase_price();
		// Same split at the first dot as in refreshData. For example, "8.00" shows "8" and "00".
		String price = purchase_price.substring(0, purchase_price.indexOf("."));
		text_good_price.setText(price);
		String priceDecimal = purchase_price.substring(purchase_price.indexOf(".") + 1, purchase_price.length());
		text_good_price_decimal.setText(priceDecimal);
		// 零售价格
		String sale_price = goodsDetail.getGoods_sale_price();
		String price2 = sale_price.substring(0, sale_price.indexOf("."));
		text_good_sale_price.setText(price2);
		String priceDecimal2 = sale_price.substring(sale_price.indexOf(".") + 1, sale_price.length());
		text_good_sale_price_decimal.setText(priceDecimal2);
		// 实时商品数量
		List<Goods> goods = ReadShoppingCat.readGoods();
		int number = 0;
		for (int i = 0; i < goods.size(); i++) {
			if (goods.get(i).getGoods_id().equals(goodsDetail.getGoods_id())) {
				number = goods.get(i).getGoods_num();
			}
		}
		edit_good_num.setText(number + "");
		// 商品参数
		GoodParamAdapter goodParamAdapter = new GoodParamAdapter(goodsDetail.getParams(), mActivity);
		list_good_params.setAdapter(goodParamAdapter);
		SetListviewHight.setListViewHeight(list_good_params);// 动态设置ListView的高度
	}

	/**
	 * 返回接口
	 */
	private void initCallBack() {
		// First parses the reply as HttpResult2 for the success flag and ret code. On 20021 it
		// parses the same string again to pull "data" into a GoodsDetail.
		goodCallBack = new HttpUtils.HttpCallBack() {
			@SuppressLint("SetTextI18n")
			@Override
			public void onSusscess(String s) {
				HttpResult2 result = new Gson().fromJson(s, HttpResult2.class);
				if (result.isSuccess()) {
					switch (result.getRet()) {
						case 20021:
							try {
								JSONObject jsonObject = new JSONObject(s);//获取json数据
								Gson gson2 = new Gson();
								goodsDetail = gson2.fromJson(jsonObject.optString("data"), GoodsDetail.class);

								// Copies the fields that the cart needs from the reply into good,
								// so that later Add_to_cart calls carry the name, prices, category
								// and quantity limits.
								good.setGoods_id(goodsDetail.getGoods_id());// 商品id
								good.setIs_replace(false);// 是否替换商品
								good.setGoods_image(goodsDetail.getGoods_image());// 商品图片
								good.setGoods_unit_name(goodsDetail.getGoods_unit_name());// 商品单位
								good.setGoods_sale_price(goodsDetail.getGoods_sale_price());// 商品零售价
								good.setTop_cate_id(goodsDetail.getTop_cate_id());// 分类ID
								good.setTop_cate_name(goodsDetail.getTop_cate_name());// 分类名称
								good.setGoods_purchase_price(goodsDetail.getGoods_purchase_price());// 商品采购价
								good.setGoods_name(goodsDetail.getGoods_name());// 商品名称
								good.setRebate_price(goodsDetail.getRebate_price());// 商品折让金额
								good.setMin_num(goodsDetail.getMin_num());// 最小起订量
								good.setMax_num(goodsDetail.getMax_num());// 最大订购量

								// Each image's img value becomes the ad_code of a HomeImage, the
								// element type that CarouseAdapter takes.
								int len = goodsDetail.getImages().size();
								for (int i = 0; i < len; i++) {
									HomeImage info = new HomeImage();
									info.setAd_code(goodsDetail.getImages().get(i).getImg());//轮播图片
									infos.add(info);
								}
								// setView runs before the gallery is built, so the text and prices
								// appear even when there are no images.
								setView();
								if (infos.size() > 0) {
									carouselView.setVisibility(View.VISIBLE);
									imageView_default.setVisibility(View.GONE);
									carouseAdapter = new CarouseAdapter(infos, mActivity, 1);
									carouselView.setAdapter(carouseAdapter);
									text_detail_image_num.setText("1/" + len);
								} else {
									text_detail_image_num.setText("0/0");
									carouselView.setVisibility(View.GONE);
									imageView_default.setVisibility(View.VISIBLE);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							break;
						// On this ret code the message is shown and the page closes; other codes
						// only show the message.
						case 20004:
							ToastUtil.show(mActivity, result.getMsg());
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
			}
		};
		//商品信息
		webCallBack = new HttpUtils.HttpCallBack() {
			@Override
			public void onSusscess(String s) {
				// The whole reply string is passed as HTML, with no result parsing.
				setWeb(web_good_message, s);
			}

			@Override
			public void onError(String meg) {
				super.onError(meg);
			}
		};
	}

	/**
	 * @param webView 要设置的WebView
	 * @param url     页面html内容
	 */
	private void setWeb(WebView webView, String url) {
		// Turns on JavaScript, DOM storage, database, cache and file or content access for the
		// description page. Pinch zoom works without on-screen buttons, and the wide viewport with
		// overview mode fits wide pages to the screen width.
		WebSettings webSettings = webView.getSettings();
		//设置WebView属性，能够执行Javascript脚本
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);

		webSettings.setAllowContentAccess(true);
		webSettings.setAllowContentAccess(true);
		webSettings.setAppCacheEnabled(true);

		webSettings.setAllowFileAccess(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setSupportZoom(true); //支持缩放
		webSettings.setBuiltInZoomControls(true); //设置显示缩放按钮
		webSettings.setDisplayZoomControls(false);//不显示webview缩放按钮
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

		// Loads the reply text as UTF-8 HTML rather than fetching a page by URL.
		webView.loadDataWithBaseURL("", url, "text/html", "UTF-8", "");
	}

	/**
	 * 显示商品评分
	 */
	private void setScore() {
		//0-5分之间，0.5表示半个星星
		text_good_score.setText(goodsDetail.getScore());
		// Each whole score n shows n full stars, and any score between n and n+1 shows n full
		// stars plus a half star. For example, 3.2 misses the checks up to "== 3" and matches "<
		// 4", giving three full stars and a half fourth.
		if (Double.valueOf(goodsDetail.getScore()) == 0) {
			image_good_score1.setImageDrawable(getResources().getDrawable(R.drawable.star_null));
			image_good_score2.setImageDrawable(getResources().getDrawable(R.drawable.star_null));
			image_good_score3.setImageDrawable(getResources().getDrawable(R.drawable.star_null));
			image_good_score4.setImageDrawable(getResources().getDrawable(R.drawable.star_null));
			image_good_score5.setImageDrawable(getResources().getDrawable(R.drawable.star_null));
			return;
		}
		// Any score below 1 that is not exactly 0 shows only a half first star.
		if (Double.valueOf(goodsDetail.getScore()) < 1) {
			image_good_score1.setImageDrawable(getResources().getDrawable(R.drawable.star_half));
			image_good_score2.setImageDrawable(getResources().getDrawable(R.drawable.star_null));
			image_good_score3.setImageDrawable(getResources().getDrawable(R.drawable.star_null));
			image_good_score4.setImageDrawable(getResources().getDrawable(R.drawable.star_null));
			image_good_score5.setImageDrawable(getResources().getDrawable(R.drawable.star_null));
			return;
		}
		if (Double.valueOf(goodsDetail.getScore()) == 1) {
			image_good_score1.setImageDrawable(getResources().getDrawable(R.drawable.star_all));
			image_good_score2.setImageDrawable(getResources().getDrawable(R.drawable.star_null));
			image_good_score3.setImageDrawable(getResources().getDrawable(R.drawable.star_null));
			image_good_score4.setImageDrawable(getResources().getDrawable(R.drawable.star_null));
			image_good_score5.setImageDrawable(getResources().getDrawable(R.drawable.star_null));
			return;
		}
		if (Double.valueOf(goodsDetail.getScore()) < 2) {
			image_good_score1.setImageDrawable(getResources().getDrawable(R.drawable.star_all));
			image_good_score2.setImageDrawable(getResources().getDrawable(R.drawable.star_half));
			image_good_score3.setImageDrawable(getResources().getDrawable(R.drawable.star_null));
			image_good_score4.setImageDrawable(getResources().getDrawable(R.drawable.star_null));
			image_good_score5.setImageDrawable(getResources().getDrawable(R.drawable.star_null));
			return;
		}
		if (Double.valueOf(goodsDetail.getScore()) == 2) {
			image_good_score1.setImageDrawable(getResources().getDrawable(R.drawable.star_all));
			image_good_score2.setImageDrawable(getResources().getDrawable(R.drawable.star_all));
			image_good_score3.setImageDrawable(getResources().getDrawable(R.drawable.star_null));
			image_good_score4.setImageDrawable(getResources().getDrawable(R.drawable.star_null));
			image_good_score5.setImageDrawable(getResources().getDrawable(R.drawable.star_null));
			return;
		}
		if (Double.valueOf(goodsDetail.getScore()) < 3) {
			image_good_score1.setImageDrawable(getResources().getDrawable(R.drawable.star_all));
			image_good_score2.setImageDrawable(getResources().getDrawable(R.drawable.star_all));
			image_good_score3.setImageDrawable(getResources().getDrawable(R.drawable.star_half));
			image_good_score4.setImageDrawable(getResources().getDrawable(R.drawable.star_null));
			image_good_score5.setImageDrawable(getResources().getDrawable(R.drawable.star_null));
			return;
		}
		if (Double.valueOf(goodsDetail.getScore()) == 3) {
			image_good_score1.setImageDrawable(getResources().getDrawable(R.drawable.star_all));
			image_good_score2.setImageDrawable(getResources().getDrawable(R.drawable.star_all));
			image_good_score3.setImageDrawable(getResources().getDrawable(R.drawable.star_all));
			image_good_score4.setImageDrawable(getResources().getDrawable(R.drawable.star_null));
			image_good_score5.setImageDrawable(getResources().getDrawable(R.drawable.star_null));
			return;
		}
		if (Double.valueOf(goodsDetail.getScore()) < 4) {
			image_good_score1.setImageDrawable(getResources().getDrawable(R.drawable.star_all));
			image_good_score2.setImageDrawable(getResources().getDrawable(R.drawable.star_all));
			image_good_score3.setImageDrawable(getResources().getDrawable(R.drawable.star_all));
			image_good_score4.setImageDrawable(getResources().getDrawable(R.drawable.star_half));
			image_good_score5.setImageDrawable(getResources().getDrawable(R.drawable.star_null));
			return;
		}
		if (Double.valueOf(goodsDetail.getScore()) == 4) {
			image_good_score1.setImageDrawable(getResources().getDrawable(R.drawable.star_all));
			image_good_score2.setImageDrawable(getResources().getDrawable(R.drawable.star_all));
			image_good_score3.setImageDrawable(getResources().getDrawable(R.drawable.star_all));
			image_good_score4.setImageDrawable(getResources().getDrawable(R.drawable.star_all));
			image_good_score5.setImageDrawable(getResources().getDrawable(R.drawable.star_null));
			return;
		}
		if (Double.valueOf(goodsDetail.getScore()) < 5) {
			image_good_score1.setImageDrawable(getResources().getDrawable(R.drawable.star_all));
			image_good_score2.setImageDrawable(getResources().getDrawable(R.drawable.star_all));
			image_good_score3.setImageDrawable(getResources().getDrawable(R.drawable.star_all));
			image_good_score4.setImageDrawable(getResources().getDrawable(R.drawable.star_all));
			image_good_score5.setImageDrawable(getResources().getDrawable(R.drawable.star_half));
			return;
		}
		// A score above 5 matches no branch, so the stars stay as they were.
		if (Double.valueOf(goodsDetail.getScore()) == 5) {
			image_good_score1.setImageDrawable(getResources().getDrawable(R.drawable.star_all));
			image_good_score2.setImageDrawable(getResources().getDrawable(R.drawable.star_all));
			image_good_score3.setImageDrawable(getResources().getDrawable(R.drawable.star_all));
			image_good_score4.setImageDrawable(getResources().getDrawable(R.drawable.star_all));
			image_good_score5.setImageDrawable(getResources().getDrawable(R.drawable.star_all));
		}
	}

}
