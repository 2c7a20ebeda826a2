/*
 * Stand-in for the Kakao SDK's initialisation (com.kakao.sdk, a sign-in service that can't be had
 * here): it keeps the app's adapter.
 */
package com.kakao.auth;

public class KakaoSDK {
	private static KakaoAdapter adapter;

	/**
	 * Only stores the adapter; Kakao's own init also sets up its login session.
	 */
	public static void init(KakaoAdapter kakaoAdapter) {
		adapter = kakaoAdapter;
	}
}
