/*
 * Shows a full-screen dimmed prompt over a chosen background image, with an optional title, a
 * scrollable message, a confirm button and an optional cancel button. The constructors store the
 * image resource and the strings, onCreate inflates and binds the layout, and initView applies the
 * stored values. initView hides the cancel button when no cancel text was given. A tap dismisses
 * the dialog and then reports the button to OnOkClickListener. setTextContent can change the
 * message either before or after creation.
 */
package com.fensazo.android.parent.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fensazo.android.parent.R;

public class ImageTipsDialog extends Dialog {
  @BindView(R.id.ll)
  LinearLayout mLl;
  /**
   * Text for the confirm button, applied only when it is non-empty.
   */
  private String mRightContent;
  //设置背景图片
  private int mLlBackres = R.mipmap.popup_join;

  private OnOkClickListener mOnOkClickListener;
  private String mTipsCancel;
  //这是设置提示框类容的
  private String mTipsContent;
  //这是设置标题的
  private String mTipsTitle;
  @BindView(R.id.tv_tips_content)
  TextView mTvTipsContent;
  @BindView(R.id.tv_tips_title)
  TextView mTvTipsTitle;
  @BindView(R.id.tv_tips_cancel)
  TextView mTvTipsCancel;
  @BindView(R.id.tv_tips_confirm)
  TextView mTvTipsConfirm;

  /**
   * With no cancel text, this form gives a single confirm button, because initView hides the
   * cancel view.
   */
  public ImageTipsDialog(Context context, @DrawableRes int BackResId, String tipsContent) {
    super(context, R.style.dimDialogStyle);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    mLlBackres = BackResId;
    mTipsContent = tipsContent;
  }

  public ImageTipsDialog(Context context, @DrawableRes int BackResId, String tipsContent, String rightContent) {
    super(context, R.style.dimDialogStyle);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    mLlBackres = BackResId;
    mTipsContent = tipsContent;
    mRightContent = rightContent;
  }

  public ImageTipsDialog(Context context, @DrawableRes int BackResId, String tipsContent, String rightContent, String tipsCancel) {
    super(context, R.style.dimDialogStyle);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    mLlBackres = BackResId;
    mTipsContent = tipsContent;
    mRightContent = rightContent;
    mTipsCancel = tipsCancel;
  }

  /**
   * Only this constructor sets a title; note that tipsTitle comes before tipsContent in the
   * parameters.
   */
  public ImageTipsDialog(Context context, @DrawableRes int BackResId, String tipsTitle, String tipsContent, String rightContent, String tipsCancel) {
    super(context, R.style.dimDialogStyle);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    mLlBackres = BackResId;
    mTipsTitle = tipsTitle;
    mTipsContent = tipsContent;
    mRightContent = rightContent;
    mTipsCancel = tipsCancel;
  }

  /**
   * Writes to the bound view directly and is not kept for initView, so the dialog must be created
   * first.
   */
  public void setTvTipsConfirm(String str) {
    mTvTipsConfirm.setText(str);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_image_tips);
    // The fullscreen flag together with MATCH_PARENT width and height makes the window cover the
    // whole screen.
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
    attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
    attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
    this.getWindow().setAttributes(attributes);
    ButterKnife.bind(this);
    initView();
  }

  private void initView() {
    // The title view is made visible here only when a title was given; otherwise its visibility
    // from the layout is left unchanged.
    if (!TextUtils.isEmpty(mTipsTitle)) {
      mTvTipsTitle.setVisibility(View.VISIBLE);
      mTvTipsTitle.setText(mTipsTitle);
    }
    mTvTipsContent.setText(mTipsContent);
    if (!TextUtils.isEmpty(mRightContent)) {
      mTvTipsConfirm.setText(mRightContent);
    }
    // An empty or null cancel text removes the cancel button with GONE, so it takes no space and
    // the dialog shows one button.
    if (!TextUtils.isEmpty(mTipsCancel)) {
      mTvTipsCancel.setText(mTipsCancel);
    } else {
      mTvTipsCancel.setVisibility(View.GONE);
    }
    // Lets the message scroll inside its view when the text is taller than the view.
    mTvTipsContent.setMovementMethod(ScrollingMovementMethod.getInstance());
    // Applies the background image that was passed to the constructor.
    mLl.setBackgroundResource(mLlBackres);
  }

  @OnClick({R.id.tv_tips_cancel, R.id.tv_tips_confirm})
  public void onViewClicked(View view) {
    // Dismisses before notifying the listener, the reverse of DeviceTipsDialog's order; both
    // buttons close the dialog.
    dismiss();
    switch (view.getId()) {
      case R.id.tv_tips_cancel:
        mOnOkClickListener.clickCancel();
        break;
      case R.id.tv_tips_confirm:
        mOnOkClickListener.clickConfirm();
        break;
    }
  }

  /**
   * 设置提示框类容文字
   *
   */
  public void setTextContent(String content) {
    // The text is stored first so that initView uses it if the dialog has not been created yet;
    // the null check skips the view until binding has happened.
    mTipsContent = content;
    if (mTvTipsContent != null) {
      mTvTipsContent.setText(mTipsContent);
    }
  }

  public interface OnOkClickListener {
    void clickConfirm();

    void clickCancel();
  }

  public void setOnOkClickListener(OnOkClickListener l) {
    mOnOkClickListener = l;
  }
}
