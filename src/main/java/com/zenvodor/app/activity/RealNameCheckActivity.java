/*
 * Collects a user's identity details (name, sex, ID number, phone) and front and back ID card
 * photos, and uploads them together as one multipart request. A tap on either photo sets zhengFan
 * to 1 or 2, and that value then steers the camera or gallery result, the crop step and
 * setPicToView to the matching file and flag, so it must be set before the picker opens. When the
 * launching intent's "type" extra is "yes", getRealName first fills the form from the server and
 * downloads the stored photos into local files, so the user can resubmit without picking new ones.
 * Submission checks the fields, uploads on a worker thread and reports back through handler on the
 * main thread.
 */
package com.zenvodor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.zenvodor.app.popupwindow.SelectPicPopupWindow;
import com.zenvodor.app.sharepreference.MyPreferenceManager;
import com.zenvodor.app.util.CreateSDFolder;
import com.zenvodor.app.util.GetImageUtils;
import com.zenvodor.app.http.HttpLogin;
import com.zenvodor.app.utils.ToastUtil;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class RealNameCheckActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes for the photo flow; onActivityResult routes on them, and 88 (sex picker) sits
     * beside them as a literal.
     */
    private final int REQUEST_CODE_GALLERY = 100; // 相册
    private final int REQUEST_CODE_CAMERA = 99;//相机
    private final int PICTURE_ZOOM = 101;//裁剪

    private Activity mActivity;
    private TextView tvBack, tvTitle, tvToCheck, tvSex;
    private LinearLayout layoutSex;
    private EditText etName, etCard, etPhone;
    private ImageView imageZhengmian, imageFanMian;
    private SelectPicPopupWindow popupWindow;

    /**
     * Local targets for the camera shot and the cropped bitmap; getRealName may replace them with
     * downloaded files, and sub uploads whichever File these fields hold at that moment.
     */
    private File frontFile = new File(SDPath.filePath, "front.png");
    private File reverseFile = new File(SDPath.filePath, "reverse.png");
    /**
     * Which side is being picked: 0 before any photo tap, 1 for front, 2 for back; any other value
     * makes the photo branches do nothing.
     */
    private int zhengFan = 0;
    /**
     * Overwritten from the intent in onCreate, so a missing extra leaves it null; only "yes"
     * triggers the prefill.
     */
    private String type = "no";
    /**
     * Gate for subRealInfo: each becomes true after a crop is saved or a stored photo has been
     * downloaded, and is never reset here.
     */
    private boolean hasFront = false;
    private boolean hasReverse = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name_check);
        mActivity = this;
        MyApplication.getInstance().addActivity(this);
        initView();
        // The comparison is written as "yes".equals(type) so a null extra falls through without a
        // NullPointerException.
        type = getIntent().getStringExtra("type");
        if ("yes".equals(type)) {
            getRealName();
        }
    }

    /*
  * 初始化控件
  */
    private void initView() {
        // Creates the local folder before any photo file under SDPath.filePath is written.
        CreateSDFolder.Create();
        tvBack = (TextView) findViewById(R.id.text_title_back);
        tvBack.setTypeface(MyApplication.iconfont);
        tvBack.setOnClickListener(this);

        tvTitle = (TextView) findViewById(R.id.text_title);
        tvTitle.setText("实名认证");
        tvSex = (TextView) findViewById(R.id.tv_real_name_sex);
        etName = (EditText) findViewById(R.id.et_real_name);
        etCard = (EditText) findViewById(R.id.et_real_name_card);
        etPhone = (EditText) findViewById(R.id.et_real_name_phone);
        tvToCheck = (TextView) findViewById(R.id.tv_real_name_toCheck);
        tvToCheck.setOnClickListener(this);

        layoutSex = (LinearLayout) findViewById(R.id.layout_real_name_sex);
        layoutSex.setOnClickListener(this);
        imageZhengmian = (ImageView) findViewById(R.id.image_real_name_zhengmian);
        imageZhengmian.setOnClickListener(this);
        imageFanMian = (ImageView) findViewById(R.id.image_real_name_fanmian);
        imageFanMian.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Returned from SelecteSexActivity, which onClick starts with this same code; only
            // result code 9 with data is accepted, and a sex value other than 1 or 2 leaves the
            // label unchanged.
            case 88:
                if (resultCode == 9 && data != null) {
                    int sex = data.getIntExtra("sex", 1);
                    if (sex == 1) {
                        tvSex.setText("男");
                    } else if (sex == 2) {
                        tvSex.setText("女");
                    }

                }
                break;

            case REQUEST_CODE_CAMERA:
                if (zhengFan == 1) {
                    // -1 is Activity.RESULT_OK; the camera wrote straight into frontFile or
                    // reverseFile, so the crop is fed that file's URI rather than the intent data.
                    if (resultCode == -1) {
                        GetImageUtils.startPhotoZoom(mActivity, Uri.fromFile(frontFile), 300, PICTURE_ZOOM);
                    }
                } else if (zhengFan == 2) {
                    if (resultCode == -1) {
                        GetImageUtils.startPhotoZoom(mActivity, Uri.fromFile(reverseFile), 300, PICTURE_ZOOM);
                    }
                }
                break;
            // The gallery returns the picked image's URI in data; both sides crop it the same way,
            // and the side only matters later in setPicToView.
            case REQUEST_CODE_GALLERY:
                if (zhengFan == 1) {
                    if (data != null) {
                        GetImageUtils.startPhotoZoom(mActivity, data.getData(), 300, PICTURE_ZOOM);
                    }
                } else if (zhengFan == 2) {
                    if (data != null) {
                        GetImageUtils.startPhotoZoom(mActivity, data.getData(), 300, PICTURE_ZOOM);
                    }
                }
                break;
            // The crop result comes back under one request code for both sides, so zhengFan
            // decides where it is stored.
            case PICTURE_ZOOM:
                if (data != null) {
                    setPicToView(data);
                }
                break;

            default:
                break;
        }
    }


    /**
     * 保存裁剪之后的图片数据
     *
     * @param data
     */
    public void setPicToView(Intent data) {
        // The cropped image arrives as a Bitmap under the "data" extra; it is saved to the side's
        // file so that sub uploads it, and is also shown in the matching ImageView.
        Bundle bundle = data.getExtras();
        if (bundle != null) {
            Bitmap bmp = bundle.getParcelable("data");
            if (zhengFan == 1) {
                hasFront = true;
                GetImageUtils.saveBitmap(bmp, frontFile);
                imageZhengmian.setImageBitmap(bmp);
            } else if (zhengFan == 2) {
                hasReverse = true;
                GetImageUtils.saveBitmap(bmp, reverseFile);
                imageFanMian.setImageBitmap(bmp);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_real_name_sex:     //选择性别
                Intent itSex = new Intent(mActivity, SelecteSexActivity.class);
                startActivityForResult(itSex, 88);
                break;
            case R.id.image_real_name_zhengmian:    //正面照
                // Set before the popup opens because the popup's buttons call back into this same
                // onClick and read zhengFan to choose the target file.
                zhengFan = 1;
                CreateSDFolder.Create();
                popupWindow = new SelectPicPopupWindow(mActivity, this);
                popupWindow.showAtLocation(mActivity.findViewById(R.id.image_real_name_zhengmian), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.image_real_name_fanmian:  //反面照
                zhengFan = 2;
                CreateSDFolder.Create();
                popupWindow = new SelectPicPopupWindow(mActivity, this);
                popupWindow.showAtLocation(mActivity.findViewById(R.id.image_real_name_fanmian), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;

            case R.id.tv_real_name_toCheck:

                subRealInfo();
                break;
            // The popup passes this activity as its listener, so its camera and gallery buttons
            // land here; each dismisses the popup first.
            case R.id.btn_popupwindows_camera:  //设置相机
                popupWindow.dismiss();
                if (zhengFan == 1) {
                    GetImageUtils.goCamera(mActivity, frontFile, REQUEST_CODE_CAMERA);
                } else if (zhengFan == 2) {
                    GetImageUtils.goCamera(mActivity, reverseFile, REQUEST_CODE_CAMERA);
                }
                break;
            case R.id.btn_popupwindows_Photo:   //设置图库中获取图片

                popupWindow.dismiss();
                if (zhengFan == 1) {
                    GetImageUtils.getImageFromGallery(mActivity, REQUEST_CODE_GALLERY);
                } else if (zhengFan == 2) {
                    GetImageUtils.getImageFromGallery(mActivity, REQUEST_CODE_GALLERY);
                }

                break;

            case R.id.text_title_back:  //返回
                finish();
                break;
        }
    }

    /**
     * Loads the stored certificate into the form and photos; response code 641 fills the fields,
     * -202 shows the login dialog, -203 retries after a successful login, and anything else toasts
     * the server message.
     */
    private void getRealName() {
        String token = ApiUtils.getUserTokenUrl(mActivity, "http://203.0.113.1:99/Service/UsersPrivate/userCertificate");
        // The token-bearing URL from ApiUtils becomes the request params; no extra body fields are
        // added.
        RequestParams params = new MyParams().MyParams(mActivity, token);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                HttpResult httpResult = new HttpResult<>(s);
                if (httpResult.isSuccess()) {
                    JSONObject outObj = httpResult.getObject();
                    int code = outObj.optInt("code");
                    switch (code) {
                        case 641:           //获取成功
                            JSONObject obj = outObj.optJSONObject("data");
                            etName.setText(obj.optString("real_name"));
                            etPhone.setText(obj.optString("real_phone"));
                            etCard.setText(obj.optString("card"));
                            // Any sex value other than 1 shows the female label, so a missing
                            // field (optInt gives 0) also displays as female.
                            if (obj.optInt("sex") == 1) {
                                tvSex.setText("男");
                            } else {
                                tvSex.setText("女");
                            }
                            // Picasso only displays the remote photos; the loadFile calls below
                            // are what make them uploadable again.
                            Picasso.with(mActivity)     //设置身份证正面照
                                    .load(obj.optString("face_card"))
                                    .error(R.drawable.no_picture)
                                    .placeholder(R.drawable.no_picture)
                                    .into(imageZhengmian);
                            Picasso.with(mActivity)     //设置身份证反面照
                                    .load(obj.optString("back_card"))
                                    .error(R.drawable.no_picture)
                                    .placeholder(R.drawable.no_picture)
                                    .into(imageFanMian);
                            // Downloads the front photo to a local file and points frontFile at
                            // it, so a resubmission sends that file; a failed download leaves
                            // hasFront unchanged.
                            x.image().loadFile(obj.optString("face_card"), null, new Callback.CacheCallback<File>() {
                                @Override
                                public boolean onCache(File file) {
                                    return false;
                                }

                                @Override
                                public void onSuccess(File file) {
                                    frontFile = file;
                                    hasFront = true;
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
                            // Same as the front photo, for the back side and reverseFile.
                            x.image().loadFile(obj.optString("back_card"), null, new Callback.CacheCallback<File>() {
                                @Override
                                public boolean onCache(File file) {
                                    return false;
                                }

                                @Override
                                public void onSuccess(File file) {
                                    reverseFile = file;
                                    hasReverse = true;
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

                            break;
                        case -202:      //显示dialog
                            ShowDialogToLogin.show(mActivity);
                            break;
                        case -203:      //登录
                            // On a successful login the same request is sent again; if login fails
                            // nothing more happens.
                            if (HttpLogin.login(mActivity)) {
                                getRealName();
                            }
                            break;
                        default:
                            ToastUtil.showShort(mActivity, outObj.optString("message"));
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

    /**
     * Checks the fields in order name, sex, card, phone and stops at the first empty one with its
     * own toast; both photos must be present before sub is called.
     */
    private void subRealInfo() {
        String name = etName.getText().toString().trim();
        if ("".equals(name)) {
            ToastUtil.showShort(mActivity, "请填写真实姓名");
            return;
        }
        String sex = tvSex.getText().toString().trim();
        if ("".equals(sex)) {
            ToastUtil.showShort(mActivity, "请选择性别");
            return;
        }
        final String card = etCard.getText().toString().trim();
        if ("".equals(card)) {
            ToastUtil.showShort(mActivity, "请填写身份证号");
            return;
        }
        final String phone = etPhone.getText().toString().trim();
        if ("".equals(phone)) {
            ToastUtil.showShort(mActivity, "请填写联系方式");
            return;
        }

        if (hasFront && hasReverse) {
            sub(name, sex, card, phone);
        } else {
            ToastUtil.showShort(mActivity, "请上传身份证照片");
        }

    }

    /**
     * Shows the progress dialog on the main thread, then runs the blocking upload on a new thread;
     * every path ends in a handler message or a repost, which is where the dialog is dismissed.
     */
    private void sub(final String name, final String sex, final String card, final String phone) {
        ProgressDialog.show(mActivity);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<>();
                map.put("user_id", MyPreferenceManager.getUserId(mActivity));
                map.put("real_name", name);
                map.put("card", card);
                map.put("real_phone", phone);
                // The sex label is sent as "1" only for the male text; any other text, including
                // the female label, becomes "2".
                if (sex.equals("男")) {
                    map.put("sex", "1");
                } else {
                    map.put("sex", "2");
                }

                // Photo parts are keyed by the same names getRealName reads back (face_card,
                // back_card).
                Map<String, File> file = new HashMap<>();
                file.put("face_card", frontFile);
                file.put("back_card", reverseFile);
                try {
                    String token = ApiUtils.getUserTokenUrl(mActivity, "http://203.0.113.1:99/Service/UsersPrivate/saveUserCertificate");
                    // FileImageUpload.post returns the raw response body as a String; an exception
                    // here is caught below and reported as failure.
                    String result = FileImageUpload.post(token, map, file);
                    try {
                        // 去掉按 Latin-1 解读的 UTF-8 BOM
                        if (result.startsWith("ï»¿")) {
                            result = result.substring(3);
                        }
                        HttpResult httpResult = new HttpResult<>(result);
                        if (httpResult.isSuccess()) {
                            int code = httpResult.getObject().optInt("code");
                            // A fresh Message has what 0, so any path that does not set it is
                            // reported as a failed upload.
                            Message msg = new Message();
                            switch (code) {
                                // 642 is the only code treated as success; the handler then toasts
                                // and closes the activity.
                                case 642:
                                    msg.what = 1;
                                    break;
                                case -202:      //显示dialog
                                    msg.what = 2;
                                    break;
                                case -203:      //登录
                                    // After a successful login the dialog is dismissed and sub is
                                    // called again on the main thread, which reopens the dialog
                                    // and starts a new upload thread; return skips the sendMessage
                                    // below.
                                    if (HttpLogin.login(mActivity)) {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                ProgressDialog.dismiss();
                                                sub(name, sex, card, phone);
                                            }
                                        });
                                        return;
                                    }
                                    // A failed login falls through with what still 0, so the user
                                    // sees the failure toast.
                                    break;
                                default:
                                    msg.what = 0;
                                    break;
                            }
                            handler.sendMessage(msg);
                        } else {
                            handler.sendEmptyMessage(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        }).start();

    }

    /**
     * Created during field initialisation on the main thread, so it is bound to the main looper
     * and the upload thread can touch UI only through it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissed for every message, so the dialog closes whatever the outcome.
            ProgressDialog.dismiss();
            // 0 shows the failure toast, 1 shows success and finishes the activity, 2 shows the
            // login dialog; no other value is sent.
            switch (msg.what) {
                case 0:
                    ToastUtil.showShort(mActivity, "信息上传失败，请重新上传");
                    break;
                case 1:
                    ToastUtil.showShort(mActivity, "信息上传成功，等待审核");
                    finish();
                    break;
                case 2:
                    ShowDialogToLogin.show(mActivity);
                    break;
            }
        }
    };

}
