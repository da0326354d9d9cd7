/*
 * An id chosen by the caller and carried through a request, so a shared listener can tell which
 * answer it is handling.
 */
package com.tg.zhongfenxiang.http.core;

public class RequestInfo {
    private final int requestId;

    public RequestInfo(int requestId) {
        this.requestId = requestId;
    }

    public int getRequestId() {
        return requestId;
    }
}
