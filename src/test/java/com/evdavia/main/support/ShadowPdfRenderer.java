// Stand-in for the host's PDF renderer (Robolectric has none): a shadow of the framework's
// android.graphics.pdf.PdfRenderer and of its Page, registered for every Robolectric run in
// robolectric.properties. It opens the given file and counts the PDF's pages from the file itself
// (its page objects), takes the page size from the file's first MediaBox, and leaves each rendered
// page plain white: it draws no text and decodes no content.
package com.evdavia.main.support;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {

    /** A page object: "/Type /Page", not "/Type /Pages". */
    static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    /**
     * Captures the four numbers of a MediaBox; width is the third minus the first and height the
     * fourth minus the second, so [0 0 595.28 841.89] gives 595 by 842 after rounding.
     */
    static final Pattern MEDIA_BOX = Pattern.compile("/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s*\\]");

    @RealObject
    PdfRenderer renderer;
    int pageCount;
    /**
     * Letter size in points, kept when the file has no MediaBox; pageCount stays 0 until the
     * constructor counts the pages.
     */
    int width = 612;
    int height = 792;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        // The stream is not closed: the descriptor stays the caller's.
        FileInputStream in = new FileInputStream(input.getFileDescriptor());
        // Rewinds the shared file offset so reading always starts at byte 0, even if the
        // descriptor was read before.
        in.getChannel().position(0);
        // ISO-8859-1 maps each byte to one char, so binary streams decode without error and the
        // patterns match the raw bytes.
        String text = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF-")) {
            throw new IOException("not a PDF file");
        }
        Matcher pages = PAGE.matcher(text);
        while (pages.find()) {
            pageCount++;
        }
        Matcher box = MEDIA_BOX.matcher(text);
        // Only the first MediaBox is read, and every page gets that size.
        if (box.find()) {
            width = Math.round(Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1)));
            height = Math.round(Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2)));
        }
    }

    @Implementation
    protected int getPageCount() {
        return pageCount;
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        if (index < 0 || index >= pageCount) {
            throw new IllegalArgumentException("Invalid page index");
        }
        // Each call makes a new Page; ShadowPage's constructor runs instead of the framework's and
        // copies the renderer's size.
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, renderer), ClassParameter.from(int.class, index));
    }

    /**
     * Neither close keeps any state, so the renderer and its pages still answer after being
     * closed.
     */
    @Implementation
    protected void close() {
    }

    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {

        int width;
        int height;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
            ShadowPdfRenderer document = Shadow.extract(renderer);
            width = document.width;
            height = document.height;
        }

        @Implementation
        protected int getWidth() {
            return width;
        }

        @Implementation
        protected int getHeight() {
            return height;
        }

        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
            // Fills the whole bitmap white and ignores the clip, transform and render mode.
            destination.eraseColor(Color.WHITE);
        }

        @Implementation
        protected void close() {
        }
    }
}
