/*
 * Keeps a date field in the shape ####-##-## by rewriting the text after every change: all
 * non-digits are dropped and the digits are refilled into the mask. getMyText returns the masked
 * text and getRawText the digits alone.
 */
package kr.co.pelvatix.mobile.widget.maskedEditText;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 생년월일 입력칸. 숫자만 받아 "####-##-##" 모양(yyyy-MM-dd)으로 '-' 를 넣어 보여준다.
 * 예) 19900507 입력 -> "1990-05-07"
 */
public class MaskedEditText extends EditText {

	private static final String MASK = "####-##-##";
	private static final char DIGIT = '#';

	/**
	 * Guards against re-entry, since replacing the text inside afterTextChanged fires
	 * afterTextChanged again.
	 */
	private boolean formatting = false;

	public MaskedEditText(Context context) {
		super(context);
		init();
	}

	public MaskedEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MaskedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (formatting) {
					return;
				}
				formatting = true;
				String masked = applyMask(s.toString());
				// Replacing only on a difference avoids an edit when the text already fits the
				// mask.
				if (!masked.equals(s.toString())) {
					s.replace(0, s.length(), masked);
				}
				formatting = false;
			}
		});
	}

	/**
	 * 보이는 그대로의 글자, 예) "1990-05-07" (입력 중이면 "1990-05")
	 */
	public String getMyText() {
		return getText().toString();
	}

	/**
	 * '-' 를 뺀 숫자만, 예) "19900507"
	 */
	public String getRawText() {
		return getText().toString().replaceAll("[^0-9]", "");
	}

	// 숫자를 마스크 자리에 채운다. 구분자는 뒤에 숫자가 올 때만 넣어서 지우기가 자연스럽다.
	private static String applyMask(String text) {
		String digits = text.replaceAll("[^0-9]", "");
		StringBuilder sb = new StringBuilder();
		int d = 0;
		// Stops at whichever runs out first: digits past eight are dropped, and a separator is
		// added only when a digit still follows. Example "199005" gives "1990-05", not "1990-05-".
		for (int i = 0; i < MASK.length() && d < digits.length(); i++) {
			if (MASK.charAt(i) == DIGIT) {
				sb.append(digits.charAt(d++));
			} else {
				sb.append(MASK.charAt(i));
			}
		}
		return sb.toString();
	}
}
