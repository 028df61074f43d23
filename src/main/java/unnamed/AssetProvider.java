/*
 * Abstract source of bitmaps and typefaces looked up by name, plus a check for whether a named
 * asset exists.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Typeface;

public abstract class AssetProvider {
    public abstract Bitmap loadBitmap(String assetName);

    public abstract Typeface loadTypeface(String fontName, int fontStyle,
                                                    String family);

    public abstract boolean hasAsset(String assetName);
}
