/*
 * Lets the user choose credit card, debit card or net banking, lists the matching card schemes or
 * banks, and launches the PayActivity SDK screen to pay a resit or re-registration fee.
 * extractArguments fills the order state from the launching bundle. initViews shows the
 * credit-card tab and starts an asynchronous Volley fetch of the net-banking banks, and each tab
 * click rebuilds the shared paymentOptions list that the RecyclerView displays. Starting a payment
 * stores the chosen BankModel in selectedBank and saves a Pending order in CourseCacheDatabase.
 * onActivityResult then turns the SDK's key/value arrays into a PaymentResponse and opens the
 * receipt screen on success.
 */
package com.evdavia.main.activities;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.atom.mobilepaymentsdk.PayActivity;
import com.evdavia.imamanipal.R;
import com.evdavia.main.basic.SMUDEApp;
import com.evdavia.main.models.BankModel;
import com.evdavia.main.models.PaymentResponse;
import com.evdavia.main.models.ReRegPapersResponseModel;
import com.evdavia.main.models.ResitModel;
import com.evdavia.main.models.ResitPapersResponseModelV2;
import com.evdavia.main.utilities.SMUDEUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import libs.edunxt.com.activityhandler.BaseActivity;
import libs.edunxt.com.logger.Logger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

import unnamed.BanksAdapter;
import unnamed.CourseCacheDatabase;
import com.android.volley.Response;

/**
 * Holds the fee order being paid and both bank lists for the life of the screen; SDK results come
 * back through onActivityResult, routed by the two request codes below.
 */
public class PaymentModeSelectionActivity extends BaseActivity {
    /**
     * Request code for card launches, used for both credit and debit cards, so onActivityResult
     * cannot tell the two apart by code.
     */
    private final int APP_REQUEST_DEBIT_CARD = 1;
    /**
     * Request code for net-banking launches; its result branch does not forward the part-payment
     * flag or mark the transaction completed in the cache, unlike the card branch.
     */
    private final int APP_REQUEST_NETBANK = 2;

    private LinearLayout ccLayout, dcLayout, netBankingLayout;
    private ImageView backButton;

    /**
     * Label of the visible tab; only the value "NETBANK" is ever compared, by fetchBankList, to
     * decide whether a bank list that arrives late must be drawn at once.
     */
    private String paymentMode = "CC";

    private ResitModel resitModel = new ResitModel();
    private PaymentResponse paymentResponse = new PaymentResponse();
    /**
     * Filled only when the bundle carries resit papers; otherwise it stays null and reregPapers is
     * used instead.
     */
    private List<ResitPapersResponseModelV2.Data.Course> resitPapers = null;
    private String specializationGroupId = null;
    private List<ReRegPapersResponseModel.ReregPaperDataModel.D.Results> reregPapers = null;
    /**
     * Chooses which paper list is forwarded to the receipt screen and which course ids go into the
     * saved order.
     */
    private boolean isResit = false;

    private boolean isPartPayment = false;
    private String totalAmount = null;

    private View ccLine, dcLine, netBankingLine;

    // Adapter variables
    private List<BankModel> paymentOptions;
    /**
     * Set by the start methods just before launching the SDK and read back by buildPaymentResponse
     * when the result arrives, so it must be assigned before startActivityForResult.
     */
    private BankModel selectedBank;

    /**
     * Master list of net-banking banks, filled only by fetchBankList; it is shown through copies
     * so that paymentOptions.clear() in showPaymentMode never empties it.
     */
    private List<BankModel> netBankingBanks;

    @Override
    public void extractArguments(Bundle args) {
        // With a null bundle every field keeps its initializer, so isResit stays false and both
        // paper lists stay null.
        if (args != null) {
            resitModel = (ResitModel) args.getSerializable("RESITMODEL");
            // The re-registration key is checked first, so if a bundle carries both lists the
            // resit list is ignored and isResit is false.
            if (args.containsKey("rereg_elective_List")) {
                reregPapers = (List<ReRegPapersResponseModel.ReregPaperDataModel.D.Results>) args.getSerializable("rereg_elective_List");
                isResit = false;
            } else if (args.containsKey("resit_paper_selected_list")) {
                resitPapers = (List<ResitPapersResponseModelV2.Data.Course>) args.getSerializable("resit_paper_selected_list");
                isResit = true;
            }

            // Guarded by containsKey, so a missing key leaves the field at its initializer rather
            // than the getter default.
            if (args.containsKey("payment_type")) {
                isPartPayment = args.getBoolean("payment_type", false);
            }

            if (args.containsKey("total_amount")) {
                totalAmount = args.getString("total_amount", null);
            }

            if (args.containsKey("specialization_group_id")) {
                specializationGroupId = args.getString("specialization_group_id", null);
            }
        }
    }

