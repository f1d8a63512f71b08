/*
 * Implements AppComponent by wiring one provider for each exposed type from an AppModule. The
 * Builder must receive a non-null module before build, which constructs the component and runs
 * initialize once; each getter then delegates to its provider. Every provider is wrapped by
 * DoubleCheck, so the first call to a getter runs the module's provide method and later calls
 * return that same instance, matching the singleton scope.
 */
package com.fensazo.android.parent.injector.components;

import com.google.gson.Gson;
import com.fensazo.android.parent.AppApplication;
import com.fensazo.android.parent.injector.modules.AppModule;
import com.fensazo.android.parent.injector.modules.AppModule_ProvideAppApplicationContextFactory;
import com.fensazo.android.parent.injector.modules.AppModule_ProvideAuthenticationServiceFactory;
import com.fensazo.android.parent.injector.modules.AppModule_ProvideGsonFactory;
import com.fensazo.android.parent.injector.modules.AppModule_ProvideOkHttpClientBuilderFactory;
import com.fensazo.android.parent.injector.modules.AppModule_ProvideRetrofitFactory;
import com.fensazo.android.parent.network.IHttpApi;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class DaggerAppComponent implements AppComponent {
  private Provider<AppApplication> provideAppApplicationContextProvider;

  private Provider<IHttpApi> provideAuthenticationServiceProvider;

  private Provider<Gson> provideGsonProvider;

  private Provider<Retrofit> provideRetrofitProvider;

  private Provider<OkHttpClient.Builder> provideOkHttpClientBuilderProvider;

  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // Each factory is created from the same module, and the DoubleCheck wrapper caches its first
    // result for each component instance. Two components built separately hold separate instances.
    this.provideAppApplicationContextProvider =
        DoubleCheck.provider(AppModule_ProvideAppApplicationContextFactory.create(builder.appModule));

    this.provideAuthenticationServiceProvider =
        DoubleCheck.provider(AppModule_ProvideAuthenticationServiceFactory.create(builder.appModule));

    this.provideGsonProvider =
            DoubleCheck.provider(AppModule_ProvideGsonFactory.create(builder.appModule));

    this.provideRetrofitProvider =
            DoubleCheck.provider(AppModule_ProvideRetrofitFactory.create(builder.appModule));

    this.provideOkHttpClientBuilderProvider =
            DoubleCheck.provider(AppModule_ProvideOkHttpClientBuilderFactory.create(builder.appModule));
  }

  @Override
  public AppApplication app() {
    return provideAppApplicationContextProvider.get();
  }

  @Override
  public IHttpApi getHttpApi() {
    return provideAuthenticationServiceProvider.get();
  }

  @Override
  public Gson getGson() {
    return provideGsonProvider.get();
  }

  @Override
  public Retrofit getRetrofit() {
    return provideRetrofitProvider.get();
  }

  @Override
  public OkHttpClient.Builder getOkHttpClientBuilder() {
    // Returns the same cached builder on each call, so settings one caller applies to it are seen
    // by the next caller.
    return provideOkHttpClientBuilderProvider.get();
  }

  public static final class Builder {
    private AppModule appModule;

    private Builder() {}

    public AppComponent build() {
      // Checking here rather than in the setter makes a missing appModule call fail at build, with
      // the module's name in the message.
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }

    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }
}
