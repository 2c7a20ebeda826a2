package kr.co.pelvatix.mobile.pager.scroller;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * This Scroller runs every scroll for its own fixed duration, 700 ms by default, whatever duration
 * the caller passes.
 */
public class DurationScroller extends Scroller 
{
	private int duration = 700;
    

    private static final Interpolator decelerateInterpolator = new Interpolator()
	{
		@Override
		public float getInterpolation(final float t)
		{
		    // This is a quintic ease-out, f(t) = (t-1)^5 + 1. It gives f(0)=0, f(1)=1 and
		    // f(0.5)=0.96875, so most of the distance is covered early.
		    final float t2 = t - 1.0f;
		    return t2 * t2 * t2 * t2 * t2 + 1.0f;
		}
	};


	/**
	 * Decelerate interpolator.
	 * @param context	Context
	 */
	public DurationScroller(Context context)
	{
		super(context, decelerateInterpolator);
	}

	/**
	 * Uses the given interpolator.
	 * 
	 * @param context 		Context
	 * @param interpolator	Interpolator
	 */
	public DurationScroller(Context context, Interpolator interpolator)
	{
		super(context, interpolator);
	}

	
	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration)
	{
		// Ignore received duration, use fixed one instead
		super.startScroll(startX, startY, dx, dy, this.duration);
	}

	/**
	 * The four-argument form also gets the fixed duration instead of Scroller's default.
	 */
	@Override
	public void startScroll(int startX, int startY, int dx, int dy)
	{
		// Ignore received duration, use fixed one instead
		super.startScroll(startX, startY, dx, dy, duration);
	}

	public void setScrollDuration(int duration)
	{
		this.duration = duration;
	}
}
