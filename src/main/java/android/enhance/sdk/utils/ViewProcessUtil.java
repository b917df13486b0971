package android.enhance.sdk.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.enhance.sdk.app.BaseApplication;
import android.os.Build;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

/**
 * This class is tool class for storing all methods which relative with android
 * View processing.
 */
public final class ViewProcessUtil {

	/**
	 * This method is to override default private constructor.
	 */
	private ViewProcessUtil() {

	}

	/**
	 * This method is to set text size by dip value.
	 * 
	 * @param view Target view.
	 * @param sizeResId text size resource id.
	 */
	public static final void setTextSizeByDip(TextView view, int sizeResId) {
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseApplication.getAppContext().getResources().getDimension(sizeResId));
	}

	/**
	 * This method is to get color value from color resource id.
	 * 
	 * @param colorResId color resource id.
	 * @return color value.
	 */
	public static final int getColor(int colorResId) {
		Context context = BaseApplication.getAppContext();
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
				context.getResources().getColor(colorResId, context.getTheme()) :
				context.getResources().getColor(colorResId);
	}

	/**
	 * This method is to set target view text color.
	 * 
	 * @param view target view.
	 * @param colorResId color resource id.
	 */
	public static final void setTextColor(TextView view, int colorResId) {
		view.setTextColor(getColor(colorResId));
	}

	/**
	 * This method is to get color state list from color resource id.
	 * 
	 * @param colorResId color resource id.
	 * @return color state list value.
	 */
	public static final ColorStateList getColorStateList(int colorResId) {
		Context context = BaseApplication.getAppContext();
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
				context.getResources().getColorStateList(colorResId, context.getTheme()) :
				context.getResources().getColorStateList(colorResId);
	}

	/**
	 * This method is to set color state list for target view.
	 * 
	 * @param view target view.
	 * @param colorResId color resource id.
	 */
	public static final void setTextColorStateList(TextView view, int colorResId) {
		view.setTextColor(getColorStateList(colorResId));
	}

	/**
	 * This method is to set html text for target view.
	 * 
	 * @param view target view.
	 * @param htmlText html text.
	 */
	@SuppressWarnings("deprecation")
	public static final void setHtmlText(TextView view, String htmlText) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			view.setText(Html.fromHtml(htmlText, Html.FROM_HTML_MODE_COMPACT));
		} else {
			view.setText(Html.fromHtml(htmlText));
		}
	}

	/**
	 * This method is to set html text for target view.
	 * 
	 * @param view target view.
	 * @param strResId html text resource id.
	 * @param parameters html text parameters.
	 */
	public static final void setHtmlText(TextView view, int strResId, String... parameters) {
		setHtmlText(view, StringUtil.getText(strResId, parameters));
	}

	/**
	 * This method is to set target view background color.
	 * 
	 * @param view target view.
	 * @param colorResId color resource id.
	 */
	public static final void setViewBackgroundColor(View view, int colorResId) {
		Context context = BaseApplication.getAppContext();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			view.setBackgroundColor(context.getResources().getColor(colorResId, context.getTheme()));
		} else {
			view.setBackgroundColor(context.getResources().getColor(colorResId));
		}
	}

	/**
	 * This method is to play vertical scale animation.
	 * 
	 * @param dispHiddView display or hidd view
	 * @param animView animation view
	 * @param duration animation duration
	 * @param currentDialog current display dialog
	 * @param display true - current display, otherwise hidd.
	 */
	public static final void playVerticalScaleAnim(final View dispHiddView, final View animView, long duration, final Dialog currentDialog, final boolean display) {
		if (display && dispHiddView != null) {
			dispHiddView.setVisibility(View.VISIBLE);
		}

		AnimationSet as = new AnimationSet(true);
		as.setInterpolator(new DecelerateInterpolator());
		as.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (!display) {
					if (dispHiddView != null) {
						dispHiddView.setVisibility(View.GONE);
					}

					if (currentDialog != null) {
						currentDialog.cancel();
					}
				}
			}
		});

		ScaleAnimation ragvita = new ScaleAnimation(1, 1, display ? 0 : 1, display ? 1 : 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0);
		ragvita.setDuration(duration);
		as.addAnimation(ragvita);
		AlphaAnimation aa = new AlphaAnimation(display ? 0.3f : 1, display ? 1 : 0.3f);
		aa.setDuration(duration);
		as.addAnimation(aa);
		animView.startAnimation(as);
	}
}
