/*
 * Unpacks the zip at zipPath entry by entry. listEntries reads all names first, then extractEntry
 * reopens the archive for each one, so extract opens the file once per entry plus once more. Each
 * entry name is resolved against the destination and rejected if it lands outside it. An error
 * stops extract at that entry, and the files written before it stay.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks a zip archive (HTML packages) into a folder, keeping the archive's folder structure.
 */
public class ZipExtractor {

    public final String zipPath;

    public ZipExtractor(String zipPath) {
        this.zipPath = zipPath;
    }

    /** Unpacks every entry into destDir. */
    public void extract(String destDir) throws ZipException {
        // An exception from one entry ends the loop; files already written stay in destDir.
        for (ZipEntryItem item : listEntries()) {
            extractEntry(item, destDir);
        }
    }

    /** The archive's entries, in archive order. */
    public List<ZipEntryItem> listEntries() throws ZipException {
        List<ZipEntryItem> items = new ArrayList<>();
        try (ZipFile zip = new ZipFile(zipPath)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                items.add(new ZipEntryItem(entry.getName(), entry.isDirectory()));
            }
        } catch (IOException e) {
            throw new ZipException(e);
        }
        return items;
    }

    /** Unpacks one entry under destDir (its folders are created). */
    public void extractEntry(ZipEntryItem item, String destDir) throws ZipException {
        File target = new File(destDir, item.getFileName());
        try (ZipFile zip = new ZipFile(zipPath)) {
            String destPath = new File(destDir).getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            // Comparing canonical paths rejects names such as ../x that resolve outside destDir.
            // The added separator stops /data/out2 from passing as inside /data/out.
            if (!targetPath.equals(destPath) && !targetPath.startsWith(destPath + File.separator)) {
                throw new ZipException("Entry outside destination: " + item.getFileName());
            }
            if (item.isDirectory()) {
                // mkdirs returns false rather than throwing when it cannot create the folder, so
                // the failure only shows when a file is later written there.
                target.mkdirs();
                return;
            }
            ZipEntry entry = zip.getEntry(item.getFileName());
            if (entry == null) {
                throw new ZipException("No such entry: " + item.getFileName());
            }
            // Parent folders are created here because an archive need not list directory entries
            // before the files inside them.
            target.getParentFile().mkdirs();
            try (InputStream in = zip.getInputStream(entry);
                 OutputStream out = new FileOutputStream(target)) {
                // Copies in 8 KB chunks until read returns -1; an existing file at target is
                // overwritten.
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
        } catch (IOException e) {
            throw new ZipException(e);
        }
    }
}
