/*
 * Tests the main screen MainActivity after sign-in: its list of recently viewed books, the cart
 * badge, the profile refresh on opening and the logout of a number the server no longer knows, the
 * About Us, Contact Us, web and Facebook menus, and the exit dialog. Books become recent through
 * details(), which taps a catalogue row and opens LibraryBookDetails, so each test builds its
 * history through the catalogue before reopening the main screen.
 */
package com.velralix.booklib_km;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class MainTest extends AppTest {

	static ListView list(MainActivity main) {
		return (ListView) main.findViewById(R.id.book_detail_list);
	}

	@Test
	public void mainScreenShowsRecentBooksNewestFirst() {
		// The second member has viewed nothing, so the empty note shows and the cart badge is
		// hidden.
		MainActivity main = signIn(SECOND_MEMBER);
		assertTrue(shown(main, R.id.no_books_viewed));
		assertFalse(shown(main, R.id.text_cart));

		Library library = library(main);
		// Catalogue rows 2 and then 0 are viewed, so the reopened main screen lists Godaan (row 0)
		// before Great Expectations: newest first.
		details(library, 2);
		details(library, 0);
		main = open(MainActivity.class, null);
		settle();
		assertFalse(shown(main, R.id.no_books_viewed));
		assertEquals(2, main.adapter.getCount());
		assertEquals("Godaan", main.adapter.getProduct(0).book_title);
		assertEquals("Great Expectations", main.adapter.getProduct(1).book_title);

		// List position 2 opens the adapter's second book, one place ahead of its adapter index.
		tapRow(list(main), 2);
		LibraryBookDetails details = next(main, LibraryBookDetails.class);
		assertEquals("Great Expectations", text(details, R.id.b_name));
	}

	@Test
	public void recentBooksAreTenAtMostAndEachOnce() {
		signIn();
		Library library = library();
		// Scrolling loads 20 rows so that rows 0 to 10 exist; eleven different books are viewed,
		// then row 0 again.
		scrollToEnd((ListView) library.findViewById(R.id.book_list));
		for (int i = 0; i <= 10; i++) {
			details(library, i);
		}
		details(library, 0);
		MainActivity main = open(MainActivity.class, null);
		settle();
		// The repeat of Godaan adds no entry, so 11 are kept; the list shows only 10, Godaan first
		// as viewed last and Gitanjali (row 10) next.
		assertEquals(11, main.booklist_recent.size());
		assertEquals(10, main.adapter.getCount());
		assertEquals("Godaan", main.adapter.getProduct(0).book_title);
		assertEquals("Gitanjali", main.adapter.getProduct(1).book_title);
	}

	@Test
	public void cartBadgeCountsUpToNinetyNine() {
		MainActivity main = signIn();
		Library library = library(main);
		// Adding the first row to the cart gives badge "1" on a new main screen.
		details(library, 0).findViewById(R.id.add_cart).performClick();
		ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals("1", text(again.get(), R.id.text_cart));

		// Each cart_size is read again on pause and resume: 99 shows "99", 100 shows "99+" and 0
		// hides the badge.
		main.getSharedPreferences("cart_lib1", 0).edit().putInt("cart_size", 99).commit();
		again.pause().resume();
		assertEquals("99", text(again.get(), R.id.text_cart));
		main.getSharedPreferences("cart_lib1", 0).edit().putInt("cart_size", 100).commit();
		again.pause().resume();
		assertEquals("99+", text(again.get(), R.id.text_cart));
		main.getSharedPreferences("cart_lib1", 0).edit().putInt("cart_size", 0).commit();
		again.pause().resume();
		assertFalse(shown(again.get(), R.id.text_cart));

		// The cart area opens LibraryCart with the title "Your Bucket".
		again.get().findViewById(R.id.cart_layout).performClick();
		LibraryCart cart = next(again.get(), LibraryCart.class);
		assertEquals("Your Bucket", text(cart, R.id.student_name));
	}

	@Test
	public void resumeRefreshesTheProfileAndLogsOutAGoneMember() {
		MainActivity main = signIn();
		// A stale name is overwritten by the server's profile when the main screen next opens.
		main.getSharedPreferences("profile", 0).edit().putString("name0", "Old Name").commit();
		open(MainActivity.class, null);
		settle();
		assertEquals("Asha Patel", main.getSharedPreferences("profile", 0).getString("name0", ""));

		// With the stored number changed to one no member has, opening the main screen finishes
		// it, ends the session and starts Login.
		main.getSharedPreferences("login", 0).edit().putString("user", STRANGER).commit();
		MainActivity gone = open(MainActivity.class, null);
		settle();
		assertTrue(gone.isFinishing());
		assertFalse(new SessionManager(gone).isLoggedIn());
		next(gone, Login.class);
	}

	@Test
	public void aboutUsShowsTheLibraryAndItsSite() {
		MainActivity main = signIn();
		click(main, R.id.menu1);
		AboutUs about = next(main, AboutUs.class);
		// The name comes from URL.college_name and tapping the site starts a view of URL.website.
		assertEquals(URL.college_name, text(about, R.id.about_name));
		click(about, R.id.about_website);
		assertEquals(URL.website, shadowOf(about).getNextStartedActivity().getDataString());
	}

	@Test
	public void contactUsShowsTheSiteAndTheFacebookPage() {
		MainActivity main = signIn();
		click(main, R.id.menu4);
		ContactUs contact = next(main, ContactUs.class);
		assertEquals(URL.website, text(contact, R.id.contact_website));
		click(contact, R.id.contact_facebook);
		Intent view = shadowOf(contact).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(URL.facebook, view.getDataString());
	}

	@Test
	public void webAndFacebookMenusOpenTheirPages() {
		MainActivity main = signIn();
		// menu5 and menu6 start ACTION_VIEW with these two fixed addresses.
		click(main, R.id.menu5);
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.reading-room.example/", web.getDataString());
		click(main, R.id.menu6);
		assertEquals("https://touch.facebook.com/ExamplePage", shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void aRefreshThatGetsAnErrorPageKeepsTheProfile() throws Exception {
		signIn();
		// A one-element array lets the lambda hand the opened screen out.
		MainActivity[] main = new MainActivity[1];
		whileServerAnswers("<html>Internal Server Error</html>", () -> {
			main[0] = open(MainActivity.class, null);
			settle();
		});
		// An error page during the refresh leaves the profile from sign-in, so Library still gets
		// USER_ID "1".
		Library library = library(main[0]);
		assertEquals("1", library.getIntent().getStringExtra("USER_ID"));
	}

	@Test
	public void backAsksBeforeExiting() {
		MainActivity main = signIn();
		// No keeps the screen open; Yes finishes it and starts Exiter.
		pressBack(main);
		assertEquals("Are You Sure You Want to Exit?", dialogText(R.id.exit_msg));
		ShadowDialog.getLatestDialog().findViewById(R.id.exit_no).performClick();
		assertFalse(main.isFinishing());
		pressBack(main);
		ShadowDialog.getLatestDialog().findViewById(R.id.exit_yes).performClick();
		assertTrue(main.isFinishing());
		next(main, Exiter.class);
	}
}
