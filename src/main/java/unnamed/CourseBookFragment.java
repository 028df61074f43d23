/*
 * A singleton dialog whose two lists are filled by its host. onCreateView inflates the layout,
 * gives both RecyclerViews a vertical LinearLayoutManager and wires Apply and Clear to the host.
 * onViewCreated then asks the host to fill the modules list and the element-type list. The host
 * must be StickyHeaderandItemsActivity, since every callback casts getActivity() to it.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.activities.StickyHeaderandItemsActivity;

/**
 * The study-material filter dialog of StickyHeaderandItemsActivity: the course's modules and the
 * element types with their counts, each with a check box (FilterModuleAdapter). Apply closes it
 * and reloads the list filtered by what is checked; clear closes it and reloads everything. One
 * shared instance.
 */
public class CourseBookFragment extends DialogFragment {

    /**
     * A static field holds one shared instance, so a second show reuses it and its recycler fields
     * point at whatever view it last created.
     */
    private static CourseBookFragment instance;

    public RecyclerView moduleRecycler;
    public RecyclerView elementRecycler;

    public static CourseBookFragment getInstance() {
        if (instance == null) {
            instance = new CourseBookFragment();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_book_filter, container, false);
        moduleRecycler = (RecyclerView) view.findViewById(R.id.rv_filter_modules);
        elementRecycler = (RecyclerView) view.findViewById(R.id.rv_filter_types);
        // The layout managers are set here, before onViewCreated calls into the host, so both
        // lists can lay out whatever the host gives them.
        moduleRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        elementRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        Button applyButton = (Button) view.findViewById(R.id.btn_filter_apply);
        Button clearButton = (Button) view.findViewById(R.id.btn_filter_clear);
        // Either button casts getActivity() to the host at click time; it would fail if the dialog
        // were hosted by any other activity.
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((StickyHeaderandItemsActivity) getActivity()).resetFilterFragment();
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((StickyHeaderandItemsActivity) getActivity()).removeFilterFragment();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These calls run only after onCreateView has returned, so both recycler fields are set
        // when the host fills them.
        StickyHeaderandItemsActivity host = (StickyHeaderandItemsActivity) getActivity();
        host.populateModuleFilter();
        host.populateElementTypeFilter();
    }
}
