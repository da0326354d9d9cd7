/*
 * End-to-end tests of the launcher against the loopback server. They cover the login dialog's
 * three options, WeChat login through the SDK's intent channel, each outcome of the user load, the
 * permission dialog's two button modes, and the real-name and Alipay dialogs with their captcha
 * and SMS steps. The fields main, loginView and realName hold the objects under test, and the
 * helpers type, tap and read back toasts and recorded form fields. Server results are awaited with
 * waitUntil because they arrive off the main thread.
 */
package com.tg.zhongfenxiang;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tg.zhongfenxiang.activity.LoginActivity;
import com.tg.zhongfenxiang.activity.RegisterActivity;
import com.tg.zhongfenxiang.customview.dialog.LoadView;
import com.tg.zhongfenxiang.customview.dialog.LoginView;
import com.tg.zhongfenxiang.customview.dialog.PermissionView;
import com.tg.zhongfenxiang.customview.dialog.RealNameView;
import com.tg.zhongfenxiang.util.AppSpUtils;
import com.tg.zhongfenxiang.wxapi.WXEntryActivity;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class MainActivityTest extends AppTest {

    /**
     * Kept in the same order as MainActivity's array, because deny answers the results in this
     * order.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private MainActivity main;
    private LoginView loginView;
    private RealNameView realName;

    /** Answers the app's last permission request with both denied. */
    private void deny() {
        // Robolectric delivers a permission request as a started activity. Answering it with -1
        // (PERMISSION_DENIED) for each permission makes the activity run
        // onRequestPermissionsResult.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", PERMISSIONS)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{-1, -1}));
    }

    /** Taps an option of the LoginView shown at start, or later from its entry. */
    private void choose(int option) {
        // On the first call no token is stored, so startMain shows login. Later calls reopen the
        // dialog from the login entry on the same screen.
        if (main == null) {
            main = startMain();
        } else {
            click(main.findViewById(R.id.tv_main_login));
        }
        // The dialog is found by the tag that showLogin uses.
        loginView = (LoginView) main.getSupportFragmentManager().findFragmentByTag("MainActivity");
        click(loginView.getDialog().findViewById(option));
    }

    /** Starts with a token and waits for the user load to end in the toast. */
    private MainActivity startLoggedIn(String toast) {
        // Any non-empty token makes onCreate load the user instead of showing login.
        AppSpUtils.setValue(Constant.TOKEN, "T1");
        MainActivity main = startMain();
        waitUntil(() -> toast.equals(toast()));
        return main;
    }

    @Test
    public void loginViewOptionsCloseItAndOpenTheirScreens() {
        // Register closes the dialog and starts RegisterActivity. Phone login starts LoginActivity
        // for a result with TOLOGIN_REQUEST. WeChat, with no WeChat installed, only shows a toast.
        choose(R.id.llyt_dialog_login_register);
        assertEquals(RegisterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(loginView.isAdded());
        choose(R.id.llyt_dialog_login_phone);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Constant.TOLOGIN_REQUEST, started.requestCode);
        assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
        choose(R.id.llyt_dialog_login_wechat);
        assertEquals("您还未安装微信", toast());
    }

    @Test
    public void wechatAuthCodeLogsInAndUserIsLoaded() {
        // Installing a package named com.tencent.mm makes CommonUtil's lookup succeed.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(application().getPackageManager()).installPackage(weChat);
        // Both invite sources are set. The form must then carry C1, which shows that the runtime
        // value wins over the saved one.
        AppSpUtils.setValue(Constant.INVITED_CODE, "S1");
        Constant.invite_code = "C1";
        answer("wxlogin", 200, "登录成功", "{\"token\":\"T1\",\"isReg\":true}");
        answer("user", 200, "", "{\"mobile\":\"138\"}");
        choose(R.id.llyt_dialog_login_wechat);
        // The SDK's auth request goes out as a started intent whose extras carry the scope set in
        // wxLogin.
        assertEquals("snsapi_userinfo", shadowOf(application()).getNextStartedActivity().getStringExtra("_wxapi_sendauth_req_scope"));

        // WeChat answers through the SDK's channel, which starts WXEntryActivity.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code";
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = application().getPackageName();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(application(), args);
        // Creating the entry screen from that intent runs handleIntent, which delivers the
        // response, carrying wx-code, to onResp.
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(application()).getNextStartedActivity()).create();

        TextView user = main.findViewById(R.id.tv_main_user);
        // Waits for the whole chain to finish with the mobile from the user answer on screen.
        waitUntil(() -> "138".equals(user.getText().toString()));
        assertEquals("wx-code", field("wxlogin", "wxCode"));
        assertEquals("T1", AppSpUtils.getStringValue(Constant.TOKEN));
        assertEquals("C1", field("wxlogin", "inviteCode"));
        // Statics outlive each test, so the runtime invite code is reset to empty for later tests.
        Constant.invite_code = "";
        // isReg was true, so the test expects exactly one log line under the OpenInstall tag.
        assertEquals(1, ShadowLog.getLogsForTag("OpenInstall").size());
    }

    @Test
    public void userLoadAnswersReachTheirCallbacks() throws Exception {
        // Four starts, one per outcome: an unparsable body, no response (a timeout), statusCode
        // 401, and a shut-down server (a failed connection).
        answers.put("user", new MockResponse().setBody("not json"));
        startLoggedIn("数据解析失败");
        answers.put("user", new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        startLoggedIn("请求超时，请稍后再试");
        answer("user", 401, "登录已失效", "{}");
        MainActivity main = startLoggedIn("登录已失效");
        // The 401 answer clears the stored token, and after idling the login dialog has been
        // added.
        assertEquals("", AppSpUtils.getStringValue(Constant.TOKEN));
        idle();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("MainActivity"));
        // With the port closed the connection fails outright, which gives the generic network
        // message.
        server.shutdown();
        startLoggedIn("网络连接失败");
    }

    @Test
    public void permissionViewAsksAgainThenSendsToSettingsUntilGranted() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // A rationale for one permission makes status 1, so the button requests again.
        shadowOf(application().getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSIONS[0], true);
        main = controller.setup().get();
        deny();
        PermissionView dialog = (PermissionView) ShadowDialog.getLatestDialog();
        TextView button = dialog.findViewById(R.id.tv_dialog_permission_reload);
        // Both permissions were denied, so the list shows two rows.
        assertEquals(2, ((ListView) dialog.findViewById(R.id.lv_dialog_permission)).getAdapter().getCount());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("重新授权", button.getText().toString());
        click(button);
        // With no rationale left, status becomes 2 and the button switches to opening settings.
        shadowOf(application().getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSIONS[0], false);
        deny();
        assertEquals("前往开启", button.getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_dialog_permission_des).getVisibility());
        click(button);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        boolean[] clicked = {false};
        // Status 3 runs the given listener, and the test checks that the settings label is still
        // shown.
        dialog.setBtbText(3, v -> clicked[0] = true);
        click(button);
        assertTrue(clicked[0] && button.getText().toString().equals("前往开启"));
        // Granting both and then pausing and resuming runs onResume's recheck, which finds nothing
        // denied and dismisses the dialog.
        shadowOf(application()).grantPermissions(PERMISSIONS);
        controller.pause().resume();
        assertFalse(dialog.isShowing());
    }

    private void openRealName(int entry) {
        // A stored user supplies the mobile number that the dialogs send.
        AppSpUtils.setUser("{\"mobile\":\"138\"}");
        click(startMain().findViewById(entry));
        realName = (RealNameView) ShadowDialog.getLatestDialog();
        // The dialog fetches a captcha when it opens. Waiting for that fetch ensures imageKey has
        // a request to read.
        waitUntil(() -> requests.containsKey("captcha"));
    }

    private TextView view(int id) {
        return realName.findViewById(id);
    }

    /** Types into the field, taps the button and returns the toast shown. */
    private String tap(int field, String text, int button) {
        // The tap uses performClick directly, without the clock advance or idling that click does.
        // toast() returns the latest toast, which may come from an earlier step if this tap shows
        // none.
        view(field).setText(text);
        realName.findViewById(button).performClick();
        return toast();
    }

    @Test
    public void realNameNeedsTwoLettersAndSmsCode() {
        openRealName(R.id.tv_main_realname);
        int commit = R.id.tv_dialog_realname_commit;
        // A single character padded with spaces is still rejected. A two-character name then moves
        // on to the code check.
        assertEquals("姓名最少输入两个字！", tap(R.id.et_dialog_realname_name, " 张 ", commit));
        assertEquals("请输入验证码！", tap(R.id.et_dialog_realname_name, "张三", commit));
        answer("realname", 200, "实名认证成功", "{}");
        view(R.id.realname_et_code).setText("123456");
        // The IME action on the name field submits the form, the same as the commit button.
        view(R.id.et_dialog_realname_name).onEditorAction(0);
        waitUntil(() -> "实名认证成功".equals(toast()));
        assertEquals("%E5%BC%A0%E4%B8%89", field("realname", "realName"));
        // The stored user's mobile goes with the real-name form.
        assertEquals("138", field("realname", "mobile"));
        // A successful submission closes the dialog.
        assertFalse(realName.isShowing());
    }

    @Test
    public void alipayNeedsNameAndAccount() {
        openRealName(R.id.tv_main_alipay);
        int commit = R.id.tv_dialog_realname_commit;
        assertEquals("姓名最少输入两个字！", tap(R.id.et_dialog_realname_name, "张", commit));
        assertEquals("支付宝账号不能为空", tap(R.id.et_dialog_realname_name, "张三", commit));
        answer("alipay", 200, "支付宝绑定成功", "{}");
        tap(R.id.et_dialog_realname_bindalipay, "a@b.cn", commit);
        waitUntil(() -> "支付宝绑定成功".equals(toast()));
        // The Alipay account is posted exactly as typed.
        assertEquals("a@b.cn", field("alipay", "alipayAccount"));
    }

    @Test
    public void smsCodeNeedsImageCodeAndCountsDown() {
        openRealName(R.id.tv_main_realname);
        // An empty captcha field stops the SMS request with a toast before any call is made.
        assertEquals("请输图形入验证码！", tap(R.id.imgcode_et_code, "", R.id.realname_tv_getcode));
        // A 400 answer fails the SMS request, and the dialog then fetches a new captcha, so the
        // key changes.
        answer("sms", 400, "图形验证码错误", "{}");
        String first = imageKey();
        tap(R.id.imgcode_et_code, "1234", R.id.realname_tv_getcode);
        // The progress dialog is up while the request runs and gone once the answer has been
        // handled.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadView);
        waitUntil(() -> !first.equals(imageKey()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        answer("sms", 200, "验证码已发送", "{}");
        click(view(R.id.realname_tv_getcode));
        // Success starts the countdown, whose label begins with "(".
        waitUntil(() -> view(R.id.realname_tv_getcode).getText().toString().startsWith("("));
        assertEquals("138", field("sms", "mobile"));
    }

    @Test
    public void imageTapClearButtonsAndImeAction() {
        openRealName(R.id.tv_main_alipay);
        String first = imageKey();
        // Tapping the captcha image fetches a new image under a new key.
        click(realName.findViewById(R.id.realname_iv_code));
        waitUntil(() -> !first.equals(imageKey()));
        tap(R.id.imgcode_et_code, "2", R.id.imgcode_iv_clear);
        tap(R.id.realname_et_code, "1", R.id.realname_iv_clear);
        // Both clear buttons emptied their fields, so the joined text is empty.
        assertEquals("", view(R.id.realname_et_code).getText().toString() + view(R.id.imgcode_et_code).getText());
        view(R.id.et_dialog_realname_name).onEditorAction(0);
        // The IME action with an empty name fails the name-length check.
        assertEquals("姓名最少输入两个字！", toast());
    }
}
