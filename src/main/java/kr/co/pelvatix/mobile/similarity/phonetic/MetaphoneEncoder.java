package kr.co.pelvatix.mobile.similarity.phonetic;

import java.util.Locale;

/**
 * Encodes one word into at most maxCodeLength characters. Characters other than the handled
 * letters produce nothing.
 */
public class MetaphoneEncoder extends PhoneticEncoder {
	private int maxCodeLength = 4;

	public MetaphoneEncoder() {

	}

	private boolean isLastPosition(int wordLength, int position) {
		return (position + 1) == wordLength;
	}

	private boolean nextIs(StringBuilder word, int position, char ch) {
		return (position >= 0 && position < word.length() - 1)
				&& word.charAt(position + 1) == ch;
	}

	private boolean previousIs(StringBuilder word, int position, char ch) {
		return (position > 0 && position < word.length())
				&& word.charAt(position - 1) == ch;
	}

	private boolean isVowelAt(StringBuilder word, int position) {
		return "AEIOU".indexOf(word.charAt(position)) >= 0;
	}

	private boolean matchesAt(StringBuilder word, int position, String match) {
		if (position < 0 || match.length() + position - 1 >= word.length()) {
			return false;
		}

		String portion = word.substring(position, match.length() + position);
		return portion.equals(match);
	}

