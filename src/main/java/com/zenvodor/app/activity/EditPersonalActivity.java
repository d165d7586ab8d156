/*
 * Lets a signed-in user view and edit their profile. On start it fetches the current values from
 * the server into a five-row list. Tapping a row opens an editor, which is another activity, a
 * date-wheel dialog or the address screen. Edited values come back through onActivityResult or the
 * dialog's OK button and are sent to the server by updateInfo. The avatar is chosen from a popup
 * offering camera or gallery via GalleryPick, and its callback sets headFile before saveCropPic
 * uploads it on a worker thread that reports back through handler. Every server reply carries a
 * numeric code: -203 triggers HttpLogin.login and a retry, and -202 shows the login dialog. The
 * shared list `data` has fixed row positions set in initView, and every other method addresses
 * rows by those indices.
 */
package com.zenvodor.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvodor.app.views.materialdesign.ButtonFlat;
import com.zenvodor.app.R;
import com.zenvodor.app.adapter.EditPersonalAdapter;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.base.BaseActivity;
import com.zenvodor.app.dialog.ProgressDialog;
import com.zenvodor.app.dialog.ShowDialogToLogin;
import com.zenvodor.app.http.ApiUtils;
import com.zenvodor.app.http.FileImageUpload;
import com.zenvodor.app.http.MyParams;
import com.zenvodor.app.model.HttpResult;
import com.zenvodor.app.model.PersonalEdit;
import com.zenvodor.app.popupwindow.SelectPicPopupWindow;
import com.zenvodor.app.sharepreference.MyPreferenceManager;
import com.zenvodor.app.util.CreateSDFolder;
import com.zenvodor.app.util.GetImageUtils;
import com.zenvodor.app.util.GlideImageLoader;
import com.zenvodor.app.http.HttpLogin;
import com.zenvodor.app.utils.ToastUtil;
import de.hdodenhof.circleimageview.CircleImageView;
import com.zenvodor.app.views.KWheel.JudgeDate;
import com.zenvodor.app.views.KWheel.ScreenInfo;
import com.zenvodor.app.views.KWheel.WheelMain;
import com.squareup.picasso.Picasso;
import com.yancy.gallerypick.config.GalleryConfig;
import com.yancy.gallerypick.config.GalleryPick;
import com.yancy.gallerypick.inter.IHandlerCallBack;

import java.io.File;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/****************
 *
 * 个人信息修改界面
 *
 */
