/*
 * Shows one ImageView dot per page in a centered row and marks the current page by swapping its
 * image and animating it to 1.5 times its size. createDotPanel rebuilds the row and selects dot 0;
 * selectDot then moves the mark and shrinks the previous dot back. The dots array and
 * selectedPosition are the shared state. itemMargin must be set before createDotPanel, while
 * animDuration applies to the next animation started.
 */
package kr.co.pelvatix.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * ViewPager 의 페이지 수만큼 점을 가로로 늘어놓고, 선택된 페이지의 점을 다른 그림으로 바꿔 살짝 키워 보여준다.
 */
public class CircleAnimIndicator extends LinearLayout {

	// 선택된 점의 확대 비율
	private static final float SELECTED_SCALE = 1.5f;

	private int itemMargin = 10;
	private int animDuration = 250;
	private int normalResId;
	private int selectedResId;
	private ImageView[] dots = new ImageView[0];
	/**
	 * -1 means no dot is selected yet.
	 */
	private int selectedPosition = -1;

	public CircleAnimIndicator(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
	}

	public CircleAnimIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	/**
	 * 점 사이 여백(px). createDotPanel 전에 정한다.
	 */
	public void setItemMargin(int itemMargin) {
		this.itemMargin = itemMargin;
	}

	/**
	 * 점이 커지고 작아지는 애니메이션 시간(ms)
	 */
	public void setAnimDuration(int animDuration) {
		this.animDuration = animDuration;
	}

	/**
	 * count 개의 점을 만들고 첫 번째 점을 선택한다. 다시 부르면 이전 점들은 지운다.
	 */
	public void createDotPanel(int count, int normalResId, int selectedResId) {
		this.normalResId = normalResId;
		this.selectedResId = selectedResId;

		removeAllViews();
		dots = new ImageView[count];
		// Without this reset, a rebuilt panel whose old selection was 0 would be skipped by
		// selectDot and no dot would show as selected.
		selectedPosition = -1;
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(getContext());
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.setMargins(itemMargin, itemMargin, itemMargin, itemMargin);
			params.gravity = Gravity.CENTER;
			dot.setLayoutParams(params);
			dot.setImageResource(normalResId);
			addView(dot);
			dots[i] = dot;
		}
		selectDot(0);
	}

	/**
	 * position 의 점을 선택 그림으로 바꾸고 키운다. 앞서 선택된 점은 원래대로 돌린다. 범위 밖이면 무시한다.
	 */
	public void selectDot(int position) {
		// Repeating the current position returns early so no animation restarts; with count 0
		// every position is out of range.
		if (position < 0 || position >= dots.length || position == selectedPosition) {
			return;
		}
		if (selectedPosition >= 0 && selectedPosition < dots.length) {
			ImageView old = dots[selectedPosition];
			old.setImageResource(normalResId);
			old.animate().scaleX(1f).scaleY(1f).setDuration(animDuration).start();
		}
		ImageView dot = dots[position];
		dot.setImageResource(selectedResId);
		dot.animate().scaleX(SELECTED_SCALE).scaleY(SELECTED_SCALE).setDuration(animDuration).start();
		selectedPosition = position;
	}
}
