/*
 * Builds and sends the app's HTTP GET calls to its server and hands each JSON reply to a
 * ResultCallback. Each nested API class fills a parameter map or a url path and starts a RestTask.
 * The task adds the map as a query string off the main thread and fetches through HttpManager.
 * Back on the main thread it shows a retry dialog for a network failure, passes the parsed JSON to
 * callback.execute, or calls callback.error. loginForNOIDNUM sends a login request that carries a
 * failed task, and when the login reply arrives that task is rerun with its own callback; because
 * a RestTask runs only once, every retry is a new task that copies the old one's state.
 */
package kr.co.pelvatix.mobile.network;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import kr.co.pelvatix.mobile.AppApplication;
import kr.co.pelvatix.mobile.AppConfig;
import kr.co.pelvatix.mobile.crypto.AesCipher;
import kr.co.pelvatix.mobile.prefs.AppPreferences;
import kr.co.pelvatix.mobile.util.AppUtils;
import kr.co.pelvatix.mobile.util.Logger;
import kr.co.pelvatix.mobile.util.StringUtils;

import org.json.JSONObject;

public class RestClient {
    /**
     * Joins each entry as key=value with "&" and adds the result after "?", or after "&" if the
     * url already has a query. For example "a.jsp" with {x=1} gives "a.jsp?x=1", and "m?idnum=5"
     * gives "m?idnum=5&x=1". Values are appended as given, so callers must encode them first, and
     * a null value becomes the text "null". Pair order follows the map's iteration order.
     */
    private static String appendQueryParams(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // A null or empty map returns the url unchanged.
        if (params != null && params.size() > 0) {
            for (String key : params.keySet()) {
                if (!TextUtils.isEmpty(sb)) sb.append("&");
                sb.append(key);
                sb.append("=");
                sb.append(params.get(key));
            }

            if (!sb.equals("")) {
                if (url.indexOf("?") < 0) url += ("?" + sb);
                else url += ("&" + sb);
            }
        }
        return url;
    }

    public static class DeviceApi {
        /**
         * Sends the push token and the OS version, and adds idnum only when it is non-empty. No
         * activity is passed, so a failed request shows no dialog.
         */
        public static void collectDeviceInfo(String token, String idnum, final ResultCallback callback) {
            Map<String, String> params = new HashMap<>();
            params.put("token", token);
            params.put("osType", "2");
            params.put("osVersion", Build.VERSION.RELEASE);
            if (!TextUtils.isEmpty(idnum)) {
                params.put("idnum", idnum);
            }
            new RestTask("member/collectDeviceInfo.jsp", params).executeAsyncTask(callback);
        }
    }

    public static class PushApi {
        /**
         * The "token" parameter is the Firebase token read here, while the argument named token is
         * sent as "userid".
         */
        public static void getPushList(Activity activity, String token, ResultCallback callback) {
            Map<String, String> params = new HashMap<>();
            params.put("token", FirebaseInstanceId.getInstance().getToken());
            params.put("osType", "3");
            params.put("userid", token);
            new RestTask(activity, "push/getPushList2.jsp", params).executeAsyncTask(callback);
        }

