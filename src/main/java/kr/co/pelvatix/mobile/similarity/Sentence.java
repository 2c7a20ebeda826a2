/*
 * Scores how closely two sentences sound alike. encodeWords expands contractions, splits the text
 * into words and stores each word's length, Soundex code and Metaphone code in parallel lists.
 * similarityScore compares those lists once per encoder: each word of this sentence is matched
 * against a window of words around its proportional position in the other sentence, the best
 * distance-penalized score is kept, and word scores are averaged with weights from word length.
 * encodeWords must run on both sentences first, and the higher encoder result is returned.
 */
package kr.co.pelvatix.mobile.similarity;

import java.util.ArrayList;
import java.util.List;

import kr.co.pelvatix.mobile.similarity.phonetic.MetaphoneEncoder;
import kr.co.pelvatix.mobile.similarity.phonetic.PhoneticEncoder;
import kr.co.pelvatix.mobile.similarity.phonetic.SoundexEncoder;
import kr.co.pelvatix.mobile.util.Logger;

public class Sentence {
	private SoundexEncoder soundex = new SoundexEncoder();
	private MetaphoneEncoder metaphone = new MetaphoneEncoder();

	private List<String> words;
	private List<String> soundexCodes;
	private List<String> metaphoneCodes;
	private List<Integer> wordLengths;
	private String sentence;
	private String normalized;

	private static final String LOG_TAG = "b";

	public Sentence(String sentence) {
		this.sentence = sentence;
	}

	/**
	 * 문장 내 두 단어간의 유사도 계산
	 * 
	 * @param codes1
	 *            새롭게 생성된 텍스트
	 * @param codes2
	 *            정답 텍스트 또는 녹음 인식 후 생성된 텍스트
	 * @return 현재 단어 위치에서의 유사도 score
	 */
	private int alignmentScore(List<String> codes1, int i, List<String> codes2,
			PhoneticEncoder encoder) {
		int len1 = codes1.size();
		int len2 = codes2.size();
		// Example: len1=3, i=2 and len2=10 give target (int)(20/3)=6 and window 3, so start=5 and
		// end=8. A candidate at j=8 loses |6-8|*100/10=20 points.
		int target = scaledIndex(len1, i, len2);
		int window = windowSize(len1, i, len2);
		int start = target - (window / 2);
		int end = start + window;
		// A window running off the front is slid right. For example, len2=3, target 0 and window 2
		// give start -1 and end 1, which are shifted to start 0 and end 2.
		if (start < 0) {
			end += Math.abs(start);
			start = 0;
		} else if (end >= len2) {
			start -= end - len2;
			end = len2 - 1;
		}

		start = clampIndex(start, len2);
		end = clampIndex(end, len2);
		// Because the best score starts at 0, candidates whose penalty outweighs their similarity
		// contribute 0, never a negative score.
		float bestScore = 0;

		for (int j = start; j <= end; j++) {
			// calculate similarity
			float score = encoder.similarityScore(codes1.get(i), codes2.get(j));

			// calculate penalty
			float penalty = (Math.abs(target - j)) * 100.0F / len2;

			// subtract penalty
			score -= penalty;

			if (score > bestScore) {
				bestScore = score;
			}
		}

		return (int) bestScore;
	}

	/**
	 * 두 문장의 유사도를 비교
	 * 
	 * @param codes1
	 *            새롭게 생성된 src 텍스트
	 * @param codes2
	 *            정답 target 텍스트 또는 녹음 후 생성된 recognized 텍스트
	 * @return 문장 유사도 score
	 */
	private int compareCodes(List<String> codes1, List<String> codes2,
			PhoneticEncoder encoder) {
		int src = codes1.size();
		int target = codes2.size();
		// If either sentence has no words the score is 0, which also keeps len2 nonzero for the
		// penalty division.
		if (src <= 0 || target <= 0) {
			return 0;
		}

		int[] results = new int[src];
		for (int i = 0; i < src; i++) {
			results[i] = alignmentScore(codes1, i, codes2, encoder);
		}

		return weightedAverage(results);
	}

