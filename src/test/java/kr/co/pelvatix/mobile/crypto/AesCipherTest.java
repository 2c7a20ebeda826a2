/*
 * Round-trips a string holding an HTML entity and Korean text through AesCipher, requiring
 * lowercase hex ciphertext that differs from the input.
 */
package kr.co.pelvatix.mobile.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AesCipherTest {
	@Test
	public void encryptsToLowercaseHexAndDecryptsBack() throws Exception {
		String plain = "123456SUC&amp;아이디";
		String enc = AesCipher.encrypt(plain);
		assertTrue(enc.matches("[0-9a-f]+"));
		assertNotEquals(plain, enc);
		assertEquals(plain, AesCipher.decrypt(enc));
	}
}
