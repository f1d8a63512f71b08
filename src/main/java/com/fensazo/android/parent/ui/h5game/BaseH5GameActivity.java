/*
 * Base activity for full-screen H5 game screens. It submits game task results through an
 * H5GamePresenter that is built on first use, and a set of flags decides how the back key and the
 * upload prompts behave. showResultDialog starts a submission. onSuccess with an H5SumbitResult,
 * or error code 40020, marks the result as uploaded and sets RESULT_OK. Any other failure offers a
 * retry dialog. Cleanup in destroy runs once, whether it is reached from finish or from onDestroy.
 */
package com.fensazo.android.parent.ui.h5game;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import cn.jzvd.Jzvd;

import com.welmerel.commonlib.utils.DensityUtil;
import com.fensazo.android.parent.AppApplication;
import com.fensazo.android.parent.R;
import com.fensazo.android.parent.bean.h5bean.H5SumbitResult;
import com.fensazo.android.parent.bean.h5bean.H5TaskBean;
import com.fensazo.android.parent.exception.CustomException;
import com.fensazo.android.parent.injector.components.DaggerAppPresnterComponent;
import com.fensazo.android.parent.injector.modules.AppModelModule;
import com.fensazo.android.parent.ui.BaseActivity;
import com.fensazo.android.parent.view.dialog.GameFeedbackDialog;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class BaseH5GameActivity extends BaseActivity {

    /**
     * Uses the runtime subclass's simple name, so log lines identify the concrete game screen.
     */
    protected final String TAG = this.getClass().getSimpleName();

    private H5GamePresenter mPresenter;


    /**
     * Recorded by the two-argument showResultDialog so that the retry in the feedback dialog
     * resubmits the same publish id.
     */
    private int mPublishId;



    /**
     * A single dialog instance is shared by the back prompt and the upload prompt; its texts and
     * listener are reset every time it is shown.
     */
    private GameFeedbackDialog mFeedbackDialog;

    /**
     * Disposed and set to null in destroy; after that, addDisposable ignores new subscriptions.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * Set once a result submission has started; it switches the back key from the leave prompt to
     * the upload flow and is cleared in onPostGameBack.
     */
    protected boolean mNeedPromptResult;

    /**
     * Holds the task list for a retry; it stays null until the two-argument showResultDialog runs.
     */
    protected List<H5TaskBean> mList = null;

    /**
     * Becomes true after a successful submit or error code 40020; while true, errors no longer
     * open the feedback dialog.
     */
    protected boolean mIsUpload;

    /**
     * True while a submit is in flight, so pressing confirm shows progress instead of sending a
     * duplicate request.
     */
    protected boolean mIsSubmiting;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Only this overload records publishId and list for a later retry; it then submits with
     * needGamePage set to false.
     */
    protected void showResultDialog(int publishId, List<H5TaskBean> list) {
        mList = list;
        mPublishId = publishId;
        showResultDialog(false, publishId, list);
    }

    protected void showResultDialog(boolean needGamePage, int publishId, List<H5TaskBean> list) {
        mNeedPromptResult = true;
        // The presenter is built on the first submit, through a Dagger component whose
        // AppModelModule is bound to this activity, and is reused afterwards.
        if (mPresenter == null) {
            mPresenter = DaggerAppPresnterComponent.builder()
                    .appModelModule(new AppModelModule(this))
                    .build().getH5GamePresenter();
        }
        mIsSubmiting = true;
        mPresenter.submitH5TaskResult(publishId, list, false);
    }





    /**
     * Compares global visible rectangles; Rect.intersects uses strict comparisons, so
     * (0,0,100,100) and (50,50,150,150) give true, while (0,0,100,100) and (100,0,200,100), which
     * only share an edge, give false.
     */
    protected boolean onOver(View animView, View targetView) {
        Rect animViewRect = new Rect();
        animView.getGlobalVisibleRect(animViewRect);

        Rect targetViewRect = new Rect();
        targetView.getGlobalVisibleRect(targetViewRect);

        return Rect.intersects(animViewRect, targetViewRect);
    }

    @Override
    public void finish() {
        // Cleanup runs before super.finish; onDestroy calls destroy again later, and the isDestroy
        // guard turns that second call into a no-op.
        destroy();
        super.finish();
    }



    @Override
    protected void onDestroy() {
        destroy();
        sendAlarmReceiver();
        Log.w(TAG, " ondestroy ");
        super.onDestroy();
    }

    @Override
    public void destroy() {
        if (isDestroy) {
            return;
        }
        isDestroy = true;
        Log.w(TAG, " onfinish ");

        if (mPresenter != null) {
            mPresenter.destroy();
        }
        if (mCompositeDisposable != null) {
            if (!mCompositeDisposable.isDisposed()) {
                mCompositeDisposable.dispose();
            }
            // After nulling, addDisposable returns early instead of adding to a disposed
            // container.
            mCompositeDisposable = null;
        }
        System.gc();

    }

    /**
     * 添加订阅
     */
    protected void addDisposable(Disposable disposable) {
        if (mCompositeDisposable == null) {
            return;
        }
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        // Clearing the flag lets the feedback dialog's confirm button resubmit.
        mIsSubmiting = false;
        if (e instanceof CustomException) {
            switch (((CustomException) e).getCode()) {
                // This code is handled like a success: the result counts as uploaded, RESULT_OK is
                // set and no dialog appears.
                case 40020:
                    mIsUpload = true;
                    setResult(Activity.RESULT_OK, getIntent());
                    break;
                // These three codes emit "loginInvalid"; sendEvent is empty in this class, so the
                // effect depends on an override.
                case 40102:
                case 40103:
                case 40106:
                    sendEvent("loginInvalid");
                    break;
                // Any other code, like a non-CustomException error, offers the retry dialog unless
                // the result is already uploaded.
                default:
                    if (!mIsUpload) {
                        showFeedbackDialog();
                    }
                    break;
            }
        } else {
            if (!mIsUpload) {
                showFeedbackDialog();
            }
        }
    }

    @Override
    public void onSuccess(Object obj) {
        super.onSuccess(obj);
        // Only submission results change state here; other result types reach the superclass
        // alone.
        if (obj instanceof H5SumbitResult) {
            mIsSubmiting = false;
            mIsUpload = true;
            setResult(Activity.RESULT_OK, getIntent());
            if (mFeedbackDialog != null) {
                if (mFeedbackDialog.isShowing()) {
                    mFeedbackDialog.dismiss();
                }
                // Dropping the reference makes the next prompt build a fresh dialog.
                mFeedbackDialog = null;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Outside a game, the default back behaviour applies.
        if (AppApplication.getInstance().isGameing) {
            if (!mNeedPromptResult) {
                showBackDialog();
            } else {
                if (!mIsUpload) {
                    showFeedbackDialog();
                } else {
                    onPostGameBack();
                }
            }
        } else {
            super.onBackPressed();
        }
    }

    protected void onPostGameBack() {
        // Both flags are reset so the next round's result is prompted and uploaded again.
        mIsUpload = false;
        mNeedPromptResult = false;
        sendEvent("gameBack");
        Jzvd.backPress();
    }

    /**
     * 显示对话框
     */
    private void showFeedbackDialog() {
        if (mFeedbackDialog == null) {
            mFeedbackDialog = new GameFeedbackDialog(this,
                    getString(R.string.label_game_upload_content),
                    getString(R.string.label_confirm),
                    getString(R.string.label_cancel));
        } else {
            mFeedbackDialog.setDialogText(getString(R.string.label_game_upload_content),
                    getString(R.string.label_confirm),
                    getString(R.string.label_cancel));
        }
        // The listener is replaced on each show. Cancel gives up on the upload and leaves the
        // game; confirm resubmits with true, or only shows progress while a submit is still
        // pending.
        mFeedbackDialog.setOnOkClickListener(new GameFeedbackDialog.OnOkClickListener() {
            @Override
            public void clickCancel() {
                mFeedbackDialog.dismiss();
                onPostGameBack();
            }

            @Override
            public void clickConfirm() {
                if (mIsSubmiting) {
                    showProgress();
                } else {
                    mPresenter.submitH5TaskResult(mPublishId, mList, true);
                }
            }
        });
        mFeedbackDialog.show();
    }

    /**
     * 显示对话框
     */
    private void showBackDialog() {
        if (mFeedbackDialog == null) {
            mFeedbackDialog = new GameFeedbackDialog(this,
                    getString(R.string.label_game_back),
                    getString(R.string.label_yes),
                    getString(R.string.label_no2));
        } else {
            mFeedbackDialog.setDialogText(getString(R.string.label_game_back),
                    getString(R.string.label_yes),
                    getString(R.string.label_no2));
        }
        // No closes the prompt and the game continues; yes leaves through onPostGameBack.
        mFeedbackDialog.setOnOkClickListener(new GameFeedbackDialog.OnOkClickListener() {
            @Override
            public void clickCancel() {
                mFeedbackDialog.dismiss();
            }

            @Override
            public void clickConfirm() {
                mFeedbackDialog.dismiss();
                onPostGameBack();
            }
        });
        mFeedbackDialog.show();
    }

    protected int[] getScreenLocation(View view) {
        // Filled as [x, y], relative to the window rather than the whole screen.
        int[] location = new int[2];
        view.getLocationInWindow(location); //获取在当前窗口内的绝对坐标
        return location;
    }

    /**
     * Returns the longer screen side in pixels, whatever the orientation: 480x800 and 800x480 both
     * give 800, and a square screen returns its height.
     */
    protected int getScreenLong() {
        DisplayMetrics dm = DensityUtil.getPhoneScreen(this);
        int width = dm.widthPixels;         // 屏幕宽（像素，如：480px）
        int height = dm.heightPixels;       // 屏幕高（像素，如：800px）
        if (width > height) {
            return width;
        } else {
            return height;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Empty here, so the "loginInvalid" and "gameBack" names passed in have no effect in this
     * class.
     */
    protected void sendEvent(String str) {

    }

    protected Context getContext() {
        return this;
    }

}
