// Stand-in for androidx Fragment (not served): only the members this app calls.
// It is a framework fragment, so the framework's FragmentManager runs its real lifecycle
// (attach, create, view into its container, start, resume ...).
package androidx.fragment.app;

/**
 * AndroidX fragments don't extend android.app.Fragment.
 */
public class Fragment extends android.app.Fragment {

    public Fragment() {
    }
}
