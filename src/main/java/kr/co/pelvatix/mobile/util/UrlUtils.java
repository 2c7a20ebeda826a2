/*
 * Percent-encodes a URL with Uri.encode while leaving the listed separators and '%' as they are,
 * so sequences already encoded are not encoded twice; null gives null.
 */
package kr.co.pelvatix.mobile.util;

import android.net.Uri;

/**
 * URL Utility
 */
public class UrlUtils {

	/**
	 * 주소 안의 공백, 한글 등을 퍼센트 인코딩한다. URL 구분 문자(: / ? # & = 등)와 이미 인코딩된 %xx 는 그대로 둔다.
	 * 예) "https://a.com/img/샘플 1.jpg" -> "https://a.com/img/%EC%83%98%ED%94%8C%201.jpg"
	 */
	public static String urlEncode(String url) {
		if (url == null) {
			return null;
		}
		return Uri.encode(url, ":/?#[]@$&+,;=%");
	}
}
