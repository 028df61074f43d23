/*
 * Reuses the resit confirmation screen for a re-registration. It lists papers read from the course
 * cache, asks a fee service for the amount due, and sends the payer to payment only after that
 * amount has arrived. The amount field links the asynchronous fee check to the click guard: until
 * the response is parsed it stays null and proceed only shows a toast. A receiver closes this
 * screen when the kill broadcast arrives after payment.
 */
package com.evdavia.main.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.evdavia.imamanipal.R;
import com.evdavia.main.basic.SMUDEApp;
import com.evdavia.main.models.ReRegPapersResponseModel;
import com.evdavia.main.utilities.SMUDEUtils;
import com.evdavia.main.utilities.contants.AppConstants;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import libs.edunxt.com.logger.Logger;
import unnamed.BillingAddressFragment;
import unnamed.CourseCacheDatabase;
import unnamed.RequestQueueProvider;

/**
 * Confirms the re-registration papers before payment: the papers (the chosen specialisation's, or
 * the chosen optional subjects, with the mandatory ones, as the menu's receipt list), the amount
 * due (the fee check of the chosen specialisation: the fees less what was paid, or the part
 * payment), the billing address (its fragment reports the contact details back), then the terms;
 * accepting them opens the payment screen with the papers, the amount and the payer. The screen,
 * address and terms are the resit confirmation's.
 */
public class ReregPapersConfirmationActivity extends ResitPapersConfirmationActivity {

    /**
     * Null when no specialisation was passed in; null selects the optional-subject papers and
     * makes the fee request reuse the old specialisation.
     */
    public String specializationGroupId;
    /** The amount to pay, once the fee check has answered. */
    public String amount;

