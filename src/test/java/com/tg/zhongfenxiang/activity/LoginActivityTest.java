/*
 * Drives LoginActivity and RegisterActivity under Robolectric through image captcha renewal, SMS
 * code requests, validation toasts, password, WeChat and register logins, and the forget-password
 * reset. Each test opens a screen with open, queues a canned reply with answer before the tap that
 * sends the matching request, then polls with waitUntil. It checks the stored token, the result
 * code, the fields of the sent request and the OpenInstall log entries.
 */
package com.tg.zhongfenxiang.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tg.zhongfenxiang.AppTest;
import com.tg.zhongfenxiang.Constant;
import com.tg.zhongfenxiang.R;
import com.tg.zhongfenxiang.customview.dialog.LoginView;
import com.tg.zhongfenxiang.http.api.Apis;
import com.tg.zhongfenxiang.util.AppSpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class LoginActivityTest extends AppTest {

    /**
     * The forget extra decides whether the screen resets a password. Waiting for the captcha
     * request means the image key exists before a test reads it. The user field gets "138", which
     * the WeChat test later finds in the mobile field.
     */
    private LoginActivity open(Class<? extends LoginActivity> screen, boolean forget) {
        LoginActivity activity = Robolectric.buildActivity(screen, new Intent().putExtra("forget", forget)).setup().get();
        waitUntil(() -> requests.containsKey("captcha"));
        activity.etUser.setText("138");
        return activity;
    }

    /** Types the SMS code and password, taps the button and waits for the screen to finish. */
    private void submit(LoginActivity activity, String password) {
        activity.etCode.setText("123456");
        activity.etPassword.setText(password);
        click(activity.tvLogin);
        // The screen finishes only after the reply is handled, so waiting here keeps later token
        // and result checks from racing the request.
        waitUntil(activity::isFinishing);
    }

    @Test
    public void imageCodeRenewsOnTapAndClearButtonsClear() {
        LoginActivity activity = open(LoginActivity.class, false);
        String first = imageKey();
        click(activity.loginIvImgcode);
        // first is captured before the tap, so the loop ends only once a new image key has
        // arrived.
        waitUntil(() -> !first.equals(imageKey()));
        TextView[] fields = {activity.etUser, activity.etPassword, activity.etCode, activity.loginEtImgcode};
        View[] buttons = {activity.tv_clearUser, activity.tv_clearPassword, activity.tv_clearcode, activity.loginClearImgcode};
        // The two arrays pair each field with its clear button by index, so their orders must
        // match.
        for (int i = 0; i < 4; i++) {
            fields[i].setText("1");
            click(buttons[i]);
            assertEquals("", fields[i].getText().toString());
        }
    }

    @Test
    public void smsCodeNeedsImageCodeAndCountsDown() {
        LoginActivity activity = open(LoginActivity.class, false);
        click(activity.tv_login_time);
        // With the image code empty, the tap only toasts and sends no SMS request.
        assertEquals("请输入图形验证码", toast());
        activity.loginEtImgcode.setText("1234");
        answer("sms", 400, "图形验证码错误", "{}");
        String first = imageKey();
        click(activity.tv_login_time);
        // A 400 reply to the SMS request renews the image key, which this wait detects.
        waitUntil(() -> !first.equals(imageKey()));
        answer("sms", 200, "验证码已发送", "{}");
        click(activity.tv_login_time);
        waitUntil(() -> activity.tv_login_time.getText().toString().startsWith("("));
        // The SMS request carries the current image key in its key field.
        assertEquals(imageKey(), field("sms", "key"));
    }

    @Test
    public void loginNeedsAgreementAndCodeOrPasswordThenStoresToken() {
        startMain();
        LoginActivity activity = open(LoginActivity.class, false);
        click(activity.tvLogin);
        // The agreement is checked before the code or password, so this toast comes first.
        assertEquals("请先阅读并同意用户协议", toast());
        activity.loginCbProvily.setChecked(true);
        click(activity.tvLogin);
        assertEquals("请输入验证码或密码", toast());
        answer("login", 400, "手机号或密码错误", "{}");
        activity.etPassword.setText("pw");
        click(activity.tvLogin);
        waitUntil(() -> "手机号或密码错误".equals(toast()));

        answer("login", 200, "登录成功", "{\"token\":\"T2\",\"isReg\":false}");
        // An invite code stored before login must show up as inviteCode in the login request.
        AppSpUtils.setValue(Constant.INVITED_CODE, "S1");
        submit(activity, "pw");
        assertEquals("S1", field("login", "inviteCode"));
        assertEquals("T2", AppSpUtils.getStringValue(Constant.TOKEN));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // With isReg false, no registration is reported to OpenInstall.
        assertTrue(ShadowLog.getLogsForTag("OpenInstall").isEmpty());
        waitUntil(() -> requests.containsKey("user"));
    }

    @Test
    public void registerForgetAgreementBackAndUnbindOnce() {
        LoginActivity activity = open(LoginActivity.class, false);
        click(activity.tvRegister);
        assertEquals(RegisterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(activity.tvForget);
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("forget", false));
        click(activity.loginTvProvily);
        assertEquals(View.VISIBLE, activity.webView.getVisibility());
        assertEquals(Apis.AGREEMENT, shadowOf(activity.webView).getLastLoadedUrl());
        click(activity.rlytBack);
        assertTrue(activity.isFinishing());
        // A second binding on the same activity: unbind clears the views, and a repeat unbind
        // throws IllegalStateException.
        LoginActivity_ViewBinding binding = new LoginActivity_ViewBinding(activity);
        binding.unbind();
        assertNull(activity.tvLogin);
        assertThrows(IllegalStateException.class, binding::unbind);
    }

    @Test
    public void wechatShowsTitledLoginViewThatFinishesTheScreen() {
        LoginActivity activity = open(LoginActivity.class, false);
        click(activity.findViewById(R.id.iv_login_wechat));
        // The WeChat tap shows the LoginView dialog under the tag "LoginActivity", with the phone
        // row hidden.
        LoginView loginView = (LoginView) activity.getSupportFragmentManager().findFragmentByTag("LoginActivity");
        assertEquals(View.GONE, loginView.getDialog().findViewById(R.id.llyt_dialog_login_phone).getVisibility());
        assertEquals("微信登录", ((TextView) loginView.getDialog().findViewById(R.id.tv_loginview_title)).getText().toString());
        answer("wxlogin", 200, "登录成功", "{\"token\":\"T3\",\"isReg\":false}");
        // Calls wxLoginSuccess directly instead of going through WeChat, which sends the wxlogin
        // request.
        loginView.wxLoginSuccess("wx-code");
        waitUntil(activity::isFinishing);
        assertEquals("138", field("wxlogin", "mobile"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void registerLogsInAndForgetResetsPassword() {
        answer("register", 200, "登录成功", "{\"token\":\"T4\",\"isReg\":true}");
        submit(open(RegisterActivity.class, false), "pw");
        assertEquals("T4", AppSpUtils.getStringValue(Constant.TOKEN));
        // With isReg true, registration is reported once, unlike the isReg false login above.
        assertEquals(1, ShadowLog.getLogsForTag("OpenInstall").size());
        answer("reset", 200, "密码已重置", "{}");
        // With forget set, the same screen sends the reset request, passing the new password.
        submit(open(RegisterActivity.class, true), "new");
        assertEquals("new", field("reset", "password"));
        assertEquals("密码已重置", toast());
    }
}
