/*
 * Lets a Dagger component obtain H5GameModel from an AppModelModule. Both get and provideInstance
 * pass through proxyProvideH5GameModel, which calls the module's @Provides method.
 */
package com.fensazo.android.parent.injector.modules;

import com.fensazo.android.parent.ui.h5game.H5GameModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModelModule_ProvideH5GameModelFactory implements Factory<H5GameModel> {
  private final AppModelModule module;

  public AppModelModule_ProvideH5GameModelFactory(AppModelModule module) {
    this.module = module;
  }

  @Override
  public H5GameModel get() {
    return provideInstance(module);
  }

  public static H5GameModel provideInstance(AppModelModule module) {
    return proxyProvideH5GameModel(module);
  }

  public static AppModelModule_ProvideH5GameModelFactory create(AppModelModule module) {
    return new AppModelModule_ProvideH5GameModelFactory(module);
  }

  /**
   * Throws NullPointerException with this message on a null result. The factory does no caching of
   * its own, and each call here builds a new H5GameModel in the module.
   */
  public static H5GameModel proxyProvideH5GameModel(AppModelModule instance) {
    return Preconditions.checkNotNull(instance.provideH5GameModel(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
