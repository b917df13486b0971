// Stand-in for the support library's Fragment: the framework Fragment, so the activity's own
// FragmentManager hosts it (EasyTabs adds these fragments through android.app.FragmentManager).
// As with the support library, a result asked for by the fragment reaches the hosting activity's
// onActivityResult.
package android.support.v4.app;

import android.content.Intent;

public class Fragment extends android.app.Fragment {
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		getActivity().startActivityForResult(intent, requestCode);
	}
}
