/*
 * A tap counts as a double click when it comes less than 500 ms after the last accepted tap. Only
 * accepted taps move the reference time, so taps at 1000, 1300 and 1600 ms accept the first and
 * the third.
 */
package com.tg.zhongfenxiang.util.fastclick;

import android.os.SystemClock;

public class NoDoubleClickUtils {
    private static long lastClickTime;

    public static synchronized boolean isDoubleClick() {
        long time = SystemClock.uptimeMillis();
        long interval = time - lastClickTime;
        if (0 < interval && interval < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
