/*
 * Runs a form for adding or editing a delivery address: the launching intent's "from" extra
 * selects the mode, edit mode pre-fills the fields from a serialized ReceiveAddress, and the
 * confirm button validates the input and posts it to one of two server endpoints. The chosen
 * region lives in public static id and name fields, which initRegionId fills in edit mode and
 * which the static handler's message 11 turns back into the tvCity text. The import row fills name
 * and phone from a picked contact, going through the app's settings screen first when the contact
 * permission is missing. Server replies are handled by their code, and a token expiry triggers a
 * re-login and a resend.
 */
package com.zenvodor.app.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.base.BaseActivity;
import com.zenvodor.app.dialog.AbstractBaseAlert;
import com.zenvodor.app.dialog.DialogNoTitle;
import com.zenvodor.app.dialog.ShowDialogToLogin;
import com.zenvodor.app.http.ApiUtils;
import com.zenvodor.app.http.MyParams;
import com.zenvodor.app.domin.City;
import com.zenvodor.app.model.HttpResult;
import com.zenvodor.app.model.ReceiveAddress;
import com.zenvodor.app.popupwindow.ShowAllCityPopupwindow;
import com.zenvodor.app.utils.CityUtil;
import com.zenvodor.app.http.HttpLogin;
import com.zenvodor.app.utils.ToastUtil;

