// Stand-in for the Android support library's MultiDex (not on Maven Central): nothing to install on the JVM host.
package android.support.multidex;

import android.content.Context;

public final class MultiDex {
	private MultiDex() {
	}

	public static void install(Context context) {
	}
}
