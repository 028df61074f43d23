/*
 * Gives every player a common skeleton: getViewReferences finds the title and back views,
 * extractArguments copies the path and ids from the launch extras, and initViews fills the title,
 * logs the visit and then calls the subclass's openContent. On back, the subclass's getProgress is
 * combined with the stored progress, stored, queued for sync, and the screen finishes. Subclass
 * overrides of getViewReferences and extractArguments call super first; those of onBackPressed
 * call it last, so their own saving happens before the screen finishes.
 */
package com.evdavia.main.players;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.utilities.ProgressCalculationUtil;
import com.evdavia.main.utilities.SMUDEUtils;

import libs.edunxt.com.activityhandler.BaseActivity;

import unnamed.AppConstants2;
import unnamed.CourseCacheDatabase;

/**
 * What the players ContentPlayUtil opens share: the extras it sends (the file, module, course
 * instance, element and title), the title bar with its back button, the visit in the activity
 * log, and on leaving the element's progress (the larger of this visit's and the stored one)
 * stored and queued for sync.
 */
public abstract class ContentPlayer extends BaseActivity {

    public TextView titleView;
    public View backButton;

    /**
     * All five come from extras and are null when an extra is absent; ciId, moduleId and leId are
     * ids as text that onBackPressed parses.
     */
    public String contentPath;
    public String moduleId;
    public String ciId;
    public String leId;
    public String sectionDisplayName;

    /** Shows the content; the title bar and the visit are done by then. */
    public abstract void openContent();

    /** This visit's progress, in percent. */
    public abstract int getProgress();

    @Override
    public void getViewReferences() {
        titleView = getTextView(R.id.player_title);
        backButton = findViewById(R.id.back);
    }

    @Override
    public void extractArguments(Bundle arguments) {
        contentPath = arguments.getString(AppConstants2.CONTENT_PATH_KEY);
        moduleId = arguments.getString(AppConstants2.MODULE_ID_KEY);
        ciId = arguments.getString(AppConstants2.CI_ID_KEY);
        leId = arguments.getString(AppConstants2.LE_ID_KEY);
        sectionDisplayName = arguments.getString(AppConstants2.SECTION_DISPLAY_NAME_KEY);
    }

    @Override
    public void initViews() {
        // Needs titleView from getViewReferences and sectionDisplayName from extractArguments to
        // be set already.
        titleView.setText(sectionDisplayName);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // A failed log write is only printed, so the content still opens.
        try {
            CourseCacheDatabase.getInstance(this).insertRecentActivity(sectionDisplayName, "", SMUDEUtils.getCurrentDate());
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }
        openContent();
    }

    @Override
    public void onBackPressed() {
        try {
            CourseCacheDatabase cacheDatabase = CourseCacheDatabase.getInstance(this);
            // Taking the larger value keeps progress from going down: a reread reaching 40 when 80
            // is stored keeps 80.
            int progress = Math.max(getProgress(), cacheDatabase.getLearningElementProgress(leId));
            cacheDatabase.updateProgressMax(progress, leId);
            // The ids are parsed after the local store, so a missing or non-numeric id still saves
            // progress locally but throws before the sync call; finish runs either way.
            ProgressCalculationUtil.makeSyncAdapterElementProgressCall(this, progress, Integer.parseInt(ciId),
                    Integer.parseInt(moduleId), Integer.parseInt(leId));
            SMUDEUtils.requestSyncAdapter();
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }
        finish();
    }
}
