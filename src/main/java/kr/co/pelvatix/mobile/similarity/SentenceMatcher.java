package kr.co.pelvatix.mobile.similarity;

import java.util.ArrayList;

/**
 * Decides whether any recognized sentence matches the target, first by exact text and then by the
 * best phonetic similarity score.
 */
public class SentenceMatcher {
	private Sentence target;
	private ArrayList<Sentence> recognized;

	private final int threshold;

	/**
	 * 일치 판단을 위해 유사도 score 와 비교할 threshold 설정
	 * 
	 * @param type
	 *            평가 유형 (1 : 65, 2 : 70, 그 외 : 80)
	 */
	public SentenceMatcher(int type) {
		if (type == 1) {
			threshold = 65;
		} else if (type == 2) {
			threshold = 70;
		} else {
			threshold = 80;
		}
	}

	/**
	 * 완전히 일치하는 문장이 있는지 검사 (대소문자 무시)
	 * 
	 * @return 일치하는 문장이 있을 경우 true
	 */
	private boolean hasExactMatch() {
		final int size = recognized.size();
		Sentence sentence;
		for (int i = 0; i < size; i++) {
			sentence = recognized.get(i);
			if (sentence.getSentence().compareToIgnoreCase(
					target.getSentence()) == 0) {
				// 텍스트가 완전히 일치할 경우 즉시 true 반환
				return true;
			}
		}
		return false;
	}

	/**
	 * 녹음한 텍스트와 타겟 텍스트 중 가장 유사도가 높은 텍스트를 확인하여 일치 여부 판단
	 * 
	 * @return 유사도 score 가 기준 이상일 경우 true
	 */
	private boolean meetsThreshold() {
		int bestMatch = 0;
		int score;
		for (Sentence sentence : recognized) {
			score = target.similarityScore(sentence);
			if (score > bestMatch) {
				bestMatch = score;
			}
		}
		// bestMatch starts at 0, so if every score is 0 the check fails for every threshold.
		return bestMatch >= threshold;
	}

	/**
	 * 컨텐츠 텍스트와 녹음을 통해 생성된 텍스트의 일치여부 판단
	 * 
	 * @return 일치시 true
	 */
	public boolean compare() {
		// Returns false without scoring when either side was never set or nothing was recognized.
		if (target == null || recognized == null || recognized.isEmpty()) {
			return false;
		}
		if (hasExactMatch()) {
			return true;
		}

		target.encodeWords();

		for (Sentence sentence : recognized) {
			sentence.encodeWords();
		}

		return meetsThreshold();
	}

	/**
	 * 녹음 과정 중 음성 인식을 통해 생성된 텍스트 목록 저장
	 * 
	 * @param sentences
	 *            인식된 문장 목록
	 * @return 문장정보 set 성공 여부
	 */
	public boolean setRecognizedSentences(ArrayList<String> sentences) {
		// On null the previously stored list is kept and false is returned.
		if (sentences == null) {
			return false;
		}
		final int size = sentences.size();
		recognized = new ArrayList<Sentence>();
		Sentence sentence;
		for (int i = 0; i < size; i++) {
			sentence = new Sentence(sentences.get(i));
			recognized.add(sentence);
		}

		return true;
	}

	/**
	 * 비교할 타겟 텍스트 저장
	 * 
	 * @param sentence
	 *            타겟 텍스트
	 */
	public void setTargetSentence(String sentence) {
		target = new Sentence(sentence);
	}
}
