/*
 * Runs the app once against the stub server and prints what its first screens show. The server
 * starts on a port the system picks, and its address goes into booklib.server. The splash screen
 * opens from a launcher intent, and the main looper is advanced by splash.time so that splash's
 * delayed start fires. The screen splash started is then built and printed too.
 */
package com.velralix.booklib_km;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

import stub.LibraryServer;

/**
 * The start (mvn -Pstart test, not part of the tests): the stub server on 127.0.0.1, then the app
 * from its launcher activity as the launcher starts it, the splash delay run out, and what the
 * screen it lands on shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		LibraryServer server = LibraryServer.start(0, new File("stubs/data"));
		System.setProperty("booklib.server", "http://127.0.0.1:" + server.port());
		System.out.println("Library server on http://127.0.0.1:" + server.port());

		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity launched = Robolectric.buildActivity(splash.class, launcher).setup().get();
		show(launched);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(splash.time));
		Intent next = shadowOf(launched).getNextStartedActivity();
		// The class comes from the started intent, so whichever screen splash chose is the one
		// opened.
		Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		show(Robolectric.buildActivity(screen, next).setup().get());
		server.stop();
	}

	static void show(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView());
	}

	static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// EditText is checked first because it is also a TextView: an empty one prints its hint in
		// brackets, and a filled one falls through to print its text.
		if (view instanceof EditText && ((EditText) view).getText().length() == 0) {
			System.out.println("  [" + ((EditText) view).getHint() + "]");
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
