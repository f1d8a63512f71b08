/*
 * Unbinder for LogoActivity. The constructor looks up R.id.animation in the given root and stores
 * it in the activity's mAnimation field; by default the root is the window's decor view. unbind
 * clears that field again.
 */
package com.fensazo.android.parent.ui.app;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.fensazo.android.parent.R;

public class LogoActivity_ViewBinding implements Unbinder {
  private LogoActivity target;

  @UiThread
  public LogoActivity_ViewBinding(LogoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LogoActivity_ViewBinding(LogoActivity target, View source) {
    this.target = target;

    target.mAnimation = Utils.findRequiredViewAsType(source, R.id.animation, "field 'mAnimation'", LottieAnimationView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LogoActivity target = this.target;
    // unbind may run only once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAnimation = null;
  }
}
