// Compile-only stand-in of a Picasso 2.5 sibling (Request; Picasso's own keeps networkPolicy
// package-private): the fields the request handlers read.
package unnamed;

import android.net.Uri;

public final class Request {
    public final Uri uri;
    public final int resourceId;
    public final int networkPolicy;
    public final int targetWidth;
    public final int targetHeight;

    public Request(Uri uri, int resourceId, int networkPolicy, int targetWidth, int targetHeight) {
        this.uri = uri;
        this.resourceId = resourceId;
        this.networkPolicy = networkPolicy;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
    }
}
