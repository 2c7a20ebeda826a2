/*
 * Turns a word into a phonetic code of at most four characters. Non-letters are removed and the
 * rest upper-cased, the first letter is kept, and each later letter is mapped through a table
 * indexed by its offset from 'A'. Equal consecutive codes collapse, '0' codes are left out, and a
 * null result signals a character the table cannot map.
 */
package kr.co.pelvatix.mobile.similarity.phonetic;

import java.util.Locale;

public class SoundexEncoder extends PhoneticEncoder {
	private final String mappingString = "01230120022455012623010202";
	private int codeLength = 4;
	private final char[] codeTable = mappingString.toCharArray();

	private String removeNonLetters(String s) {
		if (s == null || s.length() == 0) {
			return s;
		}
		int len = s.length();
		char[] ret = new char[len];
		int retLen = 0;
		for (int i = 0; i < len; i++) {
			if (Character.isLetter(s.charAt(i))) {
				ret[retLen++] = s.charAt(i);
			}
		}
		if (retLen != len) {
			return new String(ret, 0, retLen).toUpperCase(Locale.ENGLISH);
		} else {
			return s.toUpperCase(Locale.ENGLISH);
		}
	}

	/**
	 * Returns the sentinel 0x21 for a bad index or an unmapped letter. Returns char 0, which the
	 * caller skips, when an H or W precedes this letter and the letter before that has the same
	 * code or is itself H or W.
	 */
	private char codeAt(String s, int index) {
		if (s == null) {
			return 0x21;
		}
		if (index < 0 || index >= s.length()) {
			return 0x21;
		}
		char cdAt = codeFor(s.charAt(index));
		if (cdAt == 0x21) {
			return cdAt;
		}
		if (index > 1 && cdAt != '0') {
			char prevChar = s.charAt(index - 1);
			if ('H' == prevChar || 'W' == prevChar) {
				prevChar = s.charAt(index - 2);
				char prevCode = codeFor(prevChar);
				if (prevCode == 0x21) {
					return prevCode;
				}
				if (prevCode == cdAt || 'H' == prevChar || 'W' == prevChar) {
					return 0;
				}
			}
		}
		return cdAt;
	}

	private char[] getCodeTable() {
		return this.codeTable;
	}

	private char codeFor(char ch) {
		int index = ch - 0x41;
		if (index < 0 || index >= this.getCodeTable().length) {
			return 0x21;
		}
		return this.getCodeTable()[index];
	}

	@Override
	public String encodeString(String s) {
		if (s == null) {
			return null;
		}
		s = removeNonLetters(s);
		int slen = s.length();
		if (slen == 0) {
			return s;
		}

		// Unused placeholder slots are stripped at the end, so short words yield shorter codes.
		char[] ret = { '.', '.', '.', '.', '.', '.', '.', '.', '.', '.' };

		ret[0] = s.charAt(0);
		char prev = codeAt(s, 0);
		if (prev == 0x21) {
			return null;
		}
		int retLen = 1;
		char code;
		for (int i = 1; i < s.length() && retLen < 10 && retLen < codeLength; i++) {
			code = codeAt(s, i);
			if (code == 0x21) {
				return null;
			} else if (code == 0) {
				continue;
			} else {
				if (code != '0' && code != prev) {
					ret[retLen++] = code;
				}
				prev = code;
			}
		}
		return new String(ret).replaceAll("\\.", "");
	}
}
