/*
 * Collects a supplier application (company name, contact name, phone, detailed address and region)
 * and posts it to the server. The region label is filled in by the static handler when it receives
 * message 11, using the static province, cityName and dis strings. The static pRegionId, cRegionId
 * and dRegionId values are the region fields actually sent. Name and phone can be filled from the
 * contacts picker. Without READ_CONTACTS, a dialog opens the app settings under request 111; on
 * return with the permission granted, the picker opens under request 10, and getPhoneContacts
 * reads the chosen contact.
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
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.base.BaseActivity;
import com.zenvodor.app.dialog.AbstractBaseAlert;
import com.zenvodor.app.dialog.DialogNoTitle;
import com.zenvodor.app.http.ApiUtils;
import com.zenvodor.app.http.MyParams;
import com.zenvodor.app.model.HttpResult;
import com.zenvodor.app.popupwindow.ShowAllCityPopupwindow1;
import com.zenvodor.app.sharepreference.MyPreferenceManager;
import com.zenvodor.app.utils.ToastUtil;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 入住申请页面
 */
public class RuzhuApplyActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout layoutBack, layoutdaoru;
    private EditText etComponyName, etName, etPhone, etAddress;
    private TextView tvCity, tvOk, tvNumber;
    /**
     * Region ids posted by sub(). They are public and static, so they keep their last value across
     * instances of this activity and can be assigned from outside it. "0" is what gets sent when
     * nothing has assigned them.
     */
    public static String pRegionId = "0", cRegionId = "0", dRegionId = "0";
    private Activity mActivity;
    /**
     * Static so that other code can post to it. Each onCreate replaces it with a handler that
     * writes to this instance's tvCity.
     */
    public static Handler handler;
    /**
     * These names are joined with no separator when message 11 arrives, so province "A", cityName
     * "B" and dis "C" show as "ABC".
     */
    public static String province = "", cityName = "", dis = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ruzhu_apply);
        mActivity = this;
        initView();
        // Created after initView() so that tvCity is already bound when a message is handled.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only message 11 is handled; any other what value is ignored.
                if (msg.what == 11) {
                    tvCity.setText(province + cityName + dis);
                }
            }
        };
    }

    private void initView() {
        layoutBack = (LinearLayout) findViewById(R.id.layout_apply_back);
        layoutBack.setOnClickListener(this);
        layoutdaoru = (LinearLayout) findViewById(R.id.layout_apply_daoru);
        layoutdaoru.setOnClickListener(this);
        etComponyName = (EditText) findViewById(R.id.et_apply_compony_name);
        etName = (EditText) findViewById(R.id.et_apply_people_name);
        etPhone = (EditText) findViewById(R.id.et_apply_phone);
        etAddress = (EditText) findViewById(R.id.et_apply_address_detail);
        tvCity = (TextView) findViewById(R.id.tv_apply_city);
        tvCity.setOnClickListener(this);
        tvNumber = (TextView) findViewById(R.id.tv_apply_detail_number);
        tvOk = (TextView) findViewById(R.id.tv_apply_ok);
        tvOk.setOnClickListener(this);
        etAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the untrimmed length against 36, so 12 typed characters display "12/36".
                // The counter only reports the length and does not cut the text.
                String det = etAddress.getText().toString();
                tvNumber.setText(det.length() + "/36");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_apply_back:
                finish();
                break;
            case R.id.layout_apply_daoru:
                // Import needs READ_CONTACTS. Without it the user is sent to settings rather than
                // the picker.
                if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    DialogNoTitle dialog1 = new DialogNoTitle(mActivity, "请先前往设置打开读取通讯录联系人的权限", "取消", "前往", new AbstractBaseAlert.OnPressOKButtonListener() {

                        @Override
                        public void onOKButtonPressed() {
                            // Opens this app's details page in system settings. Request code 111
                            // lets onActivityResult retry the import on return.
                            Intent it = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                            it.setData(Uri.parse("package:com.zenvodor.app"));
                            startActivityForResult(it, 111);
                        }
                    });
                    dialog1.show();
                } else {
                    // Contact picker; its result comes back under request code 10.
                    Uri uri = ContactsContract.Contacts.CONTENT_URI;
                    Intent intent = new Intent(Intent.ACTION_PICK, uri);
                    startActivityForResult(intent, 10);
                }
                break;
            case R.id.tv_apply_city:
                // tvOk only serves as the anchor view for placing the region popup at the bottom
                // centre of the window.
                ShowAllCityPopupwindow1 popupwindow = new ShowAllCityPopupwindow1(mActivity);
                popupwindow.showAtLocation(tvOk, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.tv_apply_ok:
                sub();
                break;
        }
    }

    /**
     * Fields are checked in order, and the first empty one shows its toast and stops the
     * submission. Trimming makes whitespace-only input count as empty. The region check uses the
     * label text untrimmed.
     */
    private void sub() {
        String companyName = etComponyName.getText().toString().trim();
        String name = etName.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        String address = etAddress.getText().toString().trim();
        if ("".equals(companyName)) {
            ToastUtil.showShort(mActivity, "请填写公司名称");
        } else if ("".equals(name)) {
            ToastUtil.showShort(mActivity, "请填写姓名");
        } else if ("".equals(phone)) {
            ToastUtil.showShort(mActivity, "请填写电话");
        } else if ("".equals(address)) {
            ToastUtil.showShort(mActivity, "请填写详细地址");
        } else if (tvCity.getText().toString().equals("")) {
            ToastUtil.showShort(mActivity, "请选择地区");
        } else {
            // The request URL is passed through ApiUtils.getUserTokenUrl before the body
            // parameters are added.
            RequestParams params = new MyParams().MyParams(mActivity, ApiUtils.getUserTokenUrl(this, "http://203.0.113.10:99/Service/UsersPrivate/applySupplier"));
            params.addBodyParameter("company_name", companyName);
            params.addBodyParameter("contacts_name", name);
            params.addBodyParameter("mobile_phone", phone);
            // Region ids come from the static fields, not from the tvCity text.
            params.addBodyParameter("city", cRegionId);
            params.addBodyParameter("province", pRegionId);
            params.addBodyParameter("district", dRegionId);
            params.addBodyParameter("address", address);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    Log.e("husiao", s);
                    HttpResult result = new HttpResult(s);
                    if (result.isSuccess()) {
                        JSONObject object = result.getObject();
                        // Only code 20000065 is treated as accepted: the supplier flag is stored
                        // as 1, a toast is shown and the page closes. Any other code shows the
                        // server's message. A result that is not isSuccess() shows nothing.
                        if (object.optInt("code") == 20000065) {
                            MyPreferenceManager.setSupplierNum(mActivity, 1);
                            ToastUtil.showShort(mActivity, "申请成功");
                            finish();
                        } else {
                            ToastUtil.showShort(mActivity, object.optString("message"));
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
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 10 is the contact picker. A null data intent is ignored.
        if (requestCode == 10) {
            if (data != null) {
                Uri uri = data.getData();
                String[] contacts = getPhoneContacts(uri);
                // A null array means the contact query returned no row.
                if (contacts != null) {
                    etName.setText(contacts[0]);
                    etPhone.setText(contacts[1]);
                } else {
                    ToastUtil.showShort(mActivity, "通讯录获取失败，是否已给权限？");
                }
            }
        } else if (requestCode == 111 && ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED) {
            // Back from settings: the picker opens only if the permission is now granted;
            // otherwise nothing happens.
            Uri uri = ContactsContract.Contacts.CONTENT_URI;
            Intent intent = new Intent(Intent.ACTION_PICK, uri);
            startActivityForResult(intent, 10);
        }
    }

    /**
     * Queries the picked contact URI and takes the first row's display name and _ID. It then
     * queries phone rows whose CONTACT_ID equals that id and takes the first number. Returns null
     * when the contact cursor is null or empty. contact[1] stays null when the contact has no
     * phone row.
     */
    private String[] getPhoneContacts(Uri uri) {
        String[] contact = new String[2];
        //得到ContentResolver对象
        ContentResolver cr = getContentResolver();
        //取得电话本中开始一项的光标
        Cursor cursor = cr.query(uri, null, null, null, null);
        if (cursor == null || cursor.getCount() == 0) {
            contact = null;
        } else {
            cursor.moveToFirst();
            //取得联系人名字
            int nameFieldColumnIndex = cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME);
            contact[0] = cursor.getString(nameFieldColumnIndex);
            //取得电话号码
            String ContactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            // The contact id is passed as a selection argument instead of being concatenated into
            // the where clause.
            Cursor phone = cr.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + "=?", new String[]{ContactId}, null);
            if (phone != null && phone.moveToFirst()) {
                // "data1" is the column that Phone.NUMBER names, so this reads the number of the
                // first phone row.
                contact[1] = phone.getString(phone.getColumnIndex("data1"));
            }
            // The phone cursor is closed whether or not it had a row. The contact cursor is closed
            // after it.
            if (phone != null) {
                phone.close();
            }
            cursor.close();
        }
        return contact;
    }

}
