/*
 * Tests SentenceMatcher.compare through a helper that builds a matcher of a given integer type and
 * sets a target sentence and a list of recognized sentences. The cases are: a match that ignores
 * case, a sound-alike passing, unrelated words failing, one good recognition among poor ones
 * passing, and no recognition never matching.
 */
package kr.co.pelvatix.mobile.similarity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SentenceMatcherTest {
	private static boolean match(int type, String target, String... recognized) {
		SentenceMatcher matcher = new SentenceMatcher(type);
		matcher.setTargetSentence(target);
		matcher.setRecognizedSentences(new ArrayList<>(Arrays.asList(recognized)));
		return matcher.compare();
	}

	@Test
	public void exactMatchIgnoresCase() {
		assertTrue(match(3, "How are you today", "how ARE you today"));
	}

	@Test
	public void soundAlikeSentencePassesAndUnrelatedFails() {
		assertTrue(match(1, "I would like a cup of coffee", "I wood like a cup of coffee"));
		assertFalse(match(3, "I would like a cup of coffee", "the weather is terrible"));
	}

	@Test
	public void bestOfSeveralRecognitionsCounts() {
		assertTrue(match(2, "See you tomorrow", "sea blue sorrow", "see you tomorrow morning", "zzz"));
	}

	@Test
	public void nothingRecognizedNeverMatches() {
		SentenceMatcher matcher = new SentenceMatcher(1);
		matcher.setTargetSentence("hello");
		// compare is false before any recognized sentences are set, setRecognizedSentences(null)
		// returns false, and an empty list from no varargs also fails.
		assertFalse(matcher.compare());
		assertFalse(matcher.setRecognizedSentences(null));
		assertFalse(match(1, "hello"));
	}
}
