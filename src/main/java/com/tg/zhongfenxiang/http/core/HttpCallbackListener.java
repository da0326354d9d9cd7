package com.tg.zhongfenxiang.http.core;

/** Outcome of a HttpHelper request, called on the main thread; result is the BaseResponse. */
public interface HttpCallbackListener {
    void onSuccess(RequestInfo info, Object result);

    void onFailure(RequestInfo info, Object result);

    void onTokenInvalid(RequestInfo info, String message);

    void onError(RequestInfo info, String message);

    void onTimeOut(RequestInfo info, String message);
}
