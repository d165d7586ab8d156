/*
 * Shows the shop profile tied to the stored user token and lets the user replace the shop logo. On
 * creation it makes the status bar transparent, binds the views, then posts the token to
 * /shop/info and fills the text fields, logo and QR code from the reply, keeping the parsed record
 * in storeDetail. Tapping the logo checks permissions and opens a bottom popup offering camera,
 * gallery or cancel. Either image source returns through onActivityResult, where Tiny compresses
 * the image and hands the bitmap and output path to saveImageToServer. That method uploads only
 * once storeDetail is set, then stores the returned avatar URL and shows the new bitmap.
 */
package com.zenvodor.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenvodor.app.R;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.base.BaseActivity;
import com.zenvodor.app.domin.SingleClickAspect;
import com.zenvodor.app.domin.StoreDetail;
import com.zenvodor.app.http.HttpLogin;
import com.zenvodor.app.http.HttpResult2;
import com.zenvodor.app.sharepreference.MyPreferenceManager;
import com.zenvodor.app.utils.HttpUtils;
import com.zenvodor.app.utils.ImageUtils;
import com.zenvodor.app.utils.PermissionUtils;
import com.zenvodor.app.utils.ToastUtil;
import de.hdodenhof.circleimageview.CircleImageView;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileWithBitmapCallback;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;

import me.weyye.hipermission.PermissionCallback;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, so one onClick handles both the back arrow and the logo
 * tap.
 */
