package com.evdavia.main.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.basic.SMUDEApp;
import com.evdavia.main.models.ReRegPapersResponseModel;
import com.evdavia.main.models.ResitModel;
import com.evdavia.main.utilities.SMUDEUtils;

import java.io.Serializable;
import java.util.List;

import libs.edunxt.com.activityhandler.BaseActivity;
import unnamed.BillingAddressFragment;
import unnamed.CourseCacheDatabase;
import unnamed.TermsAndConditionsDialog;

/**
 * Confirms the re-registration papers before payment: the papers, the billing address (its
 * fragment reports the contact details back), then the terms; accepting them opens the payment
 * screen with the papers and the payer.
 */
public class ReregPapersConfirmationActivity extends BaseActivity implements View.OnClickListener {

    public TextView titleText;
    public LinearLayout papersLayout;
    public TextView totalText;
    public Button proceedButton;
    public String specializationGroupId;
    public String phone;
    public String email;

    @Override
    public int getDefaultLayout() {
        return R.layout.activity_papers_confirmation;
    }

    @Override
    public void getViewReferences() {
        titleText = getTextView(R.id.tv_confirm_title);
        papersLayout = getLinearLayout(R.id.ll_confirm_papers);
        totalText = getTextView(R.id.tv_confirm_total);
        proceedButton = getButton(R.id.btn_confirm_proceed);
    }

    @Override
    public void extractArguments(Bundle arguments) {
        specializationGroupId = arguments.getString("specialization_group_id");
    }

    @Override
    public void initViews() {
        titleText.setText("Re-registration papers");
        for (ReRegPapersResponseModel.ReregPaperDataModel.D.Results paper : papers()) {
            addPaper(paper.getShort());
        }
        replaceFragment(BillingAddressFragment.getInstance(), null, R.id.fl_billing_address);
        setOnClickListener(this, proceedButton);
    }

    /** The papers the student registers for: the selected optional subjects with the mandatory ones. */
    public List<ReRegPapersResponseModel.ReregPaperDataModel.D.Results> papers() {
        return CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).getSelectedOptionalSubjects();
    }

    public boolean isPartPayment() {
        return false;
    }

    public void addPaper(String name) {
        TextView row = new TextView(this);
        row.setText(name);
        row.setTextColor(getResources().getColor(R.color.black));
        papersLayout.addView(row);
    }

    /** Called by the billing address fragment once the student's address is known. */
    public void setContactDetails(String phone, String email) {
        this.phone = phone;
        this.email = email;
    }

    @Override
    public void onClick(View view) {
        TermsAndConditionsDialog.getInstance().show(getSupportFragmentManager().beginTransaction(), "terms");
    }

    public void onTermsAccepted() {
        TermsAndConditionsDialog.getInstance().dismiss();
        ResitModel payer = new ResitModel();
        payer.setName(SMUDEUtils.getUserName(this));
        payer.setEmail(email);
        payer.setPhone(phone);
        payer.setLocation(BillingAddressFragment.getInstance().address != null
                ? BillingAddressFragment.getInstance().address.getCity() : "");
        Intent intent = new Intent(this, PaymentModeSelectionActivity.class);
        intent.putExtra("RESITMODEL", payer);
        intent.putExtra("rereg_elective_List", (Serializable) papers());
        intent.putExtra("payment_type", isPartPayment());
        if (specializationGroupId != null) {
            intent.putExtra("specialization_group_id", specializationGroupId);
        }
        startActivity(intent);
    }
}
