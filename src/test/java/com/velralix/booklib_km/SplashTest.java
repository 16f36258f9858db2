package com.velralix.booklib_km;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class SplashTest extends AppTest {

	static final Intent LAUNCHER = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

	@Test
	public void launchShowsVersionThenLogin() {
		splash s = open(splash.class, LAUNCHER);
		assertEquals("Powered by Example Books | v1.0", text(s, R.id.splash_triz));
		assertTrue(shown(s, R.id.prog));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertNull(shadowOf(s).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(s.isFinishing());
		next(s, Login.class);
	}

	@Test
	public void launchWithSessionOpensMainScreen() {
		new SessionManager(RuntimeEnvironment.getApplication()).createLoginSession(MEMBER);
		splash s = open(splash.class, LAUNCHER);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
		next(s, MainActivity.class);
	}

	@Test
	public void exitExtraClosesAtOnce() {
		splash s = open(splash.class, new Intent(LAUNCHER).putExtra("EXIT", true));
		assertTrue(s.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
		assertNull(shadowOf(s).getNextStartedActivity());
	}
}
