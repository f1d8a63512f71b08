/*
 * Fills GameFeedbackDialog's message view and two Button fields from its layout, and sends taps on
 * either button to onViewClicked. A lookup fails with an exception naming the field when a view is
 * missing or is not the expected type; for the two buttons that type is Button. unbind clears the
 * fields and listeners and may be called only once.
 */
package com.fensazo.android.parent.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fensazo.android.parent.R;

public class GameFeedbackDialog_ViewBinding implements Unbinder {
  private GameFeedbackDialog target;

  private View tvTipsCancelView;
  private View tvTipsConfirmView;

  @UiThread
  public GameFeedbackDialog_ViewBinding(GameFeedbackDialog target) {
    // Looks views up under the decor view, which holds the layout only after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GameFeedbackDialog_ViewBinding(final GameFeedbackDialog target, View source) {
    this.target = target;

    target.mTvTipsContent = Utils.findRequiredViewAsType(source, R.id.tv_tips_content, "field 'mTvTipsContent'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_tips_cancel, "field 'mTvTipsCancel' and method 'onViewClicked'");
    // castView checks that the view is a Button, matching the field type in the dialog.
    target.mTvTipsCancel = Utils.castView(view, R.id.tv_tips_cancel, "field 'mTvTipsCancel'", Button.class);
    tvTipsCancelView = view;
    // The debouncing listener drops repeat taps that arrive before the previous one is handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tips_confirm, "field 'mTvTipsConfirm' and method 'onViewClicked'");
    target.mTvTipsConfirm = Utils.castView(view, R.id.tv_tips_confirm, "field 'mTvTipsConfirm'", Button.class);
    tvTipsConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GameFeedbackDialog target = this.target;
    // target is set to null before anything is cleared, so a repeat call is rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTipsContent = null;
    target.mTvTipsCancel = null;
    target.mTvTipsConfirm = null;

    // Detaching the listeners drops their captured references to the dialog.
    tvTipsCancelView.setOnClickListener(null);
    tvTipsCancelView = null;
    tvTipsConfirmView.setOnClickListener(null);
    tvTipsConfirmView = null;
  }
}