	/**
	 * 영어를 발음할 때 생략이나 축약하는 말들을 확장
	 * 
	 * @return 확장된 문장 텍스트
	 */
	private String normalize() {
		String result = sentence;
		// Each pattern needs a trailing space, so a contraction at the very end of the text is
		// left as is. The n't rule runs before the generic 't rule, so "don't " becomes "do not ".
		result = result.replace("'d ", " would ");
		result = result.replace("'m ", " am ");
		result = result.replace("'ll ", " will ");
		result = result.replace("'re ", " are ");
		result = result.replace("'d ", " would ");
		result = result.replace("'ve ", " have ");
		result = result.replace("n't ", " not ");
		result = result.replace(" wanna ", " want to ");
		result = result.replace(" gonna ", " going to ");
		result = result.replace(" gotta ", " got to ");
		result = result.replace("'s ", " ");
		result = result.replace("'t ", " ");
		return result;
	}

	private int clampIndex(int idx, int len) {
		if (idx < 0) {
			return 0;
		} else if (idx >= len) {
			return len - 1;
		} else {
			return idx;
		}
	}

	private int scaledIndex(int len1, int i, int len2) {
		int target = (int) ((float) i * len2 / len1);
		return clampIndex(target, len2);
	}

	private int windowSize(int len1, int i, int len2) {
		int window;

		if (len2 <= 4) {
			window = 2;
		} else if (len2 <= 9) {
			window = 3;
		} else {
			// Beyond nine words the window is 30% of the other sentence's length, so 20 words give
			// 6.
			window = (int) (len2 * .3);
		}

		return window;
	}

	/**
	 * Each score is weighted by the floored square root of its word's length, with a minimum of 1.
	 * Scores 90 and 50 for words of length 9 and 2 give (90*3+50*1)/4=80.
	 */
	private int weightedAverage(int[] results) {
		if (results.length <= 0) {
			return 0;
		}

		int sum = 0;
		int divisor = 0;
		int len = wordLengths.size();
		int cur;

		for (int i = 0; i < results.length; i++) {
			cur = 1;

			if (i < len) {
				cur = (int) Math.sqrt(wordLengths.get(i));
				if (cur < 1) {
					cur = 1;
				}
			}

			sum += results[i] * cur;
			divisor += cur;
		}

		if (divisor > 0) {
			sum = sum / divisor;
		}

		return sum;
	}

	/**
	 * 문장을 단어 단위로 나누고 각 단어의 발음 코드(soundex, metaphone)를 생성
	 */
	public void encodeWords() {
		words = new ArrayList<String>();
		wordLengths = new ArrayList<Integer>();
		soundexCodes = new ArrayList<String>();
		metaphoneCodes = new ArrayList<String>();

		normalized = normalize();

		// The \W+ split keeps underscores inside tokens, so the next step strips every character
		// other than ASCII letters and digits and drops tokens left empty.
		String[] tokens = normalized.split("\\W+");

		String entry;
		for (String str : tokens) {
			entry = str.replaceAll("[^a-zA-Z0-9]+", "");
			if (!entry.isEmpty()) {
				words.add(entry);
				wordLengths.add(entry.length());
				soundexCodes.add(soundex.encodeString(entry));
				metaphoneCodes.add(metaphone.encodeString(entry));
			}
		}
	}

	public String getSentence() {
		return sentence;
	}

	/**
	 * 연관된 두 문장 간의 유사도를 게산
	 * 
	 * @param sentence
	 *            정답 문장 또는 녹음된 후 생성된 문장
	 * @return 유사도 score
	 */
	public int similarityScore(Sentence sentence) {
		// This sentence supplies codes1, so its word lengths set the weights in weightedAverage.
		int baseCompare = compareCodes(this.soundexCodes,
				sentence.soundexCodes, soundex);
		int ext1Compare = compareCodes(this.metaphoneCodes,
				sentence.metaphoneCodes, metaphone);

		Logger.info(LOG_TAG, "target sentence     : " + normalized);
		Logger.info(LOG_TAG, "recognized sentence : " + sentence.normalized);
		Logger.info(LOG_TAG, "similarity score: baseCompare=" + baseCompare
				+ ", ext1Compare=" + ext1Compare);

		return Math.max(baseCompare, ext1Compare);
	}
}
