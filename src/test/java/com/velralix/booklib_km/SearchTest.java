package com.velralix.booklib_km;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SearchTest extends AppTest {

	static ListView list(android.app.Activity search) {
		return (ListView) search.findViewById(R.id.search_list);
	}

	void search(android.app.Activity screen, String text) {
		type(screen, R.id.search_text, text);
		click(screen, R.id.search_book);
		settle();
	}

	@Test
	public void bookSearchFindsTitles() {
		SearchActivity search = open(SearchActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("USER_ID", "1").putExtra("type", "book"));
		click(search, R.id.search_book);
		assertEquals("Enter Book Name", toast());
		search(search, "tale");
		assertEquals(1, list(search).getCount());
		assertTrue(shown(search, R.id.search_list));
		tapRow(list(search), 0);
		assertEquals("A Tale of Two Cities", text(next(search, LibraryBookDetails.class), R.id.b_name));

		search(search, "zzz");
		assertTrue(shown(search, R.id.no_search_book));
		assertFalse(shown(search, R.id.search_list));
		offline();
		type(search, R.id.search_text, "emma");
		click(search, R.id.search_book);
		assertEquals("Internet Connection Error", toast());
	}

	@Test
	public void nameSearchFindsAuthorsPublishersAndCategories() {
		SearchCategory authors = open(SearchCategory.class,
				new Intent(RuntimeEnvironment.getApplication(), SearchCategory.class).putExtra("USER_ID", "1").putExtra("type", "author"));
		search(authors, "aus");
		assertEquals(1, list(authors).getCount());
		tapRow(list(authors), 0);
		Intent books = org.robolectric.Shadows.shadowOf(authors).getNextStartedActivity();
		assertEquals("Jane Austen", books.getStringExtra("item"));
		assertEquals("2", books.getStringExtra("id"));
		assertEquals("author", books.getStringExtra("type"));
		search(authors, "zzz");
		assertTrue(shown(authors, R.id.no_search_book));

		SearchCategory categories = open(SearchCategory.class,
				new Intent(RuntimeEnvironment.getApplication(), SearchCategory.class).putExtra("USER_ID", "1").putExtra("type", "category"));
		search(categories, "nov");
		assertEquals("Novel", categories.adapter.getProduct(0).name);
	}
}
