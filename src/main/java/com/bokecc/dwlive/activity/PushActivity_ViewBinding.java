/*
 * Binds the broadcasting screen's views by resource id into the activity's fields and attaches
 * debounced click handlers to its controls. The handlers cover the beauty and voice toggles,
 * emoji, the private-chat user list, the mask layer, close, camera swap, chat, send, and
 * private-chat back and close. Five views are both a field and a click source. Seven are click
 * sources only and get no field on the activity. Every click source is also kept in a private
 * field, so that unbind, which can succeed only once, can detach all twelve listeners after
 * clearing the activity's fields.
 */
package com.bokecc.dwlive.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bokecc.sdk.mobile.push.view.DWTextureView;
import com.cyrevo.snimay.R;

public class PushActivity_ViewBinding<T extends PushActivity> implements Unbinder {
    /**
     * The activity being bound. It is set to null by unbind, and that null value makes any later
     * unbind call throw.
     */
    protected T target;

    /**
     * One private field exists per click source. They are used only by unbind, which calls
     * setOnClickListener(null) on each, including the views the activity has no field for.
     */
    private View mBeautyView;

    private View mVoiceView;

    private View mEmojiView;

    private View mPrivateIconView;

    private View mMaskLayerView;

    private View closeView;

    private View swapCameraView;

    private View closePrivateChatUserView;

    private View chatView;

    private View closePrivateView;

    private View sendMsgView;

    private View backChatUserView;

