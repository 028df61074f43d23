/*
 * Hosts the tutorial pager and a skip link that opens sign-in. Selecting a page updates two
 * indicator images: page 0 highlights the first image, page 1 highlights the second, and any other
 * position leaves them as they are. Leaving for sign-in finishes this screen, so back does not
 * return to the tutorial.
 */
package com.evdavia.main.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.evdavia.imamanipal.R;

import libs.edunxt.com.activityhandler.BaseActivity;

import unnamed.TutorialPagerAdapter;

public class TutorialActivity extends BaseActivity implements View.OnClickListener {
    public TextView skipToLoginText;
    public ImageView currentPageIndicator;
    public ImageView nextPageIndicator;
    public ViewPager viewPager;

    @Override
    public void getViewReferences() {
        this.viewPager = (ViewPager) findViewById(R.id.vp_tutorial);
        this.skipToLoginText = (TextView) findViewById(R.id.tv_skip_to_login);
        this.currentPageIndicator = (ImageView) findViewById(R.id.iv_current_page);
        this.nextPageIndicator = (ImageView) findViewById(R.id.iv_next_page);
    }

    @Override
    public void initViews() {
        this.viewPager.setAdapter(new TutorialPagerAdapter(getSupportFragmentManager()));
        // All three views get this listener, but onClick acts only on the skip text, so taps on
        // the indicators do nothing.
        setOnClickListener(this, this.skipToLoginText, this.currentPageIndicator, this.nextPageIndicator);
        // The page listener is added after this call, so the indicators keep their layout
        // backgrounds until the user changes page.
        this.viewPager.setCurrentItem(0);
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageSelected(int position) {
                TutorialActivity.this.updatePageIndicators(position);
            }
        });
    }


    @Override
    public int getDefaultLayout() {
        return R.layout.activity_tutorial_page;
    }

    @Override
    public void extractArguments(Bundle bundle) {
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_skip_to_login) {
            navigateToLogin();
        }
    }

    public void updatePageIndicators(int position) {
        switch (position) {
            case 0:
                this.currentPageIndicator.setBackgroundResource(R.drawable.circle);
                this.nextPageIndicator.setBackgroundResource(R.drawable.circle_simple_white);
                return;
            case 1:
                // The background is cleared and then immediately set, so the net result is the
                // white circle.
                this.currentPageIndicator.setBackgroundResource(0);
                this.currentPageIndicator.setBackgroundResource(R.drawable.circle_simple_white);
                this.nextPageIndicator.setBackgroundResource(R.drawable.circle);
                return;
            default:
                return;
        }
    }

    public void navigateToLogin() {
        Intent i = new Intent(this, SigninActivityV2.class);
        // CLEAR_TOP removes any activities above an existing sign-in instance. finish then drops
        // the tutorial from the back stack.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }
}
