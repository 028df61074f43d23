/*
 * Takes three extras, asks the cache for the topics that match all of them, and gives the result
 * to a pager adapter together with the module id. A label shows instead when the result holds
 * nothing. Back goes through the normal back path rather than closing the screen directly.
 */
package com.evdavia.main.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.evdavia.imamanipal.R;
import com.evdavia.main.models.CourseBookResponse;

import java.util.ArrayList;
import java.util.List;

import libs.edunxt.com.activityhandler.BaseActivity;

import unnamed.CourseBookPagerAdapter;
import unnamed.CourseCacheDatabase;

/**
 * The topics of one module, one page (ElementPageFragment) per topic; a page opens the topic in
 * SummaryCardsActivity. Started by ModuleListActivity.openModule (display_priority, community_id,
 * module_id) and by SummaryCardsActivity on its way back (community_id, module_id).
 */
public class ElementsListActivity extends BaseActivity {

    public String displayPriority;
    public String communityId;
    public String moduleId;
    public ViewPager topicsPager;
    public TextView emptyText;
    public ImageView backButton;

    @Override
    public int getDefaultLayout() {
        return R.layout.activity_elements_list;
    }

    @Override
    public void getViewReferences() {
        topicsPager = (ViewPager) findViewById(R.id.vp_topics);
        emptyText = getTextView(R.id.tv_no_topics);
        backButton = getImageView(R.id.back);
    }

    @Override
    public void extractArguments(Bundle arguments) {
        // A missing extra comes back as null from getString and goes into the filter as null; no
        // default value is put in its place.
        displayPriority = arguments.getString(ModuleListActivity.EXTRA_DISPLAY_PRIORITY);
        communityId = arguments.getString(ModuleListActivity.EXTRA_COMMUNITY_ID);
        moduleId = arguments.getString(ModuleListActivity.EXTRA_MODULE_ID);
    }

    @Override
    public void initViews() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed rather than finish, so the arrow and the system back
                // key take the same path.
                onBackPressed();
            }
        });
        List<CourseBookResponse.Modules.CourseTopics> topics = CourseCacheDatabase.getInstance(this)
                .getCourseTopicsFiltered(displayPriority, communityId, moduleId);
        // A null result becomes an empty list, so the empty label and the adapter below both work
        // from one non-null list.
        if (topics == null) {
            topics = new ArrayList<>();
        }
        emptyText.setVisibility(topics.isEmpty() ? View.VISIBLE : View.GONE);
        // The module id is passed on with the topics, so each page knows which module it belongs
        // to.
        topicsPager.setAdapter(new CourseBookPagerAdapter(getSupportFragmentManager(), topics, moduleId));
    }
}
