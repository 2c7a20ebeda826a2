/*
 * Spells a non-negative long in English words by splitting it into groups of three digits from the
 * right. Each non-zero group is spelled by convertUnderThousand and followed by its scale word.
 * Groups are inserted at the front, so they come out in reading order.
 */
package kr.co.pelvatix.mobile.util;

/**
 * 숫자를 영어 단어로 풀어 쓴다. 음성인식(en-US/en-GB) 결과와 문장의 숫자 표기를 맞춰 비교하기 위해 쓴다.
 * 예) 25 -> "twenty five", 1990 -> "one thousand nine hundred ninety"
 */
public class KoreanNumberConverter {

	private static final String[] ONES = {"zero", "one", "two", "three", "four", "five", "six", "seven", "eight", "nine",
			"ten", "eleven", "twelve", "thirteen", "fourteen", "fifteen", "sixteen", "seventeen", "eighteen", "nineteen"};
	private static final String[] TENS = {"", "", "twenty", "thirty", "forty", "fifty", "sixty", "seventy", "eighty", "ninety"};
	private static final String[] SCALES = {"", "thousand", "million", "billion", "trillion", "quadrillion", "quintillion"};

	/**
	 * @param number 0 이상의 수 (문장에서 찾은 숫자열)
	 */
	public static String convert(long number) {
		if (number == 0) {
			return ONES[0];
		}

		StringBuilder sb = new StringBuilder();
		int scale = 0;
		// Example 1,000,005: chunk 5 gives "five", chunk 0 is skipped, chunk 1 gives "one
		// million", so the result is "one million five".
		while (number > 0) {
			int chunk = (int) (number % 1000);
			if (chunk > 0) {
				String words = convertUnderThousand(chunk) + (SCALES[scale].length() > 0 ? " " + SCALES[scale] : "");
				sb.insert(0, sb.length() > 0 ? words + " " : words);
			}
			number /= 1000;
			scale++;
		}
		return sb.toString();
	}

	/**
	 * Handles 1 to 999; values under 20 index ONES directly, and 0 gives an empty string. Example
	 * 305: "three hundred five".
	 */
	private static String convertUnderThousand(int number) {
		StringBuilder sb = new StringBuilder();
		if (number >= 100) {
			sb.append(ONES[number / 100]).append(" hundred");
			number %= 100;
			if (number > 0) {
				sb.append(" ");
			}
		}
		if (number >= 20) {
			sb.append(TENS[number / 10]);
			if (number % 10 > 0) {
				sb.append(" ").append(ONES[number % 10]);
			}
		} else if (number > 0) {
			sb.append(ONES[number]);
		}
		return sb.toString();
	}
}
