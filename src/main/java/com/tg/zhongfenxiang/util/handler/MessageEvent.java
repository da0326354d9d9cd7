/*
 * EventBus payload. Subscribers match on the type string, as MainActivity does with LOGIN_SUCCESS,
 * and data travels alongside it.
 */
package com.tg.zhongfenxiang.util.handler;

public class MessageEvent {
    private final String type;
    private final String data;

    public MessageEvent(String type, String data) {
        this.type = type;
        this.data = data;
    }

    public String getType() {
        return type;
    }
}
