/*
 * Runnable that writes status 0 for the handler's attachment file id into the CourseCacheDatabase
 * singleton, which it obtains through the application instance.
 */
package unnamed;

import com.evdavia.main.basic.SMUDEApp;

public class ResetDownloadStateTask implements Runnable {

    public final ScormDownloadHandler handler;

    public ResetDownloadStateTask(ScormDownloadHandler handler) {

        this.handler = handler;
    }

    @Override
    public void run() {

        CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).saveStatus(
                handler.attachment.getFileid(), 0);
    }
}
