/*
 * Fills ImageTipsDialog's title, message, button and background-container fields from its layout,
 * and routes taps on the two buttons to onViewClicked. Each lookup throws an exception naming the
 * field when the view is absent or of another type, so the layout must contain all five ids.
 * unbind undoes this work once, clearing the fields and listeners, and throws if called again.
 */
package com.fensazo.android.parent.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fensazo.android.parent.R;

public class ImageTipsDialog_ViewBinding implements Unbinder {
  private ImageTipsDialog target;

  private View tvTipsCancelView;
  private View tvTipsConfirmView;

  @UiThread
  public ImageTipsDialog_ViewBinding(ImageTipsDialog target) {
    // The decor view contains the layout only after setContentView, so binding must come after
    // that call.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImageTipsDialog_ViewBinding(final ImageTipsDialog target, View source) {
    this.target = target;

    target.mTvTipsContent = Utils.findRequiredViewAsType(source, R.id.tv_tips_content, "field 'mTvTipsContent'", TextView.class);
    target.mTvTipsTitle = Utils.findRequiredViewAsType(source, R.id.tv_tips_title, "field 'mTvTipsTitle'", TextView.class);
    View view;
    // The cancel view is found here even when initView later hides it, because binding runs before
    // initView.
    view = Utils.findRequiredView(source, R.id.tv_tips_cancel, "field 'mTvTipsCancel' and method 'onViewClicked'");
    target.mTvTipsCancel = Utils.castView(view, R.id.tv_tips_cancel, "field 'mTvTipsCancel'", TextView.class);
    tvTipsCancelView = view;
    // Debouncing drops a repeat tap that arrives before the previous one is handled, so a fast
    // double tap does not notify twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tips_confirm, "field 'mTvTipsConfirm' and method 'onViewClicked'");
    target.mTvTipsConfirm = Utils.castView(view, R.id.tv_tips_confirm, "field 'mTvTipsConfirm'", TextView.class);
    tvTipsConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The background container is bound like the text views, but without a click handler.
    target.mLl = Utils.findRequiredViewAsType(source, R.id.ll, "field 'mLl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageTipsDialog target = this.target;
    // Setting target to null first makes a repeat unbind throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTipsContent = null;
    target.mTvTipsTitle = null;
    target.mTvTipsCancel = null;
    target.mTvTipsConfirm = null;
    target.mLl = null;

    // Removing the listeners releases the references to the dialog that they captured.
    tvTipsCancelView.setOnClickListener(null);
    tvTipsCancelView = null;
    tvTipsConfirmView.setOnClickListener(null);
    tvTipsConfirmView = null;
  }
}
