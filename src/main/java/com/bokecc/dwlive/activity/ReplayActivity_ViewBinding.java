/*
 * Binds the replay screen's views by resource id into the activity's fields. It attaches one
 * debounced click handler, on the top layout, that calls onPlayOnClick. For the views the two
 * screens share, it uses the same ids as the live-play binding, and unbind clears every bound
 * field and the listener, succeeding only once.
 */
package com.bokecc.dwlive.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.TextureView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrevo.snimay.R;

public class ReplayActivity_ViewBinding<T extends ReplayActivity> implements Unbinder {
    /**
     * The activity being bound. It is set to null by unbind so that a repeat call throws.
     */
    protected T target;

    /**
     * Held only so unbind can detach the click listener, whose closure captures the activity.
     */
    private View rlLiveTopLayoutView;

    /**
     * Must run on the main thread. If a lookup fails, it throws and leaves the fields bound before
     * it already set on the activity.
     */
    @UiThread
    public ReplayActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // The top layout is both a field and a click source. It is found untyped, cast for the
        // field, and kept raw for the listener.
        View view = Utils.findRequiredView(source, R.id.rl_pc_live_top_layout, "field 'rlLiveTopLayout' and method 'onPlayOnClick'");
        target.rlLiveTopLayout = Utils.castView(view, R.id.rl_pc_live_top_layout, "field 'rlLiveTopLayout'", RelativeLayout.class);
        rlLiveTopLayoutView = view;
        // The debounce is shared with every other DebouncingOnClickListener, so rapid taps within
        // one frame call onPlayOnClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPlayOnClick(p0);
            }
        });
        target.mPlayerContainer = Utils.findRequiredViewAsType(source, R.id.textureview_pc_live_play, "field 'mPlayerContainer'", TextureView.class);
        target.playerControlLayout = Utils.findRequiredViewAsType(source, R.id.replay_player_control_layout, "field 'playerControlLayout'", RelativeLayout.class);
        target.rlLiveInfosLayout = Utils.findRequiredViewAsType(source, R.id.pc_live_infos_layout, "field 'rlLiveInfosLayout'", RelativeLayout.class);
        target.pcPortraitProgressBar = Utils.findRequiredViewAsType(source, R.id.pc_portrait_progressBar, "field 'pcPortraitProgressBar'", ProgressBar.class);
        // Only docTag, chatTag and qaTag are bound here; this binding has no introTag.
        target.tagRadioGroup = Utils.findRequiredViewAsType(source, R.id.rg_infos_tag, "field 'tagRadioGroup'", RadioGroup.class);
        target.docTag = Utils.findRequiredViewAsType(source, R.id.live_portrait_info_document, "field 'docTag'", RadioButton.class);
        target.chatTag = Utils.findRequiredViewAsType(source, R.id.live_portrait_info_chat, "field 'chatTag'", RadioButton.class);
        target.qaTag = Utils.findRequiredViewAsType(source, R.id.live_portrait_info_qa, "field 'qaTag'", RadioButton.class);
        target.infoLayoutContainer = Utils.findRequiredViewAsType(source, R.id.live_portrait_container_viewpager, "field 'infoLayoutContainer'", ViewPager.class);
    }

    /**
     * Subclasses that override this must call it. Fields are cleared first, then the listener is
     * removed, and target is nulled last.
     */
    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.rlLiveTopLayout = null;
        target.mPlayerContainer = null;
        target.playerControlLayout = null;
        target.rlLiveInfosLayout = null;
        target.pcPortraitProgressBar = null;
        target.tagRadioGroup = null;
        target.docTag = null;
        target.chatTag = null;
        target.qaTag = null;
        target.infoLayoutContainer = null;

        // Detaching the listener drops the view's hold on the activity through the captured
        // target.
        rlLiveTopLayoutView.setOnClickListener(null);
        rlLiveTopLayoutView = null;

        this.target = null;
    }
}
