/*
 * Lists filter checkboxes in a RecyclerView and keeps them in step with the selections held by
 * StickyHeaderandItemsActivity. onBindViewHolder reads each checked state from the activity's
 * static selectedIds and selectedTypes sets, and each box's listener writes changes back through
 * the activity's add and remove methods. getItemViewType passes the response type through, but
 * every type gets the same layout.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.activities.StickyHeaderandItemsActivity;
import com.evdavia.main.models.CourseBookResponse;
import com.evdavia.main.models.FilterModuleElementResponse;

import java.util.List;

/**
 * Rows of the study-material filter dialog. Type 11 is a module: checking it adds the module id
 * to the host's selected ids. Type 12 is an element type (its upper-case name in the module's
 * course name, its count in the element type count): checking it adds the type to the host's
 * selected types. Unchecking removes them again.
 */
public class FilterModuleAdapter extends RecyclerView.Adapter<FilterModuleAdapter.FilterViewHolder> {

    public StickyHeaderandItemsActivity activity;
    public List<FilterModuleElementResponse> items;

    public FilterModuleAdapter(StickyHeaderandItemsActivity activity, List<FilterModuleElementResponse> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_filter_item, parent, false);
        return new FilterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position) {
        final FilterModuleElementResponse item = items.get(position);
        final CourseBookResponse.Modules module = item.getModule();
        // The old listener is removed before setChecked because on a recycled holder it still
        // belongs to the previous item and would add or remove that item's id or type.
        holder.checkBox.setOnCheckedChangeListener(null);
        // Only type 11 is a module; any other value is taken as an element type.
        if (item.getResponseType() == 11) {
            holder.checkBox.setText(module.getName());
            holder.checkBox.setChecked(StickyHeaderandItemsActivity.selectedIds.contains(module.getID()));
        } else {
            holder.checkBox.setText(module.getcoursename() + " (" + module.getElementTypeCount() + ")");
            // Element-type rows match on the course name alone, so the count in the label plays no
            // part in whether the box is checked.
            holder.checkBox.setChecked(StickyHeaderandItemsActivity.selectedTypes.contains(module.getcoursename()));
        }
        // Attached only after the checked state is set, so it fires for the user's taps and not
        // for the binding above.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (item.getResponseType() == 11) {
                    if (isChecked) {
                        activity.addSelectedId(module.getID());
                    } else {
                        activity.removeSelectedId(module.getID());
                    }
                } else if (isChecked) {
                    activity.addSelectedType(module.getcoursename());
                } else {
                    activity.removeSelectedType(module.getcoursename());
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getResponseType();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before its data arrives.
        return items == null ? 0 : items.size();
    }

    public static class FilterViewHolder extends RecyclerView.ViewHolder {

        public CheckBox checkBox;

        public FilterViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_filter);
        }
    }
}
