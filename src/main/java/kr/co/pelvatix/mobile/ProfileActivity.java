/*
 * A two-stage screen: the recheck panel shows first, and only a successful check_pass.jsp reply
 * swaps in the profile panel and loads profile.jsp into the fields. From there each control sends
 * its own request (photo upload, SMS code send and check, zipcode search, password change, profile
 * save), and the public methods below take the outcome of those requests. loadedPhone, authKey,
 * sentPhoneNumber and phoneVerified tie the phone steps to saveProfile, which refuses a changed
 * number until a code was verified for that exact number. profileUrl carries the uploaded photo's
 * address into the save.
 */
package kr.co.pelvatix.mobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import kr.co.pelvatix.mobile.adapter.AddressAdapter;
import kr.co.pelvatix.mobile.crypto.AesCipher;
import kr.co.pelvatix.mobile.network.ApiTask;
import kr.co.pelvatix.mobile.network.HttpManager;
import kr.co.pelvatix.mobile.network.RestClient;
import kr.co.pelvatix.mobile.prefs.AppPreferences;
import kr.co.pelvatix.mobile.util.AppUtils;
import kr.co.pelvatix.mobile.util.Logger;
import kr.co.pelvatix.mobile.util.PicassoProvider;
import kr.co.pelvatix.mobile.util.PopupUtils;
import kr.co.pelvatix.mobile.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * "회원정보수정": after the password is entered again, the member edits nickname, photo, phone
 * (verified by SMS), address and password. Opened for result with request code 1003; RESULT_OK
 * means the stored nickname or photo may have changed.
 */
public class ProfileActivity extends Activity {

    /**
     * Request code for the image picker; onActivityResult handles only this code.
     */
    private static final int REQ_IMAGE = 1;

    private View recheckLayout;
    private View profileLayout;
    private EditText recheckPassInput;
    private ImageView profileImage;
    private TextView idText;
    private TextView nameText;
    private EditText nickInput;
    private EditText countryCodeInput;
    private EditText phoneInput;
    private EditText authCodeInput;
    private EditText addressKeywordInput;
    private ListView addressList;
    private TextView zipText;
    private TextView address1Text;
    private EditText address2Input;
    private EditText passInput;
    private EditText passConfirmInput;

    /**
     * Empty means no photo; replaced by the loaded or the uploaded URL, and always sent as
     * profile_url on save.
     */
    private String profileUrl = "";
    /**
     * The picked image, kept so doneUpload can show it once the upload succeeds.
     */
    private Bitmap profileBitmap;
    /**
     * The number profile.jsp returned, without dashes; saveProfile compares against it to decide
     * whether the number changed.
     */
    private String loadedPhone = "";
    /**
     * Key that comes back with a sent code; null until the first successful send, which verifyCode
     * checks for.
     */
    private String authKey;
    /**
     * The number the last code was requested for; verified and saveProfile refuse a field that no
     * longer matches it.
     */
    private String sentPhoneNumber;
    /**
     * Reset by every send and reply, and set only by a successful check for the same number.
     */
    private boolean phoneVerified = false;
    /**
     * The encrypted new password, held until donePass learns whether the change succeeded.
     */
    private String pendingPass;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // recheckPassInput's window token hides the keyboard on every tap, on either panel.
            imm.hideSoftInputFromWindow(recheckPassInput.getWindowToken(), 0);

