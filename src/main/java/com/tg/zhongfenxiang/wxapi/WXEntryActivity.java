/*
 * An invisible screen that WeChat starts. It hands its intent to the shared API handle, which
 * calls onResp, and then finishes at once. A code is forwarded only for a successful SendAuth
 * response while a listener is set. Cancelled or denied auth, other response types and answers
 * arriving with no listener set are all dropped.
 */
package com.tg.zhongfenxiang.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tg.zhongfenxiang.MyApplication;
import com.tg.zhongfenxiang.interfaces.AuthListener;

/** Started by the WeChat app with its answer; hands a granted auth code to the listener. */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static AuthListener authListener;

    public static void setAuthListener(AuthListener listener) {
        authListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getApi().handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK && authListener != null) {
            authListener.wxLoginSuccess(((SendAuth.Resp) resp).code);
        }
    }
}
