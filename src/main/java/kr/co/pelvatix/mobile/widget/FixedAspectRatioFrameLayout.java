/*
 * A FrameLayout that measures itself at a fixed width:height ratio. It fits the width first and
 * shrinks the width when the resulting height would exceed the available height. With wrapHeight
 * set, the height limit is lifted, so the height follows the width alone.
 */
package kr.co.pelvatix.mobile.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import kr.co.pelvatix.mobile.StyleableAttrs;

/**
 * A {@link android.widget.FrameLayout} that is constrained by set aspect ratio
 * (default is 1:1).
 */
public class FixedAspectRatioFrameLayout extends FrameLayout {

	private int aspectWidth = 1;
	private int aspectHeight = 1;
	/**
	 * Defaults to true when read from XML attributes, but stays false with the context-only
	 * constructor.
	 */
	private boolean wrapHeight;

	public FixedAspectRatioFrameLayout(Context context) {
		super(context);
	}

	public FixedAspectRatioFrameLayout(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	public FixedAspectRatioFrameLayout(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		final TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.FixedAspectRatioFrameLayout);

		// 1, 1 default
		aspectWidth = a.getInt(2, 1);
		aspectHeight = a.getInt(1, 1);
		wrapHeight = a.getBoolean(0, true);

		a.recycle();
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {

		int currentWidth = MeasureSpec.getSize(widthMeasureSpec);
		int currentHeight = MeasureSpec.getSize(heightMeasureSpec);

		if (wrapHeight) {
			// 2^30 - 1 works as an effectively unlimited height, so the branch below never shrinks
			// the width.
			currentHeight = (1 << 30) - 1;// Integer.MAX_VALUE >> 1
		}

		// Integer division truncates. For example, width 300 at 16:9 gives 300*9/16 = 168.
		int newHeight = currentWidth * aspectHeight / aspectWidth;

		// Example: available height 100 with 16:9 needs 168, so the width becomes 100*16/9 = 177
		// and the height 100.
		if (newHeight > currentHeight) {
			currentWidth = currentHeight * aspectWidth / aspectHeight;
			newHeight = currentHeight;
		}

		// Both specs are EXACTLY, so children are measured against the computed box whatever mode
		// the parent asked for.
		super.onMeasure(MeasureSpec.makeMeasureSpec(currentWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY));

	}
}
