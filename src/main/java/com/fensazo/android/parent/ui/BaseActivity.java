/*
 * Base activity for screens that implement IBaseView. In onCreate it makes the window fullscreen.
 * It offers one lazily created loading dialog and turns errors into toasts by classifying the
 * Throwable. mIsStart is true between onStart and onStop, and it decides whether network and
 * unknown errors show a toast; custom error messages show either way. A flag keeps RxBus
 * registration from being repeated, and onDestroy closes both dialogs before the framework tears
 * down the window.
 */
package com.fensazo.android.parent.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.hwangjr.rxbus.RxBus;
import com.welmerel.commonlib.utils.DensityHelp;
import com.welmerel.commonlib.view.ProgressDialog;
import com.fensazo.android.parent.R;
import com.fensazo.android.parent.exception.CustomException;
import com.fensazo.android.parent.receiver.AlarmBroadcastReceiver;
import com.fensazo.android.parent.utils.ToastUtils;
import com.fensazo.android.parent.view.dialog.ImageTipsDialog;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import retrofit2.HttpException;

/**
 * Activity基类
 */
public class BaseActivity extends AppCompatActivity implements IBaseView {

    protected boolean isDestroy;
    /**
     * Evaluated per instance through getClass, so each subclass gets its own simple name rather
     * than "BaseActivity".
     */
    protected final String TAG = getClass().getSimpleName();

    private ImageTipsDialog mNetworkDialog;
    private ProgressDialog mProgressDialog;
    /**
     * Set in onStart and cleared in onStop, so it is true only while the activity is visible.
     */
    private boolean mIsStart;
    private boolean isRxRegister;// 是否注册了rxBus

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs right after super.onCreate and before any subclass calls setContentView.
        // requestWindowFeature must come before content is added, or the framework throws.
        initOrientation();
    }

    protected void initOrientation() {
        //初始化方向
        DensityHelp.setOrientationWidth(this, true);

        //设置全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // On API 28 and up the layout also extends into the display cutout along the short edges,
        // under a translucent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    public void showProgress() {
        showProgress(R.string.com_label_loading);
    }

    @Override
    public void showProgress(@StringRes int resid) {

        // The first call builds the dialog with the requested text, and later calls only swap the
        // text. For example, showProgress() creates it with the loading string, and a later
        // showProgress(id) reuses that same dialog.
        if (null == mProgressDialog) {
            synchronized (this) {
                if (null == mProgressDialog) {
                    mProgressDialog = new ProgressDialog(BaseActivity.this, getString(resid));
                }
            }
        } else {
            mProgressDialog.setText(getString(resid));
        }
        mProgressDialog.show();
    }

    @Override
    public void hideProgress() {
        // Guarded so onError and onDestroy can call this even when no dialog was ever created.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onSuccess(Object obj) {

    }

    @Override
    public void onError(Throwable t) {
        // The dialog is dismissed before the finishing check, so it closes even when no toast
        // follows.
        hideProgress();
        t.printStackTrace();
        if (isFinishing()) {
            return;
        }

        // Example: a SocketTimeoutException maps to ERROR_NETWORK and toasts only while started. A
        // CustomException with an empty message shows nothing. An override returning any other
        // code matches no case and stays silent.
        switch (getErrorType(t)) {
            case ERROR_NETWORK:
                if (mIsStart) {
                    showToast(R.string.toast_network_error);
                }
                break;
            case ERROR_CUSTOM:
                if (!TextUtils.isEmpty(t.getMessage())) {
                    showToast(t.getMessage());
                }
                break;
            case ERROR_UNKNOW:
                if (mIsStart) {
                    showToast(R.string.toast_unknown_error);
                }
                break;
        }
    }

    @Override
    public void onLoadError(Throwable t) {
        onError(t);
    }

    /**
     * 获取异常类型
     *
     * @param throwable {@link Throwable}
     */
    protected int getErrorType(Throwable throwable) {
        // CustomException is tested first, so it wins over the network checks. ConnectException
        // and SocketTimeoutException are both IOException subclasses, so the IOException test
        // alone would already catch them.
        if (throwable instanceof CustomException) {
            return ERROR_CUSTOM;
        } else if (throwable instanceof ConnectException || throwable instanceof SocketTimeoutException
                || throwable instanceof HttpException || throwable instanceof IOException) {
            return ERROR_NETWORK;
        } else {
            return ERROR_UNKNOW;
        }
    }

    @Override
    protected void onDestroy() {
        // Dialogs are closed before super.onDestroy so no dialog window stays attached to the
        // destroyed activity.
        hideProgress();
        dismissNetworkDialog();
        super.onDestroy();
    }

    /**
     * 释放资源，子类重写
     */
    public void destroy() {
    }

    /**
     * Sends an explicit broadcast with action "Action.Alarm" straight to AlarmBroadcastReceiver.
     */
    protected void sendAlarmReceiver() {
        Intent intent = new Intent(BaseActivity.this, AlarmBroadcastReceiver.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction("Action.Alarm");
        sendBroadcast(intent);
    }

    /**
     * 注册Rxbus
     */
    protected void registerRxBus() {
        // Once registered, further calls do nothing until unRegisterRxBus clears the flag. The
        // same check in unRegisterRxBus makes unregistering without a prior register do nothing.
        if (!isRxRegister) {
            synchronized (this) {
                if (!isRxRegister) {
                    RxBus.get().register(this);
                    isRxRegister = true;
                }
            }
        }
    }

    /**
     * 反注册Rxbus
     */
    protected void unRegisterRxBus() {
        if (isRxRegister) {
            synchronized (this) {
                if (isRxRegister) {
                    RxBus.get().unregister(this);
                    isRxRegister = false;
                }
            }
        }
    }

    /**
     * Show toast
     *
     * @param resId 文字资源id
     */
    protected void showToast(@StringRes int resId) {
        showToast(getString(resId));
    }

    /**
     * Show toast
     *
     * @param message 需要显示的文字
     */
    protected void showToast(String message) {
        ToastUtils.toast(message);
    }

    @Override
    protected void onStop() {
        mIsStart = false;
        super.onStop();
    }

    @Override
    protected void onStart() {
        mIsStart = true;
        super.onStart();
    }

    /**
     * The reference is dropped after dismissing, so the dialog is not kept past destruction.
     */
    private void dismissNetworkDialog() {
        if (mNetworkDialog != null) {
            if (mNetworkDialog.isShowing()) {
                mNetworkDialog.dismiss();
            }
            mNetworkDialog = null;
        }
    }
}
