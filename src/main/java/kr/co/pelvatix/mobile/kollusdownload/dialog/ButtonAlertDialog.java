/*
 * Shows a reusable alert dialog whose state clears itself once a button with a listener is
 * clicked. A single AlertDialog.Builder is kept, and each show() builds a new dialog from it. The
 * button wrappers read the listener fields at click time and run the caller's listener. They then
 * clear the showing flag and wipe the title, message and both listeners, so each use needs fresh
 * setters before show(). A cancel clears only the showing flag.
 */
package kr.co.pelvatix.mobile.kollusdownload.dialog;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

/**
 * 버튼 리스너가 먹히고 난 이후에 자동으로 사라지는 다이얼로그.
 *
 */
@TargetApi(11)
public class ButtonAlertDialog {
	private AlertDialog.Builder builder;
	private DialogInterface.OnClickListener positiveListener;
	private DialogInterface.OnClickListener negativeListener;
	private boolean showing;

	public ButtonAlertDialog(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_DARK);
		}else{
			builder = new AlertDialog.Builder(context);
		}
	}

	/**
	 * Clears both listener fields, so after any handled click both buttons must be set again
	 * before they act.
	 */
	private void reset() {
		builder.setTitle(null);
		builder.setMessage(null);
		positiveListener = negativeListener = null;
	}

	public boolean isShowing() {
		return showing;
	}

	public ButtonAlertDialog setCancelable(boolean cancelable) {
		builder.setCancelable(cancelable);
		return this;
	}

	public ButtonAlertDialog setMessage(String message) {
		builder.setMessage(message);
		return this;
	}

	public ButtonAlertDialog setNegativeButton(int resId,
			final DialogInterface.OnClickListener listener) {

		negativeListener = listener;

		builder.setNegativeButton(resId, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A button set with a null listener skips this block, so clicking it leaves
				// showing true and keeps the title and message.
				if (negativeListener != null) {
					negativeListener.onClick(dialog, which);
					showing = false;
					reset();
				}
			}
		});
		return this;
	}

	public ButtonAlertDialog setPositiveButton(int resId,
			final DialogInterface.OnClickListener listener) {

		positiveListener = listener;

		builder.setPositiveButton(resId, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (positiveListener != null) {
					positiveListener.onClick(dialog, which);
					showing = false;
					reset();
				}
			}
		});
		return this;
	}

	public ButtonAlertDialog setTitle(String title) {
		builder.setTitle(title);
		return this;
	}

	public ButtonAlertDialog show() {
		// Stays true until a button with a listener is clicked or the dialog is canceled.
		showing = true;
		// Canceling only clears the flag and does not reset, so the title, message and listeners
		// carry over to the next show().
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				showing = false;
			}
		});
		builder.show();
		return this;
	}


}
