/*
 * Unbinder for SleepTimerActivity. The constructor finds five views in the given root and stores
 * them in the activity's fields; by default the root is the window's decor view. It also routes
 * clicks on R.id.rl_all to onViewClicked. The rl_all view is kept separately so unbind can detach
 * its click listener after clearing the activity's fields. unbind works once; a second call
 * throws.
 */
package com.fensazo.android.parent.ui.app;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.fensazo.android.parent.R;

public class SleepTimerActivity_ViewBinding implements Unbinder {
  private SleepTimerActivity target;

  private View rlAllView;

  @UiThread
  public SleepTimerActivity_ViewBinding(SleepTimerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SleepTimerActivity_ViewBinding(final SleepTimerActivity target, View source) {
    this.target = target;

    View view;
    target.mTvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'mTvTips'", TextView.class);
    target.mTvCountDown = Utils.findRequiredViewAsType(source, R.id.tv_count_down, "field 'mTvCountDown'", TextView.class);
    // The view is looked up once and then cast, because the same view serves both the mRlAll field
    // and the click method.
    view = Utils.findRequiredView(source, R.id.rl_all, "field 'mRlAll' and method 'onViewClicked'");
    target.mRlAll = Utils.castView(view, R.id.rl_all, "field 'mRlAll'", RelativeLayout.class);
    rlAllView = view;
    // DebouncingOnClickListener drops taps that come in quick succession, so a burst of taps does
    // not call onViewClicked for each one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.mAnimationView1 = Utils.findRequiredViewAsType(source, R.id.animation1, "field 'mAnimationView1'", LottieAnimationView.class);
    target.mAnimationView2 = Utils.findRequiredViewAsType(source, R.id.animation2, "field 'mAnimationView2'", LottieAnimationView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SleepTimerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTips = null;
    target.mTvCountDown = null;
    target.mRlAll = null;
    target.mAnimationView1 = null;
    target.mAnimationView2 = null;

    // Removing the listener stops the view from holding the activity through the click callback.
    rlAllView.setOnClickListener(null);
    rlAllView = null;
  }
}