public class StoreDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView tvBack;
    private TextView tvTitle;
    private LinearLayout rootView;
    private ImageView image_two_code;
    private TextView textView_address;
    private TextView text_add_time;
    private TextView textView_phone;
    private TextView textView_nick_name;
    private TextView textView_name;
    /**
     * Stays null until /shop/info answers with the success code, and saveImageToServer does
     * nothing while it is null, so the logo cannot be uploaded before the profile has loaded.
     */
    private StoreDetail storeDetail;

    /**
     * Holds this activity so the anonymous callbacks below can pass it as a Context without
     * qualifying this.
     */
    private Activity mActivity;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These three window calls draw the layout under a transparent status bar, and they must
        // run before setContentView lays out the views.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        // On API 24 and later the decor view keeps its own semi-transparent status bar colour in a
        // private field, so reflection overwrites it with transparent; any failure is swallowed
        // and the default colour stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Class decorViewClazz = Class.forName("com.android.internal.policy.DecorView");
                Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
                field.setAccessible(true);
                field.setInt(getWindow().getDecorView(), Color.TRANSPARENT);  //改为透明
            } catch (Exception e) {
            }
        }
        setContentView(R.layout.activity_store_detail);
        mActivity = this;
        // Only the parent folders of this file are created here; the file itself is not written by
        // this class.
        tempFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/zljKtp/image/", "ucKtphead.jpg");
        if (!tempFile.exists()) {
            tempFile.getParentFile().mkdirs();
        }
        MyApplication.getInstance().addActivity(this);
        initView();
        initData();
    }

    private void initView() {
        tvBack = (ImageView) findViewById(R.id.image_title_left);
        tvTitle = (TextView) findViewById(R.id.text_title_name);
        tvTitle.setText("商家详情");
        textView_name = (TextView) findViewById(R.id.textView_name);
        textView_nick_name = (TextView) findViewById(R.id.textView_nick_name);
        textView_phone = (TextView) findViewById(R.id.textView_phone);
        textView_address = (TextView) findViewById(R.id.textView_address);
        text_add_time = (TextView) findViewById(R.id.text_add_time);
        imageView_head = (CircleImageView) findViewById(R.id.imageView_head);
        image_two_code = (ImageView) findViewById(R.id.image_two_code);
        rootView = (LinearLayout) findViewById(R.id.rootView);
        tvBack.setOnClickListener(this);
        imageView_head.setOnClickListener(this);

    }


    private void initData() {
        FormBody.Builder builder = new FormBody.Builder();
        // The request carries only the saved user token, so the server picks the shop from that
        // token.
        builder.add("token", MyPreferenceManager.getUserToken(this));
        HttpUtils.postMapDialog("/shop/info", builder, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String data) {
                // The reply is parsed twice: first into HttpResult2 for the status flag, ret code
                // and message, then again below as raw JSON to reach its data field.
                HttpResult2 request = new Gson().fromJson(data, HttpResult2.class);
                if (request.isSuccess()) {
                    switch (request.getRet()) {
                        // Only ret 71011 fills the views; any other ret with a successful flag
                        // just shows the server message.
                        case 71011:
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                // optString returns the data object as JSON text, which Gson then
                                // maps into StoreDetail.
                                storeDetail = new Gson().fromJson(jsonObject.optString("data"), StoreDetail.class);
                                textView_name.setText(storeDetail.getShop_name());
                                textView_nick_name.setText(storeDetail.getContacts_name());
                                textView_phone.setText(storeDetail.getContacts_phone());
                                textView_address.setText(storeDetail.getAddress());
                                text_add_time.setText(storeDetail.getCreate_at());
                                // The logo and the QR code are both loaded from the URLs in the
                                // record.
                                ImageUtils.setImage(mActivity, storeDetail.getCompany_logo(), imageView_head);
                                ImageUtils.setImage(mActivity, storeDetail.getQrcode(), image_two_code);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        default:
                            ToastUtil.showShort(mActivity, request.getMsg());
                            break;
                    }
                } else {
                    // A reply whose success flag is false goes to the login helper instead of
                    // showing a message.
                    HttpLogin.againLogin(mActivity);
                }
            }

            @Override
            public void onError(String meg) {
                super.onError(meg);
                ToastUtil.showShort(mActivity, meg);
            }
        }, mActivity);
    }


    /**
     * Bound in initView and replaced with the uploaded bitmap after a successful upload.
     */
    private CircleImageView imageView_head;

    @Override
    @SingleClickAspect.SingleClick
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageView_head:
                // The popup opens only from onFinish; if the user closes the permission prompt, a
                // toast asks for camera and storage access and nothing else happens.
                PermissionUtils.checkAll(mActivity, 7, new PermissionCallback() {
                    @Override
                    public void onClose() {
                        ToastUtil.show(mActivity, "请打开相机和存储权限，否则无法使用该功能");
                    }

                    @Override
                    public void onFinish() {
                        showPop();
                    }

                    @Override
                    public void onDeny(String s, int i) {

                    }

                    @Override
                    public void onGuarantee(String s, int i) {

                    }
                });
                break;
            case R.id.image_title_left:
                finish();
                break;
            default:
                break;
        }
    }

    private void showPop() {
        View mPopView = LayoutInflater.from(mActivity).inflate(R.layout.popupwindow_select_head, null);
        Button btn_popupwindows_camera = (Button) mPopView.findViewById(R.id.btn_popupwindows_camera);
        Button btn_popupwindows_Photo = (Button) mPopView.findViewById(R.id.btn_popupwindows_Photo);
        Button btn_popupwindows_cancel = (Button) mPopView.findViewById(R.id.btn_popupwindows_cancel);
        // Width -1 and height -2 are MATCH_PARENT and WRAP_CONTENT, and the last argument makes
        // the popup focusable so it takes key and touch input.
        final PopupWindow mPopupWindow = new PopupWindow(mPopView, -1, -2, true);
        mPopupWindow.setTouchable(true);
        // Returning false lets every touch reach the popup content normally.
        mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        // The ARGB value fills the popup window behind the content, and setOutsideTouchable lets
        // touches outside it dismiss it.
        ColorDrawable dw = new ColorDrawable(0x88000000);
        mPopupWindow.setBackgroundDrawable(dw);
        mPopView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Touches above the top of layout_popup count as a tap on the dimmed area: with
                // the panel top at 600 px, releasing at y = 300 dismisses the popup, while
                // releasing at y = 700 does not. The listener consumes every touch it sees.
                int height = view.findViewById(R.id.layout_popup).getTop();
                int y = (int) motionEvent.getY();
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        mPopupWindow.dismiss();
                    }
                }
                return true;
            }
        });
        // Anchored to rootView at the bottom of the screen, centred horizontally with no offset.
        mPopupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        btn_popupwindows_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The popup is dismissed even when creating the capture file throws, because
                    // the exception is only logged.
                    takePhoto();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mPopupWindow.dismiss();
            }
        });
        btn_popupwindows_Photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosePhoto();
                mPopupWindow.dismiss();
            }
        });
        btn_popupwindows_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
    }

    /**
     * Static, so its value is shared by every instance of this activity and set again by each
     * onCreate.
     */
    public static File tempFile;
    /**
     * 拍照
     */
    public static final int PHOTO_CARMERA = 1;
    /**
     * 相册选择
     */
    public static final int PHOTO_PICK = 2;
    /**
     * 系统裁剪
     */
    public static final int PHOTO_CUT = 3;

    /**
     * The camera writes its full-size photo to Pictures/zljKtp/UserIcon.png, the same path readpic
     * returns, which is how onActivityResult finds the shot.
     */
    private void takePhoto() throws IOException {

        Intent intent = new Intent();
        intent.setAction("android.media.action.IMAGE_CAPTURE");
        Uri uri;
        File file = createFileIfNeed("UserIcon.png");
        // Up to API 23 a plain file Uri is passed; later versions throw when a file Uri is handed
        // to another app, so a FileProvider content Uri is used instead.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            uri = Uri.fromFile(file);
        } else {
            // The authority string must match the FileProvider declared in the app manifest, or
            // getUriForFile throws.
            uri = FileProvider.getUriForFile(this, "com.zenvodor.app", file);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        startActivityForResult(intent, PHOTO_CARMERA);
    }

    /**
     * 选择图片
     */
    private void choosePhoto() {
        Intent picture = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(picture, PHOTO_PICK);
    }


    /**
     * Makes the folder and an empty file if either is absent, and returns the existing file
     * untouched otherwise, so each capture overwrites the same UserIcon.png.
     */
    private File createFileIfNeed(String fileName) throws IOException {
        String externalStorage = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/zljKtp";
        File dir = new File(externalStorage);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(externalStorage, fileName);
        if (!file.exists()) {
            file.createNewFile();
        }
        return file;
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera branch accepts any result except cancel, while the gallery branch below
        // requires RESULT_OK and non-null data.
        if (requestCode == PHOTO_CARMERA && resultCode != Activity.RESULT_CANCELED) {// 拍照回调
            String state = Environment.getExternalStorageState();
            // Compression runs only when external storage is mounted, since the photo lives there.
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                Tiny.FileCompressOptions options;
                options = new Tiny.FileCompressOptions();
                // Tiny reads the captured file by path and its callback forwards the bitmap and
                // output path without checking isSuccess.
                Tiny.getInstance().source(readpic()).asFile().withOptions(options).compress(new FileWithBitmapCallback() {
                    @Override
                    public void callback(boolean isSuccess, Bitmap bitmap, String outfile) {
                        saveImageToServer(bitmap, outfile);
                    }
                });
            }
        } else if (requestCode == PHOTO_PICK && resultCode == Activity.RESULT_OK) {// 图库选择回调
            if (data != null) {
                try {
                    Uri selectedImage = data.getData();
                    Tiny.FileCompressOptions options;
                    options = new Tiny.FileCompressOptions();
                    // For the gallery the picked content Uri is compressed directly, without
                    // copying it to the capture file first.
                    Tiny.getInstance().source(selectedImage).asFile().withOptions(options).compress(new FileWithBitmapCallback() {
                        @Override
                        public void callback(boolean isSuccess, Bitmap bitmap, String outfile) {
                            saveImageToServer(bitmap, outfile);
                        }
                    });
                } catch (Exception e) {
                    // Any exception while starting compression ends the result handling silently.
                    return;
                }
            }
        }
    }

    /**
     * Builds the same path that createFileIfNeed uses for the camera photo.
     */
    private String readpic() {
        String externalStorage = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/zljKtp/UserIcon.png";
        return externalStorage;
    }

    public void saveImageToServer(Bitmap bitmap, String outfile) {
        if (storeDetail != null) {
            RequestBody fileBody;
            try {
                // If the output file cannot be wrapped as a request body, the upload is skipped
                // silently.
                fileBody = RequestBody.create(MediaType.parse("image/jpg"), new File(outfile));
            } catch (Exception e) {
                return;
            }
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            builder.addFormDataPart("token", MyPreferenceManager.getUserToken(mActivity));
            // The form part is named logo and always sent with the file name ucKtphead.jpg,
            // whatever the compressed file is called.
            builder.addFormDataPart("logo", "ucKtphead.jpg", fileBody);
            HttpUtils.postFileDialog("/shop/upload", builder, new HttpUtils.HttpCallBack() {
                @Override
                public void onSusscess(String s) {
                    HttpResult2 request = new Gson().fromJson(s, HttpResult2.class);
                    // The server message is shown before the result is inspected, so it appears on
                    // every parsed reply.
                    ToastUtil.showShort(mActivity, request.getMsg());
                    if (request.isSuccess()) {
                        switch (request.getRet()) {
                            // Only ret 71021 stores the new avatar and updates the view.
                            case 71021:
                                try {
                                    JSONObject jsonObject = new JSONObject(s);
                                    JSONObject data = jsonObject.optJSONObject("data");
                                    // The new logo URL is read from data.avatar and saved to
                                    // preferences.
                                    String logo = data.optString("avatar");
                                    MyPreferenceManager.setHeadimg(mActivity, logo);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Uses the locally compressed bitmap rather than reloading from
                                // the returned URL, so the view changes even if parsing the avatar
                                // field failed.
                                imageView_head.setImageBitmap(bitmap);
                                break;
                            default:
                                ToastUtil.showShort(mActivity, request.getMsg());
                                break;
                        }
                    } else {
                        // Same handling as in initData: a false success flag sends the user
                        // through the login helper.
                        HttpLogin.againLogin(mActivity);
                    }
                }

                @Override
                public void onError(String meg) {
                    super.onError(meg);
                    // Network errors show a generic error toast instead of the message passed in.
                    ToastUtil.showError(mActivity);
                }
            }, mActivity);
        }
    }
}
