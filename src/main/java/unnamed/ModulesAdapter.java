/*
 * Shows a course's modules as numbered rows and starts either opening a module or fetching its
 * contents, both through the host ModuleListActivity. Each bind reads the module's flag from
 * CourseCacheDatabase to decide whether the download button appears. Taps are passed back to the
 * activity: a row tap goes to openModule, and a download tap first stores the module in
 * activity.selectedModule and then calls fetchModuleContents with its ID. The adapter keeps no
 * state of its own beyond the list, the activity and the course ID it was given.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.activities.ModuleListActivity;
import com.evdavia.main.models.CourseBookResponse;

import java.util.List;

/**
 * The modules (units) of a course on ModuleListActivity. Tapping a row opens the module's topics;
 * its download button fetches the module's summary cards and files for offline use (a module
 * whose fetch completed is marked 1 in the cache and shows no download button).
 */
public class ModulesAdapter extends RecyclerView.Adapter<ModulesAdapter.ModuleViewHolder> {

    /**
     * Read on every bind, so it must not be changed without telling the adapter; a null list shows
     * as an empty screen because getItemCount returns 0.
     */
    public List<CourseBookResponse.Modules> modules;
    public ModuleListActivity activity;
    public String courseId;

    public ModulesAdapter(List<CourseBookResponse.Modules> modules, ModuleListActivity activity, String courseId) {
        this.modules = modules;
        this.activity = activity;
        this.courseId = courseId;
    }

    @Override
    public ModuleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_module_item, parent, false);
        return new ModuleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ModuleViewHolder holder, int position) {
        final CourseBookResponse.Modules module = modules.get(position);
        // The label comes from the row position, not from the module, so the first row reads "UNIT
        // 1" and the third reads "UNIT 3" whatever order the server sent.
        holder.numberText.setText("UNIT " + (position + 1));
        holder.nameText.setText(module.getName());
        // Only a stored value of exactly 1 counts as downloaded; any other value, including one
        // that was never stored, shows the button.
        boolean downloaded = CourseCacheDatabase.getInstance(activity).getIntForKey(module.getID()) == 1;
        // Both visibilities are set every time because holders are reused: a row that had its
        // button hidden could otherwise keep it hidden for a module that is not downloaded.
        holder.downloadButton.setVisibility(downloaded ? View.GONE : View.VISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.openModule(module);
            }
        });
        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The module is stored on the activity before the fetch starts, so anything that
                // reads selectedModule while or after the fetch runs sees the module that was
                // tapped.
                activity.selectedModule = module;
                activity.fetchModuleContents(module.getID());
            }
        });
    }

    @Override
    public int getItemCount() {
        return modules == null ? 0 : modules.size();
    }

    public static class ModuleViewHolder extends RecyclerView.ViewHolder {

        public TextView numberText;
        public TextView nameText;
        public ImageView downloadButton;

        public ModuleViewHolder(View itemView) {
            super(itemView);
            numberText = (TextView) itemView.findViewById(R.id.tv_module_number);
            nameText = (TextView) itemView.findViewById(R.id.tv_module_name);
            downloadButton = (ImageView) itemView.findViewById(R.id.iv_module_download);
        }
    }
}
