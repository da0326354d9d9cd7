/*
 * Application entry point that keeps the app context and a single WeChat API handle in statics for
 * the utilities, registers the app id with WeChat and initialises the image loader with defaults.
 * getApi and wxLogin rely on that handle, so onCreate must have run before either is used.
 */
package com.tg.zhongfenxiang;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class MyApplication extends Application {

    private static Context context;
    private static IWXAPI api;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        api = WXAPIFactory.createWXAPI(this, Constant.WX_APP_ID, false);
        api.registerApp(Constant.WX_APP_ID);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static Context getContext() {
        return context;
    }

    public static IWXAPI getApi() {
        return api;
    }

    /** Asks WeChat for an auth code, which comes back to WXEntryActivity. */
    public static void wxLogin() {
        SendAuth.Req req = new SendAuth.Req();
        // The scope and state travel with the request. WXEntryActivity checks only the response
        // type and error code, not this state.
        req.scope = "snsapi_userinfo";
        req.state = "login";
        api.sendReq(req);
    }
}
