/*
 * Shows a non-cancelable alert with a title, a message and a single confirm button, finding its
 * views by id rather than through binding. The confirm button calls the optional ClickCallBack but
 * does not close the dialog, so the callback or the caller must dismiss it.
 */
package com.fensazo.android.parent.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.fensazo.android.parent.R;

/**
 * 通用dizlog，只有确定
 */

public class MyAlertDialog extends Dialog {
  private TextView mTvTitle, mTvContetn;
  private ClickCallBack clickCallBack;
  private String mTitle;
  private String mContent;

  public MyAlertDialog(@NonNull Context context, String title, String content) {
    super(context, R.style.dialogBlur);
    mTitle = title;
    mContent = content;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_alert);
    // A transparent window background lets the layout's own background show without the default
    // window frame.
    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    initViews();
  }

  private void initViews() {
    // Back presses and outside taps are ignored, so the confirm button is the only response.
    setCanceledOnTouchOutside(false);
    setCancelable(false);
    mTvTitle = findViewById(R.id.tv_title);
    mTvTitle.setText(mTitle);
    mTvContetn = findViewById(R.id.tv_content);
    mTvContetn.setText(mContent);
    findViewById(R.id.btn_confrim).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (clickCallBack != null) {
          clickCallBack.onConfrim();
        }
      }
    });

  }

  public interface ClickCallBack {
    void onConfrim();
  }

  public void setClickCallBack(ClickCallBack callBack) {
    clickCallBack = callBack;
  }

  /**
   * Writes straight to the views, which are only found in initViews, so the dialog must be created
   * before this is called.
   */
  public void setTextContent(String title, String content) {
    mTvContetn.setText(content);
    mTvTitle.setText(title);
  }
}
