package unnamed;

import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

/**
 * Decodes {@link android.graphics.Bitmap Bitmaps} from
 * {@link android.os.ParcelFileDescriptor ParcelFileDescriptors}.
 */
public class FileDescriptorBitmapDecoder implements ResourceDecoder<ParcelFileDescriptor, Bitmap> {
  public ArrayPool arrayPool;
  public final BitmapPool bitmapPool;
  public final BitmapDownsampler downsampler;

  /**
   * Uses a new BitmapDownsampler when none is supplied.
   */
  public FileDescriptorBitmapDecoder(BitmapPool bitmapPool, ArrayPool arrayPool) {
    this(new BitmapDownsampler(), bitmapPool, arrayPool);
  }

  public FileDescriptorBitmapDecoder(BitmapDownsampler downsampler, BitmapPool bitmapPool,
      ArrayPool arrayPool) {
    this.downsampler = downsampler;
    this.bitmapPool = bitmapPool;
    this.arrayPool = arrayPool;
  }

  @Override
  public Resource<Bitmap> decode(ParcelFileDescriptor resource, int width, int height)
      throws IOException {
    // The same bitmapPool is given to the downsampler and to the resulting resource.
    return BitmapResources.obtain(
        downsampler.downsample(resource, bitmapPool, width, height, arrayPool),
        bitmapPool);
  }

  @Override
  public String getId() {
    return "FileDescriptorBitmapDecoder.com.bumptech.glide.load.data.bitmap";
  }
}
