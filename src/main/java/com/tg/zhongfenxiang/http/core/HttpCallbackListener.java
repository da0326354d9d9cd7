/*
 * Outcome callbacks for one HttpHelper request. HttpHelper calls one of them on the main thread
 * and passes back the caller's RequestInfo.
 */
package com.tg.zhongfenxiang.http.core;

public interface HttpCallbackListener {
    void onSuccess(RequestInfo info, Object result);

    void onFailure(RequestInfo info, Object result);

    void onTokenInvalid(RequestInfo info, String message);

    void onError(RequestInfo info, String message);

    void onTimeOut(RequestInfo info, String message);
}
