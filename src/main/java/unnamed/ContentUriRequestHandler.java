/*
 * Picasso request handler for content-scheme URIs. Picasso asks canHandleRequest for each request,
 * and load opens the URI through the context's ContentResolver and reports the image as loaded
 * from disk.
 */
package unnamed;

import android.content.Context;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ContentUriRequestHandler extends RequestHandler {
    public final Context context;

    public ContentUriRequestHandler(Context context) {
        this.context = context;
    }

    @Override
    public boolean canHandleRequest(Request request) {
        return "content".equals(request.uri.getScheme());
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        return new Result(openStream(request), Picasso.LoadedFrom.DISK);
    }

    public InputStream openStream(Request request) throws FileNotFoundException {
        // openInputStream throws FileNotFoundException when the provider cannot open the URI, and
        // load lets it reach Picasso as an IOException.
        return this.context.getContentResolver().openInputStream(request.uri);
    }
}
