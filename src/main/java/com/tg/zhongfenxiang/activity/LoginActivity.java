/*
 * Phone login screen. It fetches an image captcha keyed by the current time, asks the server for
 * an SMS code with that captcha, then posts the mobile, the SMS code or password, an invite code
 * and the channel. Each request carries an id (1 for the SMS code, 2 for login or register, 3 for
 * a reset from RegisterActivity), and onSuccess branches on it: 1 starts a resend countdown, 3
 * closes the screen, and any other id stores the token, posts LOGIN_SUCCESS and finishes with
 * RESULT_OK. RegisterActivity reuses the views and send, overriding only login.
 */
package com.tg.zhongfenxiang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.fm.openinstall.OpenInstall;
import com.tg.zhongfenxiang.Constant;
import com.tg.zhongfenxiang.R;
import com.tg.zhongfenxiang.customview.dialog.LoginView;
import com.tg.zhongfenxiang.http.HttpHelper;
import com.tg.zhongfenxiang.http.api.Apis;
import com.tg.zhongfenxiang.http.core.HttpCallbackListener;
import com.tg.zhongfenxiang.http.core.RequestInfo;
import com.tg.zhongfenxiang.model.base.BaseResponse;
import com.tg.zhongfenxiang.util.AppSpUtils;
import com.tg.zhongfenxiang.util.DisplayImageUtil;
import com.tg.zhongfenxiang.util.ToastUtils;
import com.tg.zhongfenxiang.util.handler.MessageEvent;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/** Phone login by SMS code or password. */
public class LoginActivity extends FragmentActivity implements HttpCallbackListener {

