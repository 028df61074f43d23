/*
 * Posts one high-importance notification each time its broadcast arrives, without reading the
 * intent. The same channel id and the same notification id are used every time.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Fires when a graded quiz's time limit runs out while the quiz player is away (the player sets
 * the alarm in onPause and cancels it on return). It tells the student that the quiz time is
 * over; the player shows the time-up dialog and submits when it comes back.
 */
public class CountdownAlarmReceiver extends BroadcastReceiver {

    public static final String CHANNEL_ID = "quiz_countdown";
    /**
     * A fixed id: a second alarm replaces the first notification rather than adding another.
     */
    public static final int NOTIFICATION_ID = 4711;

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            // From API 26 a notification needs a channel. Creating one with an id that already
            // exists keeps the existing channel, so doing it on every alarm needs no check.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Quiz timer", NotificationManager.IMPORTANCE_HIGH));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            // Below API 26 the builder takes no channel, and this constructor is the one available
            // there.
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(android.R.drawable.ic_dialog_alert)
                .setContentTitle("Quiz Completed ...")
                .setContentText("Maximum time for this quiz is over!!")
                .setAutoCancel(true);
        // No content intent is set, so the notification only informs and opens no screen;
        // setAutoCancel above lets it be cleared.
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
