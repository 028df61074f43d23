/*
 * Hosts a two-tab screen, COURSES and POPULAR QUIZZES, backed by a ViewPager whose pages come from
 * QuizPagerAdapter, with a toolbar and a footer fragment. No launch arguments are read. Tapping a
 * tab moves the pager, and swiping the pager selects the matching tab, so the two stay in step.
 */
package com.evdavia.main.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.evdavia.imamanipal.R;
import com.google.android.material.tabs.TabLayout;


import unnamed.FooterFragment;
import unnamed.QuizPagerAdapter;

public class QuizMyExamSectionPopularActivity extends QuizSectionActivity {
    public Toolbar toolbar;
    public LinearLayout actionFooter;

    /* Life Cycle methods and helpers
     *  > Handling intent arguments
     *  > Initiating views
     * */
    @Override
    public void extractArguments(Bundle arguments) {

    }

    @Override
    public int getDefaultLayout() {
        return R.layout.activity_quiz_my_exam_section_popular;
    }

    @Override
    public void getViewReferences() {
        this.actionFooter = (LinearLayout)findViewById(R.id.layout_action_footer);
        this.toolbar = findViewById(R.id.toolbar);
        // Setting the toolbar as the action bar here lets initViews attach its navigation click,
        // which acts as a back press.
        setSupportActionBar(this.toolbar);
    }

    @Override
    public void initViews() {
        // The footer fragment gets "current_view" = 1 and is placed into the footer container by
        // that container's view id.
        Bundle footerBundle = new Bundle();
        footerBundle.putInt("current_view",1);
        replaceFragment(new FooterFragment(), footerBundle, this.actionFooter.getId());
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        final TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);

        TabLayout.Tab firstTab = tabLayout.newTab();
        firstTab.setText("COURSES");
        tabLayout.addTab(firstTab);

        TabLayout.Tab secondTab = tabLayout.newTab();
        secondTab.setText("POPULAR QUIZZES");
        tabLayout.addTab(secondTab);

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        final ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // Created after both tabs are added, so the adapter is given a count of 2; tabs added
        // later would not change the page count.
        final QuizPagerAdapter adapter = new QuizPagerAdapter
                (getSupportFragmentManager(), tabLayout.getTabCount());
        pager.setAdapter(adapter);

        // Only selection matters here; a reselect or unselect changes nothing.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                pager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Keep the tab selection in sync with swipes on the pager
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));


    }
}
