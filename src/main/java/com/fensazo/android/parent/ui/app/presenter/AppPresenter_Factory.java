/*
 * Dagger factory that builds AppPresenter from an IBaseView provider and an AppModel provider. get
 * delegates to the static provideInstance, which asks each provider for a value on every call.
 * newAppPresenter takes ready-made arguments and bypasses the providers.
 */
package com.fensazo.android.parent.ui.app.presenter;

import com.fensazo.android.parent.ui.IBaseView;
import com.fensazo.android.parent.ui.app.model.AppModel;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppPresenter_Factory implements Factory<AppPresenter> {
    private final Provider<IBaseView> baseViewProvider;

    private final Provider<AppModel> modelProvider;

    public AppPresenter_Factory(
            Provider<IBaseView> baseViewProvider, Provider<AppModel> modelProvider) {

        this.baseViewProvider = baseViewProvider;
        this.modelProvider = modelProvider;
    }

    @Override
    public AppPresenter get() {
        return provideInstance(baseViewProvider, modelProvider);
    }

    public static AppPresenter provideInstance(
            Provider<IBaseView> baseViewProvider, Provider<AppModel> modelProvider) {
        // Each call pulls fresh values from the providers, so scoping is left to them.
        return new AppPresenter(baseViewProvider.get(), modelProvider.get());
    }

    public static AppPresenter_Factory create(
             Provider<IBaseView> baseViewProvider, Provider<AppModel> modelProvider) {

        return new AppPresenter_Factory(baseViewProvider, modelProvider);
    }

    public static AppPresenter newAppPresenter(IBaseView baseView, AppModel model) {
        return new AppPresenter(baseView, model);
    }
}
