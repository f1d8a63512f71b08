/*
 * Supplies the values one activity-scoped dependency graph needs: the view and context passed to
 * the constructor, plus new OssModel, AppModel and H5GameModel instances. Every @Provides method
 * is @ActivityScope, so within one scoped component each value is made once and then shared.
 */
package com.fensazo.android.parent.injector.modules;

import android.content.Context;

import com.fensazo.android.parent.injector.ActivityScope;
import com.fensazo.android.parent.ui.IBaseView;
import com.fensazo.android.parent.ui.app.model.AppModel;
import com.fensazo.android.parent.ui.app.model.OssModel;
import com.fensazo.android.parent.ui.h5game.H5GameModel;

import dagger.Module;
import dagger.Provides;

@Module
public class AppModelModule {
    /**
     * Stays null when the one-argument constructor is used, so provideActivityContext then returns
     * null.
     */
    private Context mContext;
    private IBaseView mBaseView;

    public AppModelModule(IBaseView baseView) {
        mBaseView = baseView;
    }

    public AppModelModule(Context context, IBaseView baseView) {
        mContext = context;
        mBaseView = baseView;
    }

    @ActivityScope
    @Provides
    Context provideActivityContext() {
        return mContext;
    }

    @ActivityScope
    @Provides
    IBaseView provideBaseView() {
        return mBaseView;
    }

    @ActivityScope
    @Provides
    OssModel provideOssModel() {
        return new OssModel();
    }

    @ActivityScope
    @Provides
    AppModel provideAppModel() {
        return new AppModel();
    }

    @ActivityScope
    @Provides
    H5GameModel provideH5GameModel() {
        return new H5GameModel();
    }

}
