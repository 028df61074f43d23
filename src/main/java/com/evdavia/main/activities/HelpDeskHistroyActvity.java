/*
 * Shows HelpDeskActivity's static ticket list in a vertical RecyclerView. When that list has not
 * been built, an empty list is shown instead of failing.
 */
package com.evdavia.main.activities;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdavia.imamanipal.R;

import libs.edunxt.com.activityhandler.BaseActivity;
import unnamed.HelpDeskAdapter;

/**
 * The history of the user's tickets: every ticket the list holds, with its status.
 */
public class HelpDeskHistroyActvity extends BaseActivity {

    public RecyclerView historyList;

    @Override
    public int getDefaultLayout() {
        return R.layout.activity_help_desk_history;
    }

    @Override
    public void getViewReferences() {
        historyList = getRecyclerView(R.id.rv_ticket_history);
    }

    @Override
    public void extractArguments(Bundle arguments) {
    }

    @Override
    public void initViews() {
        historyList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is handed the shared static list itself. A null list is replaced only here,
        // for display; HelpDeskActivity.helpDeskDetails itself stays null.
        historyList.setAdapter(new HelpDeskAdapter(HelpDeskActivity.helpDeskDetails != null
                ? HelpDeskActivity.helpDeskDetails : new java.util.ArrayList<>()));
    }
}
