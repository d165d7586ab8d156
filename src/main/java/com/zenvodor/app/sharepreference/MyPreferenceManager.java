package com.zenvodor.app.sharepreference;

import android.content.Context;

/**
 * @功能描述: 封装sharedprefereces存取类
 */
public class MyPreferenceManager {
	//关键字
	//保存城市id
	private static final String CITY_ID = "city_id";
	//城市名字
	private static final String CITY_NAME = "city_name";
	// 店铺id
	private static final String SHOP_ID = "id";
	// 店铺标题
	private static final String TITLE = "title";
	// 用户手机号
	private static final String MOBILE_PHONE = "mobile_phone";
	// 用户昵称
	private static final String USER_NAME = "user_name";
	// 用户token
	private static final String USER_TOKEN = "user_token";
	// 用户最后更新信息时间
	private static final String LAST_TIME = "last_time";
	// token失效时间
	private static final String EXPIRE_TIME = "expire_time";
	// 用户微信头像地址
	private static final String HEAD_IMG = "headimg";
	// 用户微信二维码
	private static final String QRCODE = "qrcode";
	// 用户微信id
	private static final String OPENID = "openid";
	// 用户当前版本
	private static final String VERSION = "version";
	// 默认图片版本
	private static final String IMAGE_VERSION = "image_version";
	// 当前安装应用的版本
	private static final String LOCAL_VERSION_CODE = "local_version_code";
	// 商家AppKey
	private static final String PRIVATE_KEY = "private_key";
	// 是否是第一次启动
	private static final String IS_FIRST = "is_first";
	// 统计访问店铺的数量
	private static final String VISIT_COUNT = "visit_count";
	//是否显示店铺价格
	private static final String SHOW_PRICE = "show_price";
	//用户收货地址
	private static final String ADDRESS = "address";
	//门牌号
	private static final String HOUSE_NUMBER = "house_number";
	//用户地址的纬度
	private static final String ADDRESS_LAT = "address_lat";
	//用户地址的经度
	private static final String ADDRESS_LON = "address_lon";
	//用户地址所在客户经理名字
	private static final String CUSTOMER_MANAGER = "customer_manager";
	//用户地址所在客户经理名的联系电话
	private static final String CUSTOMER_MANAGER_TEL = "customer_manager_tel";
	//pushid
	private static final String JPUSH_REGISTRATION_ID="jpush_registration_id";
	// 用户id
	private static final String USER_ID = "user_id";
	// 用户昵称(旧版)
	private static final String NICKNAME = "nickname";
	// 性别 0 1 2
	private static final String SEX = "sex";
	// 城市分站id
	private static final String REGION_ID = "region_id";
	// 分站商id，0为总站
	private static final String SUPPLIER_ID = "supplier_id";
	// 入驻申请
	private static final String SUPPLIER_NUM = "supplier_num";
	// 分站公司名字
	private static final String COMPANY_NAME = "company_name";
	// 分站公司印数
	private static final String COMPANY_PAY = "company_pay";
	// 分站充值状态
	private static final String STATUS = "status";
	// 分站电话
	private static final String TEL = "tel";
	/**
	 * Every accessor is static and keyed by one of the constants above. Those strings are the
	 * persisted names, so renaming one leaves values saved earlier out of reach under the new key.
	 */
	public static String getCityId(Context mContext){
		return MySharedPrefsAccesser.getStringData(mContext, CITY_ID);
	}
	
	/**
	 * Returns a boxed Boolean, where most setters here return a primitive boolean.
	 */
	public static Boolean setCityId(Context ctx,String cityId){
		return MySharedPrefsAccesser.saveData(ctx, CITY_ID,cityId);
	}
	
	public static String getCityName(Context mContext){
		return MySharedPrefsAccesser.getStringData(mContext, CITY_NAME);
	}
	
	public static Boolean setCityName(Context ctx,String city_name){
		return MySharedPrefsAccesser.saveData(ctx, CITY_NAME,city_name);
	}
	