    @Override
    public int getDefaultLayout() {
        return R.layout.activity_payment_mode_selection;
    }

    @Override
    public void getViewReferences() {
        ccLayout = getLinearLayout(R.id.cc_layout);
        dcLayout = getLinearLayout(R.id.dc_layout);
        netBankingLayout = getLinearLayout(R.id.netbanking_layout);
        ccLine = findViewById(R.id.cc_line);
        dcLine = findViewById(R.id.dc_line);
        netBankingLine = findViewById(R.id.net_line);

        backButton = getImageView(R.id.back);
    }

    @Override
    public void initViews() {
        // paymentOptions is the list the RecyclerView shows; it and netBankingBanks must exist
        // before loadCardOptions appends to it and before fetchBankList clears the other.
        paymentOptions = new ArrayList<>();
        netBankingBanks = new ArrayList<>();
        selectedBank = new BankModel();

        {   // SETTING CREDIT CARD comes default.
            ccLine.setVisibility(View.VISIBLE);
            dcLine.setVisibility(View.INVISIBLE);
            netBankingLine.setVisibility(View.INVISIBLE);
            // Credit-card options are loaded and bound first; the bank fetch runs in the
            // background and only redraws if the net-banking tab is selected when its response
            // arrives.
            loadCardOptions(true);
            populateBanksList();
            fetchBankList();
        }

        ccLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPaymentMode(true, false);
            }
        });

        dcLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPaymentMode(true, true);
            }
        });

        netBankingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPaymentMode(false, false);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public boolean isResit() {
        return isResit;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == APP_REQUEST_DEBIT_CARD) {
            // A cancelled or closed SDK screen can return no Intent; nothing is shown in that
            // case.
            if (data == null) {
                return;
            }
            String response = data.getStringExtra("status");
            String[] resKey = data.getStringArrayExtra("responseKeyArray");
            String[] resValue = data.getStringArrayExtra("responseValueArray");
            // Both parallel arrays are needed because buildPaymentResponse pairs them by index.
            if (resKey != null && resValue != null) {
                paymentResponse = buildPaymentResponse(data);
                // Success is judged from the built response's status text or its f_code field.
                if (paymentResponse.getTransactionStatus().contains("Successful!") || paymentResponse.getfCode().contains("success")) {
                    // Navigate to Success Receipt Page.
                    Intent intent = new Intent(this, ResitPaymentReceiptActivity.class);
                    intent.putExtra("RESITMODEL", resitModel);
                    // Each list is forwarded under the same key extractArguments reads, so the
                    // receipt screen gets the same argument shape this screen received.
                    if (isResit) {
                        intent.putExtra("resit_paper_selected_list", (Serializable) resitPapers);
                    } else {
                        intent.putExtra("rereg_elective_List", (Serializable) reregPapers);
                    }
                    intent.putExtra("PAYMENTRESPONSE", paymentResponse);
                    intent.putExtra("is_part_payment", isPartPayment);
                    startActivity(intent);

                    if (paymentResponse != null) {
                        // Marks the transaction as Completed in the cache, keyed by its
                        // transaction ID, after the receipt screen is launched.
                        CourseCacheDatabase.getInstance(this).saveMessageSetting(paymentResponse.getTransactionID(), "Completed");
                    }
                } else {

                    Toast.makeText(this, response, Toast.LENGTH_LONG).show();
                }
                // When the key arrays arrived, this screen closes on both success and failure, so
                // a failed card payment returns the user to the earlier screen.
                finish();
            }
            // The status toast is shown for any non-null result, including when the key arrays
            // were missing.
            Toast.makeText(this, response, Toast.LENGTH_LONG).show();
        } else if (requestCode == APP_REQUEST_NETBANK) {
            if (data == null) {
                return;
            }
            String response = data.getStringExtra("status");
            String[] resKey = data.getStringArrayExtra("responseKeyArray");
            String[] resValue = data.getStringArrayExtra("responseValueArray");
            if (resKey != null && resValue != null) {
                paymentResponse = buildPaymentResponse(data);
                if (paymentResponse.getTransactionStatus().contains("Successful!") || paymentResponse.getfCode().contains("success")) {

                    // Navigate to Success Receipt Page.
                    Intent intent = new Intent(this, ResitPaymentReceiptActivity.class);
                    intent.putExtra("RESITMODEL", resitModel);
                    if (isResit) {
                        intent.putExtra("resit_paper_selected_list", (Serializable) resitPapers);
                    } else {
                        intent.putExtra("rereg_elective_List", (Serializable) reregPapers);
                    }
                    intent.putExtra("PAYMENTRESPONSE", paymentResponse);
                    startActivity(intent);
                    // Unlike the card branch, a failed net-banking payment keeps this screen open
                    // so the user can pick another bank.
                    finish();
                } else {
                    Toast.makeText(this, response, Toast.LENGTH_LONG).show();
                }
            }
            Toast.makeText(this, response, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Launches the card payment for a scheme chosen from paymentOptions; the scheme's transaction
     * type (CC or DC) and card type tell the SDK which card flow to open.
     */
    public void startCardPayment(BankModel bankModel) {
        selectedBank = bankModel;
        Intent mIntent = new Intent(this, PayActivity.class);
        // The flag picks the production or test merchant configuration; the order fields added
        // after the branch are the same for both.
        if (SMUDEUtils.msbUseAtomProdSDK) {
            mIntent.putExtra("merchantId", "PROD_MERCHANT_ID");
            mIntent.putExtra("txnscamt", "0");
            mIntent.putExtra("loginid", "PROD_MERCHANT_ID"); //same as Merchant Id
            mIntent.putExtra("password", "PROD_PASSWORD_PLACEHOLDER");
            mIntent.putExtra("prodid", "PROD_PRODUCT_ID");
            mIntent.putExtra("txncurr", "INR");
            mIntent.putExtra("clientcode", "007");
            mIntent.putExtra("custacc", "1234567890");

            mIntent.putExtra("signature_request", "PROD_REQUEST_HASH_KEY");
            mIntent.putExtra("signature_response", "PROD_RESPONSE_HASH_KEY");
            mIntent.putExtra("ru", "https://payment.atomtech.in/mobilesdk/param");

        } else {
            mIntent.putExtra("merchantId", "197");
            mIntent.putExtra("txnscamt", "0");
            mIntent.putExtra("loginid", "197"); //same as Merchant Id
            mIntent.putExtra("password", "TEST_PASSWORD_PLACEHOLDER");
            mIntent.putExtra("prodid","NSE");
            mIntent.putExtra("txncurr", "INR");
            mIntent.putExtra("clientcode", "007");
            mIntent.putExtra("custacc", "100000036600");

            mIntent.putExtra("ru", "https://paynetzuat.atomtech.in/mobilesdk/param");
            mIntent.putExtra("signature_request", "TEST_REQUEST_HASH_KEY");
            mIntent.putExtra("signature_response", "TEST_RESPONSE_HASH_KEY");
        }

        mIntent.putExtra("channelid", "INT");
        // The amount always comes from the resit model's fee, whichever flow launched this screen.
        mIntent.putExtra("amt", resitModel.getResitFee());
        mIntent.putExtra("txnid", bankModel.getTransactionID());
        mIntent.putExtra("date", SMUDEUtils.getCurrentDateWithoutTime());
        mIntent.putExtra("cardtype", bankModel.getTransactionType());
        mIntent.putExtra("cardAssociate", bankModel.getCardType());
        mIntent.putExtra("customerName", resitModel.getName());
        mIntent.putExtra("customerEmailID", resitModel.getEmail());
        mIntent.putExtra("customerMobileNo", resitModel.getPhone());
        mIntent.putExtra("billingAddress", resitModel.getLocation());
        mIntent.putExtra("optionalUdf9", "OPTIONAL DATA 2");
        mIntent.putExtra("surcharge", "NO");
        // startActivityForResult returns at once, so the Pending order record on the next lines is
        // written before any result arrives.
        startActivityForResult(mIntent, APP_REQUEST_DEBIT_CARD);

        // Insert Order into Database.
        insertOrderIntoTransaction(bankModel, resitModel.getResitFee(), "CARD");
    }


    /**
     * Launches net banking for a bank from netBankingBanks; the "NB" discriminator and bank id
     * route the SDK to the bank's page, then a Pending order tagged "NB" is saved.
     */
    public void startNetBankingPayment(BankModel bankModel) {
        selectedBank = bankModel;
        Intent mIntent = new Intent(this, PayActivity.class);
        if (SMUDEUtils.msbUseAtomProdSDK) {
            mIntent.putExtra("merchantId", "PROD_MERCHANT_ID");
            mIntent.putExtra("txnscamt", "0");
            mIntent.putExtra("loginid", "PROD_MERCHANT_ID"); //same as Merchant Id
            mIntent.putExtra("password", "PROD_PASSWORD_PLACEHOLDER");
            mIntent.putExtra("prodid", "PROD_PRODUCT_ID");
            mIntent.putExtra("txncurr", "INR");
            mIntent.putExtra("clientcode", "007");
            mIntent.putExtra("custacc", "1234567890");
            mIntent.putExtra("amt", resitModel.getResitFee());
            mIntent.putExtra("txnid", bankModel.getTransactionID());
            mIntent.putExtra("date", SMUDEUtils.getCurrentDateWithoutTime());
            mIntent.putExtra("bankid", bankModel.getBankCode());
            mIntent.putExtra("discriminator", "NB");
            mIntent.putExtra("signature_request", "PROD_REQUEST_HASH_KEY");
            mIntent.putExtra("signature_response", "PROD_RESPONSE_HASH_KEY");
            mIntent.putExtra("ru", "https://payment.atomtech.in/mobilesdk/param");

        } else {
            mIntent.putExtra("merchantId", "197");
            mIntent.putExtra("txnscamt", "0");
            mIntent.putExtra("loginid", "197"); //same as Merchant Id
            mIntent.putExtra("password", "TEST_PASSWORD_PLACEHOLDER");
            mIntent.putExtra("prodid", "NSE");
            mIntent.putExtra("txncurr", "INR");
            mIntent.putExtra("clientcode", "001");
            mIntent.putExtra("custacc", "100000036600");

            // NB
            mIntent.putExtra("amt", resitModel.getResitFee());
            mIntent.putExtra("txnid", bankModel.getTransactionID());
            mIntent.putExtra("date", SMUDEUtils.getCurrentDateWithoutTime());
            // The test configuration sends a fixed bank id rather than the chosen model's bank
            // code.
            mIntent.putExtra("bankid", "2001");
            mIntent.putExtra("discriminator", "NB");

            mIntent.putExtra("signature_request", "TEST_REQUEST_HASH_KEY");
            mIntent.putExtra("signature_response", "TEST_RESPONSE_HASH_KEY");
            mIntent.putExtra("ru", "https://paynetzuat.atomtech.in/mobilesdk/param");

        }

        mIntent.putExtra("customerName", resitModel.getName());
        mIntent.putExtra("customerEmailID", resitModel.getEmail());
        mIntent.putExtra("customerMobileNo", resitModel.getPhone());
        // The address is trimmed here, while the card flow sends it unchanged.
        mIntent.putExtra("billingAddress", resitModel.getLocation().trim());
        mIntent.putExtra("optionalUdf9", "OPTIONAL DATA 1");
        startActivityForResult(mIntent, APP_REQUEST_NETBANK);

        // Insert Order into Database.
        insertOrderIntoTransaction(bankModel, resitModel.getResitFee(), "NB");
    }

    /**
     * Switches tabs: moves the underline, refills paymentOptions and rebinds the list. Card tabs
     * rebuild their three schemes; net banking shows whatever fetchBankList has loaded so far,
     * which may be empty.
     */
    private void showPaymentMode(boolean isCard, boolean isDebit) {
        // Clearing first stops the card schemes from piling up when the same tab is tapped again.
        paymentOptions.clear();
        if (isCard) {
            if (isDebit) {
                // Debit Card
                dcLine.setVisibility(View.VISIBLE);
                ccLine.setVisibility(View.INVISIBLE);
                netBankingLine.setVisibility(View.INVISIBLE);
                loadCardOptions(false);
                populateBanksList();
                paymentMode = "CC";
            } else {
                // Credit Card
                ccLine.setVisibility(View.VISIBLE);
                dcLine.setVisibility(View.INVISIBLE);
                netBankingLine.setVisibility(View.INVISIBLE);
                loadCardOptions(true);
                populateBanksList();
                paymentMode = "DC";
            }
        } else {
            // Net Banking
            ccLine.setVisibility(View.INVISIBLE);
            dcLine.setVisibility(View.INVISIBLE);
            netBankingLine.setVisibility(View.VISIBLE);

            // A fresh copy replaces the field, so the clear at the top of the next call empties
            // only the copy, not netBankingBanks.
            paymentOptions = copyList(netBankingBanks);

            populateBanksList();
            paymentMode = "NETBANK";
        }
    }

    /**
     * Builds a new layout manager and a new adapter over the current paymentOptions on every call
     * instead of notifying an existing adapter; the null check skips binding if the layout has no
     * such view.
     */
    private void populateBanksList() {
        RecyclerView banksList = (RecyclerView) findViewById(R.id.banks_list);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        if (banksList != null) {
            banksList.setLayoutManager(layoutManager);
            BanksAdapter adapter = new BanksAdapter(this, paymentOptions);
            banksList.setAdapter(adapter);
        }
    }

    /**
     * Appends three fixed schemes without clearing, so callers must start from an empty list. Bank
     * codes end in CC or DC to match the transaction type, e.g. debit Visa gets code "VISADC",
     * type "DC", card type "VISA".
     */
    private void loadCardOptions(boolean isCreditCard) {
        if (isCreditCard) {
            // Credit cards.
            BankModel visa = new BankModel();
            visa.setBankName("Visa");
            visa.setBankCode("VISACC");
            visa.setTransactionType("CC");
            visa.setCardType("VISA");

            paymentOptions.add(visa);

            BankModel mastercard = new BankModel();
            mastercard.setBankName("MasterCard");
            mastercard.setBankCode("MASTERCC");
            mastercard.setTransactionType("CC");
            mastercard.setCardType("MASTER");

            paymentOptions.add(mastercard);

            BankModel maestro = new BankModel();
            maestro.setBankName("Maestro");
            maestro.setBankCode("MAESTROCC");
            maestro.setTransactionType("CC");
            maestro.setCardType("MAESTRO");

            paymentOptions.add(maestro);

        } else {
            // DEBIT CARDs.
            BankModel visa = new BankModel();
            visa.setBankName("Visa");
            visa.setBankCode("VISADC");
            visa.setTransactionType("DC");
            visa.setCardType("VISA");

            paymentOptions.add(visa);

            BankModel mastercard = new BankModel();
            mastercard.setBankName("MasterCard");
            mastercard.setBankCode("MASTERDC");
            mastercard.setTransactionType("DC");
            mastercard.setCardType("MASTER");

            paymentOptions.add(mastercard);

            BankModel maestro = new BankModel();
            maestro.setBankName("Maestro");
            maestro.setBankCode("MAESTRODC");
            maestro.setTransactionType("DC");
            maestro.setCardType("MAESTRO");

            paymentOptions.add(maestro);
        }
    }

    private void fetchBankList() {

        // Cleared so that a repeated fetch does not duplicate banks.
        netBankingBanks.clear();

        String url = "https://payment.atomtech.in/paynetz/getbanklist?merchantId=";
        // The merchant id appended to the query follows the same production/test flag the start
        // methods use.
        if (SMUDEUtils.msbUseAtomProdSDK)
            url = url + "PROD_MERCHANT_ID";
        else
            url = url + "459";

        // Method 0 is Volley's GET; the listener runs on the main thread, so the lists can be
        // changed there directly.
        StringRequest stringRequest = new StringRequest(0, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.d("Response", "onSuccess: " + response);


                            // The reply is parsed as XML; each param element becomes one bank, its
                            // bankid attribute giving the code and its text the display name.
                            Document document = Jsoup.parse(response, "", Parser.xmlParser());
                            Elements elements = document.select("param");

                            for (Element element : elements) {
                                // Model creation.
                                BankModel model = new BankModel();
                                model.setBankCode(element.attr("bankid"));
                                model.setBankName(element.text());
                                // Card type is left empty because only card payments send
                                // cardAssociate to the SDK.
                                model.setTransactionType("NETBANK");
                                model.setCardType("");

                                netBankingBanks.add(model);
                            }

                            // Initial loading of list.
                            paymentOptions = copyList(netBankingBanks);

                            if (paymentMode.equals("NETBANK")) {
                                populateBanksList();
                            }

                        } catch (Exception e) {
                            // A parse failure is only printed, so netBankingBanks may hold the
                            // banks read before the failure.
                            SMUDEUtils.printStack(e);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged, leaving the net-banking tab empty until the
                // screen is opened again.
                Log.d("Error", "onErrorResponse: " + error);
            }
        }) {
            // No headers or body parameters are added; for a GET, Volley does not send getParams
            // anyway.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                return params;
            }

            @Override
            public Map<String, String> getParams() {
                return new HashMap<>();
            }

        };
        // 20 second timeout, one retry, and a backoff multiplier of 1.0 so the retry gets the same
        // timeout.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
        // Add this stringRequest to the RequestQueue.
        SMUDEApp.getAppInstance().addToRequestQueueWithTag(stringRequest,
                PaymentModeSelectionActivity.class.getSimpleName());
    }

    /**
     * Shallow copy: the new list holds the same BankModel objects, so edits to a model show in
     * both lists. A null source throws on iteration.
     */
    public static <T> List<T> copyList(List<T> source) {
        List<T> dest = new ArrayList<T>();
        for (T t : source) {
            dest.add(t);
        }
        return dest;
    }

    /**
     * Builds the response from the SDK result extras plus the bank stored in selectedBank; fields
     * whose keys are absent are left unset.
     */
    private PaymentResponse buildPaymentResponse(Intent data) {
        PaymentResponse paymentResponse = new PaymentResponse();

        String response = data.getStringExtra("status");
        String[] resKey = data.getStringArrayExtra("responseKeyArray");
        String[] resValue = data.getStringArrayExtra("responseValueArray");

        // The raw status is reduced to "success" if it contains "success" in any letter case, else
        // "failure".
        paymentResponse.setTransactionStatus(response.toLowerCase().contains("success") ? "success" : "failure");
        if (resKey != null && resValue != null) {

            // These four fields come from the locally chosen bank, not from the SDK reply, which
            // is why selectedBank must still hold the launched bank.
            paymentResponse.setTransactionID(selectedBank.getTransactionID());
            paymentResponse.setTransactionType(selectedBank.getTransactionType());
            paymentResponse.setCardType(selectedBank.getCardType());
            paymentResponse.setBankCode(selectedBank.getBankCode());

            paymentResponse.setProd("NSE");

            // The arrays are paired by index, so resValue must be at least as long as resKey; e.g.
            // keys ["f_code","amt"] with values ["Ok","100.00"] set fCode "Ok" and amt "100.00".
            for (int i = 0; i < resKey.length; i++) {
                System.out.println("  " + i
                        + " resKey : " + resKey[i]
                        + " resValue : " + resValue[i]);

                // Keys match in any letter case, unknown keys are skipped, and a repeated key
                // overwrites the earlier value.
                if (resKey[i].equalsIgnoreCase("bank_name")) {
                    paymentResponse.setBank_name(resValue[i]);
                } else if (resKey[i].equalsIgnoreCase("amt")) {
                    paymentResponse.setAmt(resValue[i]);
                } else if (resKey[i].equalsIgnoreCase("surcharge")) {
                    paymentResponse.setSurcharge(resValue[i]);
                } else if (resKey[i].equalsIgnoreCase("mer_txn")) {
                    paymentResponse.setMer_txn(resValue[i]);
                } else if (resKey[i].equalsIgnoreCase("merchant_id")) {
                    paymentResponse.setMerchant_id(resValue[i]);
                } else if (resKey[i].equalsIgnoreCase("mmp_txn")) {
                    paymentResponse.setMmp_txn(resValue[i]);
                } else if (resKey[i].equalsIgnoreCase("date")) {
                    paymentResponse.setDate(resValue[i]);
                } else if (resKey[i].equalsIgnoreCase("bank_txn")) {
                    paymentResponse.setBank_txn(resValue[i]);
                } else if (resKey[i].equalsIgnoreCase("CardNumber")) {
                    paymentResponse.setCardNumber(resValue[i]);
                } else if (resKey[i].equalsIgnoreCase("discriminator")) {
                    paymentResponse.setDiscriminator(resValue[i]);
                } else if (resKey[i].equalsIgnoreCase("udf1")) {
                    paymentResponse.setName(resValue[i]);
                } else if (resKey[i].equalsIgnoreCase("udf2")) {
                    paymentResponse.setEmail(resValue[i]);
                } else if (resKey[i].equalsIgnoreCase("udf3")) {
                    paymentResponse.setPhone(resValue[i]);
                } else if (resKey[i].equalsIgnoreCase("udf4")) {
                    paymentResponse.setAddress(resValue[i]);
                }  else if (resKey[i].equalsIgnoreCase("udf9")) {
                    paymentResponse.setOptionalData(resValue[i]);
                } else if (resKey[i].equalsIgnoreCase("ipg_txn_id")) {
                    paymentResponse.setIpgTxnID(resValue[i]);
                } else if (resKey[i].equalsIgnoreCase("f_code")) {
                    paymentResponse.setfCode(resValue[i]);
                }
            }
        }
        return paymentResponse;
    }

    /**
     * Saves the order as a Pending payment record in the local cache before the SDK result is
     * known. The paymentMode parameter ("CARD" or "NB") hides the field of the same name.
     */
    public void insertOrderIntoTransaction(BankModel order, String amount, String paymentMode) {
        JSONObject objOrder = new JSONObject();

        try {
            // The login name serves as the roll number here and again as the record owner when
            // saving.
            objOrder.put("rollNumber", SMUDEUtils.getLoginName(PaymentModeSelectionActivity.this));
            objOrder.put("orderID", order.getTransactionID());

            List<String> courseIdsList = new ArrayList<>();
            if (!isResit()) {
                List<ReRegPapersResponseModel.ReregPaperDataModel.D.Results> electivePapers = getReregPapers();
                if (electivePapers != null) {

                    // For a full re-registration payment only the specialization group id is
                    // recorded, and nothing if it is null; otherwise every elective's objid is
                    // listed.
                    boolean isFullPayment = CourseCacheDatabase.getInstance(PaymentModeSelectionActivity.this).isFullPayment();
                    if (isFullPayment) {
                        if (getSpecializationGroupId() != null) {
                            courseIdsList.add(getSpecializationGroupId());
                        }
                    } else {

                        for (ReRegPapersResponseModel.ReregPaperDataModel.D.Results result : electivePapers) {
                            courseIdsList.add(result.getObjid());
                        }
                    }
                }
            } else {
                List<ResitPapersResponseModelV2.Data.Course> resitPapers = getResitPapers();
                if (resitPapers != null) {
                    for (ResitPapersResponseModelV2.Data.Course course : resitPapers) {
                        courseIdsList.add(course.getCourse_object_id());
                    }
                }
            }

            // Ids are joined with a comma and a space, e.g. ["A1","B2"] becomes "A1, B2"; an empty
            // list gives an empty string.
            objOrder.put("subjectString", TextUtils.join(", ", courseIdsList));

            JSONArray jsonArray = new JSONArray();

            JSONObject objTrsnDetails = new JSONObject();
            objTrsnDetails.put("transactionType", paymentMode);
            objTrsnDetails.put("transactionBankName", order.getBankName());
            // Number, approval number and status are left blank when the order is created.
            objTrsnDetails.put("transactionNumber", "");
            objTrsnDetails.put("transactionAmount", amount);
            objTrsnDetails.put("transactionApprNo", "");
            objTrsnDetails.put("transactionDate", SMUDEUtils.getCurrentDate());
            objTrsnDetails.put("transactionStatus", "");
            // Reports the part-payment flag read from the payment_type argument.
            objTrsnDetails.put("paymentType", isPartPayment ? "Part" : "Full");

            jsonArray.put(objTrsnDetails);

            objOrder.put("transactionData", jsonArray);
            // The resit flag is stored as the string "1" or "0"; this local hides the field of the
            // same name.
            String isResit = isResit() ? "1" : "0";
            CourseCacheDatabase.getInstance(PaymentModeSelectionActivity.this).savePaymentRecord(SMUDEUtils.getLoginName(PaymentModeSelectionActivity.this), objOrder, "Pending", isResit);
        } catch (Exception ex) {
            // Any exception is logged and swallowed, so no Pending record is saved and the payment
            // already launched goes on without one.
            Logger.d("SMUDE", "insertOrderIntoTransaction Exception " + ex);
        }
    }

    public ResitModel getResitModel() {
        return resitModel;
    }

    public String getSpecializationGroupId() {
        return specializationGroupId;
    }

    public List<ResitPapersResponseModelV2.Data.Course> getResitPapers() {
        return resitPapers;
    }

    public List<ReRegPapersResponseModel.ReregPaperDataModel.D.Results> getReregPapers() {
        return reregPapers;
    }
}
