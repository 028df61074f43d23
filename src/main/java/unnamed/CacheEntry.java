package unnamed;

/**
 * Mutable holder for a cached response. Until set, data is null and lastModified and statusCode
 * are 0. The byte array is stored and returned by reference.
 */
public class CacheEntry {

    public long lastModified;
    public byte[] data;
    public int statusCode;


    /**
     *@return Returns the stored data
     */
    public byte[] getData() {
        return data;
    }

    /**
     * @return Return the time of the last modification
     */
    public long getLastModified() {
        return lastModified;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * @param data  the response data to store
     */
    public void setData(byte[] data) {
        this.data = data;
    }

    /**
     * @param lastModified  the last modified time of the data
     */
    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }


    /**
     * @param status code of the response
     */
    public void setStatusCode(final int status) {
        this.statusCode = status;
    }

}
