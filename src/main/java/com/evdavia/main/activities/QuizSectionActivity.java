/*
 * An abstract base whose only behaviour is the failure callback. The callback moves to the main
 * thread, finds the pager by id, and asks the adapter's courses fragment to show its empty
 * message.
 */
package com.evdavia.main.activities;

import androidx.viewpager.widget.ViewPager;

import com.evdavia.imamanipal.R;

import libs.edunxt.com.activityhandler.BaseActivity;

import unnamed.QuizPagerAdapter;
import unnamed.QuizSectionFragment;

/**
 * The host of the quiz tabs (QuizSectionFragment, PopularQuizFragment), as CourseBookSync and the
 * request tags know it: a course book fetched from one of the tabs reports back to it (message 101
 * to the tab's handler, onLoadFailed here). QuizMyExamSectionPopularActivity is that screen.
 */
public abstract class QuizSectionActivity extends BaseActivity {

    /**
     * Called by CourseBookSync, off the main thread, when the course book could not be stored:
     * the courses tab stops waiting and says that no units were found.
     */
    public void onLoadFailed() {
        // View lookups and UI changes must happen on the main thread, and the caller is not on it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewPager pager = (ViewPager) findViewById(R.id.pager);
                // The instanceof test also rejects a null adapter. If the layout has no such
                // pager, or the pager has some other adapter, the failure is dropped without any
                // message.
                if (pager != null && pager.getAdapter() instanceof QuizPagerAdapter) {
                    QuizSectionFragment sectionFragment = ((QuizPagerAdapter) pager.getAdapter()).sectionFragment;
                    // A null fragment is skipped silently, so no message appears in that case.
                    if (sectionFragment != null) {
                        sectionFragment.showNoUnitsMessage();
                    }
                }
            }
        });
    }
}
