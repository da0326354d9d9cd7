package com.tg.zhongfenxiang.util.fastclick;

import android.os.SystemClock;

public class NoDoubleClickUtils {
    private static long lastClickTime;

    /** True for a click that comes within 500 ms of the last one let through. */
    public static synchronized boolean isDoubleClick() {
        long time = SystemClock.uptimeMillis();
        long interval = time - lastClickTime;
        if (interval >= 0 && interval < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
