/*
 * Builds ACTION_VIEW and download-list intents so files and addresses open in other apps. Local
 * files go through viewIntent, which turns them into FileProvider content URIs with a read grant
 * and a MIME type guessed from the extension, while Uri-based files use the caller's type. Every
 * intent started from a non-Activity context gets FLAG_ACTIVITY_NEW_TASK, which the platform
 * requires outside an activity.
 */
package kr.co.pelvatix.mobile.util;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;

import kr.co.pelvatix.mobile.AppConfig;

/**
 * 파일/주소를 다른 앱(뷰어, 브라우저, 파일 관리자)으로 여는 Intent 모음
 */
public class FileIntents {

	// AndroidManifest 의 FileProvider authority
	private static final String FILE_PROVIDER_AUTHORITY = AppConfig.PACKAGE_FULL_NAME + ".provider";

	/**
	 * 주소를 브라우저 등으로 연다 (ACTION_VIEW).
	 */
	public static void openUrl(Activity activity, String url) {
		// startActivity throws ActivityNotFoundException if no installed app handles the address.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * 내려받은 파일을 그 형식의 뷰어 앱으로 연다.
	 */
	public static void openFile(Context context, File file) throws IOException {
		context.startActivity(viewIntent(context, file));
	}

	/**
	 * 저장소(SAF) 문서 등 Uri 로 된 파일을 mimeType 의 뷰어 앱으로 연다.
	 */
	public static void openFile(Context context, Uri uri, String mimeType) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, mimeType != null ? mimeType : "*/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 파일을 뷰어 앱으로 열고, 닫히면 activity 의 onActivityResult(requestCode) 로 돌아온다.
	 */
	public static void openFileWithCallback(Activity activity, File file, int requestCode) throws IOException {
		activity.startActivityForResult(viewIntent(activity, file), requestCode);
	}

	/**
	 * 내려받은 파일 목록(다운로드 앱)을 연다.
	 */
	public static void openFileManager(Context context) {
		Intent intent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * openFileManager 로 열 앱이 있으면 true.
	 */
	public static boolean existFileManager(Context context) {
		// resolveActivity returns null when no installed app handles the action.
		return new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS).resolveActivity(context.getPackageManager()) != null;
	}

	/**
	 * Shared by both File overloads: turns the file into a content URI with a read grant and a
	 * type.
	 */
	private static Intent viewIntent(Context context, File file) throws IOException {
		// The canonical path resolves ".." and links before FileProvider matches it against its
		// roots; a file outside them makes getUriForFile throw.
		File target = file.getCanonicalFile();
		Uri uri = FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, target);

		String name = target.getName();
		String mimeType = null;
		int dot = name.lastIndexOf('.');
		if (dot >= 0) {
			mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
		}

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, mimeType != null ? mimeType : "*/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}
}
