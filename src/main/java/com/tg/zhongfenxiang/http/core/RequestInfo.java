package com.tg.zhongfenxiang.http.core;

/** Tells a listener which of its requests an answer belongs to. */
public class RequestInfo {
    private final int requestId;

    public RequestInfo(int requestId) {
        this.requestId = requestId;
    }

    public int getRequestId() {
        return requestId;
    }
}
