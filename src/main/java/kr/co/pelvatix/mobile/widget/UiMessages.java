/*
 * Static helpers for user messages. Every alert overload funnels into showDialog, which always
 * adds a "확인" button and adds "취소" only when a cancel listener is given. List dialogs take their
 * items from an array resource. The toast methods share one static currentToast, so each new toast
 * cancels the one still showing.
 */
package kr.co.pelvatix.mobile.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

public class UiMessages {
	public static final String TAG = "a";

	private static void showDialog(Context context, String title, String message, boolean cancelable,
								   DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setCancelable(cancelable)
				.setPositiveButton("확인", okListener);
		// A null cancel listener means a single-button dialog.
		if(cancelListener != null)
		{
			builder.setNegativeButton("취소", cancelListener);
		}

		builder.create().show();

	}

	/**
	 * Alert Dialog
	 */
	public static void alertDialog(Context context, String title, String message) {
		// Passes an empty listener; tapping the button still dismisses the dialog.
		showDialog(context, title, message, true, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		}, null);
	}

	/**
	 * Alert Dialog
	 */
	public static void alertDialog(Context context, String title, String message, DialogInterface.OnClickListener okListenerClickListener) {
		// Cancelable is fixed to true, so back or an outside tap dismisses the dialog without
		// calling okListener.
		showDialog(context, title, message, true, okListenerClickListener, null);
	}
	
	/**
	 * Alert Dialog
	 */
	public static void alertDialog(Context context, String title, String message, DialogInterface.OnClickListener okListenerClickListener,  DialogInterface.OnClickListener cancelListenerClickListener) {
		showDialog(context, title, message, true, okListenerClickListener, cancelListenerClickListener);
	}

	/**
	 * Alert Dialog
	 */
	public static void alertDialog(Context context, String title, String message, boolean cancelable, DialogInterface.OnClickListener okListenerClickListener) {
		showDialog(context, title, message, cancelable, okListenerClickListener, null);
	}

	/**
	 * Alert Dialog
	 */
	public static void alertDialog(Context context, String title, String message, boolean cancelable, DialogInterface.OnClickListener okListenerClickListener, DialogInterface.OnClickListener cancelListenerClickListener) {
		showDialog(context, title, message, cancelable, okListenerClickListener, cancelListenerClickListener);
	}

	public static void alertListDialog(Context context, String title, int items_resource_id,
			DialogInterface.OnClickListener clickLisenter) {
		showListDialog(context, title, items_resource_id, true, clickLisenter);
	}

	public static void alertListDialog(Context context, String title, int items_resource_id, boolean cancelable,
            DialogInterface.OnClickListener clickLisenter) {
		showListDialog(context, title, items_resource_id, cancelable, clickLisenter);
    }

    private static void showListDialog(Context context, String title, int items_resource_id, boolean cancelable,
            DialogInterface.OnClickListener clickLisenter) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title)
				.setItems(items_resource_id, clickLisenter).setCancelable(cancelable);
		builder.create().show();
    }

	/**
	 * Holds the last toast shown by either method, so the next call can cancel it.
	 */
	private static Toast currentToast;

	public static void toast(Context context, String message) {
		// Cancelling first keeps rapid calls from queuing up toasts one after another.
		if (currentToast != null) {
			currentToast.cancel();
		}

		currentToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		currentToast.show();
	}

	public static void toastByLong(Context context, String message) {
		if (currentToast != null) {
			currentToast.cancel();
		}

		currentToast = Toast.makeText(context, message, Toast.LENGTH_LONG);
		currentToast.show();
	}

}
