/*
 * Masks words in chat text with asterisks, using a small pattern language of decimal character
 * codes. compile turns an expression into integer tokens and the constructor turns these into rows
 * of alternative codes, one row per character position. maskMatchedWords splits text into letter
 * runs; for each run findMatches first tries the keyword patterns, and a hit on any of them leaves
 * the run untouched. Otherwise every matching pattern of the second list yields a span that is
 * replaced with asterisks.
 */
package ui;

import java.util.Vector;

public final class RegexMatcher {
	// One row per position, each row holds up to 8 alternative character codes;
	// the value 255 marks the position as optional.
	private int[][] patterns;
	/**
	 * Highest number of filled alternatives in any row; matching loops stop there.
	 */
	private int maxAlternatives;
	/**
	 * Bit 1 lets the match start at any position of the text, bit 2 lets text follow the match;
	 * the default is 3.
	 */
	private int flags;
	private static boolean enabled = true;
	private static RegexMatcher[] keywordPatterns = { compile("^85 89 82 95 84 [84 ]?83 "),
			compile("^84 103 86 82 95 84 [84 ]?83 "),
			compile("^86 103 82 95 84 [84 ]?83 "),
			compile("^93 103 103 82 95 84 [84 ]?83 "),
			compile("^86 103 103 82 95 84 [84 ]?83 "),
			compile("^93 83 89 82 95 84 [84 ]?83 "),
			compile("^96 99 92 82 99 84 95 92 92 95 [85 90 ]"),
			compile("^93 103 90 103 103 92 95 "), compile("^102 103 90 103 103 92 95 ") };
	private static RegexMatcher[] otherPatterns = { compile("82 95 84 [84 ]?83 "),
			compile("88 99 86 93 99 92 99 "), compile("85 103 103 84 103 90 103 "),
			compile("88 103 85 93 [103 89 99 95 ]"),
			compile("94 83 91 103 92 103 83 84 103 "),
			compile("96 89 91 89 "), compile("92 99 85 102 89 "),
			compile("96 95 90 84 84 [95 99 ]"),
			compile("96 95 90 84 84 103 86 "), compile("88 99 86 85 99 "),
			compile("88 99 86 85 82 103 [93 ]?89 "),
			compile("93 79 86 [82 88 ][95 99 103 -28 4 -14 -46 ]"),
			compile("88 99 86 85 92 [-28 103 ][88 82 ]"),
			compile("86 83 90 93 93 103 86 "), compile("93 95 93 93 99 92 95 "),
			compile("88 95 88 88 99 92 95 "), compile("88 95 92 92 83 "),
			compile("91 83 92 93 [93 ]?83 "),
			compile("96 99 92 82 99 [84 ]?84 95 "),
			compile("103 90 103 103 92 95 "),
			compile("93 103 90 93 99 86 "), compile("101 103 90 101 99 86 "),
			compile("101 83 90 84 "), compile("88 86 95 101 93 "),
			compile("98 83 101 93 "), compile("93 83 86 81 103 ") };

	public static void setEnabled(boolean enabled) {
		RegexMatcher.enabled = enabled;
	}

	@Override
	public final String toString() {
		String result = "RegExp.decode(\"";
		for (int i = 0; i < patterns.length; i++) {
			int count = 0;
			boolean optional = false;
			for (int j = 0; j < patterns[0].length; j++) {
				if (patterns[i][j] != 0) {
					count++;
				}
			}
			if (count > 1) {
				result += "[";
			}
			for (int j = 0; j < count; j++) {
				if (patterns[i][j] == 255) {
					optional = true;
				} else {
					result += patterns[i][j] + " ";
				}
			}
			if (count > 1) {
				result += "]";
			}
			if (optional) {
				result += "?";
			}
		}
		result += "\")";
		return result;
	}

