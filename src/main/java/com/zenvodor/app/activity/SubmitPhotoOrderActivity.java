/*
 * Lets the user place an order by sending one photo with a delivery address and an optional note.
 * On start it opens the camera or the gallery straight away, chosen by the "type" extra, and it
 * loads the user's default address from the server. Results from the camera, the gallery, the
 * address picker and the note screen all return through onActivityResult and are stored in fields.
 * When the user submits, the shown image is written to the photo file, and a worker thread uploads
 * that file with the form fields. The worker thread reports the outcome to the main thread through
 * the Handler.
 */
package com.zenvodor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvodor.app.R;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.base.BaseActivity;
import com.zenvodor.app.dialog.ProgressDialog;
import com.zenvodor.app.dialog.ShowDialogToLogin;
import com.zenvodor.app.http.ApiUtils;
import com.zenvodor.app.http.FileImageUpload;
import com.zenvodor.app.http.MyParams;
import com.zenvodor.app.http.SDPath;
import com.zenvodor.app.model.HttpResult;
import com.zenvodor.app.model.ReceiveAddress;
import com.zenvodor.app.popupwindow.SelectPicPopupWindow;
import com.zenvodor.app.sharepreference.MyPreferenceManager;
import com.zenvodor.app.util.CreateSDFolder;
import com.zenvodor.app.util.GetImageUtils;
import com.zenvodor.app.http.HttpLogin;
import com.zenvodor.app.utils.ToastUtil;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 提交拍照下单
 */
