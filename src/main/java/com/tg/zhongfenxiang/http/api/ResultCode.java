/*
 * statusCode values carried in the reply body. HttpHelper checks only 200 and 401, so 400 falls
 * into failure.
 */
package com.tg.zhongfenxiang.http.api;

public class ResultCode {
    public static final int STATUS_SUCCESS = 200;
    public static final int STATUS_FAIL = 400;
    public static final int STATUS_TOKEN_INVALID = 401;
}
