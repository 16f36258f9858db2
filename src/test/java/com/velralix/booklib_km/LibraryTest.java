/*
 * Drives the catalogue screen Library against the stub: paging when the list stops at its end, the
 * cache under library_lib1, the error, offline and server-down paths with retry, the search box's
 * filter, and the toolbar and header links. Most tests go through library(), which opens the
 * screen for member 1 and settles its load.
 */
package com.velralix.booklib_km;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

public class LibraryTest extends AppTest {

	static ListView list(Library library) {
		return (ListView) library.findViewById(R.id.book_list);
	}

	@Test
	public void catalogueLoadsPageByPageUntilAnEmptyPage() {
		Library library = library();
		assertEquals(10, list(library).getCount());
		assertEquals("Godaan", library.adapter.getProduct(0).book_title);
		assertEquals(10, library.getSharedPreferences("library_lib1", 0).getInt("library_size", 0));

		// Each stop at the end loads one more page: 10, then 20, then 25 rows; book_flag stays
		// false while pages have rows and turns true after the first empty page, when the count
		// and the cache stay at 25.
		scrollToEnd(list(library));
		assertEquals(20, list(library).getCount());
		assertEquals("111", library.adapter.getProduct(10).biblio_id);
		scrollToEnd(list(library));
		assertEquals(25, list(library).getCount());
		assertFalse(library.book_flag);
		scrollToEnd(list(library));
		assertEquals(25, list(library).getCount());
		assertTrue(library.book_flag);
		assertEquals(25, library.getSharedPreferences("library_lib1", 0).getInt("library_size", 0));

		// Once book_flag is set, reaching the end hides load_more instead of asking again.
		scrollToEnd(list(library));
		assertFalse(shown(library, R.id.load_more));
	}

	@Test
	public void theEndAsksForTheNextPageOnceAndAnEmptyCatalogueForNone() throws Exception {
		Library library = library();
		// Two stops at the end before the first request finishes still add a single page (20 rows,
		// not 30).
		stopAtEnd(list(library));
		stopAtEnd(list(library));
		settle();
		assertEquals(20, list(library).getCount());

		// A server answering an empty book_list gives no rows, and the end shows no load_more.
		whileServerAnswers("{\"book_list\":[]}", () -> {
			Library empty = library();
			assertEquals(0, list(empty).getCount());
			scrollToEnd(list(empty));
			assertFalse(shown(empty, R.id.load_more));
		});
	}

	@Test
	public void anErrorPageShowsRetryAndKeepsTheCache() throws Exception {
		library();
		// An HTML body where JSON is expected shows retry and hides the list; the 10 rows cached
		// by the first load are still counted afterwards.
		whileServerAnswers("<html>Internal Server Error</html>", () -> {
			Library failed = library();
			assertTrue(shown(failed, R.id.retry_library));
			assertFalse(shown(failed, R.id.book_list));
		});
		assertEquals(10, RuntimeEnvironment.getApplication().getSharedPreferences("library_lib1", 0).getInt("library_size", 0));
	}

	@Test
	public void offlineShowsTheCachedCatalogue() {
		// The online load fills the cache; offline, the connection dialog shows and the list keeps
		// the cached 10 rows.
		library();
		offline();
		Library cached = library();
		assertEquals("Internet Connection Error", dialogText(R.id.exit_msg));
		assertEquals(10, list(cached).getCount());
		assertTrue(shown(cached, R.id.book_list));
	}

	@Test
	public void offlineWithoutCacheShowsRetryThatReloads() {
		// Offline with nothing cached shows retry alone; back online, retry loads the first page
		// of 10.
		offline();
		Library library = library();
		assertTrue(shown(library, R.id.retry_library));
		assertFalse(shown(library, R.id.book_list));

		online();
		click(library, R.id.retry_library);
		settle();
		assertTrue(shown(library, R.id.book_list));
		assertEquals(10, list(library).getCount());
	}

	@Test
	public void serverDownShowsRetry() throws Exception {
		whileServerDown(() -> {
			Library library = library();
			assertTrue(shown(library, R.id.retry_library));
			assertFalse(shown(library, R.id.book_list));
		});
	}

	@Test
	public void searchBoxKeepsBooksWhoseTitleAuthorPublisherOrIsbnStartsWithIt() {
		Library library = library();
		// Each pair is a search text and the rows expected among the first page's 10. Matching
		// ignores case and must be at the start, e.g. "go" and "GODAAN" keep Godaan but "odaan"
		// keeps nothing; an empty box gives all 10 back.
		String[][] cases = { { "go", "1" }, { "GODAAN", "1" }, { "odaan", "0" }, { "prem", "2" }, { "penguin", "4" },
				{ "978-81-1000", "1" }, { "", "10" } };
		for (String[] c : cases) {
			type(library, R.id.search, c[0]);
			// settle lets the filtering finish before the count is read.
			settle();
			assertEquals(c[0], Integer.parseInt(c[1]), list(library).getCount());
		}
	}

	@Test
	public void toolbarAndHeaderOpenSearchMenuCartAndHistory() {
		Library library = library();
		// The cart count written here shows in the badge only on a newly opened screen, hence the
		// second library().
		library.getSharedPreferences("cart_lib1", 0).edit().putInt("cart_size", 3).commit();
		library = library();
		assertEquals("3", text(library, R.id.lb_text));

		// The menu handler is called directly with a RoboMenuItem: search starts SearchActivity
		// with type "book", filter starts MenuActivity.
		library.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
		assertEquals("book", next(library, SearchActivity.class).getIntent().getStringExtra("type"));
		library.onOptionsItemSelected(new RoboMenuItem(R.id.action_filter));
		next(library, MenuActivity.class);

		// lb_cart and lb_re both open the cart; history and filter pass the member's USER_ID "1".
		click(library, R.id.lb_cart);
		assertEquals("1", next(library, LibraryCart.class).getIntent().getStringExtra("USER_ID"));
		click(library, R.id.lb_re);
		next(library, LibraryCart.class);
		click(library, R.id.lb_history);
		assertEquals("1", next(library, LibraryBookHistory.class).getIntent().getStringExtra("USER_ID"));
		click(library, R.id.lb_filter);
		assertEquals("1", next(library, MenuActivity.class).getIntent().getStringExtra("USER_ID"));
	}
}
