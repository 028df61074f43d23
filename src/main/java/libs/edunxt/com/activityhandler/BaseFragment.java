/*
 * Splits a fragment's view set-up into hooks run by the lifecycle: onCreateView builds the view
 * and feeds it to getViewReferences and extractArguments, and onViewCreated then runs initViews.
 * The view getters search only the view they are given, so they must be passed the inflated root
 * or a view inside it.
 */
package libs.edunxt.com.activityhandler;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The app's base fragment. onCreateView inflates the fragment's layout, asks it for its view
 * references and hands it its arguments (never null); initViews runs once the view is created.
 */
public abstract class BaseFragment extends Fragment {

    public abstract View getDefaultLayout(LayoutInflater inflater, ViewGroup container);

    public abstract void getViewReferences(View view);

    public abstract void extractArguments(Bundle arguments);

    public abstract void initViews();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getDefaultLayout(inflater, container);
        getViewReferences(view);
        Bundle arguments = getArguments();
        // Absent arguments become an empty Bundle, so subclasses never check for null.
        extractArguments(arguments != null ? arguments : new Bundle());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has returned, so the references and arguments are already set.
        initViews();
    }

    public BaseActivity getBaseActivity() {
        // Casts the host: throws ClassCastException if it is not a BaseActivity and gives null
        // while the fragment is detached.
        return (BaseActivity) getActivity();
    }

    public TextView getTextView(View view, int id) {
        return (TextView) view.findViewById(id);
    }

    public ImageView getImageView(View view, int id) {
        return (ImageView) view.findViewById(id);
    }

    public LinearLayout getLinearLayout(View view, int id) {
        return (LinearLayout) view.findViewById(id);
    }

    public RelativeLayout getRelativeLayout(View view, int id) {
        return (RelativeLayout) view.findViewById(id);
    }

    public RecyclerView getRecyclerView(View view, int id) {
        return (RecyclerView) view.findViewById(id);
    }
}
