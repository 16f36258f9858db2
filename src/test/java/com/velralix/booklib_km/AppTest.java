package com.velralix.booklib_km;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;

import com.sun.net.httpserver.HttpServer;

import org.apache.http.NameValuePair;

import stub.LibraryServer;

/**
 * Shared by the tests: the stub server on 127.0.0.1 (URL reads its address from booklib.server),
 * background work run to the end on demand, and the screens the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/** The stub's first member (staff_id 1), its second (staff_id 2) and a number no member has. */
	static final String MEMBER = "9876543210", SECOND_MEMBER = "9123456780", STRANGER = "9000000001";

	static LibraryServer server;
	static int port;

	static {
		try {
			server = LibraryServer.start(0, new File("stubs/data"));
			port = server.port();
			System.setProperty("booklib.server", "http://127.0.0.1:" + port);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	PausedExecutorService background;

	@Before
	public void runBackgroundWorkOnDemand() {
		background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
	}

	/** Runs the AsyncTasks that were started, and what they start, and their UI work. */
	void settle() {
		do {
			shadowOf(Looper.getMainLooper()).idle();
		} while (background.runAll() > 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The screen the activity started last, opened. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		org.junit.Assert.assertEquals(screen.getName(), intent.getComponent().getClassName());
		return open(screen, intent);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static String dialogText(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		return d == null || !d.isShowing() ? null : ((TextView) d.findViewById(id)).getText().toString();
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	static void offline() {
		network(null);
	}

	static void online() {
		network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
	}

	static void network(NetworkInfo active) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(active);
	}

	/** Takes the server away for a moment, as a server that is down. */
	void whileServerDown(Runnable work) throws IOException {
		server.stop();
		try {
			work.run();
		} finally {
			server = LibraryServer.start(port, new File("stubs/data"));
		}
	}

	/** Puts a server that answers every call with this body in the stub's place for a moment. */
	void whileServerAnswers(String body, Runnable work) throws IOException {
		server.stop();
		HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		other.createContext("/", exchange -> {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		other.start();
		try {
			work.run();
		} finally {
			other.stop(0);
			server = LibraryServer.start(port, new File("stubs/data"));
		}
	}

	/** A press of the back key, down and up, as the device sends it. */
	static void pressBack(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** What the server's loan history holds for this member. */
	static String loansOnServer(String userId) {
		try {
			return new HttpRequest().postData(URL.app_book_history, Collections.<NameValuePair>singletonList(new KeyValuePair("user_id", userId)));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static void tapRow(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Brings the last row into sight and lets the list stop there, as a user's fling does. */
	void scrollToEnd(ListView list) {
		stopAtEnd(list);
		settle();
	}

	/** The same stop at the last row, with what it starts still to run. */
	static void stopAtEnd(ListView list) {
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
		listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** The sign-in's first step for this number: Login with the code asked for. */
	Login askCode(String mobile) {
		Login login = open(Login.class, null);
		type(login, R.id.editTextuserLogin, mobile);
		settle();
		click(login, R.id.buttonSignIn);
		settle();
		return login;
	}

	/** Signs the first member in through Login and the code the server sent. */
	MainActivity signIn() {
		return signIn(MEMBER);
	}

	MainActivity signIn(String mobile) {
		Login login = askCode(mobile);
		type(login, R.id.editTextPasswordToLogin, login.getSharedPreferences("otp_details", 0).getString("otp_val", ""));
		click(login, R.id.buttonSignIn);
		MainActivity main = next(login, MainActivity.class);
		settle();
		return main;
	}

	/** The catalogue of the first member. */
	Library library() {
		return library("1");
	}

	/** The catalogue as the main screen's Library menu opens it. */
	Library library(MainActivity main) {
		click(main, R.id.menu2);
		Library library = next(main, Library.class);
		settle();
		return library;
	}

	Library library(String userId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Library.class).putExtra("USER_ID", userId);
		Library library = open(Library.class, intent);
		settle();
		return library;
	}

	/** The details of the catalogue's row at this position. */
	LibraryBookDetails details(Library library, int position) {
		tapRow((ListView) library.findViewById(R.id.book_list), position);
		return next(library, LibraryBookDetails.class);
	}
}
