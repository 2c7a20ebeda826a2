/*
 * Drives the login flows end to end through AppDriver: each test starts an activity, types into
 * fields by view id, clicks, then waits on a message popup or on the activity finishing. Each test
 * then checks the result code and the values written to AppPreferences. A new AppDriver is made
 * before each test and closed after it, so the server's last SMS code and mail outbox are read
 * through driver.server within one test only. The helpers chain in order: openLogin or
 * driver.start gives the screen, login, appleLogin or findWithCode act on it, and awaitInfo
 * presses OK on each message before the next action.
 */
package kr.co.pelvatix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import kr.co.pelvatix.mobile.prefs.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The login screen and what it opens: id/password and Apple login, SNS account merge, sign-up, find id/password. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	private AppDriver driver;

	@Before
	public void setUp() {
		driver = new AppDriver();
	}

	@After
	public void tearDown() {
		driver.close();
	}

	/**
	 * Replaces the whole text of the field. A view that is not an EditText fails the cast, and an
	 * id missing from the activity's layout gives a null view and so a NullPointerException.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private String awaitPopup(String what, String text) {
		// popup() is checked for null first because no popup may be shown yet. The text is matched
		// with contains, so the expected string can be one part of the popup. The full text is
		// read again after the wait and returned, so callers can assert on other parts, as the
		// Apple merge test does with the phone number.
		driver.await(what, () -> AppDriver.popup() != null && AppDriver.text(AppDriver.popup()).contains(text));
		return AppDriver.text(AppDriver.popup());
	}

	/** Waits for the message popup with the text and presses its OK. */
	private void awaitInfo(String what, String text) {
		awaitPopup(what, text);
		// Only popups holding an R.id.ok_btn view can go through this helper; yes/no popups are
		// answered in the tests with ok_btn2 or txt_ok4 directly.
		AppDriver.popup().findViewById(R.id.ok_btn).performClick();
	}

	private LoginActivity openLogin() {
		// A plain explicit intent with no extras opens the login screen on its own.
		return driver.start(LoginActivity.class, new Intent(AppDriver.app(), LoginActivity.class));
	}

	private void login(LoginActivity login, String id, String pass) {
		type(login, R.id.input_id, id);
		type(login, R.id.input_pass, pass);
		// Both fields are overwritten on every call, so repeated attempts on the same screen carry
		// no earlier input.
		AppDriver.click(login, R.id.txt_login);
	}

	/** Apple's web login completed by the person: the screen returns the account's email and sub. */
	private void appleLogin(LoginActivity login, String email, String sub) {
		// The Apple web screen itself is not driven: the test sets the result extras that screen
		// returns, finishes it, and hands control back through driver.returnTo so the login screen
		// receives them as a normal activity result.
		AppDriver.click(login, R.id.txt_apple);
		AppleLoginWebActivity apple = driver.next(AppleLoginWebActivity.class);
		apple.setResult(Activity.RESULT_OK, new Intent().putExtra("apple_login_result_email", email).putExtra("apple_login_result_sub", sub));
		apple.finish();
		driver.returnTo(login, apple);
	}

	@Test
	public void logInFromTheSideMenu() {
		// Marks the user guide as seen before MainActivity is created, so the side menu is reached
		// without it.
		AppPreferences.setPrefBoolean(AppDriver.app(), "G_FIRST_INTRO2", false);
		MainActivity main = driver.start(MainActivity.class, new Intent(AppDriver.app(), MainActivity.class));
		AppDriver.click(main, R.id.img_menu);
		// The side menu is taken to be the first popup shown, and its view is kept so the nickname
		// can be read from it after the login returns.
		driver.await("side menu", () -> AppDriver.popup() != null);
		View menu = AppDriver.popup();
		menu.findViewById(R.id.ll_login).performClick();
		LoginActivity login = driver.next(LoginActivity.class);

		// Three refused attempts come first on the same open screen, each answered by its popup: a
		// wrong password, a withdrawn account and a dormant account. Then the right password lets
		// the screen finish.
		login(login, "pelvauser1", "test9999!");
		awaitInfo("refusal", "아이디가 없거나 비밀번호가 일치하지 않습니다.");
		login(login, "byebye01", "bye12345!");
		awaitInfo("left member", "탈퇴한 계정입니다.");
		login(login, "sleepy01", "sleep123!");
		awaitInfo("dormant member", "장기 미접속으로 휴면 계정이 되었습니다.");
		login(login, "pelvauser1", "test1234!");
		// Success shows no popup, so the wait is on isFinishing. G_SNS_TYPE "0" is the value this
		// id/password login stores, next to the id in MY_LOGIN_ID.
		driver.await("login", login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("0", AppPreferences.getPref(main, "G_SNS_TYPE"));
		assertEquals("pelvauser1", AppPreferences.getPref(main, "MY_LOGIN_ID"));

		// After the result reaches the main screen, the nickname is read from the menu view kept
		// earlier, so that same view must refresh.
		driver.returnTo(main, login);
		assertEquals("민수", ((TextView) menu.findViewById(R.id.txt_nick)).getText().toString());
	}

	@Test
	public void newAppleAccountMergesIntoAnExistingId() {
		LoginActivity login = openLogin();
		// An Apple account with no member yet leads to JoinActivity. ll_old chooses linking an
		// existing id, and pump(500) gives the screen time before its fields are typed into.
		appleLogin(login, "minsu@privaterelay.example", "apple-sub-001");
		JoinActivity join = driver.next(JoinActivity.class);
		AppDriver.click(join, R.id.ll_old);
		driver.pump(500);
		type(join, R.id.input_idstr, "pelvauser1");
		type(join, R.id.input_pass0, "test1234!");
		AppDriver.click(join, R.id.txt_go);
		// The member-info popup is matched by the member's name and must also carry the phone
		// number, showing that the typed id and password found that member.
		assertTrue(awaitPopup("member info", "김민수").contains("010-1234-5678"));
		AppDriver.popup().findViewById(R.id.img_agree2).performClick();
		AppDriver.popup().findViewById(R.id.txt_ok4).performClick();
		awaitInfo("welcome", "회원이 되셨습니다.");
		assertTrue(join.isFinishing());
		// The join screen's result goes back to the first login screen, which then reports
		// RESULT_OK itself.
		driver.returnTo(login, join);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

		// the next Apple login finds the merged member
		LoginActivity again = openLogin();
		// A second login screen with the same email and sub finishes with no JoinActivity, and
		// MY_IDSTR then holds the linked id.
		appleLogin(again, "minsu@privaterelay.example", "apple-sub-001");
		driver.await("login", again::isFinishing);
		assertEquals("pelvauser1", AppPreferences.getPref(again, "MY_IDSTR"));
	}

	@Test
	public void signUpThenLogIn() {
		// as the login screen opens it
		JoinActivity join = driver.start(JoinActivity.class, new Intent(AppDriver.app(), JoinActivity.class));
		// The duplicate check runs on input_idstr: an existing id is refused and a new one
		// accepted before anything else is filled.
		type(join, R.id.input_idstr, "pelvauser1");
		AppDriver.click(join, R.id.txt_dup);
		awaitInfo("duplicate id", "이미 가입된 아이디입니다.");
		type(join, R.id.input_idstr, "newbie01");
		AppDriver.click(join, R.id.txt_dup);
		awaitInfo("free id", "사용 가능한 아이디입니다.");

		type(join, R.id.input_min2, "01099998888");
		AppDriver.click(join, R.id.txt_auth_code);
		awaitInfo("code sent", "인증번호가 발송되었습니다.");
		// lastCode is the SMS code the test server issued last. The "x" prefix makes a value that
		// can never equal it, so the refusal is seen before the right code is entered.
		type(join, R.id.input_auth_code, "x" + driver.server.lastCode());
		AppDriver.click(join, R.id.txt_ok_auth_code);
		awaitInfo("wrong code", "인증번호가 일치하지 않습니다.");
		type(join, R.id.input_auth_code, driver.server.lastCode());
		AppDriver.click(join, R.id.txt_ok_auth_code);
		// Success shows no popup; the verified state is read from txt_remain's text instead.
		driver.await("verified", () -> AppDriver.text(join.findViewById(R.id.txt_remain)).equals("인증이 성공했습니다."));

		type(join, R.id.input_id, "newbie");
		type(join, R.id.input_com, "mail.example");
		type(join, R.id.input_name, "최신입");
		type(join, R.id.input_nick, "신입");
		type(join, R.id.input_pass, "newpass1!");
		type(join, R.id.input_pass2, "newpass1!");
		type(join, R.id.input_birth, "19950301");
		// Gender and both agreements are clicked before txt_go, so the form is complete when it is
		// submitted.
		for (int id : new int[]{R.id.txt_male, R.id.txt_agree, R.id.txt_agree02, R.id.txt_go}) AppDriver.click(join, id);
		awaitInfo("welcome", "회원이 되셨습니다.");
		assertTrue(join.isFinishing());

		LoginActivity login = openLogin();
		// A near-miss password is refused first. After the real one, MY_NICKNAME holds the
		// nickname typed at sign-up.
		login(login, "newbie01", "newpass2!");
		awaitInfo("refusal", "아이디가 없거나 비밀번호가 일치하지 않습니다.");
		login(login, "newbie01", "newpass1!");
		driver.await("login", login::isFinishing);
		assertEquals("신입", AppPreferences.getPref(login, "MY_NICKNAME"));
	}

	/** Fills who the person is, has the code sent by SMS and enters it. */
	private FindIdActivity findWithCode(String mode, String id, String name, String birth, String phone) {
		// MODE null opens the find-id form and "PASS" opens the password reset. txt_go is clicked
		// twice, first to send the code and then to submit it, and the popup from the second click
		// is left for the caller.
		FindIdActivity find = driver.start(FindIdActivity.class, new Intent(AppDriver.app(), FindIdActivity.class).putExtra("MODE", mode));
		type(find, R.id.input_idstr, id);
		type(find, R.id.input_name, name);
		type(find, R.id.input_birth, birth);
		type(find, R.id.input_min2, phone);
		AppDriver.click(find, R.id.txt_go);
		awaitInfo("code sent", "인증번호가 전송되었습니다.");
		type(find, R.id.input_code, driver.server.lastCode());
		AppDriver.click(find, R.id.txt_go);
		return find;
	}

	@Test
	public void findIdAndResetPassword() {
		// The id is left empty for find-id; name, birth date and phone alone identify the member.
		findWithCode(null, "", "김민수", "19900514", "01012345678");
		awaitInfo("found id", "아이디는 pelvauser1입니다.");

		FindIdActivity find = findWithCode("PASS", "pelvauser1", "김민수", "19900514", "01012345678");
		awaitPopup("change?", "비밀번호를 변경하시겠습니까?");
		AppDriver.popup().findViewById(R.id.ok_btn2).performClick();
		type(find, R.id.input_pass, "changed12!");
		type(find, R.id.input_pass2, "changed12!");
		AppDriver.click(find, R.id.txt_go3);
		awaitInfo("changed", "비밀번호가 변경되었습니다.");
		// The new password is used at once with driver.login, tying the test to the change having
		// reached the server.
		driver.login("pelvauser1", "changed12!");

		// an e-mail id gets a new password by mail
		find = findWithCode("PASS", "hong@mail.example", "홍길동", "19851102", "01022223333");
		// An e-mail id is not reset here: the screen points to the mail section, and ll_more must
		// now be shown.
		awaitInfo("mail section", "하단의 비밀번호 전송 기능을 사용해 주세요.");
		assertTrue(find.findViewById(R.id.ll_more).isShown());
		type(find, R.id.input_id2, "hong");
		type(find, R.id.input_com2, "mail.example");
		AppDriver.click(find, R.id.txt_go2);
		awaitPopup("reset?", "비밀번호를 초기화하시겠습니까?");
		AppDriver.popup().findViewById(R.id.ok_btn2).performClick();
		awaitInfo("sent", "초기화된 비밀번호가 이메일로 전송되었습니다.");
		// The outbox is awaited rather than read once, until it holds an entry with the E: prefix,
		// the address and the temporary-password subject.
		driver.await("mail", () -> driver.server.outbox().toString().contains("E:hong@mail.example [임시 비밀번호]"));
	}
}
