/*
 * Boots the app from the manifest's launcher in Robolectric and prints the stub server's address
 * from the smude.server system property. It then follows one step: it waits at most 8000 ms for
 * the activity the splash starts, resolves that activity's class by name and launches it. Each
 * screen reached is printed. Nothing is asserted beyond what launchSplash checks.
 */
package com.evdavia.main.start;

import android.app.Activity;
import android.content.Intent;

import com.evdavia.main.activities.SplashScreenActivity;
import com.evdavia.main.support.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: boots the app in Robolectric from the manifest's launcher, with the
 * server stand-in running and the app pointed at it, follows the screens the app opens by itself,
 * and prints each one reached.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTestSupport {

    @Test
    public void start() throws Exception {
        System.out.println("Server stand-in at " + System.getProperty("smude.server"));
        Activity screen = StartTest.launchSplash();
        System.out.println("Screen reached: " + screen.getClass().getSimpleName());
        Intent next = nextStarted(8000);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        screen = launch(type, next);
        System.out.println("Screen reached: " + screen.getClass().getSimpleName());
    }
}
