/*
 * Holds the attribute-id arrays that the app's own views pass to obtainStyledAttributes. The class
 * is only a holder for constants and cannot be instantiated.
 */
package kr.co.pelvatix.mobile;

/**
 * Attribute sets read by the app's own widgets through obtainStyledAttributes. The order of each
 * array gives the index the widget reads (see values/attrs.xml).
 */
public final class StyleableAttrs {

	/** 0: wrapHeight, 1: aspectHeight, 2: aspectWidth */
	public static final int[] FixedAspectRatioFrameLayout = {
			R.attr.wrapHeight, R.attr.aspectHeight, R.attr.aspectWidth
	};

	/** 0: font (font name, e.g. "apple_r") */
	public static final int[] PTextView = {
			R.attr.font
	};

	private StyleableAttrs() {
	}
}
