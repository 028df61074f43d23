/*
 * Helpers shared by the attendance tests: they drive the app's real screens with clicks and touch
 * events, set up the network state the app reads from ConnectivityManager, and wait on the main
 * looper or the wall clock for asynchronous replies. A test usually calls onWifi in its @Before,
 * signs in and reaches the menu with menu, moves between screens with open, acts with pick,
 * tapForToast or tapRow, and then reads what the test server stored through state. Toasts and the
 * server's data are global across screens, so tapForToast clears old toasts before each tap.
 */
package com.evdavia.main.attendance;

import com.evdavia.main.home.HomeFlow;

import static com.evdavia.main.support.AppTestSupport.launchNext;
import static com.evdavia.main.support.AppTestSupport.server;
import static com.evdavia.main.support.AppTestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.evdavia.main.activities.BurgerMenu;
import com.evdavia.main.support.AppTestSupport;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

/** The way to the attendance screens (sign-in from the launcher, dashboard, menu) and the taps the tests share. */
final class AttendanceFlow {

    /**
     * Not instantiable; every member is a static helper.
     */
    private AttendanceFlow() {
    }

    /** Signs in from the launcher through the real screens and opens the menu from the dashboard. */
    static BurgerMenu menu(String login, String password) {
        return HomeFlow.menu(HomeFlow.dashboard(login, password));
    }

    /** The device's networks as a phone reports them: Wi-Fi connected, mobile data off. */
    static void onWifi() {
        // The app reads this ConnectivityManager, so the network entries must be set on its
        // Robolectric shadow.
        ConnectivityManager manager = (ConnectivityManager) AppTestSupport.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = network(ConnectivityManager.TYPE_WIFI, "WIFI", NetworkInfo.State.CONNECTED);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        // Mobile gets its own disconnected entry, so a lookup by either network type finds an
        // answer.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
                network(ConnectivityManager.TYPE_MOBILE, "MOBILE", NetworkInfo.State.DISCONNECTED));
        // The active network is the same connected Wi-Fi object, so getActiveNetworkInfo reports a
        // connected Wi-Fi link.
        shadowOf(manager).setActiveNetworkInfo(wifi);
    }

    /** No network at all. */
    static void offline() {
        ConnectivityManager manager = (ConnectivityManager) AppTestSupport.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline here means the active network is a disconnected Wi-Fi entry, not that there is
        // no active entry at all.
        NetworkInfo wifi = network(ConnectivityManager.TYPE_WIFI, "WIFI", NetworkInfo.State.DISCONNECTED);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        // The mobile entry is left as an earlier onWifi set it, which was disconnected.
        shadowOf(manager).setActiveNetworkInfo(wifi);
    }

    /**
     * Builds a NetworkInfo whose detailed state follows the coarse one: CONNECTED maps to
     * DetailedState.CONNECTED and any other state to DISCONNECTED. The subtype is 0 and the
     * network is marked available.
     */
    static NetworkInfo network(int type, String name, NetworkInfo.State state) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(state == NetworkInfo.State.CONNECTED
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, state);
        // ShadowNetworkInfo.newInstance takes no type name, so the name ("WIFI", "MOBILE") is
        // written into the field directly.
        ReflectionHelpers.setField(info, "mTypeName", name);
        return info;
    }

    /** Taps a view and returns the screen it starts, created and resumed. */
    static <T extends Activity> T open(Activity screen, int viewId, Class<T> next) {
        screen.findViewById(viewId).performClick();
        // The click only asks for the next screen; launchNext waits up to 5000 ms for it to start.
        return launchNext(next, 5000);
    }

    /** Picks a spinner row as a user would, and lets the spinner report it. */
    static void pick(Activity screen, int spinnerId, int position) {
        ((Spinner) screen.findViewById(spinnerId)).setSelection(position);
        // Spinner selection callbacks are posted to the main looper, so settle lets the screen
        // react before the test goes on.
        settle();
    }

    /** Lets real time pass (network replies) while the main looper runs. */
    static void pause(long millis) {
        // This is a wall-clock deadline, not looper time. waitUntil gets one extra second so its
        // own timeout cannot fire before the deadline, e.g. 500 ms of waiting under a 1500 ms
        // limit.
        long end = System.currentTimeMillis() + millis;
        waitUntil("time to pass", millis + 1000, () -> System.currentTimeMillis() >= end);
    }

    static void settle() {
        // Advances the main looper's clock by 100 ms and runs whatever becomes due, such as posted
        // callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Taps the view and waits for the toast the app shows in answer. */
    static void tapForToast(Activity screen, int viewId, String toast) {
        tapForToast(screen.findViewById(viewId), toast);
    }

    static void tapForToast(View view, String toast) {
        // Without the reset, a toast from an earlier step would satisfy the wait at once.
        ShadowToast.reset();
        view.performClick();
        waitForToast(toast);
    }

    static void waitForToast(String toast) {
        // The wait stops at the first toast of any text, and the assertion then checks its text. A
        // different toast fails at once instead of waiting out the 8000 ms.
        waitUntil("toast " + toast, 8000, () -> ShadowToast.getTextOfLatestToast() != null);
        org.junit.Assert.assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** A finger tap on a RecyclerView row (its item touch listeners see it, as on a device). */
    static void tapRow(RecyclerView list, int position) {
        // The row must exist and be laid out with a height, or its centre would be computed from
        // zero sizes. The position is a child index, so it matches the adapter position only while
        // the list is unscrolled.
        waitUntil("row " + position, 5000, () -> list.getChildCount() > position && list.getChildAt(position).getHeight() > 0);
        View row = list.getChildAt(position);
        // The centre of the row in the list's coordinates; for example, a row with left 0, width
        // 400, top 100 and height 80 is tapped at (200, 140).
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, read as a tap rather than a drag.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** A pull down on a swipe-to-refresh list. */
    static void pullDown(View layout) {
        // A drag from y=10 through 150 to 400 at x=50, in the layout's own coordinates, 390 px
        // down in all. No settle follows, so callers wait for the refresh themselves.
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 50, 150, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 50, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, 50, 400, 0));
    }

    static String today() {
        // The local date in the default time zone, e.g. 2024-09-02. The session keys end with this
        // date part.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** The server's attendance state of one kind (otps, records, remarks, ...) under a session key. */
    static JsonObject state(String kind, String key) {
        // A missing key yields a new, detached JsonObject rather than null, so callers can call
        // has() safely. Anything added to that detached object never reaches the server data.
        JsonObject all = server.data("attendance").getAsJsonObject(kind);
        return all.has(key) ? all.getAsJsonObject(key) : new JsonObject();
    }
}
