// Stand-in for the support library's FragmentActivity. Nothing in the app extends it; it exists because
// Glide 3.7.0 tests every context with "instanceof FragmentActivity", which needs the class at run time.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
