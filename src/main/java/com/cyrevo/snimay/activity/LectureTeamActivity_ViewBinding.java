/*
 * Binds LectureTeamActivity's views by id and wires its back button to target.onClick through a
 * debouncing click listener. The constructor fills the three view fields and throws if a required
 * view is missing from source. unbind clears those fields and the listener, and calling it a
 * second time throws IllegalStateException.
 */
package com.cyrevo.snimay.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dou361.dialogui.widget.MaterialProgressBar;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.widget.XListView;

public class LectureTeamActivity_ViewBinding<T extends LectureTeamActivity> implements Unbinder {
  protected T target;

  private View backBtnView;

  @UiThread
  public LectureTeamActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mHeadTitle = Utils.findRequiredViewAsType(source, R.id.headTextViewId, "field 'mHeadTitle'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.teamGridViewId, "field 'mListView'", XListView.class);
    target.lodingBar = Utils.findRequiredViewAsType(source, R.id.loadingWidgetId, "field 'lodingBar'", MaterialProgressBar.class);
    View view;
    // The button is kept in backBtnView so unbind can remove the listener set here.
    view = Utils.findRequiredView(source, R.id.getBackBtnId, "method 'onClick'");
    backBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mHeadTitle = null;
    target.mListView = null;
    target.lodingBar = null;

    backBtnView.setOnClickListener(null);
    backBtnView = null;

    // Nulling target is what makes a later unbind throw instead of clearing the fields again.
    this.target = null;
  }
}
