/*
 * Sends messages to the Egret H5 game through the native bridge's sendToH5 interface, each wrapped
 * as an event bean and serialised to JSON. gameResult places a submit result, itself as a JSON
 * string, inside the content field.
 */
package com.fensazo.android.parent.ui.h5game;

import com.fensazo.android.parent.AppApplication;
import com.fensazo.android.parent.bean.h5bean.H5EventBean;
import com.fensazo.android.parent.bean.h5bean.H5SubmitBean;

import org.egret.egretnativeandroid.EgretNativeAndroid;

/**
 * 发消息给 H5 游戏，格式与游戏发来的一样：{"event":..., "content":...}
 */
public class H5JsUtils {

    public static void sendEvent(EgretNativeAndroid nativeAndroid, String event) {
        // Events without content send an empty string.
        sendEvent(nativeAndroid, event, "");
    }

    public static void sendEvent(EgretNativeAndroid nativeAndroid, String event, String content) {
        H5EventBean bean = new H5EventBean();
        bean.setEvent(event);
        bean.setContent(content);
        nativeAndroid.callExternalInterface("sendToH5", AppApplication.getGson().toJson(bean));
    }

    /**
     * 提交结果返回给游戏
     */
    public static void gameResult(EgretNativeAndroid nativeAndroid, H5SubmitBean result) {
        sendEvent(nativeAndroid, "gameResult", AppApplication.getGson().toJson(result));
    }
}
