/*
 * Lets a user pick a specialization for re-registration from the cached re-registration results,
 * shown in a horizontal two-row grid, and then proceed to full or part payment. initViews fills
 * the list from CourseCacheDatabase, shows the next-level text and any recorded part payment, and
 * hides part pay when an earlier specialization is found. setSelectedSpecialization stores the
 * chosen id and sets the button states; the buttons, debounced through the shared lastClickTime,
 * pass that id as "specialization_group_id" to the next screen. A kill broadcast, listened for
 * from the first resume until destruction, finishes the screen.
 */
package com.evdavia.main.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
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
import com.evdavia.main.utilities.SMUDEUtils;
import com.evdavia.main.utilities.SharedPreferencesUtil;
import com.evdavia.main.utilities.contants.AppConstants;

import java.util.List;

import libs.edunxt.com.activityhandler.BaseActivity;

import unnamed.CourseCacheDatabase;
import unnamed.FooterFragment;
import unnamed.GridSpacingItemDecoration;
import unnamed.SpecializationAdapter;

public class SpecalizationActivity extends BaseActivity implements View.OnClickListener {


    public RecyclerView specializationList;
    public Button proceedButton;
    public Button partPayButton;
    /**
     * Stays null until setSelectedSpecialization receives a non-null id; while null, both buttons
     * show a toast instead of navigating.
     */
    public String selectedSpecializationId = null;
    public TextView infoText;
    public ImageView closeButton;
    /**
     * Defaults to true and is replaced only when the extra is present; it is exposed through
     * isSpecializationChangeAllowed.
     */
    public boolean allowSpecializationChange = true;
    public LinearLayout actionFooter;
    public ProgressDialog progressDialog;

    @Override
    public void extractArguments(Bundle arguments) {
        // Calls containsKey on the bundle directly, so it needs a non-null arguments bundle.
        if (arguments.containsKey("bundle_allow_specialization_change"))
            allowSpecializationChange = arguments.getBoolean("bundle_allow_specialization_change", true);
    }

    @Override
    public int getDefaultLayout() {
        return R.layout.activity_specialization_list;
    }

    @Override
    public void getViewReferences() {
        specializationList = getRecyclerView(R.id.rv_speclization_list);
        proceedButton = getButton(R.id.btn_proceed);
        partPayButton = getButton(R.id.btn_part_pay);
        actionFooter = findViewById(R.id.layout_action_footer);
        infoText = getTextView(R.id.tv_spec_info);
        closeButton = findViewById(R.id.close);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait for a while....");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);



    }

