/*
 * Holds one mutable static flag, which stays false until some code sets it.
 */
package com.zenvodor.app.activity;

/**
 * 微信支付状态：发起微信支付前置为 false
 */
public class PayActivity {
    public static boolean is_pay;
}
