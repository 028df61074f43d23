package com.evdavia.main.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import libs.edunxt.com.activityhandler.BaseActivity;
import unnamed.CourseCacheDatabase;
import unnamed.FooterFragment;
import unnamed.GridSpacingItemDecoration;
import unnamed.SpecializationAdapter;

/**
 * Re-registration step for optional subjects (the papers of code "04"): the student ticks the
 * subjects to take, which marks them chosen ("X") in the stored papers (those the server sent
 * as chosen start ticked), then goes on to the confirmation, or to part payment where that is
 * enabled. Shaped as the specialisation and mandatory steps, and closed with them by the kill
 * broadcast.
 */
public class OptionalSubjectsActivity extends BaseActivity implements View.OnClickListener {

    public RecyclerView subjectsList;
    public Button proceedButton;
    public Button partPayButton;
    public LinearLayout footerLayout;
    public TextView specInfoText;
    public ImageView closeButton;
    public List<ReRegPapersResponseModel.ReregPaperDataModel.D.Results> subjects;
    public final Set<String> chosen = new HashSet<>();

    public BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AppConstants.ACTION_KILL_ACTIVITY.equals(intent.getAction())) {
                finish();
            }
        }
    };

    @Override
    public int getDefaultLayout() {
        return R.layout.activity_mandatory_list;
    }

    @Override
    public void getViewReferences() {
        subjectsList = getRecyclerView(R.id.rv_speclization_list);
        proceedButton = getButton(R.id.btn_proceed);
        partPayButton = getButton(R.id.btn_part_pay);
        footerLayout = getLinearLayout(R.id.layout_action_footer);
        specInfoText = getTextView(R.id.tv_spec_info);
        closeButton = getImageView(R.id.close);
    }

    @Override
    public void extractArguments(Bundle arguments) {
    }

    @Override
    public void initViews() {
        replaceFragment(new FooterFragment(), null, footerLayout.getId());
        specInfoText.setText("Choose your optional subjects");
        subjectsList.setHasFixedSize(true);
        subjectsList.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL));
        subjectsList.addItemDecoration(new GridSpacingItemDecoration(2, 3, true));
        subjects = CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).getPendingReregResultsTwo();
        for (ReRegPapersResponseModel.ReregPaperDataModel.D.Results subject : subjects) {
            if ("X".equalsIgnoreCase(subject.getSelected())) {
                chosen.add(subject.getObjid());
            }
        }
        subjectsList.setAdapter(new RecyclerView.Adapter<SpecializationAdapter.Holder>() {
            @Override
            public SpecializationAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new SpecializationAdapter.Holder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_rereg_paper, parent, false));
            }

            @Override
            public void onBindViewHolder(SpecializationAdapter.Holder holder, int position) {
                final ReRegPapersResponseModel.ReregPaperDataModel.D.Results subject = subjects.get(position);
                holder.name.setText(subject.getShort());
                holder.name.setBackgroundResource(chosen.contains(subject.getObjid())
                        ? R.drawable.quiz_selectoption_background : R.drawable.quiz_option_background);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean select = !chosen.remove(subject.getObjid());
                        if (select) {
                            chosen.add(subject.getObjid());
                        }
                        CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).setReregPaperSelected(subject.getObjid(), select);
                        notifyDataSetChanged();
                    }
                });
            }

            @Override
            public int getItemCount() {
                return subjects.size();
            }
        });
        partPayButton.setVisibility(SharedPreferencesUtil.readPreferencesBoolean(this,
                AppConstants.PREF_IS_PART_PAY_ENABLED, false) ? View.VISIBLE : View.GONE);
        setOnClickListener(this, proceedButton, partPayButton, closeButton);
    }

    @Override
    public void onClick(View view) {
        if (view == closeButton) {
            finish();
            return;
        }
        startActivity(new Intent(this, view == partPayButton
                ? PartPayReregConfirmActivity.class : ReregPapersConfirmationActivity.class));
    }

    @Override
    public void onResume() {
        super.onResume();
        registerReceiver(closeReceiver, new IntentFilter(AppConstants.ACTION_KILL_ACTIVITY));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(closeReceiver);
    }
}
