/*
 * Shows a full-width banner pinned to the top of the screen, with the title and message combined
 * in one view and a confirm button. Tapping the text only closes the banner, while the confirm
 * button runs the optional ClickCallBack and then closes it.
 */
package com.fensazo.android.parent.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fensazo.android.parent.R;

public class NetworkDialog extends Dialog {
  private ClickCallBack clickCallBack;
  @BindView(R.id.tv_toast)
  TextView mTvToast;
  @BindView(R.id.tv_tips_confirm)
  Button mTvTipsConfirm;
  private String mContent;
  private String mTitle;

  public NetworkDialog(@NonNull Context context) {
    super(context, R.style.MyDialog);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_network);
    ButterKnife.bind(this);
    // Called after setContentView, this sizes the window to full width and content height; TOP
    // gravity then pins it to the top of the screen.
    getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
        WindowManager.LayoutParams.WRAP_CONTENT);
    getWindow().setGravity(Gravity.TOP);
  }

  /**
   * Needs the views bound in onCreate. The title and content are joined by a line break, so
   * "Offline" and "Retry later" appear as two lines.
   */
  public void setTextContent(String title, String content) {
    mTitle = title;
    mContent = content;
    mTvToast.setText(mTitle + "\n" + mContent);
  }

  public interface ClickCallBack {
    void onConfrim();
  }

  public void setClickCallBack(ClickCallBack callBack) {
    clickCallBack = callBack;
  }

  @OnClick(R.id.tv_toast)
  public void onViewClicked() {
    dismiss();
  }

  @OnClick(R.id.tv_tips_confirm)
  public void onViewConfirmClicked() {
    if (clickCallBack != null) {
      clickCallBack.onConfrim();
    }
    dismiss();
  }
}