	/**
	 * @方法描述：获取店铺id
	 * @param 传入
	 *            context
	 * @return String
	 */
	public static String getShopId(Context context) {
		// The stored key is the bare string "id", not a shop-specific name, so any other value
		// saved under "id" in the same store shares this slot.
		return MySharedPrefsAccesser.getStringData(context, SHOP_ID);
	}

	/**
	 * @方法描述：保存店铺id
	 * @param 传入
	 *            context,shopId
	 * @return boolean
	 */
	public static boolean setShopId(Context context, String shopId) {
		return MySharedPrefsAccesser.saveData(context, SHOP_ID, shopId);
	}

	/**
	 * @方法描述：获取店铺标题
	 * @param 传入
	 *            context
	 * @return String
	 */
	public static String getTITLE(Context context) {
		return MySharedPrefsAccesser.getStringData(context, TITLE);
	}

	/**
	 * @方法描述：保存店铺标题
	 * @param 传入
	 *            context,title
	 * @return boolean
	 */
	public static boolean setTITLE(Context context, String title) {
		return MySharedPrefsAccesser.saveData(context, TITLE, title);
	}

	/**
	 * @方法描述：保存用户手机号
	 * @param 传入
	 *            context,phoneNumber
	 * @return boolean
	 */
	public static boolean setPhoneNumber(Context context, String phoneNumber) {
		return MySharedPrefsAccesser.saveData(context, MOBILE_PHONE,
				phoneNumber);
	}

	/**
	 * @方法描述：获取用户手机号
	 * @param 传入
	 *            context
	 * @return String
	 */
	public static String getPhoneNumber(Context context) {
		return MySharedPrefsAccesser.getStringData(context,
				MOBILE_PHONE);
	}

	/**
	 * @方法描述：保存用户昵称
	 * @param 传入
	 *            context,userName
	 * @return boolean
	 */
	public static boolean setUserName(Context context, String userName) {
		return MySharedPrefsAccesser.saveData(context, USER_NAME, userName);
	}

	/**
	 * @方法描述：获取用户昵称
	 * @param 传入
	 *            context
	 * @return String
	 */
	public static String getUserName(Context context) {
		return MySharedPrefsAccesser.getStringData(context, USER_NAME);
	}

	/**
	 * @方法描述：保存用户Token
	 * @param 传入
	 *            context,userToken
	 * @return boolean
	 */
	public static boolean setUserToken(Context context, String userToken) {
		// The token is one save among several. A caller that also stores last_time and expire_time
		// can leave them out of step if it stops partway.
		return MySharedPrefsAccesser.saveData(context, USER_TOKEN, userToken);
	}

	/**
	 * @方法描述：获取用户Token
	 * @param 传入
	 *            context
	 * @return String
	 */
	public static String getUserToken(Context context) {
		return MySharedPrefsAccesser
				.getStringData(context, USER_TOKEN);
	}

	/**
	 * @方法描述：保存最后一次请求Token成功的时间
	 * @param 传入
	 *            context,lastTime
	 * @return boolean
	 */
	public static boolean setLastTime(Context context, long lastTime) {
		// Written as a long and read with getLongData. Keep both ends on the same type, or values
		// already stored under this key will not match what the reader expects.
		return MySharedPrefsAccesser.saveData(context, LAST_TIME, lastTime);
	}

	/**
	 * @方法描述：获取用户最后一次请求Token成功的时间
	 * @param 传入
	 *            context
	 * @return long
	 */
	public static long getLastTime(Context context) {
		return MySharedPrefsAccesser.getLongData(context, LAST_TIME);
	}

	/**
	 * @方法描述：保存token失效时间
	 * @param 传入
	 *            context,expireTime
	 * @return boolean
	 */
	public static boolean setExpireTime(Context context, long expireTime) {
		// Also stored as a long. It is saved by its own call, separate from setLastTime and
		// setUserToken, and nothing here makes those three writes one update.
		return MySharedPrefsAccesser.saveData(context, EXPIRE_TIME, expireTime);
	}

