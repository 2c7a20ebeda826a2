/*
 * Squeezes a page's width by its offset from the centre and pins its outer edge, so an offset of
 * 0.25 gives 0.75 width.
 */
package kr.co.pelvatix.mobile.pager.transformer;

import android.view.View;

public class ScaleTransformer extends PageTransformer
{
	@Override
	protected void onTransform(View view, float position)
	{
		view.setPivotX(position < 0 ? 0 : view.getWidth());
		view.setScaleX(position < 0 ? 1f + position : 1f - position);
		
	}
}
