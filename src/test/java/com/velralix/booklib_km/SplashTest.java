package com.velralix.booklib_km;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;

import java.time.Duration;

public class SplashTest extends AppTest {

	@Test
	public void launchShowsVersionThenLogin() {
		splash s = open(splash.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		assertEquals("Powered by Example Books | v1.0", text(s, R.id.splash_triz));
		assertTrue(shown(s, R.id.prog));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
		assertTrue(s.isFinishing());
		next(s, Login.class);
	}
}
