/*
 * Connects DeviceTipsDialog's view fields to the views in its layout and routes taps on the cancel
 * and confirm views to its onViewClicked. The constructor looks up each view under the given root
 * and fails with an exception naming the field if a view is missing or has the wrong type. unbind
 * later clears both the fields and the click listeners. An instance binds one dialog once, and a
 * second unbind throws.
 */
package com.fensazo.android.parent.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fensazo.android.parent.R;

public class DeviceTipsDialog_ViewBinding implements Unbinder {
  private DeviceTipsDialog target;

  private View tvTipsCancelView;
  private View tvTipsConfirmView;

  @UiThread
  public DeviceTipsDialog_ViewBinding(DeviceTipsDialog target) {
    // Uses the window's decor view as the lookup root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceTipsDialog_ViewBinding(final DeviceTipsDialog target, View source) {
    this.target = target;

    target.mTvTipsContent = Utils.findRequiredViewAsType(source, R.id.tv_tips_content, "field 'mTvTipsContent'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_tips_cancel, "field 'mTvTipsCancel' and method 'onViewClicked'");
    target.mTvTipsCancel = Utils.castView(view, R.id.tv_tips_cancel, "field 'mTvTipsCancel'", TextView.class);
    tvTipsCancelView = view;
    // The debouncing listener drops a repeat tap that arrives before the previous one has been
    // handled.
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
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceTipsDialog target = this.target;
    // Clearing target first makes a second call fail here instead of touching fields that were
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTipsContent = null;
    target.mTvTipsCancel = null;
    target.mTvTipsConfirm = null;

    // Removing the listeners stops the views from keeping the dialog reachable through the
    // anonymous classes.
    tvTipsCancelView.setOnClickListener(null);
    tvTipsCancelView = null;
    tvTipsConfirmView.setOnClickListener(null);
    tvTipsConfirmView = null;
  }
}
