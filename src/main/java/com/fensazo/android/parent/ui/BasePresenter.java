/*
 * Collects RxJava disposables added by subclasses so destroy can dispose them all at once. After
 * destroy the container is null, so later addDisposable calls return without storing or disposing
 * the disposable.
 */
package com.fensazo.android.parent.ui;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class BasePresenter {

	private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

	/**
	 * 释放资源
	 */
	public void destroy() {
		if (mCompositeDisposable == null) {
			return;
		}
		if (!mCompositeDisposable.isDisposed()) {
			mCompositeDisposable.dispose();
		}
		mCompositeDisposable = null;
	}


	/**
	 * 添加订阅，统一释放
	 *
	 * @param disposable {@link Disposable}
	 */
	protected void addDisposable(Disposable disposable) {
		if (mCompositeDisposable == null) {
			return;
		}
		mCompositeDisposable.add(disposable);
	}


}
