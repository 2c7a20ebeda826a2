/*
 * Drives a verification screen that either looks up a member's IDs or, when started with the MODE
 * extra "PASS", leads to a password reset. A single click listener reads every input at click time
 * and validates name, birth date and either phone or email. It then requests getAuthKey; sent
 * stores the auth key, turns the main button into a verify button and starts a countdown. A second
 * tap requests getAuthResult, and verified calls findId only when the decoded code is "1". done,
 * doneSend and doneSet handle the lookup, password-mail and password-change replies and report
 * them through PopupUtils popups. Identity values live in instance fields between steps, mostly
 * AES-encrypted, and the requesting flag blocks a second send or verify until a reply is handled.
 */
package kr.co.pelvatix.mobile;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kr.co.pelvatix.mobile.crypto.AesCipher;
import kr.co.pelvatix.mobile.network.ApiTask;
import kr.co.pelvatix.mobile.network.HttpManager;
import kr.co.pelvatix.mobile.util.AppUtils;
import kr.co.pelvatix.mobile.util.Logger;
import kr.co.pelvatix.mobile.util.PopupUtils;
import kr.co.pelvatix.mobile.util.StringUtils;
import kr.co.pelvatix.mobile.widget.maskedEditText.MaskedEditText;

import org.json.JSONObject;

public class FindIdActivity extends Activity {

	/**
	 * Background of the highlighted row in every drop-down built here; that row gets white text,
	 * while other rows get unselectedColor text on white.
	 */
	private static final int selectedColor = Color.parseColor("#FFffd232");// ffd232
	private static final int unselectedColor = Color.parseColor("#FF171717");
	/**
	 * Static, so this and the next two positions outlive one screen and carry into a later
	 * instance in the same process; each is written by its spinner's onItemSelected and compared
	 * in getDropDownView.
	 */
	private static int emailIndex = 0; // 처음 이메일 스피너의 위치 저장 변수
	private static int emailIndex2 = 0; // 2번째 이메일 스피너의 위치 저장 변수
	/**
	 * Also the initial country selection: initCountryIndex writes the "+82" position here and
	 * initCountrySpinner selects it.
	 */
	private static int minIndex = 0; // 휴대전화 국가 스피너의 위치 저장 변수
	/**
	 * Selected positions of the year, month and day spinners, indexed 0 to 2; allocated and seeded
	 * in initBirthSpinners, so no birth drop-down can render before that call.
	 */
	private static int[] spinnerSelections;

	private LinearLayout moreLayout;
	private LinearLayout emailLayout;
	private LinearLayout oldLayout;
	private LinearLayout passLayout;
	private LinearLayout minLayout;

	private TextView txtTitle;
	private TextView txtNoMatch;
	private TextView txtGo;
	private TextView txtRemain;
	private TextView txtExpire;

	private EditText inputName;
	private EditText inputIdstr;
	private EditText inputId;
	private EditText inputCom;
	private EditText inputId2;
	private EditText inputCom2;
	private EditText inputPass;
	private EditText inputPass2;
	private EditText inputMin1;
	private EditText inputMin2;
	private EditText inputCode;

	/**
	 * Year, month and day labels, in the same index order as birthSpinners; they must be assigned
	 * before initBirthSpinners, because the spinner listeners write the chosen text into them.
	 */
	private TextView birthTexts[];

	private ImageView imgSms;
	private ImageView imgMail;
	private ImageView imgCode;

	private RelativeLayout codeLayout;
	private RelativeLayout expireLayout;
	private Spinner emailSpinner;
	private Spinner emailSpinner2;
	private Spinner minSpinner;

	private Spinner birthSpinners[];

	private boolean keepEmailInput; // true이면 '직접 입력' 선택 시 입력된 도메인을 지우지 않는다.

	private boolean passMode = false; // 비밀번호 찾기 모드인지를 저장한다. true이면 비밀번호 찾기이다.
	private boolean requesting = false; // 서버와 통신중일때를 나타낸다.
	private final boolean rndVerify = true; // 인증번호 검증 요청 시 ApiTask에 넘기는 값이다.
	private boolean userInteracted = false; // 사용자 입력이 있었는지를 나타낸다.
	private boolean changePassMode = false; // 비밀번호 변경 화면이 열려 있는지를 알려준다.
	private boolean birthReady = false; // 생년월일 스피너의 초기화가 끝났는지를 나타낸다.
	/**
	 * Picks the branch of the txt_go click: false sends a new code, true verifies the typed one;
	 * startTimer sets it back to false when the code expires.
	 */
	private boolean codeSent = false; // 인증번호를 전송했을때 true가 된다.
	private boolean smsMode = true; // 본인확인 방법을 선택할 때, SMS를 누르면 true가 된다.

	/**
	 * Set in sent from the reply's expiredTime; the timer subtracts the current time from it, so
	 * it must be set before startTimer runs.
	 */
	private Long expireTime; // 인증번호 만료 시각을 ms로 나타낸 값이다.

	private MaskedEditText inputBirth; // 생년월일

	Handler timerHandler;// 핸들러, 타이머 시간 측정에 사용했다.

	Runnable timerRunnable; // 타이머 시간비교에 사용할 함수이다.

	private String authKey; // 인증번호 전송 후 받아온 인증 키이다.

	private String expiredTime; // 인증번호 만료 시간이다.

	private String email; // 이메일 값이다.
	/**
	 * Kept as plain text with dashes, e.g. "1990-03-07", and sent that way by findId; the
	 * getAuthKey URL gets the same digits without dashes, "19900307".
	 */
	private String birth; // 생년월일이다. 년-월-일 형태로 서버로 넘어갈 값이다.
	private String phone; // 휴대전화번호이다. 서버로 전송할때는 암호화 되서 저장된다.
	private String userName; // 이름이다.
	private String userIdstr; // 비밀번호 찾기 찾을 아이디의 값이다. 암호화 되서 저장된다.
	private String countryCode; // 국가코드이다. 서버로 전송할때는 암호화 되서 저장된다.
	/**
	 * Set by done from the lookup's idnum; the txt_go3 password change encrypts and sends it, so a
	 * successful lookup must come first.
	 */
	private String idNum; // 회원 번호이다. 비밀번호 변경시 서버에서 사용된다.
	/**
	 * One handler for every clickable view, chosen by view id; it is built in the constructor but
	 * only reads view fields when a click arrives, which is after initViews has bound them.
	 */
	private View.OnClickListener clickListener = null;

