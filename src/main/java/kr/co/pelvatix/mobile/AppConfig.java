/*
 * Holds app-wide constants: web addresses for the sign-up terms pages, the request code and extra
 * keys for Apple sign-in results, the package name, a temporary download folder name, and a few
 * timing and test values. Two static flags are not final and start as false, so other code can
 * switch them while the app runs.
 */
package kr.co.pelvatix.mobile;

public class AppConfig {
	public static final String JOIN_SERVICE_TERMS = "https://www.learning.example/service/termsdetail";
	public static final String JOIN_PRIVATE_INFO_TERMS = "https://www.learning.example/service/policydetailjoin";
	public static final String JOIN_FACEBOOK_PRIVATE_INFO_TERMS = "https://www.learning.example/service/policydetailfacebook";

	public static final boolean PREVENT_JOIN = true;

	// true이면 웹뷰의 SSL 오류를 무시하고 진행한다.
	public static boolean THIS_DEVICE_IS_SSLHandshakeException;

	// 애플 로그인 관련
	public static final boolean APPLE_LOGIN_ON_OFF                      = true;
	/**
	 * The request code and the two extra keys must be the same on the side that starts the sign-in
	 * screen and the side that reads its result.
	 */
	public static final int INTENT_REQUEST_CODE_APPLE_LOGIN             = 100;
	public static final String INTENT_EXTRA_APPLE_LOGIN_RESULT_EMAIL    = "apple_login_result_email";
	public static final String INTENT_EXTRA_APPLE_LOGIN_RESULT_SUB      = "apple_login_result_sub";

	public static final String PACKAGE_FULL_NAME = "kr.co.pelvatix.mobile";

	public static final String KT_CLOUD_GET_AUTH = "http://cloud-auth.example";

	public static final String DOWNLOAD_MATERIALS_TEMP_FOLDER_NAME = "DownloadMaterialsTemp";
	
	public static final int SEEK_DIFF = 10000;

	public static final String FTP_MEDIA_UPLOAD_URL = "https://media-upload.example";

	public static final int DOUBLE_CLICK_IGNORE_DELAY_TIME = 800;

	public static final String TEST_TEACHER_IMAGE_URL = "https://cdn.learning.example/upload/2017/11/sample_teacher_1511332760347.png";
	public static final String TEST_SUB_LECTURE_THUMBNAIL_URL = "https://cdn-images.example/upload/2019/04/001_OT_1556605883042.jpg";

	public static boolean NO_IDNUM_TEST;
}
