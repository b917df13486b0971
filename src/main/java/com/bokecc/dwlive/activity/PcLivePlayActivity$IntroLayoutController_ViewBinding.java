/*
 * Fills an IntroLayoutController's title and content text views from an inflated layout, and
 * unbind sets both to null. Both views must exist in source.
 */
package com.bokecc.dwlive.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevo.snimay.R;

public class PcLivePlayActivity$IntroLayoutController_ViewBinding<T extends PcLivePlayActivity.IntroLayoutController> implements Unbinder {
  protected T target;

  @UiThread
  public PcLivePlayActivity$IntroLayoutController_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if its ID is absent or is not a TextView, so a layout without an intro
    // section cannot be bound.
    target.content = Utils.findRequiredViewAsType(source, R.id.tv_intro_content, "field 'content'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_intro_title, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.content = null;
    target.title = null;

    this.target = null;
  }
}
