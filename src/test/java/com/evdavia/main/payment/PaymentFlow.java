/*
 * Shared steps for the payment area's tests: getting to the menu, opening screens from taps,
 * reading lists, and going through the terms and payment screens. menu() seeds the preferences the
 * sign-in would save and launches the menu directly, while menuFromLauncher goes through the real
 * sign-in via HomeFlow. acceptTerms and pay are used in that order: the first returns the payment
 * screen's intent, which the caller launches and then hands to pay. Most helpers rely on
 * nextStarted, so each expects its own tap to be the one that queued the screen.
 */
package com.evdavia.main.payment;

import com.evdavia.main.home.HomeFlow;

import static com.evdavia.main.support.AppTestSupport.app;
import static com.evdavia.main.support.AppTestSupport.launch;
import static com.evdavia.main.support.AppTestSupport.launchNext;
import static com.evdavia.main.support.AppTestSupport.nextStarted;
import static com.evdavia.main.support.AppTestSupport.server;
import static com.evdavia.main.support.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.atom.mobilepaymentsdk.PayActivity;

import com.evdavia.imamanipal.R;
import com.evdavia.main.activities.BurgerMenu;
import com.evdavia.main.activities.PaymentModeSelectionActivity;
import com.evdavia.main.utilities.SharedPreferencesUtil;
import com.evdavia.main.utilities.contants.AppConstants;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import unnamed.TermsAndConditionsDialog;

/** The ways into the payment area's jobs: the menu (from the launcher, or for a signed-in student). */
final class PaymentFlow {

    /**
     * The student every helper acts as; menu() reads this user's stored sign-in reply from the
     * server data.
     */
    static final String LOGIN = "STU001";

    private PaymentFlow() {
    }

    /** Signs in from the launcher through the real screens, opens the dashboard and its menu. */
    static BurgerMenu menuFromLauncher() {
        return HomeFlow.menu(HomeFlow.dashboard(LOGIN, "Learn@123"));
    }

    /** The menu of a signed-in student (the sign-in reply and program saved as the sign-in screens save them). */
    static BurgerMenu menu() {
        // The user's sign-in reply is copied from the server data into USER_DATA, and 501 is saved
        // as both the selected and the current program, matching the prog_id extra passed to the
        // menu.
        JsonObject reply = server.data("core").getAsJsonObject("users").getAsJsonObject(LOGIN).getAsJsonObject("reply");
        SharedPreferencesUtil.savePreferences(app(), AppConstants.USER_DATA, reply.toString());
        SharedPreferencesUtil.savePreferences(app(), AppConstants.PREF_SELECTED_PROGRAM_ID, "501");
        SharedPreferencesUtil.savePreferences(app(), AppConstants.PREF_CURRENT_PROGRAM_ID, "501");
        return launch(BurgerMenu.class, new Intent(app(), BurgerMenu.class).putExtra("prog_id", "501"));
    }

    /** Taps the view and launches the screen the tap starts, which must be of the given class. */
    static <T extends Activity> T open(Activity screen, int viewId, Class<T> expected, long timeoutMs) {
        screen.findViewById(viewId).performClick();
        return launchNext(expected, timeoutMs);
    }

    /** As open, keeping the screen's controller (to close the screen as the back key would). */
    static <T extends Activity> ActivityController<T> start(Activity screen, int viewId, Class<T> expected) {
        screen.findViewById(viewId).performClick();
        Intent intent = nextStarted(3000);
        assertStarted(expected, intent);
        // The controller is returned after setup, so the caller can pause, stop or destroy the
        // screen as leaving it would.
        return Robolectric.buildActivity(expected, intent).setup();
    }

