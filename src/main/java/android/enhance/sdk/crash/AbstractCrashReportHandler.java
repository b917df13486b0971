package android.enhance.sdk.crash;

import android.content.Context;
import android.enhance.sdk.utils.FileUtil;
import android.enhance.sdk.utils.LogUtil;
import android.os.Build;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Installs itself as the default uncaught-exception handler. On a crash it writes the stack trace to a
 * log file and hands title, device text and file to sendReport, then passes the crash on to the
 * handler that was installed before.
 */
public abstract class AbstractCrashReportHandler implements Thread.UncaughtExceptionHandler {
	private final Context context;
	private final Thread.UncaughtExceptionHandler previousHandler;

	public AbstractCrashReportHandler(Context context) {
		this.context = context;
		this.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			StringWriter stackTrace = new StringWriter();
			ex.printStackTrace(new PrintWriter(stackTrace));
			final File logFile = new File(context.getCacheDir(), "crash_" + System.currentTimeMillis() + ".log");
			FileUtil.writeDataToFile(stackTrace.toString(), logFile, false);
			final String errTitle = "Crash in thread [" + thread.getName() + "]: " + ex;
			final String errMessage = "Device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
					+ " (API " + Build.VERSION.SDK_INT + ")";
			// sendReport may upload, which the main thread may not do
			Thread sender = new Thread(new Runnable() {
				public void run() {
					sendReport(errTitle, errMessage, logFile);
				}
			});
			sender.start();
			sender.join(10000);
		} catch (Throwable t) {
			LogUtil.e(t, "Report crash failred.\n");
		}
		if (previousHandler != null) {
			previousHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * Sends or stores the report
	 * @param errTitle The thread and the exception
	 * @param errMessage The device
	 * @param logFile The file holding the stack trace
	 */
	protected abstract void sendReport(String errTitle, String errMessage, File logFile);
}