public class SubmitPhotoOrderActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Held so that callbacks, the Handler and the upload thread can reach this activity for
	 * toasts, dialogs and preferences.
	 */
	private Activity mActivity;
	
    //选择图片的请求码
    private final int HEAD_CAMERA = 1;
	private final int HEAD_GALLERY = 2;
	private final int HEAD_ZOOM = 3;
	/**
	 * One shared file on the SD path. The camera writes into it, and submit overwrites it with the
	 * bitmap that is displayed before uploading it.
	 */
	private File photo = new File(SDPath.filePath, "PNG_order.png");
    
	//返回
	private TextView tvBack;
	//标题
	private TextView tvTitle;
	private ImageView imageView;
	private TextView tvSub;
	//收货地址
	private TextView tvAddress;
	//收货人
	private TextView tvName;
	//电话
	private TextView tvPhone;
	
	private LinearLayout layoutRemark;
	private LinearLayout layoutAddress;
	
	//拍照PopWindow
	private SelectPicPopupWindow popupWindow;
	
	//收货地址信息
	private ReceiveAddress receiveAddress;
	
	/**
	 * Becomes true only after a camera result of RESULT_OK or a gallery pick that loaded without
	 * an exception. Submit refuses to upload while it is false.
	 */
	private boolean hasPhoto = false;
	
	/**
	 * Created in initView on the main thread, so handleMessage runs there even when the upload
	 * thread sends the message.
	 */
	private Handler handler;
	
	/**
	 * Any value other than "camera" opens the gallery picker.
	 */
	private String type = "";
	
	/**
	 * The order note. It is handed to the note screen as its current text and replaced when that
	 * screen returns result code 11.
	 */
	private String postscript = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_photo_order);
		mActivity = this;
		// CreateSDFolder runs before initView because initView may launch the camera at once, and
		// the camera writes into a file under that folder.
		MyApplication.getInstance().addActivity(this);
		CreateSDFolder.Create();
		initView();
		getData();
	}

	private void initView(){
		
		// The what codes are set by submit: 1 shows a success toast and closes the screen, 0 shows
		// a failure toast, and 2 opens the login dialog.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what == 1){
					ToastUtil.showShort(mActivity, "提交订单成功");
					finish();
				}else if(msg.what == 0){
					ToastUtil.showShort(mActivity, "订单提交失败");
				}else if(msg.what == 2){
					ShowDialogToLogin.show(mActivity);
				}
			}
		};
		
		
		tvBack = (TextView) findViewById(R.id.text_title_back);
		tvBack.setTypeface(MyApplication.iconfont);
		tvBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.text_title);
		tvTitle.setText("拍照下单");
		imageView = (ImageView) findViewById(R.id.image_photo_order);
		imageView.setOnClickListener(this);
		tvSub = (TextView) findViewById(R.id.tv_submit_photo_sub);
		tvSub.setOnClickListener(this);
		tvAddress = (TextView) findViewById(R.id.tv_submit_photo_address);
		tvName = (TextView) findViewById(R.id.tv_submit_photo_name);
		tvPhone = (TextView) findViewById(R.id.tv_submit_photo_phone);
		layoutRemark = (LinearLayout) findViewById(R.id.layout_submit_order_remark);
		layoutRemark.setOnClickListener(this);
		layoutAddress = (LinearLayout) findViewById(R.id.layout_submit_photo_address);
		layoutAddress.setOnClickListener(this);
		type = getIntent().getStringExtra("type");
		if(type.equals("camera")){
			GetImageUtils.goCamera(mActivity, photo, HEAD_CAMERA);
		}else {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, HEAD_GALLERY);
		}
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_title_back:
			finish();
			break;
		case R.id.layout_submit_order_remark://点击填写备注
			Intent itRemark = new Intent(mActivity, InsertRemarkActivity.class);
			itRemark.putExtra("data", postscript);
			startActivityForResult(itRemark, 11);
			break;
		case R.id.tv_submit_photo_sub://点击提交下单
			ProgressDialog.show(mActivity);
			// The displayed bitmap is saved over the photo file, so a gallery image is uploaded
			// from the same file as a camera shot. The checks on address and photo come after this
			// save, so every early exit must dismiss the progress dialog itself.
			Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
			GetImageUtils.saveBitmap(bitmap, photo);
			photo = new File(SDPath.filePath, "PNG_order.png");
			if(receiveAddress != null){
				if(hasPhoto){
					//提交订单
					submit();
				}else {
					ProgressDialog.dismiss();
					ToastUtil.showShort(mActivity, "请先点击空白区域选择一个照片");
				}
			}else {
				ProgressDialog.dismiss();
				ToastUtil.showShort(mActivity, "请先选择收货地址");
			}
			break;
		case R.id.layout_submit_photo_address://选择收货地址
			Intent it = new Intent(mActivity, ManageAdressActivity.class);
			it.putExtra("from", "sub");
			// Request code 10 is paired with result code 10 in onActivityResult.
			startActivityForResult(it, 10);
			break;
		case R.id.image_photo_order: 
			//弹出选择拍照页面
			popupWindow = new SelectPicPopupWindow(mActivity, this);
			popupWindow.showAtLocation(mActivity.findViewById(R.id.image_photo_order),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.btn_popupwindows_camera:
			popupWindow.dismiss();
			GetImageUtils.goCamera(mActivity, photo, HEAD_CAMERA);
			break;
		case R.id.btn_popupwindows_Photo:
			popupWindow.dismiss();
			Intent intent1 = new Intent();
			intent1.setAction(Intent.ACTION_PICK);
			intent1.setType("image/*");
			startActivityForResult(intent1, HEAD_GALLERY);
			break;
		case R.id.btn_popupwindows_cancel:
			popupWindow.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case HEAD_CAMERA://照相结果
			if (resultCode == RESULT_OK) {
				// The camera wrote into the photo file, and Picasso scales it to 1080x1920 for
				// display.
				Picasso.with(mActivity).load(Uri.fromFile(photo)).resize(1080, 1920).into(imageView);
				hasPhoto = true;
			}
			break;
		// 从相册中选择
		case HEAD_GALLERY:
			try {
				// If the picker returns with no data, the exception is caught and logged, and
				// hasPhoto keeps its previous value.
				Uri selectedImage = data.getData();
				Picasso.with(mActivity).load(selectedImage).resize(1080, 1920).into(imageView);
				hasPhoto = true;
			} catch (Exception e) {
				Log.e("e", e.toString());
				e.printStackTrace();
			}
			break;
		case 10:
			if(resultCode == 10){
				// The address text views are filled only when the returned extra is not null.
				receiveAddress = (ReceiveAddress) data.getSerializableExtra("data");
				if(receiveAddress != null){
					tvAddress.setText(receiveAddress.getAddress());
					tvName.setText(receiveAddress.getConsignee());
					tvPhone.setText(receiveAddress.getMobile());
				}
			}
			break;
			case 11:
				if(resultCode == 11){
					postscript = data.getStringExtra("data");
				}
				break;
		default:
			break;
		}
	}
	
	//获取默认地址
	private void getData(){
		MyParams cookie = new MyParams();
		String url1 = ApiUtils.getUserTokenUrl(this, "http://203.0.113.10:99/Service/GoodsCart/addressList");
		RequestParams params1 = cookie.MyParams(mActivity,url1);
		// Failures, cancellation and completion are ignored, so when the request fails the address
		// stays empty until the user picks one.
		x.http().post(params1, new Callback.CommonCallback<String>() {
			
			@Override
			public void onSuccess(String s) {
				HttpResult result = new HttpResult<String>(s);
				if(result.isSuccess()){
					JSONObject object = result.getObject();
					int code = object.optInt("code");
					switch (code) {
					// -203 means the login needs renewing: HttpLogin.login is tried and the
					// request is repeated only if it succeeds. -202 asks the user to log in again.
					case -203:
						if(HttpLogin.login(mActivity)){
							getData();
						}
						break;
					case -202:
						ShowDialogToLogin.show(mActivity);
						break;
						
					case 100328:
						JSONArray array = object.optJSONArray("data");
						Gson gson = new Gson();
						List<ReceiveAddress> addresses = gson.fromJson(array.toString(), 
								new TypeToken<List<ReceiveAddress>>(){}.getType());
						// Every entry with isdefault 1 overwrites the fields, so if several
						// addresses are marked default, the last one in the list is shown.
						for(ReceiveAddress address : addresses){
							if(address.getIsdefault() == 1){
								receiveAddress = address;
								tvAddress.setText(receiveAddress.getAddress());
								tvName.setText(receiveAddress.getConsignee());
								tvPhone.setText(receiveAddress.getMobile());
							}
						}
						break;
						
					default:
						ToastUtil.showShort(mActivity, object.optString("message"));
						break;
					}
				}
			}
			
			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
				
			}
			
			@Override
			public void onCancelled(Callback.CancelledException cancelledException) {
				
			}
			
			@Override
			public void onFinished() {
				
			}
		});
	}
	
	//提交订单
	private void submit(){
		Thread thread = new Thread(){
			@Override
			public void run() {
				// Runs off the main thread because FileImageUpload.post is a blocking call. The
				// form fields are read from preferences, the application and the current address
				// and note.
				Map<String, String> params = new HashMap<String, String>();
				params.put("user_id", MyPreferenceManager.getUserId(mActivity));
				params.put("region_id", MyApplication.regionId);
				params.put("supplier_id", MyPreferenceManager.getSupplier_id(mActivity) + "");
				params.put("note", postscript);
				params.put("address_id", receiveAddress.getAddress_id() + "");
				
				Map<String, File> fileMap = new HashMap<String, File>();
				fileMap.put("photo", photo);
				
				try {
					String url = ApiUtils.getUserTokenUrl(mActivity, "http://203.0.113.10:99/Service/QuickOrder/photoOrder");
					String str = FileImageUpload.post(url, params, fileMap);
					// A three-character prefix is cut off before the text is parsed as JSON.
					if (str.startsWith("\u00ef\u00bb\u00bf")) {
						str = str.substring(3);
					}
					ProgressDialog.dismiss();
					HttpResult result = new HttpResult<String>(str);
					if(result.isSuccess()){
						JSONObject jsonObject = result.getObject();
						int code = jsonObject.optInt("code");
						// A new Message has what 0. If code -203 comes back and re-login fails,
						// the break sends it unchanged, and the user sees the failure toast.
						Message msg = new Message();
						switch (code) {
						case -203:
							if(HttpLogin.login(mActivity)){
								// The retry starts a new upload thread, and the return stops this
								// thread from sending any message, so only the retry reports a
								// result.
								submit();
								return;
							}
							break;
						case -202:
							msg.what = 2;
							break;
						case 100902:
							msg.what = 1;
							break;
						default:
							msg.what = 0;
							break;
						}
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// After an exception only the progress dialog is closed, and no toast is
					// shown.
					ProgressDialog.dismiss();
				}
			}
		};
		thread.start();
	}

}
