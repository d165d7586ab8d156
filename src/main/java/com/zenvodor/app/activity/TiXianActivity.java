/*
 * Sets up the withdrawal screen. onCreate sets the layout, then initView wires the title bar and
 * routes clicks from its back and right views to onClick, where only the back view acts.
 */
package com.zenvodor.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.base.BaseActivity;

/**
 * 提现页面
 */
public class TiXianActivity extends BaseActivity implements View.OnClickListener{

	private Activity mActivity;
	
	//返回
	private TextView tvBack;
	//标题
	private TextView tvTitle;
	//提现记录
	private TextView tvRight;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because findViewById searches it and would
		// otherwise return null.
		setContentView(R.layout.activity_tixian);
		mActivity = this;
		initView();
	}
	
	private void initView(){
		tvBack = (TextView) findViewById(R.id.text_title_back);
		// Uses the app-wide icon font, so the back text renders as an icon glyph.
		tvBack.setTypeface(MyApplication.iconfont);
		tvBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.text_title);
		tvTitle.setText("提现");
		tvRight = (TextView) findViewById(R.id.text_title_right);
		tvRight.setText("提现记录");
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.text_title_back:
				finish();
				break;

			// Clicks on the record view land here and are ignored.
			default:
				break;
		}
	}

}
