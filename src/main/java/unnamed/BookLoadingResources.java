/*
 * Holds three fixed int identifiers for the book loading background, book and page.
 */
package unnamed;

final public class BookLoadingResources {
    public static final int book_loading_background = 2131034159;
    public static final int book_loading_book = 2131034160;
    public static final int book_loading_page = 2131034161;
}
