/*
 * Implements AppPresnterComponent by caching one view and three model instances from an
 * AppModelModule and building presenters from them. The presenters themselves are not cached, so
 * each getter call returns a new presenter. Yet all presenters from one component share the same
 * view and model objects, because those providers are wrapped in DoubleCheck. The Builder must be
 * given a module before build.
 */
package com.fensazo.android.parent.injector.components;

import com.fensazo.android.parent.injector.modules.AppModelModule;
import com.fensazo.android.parent.injector.modules.AppModelModule_ProvideAppModelFactory;
import com.fensazo.android.parent.injector.modules.AppModelModule_ProvideBaseViewFactory;
import com.fensazo.android.parent.injector.modules.AppModelModule_ProvideH5GameModelFactory;
import com.fensazo.android.parent.injector.modules.AppModelModule_ProvideOssModelFactory;
import com.fensazo.android.parent.ui.IBaseView;
import com.fensazo.android.parent.ui.app.model.AppModel;
import com.fensazo.android.parent.ui.app.model.OssModel;
import com.fensazo.android.parent.ui.app.presenter.AppPresenter;
import com.fensazo.android.parent.ui.h5game.H5GameModel;
import com.fensazo.android.parent.ui.h5game.H5GamePresenter;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerAppPresnterComponent implements AppPresnterComponent {
  private Provider<IBaseView> provideBaseViewProvider;

  private Provider<AppModel> provideAppModelProvider;

  private Provider<H5GameModel> provideH5GameModelProvider;

  private Provider<OssModel> provideOssModelProvider;

  private DaggerAppPresnterComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    this.provideBaseViewProvider =
        DoubleCheck.provider(AppModelModule_ProvideBaseViewFactory.create(builder.appModelModule));

    this.provideAppModelProvider =
        DoubleCheck.provider(AppModelModule_ProvideAppModelFactory.create(builder.appModelModule));

    this.provideH5GameModelProvider =
            DoubleCheck.provider(AppModelModule_ProvideH5GameModelFactory.create(builder.appModelModule));

    this.provideOssModelProvider =
            DoubleCheck.provider(AppModelModule_ProvideOssModelFactory.create(builder.appModelModule));
  }

  @Override
  public AppPresenter getAppPresenter() {
    // Two calls give two distinct AppPresenter objects that receive the identical IBaseView and
    // AppModel instances.
    return new AppPresenter(provideBaseViewProvider.get(), provideAppModelProvider.get());
  }

  @Override
  public H5GamePresenter getH5GamePresenter() {
    // The OSS model is reached only through this getter. The H5 game presenter gets the shared
    // view plus the cached H5 game and OSS models, in that constructor order.
    return new H5GamePresenter(provideBaseViewProvider.get(), provideH5GameModelProvider.get(),provideOssModelProvider.get());
  }

  public static final class Builder {
    private AppModelModule appModelModule;

    private Builder() {}

    public AppPresnterComponent build() {
      if (appModelModule == null) {
        throw new IllegalStateException(
            AppModelModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppPresnterComponent(this);
    }

    public Builder appModelModule(AppModelModule appModelModule) {
      // A null module is rejected here, so the null check in build fires only when this setter was
      // never called.
      this.appModelModule = Preconditions.checkNotNull(appModelModule);
      return this;
    }
  }
}
