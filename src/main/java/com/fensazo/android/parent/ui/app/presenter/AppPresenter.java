/*
 * Runs four requests from AppModel: member info, reading and setting the rest-time limit, and the
 * version check. Each request is subscribed on the io scheduler and observed on the Android main
 * thread. Each subscription is handed to the inherited addDisposable, and every result reaches the
 * one shared IBaseView through onSuccess, so the view tells the responses apart by their type
 * (H5MemberResult, RestResult, NetworkResult, VersionUpdateResult). Errors go to onError, except
 * in a silent version check, where they are dropped.
 */
package com.fensazo.android.parent.ui.app.presenter;

import com.fensazo.android.parent.bean.NetworkResult;
import com.fensazo.android.parent.bean.RestResult;
import com.fensazo.android.parent.bean.VersionUpdateResult;
import com.fensazo.android.parent.bean.h5bean.H5MemberResult;
import com.fensazo.android.parent.ui.BasePresenter;
import com.fensazo.android.parent.ui.IBaseView;
import com.fensazo.android.parent.ui.app.model.AppModel;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

public class AppPresenter extends BasePresenter {

    /**
     * Receives every progress, success and error callback from all four requests.
     */
    private IBaseView mBaseView;
    /**
     * Supplies the observables; this class only schedules them and routes their output.
     */
    private AppModel appModel;

    /**
     * Both collaborators come from injection; AppPresenter_Factory calls this constructor with
     * values from its providers.
     */
    @Inject
    public AppPresenter(IBaseView baseView, AppModel appModel) {
        this.mBaseView = baseView;
        this.appModel = appModel;
    }

    /**
     * 获取会员信息
     */
    public void getMember() {
        // No progress indicator is shown for this request, unlike the rest-time calls.
        appModel.getMember()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<H5MemberResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the subscription lets the base presenter dispose it together
                        // with the others.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(H5MemberResult networkResult) {
                        mBaseView.onSuccess(networkResult);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mBaseView.onError(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * 获取限制使用期
     */
    public void getRestTime() {
        // The progress indicator shown here is hidden only in onNext, before the result is
        // forwarded.
        mBaseView.showProgress();
        appModel.getRestTime(false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RestResult>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        //添加到队列
                        addDisposable(d);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mBaseView.onError(e);
                    }

                    @Override
                    public void onNext(RestResult restResult) {
                        // Progress is hidden before onSuccess, so the view handles the result with
                        // the indicator already gone.
                        mBaseView.hideProgress();
                        mBaseView.onSuccess(restResult);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 设置限制使用期
     */
    public void setRestTime(String key, String value) {
        mBaseView.showProgress();
        // The key and value are passed to the model unchanged; any validation happens there.
        appModel.setRestTime(key, value)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<NetworkResult>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mBaseView.onError(e);
                    }

                    @Override
                    public void onNext(NetworkResult result) {
                        mBaseView.hideProgress();
                        mBaseView.onSuccess(result);

                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 检测版本更新
     */
    public void versionCheck(final boolean showProgress) {
        // The flag is final so the anonymous observer below can read it; false makes the check
        // silent.
        if (showProgress) {
            mBaseView.showProgress();
        }

        appModel.versonCheck().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VersionUpdateResult>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(VersionUpdateResult res) {
                        // The indicator is hidden only if this call showed it.
                        if (showProgress) {
                            mBaseView.hideProgress();
                        }
                        mBaseView.onSuccess(res);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // In a silent check an error never reaches the view, so a failed
                        // background check leaves no trace on screen.
                        if (showProgress) {
                            mBaseView.onError(e);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
