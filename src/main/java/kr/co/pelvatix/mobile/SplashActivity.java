/*
 * Runs the launch sequence before the main screen: a server check, a permission request, a version
 * check against the server's sysinfo, a push-consent prompt and an optional automatic login. Each
 * step starts the next from a callback, in the order checkServer, checkPermissions,
 * requestSysinfo, checkAppUpdate, checkPushAndContinue, autoLogin, and then proceedAfterDelay and
 * goToMain. A server answer of 200 diverts to ServerCheckActivity, a denied permission or a
 * declined forced update closes the activity, and onAutoLoginJTaskCallback turns a login result
 * into either proceedAfterDelay or a message dialog. startTime and responseTime, set in different
 * callbacks, hold the splash for at least splashDelay milliseconds.
 */
package kr.co.pelvatix.mobile;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.util.List;

import kr.co.pelvatix.mobile.audiocontentsroom.dialog.SimpleDialog;
import kr.co.pelvatix.mobile.base.BaseActivity;
import kr.co.pelvatix.mobile.crypto.AesCipher;
import kr.co.pelvatix.mobile.firebase.MyFirebaseInstanceIDService;
import kr.co.pelvatix.mobile.network.ApiClient2;
import kr.co.pelvatix.mobile.network.ApiTask;
import kr.co.pelvatix.mobile.network.RestClient;
import kr.co.pelvatix.mobile.prefs.AppPreferences;
import kr.co.pelvatix.mobile.util.ActivityUtil;
import kr.co.pelvatix.mobile.util.HttpClients;
import kr.co.pelvatix.mobile.util.Logger;
import kr.co.pelvatix.mobile.util.PopupHelper;
import kr.co.pelvatix.mobile.util.StringUtils;

import org.json.JSONObject;

public class SplashActivity extends BaseActivity {
    /**
     * Shared by every rotation started in onPermissionGranted so the image turns at a constant
     * speed.
     */
    private static final Interpolator linearInterpolator = new LinearInterpolator();
    /**
     * Set to this activity in onCreate and null before it; used as the context for the
     * ServerCheckActivity intent and the login-failure dialog.
     */
    private Context context3 = null;
    private ImageView refreshImage;
    /**
     * Minimum gap in milliseconds between startTime and responseTime before goToMain may run
     * without an extra wait.
     */
    private final int splashDelay = 500;
    /**
     * Stamped when permissions are granted, just before the sysinfo request.
     */
    private long startTime;
    /**
     * Stamped when the sysinfo response arrives, before the version check; proceedAfterDelay
     * compares it with startTime.
     */
    private long responseTime;
    /**
     * Kept so showLoginFailedDialog can tell whether a dialog is already on screen.
     */
    private SimpleDialog loginFailedDialog = null;

    /**
     * Hides the rotating image whenever a popup takes over or the screen is left.
     */
    private void fadeOutImage() {
        refreshImage.animate().alpha(0);
    }

