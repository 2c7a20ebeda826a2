/*
 * A TransformablePager with no behaviour of its own. Both constructors pass through, so it gets
 * the parent's fixed-duration scroller.
 */
package kr.co.pelvatix.mobile.realseries.lecture;

import android.content.Context;
import android.util.AttributeSet;

import kr.co.pelvatix.mobile.pager.TransformablePager;

public class RealTrainingPopupPager extends TransformablePager
{

	public RealTrainingPopupPager(Context context)
	{
		super(context);
	}

	public RealTrainingPopupPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
