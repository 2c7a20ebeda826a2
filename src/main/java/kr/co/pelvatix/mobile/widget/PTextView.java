/*
 * A text view that applies the font named by its first styled attribute, or "apple_r" when that
 * attribute is unset, through TypefaceManager. It also offers a helper to show HTML-formatted
 * text.
 */
package kr.co.pelvatix.mobile.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import kr.co.pelvatix.mobile.StyleableAttrs;
import kr.co.pelvatix.mobile.ui.TypefaceManager;

public class PTextView extends AppCompatTextView{

	public PTextView(Context context) {
		super(context);
	}

	public PTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		applyTypeface(context, attrs);
	}
	
	/**
	 * Unlike the two-argument constructor, this one applies no typeface.
	 */
	public PTextView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);

		
	}
	
	
	private void applyTypeface(final Context context, final AttributeSet attrs) {
		// Skipped in the layout editor preview, where the font lookup is not run.
		if (isInEditMode()) {
			return;
		}

		final TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.PTextView);

		String fontName = a.getString(0);
		if (null == fontName) {
			fontName = "apple_r";
		}

		TypefaceManager.setTypeface(this, fontName);

		a.recycle();
	}
	
	public void setHtml(String htmlString)
	{
		// Tags are rendered as spans, so the caller's string must already be HTML; plain line
		// breaks collapse.
		setText(Html.fromHtml(htmlString));
	}

}
