/*
 * Lists specialisation results as selectable rows and keeps the chosen one in step with
 * SpecalizationActivity. The constructor takes the starting index from the activity and reports
 * that row's object id back. A tap, when the activity allows a change, moves the index, reports
 * the new id and redraws every row, so only the selected one is highlighted.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.activities.SpecalizationActivity;
import com.evdavia.main.models.ReRegPapersResponseModel;

import java.util.List;

/**
 * The specialisations the student may pick for re-registration; a tap selects one (when the
 * screen allows a change) and marks it. The student's stored specialisation, when it is one of
 * them, starts selected (it is the only choice when no change is allowed).
 */
public class SpecializationAdapter extends RecyclerView.Adapter<SpecializationAdapter.Holder> {

    public final SpecalizationActivity activity;
    public final List<ReRegPapersResponseModel.ReregPaperDataModel.D.Results> results;
    /**
     * Index into results of the highlighted row. -1 means none; it matches no position, so every
     * row gets the plain background.
     */
    public int selected = -1;

    public SpecializationAdapter(SpecalizationActivity activity,
                                 List<ReRegPapersResponseModel.ReregPaperDataModel.D.Results> results) {
        this.activity = activity;
        this.results = results;
        // findSelectedIndex must return -1 or a valid index of this same results list, since the
        // value goes straight into results.get.
        selected = activity.findSelectedIndex();
        if (selected != -1) {
            activity.setSelectedSpecialization(results.get(selected).getObjid());
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rereg_paper, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final ReRegPapersResponseModel.ReregPaperDataModel.D.Results result = results.get(position);
        holder.name.setText(result.getSpecial());
        // Example: with selected at 2, row 2 gets quiz_selectoption_background and rows 0, 1 and 3
        // the plain one. The background is set on every bind, so recycled views never keep an old
        // highlight.
        holder.name.setBackgroundResource(position == selected ? R.drawable.quiz_selectoption_background
                : R.drawable.quiz_option_background);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.isSpecializationChangeAllowed()) {
                    // The holder's position is read at click time rather than captured at bind
                    // time, so the index follows the row if it has moved since it was bound.
                    selected = holder.getAdapterPosition();
                    activity.setSelectedSpecialization(result.getObjid());
                    // A full refresh is needed because the previously selected row must lose its
                    // highlight as well.
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView name;

        public Holder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_rereg_paper);
        }
    }
}
