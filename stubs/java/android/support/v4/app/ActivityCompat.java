// Stand-in for the support library's ActivityCompat: runtime permissions on the framework calls.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;

public class ActivityCompat {

	public interface OnRequestPermissionsResultCallback {
		void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
	}

	public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
		// Framework only; the support library answers itself below API 23.
		activity.requestPermissions(permissions, requestCode);
	}

	public static int checkSelfPermission(Context context, String permission) {
		return context.checkSelfPermission(permission);
	}
}
