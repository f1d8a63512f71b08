/*
 * Submits an H5 game's task results for a publish id. On an IO thread it walks every operation in
 * every task and uploads any local recording to OSS. It stores the returned URL as that
 * operation's audio link, then hands the updated list to H5GameModel.taskSubmit. The result
 * reaches the shared view on the main thread, and the subscription is passed to the base
 * presenter's disposables.
 */
package com.fensazo.android.parent.ui.h5game;

import android.text.TextUtils;

import com.fensazo.android.parent.bean.AppType;
import com.fensazo.android.parent.bean.h5bean.H5SumbitResult;
import com.fensazo.android.parent.bean.h5bean.H5TaskBean;
import com.fensazo.android.parent.bean.h5bean.H5TaskOptionBean;
import com.fensazo.android.parent.ui.BasePresenter;
import com.fensazo.android.parent.ui.IBaseView;
import com.fensazo.android.parent.ui.app.model.OssModel;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;

/**
 * 提交 H5 任务结果：先把本地录音上传到 OSS，再把结果提交到服务器
 */
public class H5GamePresenter extends BasePresenter {

    private IBaseView mBaseView;
    private H5GameModel mH5GameModel;
    private OssModel mOssModel;

    @Inject
    public H5GamePresenter(IBaseView baseView, H5GameModel h5GameModel, OssModel ossModel) {
        this.mBaseView = baseView;
        this.mH5GameModel = h5GameModel;
        this.mOssModel = ossModel;
    }

    /**
     * 提交任务结果，isRetry 为反馈弹框的重试，显示加载框
     */
    public void submitH5TaskResult(final int publishId, final List<H5TaskBean> list, boolean isRetry) {
        // Only a retry shows the progress dialog here, and a successful result hides it in onNext.
        if (isRetry) {
            mBaseView.showProgress();
        }
        // Wrapping the list in just plus flatMap lets the blocking uploads run on the IO scheduler
        // chosen by subscribeOn.
        Observable.just(list)
                .flatMap(new Function<List<H5TaskBean>, ObservableSource<H5SumbitResult>>() {
                    @Override
                    public ObservableSource<H5SumbitResult> apply(List<H5TaskBean> tasks) throws Exception {
                        //上传录音
                        for (H5TaskBean task : tasks) {
                            // Tasks without operations are skipped, and the loop moves on to the
                            // next one.
                            if (task.getOperations() == null) continue;
                            for (H5TaskOptionBean option : task.getOperations()) {
                                if (!TextUtils.isEmpty(option.getLocalLink())) {
                                    // The option is changed in place, so the caller's list also
                                    // gains the audio links. If an upload throws, nothing is
                                    // submitted and the error goes to onError.
                                    option.setAudioLink(mOssModel.uploadFileUploadBean(AppType.OSS_AUDIO, option.getLocalLink()).getUploadUrl());
                                }
                            }
                        }
                        return mH5GameModel.taskSubmit(publishId, tasks);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<H5SumbitResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Passing the subscription to addDisposable lets the base presenter
                        // dispose of it later.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(H5SumbitResult result) {
                        mBaseView.hideProgress();
                        mBaseView.onSuccess(result);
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
}
