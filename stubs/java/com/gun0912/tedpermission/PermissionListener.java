/*
 * Replacement for TedPermission 2.x's PermissionListener (the library is not served here).
 */
package com.gun0912.tedpermission;

import java.util.List;

public interface PermissionListener {
	void onPermissionGranted();

	void onPermissionDenied(List<String> deniedPermissions);
}
