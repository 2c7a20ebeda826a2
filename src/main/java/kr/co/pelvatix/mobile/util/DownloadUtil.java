package kr.co.pelvatix.mobile.util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.net.URLEncoder;

import kr.co.pelvatix.mobile.AppApplication;

/**
 * DownloadManager Utility
 *
 */
public class DownloadUtil {
	/**
	 * Evaluated once, at class load, from the shared external storage root.
	 */
	public static String PELVATIX_FILE_PATH = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DOWNLOADS;
	private static DownloadManager downloadManager;

	private static long enqueueDownload(Context context, String s_url, String s_name) {
		downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

		// 다운로드 파일명을 인코딩해야 한다.
		try {
			// Only the last path segment is encoded. URLEncoder writes spaces as "+", which are
			// turned into %20, so "a b.mp3" becomes "a%20b.mp3". With no "/", the whole URL is
			// treated as the name.
			String encoded = s_url.substring(s_url.lastIndexOf("/") + 1);
			Uri target = Uri.parse(s_url.substring(0, s_url.lastIndexOf("/") + 1) + URLEncoder.encode(encoded, "UTF-8").replace("+", "%20"));

        DownloadManager.Request request = new DownloadManager.Request(target);
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
		request.setAllowedOverRoaming(false);
		request.setTitle(encoded);
		// On API 29+ the file lands in the app-specific Downloads/DownloadMaterialsTemp directory.
		// Below that it goes to the public Downloads folder.
		if(Build.VERSION.SDK_INT >= 29) {
			String filePath = "/DownloadMaterialsTemp";
			if(!encoded.startsWith("/")) {
				filePath += "/";
			}
			filePath += encoded;
			request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, filePath);
		}else {
			/* 휴대폰 다운로드 폴더에 저장되게.. */
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, encoded);
		}

		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
		long id = downloadManager.enqueue(request);

		return id;

		}catch(Exception e) {
			e.printStackTrace();
		}

		// -99 is returned for any exception, including failures while building the request.
		return -99;
	}
	
	/**
	 * 다운로드 폴더 디렉토리 생성
	 */
	public static void createDownloadDir() {
		File downloadDir = new File(PELVATIX_FILE_PATH);
		if (!downloadDir.exists()) {
			downloadDir.mkdirs();
		}
	}

	/**
	 * 다운로드 처리
	 * @param mContext
	 * @param s_url Download Url
	 * @param s_name Download name
	 * @return Download reference id, -99 on failure
	 */
	public static long downloadFileAndReturnReferenceId(Context mContext, String s_url, String s_name) {
		return enqueueDownload(mContext, s_url, s_name);
	}
	
	/**
	 * 파일경로획득
	 * @param url Parsing remote url
	 * @param materialId Sub folder name
	 * @return File(다운로드 폴더/materialId/nnn.mp3)
	 */
	public static File getFilePath(String url, String materialId) {
		// 다운로드 폴더 디렉토리 생성
		createDownloadDir();
		
		// Get folder path: from API 29 the app-specific folder enqueueDownload saves into
		File downloadFolder = new File(Build.VERSION.SDK_INT >= 29
				? AppApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/DownloadMaterialsTemp"
				: PELVATIX_FILE_PATH, materialId);
		Logger.debug("DownloadManagerUtils, getFilePath, movieDir.getPath() = "+downloadFolder.getPath());
		if(!downloadFolder.exists()) {
			// mkdirs also creates any missing parent, such as the API 29+ DownloadMaterialsTemp folder.
			downloadFolder.mkdirs();
		}
		
		// Parsing remote url
		Uri uri = Uri.parse(url);
		
		return new File(downloadFolder,uri.getLastPathSegment());
	}
	
	/**
	 * Mp3 다운로드 처리
	 */
	public static void saveMp3(Context mContext, String s_url, String s_name) {
		enqueueDownload(mContext, s_url, s_name);
	}
}
