/*
 * Runs one HTTP request off the main thread and hands the response to the screen that asked for
 * it, with the string mode choosing both the request style and the callback. Each constructor
 * records the sub-URL, the mode and one caller (a specific activity, a PlayerControl or a plain
 * Context), plus any payload such as a bitmap, form parameters or an encryption key.
 * doInBackground stores the raw response in result, then onPostExecute parses it on the main
 * thread and calls the method on the stored caller that matches the mode. Any exception during
 * dispatch, including JSON parse failures, is caught there; it cancels a pending lecture-player
 * request and shows a connection-error popup. A task built with the mode "NO_IDNUM" carries
 * another task and, on completion, re-runs a fresh copy of it.
 */
package kr.co.pelvatix.mobile.network;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.HashMap;

import kr.co.pelvatix.mobile.AActivity;
import kr.co.pelvatix.mobile.AppConfig;
import kr.co.pelvatix.mobile.CouponActivity;
import kr.co.pelvatix.mobile.FindIdActivity;
import kr.co.pelvatix.mobile.JoinActivity;
import kr.co.pelvatix.mobile.LectureActivity;
import kr.co.pelvatix.mobile.LoginActivity;
import kr.co.pelvatix.mobile.MainActivity;
import kr.co.pelvatix.mobile.ProfileActivity;
import kr.co.pelvatix.mobile.QActivity;
import kr.co.pelvatix.mobile.RealLectureActivity;
import kr.co.pelvatix.mobile.SettingActivity;
import kr.co.pelvatix.mobile.SplashActivity;
import kr.co.pelvatix.mobile.WriteActivity;
import kr.co.pelvatix.mobile.realseries.lecture.PlayerControl;
import kr.co.pelvatix.mobile.util.Logger;
import kr.co.pelvatix.mobile.util.PopupUtils;
import kr.co.pelvatix.mobile.util.StringUtils;
import kr.co.pelvatix.mobile.util.AppUtils;

import org.json.JSONObject;

public class ApiTask extends AsyncTask<Void, Void, Void> {
    /**
     * Callers are kept in typed fields because onPostExecute calls screen-specific methods on
     * them. The single-activity constructors set exactly one of these fields, and a mode only
     * works when the field it reads was set.
     */
    private SplashActivity m_splashActivity = null;

    private AActivity m_aActivity = null;
    private FindIdActivity m_findIdActivity = null;
    private JoinActivity m_joinActivity = null;
    private LoginActivity m_loginActivity = null;
    private ProfileActivity m_prefileActivity = null;
    private QActivity m_qActivity = null;

    private WriteActivity m_writeActivity = null;
    private MainActivity m_mainActivity = null;
    private SettingActivity m_settingActivity = null;
    private CouponActivity m_couponActivity = null;
    private LectureActivity m_lectureActivity = null;
    private RealLectureActivity m_realLectureActivity = null;
    private PlayerControl m_lectureController = null;

    /**
     * Set only by the Context-based constructors and the all-fields copy constructor; read by the
     * "GET_ALARMS_UTIL" branch, which has no activity to call back.
     */
    private Context context;
	/**
	 * Shared handle to whichever activity started the task; it is read only by the error path,
	 * which needs an Activity to attach the popup and to check isFinishing.
	 */
	private Activity activity;
    private String m_suburl = "";
    /**
     * Filled by doInBackground and read by onPostExecute; the empty default means a request that
     * produced nothing skips the session check and reaches the mode branches as "".
     */
    private String result = "";
    /**
     * Passed unchanged to AppUtils.setAlarms along with result in the "GET_ALARMS_UTIL" branch.
     */
    private String m_extra = "";
    /**
     * Forwarded to StringUtils.isSUCEncryptedAPIResult for the login and password modes, and to
     * the verified callbacks of the three verify-code modes.
     */
    private String m_encryptKey = "";
    private String m_mode;
    /**
     * Used only by "REGISTER_COUPON": 0 selects the "수강권" wording, any other value selects "쿠폰"
     * and the success check.
     */
    private int m_type;
	private Bitmap m_bitmap;
	private String m_content;
	/**
	 * Form fields sent by postData; only the "ASK" mode reads them during the request.
	 */
	private HashMap<String, String> m_params;

