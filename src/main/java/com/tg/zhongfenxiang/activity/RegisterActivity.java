/*
 * Reuses LoginActivity's screen and form, retitling them for registration or password reset, and
 * requires the mobile, code and password all to be filled. Registration posts with id 2, so
 * success logs in exactly as a phone login does. Reset uses id 3, which LoginActivity.onSuccess
 * answers by only closing the screen.
 */
package com.tg.zhongfenxiang.activity;

import android.os.Bundle;

import com.tg.zhongfenxiang.http.api.Apis;
import com.tg.zhongfenxiang.http.core.RequestInfo;
import com.tg.zhongfenxiang.util.ToastUtils;

/** The login form, to register or, with extra "forget", to reset the password. */
public class RegisterActivity extends LoginActivity {

    private boolean forget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        forget = getIntent().getBooleanExtra("forget", false);
        tv_title.setText(forget ? "找回密码" : "注册");
        tvLogin.setText(forget ? "重置密码" : "注册");
    }

    @Override
    void login() {
        if (text(etUser).isEmpty() || text(etCode).isEmpty() || text(etPassword).isEmpty()) {
            ToastUtils.showToast("请输入手机号、验证码和密码");
        } else {
            send(new RequestInfo(forget ? 3 : 2), forget ? Apis.USER_RESET_PASSWORD : Apis.USER_REGISTER);
        }
    }
}
