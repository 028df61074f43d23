package unnamed;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Serves requests whose URI has the "content" scheme by opening them through the ContentResolver.
 */
public class ContentUriRequestHandler extends lt1 {
    public final Context context;

    public ContentUriRequestHandler(Context context) {
        this.context = context;
    }

    @Override
    public boolean c(jt1 request) {
        // The comparison is case-sensitive. A null scheme gives false rather than an exception.
        return "content".equals(request.d.getScheme());
    }

    @Override
    public lt1.a f(jt1 request, int networkPolicy) throws IOException {
        // A FileNotFoundException from openStream propagates as the IOException.
        return new lt1.a(openStream(request), gt1.e.DISK);
    }

    public InputStream openStream(jt1 request) throws FileNotFoundException {
        return this.context.getContentResolver().openInputStream(request.d);
    }
}
