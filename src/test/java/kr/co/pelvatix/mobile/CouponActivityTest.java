/*
 * Checks the ticket screen for a member with no used tickets: the list starts empty, a code
 * registers once and shows with today's date, and a repeated or unknown code gets the server's
 * refusal. register types a code, taps ok, returns the popup's first text and dismisses the popup,
 * so each call sees a fresh one.
 */
package kr.co.pelvatix.mobile;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The member's tickets, and a ticket code that registers once. */
@RunWith(RobolectricTestRunner.class)
public class CouponActivityTest {
	private AppDriver driver;

	@After
	public void tearDown() {
		driver.close();
	}

	private String register(CouponActivity coupons, String code) {
		((TextView) coupons.findViewById(R.id.input_code)).setText(code);
		AppDriver.click(coupons, R.id.txt_ok);
		driver.await("the server's answer", () -> AppDriver.popup() != null);
		String message = AppDriver.texts(AppDriver.popup()).get(0);
		AppDriver.popup().findViewById(R.id.ok_btn).performClick();
		return message;
	}

	@Test
	public void listAndRegisterATicketOnce() {
		driver = new AppDriver();
		driver.login("hong@mail.example", "pass5678@");
		CouponActivity coupons = driver.start(CouponActivity.class, new Intent(AppDriver.app(), CouponActivity.class));
		TextView empty = coupons.findViewById(R.id.txt_empty);
		driver.await("the empty list", () -> empty.isShown());
		assertEquals("사용완료된 수강권이 없습니다.", empty.getText().toString());

		assertEquals("수강권이 정상 등록되었습니다.", register(coupons, "PELVA20250002"));
		// The use date is the day of registration, formatted as the list shows it.
		String today = new SimpleDateFormat("yyyy.MM.dd").format(new Date());
		driver.await("the registered ticket", () -> AppDriver.text(coupons.findViewById(R.id.list_coupons)).length() > 0);
		assertEquals("PELVA20250002 | 리얼 시리즈 30일 수강권 | " + today, AppDriver.text(coupons.findViewById(R.id.list_coupons)));
		// Once a used ticket is listed, the third column reads as the use date.
		assertEquals("사용일", ((TextView) coupons.findViewById(R.id.txt_col3)).getText().toString());
		// A successful registration clears the code field.
		assertEquals("", ((TextView) coupons.findViewById(R.id.input_code)).getText().toString());

		assertEquals("이미 등록된 수강권입니다.", register(coupons, "PELVA20250002"));
		assertEquals("유효하지 않은 수강권 번호입니다.", register(coupons, "PELVA2099"));
	}
}