	/**
	 * @方法描述：获取用户的token失效时间
	 * @param 传入
	 *            context
	 * @return long
	 */
	public static long getExpireTime(Context context) {
		return MySharedPrefsAccesser.getLongData(context, EXPIRE_TIME);
	}

	/**
	 * @方法描述：保存微信头像地址
	 * @param 传入
	 *            context,headimg
	 * @return boolean
	 */
	public static boolean setHeadimg(Context context, String headImg) {
		return MySharedPrefsAccesser.saveData(context, HEAD_IMG, headImg);
	}

	/**
	 * @方法描述：获取微信头像地址
	 * @param 传入
	 *            context
	 * @return String
	 */
	public static String getHeadImg(Context context) {
		return MySharedPrefsAccesser.getStringData(context, HEAD_IMG);
	}

	/**
	 * 保存微信二维码
	 */
	public static boolean setQrCode(Context context, String qrcode) {
		return MySharedPrefsAccesser.saveData(context, QRCODE, qrcode);
	}

	public static String getQrcode(Context context) {
		return MySharedPrefsAccesser.getStringData(context, QRCODE);
	}

	/**
	 * 保存openid
	 */
	public static boolean setOpenId(Context context, String openId) {
		return MySharedPrefsAccesser.saveData(context, OPENID, openId);
	}

	/**
	 * 获取openid
	 */
	public static String getOpenid(Context context) {
		return MySharedPrefsAccesser.getStringData(context, OPENID);
	}

	/**
	 * 保存当前版本
	 */
	public static boolean setVersion(Context context, String version) {
		// This version is kept as a String, while image_version and local_version_code below are
		// ints; each key must keep the type its setter and getter use.
		return MySharedPrefsAccesser.saveData(context, VERSION, version);
	}

	/**
	 * 获取当前版本
	 */
	public static String getVersion(Context context) {
		return MySharedPrefsAccesser.getStringData(context, VERSION);
	}

	/**
	 * 保存默认图片版本
	 */
	public static boolean setImageVersion(Context context, int version) {
		// Stored as an int under its own key, apart from the String "version" key.
		return MySharedPrefsAccesser.saveData(context, IMAGE_VERSION, version);
	}

	/**
	 * 获取默认图片版本
	 */
	public static int getImageVersion(Context context) {
		return MySharedPrefsAccesser.getIntData(context, IMAGE_VERSION);
	}

	/**
	 * 商家本地版本缓存
	 */
	public static boolean setLocalVersionCode(Context context, int code) {
		// An int under "local_version_code"; read back with getIntData, so the two must change
		// type together.
		return MySharedPrefsAccesser.saveData(context, LOCAL_VERSION_CODE, code);
	}

	/**
	 * 获取商家本地版本
	 */
	public static int getLocalVersionCode(Context context) {
		return MySharedPrefsAccesser.getIntData(context,
				LOCAL_VERSION_CODE);
	}

	/**
	 * 商家ApiKey
	 */
	public static boolean setPrivateKey(Context context, String privateKey) {
		return MySharedPrefsAccesser
				.saveData(context, PRIVATE_KEY, privateKey);
	}

	/**
	 * 获取商家ApiKey
	 */
	public static String getPrivateKey(Context context) {
		return MySharedPrefsAccesser.getStringData(context,
				PRIVATE_KEY);
	}

	/**
	 * @方法描述：设置是否第一次启动
	 * @param 传入
	 *            context,is_first
	 * @return boolean
	 */
	public static boolean setIsFirst(Context context, boolean is_first) {
		return MySharedPrefsAccesser.saveData(context, IS_FIRST, is_first);
	}

	/**
	 * @方法描述：获取是否第一次启动
	 * @param 传入
	 *            context
	 * @return boolean
	 */
	public static boolean getIsFirst(Context context) {
		// The cast yields a primitive boolean, while getSHOW_PRICE returns a boxed Boolean.
		return (boolean) MySharedPrefsAccesser
				.getBooleanData(context, IS_FIRST);
	}

