/*
 * ScrollList row: displayed sort key, lookup value, last-found position.
 */
package ui;

final class ListEntry {
	Object key;
	Object value;
	int index;

	public ListEntry(ScrollList list, Object key, Object value) {
		this.key = key;
		this.value = value;
	}
}
