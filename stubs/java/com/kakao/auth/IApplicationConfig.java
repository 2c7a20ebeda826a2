/*
 * Stand-in for the Kakao SDK's application config type (a sign-in service that can't be had here).
 */
package com.kakao.auth;

import android.content.Context;

public interface IApplicationConfig {
	Context getApplicationContext();
}
