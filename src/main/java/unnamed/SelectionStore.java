/*
 * Holds one selected string in a process-wide singleton whose creation is synchronized, so
 * concurrent first calls get the same object.
 */
package unnamed;

/**
 * Keeps the item last picked in a section screen's selection list, app-wide.
 */
public class SelectionStore {

    private static SelectionStore instance;

    private String selectedItem;

    public static synchronized SelectionStore getInstance() {
        if (instance == null) {
            instance = new SelectionStore();
        }
        return instance;
    }

    /**
     * Overwrites the previous choice; null is stored as given.
     */
    public void setSelectedItem(String selectedItem) {
        this.selectedItem = selectedItem;
    }
}
