/*
 * Sex picker that reports its choice to the calling activity: tapping tv_nan or tv_nv finishes
 * with result code 9 and an int "sex" extra of 1 or 2 respectively, while the back control
 * finishes without setting a result.
 */
package com.zenvodor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.base.BaseActivity;

public class SelecteSexActivity extends BaseActivity implements View.OnClickListener{

    private Activity mActivity;
    private TextView tvBack;
    private TextView tvTitle;
    private TextView tvNan;
    private TextView tvNv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.activity_selecte_sex);
        MyApplication.getInstance().addActivity(this);
        initView();
    }

    private void initView() {
        tvBack = (TextView) findViewById(R.id.text_title_back);
        tvBack.setTypeface(MyApplication.iconfont);
        tvBack.setOnClickListener(this);

        tvTitle = (TextView) findViewById(R.id.text_title);
        tvTitle.setText("选择性别");

        tvNan = (TextView) findViewById(R.id.tv_nan);
        tvNv = (TextView) findViewById(R.id.tv_nv);

        tvNan.setOnClickListener(this);
        tvNv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.text_title_back:
                // No setResult call here, so the caller receives the default cancelled result.
                finish();
                break;

            case R.id.tv_nan:
                Intent itNan = new Intent();
                itNan.putExtra("sex",1);
                // Callers must match result code 9 in onActivityResult and read the "sex" extra, 1
                // for tv_nan.
                setResult(9,itNan);
                finish();
                break;

            case R.id.tv_nv:
                Intent itNv = new Intent();
                itNv.putExtra("sex",2);
                // Same code 9 as the other choice; only the extra differs, 2 for tv_nv.
                setResult(9,itNv);
                finish();
                break;
        }
    }
}
