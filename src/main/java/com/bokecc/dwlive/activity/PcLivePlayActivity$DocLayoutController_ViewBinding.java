/*
 * Connects the document view in an inflated layout to a DocLayoutController's mDocView field, and
 * clears that field again on unbind.
 */
package com.bokecc.dwlive.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bokecc.sdk.mobile.live.widget.DocView;
import com.cyrevo.snimay.R;

public class PcLivePlayActivity$DocLayoutController_ViewBinding<T extends PcLivePlayActivity.DocLayoutController> implements Unbinder {
  protected T target;

  @UiThread
  public PcLivePlayActivity$DocLayoutController_ViewBinding(T target, View source) {
    this.target = target;

    // A missing live_docview, or one that is not a DocView, makes Utils throw.
    target.mDocView = Utils.findRequiredViewAsType(source, R.id.live_docview, "field 'mDocView'", DocView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mDocView = null;

    this.target = null;
  }
}
