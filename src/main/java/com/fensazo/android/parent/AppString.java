/*
 * Holds the shared string keys and integer codes used across the app. These include extra and
 * preference keys for student profile fields, rest-schedule settings, login data and the auth
 * provider flag. The class only defines constants. Changing a value changes the key that every
 * writer and reader must agree on.
 */
package com.fensazo.android.parent;

/**
 * 声明所有的字符串
 */

public class AppString {

    public final static String KEY_STUDENT = "key_student";
    public final static String KEY_TYPE = "key_type";
    public final static String KEY_GO_BACK = "key_go_back";
    public final static String KEY_NAME = "key_name";
    public final static String KEY_HEAD = "key_head";
    public final static String KEY_STAGE = "key_stage";
    public final static String KEY_BIRHTDAY = "key_birhtday";
    public static final String KEY_SEX = "key_sex";
    public static final String KEY_POSITION = "key_position";
    public static final String KEY_ID = "key_id";
    public static final String KEY_PUBLISH_ID = "key_publish_id";
    public static final String KEY_TITLE = "key_title";
    public static final String KEY_HOBBY = "key_hobby";
    public static final String KEY_BLOOD = "key_blood";
    public static final String KEY_IS_COMPLETE = "key_is_complete";

    public static final String KEY_TODAY = "key_today";
    public static final String KEY_BEAN = "key_bean";

    /**
     * These four rest keys name settings for bedtime, wake time, the rest threshold and usage.
     */
    public static final String REST_SLEEP_TIME = "rest_sleep_time"; // 每天入睡时间
    public static final String REST_GET_UP_TIME = "rest_get_up_time"; // 每天起床时间
    public static final String REST_DURATION = "rest_duration"; // 休息时间阀值
    public static final String REST_USE = "rest_use";

    public static final String KEY_SHOW_PROGRESS = "key_show_progress";// 是否显示加载dialog

    public static final String KEY_LOGIN_CODE = "key_login_code";
    public static final String KEY_LOGIN_TOKEN = "key_login_token";
    public static final String KEY_AUTH_FLAG = "key_auth_flag";
    /**
     * These three distinct codes pick the social login provider, alongside KEY_AUTH_FLAG.
     */
    public final static int VALUE_AUTH_WETCHAT = 0;       // 该值标示微信授权
    public final static int VALUE_AUTH_QQ = 1;            // 该值表示qq授权
    public final static int VALUE_AUTH_WEIBO = 2;         // 该值表示微博授权

    public static final String KEY_URL = "key_url";

}
