/*
 * Shared keys, a request code and app-wide values; invite_code and channel are mutable statics
 * that LoginActivity.send reads into each login form.
 */
package com.tg.zhongfenxiang;

public class Constant {
    public static final int TOLOGIN_REQUEST = 1001;
    public static final String TOKEN = "token";
    public static final String INVITED_CODE = "invited_code";
    public static final String WX_APP_ID = "wx0000000000000000";
    public static String invite_code = "";
    public static String channel = "android";
}
