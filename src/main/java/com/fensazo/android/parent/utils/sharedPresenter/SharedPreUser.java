/*
 * Stores per-user data, mainly the tokens and account fields also used by H5 pages, in its own
 * preference file kept apart from SharedPreApp's, through a lazily created singleton. Each getter
 * reads one key with the application context and "" as the fallback.
 */
package com.fensazo.android.parent.utils.sharedPresenter;

import android.content.Context;
import android.content.SharedPreferences;

import com.fensazo.android.parent.AppApplication;

/**
 *@Des 存储属于用户的数据
 */
public class SharedPreUser extends BaseSharedPre{

    private static SharedPreUser mSharedPre;

    /**
     * The application context makes the file choice independent of the caller's context.
     */
    SharedPreferences getSharedPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static final String FILE_NAME = "buddyTeacher_share_user_data";

    /**
     * Creates the instance on first call; the second null test inside the lock keeps two racing
     * threads from both creating one.
     */
    public static SharedPreUser getInstance() {
        if (mSharedPre == null) {
            synchronized (SharedPreUser.class) {
                if (mSharedPre == null) {
                    mSharedPre = new SharedPreUser();
                }
            }
        }
        return mSharedPre;
    }

    /**
     * H5使用的字段
     */
    public static final String KEY_TOKEN = "accessToken";
    public static final String KEY_TOKEN_EXPIRED = "accessTokenExpired";
    public static final String KEY_REFRESH_TOKEN = "refreshToken";
    public static final String KEY_USER_ACCOUNT = "key_user_account";
    public static final String KEY_H5_USER_INFO = "key_h5_userinfo";

    //获取token
    public String getToken() {
        return (String) get(AppApplication.getContext(), KEY_TOKEN, "");
    }

    public String getRefreshToken() {
        return (String) get(AppApplication.getContext(), KEY_REFRESH_TOKEN, "");
    }

    //存取当前账号下用户名，或者和last用户名相等
    public String getUserAccount() {
        return (String) get(AppApplication.getContext(), KEY_USER_ACCOUNT, "");
    }

}