public class EditPersonalActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = "----edit------";
    private Activity mActivity;
    private ListView listView;
    private TextView tvBack, tvTitle;
    private CircleImageView circleImageView;
    private SelectPicPopupWindow popupWindow;
    private EditPersonalAdapter adapter;
    /**
     * Request codes routed through onActivityResult. Camera and gallery share that switch with
     * request code 0, which both list editors use, so these values must stay distinct from 0.
     */
    private final int HEAD_CAMERA = 1;
    private final int HEAD_GALLERY = 2;
    private final int HEAD_ZOOM = 3;
    /**
     * Set by the gallery callback before upload, and read by the camera branch of onActivityResult
     * and by saveCropPic's worker thread.
     */
    private File headFile;  //头像文件
    /**
     * Row order is fixed: 0 nickname, 1 real name, 2 sex, 3 birthday, 4 address. Result handling,
     * getUserInfo and updateInfo all index into it by these positions.
     */
    private List<PersonalEdit> data = new ArrayList<>();
    private GalleryConfig galleryConfig;
    private IHandlerCallBack iHandlerCallBack;  //图片回调
    /**
     * Parses the stored birthday text into the wheel's starting date; the OK button uses its own
     * formatter.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Replaced each time the birthday dialog opens; the OK listener reads the picked date from
     * whichever instance is current.
     */
    private WheelMain wheelMain;

    /**
     * Built during activity construction on the main thread, so handleMessage runs on the UI
     * thread, which is how saveCropPic's worker reports back. what 0 means upload failed, 1 means
     * success and 2 means login needed. The progress dialog is dismissed first for every message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ProgressDialog.dismiss();
            switch (msg.what) {
                case 0:
                    ToastUtil.showShort(mActivity, "头像上传失败，请重新上传。");
                    break;
                case 1:
                    ToastUtil.showShort(mActivity, "头像修改成功");
                    break;
                case 2:
                    ShowDialogToLogin.show(mActivity);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_personal);
        mActivity = this;
        MyApplication.getInstance().addActivity(this);
        // initView must run before getUserInfo, because the fetch callback writes into the rows
        // and adapter that initView creates.
        initView();
        getUserInfo();
    }

    private void initView() {
        tvBack = (TextView) findViewById(R.id.text_title_back);
        tvBack.setTypeface(MyApplication.iconfont);
        tvBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.text_title);
        tvTitle.setText("编辑");
        //头像
        circleImageView = (CircleImageView) findViewById(R.id.circleImage_edit);
        circleImageView.setBorderWidth(0);
        circleImageView.setBorderColor(getResources().getColor(R.color.transparent));
        circleImageView.setOnClickListener(this);
        // The avatar is loaded only when a non-empty URL is stored; otherwise the layout's image
        // stays. Picasso resizes to 500x500 and shows no_picture both while loading and on error.
        if (MyPreferenceManager.getHeadImg(mActivity) != null && !"".equals(MyPreferenceManager.getHeadImg(mActivity))) {
            Picasso.with(mActivity)
                    .load(MyPreferenceManager.getHeadImg(mActivity))
                    .resize(500, 500)
                    .error(R.drawable.no_picture)
                    .placeholder(R.drawable.no_picture)
                    .into(circleImageView);
        }
        //编辑内容列表
        listView = (ListView) findViewById(R.id.listview_edit_personal);
        // Rows start with the placeholder text until getUserInfo fills rows 0 to 3. The address
        // row has empty content and is never filled here.
        PersonalEdit p1 = new PersonalEdit("昵称", "未填写", true, false);
        PersonalEdit p2 = new PersonalEdit("真实姓名", "未填写", true, false);
        PersonalEdit p3 = new PersonalEdit("性别", "未填写", true, false);
        PersonalEdit p4 = new PersonalEdit("生日", "未填写", true, false);
        PersonalEdit p5 = new PersonalEdit("收货地址", "", true, false);
        data.add(p1);
        data.add(p2);
        data.add(p3);
        data.add(p4);
        data.add(p5);
        adapter = new EditPersonalAdapter(mActivity, data);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    // Both name rows open the same editor, passing the row object as "con". The
                    // editor's result code, not the request code, tells onActivityResult which row
                    // changed.
                    case 0: //昵称
                    case 1: //真实姓名
                        Intent it1 = new Intent(mActivity, EditActivity.class);
                        it1.putExtra("con", (Serializable) data.get(position));
                        startActivityForResult(it1, 0);
                        break;
                    case 2: //性别
                        Intent itn1 = new Intent(mActivity, SelecteSexActivity.class);
                        startActivityForResult(itn1, 0);
                        break;
                    case 3: //生日
                        //已经选过生日了
                        String birthta = data.get(3).getContent();
                        // A stored "0000-00-00" starts the wheel at 1975-01-01. Any other text
                        // that is not a valid date falls back to today inside showDatePicher.
                        if (birthta.equals("0000-00-00")) {
                            birthta = "1975-01-01";
                        }
                        showDatePicher(birthta);
                        break;
                    case 4: //收货地址
                        // Started without a result, so address changes never come back to this
                        // screen.
                        Intent intent = new Intent(mActivity, ManageAdressActivity.class);
                        intent.putExtra("from", "set");
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 covers both EditActivity and SelecteSexActivity, and the result code
        // picks the row: 1 nickname, 3 real name, 9 sex. The local row is changed before the
        // server replies, so it shows the new value even if the update is rejected.
        switch (requestCode) {
            case 0:
                switch (resultCode) {
                    case 1: //昵称
                        String name = data.getStringExtra("con");
                        this.data.get(0).setContent(name);
                        updateInfo(0, name);
                        adapter.notifyDataSetChanged();
                        break;
                    case 9: //性别
                        // A missing extra reads as 0 (保密). The numbers 0, 1 and 2 map to labels
                        // and are sent as the strings "0", "1" and "2". Any other value leaves the
                        // row and server untouched but still refreshes the list.
                        int sex = data.getIntExtra("sex", 0);
                        if (sex == 0) {
                            this.data.get(2).setContent("保密");
                            updateInfo(1, "0");
                        } else if (1 == sex) {
                            this.data.get(2).setContent("男");
                            updateInfo(1, "1");
                        } else if (2 == sex) {
                            this.data.get(2).setContent("女");
                            updateInfo(1, "2");
                        }
                        adapter.notifyDataSetChanged();
                        break;
                    case 3: //真实姓名
                        String wechat = data.getStringExtra("con");
                        this.data.get(1).setContent(wechat);
                        updateInfo(3, wechat);
                        adapter.notifyDataSetChanged();
                        break;
                }
                break;
            // Crops the photo at headFile, with HEAD_ZOOM as the request code for the crop result
            // and 200 as the size argument.
            case HEAD_CAMERA:  //相机返回
                if (resultCode == RESULT_OK) {
                    //调用系统的裁剪功能
                    GetImageUtils.startPhotoZoom(mActivity, Uri.fromFile(headFile), 200, HEAD_ZOOM);
                }
                break;
            case HEAD_GALLERY: //相册返回
                // data is null when the user backs out of the picker without choosing.
                if (data != null) {
                    GetImageUtils.startPhotoZoom(mActivity, data.getData(), 200, HEAD_ZOOM);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Handles both this screen's views and the popup's buttons, since this activity is passed
        // to SelectPicPopupWindow as its click listener.
        switch (v.getId()) {
            case R.id.text_title_back:
                finish();
                break;
            case R.id.circleImage_edit:
                // The gallery config is built before the popup appears, so galleryConfig is
                // non-null when either the camera or gallery button is pressed. A new popup is
                // created on every avatar tap.
                CreateSDFolder.Create();
                initGallery();
                popupWindow = new SelectPicPopupWindow(mActivity, this);
                popupWindow.showAtLocation(mActivity.findViewById(R.id.listview_edit_personal), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.btn_popupwindows_camera:  //相机
                popupWindow.dismiss();
                // The camera path opens directly, without the storage check that the gallery path
                // goes through initPermissions for.
                GalleryPick.getInstance().setGalleryConfig(galleryConfig).openCamera(mActivity);
                break;
            case R.id.btn_popupwindows_Photo:  //相册
                popupWindow.dismiss();
                initPermissions();
                break;
            case R.id.btn_popupwindows_cancel:  //取消
                popupWindow.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * The same list is handed to GalleryConfig.pathList and refilled in onSuccess, so the picker
     * sees the last selection.
     */
    private List<String> path = new ArrayList<>();
    private final int PERMISSIONS_REQUEST_READ_CONTACTS = 8;

    private void initGallery() {
        // A fresh callback and config are built on each avatar tap.
        iHandlerCallBack = new IHandlerCallBack() {
            @Override
            public void onStart() {
                Log.i(TAG, "onStart: 开启");
            }

            @Override
            public void onSuccess(List<String> photoList) {
                Log.i(TAG, "onSuccess: 返回数据");
                // Copies the returned paths into path. With multiSelect off, index 0 is the picked
                // and cropped image, which becomes headFile and is uploaded right away.
                path.clear();
                for (String s : photoList) {
                    Log.e(TAG, s);
                    path.add(s);
                }
                headFile = new File(path.get(0));
                saveCropPic();
            }

            @Override
            public void onCancel() {
                Log.i(TAG, "onCancel: 取消");
            }

            @Override
            public void onFinish() {
                Log.i(TAG, "onFinish: 结束");
            }

            @Override
            public void onError() {
                Log.i(TAG, "onError: 出错");
            }
        };
        galleryConfig = new GalleryConfig.Builder()
                .imageLoader(new GlideImageLoader())     // ImageLoader 加载框架
                .iHandlerCallBack(iHandlerCallBack)  // 监听接口
                .provider("com.zenvodor.app.fileprovider")   // provider
                .pathList(path)       // 记录已选的图片
                .multiSelect(false)  // 是否多选
                .isShowCamera(true)  // 是否显示相机按钮
                .crop(true, 200, 200, 300, 300)
                .filePath("/sfc")    // 图片存放路径
                .build();
    }

    //权限适配
    private void initPermissions() {
        // If storage access is not granted, a user who denied before gets a toast pointing to
        // settings; otherwise the system dialog is requested with code 8. The gallery opens only
        // when the permission is already held.
        if (ContextCompat.checkSelfPermission(mActivity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Log.i(TAG, "需要授权 ");
            if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, android.Manifest
                    .permission.WRITE_EXTERNAL_STORAGE)) {
                Log.i(TAG, "拒绝过了");
                //提示用户如何打开权限
                Toast.makeText(mActivity, "请在 设置-应用管理 中开启此应用的储存授权。", Toast.LENGTH_SHORT).show();
            } else {
                Log.i(TAG, "进行授权");
                ActivityCompat.requestPermissions(mActivity, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_READ_CONTACTS);
            }
        } else {
            Log.i(TAG, "不需要授权 ");
            //进行正常操作
            galleryConfig.getBuilder().pathList(path);
            GalleryPick.getInstance().setGalleryConfig(galleryConfig).open(mActivity);
        }
    }

    //保存修改头像
    private void saveCropPic() {
        // The dialog is shown on the UI thread and the upload runs on a worker. Every exit posts
        // to handler so the dialog closes, except the re-login branch, which posts a runnable that
        // closes it and calls saveCropPic again, showing it anew.
        ProgressDialog.show(mActivity);
        new Thread(new Runnable() {
            @Override
            public void run() {
                //头像修改成功后的操作
                Map<String, String> map = new HashMap<String, String>();
                map.put("user_id", MyPreferenceManager.getUserId(mActivity));
                Map<String, File> fileMap = new HashMap<String, File>();
                fileMap.put("files", headFile);
                try {
                    String url = ApiUtils.getUserTokenUrl(mActivity, "http://203.0.113.10:99/Service/UsersPrivate/upload");
                    String result = FileImageUpload.post(url, map, fileMap);
                    //去掉bom
                    if (result.startsWith("\u00ef\u00bb\u00bf")) {
                        result = result.substring(3);
                    }
                    HttpResult httpResult = new HttpResult(result);
                    // A reply that HttpResult does not accept is reported as upload failure,
                    // message 0.
                    if (httpResult.isSuccess()) {
                        int code = httpResult.getObject().optInt("code");
                        // A new Message has what = 0, so when -203 re-login fails the break falls
                        // through to sending 0 and the user sees the failure toast.
                        Message message = new Message();
                        switch (code) {
                            case -202:
                                message.what = 2;
                                break;
                            case -203:  //token超时重新刷新
                                // Login runs here on the worker thread, but the retry is posted to
                                // the main thread because saveCropPic shows a dialog.
                                if (HttpLogin.login(mActivity)) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ProgressDialog.dismiss();
                                            saveCropPic();
                                        }
                                    });
                                    return;
                                }
                                break;
                            case 622:  //头像上传成功
                                // The raw reply is parsed again, and the new avatar URL is read
                                // from data.data.headimg_l into preferences, where initView reads
                                // it next time. A missing inner object throws into the catch
                                // below, giving message 0.
                                JSONObject object = new JSONObject(result);
                                JSONObject obj = object.getJSONObject("data").optJSONObject("data");
                                String img = obj.optString("headimg_l");
                                MyPreferenceManager.setHeadimg(mActivity, img);
                                message.what = 1;
                                break;
                            default:
                                message.what = 0;
                                break;

                        }
                        handler.sendMessage(message);
                    } else {
                        handler.sendEmptyMessage(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    //获取用户信息
    private void getUserInfo() {
        // Uses the same code scheme as the upload. The empty error and cancel callbacks leave the
        // placeholder rows as they were.
        String url = ApiUtils.getUserTokenUrl(mActivity, "http://203.0.113.10:99/Service/UsersPrivate/userInfo");
        RequestParams params = new MyParams().MyParams(mActivity, url);
        org.xutils.x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                HttpResult hr = new HttpResult(result);
                if (hr.isSuccess()) {
                    JSONObject jo = hr.getObject();
                    int code = jo.optInt("code");
                    switch (code) {
                        case -203:  //重新刷新token
                            // After a successful re-login the whole fetch repeats; a failed login
                            // ends silently.
                            if (HttpLogin.login(mActivity)) {
                                getUserInfo();
                            }
                            break;
                        case -202:  //未登录
                            ShowDialogToLogin.show(mActivity);
                            break;
                        case 301:  //获取成功
                            JSONObject obj = jo.optJSONObject("data");
                            // Code 301 fills rows 0 to 3 from data. A sex outside 0 to 2 leaves
                            // that row's previous text. The birthday is copied raw, so a value
                            // such as "0000-00-00" reaches the row and is handled when tapped.
                            data.get(0).setContent(obj.optString("nickname"));
                            data.get(1).setContent(obj.optString("real_name"));
                            int sex = obj.optInt("sex");
                            if (sex == 0) {
                                data.get(2).setContent("保密");
                            } else if (sex == 1) {
                                data.get(2).setContent("男");
                            } else if (sex == 2) {
                                data.get(2).setContent("女");
                            }
                            data.get(3).setContent(obj.optString("birthday"));
                            adapter.notifyDataSetChanged();
                            break;
                        default:
                            // Any other code shows the server's message text.
                            ToastUtil.showShort(mActivity, jo.optString("message"));
                            break;
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //修改个人信息
    private void updateInfo(final int i, final String s) {
        // i is a local selector, not the server's type. It maps 0 to type 1 (nickname), 3 to type
        // 2 (real name), 1 to type 3 (sex) and 2 to type 4 (birthday). For example, choosing
        // female calls updateInfo(1, "2") and sends info=2, type=3.
        String url = ApiUtils.getUserTokenUrl(mActivity, "http://203.0.113.10:99/Service/UsersPrivate/updateInfo");
        RequestParams params = new MyParams().MyParams(mActivity, url);
        params.addBodyParameter("info", s);
        //不同类型修改不同的东西
        switch (i) {
            case 0: //昵称
                params.addBodyParameter("type", "1");
                break;
            case 1: //性别
                params.addBodyParameter("type", "3");
                break;
            case 2: //生日
                params.addBodyParameter("type", "4");
                break;
            case 3: //姓名
                params.addBodyParameter("type", "2");
                break;
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                HttpResult hr = new HttpResult(result);
                if (hr.isSuccess()) {
                    JSONObject jo = hr.getObject();
                    int code = jo.optInt("code");
                    JSONObject obj = jo.optJSONObject("data");
                    switch (code) {
                        case -203:  //重新刷新token
                            if (HttpLogin.login(mActivity)) {
                                // Re-sends the same i and s once login succeeds.
                                updateInfo(i, s);
                            }
                            break;
                        case -202:  //重新登录
                            ShowDialogToLogin.show(mActivity);
                            break;
                        case 601: //修改昵称成功
                            // The stored nickname comes from the value the server echoes back in
                            // data, not from s.
                            MyPreferenceManager.setNickName(mActivity, obj.optString("nickname"));
                            break;
                        case 603: //修改性别成功
                            // The preference is set from the string that was sent, since only "0",
                            // "1" and "2" are ever passed here.
                            if (s.equals("0")) {
                                MyPreferenceManager.setSex(mActivity, 0);
                            } else if (s.equals("1")) {
                                MyPreferenceManager.setSex(mActivity, 1);
                            } else if (s.equals("2")) {
                                MyPreferenceManager.setSex(mActivity, 2);
                            }
                            break;
                        case 604: //修改生日成功
                            // Unlike the name and sex rows, the birthday row only changes after
                            // the server confirms with 604.
                            data.get(3).setContent(s);
                            adapter.notifyDataSetChanged();
                            break;
                    }
                    // 601, 603 and 604 show a success toast, and -203 and -202 were already
                    // handled. Every other code, including any reply to a real-name change, shows
                    // the server's message.
                    if (code == 601 || code == 603 || code == 604) {
                        ToastUtil.showShort(mActivity, "更改成功");
                    } else if (code != -203 && code != -202) {
                        ToastUtil.showShort(mActivity, jo.optString("message"));
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //修改生日
    private void showDatePicher(String time) {
        // Expects time as yyyy-MM-dd and builds a wheel dialog starting at that date.
        View timepickerview = LayoutInflater.from(mActivity).inflate(
                R.layout.timepicker, null);
        ButtonFlat btnCancle = (ButtonFlat) timepickerview.findViewById(R.id.btn_timepicker_cancle);
        ButtonFlat btnOk = (ButtonFlat) timepickerview.findViewById(R.id.btn_timepicker_ok);
        ScreenInfo screenInfo = new ScreenInfo(mActivity);
        wheelMain = new WheelMain(timepickerview);
        wheelMain.screenheight = screenInfo.getHeight();
        Calendar calendar = Calendar.getInstance();
        // Text that JudgeDate rejects leaves the calendar at now. Calendar.MONTH is zero-based, so
        // "1975-01-01" gives the wheel year 1975, month 0 and day 1.
        if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
            try {
                calendar.setTime(dateFormat.parse(time));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        wheelMain.initDateTimePicker(year, month, day);
        // The dialog is shown at once, and its buttons come from the inflated custom view rather
        // than the builder.
        final AlertDialog dialog1 = new AlertDialog.Builder(mActivity)
                .setTitle("修改生日").setView(timepickerview).show();

        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked date parses to midnight, so today counts as not after now and is
                // accepted, while tomorrow is rejected with a toast and the dialog stays open. A
                // parse failure only logs, and the dialog also stays open.
                SimpleDateFormat simple2 = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    Date date1 = new Date();
                    Date date2 = simple2.parse(wheelMain.getTime());
                    if (!date1.before(date2)) {
                        // Sends the picked text as type 4; row 3 updates only when the server
                        // answers 604.
                        updateInfo(2, wheelMain.getTime().toString());
                        dialog1.dismiss();
                    } else {
                        ToastUtil.showShort(mActivity, "生日日期不能晚于今天");
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
