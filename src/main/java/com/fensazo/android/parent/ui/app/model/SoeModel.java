/*
 * Fetches temporary credentials from the server with a blocking Retrofit call and stores the
 * secret id, secret key and token in SharedPreApp. Unlike the OSS token refresh, any failure
 * propagates to the caller, including a NullPointerException when the response has no body.
 */
package com.fensazo.android.parent.ui.app.model;

import android.content.Context;

import com.fensazo.android.parent.AppApplication;
import com.fensazo.android.parent.bean.SoeTokenResult;
import com.fensazo.android.parent.network.IHttpApi;
import com.fensazo.android.parent.utils.sharedPresenter.SharedPreApp;

import retrofit2.Call;

/**
 * 提供临时密钥
 */

public class SoeModel {
    private static final String TAG="soeModel";

    public void getSoeClientToken() throws Exception {
        IHttpApi api= AppApplication.getIHttpApi();
       Call<SoeTokenResult> call= api.getSoeToken();
        SoeTokenResult rsp = call.execute().body();
        Context context= AppApplication.getContext();
        SharedPreApp.getInstance().put(context,"soe_secret_id",rsp.getData().getCredentials().getTmpSecretId());
        SharedPreApp.getInstance().put(context,"soe_secret_key",rsp.getData().getCredentials().getTmpSecretKey());
        SharedPreApp.getInstance().put(context,"soe_token",rsp.getData().getCredentials().getToken());
    }

}
