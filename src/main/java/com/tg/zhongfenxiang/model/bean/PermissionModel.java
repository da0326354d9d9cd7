/*
 * Row item for the permission dialog, holding the permission's short name such as
 * WRITE_EXTERNAL_STORAGE.
 */
package com.tg.zhongfenxiang.model.bean;

public class PermissionModel {
    private final String name;

    public PermissionModel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
