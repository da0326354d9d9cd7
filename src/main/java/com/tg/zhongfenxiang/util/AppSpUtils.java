/*
 * Stores strings in the private "app" preferences file, reached through the application context,
 * so MyApplication.onCreate must run before any call here. A missing key reads as an empty string.
 * The user is kept as raw JSON under "user" and parsed into a new UserModel on every getUser call.
 * apply writes to disk in the background, but the new value is readable at once.
 */
package com.tg.zhongfenxiang.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.tg.zhongfenxiang.MyApplication;
import com.tg.zhongfenxiang.model.bean.UserModel;

public class AppSpUtils {

    private static SharedPreferences sp() {
        return MyApplication.getContext().getSharedPreferences("app", Context.MODE_PRIVATE);
    }

    public static String getStringValue(String key) {
        return sp().getString(key, "");
    }

    public static void setValue(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static UserModel getUser() {
        return new Gson().fromJson(getStringValue("user"), UserModel.class);
    }

    public static void setUser(String json) {
        setValue("user", json);
    }
}
