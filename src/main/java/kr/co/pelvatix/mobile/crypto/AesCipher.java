/*
 * Encrypts strings with AES-128 in CBC mode with PKCS5 padding and returns hex, and turns such hex
 * back into text. Each call derives the key with PBKDF2 (1024 iterations, 128 bits) from the
 * class-wide password and salt and uses the same fixed IV, so equal plaintexts always give equal
 * hex. bin2hex and hex2bin convert between bytes and lowercase two-digit hex for the ciphertext,
 * salt and IV.
 */
package kr.co.pelvatix.mobile.crypto;

import android.os.Build;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import kr.co.pelvatix.mobile.util.Logger;

public class AesCipher {
	private static String password = "<PBKDF2_PASSWORD>";
	/**
	 * Hex text; hex2bin turns these 32 characters into the 16 bytes that CBC needs as an IV.
	 */
	private static String iv = "47225728464519274011157869533216";
	private static String salt = "12345678";

	/**
	 * Writes each byte as two lowercase hex digits after masking it to 0–255, e.g. {0x0A,
	 * (byte)0xFF} gives "0aff"; an empty array gives an empty string.
	 */
	public static String bin2hex(byte[] data) {
		if ( data == null )
			return null;

		String hash = "";

		for ( int i = 0; i < data.length; i++ ) {
			if ( (data[i] & 0xFF) < 16 ) // 한 자리 값은 앞에 0을 붙여 두 자리로 만든다
				hash = hash + "0" + Integer.toHexString(data[i] & 0xFF);
			else
				hash = hash + Integer.toHexString(data[i] & 0xFF);
		}

		return hash;
	}

	public static String decrypt(String ciptext) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException  {
		SecretKeyFactory kf = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
		// The salt string is parsed as hex, so its 8 characters give 4 salt bytes.
		SecretKey aesKey = kf.generateSecret(new PBEKeySpec(password.toCharArray(), hex2bin(salt), 1024, 128));

		SecretKeySpec key = new SecretKeySpec(aesKey.getEncoded(), "AES");
		byte[] iv = hex2bin(AesCipher.iv);
		String ivString = new String(iv);
		IvParameterSpec ivSpec = new IvParameterSpec(iv);

		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);

		// The input must be hex as produced by encrypt; the plain bytes become text in the
		// platform default charset, matching text.getBytes() in encrypt.
		byte[] encrypted = cipher.doFinal(hex2bin(ciptext));

		String decrypted = new String(encrypted);

		return decrypted;
	}

	public static String encrypt(String text) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		Logger.debug("EncryptorDecryptor, encrypt");

		SecretKeyFactory kf = null;

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			kf = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1And8bit"); //AES-128
		else
			kf = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");

		SecretKey aesKey = kf.generateSecret(new PBEKeySpec(password.toCharArray(), hex2bin(salt), 1024, 128));
		SecretKeySpec key = new SecretKeySpec(aesKey.getEncoded(), "AES");
		byte[] iv = hex2bin(AesCipher.iv);
		String ivString = new String(iv);
		IvParameterSpec ivSpec = new IvParameterSpec(iv);

		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key, ivSpec);

		byte[] encrypted = cipher.doFinal(text.getBytes());
		// PKCS5 padding rounds the ciphertext up to a whole 16-byte block, so a 5-byte text gives
		// 16 bytes (32 hex characters) and a 16-byte text gives 32 bytes.
		String ret = new String(bin2hex(encrypted));

		return ret;
	}

	/**
	 * Reads two hex characters per byte: an odd trailing character is ignored ("0a1" gives
	 * {0x0A}), input shorter than two characters returns null, and a non-hex pair makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	public static byte[] hex2bin(String hex) {
		if(hex == null) return null;

		int len = hex.length() / 2;
		if(hex.length() < 2) return null;

		byte[] bin = new byte[len];

		for(int i=0; i < bin.length; i++) {
			bin[i] = (byte)Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}

		return bin;
	}
}
