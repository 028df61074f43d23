package unnamed;

import android.app.Activity;

import com.evdavia.main.receiver.SmsReceiver;

/**
 * Creates the receiver and hands it the callback. This class does not register the receiver
 * itself.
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
    }
}
