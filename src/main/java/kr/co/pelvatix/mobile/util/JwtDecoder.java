/*
 * Splits a token on dots and base64url-decodes the second part as UTF-8 text; any failure, such as
 * a null token, fewer than two parts or bad base64, is printed and gives an empty string.
 */
package kr.co.pelvatix.mobile.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * JWT(header.payload.signature) 디코더. 서명은 검증하지 않는다.
 */
public class JwtDecoder {

	/**
	 * 두 번째 조각(payload)을 base64url 디코딩한 JSON 문자열. 형식이 맞지 않으면 "".
	 */
	public static String getDecodedJwtPayload(String jwt) {
		try {
			String[] parts = jwt.split("\\.");
			byte[] decoded = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
			return new String(decoded, StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