    /**
     * The task to repeat once this task, built with mode "NO_IDNUM", has finished.
     */
    private ApiTask retryTask = null;

    public ApiTask(String suburl, MainActivity m, String mode) {
        this.m_suburl = suburl;
        this.m_mainActivity = m;
        this.activity = m;
        this.m_mode = mode;
    }

    public ApiTask(String suburl, AActivity a, String mode) {
        this.m_suburl = suburl;
        this.m_aActivity = a;
        this.activity = a;
        this.m_mode = mode;
    }

    /**
     * The boolean argument is not stored; only the encryption key differs from the shorter
     * FindIdActivity constructor.
     */
    public ApiTask(String suburl, FindIdActivity a, String mode, boolean bidnum, String encryptKey) {
        this.m_suburl = suburl;
        this.m_findIdActivity = a;
        this.activity = a;
        this.m_mode = mode;
        this.m_encryptKey = encryptKey;
    }

    public ApiTask(String suburl, FindIdActivity a, String mode) {
        this.m_suburl = suburl;
        this.m_findIdActivity = a;
        this.activity = a;
        this.m_mode = mode;
    }

    public ApiTask(String suburl, JoinActivity a, String mode, boolean bidnum, String encryptKey) {
        this.m_suburl = suburl;
        this.m_joinActivity = a;
        this.activity = a;
        this.m_mode = mode;
        this.m_encryptKey = encryptKey;
    }

    public ApiTask(String suburl, JoinActivity a, String mode) {
        this.m_suburl = suburl;
        this.m_joinActivity = a;
        this.activity = a;
        this.m_mode = mode;

    }

    public ApiTask(String suburl, LoginActivity a, String mode, boolean bidnum, String encryptKey) {
        this.m_suburl = suburl;
        this.m_loginActivity = a;
        this.activity = a;
        this.m_mode = mode;
        this.m_encryptKey = encryptKey;
    }

    public ApiTask(String suburl, LoginActivity a, String mode) {
        this.m_suburl = suburl;
        this.m_loginActivity = a;
        this.activity = a;
        this.m_mode = mode;
    }

    public ApiTask(String suburl, ProfileActivity a, String mode, boolean bidnum, String encryptKey) {
        this.m_suburl = suburl;
        this.m_prefileActivity = a;
        this.activity = a;
        this.m_mode = mode;
        this.m_encryptKey = encryptKey;
    }

    public ApiTask(String suburl, ProfileActivity a, String mode) {
        this.m_suburl = suburl;
        this.m_prefileActivity = a;
        this.activity = a;
        this.m_mode = mode;
    }

    public ApiTask(String suburl, ProfileActivity a, String mode, Bitmap bitmap) {
        this.m_suburl = suburl;
        this.m_prefileActivity = a;
        this.activity = a;
        this.m_mode = mode;
        this.m_bitmap = bitmap;
    }

    public ApiTask(String suburl, QActivity a, String mode) {
        this.m_suburl = suburl;
        this.m_qActivity = a;
        this.activity = a;
        this.m_mode = mode;
    }

    public ApiTask(String suburl, SplashActivity a, String mode, boolean bidnum, String encryptKey) {
        this.m_suburl = suburl;
        this.m_splashActivity = a;
        this.activity = a;
        this.m_mode = mode;
        this.m_encryptKey = encryptKey;
    }

    public ApiTask(String suburl, WriteActivity a, String mode) {
        this.m_suburl = suburl;
        this.m_writeActivity = a;
        this.activity = a;
        this.m_mode = mode;
    }

    public ApiTask(String suburl, WriteActivity a, String mode, String content) {
        this.m_suburl = suburl;
        this.m_writeActivity = a;
        this.activity = a;
        this.m_mode = mode;
        this.m_content = content;
    }

