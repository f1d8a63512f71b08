/*
 * Declares the custom JPush message permission name, scoped under the app's package.
 */
package com.fensazo.android.parent;

/**
 * 极光推送自定义消息权限
 */
public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.fensazo.android.parent.permission.JPUSH_MESSAGE";
    }
}
