/*
 * Lets a Dagger component obtain IHttpApi from an AppModule. Both get and provideInstance pass
 * through proxyProvideAuthenticationService, which asks the module to create the service.
 */
package com.fensazo.android.parent.injector.modules;

import com.fensazo.android.parent.network.IHttpApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideAuthenticationServiceFactory implements Factory<IHttpApi> {
  private final AppModule module;

  public AppModule_ProvideAuthenticationServiceFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public IHttpApi get() {
    return provideInstance(module);
  }

  public static IHttpApi provideInstance(AppModule module) {
    return proxyProvideAuthenticationService(module);
  }

  public static AppModule_ProvideAuthenticationServiceFactory create(AppModule module) {
    return new AppModule_ProvideAuthenticationServiceFactory(module);
  }

  /**
   * Throws NullPointerException with this message on a null result. The factory does not cache, so
   * each call here asks Retrofit to create a service again.
   */
  public static IHttpApi proxyProvideAuthenticationService(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideAuthenticationService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
