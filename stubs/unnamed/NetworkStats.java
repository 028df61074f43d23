// Compile-only stand-in of a Picasso 2.5 sibling (Stats): counts the bytes downloaded.
package unnamed;

public class NetworkStats {
    public long totalDownloadSize;
    public int downloadCount;

    public void trackContentLength(long contentLength) {
        downloadCount++;
        totalDownloadSize += contentLength;
    }
}
