package kr.co.pelvatix.mobile.network;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

import kr.co.pelvatix.mobile.AppConfig;
import kr.co.pelvatix.mobile.util.HttpClients;
import kr.co.pelvatix.mobile.util.Logger;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 서버 통신. 모든 메서드는 응답 본문을 돌려주는 동기 호출이라 백그라운드 스레드(ApiTask, RestTask)에서 부른다.
 * 실패하면 연결 오류는 "NETWORK_ERROR", 그 밖의 오류(HTTP 오류 코드 포함)는 "ERROR" 를 돌려준다.
 */
public class HttpManager {
	private static final String TAG = HttpManager.class.getSimpleName();

	// 서버 주소, 끝에 "/" 없음. 시스템 속성 pelvatix.live.domain 이 있으면 그 주소를 쓴다.
	public static String mLiveDomain = System.getProperty("pelvatix.live.domain", "https://www.pelvatix.co.kr");

	/**
	 * GET mLiveDomain/relPath, 예) "sysinfo.jsp" -> https://www.pelvatix.co.kr/sysinfo.jsp
	 */
	public static String getData2(String relPath) {
		return execute(new Request.Builder().url(toUrl(relPath)).build());
	}

	/**
	 * GET 전체 주소(http...)
	 */
	public static String getDataPelvatix(String url) {
		return execute(new Request.Builder().url(url).build());
	}

	/**
	 * params 를 폼(application/x-www-form-urlencoded)으로 POST 한다. path 는 getData2 처럼 상대 경로이거나 전체 주소.
	 */
	public static String postData(String path, HashMap<String, String> params) {
		FormBody.Builder form = new FormBody.Builder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				form.add(entry.getKey(), entry.getValue() != null ? entry.getValue() : "");
			}
		}
		return execute(new Request.Builder().url(toUrl(path)).post(form.build()).build());
	}

	/**
	 * 이미지를 JPEG 로 "file" 필드에 담아 multipart POST 로 올린다. path 는 getData2 처럼 상대 경로이거나 전체 주소.
	 */
	public static String getData20(String path, Bitmap bitmap) {
		if (bitmap == null) {
			return "ERROR";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		RequestBody body = new MultipartBody.Builder()
				.setType(MultipartBody.FORM)
				.addFormDataPart("file", "image.jpg", RequestBody.create(MediaType.parse("image/jpeg"), out.toByteArray()))
				.build();
		return execute(new Request.Builder().url(toUrl(path)).post(body).build());
	}

	/**
	 * 미디어 인증 서버(url)에 파일 경로로 인증을 요청한다: GET url?file_path=...
	 */
	public static String getAuth(String url, String filePath) {
		String authUrl = url + (url.contains("?") ? "&" : "?") + "file_path=" + Uri.encode(filePath);
		return execute(new Request.Builder().url(authUrl).build());
	}

	/**
	 * 주소의 마지막 조각(파일명)만 인코딩한다. 예) ".../upload/샘플 1.jpg" -> ".../upload/%EC%83%98%ED%94%8C%201.jpg"
	 */
	public static String encodeLastItem(String url) {
		if (url == null) {
			return null;
		}
		int index = url.lastIndexOf("/");
		try {
			return url.substring(0, index + 1) + URLEncoder.encode(url.substring(index + 1), "UTF-8").replace("+", "%20");
		} catch (Exception e) {
			e.printStackTrace();
			return url;
		}
	}

	private static String toUrl(String path) {
		return path.startsWith("http") ? path : mLiveDomain + "/" + path;
	}

	private static String execute(Request request) {
		Logger.debug(TAG, "request, " + request.method() + " " + request.url());
		try (Response response = HttpClients.generateDefaultOkHttp(0).newCall(request).execute()) {
			if (!response.isSuccessful()) {
				Logger.debug(TAG, "response, code = " + response.code());
				return "ERROR";
			}
			return response.body() != null ? response.body().string() : "";
		} catch (SSLHandshakeException e) {
			// 이 기기는 SSL 핸드셰이크에 실패한다: 다음 요청부터 HttpClients 의 SSL 모드 클라이언트를 쓴다.
			e.printStackTrace();
			AppConfig.THIS_DEVICE_IS_SSLHandshakeException = true;
			return "NETWORK_ERROR";
		} catch (IOException e) {
			e.printStackTrace();
			return "NETWORK_ERROR";
		} catch (Exception e) {
			e.printStackTrace();
			return "ERROR";
		}
	}
}
