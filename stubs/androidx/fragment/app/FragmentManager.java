// Stand-in for androidx FragmentManager (not served): only the members this app calls.
// Wraps the activity's framework FragmentManager, which runs the fragments' lifecycle.
package androidx.fragment.app;

public class FragmentManager {

    private final android.app.FragmentManager manager;

    public FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(manager);
    }

    public Fragment findFragmentById(int id) {
        android.app.Fragment fragment = manager.findFragmentById(id);
        return fragment instanceof Fragment ? (Fragment) fragment : null;
    }

    android.app.FragmentManager getFrameworkManager() {
        return manager;
    }
}
