/*
 * A vector of PairEntry items searched linearly by key.
 */
package ui;

import java.util.Iterator;
import java.util.Vector;

public final class PairList {
	Vector entries = new Vector();

	public final PairEntry find(Object key) {
		Iterator iterator = this.entries.iterator();

		PairEntry entry;
		// Returns the first entry whose key equals the argument, or null; stored keys must be
		// non-null.
		do {
			if (!iterator.hasNext()) {
				return null;
			}
		} while (!(entry = (PairEntry)iterator.next()).key.equals(key));

		return entry;
	}
}
