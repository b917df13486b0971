/*
 * Runs the live room screen. onCreate builds the portrait and landscape control managers over the
 * player, inflates four info pages with their controllers and ties them to the tab group. It then
 * hands this activity, which implements DWLiveListener, to DWLive. Chat and question callbacks
 * flow into the chat and Q&A controllers, and chat lines also go to the barrage. The two managers
 * call back into the public methods here to switch orientation, toggle the barrage or audio-only
 * mode, and show dialogs. Orientation is read from the requested orientation, and
 * portraitTopHeight carries the player height from showLandscapeLayout to showPortraitLayout. The
 * static helpers bindTabs, bindEmojiGrid and toggle are shared with the other activities and
 * managers.
 */
package com.bokecc.dwlive.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bokecc.dwlive.adapter.LiveTextAdapter;
import com.bokecc.dwlive.adapter.LiveViewPagerAdapter;
import com.bokecc.dwlive.manage.PcLiveLandscapeViewManager;
import com.bokecc.dwlive.manage.PcLivePortraitViewManager;
import com.bokecc.dwlive.view.BarrageLayout;
import com.bokecc.sdk.mobile.live.DWLive;
import com.bokecc.sdk.mobile.live.DWLiveListener;
import com.bokecc.sdk.mobile.live.pojo.ChatMessage;
import com.bokecc.sdk.mobile.live.pojo.Question;
import com.bokecc.sdk.mobile.live.widget.DocView;
import com.cyrevo.snimay.R;

import org.webrtc.SurfaceViewRenderer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import butterknife.ButterKnife;

/**
 * 直播播放页: the room of the last DWLive login, with the portrait/landscape controls over the
 * player and the document, chat, Q&A and intro tabs below it.
 */
public class PcLivePlayActivity extends Activity implements DWLiveListener {
    /**
     * Both the grid adapter and the click handler index this same array, so a grid position maps
     * straight to the string appended; it holds six entries.
     */
    static final String[] EMOJIS = {"\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0A", "\uD83D\uDC4D", "\uD83D\uDC4F", "\u2764"};

    TextureView mPlayerContainer;
    BarrageLayout blPcBarrage;
    RelativeLayout rlLiveTopLayout;
    RelativeLayout rlLandscapeLayout;
    RelativeLayout rlPortraitLayout;
    RelativeLayout rlSoundLayout;
    RelativeLayout rlLiveInfosLayout;
    TextView livingSign;
    SurfaceViewRenderer localRender;
    SurfaceViewRenderer remoteRender;
    TextView tvPcPortraitStatusTips;
    ProgressBar pcPortraitProgressBar;
    RadioGroup tagRadioGroup;
    RadioButton docTag;
    RadioButton chatTag;
    RadioButton qaTag;
    RadioButton introTag;
    ViewPager infoLayoutContainer;

