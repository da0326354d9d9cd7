/*
 * Shows a full-width login dialog that offers registration, phone login and WeChat login, and
 * signs the user in when WeChat authorization comes back. The tag passed to show() is kept and
 * read when the view is built, to hide the phone option and apply a custom title, and it is reused
 * as the HTTP request tag. A WeChat tap registers this fragment with WXEntryActivity, which calls
 * wxLoginSuccess with a code. getDataForWxCode then sends that code to the login API with this
 * fragment as the callback. On success the token is stored, a LOGIN_SUCCESS event is posted and
 * the optional WxLoginStatus is notified; every other outcome shows a toast and closes the dialog.
 */
package com.tg.zhongfenxiang.customview.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.fm.openinstall.OpenInstall;
import com.tg.zhongfenxiang.Constant;
import com.tg.zhongfenxiang.MyApplication;
import com.tg.zhongfenxiang.R;
import com.tg.zhongfenxiang.activity.LoginActivity;
import com.tg.zhongfenxiang.activity.RegisterActivity;
import com.tg.zhongfenxiang.http.HttpHelper;
import com.tg.zhongfenxiang.http.api.Apis;
import com.tg.zhongfenxiang.http.core.HttpCallbackListener;
import com.tg.zhongfenxiang.http.core.RequestInfo;
import com.tg.zhongfenxiang.interfaces.AuthListener;
import com.tg.zhongfenxiang.interfaces.WxLoginStatus;
import com.tg.zhongfenxiang.model.base.BaseResponse;
import com.tg.zhongfenxiang.util.AppSpUtils;
import com.tg.zhongfenxiang.util.CommonUtil;
import com.tg.zhongfenxiang.util.fastclick.NoDoubleClickUtils;
import com.tg.zhongfenxiang.util.handler.MessageEvent;
import com.tg.zhongfenxiang.wxapi.WXEntryActivity;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class LoginView extends DialogFragment implements View.OnClickListener, AuthListener,HttpCallbackListener {

    LinearLayout llytWechat, llytPhone;
    private Context mContext;
    /**
     * Holds the tag given to show(). init compares it with "LoginActivity", and it becomes the
     * request tag of the WeChat login call.
     */
    private String TAG;
    /**
     * Optional observer; its send() runs only after a successful login response.
     */
    private WxLoginStatus wxLoginStatus;
    /**
     * Sent as "mobile" in the WeChat login request; null is sent as an empty string.
     */
    private String mobile;
    private String title;
    private TextView tvTitle;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity, captured before the view is created; intents, toasts and the HTTP
        // helper all use it.
        mContext = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return init();
    }

    private View init() {
        Log.e("LOGINVIEW", "oncreateView");
        // Inflated with no parent, so the layout does not size the dialog; the window attributes
        // below set its size.
        View view = getLayoutInflater().inflate(R.layout.view_login, null);
        llytWechat = view.findViewById(R.id.llyt_dialog_login_wechat);
        llytPhone = view.findViewById(R.id.llyt_dialog_login_phone);
        tvTitle = view.findViewById(R.id.tv_loginview_title);
        view.findViewById(R.id.llyt_dialog_login_register).setOnClickListener(this);
        llytWechat.setOnClickListener(this);
        llytPhone.setOnClickListener(this);
        // requestWindowFeature throws once content is attached. It works here because
        // DialogFragment attaches this view to its dialog only after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window spans the screen width and is only as tall as the content.
        WindowManager.LayoutParams attributes = getDialog().getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(attributes);

        // Only with the tag "LoginActivity" is the phone option hidden and the title from setTitle
        // applied. Any other tag, or a null one, keeps the default layout.
        if (TAG!=null && TAG.equals("LoginActivity")){
            llytPhone.setVisibility(View.GONE);
            if (title!=null){
                tvTitle.setText(title);
            }
        }

        return view;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Stored before super.show(), so the value is in place when onCreateView later runs init.
        // Showing the dialog any other way leaves TAG null.
        TAG = tag;
        super.show(manager, tag);
    }

    @Override
    public void onClick(View v) {
        // 防止重复点击
        if (NoDoubleClickUtils.isDoubleClick()) {
            return;
        }
        // Every click that passes the double-click guard closes the dialog first. The WeChat
        // result still reaches this fragment later through the callbacks below.
        dismiss();
        switch (v.getId()) {
            case R.id.llyt_dialog_login_register:// 注册
                startActivity(new Intent(mContext, RegisterActivity.class));
                break;
            case R.id.llyt_dialog_login_phone:// 手机验证码登录
                toLoginActivity();
                break;
            case R.id.llyt_dialog_login_wechat:// 微信登录
                if (CommonUtil.isWeChatAppInstalled(mContext)) {
                    // Registers this fragment as the AuthListener so the WeChat entry activity can
                    // hand the auth code back through wxLoginSuccess. MyApplication.wxLogin() then
                    // starts the authorization.
                    WXEntryActivity.setAuthListener(this);
                    MyApplication.wxLogin();
                } else
                    Toast.makeText(mContext, "您还未安装微信", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    private void toLoginActivity() {
        Intent intent = new Intent(mContext, LoginActivity.class);
        // Started from the host activity, so the result with TOLOGIN_REQUEST goes to the
        // activity's onActivityResult rather than to this dismissed fragment.
        getActivity().startActivityForResult(intent, Constant.TOLOGIN_REQUEST);
    }

    @Override
    public void wxLoginSuccess(String wxCode) {
        getDataForWxCode(wxCode);

    }

    /**
     * Builds the login form. inviteCode falls back to the stored INVITED_CODE only when
     * Constant.invite_code is empty; for example, with invite_code "" and a stored "A1", "A1" is
     * sent.
     */
    public void getDataForWxCode(String wxCode) {

        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", mobile == null ? "" : mobile);
        map.put("wxCode", wxCode);
        map.put("inviteCode", Constant.invite_code.equals("")?
                AppSpUtils.getStringValue(Constant.INVITED_CODE):Constant.invite_code);
        map.put("channel", Constant.channel);

        // Request id 0, with this fragment receiving the onSuccess, onFailure, onTokenInvalid,
        // onError or onTimeOut callback.
        HttpHelper.getInstance(mContext).request(TAG, new RequestInfo(0), Apis.USER_LOGIN_WXCODE, map, this);
    }

    @Override
    public void onSuccess(RequestInfo info, Object result) {

        dismiss();
        BaseResponse response = (BaseResponse) result;
        Toast.makeText(mContext, response.getMessage(), Toast.LENGTH_SHORT).show();
        // The data object must contain "isReg" and "token"; the registration is reported only when
        // isReg is true.
        if (response.getData().get("isReg").getAsBoolean()){
            OpenInstall.reportRegister();// 上报下载注册数据
        }
        // The token is saved before LOGIN_SUCCESS is posted, so subscribers that react to the
        // event can already read it.
        AppSpUtils.setValue(Constant.TOKEN, response.getData().get("token").getAsString());
        EventBus.getDefault().post(new MessageEvent("LOGIN_SUCCESS", "weixin")); // 通知登录成功
        if (wxLoginStatus != null) {
            wxLoginStatus.send();
        }
    }

    @Override
    public void onFailure(RequestInfo info, Object result) {

        // Failure results also carry a BaseResponse, whose message is shown.
        BaseResponse response = (BaseResponse) result;
        Toast.makeText(mContext, response.getMessage(), Toast.LENGTH_SHORT).show();
        dismiss();
    }

    @Override
    public void onTokenInvalid(RequestInfo info, String message) {

        dismiss();
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(RequestInfo info, String message) {

        dismiss();
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onTimeOut(RequestInfo info, String message) {

        dismiss();
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Setters are read later: mobile when the request is built and title in init, so call them
     * before show().
     */
    public void setWxLoginStatus(WxLoginStatus wxLoginStatus) {
        this.wxLoginStatus = wxLoginStatus;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
    public void setTitle(String title){
        this.title = title;
    }
}
