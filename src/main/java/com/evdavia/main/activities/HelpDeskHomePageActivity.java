/*
 * Help-desk hub with actions to raise a ticket, open help topics, call, mail, or close.
 * extractArguments reads the fromHelp flag, which initViews uses to either hide the footer or fill
 * it with a FooterFragment; the call row is then hidden. onClick dispatches on the view id: raise
 * ticket and the mail row both open an email chooser addressed to R.string.mail_id, and raise
 * ticket and help topics first require network. Analytics events are logged for the raise ticket,
 * call and mail actions when AppConfig.analyticsEnabled is set.
 */
package com.evdavia.main.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.network.rest.ApiConstants;
import com.evdavia.main.utilities.SMUDEUtils;

import libs.edunxt.com.activityhandler.BaseActivity;

import org.jsoup.helper.StringUtil;

import unnamed.FooterFragment;
import unnamed.AppConfig;

public class HelpDeskHomePageActivity extends BaseActivity implements View.OnClickListener {
    TextView raiseTicket,helpTopics;
    LinearLayout callMe,mailMe,reach,footer;
    ImageView cross;
    /**
     * Stays false unless the launching extras carry "fromHelp" set to true.
     */
    boolean fromHelp = false;


    @Override
    public void extractArguments(Bundle extras) {
        // With no extras the screen keeps its defaults and the footer is shown.
        if (null != extras) {
            extras.getString("HELPDESKNAVIGATION");
            if (extras.containsKey("fromHelp"))
                fromHelp = extras.getBoolean("fromHelp");
        }


    }




    @Override
    public int getDefaultLayout() {
        return R.layout.activity_help_desk_new;
    }

    @Override
    public void getViewReferences() {

        raiseTicket=getTextView(R.id.tv_tap_button);
        helpTopics=getTextView(R.id.tv_help_topics);
        callMe=getLinearLayout(R.id.ll_call_me);
        mailMe=getLinearLayout(R.id.ll_text_me);
        reach=getLinearLayout(R.id.ll_reach);
        cross=getImageView(R.id.close);
        footer=(LinearLayout) findViewById(R.id.layout_action_footer);

    }

    @Override
    public void initViews() {

        raiseTicket.setOnClickListener(this);
        helpTopics.setOnClickListener(this);
        callMe.setOnClickListener(this);
        mailMe.setOnClickListener(this);
        reach.setOnClickListener(this);
        cross.setOnClickListener(this);

        // When opened with fromHelp the footer is removed from the layout and no fragment is
        // added; otherwise FooterFragment is placed into the footer container by its id.
        if (fromHelp)
            footer.setVisibility(View.GONE);
        else {
            footer.setVisibility(View.VISIBLE);
            FooterFragment footerFragment = new FooterFragment();
            replaceFragment(footerFragment, null, footer.getId());
        }

        // Hidden after its listener was set, so the call row takes no space and receives no taps.
        callMe.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {

            super.onBackPressed();

    }



    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.tv_tap_button:
                // The event is logged before the network check, so taps made while offline are
                // counted too.
                if (AppConfig.analyticsEnabled)
                    SMUDEUtils.myEventForFooterAndBurgerMenuItems(this, ApiConstants.EVENT_NAME_HELPDESK, "raiseTicketClickAction");
                if (SMUDEUtils.isNetworkAvailable(getApplicationContext())) {
                    // ACTION_SENDTO with a mailto: URI limits the chooser to apps that handle
                    // email; the subject and body are fixed placeholder text.
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                            "mailto", getResources().getString(R.string.mail_id), null));

                    intent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
                    intent.putExtra(Intent.EXTRA_TEXT, "Body");
                    startActivity(Intent.createChooser(intent, "Send email..."));
                } else {
                    SMUDEUtils.showSnackbar(getRootView(), "Info",
                            "Oops, looks like you are offline. Get connected to raise ticket.");
                }
                break;

            case R.id.tv_help_topics:
                // Help topics opens only with network; offline users get a snackbar instead.
                if (SMUDEUtils.isNetworkAvailable(getApplicationContext())) {
                    Intent helpTopics = new Intent(HelpDeskHomePageActivity.this, HelpDeskActivity.class);
                    startActivity(helpTopics);
                }
                else
                    SMUDEUtils.showSnackbar(getRootView(), "Info", "Please check your network");
                break;
            case R.id.ll_call_me:
                if (AppConfig.analyticsEnabled)
                    SMUDEUtils.myEventForFooterAndBurgerMenuItems(this, ApiConstants.EVENT_NAME_HELPDESK, "callMeClickAction");
                try {

                    // ACTION_CALL needs a handler and the CALL_PHONE permission; an
                    // ActivityNotFoundException or SecurityException from startActivity is caught
                    // below and only logged.
                    Intent callDeskIntent = new Intent(Intent.ACTION_CALL);
                    String customerNum = getResources().getString(R.string.contact_no);

                    // A blank number leaves the intent without data.
                    if (!StringUtil.isBlank(customerNum))
                        callDeskIntent.setData(Uri.parse(customerNum));


                    startActivity(callDeskIntent);

                } catch (Exception ex) {

                    Log.d("Error",""+ex);

                }
                break;
            case R.id.ll_text_me:
                if (AppConfig.analyticsEnabled)
                    SMUDEUtils.myEventForFooterAndBurgerMenuItems(this, ApiConstants.EVENT_NAME_HELPDESK, "mailMeClickAction");
                // Unlike raise ticket, this mail action runs without a network check.
                String mailId = getResources().getString(R.string.mail_id);
                Intent mailDeskIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", mailId, null));

                mailDeskIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
                mailDeskIntent.putExtra(Intent.EXTRA_TEXT, "Body");
                startActivity(Intent.createChooser(mailDeskIntent, "Send email..."));
                break;
            case R.id.close:
                // Close uses the back path, returning to whatever screen opened this one.
                onBackPressed();
                break;

        }

    }
}
