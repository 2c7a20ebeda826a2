/*
 * Base activity that reports each lifecycle step to the shared ActivityRegistry and gives
 * subclasses common helpers: single-instance message and website dialogs, a toast that replaces
 * the previous one, Apple sign-in and a remembered public document-tree folder. The sign-in and
 * folder flows both start an activity for a result and finish in onActivityResult. That method
 * stores the outcome in AppPreferences, then calls onAppleLoginResult or the saved
 * PublicFolderPermissionListener. The display hooks are empty here and act only where a subclass
 * overrides them.
 */
package kr.co.pelvatix.mobile.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.FragmentActivity;

import kr.co.pelvatix.mobile.AppleLoginWebActivity;
import kr.co.pelvatix.mobile.R;
import kr.co.pelvatix.mobile.audiocontentsroom.dialog.SimpleDialog;
import kr.co.pelvatix.mobile.audiocontentsroom.player.MediaPlayManager;
import kr.co.pelvatix.mobile.lifecycle.ActivityRegistry;
import kr.co.pelvatix.mobile.prefs.AppPreferences;
import kr.co.pelvatix.mobile.util.Logger;

public class BaseActivity extends FragmentActivity {
	protected Activity activity;
	/**
	 * Set to this in onCreate and null before then, so helpers that use it, such as showToast and
	 * getDocumentTreePermission, need onCreate to have run.
	 */
	protected Context context = null;
	protected String tag = getClass().getSimpleName();