    public ApiTask(String suburl, WriteActivity a, String mode, HashMap<String, String> params) {
        this.m_suburl = suburl;
        this.m_writeActivity = a;
        this.activity = a;
        this.m_mode = mode;
        this.m_params = params;
    }

    public ApiTask(String suburl, WriteActivity a, String mode, Bitmap bitmap) {
        this.m_suburl = suburl;
        this.m_writeActivity = a;
        this.activity = a;
        this.m_mode = mode;
        this.m_bitmap = bitmap;
    }

    public ApiTask(String suburl, CouponActivity a, String mode, int type) {
        this.m_suburl = suburl;
        this.m_couponActivity = a;
        this.activity = a;
        this.m_mode = mode;
        this.m_type = type;
    }

    public ApiTask(String suburl, SettingActivity a, String mode) {
        this.m_suburl = suburl;
        this.m_settingActivity = a;
        this.activity = a;
        this.m_mode = mode;
    }

    public ApiTask(String suburl, LectureActivity a, String mode) {
        this.m_suburl = suburl;
        this.m_lectureActivity = a;
        this.activity = a;
        this.m_mode = mode;
    }

    public ApiTask(String suburl, RealLectureActivity a, String mode) {
        this.m_suburl = suburl;
        this.m_realLectureActivity = a;
        this.activity = a;
        this.m_mode = mode;
    }

    /**
     * activity is kept only for the error popup. Results of "BRATETIX_REALTASK" go to pc.
     */
    public ApiTask(String suburl, Activity a, PlayerControl pc, String mode) {
        this.m_suburl = suburl;
        this.activity = a;
        this.m_lectureController = pc;
        this.m_mode = mode;
    }

    /**
     * Used where there is no screen to call back, for example "GET_ALARMS_UTIL", which needs only
     * a Context and the extra string.
     */
    public ApiTask(String suburl, Context context, String mode, String extra) {
        this.m_suburl = suburl;
        this.context = context;
        this.m_mode = mode;
        this.m_extra = extra;
    }

    /**
     * Builds the follow-up task: extra is stored as the encryption key, and apiTask is kept so
     * that, when this task runs in mode "NO_IDNUM", onPostExecute can rebuild and execute it.
     */
    public ApiTask(String suburl, Context context, String mode, String extra, ApiTask apiTask) {
        this.m_suburl = suburl;
        this.context = context;
        this.m_mode = mode;
        this.m_encryptKey = extra;
        this.retryTask = apiTask;
    }

    /**
     * Takes every field explicitly so retryTaskForNoIdNum can make a field-for-field copy of an
     * existing task; retryTask and result are not copied, so the copy starts with an empty
     * response.
     */
    public ApiTask(String suburl, String mode, HashMap<String, String> params, Context context, String extra,
                   int type, Bitmap bitmap, String content, String encryptKey,
                   SplashActivity splashActivity, MainActivity mainActivity, WriteActivity writeActivity, SettingActivity settingActivity,
                   CouponActivity couponActivity, JoinActivity joinActivity, LoginActivity loginActivity, ProfileActivity profileActivity,
                   FindIdActivity findIdActivity, QActivity qActivity, AActivity aActivity,
                   LectureActivity lectureActivity, RealLectureActivity realLectureActivity, PlayerControl pc, Activity activity) {
        this.m_suburl = suburl;
        this.context = context;
        this.m_mode = mode;
        this.m_extra = extra;
        this.m_encryptKey = encryptKey;
        this.m_type = type;
        this.m_bitmap = bitmap;
        this.m_content = content;
        this.m_params = params;

        // activities
        this.m_splashActivity = splashActivity;
        this.m_mainActivity = mainActivity;
        this.m_writeActivity = writeActivity;
        this.m_settingActivity = settingActivity;
        this.m_couponActivity = couponActivity;
        this.m_joinActivity = joinActivity;
        this.m_loginActivity = loginActivity;
        this.m_prefileActivity = profileActivity;
        this.m_findIdActivity = findIdActivity;
        this.m_qActivity = qActivity;
        this.m_aActivity = aActivity;
        this.m_lectureActivity = lectureActivity;
        this.m_realLectureActivity = realLectureActivity;
        this.m_lectureController = pc;
        this.activity = activity;

    }

