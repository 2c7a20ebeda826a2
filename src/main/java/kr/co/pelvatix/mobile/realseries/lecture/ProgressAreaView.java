/*
 * Draws yellow bands over a view's full height, one for each play position in the list, with each
 * band's start and length given as percentages of the view's width. setAreaList replaces the list
 * and requests a redraw, and it must be called before the first draw because onDraw reads the list
 * without a null check.
 */
package kr.co.pelvatix.mobile.realseries.lecture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;

import kr.co.pelvatix.mobile.network.progress.ProgressInfo;

public class ProgressAreaView extends View {

    Paint paint = new Paint();
    ArrayList<ProgressInfo.PlayPosition> areaList;

    public ProgressAreaView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        paint.setColor(Color.YELLOW);

        // One percent of the measured width in pixels: for a 500 px view this is 5, so a start of
        // 20 and a duration of 10 give a band from x=100 to x=150.
        float widthOnePercent = getMeasuredWidth() / 100f;
        for(int i = 0; i < areaList.size(); i++) {
            float startP = areaList.get(i).getValue_start_p();
            canvas.drawRect(widthOnePercent * startP, 0, widthOnePercent * (startP + areaList.get(i).getValue_duration_p()), getMeasuredHeight(), paint);
        }
    }

    public void setAreaList(ArrayList<ProgressInfo.PlayPosition> viewPList) {
        areaList = viewPList;
        invalidate();
    }
}
