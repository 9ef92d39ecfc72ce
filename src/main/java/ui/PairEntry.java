/*
 * Key-value pair stored by PairList; the list argument is ignored.
 */
package ui;

final class PairEntry {
	Object key;
	Object value;

    PairEntry(PairList list, Object key, Object value) {
		this.key = key;
		this.value = value;
	}
}
