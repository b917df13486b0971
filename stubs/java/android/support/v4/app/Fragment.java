// Stand-in for the support library's Fragment: the framework Fragment, so the activity's own
// FragmentManager hosts it (EasyTabs adds these fragments through android.app.FragmentManager).
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
