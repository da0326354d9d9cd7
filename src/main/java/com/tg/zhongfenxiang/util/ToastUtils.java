/*
 * Shows a short toast through the application context, so it works from any screen, even one that
 * is finishing.
 */
package com.tg.zhongfenxiang.util;

import android.widget.Toast;

import com.tg.zhongfenxiang.MyApplication;

public class ToastUtils {
    public static void showToast(String message) {
        Toast.makeText(MyApplication.getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
