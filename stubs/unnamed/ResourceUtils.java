// Compile-only stand-in of a Picasso 2.5 sibling (Utils): only the helpers the request handlers use.
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public final class ResourceUtils {
    private ResourceUtils() {
    }

    public static void closeQuietly(InputStream is) {
        if (is == null) {
            return;
        }
        try {
            is.close();
        } catch (IOException ignored) {
        }
    }

    /** The app's own resources, or those of the package named by an android.resource URI. */
    public static Resources getResources(Context context, Request data)
            throws FileNotFoundException {
        if (data.resourceId != 0 || data.uri == null) {
            return context.getResources();
        }
        String pkg = data.uri.getAuthority();
        if (pkg == null) {
            throw new FileNotFoundException("No package provided: " + data.uri);
        }
        try {
            return context.getPackageManager().getResourcesForApplication(pkg);
        } catch (PackageManager.NameNotFoundException e) {
            throw new FileNotFoundException("Unable to obtain resources for package: " + data.uri);
        }
    }

    /** The request's id, or the id named by android.resource://pkg/id or //pkg/type/name. */
    public static int getResourceId(Resources resources, Request data)
            throws FileNotFoundException {
        if (data.resourceId != 0 || data.uri == null) {
            return data.resourceId;
        }
        Uri uri = data.uri;
        List<String> segments = uri.getPathSegments();
        try {
            if (segments.size() == 1) {
                return Integer.parseInt(segments.get(0));
            } else if (segments.size() == 2) {
                return resources.getIdentifier(segments.get(1), segments.get(0), uri.getAuthority());
            }
        } catch (NumberFormatException e) {
            throw new FileNotFoundException("Last path segment is not a resource ID: " + uri);
        }
        throw new FileNotFoundException("Unrecognized URI: " + uri);
    }
}
