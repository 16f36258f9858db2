/*
 * Tests the bucket screen. Books are added through the catalogue's details screen, saved in the
 * cart_lib1 preferences, ticked into LibraryCartAdapter's static lists and sent to the server as a
 * request. Opening the screen again rereads the saved bucket.
 */
package com.velralix.booklib_km;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

public class CartTest extends AppTest {

	/**
	 * biblio and checked are static, so without this the ticks from an earlier test would carry
	 * into this one.
	 */
	@Before
	public void noBookTicked() {
		LibraryCartAdapter.biblio.clear();
		LibraryCartAdapter.checked.clear();
	}

	/** The bucket after adding the catalogue's first three books. */
	LibraryCart cartOfThree() {
		Library library = library();
		for (int i = 0; i < 3; i++) {
			click(details(library, i), R.id.add_cart);
		}
		return cart();
	}

	/** The first member's bucket, as the screens open it. */
	static LibraryCart cart() {
		return open(LibraryCart.class, new Intent(RuntimeEnvironment.getApplication(), LibraryCart.class).putExtra("USER_ID", "1"));
	}

	static ListView list(LibraryCart cart) {
		return (ListView) cart.findViewById(R.id.book_list_c);
	}

	static void tick(LibraryCart cart, int position) {
		ListView list = list(cart);
		// Builds a fresh row view for the position and clicks its check box; the click changes the
		// adapter's static lists.
		list.getAdapter().getView(position, null, list).findViewById(R.id.cart_check).performClick();
	}

	@Test
	public void emptyBucketShowsItsView() {
		LibraryCart cart = cart();
		assertEquals("Your Bucket", text(cart, R.id.student_name));
		assertTrue(shown(cart, R.id.empty_bucket));
		assertFalse(shown(cart, R.id.request_book));
	}

	@Test
	public void longPressDeletesAfterConfirming() {
		LibraryCart cart = cartOfThree();
		ListView list = list(cart);
		assertEquals(3, list.getCount());
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		assertEquals("Do You want to delete this book from your bucket?", dialogText(R.id.exit_msg));
		ShadowDialog.getLatestDialog().findViewById(R.id.exit_no).performClick();
		assertEquals(3, list.getCount());

		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.exit_yes).performClick();
		// Deleting the middle book renumbers the saved entries: Great Expectations moves from
		// index 2 to index 1, and cart_size drops to 2.
		assertEquals(2, list.getCount());
		SharedPreferences saved = cart.getSharedPreferences("cart_lib1", 0);
		assertEquals(2, saved.getInt("cart_size", 0));
		assertEquals("Great Expectations", saved.getString("book_title1", ""));
	}

	@Test
	public void requestAsksForEachTickedBook() {
		LibraryCart cart = cartOfThree();
		click(cart, R.id.request_book);
		assertEquals("Please Select atleast 1 Book.", dialogText(R.id.exit_msg));

		tick(cart, 0);
		// Rows 0 and 2 are biblio ids 101 and 103. Once sent, they leave the bucket and the
		// selection empties, so only Pride and Prejudice stays.
		tick(cart, 2);
		click(cart, R.id.request_book);
		settle();
		assertEquals("Request Send to Admin.", dialogText(R.id.exit_msg));
		assertEquals(1, list(cart).getCount());
		assertEquals("Pride and Prejudice", cart.adapter.getProduct(0).book_title);
		assertEquals(1, cart.getSharedPreferences("cart_lib1", 0).getInt("cart_size", 0));
		assertTrue(LibraryCartAdapter.biblio.isEmpty());
		String loans = loansOnServer("1");
		assertTrue(loans.contains("\"biblio_id\":\"101\"") && loans.contains("\"biblio_id\":\"103\""));
	}

	@Test
	public void aBookTheServerRefusesIsTheOnlyOneLeftTicked() {
		// Rewrites the third saved book to an id the server refuses, then reopens the bucket so it
		// reads the change.
		cartOfThree().getSharedPreferences("cart_lib1", 0).edit().putString("biblio_id2", "999").commit();
		LibraryCart cart = cart();
		for (int i = 0; i < 3; i++) {
			tick(cart, i);
		}
		click(cart, R.id.request_book);
		settle();
		// The two accepted books leave the bucket, and the refused one stays, still ticked.
		assertEquals("Request Failed.", dialogText(R.id.exit_msg));
		assertEquals(1, list(cart).getCount());
		assertEquals(Collections.singletonList("999"), LibraryCartAdapter.biblio);
	}

	@Test
	public void untickingTakesTheBookOutOfTheSelection() {
		LibraryCart cart = cartOfThree();
		tick(cart, 1);
		// A second tap on the same row unticks it and removes it from both lists.
		tick(cart, 1);
		assertTrue(LibraryCartAdapter.biblio.isEmpty());
		assertTrue(LibraryCartAdapter.checked.isEmpty());
		tick(cart, 1);
		assertEquals(1, LibraryCartAdapter.checked.size());
	}

	@Test
	public void requestOfflineIsRefused() {
		LibraryCart cart = cartOfThree();
		tick(cart, 0);
		offline();
		// The network check runs before any request, so no settle is needed and all three books
		// stay.
		click(cart, R.id.request_book);
		assertEquals("Internet Connection Error", dialogText(R.id.exit_msg));
		assertEquals(3, list(cart).getCount());
	}
}
