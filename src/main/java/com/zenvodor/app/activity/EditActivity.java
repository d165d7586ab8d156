/*
 * Lets the user edit one text value passed in as a PersonalEdit under the "con" extra, and returns
 * the trimmed text to the caller as an activity result. onCreate reads the extra before initView,
 * which fills the title, input and hint from it and wires the three title-bar buttons to onClick.
 * The confirm button picks result code 1, 2 or 3 from the field's name, and only the email field
 * is checked with isEmail before returning.
 */
package com.zenvodor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.base.BaseActivity;
import com.zenvodor.app.model.PersonalEdit;
import com.zenvodor.app.utils.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 修改
 */
public class EditActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvBack, tvTitle, tvOk, tvDelate;
    private EditText editText;
    private Activity mActivity;
    private PersonalEdit personalEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        mActivity = this;
        MyApplication.getInstance().addActivity(this);
        // Must run before initView, which reads the name and content from this object.
        personalEdit = (PersonalEdit) getIntent().getSerializableExtra("con");
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        editText = (EditText) findViewById(R.id.edit_input);
        tvBack = (TextView) findViewById(R.id.text_title_back);
        tvTitle = (TextView) findViewById(R.id.text_title);
        tvOk = (TextView) findViewById(R.id.text_title_right);
        tvDelate = (TextView) findViewById(R.id.tv_edit_cha);

        tvTitle.setText(personalEdit.getName());

        editText.setText(personalEdit.getContent());
        // Places the cursor after the existing text, so content "abc" puts it at index 3.
        editText.setSelection(personalEdit.getContent().length());
        tvBack.setTypeface(MyApplication.iconfont);
        tvBack.setOnClickListener(this);
        tvDelate.setTypeface(MyApplication.iconfont);
        tvDelate.setOnClickListener(this);
        tvOk.setOnClickListener(this);
        tvOk.setVisibility(View.VISIBLE);
        editText.setHint("请输入" + personalEdit.getName());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_title_back:
                finish();
                break;
            case R.id.tv_edit_cha:
                // Only clears the input; the activity stays open and no result is set.
                editText.setText("");
                break;
            case R.id.text_title_right:
                // Whitespace-only input counts as empty, so "  " shows the toast below instead of
                // returning.
                if (!"".equals(editText.getText().toString().trim())) {
                    Intent it = new Intent();
                    // The result reuses the "con" key, but it carries a plain String rather than a
                    // PersonalEdit.
                    it.putExtra("con", editText.getText().toString().trim());
                    // Compared against exact field names; a name that matches none of the three
                    // branches leaves the activity open with no result and no message.
                    if (personalEdit.getName().equals("昵称")) {
                        mActivity.setResult(1, it);
                        finish();
                    } else if (personalEdit.getName().equals("邮箱")) {
                        if (isEmail(editText.getText().toString().trim())) {
                            mActivity.setResult(2, it);
                            finish();
                        } else {
                            ToastUtil.showShort(mActivity, "请输入正确的邮箱格式");
                        }
                    } else if (personalEdit.getName().equals("真实姓名")) {
                        mActivity.setResult(3, it);
                        finish();
                    }
                } else {
                    ToastUtil.showShort(mActivity, "请先修改再确认");
                }
                break;
        }
    }

    /**
     * 判断是否是邮箱
     */
    public boolean isEmail(String str) {
        String emailRegex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\." +
                "[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern pattern = Pattern.compile(emailRegex);
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

}
