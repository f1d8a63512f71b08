/*
 * Lets a Dagger component obtain the AppApplication held by an AppModule. Both get and
 * provideInstance pass through proxyProvideAppApplicationContext, which reads the module's stored
 * application.
 */
package com.fensazo.android.parent.injector.modules;

import com.fensazo.android.parent.AppApplication;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideAppApplicationContextFactory implements Factory<AppApplication> {
  private final AppModule module;

  public AppModule_ProvideAppApplicationContextFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public AppApplication get() {
    return provideInstance(module);
  }

  public static AppApplication provideInstance(AppModule module) {
    return proxyProvideAppApplicationContext(module);
  }

  public static AppModule_ProvideAppApplicationContextFactory create(AppModule module) {
    return new AppModule_ProvideAppApplicationContextFactory(module);
  }

  /**
   * Returns the application passed to the AppModule constructor. A null application makes this
   * throw NullPointerException with the message below.
   */
  public static AppApplication proxyProvideAppApplicationContext(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideAppApplicationContext(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
