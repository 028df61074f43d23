/*
 * Glide decoder that turns a ParcelFileDescriptor into a pooled Bitmap resource. decode hands the
 * descriptor, the requested size, the bitmap pool and the DecodeFormat in arrayPool to a
 * VideoBitmapDecoder, which takes a video frame through MediaMetadataRetriever. It then wraps the
 * bitmap in a BitmapResource tied to the same pool.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.bitmap.VideoBitmapDecoder;

import java.io.IOException;

/**
 * Decodes {@link android.graphics.Bitmap Bitmaps} from
 * {@link android.os.ParcelFileDescriptor ParcelFileDescriptors}.
 */
public class FileDescriptorBitmapDecoder implements ResourceDecoder<ParcelFileDescriptor, Bitmap> {
  /**
   * Not final, so a reassigned format applies to every later decode call.
   */
  public DecodeFormat arrayPool;
  public final BitmapPool bitmapPool;
  public final VideoBitmapDecoder downsampler;

  /**
   * Uses a new VideoBitmapDecoder when none is supplied.
   */
  public FileDescriptorBitmapDecoder(BitmapPool bitmapPool, DecodeFormat arrayPool) {
    this(new VideoBitmapDecoder(), bitmapPool, arrayPool);
  }

  public FileDescriptorBitmapDecoder(VideoBitmapDecoder downsampler, BitmapPool bitmapPool,
      DecodeFormat arrayPool) {
    this.downsampler = downsampler;
    this.bitmapPool = bitmapPool;
    this.arrayPool = arrayPool;
  }

  @Override
  public Resource<Bitmap> decode(ParcelFileDescriptor resource, int width, int height)
      throws IOException {
    // BitmapResource.obtain returns null when the decoded bitmap is null, so callers must handle a
    // null resource.
    return BitmapResource.obtain(
        downsampler.decode(resource, bitmapPool, width, height, arrayPool),
        bitmapPool);
  }

  @Override
  public String getId() {
    // Glide uses this id in cache keys, so changing the string changes which cached results are
    // found.
    return "FileDescriptorBitmapDecoder.com.bumptech.glide.load.data.bitmap";
  }
}
