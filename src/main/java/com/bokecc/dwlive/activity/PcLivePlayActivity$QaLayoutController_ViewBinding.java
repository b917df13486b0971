/*
 * Connects the Q&A panel's views to a QaLayoutController and sends clicks on three views to its
 * handlers: the question input, the visibility toggle and the send button. The clickable views are
 * kept in private fields so that unbind can detach their listeners. unbind then nulls the target's
 * four view fields and may run only once.
 */
package com.bokecc.dwlive.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrevo.snimay.R;

public class PcLivePlayActivity$QaLayoutController_ViewBinding<T extends PcLivePlayActivity.QaLayoutController> implements Unbinder {
  protected T target;

  private View qaInputView;

  private View qaVisibleStatusView;

  private View sendQaMsgView;

  @UiThread
  public PcLivePlayActivity$QaLayoutController_ViewBinding(final T target, View source) {
    this.target = target;

    target.mQaList = Utils.findRequiredViewAsType(source, R.id.rv_qa_container, "field 'mQaList'", RecyclerView.class);
    // The input box is both a field and a click target, so tapping the EditText itself calls
    // inputQaMsg.
    View view = Utils.findRequiredView(source, R.id.id_qa_input, "field 'qaInput' and method 'inputQaMsg'");
    target.qaInput = Utils.castView(view, R.id.id_qa_input, "field 'qaInput'", EditText.class);
    qaInputView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.inputQaMsg();
      }
    });
    // The visibility icon is stored as qaVisibleStatus, and each debounced tap calls
    // changeShowQaStatus.
    view = Utils.findRequiredView(source, R.id.self_qa_invisible, "field 'qaVisibleStatus' and method 'changeShowQaStatus'");
    target.qaVisibleStatus = Utils.castView(view, R.id.self_qa_invisible, "field 'qaVisibleStatus'", ImageView.class);
    qaVisibleStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeShowQaStatus();
      }
    });
    target.qaTips = Utils.findRequiredViewAsType(source, R.id.qa_show_tips, "field 'qaTips'", TextView.class);
    // The send button has no target field and is kept only so that unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.id_qa_send, "method 'sendQaMsg'");
    sendQaMsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendQaMsg();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The null check makes a repeated unbind throw rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mQaList = null;
    target.qaInput = null;
    target.qaVisibleStatus = null;
    target.qaTips = null;

    // Listeners are removed before the references are dropped, so the views stop pointing at the
    // controller.
    qaInputView.setOnClickListener(null);
    qaInputView = null;
    qaVisibleStatusView.setOnClickListener(null);
    qaVisibleStatusView = null;
    sendQaMsgView.setOnClickListener(null);
    sendQaMsgView = null;

    this.target = null;
  }
}
