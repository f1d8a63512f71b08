/*
 * Connects an UpdateDialog to its layout: it fills the dialog's percentage text, progress bar and
 * cancel button fields, and sends cancel taps to the dialog's onViewClicked. unbind undoes this
 * once. It clears those fields and removes the cancel listener, and a second call throws.
 */
package com.fensazo.android.parent.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fensazo.android.parent.R;

public class UpdateDialog_ViewBinding implements Unbinder {
  /**
   * Held until unbind. A null value means the bindings are already cleared, which the guard in
   * unbind relies on.
   */
  private UpdateDialog target;

  /**
   * Kept only so unbind can remove the click listener from the cancel button.
   */
  private View viewBtnCancel;

  @UiThread
  public UpdateDialog_ViewBinding(UpdateDialog target) {
    // Searches below the dialog window's decor view, so the dialog's content view must already be
    // set or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpdateDialog_ViewBinding(final UpdateDialog target, View source) {
    this.target = target;

    View view;
    target.mTvPercentage = Utils.findRequiredViewAsType(source, R.id.tv_percentage, "field 'mTvPercentage'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    // One lookup serves both the field and the click handler, and the description names both for
    // the error message if the view is missing.
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'mBtnCancel' and method 'onViewClicked'");
    target.mBtnCancel = Utils.castView(view, R.id.btn_cancel, "field 'mBtnCancel'", Button.class);
    viewBtnCancel = view;
    // The debouncing listener drops a repeat tap that arrives before the previous one is handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdateDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvPercentage = null;
    target.mProgressBar = null;
    target.mBtnCancel = null;

    // Removing the listener also drops the anonymous class's reference to the old target.
    viewBtnCancel.setOnClickListener(null);
    viewBtnCancel = null;
  }
}
