/*
 * Drives re-registration end to end from the menu's payments row against the stub server. Before
 * each test the server's per-student record is reloaded, and each test then edits it in place to
 * steer the app. Each test reaches the menu through PaymentFlow, taps the row, and checks which
 * screen opens next (specialisation, optional or mandatory subjects, receipt) or which toast
 * answers instead. The screens pass the choice forward as intent extras, so the assertions read
 * both views and extras. The payment intent is then fed into the mode-selection screen and the
 * gateway. Because record and student point into the server's live data, edits take effect on the
 * app's next status fetch.
 */
package com.evdavia.main.payment;

import static com.evdavia.main.payment.PaymentFlow.acceptTerms;
import static com.evdavia.main.payment.PaymentFlow.assertStarted;
import static com.evdavia.main.payment.PaymentFlow.lines;
import static com.evdavia.main.payment.PaymentFlow.open;
import static com.evdavia.main.payment.PaymentFlow.rows;
import static com.evdavia.main.payment.PaymentFlow.settle;
import static com.evdavia.main.payment.PaymentFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.activities.BurgerMenu;
import com.evdavia.main.activities.HomeScreenActivity;
import com.evdavia.main.activities.MandatorySubjectsActivity;
import com.evdavia.main.activities.OptionalSubjectsActivity;
import com.evdavia.main.activities.PartPayReregConfirmActivity;
import com.evdavia.main.activities.PaymentModeSelectionActivity;
import com.evdavia.main.activities.ReregPapersConfirmationActivity;
import com.evdavia.main.activities.ResitPaymentReceiptActivity;
import com.evdavia.main.activities.SpecalizationActivity;
import com.evdavia.main.models.PaymentResponse;
import com.evdavia.main.models.ResitModel;
import com.evdavia.main.support.AppTestSupport;
import com.evdavia.main.utilities.SharedPreferencesUtil;
import com.evdavia.main.utilities.contants.AppConstants;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import unnamed.CourseCacheDatabase;
import unnamed.CourseColumns;

/**
 * Re-registration from the menu's payments row (status fetch, fee check, the next step the papers call
 * for, confirmation) and its payment (paid); the menu's messages and the other next steps.
 */
@RunWith(RobolectricTestRunner.class)
public class ReRegistrationTest extends AppTestSupport {

    /**
     * References into the server's payment data for STU001, not copies: adding or replacing
     * properties here changes what the next status fetch returns, which is how each test picks the
     * app's branch.
     */
    JsonObject record, student;

    /**
     * The reload runs before the references are taken, so they point into the data the app will
     * read and no edit from an earlier test survives.
     */
    @Before
    public void freshServerData() throws Exception {
        server.reload();
        record = server.data("payment").getAsJsonObject("rereg").getAsJsonObject("STU001");
        student = record.getAsJsonObject("student");
    }

    @Test
    public void aSpecialisationIsChosenConfirmedAndPaid() {
        // Unlike the other tests, this one reaches the menu from the launcher.
        BurgerMenu menu = PaymentFlow.menuFromLauncher();
        // The tap starts the status fetch and fee check. open waits up to 10 s for the
        // specialisation screen to be started and then launches it.
        SpecalizationActivity spec = open(menu, R.id.rl_payments, SpecalizationActivity.class, 10000);
        // Part payment is enabled for this student, which is why the part-pay button is expected
        // once a row is chosen.
        assertTrue(SharedPreferencesUtil.readPreferencesBoolean(app(), AppConstants.PREF_IS_PART_PAY_ENABLED, false));
        assertEquals("Select a \n specialization for Semester 3", text(spec, R.id.tv_spec_info));
        // rows waits until the list holds two specialisations.
        RecyclerView specs = rows(spec, R.id.rv_speclization_list, 2);
        settle(1100);
        // With no row chosen, proceed only shows a toast and starts nothing.
        spec.findViewById(R.id.btn_proceed).performClick();
        assertEquals("Select a specialisation", ShadowToast.getTextOfLatestToast());
        // The second row (index 1) is the one the confirmation later reports as SP02 and Finance.
        specs.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, spec.findViewById(R.id.btn_part_pay).getVisibility());
        settle(1100);
        // Proceed hands the chosen group id to the confirmation screen as an intent extra.
        ReregPapersConfirmationActivity confirm = open(spec, R.id.btn_proceed, ReregPapersConfirmationActivity.class, 3000);
        assertEquals("SP02", confirm.getIntent().getStringExtra("specialization_group_id"));
        // The confirmation lists the specialisation's name first, then its papers.
        assertEquals(Arrays.asList("Finance", "MBA301 Strategic Management", "MBA302 Business Law"),
                lines(confirm, R.id.ll_confirm_papers));
        // The fee and billing address fill in after the screen opens, so they are polled rather
        // than asserted at once.
        waitUntil("the fee", 8000, () -> text(confirm, R.id.tv_confirm_total).equals("₹ 30000.00"));
        waitUntil("the address", 8000, () -> text(confirm, R.id.tv_billing_addr)
                .equals("12, MG Road, Indiranagar, Bengaluru, 560038, Karnataka"));

