/*
 * Builds raw SMS PDUs and broadcasts them as the platform would, to check that the OTP screen asks
 * for the SMS permission and reads messages only once it is granted. receiveSms wraps deliverPdu's
 * bytes in an SMS_RECEIVED intent and runs the main looper, so the screen's receiver has handled
 * the message before the assertions run. The test reaches the OTP screen through the get-started
 * roll-number flow and reads the expected code from the stub server's data. It then sends a
 * message before the grant, one with a wrong code and one with the right code.
 */
package com.evdavia.main.misc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Telephony;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.activities.GetStartedActivity;
import com.evdavia.main.activities.ResendPasswordActivity;
import com.evdavia.main.support.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;

/** The OTP screen asks for SMS, and once allowed a received OTP SMS fills and checks the code. */
@RunWith(RobolectricTestRunner.class)
public class OtpSmsTest extends AppTestSupport {

    /** An SMS-DELIVER PDU (3GPP TS 23.040) from an international number, GSM 7-bit text (ASCII letters/digits). */
    static byte[] deliverPdu(String number, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);                         // no SMSC address
        pdu.write(0x04);                         // SMS-DELIVER, no more messages
        pdu.write(number.length());              // address length in digits
        pdu.write(0x91);                         // international, ISDN
        // Digits are packed two per byte, with the first digit in the low nibble. An odd count
        // pads the last high nibble with 0xF, so "123" gives 0x21 and then 0xF3.
        for (int i = 0; i < number.length(); i += 2) {
            int high = i + 1 < number.length() ? number.charAt(i + 1) - '0' : 0xF;
            pdu.write(high << 4 | (number.charAt(i) - '0'));
        }
        pdu.write(0x00);                         // protocol id
        pdu.write(0x00);                         // GSM 7-bit default alphabet
        pdu.write(new byte[]{0x52, 0x50, 0x10, 0x21, 0x43, 0x65, 0x00}, 0, 7); // time stamp
        // The length counts characters (septets), not bytes, because the seven-bit characters are
        // packed across byte boundaries below.
        pdu.write(text.length());                // length in septets
        int bits = 0;
        int acc = 0;
        // Each character's low 7 bits go in above the bits already held, and whole bytes are
        // written out least significant first. For "ab", acc becomes 0x61 with 7 bits, then 0x61 |
        // 0x62<<7 = 0x3161 with 14 bits; 0x61 is written, leaving 0x31 in 6 bits.
        for (char c : text.toCharArray()) {
            acc |= (c & 0x7F) << bits;
            bits += 7;
            while (bits >= 8) {
                pdu.write(acc & 0xFF);
                acc >>>= 8;
                bits -= 8;
            }
        }
        // Leftover bits (6 in the example) are written as a final partial byte, so "ab" ends as
        // 0x61 0x31.
        if (bits > 0) {
            pdu.write(acc);
        }
        return pdu.toByteArray();
    }

    /** Delivers an SMS the way the platform broadcasts it (to receivers holding RECEIVE_SMS). */
    static void receiveSms(String text) {
        Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[]{deliverPdu("919800000000", text)})
                .putExtra("format", "3gpp");
        // The broadcast requires RECEIVE_SMS, so only receivers whose app holds that permission
        // get it; before the grant the screen must see nothing.
        app().sendBroadcast(sms, Manifest.permission.RECEIVE_SMS);
        // Runs the queued receiver work, so the fields are already updated when this method
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void receivedOtpFillsTheCodeOnceSmsIsAllowed() throws Exception {
        server.reload();
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GetStartedActivity start = launch(GetStartedActivity.class, new Intent(app(), GetStartedActivity.class));
        ((EditText) start.findViewById(R.id.et_roll_no)).setText("STU003");
        start.findViewById(R.id.btn_get_started).performClick();
        // ProgressDialog is excluded because it is itself an AlertDialog, so the wait ends on the
        // question rather than on the loading spinner.
        waitUntil("the OTP question", 8000, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ResendPasswordActivity otp = launchNext(ResendPasswordActivity.class, 8000);
        String code = server.data("core").getAsJsonObject("users").getAsJsonObject("STU003").get("otp").getAsString();

        ShadowActivity.PermissionsRequest asked = shadowOf(otp).getLastRequestedPermission();
        assertEquals(100, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.RECEIVE_SMS}, asked.requestedPermissions);
        receiveSms("Your SMUDE OTP is " + code);
        // Before the grant, the received code must not reach the field.
        assertEquals("", text(otp, R.id.verificationCode));

        shadowOf(app()).grantPermissions(Manifest.permission.RECEIVE_SMS);
        // The grant is passed to the screen by hand, as the system would pass it after the user
        // allows it, using the request code the screen asked with.
        otp.onRequestPermissionsResult(100, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // Picks a code that always differs from the real one, so the invalid-code path is always
        // exercised.
        String wrong = code.equals("1000") ? "1001" : "1000";
        receiveSms("Your SMUDE OTP is " + wrong + " valid for 10 minutes");
        assertEquals(wrong, text(otp, R.id.verificationCode));
        assertEquals("Invalid Verification Code", text(otp, R.id.error_text));

        receiveSms("Your SMUDE OTP is " + code + " valid for 10 minutes");
        assertEquals(code, text(otp, R.id.verificationCode));
        assertEquals(View.VISIBLE, otp.findViewById(R.id.PasswordLayout).getVisibility());
    }
}
