/*
 * Runs the member sign-up screen in two modes: a plain sign-up, and an SNS sign-up that is started
 * with a "MODE" intent extra and either creates a new account or, when "IS_NEW" is "N", merges the
 * SNS login into an existing account. onCreate reads those extras and locates the +82 country
 * entry. It then calls initViews, which binds nearly every widget to the shared click listener cl
 * and starts the email, join-reason and country spinners, and initAgreePopup, which builds the
 * merge-consent popup. cl validates the form and builds request URLs that ApiTask runs under tags
 * such as "IS_DUP", "JOIN_SEND_CODE", "JOIN_VERIFY_CODE", "DO_JOIN_OLD" and "DO_JOIN". The public
 * methods sent, verified, setPath, setDup, setJoin and setJoinOld parse reply data and set fields
 * such as dupCheckResult, phoneVerified and reasonInputEnabled, which cl reads on the final
 * submit.
 */
package kr.co.pelvatix.mobile;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kr.co.pelvatix.mobile.base.BaseActivity;
import kr.co.pelvatix.mobile.crypto.AesCipher;
import kr.co.pelvatix.mobile.firebase.MyFirebaseInstanceIDService;
import kr.co.pelvatix.mobile.network.ApiTask;
import kr.co.pelvatix.mobile.network.HttpManager;
import kr.co.pelvatix.mobile.prefs.AppPreferences;
import kr.co.pelvatix.mobile.util.AppUtils;
import kr.co.pelvatix.mobile.util.DateUtil;
import kr.co.pelvatix.mobile.util.FileIntents;
import kr.co.pelvatix.mobile.util.Logger;
import kr.co.pelvatix.mobile.util.PopupUtils;
import kr.co.pelvatix.mobile.util.StringUtils;
import kr.co.pelvatix.mobile.widget.maskedEditText.MaskedEditText;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity holding the whole sign-up flow; its state lives in instance fields that the click
 * listener and the reply-parsing methods share, plus three static selection indexes that outlive a
 * single instance.
 */
public class JoinActivity extends BaseActivity
{
    /**
     * Position chosen in the join-reason spinner; being static it survives across instances until
     * setPath resets it to 0, and position 0 is the header row, so a 0 here means no reason was
     * picked.
     */
    private static int selectedPathIndex;
    private static final int highlightColor = Color.parseColor("#FFffd232");
    private static final int darkTextColor = Color.parseColor("#FF171717");
    private static final int grayTextColor = Color.parseColor("#FFb4b4b4");
    private static final int yellowColor = Color.parseColor("#FFffd353");
    /**
     * Last position picked in the email-domain spinner; the dropdown uses it to decide which row
     * is drawn highlighted, and being static it keeps its value when the screen is opened again.
     */
    private static int selectedEmailIndex = 0;
    /**
     * Index of the country row to select first; starts at 1 and is replaced by
     * findKoreaCountryIndex when an entry carrying "+82" is found, then follows the user's picks.
     */
    private static int selectedCountryIndex = 1;
    private EditText nameInput;
    private TextView emailValueView;
    private EditText nickInput;
    private String checkedId;
    private EditText recoInput;
    private EditText pathInput;
    /**
     * Absolute expiry time of the SMS code in epoch milliseconds, set by sent from the reply's
     * "expiredTime"; startCountdown unboxes it, so it must be set before the countdown runs.
     */
    private Long expireTimeMillis;
    private EditText idInput;
    /**
     * Key returned with a sent SMS code; the verify request sends it back as certiKey together
     * with the digits the user typed.
     */
    private String authKey;
    /**
     * Phone number as it stood when the code was sent; verified rejects a success if the field no
     * longer matches this value.
     */
    private String sentPhoneNumber;
    private EditText oldPassInput;
    private EditText countryCodeInput;
    /**
     * True only after verified accepts a code for the unchanged number; sent resets it to false,
     * and submit refuses to proceed while it is false.
     */
    private boolean phoneVerified;
    private EditText phoneNumberInput;
    private Runnable countdownRunnable;
    private EditText authCodeInput;
    private Handler countdownHandler;
    private Spinner emailSpinner;
    private Spinner countryCodeSpinner;
    private String[] countryCodes;
    private Spinner pathSpinner;
    private Spinner[] birthSpinners;
    private TextView maleView;
    private TextView femaleView;
    private TextView pathSelectedView;
    private TextView birthYearView;
    private TextView birthMonthView;
    private TextView birthDayView;
    private TextView authCodeButton;
    private TextView expireView;
    private TextView remainTimeView;
    private TextView authOkButton;
    private ImageView pathImage;
    private ImageView smsCheckImage;
    private ImageView mailCheckImage;
    private ImageView agreeCheckImage;
    private ImageView agreePrivacyCheckImage;
    private View phoneLayout;
    private View authCodeLayout;
    /**
     * When true, picking the manual-entry row of the email spinner leaves the domain field as it
     * is; the listener resets it to false after every selection, so it only covers one selection
     * event.
     */
    private boolean suppressEmailClear;
    private TextView dupCheckView;
    private TextView goView;
    private LinearLayout welcomeLayout;
    private TextView facebookAlertView;
    private ScrollView joinScrollView;
    private ImageView oldCheckImage;
    private ImageView newCheckImage;
    private String snsType;
    private PopupWindow agreePopup;
    private View agreePopupView;
    private ImageView agree2CheckImage;
    private MaskedEditText birthInput;
    /**
     * Consent box in the merge popup; the popup's confirm button does nothing but show a hint
     * until this is true.
     */
    private boolean agree2Checked;
    private EditText emailIdInput;
    private TextView nameValueView;
    private EditText emailDomainInput;
    private TextView birthValueView;
    private EditText passInput;
    private TextView genderValueView;
    private EditText passConfirmInput;
    private TextView phoneValueView;
    /**
     * Set in onCreate when a "MODE" extra is present; switches off the email and password rows and
     * changes which validation steps apply on submit.
     */
    private boolean isSnsJoin = false;
    /**
     * Starts true; onCreate or showIdMergeMode turns it false for the account-merge flow, which
     * submits id and old password instead of a full form.
     */
    private boolean isNewUser = true;
    /**
     * Three-state duplicate-id result: null means the id currently typed has not been checked,
     * true means it is free, false means it is taken; submit clears it to null when the id differs
     * from checkedId.
     */
    private Boolean dupCheckResult = null;
    private final boolean enabled;
    private boolean userInteracted;
    /**
     * True when the chosen join reason needs free text; it starts true, so until setPath's first
     * selection hides the text field, submit asks for a typed reason.
     */
    private boolean reasonInputEnabled;
    /**
     * Marketing consents start checked and terms/privacy consents start unchecked; each tap
     * toggles the flag and swaps the checkbox image, and submit maps the first two to chk_sms and
     * chk_infomail.
     */
    private boolean smsAgreed;
    private boolean mailAgreed;
    private boolean termsAgreed;
    private boolean privacyAgreed;
    /**
     * Empty until a gender button is tapped, then "1" for the male button and "2" for the female
     * one; submit refuses an empty value and sends it unchanged.
     */
    private String gender;
    /**
     * Guards the "existing account" choice on the welcome layout so the merge switch and the
     * delayed form reveal run at most once.
     */
    private boolean oldAccountChecked;

    /**
     * Sets the starting values of the form flags; the widgets themselves are bound later in
     * initViews.
     */
    public JoinActivity()
    {
        enabled = true;
        userInteracted = false;
        reasonInputEnabled = true;
        smsAgreed = true;
        mailAgreed = true;
        termsAgreed = false;
        privacyAgreed = false;
        gender = "";
        oldAccountChecked = false;
    }

    /**
     * Fills countryCodes from the CountryCodes_en resource and scans each entry's bracketed parts,
     * as returned by StringUtils.findBracketTextByPattern, for "+82". For example, if entry 5
     * yields a part equal to "+82", selectedCountryIndex becomes 5 and both loops stop; with no
     * match the index keeps its previous value. It must run before initCountrySpinner, whose
     * adapter reads countryCodes.
     */
    private void findKoreaCountryIndex(){
        countryCodes = getResources().getStringArray(R.array.CountryCodes_en);
        for (int i = 0; i < countryCodes.length; ++i) {
            String ctryCode = countryCodes[i];
            boolean find = false;
            List<String> lsPhoneNum = StringUtils.findBracketTextByPattern(ctryCode);
            for (int j=0; j < lsPhoneNum.size(); j++)
            {
                String pn = lsPhoneNum.get(j);
                if (pn.equals("+82"))
                {
                    find = true;
                    selectedCountryIndex = i;
                    break;
                }
            }
            // The inner break only leaves the parts loop, so this flag is what stops the outer
            // scan at the first matching entry.
            if (find) break;
        }
    }

