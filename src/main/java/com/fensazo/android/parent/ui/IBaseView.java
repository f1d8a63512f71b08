package com.fensazo.android.parent.ui;

import android.support.annotation.StringRes;

public interface IBaseView {

	/**
	 * These are the codes getErrorType returns. onError switches on these exact values, so a new
	 * code needs a matching case there.
	 */
	int ERROR_CUSTOM = 0;
	int ERROR_NETWORK = 1;
	int ERROR_UNKNOW = -1;

	/**
	 * 成功
	 *
	 * @param t {@link Object}
	 */
	void onSuccess(Object t);

	/**
	 * 出错
	 *
	 * @param e {@link Throwable}
	 */
	void onError(Throwable e);

	/**
	 * 处理列表数据出错
	 *
	 * @param e {@link Throwable}
	 */
	void onLoadError(Throwable e);

	/**
	 * 显示加载提示框
	 */
	void showProgress();

	/**
	 * 显示加载提示框
	 *
	 * @param resid 提示文字资源id
	 */
	void showProgress(@StringRes int resid);

	/**
	 * 隐藏加载提示框
	 */
	void hideProgress();
}