	/**
	 * Filled by initCountryIndex and reused as the country spinner's items, so that method must
	 * run before initCountrySpinner.
	 */
	private String[] countryCodes; // 국가코드의 값들을 String배열로 저장한다.

	/**
	 * Reassigns the same defaults as the field initializers and builds clickListener; no layout
	 * exists yet, so nothing here may touch a view directly.
	 */
	public FindIdActivity() {
		changePassMode = false;
		birthReady = false;
		codeSent = false;
		smsMode = true;
		clickListener = new View.OnClickListener() {

			public void onClick(View v) {
				// Every input is read on each click, whichever view was tapped, so all EditText
				// fields must already be bound; the composed addresses always contain "@", even
				// when both halves are empty.
				String str_code = inputCode.getText().toString().trim();
				String str_idstr = inputIdstr.getText().toString();
				String str_id = inputId.getText().toString().trim();
				String str_com = inputCom.getText().toString().trim();
				String str_email = str_id + "@" + str_com;
				String str_id2 = inputId2.getText().toString().trim();
				String str_com2 = inputCom2.getText().toString().trim();
				String str_email2 = str_id2 + "@" + str_com2;
				String str_birth_temp = inputBirth.getMyText();
				Logger.debug("FindIdActivity, onCL, birth_temp = " + str_birth_temp);
				// Splitting on "-" gives one to three parts: "1990-3-7" gives year "1990", month
				// "3" and day "7", which the three-part branch pads to "03" and "07". Fewer parts
				// leave blanks that the txt_go check rejects, and more than three blank all three.
				String str_birth_temp_temp[] = str_birth_temp.split("-");// 입력된 생년월일을 분석한다. 년-월-일 로 변수에 담는다.
				String str_year;
				String str_month;
				String str_day;
				if (str_birth_temp_temp.length == 1) {
					str_year = str_birth_temp_temp[0];
					str_month = "";
					str_day = "";
				} else if (str_birth_temp_temp.length == 2) {
					str_year = str_birth_temp_temp[0];
					str_month = str_birth_temp_temp[1];
					str_day = "";
				} else if (str_birth_temp_temp.length == 3) {
					str_year = str_birth_temp_temp[0];
					str_month = str_birth_temp_temp[1];
					str_day = str_birth_temp_temp[2];
					if (str_day.length() == 1) {
						str_day = "0" + str_day;
					}
					if (str_month.length() == 1) {
						str_month = "0" + str_month;
					}
				} else {
					str_year = "";
					str_month = "";
					str_day = "";
				}

				// The current year is the upper bound of the birth-year check below.
				Calendar cal = Calendar.getInstance();
				int year = cal.get(Calendar.YEAR); // 현재 년도
				String str_pass = inputPass.getText().toString();
				String str_pass2 = inputPass2.getText().toString();
				String str_country = inputMin1.getText().toString().trim();
				String str_min = inputMin2.getText().toString().trim();
				String str_name = inputName.getText().toString().trim();

				// The keyboard is hidden on every click before dispatch, so tapping any control, a
				// spinner arrow included, closes it first.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(inputId.getWindowToken(), 0);

				switch (v.getId()) {
				case R.id.img_back:
					myFinish();
					break;
				case R.id.rl_down1: // 국가 선택
				case R.id.img_down1:
					// Opens the country list from its row or arrow image rather than from the
					// spinner view itself.
					minSpinner.performClick();
					break;
				case R.id.txt_mail: // 본인 확인 이메일 선택
				case R.id.img_mail:
					// Switches verification to email: only emailLayout stays visible, and smsMode
					// decides both which checks run and which parameters the getAuthKey and
					// find_id URLs carry.
					smsMode = false;
					imgSms.setImageResource(R.drawable.checkbox_off);
					imgMail.setImageResource(R.drawable.checkbox_on);
					minLayout.setVisibility(View.GONE);
					emailLayout.setVisibility(View.VISIBLE);
					break;
				case R.id.txt_sms: // 본인 확인 휴대전화 선택
				case R.id.img_sms:
					smsMode = true;
					imgSms.setImageResource(R.drawable.checkbox_on);
					imgMail.setImageResource(R.drawable.checkbox_off);
					minLayout.setVisibility(View.VISIBLE);
					emailLayout.setVisibility(View.GONE);
					break;
				case R.id.img_down: // 이메일선택
					emailSpinner.performClick();
					// 이메일 선택 터치시, 키보드를 숨긴다.
					if ((getCurrentFocus() != null) && (getCurrentFocus().getWindowToken() != null)) {
						imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
					break;
				case R.id.img_down2: // 2번째 이메일선택
					emailSpinner2.performClick();
					break;
				case R.id.rl_down_b1: // 생년월일 년선택 라인
				case R.id.input_birth1:
				case R.id.img_down_b1:
					birthSpinners[0].performClick();
					break;
				case R.id.rl_down_b2: // 생년월일 월선택 라인
				case R.id.input_birth2:
				case R.id.img_down_b2:
					birthSpinners[1].performClick();
					break;
				case R.id.rl_down_b3: // 생년월일 일선택 라인
				case R.id.input_birth3:
				case R.id.img_down_b3:
					birthSpinners[2].performClick();
					break;
				case R.id.txt_go: // 인증번호 전송 및 확인
					// Ignores taps while a send or verify request is pending; sent and verified
					// clear the flag.
					if (requesting) {
						return;
					}
					// indexOf("@") == 0 rejects a domain typed with a leading "@", such as
					// "@example.com", which would put two "@" in the composed address.
					if (!smsMode && (str_com.equals("") || str_com.indexOf("@") == 0)) {
						PopupUtils.info("메일 주소를 입력해 주세요.");
						return;
					}
					if (smsMode && str_min.equals("")) {
						PopupUtils.info("전화번호를 입력해 주세요.");
						return;
					}
					if (smsMode && !AppUtils.isNum(str_min)) {
						PopupUtils.info("전화번호는 숫자로만 입력해 주세요.");
						return;
					}
					// In ID mode the idstr row is hidden and this check is skipped.
					if (passMode && str_idstr.equals("")) {
						PopupUtils.info("야나두 아이디를 입력해 주세요.");
						return;
					}
					if (str_name.equals("")) {
						PopupUtils.info("이름을 입력해 주세요.");
						return;
					}
					// Checks run in a fixed order (contact, user ID, name, birth) and the first
					// failure shows its popup and ends the click.
					if (str_year.equals("") || str_month.equals("") || str_day.equals("")) {
						PopupUtils.info("생년월일을 입력해 주세요.");
						return;
					}
					if (!(AppUtils.isNum(str_year) && AppUtils.isNum(str_month) && AppUtils.isNum(str_day))) {
						PopupUtils.info("생년월일은 숫자로만 입력해 주세요.");
						return;
					}
					// Accepts only year 1 to the current year, month 1 to 12 and day 1 to 31.
					if (Integer.parseInt(str_year) > year || Integer.parseInt(str_year) == 0 || Integer.parseInt(str_month) > 12
							|| Integer.parseInt(str_month) == 0 || Integer.parseInt(str_day) > 31 || Integer.parseInt(str_day) == 0) {
						PopupUtils.info("잘못된 생년월일입니다.");
						return;
					}
					// 전송버튼을 누른 경우.
					if (!codeSent) {
						// First tap: the identity is fixed here and reused by findId after
						// verification, so inputs edited after the code is sent do not change what
						// findId sends.
						birth = str_year + "-" + str_month + "-" + str_day;
						phone = StringUtils.makePhoneNumber(str_min); // 휴대전화번호를 저장한다.
						countryCode = StringUtils.remakeCountryCode(str_country);
						str_name = str_name.trim(); // 이름 끝부분의 space를 제거한다.
						// The name is URL-encoded, while the birth date is appended raw as
						// yyyyMMdd, e.g. 19900307.
						String ssURL = HttpManager.mLiveDomain + "/member/api/getAuthKey?userName=" + Uri.encode(str_name) + "&birthDate="
								+ str_year + str_month + str_day;
						String ssURL1 = "";
						String ssURL2 = "";
						String ssURL3 = "";
						if (smsMode) { // SMS
							// cellPhone and countryCode carry the plain values; countryCode is
							// encrypted only further down, so this concatenation must stay ahead
							// of the encryption block.
							ssURL1 = ssURL + "&authType=SMS&cellPhone=" + str_min + "&countryCode=" + countryCode;
						} else { // EMAIL
							ssURL1 = ssURL + "&authType=EMAIL&email=" + Uri.encode(str_email);
						}
						if (passMode) {
							// findType selects the lookup: PWD also sends the entered user ID,
							// while ID adds nothing more.
							ssURL2 = ssURL1 + "&findType=PWD&userId=" + Uri.encode(str_idstr);
						} else {
							ssURL2 = ssURL1 + "&findType=ID";
						}
						ssURL3 = ssURL2;
						userName = str_name;
						try {
							// The stored copies are encrypted for findId; if any encrypt call
							// throws, the request is never sent and requesting stays false, so the
							// user can tap again.
							userIdstr = AesCipher.encrypt(str_idstr);
							email = AesCipher.encrypt(str_email); // 암호화해서 저장
							phone = AesCipher.encrypt(phone);
							countryCode = AesCipher.encrypt(countryCode);
							userName = str_name;
							new ApiTask(ssURL3, FindIdActivity.this, "SEND_CODE").execute();
							requesting = true;
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {

						// 전송버튼을 누른 후.
						if (str_code.equals("")) {
							PopupUtils.info("인증번호를 입력해 주세요.");
							return;
						}
						// Second tap: authKey comes from sent. The random six-digit value goes
						// into the URL and is handed to ApiTask, and verified decodes the reply's
						// code using its rnd_data argument.
						String ssURL = HttpManager.mLiveDomain;
						String path = "/member/api/getAuthResult?";
						String key = Uri.encode(authKey);
						String number = Uri.encode(str_code);
						String URL = ssURL + path + "certiKey=" + key + "&certiNumber=" + number;
						String rnd_value = StringUtils.randomGenerateSixNum();
						String URL2 = URL + "&rnd=" + rnd_value;
						new ApiTask(URL2, FindIdActivity.this, "VERIFY_CODE", rndVerify, rnd_value).execute();
						requesting = true;
					}
					break;
				case R.id.txt_go2: // 비밀번호 전송. 이메일로 전송된다.
					// Emailing a reset needs both halves of the second address; the address is
					// kept in plain form in email, and doSend encrypts it when it builds the
					// find_pass URL.
					if (str_id2.equals("")) {
						PopupUtils.info("아이디를 입력해 주세요.");
						return;
					}
					if (str_com2.equals("")) {
						PopupUtils.info("메일 주소를 입력해 주세요.");
						return;
					}
					email = str_email2;
					PopupUtils.sendInfo();
					break;
				case R.id.txt_go3: // 비밀번호 변경
					// The rules run in order: at least 6 characters, then AppUtils.hasSpecialCh4,
					// then validPasswordCheck, then equality with the confirmation; the first
					// failure shows its string resource.
					if (str_pass.length() < 6) { // 너무 짧은 경우
						PopupUtils.info(getString(R.string.join_activity_string01));
						return;
					}
					if (!(AppUtils.hasSpecialCh4(str_pass))) {
						PopupUtils.info(getString(R.string.join_activity_string02));
						return;
					}
					if (!(AppUtils.validPasswordCheck(str_pass))) {
						PopupUtils.info(getString(R.string.join_activity_string03));
						return;
					}
					if (!str_pass.equals(str_pass2)) {
						PopupUtils.info(getString(R.string.join_activity_string04));
						return;
					}
					// Escaping happens after validation, so the length and match checks see the
					// raw text; "a&b" is encrypted as "a&amp;b". idNum must already hold the
					// member number from done.
					str_pass = str_pass.replace("&", "&amp;"); // &는 호출할 때 &amp;로 대체한다.
					try {
						String url = "set_pass.jsp?idnum=" + Uri.encode(AesCipher.encrypt(idNum));
						String url2 = url + "&pass=" + Uri.encode(AesCipher.encrypt(str_pass));
						new ApiTask(url2, FindIdActivity.this, "CHANGE_PASS").execute();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			}
		};

	}

	/**
	 * 비밀번호 변경 모드를 취소하고 찾기 화면으로 돌아간다.
	 */
	private void cancelPass() {
		Logger.debug("FindIdActivity, cancelPass");
		// Reverses changePass exactly; myFinish reads changePassMode to choose this over finish().
		changePassMode = false;
		txtTitle.setText("비밀번호 찾기");
		moreLayout.setVisibility(View.VISIBLE);
		oldLayout.setVisibility(View.VISIBLE);
		passLayout.setVisibility(View.GONE);
	}

	/**
	 * 인증이 성공한 후 아이디/비밀번호 찾기 요청을 보낸다.
	 */
	private void findId() {
		// Builds find_id from the values stored on the first send: the encrypted user ID in
		// password mode or the plain name in ID mode, the dashed birth date, and then either the
		// encrypted phone and country code or the encrypted email, chosen by the current smsMode.
		String ssURL2;
		if (passMode) {
			ssURL2 = "find_id.jsp?idstr=" + Uri.encode(userIdstr);
		} else {
			ssURL2 = "find_id.jsp?name=" + Uri.encode(userName);
		}
		String ssURL3 = ssURL2 + "&birth=" + Uri.encode(birth);

		String ssURL4;
		if (smsMode) { // SMS
			ssURL4 = ssURL3 + "&min=" + Uri.encode(phone) + "&countryCode=" + Uri.encode(countryCode);
		} else { // EMAIL
			ssURL4 = ssURL3 + "&email=" + Uri.encode(email);
		}
		new ApiTask(ssURL4, FindIdActivity.this, "FIND_ID").execute();
	}

	/**
	 * 국가코드 목록을 읽고, +82의 위치를 국가 스피너의 기본 위치로 저장한다.
	 */
	private void initCountryIndex() {
		// Finds the first country entry whose bracketed texts include "+82" and stores its
		// position in minIndex; with no match, minIndex keeps its earlier static value, which is 0
		// in a fresh process.
		countryCodes = this.getResources().getStringArray(R.array.CountryCodes_en);
		for (int i = 0; i < countryCodes.length; i++) {
			String item1 = countryCodes[i];
			int found = -1;
			List<String> regions = StringUtils.findBracketTextByPattern(item1);
			for (int k = 0; k < regions.size(); k++) {
				if (regions.get(k).equals("+82")) {
					minIndex = i;
					found = i;
					break;
				}
			}
			// found only stops the outer loop once the inner loop has matched.
			if (found >= 0)
				break;
		}
	}

	/**
	 * 생년월일 선택 박스(콤보 박스)를 만들어서 보여주는 함수
	 */
	private void initBirthSpinners() {
		String listItemYear[];
		String listItemMonth[];
		String listItemDay[];
		String listItemList[][] = new String[3][];
		final String[][] listItemListTemp = listItemList;

		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR); // 현재 년도
		// One entry per year from 1900 to the current year: entry i is year - length + 1 + i,
		// which reduces to 1900 + i.
		int length = cal.get(Calendar.YEAR) - 1900 + 1;
		listItemListTemp[0] = new String[length];
		listItemListTemp[1] = new String[12];
		listItemListTemp[2] = new String[31];

		listItemList = listItemListTemp;
		listItemYear = listItemListTemp[0];
		listItemMonth = listItemListTemp[1];
		listItemDay = listItemListTemp[2];
		for (int i = 0; i < length; i++) {
			listItemYear[i] = new String();
			listItemYear[i] = String.format("%d", year - length + 1 + i);
		}
		for (int i = 0; i < 12; i++) {
			listItemMonth[i] = new String();
			listItemMonth[i] = String.format("%d", i + 1);
		}
		for (int i = 0; i < 31; i++) {
			listItemDay[i] = new String();
			listItemDay[i] = String.format("%d", i + 1);
		}

		birthSpinners = new Spinner[3];
		birthSpinners[0] = (Spinner) findViewById(R.id.spinner_birth1);
		birthSpinners[1] = (Spinner) findViewById(R.id.spinner_birth2);
		birthSpinners[2] = (Spinner) findViewById(R.id.spinner_birth3);

		spinnerSelections = new int[3];
		// The default year is index 90, that is 1900 + 90 = 1990; month and day start at index 0,
		// but only the year spinner gets an explicit setSelection below.
		spinnerSelections[0] = 90;
		spinnerSelections[1] = 0;
		spinnerSelections[2] = 0;

		for (int num = 0; num < 3; num++) {
			final int index = num;
			// Each adapter captures index, so its drop-down highlights the position stored for
			// that one spinner.
			ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(this, R.layout.spinner_row, R.id.spinner_item, listItemList[num]) {
				@Override
				public View getDropDownView(int position, View convertView, ViewGroup parent) {
					// convertView is ignored and a fresh row is built each time, so colors set
					// below never carry over into a reused row.
					View view = super.getDropDownView(position, null, parent);
					TextView tv = (TextView) view.findViewById(R.id.spinner_item);
					tv.setTypeface(AppUtils.m_regular, 0);
					if (parent != null && parent instanceof ListView) {
						ListView listView = null;
						try {
							listView = (ListView) parent;
						} catch (Exception e) {
						}
						if (listView != null) {
							listView.setDividerHeight(0);
						}
					}
					// 선택된 항목만 강조 색으로 표시한다.
					if (position == spinnerSelections[index]) {
						view.setBackgroundColor(selectedColor);
						tv.setTextColor(Color.WHITE);
					} else {
						view.setBackgroundColor(Color.WHITE);
						tv.setTextColor(unselectedColor);
					}
					parent.setVerticalScrollBarEnabled(false);
					return view;
				}
			};
			birthSpinners[num].setAdapter(listAdapter);
			birthSpinners[num].setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
					// Copies the chosen value into the matching label and records the position for
					// the next drop-down highlight.
					String str1 = (String) birthSpinners[index].getSelectedItem();
					birthTexts[index].setText(str1);
					spinnerSelections[index] = position;
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
			if (num == 0) {
				birthSpinners[num].setSelection(spinnerSelections[num]);
			}
		}
		birthReady = true;
	}

	/**
	 * Binds the list read by initCountryIndex to minSpinner. Choosing an entry copies its first
	 * bracketed text, e.g. "+82", into inputMin1, which the send branch passes through
	 * remakeCountryCode. The final setSelection makes the row found earlier both the default and
	 * the highlighted row.
	 */
	private void initCountrySpinner() {
		minSpinner = (Spinner) findViewById(R.id.spinner_min);
		ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(this, R.layout.spinner_row, R.id.spinner_item, countryCodes) {
			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				View view = super.getDropDownView(position, null, parent);
				TextView tv = (TextView) view.findViewById(R.id.spinner_item);
				tv.setTypeface(AppUtils.m_regular, 0);
				if (parent != null && parent instanceof ListView) {
					ListView listView = null;
					try {
						listView = (ListView) parent;
					} catch (Exception e) {
					}
					if (listView != null) {
						listView.setDividerHeight(0);
					}
				}
				if (position == minIndex) {
					view.setBackgroundColor(selectedColor);
					tv.setTextColor(Color.WHITE);
				} else {
					view.setBackgroundColor(Color.WHITE);
					tv.setTextColor(unselectedColor);
				}
				parent.setVerticalScrollBarEnabled(false);
				return view;
			}
		};
		minSpinner.setAdapter(listAdapter);
		minSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
				String str_item = (String) minSpinner.getSelectedItem();
				List<String> regions = StringUtils.findBracketTextByPattern(str_item);
				// An entry with no bracketed text leaves inputMin1 unchanged but still moves the
				// highlight.
				if (regions.size() > 0) {
					inputMin1.setText(regions.get(0));
				}
				minIndex = position;
			}

			public void onNothingSelected(AdapterView<?> adapter) {
			}
		});
		minSpinner.setSelection(minIndex);
	}

