/*
 * Shows a full-screen popup menu with three entries, leading to question asking, resource
 * publishing and forum selection, plus labels for the current day, weekday and month/year. The
 * entries animate in on open and out on close. One instance is shared through a lazily loaded
 * holder, and every _show inflates a fresh layout and popup into that instance's fields. Closing
 * goes either through _rlClickAction, which animates the entries away and calls _close after 300
 * ms, or straight to _close, which dismisses the popup and nulls the view fields. The null checks
 * in _rlClickAction, _close and _isShowing rely on that reset.
 */
package com.cyrevo.snimay.util;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.enhance.sdk.app.BaseApplication;
import android.enhance.sdk.utils.DateUtil;
import android.enhance.sdk.widget.ClickAbleImageView;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.forum.SelectForumActivity;
import com.cyrevo.snimay.activity.knowquestion.AskQuestionEditActivity;
import com.cyrevo.snimay.activity.resourse.ResourcePublishActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PopupMenuUtil {

    private static final String TAG = "PopupMenuUtil";
    private PopupWindow popupWindow;
    private View rootVew;
    private RelativeLayout rlClick;
    private ImageView ivBtn;
    private LinearLayout askQuestionLayout;
    private LinearLayout shareKnowLayout;
    private LinearLayout sharePostLayout;

    /**
     * Opening keyframes plus the closing target and start offset; computed on the first
     * _createView and then reused, because the singleton keeps them across shows.
     */
    float[] animatorProperty = null;
    int top = 0;
    int bottom = 0;

    /**
     * INSTANCE is created once, by class initialisation, when getInstance first touches this
     * holder.
     */
    private static class MenuUtilHolder {
        public static PopupMenuUtil INSTANCE = new PopupMenuUtil();
    }


    public static PopupMenuUtil getInstance() {
        return MenuUtilHolder.INSTANCE;
    }


    /**
     * Runs on every _show, so each opening replaces the previous popup and views with newly
     * inflated ones.
     */
    private void _createView(Context context) {
        rootVew = LayoutInflater.from(context).inflate(R.layout.popup_menu, null);// 加载布局文件
        popupWindow = new PopupWindow(rootVew, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);// 生成PopupWindow对象
        popupWindow.setFocusable(false); // 不获取焦点
        popupWindow.setBackgroundDrawable(new BitmapDrawable()); // 背景透明
        popupWindow.setOutsideTouchable(false); // 触摸外部不消失
        if (animatorProperty == null) {
            // top and bottom come from BaseApplication.getHeight with 310 and 210; bottom is where
            // the entries start when opening, and top is where they end when closing.
            top = BaseApplication.getHeight(310);
            bottom = BaseApplication.getHeight(210);
            // Entries start at bottom, pass through 60 and -30, hold at -30, then settle at 0.
            animatorProperty = new float[]{bottom, 60, -30, -30, 0}; //菜单弹出动画
        }

        initLayout(context);
    }


    private void initLayout(Context context) {
        rlClick = (RelativeLayout) rootVew.findViewById(R.id.pop_rl_click);
        ivBtn = (ImageView) rootVew.findViewById(R.id.pop_iv_img);


        // Index 0 on the background area runs the animated close. Indices 1 to 3 each bind both a
        // layout and its ClickAbleImageView to the same action, so a tap on either target works.
        rlClick.setOnClickListener(new MViewClick(0, context));

        askQuestionLayout = (LinearLayout) rootVew.findViewById(R.id.askQuestionLayoutId);
        askQuestionLayout.setOnClickListener(new MViewClick(1, context));

        ClickAbleImageView askQuestionImageView = (ClickAbleImageView) rootVew.findViewById(R.id.askQuestionImageViewId);
        askQuestionImageView.setClickListener(new MViewClick(1, context));

        shareKnowLayout = (LinearLayout) rootVew.findViewById(R.id.shareKnowLayoutId);
        shareKnowLayout.setOnClickListener(new MViewClick(2, context));

        ClickAbleImageView shareKnowImageView = (ClickAbleImageView) rootVew.findViewById(R.id.shareKnowImageViewId);
        shareKnowImageView.setClickListener(new MViewClick(2, context));

        sharePostLayout = (LinearLayout) rootVew.findViewById(R.id.sharePostLayoutId);
        sharePostLayout.setOnClickListener(new MViewClick(3, context));

        ClickAbleImageView sharePostImageView = (ClickAbleImageView) rootVew.findViewById(R.id.sharePostImageViewId);
        sharePostImageView.setClickListener(new MViewClick(3, context));


        TextView timeDayText = (TextView) rootVew.findViewById(R.id.timeDayTextId);
        // The date labels are filled at inflation time from the current clock: the day as dd, the
        // weekday from DateUtil.getCurrentWeek, and the month and year as MM/yyyy.
        timeDayText.setText(DateUtil.getDateSourceByTimeMillis(new Date().getTime(), new SimpleDateFormat("dd")));

        TextView timeWeekText = (TextView) rootVew.findViewById(R.id.timeWeekTextId);
        timeWeekText.setText(DateUtil.getCurrentWeek());


        TextView timeYearMonthText = (TextView) rootVew.findViewById(R.id.timeYearMonthTextId);
        timeYearMonthText.setText(DateUtil.getDateSourceByTimeMillis(new Date().getTime(), new SimpleDateFormat("MM/yyyy")));
    }




    /**
     * 弹出PopupWindow的点击事件
     */
    private void _openPopupWindowAction() {

        // The icon rotates from 0 to 135 degrees while all three entries start sliding at once.
        // With durations of 500, 430 and 360 ms, sharePost lands first and askQuestion last.
        ObjectAnimator animatorImage = ObjectAnimator.ofFloat(ivBtn, "rotation", 0f, 135f);
        animatorImage.setDuration(200);
        animatorImage.start();

        _startAnimation(askQuestionLayout, 500, animatorProperty);
        _startAnimation(shareKnowLayout, 430, animatorProperty);
        _startAnimation(sharePostLayout, 360, animatorProperty);
    }


    /**
     * 关闭 PopupWindow的菜单动画
     */
    public void _rlClickAction() {
        // Once _close has nulled the views, a later call returns here without animating.
        if (ivBtn == null || rlClick == null) return;

        ObjectAnimator animatorImage = ObjectAnimator.ofFloat(ivBtn, "rotation", 135f, 0f);
        animatorImage.setDuration(300);
        animatorImage.start();


        // Entries slide from 0 to top over 300, 200 and 100 ms. The 300 ms delay before _close
        // matches the longest of these and the icon rotation, so the dismissal comes after they
        // finish.
        _closeAnimation(askQuestionLayout, 300, top);
        _closeAnimation(shareKnowLayout, 200, top);
        _closeAnimation(sharePostLayout, 100, top);

        rlClick.postDelayed(new Runnable() {

            @Override
            public void run() {
                _close();
            }
        }, 300);
    }



    public void _show(Context context, View parent) {
        _createView(context);
        if ((popupWindow != null) && (!popupWindow.isShowing())) {
            // The full-screen popup is placed at offset 0,0 of parent's window, and the open
            // animation runs only when the popup was shown by this call.
            popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
            _openPopupWindowAction(); //开启动画
        }
    }



    public void _close() {
        if ((popupWindow != null) && (popupWindow.isShowing())) {
            popupWindow.dismiss();// 关闭
            // Clearing these references makes _isShowing report false and _rlClickAction return
            // early until the next _show builds new views.
            popupWindow = null;
            rootVew = null;
            rlClick = null;
            ivBtn = null;
            askQuestionLayout = null;
            shareKnowLayout = null;
            sharePostLayout = null;
        }
    }

    public boolean _isShowing() {
        if (popupWindow == null) {
            return false;
        } else {
            return popupWindow.isShowing();
        }
    }



    /**
     * 关闭PopupWindow动画
     */
    private void _closeAnimation(View view, int duration, int next) {
        // Animates translationY from 0 to next over duration milliseconds.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", 0, next);
        animator.setDuration(duration);
        animator.start();
    }


    /**
     * 打开PopupWindow动画
     */
    private void _startAnimation(View view, int duration,
                                 float[] property) {
        // The keyframe array goes straight to ofFloat, so translationY steps through each value at
        // even time intervals across duration.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY",
                property);
        animator.setDuration(duration);
        animator.start();
    }




    /**
     * As an inner class its clicks act on the shared instance; index selects the action, and
     * context is the one given to _show, used to start the target screen.
     */
    private class MViewClick implements View.OnClickListener {
        public int index = 0;
        public Context context = null;

        public MViewClick(int index, Context context) {
            this.index = index;
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            if (index == 0) {
                _rlClickAction();
            } else if (index == 1) {
                //close popupWindow
                _close();

                // Entries 1 to 3 dismiss at once without the closing animation, then start their
                // screen with FLAG_ACTIVITY_CLEAR_TOP alone, without FLAG_ACTIVITY_NEW_TASK.
                Intent mIntent = new Intent(context, AskQuestionEditActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(mIntent);

            } else if (index == 2) {
                _close();

                Intent mIntent = new Intent(context, ResourcePublishActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(mIntent);
            } else if (index == 3) {
                _close();

                Intent mIntent = new Intent(context, SelectForumActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(mIntent);
            }
        }
    }

}
