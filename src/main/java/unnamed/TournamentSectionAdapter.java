/*
 * Lists the given courses as tournament tiles. Tapping a tile asks the server for that course's
 * quiz list before opening TimeTable. The tap goes from the listener set in onBindViewHolder to
 * openTimeTable, which enqueues getExamDetails for the course's community. In the callback, the
 * course fields and the raw data array are put into the intent. The activity supplies the
 * request's login values and is also used to start the next screen when the reply arrives.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.activities.TimeTable;
import com.evdavia.main.models.CourseProfileResponse;
import com.evdavia.main.network.rest.SMUDEApi;
import com.evdavia.main.utilities.SMUDEUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The tournament tiles: course name and code and the tournament's dates. A tap loads the
 * tournament's quizzes (getExamDetails with the tournament flag) and opens its time table.
 */
public class TournamentSectionAdapter extends RecyclerView.Adapter<TournamentSectionAdapter.TournamentHolder> {

    /** The question paper type the exam list is asked for (as My Exams asks). */
    public static final String QP_TYPE_QUIZ = "5";

    /**
     * Source of the login name and domain id for the request, and the context TimeTable is started
     * from.
     */
    public Activity activity;
    public List<CourseProfileResponse.Course> courses;

    public TournamentSectionAdapter(Activity activity, List<CourseProfileResponse.Course> courses) {
        this.activity = activity;
        this.courses = courses;
    }

    @Override
    public TournamentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TournamentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_tournament_tile, parent, false));
    }

    @Override
    public void onBindViewHolder(TournamentHolder holder, int position) {
        final CourseProfileResponse.Course course = courses.get(position);
        holder.nameView.setText(course.getCoursedisplayname());
        holder.codeView.setText(course.getSascourseid());
        // Dates are shown as given, on two lines, with the end date prefixed by a dash.
        holder.datesView.setText(course.getValidfrom() + "\n- " + course.getValidto());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTimeTable(course);
            }
        });
    }

    public void openTimeTable(final CourseProfileResponse.Course course) {
        // Arguments in order: login name, domain id as text, the quiz paper type, the flag "1",
        // and the course's community id.
        Call<JsonElement> call = SMUDEApi.getInstance().getExamDetails(SMUDEUtils.getLoginName(activity),
                String.valueOf(SMUDEUtils.getDomainId(activity)), QP_TYPE_QUIZ, "1", course.getFk_communityid());
        // When no call is produced, the tap does nothing and no message is shown.
        if (call == null) {
            return;
        }
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    // A missing body, or a reply without the expected object holding a data array,
                    // throws inside this try. It ends in the "No Quiz Available" toast instead of
                    // opening the screen.
                    JsonObject body = response.body().getAsJsonObject();
                    Intent intent = new Intent(activity, TimeTable.class);
                    intent.putExtra("Title_Tournament", course.getCoursedisplayname());
                    intent.putExtra("Tournament_Start_date", course.getValidfrom());
                    // The array is passed as its JSON text, since this extra is a string.
                    intent.putExtra("ArrayResponse", body.getAsJsonObject("EvdaVia").getAsJsonArray("data").toString());
                    intent.putExtra("Community_Id", course.getFk_communityid());
                    activity.startActivity(intent);
                } catch (Exception e) {
                    SMUDEUtils.printStack(e);
                    Toast.makeText(activity, "No Quiz Available", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Network failures show a snackbar over the activity's content view, whereas a
                // reply that cannot be read shows a toast.
                SMUDEUtils.showSnackbar(activity.findViewById(android.R.id.content), "Error!!", activity.getString(R.string.error_server_down_toast));
            }
        });
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }

    public class TournamentHolder extends RecyclerView.ViewHolder {
        public TextView nameView, codeView, datesView;

        public TournamentHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tournament_name);
            codeView = (TextView) itemView.findViewById(R.id.tournament_code);
            datesView = (TextView) itemView.findViewById(R.id.tournament_dates);
        }
    }
}
