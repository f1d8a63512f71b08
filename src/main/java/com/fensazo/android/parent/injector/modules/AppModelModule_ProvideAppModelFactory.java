/*
 * Lets a Dagger component obtain AppModel from an AppModelModule. Both get and provideInstance
 * pass through proxyProvideAppModel, which calls the module's @Provides method.
 */
package com.fensazo.android.parent.injector.modules;

import com.fensazo.android.parent.ui.app.model.AppModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModelModule_ProvideAppModelFactory implements Factory<AppModel> {
  private final AppModelModule module;

  public AppModelModule_ProvideAppModelFactory(AppModelModule module) {
    this.module = module;
  }

  @Override
  public AppModel get() {
    return provideInstance(module);
  }

  public static AppModel provideInstance(AppModelModule module) {
    return proxyProvideAppModel(module);
  }

  public static AppModelModule_ProvideAppModelFactory create(AppModelModule module) {
    return new AppModelModule_ProvideAppModelFactory(module);
  }

  /**
   * Throws NullPointerException with this message if provideAppModel returns null. The module
   * builds a new AppModel on each call, so only the activity scope makes the instance shared.
   */
  public static AppModel proxyProvideAppModel(AppModelModule instance) {
    return Preconditions.checkNotNull(instance.provideAppModel(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
