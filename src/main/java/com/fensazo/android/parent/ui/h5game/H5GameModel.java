/*
 * Network calls for the H5 game: a blocking token refresh and an asynchronous task submission. The
 * refresh sends the stored refresh token. On success, saveToken writes the new access token,
 * refresh token and expiry time to user preferences, then puts the same token into the game's
 * cached login JSON so both stay in step. The submission serialises the task list with the shared
 * Gson and turns a non-200 reply into a CustomException inside the stream.
 */
package com.fensazo.android.parent.ui.h5game;

import android.text.TextUtils;
import android.util.Base64;

import com.fensazo.android.parent.AppApplication;
import com.fensazo.android.parent.bean.RefreshTokenResult;
import com.fensazo.android.parent.bean.TokenBean;
import com.fensazo.android.parent.bean.h5bean.H5SumbitResult;
import com.fensazo.android.parent.bean.h5bean.H5TaskBean;
import com.fensazo.android.parent.bean.h5bean.H5UserInfoBean;
import com.fensazo.android.parent.exception.CustomException;
import com.fensazo.android.parent.utils.JsonUtils;
import com.fensazo.android.parent.utils.sharedPresenter.SharedPreUser;

import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.nio.charset.Charset;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * H5 游戏的网络请求：同步刷新 token、提交任务结果
 */
public class H5GameModel {

    /**
     * 同步刷新token，新的 token 按 saveLoginInfo 的方式保存，并写进游戏的登录信息
     */
    public void getRefreshTokenSnyc() throws Exception {
        // The body is a JSON object with a single refreshToken field; execute() runs the call on
        // the current thread and waits for the reply.
        JSONObject data = new JSONObject();
        data.put("refreshToken", SharedPreUser.getInstance().getRefreshToken());
        RefreshTokenResult result = AppApplication.getIHttpApi().refreshTokenSync(JsonUtils.toRequestBody(data)).execute().body();
        // A null body and a non-200 code both throw, so saveToken only ever receives a successful
        // result.
        if (result == null || !result.isNetworkSuccess()) {
            throw result == null ? new CustomException("refreshToken") : new CustomException(result, "refreshToken");
        }
        saveToken(result.getData());
    }

    private void saveToken(TokenBean token) {
        String s = "Basic:" + token.getAccessToken();
        // The stored access token is Base64 of "Basic:" plus the raw token, and NO_WRAP keeps the
        // encoded string on one line.
        String accessToken = new String(Base64.encode(s.getBytes(), Base64.NO_WRAP), Charset.forName("UTF-8"));
        SharedPreUser.getInstance().put(AppApplication.getContext(), SharedPreUser.KEY_TOKEN, accessToken);
        SharedPreUser.getInstance().put(AppApplication.getContext(), SharedPreUser.KEY_REFRESH_TOKEN, token.getRefreshToken());
        // Expiry is an absolute time in milliseconds: 7200 seconds becomes now + 7,200,000, and
        // the 1000L keeps the product in long arithmetic.
        SharedPreUser.getInstance().put(AppApplication.getContext(), SharedPreUser.KEY_TOKEN_EXPIRED,
                System.currentTimeMillis() + token.getExpiresIn() * 1000L);
        //游戏保存的登录信息也换成新的 token
        String userString = (String) SharedPreUser.getInstance().get(AppApplication.getContext(), SharedPreUser.KEY_H5_USER_INFO, "");
        // With no cached game login there is nothing to update, so only the preference keys
        // change.
        if (TextUtils.isEmpty(userString)) {
            return;
        }
        Gson gson = AppApplication.getGson();
        // The cached game login is parsed, its auth is replaced with the new token, and it is
        // written back as JSON under the same key.
        H5UserInfoBean userInfoBean = gson.fromJson(userString, H5UserInfoBean.class);
        userInfoBean.getUserInfo().setAuth(token);
        SharedPreUser.getInstance().put(AppApplication.getContext(), SharedPreUser.KEY_H5_USER_INFO, gson.toJson(userInfoBean));
    }

    /**
     * 提交任务结果
     */
    public Observable<H5SumbitResult> taskSubmit(int publishId, List<H5TaskBean> list) {
        // The whole task list goes as a JSON array body, and the publish id is passed to the API
        // separately.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), AppApplication.getGson().toJson(list));
        return AppApplication.getIHttpApi().taskSubmit(publishId, body).doOnNext(new Consumer<H5SumbitResult>() {
            @Override
            public void accept(H5SumbitResult result) {
                // Throwing inside doOnNext sends a failing code to the subscriber's onError
                // instead of its onNext.
                if (!result.isNetworkSuccess()) {
                    throw new CustomException(result, "taskSubmit");
                }
            }
        });
    }
}
