/*
 * Tests password recovery by user name and date of birth, and the first password set through an
 * OTP, under Robolectric. freshState reloads the server data, so each test sees the original
 * users, and grants the storage and SMS permissions the screens use. The helpers fill fields by
 * id, drive the date picker dialog, and read the server's user record. Each test checks both the
 * screen text and the server record the action changed.
 */
package com.evdavia.main.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.activities.GetStartedActivity;
import com.evdavia.main.activities.LoadingCourseDetailsV2;
import com.evdavia.main.activities.ResendPasswordActivity;
import com.evdavia.main.activities.ResetPasswordActivity;
import com.evdavia.main.activities.SigninActivityV2;
import com.evdavia.main.support.AppTestSupport;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Forgot password (user name + date of birth), and the first password set by OTP. */
@RunWith(RobolectricTestRunner.class)
public class PasswordsTest extends AppTestSupport {

    /**
     * Runs before each test, so OTP and password changes made by one test never reach another.
     */
    @Before
    public void freshState() throws Exception {
        server.reload();
        // Granted up front so that no permission request interrupts the flows.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECEIVE_SMS);
    }

    /**
     * Returns the server's live record, so reads made after an action see what the server changed.
     */
    static JsonObject user(String login) {
        return server.data("core").getAsJsonObject("users").getAsJsonObject(login);
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void type(android.app.Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /**
     * The month is zero-based as in DatePicker, so 4 picks the fifth month, as the first pick's
     * assertion shows.
     */
    static void pickDate(ResetPasswordActivity screen, int year, int month, int day) {
        screen.findViewById(R.id.et_dob).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted to the main looper, so the field holds the new date before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void forgotPasswordAnswersWithTheMailItWasSentToOrAFailure() {
        SigninActivityV2 signIn = launch(SigninActivityV2.class, new Intent(app(), SigninActivityV2.class));
        signIn.findViewById(R.id.btn_forgot_password).performClick();
        ResetPasswordActivity reset = launchNext(ResetPasswordActivity.class, 2000);

        type(reset, R.id.et_username, "STU001");
        pickDate(reset, 2000, 4, 14);
        assertEquals("2000-05-14", text(reset, R.id.et_dob));
        reset.findViewById(R.id.extv_reset_button).performClick();
        // The screen shows the address in upper case while the server keeps its own casing, so the
        // two checks differ in case.
        waitUntil("the mail answer", 8000, () -> text(reset, R.id.extv_respone).contains("ASHA.RAO@STUDENT.EXAMPLE"));
        assertEquals("asha.rao@student.example", user("STU001").get("resetMailSentTo").getAsString());

        // One day off no longer matches the record, so the same request returns the failure text.
        pickDate(reset, 2000, 4, 15);
        reset.findViewById(R.id.extv_reset_button).performClick();
        waitUntil("the failure", 8000, () -> text(reset, R.id.extv_respone).equals("Please enter a valid Username & Date of Birth"));
    }

    @Test
    public void firstPasswordIsSetByOtpAndThenSignsIn() {
        GetStartedActivity start = launch(GetStartedActivity.class, new Intent(app(), GetStartedActivity.class));
        type(start, R.id.et_roll_no, "STU003");
        start.findViewById(R.id.btn_get_started).performClick();
        // ProgressDialog is an AlertDialog too, so the wait skips it and waits for the real
        // question.
        waitUntil("the OTP question", 8000, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Intent next = nextStarted(8000);
        assertEquals(ResendPasswordActivity.class.getName(), next.getComponent().getClassName());
        // The OTP extra must equal the code the server holds, and the list extra carries five
        // entries.
        assertEquals(user("STU003").get("otp").getAsString(), next.getStringExtra("OTP"));
        assertEquals(5, next.getStringArrayListExtra("list").size());
        ResendPasswordActivity otp = launch(ResendPasswordActivity.class, next);

        // The wrong code is rejected right after the click, with no wait.
        type(otp, R.id.verificationCode, "0000");
        otp.findViewById(R.id.verify_button).performClick();
        assertEquals("Invalid Verification Code", text(otp, R.id.error_text));

        // A resend may or may not issue a new code; if it does, the old code must then be refused.
        String first = user("STU003").get("otp").getAsString();
        otp.findViewById(R.id.resend_code_txt).performClick();
        waitUntil("a new code", 8000, () -> text(otp, R.id.error_text).equals("Verification Code sent Successfully !!"));
        String second = user("STU003").get("otp").getAsString();
        if (!first.equals(second)) {
            type(otp, R.id.verificationCode, first);
            otp.findViewById(R.id.verify_button).performClick();
            assertEquals("Invalid Verification Code", text(otp, R.id.error_text));
        }
        type(otp, R.id.verificationCode, second);
        otp.findViewById(R.id.verify_button).performClick();
        // The password fields appear only after a correct code, and the same verify button then
        // submits them.
        assertEquals(View.VISIBLE, otp.findViewById(R.id.PasswordLayout).getVisibility());

        // This password, with no symbol, is refused; the next one differs only by adding one and
        // is accepted.
        type(otp, R.id.newpassword, "ravi2024");
        type(otp, R.id.newverifypassword, "ravi2024");
        otp.findViewById(R.id.verify_button).performClick();
        SignInTest.waitForToast("Invalid Password!!");

        type(otp, R.id.newpassword, "ravi@2024");
        type(otp, R.id.newverifypassword, "ravi@2024");
        otp.findViewById(R.id.verify_button).performClick();
        SignInTest.waitForToast("Password Updated Successfully!!");
        assertEquals("ravi@2024", user("STU003").get("password").getAsString());
        // After the update the server clears ChangePassFlag to 0 and stores the new password.
        assertEquals(0, user("STU003").get("ChangePassFlag").getAsInt());

        // After the update the sign-in screen opens, and signing in with the new password leads to
        // course loading.
        SigninActivityV2 signIn = launchNext(SigninActivityV2.class, 2000);
        SignInTest.signIn(signIn, "STU003", "ravi@2024");
        assertEquals(LoadingCourseDetailsV2.class.getName(), nextStarted(8000).getComponent().getClassName());
    }

    @Test
    public void userWithAPasswordGoesToSignInAndAnUnknownOneIsRefused() {
        GetStartedActivity start = launch(GetStartedActivity.class, new Intent(app(), GetStartedActivity.class));
        // An unknown roll number gets an error toast and the screen stays open.
        type(start, R.id.et_roll_no, "NOBODY");
        start.findViewById(R.id.btn_get_started).performClick();
        SignInTest.waitForToast("Error!!: INVALID Employee Number, USER NOT FOUND..!");

        type(start, R.id.et_roll_no, "STU001");
        start.findViewById(R.id.btn_get_started).performClick();
        SigninActivityV2 signIn = launchNext(SigninActivityV2.class, 8000);
        assertEquals("STU001", text(signIn, R.id.et_roll_number));
        // A known user with a password goes to sign-in with the roll number carried over, and the
        // start screen finishes.
        assertTrue(start.isFinishing());
    }
}
