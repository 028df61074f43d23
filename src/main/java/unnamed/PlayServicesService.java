/*
 * A started service that does no work: every start request is ended at once, and the service
 * cannot be bound.
 */
package unnamed;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The push-registration service started once Play services are found. Push messaging is not part
 * of this build, so it registers nothing and stops at once.
 */
public class PlayServicesService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // stopSelf with the start ID stops the service only if this is the latest start request,
        // so a newer start arriving in between keeps it running until that start is handled too.
        stopSelf(startId);
        // START_NOT_STICKY means the system will not restart the service after killing it, since
        // there is no pending work to resume.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service can only be started.
        return null;
    }
}
