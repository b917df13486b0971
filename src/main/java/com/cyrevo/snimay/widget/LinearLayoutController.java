/*
 * Hosts page views for a CyreVoActivity and drives the ViewActivityController hooks of the views
 * it swaps in. Removing a child is wrapped in onBeforeViewDestroyed and onAfterViewDestroyed,
 * adding one in onBeforeViewCreated and onAfterViewCreated, and onViewCreatedAnim follows either
 * when the animation listener fires or at once. show() either replaces the content or keeps every
 * child and toggles visibility, depending on reloadView. showDialog() keeps an existing child
 * unless forceUpdate is set. The activity's communication and DAO fields are passed through to
 * hosted pages.
 */
package com.cyrevo.snimay.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.enhance.sdk.dao.ISqlClientDao;
import android.enhance.sdk.widget.ViewActivityController;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.cyrevo.snimay.activity.CyreVoActivity;
import com.cyrevo.snimay.communication.ICommunication;

@SuppressLint({ "NewApi", "ResourceAsColor" })
public class LinearLayoutController extends LinearLayout implements ViewController
{
	// When true, each show() destroys and removes the current content. When false, shown views
	// pile up as children and only the requested one stays visible.
	private boolean reloadView = true;
	private CyreVoActivity cyreVoActivity;

	public LinearLayoutController(Context context)
	{
		super(context);
		// The context must be a CyreVoActivity, because this cast fails for any other context.
		// All three constructors share this rule.
		this.cyreVoActivity = (CyreVoActivity) context;
	}

	public LinearLayoutController(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.cyreVoActivity = (CyreVoActivity) context;
	}

	public LinearLayoutController(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.cyreVoActivity = (CyreVoActivity) context;
	}

	public void setReloadView(boolean reloadView)
	{
		this.reloadView = reloadView;
	}

	@Override
	public void show(View view, Animation anim)
	{
		// Set only in non-reload mode when view is already a child, so it is neither added again
		// nor sent the create hooks.
		boolean hasLoaded = false;

		if (getChildCount() > 0)
		{
			if (reloadView)
			{
				// 原来的视图要销毁
				View contentView = getChildAt(0);

				if (contentView instanceof ViewActivityController)
					((ViewActivityController) contentView).onBeforeViewDestroyed();

				// Every child is removed, but only child 0 gets the destroy hooks, since
				// single-child content is expected in reload mode.
				removeAllViews();

				if (contentView instanceof ViewActivityController)
					((ViewActivityController) contentView).onAfterViewDestroyed();
			}
			else
			{
				for (int i = 0; i < getChildCount(); ++i)
				{
					View contentView = getChildAt(i);

					if (contentView == view)
					{
						hasLoaded = true;

						contentView.setVisibility(View.VISIBLE);
					}
					else
						contentView.setVisibility(View.GONE);
				}
			}
		}

		if (!hasLoaded && view instanceof ViewActivityController)
			((ViewActivityController) view).onBeforeViewCreated();

		if (!hasLoaded)
		{
			addView(view, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

			// The parent check makes onAfterViewCreated fire only while the view is actually
			// attached here.
			if (view instanceof ViewActivityController && view.getParent() == this)
				((ViewActivityController) view).onAfterViewCreated();
		}

		if (anim != null)
		{
			anim.setAnimationListener(new ViewActivityController.OnViewCreatedAnimListener(view)
			{
				@Override
				public void onViewCreatedAnim(View view)
				{
					// Checked again when the callback runs, because the view may have been removed
					// by a later show() while the animation played.
					if (view instanceof ViewActivityController && view.getParent() == LinearLayoutController.this)
						((ViewActivityController) view).onViewCreatedAnim();
				}
			});

			view.startAnimation(anim);
		}
		else if (view instanceof ViewActivityController && view.getParent() == this)
			((ViewActivityController) view).onViewCreatedAnim();
	}

	// Makes the container visible first. If a child already exists and forceUpdate is false, it
	// returns without adding view; with an animation, that animation starts without a listener, so
	// onViewCreatedAnim is not called on that path.
	@Override
	public void showDialog(View view, Animation anim, boolean forceUpdate)
	{
		setVisibility(View.VISIBLE);

		// 销毁原来的视图
		if (getChildCount() > 0)
		{
			if (!forceUpdate)
			{
				if (anim != null)
				{
					view.startAnimation(anim);
					return;
				}
				else if (view instanceof ViewActivityController && view.getParent() == this)
					((ViewActivityController) view).onViewCreatedAnim();

				return;
			}
			else
			{
				// 原来的视图要销毁
				View contentView = getChildAt(0);

				if (contentView instanceof ViewActivityController)
					((ViewActivityController) contentView).onBeforeViewDestroyed();

				removeAllViews();

				if (contentView instanceof ViewActivityController)
					((ViewActivityController) contentView).onAfterViewDestroyed();
			}
		}

		// The container is empty here, so the create hooks always run, unlike in show().
		if (view instanceof ViewActivityController)
			((ViewActivityController) view).onBeforeViewCreated();

		addView(view, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		if (view instanceof ViewActivityController && view.getParent() == this)
			((ViewActivityController) view).onAfterViewCreated();

		if (anim != null)
		{
			anim.setAnimationListener(new ViewActivityController.OnViewCreatedAnimListener(view)
			{
				@Override
				public void onViewCreatedAnim(View view)
				{
					if (view instanceof ViewActivityController && view.getParent() == LinearLayoutController.this)
						((ViewActivityController) view).onViewCreatedAnim();
				}
			});

			view.startAnimation(anim);
		}
		else if (view instanceof ViewActivityController && view.getParent() == this)
			((ViewActivityController) view).onViewCreatedAnim();
	}

	@Override
	public CyreVoActivity getCyreVoActivity()
	{
		return cyreVoActivity;
	}

	@Override
	public ICommunication getICommunication()
	{
		return cyreVoActivity.communication;
	}

	@Override
	public ISqlClientDao getISqlClientDao()
	{
		return cyreVoActivity.sqlClientDao;
	}
}
