/*
 * Lets a Dagger component obtain the IBaseView held by an AppModelModule. Both get and
 * provideInstance pass through proxyProvideBaseView, which reads the module's stored view.
 */
package com.fensazo.android.parent.injector.modules;

import com.fensazo.android.parent.ui.IBaseView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModelModule_ProvideBaseViewFactory implements Factory<IBaseView> {
  private final AppModelModule module;

  public AppModelModule_ProvideBaseViewFactory(AppModelModule module) {
    this.module = module;
  }

  @Override
  public IBaseView get() {
    return provideInstance(module);
  }

  public static IBaseView provideInstance(AppModelModule module) {
    return proxyProvideBaseView(module);
  }

  public static AppModelModule_ProvideBaseViewFactory create(AppModelModule module) {
    return new AppModelModule_ProvideBaseViewFactory(module);
  }

  /**
   * Returns the view given to the module's constructor. If that view was null, this throws
   * NullPointerException with the message below rather than injecting null.
   */
  public static IBaseView proxyProvideBaseView(AppModelModule instance) {
    return Preconditions.checkNotNull(instance.provideBaseView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
