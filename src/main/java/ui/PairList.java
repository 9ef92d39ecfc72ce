package ui;

import java.util.Iterator;
import java.util.Vector;

public final class PairList {
	Vector entries = new Vector();

	/**
	 * Linear search returning the first entry whose key equals the argument, or null; stored keys
	 * must be non-null.
	 */
	public final KeyValue2 find(Object key) {
		Iterator iterator = this.entries.iterator();

		KeyValue2 entry;
		do {
			if (!iterator.hasNext()) {
				return null;
			}
		} while (!(entry = (KeyValue2)iterator.next()).key.equals(key));

		return entry;
	}
}
