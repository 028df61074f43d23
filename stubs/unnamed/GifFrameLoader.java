// Compile-only stand-in of a Glide 3 sibling of GifResourceDecoder (Glide's own GifBitmapProvider is
// package-private): hands GifDecoder its frame bitmaps from the BitmapPool and gives them back.
package unnamed;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public class GifFrameLoader implements GifDecoder.BitmapProvider {
    public final BitmapPool bitmapPool;

    public GifFrameLoader(BitmapPool bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    @Override
    public Bitmap obtain(int width, int height, Bitmap.Config config) {
        Bitmap pooled = bitmapPool.getDirty(width, height, config);
        // A pool miss makes a new bitmap here, where Glide's GifBitmapProvider returns the pool's
        // null.
        return pooled != null ? pooled : Bitmap.createBitmap(width, height, config);
    }

    @Override
    public void release(Bitmap bitmap) {
        if (!bitmapPool.put(bitmap)) {
            bitmap.recycle();
        }
    }
}