    /**
     * Attaches an adapter over countryCodes whose dropdown rows are restyled on every draw, and a
     * listener that copies the chosen entry's first bracketed part into countryCodeInput, which is
     * the code later sent with SMS and join requests.
     */
    private void initCountrySpinner(){
        countryCodeSpinner = (Spinner)findViewById(R.id.spinner_min);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_row, R.id.spinner_item, countryCodes) {
            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                // Passing null instead of convertView makes the adapter inflate a fresh row each
                // time, so the highlight colours set for one position do not linger on a reused
                // row.
                View view = super.getDropDownView(position, null, parent);
                TextView tv = (TextView) view.findViewById(R.id.spinner_item);
                tv.setTypeface(AppUtils.m_regular, Typeface.NORMAL);
                // Zeroing the list's divider height removes the separators between dropdown rows;
                // the cast is guarded by the instanceof test, so the catch is only a fallback.
                if (parent != null && parent instanceof ListView)
                {
                    ListView lv = null;
                    try
                    {
                        lv = (ListView) parent;
                    }
                    catch (Exception e){}
                    if (lv != null) lv.setDividerHeight(0);
                }
                // The row matching the stored index is drawn in the highlight colour with white
                // text and every other row in white with dark text; the index is updated on
                // selection, so the highlight follows the last pick.
                if (position == selectedCountryIndex)
                {
                    view.setBackgroundColor(highlightColor);
                    tv.setTextColor(Color.WHITE);
                }
                else
                {
                    view.setBackgroundColor(Color.WHITE);
                    tv.setTextColor(darkTextColor);
                }
                parent.setVerticalScrollBarEnabled(false);
                return view;
            }
        };
        countryCodeSpinner.setAdapter(adapter);
        countryCodeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Takes the first bracketed part of the chosen entry; when the entry has none,
                // countryCodeInput keeps whatever it held before.
                String cc = (String) countryCodeSpinner.getSelectedItem();
                List<String> lsPhoneNum = StringUtils.findBracketTextByPattern(cc);
                if (lsPhoneNum.size() > 0)
                {
                    countryCodeInput.setText(lsPhoneNum.get(0));
                }
                // Stored after the text update so the next dropdown draw highlights this row.
                selectedCountryIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
        // Selects the default country; once the spinner reports this selection, the listener above
        // fills countryCodeInput, which initViews has already bound before calling in here.
        countryCodeSpinner.setSelection(selectedCountryIndex);
    }

    /**
     * Only binds the spinner and requests the join-reason list under the "GET_PATH" tag; the
     * adapter, the entries and the selection listener are attached later in setPath when that list
     * is parsed.
     */
    private void initPathSpinner(){
        pathSpinner = (Spinner)findViewById(R.id.spinner_path);

        ApiTask apiTask = new ApiTask("join_reason2.jsp", this, "GET_PATH");
        apiTask.execute();
    }

    /**
     * Shows the expiry row and ticks every 300 ms, recomputing the remaining whole seconds from
     * expireTimeMillis and the current clock. For example 185 seconds left shows "03:05". Once the
     * remainder goes negative it hides the code-entry and expiry layouts and does not schedule
     * itself again, so the user has to request a new code.
     */
    private void startCountdown(){
        expireView.setVisibility(View.VISIBLE);

        countdownHandler = new Handler();
        countdownRunnable = new Runnable() {
            @Override
            public void run() {
                Calendar now = Calendar.getInstance();
                // Integer division truncates, so 2999 ms remaining counts as 2 seconds; the
                // countdown ends only after the value drops below zero, one full second past
                // expiry.
                Long remainTimeMillis = (expireTimeMillis - now.getTimeInMillis()) / 1000;
                if (remainTimeMillis >= 0) {
                    String remainTimeString = new String();
                    remainTimeString = String.format("%02d", remainTimeMillis / 60) + ":" + String.format("%02d", remainTimeMillis % 60);
                    remainTimeView.setText(remainTimeString);
                    // The runnable reposts itself through the field, so stopCountdown can cancel
                    // the chain by clearing this handler's queue.
                    countdownHandler.postDelayed(countdownRunnable, 300);
                } else {
                    LinearLayout authCodeLayout = (LinearLayout) findViewById(R.id.layout_auth_code);
                    authCodeLayout.setVisibility(View.GONE);
                    RelativeLayout expireLayout = (RelativeLayout) findViewById(R.id.rl_expire);
                    expireLayout.setVisibility(View.GONE);
                }
            }
        };
        countdownHandler.postDelayed(countdownRunnable, 300);
    }

    /**
     * Hides the expiry label but keeps its space (INVISIBLE) and drops every runnable queued on
     * the countdown handler; the null check covers a call before any code was ever sent.
     */
    private void stopCountdown(){
        expireView.setVisibility(View.INVISIBLE);
        if (countdownHandler != null){
            countdownHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * After a 300 ms delay swaps the SNS welcome layout for the form and scrolls the form to its
     * top.
     */
    private void showJoinForm() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                welcomeLayout.setVisibility(View.GONE);
                joinScrollView.setVisibility(View.VISIBLE);

                joinScrollView.smoothScrollTo(0,0);
            }
        }, 300);
    }

    /**
     * Single listener for nearly every tappable view on the screen and in the merge popup. On each
     * click it first snapshots all form fields and hides the keyboard, then dispatches on the view
     * id; button handlers read those snapshots rather than the widgets.
     */
    private View.OnClickListener cl = new View.OnClickListener()
    {
        public void onClick(View v) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

            String email_temp = idInput.getText().toString().trim();
            String email1_temp = emailIdInput.getText().toString().trim();
            String email2_temp = emailDomainInput.getText().toString().trim();
            String name_temp = nameInput.getText().toString().trim();
            String nick_temp = nickInput.getText().toString().trim();
            String pass0_temp = oldPassInput.getText().toString();
            String pass_temp = passInput.getText().toString();
            String pass2_temp = passConfirmInput.getText().toString();
            // Joined even when a part is empty, so two empty fields give "@"; submit rejects empty
            // parts separately before this value's length or characters matter.
            String email_temp2 = email1_temp+"@"+email2_temp;
            String countryCode_temp = countryCodeInput.getText().toString().trim();
            String min_temp = phoneNumberInput.getText().toString().trim();
            // getMyText supplies the formatted birth date that is split on "-" below, and
            // getRawText is the form handed to the under-fourteen age check.
            String birth_temp = birthInput.getMyText();
            String raw_birth_temp = birthInput.getRawText();
            Logger.debug("JoinActivity, onCL, birth_temp = "+birth_temp);
            // Splitting "1990-5-7" gives b1 "1990", b2 "5" and b3 "07": only the day is
            // zero-padded. An empty string splits into one empty part, and any missing part stays
            // empty, which the submit checks report as a missing birth date.
            String bSplit[] = birth_temp.split("-");
            String b1 = new String();
            String b2 = new String();
            String b3 = new String();
            if (bSplit.length == 1)
                b1 = bSplit[0];
            else if (bSplit.length == 2){
                b1 = bSplit[0];
                b2 = bSplit[1];
            } else if (bSplit.length == 3){
                b1 = bSplit[0];
                b2 = bSplit[1];
                b3 = bSplit[2];

                if (b3.length() == 1) b3 = "0" + b3;
            }
            String reco_id_temp = recoInput.getText().toString().trim();
            String join_path_temp = pathInput.getText().toString().trim();

            Calendar now = Calendar.getInstance();
            int thisYear = now.get(Calendar.YEAR);

            // Runs for every click before the switch, so any button dismisses the soft keyboard.
            imm.hideSoftInputFromWindow(emailIdInput.getWindowToken(), 0);

            switch (v.getId())
            {
                case R.id.ll_new:
                    showWebsiteDialog();
                    break;

                case R.id.ll_old:
                    // Once set, the flag stays true, so later taps on this row do nothing; the
                    // first tap switches into merge mode before the form becomes visible.
                    if (!oldAccountChecked)
                    {
                        oldAccountChecked = true;
                        oldCheckImage.setImageResource(R.drawable.check_on);

                        showIdMergeMode();

                        showJoinForm();
                    }
                    break;

                case R.id.txt_auth_code:
                    // The number must be non-empty and numeric before a code is requested; these
                    // checks use the trimmed field text.
                    if(min_temp.length()==0) PopupUtils.info("핸드폰번호를 입력해주세요.");
                    else if(!AppUtils.isNum(min_temp)) PopupUtils.info("전화번호는 숫자로만 입력해 주세요.");
                    else{
                        try {
                            String urlString = HttpManager.mLiveDomain + "/member/api/getPhoneAuthKey?birthDate=-1&email=&userName=&userid=";
                            // When dashes are present the number is re-read from the field with
                            // every "-" removed, and that value goes into cellPhone.
                            if (min_temp.contains("-")){
                                min_temp = phoneNumberInput.getText().toString().replace("-","");
                            }
                            urlString += "&authType=SMS" + "&cellPhone=" + min_temp;
                            urlString += "&findType=CHK";
                            // The country code field is passed through
                            // StringUtils.remakeCountryCode before being appended; the same
                            // conversion is applied in the join request.
                            urlString += "&countryCode=" + StringUtils.remakeCountryCode(countryCode_temp);

                            ApiTask apiTask = new ApiTask(urlString, JoinActivity.this, "JOIN_SEND_CODE");
                            apiTask.execute();
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    break;

                // The id must be non-empty and pass AppUtils.hasEngAndDecimal before the server is
                // asked whether it is taken.
                case R.id.txt_dup:
                    if(email_temp.equals(""))
                        PopupUtils.info("아이디를 입력해 주세요.");
                    else if(!AppUtils.hasEngAndDecimal(email_temp))
                        PopupUtils.info("아이디는 6~12자의 숫자, 영문만 사용가능합니다.");
                    else
                    {
                        // Remembered before the request so that submit can tell whether the id was
                        // edited after this check and, if so, discard the stale result.
                        checkedId = email_temp;

                        String urlString = "is_dup.jsp?email="+ Uri.encode(checkedId);

                        ApiTask apiTask = new ApiTask(urlString, JoinActivity.this, "IS_DUP");
                        apiTask.execute();
                    }
                    break;

                case R.id.txt_go:
                {
                    Logger.debug("JoinActivity", "onCL, R.id.txt_go~~~");
                    // isSnsOldUser covers SNS logins merging into an existing account; that case
                    // sends only id and password and leaves before any of the new-member checks.
                    boolean isSnsNewUser = (isSnsJoin && isNewUser);
                    boolean isSnsOldUser = (isSnsJoin && !isNewUser);

                    // 기존 회원과 SNS 계정 통합: 아이디/비밀번호로 회원 정보 조회
                    if (isSnsOldUser) {
                        if (email_temp.equals(""))
                            PopupUtils.info("아이디를 입력해 주세요.");
                        else if (pass0_temp.equals(""))
                            PopupUtils.info("비밀번호를 입력해 주세요.");
                        else
                        {
                            try
                            {
                                // Both the id and the old password are AES-encrypted and then
                                // URL-encoded; the reply goes to setJoinOld, which opens the
                                // consent popup whose confirm button sends the actual merge.
                                pass0_temp = AesCipher.encrypt(pass0_temp);
                                String enc_email = AesCipher.encrypt(email_temp);
                                String urlString = "user_info.jsp?email=" + Uri.encode(enc_email);
                                urlString += "&pass=" + Uri.encode(pass0_temp);

                                ApiTask apiTask = new ApiTask(urlString, JoinActivity.this, "DO_JOIN_OLD");
                                apiTask.execute();
                            } catch(Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    }

                    // An id edited after its duplicate check invalidates that result, so the user
                    // must press the check button again for the new id.
                    if (!email_temp.equals(checkedId))
                        dupCheckResult = null;

                    // Both halves reduce to "no valid duplicate check yet", because the SNS merge
                    // case has already left the switch above; this test runs first, so it shadows
                    // the empty-id message below.
                    boolean needCheckDuplication = (!isSnsJoin && dupCheckResult == null)
                            || (isSnsJoin && isNewUser && dupCheckResult == null);

                    // Each condition in this chain is tried in order and only the first failing
                    // one shows its message, so the order decides which problem the user hears
                    // about first.
                    if (needCheckDuplication) {
                        PopupUtils.info("아이디 중복 확인 버튼을 눌러 주세요.");
                    } else if (email_temp.equals("")) {
                        PopupUtils.info("아이디를 입력해 주세요.");
                    } else if (!isSnsJoin && (email1_temp.equals("") || email2_temp.equals(""))) {
                        PopupUtils.info("이메일을 입력해 주세요.");
                    } else if ((!isSnsJoin && email_temp2.length() >= 50) || (!isSnsJoin && !AppUtils.isAscii(email_temp2))) {
                        PopupUtils.info("올바른 이메일 주소가 아닙니다.");
                    } else if (!isSnsJoin && !dupCheckResult) {
                        PopupUtils.info("이미 가입된 아이디입니다.");
                    } else if (isSnsNewUser && !dupCheckResult) {
                        PopupUtils.info("이미 가입된 아이디입니다.");
                    } else if (name_temp.equals("")) {
                        PopupUtils.info("이름을 입력해 주세요.");
                    } else if (AppUtils.hasSpecialCh2(name_temp)) {
                        PopupUtils.info("이름에 사용하실 수 없는 특수문자가 있습니다.");
                    } else if (!isSnsJoin && pass_temp.length() < 6) {
                        PopupUtils.info(getString(R.string.join_activity_string01));
                    } else if (!isSnsJoin && !AppUtils.hasSpecialCh4(pass_temp)) {
                        PopupUtils.info(getString(R.string.join_activity_string02));
                    } else if (!isSnsJoin && !AppUtils.validPasswordCheck(pass_temp)) {
                        PopupUtils.info(getString(R.string.join_activity_string03));
                    } else if (!isSnsJoin && !pass_temp.equals(pass2_temp)) {
                        PopupUtils.info(getString(R.string.join_activity_string04));
                    } else if (gender.equals("")) {
                        PopupUtils.info("성별을 선택해 주세요.");
                    } else if (!AppUtils.isNum(min_temp)) {
                        PopupUtils.info("전화번호는 숫자로만 입력해 주세요.");
                    } else if (!phoneVerified) {
                        PopupUtils.info("전화번호 인증이 필요합니다.");
                    } else if (b1.equals("") || b2.equals("") || b3.equals("")) {
                        PopupUtils.info("생년월일을 입력해 주세요.");
                    } else if (!AppUtils.isNum(b1) || !AppUtils.isNum(b2) || !AppUtils.isNum(b3)) {
                        PopupUtils.info("생년월일은 숫자로만 입력해 주세요.");
                    } else if (!(Integer.parseInt(b1) <= thisYear && Integer.parseInt(b1) > 0 && Integer.parseInt(b2) <= 12 && Integer.parseInt(b2) > 0 && Integer.parseInt(b3) <= 31 && Integer.parseInt(b3) > 0)) {
                        PopupUtils.info("잘못된 생년월일입니다.");
                    } else if (DateUtil.isYoungerThanFourteen(raw_birth_temp)){
                        // 만 14세 미만
                        showMessageDialog(getString(R.string.common_string03));
                        if (birthInput != null) {
                            birthInput.setText("");
                        }
                    } else if (reasonInputEnabled && join_path_temp.equals("")) {
                        PopupUtils.info("기타 이유를 입력해 주세요.");
                    } else if (AppUtils.hasSpecialCh(join_path_temp)) {
                        PopupUtils.info("기타 이유에 사용하실 수 없는 특수문자가 있습니다.");
                    } else if (!termsAgreed) {
                        PopupUtils.info("이용 약관에 동의해 주세요.");
                    } else if (!privacyAgreed) {
                        PopupUtils.info("개인정보 수집에 동의해 주세요.");
                    } else {
                        try {
                            String sns_type = AppPreferences.getPref(JoinActivity.this, "G_SNS_TYPE");
                            // For an SNS sign-up, the real email and the password are replaced by
                            // the stored SNS email and token. A plain sign-up always sends and stores
                            // sns_type "0".
                            if (isSnsJoin) {
                                email_temp2 = AppPreferences.getPref(JoinActivity.this, "G_SNS_EMAIL");
                                pass_temp = AppPreferences.getPref(JoinActivity.this, "G_SNS_TOKEN");
                            } else {
                                sns_type = "0";
                                AppPreferences.setPref(JoinActivity.this, "G_SNS_TYPE", sns_type);
                            }

                            // Done before encryption, so the encrypted value carries "&amp;" in
                            // place of each "&".
                            pass_temp = pass_temp.replace("&", "&amp;");

                            String enc_email = AesCipher.encrypt(email_temp);
                            String enc_email2 = AesCipher.encrypt(email_temp2);
                            String enc_pass = AesCipher.encrypt(pass_temp);
                            String enc_pass0 = AesCipher.encrypt(pass0_temp);

                            // The registration id is read from preferences and sent as reg_id; the
                            // phone number goes through StringUtils.makePhoneNumber and the birth
                            // date is rebuilt from the parts so the padded day is what gets sent.
                            String regId = AppPreferences.getPref(JoinActivity.this, "MY_REG_ID");
                            min_temp = StringUtils.makePhoneNumber(min_temp);
                            String date_temp = b1 + "-" + b2 + "-" + b3;

                            // Both id fields and the password are AES-encrypted before URL
                            // encoding, while name, nickname, phone, birth date and gender are
                            // sent without encryption.
                            String urlString = "join.jsp?device=A&email=" + Uri.encode(enc_email)
                                    + "&real_email=" + Uri.encode(enc_email2)
                                    + "&sns_type=" + sns_type
                                    + "&reg_id=" + Uri.encode(regId)
                                    + "&name=" + Uri.encode(name_temp)
                                    + "&nickname=" + Uri.encode(nick_temp)
                                    + "&min=" + min_temp
                                    + "&birth=" + date_temp
                                    + "&gender=" + gender
                                    + "&countryCode=" + StringUtils.remakeCountryCode(countryCode_temp);
                            // A plain sign-up sends the encrypted password as pass; an SNS sign-up
                            // sends the encrypted token as sns_token together with an is_new flag.
                            if (sns_type.equals("0")) {
                                urlString += "&pass=" + Uri.encode(enc_pass);
                            } else {
                                urlString += "&sns_token=" + Uri.encode(enc_pass);
                                if (isNewUser)
                                    urlString += "&is_new=Y";
                                else
                                    urlString += "&is_new=N&pass=" + Uri.encode(enc_pass0);
                            }

                            // Position 0 is the header row that setPath builds from the reply's
                            // "result" field, so it sends an empty reason; otherwise the typed
                            // text or the chosen spinner label is sent, depending on
                            // reasonInputEnabled.
                            if (selectedPathIndex == 0) {
                                urlString += "&join_reason=";
                            } else {
                                if (reasonInputEnabled)
                                    urlString += "&join_reason=" + Uri.encode(join_path_temp);
                                else {
                                    String path = (String) pathSpinner.getSelectedItem();
                                    urlString += "&join_reason=" + Uri.encode(path);
                                }
                            }
                            if (!reco_id_temp.equals(""))
                                urlString += "&reco_id=" + Uri.encode(reco_id_temp);
                            if (smsAgreed)
                                urlString += "&chk_sms=1";
                            else
                                urlString += "&chk_sms=0";
                            if (mailAgreed)
                                urlString += "&chk_infomail=1";
                            else
                                urlString += "&chk_infomail=0";
                            // Always true at this point, because unverified phones were rejected
                            // above.
                            if (phoneVerified) {
                                urlString += "&authphone=Y";
                            }

                            // Login preferences are written before the request completes; setJoin
                            // clears these same keys when the join fails. MY_LOGIN_ID2 holds the
                            // email domain part here.
                            AppPreferences.setPref(JoinActivity.this, "MY_LOGIN_ID", email_temp);
                            AppPreferences.setPref(JoinActivity.this, "MY_LOGIN_ID1", email_temp);
                            AppPreferences.setPref(JoinActivity.this, "MY_LOGIN_ID2", email2_temp);
                            AppPreferences.setPref(JoinActivity.this, "pref_my_pass_encrypt", enc_pass);
                            AppPreferences.setPref(JoinActivity.this, "MY_NICKNAME", nick_temp);

                            ApiTask apiTask = new ApiTask(urlString, JoinActivity.this, "DO_JOIN");
                            apiTask.execute();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                    break;
                case R.id.img_back:
                    finish();
                    break;

                case R.id.img_agree:
                case R.id.txt_agree:
                    // Each consent pair (image and label) toggles its flag and swaps the checkbox
                    // image to match, so the flag and the picture stay in step.
                    termsAgreed = !termsAgreed;
                    if(termsAgreed) agreeCheckImage.setImageResource(R.drawable.checkbox_on);
                    else agreeCheckImage.setImageResource(R.drawable.checkbox_off);
                    break;

                case R.id.img_agree02:
                case R.id.txt_agree02:
                    privacyAgreed = !privacyAgreed;
                    if(privacyAgreed) agreePrivacyCheckImage.setImageResource(R.drawable.checkbox_on);
                    else agreePrivacyCheckImage.setImageResource(R.drawable.checkbox_off);
                    break;

                case R.id.img_sms:
                case R.id.txt_sms:
                    smsAgreed = !smsAgreed;
                    if(smsAgreed) smsCheckImage.setImageResource(R.drawable.checkbox_on);
                    else smsCheckImage.setImageResource(R.drawable.checkbox_off);
                    break;

                case R.id.img_mail:
                case R.id.txt_mail:
                    mailAgreed = !mailAgreed;
                    if(mailAgreed) mailCheckImage.setImageResource(R.drawable.checkbox_on);
                    else mailCheckImage.setImageResource(R.drawable.checkbox_off);
                    break;

                case R.id.img_down:
                    // The arrow image opens the email spinner's dropdown by simulating a click on
                    // it.
                    emailSpinner.performClick();
                    break;

                case R.id.rl_down1:
                case R.id.img_down1:
                    countryCodeSpinner.performClick();
                    break;

                case R.id.rl_down_b1:
                case R.id.img_down_b1:
                case R.id.txt_birth1:
                    birthSpinners[0].performClick();
                    break;

                case R.id.rl_down_b2:
                case R.id.img_down_b2:
                case R.id.txt_birth2:
                    birthSpinners[1].performClick();
                    break;

                case R.id.rl_down_b3:
                case R.id.img_down_b3:
                case R.id.txt_birth3:
                    birthSpinners[2].performClick();
                    break;

                case R.id.txt_path_sel:
                case R.id.txt_path_down:
                    // Both the selected-reason label and its arrow open the reason spinner; it has
                    // entries only after setPath has attached its adapter.
                    pathSpinner.performClick();
                    break;

                case R.id.txt_male:
                    // Picking a gender stores its code and restyles both buttons so that only the
                    // chosen one carries the yellow text and outline.
                    gender = "1";
                    femaleView.setTextColor(grayTextColor);
                    maleView.setTextColor(yellowColor);
                    femaleView.setBackgroundResource(R.drawable.btn_round_gray_empty);
                    maleView.setBackgroundResource(R.drawable.btn_round_yellow_empty2);
                    break;

                case R.id.txt_female:
                    gender = "2";
                    maleView.setTextColor(grayTextColor);
                    femaleView.setTextColor(yellowColor);
                    maleView.setBackgroundResource(R.drawable.btn_round_gray_empty);
                    femaleView.setBackgroundResource(R.drawable.btn_round_yellow_empty2);
                    break;

                case R.id.txt_terms:
                    // Passes a fixed terms page address to FileIntents.openUrl.
                    FileIntents.openUrl(activity, "https://www.nuritalk.example/service/termsdetail");
                    break;

                case R.id.txt_terms02:
                    // snsType is read once in initViews; SNS type "2" gets a separate privacy
                    // page, and every other case gets the general one.
                    if (isSnsJoin && snsType.equals("2"))
                        FileIntents.openUrl(activity, "https://www.nuritalk.example/service/policydetailfacebook");
                    else
                        FileIntents.openUrl(activity, "https://www.nuritalk.example/service/policydetailjoin");
                    break;
                case R.id.txt_ok_auth_code:
                    if(authCodeInput.getText().toString().trim().equals(""))
                        PopupUtils.info("인증번호를 입력해 주세요.");
                    else{
                        // A random six-digit value is sent as rnd and also handed to the ApiTask;
                        // verified decodes the reply's code with its random argument, via
                        // StringUtils.decryptAndExtractAPIResultForGetAuthResultNew.
                        String rnd_data = StringUtils.randomGenerateSixNum();
                        String urlString = HttpManager.mLiveDomain + "/member/api/getAuthResult?certiKey="
                                + Uri.encode(authKey)
                                + "&certiNumber=" + authCodeInput.getText().toString().trim();
                        urlString += "&rnd="+rnd_data;

                        ApiTask apiTask = new ApiTask(urlString, JoinActivity.this, "JOIN_VERIFY_CODE", true, rnd_data);
                        apiTask.execute();
                    }
                    break;
                case R.id.img_agree2:
                case R.id.txt_agree2:
                    // Consent checkbox inside the merge popup; it only toggles the flag and image,
                    // and the popup's confirm button reads the flag.
                    agree2Checked = !agree2Checked;
                    if(agree2Checked) agree2CheckImage.setImageResource(R.drawable.checkbox_on);
                    else agree2CheckImage.setImageResource(R.drawable.checkbox_off);
                    break;
                case R.id.txt_ok4:
                    // The merge request is sent only after consent; the popup is dismissed first,
                    // so a failed request leaves the user on the form.
                    if(!agree2Checked) {
                        PopupUtils.info("ID 통합에 동의해 주세요.");
                    }
                    else{
                        agreePopup.dismiss();

                        // The SNS type, email and token come from preferences; the token gets the
                        // same "&" to "&amp;" replacement as the main submit path before
                        // encryption.
                        String sns_type = AppPreferences.getPref(JoinActivity.this, "G_SNS_TYPE");
                        String sns_email = AppPreferences.getPref(JoinActivity.this, "G_SNS_EMAIL");
                        String sns_token = AppPreferences.getPref(JoinActivity.this, "G_SNS_TOKEN");
                        sns_token = sns_token.replace("&", "&amp;");

                        try
                        {
                            String enc_email = AesCipher.encrypt(email_temp);
                            String enc_email2 = AesCipher.encrypt(sns_email);
                            String enc_token = AesCipher.encrypt(sns_token);
                            String enc_pass0 = AesCipher.encrypt(pass0_temp);

                            String regId = AppPreferences.getPref(JoinActivity.this, "MY_REG_ID");

                            // Unlike the full sign-up, this request carries only the ids, SNS
                            // type, registration id, token and the old password with is_new=N; no
                            // profile fields are sent.
                            String urlString = "join.jsp?device=A&email=" + Uri.encode(enc_email)
                                    + "&real_email=" + Uri.encode(enc_email2)
                                    + "&sns_type=" + sns_type
                                    + "&reg_id=" + Uri.encode(regId);

                            urlString += "&sns_token=" + Uri.encode(enc_token);
                            urlString += "&is_new=N&pass=" + Uri.encode(enc_pass0);

                            // Here MY_LOGIN_ID2 holds the SNS email rather than a domain part, and
                            // the nickname is stored empty; setJoin clears these keys on failure.
                            AppPreferences.setPref(JoinActivity.this, "MY_LOGIN_ID", email_temp);
                            AppPreferences.setPref(JoinActivity.this, "MY_LOGIN_ID1", email_temp);
                            AppPreferences.setPref(JoinActivity.this, "MY_LOGIN_ID2", sns_email);
                            AppPreferences.setPref(JoinActivity.this, "MY_NICKNAME", "");

                            ApiTask apiTask = new ApiTask(urlString, JoinActivity.this, "DO_JOIN");
                            apiTask.execute();
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                        }

                    }
                    break;
            }
        }
    };

    /**
     * Binds and styles the widgets and wires the click listener. It shows or hides rows by sign-up
     * mode and then calls initEmailSpinner, which also starts the reason and country spinners.
     * Everything that those spinners' listeners touch is bound before that call, so their first
     * selection event finds the fields in place. isSnsJoin and isNewUser must already be set.
     */
    void initViews()
    {
        snsType = AppPreferences.getPref(this, "G_SNS_TYPE");
        Logger.debug("JoinActivity, initComponents, m_sns = "+isSnsJoin+", sns_type = "+snsType);

        facebookAlertView = (TextView)findViewById(R.id.facebook_join_alert);
        // SNS 가입 시 Facebook 만 별도 Alert 처리
        if (isSnsJoin && snsType.equals("2"))
        {
            facebookAlertView.setVisibility(View.VISIBLE);
        }
        else
        {
            facebookAlertView.setVisibility(View.GONE);
        }

        welcomeLayout = (LinearLayout)findViewById(R.id.ll_welcome);
        joinScrollView = (ScrollView)findViewById(R.id.sv_join);

        // A plain sign-up opens straight on the form; an SNS sign-up first shows the welcome
        // layout and keeps the form hidden until showJoinForm reveals it.
        if(!isSnsJoin)
            welcomeLayout.setVisibility(View.GONE);
        else
            joinScrollView.setVisibility(View.GONE);

        ImageView backView = (ImageView) findViewById(R.id.img_back);
        backView.setOnClickListener(cl);

        TextView titleView = (TextView) findViewById(R.id.txt_title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setTypeface(AppUtils.m_medium, Typeface.BOLD);

        TextView infoView = (TextView) findViewById(R.id.txt_info);
        infoView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        infoView.setTypeface(AppUtils.m_medium);

        dupCheckView = (TextView)findViewById(R.id.txt_dup);
        dupCheckView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        dupCheckView.setTypeface(AppUtils.m_medium, Typeface.BOLD);
        dupCheckView.setOnClickListener(cl);

        RelativeLayout emailLayout = (RelativeLayout) findViewById(R.id.rl_email);
        RelativeLayout pass1Layout = (RelativeLayout) findViewById(R.id.rl_pass1);
        RelativeLayout pass2Layout = (RelativeLayout) findViewById(R.id.rl_pass2);

        ImageView pass1Image = (ImageView) findViewById(R.id.img_pass1);
        ImageView pass2Image = (ImageView) findViewById(R.id.img_pass2);
        ImageView emailImage = (ImageView) findViewById(R.id.img_email0);
        TextView passDescView = (TextView) findViewById(R.id.input_pass_desc);

        // SNS sign-ups hide the email and both password rows, since the email and the token come
        // from stored preferences and the password checks are skipped for them.
        if(isSnsJoin)
        {
            infoView.setText("※ 페이스북/네이버/카카오 신규가입자의 경우 비밀번호는 임의로 발급되며,\n"+"\"회원정보수정\" 메뉴에서 별도로 변경하실 수 있습니다.");

            emailLayout.setVisibility(View.GONE);
            pass1Layout.setVisibility(View.GONE);
            pass2Layout.setVisibility(View.GONE);

            pass1Image.setVisibility(View.GONE);
            pass2Image.setVisibility(View.GONE);
            emailImage.setVisibility(View.GONE);
            passDescView.setVisibility(View.GONE);
        }
        else
        {
            infoView.setText("※ 페이스북/네이버/카카오 계정으로 가입을 원하시는 분은\n로그인 페이지로 이동해 주시기 바랍니다.");

            emailLayout.setVisibility(View.VISIBLE);
            pass1Layout.setVisibility(View.VISIBLE);
            pass2Layout.setVisibility(View.VISIBLE);

            pass1Image.setVisibility(View.VISIBLE);
            pass2Image.setVisibility(View.VISIBLE);
            passDescView.setVisibility(View.VISIBLE);
        }

        TextView welcomeView = (TextView)findViewById(R.id.txt_welcome);
        welcomeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        welcomeView.setTypeface(AppUtils.m_medium);

        TextView welcome2View = (TextView)findViewById(R.id.txt_welcome2);
        welcome2View.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);

        TextView oldView = (TextView)findViewById(R.id.txt_old);
        oldView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        oldView.setTypeface(AppUtils.m_medium);

        TextView newView = (TextView)findViewById(R.id.txt_new);
        newView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        newView.setTypeface(AppUtils.m_medium);

        newCheckImage = (ImageView)findViewById(R.id.img_new);
        oldCheckImage = (ImageView)findViewById(R.id.img_old);

        LinearLayout newLayout = (LinearLayout)findViewById(R.id.ll_new);
        LinearLayout oldLayout = (LinearLayout)findViewById(R.id.ll_old);
        newLayout.setOnClickListener(cl);
        oldLayout.setOnClickListener(cl);

        TextView star0View = (TextView) findViewById(R.id.txt_star0);
        star0View.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

        TextView star00View = (TextView) findViewById(R.id.txt_star00);
        star00View.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

        TextView star1View = (TextView) findViewById(R.id.txt_star1);
        star1View.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

        TextView star2View = (TextView) findViewById(R.id.txt_star2);
        star2View.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

        TextView star3View = (TextView) findViewById(R.id.txt_star3);
        star3View.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

        TextView star4View = (TextView) findViewById(R.id.txt_star4);
        star4View.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

        TextView star5View = (TextView) findViewById(R.id.txt_star5);
        star5View.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

        TextView star6View = (TextView) findViewById(R.id.txt_star6);
        star6View.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

        TextView star7View = (TextView) findViewById(R.id.txt_star7);
        star7View.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

        TextView star7ViewNew = (TextView) findViewById(R.id.txt_star7_new);
        star7ViewNew.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

        TextView atView = (TextView)findViewById(R.id.txt_at);
        atView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

        TextView pathView = (TextView)findViewById(R.id.txt_path);
        pathView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

        TextView moreView = (TextView)findViewById(R.id.txt_more);
        moreView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

        pathSelectedView = (TextView)findViewById(R.id.txt_path_sel);
        pathSelectedView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        pathSelectedView.setOnClickListener(cl);
        ImageView pathDownView = (ImageView)findViewById(R.id.txt_path_down);
        pathDownView.setOnClickListener(cl);

        moreView.setOnClickListener(cl);

        TextView pathInfoView = (TextView)findViewById(R.id.txt_path_info);
        pathInfoView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        pathInfoView.setText(Html.fromHtml("※ 잠깐! 위의 질문에 응답만 해도 <strong>5천원 할인쿠폰</strong>을 증정해 드립니다."));

        TextView moreInfoView = (TextView)findViewById(R.id.txt_more_info);
        moreInfoView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        moreInfoView.setText(Html.fromHtml("※ 누리톡에서 제공하는 컨텐츠 안내 및 이벤트, 각종 소식등을<br/>&nbsp;&nbsp;&nbsp;&nbsp;받을 수 있습니다."));

        TextView agreeSMSView = (TextView) findViewById(R.id.txt_sms);
        agreeSMSView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        agreeSMSView.setOnClickListener(cl);
        TextView agreeMailView = (TextView) findViewById(R.id.txt_mail);
        agreeMailView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        agreeMailView.setOnClickListener(cl);

        TextView agree1View = (TextView) findViewById(R.id.txt_agree);
        agree1View.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        agree1View.setOnClickListener(cl);

        TextView agree02View = (TextView) findViewById(R.id.txt_agree02);
        agree02View.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        agree02View.setOnClickListener(cl);

        smsCheckImage = (ImageView)findViewById(R.id.img_sms);
        smsCheckImage.setOnClickListener(cl);

        mailCheckImage = (ImageView)findViewById(R.id.img_mail);
        mailCheckImage.setOnClickListener(cl);

        agreeCheckImage = (ImageView)findViewById(R.id.img_agree);
        agreeCheckImage.setOnClickListener(cl);

        agreePrivacyCheckImage = (ImageView)findViewById(R.id.img_agree02);
        agreePrivacyCheckImage.setOnClickListener(cl);

        TextView termsView = (TextView)findViewById(R.id.txt_terms);
        termsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        termsView.setTypeface(AppUtils.m_medium, Typeface.BOLD);
        termsView.setOnClickListener(cl);

        TextView terms02View = (TextView)findViewById(R.id.txt_terms02);
        terms02View.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        terms02View.setTypeface(AppUtils.m_medium, Typeface.BOLD);
        terms02View.setOnClickListener(cl);

        goView = (TextView)findViewById(R.id.txt_go);
        goView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        goView.setTypeface(AppUtils.m_medium, Typeface.BOLD);
        goView.setOnClickListener(cl);

        emailIdInput = (EditText)findViewById(R.id.input_id);
        emailIdInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        emailDomainInput = (EditText)findViewById(R.id.input_com);
        emailDomainInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        nameInput = (EditText)findViewById(R.id.input_name);
        nameInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        idInput = (EditText)findViewById(R.id.input_idstr);
        idInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        nickInput = (EditText)findViewById(R.id.input_nick);
        nickInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        oldPassInput = (EditText)findViewById(R.id.input_pass0);
        oldPassInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        passInput = (EditText)findViewById(R.id.input_pass);
        passInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        passConfirmInput = (EditText)findViewById(R.id.input_pass2);
        passConfirmInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

        birthInput = (MaskedEditText)findViewById(R.id.input_birth);

        birthInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        countryCodeInput = (EditText)findViewById(R.id.input_min1);
        countryCodeInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        phoneNumberInput = (EditText)findViewById(R.id.input_min2);
        phoneNumberInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        authCodeInput = (EditText)findViewById(R.id.input_auth_code);
        authCodeInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        birthYearView = (TextView)findViewById(R.id.txt_birth1);
        birthYearView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        birthYearView.setOnClickListener(cl);
        birthMonthView = (TextView)findViewById(R.id.txt_birth2);
        birthMonthView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        birthMonthView.setOnClickListener(cl);
        birthDayView = (TextView)findViewById(R.id.txt_birth3);
        birthDayView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        birthDayView.setOnClickListener(cl);

        RelativeLayout old_birth = (RelativeLayout) findViewById(R.id.old_birth_layout);
        RelativeLayout new_birth = (RelativeLayout) findViewById(R.id.new_birth_layout);

        // The spinner-based birth row is hidden, and the masked text field is the one whose value
        // submit reads.
        old_birth.setVisibility(View.GONE);
        new_birth.setVisibility(View.VISIBLE);

        // When the birth field loses focus, an under-fourteen date pops up the message and clears
        // the field at once, instead of waiting for submit.
        birthInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (birthInput != null) {
                    if (hasFocus == false) {
                        if (DateUtil.isYoungerThanFourteen(birthInput.getRawText())) {
                            // 만 14세 미만
                            showMessageDialog(getString(R.string.common_string03));
                            birthInput.setText("");
                        }
                    }
                }
            }
        });

        recoInput = (EditText)findViewById(R.id.input_reco);
        recoInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        pathInput = (EditText)findViewById(R.id.input_path);
        pathInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        pathImage =(ImageView)findViewById(R.id.img_path);
        RelativeLayout down_layout = (RelativeLayout)findViewById(R.id.rl_down);
        ImageView downImage = (ImageView)findViewById(R.id.img_down);
        downImage.setOnClickListener(cl);
        RelativeLayout down_layout1 = (RelativeLayout)findViewById(R.id.rl_down1);
        down_layout1.setOnClickListener(cl);
        ImageView downImage1 = (ImageView)findViewById(R.id.img_down1);
        downImage1.setOnClickListener(cl);

        RelativeLayout down_layoutb1 = (RelativeLayout)findViewById(R.id.rl_down_b1);
        down_layoutb1.setOnClickListener(cl);
        ImageView downImageb1 = (ImageView)findViewById(R.id.img_down_b1);
        downImageb1.setOnClickListener(cl);
        RelativeLayout down_layoutb2 = (RelativeLayout)findViewById(R.id.rl_down_b2);
        down_layoutb2.setOnClickListener(cl);
        ImageView downImageb2 = (ImageView)findViewById(R.id.img_down_b2);
        downImageb2.setOnClickListener(cl);
        RelativeLayout down_layoutb3 = (RelativeLayout)findViewById(R.id.rl_down_b3);
        down_layoutb3.setOnClickListener(cl);
        ImageView downImageb3 = (ImageView)findViewById(R.id.img_down_b3);
        downImageb3.setOnClickListener(cl);

        // Called after countryCodeInput, pathSelectedView, pathInput and pathImage are bound,
        // because the country and reason listeners write to those views.
        initEmailSpinner();

        maleView = (TextView)findViewById(R.id.txt_male);
        maleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        maleView.setTypeface(AppUtils.m_medium, Typeface.BOLD);
        maleView.setOnClickListener(cl);
        femaleView = (TextView)findViewById(R.id.txt_female);
        femaleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        femaleView.setTypeface(AppUtils.m_medium, Typeface.BOLD);
        femaleView.setOnClickListener(cl);

        // These two layouts are made visible and clickable by verified once a code is accepted.
        phoneLayout = findViewById(R.id.layout_invisible_phone);
        authCodeLayout = findViewById(R.id.layout_invisible_auth_code);
        authCodeButton = (TextView)findViewById(R.id.txt_auth_code);
        authCodeButton.setOnClickListener(cl);
        expireView = (TextView)findViewById(R.id.txt_expire);
        remainTimeView = (TextView)findViewById(R.id.txt_remain);
        authOkButton = (TextView)findViewById(R.id.txt_ok_auth_code);
        authOkButton.setOnClickListener(cl);

        // An SNS login marked as existing goes straight into merge mode, in addition to the
        // welcome-layout path that can switch into it later.
        if (isSnsJoin && !isNewUser)
            showIdMergeMode();
    }

    /**
     * Inflates the merge-consent popup once, styles its labels, and keeps references to the five
     * value views that setJoinOld fills from the account lookup. The consent text depends on the
     * stored SNS type: "2" has its own wording, while "1" and any other value share one.
     */
    void initAgreePopup(){
        LayoutInflater inflater = getLayoutInflater();
        agreePopupView = inflater.inflate(R.layout.agree_pop2, null);

        agreePopup = new PopupWindow(agreePopupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Not focusable, so the popup does not take key input; its buttons report to the shared
        // click listener.
        agreePopup.setFocusable(false);
        agreePopup.setBackgroundDrawable(new BitmapDrawable());

        TextView titleView = (TextView)agreePopupView.findViewById(R.id.txt_title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        titleView.setTypeface(AppUtils.m_medium);

        TextView t1View = (TextView)agreePopupView.findViewById(R.id.txt_t1);
        t1View.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        t1View.setTypeface(AppUtils.m_medium);

        TextView m1View = (TextView)agreePopupView.findViewById(R.id.txt_m1);
        m1View.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        m1View.setTypeface(AppUtils.m_medium);

        nameValueView = (TextView)agreePopupView.findViewById(R.id.txt_v1);
        nameValueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        nameValueView.setTypeface(AppUtils.m_medium);

        TextView t2View = (TextView)agreePopupView.findViewById(R.id.txt_t2);
        t2View.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        t2View.setTypeface(AppUtils.m_medium);

        TextView m2View = (TextView)agreePopupView.findViewById(R.id.txt_m2);
        m2View.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        m2View.setTypeface(AppUtils.m_medium);

        birthValueView = (TextView)agreePopupView.findViewById(R.id.txt_v2);
        birthValueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        birthValueView.setTypeface(AppUtils.m_medium);

        TextView t3View = (TextView)agreePopupView.findViewById(R.id.txt_t3);
        t3View.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        t3View.setTypeface(AppUtils.m_medium);

        TextView m3View = (TextView)agreePopupView.findViewById(R.id.txt_m3);
        m3View.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        m3View.setTypeface(AppUtils.m_medium);

        genderValueView = (TextView)agreePopupView.findViewById(R.id.txt_v3);
        genderValueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        genderValueView.setTypeface(AppUtils.m_medium);

        TextView t4View = (TextView)agreePopupView.findViewById(R.id.txt_t4);
        t4View.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        t4View.setTypeface(AppUtils.m_medium);

        TextView m4View = (TextView)agreePopupView.findViewById(R.id.txt_m4);
        m4View.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        m4View.setTypeface(AppUtils.m_medium);

        phoneValueView = (TextView)agreePopupView.findViewById(R.id.txt_v4);
        phoneValueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        phoneValueView.setTypeface(AppUtils.m_medium);

        TextView t5View = (TextView)agreePopupView.findViewById(R.id.txt_t5);
        t5View.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        t5View.setTypeface(AppUtils.m_medium);

        TextView m5View = (TextView)agreePopupView.findViewById(R.id.txt_m5);
        m5View.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        m5View.setTypeface(AppUtils.m_medium);

        emailValueView = (TextView)agreePopupView.findViewById(R.id.txt_v5);
        emailValueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        emailValueView.setTypeface(AppUtils.m_medium);

        TextView mAgree2 = (TextView) agreePopupView.findViewById(R.id.txt_agree2);
        mAgree2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        mAgree2.setTypeface(AppUtils.m_medium);
        mAgree2.setOnClickListener(cl);

        String s_sns_type = AppPreferences.getPref(JoinActivity.this, "G_SNS_TYPE");
        if (s_sns_type.equals("1"))
            mAgree2.setText("위 정보가 본인 명의이며, 네이버 아이디와 통합하는 것에 동의합니다.");
        else if (s_sns_type.equals("2")) // Facebook
            mAgree2.setText("위 정보가 본인 명의이며, 페이스북 아이디와 통합하는 것에 동의합니다.");
        else
            mAgree2.setText("위 정보가 본인 명의이며, 네이버 아이디와 통합하는 것에 동의합니다.");


        TextView okView = (TextView)agreePopupView.findViewById(R.id.txt_ok4);
        okView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        okView.setTypeface(AppUtils.m_medium, Typeface.BOLD);
        okView.setOnClickListener(cl);

        agree2CheckImage = (ImageView) agreePopupView.findViewById(R.id.img_agree2);
        agree2CheckImage.setOnClickListener(cl);
    }

    /**
     * Shows the prepared popup centred over the screen and adds a dim layer through
     * PopupUtils.addDim; initAgreePopup must have run first.
     */
    void showAgreePopup()
    {
        agreePopup.showAtLocation(agreePopupView, Gravity.CENTER, 0, 0);
        PopupUtils.addDim(JoinActivity.this, agreePopup);
    }

    /**
     * Position 0 is the manual-entry row and every other position is a fixed domain. The listener
     * writes the chosen domain into the domain field, or clears the field for manual entry unless
     * suppressEmailClear is set. Then it starts the reason and country spinners.
     */
    void initEmailSpinner(){
        String[] emailArray = { "직접 입력", "gmail.com", "nate.com", "naver.com", "hanmail.net", "hotmail.com", "yahoo.com"};

        emailSpinner = (Spinner)findViewById(R.id.spinner_email);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_row, R.id.spinner_item, emailArray) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, null, parent);
                TextView tv = (TextView) view.findViewById(R.id.spinner_item);
                tv.setTypeface(AppUtils.m_regular, Typeface.NORMAL);
                if (parent != null && parent instanceof ListView)
                {
                    ListView lv = null;
                    try
                    {
                        lv = (ListView) parent;
                    }
                    catch (Exception e){}
                    if (lv != null) lv.setDividerHeight(0);
                }
                if (position == selectedEmailIndex)
                {
                    view.setBackgroundColor(highlightColor);
                    tv.setTextColor(Color.WHITE);
                }
                else
                {
                    view.setBackgroundColor(Color.WHITE);
                    tv.setTextColor(darkTextColor);
                }
                parent.setVerticalScrollBarEnabled(false);
                return view;
            }
        };
        emailSpinner.setAdapter(adapter);
        emailSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String curEmail = (String) emailSpinner.getSelectedItem();
                // Choosing the manual-entry row empties the domain field so the user can type one;
                // suppressEmailClear skips that clearing once.
                if (position == 0) {
                    if (!suppressEmailClear)
                        emailDomainInput.setText("");
                }
                else {
                    emailDomainInput.setText(curEmail);
                }
                suppressEmailClear = false;
                selectedEmailIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        // Order matters only as far as both need views bound by initViews; the reason request is
        // fired before the country spinner is filled.
        initPathSpinner();
        initCountrySpinner();
    }

    /**
     * Turns the form into the account-merge form. It sets isNewUser to false, which routes the
     * submit button to the id/password lookup, and reveals the old-password row. It hides the
     * duplicate-check button and the four profile sections, and relabels the submit button.
     */
    void showIdMergeMode(){
        RelativeLayout pass0Layout = (RelativeLayout)findViewById(R.id.rl_pass0);
        ImageView pass0Image = (ImageView)findViewById(R.id.img_pass0);
        LinearLayout joinLayout1 = (LinearLayout)findViewById(R.id.ll_join);
        LinearLayout joinLayout2 = (LinearLayout)findViewById(R.id.ll_join2);
        LinearLayout joinLayout3 = (LinearLayout)findViewById(R.id.ll_join3);
        LinearLayout joinLayout4 = (LinearLayout)findViewById(R.id.ll_join4);

        isNewUser = false;
        pass0Image.setVisibility(View.VISIBLE);
        pass0Layout.setVisibility(View.VISIBLE);
        dupCheckView.setVisibility(View.INVISIBLE);
        joinLayout1.setVisibility(View.GONE);
        joinLayout2.setVisibility(View.GONE);
        joinLayout3.setVisibility(View.GONE);
        joinLayout4.setVisibility(View.GONE);
        goView.setText("ID 통합하기");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join);
        AppUtils.setGlobalFont((ViewGroup) findViewById(android.R.id.content), AppUtils.m_regular);
        suppressEmailClear = false;
        // Any non-null "MODE" value counts as an SNS sign-up; the value itself is not examined.
        if (getIntent().getStringExtra("MODE") != null) {
            isSnsJoin = true;
        }
        String isNew = getIntent().getStringExtra("IS_NEW");
        // Only the exact value "N" selects merge mode; a missing or other value keeps isNewUser
        // true.
        if (isNew != null && isNew.equals("N")) {
            isNewUser = false;
        }
        findKoreaCountryIndex();
        initViews();
        initAgreePopup();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the screen directly and the event is consumed, so the press is not
        // passed on to the default key handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PopupUtils.initPopup(this);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        userInteracted = true;
    }

    /**
     * Parses the reply to an SMS code request. On "ok" (compared case-insensitively) it shows the
     * code entry and expiry rows, keeps the authKey, and parses "expiredTime" as a 14-digit
     * yyyyMMddHHmmss value in the device's default time zone. It starts the countdown, records the
     * number the code was sent to, and clears phoneVerified. "already_phone" and any other code
     * only show a message.
     */
    public void sent(String data)
    {
        try {
            JSONObject jo = new JSONObject(data);
            if(jo.getString("code").equalsIgnoreCase("ok")){
                // The layouts are shown before the reply fields are read, so a reply missing
                // authKey or with an unparsable time leaves them visible without a running
                // countdown.
                LinearLayout code_layout = (LinearLayout)findViewById(R.id.layout_auth_code);
                code_layout.setVisibility(View.VISIBLE);

                RelativeLayout expire_layout = (RelativeLayout)findViewById(R.id.rl_expire);
                expire_layout.setVisibility(View.VISIBLE);
                PopupUtils.info("인증번호가 발송되었습니다.");

                authKey = jo.getString("authKey");
                String expiredTimeStr = jo.getString("expiredTime");
                SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss");
                Date expiredTime = sf.parse(expiredTimeStr);
                Calendar cal = Calendar.getInstance();
                cal.setTime(expiredTime);
                expireTimeMillis = cal.getTimeInMillis();
                startCountdown();
                // Snapshot of the trimmed field; verified compares against this so a code cannot
                // confirm a number typed afterwards.
                sentPhoneNumber = phoneNumberInput.getText().toString().trim();
                phoneVerified = false;
            }else{
                String code = jo.getString("code");
                if(code.equalsIgnoreCase("already_phone")) PopupUtils.info("이미 가입된 휴대폰 번호입니다.\n고객센터로 문의하여 주시기 바랍니다.");
                else PopupUtils.info("인증번호 발송에 실패하였습니다.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the reply to a code check. The reply's "code" field is decoded with the random value
     * that was sent, and only a decoded "1" counts as success. A success is still refused if the
     * phone field was edited since the code was sent. Any other non-null decoded value shows the
     * server's message, and a null result shows nothing.
     */
    public void verified(String result, String random){
        Logger.debug("JoinActivity, verified, result = "+ result);
        Logger.debug("JoinActivity, verified, rnd_data = "+ random);


        try {
            JSONObject jo = new JSONObject(result);
            String code = jo.getString("code");
            Logger.debug("FindIdActivity, verified, code = "+ code);
            String decrypted = StringUtils.decryptAndExtractAPIResultForGetAuthResultNew(code, random);
            String message = jo.getString("message");

            if(decrypted != null && decrypted.equals("1")) {
                // On this refusal the method returns with the countdown still running and
                // phoneVerified still false, so the user can restore the number or request a new
                // code.
                if (!sentPhoneNumber.equals(phoneNumberInput.getText().toString().trim())){
                    PopupUtils.info("인증에 실패하였습니다."+ "[인증번호 오류]");
                    return;
                }
                // On success the countdown is stopped, the remaining-time label shows a success
                // text, and focus moves on to the birth date field.
                stopCountdown();
                remainTimeView.setText("인증이 성공했습니다.");
                phoneVerified = true;
                phoneLayout.setVisibility(View.VISIBLE);
                phoneLayout.setClickable(true);
                authCodeLayout.setVisibility(View.VISIBLE);
                authCodeLayout.setClickable(true);

                birthInput.requestFocus();
            }
            else if(decrypted != null)
                PopupUtils.info(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the join-reason list from the reply: entry 0 is the "result" text with no free input,
     * followed by each "path" with its "user_input" flag. For example a list of three items gives
     * four entries. It resets selectedPathIndex to 0 first, and any parse error returns before the
     * adapter is attached, leaving the spinner empty.
     */
    public void setPath(String data)
    {
        selectedPathIndex = 0;
        String[] paths = null;
        boolean[] userInput = null;

        try {
            JSONObject jo = new JSONObject(data);
            JSONArray ja = new JSONArray(jo.getString("list"));

            String result = jo.getString("result");
            paths = new String[ja.length()+1];
            userInput = new boolean[ja.length()+1];
            paths[0] = result;
            userInput[0] = false;
            for (int i = 0; i < ja.length(); i++)
            {
                JSONObject j = ja.getJSONObject(i);
                paths[i+1] = j.getString("path");
                userInput[i+1] = j.getBoolean("user_input");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_row, R.id.spinner_item, paths) {
            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View view = super.getDropDownView(position, null, parent);
                TextView tv = (TextView) view.findViewById(R.id.spinner_item);
                tv.setTypeface(AppUtils.m_regular, Typeface.NORMAL);
                if (parent != null && parent instanceof ListView)
                {
                    ListView lv = null;
                    try
                    {
                        lv = (ListView) parent;
                    }
                    catch (Exception e){}
                    if (lv != null) lv.setDividerHeight(0);
                }
                // The dropdown highlights the row at selectedPathIndex, which the listener below
                // updates on each pick.
                if (position == selectedPathIndex)
                {
                    view.setBackgroundColor(highlightColor);
                    tv.setTextColor(Color.WHITE);
                }
                else
                {
                    view.setBackgroundColor(Color.WHITE);
                    tv.setTextColor(darkTextColor);
                }
                parent.setVerticalScrollBarEnabled(false);
                return view;
            }
        };
        pathSpinner.setAdapter(adapter);
        // Copied into a final local so the anonymous listener can index it by position; it has the
        // same length as paths.
        final boolean[] finalUserInput = userInput;
        pathSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String cc = (String) pathSpinner.getSelectedItem();
                pathSelectedView.setText(cc);
                selectedPathIndex = position;

                // Entries flagged for user input show the free-text field and make submit require
                // it; other entries hide it and make submit send the spinner label instead.
                if (finalUserInput[position])
                {
                    pathInput.setVisibility(View.VISIBLE);
                    pathImage.setVisibility(View.VISIBLE);
                    reasonInputEnabled = true;
                }
                else
                {
                    pathInput.setVisibility(View.GONE);
                    pathImage.setVisibility(View.GONE);
                    reasonInputEnabled = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
        // Selecting the header row once the listener fires hides the text field and sets
        // reasonInputEnabled to false, which lifts the starting requirement for a typed reason.
        pathSpinner.setSelection(selectedPathIndex);
    }

    /**
     * Handles the join result as three cases: true logs the user in, false clears the login
     * preferences written before the request and shows a specific or generic message, and null
     * clears the same preferences and shows a server error.
     */
    public void setJoin(Boolean result, String data)
    {
        String message;

        if (result != null)
        {
            if (result)
            {
                // On success the reply data is stored as login info, the push token is sent to the
                // server, and PopupUtils.m_pop_done is set before the message is shown.
                AppPreferences.setLoginInfo(this, data, true);

                // token 전송
                MyFirebaseInstanceIDService.sendRegistrationToServer(JoinActivity.this);
                PopupUtils.m_pop_done = true;

                String sns_type = AppPreferences.getPref(this, "G_SNS_TYPE");

                // SNS types "1" to "4" get the extra sentence about the issued password; "0" from
                // a plain sign-up and any other value get the short message.
                if (sns_type.equals("1") || sns_type.equals("2") || sns_type.equals("3") || sns_type.equals("4")){
                    message = "누리톡 회원이 되셨습니다."
                            + "\n\n페이스북/네이버/카카오/애플 신규가입자의 경우 비밀번호는 임의로 발급되며, \"회원정보수정\" 메뉴에서 별도로 변경하실 수 있습니다.";
                } else {
                    message = "누리톡 회원이 되셨습니다.";
                }

                PopupUtils.info(message);
            }
            else
            {
                // Log-out 처리
                AppPreferences.setPref(this, "MY_LOGIN_ID", "");
                // These are the keys cl wrote before sending the request, plus MY_PASS, so a
                // failed join does not leave a half-stored login.
                AppPreferences.setPref(this, "MY_LOGIN_ID1", "");
                AppPreferences.setPref(this, "MY_LOGIN_ID2", "");
                AppPreferences.setPref(this, "MY_PASS", "");
                AppPreferences.setPref(this, "pref_my_pass_encrypt", "");
                AppPreferences.setPref(this, "MY_NICKNAME", "");

                message = null;
                String code = data;
                try
                {
                    JSONObject jo = new JSONObject(data);
                    // A non-JSON reply keeps the raw text as the code. For example a plain "DUP"
                    // body makes the JSONObject constructor throw, code stays "DUP", and the
                    // duplicate-id message is shown.
                    code = jo.optString("result", data);
                    if (!jo.isNull("message")) {
                        message = jo.getString("message");
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }

                // A "message" field in a JSON reply takes precedence. Otherwise the reply's result
                // code is compared with "DUP" and "PASS_MISMATCH".
                if (message != null)
                {
                    PopupUtils.info(message);
                }
                else if (code.equals("DUP"))
                {
                    message = "이미 가입된 아이디입니다.";
                    PopupUtils.info(message);
                }
                else if (code.equals("PASS_MISMATCH"))
                {
                    message = "비밀번호가 일치하지 않습니다.";
                    PopupUtils.info(message);
                }
                else
                {
                    PopupUtils.info("서버에서 오류가 발생하였습니다.");
                }
            }
        }
        else
        {
            AppPreferences.setPref(this, "MY_LOGIN_ID", "");
            AppPreferences.setPref(this, "MY_LOGIN_ID1", "");
            AppPreferences.setPref(this, "MY_LOGIN_ID2", "");
            AppPreferences.setPref(this, "MY_PASS", "");
            AppPreferences.setPref(this, "pref_my_pass_encrypt", "");
            AppPreferences.setPref(this, "MY_NICKNAME", "");

            PopupUtils.info("서버에서 오류가 발생하였습니다.");
        }
    }

    /**
     * Stores the duplicate-check result for submit, which pairs it with checkedId, and tells the
     * user whether the id is free.
     */
    public void setDup(boolean data)
    {
        dupCheckResult = data;
        String message = null;

        if (data)
            message = "사용 가능한 아이디입니다.";
        else
            message = "이미 가입된 아이디입니다.";

        PopupUtils.info(message);
    }

    /**
     * Handles the existing-account lookup. "NOT" and "EXIT" only show a message. Any other action
     * fills the merge popup with the returned name, birth date, gender, phone and email and opens
     * it, returning before the message popup is reached. A parse error there shows nothing.
     */
    public void setJoinOld(String action, String data)
    {
        String message = null;

        if (action.equals("NOT"))
        {
            message = "아이디가 없거나 비밀번호가 일치하지 않습니다.";
        }
        else if (action.equals("EXIT"))
        {
            message = "탈퇴한 회원입니다.";
        }
        else
        {
            try
            {
                JSONObject jo = new JSONObject(data);
                nameValueView.setText(jo.getString("name"));
                birthValueView.setText(jo.getString("birth"));
                // Gender "1" is shown as the male label, and every other value, missing ones
                // included, as the female label.
                String gs = jo.getString("gender").equals("1") ? "남" : "여";
                genderValueView.setText(gs);
                phoneValueView.setText(jo.getString("min"));
                emailValueView.setText(jo.getString("email"));
                showAgreePopup();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }

            return;
        }
        PopupUtils.info(message);
    }

}
