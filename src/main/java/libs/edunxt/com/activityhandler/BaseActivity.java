/*
 * Drives each screen's set-up through four abstract hooks called from onCreate, and gives
 * subclasses typed findViewById shortcuts, a click-listener helper and a fragment swap. Subclasses
 * implement the hooks rather than override onCreate. The typed getters cast without checking, so
 * an id of another view type fails with ClassCastException, and an id not in the layout gives
 * null.
 */
package libs.edunxt.com.activityhandler;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import unnamed.BaseActivity2;

/**
 * The app's base screen. onCreate sets the layout, then asks the screen for its view references,
 * hands it the intent's extras (never null) and lets it initialise its views, in that order.
 * The action bar and fragment manager accessors come from BaseActivity2.
 */
public abstract class BaseActivity extends BaseActivity2 {

    public abstract int getDefaultLayout();

    public abstract void getViewReferences();

    public abstract void extractArguments(Bundle arguments);

    public abstract void initViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getDefaultLayout());
        // Runs after setContentView so the lookups find views; initViews runs last so it can use
        // both the views and the arguments read from the extras.
        getViewReferences();
        Bundle extras = getIntent().getExtras();
        // Absent extras are replaced by an empty Bundle, so subclasses read with defaults and
        // never check for null.
        extractArguments(extras != null ? extras : new Bundle());
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public Context getContext() {
        return this;
    }

    public View getRootView() {
        // The content frame that holds the inflated layout, not the window's decor view.
        return findViewById(android.R.id.content);
    }

    public TextView getTextView(int id) {
        return (TextView) findViewById(id);
    }

    public ImageView getImageView(int id) {
        return (ImageView) findViewById(id);
    }

    public Button getButton(int id) {
        return (Button) findViewById(id);
    }

    public EditText getEditText(int id) {
        return (EditText) findViewById(id);
    }

    public LinearLayout getLinearLayout(int id) {
        return (LinearLayout) findViewById(id);
    }

    public RelativeLayout getRelativeLayout(int id) {
        return (RelativeLayout) findViewById(id);
    }

    public FrameLayout getFrameLayout(int id) {
        return (FrameLayout) findViewById(id);
    }

    public RecyclerView getRecyclerView(int id) {
        return (RecyclerView) findViewById(id);
    }

    /** Sets one click listener on every given view. */
    public void setOnClickListener(View.OnClickListener listener, View... views) {
        BaseClassHelper.setOnClickListener(listener, views);
    }

    /** Puts the fragment, with the given arguments, into the container with the given id. */
    public void replaceFragment(Fragment fragment, Bundle arguments, int containerId) {
        // A null arguments keeps whatever arguments the fragment already has.
        if (arguments != null) {
            fragment.setArguments(arguments);
        }
        // commitAllowingStateLoss lets this run after the activity's state is saved, at the cost
        // that the swap can be lost if the screen is later restored.
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }
}
