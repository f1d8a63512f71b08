/*
 * Typed get and put over a SharedPreferences file that the subclass chooses. The runtime class of
 * the value, or of the default on reads, picks the matching typed accessor, so each key must
 * always be written and read with the same type.
 */
package com.fensazo.android.parent.utils.sharedPresenter;

import android.content.Context;
import android.content.SharedPreferences;

/**
 *@Des SharedPreferences 存取，值的类型由默认值决定
 */
public abstract class BaseSharedPre {

    abstract SharedPreferences getSharedPreferences(Context context);

    /**
     * 保存数据，支持 String、Integer、Boolean、Float、Long
     */
    public void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Any other type is stored through toString, and a null value is the same as removing
            // the key.
            editor.putString(key, object == null ? null : object.toString());
        }
        // apply writes to disk in the background, and a later get already sees the new value.
        editor.apply();
    }

    /**
     * 取出数据，返回与默认值相同类型的值
     */
    public Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = getSharedPreferences(context);
        if (defaultObject instanceof Integer) {
            // Reading a key stored as another type makes SharedPreferences throw
            // ClassCastException, for example an Integer default for a key put as Long.
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // A null or String default falls through to getString, and any other default type fails
        // this cast.
        return sp.getString(key, (String) defaultObject);
    }

    /**
     * 清除所有数据
     */
    public void clear(Context context) {
        getSharedPreferences(context).edit().clear().apply();
    }
}
