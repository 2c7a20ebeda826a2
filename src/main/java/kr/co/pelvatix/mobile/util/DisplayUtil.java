/*
 * Converts dp values to pixels with the display density and reads the screen height in pixels,
 * both taken from the context's current display metrics.
 */
package kr.co.pelvatix.mobile.util;

import android.content.Context;

/**
 * 화면 크기/단위 변환
 */
public class DisplayUtil {

	/**
	 * dp 값을 현재 화면 밀도의 픽셀로 바꾼다. 예) 밀도 3.0 에서 18dp -> 54px
	 */
	public static int getPixelFromDp(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}

	/**
	 * 화면 높이(px)
	 */
	public static int getDisplayHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
