package unnamed;

/**
 * Each callback passes position to identify which item changed.
 */
public interface ItemStatusListener {
	void onItemUpdated(tg error, int position);

	void onStatusChanged(String status, int position);
}
