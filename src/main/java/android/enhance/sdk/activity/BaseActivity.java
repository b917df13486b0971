package android.enhance.sdk.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.enhance.sdk.app.BaseApplication;
import android.enhance.sdk.utils.ListUtil;
import android.enhance.sdk.utils.LogUtil;
import android.enhance.sdk.utils.MapUtil;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The common function of activity
 */
public class BaseActivity extends AppCompatActivity {

	/**
	 * When true, the lifecycle callbacks of every activity are logged
	 **/
	public static boolean logInputInd = false;

	/**
	 * Holds every BaseActivity from onCreate until onDestroy, in creation order. The wrapper
	 * synchronizes single calls only; iterating the list needs a lock on the list itself.
	 */
	public static final List<BaseActivity> baseActivityList = Collections.synchronizedList(new ArrayList<BaseActivity>());

	/**
	 * Default value of the ACTIVITY_STATUS intent extra
	 */
	public static final int NORMAL_ACTIVITY_STATUS = 1;
	/**
	 * Intent extra read in onCreate into activityStatus; when the extra is absent the value is
	 * NORMAL_ACTIVITY_STATUS.
	 */
	public static final String ACTIVITY_STATUS = "ACTIVITY_STATUS";
	/**
	 * the dialog networdPromitDialog
	 */
	public Dialog networkPromitDialog;

	/** The current Activity is resume;True is resume, else is not */
	private boolean resumeInd = false;

	/**
	 * The current status of Activity
	 */
	public int activityStatus;

	/**
	 * Count of shown dialogs per dialog flag
	 */
	private final Map<Integer, Integer> dialogFlagCountMap = Collections.synchronizedMap(new LinkedHashMap<Integer, Integer>());

	/**
	 * AsyncTasks of this activity, cancelled when the activity is destroyed
	 */
	private final List<AsyncTask<?, ?, ?>> asyncTaskList = Collections.synchronizedList(new ArrayList<AsyncTask<?, ?, ?>>());

	public final boolean isResumeInd() {
		return resumeInd;
	}

	public final float getWidthPercent() {
		return BaseApplication.getWidthPercent();
	}

	public final int getWidth(float dpVal) {
		return BaseApplication.getWidth(dpVal);
	}

	public final float getHeightPercent() {
		return BaseApplication.getHeightPercent();
	}

	public final int getHeight(float dpVal) {
		return BaseApplication.getHeight(dpVal);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (logInputInd) {
			LogUtil.i(getClass().getName() + " onCreate()");
		}
		super.onCreate(savedInstanceState);

		// Paired with the removal in onDestroy, so the list holds only activities not yet
		// destroyed.
		baseActivityList.add(this);
		BaseApplication.setCurrentActivity(this);
		activityStatus = this.getIntent().getIntExtra(ACTIVITY_STATUS, NORMAL_ACTIVITY_STATUS);
	}

	@Override
	protected void onRestart() {
		if (logInputInd) {
			LogUtil.i(getClass().getName() + " onRestart()");
		}

		// Each visible step re-marks this activity as current, so returning from another activity
		// makes it current again.
		BaseApplication.setCurrentActivity(this);
		super.onRestart();
	}

	@Override
	protected void onStart() {
		if (logInputInd) {
			LogUtil.i(getClass().getName() + " onStart()");
		}
		BaseApplication.setCurrentActivity(this);
		super.onStart();
	}

	@Override
	protected void onResume() {
		if (logInputInd) {
			LogUtil.i(getClass().getName() + " onResume()");
		}
		super.onResume();
		// isResumeInd is true only between onResume and onPause.
		resumeInd = true;
		BaseApplication.setCurrentActivity(this);
	}

	@Override
	protected void onPause() {
		if (logInputInd) {
			LogUtil.i(getClass().getName() + " onPause()");
		}
		super.onPause();
		resumeInd = false;
	}

	@Override
	protected void onStop() {
		if (logInputInd) {
			LogUtil.i(getClass().getName() + " onStop()");
		}
		super.onStop();
	}

	/**
	 * Add the dialog to map with the key
	 */
	public final synchronized void addDialogCount(int key) {
		// The method lock makes the read and the put one step; the synchronized map alone would
		// not make the increment atomic.
		dialogFlagCountMap.put(key, MapUtil.getInt(dialogFlagCountMap, key) + 1);
	}

