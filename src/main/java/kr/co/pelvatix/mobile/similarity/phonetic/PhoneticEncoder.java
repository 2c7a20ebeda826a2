package kr.co.pelvatix.mobile.similarity.phonetic;

public abstract class PhoneticEncoder {
	/**
	 * 문자열을 인코딩
	 */
	public abstract String encodeString(String s);

	/**
	 * 같은 위치에서 서로 다른 문자의 개수를 계산
	 * 
	 * @return 다른 문자의 개수, 문자열이 null 이거나 비어 있으면 -1
	 */
	public int differenceCount(String s1, String s2) {
		// Positions past the end of the shorter string count as differences, so "AB" and "ABC"
		// give 1.
		if (s1 == null || s2 == null || s1.isEmpty() || s2.isEmpty()) {
			return -1;
		}

		int len1 = s1.length();
		int len2 = s2.length();
		int max = Math.max(len1, len2);

		int count = 0;

		for (int i = 0; i < max; i++) {
			if (i >= len1 || i >= len2 || s1.charAt(i) != s2.charAt(i)) {
				count++;
			}
		}

		return count;
	}

	/**
	 * 단어 간의 유사도 score 계산
	 * 
	 * @return 두 단어의 유사도
	 */
	public int similarityScore(String s1, String s2) {
		// The longer string becomes src, so every index below srcLen is valid for charAt and the
		// average divides by the longer length.
		if (s1.length() < s2.length()) {
			String swap = s1;
			s1 = s2;
			s2 = swap;
		}

		String src = s1;
		String target = s2;

		int srcLen = src.length();
		int targetLen = target.length();

		if (srcLen <= 0 || targetLen <= 0) {
			return 0;
		}

		int maxLen = Math.max(srcLen, targetLen);
		int[] results = new int[maxLen];
		Boolean swapped = null;

		// Worked example: "ABCD" against "ABDC" gives 100, 100, 65, 50, and 315 / 4 = 78.
		for (int i = 0; i < maxLen; i++) {
			char cur = src.charAt(i);
			if (i < targetLen && cur == target.charAt(i)) {
				// exact match
				results[i] = 100;
			} else if (i < targetLen - 1 && cur == target.charAt(i + 1)) {
				// single character swap
				if (swapped == null) {
					// swapped weight
					results[i] = 65;
				} else if (swapped) {
					// part of double-swap (cheap)
					results[i] = 80;
				} else {
					// part of double-swap (expensive)
					results[i] = 50;
				}

				swapped = true;
			} else if (i > 0 && i <= targetLen && cur == target.charAt(i - 1)) {
				// single character swap
				if (swapped == null) {
					// swapped weight
					results[i] = 65;
				} else if (swapped) {
					// part of double-swap (expensive)
					results[i] = 50;
				} else {
					// part of double-swap (cheap)
					results[i] = 80;
				}

				swapped = false;
			} else {
				// no match
				results[i] = 0;
			}
		}

		// merge the results
		int sum = 0;

		for (int i = 0; i < srcLen; i++) {
			sum += results[i];
		}

		sum = sum / srcLen;

		return sum;
	}
}
