/*
 * Static build, server and network settings shared across the app. Network retry count and timeout
 * are mutable fields, with final BASE_ copies starting at the same 3 and 10, so code can change
 * them at runtime and still read the starting values.
 */
package kr.co.pelvatix.mobile.common;

public class AppConfig {

	// 릴리즈 정보
	public static final boolean RELEASE_MODE = false;

	// 만료일
	public static final String EXPIRE_DATE = "2023/04/30";
	
	public static final String KEY = "YOUR_KEY_HERE";
	
	public static final int SERVER_PORT = 7591;
	public static final int TIME_OUT = 8;
	public static final int RETRY = 2;
	
	// BRATETIX
	public static final int BRATETIX_FILE_MANAGER_DISKINDEX = 0;
	public static final boolean BRATETIX_DOWNLOAD_PLAY_TEST = false;
	
	// APK 업데이트
	public static final boolean AUTO_UPDATE = true;

	public static int NETWORK_RETRY_COUNT = 3;
	public static final int BASE_NETWORK_RETRY_COUNT = 3;
	public static int NETWORK_TIMEOUT_SEC = 10;
	public static final int BASE_NETWORK_TIMEOUT_SEC = 10;

	public static final String EXTRA_DRM_PARAM = "";
}
