/*
 * Drives the app through its real screens to reach the course list, the dashboard and the menu, so
 * tests can start from a signed-in state. signInToCourseList chains the launcher sign-in, the
 * loading screen and its Proceed button. dashboard builds on it by tapping the course list's
 * footer Home, and menu needs a dashboard to tap its menu button. Each step reads the next screen
 * with launchNext or nextStarted, so each expects the tap just before it to be the one that queued
 * that screen's start.
 */
package com.evdavia.main.home;

import static com.evdavia.main.support.AppTestSupport.launch;
import static com.evdavia.main.support.AppTestSupport.launchNext;
import static com.evdavia.main.support.AppTestSupport.nextStarted;
import static com.evdavia.main.support.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.activities.BurgerMenu;
import com.evdavia.main.activities.HomeScreen;
import com.evdavia.main.activities.HomeScreenActivity;
import com.evdavia.main.activities.LoadingCourseDetailsV2;
import com.evdavia.main.activities.SigninActivityV2;
import com.evdavia.main.signin.SignInTest;

import java.time.Duration;

/** The way into the home screens: the real sign-in, the course list, then its footer's Home. */
public final class HomeFlow {

    private HomeFlow() {
    }

    /** Signs in from the launcher through the real screens and returns the course list they end on. */
    public static HomeScreen signInToCourseList(String login, String password) {
        SigninActivityV2 signIn = SignInTest.signInScreenFromLauncher();
        SignInTest.signIn(signIn, login, password);
        // The loading screen gets 8 s to be started, but its Proceed button gets up to 20 s below,
        // because it only shows once the content load ends; tapping it earlier would start
        // nothing.
        LoadingCourseDetailsV2 loading = launchNext(LoadingCourseDetailsV2.class, 8000);
        View proceed = loading.findViewById(R.id.button_proceed);
        waitUntil("Proceed", 20000, () -> proceed.getVisibility() == View.VISIBLE);
        proceed.performClick();
        return launchNext(HomeScreen.class, 5000);
    }

    /** The dashboard, opened by the course list's footer Home, once its program profile is in. */
    public static HomeScreenActivity dashboard(String login, String password) {
        HomeScreen courses = signInToCourseList(login, password);
        courses.findViewById(R.id.footer_home).performClick();
        HomeScreenActivity home = launchNext(HomeScreenActivity.class, 5000);
        TextView program = home.findViewById(R.id.program);
        // The dashboard is returned only after the program field has text, so callers can read the
        // loaded profile without waiting themselves.
        waitUntil("the program profile", 8000, () -> program.getText().length() > 0);
        return home;
    }

    /** The menu, opened by the dashboard's menu button. */
    public static BurgerMenu menu(HomeScreenActivity home) {
        home.findViewById(R.id.iv_prog_bar).performClick();
        Intent intent = nextStarted(3000);
        // The started intent is checked before launching, so a wrong target fails here with its
        // class name rather than later as a failed lookup.
        assertEquals(BurgerMenu.class.getName(), intent.getComponent().getClassName());
        return launch(BurgerMenu.class, intent);
    }

    /** Lets the main looper's clock run (animations, delayed posts). */
    static void settle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps the view and returns the class name of the screen the tap starts. */
    static Intent tapAndGetStarted(Activity screen, int viewId) {
        screen.findViewById(viewId).performClick();
        return nextStarted(3000);
    }
}
