package kr.co.pelvatix.mobile.pager.transformer;

import android.view.View;

/**
 * Base of the page animations for TransformablePager: the pager hands each page to transformPage,
 * which leaves the drawing to the subclass's onTransform.
 */
public abstract class PageTransformer
{
	/**
	 * @param view		page view
	 * @param position	page position relative to the centre of the pager, 0 when centred, -1 one page to the left and 1 one page to the right
	 */
	public void transformPage(View view, float position)
	{
		onTransform(view, position);
	}

	protected abstract void onTransform(View view, float position);
}