            switch (v.getId()) {
                case R.id.img_back:
                    finish();
                    break;
                case R.id.txt_recheck:
                    recheck();
                    break;
                case R.id.img_profile:
                    // Any picker can answer with an image Uri; it comes back in onActivityResult
                    // under REQ_IMAGE.
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    startActivityForResult(intent, REQ_IMAGE);
                    break;
                case R.id.txt_auth_code:
                    sendCode();
                    break;
                case R.id.txt_ok_auth_code:
                    verifyCode();
                    break;
                case R.id.txt_zip_search:
                    searchAddress();
                    break;
                case R.id.txt_pass:
                    changePass();
                    break;
                case R.id.txt_ok:
                    saveProfile();
                    break;
            }
        }
    };

    void initViews() {
        ImageView backImage = (ImageView) findViewById(R.id.img_back);
        backImage.setOnClickListener(clickListener);

        TextView titleView = (TextView) findViewById(R.id.txt_title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setTypeface(AppUtils.m_medium, Typeface.BOLD);

        recheckLayout = findViewById(R.id.ll_recheck);
        profileLayout = findViewById(R.id.sv_profile);
        // The profile panel stays hidden until the password check succeeds.
        recheckLayout.setVisibility(View.VISIBLE);
        profileLayout.setVisibility(View.GONE);

        recheckPassInput = (EditText) findViewById(R.id.input_pass0);
        recheckPassInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

        profileImage = (ImageView) findViewById(R.id.img_profile);
        idText = (TextView) findViewById(R.id.txt_id);
        nameText = (TextView) findViewById(R.id.txt_name);
        nickInput = (EditText) findViewById(R.id.input_nick);
        countryCodeInput = (EditText) findViewById(R.id.input_min1);
        phoneInput = (EditText) findViewById(R.id.input_min2);
        authCodeInput = (EditText) findViewById(R.id.input_auth_code);
        addressKeywordInput = (EditText) findViewById(R.id.input_zip);
        addressList = (ListView) findViewById(R.id.list_zip);
        // The address list stays hidden until a search finds rows.
        addressList.setVisibility(View.GONE);
        zipText = (TextView) findViewById(R.id.txt_zip);
        address1Text = (TextView) findViewById(R.id.txt_addr1);
        address2Input = (EditText) findViewById(R.id.input_addr2);
        passInput = (EditText) findViewById(R.id.input_pass);
        passConfirmInput = (EditText) findViewById(R.id.input_pass2);

        // Every action control shares clickListener, which dispatches by id.
        int[] clickable = {R.id.txt_recheck, R.id.img_profile, R.id.txt_auth_code, R.id.txt_ok_auth_code,
                R.id.txt_zip_search, R.id.txt_pass, R.id.txt_ok};
        for (int id : clickable) {
            findViewById(id).setOnClickListener(clickListener);
        }

        TextView okView = (TextView) findViewById(R.id.txt_ok);
        okView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        okView.setTypeface(AppUtils.m_medium, Typeface.BOLD);
    }

    /**
     * The password is checked like a login: encrypted ("&" escaped first) and answered with a
     * result that must decode with rnd.
     */
    void recheck() {
        // Not trimmed, so the password is checked exactly as typed.
        String pass = recheckPassInput.getText().toString();
        if (pass.equals("")) {
            PopupUtils.info("비밀번호를 입력해 주세요.");
            return;
        }
        try {
            String rnd = StringUtils.randomGenerateSixNum();
            // The same getIdnum call supplies idnum to every request on this screen.
            String url = "check_pass.jsp?idnum=" + AppUtils.getIdnum(this, true)
                    + "&pass=" + Uri.encode(AesCipher.encrypt(pass.replace("&", "&amp;"))) + "&rnd=" + rnd;
            new ApiTask(url, this, "RECHECK_PASSWORD", true, rnd).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Success swaps the panels before the profile request goes out, so the fields fill in once
     * GET_PROFILE answers; a failure leaves the recheck panel in place.
     */
    public void recheckPassword(boolean success, String result) {
        if (success) {
            recheckLayout.setVisibility(View.GONE);
            profileLayout.setVisibility(View.VISIBLE);
            new ApiTask("profile.jsp?idnum=" + AppUtils.getIdnum(this, true), this, "GET_PROFILE").execute();
        } else {
            PopupUtils.info("비밀번호가 일치하지 않습니다.");
        }
    }

    public void gotProfile(String result) {
        try {
            JSONObject jo = new JSONObject(result);
            idText.setText(jo.optString("idstr"));
            nameText.setText(jo.optString("name"));
            nickInput.setText(jo.optString("nickname"));
            // Dashes are stripped, e.g. 12-34-56 becomes 123456, the same way sendCode and
            // saveProfile read the field, so comparisons line up.
            loadedPhone = jo.optString("min").replace("-", "");
            phoneInput.setText(loadedPhone);
            // A reply without country_code sets the field to +82.
            countryCodeInput.setText(jo.optString("country_code", "+82"));
            zipText.setText(jo.optString("zip"));
            address1Text.setText(jo.optString("addr1"));
            address2Input.setText(jo.optString("addr2"));

            profileUrl = jo.optString("profile_url");
            // An empty profile_url leaves the image view as it is.
            if (!profileUrl.equals("")) {
                PicassoProvider.getPicasso(this).load(profileUrl).into(profileImage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            PopupUtils.info("회원정보를 불러오지 못했습니다.");
        }
    }

    public void doneUpload(String result, String url) {
        // The preview switches to the local bitmap only after the server accepts it, and
        // profileUrl becomes what saveProfile sends.
        if (result.equals("SUC")) {
            profileUrl = url;
            profileImage.setImageBitmap(profileBitmap);
        } else {
            PopupUtils.info("이미지 업로드에 실패하였습니다.");
        }
    }

    /**
     * Same code request as the sign-up's phone check.
     */
    void sendCode() {
        // Trimmed and stripped of dashes before the checks, so 12-34 is sent as 1234.
        String phone = phoneInput.getText().toString().trim().replace("-", "");
        if (phone.length() == 0) {
            PopupUtils.info("핸드폰번호를 입력해주세요.");
        } else if (!AppUtils.isNum(phone)) {
            PopupUtils.info("전화번호는 숫자로만 입력해 주세요.");
        } else {
            // Only cellPhone and countryCode vary; authType SMS and findType CHK are fixed.
            String urlString = HttpManager.mLiveDomain + "/member/api/getPhoneAuthKey?birthDate=-1&email=&userName=&userid=";
            urlString += "&authType=SMS" + "&cellPhone=" + phone;
            urlString += "&findType=CHK";
            urlString += "&countryCode=" + StringUtils.remakeCountryCode(countryCodeInput.getText().toString());
            // Recorded when the request goes out, with the verification reset, so a changed number
            // has to be confirmed again.
            sentPhoneNumber = phone;
            phoneVerified = false;
            new ApiTask(urlString, this, "PROFILE_SEND_CODE").execute();
        }
    }

    public void sent(String result) {
        try {
            JSONObject jo = new JSONObject(result);
            String code = jo.getString("code");
            // The code is compared ignoring case; ok stores authKey for verifyCode.
            if (code.equalsIgnoreCase("ok")) {
                authKey = jo.getString("authKey");
                phoneVerified = false;
                PopupUtils.info("인증번호가 발송되었습니다.");
            } else if (code.equalsIgnoreCase("already_phone")) {
                PopupUtils.info("이미 가입된 휴대폰 번호입니다.\n고객센터로 문의하여 주시기 바랍니다.");
            } else {
                PopupUtils.info("인증번호 발송에 실패하였습니다.");
            }
        } catch (Exception e) {
            // A malformed reply is only printed and shows no popup.
            e.printStackTrace();
        }
    }

    void verifyCode() {
        String code = authCodeInput.getText().toString().trim();
        // A null authKey means no send has succeeded yet.
        if (authKey == null) {
            PopupUtils.info("인증번호 전송 버튼을 눌러 주세요.");
        } else if (code.equals("")) {
            PopupUtils.info("인증번호를 입력해 주세요.");
        } else {
            String rnd = StringUtils.randomGenerateSixNum();
            // authKey is URL-encoded and the typed code is not; the reply must be decoded with
            // this same rnd.
            String urlString = HttpManager.mLiveDomain + "/member/api/getAuthResult?certiKey=" + Uri.encode(authKey)
                    + "&certiNumber=" + code + "&rnd=" + rnd;
            new ApiTask(urlString, this, "PROFILE_VERIFY_CODE", true, rnd).execute();
        }
    }

    /**
     * The reply's code, decrypted with rnd, is "1" on success; the number must still be the one
     * the code was sent to.
     */
    public void verified(String result, String rnd) {
        try {
            JSONObject jo = new JSONObject(result);
            // Decoded with the rnd of this request; a null result shows nothing.
            String decrypted = StringUtils.decryptAndExtractAPIResultForGetAuthResultNew(jo.getString("code"), rnd);
            if (decrypted != null && decrypted.equals("1")) {
                // Catches a number edited after the code was sent: a code sent for 1234 is refused
                // once the field reads 1235.
                if (!sentPhoneNumber.equals(phoneInput.getText().toString().trim().replace("-", ""))) {
                    PopupUtils.info("인증에 실패하였습니다." + "[인증번호 오류]");
                    return;
                }
                phoneVerified = true;
                PopupUtils.info("인증이 완료되었습니다.");
            } else if (decrypted != null) {
                // Any other decoded code shows the server's message field.
                PopupUtils.info(jo.getString("message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills AppUtils.m_zip, m_jibun and m_doro from zipcode.jsp and lists them; a row tapped in
     * AddressAdapter comes back through selectAddress.
     */
    void searchAddress() {
        String keyword = addressKeywordInput.getText().toString().trim();
        if (keyword.equals("")) {
            PopupUtils.info("검색어를 입력해 주세요.");
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        // The keyword is URL-encoded here, so RestTask receives it already encoded.
        params.put("keyword", Uri.encode(keyword));
        new RestClient.RestTask(this, "zipcode.jsp", params).executeAsyncTask(new RestClient.ResultCallback() {
            @Override
            public void execute(JSONObject result) {
                // The shared lists are cleared first, so a parse error keeps only the rows read
                // before it.
                AppUtils.m_zip.clear();
                AppUtils.m_jibun.clear();
                AppUtils.m_doro.clear();
                try {
                    JSONArray ja = result.getJSONArray("list");
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject j = ja.getJSONObject(i);
                        AppUtils.m_zip.add(j.getString("zip"));
                        AppUtils.m_jibun.add(j.getString("jibun"));
                        AppUtils.m_doro.add(j.getString("doro"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An empty or unreadable reply hides the list and shows the no-result popup.
                if (AppUtils.m_zip.size() == 0) {
                    addressList.setVisibility(View.GONE);
                    PopupUtils.info("검색 결과가 없습니다.");
                } else {
                    // A new adapter is created for each search, over the lists just filled.
                    addressList.setAdapter(new AddressAdapter(ProfileActivity.this));
                    addressList.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Fills the zip and first address line from the tapped row and moves focus to the detail line
     * the member still types.
     */
    public void selectAddress(String zip, String addr) {
        zipText.setText(zip);
        address1Text.setText(addr);
        address2Input.requestFocus();
    }

    /**
     * Same password rules as the sign-up.
     */
    void changePass() {
        String pass = passInput.getText().toString();
        String pass2 = passConfirmInput.getText().toString();
        // Checks run in order and stop at the first failure: under 6 characters, then
        // hasSpecialCh4, then validPasswordCheck, then the confirmation match.
        if (pass.length() < 6) {
            PopupUtils.info(getString(R.string.join_activity_string01));
        } else if (!AppUtils.hasSpecialCh4(pass)) {
            PopupUtils.info(getString(R.string.join_activity_string02));
        } else if (!AppUtils.validPasswordCheck(pass)) {
            PopupUtils.info(getString(R.string.join_activity_string03));
        } else if (!pass.equals(pass2)) {
            PopupUtils.info(getString(R.string.join_activity_string04));
        } else {
            try {
                // Escaped and encrypted in the same form LoginActivity keeps as
                // pref_my_pass_encrypt.
                pendingPass = AesCipher.encrypt(pass.replace("&", "&amp;"));
                String url = "set_pass.jsp?idnum=" + AppUtils.getIdnum(this, true) + "&pass=" + Uri.encode(pendingPass);
                new ApiTask(url, this, "SET_PASS").execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On "SUC" the new password also replaces the one the auto-login sends.
     */
    public void donePass(String result) {
        if (result.equals("SUC")) {
            // Only an id-and-password account keeps a stored password; for SNS accounts it is left
            // untouched.
            if (AppPreferences.getPref(this, "G_SNS_TYPE").equals("0")) {
                AppPreferences.setPref(this, "pref_my_pass_encrypt", pendingPass);
            }
            // The fields clear only on success, so a failed attempt can be retried without
            // retyping.
            passInput.setText("");
            passConfirmInput.setText("");
            PopupUtils.info("비밀번호가 변경되었습니다.");
        } else {
            PopupUtils.info("비밀번호 변경에 실패하였습니다.");
        }
    }

    /**
     * A changed phone number has to be verified first.
     */
    void saveProfile() {
        String nick = nickInput.getText().toString().trim();
        String phone = phoneInput.getText().toString().trim().replace("-", "");
        // Both sides are free of dashes, so 12-34 against a loaded 1234 counts as unchanged.
        boolean phoneChanged = !phone.equals(loadedPhone);

        if (nick.equals("")) {
            PopupUtils.info("닉네임을 입력해 주세요.");
        } else if (!AppUtils.isNum(phone)) {
            PopupUtils.info("전화번호는 숫자로만 입력해 주세요.");
        } else if (phoneChanged && !(phoneVerified && phone.equals(sentPhoneNumber))) {
            PopupUtils.info("전화번호 인증이 필요합니다.");
        } else {
            String url = "set_profile.jsp?idnum=" + AppUtils.getIdnum(this, true)
                    + "&nickname=" + Uri.encode(nick)
                    + "&min=" + StringUtils.makePhoneNumber(phone)
                    + "&countryCode=" + StringUtils.remakeCountryCode(countryCodeInput.getText().toString())
                    + "&zip=" + Uri.encode(zipText.getText().toString())
                    + "&addr1=" + Uri.encode(address1Text.getText().toString())
                    + "&addr2=" + Uri.encode(address2Input.getText().toString().trim())
                    + "&profile_url=" + Uri.encode(profileUrl);
            if (phoneChanged) {
                // Sent only when the number changed, which by this point means it was verified.
                url += "&authphone=Y";
            }
            new ApiTask(url, this, "SET_PROFILE").execute();
        }
    }

    /**
     * On "SUC" the nickname and photo MainActivity shows are stored, and OK on the message closes
     * the screen.
     */
    public void doneProfile(String result) {
        if (result.equals("SUC")) {
            // The nickname is read from the field again and trimmed as when it was sent.
            AppPreferences.setPref(this, "MY_NICKNAME", nickInput.getText().toString().trim());
            AppPreferences.setPref(this, "MY_PURL", profileUrl);
            // RESULT_OK is set now, although the screen stays open until the popup is dismissed.
            setResult(RESULT_OK);
            PopupUtils.m_pop_done = true;
            PopupUtils.info("회원정보가 수정되었습니다.");
        } else {
            PopupUtils.info("회원정보 수정에 실패하였습니다.");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an empty result is ignored without a message.
        if (requestCode == REQ_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                Uri uri = data.getData();
                InputStream in = getContentResolver().openInputStream(uri);
                // The decoded bitmap is kept for doneUpload and also handed to ApiTask with the
                // UPLOAD_IMAGE tag.
                profileBitmap = BitmapFactory.decodeStream(in);
                in.close();
                Logger.debug("ProfileActivity, onActivityResult, image = " + uri);

                String url = "upload_image.jsp?idnum=" + AppUtils.getIdnum(this, true);
                new ApiTask(url, this, "UPLOAD_IMAGE", profileBitmap).execute();
            } catch (Exception e) {
                e.printStackTrace();
                // A failed open or decode shows the same message as a refused upload.
                PopupUtils.info("이미지 업로드에 실패하였습니다.");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the font pass and initViews look up views.
        setContentView(R.layout.activity_profile);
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
