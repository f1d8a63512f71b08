/*
 * Lets a Dagger component obtain OssModel from an AppModelModule. Both get and provideInstance
 * pass through proxyProvideOssModel, which calls the module's @Provides method.
 */
package com.fensazo.android.parent.injector.modules;

import com.fensazo.android.parent.ui.app.model.OssModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModelModule_ProvideOssModelFactory implements Factory<OssModel> {
  private final AppModelModule module;

  public AppModelModule_ProvideOssModelFactory(AppModelModule module) {
    this.module = module;
  }

  @Override
  public OssModel get() {
    return provideInstance(module);
  }

  public static OssModel provideInstance(AppModelModule module) {
    return proxyProvideOssModel(module);
  }

  public static AppModelModule_ProvideOssModelFactory create(AppModelModule module) {
    return new AppModelModule_ProvideOssModelFactory(module);
  }

  /**
   * Throws NullPointerException with this message if provideOssModel returns null. Otherwise it
   * returns the new OssModel the module just built, with no caching in this class.
   */
  public static OssModel proxyProvideOssModel(AppModelModule instance) {
    return Preconditions.checkNotNull(instance.provideOssModel(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