        // Accepting the terms yields the intent for the payment screen. Its ResitModel carries the
        // fee and the contact details from the student record.
        Intent paymentIntent = acceptTerms(confirm);
        ResitModel payer = (ResitModel) paymentIntent.getSerializableExtra("RESITMODEL");
        assertEquals("30000.00", payer.getResitFee());
        assertEquals("asha.rao@student.example", payer.getEmail());
        assertEquals("9800000001", payer.getPhone());
        // false for a full payment; the part-payment phase of the next test sees true.
        assertFalse(paymentIntent.getBooleanExtra("payment_type", true));
        PaymentModeSelectionActivity payment = launch(PaymentModeSelectionActivity.class, paymentIntent);
        // The last argument makes the gateway answer a success; ResitTest passes false for a
        // failure. The returned gateway intent carries the amount, card type and the transaction
        // id the stub server issued.
        Intent gateway = PaymentFlow.pay(payment, 0, "Visa", true);
        assertEquals("30000.00", gateway.getStringExtra("amt"));
        assertEquals("CC", gateway.getStringExtra("cardtype"));
        assertEquals("TXN700001", gateway.getStringExtra("txnid"));
        // The server's stored transaction holds paymenttype "0" for this full payment.
        assertEquals("0", server.data("payment").getAsJsonObject("transactions").getAsJsonObject("TXN700001")
                .get("paymenttype").getAsString());

