// Stand-in for androidx FragmentTransaction (not served): only the members this app calls.
// Wraps a framework FragmentTransaction; committing it runs the fragments' real lifecycle into
// their containers.
package androidx.fragment.app;

public class FragmentTransaction {

    private final android.app.FragmentManager manager;
    private android.app.FragmentTransaction transaction;
    private final java.util.Set<Fragment> detached = new java.util.HashSet<>();

    FragmentTransaction(android.app.FragmentManager manager) {
        this.manager = manager;
        this.transaction = manager.beginTransaction();
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        transaction.add(containerViewId, fragment);
        return this;
    }

    public FragmentTransaction add(Fragment fragment, String tag) {
        transaction.add(fragment, tag);
        return this;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        transaction.add(containerViewId, fragment, tag);
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        transaction.replace(containerViewId, fragment);
        return this;
    }

    public FragmentTransaction remove(Fragment fragment) {
        transaction.remove(fragment);
        return this;
    }

    public FragmentTransaction detach(Fragment fragment) {
        transaction.detach(fragment);
        detached.add(fragment);
        return this;
    }

    /**
     * Attaching a fragment this transaction detached re-creates its view, as the library does
     * (the framework would net the two operations out): the operations so far run first.
     */
    public FragmentTransaction attach(Fragment fragment) {
        if (detached.remove(fragment)) {
            // A later addToBackStack covers only the operations after this split, whereas the
            // library puts the whole transaction on the back stack.
            transaction.commitNowAllowingStateLoss();
            transaction = manager.beginTransaction();
        }
        transaction.attach(fragment);
        return this;
    }

    public FragmentTransaction addToBackStack(String name) {
        transaction.addToBackStack(name);
        return this;
    }

    public int commit() {
        return transaction.commit();
    }

    public int commitAllowingStateLoss() {
        return transaction.commitAllowingStateLoss();
    }

    /**
     * Package-private here, though FragmentTransaction makes it public.
     */
    void commitNowAllowingStateLoss() {
        transaction.commitNowAllowingStateLoss();
    }
}