    private void proceedAfterDelay() {
        // Only the two stamps count, so time spent afterwards in the update, push or login dialogs
        // does not shorten the wait. Example: startTime 1000 and responseTime 1200 give 200 ms
        // elapsed, so goToMain is posted 300 ms later; 600 ms elapsed calls it at once.
        long timeElapsed = responseTime - startTime;
        if (timeElapsed >= splashDelay) {
            goToMain();
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    goToMain();
                }
            }, splashDelay - timeElapsed);
        }
    }

    private void initViews() {
        refreshImage = (ImageView) findViewById(R.id.img_refresh);
        refreshImage.setScaleType(ImageView.ScaleType.MATRIX);
    }

    /**
     * Package-private so RetryUpdateRunnable can call it again after the store opens. forced picks
     * the stronger message and decides what the cancel button does.
     */
    final void showUpdateDialog(final boolean forced) {
        String message = "최신 버전으로\n업데이트하시겠습니까?";
        if (forced) {
            message = "현재 버전은 정상 동작하지\n않을 수도 있습니다.\n\n최신 버전으로\n업데이트하시겠습니까?";
        }

        // A fresh RateAppListener is made on each call and carries forced, so the re-shown dialog
        // matches; cancel ends the activity on a forced update and otherwise goes on to the push
        // check.
        PopupHelper.initConfirm(this, new RateAppListener(this, forced), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupHelper.dismiss();
                if (forced) {
                    finish();
                } else {
                    checkPushAndContinue();
                }
            }
        });
        PopupHelper.confirm(message);
        fadeOutImage();

    }

    /**
     * Both buttons of the push popup lead to setPushEnabled, so either answer saves the choice and
     * moves on to autoLogin.
     */
    private void showPushPopup() {
        PopupHelper.initCustom(this, R.layout.push_popup, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setPushEnabled(true);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setPushEnabled(false);
            }
        });
    }

    /**
     * Clears the two AppConfig flags and drops the shared HTTP client before asking the server for
     * version codes.
     */
    private void requestSysinfo() {
        Logger.debug("SplashActivity, requestSysinfo, THIS_DEVICE_IS_SSLHandshakeException 초기화~!!!");
        AppConfig.NO_IDNUM_TEST = false;
        AppConfig.THIS_DEVICE_IS_SSLHandshakeException = false;
        HttpClients.destroyClient();
        RestClient.NoticeApi.sysinfo(this, new RestClient.ResultCallback() {
            @Override
            public void execute(JSONObject jsonObject) {
                // The stamp is taken before parsing, so proceedAfterDelay measures only up to the
                // server's answer.
                responseTime = System.currentTimeMillis();
                try {
                    // version_code is used as the latest release and min_version_code as the
                    // lowest one still allowed; checkAppUpdate compares both with the installed
                    // versionCode.
                    int pVerno = jsonObject.getInt("version_code");
                    int mverno = jsonObject.getInt("min_version_code");
                    checkAppUpdate(pVerno, mverno);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Stores the choice locally and sends it to the server; the server reply is ignored, and
     * autoLogin runs without waiting for it.
     */
    private void setPushEnabled(final boolean enabled) {
        AppPreferences.PushPreferences.initPush(enabled);
        RestClient.PushApi.updatePushOnOff(SplashActivity.this, enabled, new RestClient.ResultCallback() {
            @Override
            public void execute(JSONObject jsonObject) {
            }
        });
        PopupHelper.dismiss();
        autoLogin();
    }

    private void goToMain() {
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);

        // intent 타고 넘어온 값 다시 넘기는 부분.
        Intent paramIntent;
        // Only the actions 0, 1 and 2 are copied to the main screen's intent; extras are copied in
        // both branches whenever present.
        String action = getIntent().getAction();
        if (action != null && (action.equals("0") || action.equals("1") || action.equals("2"))) {
            intent.setAction(action);

            paramIntent = getIntent();
            if (paramIntent.getExtras() != null)
                intent.putExtras(paramIntent.getExtras());
        } else {
            paramIntent = getIntent();
            if (paramIntent.getExtras() != null)
                intent.putExtras(paramIntent.getExtras());
        }

        // finish takes the splash off the back stack, so Back from MainActivity does not return
        // here.
        startActivity(intent);
        overridePendingTransition(R.anim.splash_in, R.anim.splash_out);
        finish();
        fadeOutImage();
    }

    /**
     * Sends a background login only when both the auto-login and logged-in preferences are true;
     * otherwise goes straight to proceedAfterDelay.
     */
    private void autoLogin() {
        boolean prefAutoLogin = AppPreferences.getPrefBooleanDefaultTrue(SplashActivity.this, "G_AUTO_LOGIN");
        if (!prefAutoLogin) {
            // Turning auto login off also clears the logged-in flag, so the login branch below is
            // skipped now and on later launches until it is set again.
            AppPreferences.setPrefBoolean(SplashActivity.this, "G_LOGGED_IN", false);
        }
        boolean loggedIn = AppPreferences.getPrefBoolean(SplashActivity.this, "G_LOGGED_IN");
        if (prefAutoLogin && loggedIn) {
            String my_reg_id = AppPreferences.getPref(SplashActivity.this, "MY_REG_ID");
            String sns_type = AppPreferences.getPref(SplashActivity.this, "G_SNS_TYPE");
            String email = "";
            String pass = "";

            // sns_type 0 logs in with the stored login id and password; any other value uses the
            // stored SNS email and token.
            if (sns_type.equals("0")) {
                try {
                    String loginId = AppPreferences.getPref(SplashActivity.this, "MY_LOGIN_ID");
                    Logger.debug("SplashActivity, autoLogin, email = " + loginId);
                    email = AesCipher.encrypt(loginId);

                    String pass_encrypt = AppPreferences.getPref(SplashActivity.this, "pref_my_pass_encrypt");
                    Logger.debug("SplashActivity, autoLogin, pass_encrypt loaded");
                    // When no encrypted password is stored yet, the plain MY_PASS is encrypted,
                    // saved under pref_my_pass_encrypt and then cleared; after that the stored
                    // encrypted value is used as is.
                    if (pass_encrypt == null || pass_encrypt.length() <= 0) {
                        String p = AppPreferences.getPref(SplashActivity.this, "MY_PASS");
                        Logger.debug("SplashActivity, autoLogin, pass loaded");
                        // & is replaced with &amp; before encryption, as is done for the SNS token
                        // below.
                        pass = AesCipher.encrypt(p.replace("&", "&amp;"));
                        AppPreferences.setPref(SplashActivity.this, "pref_my_pass_encrypt", pass);
                        AppPreferences.setPref(SplashActivity.this, "MY_PASS", "");
                    } else {
                        pass = pass_encrypt;
                    }

                } catch (Exception e1) {
                    Logger.debug("SplashActivity, autoLogin, Exception - 02");
                    e1.printStackTrace();
                }

            } else {
                try {
                    email = AesCipher.encrypt(AppPreferences.getPref(SplashActivity.this, "G_SNS_EMAIL"));
                    pass = AesCipher.encrypt(AppPreferences.getPref(SplashActivity.this, "G_SNS_TOKEN").replace("&", "&amp;"));
                } catch (Exception e) {
                    Logger.debug("SplashActivity, autoLogin, Exception - 01");
                    e.printStackTrace();
                }
            }

            AppPreferences.setPref(SplashActivity.this, "G_AUTO_LOGIN_TYPE", "2");


            String serverurl = "login.jsp";
            // email and reg_id are URI-encoded; sns_type goes in as stored.
            serverurl = serverurl + "?device=A&email=" + Uri.encode(email) + "&sns_type=" + sns_type + "&reg_id=" + Uri.encode(my_reg_id);
            // The same six-digit rnd goes both into the URL and to ApiTask.
            String rnd = StringUtils.randomGenerateSixNum();

            String serverurl2 = serverurl + "&rnd=" + rnd;
            // The parameter name depends on the account type: pass for sns_type 0, sns_token
            // otherwise.
            if (sns_type.equals("0")) {
                serverurl2 += "&pass=" + Uri.encode(pass);
            } else {
                serverurl2 += "&sns_token=" + Uri.encode(pass);
            }

            // No proceedAfterDelay call follows on this branch; the flow continues only once the
            // login result is handled.
            new ApiTask(serverurl2, SplashActivity.this, "AUTO_LOGIN", true, rnd).execute();

        } else {
            proceedAfterDelay();
        }
    }

    /**
     * Both branches request the same list apart from FOREGROUND_SERVICE; permissionListener
     * decides whether the splash continues or closes.
     */
    private void checkPermissions() {
        if (Build.VERSION.SDK_INT >= 28) {// API 28 이상에서는 FOREGROUND_SERVICE 권한 추가.
            TedPermission.with(this)
                    .setPermissionListener(permissionListener)
                    .setDeniedMessage("[설정] > [권한] 에서 권한을 허용할 수 있습니다.")
                    .setPermissions(
                            "android.permission.INTERNET",
                            "android.permission.ACCESS_WIFI_STATE",
                            "android.permission.ACCESS_NETWORK_STATE",
                            "android.permission.WRITE_EXTERNAL_STORAGE",
                            "android.permission.READ_EXTERNAL_STORAGE",
                            "com.android.launcher.permission.INSTALL_SHORTCUT",
                            "com.android.launcher.permission.UNINSTALL_SHORTCUT",
                            "android.permission.VIBRATE",
                            "android.permission.WAKE_LOCK",
                            "android.permission.RECEIVE_BOOT_COMPLETED",
                            "android.permission.READ_PHONE_STATE",
                            "android.permission.FOREGROUND_SERVICE"
                    )
                    .check();
        } else {
            TedPermission.with(this)
                    .setPermissionListener(permissionListener)
                    .setDeniedMessage("[설정] > [권한] 에서 권한을 허용할 수 있습니다.")
                    .setPermissions(
                            "android.permission.INTERNET",
                            "android.permission.ACCESS_WIFI_STATE",
                            "android.permission.ACCESS_NETWORK_STATE",
                            "android.permission.WRITE_EXTERNAL_STORAGE",
                            "android.permission.READ_EXTERNAL_STORAGE",
                            "com.android.launcher.permission.INSTALL_SHORTCUT",
                            "com.android.launcher.permission.UNINSTALL_SHORTCUT",
                            "android.permission.VIBRATE",
                            "android.permission.WAKE_LOCK",
                            "android.permission.RECEIVE_BOOT_COMPLETED",
                            "android.permission.READ_PHONE_STATE"
                    )
                    .check();
        }
    }

    /**
     * Reached after the version check or after an optional update is declined; the image is faded
     * only when the push popup is shown.
     */
    private void checkPushAndContinue() {
        if (AppPreferences.PushPreferences.getPushSet()) {
            // push 설정 값이 들어 있다면
            autoLogin();
        } else {
            showPushPopup();
            fadeOutImage();
        }
    }

    /**
     * Any outcome other than response_code 200, whether a null result, a missing code, another
     * code or an exception, continues to checkPermissions.
     */
    private void checkServer() {
        ApiClient2.ServerCheck.checkServer(this, context3, new ApiClient2.ResponseCallback() {

            @Override
            public void execute(JSONObject resultObj) {
                try {

                    if (resultObj != null) {

                        if (!resultObj.isNull("response_code")) {

                            int responseCode = resultObj.getInt("response_code");
                            JSONObject jsonObject = null;
                            if (!resultObj.isNull("json")) {
                                jsonObject = resultObj.getJSONObject("json");
                            }

                            if (responseCode == 200) {
                                // If a ServerCheckActivity is already alive, NEW_TASK and
                                // SINGLE_TOP let an instance at the top of its task receive this
                                // intent instead of a second copy; either way the optional json
                                // object travels as a string extra.
                                Activity mainActivity = ActivityUtil.getActitivtyInstance(ServerCheckActivity.class);
                                Intent intent = null;

                                // 중복 실행 방지
                                if (mainActivity != null && !mainActivity.isFinishing()) {
                                    intent = new Intent(context3, ServerCheckActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                } else {
                                    intent = new Intent(context3, ServerCheckActivity.class);
                                }
                                if (jsonObject != null) intent.putExtra("JSON", jsonObject.toString());
                                startActivity(intent);
                                // After ServerCheckActivity starts, ActivityUtil.finishAll is
                                // given its simple name, and the return skips the permission step
                                // so the splash flow stops here.
                                ActivityUtil.finishAll(ServerCheckActivity.class.getSimpleName());
                                return;
                            }

                        }
                    }
                    checkPermissions();
                } catch (Exception e) {
                    checkPermissions();
                }
            }
        });
    }

    /**
     * Example with min 12 and latest 15: installed 10 gets the forced dialog, 13 the optional one,
     * and 15 or more goes on to the push check.
     */
    public void checkAppUpdate(int pVerno, int mverno) {
        PackageInfo pi = null;
        try {
            pi = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int myVerno = pi.versionCode;

        if (myVerno < mverno) {
            showUpdateDialog(true);
        } else if (myVerno < pVerno) {
            showUpdateDialog(false);
        } else {
            checkPushAndContinue();
        }
    }

    /**
     * On success it stores the returned login info and sends the push token to the server; on
     * failure it clears the logged-in flag and decodes the result field.
     */
    public void onAutoLoginJTaskCallback(boolean success, String result) {
        Logger.debug("---- onAutoLoginJTaskCallback ----");
        // Stays true unless the decoded result is EXIT or INACTIVE; a parse or decryption failure
        // also goes on to the main screen.
        boolean needsGoMain = true;
        String showMsg = "";

        if (success) {
            AppPreferences.setLoginInfo(this, result, false);
            // 서버로 토큰 전송
            MyFirebaseInstanceIDService.sendRegistrationToServer(this);
        } else {
            AppPreferences.setPrefBoolean(this, "G_LOGGED_IN", false);

            try {
                JSONObject json = new JSONObject(result);
                String encryptedAPIResult = json.getString("result");
                String apiResult = StringUtils.decryptAndExtractAPIResult(encryptedAPIResult);

                // These three branches behave the same as an unmatched value.
                if (apiResult.equals("NOT")) {
                    needsGoMain = true;

                } else if (apiResult.equals("SNS_MISMATCH")) {
                    needsGoMain = true;
                } else if (apiResult.equals("NEEDS_JOIN")) {
                    needsGoMain = true;

                } else if (apiResult.equals("EXIT")) {
                    // 탈퇴된 회원
                    showMsg = "탈퇴한 계정입니다.";
                    needsGoMain = false;
                } else if (apiResult.equals("INACTIVE")) {
                    // 휴면 회원
                    showMsg = "휴면 계정입니다.";
                    // The server's msg, when present, replaces the default inactive-account text.
                    if(!json.isNull("msg")) {
                        showMsg = json.getString("msg");
                    }
                    needsGoMain = false;
                }
                Logger.debug("AUTO=" + apiResult);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Either path ends in proceedAfterDelay: directly here, or after the failure dialog is
        // confirmed or cancelled.
        if (needsGoMain) {
            proceedAfterDelay();
        } else {
            showLoginFailedDialog(showMsg);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        context3 = this;

        // If MainActivity is already running, this launch only closes itself, so none of the
        // startup checks run.
        Activity mainActivity = ActivityUtil.getActitivtyInstance(MainActivity.class);

        // 중복 실행 방지
        if (mainActivity != null && !mainActivity.isFinishing()) {
            Logger.debug("SplashActivity, onCreate, 앱 살아있는 상태에서 intro 진입...");
            finish();
            return;
        }

        initViews();
        // Starts the chain; each step after this runs from a callback.
        checkServer();
    }

    /**
     * On grant it starts the rotation and the version request on the UI thread; on denial it shows
     * a toast and closes the splash.
     */
    PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Two full turns every 1200 ms around the image's center, restarting without
                    // end.
                    RotateAnimation rotateAnimation = new RotateAnimation(0, 360 * 2,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    rotateAnimation.setInterpolator(linearInterpolator);
                    rotateAnimation.setDuration(1200);
                    rotateAnimation.setRepeatCount(Animation.INFINITE);
                    rotateAnimation.setRepeatMode(Animation.RESTART);
                    refreshImage.startAnimation(rotateAnimation);

                    // Stamped after the animation starts and before the request, so the minimum
                    // delay counts from here.
                    startTime = System.currentTimeMillis();

                    requestSysinfo();
                }
            });
        }

        @Override
        public void onPermissionDenied(List<String> deniedPermissions) {
            Toast.makeText(getApplicationContext(), "앱을 실행하려면 접근 권한을 허용해주세요.", Toast.LENGTH_SHORT).show();
            finish();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Builds a new dialog only when none is showing, so repeated calls do not stack dialogs;
     * confirming and cancelling both dismiss it and continue with proceedAfterDelay.
     */
    public void showLoginFailedDialog(String str) {
        if (loginFailedDialog == null || !loginFailedDialog.isShowing()) {
            loginFailedDialog = new SimpleDialog(context3, Gravity.CENTER);
            loginFailedDialog.setMessage(str);
            loginFailedDialog.setPositive(getString(R.string.confirm), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loginFailedDialog.dismiss();
                    proceedAfterDelay();
                }
            });
            loginFailedDialog.setCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    loginFailedDialog.dismiss();
                    proceedAfterDelay();
                }
            });
            loginFailedDialog.show();
        }
    }
}
