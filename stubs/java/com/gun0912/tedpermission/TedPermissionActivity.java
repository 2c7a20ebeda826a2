/*
 * Part of the TedPermission 2.x replacement: a screen without content that asks the user for the
 * permissions not yet granted and hands the outcome to the waiting listener, after showing the
 * denied message when something was refused.
 */
package com.gun0912.tedpermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;

public class TedPermissionActivity extends Activity {
	static final String EXTRA_PERMISSIONS = "permissions";
	static final String EXTRA_DENIED_MESSAGE = "denied_message";
	private static final int REQUEST_CODE = 10;

	static PermissionListener pendingListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			requestPermissions(getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), REQUEST_CODE);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		final ArrayList<String> denied = new ArrayList<>();
		for (int i = 0; i < permissions.length; i++) {
			if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				denied.add(permissions[i]);
			}
		}
		final PermissionListener listener = pendingListener;
		pendingListener = null;
		String deniedMessage = getIntent().getStringExtra(EXTRA_DENIED_MESSAGE);
		if (denied.isEmpty()) {
			finish();
			if (listener != null) listener.onPermissionGranted();
		} else if (deniedMessage == null) {
			finish();
			if (listener != null) listener.onPermissionDenied(denied);
		} else {
			// This dialog has only a confirm button; TedPermission's own denied dialog can also
			// offer a button to the app settings.
			new AlertDialog.Builder(this)
					.setMessage(deniedMessage)
					.setPositiveButton("확인", null)
					.setOnDismissListener(dialog -> {
						finish();
						if (listener != null) listener.onPermissionDenied(denied);
					})
					.show();
		}
	}
}
