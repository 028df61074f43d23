/*
 * Glide decoder that turns a GIF input stream into a GifDrawableResource. decode first buffers the
 * whole stream. It then borrows a header parser and a frame decoder from pools, checks the header
 * and renders the first frame. Finally it builds a GifDrawable that shares this instance's
 * frameLoader and bitmap pool. A missing or bad header, or a missing first frame, yields null. The
 * parser and decoder go back to their pools after every decode.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.GifHeader;
import com.bumptech.glide.gifdecoder.GifHeaderParser;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.UnitTransformation;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawableResource;
import com.bumptech.glide.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Queue;

public class GifResourceDecoder implements ResourceDecoder<InputStream, GifDrawable> {
  private static final String TAG = "GifResourceDecoder";

  public final Context context;
  public final DecoderPool decoderPool;
  public final BitmapPool bitmapPool;
  public final ParserPool parserPool;

  /**
   * Built once per instance from the bitmap pool; it is passed as the bitmap provider for new
   * decoders and into every GifDrawable made here.
   */
  public final GifFrameLoader frameLoader;

  /**
   * Static pools, shared by every instance built with the two-argument constructor; their
   * synchronized methods let several threads obtain and release from them one at a time.
   */
  public static final ParserPool defaultParserPool = new ParserPool();
  public static final DecoderPool defaultDecoderPool = new DecoderPool();

  public GifResourceDecoder(Context context, BitmapPool bitmapPool) {
    this(context, bitmapPool, defaultParserPool, defaultDecoderPool);
  }

  public GifResourceDecoder(Context context, BitmapPool bitmapPool, ParserPool parserPool,
      DecoderPool decoderPool) {
    this.context = context;
    this.bitmapPool = bitmapPool;
    this.decoderPool = decoderPool;
    this.frameLoader = new GifFrameLoader(bitmapPool);

    this.parserPool = parserPool;
  }

  @Override
  public GifDrawableResource decode(InputStream source, int width, int height) {
    // The whole stream is read into memory because both the header parser and the GifDrawable need
    // the complete bytes.
    byte[] data = readStream(source);

    GifHeaderParser parser = parserPool.obtain(data);
    GifDecoder decoder = decoderPool.obtain(frameLoader);
    try {
      return decodeFrames(data, width, height, parser, decoder);
    } finally {
      parserPool.release(parser);
      decoderPool.release(decoder);
    }
  }

  public final GifDrawableResource decodeFrames(byte[] data, int width, int height,
      GifHeaderParser parser, GifDecoder decoder) {
    GifHeader header = parser.parseHeader();
    // Status 0 is GifDecoder's OK status; a header with no frames or any other status gives null.
    if (header.getNumFrames() <= 0 || header.getStatus() != 0) {
      return null;
    }

    Bitmap firstFrame = decodeFirstFrame(decoder, header, data);
    if (firstFrame == null) {
      return null;
    }

    UnitTransformation<Bitmap> unitTransformation = UnitTransformation.get();
    GifDrawable state =
        new GifDrawable(context, frameLoader, bitmapPool, unitTransformation,
            width, height, header, data, firstFrame);
    return new GifDrawableResource(state);
  }

  @Override
  public String getId() {
    return "";
  }

  public static byte[] readStream(InputStream is) {
    // Reads in 16 KB chunks; the output buffer grows as needed, so the GIF size is not limited by
    // this number.
    final int bufferSize = 16384;
    ByteArrayOutputStream buffer = new ByteArrayOutputStream(bufferSize);
    try {
      int nRead;
      byte[] data = new byte[bufferSize];
      while ((nRead = is.read(data)) != -1) {
        buffer.write(data, 0, nRead);
      }
      buffer.flush();
    } catch (IOException e) {
      Log.w(TAG, "Error reading data from stream", e);
    }
    return buffer.toByteArray();
  }

  public final Bitmap decodeFirstFrame(GifDecoder decoder, GifHeader header, byte[] data) {
    decoder.setData(header, data);
    // advance moves the decoder onto the first frame, which getNextFrame then renders, so this
    // order is needed after setData.
    decoder.advance();
    return decoder.getNextFrame();
  }

  public static class ParserPool {
    /**
     * createQueue(0) only sets the starting capacity; the queue grows with every released parser.
     */
    public final Queue<GifHeaderParser> pool = Util.createQueue(0);

    public synchronized GifHeaderParser obtain(byte[] data) {
      GifHeaderParser result = pool.poll();
      if (result == null) {
        result = new GifHeaderParser();
      }

      // setData runs on every obtain, so a reused parser reads the new bytes rather than the last
      // ones.
      result.setData(data);
      return result;
    }

    public synchronized void release(GifHeaderParser parser) {
      // Clearing before pooling drops the parser's hold on the last data it read.
      parser.clear();
      pool.offer(parser);
    }
  }

  public static class DecoderPool {
    public final Queue<GifDecoder> pool = Util.createQueue(0);

    public synchronized GifDecoder obtain(GifDecoder.BitmapProvider provider) {
      GifDecoder result = pool.poll();
      if (result == null) {
        result = new GifDecoder(provider);
      }

      // The provider is only used when a new decoder is built; a reused decoder keeps the provider
      // it was created with.
      return result;
    }

    public synchronized void release(GifDecoder decoder) {
      decoder.clear();
      pool.offer(decoder);
    }
  }
}
