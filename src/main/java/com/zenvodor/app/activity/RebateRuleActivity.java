/*
 * An activity screen that only runs the base class's creation step and sets no layout or views of
 * its own.
 */
package com.zenvodor.app.activity;

import android.os.Bundle;

import com.zenvodor.app.base.BaseActivity;

public class RebateRuleActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
