/*
 * Lists re-registration papers by short name in single-text rows. It reuses
 * SpecializationAdapter.Holder, so item_rereg_paper must contain the view that holder binds as
 * name.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.models.ReRegPapersResponseModel;

import java.util.List;

/**
 * The re-registration papers (subjects) listed for the student.
 */
public class ReRegPapersAdapter extends RecyclerView.Adapter<SpecializationAdapter.Holder> {

    public final Activity activity;
    public final List<ReRegPapersResponseModel.ReregPaperDataModel.D.Results> results;

    public ReRegPapersAdapter(Activity activity, List<ReRegPapersResponseModel.ReregPaperDataModel.D.Results> results) {
        this.activity = activity;
        this.results = results;
    }

    @Override
    public SpecializationAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SpecializationAdapter.Holder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_rereg_paper, parent, false));
    }

    @Override
    public void onBindViewHolder(SpecializationAdapter.Holder holder, int position) {
        // Each row shows only the result's short field.
        holder.name.setText(results.get(position).getShort());
    }

    @Override
    public int getItemCount() {
        // The results list must not be null.
        return results.size();
    }
}
