/*
 * Progress dialog for a package download. The constructor records whether the update is forced,
 * and onCreate binds the views, blocks back and outside taps, and hides the cancel button for
 * forced updates. The cancel button dismisses the dialog and then calls the listener the owner
 * set.
 */
package com.fensazo.android.parent.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fensazo.android.parent.R;

/**
 * 下载安装包的进度，强制更新时没有取消
 */
public class UpdateDialog extends Dialog {
  @BindView(R.id.tv_percentage)
  TextView mTvPercentage;
  @BindView(R.id.progressBar)
  ProgressBar mProgressBar;
  @BindView(R.id.btn_cancel)
  Button mBtnCancel;

  private boolean mIsForce;
  private OnCancelClickListener mOnCancelClickListener;

  public UpdateDialog(Context context, boolean isForce) {
    super(context, R.style.dimDialogStyle);
    // The title feature is requested before onCreate sets the content.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    mIsForce = isForce;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_update);
    ButterKnife.bind(this);
    // Back and outside taps are ignored, so the button is the only way to cancel and reach the
    // listener.
    setCancelable(false);
    setCanceledOnTouchOutside(false);
    mBtnCancel.setVisibility(mIsForce ? View.GONE : View.VISIBLE);
    setProgress(0);
  }

  /**
   * 进度 0-100
   */
  public void setProgress(int progress) {
    // Valid only after onCreate has bound the views; the label shows the same value, so 42 becomes
    // "42%".
    mProgressBar.setProgress(progress);
    mTvPercentage.setText(progress + "%");
  }

  @OnClick(R.id.btn_cancel)
  public void onViewClicked() {
    dismiss();
    if (mOnCancelClickListener != null) {
      mOnCancelClickListener.clickCancel();
    }
  }

  public interface OnCancelClickListener {
    void clickCancel();
  }

  public void setOnCancelClickListener(OnCancelClickListener l) {
    mOnCancelClickListener = l;
  }
}