	/**
	 * 비밀번호 변경 모드이면 변경 모드를 취소하고, 아니면 창을 닫는다.
	 */
	private void myFinish() {
		Logger.debug("FindIdActivity, myfinish, m_change_pass_mode = " + changePassMode);
		if (changePassMode) {
			cancelPass();
		} else {
			finish();
		}
	}

	/**
	 * 남은 시간을 갱신하기 위해서 사용된다. 만료될 때까지 300ms마다 다시 호출되도록 함.
	 */
	private void startTimer() {
		// A new Handler is created on each call, and the runnable reposts itself every 300 ms
		// while time remains.
		timerHandler = new Handler();

		timerRunnable = new Runnable() {
			@Override
			public void run() {
				Calendar cal = Calendar.getInstance(); // 현재 시간을 얻는다. 이걸로 남은시간 계산.
				// Integer division truncates toward zero: 185400 ms left gives 185 s, shown as
				// "03:05"; at -500 ms the quotient is still 0, so "00:00" stays until a full
				// second has passed.
				Long remainTime = expireTime - cal.getTimeInMillis();
				remainTime = remainTime / 1000; // 남은 시간(초 단위)
				if (remainTime >= 0) {
					String sxx1 = new String();
					sxx1 = String.format("%02d", remainTime / 60); // 분
					String sxx2 = new String();
					sxx2 = String.format("%02d", remainTime % 60); // 초
					String sxx = sxx1 + ":" + sxx2;
					txtRemain.setText(sxx);
					timerHandler.postDelayed(timerRunnable, 1000 * 3 / 10);// 300ms 씩 보여주기
				} else {
					// On expiry the screen returns to send mode: with codeSent false the next
					// txt_go tap requests a new code, and the runnable is no longer reposted.
					codeSent = false;
					txtGo.setText("인증번호 전송");
					codeLayout.setVisibility(View.GONE); // 테두리 안보이게.
					imgCode.setVisibility(View.GONE);
					expireLayout.setVisibility(View.GONE); // 만료 시간부분 안보이게.
				}
			}
		};

		timerHandler.postDelayed(timerRunnable, 1000 * 3 / 10);// 300ms 뒤에 처음 실행된다.
	}

