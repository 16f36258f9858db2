/*
 * Walks the two-step sign-in on Login: the live check of a ten-digit number, the checks before a
 * code is asked, the code step and what it writes to the otp_details, profile and login
 * preferences, the server's refusal and outage messages, the resend and change-number links, and
 * the exit dialog on back. askCode() from AppTest takes a number through the first step; the tests
 * then type the code read back from otp_details.
 */
package com.velralix.booklib_km;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class LoginTest extends AppTest {

	/**
	 * The tint the mark beside the number is expected to carry: this colour applied with SRC_ATOP.
	 */
	static PorterDuffColorFilter tint(String colour) {
		return new PorterDuffColorFilter(Color.parseColor(colour), PorterDuff.Mode.SRC_ATOP);
	}

	@Test
	public void tenDigitsAreCheckedWithTheServer() {
		Login login = open(Login.class, null);
		ImageView right = (ImageView) login.findViewById(R.id.right);
		// A member's number shows the mark with one tint once the server check settles; an unknown
		// number gets another; five digits hide the mark with no settle needed.
		type(login, R.id.editTextuserLogin, MEMBER);
		settle();
		assertTrue(shown(login, R.id.right));
		assertEquals(tint("#15DC23"), right.getColorFilter());

		type(login, R.id.editTextuserLogin, STRANGER);
		settle();
		assertEquals(tint("#DD0234"), right.getColorFilter());

		type(login, R.id.editTextuserLogin, "98765");
		assertFalse(shown(login, R.id.right));
	}

	@Test
	public void signInChecksTheNumberBeforeAsking() {
		Login login = open(Login.class, null);
		// An empty number, then nine and eleven digits, each give a toast; offline, a valid number
		// gives the connection toast and the button stays at "Sign In".
		click(login, R.id.buttonSignIn);
		assertEquals("Enter Your Mobile Number.", toast());
		for (String wrong : new String[] { "987654321", "98765432101" }) {
			type(login, R.id.editTextuserLogin, wrong);
			click(login, R.id.buttonSignIn);
			assertEquals("Enter Vaild Mobile Number.", toast());
		}
		offline();
		type(login, R.id.editTextuserLogin, MEMBER);
		click(login, R.id.buttonSignIn);
		assertEquals("Internet Connection Error", toast());
		assertEquals("Sign In", text(login, R.id.buttonSignIn));
	}

	@Test
	public void memberGetsTheCodeStepAndItIsKept() {
		// After the code is asked, the button reads "Enter OTP", the code layout replaces the
		// number field, otp_details holds "true" and a four-digit code, profile holds one entry
		// (staff_id 1) and login keeps the number.
		Login login = askCode(MEMBER);
		assertEquals("Enter OTP", text(login, R.id.buttonSignIn));
		assertTrue(shown(login, R.id.otp_layout));
		assertFalse(shown(login, R.id.mobile_no));
		SharedPreferences otp = login.getSharedPreferences("otp_details", 0);
		assertEquals("true", otp.getString("otp", ""));
		assertTrue(otp.getString("otp_val", "").matches("\\d{4}"));
		SharedPreferences profile = login.getSharedPreferences("profile", 0);
		assertEquals(1, profile.getInt("Statu_size", 0));
		assertEquals("1", profile.getString("staff_id0", ""));
		assertEquals("Asha Patel", profile.getString("name0", ""));
		assertEquals(MEMBER, login.getSharedPreferences("login", 0).getString("user", ""));

		// A new Login still opens at the code step after the code was asked.
		Login reopened = open(Login.class, null);
		assertEquals("Enter OTP", text(reopened, R.id.buttonSignIn));
		assertTrue(shown(reopened, R.id.otp_layout));
	}

	@Test
	public void unknownNumberShowsTheServersAnswer() {
		// An unknown number gets the server's own answer, here "N", in an alert whose button reads
		// OK.
		askCode(STRANGER);
		assertEquals("N", dialogText(R.id.alert_msg));
		assertEquals("OK", ((android.widget.Button) ShadowDialog.getLatestDialog().findViewById(R.id.no)).getText().toString());
	}

	@Test
	public void serverDownGivesTheTechnicalIssueMessage() throws Exception {
		// With the server stopped, asking for a code ends in a fixed technical-issue message.
		whileServerDown(() -> askCode(MEMBER));
		assertEquals("Due to some Technical issue you can not Login right now.", dialogText(R.id.alert_msg));
	}

	@Test
	public void theCodeSentSignsIn() {
		Login login = askCode(MEMBER);
		String code = login.getSharedPreferences("otp_details", 0).getString("otp_val", "");
		click(login, R.id.buttonSignIn);
		assertEquals("Enter OTP.", toast());
		// The wrong code is whichever of "0000" and "1111" differs from the real one, e.g. real
		// "0000" gives "1111", so it never matches by chance.
		type(login, R.id.editTextPasswordToLogin, code.equals("0000") ? "1111" : "0000");
		click(login, R.id.buttonSignIn);
		assertEquals("Your OTP Code is Invalid.", toast());
		assertFalse(new SessionManager(login).isLoggedIn());

		// The right code signs in: the session holds the number under KEY_EMAIL, otp goes back to
		// "false" and MainActivity starts.
		type(login, R.id.editTextPasswordToLogin, code);
		click(login, R.id.buttonSignIn);
		assertEquals("Login Successful.", toast());
		assertTrue(new SessionManager(login).isLoggedIn());
		assertEquals(MEMBER, new SessionManager(login).getUserDetails().get(SessionManager.KEY_EMAIL));
		assertEquals("false", login.getSharedPreferences("otp_details", 0).getString("otp", ""));
		next(login, MainActivity.class);
	}

	@Test
	public void resendAndChangeNumberGoBackToTheMobileStep() {
		// Both links finish this Login and start a new one back at the mobile step.
		for (int link : new int[] { R.id.resend, R.id.forget_otp }) {
			Login login = askCode(MEMBER);
			click(login, link);
			assertTrue(login.isFinishing());
			Login again = next(login, Login.class);
			assertEquals("Sign In", text(again, R.id.buttonSignIn));
			assertTrue(shown(again, R.id.mobile_no));
		}
	}

	@Test
	public void backAsksBeforeExitingAndYesClearsTheCache() throws Exception {
		Login login = open(Login.class, null);
		// A file put in the cache dir shows whether Yes clears the cache.
		File cached = new File(login.getCacheDir(), "cover");
		assertTrue(cached.createNewFile());
		pressBack(login);
		assertEquals("Are You Sure You Want to Exit?", dialogText(R.id.exit_msg));
		ShadowDialog.getLatestDialog().findViewById(R.id.exit_no).performClick();
		assertNull(dialogText(R.id.exit_msg));
		assertFalse(login.isFinishing());

		// No closes the dialog and keeps the screen; Yes finishes it, deletes the file and starts
		// Exiter with FLAG_ACTIVITY_CLEAR_TASK, which finishes as soon as it opens.
		pressBack(login);
		ShadowDialog.getLatestDialog().findViewById(R.id.exit_yes).performClick();
		assertTrue(login.isFinishing());
		assertFalse(cached.exists());
		Intent exit = shadowOf(login).getNextStartedActivity();
		assertNotNull(exit);
		assertEquals(Exiter.class.getName(), exit.getComponent().getClassName());
		assertTrue((exit.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertTrue(open(Exiter.class, exit).isFinishing());
	}
}