        // launchNext launches whatever screen the payment screen started next, here the receipt.
        ResitPaymentReceiptActivity receipt = launchNext(ResitPaymentReceiptActivity.class, 3000);
        assertTrue(payment.isFinishing());
        assertEquals("TXN700001", ((PaymentResponse) receipt.getIntent().getSerializableExtra("PAYMENTRESPONSE")).getTransactionID());
        assertEquals("Payment success", text(receipt, R.id.tv_receipt_status));
        assertEquals("₹ 30000.00", text(receipt, R.id.tv_receipt_amount));
        assertEquals(3, lines(receipt, R.id.ll_receipt_papers).size());
        // Exactly one local payments row holds this order as Completed, so a second write for the
        // same order would fail the count.
        assertEquals(1, CourseCacheDatabase.getInstance(app()).countRows(CourseColumns.TABLE_PAYMENTS,
                CourseColumns.COLUMN_ORDER_ID + "=? AND " + CourseColumns.ORDER_RESPONSE + "=?", new String[]{"TXN700001", "Completed"}));
        // Paid: the re-registration steps behind the receipt close.
        settle(100);
        assertTrue(spec.isFinishing());
        assertTrue(confirm.isFinishing());
        // The dashboard sends the completed order back to the store.
        launch(HomeScreenActivity.class, new Intent(app(), HomeScreenActivity.class));
        // The app's report appends to this same array, so its size can be polled without reading
        // it again.
        JsonArray orders = server.data("payment").getAsJsonObject("orders").getAsJsonArray("rereg");
        waitUntil("the order sent back", 8000, () -> orders.size() == 1);
        assertEquals("TXN700001", orders.get(0).getAsJsonObject().get("order_id").getAsString());
    }

    /**
     * Resets toasts so an earlier message can't satisfy the wait, taps the row, waits for this
     * exact text, then checks that no screen was started.
     */
    void expectMessage(BurgerMenu menu, String message) {
        ShadowToast.reset();
        menu.findViewById(R.id.rl_payments).performClick();
        waitUntil("\"" + message + "\"", 8000, () -> message.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    /**
     * Each step undoes the previous state before setting the next one (open again, order removed,
     * PayInfo cleared), since the earlier condition would otherwise still answer first.
     */
    @Test
    public void theMenuAnswersAClosedWindowAnOrderAPaidOrRejectedOneAndAFinishedOne() {
        BurgerMenu menu = PaymentFlow.menu();
        record.addProperty("open", false);
        expectMessage(menu, "Re-Registration window is not open");
        record.addProperty("open", true);
        // A part_paid order gets the app's own fixed message and not the order's message; the
        // processing status below shows the server's message as sent.
        JsonObject order = JsonParser.parseString("{\"orderStatus\":\"part_paid\",\"message\":\"Part paid.\",\"orderId\":\"O1\"}")
                .getAsJsonObject();
        record.add("order", order);
        expectMessage(menu, "Part Payment has already been done.Kindly use the web portal for futher payments.");
        order.addProperty("orderStatus", "processing");
        order.addProperty("message", "Your order is being processed.");
        expectMessage(menu, "Your order is being processed.");
        // The order is set to JSON null rather than removed; the status checks then fall through
        // to the student's own fields.
        record.add("order", JsonNull.INSTANCE);
        student.addProperty("PayInfo", "30000");
        // A non-empty PayInfo with no order means the payment waits for approval.
        expectMessage(menu, "Payment recieved, waiting for University approval.");
        student.addProperty("PayInfo", "");
        // This pair of status values gets the rejection message.
        student.addProperty("OrderStatus", "60");
        student.addProperty("RegClass", "70");
        expectMessage(menu, "Your application has been rejected.Kindly contact the academic co-ordinator.");

        // With both values set to "20" and a stored specialisation, the row opens the receipt
        // directly. The receipt shows the server's status message and the papers of SP01, named
        // Marketing.
        student.addProperty("OrderStatus", "20");
        student.addProperty("RegClass", "20");
        student.addProperty("StatusMessage", "Your re-registration is approved.");
        student.addProperty("SpecializationOld", "SP01");
        ResitPaymentReceiptActivity receipt = open(menu, R.id.rl_payments, ResitPaymentReceiptActivity.class, 8000);
        assertEquals("Your re-registration is approved.", text(receipt, R.id.tv_receipt_status));
        assertEquals(Arrays.asList("Marketing", "MBA301 Strategic Management", "MBA302 Business Law"),
                lines(receipt, R.id.ll_receipt_papers));
    }

    /**
     * Three phases on the same menu. In each, the server data is changed, the row is tapped again
     * and the confirmation that opens is checked.
     */
    @Test
    public void aKeptSpecialisationARemainderAndAPartPaymentAreConfirmedWithTheirAmounts() {
        BurgerMenu menu = PaymentFlow.menu();
        // The stored specialisation is offered again and can't be changed: it is the choice.
        student.addProperty("SpecializationOld", "SP01");
        SpecalizationActivity kept = open(menu, R.id.rl_payments, SpecalizationActivity.class, 8000);
        // The extra tells the screen the stored specialisation can't be changed; part pay stays
        // hidden.
        assertFalse(kept.getIntent().getBooleanExtra("bundle_allow_specialization_change", true));
        assertEquals(View.GONE, kept.findViewById(R.id.btn_part_pay).getVisibility());
        // Row 1 is tapped, yet the confirmation below leads with Marketing (SP01): the stored
        // choice wins over the tap.
        rows(kept, R.id.rv_speclization_list, 2).getChildAt(1).performClick();
        settle(1100);
        ActivityController<ReregPapersConfirmationActivity> confirmKept = PaymentFlow.start(kept, R.id.btn_proceed,
                ReregPapersConfirmationActivity.class);
        assertEquals("Marketing", lines(confirmKept.get(), R.id.ll_confirm_papers).get(0));
        // The confirmation is taken through its lifecycle to destruction before the next phase
        // opens another.
        confirmKept.pause().stop().destroy();

        // Paid in part before: the rest is due, in full only.
        student.addProperty("SpecializationOld", "");
        // 12000 of the 30000 fee is already paid, so the screen offers only the rest, 30000 −
        // 12000 = 18000, in full.
        student.addProperty("PayInfo", "12000");
        SpecalizationActivity rest = open(menu, R.id.rl_payments, SpecalizationActivity.class, 8000);
        assertEquals("Part payment of ₹12000 has been done.", ShadowToast.getTextOfLatestToast());
        rows(rest, R.id.rv_speclization_list, 2).getChildAt(0).performClick();
        // Once a part payment exists, the proceed button reads as a payment and part pay is
        // hidden.
        assertEquals("MAKE PAYMENT", text(rest, R.id.btn_proceed));
        assertEquals(View.GONE, rest.findViewById(R.id.btn_part_pay).getVisibility());
        settle(1100);
        ActivityController<ReregPapersConfirmationActivity> confirmRest = PaymentFlow.start(rest, R.id.btn_proceed,
                ReregPapersConfirmationActivity.class);
        waitUntil("the rest", 8000, () -> text(confirmRest.get(), R.id.tv_confirm_total).equals("₹ 18000.00"));
        confirmRest.pause().stop().destroy();

        // Nothing paid yet and part payment allowed: the part fee.
        student.addProperty("PayInfo", "");
        SpecalizationActivity part = open(menu, R.id.rl_payments, SpecalizationActivity.class, 8000);
        rows(part, R.id.rv_speclization_list, 2).getChildAt(0).performClick();
        settle(1100);
        // The part-pay button sends the same group id but opens the part-payment confirmation,
        // whose fee is 15000 against the full 30000.
        PartPayReregConfirmActivity confirmPart = open(part, R.id.btn_part_pay, PartPayReregConfirmActivity.class, 3000);
        assertEquals("SP01", confirmPart.getIntent().getStringExtra("specialization_group_id"));
        waitUntil("the part fee", 8000, () -> text(confirmPart, R.id.tv_confirm_total).equals("₹ 15000.00"));
        Intent payment = acceptTerms(confirmPart);
        // true marks the part payment; the full payment in the first test carried false.
        assertTrue(payment.getBooleanExtra("payment_type", false));
        assertEquals("15000.00", ((ResitModel) payment.getSerializableExtra("RESITMODEL")).getResitFee());
    }

    /**
     * Paper type decides the step: the two "04" papers open the optional-subjects screen; with
     * only the "03" paper left, the mandatory-subjects screen opens. Both lead to the same
     * confirmation.
     */
    @Test
    public void optionalAndMandatoryPapersLeadToTheirStepBeforeTheConfirmation() {
        BurgerMenu menu = PaymentFlow.menu();
        JsonArray papers = JsonParser.parseString("[{\"Objid\":\"OP01\",\"ModuleType\":\"04\",\"Short\":\"MBA311 Digital Marketing\"},"
                + "{\"Objid\":\"OP02\",\"ModuleType\":\"04\",\"Short\":\"MBA312 Retail Management\"},"
                + "{\"Objid\":\"PM301\",\"ModuleType\":\"03\",\"Short\":\"MBA301 Strategic Management\"}]").getAsJsonArray();
        record.add("papers", papers);
        OptionalSubjectsActivity optional = open(menu, R.id.rl_payments, OptionalSubjectsActivity.class, 8000);
        RecyclerView subjects = rows(optional, R.id.rv_speclization_list, 2);
        // Tapped out of order, yet the confirmation lists the optional papers in list order,
        // followed by the other paper.
        subjects.getChildAt(1).performClick();
        subjects.getChildAt(0).performClick();
        ReregPapersConfirmationActivity confirm = open(optional, R.id.btn_proceed, ReregPapersConfirmationActivity.class, 3000);
        assertEquals(Arrays.asList("MBA311 Digital Marketing", "MBA312 Retail Management", "MBA301 Strategic Management"),
                lines(confirm, R.id.ll_confirm_papers));

        // Removing index 0 twice drops both "04" papers and leaves PM301 alone.
        papers.remove(0);
        papers.remove(0);
        MandatorySubjectsActivity mandatory = open(menu, R.id.rl_payments, MandatorySubjectsActivity.class, 8000);
        assertEquals("MBA301 Strategic Management", text(rows(mandatory, R.id.rv_speclization_list, 1).getChildAt(0), R.id.tv_rereg_paper));
        // Unlike the optional step, the mandatory step shows part pay.
        assertEquals(View.VISIBLE, mandatory.findViewById(R.id.btn_part_pay).getVisibility());
        ReregPapersConfirmationActivity confirmMandatory = open(mandatory, R.id.btn_proceed, ReregPapersConfirmationActivity.class, 3000);
        assertEquals(Arrays.asList("MBA301 Strategic Management"), lines(confirmMandatory, R.id.ll_confirm_papers));
    }
}
