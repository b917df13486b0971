/*
 * Base animation listener with empty start and repeat callbacks, leaving subclasses to implement
 * only onAnimationEnd.
 */
package com.bokecc.dwlive.anim;

import android.view.animation.Animation;

/**
 * 动画监听器
 */

public abstract class OnAnimEndListener implements Animation.AnimationListener{
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