    /**
     * Must run on the main thread. A missing id or wrong view type throws at that lookup, leaving
     * every earlier field and listener already set, so the layout must hold all the ids below.
     */
    @UiThread
    public PushActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // The push SDK's DWTextureView is located and cast in the same way as the platform views.
        target.mTextureView = Utils.findRequiredViewAsType(source, R.id.id_push_gl_surface, "field 'mTextureView'", DWTextureView.class);
        target.mUserName = Utils.findRequiredViewAsType(source, R.id.id_push_pusher_name, "field 'mUserName'", TextView.class);
        target.mRoomCount = Utils.findRequiredViewAsType(source, R.id.id_push_online_count, "field 'mRoomCount'", TextView.class);
        // The local variable view is reused for each click source in turn. Each one is copied into
        // its own field before view is reassigned; without that copy, unbind could not reach it.
        View view = Utils.findRequiredView(source, R.id.id_push_beauty, "field 'mBeauty' and method 'toggleBeauty'");
        target.mBeauty = Utils.castView(view, R.id.id_push_beauty, "field 'mBeauty'", ImageView.class);
        mBeautyView = view;
        // The clicked view p0 is not passed on, because toggleBeauty takes no argument. The
        // debounce is shared with every other DebouncingOnClickListener, so taps on two different
        // buttons within one frame also collapse to one.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.toggleBeauty();
            }
        });
        view = Utils.findRequiredView(source, R.id.id_push_voice, "field 'mVoice' and method 'toggleVoice'");
        target.mVoice = Utils.castView(view, R.id.id_push_voice, "field 'mVoice'", ImageView.class);
        mVoiceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.toggleVoice();
            }
        });
        target.mOperLayout = Utils.findRequiredViewAsType(source, R.id.id_push_oper_layout, "field 'mOperLayout'", RelativeLayout.class);
        target.mPrivateChatUserLayout = Utils.findRequiredViewAsType(source, R.id.id_private_chat_user_layout, "field 'mPrivateChatUserLayout'", LinearLayout.class);
        target.mChatLayout = Utils.findRequiredViewAsType(source, R.id.id_push_chat_layout, "field 'mChatLayout'", RelativeLayout.class);
        target.mInput = Utils.findRequiredViewAsType(source, R.id.id_push_chat_input, "field 'mInput'", EditText.class);
        // The emoji button follows the same pattern: it is found untyped, cast to ImageView for
        // the field, kept for unbind, and then wired to emoji().
        view = Utils.findRequiredView(source, R.id.id_push_chat_emoji, "field 'mEmoji' and method 'emoji'");
        target.mEmoji = Utils.castView(view, R.id.id_push_chat_emoji, "field 'mEmoji'", ImageView.class);
        mEmojiView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.emoji();
            }
        });
        target.mEmojiGrid = Utils.findRequiredViewAsType(source, R.id.id_push_emoji_grid, "field 'mEmojiGrid'", GridView.class);
        target.mChatList = Utils.findRequiredViewAsType(source, R.id.id_push_chat_list, "field 'mChatList'", RecyclerView.class);
        // The private-chat icon is both an ImageView field and the trigger for
        // openPrivateChatUserList.
        view = Utils.findRequiredView(source, R.id.id_push_private_chat, "field 'mPrivateIcon' and method 'openPrivateChatUserList'");
        target.mPrivateIcon = Utils.castView(view, R.id.id_push_private_chat, "field 'mPrivateIcon'", ImageView.class);
        mPrivateIconView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openPrivateChatUserList();
            }
        });
        target.mPrivateChatMsgLayout = Utils.findRequiredViewAsType(source, R.id.id_private_chat_msg_layout, "field 'mPrivateChatMsgLayout'", LinearLayout.class);
        target.mPrivateChatUserList = Utils.findRequiredViewAsType(source, R.id.id_private_chat_user_list, "field 'mPrivateChatUserList'", RecyclerView.class);
        target.mPrivateChatMsgMask = Utils.findRequiredViewAsType(source, R.id.id_private_chat_msg_mask, "field 'mPrivateChatMsgMask'", FrameLayout.class);
        target.mPrivateChatUserName = Utils.findRequiredViewAsType(source, R.id.id_private_chat_title, "field 'mPrivateChatUserName'", TextView.class);
        target.mPrivateChatMsgList = Utils.findRequiredViewAsType(source, R.id.id_private_chat_list, "field 'mPrivateChatMsgList'", RecyclerView.class);
        // The mask layer is bound as a FrameLayout field, and tapping it calls dismissAll.
        view = Utils.findRequiredView(source, R.id.id_push_mask_layer, "field 'mMaskLayer' and method 'dismissAll'");
        target.mMaskLayer = Utils.castView(view, R.id.id_push_mask_layer, "field 'mMaskLayer'", FrameLayout.class);
        mMaskLayerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.dismissAll();
            }
        });
        // This is a method-only binding: the description names just the method, and nothing is
        // stored on the activity. closeView is therefore the only reference this binding holds to
        // the view.
        view = Utils.findRequiredView(source, R.id.id_push_close, "method 'close'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.close();
            }
        });
        // The camera button is bound only for its click, which calls swapCamera.
        view = Utils.findRequiredView(source, R.id.id_push_camera, "method 'swapCamera'");
        swapCameraView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.swapCamera();
            }
        });
        // closePrivateChatUserList, closePrivate and backChatUser each have their own button. All
        // three are method-only bindings wired in the same way.
        view = Utils.findRequiredView(source, R.id.id_private_chat_user_close, "method 'closePrivateChatUserList'");
        closePrivateChatUserView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.closePrivateChatUserList();
            }
        });
        view = Utils.findRequiredView(source, R.id.id_push_chat, "method 'chat'");
        chatView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.chat();
            }
        });
        view = Utils.findRequiredView(source, R.id.id_private_chat_close, "method 'closePrivate'");
        closePrivateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.closePrivate();
            }
        });
        // The send button calls sendMsg with no argument. Nothing here reads mInput, so the
        // message text must be taken from the field by the activity itself.
        view = Utils.findRequiredView(source, R.id.id_push_chat_send, "method 'sendMsg'");
        sendMsgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sendMsg();
            }
        });
        view = Utils.findRequiredView(source, R.id.id_private_chat_back, "method 'backChatUser'");
        backChatUserView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.backChatUser();
            }
        });
    }

    /**
     * Subclasses that override this must call it. The activity's nineteen view fields are cleared
     * first, then all twelve listeners are removed, and target is nulled last.
     */
    @CallSuper
    @Override
    public void unbind() {
        // Read into a local so that the null check and every clear see the same reference.
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mTextureView = null;
        target.mUserName = null;
        target.mRoomCount = null;
        target.mBeauty = null;
        target.mVoice = null;
        target.mOperLayout = null;
        target.mPrivateChatUserLayout = null;
        target.mChatLayout = null;
        target.mInput = null;
        target.mEmoji = null;
        target.mEmojiGrid = null;
        target.mChatList = null;
        target.mPrivateIcon = null;
        target.mPrivateChatMsgLayout = null;
        target.mPrivateChatUserList = null;
        target.mPrivateChatMsgMask = null;
        target.mPrivateChatUserName = null;
        target.mPrivateChatMsgList = null;
        target.mMaskLayer = null;

        // Each listener captures target, so each one is detached. Leaving any of them attached
        // would keep the activity reachable from that view.
        mBeautyView.setOnClickListener(null);
        mBeautyView = null;
        mVoiceView.setOnClickListener(null);
        mVoiceView = null;
        mEmojiView.setOnClickListener(null);
        mEmojiView = null;
        mPrivateIconView.setOnClickListener(null);
        mPrivateIconView = null;
        mMaskLayerView.setOnClickListener(null);
        mMaskLayerView = null;
        closeView.setOnClickListener(null);
        closeView = null;
        swapCameraView.setOnClickListener(null);
        swapCameraView = null;
        closePrivateChatUserView.setOnClickListener(null);
        closePrivateChatUserView = null;
        chatView.setOnClickListener(null);
        chatView = null;
        closePrivateView.setOnClickListener(null);
        closePrivateView = null;
        sendMsgView.setOnClickListener(null);
        sendMsgView = null;
        backChatUserView.setOnClickListener(null);
        backChatUserView = null;

        // Set last. A second unbind call now fails the null check above.
        this.target = null;
    }
}
