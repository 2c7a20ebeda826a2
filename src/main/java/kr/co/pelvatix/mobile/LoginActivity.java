/*
 * Lets a member sign in by id and password or through Apple, then keeps what the later automatic
 * login needs. Both paths first fill the pending fields and then call requestLogin, which saves
 * the push token and starts an ApiTask tagged DO_LOGIN. setLogin takes the outcome: on success it
 * commits the pending values and closes with RESULT_OK; on failure it turns the decrypted server
 * result into a message. A join started here comes back through onActivityResult, which also
 * closes the screen once G_LOGGED_IN is set.
 */
package kr.co.pelvatix.mobile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;

import kr.co.pelvatix.mobile.base.BaseActivity;
import kr.co.pelvatix.mobile.crypto.AesCipher;
import kr.co.pelvatix.mobile.firebase.MyFirebaseInstanceIDService;
import kr.co.pelvatix.mobile.network.ApiTask;
import kr.co.pelvatix.mobile.prefs.AppPreferences;
import kr.co.pelvatix.mobile.util.AppUtils;
import kr.co.pelvatix.mobile.util.Logger;
import kr.co.pelvatix.mobile.util.PopupUtils;
import kr.co.pelvatix.mobile.util.StringUtils;

import org.json.JSONObject;

/**
 * Login screen, opened for result with request code 1000. It logs in by id and password or by
 * Apple, through login.jsp built the same way as SplashActivity's auto-login, and stores what that
 * auto-login reads later. On success it sets RESULT_OK and closes.
 */
public class LoginActivity extends BaseActivity {

    /**
     * Request code for both JoinActivity launches; onActivityResult matches it to close this
     * screen after a join.
     */
    private static final int REQ_JOIN = 1001;

    private EditText idInput;
    private EditText passInput;
    private ImageView autoLoginImage;
    /**
     * Checkbox state, seeded from G_AUTO_LOGIN and written back only on a successful login, so
     * toggling it and then leaving keeps the old preference.
     */
    private boolean autoLogin;

    /**
     * Values of the request in flight, stored only once the login succeeds. snsType "0" is the id
     * and password login.
     */
    private String pendingSnsType;
    /**
     * Plain id, stored as MY_LOGIN_ID only when snsType is "0"; null for an Apple login.
     */
    private String pendingLoginId;
    /**
     * Already escaped and encrypted, so setLogin stores it as pref_my_pass_encrypt without
     * encrypting it again.
     */
    private String pendingPass;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The keyboard is hidden on every tap, whichever control was hit; idInput's window
            // token stands for the whole window.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(idInput.getWindowToken(), 0);

