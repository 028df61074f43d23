/*
 * Lists program names in the dashboard's program picker and reports a tap to HomeScreenActivity. A
 * tap first selects the program at the row's current adapter position, then toggles the list
 * closed. The row index is the only link between a name and its program, so programNames must be
 * in the same order the activity uses.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.activities.HomeScreenActivity;

import java.util.List;

/**
 * The dashboard's program drop-down: one row per program name. A tap makes that program the
 * selected one (HomeScreenActivity.applyProgramAt) and closes the list.
 */
public class ProgramListAdapter extends RecyclerView.Adapter<ProgramListAdapter.ProgramHolder> {

    public final HomeScreenActivity activity;
    public final List<String> programNames;

    public ProgramListAdapter(HomeScreenActivity activity, List<String> programNames) {
        this.activity = activity;
        this.programNames = programNames;
    }

    @Override
    public ProgramHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProgramHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_program_row, parent, false));
    }

    @Override
    public void onBindViewHolder(final ProgramHolder holder, int position) {
        holder.name.setText(programNames.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at tap time, not captured at bind, so it gives the
                // row's current position even if items moved since binding; it returns
                // RecyclerView.NO_POSITION (-1) if the row is being removed.
                activity.applyProgramAt(holder.getAdapterPosition());
                // The selection is applied before the list is toggled, so the program is already
                // set when the list closes.
                activity.toggleProgramList();
            }
        });
    }

    @Override
    public int getItemCount() {
        return programNames.size();
    }

    public static class ProgramHolder extends RecyclerView.ViewHolder {

        public final TextView name;

        public ProgramHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_program_name);
        }
    }
}
