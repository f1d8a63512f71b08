/*
 * Asks AppModel.getMember for the member data each time an intent is handled. If it fails, the
 * request is retried under a RetryWhenNetworkException policy built from (1, 10). The returned
 * H5MemberResult is ignored here, and a final error is only printed.
 */
package com.fensazo.android.parent.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.fensazo.android.parent.bean.h5bean.H5MemberResult;
import com.fensazo.android.parent.exception.RetryWhenNetworkException;
import com.fensazo.android.parent.ui.app.model.AppModel;

import io.reactivex.functions.Consumer;

/**
 * 获取用户信息
 */

public class GetMemberService extends IntentService {

    private final String TAG = GetMemberService.class.getSimpleName();
    private AppModel mModel;

    public GetMemberService() {
        super("service");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // The model is created on the first intent and reused for later intents handled by the
        // same service instance.
        if (mModel == null)
            mModel = new AppModel();
        mModel.getMember()
                .retryWhen(new RetryWhenNetworkException(1, 10))
                .subscribe(new Consumer<H5MemberResult>() {
                    // The success consumer is empty, so nothing in this service reads the result.
                    @Override
                    public void accept(H5MemberResult result) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }
}
