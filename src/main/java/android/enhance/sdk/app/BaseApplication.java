/*
 * Holds process-wide static state for the app: screen scale factors, the current BaseActivity,
 * lazily loaded typefaces and spans, per-locale strings and a background Handler. onCreate fills
 * most of it. It sets appContext first, since the static getters reach resources through
 * getAppContext, then caches both scale factors, makes sure SystemConfig has an IMEI_NUM entry,
 * starts the handler thread and loads the properties files. BaseActivity sets currentActivity from
 * its lifecycle callbacks, which lets getAppContext recover the application while appContext is
 * still null. onTerminate stops the thread and closes every SqlClientDaoImpl in the registry.
 */
package android.enhance.sdk.app;

import android.content.Context;
import android.enhance.sdk.Config.SystemConfig;
import android.enhance.sdk.activity.BaseActivity;
import android.enhance.sdk.dao.ISqlClientDao;
import android.enhance.sdk.dao.SqlClientDaoImpl;
import android.enhance.sdk.dto.Pair;
import android.enhance.sdk.font.MyTypefaceSpan;
import android.enhance.sdk.utils.LogUtil;
import android.enhance.sdk.utils.StringUtil;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class BaseApplication extends MultiDexApplication {

	/**
	 * Set in onCreate, or taken from the current activity's application by getAppContext if it is
	 * still null.
	 */
	private static BaseApplication appContext;

	private static Handler asynHandler = null;
	private static HandlerThread handlerThread = null;

	private static BaseActivity currentActivity;

	/**
	 * Scale factors are computed on first use and cached; 0 marks a factor that is not computed
	 * yet.
	 */
	private static float widthPercent = 0;

	private static float heightPercent = 0;

	private static Typeface normalFontTf;

	private static Typeface lantingFontTf;

	private static MyTypefaceSpan normalTypefaceSpan;

	private static MyTypefaceSpan titleTypefaceSpan;

	private static MyTypefaceSpan lantingTypefaceSpan;

	private static final Object TF_LOCK = new Object();

	/**
	 * Values are keyed by the property key followed by the locale name, so key title from
	 * config_en_US.properties is stored as titleen_US.
	 */
	public static final Map<String, String> stringResource = new LinkedHashMap<String, String>();

	/**
	 * The Application version
	 **/
	public String getCurrentAppVersion() {
		return "1.0.1";
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installs the secondary dex files as soon as the base context is attached, ahead of
		// onCreate.
		MultiDex.install(this);
	}

	/**
	 * The screen width in pixels
	 **/
	public float getContentWidth() {
		WindowManager windowManager = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE));
		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);
		return (float) (dm.widthPixels);
	}

	public float getWidthDensity() {
		return 320.0F;
	}

	/**
	 * The screen height in pixels
	 **/
	public float getContentHeight() {
		WindowManager windowManager = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE));
		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);
		return (float) (dm.heightPixels);
	}

	public float getHeightDensity() {
		return 542.0F;
	}

	public static final float getWidthPercent() {
		if (widthPercent == 0) {
			BaseApplication ctx = getAppContext();
			// Screen pixels divided by getWidthDensity, e.g. 1080 px / 320 = 3.375. If appContext
			// and the current activity are both null, ctx is null and this throws.
			widthPercent = ctx.getContentWidth() / ctx.getWidthDensity();
		}
		return widthPercent;
	}

	public static final int getWidth(float dpVal) {
		int result = (int) dpVal;
		// Values whose integer part is -1 or -2 are returned unscaled. Others are scaled, and a
		// fraction of 0.5 or more rounds up: 10 * 3.375 = 33.75, the fraction 0.75 >= 0.5, so 34
		// is returned.
		if (result != -1 && result != -2) {
			dpVal *= getWidthPercent();
			result = (dpVal - ((int) dpVal) >= 0.5f) ? (int) (++dpVal) : (int) dpVal;
		}
		return result;
	}

	public static final float getHeightPercent() {
		if (heightPercent == 0) {
			BaseApplication ctx = getAppContext();
			heightPercent = ctx.getContentHeight() / ctx.getHeightDensity();
		}
		return heightPercent;
	}

	public static final int getHeight(float dpVal) {

		int result = (int) dpVal;
		// Same rule as getWidth but with getHeightPercent, e.g. 20 * (1920 / 542 ≈ 3.542) ≈ 70.85,
		// which becomes 71.
		if (result != -1 && result != -2) {
			dpVal *= getHeightPercent();
			result = (dpVal - ((int) dpVal) >= 0.5f) ? (int) (++dpVal) : (int) dpVal;
		}
		return result;

	}

	/**
	 * The application Context
	 */
	/** @return The application Context */
	public static final BaseApplication getAppContext() {
		// Falls back to the current activity's application; stays null if neither is available
		// yet.
		if (null == appContext) {
			if (null != getCurrentActivity()) {
				appContext = (BaseApplication) getCurrentActivity().getApplication();
			}
		}
		return appContext;
	}

	public static final void setCurrentActivity(BaseActivity currentActivity) {
		BaseApplication.currentActivity = currentActivity;
	}

	/**
	 * Current activity
	 */
	/** @return The current Activity */
	public static final BaseActivity getCurrentActivity() {
		return currentActivity;
	}

	/**
	 * Get the Activity handler
	 */
	/** @return Handler asyn handler */
	public static Handler getAsynHandler() {
		return asynHandler;
	}

	/**
	 * The logged-in user id stored under USER_ID_INFO, 0 if there is none
	 */
	public long getLoginedUserId() {
		// Reads the USER_ID_INFO entry from SystemConfig, with 0 as the default.
		return SystemConfig.getSystemConfig("USER_ID_INFO", 0L);
	}

	/**
	 * Normal font file under assets/fonts
	 */
	protected String getNormalFontPath() {
		return "DSDigitalNormal.TTF";
	}

	/** @return Settings as Normal font typeface */
	public static final Typeface getNormalFontTF() {
		// Double-checked under TF_LOCK so that the asset is loaded once; it throws if
		// getAppContext still returns null.
		if (null == normalFontTf) {
			synchronized (TF_LOCK) {
				if (null == normalFontTf) {
					normalFontTf = Typeface.createFromAsset(getAppContext().getAssets(), "fonts/" + getAppContext().getNormalFontPath());
				}
			}
		}
		return normalFontTf;
	}

	public static final MyTypefaceSpan getNormalTypefaceSpan() {
		if (null == normalTypefaceSpan) {
			normalTypefaceSpan = new MyTypefaceSpan(getNormalFontTF());
		}
		return normalTypefaceSpan;
	}

	/**
	 * Font file under assets/fonts for the ASCII parts of getNormalFont
	 * Without one, monospace is used
	 * Override it to set one
	 */
	protected String getLantingFontPath() {
		return null;
	}

	/** @return The typeface for the ASCII parts of the normal font */
	public static final Typeface getLantingFontTF() {
		if (null == lantingFontTf) {
			synchronized (TF_LOCK) {
				if (null == lantingFontTf) {
					// With no lanting font path, the ASCII runs of getNormalFont fall back to
					// Typeface.MONOSPACE.
					if (StringUtil.isNullOrEmpty(getAppContext().getLantingFontPath())) {
						lantingFontTf = Typeface.MONOSPACE;
					} else {
						lantingFontTf = Typeface.createFromAsset(getAppContext().getAssets(),
								"fonts/" + getAppContext().getLantingFontPath());
					}
				}
			}
		}
		return lantingFontTf;
	}

	public static final MyTypefaceSpan getLantingTypefaceSpan() {
		if (null == lantingTypefaceSpan) {
			lantingTypefaceSpan = new MyTypefaceSpan(getLantingFontTF());
		}
		return lantingTypefaceSpan;
	}

	/**
	 * Title font file under assets/fonts
	 * Override it to change the title font
	 */
	protected String getTitleFontPath() {
		return "DINCondensedBold.ttf";
	}

	/** @return The title font typeface */
	public static final Typeface getTitleFontTF() {
		if (null == titleFontTf) {
			synchronized (TF_LOCK) {
				if (null == titleFontTf) {
					titleFontTf = Typeface.createFromAsset(getAppContext().getAssets(), "fonts/" + getAppContext().getTitleFontPath());
				}
			}
		}
		return titleFontTf;
	}

	private static Typeface titleFontTf;

	public static final MyTypefaceSpan getTitleTypefaceSpan() {
		if (null == titleTypefaceSpan) {
			titleTypefaceSpan = new MyTypefaceSpan(getTitleFontTF());
		}
		return titleTypefaceSpan;
	}

	/**
	 * Change normal font of CharSequence
	 */
	/** @return Normal font of CharSequence */
	public static final SpannableStringBuilder getNormalFont(CharSequence sequence) {
		SpannableStringBuilder result = new SpannableStringBuilder();
		// Null or empty input yields an empty builder.
		if (null != sequence && !"".equals(sequence)) {
			result.append(sequence);
			try {
				List<Pair<Integer, Integer>> chineseFontList, englishFontList;
				chineseFontList = new ArrayList<Pair<Integer, Integer>>();
				englishFontList = new ArrayList<Pair<Integer, Integer>>();
				char[] charList = (sequence instanceof String ? (String) sequence : sequence.toString()).toCharArray();
				// 1 is english;2 is chinese;0 is not known
				int status = 0;
				Pair<Integer, Integer> temPair;
				// Splits the text into runs. Chars above 127 go to chineseFontList and get the
				// normal typeface; the rest go to englishFontList and get the lanting typeface.
				// Each Pair holds the first and last index of one run.
				for (int i = 0; i < charList.length; i++) {
					if (charList[i] > 127) {
						// A run's second index stays null while the run has only one char, so it
						// is closed at i - 1 when the other kind of char starts.
						if (!englishFontList.isEmpty() && englishFontList.get(englishFontList.size() - 1).getSecond() == null) {
							englishFontList.get(englishFontList.size() - 1).setSecond(i - 1);
						}
						if (status == 2) {
							// Extending the current run moves its end index to i.
							chineseFontList.get(chineseFontList.size() - 1).setSecond(i);
						} else {
							temPair = new Pair<Integer, Integer>();
							temPair.setFirst(i);
							chineseFontList.add(temPair);
							status = 2;
						}
					} else {
						if (!chineseFontList.isEmpty() && chineseFontList.get(chineseFontList.size() - 1).getSecond() == null) {
							chineseFontList.get(chineseFontList.size() - 1).setSecond(i - 1);
						}
						if (status == 1) {
							englishFontList.get(englishFontList.size() - 1).setSecond(i);
						} else {
							temPair = new Pair<Integer, Integer>();
							temPair.setFirst(i);
							englishFontList.add(temPair);
							status = 1;
						}
					}
				}
				// The last run may still be open and is closed at the final index. Example 'ab中c':
				// ASCII runs 0–1 and 3–3 and one non-ASCII run 2–2, giving spans [0,2), [3,4) and
				// [2,3).
				if (!chineseFontList.isEmpty()) {
					if (chineseFontList.get(chineseFontList.size() - 1).getSecond() == null) {
						chineseFontList.get(chineseFontList.size() - 1).setSecond(charList.length - 1);
					}
					for (Pair<Integer, Integer> temChineseFont : chineseFontList) {
						// A new span object is made for each run, because setting an already
						// attached span again on the same builder moves it instead of adding a
						// second one.
						result.setSpan(new MyTypefaceSpan(getNormalFontTF()), temChineseFont.getFirst(), temChineseFont.getSecond() + 1,
								Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					}

				}
				if (!englishFontList.isEmpty()) {
					if (englishFontList.get(englishFontList.size() - 1).getSecond() == null) {
						englishFontList.get(englishFontList.size() - 1).setSecond(charList.length - 1);
					}
					for (Pair<Integer, Integer> temEnglishFont : englishFontList) {
						result.setSpan(new MyTypefaceSpan(getLantingFontTF()), temEnglishFont.getFirst(), temEnglishFont.getSecond() + 1,
								Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					}
				}
			} catch (RuntimeException e) {
				// The failure is logged with the input text and rethrown, so callers still see the
				// exception.
				LogUtil.e(e, "Get normal font failred.\nThe string is [" + sequence + "]");
				throw e;
			}
		}
		return result;
	}

	/**
	 * Change title font of CharSequence
	 */
	/** @return Title font of CharSequence */
	public static final SpannableStringBuilder getTitleFont(CharSequence sequence) {
		SpannableStringBuilder result = new SpannableStringBuilder();
		if (null != sequence && !"".equals(sequence)) {
			result.append(sequence);
			// Each call builds a new builder, so the cached title span is attached at most once
			// per builder and covers the whole text.
			MyTypefaceSpan myTypefaceSpan = getTitleTypefaceSpan();
			result.setSpan(myTypefaceSpan, 0, ((sequence instanceof String ? (String) sequence : sequence.toString())).length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		return result;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(outMetrics);

		LogUtil.i("The screen width is " + outMetrics.widthPixels + " px");
		LogUtil.i("The screen height is " + outMetrics.heightPixels + " px");

		// appContext must be set before the two percent calls, which read it through
		// getAppContext.
		if (null == appContext) {
			appContext = this;
		}
		getWidthPercent();
		getHeightPercent();

		// If no IMEI_NUM is stored yet, the SIM serial is tried, then the device id. A fixed
		// fallback value is stored when both are empty or when any exception is thrown, for
		// example over a missing permission.
		String imeiNum = SystemConfig.getSystemConfig("IMEI_NUM", "");
		if (StringUtil.isNullOrEmpty(imeiNum)) {
			try {
				TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				imeiNum = telephonyManager.getSimSerialNumber();
				if (StringUtil.isNullOrEmpty(imeiNum)) {
					imeiNum = telephonyManager.getDeviceId();
				}
				if (StringUtil.isNullOrEmpty(imeiNum)) {
					SystemConfig.setSystemConfig("IMEI_NUM", "00000000000000000000");
				} else {
					SystemConfig.setSystemConfig("IMEI_NUM", imeiNum);
				}
			} catch (Exception e) {
				SystemConfig.setSystemConfig("IMEI_NUM", "00000000000000000000");
			}
		}

		// A single background thread with its own Looper backs getAsynHandler until onTerminate
		// quits it.
		if (null == asynHandler) {
			handlerThread = new HandlerThread("HANDLER_THREAD_IN_APPLICATION");
			handlerThread.start();
			asynHandler = new Handler(handlerThread.getLooper());
		}

		// Loaded only while the map is empty. Each locale file is read on its own, so a missing or
		// bad file is logged and skipped, and its stream is still closed in finally.
		if (stringResource.isEmpty()) {
			String[] baseNames = new String[] { "zh_CN", "en_US", "zh_TW" };
			String[] fileNames = new String[] { "config_zh_CN.properties", "config_en_US.properties", "config_zh_TW.properties" };
			for (int i = 0; i < baseNames.length; i++) {
				InputStream input = null;
				Properties properties = new Properties();
				try {
					input = this.getAssets().open("promit_conf/" + fileNames[i]);
					properties.load(input);
					Set<?> keySet = properties.keySet();
					for (Object key : keySet) {
						stringResource.put(((String) key) + baseNames[i], properties.getProperty((String) key, ""));
					}
				} catch (Exception e) {
					LogUtil.e(e, "Load " + baseNames[i] + " language file failred.\n");
				} finally {
					if (null != input) {
						try {
							input.close();
						} catch (Exception e) {
						}
					}
				}
			}
		}
		LogUtil.i("System init completed.\n");
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		if (null != handlerThread) {
			handlerThread.quit();
			handlerThread = null;
			asynHandler = null;
		}
		// Closes each registered DAO's database and then empties the shared registry.
		if (!SqlClientDaoImpl.sqlClientDaoImplMap.isEmpty()) {
			Collection<SqlClientDaoImpl> sqlClientDaoImpls = SqlClientDaoImpl.sqlClientDaoImplMap.values();
			for (ISqlClientDao sqlClientDao : sqlClientDaoImpls) {
				if (null != sqlClientDao) {
					sqlClientDao.closeDB();
				}
			}
			SqlClientDaoImpl.sqlClientDaoImplMap.clear();
		}
		super.onTerminate();
	}

}
