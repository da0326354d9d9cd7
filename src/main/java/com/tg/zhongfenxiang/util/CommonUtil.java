/*
 * Detects WeChat by asking the package manager for its package name; a NameNotFoundException means
 * it is not installed.
 */
package com.tg.zhongfenxiang.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class CommonUtil {
    public static boolean isWeChatAppInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