    private ChatLayoutController chatLayoutController;
    private QaLayoutController qaLayoutController;
    /**
     * Player height saved by showLandscapeLayout and put back by showPortraitLayout; it stays 0
     * until the first switch to landscape.
     */
    private int portraitTopHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_pc_play);
        ButterKnife.bind(this);

        // Reads the room name from the DWLive singleton, so a room must already be loaded; the
        // same name titles both control layers and the intro page.
        String roomName = DWLive.getInstance().getRoomInfo().getName();
        new PcLivePortraitViewManager(this, rlPortraitLayout, roomName);
        new PcLiveLandscapeViewManager(this, rlLandscapeLayout, roomName);

        // Pages are inflated in tab order, and this order must match the tag list given to
        // bindTabs below.
        View docView = inflatePage(R.layout.live_pc_doc);
        ButterKnife.bind(new DocLayoutController(), docView);
        View chatView = inflatePage(R.layout.live_pc_chat);
        chatLayoutController = new ChatLayoutController(chatView);
        View qaView = inflatePage(R.layout.live_pc_qa);
        qaLayoutController = new QaLayoutController(qaView);
        View introView = inflatePage(R.layout.live_pc_intro);
        new IntroLayoutController(introView, roomName);

        // Index i of the tag list selects index i of the page list, e.g. qaTag at index 2 shows
        // qaView.
        bindTabs(tagRadioGroup, infoLayoutContainer, Arrays.asList(docTag, chatTag, qaTag, introTag),
                Arrays.asList(docView, chatView, qaView, introView));

        // Done last, because onPublicChatMessage and onQuestion use chatLayoutController and
        // qaLayoutController, which are set above.
        DWLive.getInstance().setDWLivePlayParams(this);
    }

    /**
     * attachToRoot is false because LiveViewPagerAdapter adds each page to the pager itself in
     * instantiateItem; attaching here as well would give the view a parent twice.
     */
    private View inflatePage(int layoutId) {
        return getLayoutInflater().inflate(layoutId, infoLayoutContainer, false);
    }

    /**
     * A tap on the player shows or hides the controls of the current orientation.
     */
    public void onPlayOnClick(View v) {
        toggle(isLandscape() ? rlLandscapeLayout : rlPortraitLayout);
    }

    /**
     * Goes by the requested orientation, which is set here only by showLandscapeLayout and
     * showPortraitLayout, not by the device's current rotation.
     */
    private boolean isLandscape() {
        return getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    /**
     * Full screen: the landscape controls over a player that fills the screen.
     */
    public void showLandscapeLayout() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        ViewGroup.LayoutParams params = rlLiveTopLayout.getLayoutParams();
        // Saved before it is overwritten, so showPortraitLayout can restore the original height
        // rather than MATCH_PARENT.
        portraitTopHeight = params.height;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        rlLiveTopLayout.setLayoutParams(params);
        // The info tabs and portrait controls are hidden so the top layout alone fills the screen.
        rlLiveInfosLayout.setVisibility(View.GONE);
        rlPortraitLayout.setVisibility(View.GONE);
        rlLandscapeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses showLandscapeLayout and relies on the portraitTopHeight saved there; calling this
     * first would set the top layout's height to 0.
     */
    public void showPortraitLayout() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ViewGroup.LayoutParams params = rlLiveTopLayout.getLayoutParams();
        params.height = portraitTopHeight;
        rlLiveTopLayout.setLayoutParams(params);
        rlLiveInfosLayout.setVisibility(View.VISIBLE);
        rlLandscapeLayout.setVisibility(View.GONE);
        rlPortraitLayout.setVisibility(View.VISIBLE);
    }

    public void toggleBarrage() {
        // Flips between VISIBLE and GONE; callers flip their own icon's selected state alongside
        // it.
        blPcBarrage.setVisibility(blPcBarrage.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * Audio only hides the video and shows the sound layout.
     */
    public void toggleAudioVideo() {
        // The sound layout's visibility is the mode flag: if it is not visible now, this call
        // switches to audio only.
        boolean audioOnly = rlSoundLayout.getVisibility() != View.VISIBLE;
        rlSoundLayout.setVisibility(audioOnly ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps the player's place in the layout while hiding it.
        mPlayerContainer.setVisibility(audioOnly ? View.INVISIBLE : View.VISIBLE);
    }

    public void showAnnounce() {
        new AlertDialog.Builder(this).setTitle("Notice").setMessage("No notice in this room yet.")
                .setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * Line switching, co-hosting and definitions need the video service, which is not here.
     */
    public void showUnavailable() {
        Toast.makeText(this, "Not available in this room", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // In landscape, back only returns to portrait; a second back then leaves the activity.
        if (isLandscape()) {
            showPortraitLayout();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPublicChatMessage(ChatMessage msg) {
        // Formats the line as name, colon, message, e.g. user A sending hi gives "A: hi"; the same
        // line goes to the chat list and the barrage.
        String line = msg.getUserName() + ": " + msg.getMessage();
        chatLayoutController.chatAdapter.add(line);
        blPcBarrage.addNewInfo(line);
    }

    @Override
    public void onQuestion(Question question) {
        // The controller keeps the question and redraws the list under its current filter.
        qaLayoutController.add(question);
    }

    @Override
    protected void onDestroy() {
        // Stops the shared DWLive instance as the screen is destroyed, before the framework's own
        // teardown.
        DWLive.getInstance().stop();
        super.onDestroy();
    }

    /**
     * The tags and the pages switch each other.
     */
    public static void bindTabs(RadioGroup group, final ViewPager pager, final List<RadioButton> tags, List<View> pages) {
        // tags and pages are matched by index, so both lists must have the same order and length.
        pager.setAdapter(new LiveViewPagerAdapter(pages));
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swiping to page 2 checks the third tag; that check in turn fires the group
                // listener below with that page already current.
                tags.get(position).setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Looks up the checked button's index in tags, e.g. chatTag gives 1 and shows the
                // second page; a button not in tags gives -1.
                pager.setCurrentItem(tags.indexOf(group.findViewById(checkedId)));
            }
        });
    }

    /**
     * Fills the emoji grid; a picked emoji goes into the input.
     */
    public static void bindEmojiGrid(GridView grid, final EditText input) {
        // simple_list_item_1 shows each string as one text cell.
        grid.setAdapter(new ArrayAdapter<>(grid.getContext(), android.R.layout.simple_list_item_1, EMOJIS));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // append adds the string at the end of the input's text, not at the cursor.
                input.append(EMOJIS[position]);
            }
        });
    }

    public static void toggle(View view) {
        // Any state other than VISIBLE, including INVISIBLE, becomes VISIBLE.
        view.setVisibility(view.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    public class DocLayoutController {
        DocView mDocView;
    }

    public class ChatLayoutController {
        RecyclerView mChatList;
        LinearLayout mPrivateChatUserLayout;
        RelativeLayout mChatLayout;
        EditText mInput;
        ImageView mEmoji;
        GridView mEmojiGrid;
        ImageView mPrivateIcon;
        LinearLayout mPrivateChatMsgLayout;
        RecyclerView mPrivateChatUserList;
        FrameLayout mPrivateChatMsgMask;
        TextView mPrivateChatUserName;
        RecyclerView mPrivateChatMsgList;

        /**
         * Filled only by onPublicChatMessage; sendMsg does not add to it.
         */
        final LiveTextAdapter chatAdapter = new LiveTextAdapter();

        /**
         * Each of the three lists gets its own vertical LinearLayoutManager and adapter; the two
         * private-chat lists start empty.
         */
        ChatLayoutController(View view) {
            ButterKnife.bind(this, view);
            mChatList.setLayoutManager(new LinearLayoutManager(PcLivePlayActivity.this));
            mChatList.setAdapter(chatAdapter);
            mPrivateChatUserList.setLayoutManager(new LinearLayoutManager(PcLivePlayActivity.this));
            mPrivateChatUserList.setAdapter(new LiveTextAdapter());
            mPrivateChatMsgList.setLayoutManager(new LinearLayoutManager(PcLivePlayActivity.this));
            mPrivateChatMsgList.setAdapter(new LiveTextAdapter());
            bindEmojiGrid(mEmojiGrid, mInput);
        }

        void emoji() {
            toggle(mEmojiGrid);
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
         * Hides the private message view and its mask, then shows the user list again.
         */
        void backChatUser() {
            closePrivate();
            openPrivateChatUserList();
        }

        void sendMsg() {
            // Trimmed input that is empty or only whitespace is ignored; otherwise it is sent, the
            // input is cleared and the emoji grid is hidden.
            String msg = mInput.getText().toString().trim();
            if (msg.length() > 0) {
                DWLive.getInstance().sendPublicChatMsg(msg);
                mInput.setText("");
                mEmojiGrid.setVisibility(View.GONE);
            }
        }
    }

    public class QaLayoutController {
        RecyclerView mQaList;
        EditText qaInput;
        ImageView qaVisibleStatus;
        TextView qaTips;

        /**
         * Every received question is kept here, so changing the filter can rebuild the list
         * without losing any.
         */
        private final List<Question> questions = new ArrayList<>();
        private final LiveTextAdapter qaAdapter = new LiveTextAdapter();
        /**
         * When true, only questions whose asker name equals the viewer's name are shown.
         */
        private boolean onlyMine;

        QaLayoutController(View view) {
            ButterKnife.bind(this, view);
            mQaList.setLayoutManager(new LinearLayoutManager(PcLivePlayActivity.this));
            mQaList.setAdapter(qaAdapter);
        }

        void add(Question question) {
            questions.add(question);
            showQuestions();
        }

        /**
         * Rebuilds the whole list from questions on each call; with onlyMine false the viewer's
         * name is never compared. Example: with questions from A and B, viewer A and the filter
         * on, only "A: ..." stays.
         */
        private void showQuestions() {
            String me = DWLive.getInstance().getViewer().getName();
            List<String> lines = new ArrayList<>();
            for (Question q : questions) {
                if (!onlyMine || me.equals(q.getQuestionUserName())) {
                    lines.add(q.getQuestionUserName() + ": " + q.getContent());
                }
            }
            qaAdapter.setItems(lines);
        }

        void inputQaMsg() {
            qaInput.requestFocus();
        }

        /**
         * Shows only my own questions, or all of them again.
         */
        void changeShowQaStatus() {
            // Each call flips the filter; the status icon's selected state and the tips line
            // follow it, then the list is redrawn.
            onlyMine = !onlyMine;
            qaVisibleStatus.setSelected(onlyMine);
            qaTips.setVisibility(onlyMine ? View.VISIBLE : View.GONE);
            showQuestions();
        }

        /**
         * Blank input is ignored; the questions list grows only through onQuestion, not when a
         * question is sent here.
         */
        void sendQaMsg() {
            String content = qaInput.getText().toString().trim();
            if (content.length() > 0) {
                DWLive.getInstance().sendQuestionMsg(content);
                qaInput.setText("");
            }
        }
    }

    public class IntroLayoutController {
        TextView content;
        TextView title;

        IntroLayoutController(View view, String roomName) {
            ButterKnife.bind(this, view);
            // The title shows the room name; the content view is left as inflated.
            title.setText(roomName);
        }
    }
}