            switch (v.getId()) {
                case R.id.img_back:
                    finish();
                    break;

                case R.id.txt_login:
                    // The id is trimmed but the password is not, so spaces around a password are
                    // sent as typed.
                    String id = idInput.getText().toString().trim();
                    String pass = passInput.getText().toString();
                    if (id.equals(""))
                        PopupUtils.info("아이디를 입력해 주세요.");
                    else if (pass.equals(""))
                        PopupUtils.info("비밀번호를 입력해 주세요.");
                    else
                        doLogin(id, pass);
                    break;

                case R.id.img_auto:
                case R.id.txt_auto:
                    // Only the in-memory flag and the icon change here; the preference is written
                    // in setLogin.
                    autoLogin = !autoLogin;
                    autoLoginImage.setImageResource(autoLogin ? R.drawable.checkbox_on : R.drawable.checkbox_off);
                    break;

                case R.id.txt_apple:
                    startAppleLogin();
                    break;

                case R.id.txt_find_id:
                    startActivity(new Intent(LoginActivity.this, FindIdActivity.class));
                    break;

                case R.id.txt_find_pass:
                    // The same FindIdActivity, switched to the password search by the MODE extra.
                    Intent intent = new Intent(LoginActivity.this, FindIdActivity.class);
                    intent.putExtra("MODE", "PASS");
                    startActivity(intent);
                    break;

                case R.id.txt_join:
                    // New members sign up on the website while joining in the app is switched off.
                    if (AppConfig.PREVENT_JOIN) {
                        showWebsiteDialog();
                    } else {
                        // Started for result so onActivityResult can close this screen once the
                        // join has logged the member in.
                        startActivityForResult(new Intent(LoginActivity.this, JoinActivity.class), REQ_JOIN);
                    }
                    break;
            }
        }
    };

    /**
     * Must run after setContentView, because every lookup here expects the activity_login layout;
     * it sets text sizes in dip and wires all controls to the one clickListener.
     */
    void initViews() {
        ImageView backImage = (ImageView) findViewById(R.id.img_back);
        backImage.setOnClickListener(clickListener);

        TextView titleView = (TextView) findViewById(R.id.txt_title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setTypeface(AppUtils.m_medium, Typeface.BOLD);

        idInput = (EditText) findViewById(R.id.input_id);
        idInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        passInput = (EditText) findViewById(R.id.input_pass);
        passInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

        TextView loginView = (TextView) findViewById(R.id.txt_login);
        loginView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        loginView.setTypeface(AppUtils.m_medium, Typeface.BOLD);
        loginView.setOnClickListener(clickListener);

        // The checkbox starts from the stored G_AUTO_LOGIN preference.
        autoLogin = AppPreferences.getPrefBooleanDefaultTrue(this, "G_AUTO_LOGIN");
        autoLoginImage = (ImageView) findViewById(R.id.img_auto);
        autoLoginImage.setImageResource(autoLogin ? R.drawable.checkbox_on : R.drawable.checkbox_off);
        autoLoginImage.setOnClickListener(clickListener);
        TextView autoView = (TextView) findViewById(R.id.txt_auto);
        autoView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        autoView.setOnClickListener(clickListener);

        TextView appleView = (TextView) findViewById(R.id.txt_apple);
        appleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        // The Apple button is removed from the layout, not just disabled, while APPLE_LOGIN_ON_OFF
        // is off.
        appleView.setVisibility(AppConfig.APPLE_LOGIN_ON_OFF ? View.VISIBLE : View.GONE);
        appleView.setOnClickListener(clickListener);

        TextView findIdView = (TextView) findViewById(R.id.txt_find_id);
        findIdView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        findIdView.setOnClickListener(clickListener);
        TextView findPassView = (TextView) findViewById(R.id.txt_find_pass);
        findPassView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        findPassView.setOnClickListener(clickListener);
        TextView joinView = (TextView) findViewById(R.id.txt_join);
        joinView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        joinView.setOnClickListener(clickListener);
    }

    /**
     * Sends login.jsp the way SplashActivity's auto-login does: the id and the password ("&"
     * escaped first) go AES-encrypted, and the same rnd goes into the URL and to ApiTask.
     */
    void doLogin(String id, String pass) {
        try {
            String encEmail = AesCipher.encrypt(id);
            // For example, a password a&b is encrypted as a&amp;b.
            String encPass = AesCipher.encrypt(pass.replace("&", "&amp;"));

            // Set only after both encryptions succeed; if AesCipher throws, the exception is
            // printed and no request is sent.
            pendingSnsType = "0";
            pendingLoginId = id;
            pendingPass = encPass;
            // The encrypted password travels URL-encoded as the pass parameter, appended after
            // rnd.
            requestLogin(encEmail, "0", "&pass=" + Uri.encode(encPass));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * BaseActivity has stored G_SNS_TYPE "4", G_SNS_TOKEN and G_SNS_EMAIL; the SNS login is then
     * sent like the SNS branch of SplashActivity's auto-login.
     */
    @Override
    protected void onAppleLoginResult(String email, String sub) {
        try {
            // snsType is read back rather than written here, so it stays whatever BaseActivity
            // stored.
            String snsType = AppPreferences.getPref(this, "G_SNS_TYPE");
            String encEmail = AesCipher.encrypt(AppPreferences.getPref(this, "G_SNS_EMAIL"));
            String encToken = AesCipher.encrypt(AppPreferences.getPref(this, "G_SNS_TOKEN").replace("&", "&amp;"));

            pendingSnsType = snsType;
            // Clearing these keeps an earlier id attempt's values from being saved for an SNS
            // login; setLogin skips them anyway because snsType is not "0".
            pendingLoginId = null;
            pendingPass = null;
            requestLogin(encEmail, snsType, "&sns_token=" + Uri.encode(encToken));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestLogin(String encEmail, String snsType, String secretParam) {
        // The push token goes along as reg_id and is kept for the auto-login and the join.
        String regId = FirebaseInstanceId.getInstance().getToken();
        // A missing push token becomes an empty value, so the URL and MY_REG_ID never receive
        // null.
        if (regId == null) regId = "";
        AppPreferences.setPref(this, "MY_REG_ID", regId);

        // A fresh value on every call, so a retried login never reuses the previous request's rnd.
        String rnd = StringUtils.randomGenerateSixNum();
        // secretParam always comes last, so an id login yields
        // login.jsp?device=A&email=…&sns_type=0&reg_id=…&rnd=…&pass=….
        String url = "login.jsp?device=A&email=" + Uri.encode(encEmail) + "&sns_type=" + snsType
                + "&reg_id=" + Uri.encode(regId) + "&rnd=" + rnd + secretParam;

        // The DO_LOGIN tag names this request to ApiTask; true and rnd are passed together.
        new ApiTask(url, LoginActivity.this, "DO_LOGIN", true, rnd).execute();
    }

    /**
     * Success stores the login info and what the auto-login reads, sends the push token and closes
     * with RESULT_OK. A failure shows the message for the decrypted result; an SNS account that is
     * not joined yet goes to the SNS sign-up.
     */
    public void setLogin(boolean success, String result) {
        Logger.debug("LoginActivity, setLogin, success = " + success);

        if (success) {
            AppPreferences.setLoginInfo(this, result, false);
            // pendingSnsType is non-null only after doLogin or onAppleLoginResult has run, and
            // setLogin relies on that for the equals call below.
            AppPreferences.setPref(this, "G_SNS_TYPE", pendingSnsType);
            if (pendingSnsType.equals("0")) {
                AppPreferences.setPref(this, "MY_LOGIN_ID", pendingLoginId);
                AppPreferences.setPref(this, "pref_my_pass_encrypt", pendingPass);
            }
            // The checkbox value is persisted only here, on success.
            AppPreferences.setPrefBoolean(this, "G_AUTO_LOGIN", autoLogin);

            // 서버로 토큰 전송
            MyFirebaseInstanceIDService.sendRegistrationToServer(this);

            // RESULT_OK tells the caller that a member is now logged in.
            setResult(RESULT_OK);
            finish();
            return;
        }

        // Every failure marks the app as logged out before the message is chosen.
        AppPreferences.setPrefBoolean(this, "G_LOGGED_IN", false);

        // Fallback shown when the reply can't be parsed or decrypted, or its result matches none
        // of the cases below.
        String message = "서버에서 오류가 발생하였습니다.";
        try {
            JSONObject json = new JSONObject(result);
            // The server's result field is decrypted before comparison; an exception here leaves
            // the fallback message.
            String apiResult = StringUtils.decryptAndExtractAPIResult(json.getString("result"));
            Logger.debug("LoginActivity, setLogin, result = " + apiResult);

            if (apiResult.equals("NOT")) {
                message = "아이디가 없거나 비밀번호가 일치하지 않습니다.";
            } else if (apiResult.equals("SNS_MISMATCH")) {
                message = "가입하신 로그인 방식과 일치하지 않습니다.";
            } else if (apiResult.equals("NEEDS_JOIN")) {
                // NEEDS_JOIN on an SNS login opens the SNS sign-up instead of a popup, and the
                // return skips the message.
                if (!pendingSnsType.equals("0")) {
                    // SNS 계정으로 가입
                    Intent intent = new Intent(LoginActivity.this, JoinActivity.class);
                    intent.putExtra("MODE", "SNS");
                    // Same REQ_JOIN, so a successful SNS join also closes this screen through
                    // onActivityResult.
                    startActivityForResult(intent, REQ_JOIN);
                    return;
                }
                message = "가입되지 않은 아이디입니다.";
            } else if (apiResult.equals("EXIT")) {
                // 탈퇴된 회원
                message = "탈퇴한 계정입니다.";
            } else if (apiResult.equals("INACTIVE")) {
                // 휴면 회원
                message = "휴면 계정입니다.";
                // When the INACTIVE reply has a non-null msg, the server's own text replaces the
                // default.
                if (!json.isNull("msg")) {
                    message = json.getString("msg");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on every failure except the SNS join branch, which returns earlier.
        PopupUtils.info(message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // BaseActivity handles the Apple login result (request 100).
        super.onActivityResult(requestCode, resultCode, data);

        // JoinActivity sets no result; a finished join has logged the member in.
        if (requestCode == REQ_JOIN && AppPreferences.getPrefBoolean(this, "G_LOGGED_IN")) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the font pass and initViews look up views.
        setContentView(R.layout.activity_login);
        AppUtils.setGlobalFont((ViewGroup) findViewById(android.R.id.content), AppUtils.m_regular);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // PopupUtils is set up with this activity again each time the screen returns to the front.
        PopupUtils.initPopup(this);
    }
}
