/*
 * Shows a discussion list fragment in the main container and a footer fragment in the action
 * footer. The list is placed from getViewReferences, right after the footer view is looked up. The
 * footer is placed from initViews with a bundle whose current_view is 1.
 */
package com.evdavia.main.activities;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.evdavia.imamanipal.R;
import com.evdavia.main.models.CourseProfileResponse;

import java.util.ArrayList;

import libs.edunxt.com.activityhandler.BaseActivity;

import unnamed.CourseListFragment;
import unnamed.FooterFragment;

public class DiscussionListActivity extends BaseActivity {
    public LinearLayout actionFooter;
    public TextView courseNameView;
    public ImageView profileImage;

    public DiscussionListActivity() {
        new ArrayList<>();
    }

    @Override
    public void extractArguments(Bundle extras) {
        if (extras != null) {
            CourseProfileResponse.Course course = (CourseProfileResponse.Course) extras.get("Course");
        }
    }

    @Override
    public int getDefaultLayout() {
        return R.layout.activity_discussion_list;
    }

    @Override
    public void getViewReferences() {
        this.actionFooter = (LinearLayout) findViewById(R.id.layout_action_footer);
        this.courseNameView = (TextView) findViewById(R.id.course_name);
        this.profileImage = (ImageView) findViewById(R.id.profile);
        getSupportFragmentManager();
        showDiscussionList();
    }

    @Override
    public void initViews() {
        Bundle mBundle = new Bundle();
        mBundle.putInt("current_view", 1);
        // current_view set to 1 is passed to the footer in its bundle.
        replaceFragment(new FooterFragment(), mBundle, this.actionFooter.getId());
    }

    public final void showDiscussionList() {
        FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The list fragment receives this activity in its constructor; the transaction is not
        // added to the back stack, so back leaves the activity.
        mFragmentTransaction.replace(R.id.main_container, new CourseListFragment(this));
        mFragmentTransaction.commit();
    }
}
