/*
 * Callback that receives the public folder tree URI once write access is confirmed or granted.
 */
package kr.co.pelvatix.mobile.base;

import android.net.Uri;

public interface PublicFolderPermissionListener {
	void onCompletedPermissionPublicFolder(Uri uri);
}