    @Override
    protected Void doInBackground(Void... params) {
        // startsWith covers both "UPLOAD_IMAGE" and "UPLOAD_IMAGE2", which differ only in which
        // activity receives the upload result.
        if (m_mode.startsWith("UPLOAD_IMAGE")) {
            result = HttpManager.getData20(m_suburl, m_bitmap);
        } else if (m_mode.equals("SEND_CODE") || m_mode.equals("JOIN_SEND_CODE") || m_mode.equals("PROFILE_SEND_CODE") ||
                m_mode.equals("VERIFY_CODE") || m_mode.equals("JOIN_VERIFY_CODE") || m_mode.equals("PROFILE_VERIFY_CODE")) {
            // The six send/verify-code modes go through getDataPelvatix rather than getData2.
            result = HttpManager.getDataPelvatix(m_suburl);
        } else if (m_mode.equals("ASK")) {
            // "ASK" is the only mode that posts m_params; every other mode not matched above falls
            // through to getData2 with just the sub-URL.
            result = HttpManager.postData(m_suburl, m_params);
        } else {
            result = HttpManager.getData2(m_suburl);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void a) {
        // One try covers parsing and every callback, so a malformed body, a missing JSON key or a
        // mode whose caller field is null all end in the same error popup.
        try {
            Logger.debug("JTask, onPostExecute, m_mode = " + m_mode + ", AppConstant.NO_IDNUM_TEST = " + AppConfig.NO_IDNUM_TEST);
            boolean sessionExpiration = false;
            // new JSONObject("") would throw, so an empty response skips the session check instead
            // of jumping to the error popup before any mode branch runs.
            if (!TextUtils.isEmpty(result)) {
                JSONObject j = new JSONObject(result);
                // By Java precedence this reads as (result is "NO_IDNUM") || NO_IDNUM_TEST, so the
                // test flag forces the session-expired state whatever the response says.
                if (!j.isNull("result") && j.getString("result").equals("NO_IDNUM")
                        || AppConfig.NO_IDNUM_TEST == true) {
                    Logger.debug("JTask, onPostExecute, 세션만료 상황~! 재발급받자~!");
                    sessionExpiration = true;
                    // The test flag is cleared at once, so a forced expiry affects only the first
                    // task that completes after it is set.
                    AppConfig.NO_IDNUM_TEST = false;
                }
            }

            Logger.debug("JTask, onPostExecute, sessionExpiration = " + sessionExpiration);

            if (m_mode.equals("NO_IDNUM")) {
                Logger.debug("JTask, onPostExecute, 세션 업데이트 성공~!, 이전 JTask 재시도 하자~!");
                // A retryTask of null makes retryTaskForNoIdNum throw, which lands in the catch
                // block below and shows the connection-error popup.
                retryTaskForNoIdNum(retryTask);
            } else if (m_mode.equals("GET_PATH")) {
                // The raw response is passed unparsed, so setPath also receives "" when the
                // request returned nothing.
                m_joinActivity.setPath(result);
            } else if (m_mode.equals("IS_DUP")) {
                JSONObject j = new JSONObject(result);
                String r = j.getString("result");
                if (r.equals("SUC")) {
                    m_joinActivity.setDup(true);
                } else {
                    m_joinActivity.setDup(false);
                }
            } else if (m_mode.equals("DO_JOIN")) {
                JSONObject j = new JSONObject(result);
                String r = j.getString("result");
                // A Boolean object rather than a primitive, so a result other than SUC, DUP or
                // FAIL reaches setJoin as null and the screen can tell an unknown answer from a
                // plain failure.
                Boolean b = null;
                if (r.equals("SUC")) {
                    b = true;
                    m_joinActivity.setJoin(b, result);
                } else if (r.equals("DUP")) {
                    b = false;
                    m_joinActivity.setJoin(b, result);
                } else if (r.equals("FAIL")) {
                    b = false;
                    m_joinActivity.setJoin(b, result);
                } else {
                    m_joinActivity.setJoin(b, result);
                }

            } else if (m_mode.equals("DO_JOIN_OLD")) {
                JSONObject j = new JSONObject(result);
                String r = j.getString("result");
                m_joinActivity.setJoinOld(r, result);
            } else if (m_mode.equals("DO_LOGIN")) {
                JSONObject j = new JSONObject(result);
                String real_result = j.getString("result");

                // The "result" field is checked through isSUCEncryptedAPIResult with the key
                // supplied at construction; the full response body goes to setLogin in both cases.
                if (StringUtils.isSUCEncryptedAPIResult(real_result, m_encryptKey)) {
                    m_loginActivity.setLogin(true, result);
                } else {
                    m_loginActivity.setLogin(false, result);
                }

            } else if (m_mode.equals("AUTO_LOGIN")) {
                JSONObject j = new JSONObject(result);
                // Unlike "DO_LOGIN", a missing or null "result" is reported as a failed auto-login
                // instead of throwing and showing the error popup.
                if (!j.isNull("result")) {
                    String real_result = j.getString("result");
                    if (StringUtils.isSUCEncryptedAPIResult(real_result, m_encryptKey)) {
                        m_splashActivity.onAutoLoginJTaskCallback(true, result);
                    } else {
                        m_splashActivity.onAutoLoginJTaskCallback(false, result);
                    }
                } else {
                    m_splashActivity.onAutoLoginJTaskCallback(false, result);
                }


            } else if (m_mode.equals("RECHECK_PASSWORD")) {
                JSONObject j = new JSONObject(result);
                String real_result = j.getString("result");

                if (StringUtils.isSUCEncryptedAPIResult(real_result, m_encryptKey)) {
                    m_prefileActivity.recheckPassword(true, result);
                } else {
                    m_prefileActivity.recheckPassword(false, result);
                }
            } else if (m_mode.equals("PAUSE")) {
                JSONObject j = new JSONObject(result);
                String r = j.getString("result");
                m_mainActivity.donePause(r);
            } else if (m_mode.equals("FIRST_START")) {
                JSONObject j = new JSONObject(result);
                String r = j.getString("result");
                m_mainActivity.doneFirstStart(r);
            } else if (m_mode.equals("REMOVE_ALARM")) {
                // "REMOVE_ALARM" and "SET_ALARM" ignore the response and only reload the alarms;
                // the "2" variants below first show a confirmation popup.
                m_mainActivity.setAlarms();
            } else if (m_mode.equals("SET_ALARM")) {
                m_mainActivity.setAlarms();
            } else if (m_mode.equals("REMOVE_ALARM2")) {
                PopupUtils.info("삭제되었습니다.");
                m_mainActivity.setAlarms();
            } else if (m_mode.equals("SET_ALARM2")) {
                PopupUtils.info("변경되었습니다.");
                m_mainActivity.setAlarms();
            } else if (m_mode.equals("MY_ROOMS_FOR_HELPER")) {
                m_mainActivity.setHelperPopup(result);
            } else if (m_mode.equals("GET_ALARMS_BG")) {
                m_mainActivity.onGetAlarmsJTaskCallback(result);
            } else if (m_mode.equals("GET_ALARMS_UTIL")) {
                AppUtils.setAlarms(context, result, m_extra);

            } else if (m_mode.equals("MAIN")) {
                // Both main-tab modes hand over the same response; the boolean tells setMainTab
                // whether it is the "MAIN" load (true) or the "MAIN_NOTICE" load (false).
                m_mainActivity.setMainTab(result, true);
            } else if (m_mode.equals("MAIN_NOTICE")) {
                m_mainActivity.setMainTab(result, false);
            } else if (m_mode.equals("BRATETIX")) {
                m_lectureActivity.doBratetix(result);
            } else if (m_mode.equals("SYSINFO")) {
                JSONObject j = new JSONObject(result);
                // getString throws when "version_string" is absent, which ends in the error popup
                // rather than an empty version.
                String version = j.getString("version_string");
                m_settingActivity.setVersion(version);
            } else if (m_mode.equals("COUPONS")) {
                m_couponActivity.setCoupons(result);
            } else if (m_mode.equals("REGISTER_COUPON")) {
                JSONObject j = new JSONObject(result);
                String r = j.getString("result");
                String type = "";
                // The placeholder "__COUPONNAME__" in the server message is replaced by a wording
                // chosen from m_type; it contains no regex metacharacters, so replaceAll acts as a
                // literal replace. With m_type 1 and a result of "__COUPONNAME__ 정상 등록", r becomes
                // "쿠폰 정상 등록" and the success message is shown instead of info.
                if (m_type == 0) {
                    type = "수강권";
                    r = r.replaceAll("__COUPONNAME__", type);
                    m_couponActivity.info(r);
                } else {
                    type = "쿠폰";
                    r = r.replaceAll("__COUPONNAME__", type);
                    if (r.contains("정상")) { // coupon register success
                        m_couponActivity.showCouponRegisterMessage();
                    } else {
                        m_couponActivity.info(r);
                    }
                }
                // reload runs for every outcome and receives the message after placeholder
                // substitution.
                m_couponActivity.reload(r);
            } else if (m_mode.equals("ASK")) {
                JSONObject j = new JSONObject(result);
                String r = j.getString("result");
                m_writeActivity.done(r);
            } else if (m_mode.equals("GET_PROFILE")) {
                m_prefileActivity.gotProfile(result);
            } else if (m_mode.equals("UPLOAD_IMAGE")) {
                JSONObject j = new JSONObject(result);
                String r = j.getString("result");
                // Both "result" and "file_url" must be present; if either is missing, doneUpload
                // is not called and the error popup appears.
                String url = j.getString("file_url");
                m_prefileActivity.doneUpload(r, url);
            } else if (m_mode.equals("UPLOAD_IMAGE2")) {
                JSONObject j = new JSONObject(result);
                String r = j.getString("result");
                String url = j.getString("file_url");
                m_writeActivity.doneUpload(r, url);
            } else if (m_mode.equals("SET_PASS")) {
                JSONObject j = new JSONObject(result);
                String r = j.getString("result");
                m_prefileActivity.donePass(r);
            } else if (m_mode.equals("SET_PROFILE")) {
                JSONObject j = new JSONObject(result);
                String r = j.getString("result");
                m_prefileActivity.doneProfile(r);
            } else if (m_mode.equals("FIND_ID")) {
                m_findIdActivity.done(result);
            } else if (m_mode.equals("SEND_CODE")) {
                m_findIdActivity.sent(result);
            } else if (m_mode.equals("VERIFY_CODE")) {
                // The verify-code callbacks also receive the encryption key from construction,
                // unlike the send-code callbacks above.
                m_findIdActivity.verified(result, m_encryptKey);
            } else if (m_mode.equals("JOIN_SEND_CODE")) {
                m_joinActivity.sent(result);
            } else if (m_mode.equals("JOIN_VERIFY_CODE")) {
                m_joinActivity.verified(result, m_encryptKey);
            } else if (m_mode.equals("PROFILE_SEND_CODE")) {
                m_prefileActivity.sent(result);
            } else if (m_mode.equals("PROFILE_VERIFY_CODE")) {
                m_prefileActivity.verified(result, m_encryptKey);
            } else if (m_mode.equals("FIND_PASS")) {
                m_findIdActivity.doneSend(result);
            } else if (m_mode.equals("CHANGE_PASS")) {
                m_findIdActivity.doneSet(result);
            } else if (m_mode.equals("QGROUPS")) {
                m_qActivity.setCat(result);
            } else if (m_mode.equals("QGROUPS_1:1")) {
                m_writeActivity.setCat(result);
            } else if (m_mode.equals("FAQS")) {
                m_qActivity.setFaqs(result);
            } else if (m_mode.equals("QUESTIONS")) {
                m_qActivity.setQuestions(result);
            } else if (m_mode.equals("QUESTIONS2")) { // 일반강의 Q&A
                // "QUESTIONS2" and "EPILOGUE" both go to the same setQuestions, so LectureActivity
                // gets no indication of which list was requested.
                m_lectureActivity.setQuestions(result);
            } else if (m_mode.equals("EPILOGUE")) {
                m_lectureActivity.setQuestions(result);
            } else if (m_mode.equals("PACKAGE")) {
            } else if (m_mode.equals("QUESTION")) {
                m_aActivity.setQuestion(result);
            } else if (m_mode.equals("NOTICES")) {
                m_qActivity.setNotices(result);
            } else if (m_mode.equals("NOTICE")) {
                m_aActivity.setNotice(result);
            } else if (m_mode.equals("EVENTS")) {
                m_qActivity.setEvents(result);
            } else if (m_mode.equals("ORDERS")) {
                m_qActivity.setOrders(result);
            } else if (m_mode.equals("BRATETIX_REALTASK")) {
                // 실강의 bratetix 처리
                JSONObject j = new JSONObject(result);
                // Both "key" and "jwt" are required; a response lacking either goes to the catch
                // block, where the play request is cancelled instead of calling doBratetix.
                String key = j.getString("key");
                String jwt = j.getString("jwt");

                this.m_lectureController.doBratetix(key, jwt);
            }

            // The real-lecture modes are matched by a separate if after the chain; no branch above
            // matches these names, and the mode is passed on so RealLectureActivity can tell the
            // question list from the epilogue list.
            if (m_mode.equals("QUESTIONS2_REALTASK") || m_mode.equals("EPILOGUE_REALTASK")) {
                m_realLectureActivity.setQuestions(result, m_mode);
            }
        } catch (Exception e) {
            // Any failure in parsing or in a callback ends here, so callers get no failure
            // callback of their own.
            e.printStackTrace();
            // A failed key request gives the lecture player its play button back.
            if (m_lectureController != null) {
                m_lectureController.cancel();
            }
            // The popup is skipped when no activity was stored (the Context-only constructors) or
            // the activity is already finishing.
            if (activity != null && !activity.isFinishing()) {
                // initPopup receives the activity first, since info itself takes only the message
                // text.
                PopupUtils.initPopup(activity);
                PopupUtils.info("서버와 연결 할 수 없습니다.");
            }
        }
    }

    /**
     * Builds a new ApiTask from the old one's fields instead of re-running it, because an
     * AsyncTask can be executed only once.
     */
    private void retryTaskForNoIdNum(ApiTask retryTask){
        Logger.debug("JTask, retryTaskForNoIdNum, retryTask.m_suburl = " + retryTask.m_suburl);

        ApiTask aTask = new ApiTask(retryTask.m_suburl, retryTask.m_mode, retryTask.m_params, retryTask.context, retryTask.m_extra,
                                retryTask.m_type, retryTask.m_bitmap, retryTask.m_content, retryTask.m_encryptKey,
                                retryTask.m_splashActivity, retryTask.m_mainActivity, retryTask.m_writeActivity, retryTask.m_settingActivity,
                                retryTask.m_couponActivity, retryTask.m_joinActivity, retryTask.m_loginActivity, retryTask.m_prefileActivity,
                                retryTask.m_findIdActivity, retryTask.m_qActivity, retryTask.m_aActivity,
                                retryTask.m_lectureActivity, retryTask.m_realLectureActivity, retryTask.m_lectureController, retryTask.activity);

        // The copy runs with the same mode, so its result is delivered to the same caller fields
        // and callbacks as the original request.
        aTask.execute();

    }

}
