/*
 * Shows the resit papers passed in, sums their prices into a total, hosts the billing address
 * fragment, and opens the terms dialog on proceed. The payment screen opens only from
 * onTermsAccepted, with the formatted total, the payer built by paymentIntent, and the same paper
 * list. The fragment feeds phone and email into fields that paymentIntent reads later, so they are
 * null if it never reported. Subclasses reuse the layout, addPaper and paymentIntent with their
 * own papers and amount.
 */
package com.evdavia.main.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.models.ResitModel;
import com.evdavia.main.models.ResitPapersResponseModelV2;
import com.evdavia.main.utilities.SMUDEUtils;

import java.io.Serializable;
import java.util.List;

import libs.edunxt.com.activityhandler.BaseActivity;
import unnamed.BillingAddressFragment;
import unnamed.TermsAndConditionsDialog;

/**
 * Confirms the selected resit papers and their total fee, with the billing address; accepting the
 * terms opens the payment screen for that amount. The re-registration confirmation is this screen
 * with its own papers and amount.
 */
public class ResitPapersConfirmationActivity extends BaseActivity implements View.OnClickListener {

    public TextView titleText;
    public LinearLayout papersLayout;
    public TextView totalText;
    public Button proceedButton;
    /**
     * Set from the launch arguments, which must carry "resit_paper_selected_list"; if it is
     * absent, initViews fails when it iterates.
     */
    public List<ResitPapersResponseModelV2.Data.Course> papers;
    public double total;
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
    @SuppressWarnings("unchecked")
    public void extractArguments(Bundle arguments) {
        papers = (List<ResitPapersResponseModelV2.Data.Course>) arguments.getSerializable("resit_paper_selected_list");
    }

    @Override
    public void initViews() {
        titleText.setText("Resit papers");
        // Reset because initViews rebuilds the rows and the sum from scratch.
        total = 0;
        for (ResitPapersResponseModelV2.Data.Course paper : papers) {
            addPaper(paper.getTitle() + "  " + getString(R.string.rupee_symbol) + paper.getPrice());
            // Each price must parse as a double. Example: "1200" and "800" give 2000, shown as
            // "2000.00".
            total += Double.parseDouble(paper.getPrice());
        }
        totalText.setText(getString(R.string.rupee_symbol) + " " + String.format("%.2f", total));
        // The fragment is placed in the screen's container and is expected to report contact
        // details through setContactDetails.
        replaceFragment(BillingAddressFragment.getInstance(), null, R.id.fl_billing_address);
        setOnClickListener(this, proceedButton);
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
        // Tapping proceed only shows the terms; moving on to payment happens in onTermsAccepted.
        TermsAndConditionsDialog.getInstance().show(getSupportFragmentManager().beginTransaction(), "terms");
    }

    public void onTermsAccepted() {
        // The total is formatted to two decimals, the same form the re-registration screen sends.
        Intent intent = paymentIntent(String.format("%.2f", total));
        intent.putExtra("resit_paper_selected_list", (Serializable) papers);
        startActivity(intent);
    }

    /**
     * Closes the terms and makes the payment screen's intent for the amount, with the payer: the
     * student's name, the contact details and the city of the billing address.
     */
    public Intent paymentIntent(String amount) {
        // Dismissed before leaving so the dialog does not stay attached to this screen.
        TermsAndConditionsDialog.getInstance().dismiss();
        ResitModel payer = new ResitModel();
        payer.setName(SMUDEUtils.getUserName(this));
        payer.setEmail(email);
        payer.setPhone(phone);
        // An empty city is sent when the billing fragment has no address yet.
        payer.setLocation(BillingAddressFragment.getInstance().address != null
                ? BillingAddressFragment.getInstance().address.getCity() : "");
        payer.setResitFee(amount);
        Intent intent = new Intent(this, PaymentModeSelectionActivity.class);
        intent.putExtra("RESITMODEL", payer);
        // The amount goes in both the payer model and its own extra for the payment screen.
        intent.putExtra("total_amount", amount);
        return intent;
    }
}