    /**
     * Unlike open, this only taps and returns the started intent, leaving the caller to check or
     * launch it; it waits up to 5 s.
     */
    static Intent tap(Activity screen, int viewId) {
        screen.findViewById(viewId).performClick();
        return nextStarted(5000);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Waits until the list shows {@code count} rows. */
    static RecyclerView rows(Activity screen, int id, int count) {
        // findViewById is checked for null first, since the list may not be inflated yet when the
        // wait starts.
        waitUntil(count + " rows", 10000, () -> screen.findViewById(id) != null
                && ((RecyclerView) screen.findViewById(id)).getChildCount() == count);
        return screen.findViewById(id);
    }

    /** A finger tap on a list row (for lists that take taps through a touch listener). */
    static void touch(RecyclerView list, View row) {
        // The coordinates are the row's centre in the list's own space: a row at left 0 and top
        // 200, 100 wide and 80 tall, gets (50, 240).
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0);
        // The up event comes 50 ms after down, well short of a long press, so the pair reads as a
        // tap.
        MotionEvent up = MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0);
        list.dispatchTouchEvent(down);
        list.dispatchTouchEvent(up);
    }

    static void assertStarted(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** Lets the main looper's clock run (the screens' double-tap guards, delayed posts). */
    static void settle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The texts of a layout's child rows (the confirmation and receipt paper lists). */
    static List<String> lines(Activity screen, int id) {
        // Every child must be a TextView or the cast fails; the texts are returned in layout
        // order.
        android.view.ViewGroup group = screen.findViewById(id);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            lines.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        return lines;
    }

    /**
     * On a confirmation screen: once the amount and billing address are in, Proceed opens the terms; Done
     * without the tick only shows the reminder, with the tick it opens the payment screen (returned).
     */
    static Intent acceptTerms(Activity confirmation) {
        // Waiting for the address text keeps Proceed from being tapped while the confirmation is
        // still loading.
        waitUntil("the billing address", 8000, () -> text(confirmation, R.id.tv_billing_addr).length() > 0);
        confirmation.findViewById(R.id.btn_confirm_proceed).performClick();
        // The dialog is reached through its shared instance, and its doneButton and acceptCheckBox
        // fields are used directly.
        TermsAndConditionsDialog terms = TermsAndConditionsDialog.getInstance();
        waitUntil("the terms", 3000, () -> terms.getDialog() != null && terms.getDialog().isShowing());
        // The first Done, before the tick, must leave the screen and show only the billing
        // reminder toast. Only the second, ticked Done starts the payment screen.
        terms.doneButton.performClick();
        assertEquals(confirmation.getString(R.string.billing_addr_check_string), ShadowToast.getTextOfLatestToast());
        terms.acceptCheckBox.setChecked(true);
        terms.doneButton.performClick();
        Intent payment = nextStarted(3000);
        assertStarted(PaymentModeSelectionActivity.class, payment);
        return payment;
    }

    /**
     * On the payment screen: picks the tab (0 = credit card as shown first), taps the option named
     * {@code option}, lets the gateway stand-in answer (paid only if {@code paid}) and hands its answer back.
     * Returns the gateway's request.
     */
    static Intent pay(PaymentModeSelectionActivity screen, int tab, String option, boolean paid) {
        // tab is a view id; 0 means staying on the tab shown first.
        if (tab != 0) {
            screen.findViewById(tab).performClick();
        }
        RecyclerView options = screen.findViewById(R.id.banks_list);
        // A one-element array holds the match, because the lambda can only assign through an
        // effectively final reference. If several rows match, the last one wins.
        View[] row = new View[1];
        waitUntil("the option " + option, 8000, () -> {
            for (int i = 0; i < options.getChildCount(); i++) {
                if (option.equals(((TextView) options.getChildAt(i)).getText().toString())) {
                    row[0] = options.getChildAt(i);
                }
            }
            return row[0] != null;
        });
        row[0].performClick();
        Intent request = nextStarted(5000);
        assertStarted(PayActivity.class, request);
        // The gateway's answer is set before building it and reset to false in finally, so a paid
        // answer never carries over to a later payment, even if building fails.
        PayActivity.answerPaidForTest(paid);
        try {
            PayActivity gateway = Robolectric.buildActivity(PayActivity.class, request).setup().get();
            // The gateway's result code and intent are delivered to the payment screen for the
            // original request intent, as returning from the gateway would deliver them.
            shadowOf(screen).receiveResult(request, shadowOf(gateway).getResultCode(), shadowOf(gateway).getResultIntent());
        } finally {
            PayActivity.answerPaidForTest(false);
        }
        return request;
    }
}