	/**
	 * Matches rows from patternOffset onward against text from start, one character per row, and
	 * returns {start, end} with end one past the last matched character, or null. Optional rows
	 * are tried first by recursing with the next row at the same position, so skipping is
	 * preferred over consuming a character.
	 */
	private int[] matchAt(String text, int start, int patternOffset, boolean openEnd) {
		int len = text.length();
		int totalPatternLen = patterns.length;
		int pos = start;
		int patLen = patternOffset;
		while (true) {
			if (patLen >= totalPatternLen) {
				if (!openEnd && (patLen != totalPatternLen)) {
					return null;
				}
				int[] result = new int[2];
				result[0] = start;
				result[1] = pos;
				return result;
			}
			if (pos >= len) {
				return null;
			}
			char c = text.charAt(pos);
			boolean matched = false;
			if (patLen >= patterns.length) {
				return null;
			}
			// An optional position may also be skipped.
			for (int j = 0; j < maxAlternatives; j++) {
				if (patterns[patLen][j] == 255) {
					int[] result = matchAt(text, pos, patLen + 1, openEnd);
					if (result != null) {
						result[0] = start;
						return result;
					}
				}
			}
			for (int j = 0; (j < maxAlternatives) && !matched; j++) {
				if (patterns[patLen][j] == 0) {
					break;
				}
				// Pattern codes are stored as 200 minus the character code.
				int patCh = patterns[patLen][j] & 255;
				// Both sides are reduced to 0..255, so a stored negative code matches a character
				// above 200: an input code 210 gives -10, masked to 246, the same as -10 & 255.
				int inputCh = (int) Character.toLowerCase(c) & 255;
				inputCh = 200 - inputCh;
				inputCh = (short) inputCh & 255;
				if (patCh == inputCh) {
					matched = true;
				}
			}
			if (!matched) {
				return null;
			}
			pos++;
			patLen++;
		}
	}

	/**
	 * Without bit 1 only a match starting at position 0 counts; with it the first start position
	 * that matches wins, so each pattern yields at most one span.
	 */
	private int[] match(String text) {
		if ((flags & 1) == 0) {
			return matchAt(text, 0, 0, (flags & 2) != 0);
		}
		int len = text.length();
		for (int i = 0; i < len; i++) {
			int[] result = matchAt(text, i, 0, (flags & 2) != 0);
			if (result != null) {
				return result;
			}
		}
		return null;
	}

	/**
	 * Puts the value in the first empty slot of the row's 8; a ninth alternative is reported on
	 * standard error and dropped.
	 */
	private void addAlternative(int patternIdx, int value) {
		for (int i = 0; i < 8; i++) {
			if (patterns[patternIdx][i] == 0) {
				patterns[patternIdx][i] = value;
				if (maxAlternatives < (i + 1)) {
					maxAlternatives = i + 1;
				}
				return;
			}
		}
		System.err.println("RegExp: can't add alternative at index " + patternIdx);
	}

	/**
	 * Each number ends at a space or marker character and becomes one token; each marker becomes
	 * 200 minus its character code. For example "[10 11 ]?12 " gives tokens 109, 10, 11, 107, 137,
	 * 12.
	 */
	private static RegexMatcher compile(String expr) {
		int len = expr.length();
		int start = -1;
		Vector tokens = new Vector();
		for (int i = 0; i < len; i++) {
			char c = expr.charAt(i);
			switch (c) {
			case ']':
			case '[':
			case '$':
			case '?':
			case '^':
				if (start != -1) {
					int tokenValue = Integer.parseInt(expr.substring(start, i));
					tokens.addElement(new Integer(tokenValue));
					start = -1;
				}
				tokens.addElement(new Integer(200 - c));
				break;
			case ' ':
				int value = Integer.parseInt(expr.substring(start, i));
				tokens.addElement(new Integer(value));
				start = -1;
				break;
			default:
				if (start == -1) {
					start = i;
				}
				break;
			}
		}
		int[] arr = new int[tokens.size()];
		for (int i = 0; i < arr.length; i++) {
			arr[i] = ((Integer) tokens.elementAt(i)).intValue();
		}
		return new RegexMatcher(arr);
	}

	private RegexMatcher(int[] tokens) {
		this(tokens, 3);
	}

	private static int[] dropFirst(int[] arr) {
		int[] result = new int[arr.length - 1];
		for (int i = 0; i < result.length; i++) {
			result[i] = arr[i + 1];
		}
		return result;
	}

