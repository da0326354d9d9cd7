package com.tg.zhongfenxiang.interfaces;

/**
 * A callback with no arguments; LoginActivity passes one that closes its screen with RESULT_OK.
 */
public interface WxLoginStatus {
    void send();
}
