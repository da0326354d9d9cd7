/*
 * Gson view of the stored user JSON; the mobile number is its only field.
 */
package com.tg.zhongfenxiang.model.bean;

public class UserModel {
    private String mobile;

    public String getMobile() {
        return mobile;
    }
}
