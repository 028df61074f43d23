/*
 * Each getSupport* call wraps a new object around the framework's own one. setSupportActionBar
 * only stores the toolbar, and getSupportActionBar checks that stored toolbar before it checks the
 * window's bar.
 */
package unnamed;

import android.app.Activity;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

/**
 * A plain screen with the support-library style accessors its subclasses call: the action bar
 * (a toolbar set as the bar, else the window's own bar) and the fragment manager.
 */
public class BaseActivity2 extends Activity {

    private Toolbar supportToolbar;

    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }

    public void setSupportActionBar(Toolbar toolbar) {
        supportToolbar = toolbar;
    }

    public ActionBar getSupportActionBar() {
        if (supportToolbar != null) {
            return new ActionBar(supportToolbar);
        }
        // With no toolbar stored and no window action bar (for example under a no-action-bar
        // theme), callers get null and must check for it.
        return getActionBar() != null ? new ActionBar(getActionBar()) : null;
    }
}
