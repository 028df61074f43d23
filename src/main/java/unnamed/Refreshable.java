/*
 * Contract for objects that reload their content when refresh() is called.
 */
package unnamed;

public interface Refreshable {
    public void refresh();
}