	/**
	 * @方法描述：统计本地访问店铺的数量
	 * @param 传入
	 *            context
	 * @return boolean
	 */
	public static boolean setVisitCount(Context context, int visit_count) {
		// Stores the given count as is. Counting a visit means get, add one, set; two callers
		// doing that at once can lose an increment.
		return MySharedPrefsAccesser.saveData(context, VISIT_COUNT,
				visit_count);
	}

	/**
	 * @方法描述：获取本地访问店铺的数量
	 * @param 传入
	 *            context
	 * @return int
	 */
	public static int getVisitCount(Context context) {
		return MySharedPrefsAccesser.getIntData(context, VISIT_COUNT);
	}
	/**
	 * @方法描述：设置是否显示价格
	 * @param 传入
	 *            context,show_price
	 * @return boolean
	 */
	public static boolean setSHOW_PRICE(Context context, boolean show_price) {
		return MySharedPrefsAccesser.saveData(context, SHOW_PRICE, show_price);
	}

	/**
	 * @方法描述：获取是否显示价格
	 * @param 传入
	 *            context
	 * @return boolean
	 */
	public static Boolean getSHOW_PRICE(Context context) {
		// Returns a boxed Boolean. Callers that assign it to a boolean unbox it.
		return (Boolean) MySharedPrefsAccesser
				.getBooleanData(context, SHOW_PRICE);
	}

	/**
	 * @方法描述：保存用户的收货地址
	 * @param 传入
	 *            address
	 * @return boolean
	 */
	public static boolean setAddress(Context context, String address) {
		// The address, house number, coordinates and manager fields are each saved by separate
		// calls; nothing here writes them as one unit.
		return MySharedPrefsAccesser
				.saveData(context, ADDRESS, address);
		
	}

	/**
	 * @方法描述：获取用户的收货地址
	 * @param 传入
	 *           context
	 * @return String
	 */
	public static String getAddress(Context context) {
		return MySharedPrefsAccesser.getStringData(context, ADDRESS);

	}
	/**
	 * @方法描述：保存用户门牌号
	 * @param 传入
	 *           house_number
	 * @return boolean
	 */
	public static boolean setHouseNumber(Context context, String house_number) {
		return MySharedPrefsAccesser
				.saveData(context, HOUSE_NUMBER, house_number);
		
	}
	/**
	 * @方法描述：获取用户门牌号
	 * @param 传入
	 *           context
	 * @return String
	 */
	public static String getHouseNumber(Context context) {
		return MySharedPrefsAccesser.getStringData(context, HOUSE_NUMBER);

	}

	/**
	 * @方法描述：获取用户地址的纬度
	 * @param 传入
	 *           context
	 * @return String
	 */
	public static String getAddressLat(Context context) {
		// Latitude is kept as text. Callers that need a number parse it themselves.
		return MySharedPrefsAccesser.getStringData(context, ADDRESS_LAT);
		
	}
	
	/**
	 * @方法描述：保存用户地址的纬度
	 * @param 传入
	 *           address_lat
	 * @return boolean
	 */
	public static boolean setAddressLat(Context context, String address_lat) {
		return MySharedPrefsAccesser
				.saveData(context, ADDRESS_LAT, address_lat);
		
	}
	
	/**
	 * @方法描述：保存用户地址的经度
	 * @param 传入
	 *           address_lon
	 * @return boolean
	 */
	public static boolean setAddressLon(Context context, String address_lon) {
		// Longitude is stored as text, like latitude, so the pair stays in the same form.
		return MySharedPrefsAccesser
				.saveData(context, ADDRESS_LON, address_lon);
	}
	
	/**
	 * @方法描述：获取用户地址的经度
	 * @param 传入
	 *           context
	 * @return String
	 */
	public static String getAddressLon(Context context) {
		return MySharedPrefsAccesser.getStringData(context, ADDRESS_LON);
		
	}
	
	/**
	 * @方法描述：保存用户地址的客户经理名字
	 * @param 传入
	 *           customer_manager
	 * @return boolean
	 */
	public static boolean setCustomerManager(Context context, String customer_manager) {
		return MySharedPrefsAccesser
				.saveData(context, CUSTOMER_MANAGER, customer_manager);
		
	}
	
