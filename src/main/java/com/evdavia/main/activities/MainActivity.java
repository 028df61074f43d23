/*
 * Builds a three-part home screen: a top fragment always goes into the top container, while the
 * middle and user-profile fragments are placed only when the network is available, behind a
 * spinner dialog. Without a network, a no-network alert is shown instead. The spinner is closed
 * through refresh, which counts calls and dismisses it on the second one, so the screen expects
 * two completion signals through the Refreshable interface.
 */
package com.evdavia.main.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.evdavia.imamanipal.R;
import com.evdavia.main.utilities.SMUDEUtils;

import libs.edunxt.com.activityhandler.BaseActivity;
import libs.edunxt.com.logger.Logger;

import unnamed.MiddleFragment;
import unnamed.Refreshable;
import unnamed.TopFragment;
import unnamed.UserProfileFragment;

public class MainActivity extends BaseActivity implements Refreshable
{
    public LinearLayout bottomContainer, middleContainer, topContainer;
    public ProgressDialog progressDialog;
    /**
     * Counts refresh calls and only ever rises, so the dismiss at a count of 2 happens once, and a
     * third or later call does nothing.
     */
    public int loadedCount = 0;
    @Override
    public void extractArguments(Bundle arguments)
    {

    }

    @Override
    public int getDefaultLayout()
    {
        return R.layout.activity_main;
    }

    @Override
    public void getViewReferences()
    {

        progressDialog = new ProgressDialog(this);
        topContainer = getLinearLayout(R.id.ll_top_container);
        middleContainer = getLinearLayout(R.id.ll_middle_container);
        bottomContainer = getLinearLayout(R.id.ll_bottom_container);
    }

    /**
     * Uses the progressDialog and the containers set in getViewReferences, so that method must
     * have run first or these calls fail on a null reference.
     */
    @Override
    public void initViews()
    {

        progressDialog.setMessage(getString(R.string.pleasewait));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        replaceFragment(new TopFragment(),null,topContainer.getId());
        if (SMUDEUtils.isNetworkAvailable(getApplicationContext()))
        {
            progressDialog.show();
            replaceFragment(new MiddleFragment(),null,middleContainer.getId());
            replaceFragment(new UserProfileFragment(),null,bottomContainer.getId());

        }
        else
        {
            showNoNetworkDialog();
        }

    }

    /**
     * Any exception from building or showing the alert is caught and only logged under the SMUDE
     * tag, so callers never see a failure from this method.
     */
    public final void showNoNetworkDialog()
    {
        try{
            final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
            dialog.setTitle(getString(R.string.no_network_dialog_title));
            dialog.setMessage(getString(R.string.no_network_dialog_desc));
            dialog.setIcon(android.R.drawable.ic_dialog_alert);
            dialog.setButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }catch(Exception x)
        {
            Logger.d("SMUDE",x.toString());
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    // Dismisses the progress dialog on the second call
    @Override
    public void refresh()
    {
        loadedCount++;
        if (loadedCount == 2)
        {
            if (progressDialog != null)
                progressDialog.dismiss();
        }
    }
}
