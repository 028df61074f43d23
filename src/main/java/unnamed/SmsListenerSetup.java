package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.IntentFilter;
import android.provider.Telephony;

import androidx.core.content.ContextCompat;

import com.evdavia.main.receiver.SmsReceiver;

/**
 * Creates the receiver, hands it the callback and registers it on the activity for incoming SMS
 * once RECEIVE_SMS is granted (the screen builds a new setup when the grant comes in).
 */
public class SmsListenerSetup {
    public SmsReceiver smsReceiver;
    public Activity activity;
    public StringCallback<String> callback;

    public SmsListenerSetup(Activity activity,StringCallback<String> callback) {
        this.activity = activity;
        this.callback = callback;
        smsReceiver = new SmsReceiver();
        smsReceiver.setListener(this.callback);
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECEIVE_SMS) == 0) {
            activity.registerReceiver(smsReceiver, new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));
        }
    }
}
