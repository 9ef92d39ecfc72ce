package ui;

final class KeyValue2 {
	Object key;
	Object value;

    /**
     * The list argument is not kept; the object only holds the pair.
     */
    KeyValue2(PairList list, Object key, Object value) {
		this.key = key;
		this.value = value;
	}
}
