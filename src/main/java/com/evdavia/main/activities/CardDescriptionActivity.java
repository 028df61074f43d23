/*
 * Shows a card's header, leadline and description, passed in as plain text extras, under a fixed
 * Description title with the new badge hidden. A back icon routes to the default back behaviour,
 * so it acts exactly like the system back key.
 */
package com.evdavia.main.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdavia.imamanipal.R;

import libs.edunxt.com.activityhandler.BaseActivity;

public class CardDescriptionActivity extends BaseActivity implements View.OnClickListener {

    public TextView courseNameView;
    public TextView cardTitleView;
    public TextView cardDescriptionView;
    public TextView headerView;
    public TextView newBadgeView;
    public ImageView backButton;
    public String leadline;
    public String description;
    public String header;

    @Override
    public void extractArguments(Bundle extras) {
        // Each missing key falls back to an empty string, but extras itself must not be null
        // because getString is called on it directly.
        header = extras.getString("HEADER", "");
        leadline = extras.getString("LEADLINE", "");
        description = extras.getString("DESCRIPTION", "");
    }

    @Override
    public int getDefaultLayout() {
        return R.layout.activity_card_description;
    }

    @Override
    public void getViewReferences() {
        headerView = getTextView(R.id.tv_header);
        cardTitleView = getTextView(R.id.home_screen_swipe_card_title);
        cardDescriptionView = getTextView(R.id.home_screen_swipe_card_description);
        courseNameView = getTextView(R.id.course_name);
        backButton = getImageView(R.id.back);
        newBadgeView = getTextView(R.id.iv_new);
    }

    @Override
    public void initViews() {
        headerView.setText(header);
        cardTitleView.setText(leadline);
        cardDescriptionView.setText(description);
        // The title text is fixed and does not come from the extras.
        courseNameView.setText("Description");
        newBadgeView.setVisibility(View.GONE);
        backButton.setOnClickListener(this);
        backButton.setEnabled(true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Only the back icon registers this listener, so only that id is handled.
        int id = v.getId();
        switch (id) {
            case R.id.back:
                onBackPressed();
                break;
        }
    }
}
