/*
 * Presenter screen whose chat stays on the device: typed messages are added straight to the local
 * list and nothing is sent. The chat panel opens with a mask layer over the preview, and
 * dismissAll closes the panel, the emoji grid and the mask together. Emoji picking and visibility
 * toggling reuse the static helpers of PcLivePlayActivity. The private-chat methods only switch
 * the visibility of their layouts.
 */
package com.bokecc.dwlive.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bokecc.dwlive.adapter.LiveTextAdapter;
import com.bokecc.sdk.mobile.push.view.DWTextureView;
import com.cyrevo.snimay.R;

import butterknife.ButterKnife;

/**
 * 推流页: the presenter's screen with its camera preview, switches and chat.
 */
public class PushActivity extends Activity {
    DWTextureView mTextureView;
    TextView mUserName;
    TextView mRoomCount;
    ImageView mBeauty;
    ImageView mVoice;
    RelativeLayout mOperLayout;
    LinearLayout mPrivateChatUserLayout;
    RelativeLayout mChatLayout;
    EditText mInput;
    ImageView mEmoji;
    GridView mEmojiGrid;
    RecyclerView mChatList;
    ImageView mPrivateIcon;
    LinearLayout mPrivateChatMsgLayout;
    RecyclerView mPrivateChatUserList;
    FrameLayout mPrivateChatMsgMask;
    TextView mPrivateChatUserName;
    RecyclerView mPrivateChatMsgList;
    FrameLayout mMaskLayer;

    private final LiveTextAdapter chatAdapter = new LiveTextAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_push);
        ButterKnife.bind(this);
        // The chat panel starts hidden; chat() opens it together with the mask layer.
        mChatLayout.setVisibility(View.GONE);
        mChatList.setLayoutManager(new LinearLayoutManager(this));
        mChatList.setAdapter(chatAdapter);
        mPrivateChatUserList.setLayoutManager(new LinearLayoutManager(this));
        mPrivateChatUserList.setAdapter(new LiveTextAdapter());
        mPrivateChatMsgList.setLayoutManager(new LinearLayoutManager(this));
        mPrivateChatMsgList.setAdapter(new LiveTextAdapter());
        // Shares the emoji list and the append behaviour of the live screen.
        PcLivePlayActivity.bindEmojiGrid(mEmojiGrid, mInput);
    }

    void toggleBeauty() {
        // Only flips the icon's selected state.
        mBeauty.setSelected(!mBeauty.isSelected());
    }

    void toggleVoice() {
        mVoice.setSelected(!mVoice.isSelected());
    }

    void swapCamera() {
        // no camera behind the preview here
    }

    void close() {
        finish();
    }

    void chat() {
        mChatLayout.setVisibility(View.VISIBLE);
        mMaskLayer.setVisibility(View.VISIBLE);
    }

    void emoji() {
        PcLivePlayActivity.toggle(mEmojiGrid);
    }

    /**
     * Hides everything that chat() and emoji() can open.
     */
    void dismissAll() {
        mChatLayout.setVisibility(View.GONE);
        mEmojiGrid.setVisibility(View.GONE);
        mMaskLayer.setVisibility(View.GONE);
    }

    /**
     * Blank input after trimming is ignored; otherwise the line goes only into the local chat
     * list, the input is cleared and the panel closes.
     */
    void sendMsg() {
        String msg = mInput.getText().toString().trim();
        if (msg.length() > 0) {
            chatAdapter.add(msg);
            mInput.setText("");
            dismissAll();
        }
    }

    void openPrivateChatUserList() {
        mPrivateChatUserLayout.setVisibility(View.VISIBLE);
    }

    void closePrivateChatUserList() {
        mPrivateChatUserLayout.setVisibility(View.GONE);
    }

    void closePrivate() {
        mPrivateChatMsgLayout.setVisibility(View.GONE);
        mPrivateChatMsgMask.setVisibility(View.GONE);
    }

    /**
     * Goes back from a private conversation to the user list.
     */
    void backChatUser() {
        closePrivate();
        openPrivateChatUserList();
    }
}
