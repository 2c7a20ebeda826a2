/*
 * A WebView that keeps the touch gestures it receives instead of letting parent containers take
 * them over.
 */
package kr.co.pelvatix.mobile.webkit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class RoadView extends WebView{
	
	  public RoadView(Context context, AttributeSet attrs) {
		    super(context, attrs);
	  }

	  @Override
	  public boolean onTouchEvent(MotionEvent event) {
		    // Called on every event, so a scrolling parent cannot intercept drags meant for the
		    // web content.
		    requestDisallowInterceptTouchEvent(true);
		    return super.onTouchEvent(event);
	  }
}
