/*
 * Holds one word's start and length within a text and masks ranges of it.
 */
package ui;

final class WordSpan {
	int start;
	int length;

	WordSpan(int start, int length) {
		this.start = start;
		this.length = length;
	}

	/**
	 * With start 3, masking 1 to 3 in "ab cdef" gives "ab c**f", keeping the length.
	 */
	final String maskRange(String str, int maskStart, int maskEnd) {
		String prefix = str.substring(0, start + maskStart);
		String suffix = str.substring(start + maskEnd);
		String mask = "";
		for (int i = 0; i < maskEnd - maskStart; i++) {
			mask += "*";
		}
		return prefix + mask + suffix;
	}
}
