/*
 * A RelativeLayout that feeds every touch event, both while intercepting and while handling, into
 * one GestureDetector. The detector turns taps, downs, drags and directional flings into calls on
 * an optional GestureListener. When the detector reports an event as handled during interception,
 * the layout takes the gesture away from its children. GestureListenerAdapter supplies empty
 * callbacks, so callers override only what they need.
 */
package kr.co.pelvatix.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import kr.co.pelvatix.mobile.util.AppUtils;
import kr.co.pelvatix.mobile.util.Logger;

/**
 * RelativeLayout that allows you to specify out custom gesture detection
 * callbacks by overriding the {@link #onInterceptTouchEvent(MotionEvent)}
 */
public class InterceptRelativeLayout extends RelativeLayout {

	private static final String logTag = InterceptRelativeLayout.class.getSimpleName();
	
	private GestureDetector gestureDetector;
	/**
	 * Optional receiver of the translated gestures. While it is null, gestures are still detected
	 * and consumed, but nothing is notified.
	 */
	private GestureListener gestureListener;

	public InterceptRelativeLayout(Context context) {
		super(context);

		initGestureDetector();
	}

	public InterceptRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		initGestureDetector();
	}

	public InterceptRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initGestureDetector();
	}

	private void initGestureDetector() {

		// set clickable status to consume touch events
		setClickable(true);

		gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onDown(MotionEvent e) {
				if (gestureListener != null) {
					gestureListener.onDown(e);
				}
				// The default onDown returns false, so a press alone is never intercepted and
				// children still get it.
				return super.onDown(e);
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Travel is in pixels and velocity in pixels per second. Horizontal is tested
				// before vertical. Example: x from 400 to 200 with 50 px vertical travel and
				// velocity -800 counts as a left fling.
				try {
					// More than 250 px of vertical travel rules out every direction, including top
					// and bottom.
					if(Math.abs(e1.getY()-e2.getY())> 250)
                        return false;
				    if (e1.getX()-e2.getX()>120
				            && Math.abs(velocityX)>200){
				        //fling left
				        if (gestureListener != null) {
				        		gestureListener.onFlingLeft();
				        }
				        return true;
				    }else if (e2.getX()-e1.getX()>120
				            && Math.abs(velocityX)>200){
				        //fling right
				        if (gestureListener != null) {
				        		gestureListener.onFlingRight();
				        }
				        	return true;
				    }else if (e1.getY()-e2.getY()>120
				            && Math.abs(velocityY)>200){
				        //fling top
				        if (gestureListener != null) {
				        		gestureListener.onFlingTop();
				        }
				        	return true;
				    }else if (e2.getY()-e1.getY()>120
				            && Math.abs(velocityY)>200){
				        //fling bottom
				        if (gestureListener != null) {
				        		gestureListener.onFlingBottom();	
				        }
				        	return true;
				    }				    
			    } 
			    catch (Exception e) { 
			     	// nothing
			    }
			    // A fling matching no direction, or any exception such as a null e1, still reports
			    // the event as consumed.
			    return true;
			}
			
			/*
			 * 리스너에는 distance 대신 e1(처음 터치 위치)에서 e2(현재 위치)까지의 차이를 dp로 변환해 전달한다.
			 */
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				
				float gapX = e2.getX()-e1.getX();
				float gap = AppUtils.convertPixelsToDp(gapX, getContext());//getContext()좌표값으로..gap값
				
				float gapY = AppUtils.convertPixelsToDp(e2.getY()-e1.getY(), getContext());
				
				Logger.debug(logTag, String.format("e1 (%f, %f), e2 (%f, %f), distance: (%f,%f)", e1.getX(), e1.getY(), e2.getX(), e2.getY(), gapX, gapY));
				
				
				if (gestureListener != null) {
					gestureListener.onScroll(e1, e2, gap, gapY);
				}
				
				// The default onScroll returns false, so dragging alone never makes the layout
				// intercept.
				return super.onScroll(e1, e2, distanceX, distanceY);
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (gestureListener != null) {
					gestureListener.onSingleTapUp();
				}
				return super.onSingleTapUp(e);
			}
		});

	}

	/**
	 * A true result steals the rest of the gesture from children, which then receive
	 * ACTION_CANCEL. In practice this happens on flings.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		// will consume event, event won't be propagated
		if (gestureDetector.onTouchEvent(ev)) {
			return true;
		}

		// event will be dispatched
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Events reach here instead of onInterceptTouchEvent once the layout has intercepted or no
		// child took the down. Feeding the detector here keeps gesture tracking continuous. The
		// detector's result is ignored, and the clickable super call claims the stream.
		gestureDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	public void setOnGestureListener(GestureListener listener) {
		// Passing null turns off notifications without stopping detection.
		gestureListener = listener;
	}

	public interface GestureListener {
		void onFlingLeft();
		void onFlingRight();
		void onFlingTop();
		void onFlingBottom();
		
		void onSingleTapUp();

		void onDown(MotionEvent e);
		
		/**
		 * Implementations receive the dp offset from the gesture's start point, not the per-step
		 * scroll distance.
		 */
		void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);
	}

	public static class GestureListenerAdapter implements GestureListener {

		@Override
		public void onSingleTapUp() {

		}

		@Override
		public void onDown(MotionEvent e) {

		}

		@Override
		public void onFlingLeft() {
			
		}

		@Override
		public void onFlingRight() {
			
		}

		@Override
		public void onFlingTop() {
			
		}

		@Override
		public void onFlingBottom() {
			
		}

		@Override
		public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			
		}
	}
}
