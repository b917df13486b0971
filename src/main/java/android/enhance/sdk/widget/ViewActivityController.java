/*
 * Declares callbacks for a view's lifecycle: before and after creation, before and after
 * destruction, after a reload, plus a hook for its creation animation. The nested
 * OnViewCreatedAnimListener adapts Animation.AnimationListener. It ignores start and repeat events
 * and, when the animation ends, passes the view captured at construction to the abstract
 * onViewCreatedAnim.
 */
package android.enhance.sdk.widget;

import android.view.View;
import android.view.animation.Animation;

/**
 * View活动控制
 * 
 *
 */
public interface ViewActivityController {

	/**
	 * View创建前
	 */
	void onBeforeViewCreated();

	/**
	 * View创建后
	 */
	void onAfterViewCreated();

	/**
	 * View删除前
	 */
	void onBeforeViewDestroyed();

	/**
	 * View删除后
	 */
	void onAfterViewDestroyed();

	/**
	 * View重新刷新时
	 */
	void onAfterViewReloaded();

	/**
	 * View的创建动画
	 */
	void onViewCreatedAnim();
	

	/**
	 * 动画结束监听器
	 *
	 */
	abstract class OnViewCreatedAnimListener implements Animation.AnimationListener {

		/** Anim对应的View */
		private View animView;

		/**
		 * 动画监听器: 动画结束时调用创建View动画
		 *
		 * @param animView 动画View
		 */
		public OnViewCreatedAnimListener(View animView) {
			this.animView = animView;
		}
		
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {

			// The view passed on is the one given to the constructor, not one taken from the
			// animation. This runs once for each end event.
			onViewCreatedAnim(animView);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		/**
		 * ViewCreate动画
		 */
		public abstract void onViewCreatedAnim(View animView);
	}
}
