package kr.co.pelvatix.mobile.network;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import kr.co.pelvatix.mobile.util.AppUtils;
import kr.co.pelvatix.mobile.util.HttpClients;
import kr.co.pelvatix.mobile.util.Logger;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 응답 본문과 함께 HTTP 상태 코드가 필요한 요청들.
 */
public class ApiClient2 {

	public static abstract class ResponseCallback {
		/**
		 * @param result {"response_code": HTTP 상태 코드, "json": 응답 본문(JSON 일 때만)}. 연결에 실패하면 response_code 가 없다.
		 */
		public abstract void execute(JSONObject result);
	}

	public static class ServerCheck {
		// 서버 점검 안내. 점검 중일 때만 200 으로 답한다.
		private static final String SERVER_CHECK_PATH = "server_check.jsp";

		/**
		 * 서버 점검 여부를 묻고 결과를 UI 스레드에서 callback 으로 넘긴다. activity 가 그사이 종료되면 넘기지 않는다.
		 */
		public static void checkServer(final Activity activity, final Context context, final ResponseCallback callback) {
			new AsyncTask<Void, Void, JSONObject>() {
				@Override
				protected JSONObject doInBackground(Void... params) {
					JSONObject result = new JSONObject();
					Request request = new Request.Builder().url(HttpManager.mLiveDomain + "/" + SERVER_CHECK_PATH).build();
					try (Response response = HttpClients.generateDefaultOkHttp(0).newCall(request).execute()) {
						result.put("response_code", response.code());
						String body = response.body() != null ? response.body().string() : "";
						try {
							result.put("json", new JSONObject(body));
						} catch (Exception e) {
							// 본문이 JSON 이 아니면 json 없이 넘긴다.
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					Logger.debug("ApiClient2, checkServer, result = " + result);
					return result;
				}

				@Override
				protected void onPostExecute(JSONObject result) {
					if (AppUtils.isActivityAvailable(activity)) {
						callback.execute(result);
					}
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
}
