/*
 * Hosts a tab bar above a LinearLayoutController and shows one list widget per tab. The widget for
 * a tab is created on its first selection and cached by tab index. EXAM gets four tabs, with the
 * third showing the error-question list. Other types get three tabs. Every remaining tab gets a
 * MyActivityInfoListWidget filtered by the status at the same index in statuses. Before this view
 * is destroyed, the destroy callbacks are passed on to the widget currently shown.
 */
package com.cyrevo.snimay.widget.course;

import android.content.Context;
import android.enhance.sdk.widget.ViewActivityController;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.CyreVoActivity;
import com.cyrevo.snimay.widget.LinearLayoutController;
import com.cyrevo.snimay.widget.TabBarWidget;
import com.cyrevo.snimay.widget.exam.ErrorQuestionListWidget;

import java.util.HashMap;
import java.util.Map;

public class CourseWidget extends LinearLayout implements ViewActivityController, TabBarWidget.OnTabBarChangedListener {
	
	private LinearLayoutController linearLayoutController;
	private TabBarWidget tabBarWidget;
	private String type;
	private final Map<Integer, View> tabViewMap = new HashMap<Integer, View>();
	/**
	 * Status filter per tab index, with a length matching the tab count (four for EXAM, three
	 * otherwise). EXAM index 2 is never read because that tab uses ErrorQuestionListWidget.
	 */
	private final String[] statuses;

	public CourseWidget(Context context, String type) {
		super(context);
		this.type = type;
		// type is compared with equals, so it must not be null.
		this.statuses = type.equals("EXAM") ? new String[]{"", "exercise", "", "survey" } : new String[]{ "", "required", "recommendationed" };
		layout(context);
	}

	private void layout(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		LayoutInflater.from(context).inflate(R.layout.my_info_home, this, true);
		linearLayoutController = (LinearLayoutController) findViewById(R.id.linearLayoutControllerId);
		linearLayoutController.setReloadView(false);
		tabBarWidget = (TabBarWidget) findViewById(R.id.tabBarWidgetId);
		tabBarWidget.setOnTabBarChangedListener(this);
		if (type.equals("EXAM")) {
			tabBarWidget.addTabBarItems(new int[] { R.string.onLineExam, R.string.exercise, R.string.error_question_library, R.string.survey }, new int[] { R.drawable.tab_item_bg, R.drawable.tab_item_bg, R.drawable.tab_item_bg, R.drawable.tab_item_bg }, 0, true);
		} else {
			tabBarWidget.addTabBarItems(new int[] { R.string.learning, R.string.required_choice, R.string.recommendationed }, new int[] { R.drawable.tab_item_bg, R.drawable.tab_item_bg, R.drawable.tab_item_bg }, 0, true);
		}
	}

	@Override
	public void onBeforeViewCreated() {
	}

	@Override
	public void onAfterViewCreated() {
	}

	@Override
	public void onViewCreatedAnim() {
	}

	@Override
	public void onAfterViewReloaded() {
	}

	@Override
	public void onBeforeViewDestroyed() {
		// Only the first child of the controller is checked, so that child is treated as the
		// visible tab widget.
		if (linearLayoutController.getChildCount() > 0 && linearLayoutController.getChildAt(0) instanceof ViewActivityController) {
			ViewActivityController viewActivityController = (ViewActivityController) linearLayoutController.getChildAt(0);
			viewActivityController.onBeforeViewDestroyed();
			viewActivityController.onAfterViewDestroyed();
		}
	}

	@Override
	public void onAfterViewDestroyed() {
	}

	@Override
	public void onTabBarChanged(int location, String text, Animation animation) {
		// Reusing the cached widget keeps a tab's loaded state when the user switches away and
		// back.
		View view = tabViewMap.get(location);
		if (view == null) {
			if (location == 2 && type.equals("EXAM")) {
				view = new ErrorQuestionListWidget(linearLayoutController);
			}
			else {
				view = new MyActivityInfoListWidget(linearLayoutController, CyreVoActivity.getUserId_2(), type, statuses[location], null);
			}
			tabViewMap.put(location, view);
		}
		linearLayoutController.show(view, null);
	}
}
