/*
 * Supplies a retryWhen handler for RxJava Observables. Each error the source emits is mapped
 * either to a timer, whose emission triggers resubscription, or to an error that ends the stream.
 * Only connect failures and timeouts are retried, up to count times, with delayTime seconds
 * between tries.
 */
package com.fensazo.android.parent.exception;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * TODO：
 * 当网络请求异常时，重试网络请求
 **/
public class RetryWhenNetworkException implements Function<Observable<? extends Throwable>, Observable<?>> {

    private int count = 3;                  //重试次数

    private long delayTime = 10;          //延迟

    private int nowCount;                   //已重试次数

    public RetryWhenNetworkException(){

    }

    public RetryWhenNetworkException(int mCount, long mDelayTime) {
        this.count = mCount;
        this.delayTime = mDelayTime;
    }

    @Override
    public Observable<?> apply(Observable<? extends Throwable> observable) {
        return observable
                .flatMap(new Function<Throwable, ObservableSource<Long>>() {
                    @Override
                    public ObservableSource<Long> apply(Throwable throwable) throws Exception {
                        //重试的异常类型
                        boolean retryTag = throwable instanceof ConnectException
                                || throwable instanceof SocketTimeoutException
                                || throwable instanceof TimeoutException;
                        // nowCount belongs to the instance and is never reset, so every stream
                        // using one instance draws on a single budget. Non-retryable errors also
                        // advance it. With count 3, the fourth error is passed on.
                        nowCount++;
                        if (retryTag && nowCount <= count) {
                            //开始重试
                            return Observable.timer(delayTime, TimeUnit.SECONDS);
                        }
                        return Observable.error(throwable);

                    }
                });
    }
}
