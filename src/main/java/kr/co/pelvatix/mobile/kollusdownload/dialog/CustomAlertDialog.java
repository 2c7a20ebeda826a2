/*
 * Wraps an AlertDialog that blocks the back key, is built once and is reused on every later
 * show(). The constructor installs one key listener that hands keys to a listener settable at any
 * time. Without one, it swallows the back key. Button and cancel setters wrap the caller's
 * listener in a null check and leave dismissal to the caller. show() builds the dialog on the
 * first call and then reuses it. When a custom view was set, it sets the window height to 80% of
 * the screen.
 */
package kr.co.pelvatix.mobile.kollusdownload.dialog;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

/**
 *
 * AlertDialog 커스터마이즈.
 *
 * 1. HOLO 테마적용 2. 버튼액션 : 필요에 따라 dialog.dismiss()호출해줘야함 3. 백키에 대한 처리 :
 * setOnKeyListener를 이용
 *
 */
@TargetApi(11)
public class CustomAlertDialog {
	private AlertDialog dialog;
	private AlertDialog.Builder builder;

	private DialogInterface.OnClickListener positiveListener;
	private DialogInterface.OnClickListener negativeListener;
	private DialogInterface.OnCancelListener cancelListener;
	private DialogInterface.OnKeyListener keyListener;

	private boolean viewSet; // 커스텀 뷰가 설정되면 show() 시 높이를 화면의 80%로 맞춘다.
	private Context context;

	public CustomAlertDialog(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_DARK);
		} else {
			builder = new AlertDialog.Builder(context);
		}

		// Installed once here; setOnKeyListener only swaps the field this reads at key time, so it
		// takes effect even after show().
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {

				if (keyListener != null) {
					return keyListener.onKey(dialog, keyCode, event);
				} else {

					// With no key listener, the back key's down event is reported as handled, so
					// the dialog does not treat it as a back press. Other keys get false and go on
					// to the dialog's normal handling.
					if ((event.getAction() == KeyEvent.ACTION_DOWN)
							&& (keyCode == KeyEvent.KEYCODE_BACK)) {
						return true;
					} else {
						return false;
					}

				}
			}
		});

		this.context = context;
	}

	public void cancel() {
		if (dialog != null) {
			dialog.cancel();
		}
	}

	public CustomAlertDialog create() {
		builder.create();
		return this;
	}

	/**
	 * The dialog exists only once show() has run, so this must not be called before that.
	 */
	public CustomAlertDialog dismiss() {
		dialog.dismiss();
		return this;
	}

	public CustomAlertDialog setCancelable(boolean cancelable) {
		builder.setCancelable(cancelable);
		return this;
	}

	public CustomAlertDialog setMessage(int resId) {
		builder.setMessage(resId);
		return this;
	}

	public CustomAlertDialog setMessage(String message) {
		builder.setMessage(message);
		return this;
	}

	public CustomAlertDialog setNegativeButton(int resId,
			DialogInterface.OnClickListener listener) {

		negativeListener = listener;

		builder.setNegativeButton(resId, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (negativeListener != null) {
					negativeListener.onClick(dialog, which);
				}
			}
		});

		return this;
	}

	public CustomAlertDialog setOnCancelListener(
			DialogInterface.OnCancelListener listener) {

		cancelListener = listener;

		// The wrapper goes to the builder, so it reaches the dialog only if it is set before the
		// first show(), which builds the dialog.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (cancelListener != null) {
					cancelListener.onCancel(dialog);
				}
			}
		});

		return this;
	}

	/**
	 * Only stored; the wrapper made in the constructor reads this field on each key event.
	 */
	public CustomAlertDialog setOnKeyListener(DialogInterface.OnKeyListener listener) {
		keyListener = listener;
		return this;
	}

	public CustomAlertDialog setPositiveButton(int resId,
			DialogInterface.OnClickListener listener) {

		positiveListener = listener;

		builder.setPositiveButton(resId, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (positiveListener != null) {
					positiveListener.onClick(dialog, which);
				}
			}
		});
		return this;
	}

	public CustomAlertDialog setTitle(int resId) {
		builder.setTitle(resId);
		return this;
	}

	public CustomAlertDialog setTitle(String title) {
		builder.setTitle(title);
		return this;
	}

	public CustomAlertDialog setView(View view) {
		builder.setView(view);
		viewSet = true;
		return this;
	}

	public CustomAlertDialog show() {
        // The first call builds the dialog from the builder's current settings. Taps outside it
        // are then turned off, so only buttons, back handling or cancel() close it.
        if (dialog == null) {
        	dialog = builder.show();
            dialog.setCanceledOnTouchOutside(false);
        } else {
        	// Later calls reuse the same dialog, so builder setters called after the first show()
        	// do not change what appears.
        	dialog.show();
        }

		if (viewSet) {
			WindowManager w = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display d = w.getDefaultDisplay();
			DisplayMetrics metrics = new DisplayMetrics();
			d.getMetrics(metrics);
			int heightPixels = metrics.heightPixels;
		
			WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
			// Multiplying before dividing keeps the integer math exact. For example, 1920 * 8 / 10
			// gives 1536, while 8 / 10 alone would be 0.
			params.height = heightPixels * 8 / 10;
			dialog.getWindow().setAttributes(params);
		}		
		return this;
	}
	
}
