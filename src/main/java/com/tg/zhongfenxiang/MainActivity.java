/*
 * Launcher screen that asks for two runtime permissions, then either shows the login dialog when
 * no token is stored or loads the user's profile to show the mobile number. A permission result
 * and each return to the foreground while the dialog is up both rerun checkPermissions, which
 * fills and shows the PermissionView until nothing is denied. A LOGIN_SUCCESS event on the
 * EventBus starts the profile load. Answers come back through the HttpCallbackListener methods,
 * and a token-invalid answer clears the stored token and reopens login.
 */
package com.tg.zhongfenxiang;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.tg.zhongfenxiang.customview.dialog.LoginView;
import com.tg.zhongfenxiang.customview.dialog.PermissionView;
import com.tg.zhongfenxiang.customview.dialog.RealNameView;
import com.tg.zhongfenxiang.http.HttpHelper;
import com.tg.zhongfenxiang.http.api.Apis;
import com.tg.zhongfenxiang.http.core.HttpCallbackListener;
import com.tg.zhongfenxiang.http.core.RequestInfo;
import com.tg.zhongfenxiang.model.base.BaseResponse;
import com.tg.zhongfenxiang.model.bean.PermissionModel;
import com.tg.zhongfenxiang.util.AppSpUtils;
import com.tg.zhongfenxiang.util.ToastUtils;
import com.tg.zhongfenxiang.util.handler.MessageEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends FragmentActivity implements HttpCallbackListener {

    /**
     * Both permissions are requested together under request code 1. checkPermissions walks this
     * same array, so an entry added here also becomes a row in the dialog.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private PermissionView permissionView;
    private TextView tvUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tvUser = findViewById(R.id.tv_main_user);
        findViewById(R.id.tv_main_realname).setOnClickListener(v -> new RealNameView(this, this).showRealName());
        findViewById(R.id.tv_main_alipay).setOnClickListener(v -> new RealNameView(this, this).showBindAlipay());
        findViewById(R.id.tv_main_login).setOnClickListener(v -> showLogin());
        // Registering during onCreate lets a LOGIN_SUCCESS posted from a login screen reach
        // onMessageEvent. onDestroy unregisters to match.
        EventBus.getDefault().register(this);
        permissionView = new PermissionView(this);
        // The answer arrives in onRequestPermissionsResult, which rebuilds the dialog from the
        // live grant state.
        requestPermissions(PERMISSIONS, 1);
        // AppSpUtils returns an empty string for a missing key, so a token that was never set or
        // was cleared opens login instead of the user request.
        if (AppSpUtils.getStringValue(Constant.TOKEN).isEmpty()) {
            showLogin();
        } else {
            loadUser();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check reruns only while the dialog is up, because a visit to system settings may
        // have granted the permissions, and in that case the check closes the dialog.
        if (permissionView.isShowing()) {
            checkPermissions();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The check reads checkSelfPermission rather than grantResults, so the outcome is the same
        // whatever the request code.
        checkPermissions();
    }

    /**
     * Collects each permission that is not granted, labelled by the text after its last dot (for
     * example, android.permission.READ_PHONE_STATE becomes READ_PHONE_STATE). status starts at 2
     * and becomes 1 when any denied permission still allows a rationale, meaning the system will
     * ask again; 2 leaves the settings page as the only route.
     */
    private void checkPermissions() {
        List<PermissionModel> denied = new ArrayList<>();
        int status = 2;
        for (String permission : PERMISSIONS) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(new PermissionModel(permission.substring(permission.lastIndexOf('.') + 1)));
                if (shouldShowRequestPermissionRationale(permission)) {
                    status = 1;
                }
            }
        }
        // When nothing is denied the dialog is dismissed, which also covers permissions granted in
        // settings.
        if (denied.isEmpty()) {
            permissionView.dismiss();
            return;
        }
        permissionView.mAdapter.setItems(denied);
        // Status 1 wires the button to request again. Otherwise the button opens this app's
        // details page in system settings, where permissions the system no longer prompts for can
        // be switched on.
        permissionView.setBtbText(status, status == 1 ? v -> requestPermissions(PERMISSIONS, 1)
                : v -> startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null))));
        permissionView.show();
    }

    private void showLogin() {
        // Each call adds a new LoginView fragment under the tag "MainActivity", which is how the
        // tests find it.
        new LoginView().show(getSupportFragmentManager(), "MainActivity");
    }

    private void loadUser() {
        // Request id 1 marks this as the user load in onSuccess. The empty map posts an empty
        // form, and HttpHelper adds the stored token as a header.
        HttpHelper.getInstance(this).request("MainActivity", new RequestInfo(1), Apis.USER_INFO, new HashMap<>(), this);
    }

    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        if ("LOGIN_SUCCESS".equals(event.getType())) {
            loadUser();
        }
    }

    @Override
    public void onSuccess(RequestInfo info, Object result) {
        BaseResponse response = (BaseResponse) result;
        // An id 1 answer stores the data object's JSON text as the user and then shows its mobile;
        // for data {"mobile":"138"} the label reads 138.
        if (info.getRequestId() == 1) {
            AppSpUtils.setUser(response.getData().toString());
            tvUser.setText(AppSpUtils.getUser().getMobile());
        } else {
            ToastUtils.showToast(response.getMessage());
        }
    }

    @Override
    public void onFailure(RequestInfo info, Object result) {
        ToastUtils.showToast(((BaseResponse) result).getMessage());
    }

    @Override
    public void onTokenInvalid(RequestInfo info, String message) {
        // The token is cleared before login is shown, so the next start also opens login rather
        // than retrying the load.
        AppSpUtils.setValue(Constant.TOKEN, "");
        ToastUtils.showToast(message);
        showLogin();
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
