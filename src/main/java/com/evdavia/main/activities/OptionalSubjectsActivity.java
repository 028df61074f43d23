/*
 * Replaces only the loading step of MandatorySubjectsActivity. The optional papers already
 * selected are read first, and their objid values seed the chosen set; the pending ones are
 * appended after them. A tap flips the id in the set, writes the new state to the cache at once,
 * and redraws every row.
 */
package com.evdavia.main.activities;

import android.view.View;

import com.evdavia.imamanipal.R;
import com.evdavia.main.basic.SMUDEApp;
import com.evdavia.main.models.ReRegPapersResponseModel;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.CourseCacheDatabase;
import unnamed.ReRegPapersAdapter;
import unnamed.SpecializationAdapter;

/**
 * Re-registration step for optional subjects: the mandatory step's screen (proceed or part payment
 * to the confirmation, closed by the kill broadcast) listing the optional papers (code "04"). A tap
 * chooses or drops one in the stored papers; a chosen one is stored as a paper to register for,
 * which is what getSelectedOptionalSubjects reads, so the chosen ones head the list, ticked.
 */
public class OptionalSubjectsActivity extends MandatorySubjectsActivity {

    public List<ReRegPapersResponseModel.ReregPaperDataModel.D.Results> subjects;
    /**
     * Holds objid values and is filled only from the first list, so it reflects what was selected
     * when the screen loaded plus the taps made since.
     */
    public final Set<String> chosen = new HashSet<>();

    @Override
    public void loadSubjects() {
        specInfoText.setText("Choose your optional subjects");
        CourseCacheDatabase db = CourseCacheDatabase.getInstance(SMUDEApp.getInstance());
        subjects = db.getSelectedOptionalSubjects();
        for (ReRegPapersResponseModel.ReregPaperDataModel.D.Results subject : subjects) {
            chosen.add(subject.getObjid());
        }
        // Appended to the list returned above, so getSelectedOptionalSubjects must return a list
        // that can grow.
        subjects.addAll(db.getPendingReregResultsTwo());
        subjectsList.setAdapter(new ReRegPapersAdapter(this, subjects) {
            @Override
            public void onBindViewHolder(SpecializationAdapter.Holder holder, int position) {
                super.onBindViewHolder(holder, position);
                // The id is captured per bind, so each row's click acts on the paper that row
                // shows at that moment.
                final String objid = results.get(position).getObjid();
                holder.name.setBackgroundResource(chosen.contains(objid)
                        ? R.drawable.quiz_selectoption_background : R.drawable.quiz_option_background);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // remove returns true when the id was present, so select is true exactly
                        // when the paper was not chosen. Tapping a chosen "A" removes it and
                        // stores false; tapping it again adds it back and stores true.
                        boolean select = !chosen.remove(objid);
                        if (select) {
                            chosen.add(objid);
                        }
                        CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).setReregPaperSelected(objid, select);
                        // Every row is rebound so its background matches the set; the list order
                        // does not change until the screen loads again.
                        notifyDataSetChanged();
                    }
                });
            }
        });
    }
}
