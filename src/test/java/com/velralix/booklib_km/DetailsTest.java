/*
 * Tests the details screen opened from a catalogue row. It covers the fields, font and cover shown
 * for the row, the recently viewed books it saves, and adding to the bucket with its count badge.
 * It also covers the issue request and its answers for a refused member, a server that is down and
 * no network.
 */
package com.velralix.booklib_km;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.widget.TextView;

import org.junit.Test;

public class DetailsTest extends AppTest {

	@Test
	public void detailsShowTheRowAndRecordItAsViewed() {
		LibraryBookDetails details = details(library(), 0);
		assertEquals("Godaan", text(details, R.id.b_name));
		assertEquals("Premchand", text(details, R.id.b_author));
		assertEquals("Rajkamal Prakashan", text(details, R.id.b_publisher));
		assertEquals("Classic of village life", text(details, R.id.temp1));
		assertTrue(shown(details, R.id.temp1));
		assertFalse(shown(details, R.id.temp2));
		assertTrue(shown(details, R.id.img_lay));
		// Godaan is set in the hindi typeface, and viewing it saves biblio 101 at index 0 of
		// recent_books_lib1.
		assertSame(details.hindi, ((TextView) details.findViewById(R.id.b_name)).getTypeface());
		SharedPreferences recent = details.getSharedPreferences("recent_books_lib1", 0);
		assertEquals(1, recent.getInt("recent_books_size", 0));
		assertEquals("101", recent.getString("biblio_id0", ""));
	}

	@Test
	public void fontAndCoverFollowTheRow() {
		Library library = library();
		// Row 2 has no cover, and its title uses a font other than the two language ones; row 3
		// uses the gujarati one.
		LibraryBookDetails english = details(library, 2);
		assertFalse(shown(english, R.id.img_lay));
		Typeface font = ((TextView) english.findViewById(R.id.b_name)).getTypeface();
		assertTrue(font != english.hindi && font != english.gujarati);
		LibraryBookDetails gujarati = details(library, 3);
		assertSame(gujarati.gujarati, ((TextView) gujarati.findViewById(R.id.b_name)).getTypeface());
	}

	@Test
	public void addToCartOncePerBook() {
		Library library = library();
		LibraryBookDetails details = details(library, 0);
		assertFalse(shown(details, R.id.myImageViewText));
		click(details, R.id.add_cart);
		assertEquals("This Book is added added in your bucket.", dialogText(R.id.exit_msg));
		assertEquals("1", text(details, R.id.myImageViewText));
		click(details, R.id.add_cart);
		assertEquals("This Book is already added in bucket.", dialogText(R.id.exit_msg));

		// Another row's badge already shows 1 because the count is read from the saved bucket.
		LibraryBookDetails other = details(library, 1);
		assertEquals("1", text(other, R.id.myImageViewText));
		click(other, R.id.add_cart);
		assertEquals("2", text(other, R.id.myImageViewText));
		assertEquals(2, other.getSharedPreferences("cart_lib1", 0).getInt("cart_size", 0));
		assertEquals("Pride and Prejudice", other.getSharedPreferences("cart_lib1", 0).getString("book_title1", ""));
	}

	@Test
	public void issueRequestGoesToTheServerForTheMemberSignedIn() {
		// Signs in the second member through Login, then reaches row 4 (biblio 105) through the
		// main screen's Library menu, so the request carries that member.
		LibraryBookDetails details = details(library(signIn(SECOND_MEMBER)), 4);
		click(details, R.id.add_cart);
		click(details, R.id.issue_book);
		settle();
		assertEquals("Request Send to Admin.", dialogText(R.id.exit_msg));
		assertTrue(loansOnServer("2").contains("\"biblio_id\":\"105\""));

		// Opened without extras, the main screen still shows the member's single loan and a bucket
		// count of 1.
		MainActivity main = open(MainActivity.class, null);
		settle();
		assertEquals(1, main.adapter.getCount());
		assertEquals("105", main.adapter.getProduct(0).biblio_id);
		assertEquals("1", text(main, R.id.text_cart));
	}

	@Test
	public void issueRequestFailsOfflineForAStrangerAndWithTheServerDown() throws Exception {
		// User 99 is no member, so the server refuses the request.
		click(details(library("99"), 4), R.id.issue_book);
		settle();
		assertEquals("Request Failed.", dialogText(R.id.exit_msg));

		Library library = library();
		whileServerDown(() -> {
			click(details(library, 4), R.id.issue_book);
			settle();
		});
		// With nothing listening on the port, the failed connection is reported as Connection
		// Timed Out.
		assertEquals("Connection Timed Out", dialogText(R.id.exit_msg));

		offline();
		click(details(library, 4), R.id.issue_book);
		// Offline, the request is refused before any background work, so no settle is needed.
		assertEquals("Internet Connection Error", dialogText(R.id.exit_msg));
	}
}
