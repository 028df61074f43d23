// Stand-in for the atom payment SDK's PayActivity (not served): only what this app uses.
// It takes the payment extras the app sends and answers at once, in the SDK's reply shape
// (status, responseKeyArray, responseValueArray): the payment is NOT made. No gateway is
// reached. Only a test's own call to answerPaidForTest(true) makes it answer paid.
package com.atom.mobilepaymentsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class PayActivity extends Activity {

    private static boolean answerPaid;

    /** For tests only: makes the following payments answer paid (true) or not paid (false). */
    public static void answerPaidForTest(boolean paid) {
        answerPaid = paid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        List<String> keys = new ArrayList<>();
        List<String> values = new ArrayList<>();
        keys.add("f_code");
        values.add(answerPaid ? "success" : "F");
        addFromRequest(request, keys, values, "mer_txn", "txnid");
        addFromRequest(request, keys, values, "amt", "amt");
        addFromRequest(request, keys, values, "merchant_id", "merchantId");
        addFromRequest(request, keys, values, "date", "date");
        addFromRequest(request, keys, values, "discriminator", "discriminator");
        addFromRequest(request, keys, values, "surcharge", "surcharge");
        addFromRequest(request, keys, values, "udf1", "customerName");
        addFromRequest(request, keys, values, "udf2", "customerEmailID");
        addFromRequest(request, keys, values, "udf3", "customerMobileNo");
        addFromRequest(request, keys, values, "udf4", "billingAddress");
        addFromRequest(request, keys, values, "udf9", "optionalUdf9");
        Intent reply = new Intent();
        reply.putExtra("status", answerPaid ? "Transaction Successful!" : "Transaction Failed!");
        reply.putExtra("responseKeyArray", keys.toArray(new String[0]));
        reply.putExtra("responseValueArray", values.toArray(new String[0]));
        setResult(RESULT_OK, reply);
        finish();
    }

    private static void addFromRequest(Intent request, List<String> keys, List<String> values, String key, String extra) {
        Object value = request.getExtras() != null ? request.getExtras().get(extra) : null;
        if (value != null) {
            keys.add(key);
            values.add(String.valueOf(value));
        }
    }
}
