/*
 * A ScrollView that turns raw touch movement into item gestures. Its own onTouchEvent records
 * where a touch went down and how far it has moved. It reports mostly horizontal swipes to a
 * listener and, on release, fires a click if the finger barely moved. The same instance is also
 * meant to be registered as the OnTouchListener of item views: a press swaps in a pressed
 * background and schedules itself as a Runnable. If the press is still pending after one second,
 * that run becomes a long click. setUpspring is the single point that restores the background,
 * dispatches the result and clears the pressed view.
 */
package android.enhance.sdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.enhance.sdk.app.BaseApplication;
import android.enhance.sdk.utils.LogUtil;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 定制自己的相关功能...<br/>
 */
@SuppressLint({"NewApi", "ResourceAsColor", "ClickableViewAccessibility"})
public class AdvancedScrollView extends ScrollView implements View.OnTouchListener, Runnable {
    /**
     * 左右移动事件的监听器<br/>
     */
    public interface OnHorizontalMovedListener {
        /**
         * 当此事件发生的时候，的回调事件...
         *
         * @param downX         按下时的X坐标<br/>
         * @param downY         按下时的Y坐标<br/>
         * @param moved         横向移动是否超过最小距离<br/>
         * @param motionEvent 触屏事件对象<br/>
         */
        void onHorizontalMoved(float downX, float downY, boolean moved, MotionEvent motionEvent);
    }

    /**
     * 当前滚动视图，的点击事件<br/>
     */
    public interface OnScrollItemClickListener {
        /**
         * 点击时的回调即可<br/>
         *
         * @param currentView ...<br/>
         */
        void onScrollItemClick(View currentView);
    }

    /**
     * 当前滚动视图，的长点击事件<br/>
     */
    public interface OnScrollItemLongClickListener {
        /**
         * 长按回调的结果...
         *
         * @param currentView ...<br/>
         */
        void onScrollItemLongClick(View currentView);
    }

    // All constructors only delegate; the gesture thresholds come from the field initializers
    // below.
    public AdvancedScrollView(Context context) {
        super(context);
    }

    public AdvancedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdvancedScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Raw screen coordinates of the last ACTION_DOWN, used as the origin for every later delta.
    private float downedRawX;
    private float downedRawY;

    // Displacement from the down point as of the latest event; run() reads these too, so a long
    // press counts only if the finger has stayed put.
    private float movedRawX;
    private float movedRawY;

    private OnHorizontalMovedListener onHorizontalMovedListener;

    // Ratio of horizontal to vertical movement that must be exceeded before a swipe is reported.
    private float minInclineVal = 3;
    // Evaluated once per instance at construction; only decides the moved flag passed to the
    // listener, not whether the listener is called.
    private float minMovedVal = BaseApplication.getWidth(50f);

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = super.onTouchEvent(ev);
        // Only DOWN, MOVE and UP are handled below; any other action, including CANCEL, passes
        // straight through with the superclass result.
        int actionId = ev.getAction();

        if (actionId == MotionEvent.ACTION_DOWN || actionId == MotionEvent.ACTION_MOVE || actionId == MotionEvent.ACTION_UP) {
            final boolean isActionDown = actionId == MotionEvent.ACTION_DOWN;

            if (isActionDown) {
                downedRawX = ev.getRawX();
                downedRawY = ev.getRawY();
            }

            //最新产生距离是...
            movedRawX = ev.getRawX() - downedRawX;
            movedRawY = ev.getRawY() - downedRawY;

            // A zero vertical delta is replaced by 1 to avoid dividing by zero, so the ratio
            // becomes the horizontal delta itself. For example, dx=40, dy=10 gives 4 > 3 and the
            // listener fires, while dx=20, dy=10 gives 2 and it does not.
            float incline = movedRawY == 0 ? 1 : movedRawY;
            // Checked on DOWN, MOVE and UP alike, so the listener can be called many times per
            // gesture; on DOWN both deltas are zero and it never fires.
            if (Math.abs((movedRawX / incline)) > minInclineVal && onHorizontalMovedListener != null) {
                onHorizontalMovedListener.onHorizontalMoved(downedRawX, downedRawY, Math.abs(movedRawX) > minMovedVal, ev);
                LogUtil.i("The X:=" + Math.abs(movedRawX) + ", the y:=" + Math.abs(movedRawY));
            }

            if (actionId == MotionEvent.ACTION_UP) {
                // Total straight-line movement below the BaseApplication.getWidth(3f) threshold
                // counts as a tap.
                boolean shouldClicked = Math.hypot(movedRawX, movedRawY) < BaseApplication.getWidth(3f);
                // Either way the pressed item is released here; a still-pending delayed run then
                // finds no pressed view and does nothing.
                setUpspring(shouldClicked ? CLICK : ORIGINAL);
            }
        }

