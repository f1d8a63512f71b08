/*
 * Builds the app's network stack once, in the constructor: a response cache, an OkHttp client with
 * 20-second timeouts and three interceptors, and a Retrofit instance over it, all provided as
 * singletons. The base URL follows the build channel, which is read once and kept in a static
 * field. On each call, TOKEN_INTERCEPTOR adds the stored token. REFRESH_TOKEN_INTERCEPTOR then
 * checks JSON replies for two error codes and retries once with a refreshed token. The network
 * interceptor rewrites cache headers.
 */
package com.fensazo.android.parent.injector.modules;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.hwangjr.rxbus.RxBus;
import com.fensazo.android.parent.AppApplication;
import com.fensazo.android.parent.bean.NetworkResult;
import com.fensazo.android.parent.network.IHttpApi;
import com.fensazo.android.parent.ui.h5game.H5GameModel;
import com.fensazo.android.parent.utils.AppUtils;
import com.fensazo.android.parent.utils.sharedPresenter.SharedPreUser;

import dagger.Module;
import dagger.Provides;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

@Module
public class AppModule {
    private final AppApplication mAppApplication;
    private Retrofit mRetrofit;
    private Gson mGson;
    private OkHttpClient mOkHttpClient;
    private OkHttpClient.Builder mHttpClientBuilder;
    /**
     * Filled on the first getChannelType call and reused by every later call from any instance.
     */
    private static String mChannelType;
    public static final String DOMAIN = "https://app.example/";
    public static final String DOMAIN_TEST = "http://test.example/";
    public static final String OSS_DOMAIN = "http://storage.example";
    public static final String OSS_PWE_DOMAIN = "https://oss.example/";
    private static final String CHANNEL_TEST = "develop";
    //20秒超时时间
    private static final int DEFAULT_TIMEOUT = 20;
    //缓存时间
    public final static int CACHE_TIME = 60 * 60 * 24 * 14;
    //无网络缓存
    public static final String CHACHE = "public, max-stale=" + CACHE_TIME;
    //无缓存
    public static final String NO_CACHE = "max-age=" + 0;
    //有网络缓存，60秒
    public static final String DEVICE_POSITION_CHACHE = "public, max-stale=" + 60;


    /**
     * Created lazily by REFRESH_TOKEN_INTERCEPTOR and reused for every later refresh.
     */
    private H5GameModel mH5GameModel;

