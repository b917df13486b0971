/*
 * Shows a loading indicator: a centred, fixed-size frame holding an ImageView whose drawable level
 * is stepped to make an animation. start() posts a Runnable on a lazily created Handler that sets
 * the next level every 60 ms and reposts itself. stop() removes the pending Runnable and hides or
 * keeps the widget. A non-null runningRunnable is what marks the widget as running, and a positive
 * maxLoadDuration makes the loop end on its own.
 */
package com.cyrevo.snimay.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.enhance.sdk.app.BaseApplication;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.cyrevo.snimay.R;

@SuppressLint({ "NewApi", "ResourceAsColor", "RtlHardcoded" })
public class ListLoadingWidget extends LinearLayout
{
	private Handler mHandler;
	private Runnable runningRunnable;

	private LinearLayout mainLayout;
	private ImageView loadingImage;

	// Zero or any negative value means the animation runs until stop().
	private long maxLoadDuration = -1;

	public ListLoadingWidget(Context context)
	{
		super(context);

		layout(context);
	}

	public ListLoadingWidget(Context context, long maxLoadDuration)
	{
		super(context);
		this.maxLoadDuration = maxLoadDuration;

		layout(context);
	}

	public ListLoadingWidget(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		layout(context);
	}

	public ListLoadingWidget(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		layout(context);
	}

	private void layout(Context context)
	{
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);

		// 外框
		mainLayout = new LinearLayout(context);
		mainLayout.setOrientation(HORIZONTAL);
		mainLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		mainLayout.setPadding(0, 0, BaseApplication.getWidth(4.0F), 0);
		mainLayout.setBackgroundResource(R.mipmap.list_loading);
		addView(mainLayout, new LayoutParams(BaseApplication.getWidth(134.0F), BaseApplication.getWidth(20.0F)));

		// 正在加载的图片
		loadingImage = new ImageView(context);
		loadingImage.setImageResource(R.drawable.list_loading_anim);
		loadingImage.setScaleType(ScaleType.FIT_XY);
		mainLayout.addView(loadingImage, new LayoutParams(BaseApplication.getWidth(57.0F), BaseApplication.getWidth(15.0F)));
	}

	/**
	 * 是否正在运行动画
	 */
	public final boolean isRunning()
	{
		return runningRunnable != null;
	}

	/**
	 * 设置外框背景
	 */
	public final void setBackgroundImage(int resid)
	{
		mainLayout.setBackgroundResource(resid);
	}

	/**
	 * 设置加载图片的级别
	 */
	public final void setImageLevel(int level)
	{
		loadingImage.setImageLevel(level);
	}

	/**
	 * 开始动画
	 */
	public final void start()
	{
		// 先初始化句柄
		if (mHandler == null)
			mHandler = new Handler();

		setVisibility(View.VISIBLE);

		// A start() made while running posts nothing new, which avoids two loops stepping the same
		// image.
		if (runningRunnable == null)
		{
			runningRunnable = new Runnable()
			{
				private final long maxDelayed = 60;

				// 当前加载图标
				private int imageLevel = 4;

				// 已经消耗的时间
				private long costTime = -maxDelayed;

				@Override
				public void run()
				{
					loadingImage.setImageLevel(imageLevel);

					// Levels cycle 4 through 28, which is 25 frames, so one full cycle takes 1500
					// ms.
					if (imageLevel == 28)
						imageLevel = 4;
					else
						++imageLevel;

					costTime += maxDelayed;

					// On timeout only the field is cleared. Visibility stays as it is, and
					// isRunning() turns false.
					if (maxLoadDuration > 0 && costTime >= maxLoadDuration)
						runningRunnable = null;
					else
						mHandler.postDelayed(this, maxDelayed);
				}
			};

			mHandler.post(runningRunnable);
		}
	}

	/**
	 * 停止动画
	 */
	public final void stop()
	{
		stop(true);
	}

	/**
	 * 停止动画
	 */
	public final void stop(boolean gone)
	{
		if (gone)
			setVisibility(View.GONE);
		else
			setVisibility(View.VISIBLE);

		if (mHandler != null && runningRunnable != null)
		{
			mHandler.removeCallbacks(runningRunnable);
			// Clearing the field lets the next start() build a new Runnable, with level reset to 4
			// and elapsed time reset.
			runningRunnable = null;
		}
	}

	/**
	 * 最大加载时长(毫秒)
	 */
	public long getMaxLoadDuration()
	{
		return maxLoadDuration;
	}

	/**
	 * 最大加载时长(毫秒)
	 */
	public void setMaxLoadDuration(long maxLoadDuration)
	{
		this.maxLoadDuration = maxLoadDuration;
	}
}