	private static int[] dropLast(int[] arr) {
		int[] result = new int[arr.length - 1];
		for (int i = 0; i < result.length; i++) {
			result[i] = arr[i];
		}
		return result;
	}

	/**
	 * In that example, 10 and 11 share row 0 because they are inside a group, ? adds 255 to the
	 * row just closed, and 12 fills row 1; the 8-slot rows are then cut to 2 rows of 3 columns. A
	 * leading ^ sets flags to 2, anchoring at the start; a trailing $ clears bit 2.
	 */
	private RegexMatcher(int[] tokens, int flags) {
		// 106 is '^', 164 is '$', 109 is '[', 107 is ']', 137 is '?'
		if (tokens[0] == 106) {
			flags = 2;
			tokens = dropFirst(tokens);
		}
		if (tokens[tokens.length - 1] == 164) {
			flags &= -3;
			tokens = dropLast(tokens);
		}
		int tokenCount = tokens.length;
		int patternIdx = 0;
		boolean inGroup = false;
		patterns = new int[tokenCount][8];
		this.flags = flags;
		maxAlternatives = 0;
		for (int i = 0; i < tokenCount; i++) {
			int token = tokens[i];
			switch (token) {
			case 109:
				inGroup = true;
				break;
			case 107:
				inGroup = false;
				patternIdx++;
				break;
			case 137:
				addAlternative(patternIdx - 1, 255);
				break;
			default:
				addAlternative(patternIdx, token);
				if (!inGroup) {
					patternIdx++;
				}
				break;
			}
		}
		if (patternIdx != tokenCount) {
			int[][] newPatterns = new int[patternIdx][maxAlternatives];
			for (int i = 0; i < patternIdx; i++) {
				for (int j = 0; j < maxAlternatives; j++) {
					newPatterns[i][j] = patterns[i][j];
				}
			}
			patterns = newPatterns;
		}
	}

	/**
	 * Returns null both when a keyword pattern matches and when nothing matches; otherwise a
	 * Vector of {start, end} spans relative to the given word.
	 */
	private static Vector findMatches(String text) {
		Vector results = new Vector();
		for (int i = 0; i < keywordPatterns.length; i++) {
			int[] result = keywordPatterns[i].match(text);
			if (result != null) {
				return null;
			}
		}
		for (int i = 0; i < otherPatterns.length; i++) {
			int[] result = otherPatterns[i].match(text);
			if (result != null) {
				results.addElement(result);
			}
		}
		if (results.size() == 0) {
			return null;
		}
		return results;
	}

	public static String maskMatchedWords(String text) {
		if (!enabled) {
			return text;
		}
		String result = text;
		boolean inWord = false;
		int len = result.length();
		Vector wordBreaks = new Vector();
		int wordStart = 0;
		int i;
		// A word is a maximal run of characters whose lowercase form is in the letter string;
		// digits, spaces and punctuation end it.
		for (i = 0; i < len; i++) {
			char ch = result.charAt(i);
			boolean isLetter = "abcdefghijklmnopqrstuvwxyz\ufffd\ufffd\ufffd"
					.indexOf(Character.toLowerCase(ch)) != -1;
			if (inWord && !isLetter) {
				wordBreaks.addElement(new WordSpan(wordStart, i - wordStart));
				inWord = false;
			} else if (!inWord && isLetter) {
				wordStart = i;
				inWord = true;
			}
		}
		if (inWord) {
			wordBreaks.addElement(new WordSpan(wordStart, i - wordStart));
		}
		int count = wordBreaks.size();
		for (int idx = 0; idx < count; idx++) {
			WordSpan span = (WordSpan) wordBreaks.elementAt(idx);
			String part = result.substring(span.start, span.start + span.length);
			Vector matches = findMatches(part);
			if (matches != null) {
				int matchCount = matches.size();
				for (int j = 0; j < matchCount; j++) {
					int[] subSpan = (int[]) matches.elementAt(j);
					// Masking keeps the text length, so the start offsets of later words stay
					// valid after earlier ones are masked.
					result = span.maskRange(result, subSpan[0], subSpan[1]);
				}
			}
		}
		return result;
	}
}
