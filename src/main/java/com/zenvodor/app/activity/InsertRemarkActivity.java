/*
 * Edits an order remark and returns it to the caller. The current remark arrives in the "data"
 * extra and prefills the box. Confirming with the title's right button returns the trimmed text
 * under the same key with result code 11, while the back button closes without setting a result.
 */
package com.zenvodor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.base.BaseActivity;
import com.zenvodor.app.utils.ToastUtil;

/**
 * 填写备注界面
 */
public class InsertRemarkActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvBack;
    private Activity mActivity;
    private TextView tvTitle;
    private TextView tvOk;
    private TextView tvNumber;
    private EditText editText;
    /**
     * Holds the incoming remark, then the trimmed text on confirm; null when the caller passes no
     * "data" extra.
     */
    private String marks = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insert_remark);
        mActivity = this;
        MyApplication.getInstance().addActivity(this);
        marks = getIntent().getStringExtra("data");
        initView();
    }

    private void initView() {
        tvBack = (TextView) findViewById(R.id.text_title_back);
        tvTitle = (TextView) findViewById(R.id.text_title);
        tvOk = (TextView) findViewById(R.id.text_title_right);
        tvBack.setTypeface(MyApplication.iconfont);
        tvBack.setOnClickListener(this);
        tvTitle.setText("订单备注");
        tvOk.setVisibility(View.VISIBLE);
        tvOk.setOnClickListener(this);
        tvNumber = (TextView) findViewById(R.id.tv_insert_remark_number);
        editText = (EditText) findViewById(R.id.edit_insert_remark);
        // Guards against both a missing extra and an empty one; the cursor is placed after the
        // prefilled text.
        if (marks != null && !"".equals(marks)) {
            editText.setText(marks);
            editText.setSelection(marks.length());
        }

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts untrimmed characters, so spaces count toward the /48 label; for example
                // "ab " shows 3/48.
                int number = editText.getText().toString().length();
                tvNumber.setText(number+"/48");
                // After each edit the cursor is moved to the end of the text.
                editText.setSelection(number);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_title_right:
                marks = editText.getText().toString().trim();
                // An empty or whitespace-only remark is rejected with a toast, and the screen
                // stays open.
                if (!marks.equals("")) {
                    Intent it = new Intent();
                    it.putExtra("data", marks);
                    // The caller must check for result code 11, not RESULT_OK, and read the remark
                    // from the "data" extra.
                    setResult(11, it);
                    finish();
                } else {
                    ToastUtil.showShort(mActivity, "请填写备注");
                }
                break;
            case R.id.text_title_back:
                // Finishing without setResult leaves the result as RESULT_CANCELED, so the caller
                // receives no remark.
                finish();
                break;
        }

    }
}
