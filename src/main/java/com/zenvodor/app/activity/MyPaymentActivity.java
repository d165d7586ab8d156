/*
 * Shows no UI: onCreate sets a result and finishes in the same call.
 */
package com.zenvodor.app.activity;

import android.content.Intent;
import android.os.Bundle;

import com.zenvodor.app.base.BaseActivity;

/**
 * 支付页面（用 charge 和 channel 调起支付宝、微信支付）
 * 这里没有支付宝、微信的支付应用：直接回传未支付（pay_result = "fail"）
 */
public class MyPaymentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra("pay_result", "fail");
        // The result code is always RESULT_OK, so callers learn the outcome only from the
        // "pay_result" extra.
        setResult(RESULT_OK, result);
        finish();
    }
}
