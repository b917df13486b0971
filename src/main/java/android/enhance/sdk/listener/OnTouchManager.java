/*
 * Turns raw touch events on a view into one tap, long press or four-way swipe, decided only when
 * the finger lifts. ACTION_DOWN records the start time and screen position, each ACTION_MOVE
 * overwrites the last position, and ACTION_UP compares the start and last positions to pick at
 * most one callback. The setters return this so they can be chained, and any listener left null
 * makes its gesture do nothing.
 */
package android.enhance.sdk.listener;

import android.enhance.sdk.app.BaseApplication;
import android.view.MotionEvent;
import android.view.View;

/**
 * <b>类描述：</b>封装触摸事件，包含上下左右滑动、点击和长按事件<br>
 */
public class OnTouchManager implements View.OnTouchListener {
	/**最小滑动距离**/
	private final int minDistance = BaseApplication.getWidth(30f);
	/**按下去时的时间**/
	private long downedTimeMillis;
	/**最后按下去的位置x**/
	private float downedRawX;
	/**最后按下去的位置y**/
	private float downedRawY;
	/**最后拖动的位置x**/
	private float movedRawX;
	/**最后拖动的位置y**/
	private float movedRawY;

	private View.OnClickListener onClickListener;
	private View.OnLongClickListener onLongClickListener;
	private OnLeftMovedListener onLeftMovedListener;
	private OnRightMovedListener onRightMovedListener;
	private OnUpMovedListener onUpMovedListener;
	private OnDownMovedListener onDownMovedListener;

	public OnTouchManager setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
		return this;
	}
	
	public OnTouchManager setOnLongClickListener(View.OnLongClickListener onLongClickListener) {
		this.onLongClickListener = onLongClickListener;
		return this;
	}

	public OnTouchManager setOnLeftMovedListener(OnLeftMovedListener onLeftMovedListener) {
		this.onLeftMovedListener = onLeftMovedListener;
		return this;
	}

	public OnTouchManager setOnRightMovedListener(OnRightMovedListener onRightMovedListener) {
		this.onRightMovedListener = onRightMovedListener;
		return this;
	}

	public OnTouchManager setOnUpMovedListener(OnUpMovedListener onUpMovedListener) {
		this.onUpMovedListener = onUpMovedListener;
		return this;
	}

	public OnTouchManager setOnDownMovedListener(OnDownMovedListener onDownMovedListener) {
		this.onDownMovedListener = onDownMovedListener;
		return this;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Stays false for any action other than down, move and up, such as ACTION_CANCEL, so those
		// are left to the view.
		boolean consume = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:// 按下
			// Returning true on the down event is what makes the framework keep delivering this
			// gesture's move and up events to this listener.
			consume = true;
			
			downedTimeMillis = System.currentTimeMillis();
			downedRawX = event.getRawX();
			downedRawY = event.getRawY();
			
			// Resetting the last position to the start makes a press with no move events measure
			// zero distance, instead of reusing the previous gesture's last position.
			movedRawX = downedRawX;
			movedRawY = downedRawY;
			break;
		case MotionEvent.ACTION_MOVE:// 拖动
			consume = true;
			
			movedRawX = event.getRawX();
			movedRawY = event.getRawY();
			break;
		case MotionEvent.ACTION_UP:// 抬起
			consume = true;
			
			// Uses the last move position, not the up event's own coordinates. Example: down at
			// (100,100) and last move at (40,120) give dx -60, dy 20 and a distance of about 63.
			float movedDistanceX = movedRawX - downedRawX;
			float movedDistanceY = movedRawY - downedRawY;
			int distance = (int)Math.hypot(movedDistanceX, movedDistanceY);
			if(distance <= BaseApplication.getWidth(4.0f)){// 认为是按下后抬起事件
				long diffTimeMillis = System.currentTimeMillis() - downedTimeMillis;
				// Held under 1200 ms counts as a click, otherwise as a long click; the long click
				// fires only on release, never while the finger is still down.
				if(diffTimeMillis < 1200 && onClickListener != null){// 点击事件
					onClickListener.onClick(v);
				}else if(diffTimeMillis >= 1200 && onLongClickListener != null){// 长按事件
					onLongClickListener.onLongClick(v);
				}
			}else{// 认为是拖动事件
				// The larger axis wins, and equal movement falls to the vertical branch; listeners
				// always receive the distance as a positive value.
				if(Math.abs(movedDistanceX) > Math.abs(movedDistanceY)){// 左右
					// minDistance comes from BaseApplication.getWidth(30f); a drag past the tap
					// radius that does not also pass minDistance along its dominant axis fires no
					// callback.
					if(movedDistanceX < -minDistance && onLeftMovedListener != null){
						onLeftMovedListener.onLeftMoved(v, -movedDistanceX);
					}else if(movedDistanceX > minDistance && onRightMovedListener != null){
						onRightMovedListener.onRightMoved(v, movedDistanceX);
					}
				}else{// 上下
					if(movedDistanceY < -minDistance && onUpMovedListener != null){
						onUpMovedListener.onUpMoved(v, -movedDistanceY);
					}else if(movedDistanceY > minDistance && onDownMovedListener != null){
						onDownMovedListener.onDownMoved(v, movedDistanceY);
					}
				}
			}
			break;
		}
		return consume;
	}
	/**
	 * <b>类描述：</b>向左拖动监听器<br>
	 */
	public interface OnLeftMovedListener{
		/**
		 * 向左拖动<br>
		 * @param v 拖动的视图
		 * @param distance 拖动距离
		 */
		void onLeftMoved(View v, float distance);
	}
	/**
	 * <b>类描述：</b>向右拖动监听器<br>
	 */
	public interface OnRightMovedListener{
		/**
		 * 向右拖动<br>
		 * @param v 拖动的视图
		 * @param distance 拖动距离
		 */
		void onRightMoved(View v, float distance);
	}
	/**
	 * <b>类描述：</b>向上拖动监听器<br>
	 */
	public interface OnUpMovedListener{
		/**
		 * 向上拖动<br>
		 * @param v 拖动的视图
		 * @param distance 拖动距离
		 */
		void onUpMoved(View v, float distance);
	}
	/**
	 * <b>类描述：</b>向下拖动监听器<br>
	 */
	public interface OnDownMovedListener{
		/**
		 * 向下拖动<br>
		 * @param v 拖动的视图
		 * @param distance 拖动距离
		 */
		void onDownMoved(View v, float distance);
	}
}
