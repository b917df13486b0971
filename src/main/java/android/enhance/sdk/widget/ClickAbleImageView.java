/*
 * An ImageView that shrinks to 90% while pressed and grows back on release or cancel. It uses two
 * fixed 200 ms linear scale animators that are built once in init. A click is reported through its
 * own listener only when the finger lifts close to where it went down.
 */
package android.enhance.sdk.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Context;
import android.enhance.sdk.app.BaseApplication;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * 按下时缩小、抬起时恢复的可点击图片
 */
@SuppressLint("AppCompatCustomView")
public class ClickAbleImageView extends ImageView {

    public ClickAbleImageView(Context context) {
        super(context);
        init();
    }

    public ClickAbleImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClickAbleImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ClickAbleImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                              int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * anim1 scales both axes from 1.0 to 0.9 (press), anim2 from 0.9 back to 1.0 (release).
     */
    private Animator anim1;
    private Animator anim2;
    /**
     * Created at field initialization, so it is bound to the looper of the constructing thread.
     */
    private final Handler mHandler = new Handler();
    private float downedRawX;
    private float downedRawY;
    /**
     * Separate from View's own click listener; onTouchEvent consumes every event, so this is the
     * way clicks are delivered.
     */
    private View.OnClickListener onClickListener;

    private void init() {
        PropertyValuesHolder valueHolder_1 = PropertyValuesHolder.ofFloat("scaleX", (float) 1.0, 0.9f);
        PropertyValuesHolder valuesHolder_2 = PropertyValuesHolder.ofFloat("scaleY", (float) 1.0, 0.9f);
        anim1 = ObjectAnimator.ofPropertyValuesHolder(this, valueHolder_1, valuesHolder_2);
        anim1.setDuration(200);
        anim1.setInterpolator(new LinearInterpolator());

        PropertyValuesHolder valueHolder_3 = PropertyValuesHolder.ofFloat("scaleX", 0.9f, (float) 1.0);
        PropertyValuesHolder valuesHolder_4 = PropertyValuesHolder.ofFloat("scaleY", 0.9f, (float) 1.0);
        anim2 = ObjectAnimator.ofPropertyValuesHolder(this, valueHolder_3, valuesHolder_4);
        anim2.setDuration(200);
        anim2.setInterpolator(new LinearInterpolator());
    }

    public final void setClickListener(final View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downedRawX = event.getRawX();
                downedRawY = event.getRawY();
                // Posted rather than run inline; end() first jumps the release animation to full
                // size so the press animation starts from a settled state.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        anim2.end();
                        anim1.start();
                    }
                });
                break;
            // A cancelled gesture only restores the scale; no click is sent.
            case MotionEvent.ACTION_CANCEL:
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        anim1.end();
                        anim2.start();
                    }
                });
                break;
            case MotionEvent.ACTION_UP:
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        anim1.end();
                        anim2.start();
                    }
                });

                // A click requires the straight-line distance from the down point to be under the
                // BaseApplication.getWidth(3f) threshold. The listener runs immediately, before
                // the posted grow-back animation starts.
                if (Math.hypot(event.getRawX() - downedRawX, event.getRawY() - downedRawY) <
                        BaseApplication.getWidth(3f) && onClickListener != null) {
                    onClickListener.onClick(this);
                }
                break;
        }
        // Always consuming the event ensures the view keeps receiving MOVE and UP after DOWN.
        return true;
    }
}
