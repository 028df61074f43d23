/*
 * Shows the result of a payment from its launch arguments. Its status text has three cases: a
 * gateway response, a re-registration status message, or a default "completed". When a gateway
 * response is present it broadcasts the kill action so the confirmation screens listening for it
 * close. Paper rows come from whichever resit or re-registration list was passed, and Done simply
 * finishes.
 */
package com.evdavia.main.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.models.PaymentResponse;
import com.evdavia.main.models.ReRegPapersResponseModel;
import com.evdavia.main.models.ResitModel;
import com.evdavia.main.models.ResitPapersResponseModelV2;
import com.evdavia.main.utilities.contants.AppConstants;

import java.util.List;

import libs.edunxt.com.activityhandler.BaseActivity;

/**
 * The receipt of a paid resit or re-registration: the gateway's transaction id and status, the
 * amount and payer, and the papers paid for (a finished re-registration shows its papers and
 * their status message only). The payment is done, so the re-registration steps behind it are
 * closed (the kill broadcast they listen for).
 */
public class ResitPaymentReceiptActivity extends BaseActivity implements View.OnClickListener {

    public TextView statusText;
    public TextView transactionText;
    public TextView amountText;
    public TextView nameText;
    public LinearLayout papersLayout;
    public ResitModel resitModel;
    public PaymentResponse paymentResponse;
    public List<ResitPapersResponseModelV2.Data.Course> resitPapers;
    public List<ReRegPapersResponseModel.ReregPaperDataModel.D.Results> reregPapers;
    /**
     * Changes only the wording of the status line; it is read from "is_part_payment".
     */
    public boolean partPayment;

    @Override
    public int getDefaultLayout() {
        return R.layout.activity_payment_receipt;
    }

    @Override
    public void getViewReferences() {
        statusText = getTextView(R.id.tv_receipt_status);
        transactionText = getTextView(R.id.tv_receipt_transaction);
        amountText = getTextView(R.id.tv_receipt_amount);
        nameText = getTextView(R.id.tv_receipt_name);
        papersLayout = getLinearLayout(R.id.ll_receipt_papers);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void extractArguments(Bundle arguments) {
        // Every extra here is optional; a missing one is null, or false for the flag, and its
        // section is skipped below.
        resitModel = (ResitModel) arguments.getSerializable("RESITMODEL");
        paymentResponse = (PaymentResponse) arguments.getSerializable("PAYMENTRESPONSE");
        resitPapers = (List<ResitPapersResponseModelV2.Data.Course>) arguments.getSerializable("resit_paper_selected_list");
        reregPapers = (List<ReRegPapersResponseModel.ReregPaperDataModel.D.Results>) arguments.getSerializable("rereg_elective_List");
        partPayment = arguments.getBoolean("is_part_payment", false);
    }

    @Override
    public void initViews() {
        // A gateway response wins over any paper status message.
        if (paymentResponse != null) {
            statusText.setText((partPayment ? "Part payment " : "Payment ") + paymentResponse.getTransactionStatus());
            transactionText.setText("Transaction ID: " + paymentResponse.getTransactionID());
            // Sent only after a real payment response, so the screens that led to it close and
            // back returns past them.
            sendBroadcast(new Intent(AppConstants.ACTION_KILL_ACTIVITY));
        } else if (reregPapers != null && !reregPapers.isEmpty() && reregPapers.get(0).getStatusMessage() != null) {
            statusText.setText(reregPapers.get(0).getStatusMessage());
        } else {
            statusText.setText("Registration completed");
        }
        if (resitModel != null) {
            amountText.setText(getString(R.string.rupee_symbol) + " " + resitModel.getResitFee());
            nameText.setText(resitModel.getName());
        }
        // Both lists are drawn if both were passed, resit titles first and then re-registration
        // short names.
        if (resitPapers != null) {
            for (ResitPapersResponseModelV2.Data.Course paper : resitPapers) {
                addPaper(paper.getTitle());
            }
        }
        if (reregPapers != null) {
            for (ReRegPapersResponseModel.ReregPaperDataModel.D.Results paper : reregPapers) {
                addPaper(paper.getShort());
            }
        }
        // Done only closes the receipt; the earlier screens were already closed by the broadcast.
        setOnClickListener(this, findViewById(R.id.btn_receipt_done));
    }

    public void addPaper(String name) {
        TextView row = new TextView(this);
        row.setText(name);
        row.setTextColor(getResources().getColor(R.color.black));
        papersLayout.addView(row);
    }

    @Override
    public void onClick(View view) {
        finish();
    }
}
