/*
 * A host screen with no logic of its own: its back arrow finishes it, and during setup one fresh
 * fragment is placed into the layout's container.
 */
package com.evdavia.main.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evdavia.imamanipal.R;

import libs.edunxt.com.activityhandler.BaseActivity;

import unnamed.AnnouncementsFragment;

/**
 * The announcements screen (menu row "Announcements"): hosts AnnouncementsFragment, whose rows
 * open AnnouncementFullViewActivity. Back closes it.
 */
public class AnnouncementBaseActivity extends BaseActivity {

    public ImageView backButton;
    public LinearLayout container;

    @Override
    public int getDefaultLayout() {
        return R.layout.activity_announcement_base;
    }

    @Override
    public void getViewReferences() {
        backButton = getImageView(R.id.back);
        container = getLinearLayout(R.id.ll_announcements_container);
    }

    @Override
    public void extractArguments(Bundle arguments) {
    }

    @Override
    public void initViews() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The container's id is the target for the fragment, and null means the fragment gets no
        // arguments. A new fragment instance is created each time initViews runs.
        replaceFragment(new AnnouncementsFragment(), null, container.getId());
    }
}
