/*
 * Callbacks reporting, by list position, item updates with a Volley error or status changes.
 */
package unnamed;

import com.android.volley.VolleyError;

public interface ItemStatusListener {
	void onItemUpdated(VolleyError error, int position);

	void onStatusChanged(String status, int position);
}
