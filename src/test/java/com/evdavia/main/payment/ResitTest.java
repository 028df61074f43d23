/*
 * Checks the resit journey: the menu's resit row opens Learn's pending-papers page, the checked
 * papers and their total go to the confirmation as an extra, and the billing state is changed
 * through the state picker. After the terms, the same payment intent is used for two failing
 * attempts. A card attempt finishes its screen and leaves a Pending local row. A net banking
 * attempt gets a new transaction id and keeps its screen open.
 */
package com.evdavia.main.payment;

import static com.evdavia.main.payment.PaymentFlow.acceptTerms;
import static com.evdavia.main.payment.PaymentFlow.assertStarted;
import static com.evdavia.main.payment.PaymentFlow.lines;
import static com.evdavia.main.payment.PaymentFlow.rows;
import static com.evdavia.main.payment.PaymentFlow.tap;
import static com.evdavia.main.payment.PaymentFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.activities.BurgerMenu;
import com.evdavia.main.activities.PaymentModeSelectionActivity;
import com.evdavia.main.activities.ResitPapersConfirmationActivity;
import com.evdavia.main.activities.SectionPageActivity;
import com.evdavia.main.models.ResitModel;
import com.evdavia.main.models.ResitPapersResponseModelV2;
import com.evdavia.main.support.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import unnamed.CourseCacheDatabase;
import unnamed.CourseColumns;
import unnamed.StateDialogHelper;

/**
 * Resit papers picked on Learn's pending papers page (from the menu), confirmed with the billing address
 * (its state changed through the picker) and the terms; then their payment, unpaid: by card (back to the confirmation)
 * and by net banking (the bank list; the screen stays).
 */
@RunWith(RobolectricTestRunner.class)
public class ResitTest extends AppTestSupport {

    @Before
    public void freshServerData() throws Exception {
        // Reload gives each test the server's unedited data and fresh transaction ids.
        server.reload();
    }

    @Test
    public void resitPapersArePickedConfirmedAndAnUnpaidPaymentComesBack() {
        BurgerMenu menu = PaymentFlow.menu();
        // tap returns the intent the row started; the menu finishes itself as it leaves.
        Intent learn = tap(menu, R.id.rl_resit_payment);
        assertStarted(SectionPageActivity.class, learn);
        // Page index 1 is the page with the pending papers.
        assertEquals(1, learn.getIntExtra("CURRENT_PAGE", 0));
        assertTrue(menu.isFinishing());
        SectionPageActivity section = launch(SectionPageActivity.class, learn);
        // Three pending papers are listed; proceed stays hidden until at least one is checked.
        RecyclerView papers = rows(section, R.id.rv_pending_papers, 3);
        assertEquals(View.GONE, section.findViewById(R.id.button_proceed).getVisibility());
        // Rows 0 and 2 cost 1500 and 2000, hence 2 subjects and 1500 + 2000 = 3500 below.
        for (int i : new int[]{0, 2}) {
            ((CheckBox) papers.getChildAt(i).findViewById(R.id.chk_resit_select)).setChecked(true);
        }
        assertEquals("2 Subjects Selected", text(section, R.id.tv_no_subjects));
        assertEquals("₹ 3500.00", text(section, R.id.tv_amount));
        assertEquals(View.VISIBLE, section.findViewById(R.id.button_proceed).getVisibility());

        // The checked courses travel to the confirmation as one serializable list.
        Intent confirmIntent = tap(section, R.id.button_proceed);
        @SuppressWarnings("unchecked")
        List<ResitPapersResponseModelV2.Data.Course> chosen =
                (List<ResitPapersResponseModelV2.Data.Course>) confirmIntent.getSerializableExtra("resit_paper_selected_list");
        assertEquals(2, chosen.size());
        ResitPapersConfirmationActivity confirm = launch(ResitPapersConfirmationActivity.class, confirmIntent);
        assertEquals("₹ 3500.00", text(confirm, R.id.tv_confirm_total));
        // Each line joins a paper's code and name with its fee.
        assertEquals(Arrays.asList("MBA101 Business Communication  ₹1500", "MBA201 Financial Management  ₹2000"),
                lines(confirm, R.id.ll_confirm_papers));
        waitUntil("the address", 8000, () -> text(confirm, R.id.tv_billing_addr).endsWith("Karnataka"));
        // Edit opens the state picker singleton; the picker's dialog shows asynchronously, so it
        // is polled.
        confirm.findViewById(R.id.btn_edit).performClick();
        StateDialogHelper picker = StateDialogHelper.getInstance();
        waitUntil("the state picker", 8000, () -> picker.getDialog() != null && picker.getDialog().isShowing());
        ListView states = (ListView) picker.getView();
        // Picking row 1 replaces the state in the address, Karnataka becoming Maharashtra.
        states.performItemClick(states.getChildAt(1), 1, 1);
        waitUntil("the new state", 8000, () -> text(confirm, R.id.tv_billing_addr)
                .equals("12, MG Road, Indiranagar, Bengaluru, 560038, Maharashtra"));

        Intent paymentIntent = acceptTerms(confirm);
        assertEquals("3500.00", ((ResitModel) paymentIntent.getSerializableExtra("RESITMODEL")).getResitFee());
        PaymentModeSelectionActivity byCard = launch(PaymentModeSelectionActivity.class, paymentIntent);
        // With false the card payment fails: a toast, the screen finishes back to the
        // confirmation, the server stores paymenttype "1" and the local row stays Pending.
        PaymentFlow.pay(byCard, R.id.dc_layout, "Visa", false);
        assertEquals("Transaction Failed!", ShadowToast.getTextOfLatestToast());
        assertTrue(byCard.isFinishing());
        assertEquals("1", server.data("payment").getAsJsonObject("transactions").getAsJsonObject("TXN700001")
                .get("paymenttype").getAsString());
        assertEquals(1, CourseCacheDatabase.getInstance(app()).countRows(CourseColumns.TABLE_PAYMENTS,
                CourseColumns.COLUMN_ORDER_ID + "=? AND " + CourseColumns.ORDER_RESPONSE + "=?", new String[]{"TXN700001", "Pending"}));

        // The same intent is reused. Net banking first lists three banks, and the failure this
        // time leaves the screen open.
        PaymentModeSelectionActivity byBank = launch(PaymentModeSelectionActivity.class, paymentIntent);
        Intent gateway = PaymentFlow.pay(byBank, R.id.netbanking_layout, "State Bank of India", false);
        assertEquals(3, ((RecyclerView) byBank.findViewById(R.id.banks_list)).getChildCount());
        assertEquals("NB", gateway.getStringExtra("discriminator"));
        assertEquals("3500.00", gateway.getStringExtra("amt"));
        // A new attempt gets the next transaction id, so ids never repeat across attempts in one
        // test.
        assertEquals("TXN700002", gateway.getStringExtra("txnid"));
        assertEquals("Transaction Failed!", ShadowToast.getTextOfLatestToast());
        assertFalse(byBank.isFinishing());
    }
}
