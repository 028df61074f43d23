/*
 * Shows an assessment screen with two swipeable tabs, Submitted and Not Submitted, under a toolbar
 * titled with a section name. onCreate takes the community id, exam id and display name from the
 * launch intent or from saved state, and onSaveInstanceState writes them back under the same keys.
 * The ids are kept in static fields, so every instance shares them and each new onCreate
 * overwrites them.
 */
package com.evdavia.main.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.evdavia.imamanipal.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConstants2;
import unnamed.BaseActivity2;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import unnamed.NotSubmittedFragment;
import unnamed.SubmittedAssessmentFragment;

public class ManageLearing extends BaseActivity2
{

    public Toolbar toolbar;
    public TabLayout tabLayout;
    public static ViewPager viewPager;
    public TabsPagerAdapter pagerAdapter;
    /**
     * Static, so the values outlive the activity and are shared by all its instances; they start
     * as empty strings until onCreate sets them.
     */
    public static String communityId = "",examId="";

    /**
     * Tab order follows the addFragment calls: Submitted is page 0 and Not Submitted is page 1.
     */
    public void setupViewPager(ViewPager viewPager) {
        pagerAdapter = new TabsPagerAdapter(getSupportFragmentManager());

        pagerAdapter.addFragment(new SubmittedAssessmentFragment(), "Submitted", R.drawable.buttonshape);
        pagerAdapter.addFragment(new NotSubmittedFragment(), "Not Submitted", R.drawable.buttonshape);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_manage_laerning_layout);

        String displayName="";

        if (savedInstanceState ==null)
        {
            Bundle extras = null;
            extras = getIntent().getExtras();
            // With no extras at all, the int extra is absent too, so communityId becomes "0"
            // through the default, examId keeps its previous static value and displayName stays
            // empty.
            if (extras == null) {
                communityId  = String.valueOf(getIntent().getIntExtra(AppConstants2.CI_ID_KEY, 0));
            } else {
                communityId  = extras.getString("communityID");
                examId = extras.getString("examId");

                displayName = extras.getString("sectionDisplayName");
            }
        }
        else
        {
            // The values were stored with putString; reading them with getSerializable works
            // because String is Serializable, and a missing key yields null.
            communityId = (String) savedInstanceState.getSerializable("communityID");
            examId = (String) savedInstanceState.getSerializable("examId");
            displayName = (String) savedInstanceState.getSerializable("sectionDisplayName");
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Registers the toolbar as the action bar so that the getSupportActionBar calls below act
        // on it.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle(displayName);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        viewPager = (ViewPager) findViewById(R.id.viewpagerManageLearning);
        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Runs after setupViewPager, so the adapter already exists and the tab labels come from
        // getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString("communityID", communityId);
        outState.putString("examId", examId);
        // The title is read back from the toolbar rather than kept in a field; a null toolbar or a
        // null title is saved as null.
        CharSequence title = toolbar != null ? toolbar.getTitle() : null;
        outState.putString("sectionDisplayName", title != null ? title.toString() : null);
    }

    /**
     * Keeps three parallel lists in which index i describes page i; addFragment appends to all
     * three together, so their sizes stay equal and getCount can rely on the fragment list alone.
     */
    public class TabsPagerAdapter extends FragmentPagerAdapter
    {

        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String> titles = new ArrayList<>();
        public final List<Integer> icons = new ArrayList<>();

        public TabsPagerAdapter(FragmentManager fragmentManager)
        {
            super(fragmentManager);
        }

        @Override
        public int getCount()
        {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            return titles.get(position);
        }
        @Override
        public Fragment getItem(int position)
        {
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title, int icon)
        {
            fragments.add(fragment);
            titles.add(title);
            icons.add(icon);
        }
    }
}
