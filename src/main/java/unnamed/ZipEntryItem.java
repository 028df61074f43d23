/*
 * Holds an entry's name as stored in the archive, path separators included, and whether it is a
 * directory. ZipExtractor.extractEntry resolves the name under the destination folder.
 */
package unnamed;

/**
 * One entry of a zip archive, as ZipExtractor.listEntries reports it.
 */
public class ZipEntryItem {

    public final String fileName;
    public final boolean directory;

    public ZipEntryItem(String fileName, boolean directory) {
        this.fileName = fileName;
        this.directory = directory;
    }

    public String getFileName() {
        return fileName;
    }

    public boolean isDirectory() {
        return directory;
    }
}
