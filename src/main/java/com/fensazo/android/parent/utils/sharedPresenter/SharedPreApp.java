/*
 * Persists app-wide settings in the private preference file FILE_NAME through a lazily created
 * singleton whose get and put come from BaseSharedPre, which calls getSharedPreferences to pick
 * the file. Rest-time settings carry the main logic. putRestTime writes one or all four rest
 * fields of a RestBean, then updateLocalReset copies the whole bean into the H5 user-info JSON
 * kept by SharedPreUser, so both stores hold the same rest data. getRestTime rebuilds a RestBean
 * from the stored fields, and the remaining accessors read or write single keys with the
 * application context.
 */
package com.fensazo.android.parent.utils.sharedPresenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.fensazo.android.parent.AppApplication;
import com.fensazo.android.parent.bean.RestBean;
import com.fensazo.android.parent.bean.h5bean.H5UserInfoBean;

/**
 *@Des app级别的数据存储
 */
public class SharedPreApp extends BaseSharedPre{

    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile SharedPreApp mSharedPre;

    /**
     * Uses the application context whatever context is passed, so every caller opens the same
     * FILE_NAME file.
     */
    SharedPreferences getSharedPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static final String FILE_NAME = "buddy_teacher_share_app_data";

    /**
     * Double-checked locking: the unlocked null test skips the lock once the instance exists, and
     * the second test inside the lock stops two threads that both saw null from each creating an
     * instance.
     */
    public static SharedPreApp getInstance() {
        if (mSharedPre == null) {
            synchronized (SharedPreApp.class) {
                if (mSharedPre == null) {
                    mSharedPre = new SharedPreApp();
                }
            }
        }
        return mSharedPre;
    }

    /**
     * 密码
     */
    public static final String KEY_PASSWORD = "key_password";
    /**
     * 最后一次用户
     */
    public static final String KEY_LAST_USER = "key_last_use";

    /**
     * 更新提醒
     */
    public static final String KEY_REMIND_VERSION = "key_remind_version";
    /*
     * 上次版本查询时间
     */
    public static final String KEY_LAST_VERSION_TIME = "key_last_version_time";
    /*
     * 刘海屏高度
     */
    public static final String NOTCH_TOP = "key_notch_top";

    /**
     * 刘海屏高度
     */
    public static final String KEY_NOTCH = "key_notch";

    /**
     * 用来存储oss token
     */
    public static final String KEY_OSS_KEYID = "oss_keyid";
    public static final String KEY_OSS_SECRET = "oss_secret";
    public static final String KEY_OSS_TOKEN = "oss_token";

    /**
     * key_is_nore 是否是第一次安装后启动App
     * key_current_start_time 今次启动APP时间
     * key_last_start_time 上次启动App时间
     * key_user_name 上次用户使用的用户名
     */
    public static final String KEY_IS_NORE = "key_is_nore";
    public static final String KEY_CURRENT_START_TIME = "key_current_start_time";
    public static final String KEY_LAST_START_TIME = "key_last_start_time";
    public static final String KEY_USER_NAME = "key_user_name";

    /**
     * SOE accessKey
     */
    public static final String KEY_SOE_SECRET_ID = "soe_secret_id";
    public static final String KEY_SOE_SECRET_KEY = "soe_secret_key";
    public static final String KEY_SOE_TOKEN = "soe_token";

    /**
     * 图片、裁剪的Uri
     */
    public static final String KEY_URI_PICTURE = "key_uri_picture";
    public static final String KEY_URI_CROP = "key_uri_crop";

    /**
     * 规则说明，第一次进入app的时候销毁
     */
    public static final String KEY_RULE_CHARACTER = "key_rule_character";
    public static final String KEY_RULE_THOUGHT = "key_rule_thought";
    public static final String KEY_RULE_TALENT = "key_rule_talent";
    public static final String KEY_RULE_STUDY = "key_rule_study";

    /**
     * 规则说明，首次登陆并且第一次装上app之后，
     * 卸载后清除所有的
     */
    public static final String KEY_SHOW_TALENT_RULE = "key_show_talent_rule";
    public static final String KEY_SHOW_CAPACITY_RULE = "key_show_capacity_rule";
    public static final String KEY_SHOW_THOUGHT_RULE = "key_show_thought_rule";
    public static final String KEY_SHOW_CHARDETAIL_RULE = "key_show_chardetail_rule";

