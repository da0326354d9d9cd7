/*
 * A single shared OkHttp client posts every API call as a form, sends the stored token in a
 * "token" header and turns each reply into exactly one listener callback. OkHttp runs the call on
 * its own thread, and every outcome is posted to a main-thread handler, so listeners can touch
 * views. A reply body is parsed as BaseResponse and routed by statusCode: 200 goes to success, 401
 * to token invalid, any other parsed code to failure, and an unparsable body to error. Transport
 * failures split into timeout and generic error.
 */
package com.tg.zhongfenxiang.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.tg.zhongfenxiang.Constant;
import com.tg.zhongfenxiang.http.api.ResultCode;
import com.tg.zhongfenxiang.http.core.HttpCallbackListener;
import com.tg.zhongfenxiang.http.core.RequestInfo;
import com.tg.zhongfenxiang.model.base.BaseResponse;
import com.tg.zhongfenxiang.util.AppSpUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Posts the API's forms with the stored token; each answer reaches its listener on the main thread. */
public class HttpHelper {

    private static HttpHelper instance;
    /**
     * One client serves every request, so calls share its connection pool and default timeouts.
     */
    private final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized HttpHelper getInstance(Context context) {
        if (instance == null) {
            instance = new HttpHelper();
        }
        return instance;
    }

    public void request(Object tag, RequestInfo info, String url, HashMap<String, String> params, HttpCallbackListener listener) {
        FormBody.Builder form = new FormBody.Builder();
        // Each map entry becomes one url-encoded form field, and an empty map posts an empty body.
        params.forEach(form::add);
        Request request = new Request.Builder().url(url).tag(tag).post(form.build())
                .header("token", AppSpUtils.getStringValue(Constant.TOKEN)).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(() -> {
                    // A read timeout arrives as SocketTimeoutException. Other IO failures, such as
                    // a refused connection, get the generic network message.
                    if (e instanceof SocketTimeoutException) {
                        listener.onTimeOut(info, "请求超时，请稍后再试");
                    } else {
                        listener.onError(info, "网络连接失败");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                BaseResponse answer;
                try {
                    // Any failure to read or parse, such as non-JSON text or an empty body, leaves
                    // the result null. The HTTP status is not checked, so a body's statusCode
                    // decides the route on its own.
                    answer = new Gson().fromJson(response.body().string(), BaseResponse.class);
                } catch (Exception e) {
                    answer = null;
                }
                // The value is copied into an effectively final local so the posted lambda can
                // capture it.
                BaseResponse result = answer;
                handler.post(() -> {
                    if (result == null) {
                        listener.onError(info, "数据解析失败");
                    } else if (result.getStatusCode() == ResultCode.STATUS_SUCCESS) {
                        listener.onSuccess(info, result);
                    } else if (result.getStatusCode() == ResultCode.STATUS_TOKEN_INVALID) {
                        listener.onTokenInvalid(info, result.getMessage());
                    } else {
                        listener.onFailure(info, result);
                    }
                });
            }
        });
    }
}
