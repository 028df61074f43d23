/*
 * Shows faculty entries in a RecyclerView, one rv_userlayout row per entry, with a view holder
 * caching each row's views so binding only sets two text fields.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.models.FacultyData;

import java.util.List;

/**
 * Rows are read by index from the list reference passed in, so the count and contents follow that
 * list as it is when each row binds.
 */
public class FacultyAdapter extends RecyclerView.Adapter<FacultyAdapter.FacultyViewHolder> {

    public List<FacultyData> faculty;
    public Activity activity;

    public FacultyAdapter(Activity activity, List<FacultyData> faculty) {
        this.activity = activity;
        this.faculty = faculty;
    }

    @Override
    public int getItemCount() {
        return faculty.size();
    }

    /**
     * The name goes into the view with id rollno and the display name into the view with id name,
     * matching the holder's lookups below.
     */
    @Override
    public void onBindViewHolder(FacultyViewHolder holder, int position) {
        FacultyData current = faculty.get(position);
        holder.nameText.setText(current.getName());
        holder.displayNameText.setText(current.getDisplayname());
    }

    @Override
    public FacultyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_userlayout, parent, false);

        return new FacultyViewHolder(view);
    }


    public class FacultyViewHolder extends RecyclerView.ViewHolder {

        public View itemView;
        public TextView displayNameText;
        public TextView nameText;
        public CardView cardView;

        /**
         * Each row's views are looked up once here; itemView is stored in a field of this class,
         * hiding the base class field of the same name.
         */
        public FacultyViewHolder(View view) {
            super(view);
            this.itemView = view;
            displayNameText = view.findViewById(R.id.name);
            nameText = view.findViewById(R.id.rollno);
            cardView = view.findViewById(R.id.cv);
        }
    }
}
