/*
 * Dagger component with singleton scope. It exposes the application, HTTP API, Gson, Retrofit and
 * OkHttp client builder provided by AppModule, so other code can fetch these shared objects from
 * one graph.
 */
package com.fensazo.android.parent.injector.components;

import com.google.gson.Gson;
import com.fensazo.android.parent.AppApplication;
import com.fensazo.android.parent.injector.modules.AppModule;
import com.fensazo.android.parent.network.IHttpApi;

import dagger.Component;

import javax.inject.Singleton;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * TODO：
 * 全局依赖注入
 **/
@Singleton
@Component(
        modules = AppModule.class
)
public interface AppComponent {

    AppApplication app();

    IHttpApi getHttpApi();

    Gson getGson();

    Retrofit getRetrofit();

    OkHttpClient.Builder getOkHttpClientBuilder();
}
