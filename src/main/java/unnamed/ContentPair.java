/*
 * Serializable holder pairing one list item with its time range.
 */
package unnamed;

import java.io.Serializable;

	public class ContentPair implements Serializable {
		public ListItem listItem;
		public TimeRange timeRange;
	}
