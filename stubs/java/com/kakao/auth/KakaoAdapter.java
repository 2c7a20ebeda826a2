/*
 * Stand-in for the Kakao SDK's adapter type (a sign-in service that can't be had here), which the
 * app extends to hand its application context to the SDK.
 */
package com.kakao.auth;

public abstract class KakaoAdapter {
	public abstract IApplicationConfig getApplicationConfig();
}
