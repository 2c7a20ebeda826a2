package kr.co.pelvatix.mobile.ui;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

// 비동기로 받아온 drawable 이 설정되면 그것을 대신 그려주는 drawable
public class DelegatingBitmapDrawable extends BitmapDrawable {

    protected Drawable delegate;

    @Override
    public void draw(Canvas canvas) {
        // Draws nothing until the downloaded drawable has been assigned.
        if (delegate != null) {
            delegate.draw(canvas);
        }
    }
}
