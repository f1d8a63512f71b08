/*
 * A loading dialog that shows one line of text and cannot be dismissed by the user. It stores the
 * text in the constructor or setText and applies it once onCreate inflates the layout.
 */
package com.welmerel.commonlib.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.TextView;

import com.welmerel.commonlib.R;

public class ProgressDialog extends Dialog{
    private String mContent;
    private TextView mTvContent;

    public ProgressDialog(@NonNull Context context, String content) {
        super(context, R.style.MyDialog);
        // A null or empty content falls back to the library's default loading label.
        if (TextUtils.isEmpty(content)){
            mContent = context.getString(R.string.com_label_loading);
        } else {
            mContent = content;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_dialog_progress);
        // Back presses and outside taps do not close it, so the caller must call dismiss.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        mTvContent = findViewById(R.id.tv_content);
        mTvContent.setText(mContent);
    }

    public void setText(String content) {
        mContent = content;
        // The view exists only after onCreate runs on the first show. Before that the text is just
        // stored, and onCreate applies it.
        if (mTvContent != null) {
            mTvContent.setText(content);
        }
    }
}
