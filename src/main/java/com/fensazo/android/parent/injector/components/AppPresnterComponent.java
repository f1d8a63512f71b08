package com.fensazo.android.parent.injector.components;

import com.fensazo.android.parent.injector.ActivityScope;
import com.fensazo.android.parent.injector.modules.AppModelModule;
import com.fensazo.android.parent.ui.app.presenter.AppPresenter;
import com.fensazo.android.parent.ui.h5game.H5GamePresenter;

import dagger.Component;

/**
 * TODO：控制器全局依赖注入
 **/
@ActivityScope
@Component(
        modules = {
                AppModelModule.class
        }
)
public interface AppPresnterComponent {

    /**
     * TODO:获取应用Presenter的注入类
     */
    AppPresenter getAppPresenter();


    /**
     * TODO:获取H5游戏Presenter的注入类
     */
    H5GamePresenter getH5GamePresenter();
}
