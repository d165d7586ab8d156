/*
 * Loads one foreman record by the "id" intent extra, shows its fields, and lets the record be
 * renamed, have its focus flag toggled, or be deleted. onCreate sets up a transparent status bar,
 * then initView wires the listeners and initData posts to "/foreman/info" to fill the views and
 * the shared foremanDetail field. The nickname is saved to "/foreman/edit" whenever its field
 * loses focus; the IME Done key, the back key and the title back button all clear that focus. The
 * delete and track actions post to their own endpoints with the same id and token. Every response
 * is parsed as HttpResult2: one specific ret code is handled, any other code toasts the server
 * message, and isSuccess false calls HttpLogin.againLogin.
 */
package com.zenvodor.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenvodor.app.R;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.base.BaseActivity;
import com.zenvodor.app.dialog.DeleteDialog;
import com.zenvodor.app.domin.ForemanDetail;
import com.zenvodor.app.domin.SingleClickAspect;
import com.zenvodor.app.http.HttpLogin;
import com.zenvodor.app.http.HttpResult2;
import com.zenvodor.app.sharepreference.MyPreferenceManager;
import com.zenvodor.app.utils.HttpUtils;
import com.zenvodor.app.utils.ImageUtils;
import com.zenvodor.app.utils.ToastUtil;
import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Field;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ForemanDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Record id read from the intent in onCreate and sent as the "id" field of every request this
     * screen makes.
     */
    private String id = null;
    /**
     * Set only when the info response returns ret 80021; track() needs it to be non-null, and its
     * is_focus value is flipped locally after each successful toggle.
     */
    private ForemanDetail foremanDetail = null;
    private ImageView tvBack; //返回键
    private TextView tvTitle; //标题
    /**
     * Reference to this activity, used inside the anonymous callbacks for toasts, image loading,
     * dialogs and re-login.
     */
    private Activity mActivity;
    private EditText edit_nickname;
    private TextView textView_name;
    private TextView textView_phone;
    private TextView textView_birthday;
    private TextView textView_place_of_origin;
    private TextView textView_type_of_work;
    private TextView text_delete_foreman;
    private TextView text_add_time;
    private ImageView image_track;
    private CircleImageView imageView_head;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //取消半透明状态栏
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //布局延伸到状态栏下，并将状态栏设为透明
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // Together with the two calls above, this lets the layout draw behind a fully transparent
        // status bar.
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        //7.0以上去掉状态栏的半透明遮罩
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Reads the hidden DecorView field through reflection, so any failure is swallowed and
            // the default semi-transparent mask stays in place.
            try {
                Class<?> decorViewClazz = Class.forName("com.android.internal.policy.DecorView");
                Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
                field.setAccessible(true);
                field.setInt(getWindow().getDecorView(), Color.TRANSPARENT);  //改为透明
            } catch (Exception e) {
            }
        }

        // The layout must be set before initView calls findViewById, and id must be read before
        // initData, which sends it.
        setContentView(R.layout.activity_foreman_detail);
        id = getIntent().getStringExtra("id");
        mActivity = this;
        // Registers this screen in the application's activity list.
        MyApplication.getInstance().addActivity(this);
        initView();
        initData();
    }

    //初始化全部控件
    private void initView() {
        tvBack = (ImageView) findViewById(R.id.image_title_left);
        tvTitle = (TextView) findViewById(R.id.text_title_name);
        tvTitle.setText("客户详情");
        edit_nickname = (EditText) findViewById(R.id.edit_nickname);
        textView_name = (TextView) findViewById(R.id.textView_name);
        textView_phone = (TextView) findViewById(R.id.textView_phone);
        textView_birthday = (TextView) findViewById(R.id.textView_birthday);
        textView_place_of_origin = (TextView) findViewById(R.id.textView_place_of_origin);
        textView_type_of_work = (TextView) findViewById(R.id.textView_type_of_work);
        text_delete_foreman = (TextView) findViewById(R.id.text_delete_foreman);
        text_add_time = (TextView) findViewById(R.id.text_add_time);
        image_track = (ImageView) findViewById(R.id.image_track);
        imageView_head = (CircleImageView) findViewById(R.id.imageView_head);
        // The nickname field also gets a click listener, so that onClick can make it focusable for
        // editing.
        text_delete_foreman.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        image_track.setOnClickListener(this);
        edit_nickname.setOnClickListener(this);

        //编辑软键盘完成键监听
        edit_nickname.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    edit_nickname.clearFocus();
                }
                return false;
            }
        });

        //EditText对焦状态监听
        edit_nickname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus is the only path to save(). The Done key, the back key and the
                // title back button all clear focus to reach it.
                if (!hasFocus) { //当对焦状态为false
                    save();
                }
            }
        });
    }

    private void initData() { //获取客户信息
        // The request carries the record id plus the stored user token, the same pair the other
        // requests send.
        FormBody.Builder map = new FormBody.Builder();
        map.add("id", id);
        map.add("token", MyPreferenceManager.getUserToken(this));
        HttpUtils.postMap("/foreman/info", map, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String data) {
                // The envelope is parsed first to check isSuccess and ret; the same body is then
                // parsed again for its "data" object.
                HttpResult2 result = new Gson().fromJson(data, HttpResult2.class);
                if (result.isSuccess()) {
                    switch (result.getRet()) {
                        case 80021:
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                // The "data" member is extracted as a string and mapped to
                                // ForemanDetail before any view is filled.
                                foremanDetail = new Gson().fromJson(jsonObject.optString("data"), ForemanDetail.class);
                                edit_nickname.setText(foremanDetail.getName());
                                textView_name.setText(foremanDetail.getReal_name());
                                textView_phone.setText(foremanDetail.getPhone());
                                textView_birthday.setText(foremanDetail.getBirthday());
                                textView_place_of_origin.setText(foremanDetail.getNative_place());
                                textView_type_of_work.setText(foremanDetail.getWork_type());
                                text_add_time.setText(foremanDetail.getTime());
                                // An is_focus value of "1" shows the switch as on, and any other
                                // value shows it as off; track() uses the same rule.
                                if (foremanDetail.getIs_focus().equals("1")) {
                                    image_track.setBackgroundDrawable(getResources().getDrawable(R.drawable.switch_true));
                                } else {
                                    image_track.setBackgroundDrawable(getResources().getDrawable(R.drawable.switch_false));
                                }
                                // The avatar gets no border and a white background, and the image
                                // is loaded into it from the avatar URL.
                                imageView_head.setBorderWidth(0);
                                imageView_head.setBorderColor(getResources().getColor(R.color.white));
                                imageView_head.setBackgroundColor(getResources().getColor(R.color.white));
                                ImageUtils.setImage(mActivity, foremanDetail.getAvatar(), imageView_head);
                                // Makes the avatar able to take focus in touch mode.
                                imageView_head.setFocusable(true);
                                imageView_head.setFocusableInTouchMode(true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        default:
                            ToastUtil.showShort(mActivity, result.getMsg());
                            break;
                    }
                } else {
                    // When isSuccess is false, the response is passed to HttpLogin.againLogin
                    // instead of being shown.
                    HttpLogin.againLogin(mActivity);
                }
            }

            @Override
            public void onError(String meg) {
                super.onError(meg);
                ToastUtil.showShort(mActivity, meg);
            }
        });
    }

    @SingleClickAspect.SingleClick
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // While the nickname is being edited, the first tap only clears focus, which triggers
            // save(). The screen finishes only on a tap when the field has no focus.
            case R.id.image_title_left: {
                if (edit_nickname.hasFocus()) {
                    edit_nickname.clearFocus();
                } else {
                    finish();
                }
                break;
            }
            case R.id.edit_nickname: {
                edit_nickname.setFocusable(true);
                edit_nickname.setFocusableInTouchMode(true);
                break;
            }
            case R.id.text_delete_foreman: {
                final DeleteDialog deleteDialog = new DeleteDialog();
                // Deletion runs only from the dialog's confirm callback, which dismisses the
                // dialog before posting the request.
                deleteDialog.show(mActivity, "您确定要删除该门店吗？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.dismiss();
                        dele();
                    }
                });
                break;
            }
            case R.id.image_track: {
                // Taps are ignored until the info request has filled foremanDetail, because the
                // toggle handler reads its is_focus.
                if (foremanDetail != null) {
                    track();
                }
                break;
            }
        }
    }

    private void save() {
        // A name that is empty or only whitespace is not sent, though the field keeps its text.
        // Otherwise the trimmed name is posted.
        if (!edit_nickname.getText().toString().trim().equals("")) {
            FormBody.Builder map = new FormBody.Builder();
            map.add("id", id);
            map.add("name",edit_nickname.getText().toString().trim());
            map.add("token", MyPreferenceManager.getUserToken(this));
            HttpUtils.postMap("/foreman/edit", map, new HttpUtils.HttpCallBack() {
                @Override
                public void onSusscess(String data) {
                    HttpResult2 result = new Gson().fromJson(data, HttpResult2.class);
                    if (result.isSuccess()) {
                        switch (result.getRet()) {
                            // ret 80051 means the edit succeeded, and nothing is shown.
                            case 80051:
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
                    // A save error toasts the error message, the same as a load error.
                    super.onError(meg);
                    ToastUtil.showShort(mActivity, meg);
                }
            });
        }
    }

    private void dele() {
        FormBody.Builder map = new FormBody.Builder();
        map.add("id", id);
        map.add("token", MyPreferenceManager.getUserToken(mActivity));
        HttpUtils.postMap("/foreman/del", map, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String s) {
                HttpResult2 result = new Gson().fromJson(s, HttpResult2.class);
                if (result.isSuccess()) {
                    switch (result.getRet()) {
                        // ret 80061 closes the screen after a successful deletion.
                        case 80061:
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
                // A delete error shows the generic error toast rather than the message text.
                ToastUtil.showError(mActivity);
            }
        });
    }

    private void track() {
        FormBody.Builder map = new FormBody.Builder();
        map.add("id", id);
        map.add("token", MyPreferenceManager.getUserToken(mActivity));
        // The same request is sent whether the switch is turning on or off, carrying only id and
        // token. The new state is decided locally by flipping is_focus when ret is 1.
        HttpUtils.postMap("/data/giveup", map, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String s) {
                HttpResult2 result = new Gson().fromJson(s, HttpResult2.class);
                if (result.isSuccess()) {
                    switch (result.getRet()) {
                        case 1:
                            // For example, if is_focus is "1" when ret 1 arrives, it becomes "0"
                            // and the switch_false drawable is shown. A second toggle restores "1"
                            // and switch_true.
                            if (foremanDetail.getIs_focus().equals("1")) {
                                foremanDetail.setIs_focus("0");
                                image_track.setBackgroundDrawable(getResources().getDrawable(R.drawable.switch_false));
                            } else {
                                foremanDetail.setIs_focus("1");
                                image_track.setBackgroundDrawable(getResources().getDrawable(R.drawable.switch_true));
                            }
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
                // A toggle error leaves both is_focus and the switch image unchanged.
                ToastUtil.showError(mActivity);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press while the nickname is being edited is consumed and only clears focus, which
        // saves, so the screen stays open. A later back press takes the default path.
        if (keyCode == KeyEvent.KEYCODE_BACK && edit_nickname.hasFocus()) {// 表示按返回键 时的操作；拦截返回键并清除对焦
            edit_nickname.clearFocus();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
