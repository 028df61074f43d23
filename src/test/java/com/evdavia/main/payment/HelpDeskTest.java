/*
 * Exercises the help desk screens and the contact screen reached from the menu, against the stub
 * server's payment data. That data is reloaded before each test, so ticket numbers start from the
 * stub files. The ticket test walks the whole round: mail options, the empty list, validation and
 * submission of a ticket, the list after returning to it, search, history, a second ticket and the
 * offline case. The list screen is kept as an ActivityController, so it can be stopped while the
 * form runs and restarted afterwards, which is when it must show the new tickets.
 */
package com.evdavia.main.payment;

import static com.evdavia.main.payment.PaymentFlow.assertStarted;
import static com.evdavia.main.payment.PaymentFlow.rows;
import static com.evdavia.main.payment.PaymentFlow.tap;
import static com.evdavia.main.payment.PaymentFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.activities.BurgerMenu;
import com.evdavia.main.activities.HelpDeskActivity;
import com.evdavia.main.activities.HelpDeskHistroyActvity;
import com.evdavia.main.activities.HelpDeskHomePageActivity;
import com.evdavia.main.activities.HelpDeskNewRequestActivity;
import com.evdavia.main.activities.UniversityContactInformationActivity;
import com.evdavia.main.support.AppTestSupport;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The help desk (mail, ticket list, new ticket, history) and the contact screen, from the menu. */
@RunWith(RobolectricTestRunner.class)
public class HelpDeskTest extends AppTestSupport {

    @Before
    public void freshServerData() throws Exception {
        server.reload();
    }

    @Test
    public void aTicketRaisedFromTheHelpDeskJoinsTheListAndOpensTheHistory() {
        BurgerMenu menu = PaymentFlow.menu();
        HelpDeskHomePageActivity help = PaymentFlow.open(menu, R.id.rl_helpdesk, HelpDeskHomePageActivity.class, 3000);
        // Phone help stays hidden, and both mail views must open a chooser that wraps a mailto
        // intent for the app's mail address.
        assertEquals(View.GONE, help.findViewById(R.id.ll_call_me).getVisibility());
        for (int mail : new int[]{R.id.ll_text_me, R.id.tv_tap_button}) {
            Intent chooser = tap(help, mail);
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("mailto:" + help.getString(R.string.mail_id), send.getData().getScheme() + ":" + send.getData().getSchemeSpecificPart());
        }

        // Built from the intent the help-topics tap started, and kept as a controller rather than
        // launched, so its lifecycle can be driven by hand.
        ActivityController<HelpDeskActivity> listScreen = Robolectric.buildActivity(HelpDeskActivity.class,
                tap(help, R.id.tv_help_topics)).setup();
        HelpDeskActivity list = listScreen.get();
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.rvDetails)).getAdapter().getItemCount());
        Intent newRequest = tap(list, R.id.iv_new);
        // The list is stopped as starting the form would stop it, so the restart().resume() below
        // runs the path where it refreshes.
        listScreen.pause().stop();
        HelpDeskNewRequestActivity form = launch(HelpDeskNewRequestActivity.class, newRequest);
        // Submitting with an empty title must only set the field's error, without raising a
        // ticket.
        form.findViewById(R.id.btn_ticket_submit).performClick();
        assertEquals("Enter a title", ((EditText) form.findViewById(R.id.et_ticket_title)).getError().toString());
        ((EditText) form.findViewById(R.id.et_ticket_title)).setText("Fee receipt missing");
        ((Spinner) form.findViewById(R.id.sp_ticket_type)).setSelection(3);
        ((EditText) form.findViewById(R.id.et_ticket_description)).setText("I paid the resit fee but got no receipt.");
        form.findViewById(R.id.btn_ticket_submit).performClick();
        // The form finishes itself once the server answers, so isFinishing marks the ticket as
        // raised.
        waitUntil("the ticket raised", 8000, form::isFinishing);
        JsonArray tickets = server.data("payment").getAsJsonArray("tickets");
        assertEquals(1, tickets.size());
        JsonObject ticket = tickets.get(0).getAsJsonObject();
        assertEquals("STU001", ticket.get("loginname").getAsString());
        assertEquals("Payment", ticket.get("tickettype").getAsString());
        assertEquals("I paid the resit fee but got no receipt.", ticket.get("description").getAsString());

        // Restarting and resuming the list makes it fetch again; rows waits for the single new
        // row, numbered HD-1001.
        listScreen.restart().resume();
        RecyclerView shown = rows(list, R.id.rvDetails, 1);
        assertEquals("HD-1001", text(shown.getChildAt(0), R.id.tv_ticket_number));
        assertEquals("Fee receipt missing", text(shown.getChildAt(0), R.id.tv_ticket_title));
        assertEquals("Open", text(shown.getChildAt(0), R.id.tv_ticket_status));
        EditText search = list.findViewById(R.id.et_req_no);
        // Search filters on the ticket number text: "HD-2" matches nothing, while "1001" matches
        // HD-1001.
        search.setText("HD-2");
        rows(list, R.id.rvDetails, 0);
        search.setText("1001");
        rows(list, R.id.rvDetails, 1);
        // The list takes row taps through a touch listener, so a synthetic down/up pair is sent
        // instead of performClick.
        PaymentFlow.touch(shown, shown.getChildAt(0));
        HelpDeskHistroyActvity history = launchNext(HelpDeskHistroyActvity.class, 3000);
        assertEquals("HD-1001", text(rows(history, R.id.rv_ticket_history, 1).getChildAt(0), R.id.tv_ticket_number));

        // With the search cleared, a second ticket joins the list too.
        search.setText("");
        Intent secondRequest = tap(list, R.id.iv_new);
        listScreen.pause().stop();
        HelpDeskNewRequestActivity second = launch(HelpDeskNewRequestActivity.class, secondRequest);
        ((EditText) second.findViewById(R.id.et_ticket_title)).setText("Hall ticket not received");
        ((EditText) second.findViewById(R.id.et_ticket_description)).setText("My exam hall ticket has not come by mail.");
        second.findViewById(R.id.btn_ticket_submit).performClick();
        waitUntil("the second ticket raised", 8000, second::isFinishing);
        listScreen.restart().resume();
        // The list now shows both tickets, with the newer one second and numbered one past the
        // first.
        assertEquals("HD-1002", text(rows(list, R.id.rvDetails, 2).getChildAt(1), R.id.tv_ticket_number));

        // Offline, the help topics stay closed with a message.
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a disconnected active network, the help-topics tap must only show a toast.
        // assertNull confirms that nothing was started.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        help.findViewById(R.id.tv_help_topics).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Please check your network"));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void theContactScreenShowsWithoutItsHelpDeskCallEntry() {
        UniversityContactInformationActivity contact = PaymentFlow.open(PaymentFlow.menu(), R.id.rl_registration,
                UniversityContactInformationActivity.class, 3000);
        // Both the help desk section and its call entry stay hidden on this screen, and back must
        // finish it.
        assertEquals(View.GONE, contact.findViewById(R.id.helpdesk_view).getVisibility());
        assertEquals(View.GONE, contact.findViewById(R.id.ll_helpdesk_call).getVisibility());
        contact.findViewById(R.id.back).performClick();
        assertTrue(contact.isFinishing());
    }
}