import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class EditAddressActivity extends BaseActivity implements View.OnClickListener{
    private Activity mActivity;
    private EditText etName, etPhone, etDetail;
    private TextView tvBack, tvTitle, tvCity, tvOk, tvDefault,tvNumber;
    private ImageView imageView;
    private String from = "";
    private boolean isDefault = false;//是否为默认地址
    /**
     * Assigned only in edit mode from the "data" extra; editAddress and initRegionId dereference
     * it, so both depend on edit mode having run setData.
     */
    private ReceiveAddress addressInfo = null;
    private LinearLayout layoutDaoru;
    /**
     * These are static, so they are shared across instances and keep their values from an earlier
     * screen until overwritten; the "0" ids and empty names are what gets posted if nothing
     * assigns them. The three names are concatenated in province, city, district order to form the
     * tvCity text.
     */
    public static String pRegionId = "0", cRegionId = "0", dRegionId = "0", province = "", cityName = "", dis = "";
    /**
     * Static and reassigned on every onCreate, so it points at the handler of the most recently
     * created instance of this screen.
     */
    public static Handler handler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.activity_edit_address);
        MyApplication.getInstance().addActivity(this);
        initView();
        // Read before setData and kept for onClick, both of which call equals on it and branch
        // only on "add" or "edit".
        from = getIntent().getStringExtra("from");
        setData(from);
        // Created after setData, so the region text drawn synchronously by initRegionId does not
        // pass through it; any later message 11 redraws tvCity from whatever the static name
        // fields hold at that moment.
        handler =new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what==11){
                    tvCity.setText(province+cityName+dis);
                }
            }
        };
    }

    /**
     * Binds the title bar, form fields and toggles, and routes every clickable view to onClick on
     * this activity.
     */
    private void initView(){
        tvBack = (TextView)findViewById(R.id.text_title_back);
        tvBack.setTypeface(MyApplication.iconfont);
        tvBack.setOnClickListener(this);
        tvTitle = (TextView)findViewById(R.id.text_title);
        tvTitle.setText("编辑收货地址");
        tvOk = (TextView)findViewById(R.id.text_title_right);
        tvOk.setText("确定");
        tvOk.setVisibility(View.VISIBLE);
        tvOk.setOnClickListener(this);

        etName = (EditText)findViewById(R.id.et_edit_address_name);
        etPhone = (EditText)findViewById(R.id.et_edit_address_phone);
        etDetail = (EditText)findViewById(R.id.et_edit_address_detail);
        tvCity = (TextView)findViewById(R.id.tv_edit_address_city);
        tvCity.setOnClickListener(this);
        tvDefault = (TextView)findViewById(R.id.tv_edit_address_default);
        tvDefault.setOnClickListener(this);
        tvNumber=(TextView) findViewById(R.id.tv_edit_address_number);
        imageView =(ImageView)findViewById(R.id.image_edit_address);
        imageView.setOnClickListener(this);
        layoutDaoru = (LinearLayout)findViewById(R.id.layout_edit_address_daoru);
        layoutDaoru.setOnClickListener(this);
        etDetail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the untrimmed text, so typing "Room 12" shows "7/48"; spaces are included
                // even though onClick trims before validating.
                String det=etDetail.getText().toString();
                tvNumber.setText(det.length()+"/48");
            }
        });
    }
    /*
    选择操作（增加地址和修改地址）
     */
    private void setData(String from){
        // Add mode leaves the form empty and the default flag false; only edit mode copies the
        // passed record into the fields.
        if (from.equals("edit")){
            addressInfo = (ReceiveAddress)getIntent().getSerializableExtra("data");
            initRegionId();
            etName.setText(addressInfo.getConsignee());
            etPhone.setText(addressInfo.getMobile());
            etDetail.setText(addressInfo.getAddress());
            // An isdefault value of exactly 1 means default; any other value shows the unselected
            // state.
            if (addressInfo.getIsdefault()==1){
                isDefault = true;
                tvDefault.setTextColor(getResources().getColor(R.color.color_ff6349));
                imageView.setImageResource(R.mipmap.bg_annulus_selected);
            }else {
                isDefault = false;
                tvDefault.setTextColor(getResources().getColor(R.color.color_34));
                imageView.setImageResource(R.mipmap.bg_annulus);
            }
        }
    }

    /**
     * Matches the record's numeric province, city and district ids against the region list and
     * stores the matching id strings and names in the static fields. Because run() is called
     * directly instead of start(), the body executes on the calling thread, which is what allows
     * the tvCity update at the end.
     */
    private void initRegionId(){
        new Thread(){
            @Override
            public void run() {
                super.run();
                List<City> cityData = CityUtil.getCity(mActivity.getApplicationContext());
                if (cityData!=null&&cityData.size()>0){
                    for (City city : cityData){
                        // Region type 1 is compared with the province id, 2 with the city id and 3
                        // with the district id; if several entries match, the last one seen wins.
                        if (city.getRegion_type()==1){
                            if (addressInfo.getProvince()==city.getRegion_id()){
                                pRegionId = ""+city.getRegion_id();
                                province = city.getRegion_name();
                            }
                        }else if (city.getRegion_type()==2){
                            if (addressInfo.getCity()==city.getRegion_id()){
                                cRegionId = ""+city.getRegion_id();
                                cityName = city.getRegion_name();
                            }
                        }else if (city.getRegion_type()==3){
                            // A district id of 0 sets the district to "0" and its name to "其他" on
                            // every type 3 entry, so no list lookup happens for it.
                            if (addressInfo.getDistrict()==0){
                                dRegionId = "0";
                                dis = "其他";
                            }else {
                                if (addressInfo.getDistrict()==city.getRegion_id()){
                                    dRegionId = ""+city.getRegion_id();
                                    dis = city.getRegion_name();
                                }
                            }
                        }
                    }
                    // Skipped when the list is null or empty, which leaves tvCity and the static
                    // fields unchanged.
                    tvCity.setText(province+cityName+dis);
                }
            }
        }.run();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.text_title_back:
                finish();
                break;
            case R.id.text_title_right:
                // Checks run in the order name, phone, detail, region; the first empty one shows
                // its toast and stops the submit.
                String name = etName.getText().toString().trim();
                if ("".equals(name)){
                    ToastUtil.showShort(mActivity,"请填写姓名");
                    return;
                }
                String phone = etPhone.getText().toString().trim();
                if ("".equals(phone)){
                    ToastUtil.showShort(mActivity,"请填写电话");
                    return;
                }
                String detail = etDetail.getText().toString().trim();
                if ("".equals(detail)){
                    ToastUtil.showShort(mActivity,"请填写详细地址");
                    return;
                }
                // The region is judged by the displayed text rather than by the id fields, so a
                // pre-filled or redrawn tvCity counts as chosen.
                if (tvCity.getText().toString().equals("")){
                    ToastUtil.showShort(mActivity,"请选择区域");
                    return;
                }
                // Any other value of from passes validation but sends nothing.
                if (from.equals("add")){//增加地址
                    submitAddress(name,phone,detail);
                }else if (from.equals("edit")){//修改地址
                    editAddress(name,phone,detail);
                }
                break;
            case R.id.layout_edit_address_daoru://导入
                // Without the contacts permission the picker is not opened; the dialog's confirm
                // button opens this app's system settings page with request code 111, and
                // onActivityResult resumes from there.
                if (ContextCompat.checkSelfPermission(mActivity,
                        Manifest.permission.READ_CONTACTS)
                        != PackageManager.PERMISSION_GRANTED) {
                    new DialogNoTitle(mActivity, "请先前往设置打开读取通讯录联系人的权限", "取消","前往", new AbstractBaseAlert.OnPressOKButtonListener() {
                        @Override
                        public void onOKButtonPressed() {
                            Intent it = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            it.setData(Uri.parse("package:com.zenvodor.app"));
                            startActivityForResult(it,111);
                        }
                    }).show();
                }else {
                    //利用系统自带的选择联系人界面来获取联系人信息
                    Uri uri = ContactsContract.Contacts.CONTENT_URI;
                    Intent intent = new Intent(Intent.ACTION_PICK, uri);
                    // Request code 10 marks a contact pick, and onActivityResult reads the chosen
                    // contact from it.
                    startActivityForResult(intent, 10);
                }
                break;
            case R.id.tv_edit_address_city:
                // Shown anchored to the bottom centre of the window.
                ShowAllCityPopupwindow popupwindow = new ShowAllCityPopupwindow(mActivity);
                popupwindow.showAtLocation(tvOk, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.image_edit_address:
                // Tapping the ring image or the default label flips isDefault and repaints both
                // views the same way, so the two handlers stay in step.
                if (isDefault){
                    isDefault = false;
                    tvDefault.setTextColor(getResources().getColor(R.color.color_34));
                    imageView.setImageResource(R.mipmap.bg_annulus);
                }else {
                    isDefault = true;
                    tvDefault.setTextColor(getResources().getColor(R.color.color_ff6349));
                    imageView.setImageResource(R.mipmap.bg_annulus_selected);
                }
                break;
            case R.id.tv_edit_address_default:
                if (isDefault){
                    isDefault = false;
                    tvDefault.setTextColor(getResources().getColor(R.color.color_34));
                    imageView.setImageResource(R.mipmap.bg_annulus);
                }else {
                    isDefault = true;
                    tvDefault.setTextColor(getResources().getColor(R.color.color_ff6349));
                    imageView.setImageResource(R.mipmap.bg_annulus_selected);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For code 10, a null intent (the picker was cancelled) does nothing. For code 111 the
        // permission is checked again, and the picker opens only if it was granted in settings;
        // otherwise returning from settings has no effect.
        if (requestCode==10){
            String[] contacts;
            if (data != null) {
                Uri uri = data.getData();
                contacts = getPhoneContacts(uri);
                // A null result means the contact query returned no row; name and phone are set
                // from the two slots.
                if (contacts!=null){
                    etName.setText(contacts[0]);
                    etPhone.setText(contacts[1]);
                }else {
                    ToastUtil.showShort(mActivity,"通讯录获取失败，是否已给权限？");
                }
            }
        }else if (requestCode==111&&ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED){
            //利用系统自带的选择联系人界面来获取联系人信息
            Uri uri = ContactsContract.Contacts.CONTENT_URI;
            Intent intent = new Intent(Intent.ACTION_PICK, uri);
            startActivityForResult(intent, 10);
        }
    }

    /*
                提交数据操作
             */
    private void submitAddress(final String name, final String phone, final String detail){
        // Builds a create request from the form values and the static region ids, with the user
        // token added to the URL through ApiUtils.
        RequestParams params = new MyParams().MyParams(mActivity,
                ApiUtils.getUserTokenUrl(this,"http://203.0.113.10:99/Service/GoodsCart/addConsignee"));
        params.addBodyParameter("consignee", name);//收货人
        params.addBodyParameter("mobile", phone);
        params.addBodyParameter("city", cRegionId);//城市
        params.addBodyParameter("province", pRegionId);//省份
        params.addBodyParameter("district", dRegionId);//地区
        params.addBodyParameter("address", detail);//详细地址
        // The shipping area is always sent as "1", whatever region is chosen.
        params.addBodyParameter("shipping_area_id", "1");
        // The toggle is sent as "1" or "0".
        params.addBodyParameter("setDefault", isDefault ? "1" : "0");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                HttpResult result = new HttpResult(s);
                if (result.isSuccess()) {
                    JSONObject object = result.getObject();
                    // Only replies that HttpResult reports as successful are inspected; the code
                    // 100731 shows the message and closes the screen, and any code without its own
                    // case only shows the message.
                    int code = object.optInt("code");
                    switch (code) {
                        case 100731:
                            ToastUtil.showShort(mActivity, object.optString("message"));
                            finish();
                            break;
                        case -202://未登录状态
                            ShowDialogToLogin.show(mActivity);
                            break;
                        case -203://token过期，调用刷新token接口
                            // When the re-login reports success, the same values are sent again,
                            // and a further -203 reply repeats this cycle; when it fails, nothing
                            // else happens.
                            if (HttpLogin.login(mActivity)){
                                submitAddress(name, phone, detail);
                            }
                            break;
                        default:
                            ToastUtil.showShort(mActivity, object.optString("message"));
                            break;
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /*
        修改地址
     */
    private void editAddress(final String name, final String phone, final String detail){
        // Same request as submitAddress but sent to the save endpoint, with the record's address
        // id added so the server updates that record.
        RequestParams params = new MyParams().MyParams(mActivity,
                ApiUtils.getUserTokenUrl(this,"http://203.0.113.10:99/Service/GoodsCart/saveConsignee"));
        // The id comes from the record passed in the intent, not from any field on the form.
        params.addBodyParameter("address_id", addressInfo.getAddress_id()+"");//记录的ID
        params.addBodyParameter("consignee", name);//收货人
        params.addBodyParameter("mobile", phone);
        params.addBodyParameter("city", cRegionId);//城市
        params.addBodyParameter("province", pRegionId);//省份
        params.addBodyParameter("district", dRegionId);//地区
        params.addBodyParameter("address", detail);//详细地址
        params.addBodyParameter("shipping_area_id", "1");
        params.addBodyParameter("setDefault", isDefault ? "1" : "0");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                HttpResult result = new HttpResult(s);
                if (result.isSuccess()) {
                    JSONObject object = result.getObject();
                    int code = object.optInt("code");
                    switch (code) {
                        case 100731:
                            ToastUtil.showShort(mActivity, object.optString("message"));
                            finish();
                            break;
                        case -202://未登录状态
                            ShowDialogToLogin.show(mActivity);
                            break;
                        case -203://token过期，调用刷新token接口
                            if (HttpLogin.login(mActivity)){
                                editAddress(name, phone, detail);
                            }
                            break;
                        default:
                            ToastUtil.showShort(mActivity, object.optString("message"));
                            break;
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
    /*
    获取通讯录联系人
     */
    private String[] getPhoneContacts(Uri uri) {
        // Slot 0 holds the display name and slot 1 the first phone number; slot 1 stays null when
        // the contact has no phone row.
        String[] contact = new String[2];
//得到ContentResolver对象
        ContentResolver cr = getContentResolver();
//取得电话本中开始一项的光标
        Cursor cursor = cr.query(uri, null, null, null, null);
        // Only the first row of the picked contact's URI is read.
        if (cursor!=null&&cursor.getCount()!=0){
            cursor.moveToFirst();
//取得联系人姓名
            int nameFieldColumnIndex = cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME);
            contact[0] = cursor.getString(nameFieldColumnIndex);
//取得电话号码
            String ContactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            // Phone numbers live in a separate table, so a second query selects the rows whose
            // contact id equals the _ID read above.
            Cursor phone = cr.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + "=?", new String[]{ContactId}, null);
            if (phone != null) {
                if (phone.moveToFirst()) {
                    // When a contact has several numbers, the first row the query returns is used.
                    contact[1] = phone.getString(phone.getColumnIndex(Phone.NUMBER));
                }
                phone.close();
            }
            cursor.close();
        }else {
            // A null cursor or an empty result leads onActivityResult to show its permission
            // toast.
            return  null;
        }
        return contact;
    }


}
