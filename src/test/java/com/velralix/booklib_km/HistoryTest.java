/*
 * Checks the loan history screen against the stub server: the rows it shows, the copy it caches
 * under library_history_lib1, the server's message for a member with no loans, the offline and
 * server-down paths with retry, and how the row adapter writes dates. Each screen test opens
 * LibraryBookHistory with a USER_ID extra and settles the background work before reading rows
 * through row() and rowText().
 */
package com.velralix.booklib_km;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.NameValuePair;

public class HistoryTest extends AppTest {

	/**
	 * Opens the history for this member and runs its load to the end, so rows and cache are filled
	 * when it returns.
	 */
	LibraryBookHistory history(String userId) {
		LibraryBookHistory history = open(LibraryBookHistory.class,
				new Intent(RuntimeEnvironment.getApplication(), LibraryBookHistory.class).putExtra("USER_ID", userId).putExtra("MOBILE", ""));
		settle();
		return history;
	}

	/**
	 * Asks the adapter for a new view at this position, so rows outside the visible area can be
	 * read too.
	 */
	static View row(LibraryBookHistory history, int position) {
		ListView list = (ListView) history.findViewById(R.id.book_list_bl);
		return list.getAdapter().getView(position, null, list);
	}

	static String rowText(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void historyMenuShowsTheMembersLoans() {
		MainActivity main = signIn();
		click(main, R.id.menu3);
		LibraryBookHistory history = next(main, LibraryBookHistory.class);
		settle();
		View first = row(history, 0);
		assertEquals("Pride and Prejudice", rowText(first, R.id.history_book_name));
		assertEquals("Issued Date\nJan 05,2026", rowText(first, R.id.history_time));
		assertEquals("Return Date\nJan 18,2026", rowText(first, R.id.history_status));
		int rows = ((ListView) history.findViewById(R.id.book_list_bl)).getCount();
		assertTrue(rows >= 2);
		// The cached history_size must equal the rows on screen, which shows the whole answer was
		// cached and not only part of it.
		assertEquals(rows, history.getSharedPreferences("library_history_lib1", 0).getInt("history_size", 0));
	}

	@Test
	public void cachedHistoryStaysOnScreenUntilTheAnswerIsIn() throws Exception {
		int cached = ((ListView) history("1").findViewById(R.id.book_list_bl)).getCount();
		// Issuing book 105 to member 1 on the server makes the next answer one loan longer than
		// the copy the first open cached.
		new HttpRequest().postData(URL.app_issue_book, Arrays.<NameValuePair>asList(new KeyValuePair("user_id", "1"), new KeyValuePair("biblio_id", "105")));
		LibraryBookHistory history = open(LibraryBookHistory.class,
				new Intent(RuntimeEnvironment.getApplication(), LibraryBookHistory.class).putExtra("USER_ID", "1").putExtra("MOBILE", ""));
		ListView list = (ListView) history.findViewById(R.id.book_list_bl);
		// runAll alone runs the request but not the result posted to the main looper, so the list
		// still shows the cached count; settle then delivers the new answer (cached + 1).
		background.runAll();
		assertEquals(cached, list.getAdapter().getCount());
		settle();
		assertEquals(cached + 1, list.getCount());
	}

	@Test
	public void noLoansShowsTheServersMessage() {
		// Member 2 has no loans on the stub, so the server's text replaces the list.
		LibraryBookHistory history = history("2");
		assertTrue(shown(history, R.id.no_blib_history));
		assertEquals("No books issued yet.", text(history, R.id.no_blib_history));
		assertFalse(shown(history, R.id.book_list_bl));
	}

	@Test
	public void offlineShowsTheCacheOrRetry() throws Exception {
		// Member 1 is loaded online first to fill the cache. Member 3 never was, so offline shows
		// only retry; a retry while the server is down keeps retry, and one after it returns shows
		// the list.
		history("1");
		offline();
		LibraryBookHistory cached = history("1");
		assertEquals("Internet Connection Error", dialogText(R.id.exit_msg));
		assertEquals("Pride and Prejudice", rowText(row(cached, 0), R.id.history_book_name));

		LibraryBookHistory empty = history("3");
		assertTrue(shown(empty, R.id.retry_blibrary_l));
		online();
		whileServerDown(() -> {
			click(empty, R.id.retry_blibrary_l);
			settle();
		});
		assertTrue(shown(empty, R.id.retry_blibrary_l));
		click(empty, R.id.retry_blibrary_l);
		settle();
		assertTrue(shown(empty, R.id.book_list_bl));
	}

	@Test
	public void datesShowTheirMonthsName() {
		String[] months = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
		ArrayList<History> loans = new ArrayList<History>();
		for (int m = 1; m <= 12; m++) {
			// The day is m % 9 + 1 behind a "0", so it always has two digits; months have none,
			// e.g. m = 12 gives "2025-12-04" and expects "Dec 04,2025".
			String day = "2025-" + m + "-0" + (m % 9 + 1);
			loans.add(new History("1", "Title", "1", day, "", day, day, "", "", "English", "", "false"));
		}
		// The adapter runs on an unstarted activity, so date formatting is tested without the
		// server.
		LibraryBookHistoryAdapter adapter = new LibraryBookHistoryAdapter(Robolectric.buildActivity(LibraryBookHistory.class).get(), loans,
				Typeface.DEFAULT, Typeface.DEFAULT);
		for (int m = 1; m <= 12; m++) {
			View row = adapter.getView(m - 1, null, null);
			assertEquals("Issued Date\n" + months[m - 1] + " 0" + (m % 9 + 1) + ",2025", rowText(row, R.id.history_time));
			assertEquals("Return Date\n" + months[m - 1] + " 0" + (m % 9 + 1) + ",2025", rowText(row, R.id.history_status));
		}
	}
}
