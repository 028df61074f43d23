/*
 * Contact screen with a back button and a helpdesk call row. onClick routes back presses to
 * onBackPressed and starts a phone call for the call row. initViews hides both the helpdesk view
 * and the call row, so the call branch fires only if that row is made visible again.
 */
package com.evdavia.main.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evdavia.imamanipal.R;
import com.evdavia.main.widgets.EXLinearLayoutSizeBound;

import libs.edunxt.com.activityhandler.BaseActivity;

public class UniversityContactInformationActivity extends BaseActivity implements View.OnClickListener {
    public ImageView backButton;
    public LinearLayout helpdeskCallLayout;
    public EXLinearLayoutSizeBound helpdeskView;

    @Override
    public void getViewReferences() {
        this.backButton = getImageView(R.id.back);
        this.helpdeskCallLayout = getLinearLayout(R.id.ll_helpdesk_call);
        this.helpdeskView = (EXLinearLayoutSizeBound) findViewById(R.id.helpdesk_view);
    }

    @Override
    public int getDefaultLayout() {
        return R.layout.activity_university_contact_information;
    }

    @Override
    public void extractArguments(Bundle bundle) {
    }

    @Override
    public void initViews() {
        setOnClickListener(this, this.backButton);
        this.backButton.setEnabled(true);
        this.helpdeskCallLayout.setOnClickListener(this);
        this.helpdeskView.setVisibility(View.GONE);
        this.helpdeskCallLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                return;
            case R.id.ll_helpdesk_call:
                // ACTION_CALL dials at once, without the dialer confirming, and needs the
                // CALL_PHONE permission. The number comes from the contact_no string parsed as a
                // URI.
                Intent callIntent = new Intent("android.intent.action.CALL");
                callIntent.setData(Uri.parse(getResources().getString(R.string.contact_no)));
                startActivity(callIntent);
                return;
            default:
                return;
        }
    }

    @Override
    public void onBackPressed() {
        // Only delegates to the default behaviour. The back image also reaches this path.
        super.onBackPressed();
    }
}
