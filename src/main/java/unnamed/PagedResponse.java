/*
 * Serializable base for one page of results: its items, paging counters and UserProfile2 meta.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

public abstract class PagedResponse<T> implements Serializable {

    public ArrayList<T> items;
    public int totalCount;
    public int pageNumber;
    public int pageSize;
    public UserProfile2 meta;

}
