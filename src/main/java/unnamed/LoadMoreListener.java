/*
 * Has one method with no arguments, so the implementer keeps track of the next page.
 */
package unnamed;

/**
 * Told by SearchResultAdapter when the list has been scrolled near its end and the next page of
 * results should be fetched.
 */
public interface LoadMoreListener {

    void onLoadMore();
}
