/*
 * Reads the stored log once, when the screen is set up, and builds a list in reverse cursor order;
 * that list is both the adapter's data and what decides whether the empty label shows. initViews
 * relies on getViewReferences having found all four views first, and the back arrow simply
 * finishes the screen.
 */
package com.evdavia.main.activities;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.models.ActivityLogModel;
import com.evdavia.main.utilities.CursorUtils;
import com.evdavia.main.utilities.SMUDEUtils;
import com.evdavia.main.utilities.contants.AppConstants;

import java.util.ArrayList;
import java.util.List;

import libs.edunxt.com.activityhandler.BaseActivity;

import unnamed.CourseCacheDatabase;

/**
 * The activity log (menu row "Activity Log"): what the content screens recorded in the
 * activity_log table (title, description, date), newest first. An empty log says so.
 */
public class ActivityLogDetails extends BaseActivity {

    public ImageView backButton;
    public TextView titleView;
    public TextView emptyView;
    public RecyclerView logList;
    public List<ActivityLogModel> entries = new ArrayList<>();

    @Override
    public int getDefaultLayout() {
        return R.layout.activity_activity_log;
    }

    @Override
    public void getViewReferences() {
        backButton = getImageView(R.id.back);
        titleView = getTextView(R.id.tv_activity_log_title);
        emptyView = getTextView(R.id.tv_activity_log_empty);
        logList = getRecyclerView(R.id.rv_activity_log);
    }

    @Override
    public void extractArguments(Bundle arguments) {
    }

    @Override
    public void initViews() {
        titleView.setText(AppConstants.ACTIVITY_LOG);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The list is read on the main thread before anything is bound, and the empty label is
        // decided from this same list, so rows recorded later are not picked up until the screen
        // is opened again.
        entries = loadEntries();
        emptyView.setVisibility(entries.isEmpty() ? View.VISIBLE : View.GONE);
        logList.setLayoutManager(new LinearLayoutManager(this));
        logList.setAdapter(new LogAdapter(entries));
    }

    /** The rows of the log, the last recorded first. */
    public List<ActivityLogModel> loadEntries() {
        // Starts empty, so an unusable cursor still yields a non-null, empty list and the empty
        // label shows.
        List<ActivityLogModel> list = new ArrayList<>();
        Cursor cursor = CourseCacheDatabase.getInstance(this).getActivityLog();
        try {
            // When CursorUtils rejects the cursor, the loop is skipped, but the finally block
            // still hands the cursor to closeCursor.
            if (CursorUtils.isCursorUsable(cursor)) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Inserting at index 0 reverses cursor order: rows read as A, B, C end up as
                    // C, B, A. The column names are used exactly as spelled. The description and
                    // status columns fill the model's second and third slots, which the adapter
                    // reads back through getGenre and getYear.
                    list.add(0, new ActivityLogModel(CursorUtils.getString(cursor, "title"),
                            CursorUtils.getString(cursor, "discription"), CursorUtils.getString(cursor, "status")));
                    cursor.moveToNext();
                }
            }
        } finally {
            // In finally, so the cursor is closed even if building a model throws partway through
            // the loop.
            CursorUtils.closeCursor(cursor);
        }
        return list;
    }

    public static class LogAdapter extends RecyclerView.Adapter<LogAdapter.LogHolder> {

        /**
         * The adapter is given the activity's list itself, so it draws whatever that list holds
         * when it binds.
         */
        public final List<ActivityLogModel> entries;

        public LogAdapter(List<ActivityLogModel> entries) {
            this.entries = entries;
        }

        @Override
        public LogHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row view to itself; the parent
            // is still passed so the row's layout params are resolved.
            return new LogHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_activity_log_row, parent, false));
        }

        @Override
        public void onBindViewHolder(LogHolder holder, int position) {
            ActivityLogModel entry = entries.get(position);
            holder.title.setText(entry.getTitle());
            holder.description.setText(entry.getGenre());
            // TextUtils.isEmpty treats null and "" alike, so a row with no description loses that
            // line entirely instead of showing a blank gap.
            holder.description.setVisibility(TextUtils.isEmpty(entry.getGenre()) ? View.GONE : View.VISIBLE);
            // The value behind getYear is the stored status column; SMUDEUtils.getFormattedDate
            // turns it into the date shown on the row.
            holder.date.setText(SMUDEUtils.getFormattedDate(entry.getYear()));
        }

        @Override
        public int getItemCount() {
            return entries.size();
        }

        public static class LogHolder extends RecyclerView.ViewHolder {

            public final TextView title;
            public final TextView description;
            public final TextView date;

            public LogHolder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.tv_log_title);
                description = itemView.findViewById(R.id.tv_log_description);
                date = itemView.findViewById(R.id.tv_log_date);
            }
        }
    }
}