	private SimpleDialog messageDialog = null;
	private SimpleDialog websiteDialog = null;
	/**
	 * Kept from getDocumentTreePermission so onActivityResult can report a folder picked later.
	 */
	private PublicFolderPermissionListener permissionListener;
	/**
	 * Must differ from 100, which onActivityResult treats as the Apple sign-in result.
	 */
	private int REQUEST_OPEN_TREE = 111;
	private Toast toast = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityRegistry.getInstance().regOnCreateState(this);
		activity = this;
		context = this;
	}

	@Override
	protected void onDestroy() {
		ActivityRegistry.getInstance().regOnDestroyState(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		ActivityRegistry.getInstance().regOnPauseState(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityRegistry.getInstance().regOnResumeState(this);
	}

	/**
	 * Calling these empty hooks does nothing unless a subclass overrides them.
	 */
	public void showProgressDialog() {
	}

	public void dismissProgressDialog() {
	}

	public void resetInsideFuncionForMediaPlayService() {
	}

	public void showPopupForFinish(String msg) {
	}

	public void showPopup(String msg) {
	}

	public void showResumeDialog(MediaPlayManager mediaPlayManager, int contentsId) {
	}

	protected void startAppleLogin() {
		// onActivityResult matches request code 100 to read the sign-in extras.
		startActivityForResult(new Intent(context, AppleLoginWebActivity.class), 100);
	}

	/**
	 * Called only after onActivityResult has saved the SNS type, token, email and auto-login type.
	 */
	protected void onAppleLoginResult(String email, String sub) {
	}

	protected void showWebsiteDialog() {
		// Skips while the dialog is on screen, so repeated calls show one dialog; the click
		// handler clears the field so the next call builds a new one.
		if (websiteDialog == null || !websiteDialog.isShowing()) {
			websiteDialog = new SimpleDialog(this, Gravity.CENTER);
			websiteDialog.setMessage(getString(R.string.common_string04));
			websiteDialog.setPositive(getString(R.string.confirm), new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					websiteDialog.dismiss();
					websiteDialog = null;
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("https://www.pelvatix.co.kr"));
					startActivity(intent);
				}
			});
			websiteDialog.show();
		}
	}

	/**
	 * Calls the listener at once if the saved tree URI still resolves and is writable; otherwise
	 * it opens the system picker, and the listener runs later only if a folder is chosen.
	 */
	public void getDocumentTreePermission(PublicFolderPermissionListener permissionListener) {
		this.permissionListener = permissionListener;
		String storeUri = AppPreferences.getPref(context, "public_folder_uri", "");

		boolean needPermissionAsk = false;
		if (storeUri == null || storeUri.length() <= 0) {
			needPermissionAsk = true;
		} else {
			DocumentFile documentFileTree = DocumentFile.fromTreeUri(context, Uri.parse(storeUri));
			if (documentFileTree == null) {
				needPermissionAsk = true;
			} else if (!documentFileTree.canWrite()) {
				needPermissionAsk = true;
			} else {
				needPermissionAsk = false;
			}
		}

		if (needPermissionAsk) {
			try {
				Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
				// The persistable flag lets onActivityResult keep the granted access across
				// restarts.
				intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
				startActivityForResult(intent, REQUEST_OPEN_TREE);
			} catch (Exception exception) {
				showToast(getString(R.string.file_download_string01));
			}
		} else {
			this.permissionListener.onCompletedPermissionPublicFolder(Uri.parse(storeUri));
		}
	}

	protected void showMessageDialog(String msg) {
		if (messageDialog == null || !messageDialog.isShowing()) {
			messageDialog = new SimpleDialog(this, Gravity.CENTER);
			messageDialog.setMessage(msg);
			messageDialog.setPositive(getString(R.string.confirm), new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					messageDialog.dismiss();
					messageDialog = null;
				}
			});
			messageDialog.show();
		}
	}

	protected void showToast(String message) {
		// Cancels a toast still on screen so rapid calls don't queue and only the newest message
		// shows.
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
		if (toast == null) {
			toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100) {
			if (resultCode == RESULT_OK) {
				String email = "";
				String sub = "";

				Bundle bundle = data.getExtras();
				if (bundle != null) {
					email = bundle.getString("apple_login_result_email");
					sub = bundle.getString("apple_login_result_sub");
				}

				// Empty email is accepted but sub must be non-blank: with no extras both stay
				// empty and nothing is saved, and a missing key gives null and is skipped.
				if (email != null && sub != null && sub.trim().length() > 0) {
					// 로컬 데이터베이스에 저장된 로그인 정보 값을 설정한다.
					AppPreferences.setPref(context, "G_SNS_TYPE", "4");
					AppPreferences.setPref(context, "G_SNS_TOKEN", sub);
					AppPreferences.setPref(context, "G_SNS_EMAIL", email);
					AppPreferences.setPref(context, "G_AUTO_LOGIN_TYPE", "6");

					onAppleLoginResult(email, sub);
				}
			}
		} else if (requestCode == REQUEST_OPEN_TREE && resultCode == RESULT_OK) {
			Uri treeUri = data.getData();
			// Keeps only the read and write bits, the ones takePersistableUriPermission accepts;
			// returned flags read|write|persistable give takeFlags read|write.
			int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

			// Persistable URI permissions exist from API 19, so below that nothing is stored and
			// the listener is not called.
			if (Build.VERSION.SDK_INT >= 19) {
				Logger.d("BaseActivity, onActivityResult, REQUEST_OPEN_TREE, 폴더 권한 획득!!!, treeUri = " + treeUri);
				getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
				// getDocumentTreePermission checks this saved URI, so later calls skip the picker
				// while it stays writable.
				AppPreferences.setPref(context, "public_folder_uri", treeUri.toString());

				String storeUri = AppPreferences.getPref(context, "public_folder_uri");
				Logger.d("BaseActivity, onActivityResult, REQUEST_OPEN_TREE, 폴더 권한 획득!!!, public_folder_uri = " + storeUri);
				Logger.d("BaseActivity, onActivityResult, REQUEST_OPEN_TREE, 폴더 권한 획득!!!, uri = " + Uri.parse(storeUri));
				if (permissionListener != null) {
					permissionListener.onCompletedPermissionPublicFolder(Uri.parse(storeUri));
				}
			}
		}
	}
}
