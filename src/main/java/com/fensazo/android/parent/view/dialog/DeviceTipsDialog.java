/*
 * Shows a full-screen, dimmed prompt with a message and two text buttons, and reports which button
 * was tapped through OnOkClickListener before closing itself. The constructors only store the
 * message and the optional button labels. onCreate inflates the layout and binds the views, then
 * initView copies the stored strings and the optional text size into them. Setters that write to
 * views directly work only after the dialog has been created, while setContentSize must be called
 * before the first show to have any effect.
 */
package com.fensazo.android.parent.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fensazo.android.parent.R;

public class DeviceTipsDialog extends Dialog {
    private String mRightContent;
    //设置提示文字大小
    private int mSize = 0;
    private OnOkClickListener mOnOkClickListener;
    private String mTipsCancel;
    //这是设置提示框类容的
    private String mTipsContent;
    @BindView(R.id.tv_tips_content)
    TextView mTvTipsContent;
    @BindView(R.id.tv_tips_cancel)
    TextView mTvTipsCancel;
    @BindView(R.id.tv_tips_confirm)
    TextView mTvTipsConfirm;

    public DeviceTipsDialog(Context context, String tipsContent) {
        super(context, R.style.dimDialogStyle);
        // Window features must be requested before any content is set, so the request is made here
        // rather than in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mTipsContent = tipsContent;
    }

    public DeviceTipsDialog(Context context, String tipsContent, String rightContent) {
        super(context, R.style.dimDialogStyle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mTipsContent = tipsContent;
        mRightContent = rightContent;
    }

    public DeviceTipsDialog(Context context, String tipsContent, String rightContent, String tipsCancel) {
        super(context, R.style.dimDialogStyle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mTipsContent = tipsContent;
        mRightContent = rightContent;
        mTipsCancel = tipsCancel;
    }

    /**
     * Writes straight to the bound view and does not update mRightContent, so it works only after
     * onCreate has bound the views; before that the field is null.
     */
    public void setTvTipsConfirm(String str) {
        mTvTipsConfirm.setText(str);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_device_tips);
        // FLAG_FULLSCREEN hides the status bar while the dialog shows, and the MATCH_PARENT size
        // below makes the window cover the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        this.getWindow().setAttributes(attributes);
        // Binding must follow setContentView, because views are looked up in the window's decor
        // view, and must come before initView, which writes to them.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        mTvTipsContent.setText(mTipsContent);
        // An empty or null label leaves the layout's default button text in place.
        if (!TextUtils.isEmpty(mRightContent)) {
            mTvTipsConfirm.setText(mRightContent);
        }
        if (!TextUtils.isEmpty(mTipsCancel)) {
            mTvTipsCancel.setText(mTipsCancel);
        }
        // Zero means keep the layout's text size; any other value is taken in sp, so 18 gives
        // 18sp.
        if (mSize != 0) {
            mTvTipsContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, mSize);
        }
    }

    /**
     * 设置提示文字大小
     *
     * @param size
     */
    public void setContentSize(int size) {
        // The value is read only in initView, which runs once when the dialog is first created, so
        // calling this after the first show has no visible effect.
        mSize = size;
    }

    @OnClick({R.id.tv_tips_cancel, R.id.tv_tips_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_tips_cancel:
                mOnOkClickListener.clickCancel();
                break;
            case R.id.tv_tips_confirm:
                mOnOkClickListener.clickConfirm();
                break;
        }
        // Both buttons close the dialog, and they do so after the listener has run.
        dismiss();
    }

    public interface OnOkClickListener {
        void clickConfirm();

        void clickCancel();
    }

    public void setOnOkClickListener(OnOkClickListener l) {
        mOnOkClickListener = l;
    }
}
