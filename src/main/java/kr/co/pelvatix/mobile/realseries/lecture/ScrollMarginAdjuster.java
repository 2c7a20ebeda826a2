/*
 * Moves a ListView's top margin with the scroll of a NestedScrollView, acting as its scroll
 * listener. Each scroll shifts the current margin by the scroll delta, and run(), posted to the UI
 * thread, applies the margin and sets the list height to the screen height minus that margin. The
 * resting margin comes from firstMarginTop plus the list's existing top margin.
 */
package kr.co.pelvatix.mobile.realseries.lecture;

import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.core.widget.NestedScrollView;

import kr.co.pelvatix.mobile.RealLectureActivity;

public class ScrollMarginAdjuster implements NestedScrollView.OnScrollChangeListener, Runnable {
    private final String TAG = ScrollMarginAdjuster.class.getSimpleName();

    private RealLectureActivity activity;
    private ListView lvNotice;
    private ViewGroup.MarginLayoutParams lvNoticeLayoutParams;

    private int listPosition = -1;

    private int scrollY = 0;
    private int scrollDelta = 0;

    private final int listViewMarginTop = 0;

    private int targetMargin = 0;
    private boolean marginScheduled = false;

    private int firstMarginTop = 0;
    private int targetTop = 0;

    public ScrollMarginAdjuster(RealLectureActivity activity, ListView lvNotice) {
        this.activity = activity;
        this.lvNotice = lvNotice;
        this.lvNoticeLayoutParams = (ViewGroup.MarginLayoutParams) lvNotice.getLayoutParams();
    }

    private void scheduleUpdate() {
        if (!marginScheduled) {
            // Only the first call computes targetMargin. marginScheduled is never cleared, so
            // later calls, including changeFirstMarginTop, leave targetMargin unchanged.
            targetMargin = listViewMarginTop +  lvNoticeLayoutParams.topMargin + firstMarginTop;
            marginScheduled = true;
            activity.runOnUiThread(this);
        }
    }

    public void changeFirstMarginTop(int firstMarginTop) {
        this.firstMarginTop = firstMarginTop;
        scheduleUpdate();
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        scheduleUpdate();

        // Example: scrolling from 0 to 30 gives a delta of 30, so the new top is the current
        // margin minus 30.
        if (this.scrollY < scrollY) {
            scrollDelta = scrollY - this.scrollY;
            targetTop = lvNoticeLayoutParams.topMargin - scrollDelta;
        } else {
            scrollDelta = this.scrollY - scrollY;
            targetTop = lvNoticeLayoutParams.topMargin + scrollDelta;
        }
        this.scrollY = scrollY;

        activity.runOnUiThread(this);
    }

    @Override
    public void run() {
        int targetTop = this.targetTop;
        // At scroll 0 the margin returns to targetMargin, and past targetMargin it is 0. With a
        // 2000 px screen and a top of 200, the height becomes 1800.
        if (scrollY == 0) {
            targetTop = targetMargin;
        } else if (scrollY > targetMargin && targetMargin < scrollY) {
            targetTop = 0;
        }

        DisplayMetrics dm = this.activity.getApplicationContext().getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        lvNoticeLayoutParams.setMargins(0, targetTop, 0, 0);
        lvNoticeLayoutParams.height = screenHeight - targetTop;

        if (this.listPosition >= 0) {
            lvNotice.setSelection(this.listPosition);
        }
        lvNotice.requestLayout();
    }

    public void setListViewPosition(int listPosition) {
        this.listPosition = listPosition;
    }
}