    /**
     * Receipts send this broadcast once a payment is done, so this confirmation does not stay
     * behind it on the back stack.
     */
    public BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AppConstants.ACTION_KILL_ACTIVITY.equals(intent.getAction())) {
                finish();
            }
        }
    };

    @Override
    public void extractArguments(Bundle arguments) {
        // A missing key gives null here, which papers() and fetchAmount() both treat as "no
        // specialisation chosen".
        specializationGroupId = arguments.getString("specialization_group_id");
    }

    @Override
    public void initViews() {
        titleText.setText(isPartPayment() ? "Re-registration: part payment" : "Re-registration papers");
        for (ReRegPapersResponseModel.ReregPaperDataModel.D.Results paper : papers()) {
            addPaper(paper.getShort());
        }
        // This placeholder stays on screen if fetchAmount returns early because nothing is stored;
        // amount then stays null and proceed keeps being refused.
        totalText.setText("Fetching fee amount....");
        fetchAmount();
        replaceFragment(BillingAddressFragment.getInstance(), null, R.id.fl_billing_address);
        setOnClickListener(this, proceedButton);
    }

    /** The papers the student registers for: the chosen specialisation's or optional ones, then the mandatory ones. */
    public List<ReRegPapersResponseModel.ReregPaperDataModel.D.Results> papers() {
        // papers() reads the database again on every call, so the list sent to payment is rebuilt
        // at that moment, not copied from the rows shown here.
        CourseCacheDatabase db = CourseCacheDatabase.getInstance(SMUDEApp.getInstance());
        List<ReRegPapersResponseModel.ReregPaperDataModel.D.Results> papers = new ArrayList<>();
        if (specializationGroupId != null) {
            papers.addAll(db.getReRegResultsByKey(specializationGroupId));
        } else {
            papers.addAll(db.getSelectedOptionalSubjects());
        }
        // The mandatory papers are always appended after the specialisation or optional ones,
        // whichever branch ran.
        papers.addAll(db.getPendingReregResultsOne());
        return papers;
    }

    /**
     * Always false here, so fetchAmount charges full fees less what was paid and the payment
     * intent carries false.
     */
    public boolean isPartPayment() {
        return false;
    }

    /**
     * The fee check (as the menu's): fees and part fee of the stored re-registration, for the
     * chosen specialisation. The amount due is the part fee, or the fees less what was paid.
     */
    public void fetchAmount() {
        final ReRegPapersResponseModel.ReregPaperDataModel.D.Results item =
                CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).getReregResult();
        // With no stored re-registration no request is made, and amount stays null for the life of
        // the screen.
        if (item == null) {
            return;
        }
        try {
            JSONObject data = new JSONObject();
            data.put("StObjid", item.getStObjid());
            data.put("OldSpecid", item.getSpecializationOld() != null ? item.getSpecializationOld() : "");
            // Without a chosen specialisation the new id is the old one (or an empty string), so
            // the check prices the current specialisation.
            data.put("NewSpecid", specializationGroupId != null ? specializationGroupId : data.getString("OldSpecid"));
            data.put("Special", item.getSpecial());
            data.put("Peryr", item.getPeryr());
            data.put("Perid", item.getPerid());
            data.put("Aclevel", item.getCuAclevel());
            data.put("SpecFlxEn", "");
            JSONObject body = new JSONObject();
            body.put("requestData", new JSONArray().put(data));
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                    "https://api.example/rereg_services/reRegServices/fetchFees", body,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                JSONObject fees = response.getJSONObject("d");
                                // Example: Fees "25000" and PayInfo "5000" give 20000, formatted
                                // below as "20000.00". An empty PayInfo subtracts nothing.
                                double due = isPartPayment() ? Double.parseDouble(fees.getString("PartFees").trim())
                                        : Double.parseDouble(fees.getString("Fees").trim())
                                        - (TextUtils.isEmpty(item.getPayInfo()) ? 0 : Double.parseDouble(item.getPayInfo().trim()));
                                // String.format uses the default locale, so the decimal separator
                                // depends on the device settings.
                                amount = String.format("%.2f", due);
                                totalText.setText(getString(R.string.rupee_symbol) + " " + amount);
                            } catch (Exception e) {
                                SMUDEUtils.printStack(e);
                                // On any parse failure amount stays null, so proceed is still
                                // blocked; the text shows the server's "status" field if present.
                                totalText.setText(response.optString("status", getString(R.string.error_server_down_toast)));
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Logger.d("EduApp", "fee check error:" + error);
                    totalText.setText(getString(R.string.error_server_down_toast));
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    // The fee service is called with HTTP Basic authentication; NO_WRAP keeps the
                    // encoded credential on one header line.
                    params.put("Authorization", "Basic " + Base64.encodeToString("USERNAME:PASSWORD".getBytes(), Base64.NO_WRAP));
                    params.put("Content-Type", "application/json");
                    params.put("Accept", "application/json");
                    return params;
                }
            };
            // 13-second timeout with zero retries, so a single slow answer lands in
            // onErrorResponse.
            request.setRetryPolicy(new DefaultRetryPolicy(13000, 0, 1.0f));
            // A new request queue is built for each fee check instead of sharing one.
            RequestQueueProvider.newRequestQueue(this).add(request);
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }
    }

    @Override
    public void onClick(View view) {
        // Blocks the terms dialog until a fee has been parsed, so the payment intent never carries
        // a null amount.
        if (amount == null) {
            SMUDEUtils.showToastMessage("Fetching fee amount....");
            return;
        }
        super.onClick(view);
    }

    @Override
    public void onTermsAccepted() {
        // paymentIntent closes the terms dialog and fills the payer from the contact details the
        // billing fragment reported.
        Intent intent = paymentIntent(amount);
        intent.putExtra("rereg_elective_List", (Serializable) papers());
        intent.putExtra("payment_type", isPartPayment());
        if (specializationGroupId != null) {
            intent.putExtra("specialization_group_id", specializationGroupId);
        }
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered on every resume but unregistered only in onDestroy.
        registerReceiver(closeReceiver, new IntentFilter(AppConstants.ACTION_KILL_ACTIVITY));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(closeReceiver);
    }
}
