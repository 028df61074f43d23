/*
 * Handler that answers a message whose what is 100 by posting a ResetDownloadStateTask two seconds
 * later, and that task writes status 0 for this attachment; any other code is only logged.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.evdavia.main.models.SearchSuggesstionModel;

public class ScormDownloadHandler extends Handler {

    public final SearchSuggesstionModel.Hits.Source.Attachments attachment;

    public ScormDownloadHandler(SearchResultAdapter.SearchResultViewHolder item,
                                SearchSuggesstionModel.Hits.Source.Attachments attachment) {

        this.attachment = attachment;
    }

    @Override
    public void handleMessage(Message msg) {

        if (msg.what == 100) {

            // The new Handler binds to the looper of the thread running handleMessage, so the
            // delayed reset runs on that same thread.
            new Handler().postDelayed(new ResetDownloadStateTask(this), 2000);

        } else {

            Log.e("HomeScreen", "In 100 else :: " + msg.what);
        }
        super.handleMessage(msg);
    }
}
