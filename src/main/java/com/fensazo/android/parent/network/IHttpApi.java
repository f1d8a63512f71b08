/*
 * Retrofit service interface that lists the app's HTTP endpoints as relative paths, which resolve
 * against the Retrofit base URL. The two signing endpoints and the synchronous token refresh
 * return Call, so callers choose to execute or enqueue them. The other endpoints return RxJava
 * Observables. Request bodies are passed in as prebuilt okhttp RequestBody objects.
 */
package com.fensazo.android.parent.network;

import com.fensazo.android.parent.bean.NetworkResult;
import com.fensazo.android.parent.bean.OssTokenResult;
import com.fensazo.android.parent.bean.RefreshTokenResult;
import com.fensazo.android.parent.bean.RestResult;
import com.fensazo.android.parent.bean.SoeTokenResult;
import com.fensazo.android.parent.bean.VersionUpdateResult;
import com.fensazo.android.parent.bean.h5bean.H5MemberResult;
import com.fensazo.android.parent.bean.h5bean.H5SumbitResult;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface IHttpApi {
    /**
     * A relative path kept as a constant rather than bound to any method annotation here.
     */
    String URL_PROTOCOL_SERVICE = "pweview/protocol/parent";

    /**
     * Returns a Call rather than an Observable, as the soe signing endpoint below also does.
     */
    @GET("v1/app/ossSign")
    Call<OssTokenResult> getOssToken();

    @GET("v1/app/soeSign")
    Call<SoeTokenResult> getSoeToken();

    /**
     * The three ints go into the query string, e.g. ?clientType=1&currentVersion=20&channelFlag=0.
     */
    @GET("v1/app/upgrade")
    Observable<VersionUpdateResult> getAppUpgrade(@Query("clientType") int clientType,
                                                  @Query("currentVersion") int currentVersion,
                                                  @Query("channelFlag") int channelFlag);

    /**
     * 刷新token
     *
     * @return
     */
    @POST("v1/account/refreshToken")
    Observable<RefreshTokenResult> refreshToken(@Body RequestBody body);

    /**
     * 同步刷新token
     *
     * @param body
     * @return
     */
    @POST("v1/account/refreshToken")
    @Headers("refreshToken:skip")
    Call<RefreshTokenResult> refreshTokenSync(@Body RequestBody body);

    /**
     * 获取通知时间
     *
     * @return
     */
    @GET("v1/member/rest")
    Observable<RestResult> getRestTime();

    /**
     * 创建通知时间
     *
     * @param body
     * @return
     */
    @PUT("v1/member/rest")
    Observable<NetworkResult> setRestTime(@Body RequestBody body);

    /**
     * 获取用户信息
     *
     * @return
     */
    @GET("v1/member")
    Observable<H5MemberResult> getMember();

    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String url);

    /**
     * 孩子提交
     *
     * @param publishId
     * @param requestBody
     * @return
     */
    @POST("v1/task/publish/{publishId}")
    Observable<H5SumbitResult> taskSubmit(@Path("publishId") int publishId, @Body RequestBody requestBody);
}
