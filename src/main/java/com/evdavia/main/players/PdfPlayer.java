/*
 * Control runs from openContent, which decrypts the file, opens a PdfRenderer on the plain copy
 * and gives the page list an adapter that draws each page as its row appears. Scrolling updates
 * currentPage and furthestPage through showPage; getProgress turns furthestPage into a percent for
 * ContentPlayer's back handling, and onBackPressed first stores currentPage as the resume point.
 * onDestroy closes the renderer and descriptor and deletes the plain copy, so the decrypted file
 * is only on disk while the screen exists.
 */
package com.evdavia.main.players;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.models.CourseBookResponse;
import com.evdavia.main.utilities.SMUDEUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import javax.crypto.Cipher;

import unnamed.BodyConverter;
import unnamed.CourseCacheDatabase;
import unnamed.CryptoKeys;

/**
 * Shows a downloaded PDF element. The file on disk is the server's encrypted copy (`*_enc.pdf`:
 * the PDF's bytes under the app's AES/CBC cipher, CryptoKeys.KEY as key and IV); it is decrypted
 * into the app's cache while the screen is open and its pages are drawn one under the other.
 * The page last looked at is the resume point; leaving records the share of pages seen as the
 * element's progress and queues the visit for sync.
 */
public class PdfPlayer extends ContentPlayer {

    public ListView pageList;
    public TextView pageNumberView;

    public String contentId;
    public String topicId;

    /**
     * Set together in openContent; if decryption or opening fails they stay null and pageCount
     * stays 0, so the list is empty and progress is 0.
     */
    public File plainFile;
    public ParcelFileDescriptor fileDescriptor;
    public PdfRenderer renderer;
    public int pageCount = 0;
    public int currentPage = 0;
    /**
     * Only ever grows, so scrolling back up does not lower progress.
     */
    public int furthestPage = 0;

    @Override
    public int getDefaultLayout() {
        return R.layout.activity_pdf_player;
    }

    @Override
    public void getViewReferences() {
        super.getViewReferences();
        pageList = (ListView) findViewById(R.id.pdf_pages);
        pageNumberView = getTextView(R.id.pdf_page_number);
    }

    @Override
    public void extractArguments(Bundle arguments) {
        super.extractArguments(arguments);
        contentId = arguments.getString("ContentID");
        topicId = arguments.getString("topicID");
    }

    @Override
    public void openContent() {
        try {
            plainFile = decryptToCache(new File(contentPath));
            fileDescriptor = ParcelFileDescriptor.open(plainFile, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(fileDescriptor);
            pageCount = renderer.getPageCount();
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
            SMUDEUtils.showToastMessage("Unable to open this PDF");
        }
        // Set even after a failure; with pageCount 0 the adapter simply has no rows.
        pageList.setAdapter(new PageAdapter());
        pageList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // visibleItemCount can be 0 during layout, so at least one page is counted: first
                // 3 with 2 visible notes pages 3 to 4, with 0 visible just page 3.
                if (totalItemCount > 0) {
                    showPage(firstVisibleItem, firstVisibleItem + Math.max(visibleItemCount, 1) - 1);
                }
            }
        });
        int resumePage = 0;
        try {
            CourseBookResponse.Modules.Elements element = CourseCacheDatabase.getInstance(this).findElementById(leId);
            if (element != null && element.getLastAccessPoint() != null && !element.getLastAccessPoint().trim().isEmpty()) {
                // The stored point is numeric text such as "7.0", clamped to the last page: with 5
                // pages it gives 4, with no pages 0. Text that is not a number throws and leaves
                // the resume at 0.
                resumePage = Math.min(Float.valueOf(element.getLastAccessPoint()).intValue(), Math.max(pageCount - 1, 0));
            }
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }
        pageList.setSelection(resumePage);
        // Notes the resume page directly, so the page counter and furthestPage reflect it before
        // any scroll callback.
        showPage(resumePage, resumePage);
    }

    /** Writes the decrypted PDF to the cache folder and returns it. */
    public final File decryptToCache(File encrypted) throws Exception {
        // Reads the whole file into memory and decrypts it in one doFinal, so a damaged or
        // truncated file throws here and openContent shows its toast.
        byte[] plain = new BodyConverter(CryptoKeys.KEY).cipher(Cipher.DECRYPT_MODE).doFinal(Files.readAllBytes(encrypted.toPath()));
        File dir = new File(getCacheDir(), "pdf");
        dir.mkdirs();
        // Dropping "_enc" names the copy after the download, e.g. "unit1_enc.pdf" becomes
        // "unit1.pdf"; an existing copy of that name is overwritten.
        File out = new File(dir, encrypted.getName().replace("_enc", ""));
        try (FileOutputStream stream = new FileOutputStream(out)) {
            stream.write(plain);
        }
        return out;
    }

    /** Notes the first and last page on screen; the last one counts as read. */
    public final void showPage(int first, int last) {
        currentPage = first;
        furthestPage = Math.max(furthestPage, last);
        if (pageCount > 0) {
            // Shown one-based: page 0 of 12 reads "1 / 12".
            pageNumberView.setText((first + 1) + " / " + pageCount);
        }
    }

    /** The share of pages reached, in percent. */
    @Override
    public final int getProgress() {
        if (pageCount <= 0) {
            return 0;
        }
        // Counts pages 0 to furthestPage with integer division: furthest 4 of 10 gives 50,
        // furthest 0 of 3 gives 33; the min caps it at 100.
        return Math.min(100, (furthestPage + 1) * 100 / pageCount);
    }

    @Override
    public void onBackPressed() {
        // Saved before super.onBackPressed, which records progress and finishes; with no pages, 0
        // >= -1 holds, so 0 is stored.
        try {
            // The last page starts the next reading from the beginning.
            CourseCacheDatabase.getInstance(this).saveKeyValue(leId, String.valueOf(currentPage >= pageCount - 1 ? 0 : currentPage));
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        try {
            // The renderer reads through fileDescriptor, so it is closed first.
            if (renderer != null) {
                renderer.close();
            }
            if (fileDescriptor != null) {
                fileDescriptor.close();
            }
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }
        // The plain copy lives only while the screen is open.
        if (plainFile != null) {
            plainFile.delete();
        }
        super.onDestroy();
    }

    /** One page per row, drawn when the row is shown. */
    public class PageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled ImageViews are reused, but a new bitmap is still drawn on every call.
            ImageView pageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(PdfPlayer.this);
            pageView.setAdjustViewBounds(true);
            pageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            try {
                // PdfRenderer allows one open page at a time, so each page is closed after
                // rendering, before another row opens its own.
                PdfRenderer.Page page = renderer.openPage(position);
                // Width is the larger of the list and page widths, and height follows the page's
                // aspect ratio: a 612 x 792 page in a 1080-wide list gives 1080 x 1397. The
                // Math.max(1, ...) calls keep the height above 0 and avoid dividing by 0.
                int width = Math.max(parent.getWidth(), page.getWidth());
                Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth())), Bitmap.Config.ARGB_8888);
                // Pages render onto a transparent bitmap, so it is filled white first or unpainted
                // areas would show through.
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                page.close();
                pageView.setImageBitmap(bitmap);
            } catch (Exception e) {
                SMUDEUtils.printStack(e);
            }
            return pageView;
        }
    }
}
