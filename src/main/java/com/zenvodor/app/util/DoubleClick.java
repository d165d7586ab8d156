/*
 * Rejects a click that comes less than a second after the previous one, timed with one static
 * timestamp shared by every caller.
 */
package com.zenvodor.app.util;

/**
 * 防止连续点击
 */
public class DoubleClick {

    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private static long lastClickTime;

    /**
     * @return 距上次点击不到 1 秒时为 true（调用处忽略这次点击）
     */
    public static boolean isFastClick() {
        long curClickTime = System.currentTimeMillis();
        boolean fast = curClickTime - lastClickTime < MIN_CLICK_DELAY_TIME;
        // Updated even for a rejected click, so taps every half second keep being rejected; the
        // first call compares with 0 and returns false.
        lastClickTime = curClickTime;
        return fast;
    }
}
