package kr.co.pelvatix.mobile.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

import kr.co.pelvatix.mobile.pager.scroller.DurationScroller;

/**
 * Add ability to change page animating animation.
 *
 */
public class TransformablePager extends ViewPager implements ViewPager.PageTransformer
{
	private static final String TAG = TransformablePager.class.getName();
	// The app's own transformer type is written out in full, since ViewPager.PageTransformer shadows the simple name here
	private kr.co.pelvatix.mobile.pager.transformer.PageTransformer transformer = null;
	private DurationScroller scroller = null;
	
	public TransformablePager(Context context)
	{
		super(context);
        
		replaceScroller();
	}
	
	public TransformablePager(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		replaceScroller();
	}
	
	
    private void replaceScroller() 
    {
        try 
        {
            // getDeclaredField throws if ViewPager declares no field named "mScroller". The catch below
            // then leaves ViewPager's own scroller in place.
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);

            this.scroller = new DurationScroller(getContext());
            scroller.set(this, this.scroller);
        } 
        catch (Exception e)
        {
			// A failure here is only logged, and construction continues with whatever scroller
			// ViewPager already has.
			e.printStackTrace();
			Log.e(TAG, "Failed to replace scroller");
        }
    }

    
	/**
	 * Set Transformer control animation of scrolling page transition. 
	 * @param reverseDrawingOrder	true if the supplied PageTransformer requires page views to be drawn from last to first instead of first to last.
	 * @param pageTransformer
	 */
	public void setAnimTransformer(boolean reverseDrawingOrder, kr.co.pelvatix.mobile.pager.transformer.PageTransformer pageTransformer)
	{
		// The pager registers itself as ViewPager's transformer and forwards each call to the app
		// transformer. Replacing pageTransformer therefore only swaps the field.
		super.setPageTransformer(reverseDrawingOrder, this);
		
		this.transformer = pageTransformer;
	}
	
	
	/**
	 * Pass a scrolling duration in milliseconds to the installed scroller.
	 * @param duration	duration
	 * @return			true if the custom scroller is installed.
	 */
	public boolean setScrollDuration(int duration)
	{
		// This is null when replaceScroller failed before creating the scroller. False then tells
		// the caller that no duration was set.
		if( scroller == null )
			return false;
			
		scroller.setScrollDuration(duration);
		return true;
	}


	@Override
	public void transformPage(View view, float position)
	{
		// Pages stay untransformed until setAnimTransformer supplies a transformer.
		if( transformer != null )
			transformer.transformPage(view, position);
	}
}
