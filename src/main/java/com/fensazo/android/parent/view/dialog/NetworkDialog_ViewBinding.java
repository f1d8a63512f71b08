/*
 * Binds NetworkDialog's message text and confirm Button from its layout and gives each its own
 * handler: taps on the text go to onViewClicked, and taps on the button go to
 * onViewConfirmClicked. A missing or mistyped view makes the constructor throw with the field
 * named. unbind clears the fields and listeners, and can be called once.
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

public class NetworkDialog_ViewBinding implements Unbinder {
  private NetworkDialog target;

  private View tvToastView;
  private View tvTipsConfirmView;

  @UiThread
  public NetworkDialog_ViewBinding(NetworkDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NetworkDialog_ViewBinding(final NetworkDialog target, View source) {
    this.target = target;

    View view;
    // The text view is a click target too, so it is found with findRequiredView and then cast,
    // keeping the raw view for unbind.
    view = Utils.findRequiredView(source, R.id.tv_toast, "field 'mTvToast' and method 'onViewClicked'");
    target.mTvToast = Utils.castView(view, R.id.tv_toast, "field 'mTvToast'", TextView.class);
    tvToastView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tips_confirm, "field 'mTvTipsConfirm' and method 'onViewConfirmClicked'");
    target.mTvTipsConfirm = Utils.castView(view, R.id.tv_tips_confirm, "field 'mTvTipsConfirm'", Button.class);
    tvTipsConfirmView = view;
    // Debouncing drops a second tap that arrives before the first is handled, so the callback does
    // not run twice from a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewConfirmClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NetworkDialog target = this.target;
    // A second unbind fails here because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvToast = null;
    target.mTvTipsConfirm = null;

    tvToastView.setOnClickListener(null);
    tvToastView = null;
    tvTipsConfirmView.setOnClickListener(null);
    tvTipsConfirmView = null;
  }
}