        return result;
    }

    //下面处理加载的事件结果...
    private int viewPressDownResId;
    private View currentClickedView;
    // Created lazily on the first item press, so it binds to the looper of the thread handling
    // touches.
    private Handler mHandler;

    private Vibrator vibrator;

    // Background the item had before it was pressed, restored by setUpspring.
    private Drawable viewUpspringDrawable;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Releases any item left pressed from an earlier touch so its background is
                // restored before a new one is taken.
                setUpspring(ORIGINAL);
                //记录当前按下的视图
                currentClickedView = v;

                if (viewPressDownResId > 0) {
                    //保存对应的各自的背景信息...
                    viewUpspringDrawable = currentClickedView.getBackground();

                    currentClickedView.setBackgroundResource(viewPressDownResId);
                }

                if (mHandler == null) {
                    mHandler = new Handler();
                }
                // Cancels a long-press timer from a previous press, so only one timer of one
                // second runs at a time.
                mHandler.removeCallbacks(this);
                mHandler.postDelayed(this, 1000);
                break;
        }
        // Returning false leaves the event unconsumed, so the item and this scroll view still
        // receive it.
        return false;
    }

    private static final int ORIGINAL = 0;
    private static final int CLICK = 1;
    private static final int LONG_CLICK = 2;

    /**
     * 各种状态下触发效果的调整
     *
     * @param result CLICK | LONG_CLICK | ORIGINAL
     */
    public final synchronized void setUpspring(final int result) {
        if (currentClickedView != null) {
            if (viewPressDownResId > 0) {
                if (viewUpspringDrawable == null) {
                    // The item had no background before the press, so clearing the resource to 0
                    // removes the pressed one.
                    currentClickedView.setBackgroundResource(0);
                } else {
                    currentClickedView.setBackgroundDrawable(viewUpspringDrawable);
                }
            }

            if (result == CLICK && onScrollItemClickListener != null) {
                onScrollItemClickListener.onScrollItemClick(currentClickedView);
            } else if (result == LONG_CLICK && onScrollItemLongClickListener != null) {
                if (vibrator != null) {
                    //立马震动...
                    vibrator.vibrate(new long[]{0, 150}, -1);
                }

                onScrollItemLongClickListener.onScrollItemLongClick(currentClickedView);
            }

            //清除当前点击的视图
            currentClickedView = null;
        }
    }

    private OnScrollItemClickListener onScrollItemClickListener;
    private OnScrollItemLongClickListener onScrollItemLongClickListener;

    @Override
    public void run() {
        //回落
        setUpspring(Math.hypot(movedRawX, movedRawY) < BaseApplication.getWidth(3f) ? LONG_CLICK : ORIGINAL);
    }

    // <editor-fold defaultstate="collapsed" desc="SET">

    /**
     * 手指头最小划过的斜率即可<br/>
     *
     * @param rad ...<br/>
     */
    public void setMinInclineVal(final float rad) {
        this.minInclineVal = rad;
    }

    /**
     * 设置对应手指头横向最小的移动距离<br/>
     *
     * @param minMovedVal ...<br/>
     */
    public void setMinMovedVal(final float minMovedVal) {
        this.minMovedVal = minMovedVal;
    }

    /**
     * 对应的Item点击时候的背景绘制图形...
     *
     * @param viewPressDownResId ...<br/>
     */
    public void setViewPressDownResId(int viewPressDownResId) {
        this.viewPressDownResId = viewPressDownResId;
    }

    /**
     * 设置左右移动事件的监听器...
     *
     * @param onHorizontalMovedListener ...<br/>
     */
    public void setOnHorizontalMovedListener(OnHorizontalMovedListener onHorizontalMovedListener) {
        this.onHorizontalMovedListener = onHorizontalMovedListener;
    }

    /**
     * 设置点击事件的监听器...
     *
     * @param onScrollItemClickListener ...<br/>
     */
    public void setOnScrollItemClickListener(OnScrollItemClickListener onScrollItemClickListener) {
        this.onScrollItemClickListener = onScrollItemClickListener;
    }

    /**
     * 设置长按事件的监听器，非空时获取震动服务...
     *
     * @param onScrollItemLongClickListener ...<br/>
     */
    public void setOnScrollItemLongClickListener(final OnScrollItemLongClickListener onScrollItemLongClickListener) {
        // The vibrator is only fetched when a listener is given; clearing the listener keeps any
        // vibrator already fetched.
        if (onScrollItemLongClickListener != null) {
            vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        }

        this.onScrollItemLongClickListener = onScrollItemLongClickListener;
    }

    // </editor-fold>
}