	/**
	 * @方法描述：获取用户地址的客户经理名字
	 * @param 传入
	 *           context
	 * @return String
	 */
	public static String getCustomerManager(Context context) {
		return MySharedPrefsAccesser.getStringData(context, CUSTOMER_MANAGER);
		
	}
	
	/**
	 * @方法描述：保存用户地址的客户经理电话
	 * @param 传入
	 *           customer_manager_tel
	 * @return boolean
	 */
	public static boolean setCustomerManagerTel(Context context, String customer_manager_tel) {
		return MySharedPrefsAccesser
				.saveData(context, CUSTOMER_MANAGER_TEL, customer_manager_tel);
		
	}
	
	/**
	 * @方法描述：获取用户地址的客户经理电话
	 * @param 传入
	 *           context
	 * @return String
	 */
	public static String getCustomerManagerTel(Context context) {
		return MySharedPrefsAccesser.getStringData(context, CUSTOMER_MANAGER_TEL);
		
	}
	
	public static boolean setJpush_registration_id(Context context, String jpush_registration_id) {
		return MySharedPrefsAccesser
				.saveData(context, JPUSH_REGISTRATION_ID, jpush_registration_id);
		
	}
	
	/**
	 * Read back as a String from the same key that setJpush_registration_id writes.
	 */
	public static String getJpush_registration_id(Context context) {
		return MySharedPrefsAccesser.getStringData(context, JPUSH_REGISTRATION_ID);
		
	}

	public static String getUserId(Context context) {
		return MySharedPrefsAccesser.getStringData(context, USER_ID);
	}

	public static boolean setUserId(Context context, String userId) {
		return MySharedPrefsAccesser.saveData(context, USER_ID, userId);
	}

	public static boolean setNickName(Context context, String nickName) {
		// Writes the "nickname" key, which is separate from the "user_name" key behind setUserName
		// and getUserName, so a value set here is not what getUserName returns.
		return MySharedPrefsAccesser.saveData(context, NICKNAME, nickName);
	}

	public static int getSex(Context context) {
		// Stored as an int, which per the note on SEX takes 0, 1 or 2. setSex and getSex must stay
		// on the same type.
		return MySharedPrefsAccesser.getIntData(context, SEX);
	}

	public static boolean setSex(Context context, int sex) {
		return MySharedPrefsAccesser.saveData(context, SEX, sex);
	}

	public static String getRegionId(Context context) {
		// The region id is kept as a String, unlike the int supplier id.
		return MySharedPrefsAccesser.getStringData(context, REGION_ID);
	}

	public static boolean setRegionId(Context context, String regionId) {
		return MySharedPrefsAccesser.saveData(context, REGION_ID, regionId);
	}

	public static int getSupplier_id(Context context) {
		// An int, while region_id is a String. Per the note on SUPPLIER_ID, 0 marks the head
		// station, so 0 is a meaningful value here.
		return MySharedPrefsAccesser.getIntData(context, SUPPLIER_ID);
	}

	public static boolean setSupplier_id(Context context, int supplier_id) {
		return MySharedPrefsAccesser.saveData(context, SUPPLIER_ID, supplier_id);
	}

	public static boolean setSupplierNum(Context context, int supplierNum) {
		return MySharedPrefsAccesser.saveData(context, SUPPLIER_NUM, supplierNum);
	}

	public static String getCompanyName(Context context) {
		return MySharedPrefsAccesser.getStringData(context, COMPANY_NAME);
	}

	public static boolean setCompany_name(Context context, String company_name) {
		return MySharedPrefsAccesser.saveData(context, COMPANY_NAME, company_name);
	}

	public static boolean setCompany_pay(Context context, String company_pay) {
		return MySharedPrefsAccesser.saveData(context, COMPANY_PAY, company_pay);
	}

	public static boolean setStatus(Context context, String status) {
		return MySharedPrefsAccesser.saveData(context, STATUS, status);
	}

	public static boolean setTel(Context context, String tel) {
		return MySharedPrefsAccesser.saveData(context, TEL, tel);
	}
}