	/**
	 * 비밀번호 변경하기 창을 여는 용도로 사용된다. 기존의 정보 입력용 창을 닫고, 비밀번호 변경 입력용 창을 나타내게 된다.
	 */
	public void changePass() {
		Logger.debug("FindIdActivity, changePass");
		// With changePassMode set, back and img_back return through cancelPass instead of closing;
		// txt_go3 in passLayout then sends idNum from done.
		changePassMode = true;
		txtTitle.setText("비밀번호 변경");
		moreLayout.setVisibility(View.GONE);
		oldLayout.setVisibility(View.GONE);
		passLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 암호화한 이메일로 비밀번호 찾기 요청을 보낸다.
	 */
	public void doSend() {
		String str_email;
		try {
			// email must hold the plain address set by the txt_go2 click; if encryption fails, no
			// request is sent and only the stack trace is printed.
			str_email = AesCipher.encrypt(email); // 암호화해서 저장
			String url2 = "find_pass.jsp?email=" + Uri.encode(str_email);
			new ApiTask(url2, FindIdActivity.this, "FIND_PASS").execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles the find_id reply. On "SUC" it needs sns_type, idnum, idstr and id_type; sns_type is
	 * read and dropped, but a missing key still throws into the catch and no popup appears. Any
	 * other result shows the mismatch message.
	 */
	public void done(String result) {
		try {
			String message = "";
			JSONObject json = new JSONObject(result);
			String str_result = json.getString("result");
			if (str_result.equals("SUC")) {
				if (passMode) { // 비밀번호 찾기
					if (timerHandler != null) {
						timerHandler.removeMessages(0);
					}
				}
				json.getInt("sns_type");
				int idnum = json.getInt("idnum");

				// The number is kept as text for the later set_pass request.
				idNum = Integer.valueOf(idnum).toString(); // 비밀번호를 나중에 변경하러갈때 사용될 회원번호이다. 서버에서 변경할때 사용된다.
				String idstr = json.getString("idstr");
				String id_type = json.getString("id_type");

				if (passMode) {
					// Password mode goes on here only for id_type "NEW". Other types get
					// PopupUtils.passInfo and no message, while "NEW" shows moreLayout with the
					// email reset form.
					if (!id_type.equals("NEW")) {
						PopupUtils.passInfo();
						return; // 여기서 끝낸다.
					}
					message = "이메일 아이디입니다.\n하단의 비밀번호 전송 기능을 사용해 주세요.";
					moreLayout.setVisibility(View.VISIBLE);
				} else {
					// Several IDs arrive comma-separated: "abc,def" gives a count of 2 and then
					// each ID on its own line; a single ID is shown inline.
					String[] result2 = idstr.split(",");
					if (result2.length > 1) {
						message = result2.length + "개의 아이디가 있습니다.\n\n";
						message += StringUtils.implode("\n", result2);
					} else {
						message = "아이디는 " + idstr + "입니다.";
					}
				}
			} else { // success아닌 경우, 정보가 맞지 않는 경우
				message = "계정 정보가 일치하지 않거나 계정이 없습니다.";
			}
			PopupUtils.info(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles the find_pass reply. On "SUC" it sets PopupUtils.m_pop_done, shows the confirmation
	 * and then sends send_mail with the encrypted email, escaped new password and member number.
	 * NOT, SNS and OLD map to messages, and any other result returns with no popup.
	 */
	public void doneSend(String result) {
		try {
			final JSONObject json = new JSONObject(result);
			String str_result = json.getString("result");
			if (str_result.equals("SUC")) {
				int idnum = json.getInt("idnum");
				String idnum_temp = Integer.valueOf(idnum).toString(); // 회원번호는 서버에서 사용된다.
				String new_pass = json.getString("new_pass");
				// Escaped before encryption, the same way as the txt_go3 password.
				new_pass = new_pass.replace("&", "&amp;"); // &는 호출할 때 &amp;로 대체해야 한다.
				PopupUtils.m_pop_done = true;
				PopupUtils.info("초기화된 비밀번호가 이메일로 전송되었습니다.");
				String sURL = "send_mail.jsp?email=" + Uri.encode(AesCipher.encrypt(email)) + "&new_pass="
						+ Uri.encode(AesCipher.encrypt(new_pass)) + "&idnum=" + Uri.encode(AesCipher.encrypt(idnum_temp));
				new ApiTask(sURL, FindIdActivity.this, "SEND_MAIL").execute();
			} else { // success아닌 경우
				String message = "";
				if (str_result.equals("NOT")) {
					message = "야나두에 가입되지 않은 이메일입니다.";
				} else if (str_result.equals("SNS")) {
					message = "네이버 혹은 페이스북 로그인 회원입니다.";
				} else if (str_result.equals("OLD")) {
					message = "이메일이 아닌 아이디입니다.";
				} else {
					return;
				}
				PopupUtils.info(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 비밀번호를 변경한 후, 서버에서의 결과를 받아서 처리하는 부분이다.
	 * 
	 * @param result
	 */
	public void doneSet(String result) {
		try {
			String message = "";
			JSONObject json = new JSONObject(result);
			String str_result = json.getString("result");
			if (str_result.equals("SUC")) {
				PopupUtils.m_pop_done = true;
				message = "비밀번호가 변경되었습니다.";
			} else { // success아닌 경우
				message = "에러가 발생하였습니다.";
			}
			PopupUtils.info(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Binds views, text sizes and fonts, and attaches clickListener. passMode must already be set
	 * by onCreate, because the title, info text and idstr row depend on it. It ends with
	 * initEmailSpinners, which also builds the birth and country spinners, so every view their
	 * listeners touch is bound first.
	 */
	void initViews() {

		ImageView img_exit = (ImageView) findViewById(R.id.img_back);
		img_exit.setOnClickListener(clickListener);

		txtNoMatch = (TextView) findViewById(R.id.txt_no_match);
		txtNoMatch.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		txtNoMatch.setText(getString(R.string.join_activity_string05));

		TextView txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		txt_title.setTypeface(AppUtils.m_medium, Typeface.BOLD);
		if (passMode) {
			txt_title.setText("비밀번호 찾기");
		}
		txtTitle = txt_title;

		TextView txt_info = (TextView) findViewById(R.id.txt_info);
		txt_info.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		txt_info.setTypeface(AppUtils.m_medium);
		if (passMode) {
			txt_info.setText("회원가입시 등록한 정보로\n비밀번호를 찾으실 수 있습니다.");
		}

		TextView txt_info_new1 = (TextView) findViewById(R.id.txt_info_new1);
		txt_info_new1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		txt_info_new1.setTypeface(AppUtils.m_medium);
		txt_info_new1.setText(Html
				.fromHtml("※ <strong>야나두 홈페이지에서 일반 아이디로 가입하신 분들</strong>은<br/>일반 아이디로 비밀번호를 찾으실 수 있습니다."));

		TextView txt_info_new2 = (TextView) findViewById(R.id.txt_info_new2);
		txt_info_new2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		txt_info_new2.setTypeface(AppUtils.m_medium);
		txt_info_new2.setText(Html
				.fromHtml("※ <strong>앱에서 가입하신 분들</strong>은<br/>이메일 아이디로 비밀번호를 찾으실 수 있습니다."));

		TextView txt_info2 = (TextView) findViewById(R.id.txt_info2);
		txt_info2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		txt_info2.setTypeface(AppUtils.m_medium);

		TextView txt_info3 = (TextView) findViewById(R.id.txt_info3);
		txt_info3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		txt_info3.setTypeface(AppUtils.m_medium);

		txtGo = (TextView) findViewById(R.id.txt_go); // 인증번호 전송 버튼
		txtGo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		txtGo.setTypeface(AppUtils.m_medium, Typeface.BOLD);
		txtGo.setOnClickListener(clickListener);

		TextView txt_go2 = (TextView) findViewById(R.id.txt_go2); // 비밀번호 전송 버튼
		txt_go2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		txt_go2.setTypeface(AppUtils.m_medium, Typeface.BOLD);
		txt_go2.setOnClickListener(clickListener);

		TextView txt_go3 = (TextView) findViewById(R.id.txt_go3); // 비밀번호 변경 버튼
		txt_go3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		txt_go3.setTypeface(AppUtils.m_medium, Typeface.BOLD);
		txt_go3.setOnClickListener(clickListener);

		oldLayout = (LinearLayout) findViewById(R.id.ll_old);
		passLayout = (LinearLayout) findViewById(R.id.ll_pass);
		moreLayout = (LinearLayout) findViewById(R.id.ll_more);
		// The email reset block starts hidden; done shows it for id_type "NEW".
		moreLayout.setVisibility(View.GONE);

		// 비밀번호 찾기 관련 부분.
		inputIdstr = (EditText) findViewById(R.id.input_idstr);
		inputIdstr.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

		inputId = (EditText) findViewById(R.id.input_id);
		inputId.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

		inputCom = (EditText) findViewById(R.id.input_com);
		inputCom.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

		inputId2 = (EditText) findViewById(R.id.input_id2);
		inputId2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		inputCom2 = (EditText) findViewById(R.id.input_com2);
		inputCom2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

		inputName = (EditText) findViewById(R.id.input_name);
		inputName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

		if (!passMode) { // 비밀번호 찾기가 아닌 아이디 찾기를 클릭하여 들어온 경우, 영문 아이디 입력 부분은 보이지 않도록 한다.
			RelativeLayout rl_idstr = (RelativeLayout) findViewById(R.id.rl_idstr);
			rl_idstr.setVisibility(View.GONE);
			ImageView img_idstr = (ImageView) findViewById(R.id.img_idstr);
			img_idstr.setVisibility(View.GONE);
		}

		inputBirth = (MaskedEditText) findViewById(R.id.input_birth);
		inputBirth.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

		birthTexts = new TextView[3];
		birthTexts[0] = (TextView) findViewById(R.id.input_birth1);
		birthTexts[0].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		birthTexts[0].setOnClickListener(clickListener);
		birthTexts[1] = (TextView) findViewById(R.id.input_birth2);
		birthTexts[1].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		birthTexts[1].setOnClickListener(clickListener);
		birthTexts[2] = (TextView) findViewById(R.id.input_birth3);
		birthTexts[2].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		birthTexts[2].setOnClickListener(clickListener);

		RelativeLayout old_rl = (RelativeLayout) findViewById(R.id.old_birth_layout);
		RelativeLayout new_rl = (RelativeLayout) findViewById(R.id.new_birth_layout);
		old_rl.setVisibility(View.GONE);
		new_rl.setVisibility(View.VISIBLE);

		inputPass = (EditText) findViewById(R.id.input_pass);
		inputPass.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		inputPass2 = (EditText) findViewById(R.id.input_pass2);
		inputPass2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		// Live mismatch hint: string05 while the confirmation is empty or equals the first
		// password, string06 otherwise; only edits to the confirmation field update it.
		inputPass2.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable arg0) {
			}

			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				String str_pass = inputPass.getText().toString();
				String str_pass2 = inputPass2.getText().toString();
				if (str_pass2.equals("") || str_pass2.equals(str_pass)) {
					txtNoMatch.setText(getString(R.string.join_activity_string05));
				} else {
					txtNoMatch.setText(getString(R.string.join_activity_string06));
				}
			}
		});

		TextView txt_at = (TextView) findViewById(R.id.txt_at);
		txt_at.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		ImageView img_email = (ImageView) findViewById(R.id.img_down);
		img_email.setOnClickListener(clickListener);
		TextView txt_at2 = (TextView) findViewById(R.id.txt_at2);
		txt_at2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		ImageView img_email2 = (ImageView) findViewById(R.id.img_down2);
		img_email2.setOnClickListener(clickListener);
		RelativeLayout rl_down_b1 = (RelativeLayout) findViewById(R.id.rl_down_b1);
		rl_down_b1.setOnClickListener(clickListener);
		ImageView img_down_b1 = (ImageView) findViewById(R.id.img_down_b1);
		img_down_b1.setOnClickListener(clickListener);
		RelativeLayout rl_down_b2 = (RelativeLayout) findViewById(R.id.rl_down_b2);
		rl_down_b2.setOnClickListener(clickListener);
		ImageView img_down_b2 = (ImageView) findViewById(R.id.img_down_b2);
		img_down_b2.setOnClickListener(clickListener);
		RelativeLayout rl_down_b3 = (RelativeLayout) findViewById(R.id.rl_down_b3);
		rl_down_b3.setOnClickListener(clickListener);
		ImageView img_down_b3 = (ImageView) findViewById(R.id.img_down_b3);
		img_down_b3.setOnClickListener(clickListener);

		TextView txt_sms = (TextView) findViewById(R.id.txt_sms);
		txt_sms.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		txt_sms.setOnClickListener(clickListener);
		TextView txt_mail = (TextView) findViewById(R.id.txt_mail);
		txt_mail.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		txt_mail.setOnClickListener(clickListener);

		imgSms = (ImageView) findViewById(R.id.img_sms);
		imgSms.setOnClickListener(clickListener);
		imgMail = (ImageView) findViewById(R.id.img_mail);
		imgMail.setOnClickListener(clickListener);

		emailLayout = (LinearLayout) findViewById(R.id.ll_email); // 계정 입력하는 부분
		minLayout = (LinearLayout) findViewById(R.id.ll_min);// 전화번호 입력하는 부분
		inputMin1 = (EditText) findViewById(R.id.input_min1);
		inputMin1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		inputMin2 = (EditText) findViewById(R.id.input_min2);
		inputMin2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

		inputCode = (EditText) findViewById(R.id.input_code);
		inputCode.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

		RelativeLayout rl_down1 = (RelativeLayout) findViewById(R.id.rl_down1); // 국가
																											// 선택
																											// 스피너
		rl_down1.setOnClickListener(clickListener);
		ImageView img_down1 = (ImageView) findViewById(R.id.img_down1);
		img_down1.setOnClickListener(clickListener);

		codeLayout = (RelativeLayout) findViewById(R.id.rl_code); // 테두리
		imgCode = (ImageView) findViewById(R.id.img_code);
		expireLayout = (RelativeLayout) findViewById(R.id.rl_expire);
		txtRemain = (TextView) findViewById(R.id.txt_remain); // 만료시간까지 남은 시간 값을 나타내는 부분이다.
		txtRemain.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		txtRemain.setTypeface(AppUtils.m_medium, Typeface.BOLD);

		txtExpire = (TextView) findViewById(R.id.txt_expire);// 만료시간까지 남은 시간임을 알려주는 부분이다.
		txtExpire.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

		initEmailSpinners();
	}

	/**
	 * Builds two domain spinners over the same list, where position 0 means manual entry and any
	 * other entry writes that domain into inputCom or inputCom2. It then builds the birth and
	 * country spinners, making this the last step of initViews.
	 */
	void initEmailSpinners() {
		String[] str = { "직접 입력", "gmail.com", "nate.com", "naver.com", "hanmail.net",
				"hotmail.com", "yahoo.com" };
		emailSpinner = (Spinner) findViewById(R.id.spinner_email);
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.spinner_row, R.id.spinner_item, str) {
			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				View view = super.getDropDownView(position, null, parent);
				TextView tv = (TextView) view.findViewById(R.id.spinner_item);
				tv.setTypeface(AppUtils.m_regular, 0);
				if (parent != null && parent instanceof ListView) {
					ListView listView = null;
					try {
						listView = (ListView) parent;
					} catch (Exception e) {
					}
					if (listView != null) {
						listView.setDividerHeight(0);
					}
				}
				if (position == emailIndex) {
					view.setBackgroundColor(selectedColor);
					tv.setTextColor(Color.WHITE);
				} else {
					view.setBackgroundColor(Color.WHITE);
					tv.setTextColor(unselectedColor);
				}
				parent.setVerticalScrollBarEnabled(false);
				return view;
			}
		};
		emailSpinner.setAdapter(arrayAdapter);
		emailSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
				String str_item = (String) emailSpinner.getSelectedItem();
				if (position == 0) { // 직접 입력을 선택한 경우
					if (!keepEmailInput) {
						inputCom.setText("");
					}
				} else {
					inputCom.setText(str_item);
				}
				// Cleared after every selection, so a true value spares the typed domain on the
				// next manual-entry selection only; both spinners share the flag.
				keepEmailInput = false;
				emailIndex = position;
			}

			public void onNothingSelected(AdapterView<?> adapter) {
			}
		});
		emailSpinner.setSelection(0);
		emailSpinner2 = (Spinner) findViewById(R.id.spinner_email2);
		ArrayAdapter<String> arrayAdapter2 = new ArrayAdapter<String>(this, R.layout.spinner_row, R.id.spinner_item, str) {
			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				View view = super.getDropDownView(position, null, parent);
				TextView tv = (TextView) view.findViewById(R.id.spinner_item);
				tv.setTypeface(AppUtils.m_regular, 0);
				if (parent != null && parent instanceof ListView) {
					ListView listView = null;
					try {
						listView = (ListView) parent;
					} catch (Exception e) {
					}
					if (listView != null) {
						listView.setDividerHeight(0);
					}
				}
				if (position == emailIndex2) {
					view.setBackgroundColor(selectedColor);
					tv.setTextColor(Color.WHITE);
				} else {
					view.setBackgroundColor(Color.WHITE);
					tv.setTextColor(unselectedColor);
				}
				parent.setVerticalScrollBarEnabled(false);
				return view;
			}
		};
		emailSpinner2.setAdapter(arrayAdapter2);
		emailSpinner2.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
				String str_item = (String) emailSpinner2.getSelectedItem();
				if (position == 0) { // 직접 입력을 선택한 경우
					if (!keepEmailInput) {
						inputCom2.setText("");
					}
				} else {
					inputCom2.setText(str_item);
				}
				keepEmailInput = false;
				emailIndex2 = position;
			}

			public void onNothingSelected(AdapterView<?> adapter) {
			}
		});
		emailSpinner2.setSelection(0);
		initBirthSpinners();
		initCountrySpinner();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// MODE "PASS" selects password recovery, and any other value or none keeps ID lookup.
		// initCountryIndex runs before initViews because the country spinner built inside it needs
		// countryCodes and minIndex.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_id);
		String mode = getIntent().getStringExtra("MODE");
		if (mode != null && mode.equals("PASS")) {
			passMode = true;
		}

		AppUtils.setGlobalFont((ViewGroup) findViewById(android.R.id.content), AppUtils.m_regular);
		initCountryIndex();
		Logger.debug("FindIdActivity, onCreate, m_minIdx = " + minIndex);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on key down goes through myFinish and is consumed, so it either leaves
		// change-password mode or closes the screen. Other keys first remove what-0 messages from
		// the timer handler and then fall through to the default handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: {
				myFinish();
				return true;
			}
			}
		}
		if (timerHandler != null) {
			timerHandler.removeMessages(0);// 타이머를 중단한다.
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
		// PopupUtils is given this activity on every resume, before any popup the handlers show.
		PopupUtils.initPopup(this);
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		userInteracted = true;
	}

	/**
	 * 인증번호 전송 이후 작업을 한다. 이 안에서 인증시간을 갱신하는 함수를 호출하여 실시간으로 인증시간을 만료시킨다.
	 * 
	 * @param result
	 */
	public void sent(String result) {
		// Cleared first, so even a failed or unparsable reply lets the user tap again.
		requesting = false;
		try {
			JSONObject json = new JSONObject(result);
			String str_result = json.getString("code");
			// An "ok" reply must carry authKey and expiredTime; codeSent turns the next txt_go tap
			// into verification and relabels the button with the resource for the current mode.
			if (str_result.equals("ok")) {
				PopupUtils.info(getString(R.string.find_id_activity_string03));
				authKey = json.getString("authKey"); // Authentication key 데이터 획득
				expiredTime = json.getString("expiredTime"); // 만료시간 시간 정보 획득
				codeSent = true;
				if (passMode) {
					txtGo.setText(getString(R.string.find_id_activity_string02));
				} else {
					txtGo.setText(getString(R.string.find_id_activity_string01));
				}
				codeLayout.setVisibility(View.VISIBLE); // 테두리 보이게.
				imgCode.setVisibility(View.VISIBLE);
				expireLayout.setVisibility(View.VISIBLE); // 만료 시간부분 보이게.
				// expiredTime is parsed as yyyyMMddHHmmss in the device's default time zone; a
				// parse failure lands in the catch after the layouts are already visible, and no
				// timer starts.
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
				Date date = dateFormat.parse(expiredTime);
				Calendar cal = Calendar.getInstance();
				cal.setTime(date);
				expireTime = cal.getTimeInMillis(); // 타이머 시간 측정을 위해서 시간을 얻어온다.
				startTimer(); // 시간을 실시간으로 보여주기 위해서 해당 함수를 이 안에서 호출한다.
			} else {
				String message = "";
				// no_member, duplicate_member and send_fail each have a message; any other code
				// returns silently.
				if (str_result.equals("no_member")) {
					message = "계정 정보가 일치하지 않거나 계정이 없습니다.";
				} else if (str_result.equals("duplicate_member")) {
					message = "정보가 일치하는 계정이 2개 이상 있습니다.";
				} else if (str_result.equals("send_fail")) {
					message = "인증번호 발송에 실패하였습니다.";
				} else {
					return;
				}
				PopupUtils.info(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 인증번호 검증 작업을 한다. 검증이 성공하면 아이디/비밀번호 찾기 요청을 보낸다.
	 * 
	 * @param result
	 */
	public void verified(String result, String rnd_data) {
		Logger.debug("FindIdActivity, verified, result = " + result);
		Logger.debug("FindIdActivity, verified, rnd_data = " + rnd_data);
		requesting = false;
		try {
			JSONObject json = new JSONObject(result);
			String str_result = json.getString("code");
			Logger.debug("FindIdActivity, verified, code = " + str_result);
			// The code field is decoded together with rnd_data. Only a decoded "1" goes on to
			// findId, any other non-null code shows the reply's message, and null shows nothing.
			String code = StringUtils.decryptAndExtractAPIResultForGetAuthResultNew(str_result, rnd_data);
			// message is read before the check, so a reply without it throws into the catch and
			// even a "1" code never reaches findId.
			String message = json.getString("message");
			if (code != null && code.equals("1")) {
				findId();
			} else if (code != null) {
				PopupUtils.info(message);
			}

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

}
