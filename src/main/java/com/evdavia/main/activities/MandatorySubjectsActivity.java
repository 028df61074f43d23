/*
 * Shows the pending re-registration papers read from the local course cache in a two-row
 * horizontal grid, together with a footer fragment, a proceed button and an optional part-pay
 * button. Proceed opens the re-registration confirmation screen, part-pay opens the part-pay
 * confirmation screen, and the close icon finishes the activity. A broadcast receiver also
 * finishes it when the kill-activity action arrives; the receiver is registered in onResume and
 * unregistered in onDestroy.
 */
package com.evdavia.main.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.evdavia.imamanipal.R;
import com.evdavia.main.basic.SMUDEApp;
import com.evdavia.main.models.ReRegPapersResponseModel;
import com.evdavia.main.utilities.SharedPreferencesUtil;
import com.evdavia.main.utilities.contants.AppConstants;

import java.util.List;

import libs.edunxt.com.activityhandler.BaseActivity;

import unnamed.CourseCacheDatabase;
import unnamed.FooterFragment;
import unnamed.GridSpacingItemDecoration;
import unnamed.ReRegPapersAdapter;

public class MandatorySubjectsActivity extends BaseActivity {

    public RecyclerView subjectsList;
    public Button proceedButton, partPayButton;
    public LinearLayout footerLayout;
    public TextView specInfoText;
    public ImageView closeButton;

    /**
     * Finishes the activity when the kill-activity broadcast arrives; the filter used in onResume
     * admits only that action, and the check here repeats that condition.
     */
    public BroadcastReceiver closeReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if(intent.getAction().equals(AppConstants.ACTION_KILL_ACTIVITY))
                finish();
        }
    };
    @Override
    public void extractArguments(Bundle arguments) {

    }

    @Override
    public int getDefaultLayout() {
        return R.layout.activity_mandatory_list;
    }

    @Override
    public void getViewReferences() {


            subjectsList = getRecyclerView(R.id.rv_speclization_list);
            proceedButton = getButton(R.id.btn_proceed);
            partPayButton = getButton(R.id.btn_part_pay);
            footerLayout = (LinearLayout) findViewById(R.id.layout_action_footer);
            specInfoText = getTextView(R.id.tv_spec_info);
            closeButton = (ImageView) findViewById(R.id.close);


    }

    /**
     * Needs every view looked up in getViewReferences; if an id is missing from the layout, these
     * calls throw on a null reference.
     */
    @Override
    public void initViews() {

            replaceFragment(new FooterFragment(), null, footerLayout.getId());

            subjectsList.setHasFixedSize(true);
            // Two spans in HORIZONTAL orientation give two rows that scroll sideways, and each
            // item is placed in whichever row is currently shorter.
            subjectsList.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL));
            subjectsList.addItemDecoration(new GridSpacingItemDecoration(2, 3, true));
            loadSubjects();

            // Part-pay starts hidden and is revealed below only when the stored part-pay
            // preference is true; a missing preference counts as false.
            proceedButton.setVisibility(View.VISIBLE);
            partPayButton.setVisibility(View.GONE);
            proceedButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    openReregConfirm();
                }
            });

            partPayButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    openPartPayConfirm();
                }
            });

            closeButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    finish();
                }
            });

            if(SharedPreferencesUtil.readPreferencesBoolean(this,AppConstants.PREF_IS_PART_PAY_ENABLED,false))
                partPayButton.setVisibility(View.VISIBLE);

    }

    public void openPartPayConfirm()
    {
        startActivity(new Intent(this,PartPayReregConfirmActivity.class));
    }

    /**
     * Unregisters the receiver added in onResume, which ties its lifetime to the activity.
     */
    @Override public void onDestroy() {
        super.onDestroy();

        unregisterReceiver(closeReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerReceiver(closeReceiver,new IntentFilter(AppConstants.ACTION_KILL_ACTIVITY));
    }

    public void openReregConfirm()
    {
        startActivity(new Intent(this,ReregPapersConfirmationActivity.class));
    }


    /**
     * Reads the results from the cache directly on the calling thread; with an empty list no
     * adapter is set, so the grid stays blank while the proceed button still shows.
     */
    public void loadSubjects()
    {
        List<ReRegPapersResponseModel.ReregPaperDataModel.D.Results> results = CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).getPendingReregResultsOne();
        if(results.size() > 0) {
            subjectsList.setAdapter(new ReRegPapersAdapter(this, results));
        }
    }
}