    @Override
    public void initViews() {

        // Places a new FooterFragment in the actionFooter container.
        replaceFragment(new FooterFragment(), null, actionFooter.getId());
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        specializationList.setHasFixedSize(true);

        // Horizontal orientation with span 2 lays the items out in two rows that scroll sideways.
        specializationList.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL));
        GridSpacingItemDecoration spacingDecoration = new GridSpacingItemDecoration(2, 3, true);
        specializationList.addItemDecoration(spacingDecoration);

        loadSpecializations();



        proceedButton.setVisibility(View.VISIBLE);

        proceedButton.setOnClickListener(this);
        partPayButton.setOnClickListener(this);

        infoText.setVisibility(View.GONE);

        // The info text stays hidden unless a cached re-registration result exists, in which case
        // it names the next academic level.
        ReRegPapersResponseModel.ReregPaperDataModel.D.Results reregResponse = CourseCacheDatabase.getInstance(this).getReregResult();
        if (reregResponse != null) {
            infoText.setVisibility(View.VISIBLE);
            infoText.setText("Select a \n specialization for " + reregResponse.getNxtRegAclevelt());
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // When part payment was already recorded, a toast reports its amount with the rupee
        // symbol.
        if (CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).hasPayInfo()) {
            ReRegPapersResponseModel.ReregPaperDataModel.D.Results model = CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).getReregResult();

        if (model != null) {

            SMUDEUtils.showToastMessage("Part payment of " + this.getString(R.string.rupee_symbol) + model.getPayInfo().trim() + " has been done.");
        }
        }


    }

    public void loadSpecializations() {


        // An empty list leaves the RecyclerView without an adapter and the part-pay button in its
        // layout state.
        List<ReRegPapersResponseModel.ReregPaperDataModel.D.Results> regResults = CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).getReRegResults();
        if (regResults.size() > 0) {
            specializationList.setAdapter(new SpecializationAdapter(this, regResults));

            // Only the -1 check matters here: if an earlier specialization is found in the list,
            // part pay is hidden.
            int selectedPosition = findSelectedIndex();
            if (selectedPosition != -1) {
                partPayButton.setVisibility(View.GONE);
            }
        }
    }

    public void proceedToConfirmation() {
        if (selectedSpecializationId != null) {
            Intent intent = new Intent(this, ReregPapersConfirmationActivity.class);
            intent.putExtra("specialization_group_id", selectedSpecializationId);
            startActivity(intent);
        }else{

            SMUDEUtils.showToastMessage("Select a specialisation");
        }
    }

    public void openPartPayment() {
        if (selectedSpecializationId != null) {
            Intent intent = new Intent(this, PartPayReregConfirmActivity.class);
            intent.putExtra("specialization_group_id", selectedSpecializationId);
            startActivity(intent);
       }
        else
        {
        SMUDEUtils.showToastMessage("Kindly select a specialization to proceed.");
        }
    }



    @Override
    public void onClick(View v) {
        // Taps closer than one second are dropped: a tap at 5 400 ms after one at 5 000 ms gives
        // 400 < 1 000 and returns.
        long currentTime = SystemClock.elapsedRealtime();
        if (currentTime - lastClickTime < 1000L) {
            return;
        }

        lastClickTime = SystemClock.elapsedRealtime();

        switch (v.getId()) {
            case R.id.btn_proceed:
                proceedToConfirmation();
                break;

            case R.id.btn_part_pay:
                openPartPayment();
                break;
        }
    }

    /**
     * Returns the position of the entry whose object id matches the old specialization, ignoring
     * case, or -1 when the cached result, the old value or the list is missing; for example, old
     * "ab" with ids ["x", "AB"] gives 1.
     */
    public int findSelectedIndex() {
        List<ReRegPapersResponseModel.ReregPaperDataModel.D.Results> specializations = CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).getReRegResults();
        ReRegPapersResponseModel.ReregPaperDataModel.D.Results paperData = CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).getReregResult();
        if (paperData != null) {
            String oldSpecialization = paperData.getSpecializationOld();
            if (oldSpecialization != null && specializations != null) {
                for (int s = 0; s < specializations.size(); s++) {
                    if (specializations.get(s).getObjid().equalsIgnoreCase(oldSpecialization)) {
                        return s;
                    }
                }
            }
        }
        return -1;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered on resume and unregistered only in onDestroy.
        registerReceiver(killReceiver, new IntentFilter(AppConstants.ACTION_KILL_ACTIVITY));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(killReceiver);
    }

    public void setSelectedSpecialization(String objectId) {
        // A null id is ignored and the earlier selection is kept.
        if (objectId != null) {
            selectedSpecializationId = objectId;
            // Once part payment is recorded, part pay is hidden and the proceed button is
            // relabelled "MAKE PAYMENT".
            if (CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).hasPayInfo()) {
                partPayButton.setVisibility(View.GONE);
                proceedButton.setText("MAKE PAYMENT");
            } else {
                // Without a recorded payment, part pay is shown only when the preference is set;
                // it defaults to false, so it stays hidden.
                if (SharedPreferencesUtil.readPreferencesBoolean(this, AppConstants.PREF_IS_PART_PAY_ENABLED, false)) {
                    partPayButton.setVisibility(View.VISIBLE);
                } else {
                    partPayButton.setVisibility(View.GONE);
                }

            }
            proceedButton.setVisibility(View.VISIBLE);
          }
    }

    public boolean isSpecializationChangeAllowed() {
        return allowSpecializationChange;
    }

    /**
     * Shared by the proceed and part-pay taps in onClick; the starting 0 lets the first tap
     * through.
     */
    public long lastClickTime = 0;

    public BroadcastReceiver killReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again, so only the kill action finishes the screen.
            if (intent.getAction().equals(AppConstants.ACTION_KILL_ACTIVITY)) {
                finish();
            }

        }
    };
}
