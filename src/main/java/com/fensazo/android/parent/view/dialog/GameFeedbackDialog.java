/*
 * Shows a non-cancelable prompt with a message and two buttons, and reports taps through
 * OnOkClickListener without closing itself, so the caller decides when to dismiss. Text comes from
 * the constructors and is applied in initView after binding. setDialogText replaces that text
 * later on a dialog that has already been created.
 */
package com.fensazo.android.parent.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fensazo.android.parent.R;

public class GameFeedbackDialog extends Dialog {
  private String mTipsConfirm;
  private String mTipsCancel;
  //这是设置提示框类容的
  private String mTipsContent;
  private OnOkClickListener mOnOkClickListener;
  @BindView(R.id.tv_tips_content)
  TextView mTvTipsContent;
  @BindView(R.id.tv_tips_cancel)
  Button mTvTipsCancel;
  @BindView(R.id.tv_tips_confirm)
  Button mTvTipsConfirm;

  public GameFeedbackDialog(Context context, String tipsContent) {
    super(context, R.style.dimDialogStyle);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    mTipsContent = tipsContent;
  }

  /**
   * Only this constructor sets the button labels; the two-argument one keeps the layout's.
   */
  public GameFeedbackDialog(Context context, String tipsContent, String tipsConfirm, String tipsCancel) {
    super(context, R.style.dimDialogStyle);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    mTipsConfirm = tipsConfirm;
    mTipsCancel = tipsCancel;
    mTipsContent = tipsContent;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // No window size or fullscreen flags are set here, so the window keeps the size given by its
    // style and layout.
    setContentView(R.layout.dialog_game_feedback);
    ButterKnife.bind(this);
    initView();
  }

  private void initView() {
    // Back presses and outside taps are both disabled, which leaves the two buttons as the only
    // way to respond.
    setCanceledOnTouchOutside(false);
    setCancelable(false);
    mTvTipsContent.setText(mTipsContent);
    // Unset labels keep the layout text, as in the other dialogs.
    if (!TextUtils.isEmpty(mTipsConfirm)) {
      mTvTipsConfirm.setText(mTipsConfirm);
    }
    if (!TextUtils.isEmpty(mTipsCancel)) {
      mTvTipsCancel.setText(mTipsCancel);
    }
  }

  @OnClick({R.id.tv_tips_cancel, R.id.tv_tips_confirm})
  public void onViewClicked(View view) {
    // Unlike the other tip dialogs, neither branch dismisses the dialog; it stays open until the
    // listener or the caller dismisses it.
    switch (view.getId()) {
      case R.id.tv_tips_cancel:
        mOnOkClickListener.clickCancel();
        break;
      case R.id.tv_tips_confirm:
        mOnOkClickListener.clickConfirm();
        break;
    }
  }

  public interface OnOkClickListener {
    void clickConfirm();

    void clickCancel();
  }

  public void setOnOkClickListener(OnOkClickListener l) {
    mOnOkClickListener = l;
  }

  /**
   * Needs the views to be bound, so call it only after the dialog has been created. Unlike
   * initView, it sets the labels unconditionally, so an empty string blanks a button instead of
   * restoring the layout text.
   */
  public void setDialogText(String tipsContent, String tipsConfirm, String tipsCancel) {
    mTipsContent = tipsContent;
    mTipsConfirm = tipsConfirm;
    mTipsCancel = tipsCancel;
    mTvTipsContent.setText(mTipsContent);
    mTvTipsConfirm.setText(mTipsConfirm);
    mTvTipsCancel.setText(mTipsCancel);
  }
}
