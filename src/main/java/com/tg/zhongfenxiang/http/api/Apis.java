/*
 * Endpoint URLs built on one base. IMAGE_VERIFICATION ends in "key=", so the caller appends the
 * captcha key, and AGREEMENT is a page loaded in a WebView. AppTest starts its server on this
 * port, so the two must match.
 */
package com.tg.zhongfenxiang.http.api;

public class Apis {
    // stubs/api_server.py stands in for the API server.
    public static final String BASE_URL = "http://localhost:8765/";
    public static final String IMAGE_VERIFICATION = BASE_URL + "captcha?key=";
    public static final String LOGIN_GET_CODE = BASE_URL + "sms";
    public static final String USER_LOGIN = BASE_URL + "login";
    public static final String USER_REGISTER = BASE_URL + "register";
    public static final String USER_RESET_PASSWORD = BASE_URL + "reset";
    public static final String USER_LOGIN_WXCODE = BASE_URL + "wxlogin";
    public static final String USER_INFO = BASE_URL + "user";
    public static final String USER_WITHDRAW_REALNAME = BASE_URL + "realname";
    public static final String USER_BIND_ALIPAY = BASE_URL + "alipay";
    public static final String AGREEMENT = BASE_URL + "agreement";
}
