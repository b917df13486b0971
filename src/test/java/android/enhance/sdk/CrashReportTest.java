package android.enhance.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.enhance.sdk.app.BaseApplication;
import android.enhance.sdk.crash.CrashLocalFileReport;


import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The crash handler, once made, catches an uncaught exception and writes its log file */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class CrashReportTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void writesCrashLog() throws Exception {
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		try {
			new CrashLocalFileReport(RuntimeEnvironment.getApplication(), folder.getRoot() + File.separator, null);
			Thread crashing = new Thread(() -> {
				throw new IllegalStateException("boom");
			}, "worker");
			crashing.start();
			crashing.join();
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		File[] logs = folder.getRoot().listFiles();
		assertEquals(1, logs.length);
		String log = new String(Files.readAllBytes(logs[0].toPath()), "UTF-8");
		assertTrue(log.contains("Crash in thread [worker]: java.lang.IllegalStateException: boom"));
		assertTrue(log.contains("at android.enhance.sdk.CrashReportTest"));
	}
}
