/*
 * Lets Picasso load images from the app's Android resources. canHandleRequest accepts a request
 * with a nonzero resource ID or an android.resource URI; load resolves the Resources and ID
 * through ResourceUtils and decodes a bitmap sized by the request's options.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.squareup.picasso.Picasso;

import java.io.IOException;

public class ResourceRequestHandler extends RequestHandler {
  public final Context context;

  public ResourceRequestHandler(Context context) {
    this.context = context;
  }

  @Override public boolean canHandleRequest(Request data) {
    if (data.resourceId != 0) {
      return true;
    }
    // A zero ID means no resource was given directly, so the URI scheme alone decides.
    return ContentResolver.SCHEME_ANDROID_RESOURCE.equals(data.uri.getScheme());
  }

  @Override public Result load(Request request, int networkPolicy) throws IOException {
    Resources res = ResourceUtils.getResources(context, request);
    int id = ResourceUtils.getResourceId(res, request);
    return new Result(decodeResource(res, id, request), Picasso.LoadedFrom.DISK);
  }

  public static Bitmap decodeResource(Resources resources, int id, Request data) {
    final BitmapFactory.Options options = RequestHandler.createBitmapOptions(data);
    if (RequestHandler.requiresInSampleSize(options)) {
      // First pass only reads the bounds to compute the sample size
      BitmapFactory.decodeResource(resources, id, options);
      RequestHandler.calculateInSampleSize(data.targetWidth, data.targetHeight, options, data);
    }
    // Decodes the pixels using the sample size computed above, or the plain request options when
    // no resizing is needed.
    return BitmapFactory.decodeResource(resources, id, options);
  }
}
