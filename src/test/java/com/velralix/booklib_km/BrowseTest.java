/*
 * Tests the browse screens: the slide-out menu that the catalogue's filter icon opens, the name
 * lists AuthorList shows for each choice, their search box and page-by-page loading, and the book
 * lists and screens that a name or an icon opens. Each list comes from the stub server, so the
 * counts and names asserted are its data.
 */
package com.velralix.booklib_km;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

public class BrowseTest extends AppTest {

	/** AuthorList as MenuFragment opens it for this choice. */
	AuthorList names(String value) {
		// USER_ID 1 is the stub's first member; the other extras are left empty, and settle then
		// runs the list's first load.
		AuthorList names = open(AuthorList.class, new Intent(RuntimeEnvironment.getApplication(), AuthorList.class).putExtra("value", value)
				.putExtra("USER_ID", "1").putExtra("MOBILE", "").putExtra("CURRENT_YEAR", "").putExtra("STANDARD_ID", "")
				.putExtra("SECTION_ID", ""));
		settle();
		return names;
	}

	static ListView list(AuthorList names) {
		return (ListView) names.findViewById(R.id.author_list);
	}

	@Test
	public void filterIconSlidesOutTheFourChoices() {
		Library library = library();
		click(library, R.id.lb_filter);
		MenuActivity menu = next(library, MenuActivity.class);
		assertEquals("1", MenuActivity.USER_ID);
		assertEquals("Author Wise", text(menu, R.id.author_wise));
		assertEquals("Publisher Wise", text(menu, R.id.publisher_wise));
		assertEquals("Title Wise", text(menu, R.id.title_wise));
		assertEquals("Category Wise", text(menu, R.id.category_wise));
		assertTrue(shown(menu, R.id.slideout_menu));

		click(menu, R.id.publisher_wise);
		// A choice closes the panel and finishes the menu before the chosen list opens.
		assertFalse(shown(menu, R.id.slideout_menu));
		assertTrue(menu.isFinishing());
		AuthorList publishers = next(menu, AuthorList.class);
		settle();
		assertEquals("Publisher List", text(publishers, R.id.student_layb));
		assertEquals(5, list(publishers).getCount());
	}

	@Test
	public void aChoiceClosesTheBrowseScreensBehindIt() {
		AuthorList authors = names("author");
		tapRow(list(authors), 0);
		Library_Author_Publisher books = next(authors, Library_Author_Publisher.class);
		// Calls the toolbar's handler directly with a fake menu item for the filter action.
		books.onOptionsItemSelected(new RoboMenuItem(R.id.action_filter));
		MenuActivity menu = next(books, MenuActivity.class);
		click(menu, R.id.title_wise);
		assertTrue(authors.isFinishing());
		assertTrue(books.isFinishing());
		assertEquals("title", next(menu, AuthorList.class).getIntent().getStringExtra("value"));
	}

	@Test
	public void authorsAreListedAndTheSearchBoxFiltersThem() {
		AuthorList authors = names("author");
		assertEquals("Author List", text(authors, R.id.student_layb));
		assertEquals(8, list(authors).getCount());
		assertEquals("Premchand", authors.adapter.getProduct(0).name);
		// JA finds Jane Austen while austen finds nothing, so the box matches the start of a name,
		// not text within it, and ignores case.
		type(authors, R.id.search_au_pb, "JA");
		settle();
		assertEquals(1, list(authors).getCount());
		assertEquals("Jane Austen", authors.adapter.getProduct(0).name);
		type(authors, R.id.search_au_pb, "austen");
		settle();
		assertEquals(0, list(authors).getCount());
	}

	@Test
	public void titlesLoadPageByPage() {
		AuthorList titles = names("title");
		assertEquals(10, list(titles).getCount());
		// Pages hold ten names: the first scroll brings the list to 20, the second adds the last 5
		// of 25, and the third finds nothing more, which sets book_flag.
		scrollToEnd(list(titles));
		scrollToEnd(list(titles));
		assertEquals(25, list(titles).getCount());
		scrollToEnd(list(titles));
		assertTrue(titles.book_flag);
	}

	@Test
	public void namesLoadEachPageOnceAndAgainAfterAFailedPage() throws Exception {
		AuthorList titles = names("title");
		// The HTML body is not a page of names, so the list stays at 10. Two stops at the end
		// before anything runs then load one page, not two, and the failed page is asked for
		// again.
		whileServerAnswers("<html>Internal Server Error</html>", () -> scrollToEnd(list(titles)));
		assertEquals(10, list(titles).getCount());
		stopAtEnd(list(titles));
		stopAtEnd(list(titles));
		settle();
		assertEquals(20, list(titles).getCount());
	}

	@Test
	public void aNameOpensItsBooksAndTheIconsOpenHistoryAndCart() {
		AuthorList authors = names("author");
		tapRow(list(authors), 0);
		Library_Author_Publisher books = next(authors, Library_Author_Publisher.class);
		settle();
		assertEquals("Premchand", text(books, R.id.toolbar_title));
		assertEquals(5, ((ListView) books.findViewById(R.id.book_list_l)).getCount());
		assertEquals("Nirmala", books.adapter.getProduct(1).book_title);

		// The history and bucket icons work on both the name list and the book list.
		click(authors, R.id.lb_history);
		next(authors, LibraryBookHistory.class);
		click(authors, R.id.lb_re);
		next(authors, LibraryCart.class);
		click(books, R.id.lb_re);
		next(books, LibraryCart.class);
	}

	@Test
	public void toolbarSearchOpensTitleOrNameSearch() {
		AuthorList titles = names("title");
		titles.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
		// A title list searches books in SearchActivity; a name list searches names in
		// SearchCategory.
		assertEquals("book", next(titles, SearchActivity.class).getIntent().getStringExtra("type"));
		AuthorList authors = names("author");
		authors.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
		assertEquals("author", next(authors, SearchCategory.class).getIntent().getStringExtra("type"));
	}

	@Test
	public void categoriesAreListedAndACategorysBooksLoadPageByPage() {
		AuthorList categories = names("category");
		assertEquals("Books Category", text(categories, R.id.student_layb));
		assertEquals(5, list(categories).getCount());
		assertEquals("Novel", categories.adapter.getProduct(0).name);
		assertEquals("Essays", categories.adapter.getProduct(4).name);
		tapRow(list(categories), 0);
		Library_Author_Publisher novels = next(categories, Library_Author_Publisher.class);
		settle();
		assertEquals("Novel", text(novels, R.id.toolbar_title));
		ListView list = (ListView) novels.findViewById(R.id.book_list_l);
		assertEquals(10, list.getCount());
		// Novel has 13 books: the short second page of 3 leaves book_flag false, and only the
		// next, empty page sets it.
		scrollToEnd(list);
		assertEquals(13, list.getCount());
		assertFalse(novels.book_flag);
		scrollToEnd(list);
		assertEquals(13, list.getCount());
		assertTrue(novels.book_flag);

		type(novels, R.id.search_l, "pride");
		settle();
		assertEquals(1, list.getCount());
		tapRow(list, 0);
		assertEquals("Pride and Prejudice", text(next(novels, LibraryBookDetails.class), R.id.b_name));
	}
}