	@Override
	public String encodeString(String s) {
		if (s == null || s.length() == 0) {
			return "";
		}

		final int length = s.length();
		// A single character is returned upper-cased as is, which also guarantees chs[1] exists in
		// the switch below.
		if (length == 1) {
			return s.toUpperCase(Locale.ENGLISH);
		}

		/* single character is itself */

		// handle initial 'silent' letter exceptions
		char[] chs = s.toUpperCase(Locale.ENGLISH).toCharArray();
		StringBuilder word = new StringBuilder(50);
		StringBuilder code = new StringBuilder(10);

		// Drops the first letter of KN, GN, PN, AE and WR. For WH the H is overwritten with W, so
		// only one W remains.
		switch (chs[0]) {
		case 'K':
		case 'G':
		case 'P':
			/* looking for KN, PN, GN, etc */
			if (chs[1] == 'N') {
				word.append(chs, 1, chs.length - 1);
			} else {
				word.append(chs);
			}
			break;

		case 'A':
			/* looking for AE */
			if (chs[1] == 'E') {
				word.append(chs, 1, chs.length - 1);
			} else {
				word.append(chs);
			}
			break;

		case 'W':
			/* looking for 'WR-' or 'WH-' */
			if (chs[1] == 'R') {
				// WR -> R
				word.append(chs, 1, chs.length - 1);
			} else if (chs[1] == 'H') {
				word.append(chs, 1, chs.length - 1);
				word.setCharAt(0, 'W'); // WH -> W
			} else {
				word.append(chs);
			}
			break;

		case 'X':
			/* initial X becomes 'S' */
			chs[0] = 'S';
			word.append(chs);
			break;

		default:
			word.append(chs);
		}

		// now map the characters
		int wdsz = word.length();
		int curpos = 0;
		char curChar;
		while (code.length() < this.maxCodeLength && curpos < wdsz) {
			curChar = word.charAt(curpos);

			// handle remove duplicate letters excluding C as in SUCCESS
			if (curChar != 'C' && previousIs(word, curpos, curChar)) {
				curpos++;
				continue;
			}

			switch (curChar) {
			/* for Vowels: keep first one only */
			case 'A':
			case 'E':
			case 'I':
			case 'O':
			case 'U':
				if (curpos == 0) {
					code.append(curChar);
				}
				break;

			case 'B':
				if (previousIs(word, curpos, 'M')
						&& isLastPosition(wdsz, curpos)) { // B
					// silent
					// if
					// word
					// ends
					// in
					// MB
					break;
				}
				code.append(curChar);
				break;

			case 'C':
				if (previousIs(word, curpos, 'S') && !isLastPosition(wdsz, curpos)
						&& "EIY".indexOf(word.charAt(curpos + 1)) >= 0) { // SCI,
					// SCE,
					// SCY
					// (silent
					// C)
					break;
				}

				if (matchesAt(word, curpos, "CIA")) { // CIA -> X
					code.append('X');
					break;
				}

				// curpos + 1 is read only after isLastPosition rules out the end of word. The same
				// guard protects the other one-ahead reads.
				if (!isLastPosition(wdsz, curpos) && "EIY".indexOf(word.charAt(curpos + 1)) >= 0) {
					code.append('S');
					break;
				}
				if ((previousIs(word, curpos, 'S') && nextIs(word, curpos, 'H'))
						|| !nextIs(word, curpos, 'H')) { // SH, sch-, sc-
					// -> sk-
					code.append('K');
				} else { // CH?
					// CHL, CHR -> K
					if (curpos == 0 && wdsz >= 3 && isVowelAt(word, 2)) {
						code.append('K');
					} else {
						code.append('X');
					}
				}
				break;

			case 'D':
				// Together with nextIs, these checks keep curpos + 2 in range. For DGE, DGI and
				// DGY, curpos skips the G and the vowel along with the increment at the end of the
				// loop.
				if (!isLastPosition(wdsz, curpos + 1) && nextIs(word, curpos, 'G')
						&& "EIY".indexOf(word.charAt(curpos + 2)) >= 0) { // DGE,
					// DGI, DGY
					code.append('J');
					curpos += 2;
				} else {
					code.append('T');
				}
				break;

			case 'F':
			case 'J':
			case 'L':
			case 'M':
			case 'N':
			case 'R':
				code.append(curChar);
				break;

			case 'G':
				// The nextIs and isLastPosition checks keep curpos + 2 in range before isVowelAt
				// reads it.
				if ((isLastPosition(wdsz, curpos + 1) && nextIs(word, curpos, 'H'))
						|| (!isLastPosition(wdsz, curpos + 1) && nextIs(word, curpos, 'H') && !isVowelAt(
								word, curpos + 2))) { // GH but not before a
					// vowel, silent G
					break;
				}

				if (curpos > 0 && (matchesAt(word, curpos, "GN") || matchesAt(word, curpos, "GNED"))) {
					// GN or GNED silent G
					break;
				}

				boolean GPartOfDoubleG = previousIs(word, curpos, 'G');

				if (!isLastPosition(wdsz, curpos) && "EIY".indexOf(word.charAt(curpos + 1)) >= 0
						&& !GPartOfDoubleG) { // GE, GI, GY
					code.append('J');
					break;
				}

				// default case, hard G
				code.append('K');
				break;

			case 'H':
				// H at the end, or after C, S, P, T or G, is silent. Checking the end first keeps
				// curpos + 1 in range for isVowelAt.
				if (isLastPosition(wdsz, curpos)||(curpos > 0 && "CSPTG".indexOf(word
						.charAt(curpos - 1)) >= 0)) { // H after C, S, P, T,
					// G
					break;
				}

				if (isVowelAt(word, curpos + 1)) { // before a vowel
					code.append('H');
				}

				break;

			case 'K':
				if (curpos > 0 && previousIs(word, curpos, 'C')) {
					// C has already appended K
					break;
				}

				code.append(curChar);
				break;

			case 'P':
				if (nextIs(word, curpos, 'H')) {
					// 'PH' -> F
					code.append('F');
				} else {
					code.append(curChar);
				}

				break;

			case 'Q':
				code.append('K');
				break;

			case 'S':
				if (matchesAt(word, curpos, "SH") || matchesAt(word, curpos, "SIO")
						|| matchesAt(word, curpos, "SIA")) { // SH, SIO or SIA
					// -->X
					code.append('X');
				} else {
					code.append('S');
				}

				break;

			case 'T':
				if (matchesAt(word, curpos, "TIA") || matchesAt(word, curpos, "TIO")) { // TIO
					// or
					// TIA
					// -->X
					code.append('X');
					break;
				}

				if (matchesAt(word, curpos, "TCH")) { // Silent if in "TCH"
					break;
				}
				// TH is coded as the digit '0'.
				if (matchesAt(word, curpos, "TH")) {
					code.append('0');
				} else {
					code.append('T');
				}

				break;

			case 'V':
				code.append('F');
				break;

			case 'W':
			case 'Y':
				// W and Y are kept only before a vowel. The end check keeps curpos + 1 in range.
				if (isLastPosition(wdsz, curpos) || !isVowelAt(word, curpos + 1)) { // W,
					// Y at the end of the word or not before a vowel
					break;
				}
				code.append(curChar);
				break;

			// X writes two characters, which can push the code one past maxCodeLength. The check
			// after the switch cuts it back.
			case 'X':
				code.append('K');
				code.append('S');
				break;

			case 'Z':
				code.append('S');
				break;

			default:
				break;
			}

			curpos++;

			if (code.length() > this.maxCodeLength) {
				code.setLength(this.maxCodeLength);
			}
		}

		return code.toString();
	}
}
