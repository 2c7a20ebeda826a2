/*
 * Small working replacement for TedPermission 2.x (gun0912.ted:tedpermission, not served here):
 * check() asks the platform for each permission, lets TedPermissionActivity ask the user for those
 * not granted, and calls the listener with the outcome.
 */
package com.gun0912.tedpermission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;

public class TedPermission {
	private final Context context;
	private PermissionListener listener;
	private String deniedMessage;
	private String[] permissions = new String[0];

	private TedPermission(Context context) {
		this.context = context;
	}

	public static TedPermission with(Context context) {
		return new TedPermission(context);
	}

	public TedPermission setPermissionListener(PermissionListener listener) {
		this.listener = listener;
		return this;
	}

	public TedPermission setDeniedMessage(String deniedMessage) {
		this.deniedMessage = deniedMessage;
		return this;
	}

	public TedPermission setPermissions(String... permissions) {
		this.permissions = permissions;
		return this;
	}

	/**
	 * There is no check for a missing listener or an empty permission list here, unlike
	 * TedPermission, which throws IllegalArgumentException for either; an empty list calls
	 * onPermissionGranted.
	 */
	public void check() {
		ArrayList<String> notGranted = new ArrayList<>();
		if (Build.VERSION.SDK_INT >= 23) {
			for (String permission : permissions) {
				if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
					notGranted.add(permission);
				}
			}
		}
		if (notGranted.isEmpty()) {
			listener.onPermissionGranted();
			return;
		}
		TedPermissionActivity.pendingListener = listener;
		Intent intent = new Intent(context, TedPermissionActivity.class)
				.putExtra(TedPermissionActivity.EXTRA_PERMISSIONS, notGranted.toArray(new String[0]))
				.putExtra(TedPermissionActivity.EXTRA_DENIED_MESSAGE, deniedMessage)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
