/*
 * Gson target for every API reply. statusCode chooses the callback, message feeds the toasts, and
 * data holds the endpoint's own JSON object.
 */
package com.tg.zhongfenxiang.model.base;

import com.google.gson.JsonObject;

public class BaseResponse {
    private int statusCode;
    private String message;
    private JsonObject data;

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    public JsonObject getData() {
        return data;
    }
}
