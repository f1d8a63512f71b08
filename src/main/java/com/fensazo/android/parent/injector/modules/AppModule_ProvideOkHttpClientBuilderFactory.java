/*
 * Lets a Dagger component obtain the OkHttpClient.Builder held by an AppModule. Both get and
 * provideInstance pass through proxyProvideOkHttpClientBuilder.
 */
package com.fensazo.android.parent.injector.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

public final class AppModule_ProvideOkHttpClientBuilderFactory implements Factory<OkHttpClient.Builder> {
  private final AppModule module;

  public AppModule_ProvideOkHttpClientBuilderFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public OkHttpClient.Builder get() {
    return provideInstance(module);
  }

  public static OkHttpClient.Builder provideInstance(AppModule module) {
    return proxyProvideOkHttpClientBuilder(module);
  }

  public static AppModule_ProvideOkHttpClientBuilderFactory create(AppModule module) {
    return new AppModule_ProvideOkHttpClientBuilderFactory(module);
  }

  /**
   * Hands out the module's own builder, so a client built from it inherits the timeouts,
   * interceptors and cache. Throws NullPointerException with this message if the builder is null.
   */
  public static OkHttpClient.Builder proxyProvideOkHttpClientBuilder(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideOkHttpClientBuilder(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