    public AppModule(AppApplication application) {
        this.mAppApplication = application;
        File cacheFile = new File(application.getCacheDir(), "responses");
        // 1024*1024*15 = 15,728,640 bytes, kept under the app cache directory in "responses".
        Cache cache = new Cache(cacheFile, 1024 * 1024 * 15); //15Mb

        mHttpClientBuilder = new OkHttpClient.Builder();
        mHttpClientBuilder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        mHttpClientBuilder.writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        mHttpClientBuilder.readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        // Instance field initializers run before the constructor body, so the three interceptor
        // fields declared below are already set here. The two application interceptors run in the
        // order they are added, token first, then refresh.
        mOkHttpClient = mHttpClientBuilder
                .addNetworkInterceptor(REWRITE_RESPONSE_INTERCEPTOR)
                .addInterceptor(TOKEN_INTERCEPTOR)
                .addInterceptor(REFRESH_TOKEN_INTERCEPTOR)
                .retryOnConnectionFailure(false)
                .cache(cache)
                .build();

        mRetrofit = new Retrofit.Builder()
                .client(mOkHttpClient)
                .baseUrl(getDomain(AppApplication.getContext()) + "parentapi/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        // Set after the client is built, which is why REFRESH_TOKEN_INTERCEPTOR falls back to
        // AppApplication.getGson() when this is still null.
        mGson = new Gson();
    }

    //获取渠道信息
    public static String getChannelType(Context context) {
        if (mChannelType == null) {
            mChannelType = AppUtils.getChannel(context);
            Log.v("appMoudle", "channel：" + mChannelType);
        }
        return mChannelType;
    }

    //获取域名地址
    public static String getDomain(Context context) {
        // Only an exact match with "develop" selects the test domain.
        if (getChannelType(context).equals(CHANNEL_TEST)) {
            return DOMAIN_TEST;
        } else {
            return DOMAIN;
        }
    }


    //判断当前环境是否是测试环境
    public static boolean isDevelopTestEnv(Context context) {
        if (getChannelType(context).equals(CHANNEL_TEST)) {
            return true;
        }
        return false;
    }

    private final Interceptor REWRITE_RESPONSE_INTERCEPTOR = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();

            Request.Builder builder = request.newBuilder();
            // Any value of force_cache triggers this, and the header itself stays on the rebuilt
            // request.
            if (request.header("force_cache") != null) {
                //设置缓存
                builder.cacheControl(CacheControl.FORCE_CACHE);
            }
            Response originalResponse = chain.proceed(builder.build());

            return originalResponse.newBuilder()
                    .removeHeader("Pragma")
                    //14天缓存
                    .header("Cache-Control", "public, only-if-cached, max-stale=" + CACHE_TIME)
                    .build();

        }
    };

    private final Interceptor TOKEN_INTERCEPTOR = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Request.Builder builder = request.newBuilder();
            // Only GET requests are marked to close the connection.
            if (request.method().equals("GET")) {
                builder.header("Connection", "close");
            }
            //添加token
            String token = SharedPreUser.getInstance().getToken();
            // A null or empty token adds no Authorization header. A non-empty one replaces any
            // Authorization already on the request.
            if (!TextUtils.isEmpty(token)) {
                builder.header("Authorization", token);
            }
            return chain.proceed(builder.build());
        }
    };

    private final Interceptor REFRESH_TOKEN_INTERCEPTOR = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {

            //header 中 refreshToken 有值时为刷新token请求，直接跳过；
            //否则如果 token 过期，则在此刷新token后重新请求一遍

            Request request = chain.request();
            // The request always runs once before its reply is inspected. A request with a
            // refreshToken header is returned untouched.
            Response originalResponse = chain.proceed(request);

            if (request.header("refreshToken") != null) {
                Log.d("appModule", "跳过  token过期 ->刷新token流程->重新请求流程");
                return originalResponse;
            } else {
                // A reply with no Content-Type is still read as text. "application/json;
                // charset=utf-8" has subtype json and is read, while "application/problem+json"
                // has subtype problem+json and is passed through.
                MediaType mediaType = originalResponse.body().contentType();
                // Only JSON replies carry a code. Other bodies (the apk download) pass through
                // unread: parsing them fails and re-encoding them as text corrupts the bytes.
                if (mediaType != null && !"json".equalsIgnoreCase(mediaType.subtype())) {
                    return originalResponse;
                }
                // string() consumes the body, so the original response can no longer be returned
                // as-is. The return at the end rebuilds it from this text.
                String responseString = originalResponse.body().string();
                if (mGson == null) {
                    mGson = AppApplication.getGson();
                }
                // A body that is not a JSON object (an error page, an array) has no code and is
                // returned as it came.
                NetworkResult responseBody = null;
                try {
                    responseBody = mGson.fromJson(responseString, NetworkResult.class);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }

                // chain.proceed here continues from the next interceptor, not this one. So the
                // retried reply is never checked again, and each call gets at most one refresh.
                if (responseBody != null
                        && (responseBody.getCode() == 40102 || responseBody.getCode() == 40103)) {
                    if (mH5GameModel == null) {
                        mH5GameModel = new H5GameModel();
                    }
                    //token过期 或者 失效
                    try {
                        // The refresh must finish before the token is read so the retry carries
                        // the new value. If any step throws, control falls through to the rebuilt
                        // original reply.
                        mH5GameModel.getRefreshTokenSnyc();
                        String token = SharedPreUser.getInstance().getToken();
                        RxBus.get().post("rxbus_h5_loginInfo", "");
                        // Rebuilds the current request with Authorization replaced and every other
                        // header kept.
                        return chain.proceed(chain.request().newBuilder().header("Authorization", token).build());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Gives the caller a readable body again, with the same text and media type as the
                // reply that was consumed.
                return originalResponse.newBuilder()
                        .body(ResponseBody.create(mediaType, responseString))
                        .build();

            }
        }
    };

    @Provides
    @Singleton
    AppApplication provideAppApplicationContext() {
        return mAppApplication;
    }

    @Provides
    @Singleton
    IHttpApi provideAuthenticationService() {
        // Each call makes a new service from the shared Retrofit. Only the @Singleton scope limits
        // this to one instance.
        return this.mRetrofit.create(IHttpApi.class);
    }

    @Provides
    @Singleton
    Retrofit provideRetrofit() {
        return mRetrofit;
    }

    @Provides
    @Singleton
    OkHttpClient.Builder provideOkHttpClientBuilder() {
        // This is the same builder used for mOkHttpClient, so it already carries the timeouts, the
        // three interceptors and the cache.
        return mHttpClientBuilder;
    }

    @Provides
    @Singleton
    Gson provideGson() {
        return mGson;
    }

    /**
     * Cache-Control 头的值
     */
    public static String getCacheControlString(boolean isNeedCache) {
        // true gives "public, max-stale=1209600" and false gives "max-age=0".
        return isNeedCache ? CHACHE : NO_CACHE;
    }

}
