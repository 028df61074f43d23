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

    /**
     * Where the image lives: this app's resources for a resource id or a URI naming no other
     * package, else the resources of the package the android.resource URI names.
     */
    public static Resources getResources(Context context, Request data)
            throws FileNotFoundException {
        // A URI with no authority gives this app's resources here, where Picasso throws
        // FileNotFoundException.
        String owner = data.resourceId == 0 && data.uri != null ? data.uri.getAuthority() : null;
        if (owner == null || owner.equals(context.getPackageName())) {
            return context.getResources();
        }
        try {
            return context.getPackageManager().getResourcesForApplication(owner);
        } catch (PackageManager.NameNotFoundException e) {
            throw new FileNotFoundException(owner + " is not installed, so " + data.uri + " can't be read");
        }
    }

    /**
     * The request's resource id, or the one its URI names, by number (android.resource://pkg/42)
     * or by type and name (android.resource://pkg/drawable/logo).
     */
    public static int getResourceId(Resources resources, Request data)
            throws FileNotFoundException {
        if (data.resourceId != 0 || data.uri == null) {
            return data.resourceId;
        }
        Uri uri = data.uri;
        List<String> path = uri.getPathSegments();
        int id = 0;
        if (path.size() == 1 && path.get(0).matches("\\d+")) {
            id = Integer.parseInt(path.get(0));
        } else if (path.size() == 2) {
            id = resources.getIdentifier(path.get(1), path.get(0), uri.getAuthority());
        }
        // A type and name that getIdentifier doesn't find throws here, where Picasso returns 0.
        if (id == 0) {
            throw new FileNotFoundException("no resource at " + uri);
        }
        return id;
    }
}