	/**
	 * Del the dialog to list with the key
	 */
	public final synchronized void minusDialogCount(int key) {
		// Paired with addDialogCount through BaseDialog's onStop and onStart.
		dialogFlagCountMap.put(key, MapUtil.getInt(dialogFlagCountMap, key) - 1);
	}

	/**
	 * Get the dialog count with the key
	 */
	/**@return The dialog count*/
	public final synchronized int getDialogCount(int key) {
		return MapUtil.getInt(dialogFlagCountMap, key);
	}

	/**
	 * use when AsyncTask is called in Activity
	 */
	/**@return The current all the AsyncTask of the activity*/
	public final List<AsyncTask<?, ?, ?>> getAsyncTaskList() {
		// The live list, not a copy; tasks added to it are cancelled by cancelAllAsyncTask when
		// the activity is destroyed.
		return asyncTaskList;
	}

	/**
	 * if current activity is destoryed,the all AsyncTasks will be cancelled automaticlly
	 */
	public final synchronized void cancelAllAsyncTask() {
		if (ListUtil.isNullOrEmpty(asyncTaskList)) {
			return;
		}
		for (AsyncTask<?, ?, ?> asyncTask : asyncTaskList) {
			// Pending and running tasks are cancelled, and cancel(true) may interrupt the worker thread.
			// Finished tasks are just dropped from the list.
			if (!asyncTask.isCancelled() && asyncTask.getStatus() != AsyncTask.Status.FINISHED) {
				asyncTask.cancel(true);
			}
		}
		asyncTaskList.clear();
	}

	public final synchronized void cancelAsyncTask(AsyncTask<?, ?, ?> asyncTask) {
		// A task that was never added to asyncTaskList is left alone, even if it is running.
		if (!asyncTaskList.contains(asyncTask)) {
			return;
		}
		if (!asyncTask.isCancelled() && asyncTask.getStatus() != AsyncTask.Status.FINISHED) {
			asyncTask.cancel(true);
		}
		asyncTaskList.remove(asyncTask);
	}

	@Override
	protected void onDestroy() {
		if (logInputInd) {
			LogUtil.i(getClass().getName() + " onDestroy()");
		}

		// Tasks are cancelled before super.onDestroy, so a cancelled task gets onCancelled instead
		// of onPostExecute.
		cancelAllAsyncTask();
		baseActivityList.remove(this);

		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		BaseApplication.setCurrentActivity(this);
	}

	/**
	 * hidden Keyboard
	 */
	/** @return True if successful; False if it is not*/
	public final boolean hiddenKeyboard() {
		boolean result = false;
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// With no focused view there is no window token, so nothing is hidden and false is
		// returned. HIDE_NOT_ALWAYS does not hide a keyboard that was shown with SHOW_FORCED.
		View focusView = this.getCurrentFocus();
		if (focusView != null) {
			try {
				result = imm.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Throwable throwable) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * show Keyboard
	 */
	/**@return True if successful; False if it is not*/
	public final boolean showKeyboard(View view) {
		boolean result = false;
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focusView;
		// A null view falls back to the focused view. A given view is focused first so the input
		// method attaches to it.
		if (null == view) {
			focusView = this.getCurrentFocus();
		} else {
			focusView = view;
			focusView.requestFocus();
		}
		if (focusView != null) {
			try {
				result = imm.showSoftInput(focusView, 0);
			} catch (Throwable throwable) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * Keeps the cursor in the given EditTexts without showing the system's
	 * virtual keyboard when they get focus
	 */
	/**@return True if successful; False if it is not*/
	public static final boolean stopEditTextDisplayKeyboard(EditText[] editTexts) {
		boolean result = false;
		Method method;
		try {
			// Looked up by reflection: if the method is absent, or the array is null, the
			// Throwable is caught and false is returned. A failure partway leaves the earlier
			// EditTexts already changed.
			method = EditText.class.getMethod("setShowSoftInputOnFocus", new Class[] { boolean.class });
			if (null != method) {
				if (method.isAccessible()) {
					method.setAccessible(false);
				}
				for (EditText editText : editTexts) {
					method.invoke(editText, false);
				}
				result = true;
			}
		} catch (Throwable throwable) {
			result = false;
		}
		return result;
	}
}
