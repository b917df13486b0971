// Stand-in for the Android support library's MultiDexApplication (not on Maven Central): a plain framework Application.
package android.support.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