    TextView tvLogin, tv_title, tv_login_time, tvRegister, tvForget, loginTvProvily;
    RelativeLayout rlytBack;
    ImageView tv_clearUser, tv_clearPassword, tv_clearcode, loginIvImgcode, loginClearImgcode;
    EditText etUser, etPassword, etCode, loginEtImgcode;
    WebView webView;
    CheckBox loginCbProvily;
    private Unbinder unbinder;
    private CountDownTimer timer;
    /**
     * Captcha key. The SMS request must send the key that fetched the image currently shown, so
     * getImageCode always replaces the key and the image together.
     */
    private String key = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        unbinder = ButterKnife.bind(this);
        getImageCode();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from writing to views after the screen is gone.
        if (timer != null) {
            timer.cancel();
        }
        unbinder.unbind();
        super.onDestroy();
    }

    /**
     * The text is trimmed, so input made only of spaces counts as empty in every check.
     */
    static String text(TextView view) {
        return view.getText().toString().trim();
    }

    private void getImageCode() {
        // Millisecond time gives each fetch a new key and therefore a new URL (captcha?key=
        // followed by the millis). Caching is off, so an old image is never shown again.
        key = "" + System.currentTimeMillis();
        DisplayImageUtil.displayImageNoCash(loginIvImgcode, Apis.IMAGE_VERIFICATION + key);
    }

    void getCode() {
        // Checks run in order, mobile first and then the captcha text, and only one toast shows
        // per tap.
        if (text(etUser).isEmpty()) {
            ToastUtils.showToast("请输入手机号");
        } else if (text(loginEtImgcode).isEmpty()) {
            ToastUtils.showToast("请输入图形验证码");
        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put("mobile", text(etUser));
            map.put("vcode", text(loginEtImgcode));
            map.put("key", key);
            HttpHelper.getInstance(this).request("LoginActivity", new RequestInfo(1), Apis.LOGIN_GET_CODE, map, this);
        }
    }

    void login() {
        if (!loginCbProvily.isChecked()) {
            ToastUtils.showToast("请先阅读并同意用户协议");
        } else if (text(etUser).isEmpty()) {
            ToastUtils.showToast("请输入手机号");
        } else if (text(etCode).isEmpty() && text(etPassword).isEmpty()) {
            ToastUtils.showToast("请输入验证码或密码");
        } else {
            send(new RequestInfo(2), Apis.USER_LOGIN);
        }
    }

    void send(RequestInfo info, String url) {
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", text(etUser));
        map.put("code", text(etCode));
        map.put("password", text(etPassword));
        // A runtime invite code set in Constant takes precedence. Otherwise the code saved under
        // INVITED_CODE is used, which is empty when none was ever saved.
        map.put("inviteCode", Constant.invite_code.equals("") ?
                AppSpUtils.getStringValue(Constant.INVITED_CODE) : Constant.invite_code);
        map.put("channel", Constant.channel);
        // The class name serves as the request tag. Answers come back on the main thread to this
        // activity's callbacks.
        HttpHelper.getInstance(this).request("LoginActivity", info, url, map, this);
    }

    void back() {
        finish();
    }

    void clearuser() {
        etUser.setText("");
    }

    void clearpass() {
        etPassword.setText("");
    }

    void clearcode() {
        etCode.setText("");
    }

    void register() {
        startActivity(new Intent(this, RegisterActivity.class));
    }

    void forget() {
        startActivity(new Intent(this, RegisterActivity.class).putExtra("forget", true));
    }

    /**
     * A tap on the agreement text reveals the web view and loads the agreement page. A tap on the
     * captcha image fetches a new one, and the clear icon empties the captcha field. Any other id
     * is ignored.
     */
    void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.login_tv_provily:
                webView.setVisibility(View.VISIBLE);
                webView.loadUrl(Apis.AGREEMENT);
                break;
            case R.id.login_iv_imgcode:
                getImageCode();
                break;
            case R.id.login_clear_imgcode:
                loginEtImgcode.setText("");
                break;
        }
    }

    void wechatLogin() {
        LoginView loginView = new LoginView();
        loginView.setTitle("微信登录");
        loginView.setMobile(text(etUser));
        // When WeChat login reports completion, this screen closes with RESULT_OK, the same way a
        // phone login does.
        loginView.setWxLoginStatus(() -> {
            setResult(RESULT_OK);
            finish();
        });
        loginView.show(getSupportFragmentManager(), "LoginActivity");
    }

    @Override
    public void onSuccess(RequestInfo info, Object result) {
        BaseResponse response = (BaseResponse) result;
        ToastUtils.showToast(response.getMessage());
        if (info.getRequestId() == 1) {
            // Runs for 60000 ms with 1000 ms ticks. The label counts whole seconds down from about
            // 60 while it cannot be clicked, then becomes clickable again with the resend text.
            timer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long l) {
                    tv_login_time.setClickable(false);
                    tv_login_time.setText("(" + l / 1000 + ") 秒");
                }

                @Override
                public void onFinish() {
                    tv_login_time.setClickable(true);
                    tv_login_time.setText("重新获取验证码");
                }
            }.start();
            return;
        }
        if (info.getRequestId() == 3) { // RegisterActivity's password reset
            finish();
            return;
        }
        // Answers to login and register are expected to carry isReg and token inside data. When
        // isReg is true, a new registration is reported to OpenInstall.
        if (response.getData().get("isReg").getAsBoolean()) {
            OpenInstall.reportRegister();
        }
        AppSpUtils.setValue(Constant.TOKEN, response.getData().get("token").getAsString());
        // The token is stored before this event because MainActivity's user load, which the event
        // triggers, sends the stored token.
        EventBus.getDefault().post(new MessageEvent("LOGIN_SUCCESS", "phone"));
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onFailure(RequestInfo info, Object result) {
        ToastUtils.showToast(((BaseResponse) result).getMessage());
        // A failed SMS request replaces the captcha image and key, so the next attempt needs the
        // code from the new image.
        if (info.getRequestId() == 1) {
            getImageCode();
        }
    }

    @Override
    public void onTokenInvalid(RequestInfo info, String message) {
        ToastUtils.showToast(message);
    }

    @Override
    public void onError(RequestInfo info, String message) {
        ToastUtils.showToast(message);
    }

    @Override
    public void onTimeOut(RequestInfo info, String message) {
        ToastUtils.showToast(message);
    }
}
