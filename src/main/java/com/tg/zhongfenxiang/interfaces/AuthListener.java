/*
 * Receives the code from a granted WeChat authorization, which WXEntryActivity forwards.
 */
package com.tg.zhongfenxiang.interfaces;

public interface AuthListener {
    void wxLoginSuccess(String wxCode);
}