        public static void updatePushOnOff(Activity activity, boolean isOn, ResultCallback callback) {
            String token = FirebaseInstanceId.getInstance().getToken();
            // Without a Firebase token the request is not sent and the callback is never called.
            if (TextUtils.isEmpty(token)) {
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put("token", token);
            params.put("on_off", isOn ? "ON" : "OFF");
            new RestTask(activity, "push/updatePushOnOff.jsp", params).executeAsyncTask(callback);
        }

        public static void getPushOnOff(Activity activity, ResultCallback callback) {
            String token = FirebaseInstanceId.getInstance().getToken();
            if (TextUtils.isEmpty(token)) {
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put("token", token);
            new RestTask(activity, "push/getPushOnOff.jsp", params).executeAsyncTask(callback);
        }

        /**
         * Uses the constructor without an activity, so a network failure skips the retry dialog.
         * It then fails the JSON parse and reaches callback.error.
         */
        public static void updatePushReadYn(int logSeq, ResultCallback callback) {
            Map<String, String> params = new HashMap<>();
            params.put("token", FirebaseInstanceId.getInstance().getToken());
            params.put("log_seq", String.valueOf(logSeq));
            new RestTask("push/updatePushReadYN.jsp", params).executeAsyncTask(callback);
        }
    }

    public static class VoiceRecordApi {

        public static void trainingResult(Activity activity, RestClient.ResultCallback callback, int lectureSeq,
                                          int userMSeq, int position, int recordStatus, String filePath, String spText) {
            // Encodes filePath as UTF-8 form text. If encoding throws, the fixed text
            // "urlEncodingError" is sent in its place so the request still goes out.
            String encodedFilePath;
            try {
                encodedFilePath = URLEncoder.encode(filePath, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
                encodedFilePath = "urlEncodingError";
            }

            String idnum = AppUtils.getIdnum(AppApplication.getInstance(), true);
            String userId = AppUtils.getIdstr(AppApplication.getInstance(), false);

            Map<String, String> params = new HashMap<>();
            params.put("idnum", idnum);
            params.put("userid", userId);
            params.put("osType", "3");
            params.put("osVersion", Build.VERSION.RELEASE);
            params.put("phoneName", Build.MODEL);
            params.put("mSeq", String.valueOf(lectureSeq));
            params.put("oSeq", String.valueOf(userMSeq));
            params.put("position", String.valueOf(position));
            params.put("recordStatus", String.valueOf(recordStatus));
            params.put("recordUrl", encodedFilePath);
            // Encoded here because appendQueryParams adds values unencoded.
            params.put("speechText", Uri.encode(spText));

            new RestTask(activity, "voiceRecord.jsp", params).executeAsyncTask(callback);

        }
    }

    public static class NoticeApi {
        public static void getBratetixMediaKey(final Activity activity, final String url, final ResultCallback callback) {
            // The url is used unchanged with no parameters, so it may be absolute (fetched via
            // getDataPelvatix) or relative (fetched via getData2).
            new RestTask(activity, url).executeAsyncTask(callback);
        }

        public static void sysinfo(Activity activity, ResultCallback callback) {
            new RestTask(activity, "sysinfo.jsp").executeAsyncTask(callback);
        }

        public static void getAppNotice(Activity activity, ResultCallback callback, String nowAppVer) {
            Map<String, String> params = new HashMap<>();
            params.put("osType", "2");
            // appendQueryParams does no encoding, so nowAppVer is sent exactly as given.
            params.put("appVersion", nowAppVer);
            new RestTask(activity, "notice/getAppNotice2.jsp", params).executeAsyncTask(callback);
        }

        public static void getAppEventNotice(Activity activity, ResultCallback callback) {
            Map<String, String> params = new HashMap<>();
            params.put("osType", "2");
            params.put("idnum", AppUtils.getIdnum(AppApplication.getInstance(), true));

            new RestClient.RestTask(activity, "notice/getAppLectureNotice.jsp", params).executeAsyncTask(callback);
        }

        // API 수신 오류 시 sessionId 업데이트 & 업데이트 성공 후 retryTask 재시도
        public static void loginForNOIDNUM(RestTask retryTask) {
            // Does nothing unless there is a task to rerun and an app context. It then rebuilds
            // the login credentials from preferences and sends login.jsp. The login task holds
            // retryTask, so its onPostExecute reruns retryTask instead of passing the login reply
            // on.
            if (retryTask == null || AppApplication.getAppContext() == null) {
                Logger.debug("RestManager, updateSession, retryTask가 null이거나 app context가 null인 경우는 무시...");
                return;
            } else {
                Logger.debug("RestManager, updateSession, 이 url에서 NO_IDNUM 발생~!!!, retryTask.mUrl = " + retryTask.url);
            }

            // When G_LOGGED_IN is false nothing is sent, so retryTask is never rerun and its
            // callback is never called.
            if (AppPreferences.getPrefBoolean(AppApplication.getAppContext(), "G_LOGGED_IN")) {
                String regId = AppPreferences.getPref(AppApplication.getAppContext(), "MY_REG_ID");
                String snsType = AppPreferences.getPref(AppApplication.getAppContext(), "G_SNS_TYPE");
                String emailAddress = "";
                String password = "";

                // 자동로그인 모듈
                if (snsType.equals("0")) {
                    // snsType "0" is the email path: the email is AES-encrypted, and the password
                    // comes from the stored encrypted value.
                    try {
                        String email = AppPreferences.getPref(AppApplication.getAppContext(), "MY_LOGIN_ID");
                        Logger.debug("JTask, updateSession, email = " + email);
                        emailAddress = AesCipher.encrypt(email);

                        // pass encrypt 정보 저장
                        String pass_encrypt = AppPreferences.getPref(AppApplication.getAppContext(), "pref_my_pass_encrypt");
                        Logger.debug("JTask, updateSession, pass_encrypt loaded");

                        // Runs once: if no encrypted password is stored yet, the plain MY_PASS is
                        // escaped, encrypted and saved under pref_my_pass_encrypt, then cleared.
                        // Later calls read the stored value instead.
                        if (TextUtils.isEmpty(pass_encrypt)) {
                            String pass = AppPreferences.getPref(AppApplication.getAppContext(), "MY_PASS");
                            Logger.debug("JTask, updateSession, pass loaded");
                            // "&" is escaped to "&amp;" before encryption.
                            pass_encrypt = AesCipher.encrypt(pass.replace("&", "&amp;"));
                            password = pass_encrypt;
                            // pass 정보를 pass_encrypt에 저장
                            AppPreferences.setPref(AppApplication.getAppContext(), "pref_my_pass_encrypt", pass_encrypt);

                            // pass 정보 제거
                            AppPreferences.setPref(AppApplication.getAppContext(), "MY_PASS", "");
                        }

                        // 로그인 패스워드를 pass_encrypt 형태로 변경함
                        password = pass_encrypt;
                    } catch (Exception e) {
                        // If any step above throws, email or password keeps the empty value it
                        // had, and the request below is still sent with it.
                        Logger.debug("JTask, updateSession, Exception - 02");
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // Other SNS types send the encrypted SNS email and the encrypted SNS
                        // token, with the token escaped the same way as the email-path password.
                        emailAddress = AesCipher.encrypt(AppPreferences.getPref(AppApplication.getAppContext(), "G_SNS_EMAIL"));
                        password = AesCipher.encrypt(AppPreferences.getPref(AppApplication.getAppContext(), "G_SNS_TOKEN").replace("&", "&amp;"));
                    } catch (Exception e) {
                        Logger.debug("JTask, updateSession, Exception - 01");
                        e.printStackTrace();
                    }
                }

                // A six-digit random value is sent as "rnd" with each login request.
                String rndCode = StringUtils.randomGenerateSixNum();
                Map<String, String> params = new HashMap<>();
                params.put("device", "A");
                params.put("sns_type", snsType);
                params.put("reg_id", Uri.encode(regId));
                params.put("email", Uri.encode(emailAddress));
                params.put("rnd", rndCode);
                // The encrypted secret goes under "pass" for email login and under "sns_token"
                // otherwise. All encrypted values are Uri-encoded because the query builder adds
                // them raw.
                if (snsType.equals("0")) {
                    params.put("pass", Uri.encode(password));
                } else {
                    params.put("sns_token", Uri.encode(password));
                }
                // Reuses retryTask's activity and callback. A network failure on the login request
                // shows the dialog over that activity, and a reply that fails to parse calls the
                // original callback's error.
                new RestClient.RestTask(retryTask.activity, "login.jsp", params, retryTask).executeAsyncTask(retryTask.callback);
            }
        }
    }


    /**
     * Receives the outcome of one RestTask on the main thread; execute gets the parsed JSON reply.
     */
    public static abstract class ResultCallback {
        public abstract void execute(JSONObject result);

        /**
         * Called with the raw reply, which may be empty or null, when that reply is not valid JSON
         * or the user cancels the retry dialog. The default does nothing, so failures go unnoticed
         * unless a subclass overrides it.
         */
        public void error(String response) {

        }
    }

    /**
     * Handles one GET request: doInBackground builds the url and stores the reply in response.
     * onPostExecute then chooses among the retry dialog, the error dialog, callback.execute and
     * callback.error.
     */
    public static class RestTask extends AsyncTask<ResultCallback, Void, Void> {
        public static String METHOD_GET = "get";
        public static String METHOD_POST = "post";
        /**
         * Number of retries offered through the dialog before the dialog that closes the activity
         * is shown.
         */
        public static int MAX_NETWORK_RETRY_COUNT = 3;
        ResultCallback callback;
        private String tag = RestTask.class.getSimpleName();
        private String url = "";
        private String method = "";
        /**
         * Raw reply text. It stays "" when no request is made, and the dialog listeners read it.
         */
        String response = "";
        private boolean checkNetworkErrors = true;
        /**
         * Counts the retries already made for this request; retry passes it on, incremented.
         */
        private int retryCount = 0;
        /**
         * Set only on a login task; it holds the task to rerun once the login reply arrives.
         */
        private RestTask retryTask = null;

        /**
         * When null no dialog can be shown, so a network failure goes through the JSON parse
         * failure to callback.error.
         */
        private Activity activity;
        Map<String, String> params;

        public RestTask(Activity activity, String url, Map<String, String> params) {
            this.activity = activity;
            this.url = url;
            this.params = params;
            this.method = METHOD_GET;
            this.retryCount = 0;
        }

        public RestTask(Activity activity, String url, Map<String, String> params, RestTask retryTask) {
            this.activity = activity;
            this.url = url;
            this.params = params;
            this.method = METHOD_GET;
            this.retryCount = 0;
            this.retryTask = retryTask;
        }

        /**
         * Used by retry to copy every setting of a failed task into a new one.
         */
        public RestTask(Activity activity, String url, Map<String, String> params, String method,
                        boolean checkNetworkErrors, int retryCount, RestTask retryTask) {
            this.activity = activity;
            this.url = url;
            this.params = params;
            this.method = method;
            this.checkNetworkErrors = checkNetworkErrors;
            this.retryCount = retryCount;
            this.retryTask = retryTask;
        }

        public RestTask(Activity activity, String url) {
            this.activity = activity;
            this.url = url;
            this.params = null;
            this.method = METHOD_GET;
            this.retryCount = 0;
        }

        /**
         * Leaves activity null, which affects error handling as noted on the activity field.
         */
        public RestTask(String url, Map<String, String> params) {
            this.url = url;
            this.params = params;
            this.method = METHOD_GET;
            this.retryCount = 0;
        }

        public void executeAsyncTask(ResultCallback... callbacks) {
            // A null array starts nothing. The shared thread pool lets requests run in parallel
            // rather than one after another. An AsyncTask can run only once, which is why retries
            // build a new RestTask.
            if (callbacks != null) {
                executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, callbacks);
            }
        }

        @Override
        protected Void doInBackground(ResultCallback... callbacks) {
            // Only the first callback is kept, so the caller must pass at least one.
            callback = callbacks[0];

            // 미디어 인증 서버는 file_path로 인증 요청
            if (url.equals("http://media-auth.example")) {
                if (params == null) return null;
                String uk = params.get("file_path");
                response = HttpManager.getAuth(url, uk);
                return null;
            }

            // Only GET is handled; any other method leaves response as "".
            if (!method.equals(METHOD_GET)) return null;

            if (params != null)
                url = appendQueryParams(url, params);

            // Absolute urls go to getDataPelvatix, and relative paths go to getData2.
            if(url.startsWith("http")) response = HttpManager.getDataPelvatix(url);
            else response = HttpManager.getData2(url);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            Logger.debug(tag, "onPostExecute, mUrl = " + url);

            // 네트워크 오류 처리 로직
            Logger.debug(tag, "onPostExecute, isAutoNetworkErrorCheck = " + checkNetworkErrors + ", netWorkRetryCount = " + retryCount);
            // A null, empty, "ERROR" or "NETWORK_ERROR" reply counts as a network failure. This
            // check applies only when checking is on and an activity exists.
            if (checkNetworkErrors && activity != null && (response == null || response.equals("ERROR") || response.equals("NETWORK_ERROR") || response.equals("") || response.length() == 0)) {
                // With a maximum of 3, counts 0, 1 and 2 offer a retry. A fourth failure in a row
                // (count 3) shows the dialog that closes the activity. Neither branch calls the
                // callback.
                if (retryCount < MAX_NETWORK_RETRY_COUNT) {
                    Logger.debug(tag, "onPostExecute, 네트워크 재시도~!!!");
                    showRetryDialog(activity, this); // 다이얼로그
                } else {
                    Logger.debug(tag, "onPostExecute, 네트워크 재시도 실패...");
                    showNetworkErrorDialog(activity);
                }
                return;
            }

            try {
                // 세션 오류 처리 로직
                boolean sessionExpiration = false; // 세션 만료 처리
                // A reply that is not JSON throws here and ends in callback.error(response).
                JSONObject jsonObject = new JSONObject(response);
                // A "NO_IDNUM" result, or the AppConfig test flag, marks the session as expired.
                // The flag is reset so that it affects only one reply. The mark is only logged,
                // and the reply then follows the same path as any other.
                if ((!jsonObject.isNull("result") && jsonObject.getString("result").equals("NO_IDNUM")) ||
                        AppConfig.NO_IDNUM_TEST) {
                    Logger.debug("RestManager, onPostExecute, 세션만료 상황~! 재발급받자~!");
                    AppConfig.NO_IDNUM_TEST = false; // 테스트용 변수임
                    sessionExpiration = true;
                }
                Logger.debug(tag, "onPostExecute, sessionExpiration = " + sessionExpiration);

                // On a login task the login reply itself is not passed on. Instead the original
                // task is rerun, and its callback receives that task's result.
                if (retryTask != null) {
                    Logger.debug(tag, "onPostExecute, 세션 업데이트 성공~!, 이전 retryTask 재시도 하자~!, mRetryTask.mUrl = " + retryTask.url);
                    retry(retryTask);
                } else {
                    Logger.debug("RestManager, onPostExecute, API 응답 성공~!");
                    // Parsed again here, so the callback receives a fresh JSONObject.
                    JSONObject results = new JSONObject(response);
                    callback.execute(results);
                }
            } catch (Exception e) {
                e.printStackTrace();
                callback.error(response);
            }
        }

        /**
         * 다이얼로그 클릭 시 작업 정의(네트워크 재시도)
         */
        final void retry(RestTask failedTask) {
            // The prefix ++ raises the failed task's own field, so the failed task and the new one
            // both hold the higher count. A rerun after login therefore also uses up one of that
            // request's retries.
            new RestTask(failedTask.activity, failedTask.url, failedTask.params, failedTask.method, failedTask.checkNetworkErrors, ++failedTask.retryCount, failedTask.retryTask).executeAsyncTask(failedTask.callback);
        }

        /**
         * 네트워크 오류시 다이얼로그 표시
         */
        private void showNetworkErrorDialog(Activity activity) {
            // Shows nothing if the activity is not available. The dialog can only be closed with
            // its button, which finishes the activity.
            if (AppUtils.isActivityAvailable(activity)) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new AlertDialog.Builder(activity).setTitle("네트워크 에러")
                                .setMessage("네트워크 연결상태를 확인하세요.\n앱을 종료합니다.")
                                .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        activity.finish();
                                    }
                                })
                                .setCancelable(false).show();
                    }
                });
            }
        }

        /**
         * 네트워크 오류 시 다이얼로그 표시
         */
        private void showRetryDialog(Activity activity, RestTask failedRestTask) {

            // Not shown when the activity is unavailable, and in that case no callback is called
            // at all.
            if (AppUtils.isActivityAvailable(activity)) {
                activity.runOnUiThread(new RetryDialog(activity, failedRestTask));
            }
        }

        /**
         * 다이얼로그 동작 및 구현 클래스
         */
        private class RetryDialog implements Runnable {
            final Activity activity;
            final RestTask failedTask;

            RetryDialog(Activity activity, RestTask failedTask) {
                this.activity = activity;
                this.failedTask = failedTask;
            }

            @Override
            public void run() {
                // Cannot be cancelled, so the user must choose retry or cancel.
                new AlertDialog.Builder(activity).setTitle("네트워크 에러")
                        .setMessage("네트워크 연결상태를 확인하세요.\n재시도하시겠습니까?")
                        .setPositiveButton("재시도", new RetryListener())
                        .setNegativeButton("취소", new CancelListener())
                        .setCancelable(false).show();
            }

            private class RetryListener implements DialogInterface.OnClickListener {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Builds a new task from failedTask. Because showRetryDialog is given this,
                    // failedTask is the same task whose callback and response the listeners use.
                    retry(failedTask);
                }
            }

            private class CancelListener implements DialogInterface.OnClickListener {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Reports the failed task's raw reply (null, empty, or an error marker) to its
                    // callback.
                    callback.error(response);
                }
            }
        }
    }

    public static class MiscApi {
        public static void collectBannerData(Activity activity, ResultCallback callback) {
            // Sends fixed os_type and banner_seq values along with the user's idnum.
            Map<String, String> params = new HashMap<>();
            params.put("idnum", AppUtils.getIdnum(AppApplication.getInstance(), true));
            params.put("os_type", "ANDROID");
            params.put("banner_seq", "11");

            new RestTask(activity, "banner/collectBannerData.jsp", params).executeAsyncTask(callback);
        }

        public static void jindoCheckLog(ResultCallback callback, String fullUrl) {
            //구글 토큰 값
            String token = FirebaseInstanceId.getInstance() != null ? FirebaseInstanceId.getInstance().getToken() : "";
            String fullUrlEncode;

            try {
                fullUrlEncode = URLEncoder.encode(fullUrl, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
                fullUrlEncode = "urlEncodingError";
            }

            String idNum = AppUtils.getIdnum(AppApplication.getInstance(), true);
            String userKey = AppUtils.getIdstr(AppApplication.getInstance(), false);

            // Sends only when the stored MY_IDNUM is below 1 or the user id is null or empty;
            // otherwise it returns without calling the callback. For example, MY_IDNUM 0 sends,
            // while MY_IDNUM 42 with user id "abc" does not.
            int myInt = AppPreferences.getPrefInt(AppApplication.getInstance(), "MY_IDNUM");
            // 저장된 인덤이 없거나 사용자 ID가 없는 경우에만 전송
            if (!(myInt < 1 || userKey == null || userKey.length() == 0)) {
                return;
            }

            Map<String, String> params = new HashMap<>();
            params.put("idnum", idNum);
            params.put("userid", userKey);
            params.put("token", token);
            params.put("osType", "3");
            params.put("osVersion", Build.VERSION.RELEASE);
            params.put("phoneName", Build.MODEL);
            params.put("loginType", AppPreferences.getPref(AppApplication.getInstance(), "G_AUTO_LOGIN_TYPE"));
            params.put("fullURL", fullUrlEncode);

            new RestTask("jindoCheckLog.jsp", params).executeAsyncTask(callback);
        }
    }

    public static class ClassroomApi {
        public static void myRealRoom(Activity activity, int prdSeq, int prdMSeq, int prdGrpSeq, ResultCallback callback) {
            final Map<String, String> params = new HashMap<>();
            params.put("idnum", AppUtils.getIdnum(AppApplication.getInstance(), true));
            params.put("seq", String.valueOf(prdSeq));
            params.put("prd_seq", String.valueOf(prdMSeq));
            // prd_mseq is added only for positive values with four or more digits, so 1234 is sent
            // and 999 is not.
            if (prdGrpSeq > 0 && 3 < String.valueOf(prdGrpSeq).length()) {
                params.put("prd_mseq", String.valueOf(prdGrpSeq));
            }

            new RestTask(activity, "classroom/my_room_real", params).executeAsyncTask(callback);
        }

        public static void myRoom(Activity activity, String prdSeq, String prdMSeq, String prdPeiod, String prd_code, final ResultCallback callback) {
            Map<String, String> params = new HashMap<>();
            params.put("idnum", AppUtils.getIdnum(AppApplication.getInstance(), true));
            params.put("seq", prdSeq);
            params.put("prd_seq", prdMSeq);
            params.put("prd_grp_seq", prdPeiod);
            // category is Uri-encoded and added only when prd_code is non-null. The other values
            // go out unencoded.
            if (prd_code != null) params.put("category", Uri.encode(prd_code));
            new RestTask(activity, "classroom/my_room.jsp", params).executeAsyncTask(callback);
        }

        public static void myRooms(Activity activity, ResultCallback callback) {
            final Map<String, String> params = new HashMap<>();
            params.put("idnum", AppUtils.getIdnum(AppApplication.getInstance(), true));
            new RestTask(activity, "classroom/my_rooms_v2", params).executeAsyncTask(callback);
        }

        public static void getProgressbarInfo(Activity activity, String o_seq, String l_seq, String lu_seq, final ResultCallback callback) {
            Map<String, String> params = new HashMap<>();
            params.put("idnum", AppUtils.getIdnum(AppApplication.getInstance(), true));
            params.put("oseq", o_seq);
            params.put("lecture_seq", l_seq);
            params.put("lecture_url_seq", lu_seq);
            new RestTask(activity, "classroom/progressbar.jsp", params).executeAsyncTask(callback);
        }

        public static void updatePeriod(String rePrdCode, final ResultCallback callback) {
            Map<String, String> params = new HashMap<>();
            String idNum = AppUtils.getIdnum(AppApplication.getInstance(), true);
            params.put("idnum", idNum);
            params.put("purCode", rePrdCode);
            // No activity is passed, so a failed request shows no dialog.
            new RestTask("classroom/updatePeriod.jsp", params).executeAsyncTask(callback);
        }

        public static void viewCount(int mSeq, ResultCallback callback) {
            Map<String, String> params = new HashMap<>();
            params.put("idnum", AppUtils.getIdnum(AppApplication.getInstance(), true));
            params.put("mseq", String.valueOf(mSeq));
            new RestTask("classroom/view_cnt.jsp", params).executeAsyncTask(callback);
        }
    }

    public static class LectureApi {
        //미디어 정보를 조회한다.
        public static void requestMediaInfo(Activity activity, String pdtSeq, String oSeq, String mSeq, String position, ResultCallback callback) {
            // The ids go into the path unencoded, and idnum is written straight into the query.
            // Since params is null, appendQueryParams adds nothing, and the relative url is
            // fetched through getData2.
            String url = "class/lecture/module";
            url += ("/o-seq/" + oSeq);
            url += ("/pdt-seq/" + pdtSeq);
            url += ("/m-seq/" + mSeq);
            url += ("/position/" + position);
            url += ("?idnum=" + AppUtils.getIdnum(AppApplication.getInstance(), true));
            new RestTask(activity, url, null).executeAsyncTask(callback);
        }

        //나의 강의실 과목 리스트 호출
        public static void requestSubjectList(Activity activity, String pdtSeq, String oSeq, ResultCallback callback) {
            String url = "class/lectures";
            url += ("/o-seq/" + oSeq);
            url += ("/pdt-seq/" + pdtSeq);
            url += ("?idnum=" + AppUtils.getIdnum(AppApplication.getInstance(), true));

            new RestTask(activity, url, null).executeAsyncTask(callback);
        }

        //미디어 리스트를 조회한다.
        public static void requestMediaListInSubject(Activity activity, String pdtSeq, String oSeq, ResultCallback callback) {
            String url = "class/lecture/modules";
            url += ("/o-seq/" + oSeq);
            url += ("/pdt-seq/" + pdtSeq);
            url += ("?idnum=" + AppUtils.getIdnum(AppApplication.getInstance(), true));

            new RestTask(activity, url, null).executeAsyncTask(callback);
        }

        //포지션 값을 포함해 진도율을 요청한다.
        public static void requestMediaProgressRate(Activity activity, String pdtSeq, String oSeq, String mSeq,
                                                    String pos, ResultCallback callback) {
            // Builds the path and query the same way as requestMediaInfo, but under
            // process/progress-rate.
            String url = "process/progress-rate";
            url += ("/o-seq/" + oSeq);
            url += ("/pdt-seq/" + pdtSeq);
            url += ("/m-seq/" + mSeq);
            url += ("/position/" + pos);
            url += ("?idnum=" + AppUtils.getIdnum(AppApplication.getInstance(), true));

            new RestTask(activity, url, null).executeAsyncTask(callback);
        }

    }

}
