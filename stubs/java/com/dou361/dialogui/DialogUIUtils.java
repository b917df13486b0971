// Stand-in for the dialogui library's DialogUIUtils: toasts and dialogs on android.app.Dialog/AlertDialog.
// Builders return the dialog unshown; callers call BuildBean.show().
package com.dou361.dialogui;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dou361.dialogui.bean.BuildBean;
import com.dou361.dialogui.listener.DialogUIDateTimeSaveListener;
import com.dou361.dialogui.listener.DialogUIItemListener;
import com.dou361.dialogui.listener.DialogUIListener;

/**
 * Each builder sets the cancel flags through bean() and wraps the dialog in a BuildBean. The bean
 * keeps the AlertDialog reference when there is one and, for alerts, the two buttons. Toasts use
 * the application context saved by init(), so init must run before showToast.
 */
public class DialogUIUtils {

	private static Context appContext;

	public static void init(Context context) {
		appContext = context.getApplicationContext();
	}

	public static void showToast(int resId) {
		Toast.makeText(appContext, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(CharSequence text) {
		Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
	}

	public static void dismiss(BuildBean bean) {
		if (bean != null && bean.dialog != null && bean.dialog.isShowing()) {
			bean.dialog.dismiss();
		}
	}

	/** A progress spinner with the message, in a row or (isVertical) a column. */
	public static BuildBean showLoading(Context context, CharSequence msg, boolean isVertical, boolean cancelable,
			boolean outsideTouchable, boolean isWhiteBg) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(isVertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText(msg);
		text.setPadding(pad, pad / 2, pad, pad / 2);
		layout.addView(text);
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		return bean(dialog, cancelable, outsideTouchable);
	}

	/** An alert with a message, or, when hint1/hint2 are given, input fields et_1/et_2 handed to onGetInput. */
	public static BuildBean showAlert(Context context, CharSequence title, CharSequence msg, CharSequence hint1,
			CharSequence hint2, CharSequence firstTxt, CharSequence secondTxt, boolean isVertical, boolean cancelable,
			boolean outsideTouchable, final DialogUIListener listener) {
		View view = View.inflate(context, R.layout.dialogui_alert, null);
		final AlertDialog dialog = new AlertDialog.Builder(context).setView(view).create();
		final BuildBean bean = bean(dialog, cancelable, outsideTouchable);
		setText((TextView) view.findViewById(R.id.dialogui_title), title);
		setText((TextView) view.findViewById(R.id.dialogui_msg), msg);
		final EditText et1 = (EditText) view.findViewById(R.id.et_1);
		final EditText et2 = (EditText) view.findViewById(R.id.et_2);
		final boolean input = !TextUtils.isEmpty(hint1);
		et1.setHint(hint1);
		et1.setVisibility(input ? View.VISIBLE : View.GONE);
		et2.setHint(hint2);
		et2.setVisibility(TextUtils.isEmpty(hint2) ? View.GONE : View.VISIBLE);
		bean.btn1 = (android.widget.Button) view.findViewById(R.id.dialogui_btn_1);
		bean.btn2 = (android.widget.Button) view.findViewById(R.id.dialogui_btn_2);
		setText(bean.btn1, firstTxt);
		setText(bean.btn2, secondTxt);
		bean.btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An input alert stays open: the caller dismisses it once the input is accepted.
				if (!input) {
					dialog.dismiss();
				}
				if (listener != null) {
					listener.onPositive();
					if (input) {
						listener.onGetInput(et1.getText(), et2.getText());
					}
				}
			}
		});
		bean.btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.onNegative();
				}
			}
		});
		return bean;
	}

	public static BuildBean showMdAlert(Context context, CharSequence title, CharSequence msg, boolean cancelable,
			boolean outsideTouchable, DialogUIListener listener) {
		return showAlert(context, title, msg, null, null, context.getText(android.R.string.ok),
				context.getText(android.R.string.cancel), false, cancelable, outsideTouchable, listener);
	}

	public static BuildBean showMdAlert(Context context, CharSequence title, CharSequence msg, DialogUIListener listener) {
		return showMdAlert(context, title, msg, true, true, listener);
	}

	public static BuildBean showCustomAlert(Context context, View contentView, int gravity) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		dialog.setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.getWindow().setGravity(gravity);
		return bean(dialog, true, true);
	}

	/** Picking an item closes the dialog and reports the item. */
	public static BuildBean showSingleChoose(Context context, CharSequence title, int defaultChosen,
			final CharSequence[] items, final DialogUIItemListener listener) {
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title)
				.setSingleChoiceItems(items, defaultChosen, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						d.dismiss();
						listener.onItemClick(items[which], which);
					}
				}).create();
		return bean(dialog, true, true);
	}

	/** The date picked is reported as yyyy-MM-dd (dateType 1, the only type the callers use). */
	public static BuildBean showDatePick(Context context, int gravity, CharSequence title, long date, int dateType,
			final int tag, final DialogUIDateTimeSaveListener listener) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(date);
		DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				Calendar picked = Calendar.getInstance();
				picked.set(year, month, dayOfMonth);
				listener.onSaveSelectedDate(tag, new SimpleDateFormat("yyyy-MM-dd").format(picked.getTime()));
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		dialog.setTitle(title);
		dialog.getWindow().setGravity(gravity);
		return bean(dialog, true, true);
	}

	private static BuildBean bean(Dialog dialog, boolean cancelable, boolean outsideTouchable) {
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(outsideTouchable);
		BuildBean bean = new BuildBean();
		bean.dialog = dialog;
		if (dialog instanceof AlertDialog) {
			bean.alertDialog = (AlertDialog) dialog;
		}
		return bean;
	}

	private static void setText(TextView view, CharSequence text) {
		view.setText(text);
		view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}
}
