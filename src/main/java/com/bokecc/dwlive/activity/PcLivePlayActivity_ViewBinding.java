/*
 * Looks up the live-play screen's views by resource id in a source view tree and stores each one
 * in a field of the activity. It also attaches one debounced click handler, on the top layout,
 * that forwards to the activity's onPlayOnClick. The constructor does all of the binding at once.
 * unbind undoes it: it clears every bound field, removes the click listener and drops the target,
 * and it can succeed only once per binding.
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
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bokecc.dwlive.view.BarrageLayout;
import com.cyrevo.snimay.R;

import org.webrtc.SurfaceViewRenderer;

public class PcLivePlayActivity_ViewBinding<T extends PcLivePlayActivity> implements Unbinder {
    /**
     * The activity being bound. It is set to null at the end of unbind, which is how a second
     * unbind call is detected.
     */
    protected T target;

    /**
     * Kept only so unbind can remove the listener set on this view. That listener's closure holds
     * the activity.
     */
    private View rlLiveTopLayoutView;

    /**
     * Must run on the main thread. Each lookup throws an exception naming the field if the id is
     * missing from source or the view has the wrong type, so the layout must contain every id
     * listed here.
     */
    @UiThread
    public PcLivePlayActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.mPlayerContainer = Utils.findRequiredViewAsType(source, R.id.textureview_pc_live_play, "field 'mPlayerContainer'", TextureView.class);
        target.blPcBarrage = Utils.findRequiredViewAsType(source, R.id.bl_pc_barrage, "field 'blPcBarrage'", BarrageLayout.class);
        // This view is both a field and a click source. It is therefore looked up untyped first,
        // then cast for the field, while the raw View is kept for the listener.
        View view = Utils.findRequiredView(source, R.id.rl_pc_live_top_layout, "field 'rlLiveTopLayout' and method 'onPlayOnClick'");
        target.rlLiveTopLayout = Utils.castView(view, R.id.rl_pc_live_top_layout, "field 'rlLiveTopLayout'", RelativeLayout.class);
        rlLiveTopLayoutView = view;
        // ButterKnife's DebouncingOnClickListener shares one enabled flag across all its
        // instances. A second click that arrives before the first one's frame has finished is
        // dropped, so a double tap calls onPlayOnClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPlayOnClick(p0);
            }
        });
        target.rlLandscapeLayout = Utils.findRequiredViewAsType(source, R.id.rl_pc_landscape_layout, "field 'rlLandscapeLayout'", RelativeLayout.class);
        target.rlPortraitLayout = Utils.findRequiredViewAsType(source, R.id.rl_pc_portrait_layout, "field 'rlPortraitLayout'", RelativeLayout.class);
        target.rlSoundLayout = Utils.findRequiredViewAsType(source, R.id.rl_sound_layout, "field 'rlSoundLayout'", RelativeLayout.class);
        target.rlLiveInfosLayout = Utils.findRequiredViewAsType(source, R.id.pc_live_infos_layout, "field 'rlLiveInfosLayout'", RelativeLayout.class);
        target.livingSign = Utils.findRequiredViewAsType(source, R.id.tv_living, "field 'livingSign'", TextView.class);
        // The local and remote WebRTC renderers are only located and cast here. Nothing in this
        // binding initialises them.
        target.localRender = Utils.findRequiredViewAsType(source, R.id.svr_local_render, "field 'localRender'", SurfaceViewRenderer.class);
        target.remoteRender = Utils.findRequiredViewAsType(source, R.id.svr_remote_render, "field 'remoteRender'", SurfaceViewRenderer.class);
        target.tvPcPortraitStatusTips = Utils.findRequiredViewAsType(source, R.id.tv_pc_portrait_prepare, "field 'tvPcPortraitStatusTips'", TextView.class);
        target.pcPortraitProgressBar = Utils.findRequiredViewAsType(source, R.id.pc_portrait_progressBar, "field 'pcPortraitProgressBar'", ProgressBar.class);
        target.tagRadioGroup = Utils.findRequiredViewAsType(source, R.id.rg_infos_tag, "field 'tagRadioGroup'", RadioGroup.class);
        target.docTag = Utils.findRequiredViewAsType(source, R.id.live_portrait_info_document, "field 'docTag'", RadioButton.class);
        target.chatTag = Utils.findRequiredViewAsType(source, R.id.live_portrait_info_chat, "field 'chatTag'", RadioButton.class);
        target.qaTag = Utils.findRequiredViewAsType(source, R.id.live_portrait_info_qa, "field 'qaTag'", RadioButton.class);
        target.introTag = Utils.findRequiredViewAsType(source, R.id.live_portrait_info_intro, "field 'introTag'", RadioButton.class);
        target.infoLayoutContainer = Utils.findRequiredViewAsType(source, R.id.live_portrait_container_viewpager, "field 'infoLayoutContainer'", ViewPager.class);
    }

    /**
     * Subclasses that override this must call it. The activity's fields are cleared first, then
     * the listener is removed, and only then is target set to null so that a repeat call throws.
     */
    @CallSuper
    @Override
    public void unbind() {
        // Read into a local so that the null check and all the clears use the same reference.
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mPlayerContainer = null;
        target.blPcBarrage = null;
        target.rlLiveTopLayout = null;
        target.rlLandscapeLayout = null;
        target.rlPortraitLayout = null;
        target.rlSoundLayout = null;
        target.rlLiveInfosLayout = null;
        target.livingSign = null;
        target.localRender = null;
        target.remoteRender = null;
        target.tvPcPortraitStatusTips = null;
        target.pcPortraitProgressBar = null;
        target.tagRadioGroup = null;
        target.docTag = null;
        target.chatTag = null;
        target.qaTag = null;
        target.introTag = null;
        target.infoLayoutContainer = null;

        // The anonymous listener captures target. Detaching it lets the activity be collected even
        // if this view outlives the binding.
        rlLiveTopLayoutView.setOnClickListener(null);
        rlLiveTopLayoutView = null;

        this.target = null;
    }
}
