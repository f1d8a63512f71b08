/*
 * Connects a VideoScoreDialog to its layout: it fills the three star image fields and routes taps
 * on the "again" and "next" views to onViewClicked. The clicked view is passed along so the
 * dialog's switch can tell the two apart. unbind clears the fields and removes both listeners, and
 * it may run only once.
 */
package com.fensazo.android.parent.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fensazo.android.parent.R;

public class VideoScoreDialog_ViewBinding implements Unbinder {
  private VideoScoreDialog target;

  private View viewAgain;

  private View viewNext;

  @UiThread
  public VideoScoreDialog_ViewBinding(VideoScoreDialog target) {
    // Searches below the dialog window's decor view, so the content view must already be set or
    // the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoScoreDialog_ViewBinding(final VideoScoreDialog target, View source) {
    this.target = target;

    View view;
    target.mIvStarOne = Utils.findRequiredViewAsType(source, R.id.iv_star_one, "field 'mIvStarOne'", ImageView.class);
    target.mIvStarTwo = Utils.findRequiredViewAsType(source, R.id.iv_star_two, "field 'mIvStarTwo'", ImageView.class);
    target.mIvStarThree = Utils.findRequiredViewAsType(source, R.id.iv_star_three, "field 'mIvStarThree'", ImageView.class);
    // These two views have no field on the dialog. They are held here only so unbind can remove
    // their listeners.
    view = Utils.findRequiredView(source, R.id.iv_again, "method 'onViewClicked'");
    viewAgain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the tapped view. Its id selects the branch in onViewClicked.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_next, "method 'onViewClicked'");
    viewNext = view;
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
    VideoScoreDialog target = this.target;
    // Calling unbind a second time throws, because target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvStarOne = null;
    target.mIvStarTwo = null;
    target.mIvStarThree = null;

    // Removing the listeners drops the anonymous listeners' references to the dialog.
    viewAgain.setOnClickListener(null);
    viewAgain = null;
    viewNext.setOnClickListener(null);
    viewNext = null;
  }
}