    /**
     * 休息时间，包括就寝时间、起床时间、使用时长、休息时长
     * 内容格式例如 22:00（代表10点）、600(代表 10个小时）
     */
    public static final String KEY_REST_TIME_LENGTH = "key_rest_time_length";
    public static final String KEY_USE_TIME_LENGTH = "key_use_time_length";
    public static final String LAST_LOGIN_STATE = "last_login_state";

    /**
     * The key picks which of the four rest fields to store, and any other non-null key writes all
     * four; a null key throws NullPointerException from the String switch. Values go under these
     * literal names rather than the KEY_ constants above, and getRestTime reads the same literals.
     */
    public void putRestTime(RestBean data, String key, Context mContext) {
        switch (key) {
            case "rest_sleep_time":{
                mSharedPre.put(mContext, "rest_sleep_time", data.getSleepDate());
                break;
            }
            case "rest_get_up_time":{
                mSharedPre.put(mContext, "rest_get_up_time", data.getGetupDate());
                break;
            }
            case "rest_use":{
                mSharedPre.put(mContext, "rest_use", data.getUseMinute());
                break;
            }
            case "rest_duration":{
                mSharedPre.put(mContext, "rest_duration", data.getRestMinute());
                break;
            }
            default:{
                mSharedPre.put(mContext, "rest_sleep_time", data.getSleepDate());
                mSharedPre.put(mContext, "rest_get_up_time", data.getGetupDate());
                mSharedPre.put(mContext, "rest_use", data.getUseMinute());
                mSharedPre.put(mContext, "rest_duration", data.getRestMinute());
                break;
            }
        }
        //更新本地
        updateLocalReset(data);
    }

    /**
     * Read-modify-write of the JSON stored under SharedPreUser.KEY_H5_USER_INFO: parse it into
     * H5UserInfoBean, replace its rest object, serialize it and store it back.
     */
    private void updateLocalReset(RestBean data) {
        //1、获取本地文件
        //2、替换Rest相关
        Gson gson = AppApplication.getGson();
        String userString = (String) SharedPreUser.getInstance().get(AppApplication.getContext(), SharedPreUser.KEY_H5_USER_INFO, "");
        // With no stored user info there is nothing to update, so the rest data stays only in this
        // file.
        if (TextUtils.isEmpty(userString)) {
            return;
        }
        H5UserInfoBean userInfoBean = gson.fromJson(userString, H5UserInfoBean.class);
        userInfoBean.getUserInfo().setRest(data);
        String result = gson.toJson(userInfoBean);
        SharedPreUser.getInstance().put(AppApplication.getContext(), SharedPreUser.KEY_H5_USER_INFO, result);
    }

    /**
     * The fallbacks passed to get are "22:00" for sleep, "06:00" for getting up and 1000 for both
     * minute fields.
     */
    public RestBean getRestTime(Context mContext) {
        RestBean data = null;
        String get_sleep_data = get(mContext, "rest_sleep_time", "22:00").toString();
        String get_get_up_data = get(mContext, "rest_get_up_time", "06:00").toString();
        // The cast unboxes, so a stored value that is not an Integer throws ClassCastException.
        int get_use_minute = (int) get(mContext, "rest_use", 1000);
        int get_one_time_rest = (int) get(mContext, "rest_duration", 1000);
        // Null is returned only when the sleep string read is empty; otherwise all four values,
        // fallbacks included, go into a new bean.
        if (!TextUtils.isEmpty(get_sleep_data)) {
            data = new RestBean();
            data.setGetupDate(get_get_up_data);
            data.setSleepDate(get_sleep_data);
            data.setUseMinute(get_use_minute);
            data.setRestMinute(get_one_time_rest);
        }
        return data;
    }

    /*
     * 是否更新提醒
     * true 不做更新提醒
     * false 更新提醒
     */
    public boolean isVersionRemind() {
        // The fallback is false when nothing is stored, which per the comment above means a
        // reminder should be shown.
        return (boolean) get(AppApplication.getContext(), KEY_REMIND_VERSION, false);
    }

    public String getLastUserId() {
        return (String) get(AppApplication.getContext(), KEY_LAST_USER, "");
    }

    public void setLastUserId(String userId) {
        put(AppApplication.getContext(), KEY_LAST_USER, userId);
    }
}
