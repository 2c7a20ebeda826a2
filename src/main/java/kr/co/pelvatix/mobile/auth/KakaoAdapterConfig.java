/*
 * Supplies the Kakao SDK with the application context that AppApplication keeps, and builds a new
 * config object, with no state of its own, on each call.
 */
package kr.co.pelvatix.mobile.auth;

import android.content.Context;

import com.kakao.auth.IApplicationConfig;
import com.kakao.auth.KakaoAdapter;

import kr.co.pelvatix.mobile.AppApplication;

/**
 * Hands the application context to the Kakao SDK.
 */
public class KakaoAdapterConfig extends KakaoAdapter {
	@Override
	public IApplicationConfig getApplicationConfig() {
		return new IApplicationConfig() {
			@Override
			public Context getApplicationContext() {
				return AppApplication.getAppContext();
			}
		};
	}
}
