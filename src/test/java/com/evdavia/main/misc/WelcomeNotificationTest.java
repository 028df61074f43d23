/*
 * Checks that welcome values set in the static ApiConstants fields become a notification when the
 * first content load ends. It also checks that the notification's tap opens the dashboard with the
 * message shown in a dialog. The flag is set before sign-in and must be cleared once Proceed is
 * tapped, so the welcome is posted only once. The notification is looked up by the id given as the
 * message id.
 */
package com.evdavia.main.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.activities.HomeScreen;
import com.evdavia.main.activities.HomeScreenActivity;
import com.evdavia.main.activities.LoadingCourseDetailsV2;
import com.evdavia.main.network.rest.ApiConstants;
import com.evdavia.main.signin.SignInTest;
import com.evdavia.main.support.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The push path as far as the code goes: a welcome message (which push messaging would
 * deliver; not part of this build) is posted as a notification when the first content load ends,
 * and tapping it shows the message on the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeNotificationTest extends AppTestSupport {

    @Test
    public void welcomeMessageIsNotifiedAfterTheFirstLoadAndShownOnHomeWhenTapped() throws Exception {
        server.reload();
        // These statics are set before sign-in because the app checks them when the content load
        // ends.
        ApiConstants.Welcome_Notification_Recieved = true;
        ApiConstants.WelcomeTitle = "Welcome to MBA";
        ApiConstants.WelcomeBody = "Your courses are ready.";
        ApiConstants.WelcomeMessageID = 31;

        SignInTest.signIn(SignInTest.signInScreenFromLauncher(), "STU001", "Learn@123");
        LoadingCourseDetailsV2 loading = launchNext(LoadingCourseDetailsV2.class, 8000);
        View proceed = loading.findViewById(R.id.button_proceed);
        waitUntil("the content load", 20000, () -> proceed.getVisibility() == View.VISIBLE);
        proceed.performClick();
        // Proceed must still start the course list; the welcome does not replace that step.
        assertEquals(HomeScreen.class.getName(), nextStarted(3000).getComponent().getClassName());
        assertFalse(ApiConstants.Welcome_Notification_Recieved);

        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // 31 is the WelcomeMessageID set above, used as the notification's id.
        Notification welcome = shadowOf(manager).getNotification(31);
        assertEquals("Welcome to MBA", shadowOf(welcome).getContentTitle().toString());
        assertEquals("Your courses are ready.", shadowOf(welcome).getContentText().toString());

        // The saved intent of the notification's PendingIntent is launched directly, as the user's
        // tap would launch it.
        Intent tap = shadowOf(welcome.contentIntent).getSavedIntent();
        assertEquals(HomeScreenActivity.class.getName(), tap.getComponent().getClassName());
        launch(HomeScreenActivity.class, tap);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("Welcome to MBA", ((TextView) alert.findViewById(R.id.alert_title)).getText().toString());
        assertEquals("Your courses are ready.", ((TextView) alert.findViewById(R.id.alert_message)).getText().toString());
    }
}
