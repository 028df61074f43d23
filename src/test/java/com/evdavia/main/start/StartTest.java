/*
 * Checks the splash's routing and how a stored user is kept. storeUser writes the two things a
 * signed-in user leaves behind: the USER_DATA sign-in reply in preferences and a profile row in
 * CourseCacheDatabase. With both present, the splash opens LoadingCourseDetails. With only the
 * reply, the user is sent back to sign-in and the login is cleared; one test reaches that case by
 * stopping the splash's thread and calling loadUserProfiles directly.
 */
package com.evdavia.main.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.evdavia.imamanipal.R;
import com.evdavia.main.activities.LoadingCourseDetails;
import com.evdavia.main.activities.SigninActivityV2;
import com.evdavia.main.activities.SplashScreenActivity;
import com.evdavia.main.models.UserProfileResponse;
import com.evdavia.main.support.AppTestSupport;
import com.evdavia.main.utilities.SMUDEUtils;
import com.evdavia.main.utilities.SharedPreferencesUtil;
import com.evdavia.main.utilities.contants.AppConstants;

import android.database.Cursor;

import org.junit.Test;

import unnamed.BodyConverter;
import unnamed.CourseCacheDatabase;
import unnamed.CourseColumns;
import unnamed.CryptoKeys;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the launcher opens the splash, which after its delay sends a new user to the
 * sign-in screen and a stored user on to course loading.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

    public static SplashScreenActivity launchSplash() {
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(SplashScreenActivity.class.getName(), launcher.getComponent().getClassName());
        return launch(SplashScreenActivity.class, launcher);
    }

    @Test
    public void newUserReachesTheSignInScreen() {
        launchSplash();
        // A new user has nothing stored, so within 6000 ms the splash starts sign-in, whose login
        // button and both fields must be visible.
        SigninActivityV2 signIn = launchNext(SigninActivityV2.class, 6000);
        assertEquals(View.VISIBLE, signIn.findViewById(R.id.btn_login).getVisibility());
        assertEquals(View.VISIBLE, signIn.findViewById(R.id.et_roll_number).getVisibility());
        assertEquals(View.VISIBLE, signIn.findViewById(R.id.et_password).getVisibility());
    }

    /** A stored user as the sign-in stores it: the sign-in reply and the profile row. */
    public static void storeUser() {
        // USER_DATA holds the sign-in reply as JSON text with the login name, ID and status.
        SharedPreferencesUtil.savePreferences(app(), AppConstants.USER_DATA,
                "{\"loginname\":\"STU001\",\"ID\":1,\"status\":\"ACTIVE\"}");
        UserProfileResponse.User user = new UserProfileResponse.User();
        user.setPersonId("1");
        user.setGender("Female");
        user.setProfilePath("/images/users/1.png");
        // The profile row is what lets the stored user past the splash; the last test shows that a
        // user without it is sent back to sign-in.
        CourseCacheDatabase.getInstance(app()).saveUser(user);
    }

    @Test
    public void storedUserIsRoutedToCourseLoading() {
        storeUser();
        assertTrue(SMUDEUtils.checkLoginStatus(app()));
        launchSplash();
        launchNext(LoadingCourseDetails.class, 8000);
        // Routing leaves the stored login in place; the splash does not sign this user out.
        assertTrue(SMUDEUtils.checkLoginStatus(app()));
    }

    @Test
    public void theProfileRowIsStoredEncryptedAndReadBack() throws Exception {
        storeUser();
        Cursor rows = CourseCacheDatabase.getInstance(app()).getAllRows();
        assertTrue(rows.moveToFirst());
        // The gender column holds a converted value, not the plain text, and BodyConverter with
        // CryptoKeys.key turns it back into the value saved.
        String stored = rows.getString(rows.getColumnIndexOrThrow(CourseColumns.genderColumn));
        assertFalse("Female".equals(stored));
        assertEquals("Female", new BodyConverter(CryptoKeys.key).convert(stored));
        rows.close();
    }

    @Test
    public void storedUserWithoutProfileRowsIsSentBackToSignIn() {
        // Only the sign-in reply is stored, with no profile row.
        SharedPreferencesUtil.savePreferences(app(), AppConstants.USER_DATA, "{\"loginname\":\"STU001\"}");
        SplashScreenActivity splash = launchSplash();
        // Interrupting the splash's thread stops its own routing from competing with the direct
        // call below.
        splash.splashThread.interrupt();
        // Discards any screen the splash already started, so the next read sees only what
        // loadUserProfiles starts.
        shadowOf(app()).getNextStartedActivity();
        // With no profile row, loadUserProfiles sends the user to sign-in and clears the stored
        // login.
        splash.loadUserProfiles();
        assertEquals(SigninActivityV2.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertFalse(SMUDEUtils.checkLoginStatus(app()));
    }
}
