/*
 * Shows one library book's details from intent extras, records the book in a per-user
 * recently-viewed list, lets the user add it to a per-user cart, and sends an issue request to a
 * server. onCreate fills the views from the extras, rewrites the recent list, wires the click
 * listeners, and finally loads the stored library list into the static booklist. The recent list,
 * the cart and the library list are each kept in their own SharedPreferences file named by a
 * prefix plus user_id. Each entry is stored as flat keys made of a field name plus an index, such
 * as "book_title0" and "book_title1", with a separate size key giving the count. onResume
 * registers a connectivity receiver and refreshes the cart badge, onPause unregisters the
 * receiver, and the inner issue_books task reports its result through dialog().
 */
package com.velralix.booklib_km;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.net.SocketException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONException;
import org.json.JSONObject;

public class LibraryBookDetails extends Activity {
	/**
	 * Shown just before issue_books runs and dismissed in its onPostExecute, or earlier by
	 * networkReceiver when connectivity is lost.
	 */
	ProgressDialog pd;
	Button add_cart, issue_book;
	ConnectionDetector cd;
	ImageLoader imageLoader;
	ImageView ap_ic, b_img, ch_update;
	LinearLayout img_lay, header_layout1;
	RelativeLayout cart_layout2;
	Typeface hindi, gujarati;
	Bundle b;
	/**
	 * Filled from the intent extras in onCreate and left as "" when a key is absent. user_id is
	 * appended to every preference file name, so each user gets separate recent, cart and library
	 * files. flag must equal "true" for the cover image to show.
	 */
	String image_path = "", flag = "", biblio_id = "", user_id = "", MOBILE = "", CURRENT_YEAR = "", STANDARD_ID = "",
			SECTION_ID = "", edition = "", item_id = "", item_biblio_id = "";
	/**
	 * Set only by the library-list load at the end of onCreate; the other blocks declare a local
	 * size1 that shadows this field.
	 */
	int size1;
	/**
	 * Static, so it is shared across instances of this activity and cleared and refilled from
	 * "library_lib" + user_id each time onCreate runs.
	 */
	public static ArrayList<libra> booklist = new ArrayList<libra>();
	/**
	 * Duplicate marker for the add-to-cart click; reset to false before each scan of the cart.
	 */
	boolean status = false;
	/**
	 * Static and rebuilt from the "cart_lib" preferences on every add-to-cart click, so it
	 * reflects the stored cart rather than any earlier in-memory state.
	 */
	public static ArrayList<libra> booklist_cart = new ArrayList<libra>();
	/**
	 * Holds the recently viewed books; onCreate loads it, moves the current book to the end, and
	 * writes it back.
	 */
	public ArrayList<libra> booklist_recent = new ArrayList<libra>();
	TextView b_name, b_s_title, b_author, b_isbn, b_publisher, b_publishe_year, b_total, b_classification, b_desc,
			student_name_1, temp1, temp2, temp3, temp4, temp5, temp6, temp7, temp8, temp9, temp10;
	TextView myImageViewText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookdetails);
		// Both fonts are loaded on every creation, but they are applied only when the series title
		// names the matching language.
		hindi = Typeface.createFromAsset(getAssets(), "fonts/hindi.ttf");
		gujarati = Typeface.createFromAsset(getAssets(), "fonts/gujarati.ttf");
		pd = new ProgressDialog(LibraryBookDetails.this, ProgressDialog.THEME_HOLO_DARK);
		cd = new ConnectionDetector(getApplicationContext());
		imageLoader = new ImageLoader(getApplicationContext());
		add_cart = (Button) findViewById(R.id.add_cart);
		issue_book = (Button) findViewById(R.id.issue_book);
		ap_ic = (ImageView) findViewById(R.id.ap_ic);
		ap_ic.setClickable(true);
		b_img = (ImageView) findViewById(R.id.b_img);
		img_lay = (LinearLayout) findViewById(R.id.img_lay);
		cart_layout2 = (RelativeLayout) findViewById(R.id.cart_layout2);
		ch_update = (ImageView) findViewById(R.id.ch_update);
		ch_update.setVisibility(View.VISIBLE);
		ch_update.setImageResource(R.drawable.cart);

		b_name = (TextView) findViewById(R.id.b_name);
		b_s_title = (TextView) findViewById(R.id.b_s_title);
		b_author = (TextView) findViewById(R.id.b_author);
		b_isbn = (TextView) findViewById(R.id.b_isbn);
		b_publisher = (TextView) findViewById(R.id.b_publisher);
		b_publishe_year = (TextView) findViewById(R.id.b_publishe_year);
		b_total = (TextView) findViewById(R.id.b_total);
		b_classification = (TextView) findViewById(R.id.b_classification);
		b_desc = (TextView) findViewById(R.id.b_desc);
		temp1 = (TextView) findViewById(R.id.temp1);
		temp2 = (TextView) findViewById(R.id.temp2);
		temp3 = (TextView) findViewById(R.id.temp3);
		temp4 = (TextView) findViewById(R.id.temp4);
		temp5 = (TextView) findViewById(R.id.temp5);
		temp6 = (TextView) findViewById(R.id.temp6);
		temp7 = (TextView) findViewById(R.id.temp7);
		temp8 = (TextView) findViewById(R.id.temp8);
		temp9 = (TextView) findViewById(R.id.temp9);
		temp10 = (TextView) findViewById(R.id.temp10);
		myImageViewText = (TextView) findViewById(R.id.myImageViewText);

		student_name_1 = (TextView) findViewById(R.id.student_name_1);
		student_name_1.setTextColor(Color.parseColor("#ffffff"));
		student_name_1.setText("Book Details");
		header_layout1 = (LinearLayout) findViewById(R.id.header_layout1);
		header_layout1.setBackgroundColor(getResources().getColor(R.color.chocolate));

		// The back arrow drawable is tinted white with SRC_ATOP, so only its opaque pixels take
		// the colour before it is set on ap_ic.
		Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
		upArrow.setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
		ap_ic.setImageDrawable(upArrow);

		// If the intent carries no extras, b is null. Each try block below then catches the
		// resulting exception, and the String fields keep their "" defaults.
		b = getIntent().getExtras();
		try {
			// Each value is read with a "" default, so a missing key shows blank text instead of
			// failing.
			b_name.setText("" + b.getString("book_title", ""));
			b_s_title.setText("" + b.getString("series_title", ""));
			b_author.setText("" + b.getString("author_name", ""));
			b_isbn.setText("" + b.getString("isbn_issn", ""));
			b_publisher.setText("" + b.getString("publisher_name", ""));
			b_publishe_year.setText("" + b.getString("publish_year", ""));
			b_total.setText("" + b.getString("total_book", ""));
			b_classification.setText("" + b.getString("classification", ""));
			b_desc.setText("" + b.getString("description", ""));
			image_path = b.getString("image_path", "");
			flag = b.getString("flag", "");
			biblio_id = b.getString("biblio_id", "");
			user_id = b.getString("user_id", "");
			edition = b.getString("edition", "");
			item_id = b.getString("item_id", "");
			item_biblio_id = b.getString("item_biblio_id", "");
			MOBILE = b.getString("sms_mobile", "");
			CURRENT_YEAR = b.getString("current_year", "");
			STANDARD_ID = b.getString("std", "");
			SECTION_ID = b.getString("section", "");

		} catch (Exception e) {
			e.printStackTrace();
		}
		// HINDI GUJARATI
		try {
			// The comparison ignores case by lowercasing first, so "Hindi" or "HINDI" selects the
			// Hindi font for all nineteen text views. Any other series title leaves the default
			// typeface.
			if (b.getString("series_title", "").toLowerCase().equals("hindi")) {
				b_name.setTypeface(hindi);
				b_s_title.setTypeface(hindi);
				b_author.setTypeface(hindi);
				b_isbn.setTypeface(hindi);
				b_publisher.setTypeface(hindi);
				b_publishe_year.setTypeface(hindi);
				b_total.setTypeface(hindi);
				b_classification.setTypeface(hindi);
				b_desc.setTypeface(hindi);
				temp1.setTypeface(hindi);
				temp2.setTypeface(hindi);
				temp3.setTypeface(hindi);
				temp4.setTypeface(hindi);
				temp5.setTypeface(hindi);
				temp6.setTypeface(hindi);
				temp7.setTypeface(hindi);
				temp8.setTypeface(hindi);
				temp9.setTypeface(hindi);
				temp10.setTypeface(hindi);
			} else if (b.getString("series_title", "").toLowerCase().equals("gujarati")) {
				b_name.setTypeface(gujarati);
				b_s_title.setTypeface(gujarati);
				b_author.setTypeface(gujarati);
				b_isbn.setTypeface(gujarati);
				b_publisher.setTypeface(gujarati);
				b_publishe_year.setTypeface(gujarati);
				b_total.setTypeface(gujarati);
				b_classification.setTypeface(gujarati);
				b_desc.setTypeface(gujarati);
				temp1.setTypeface(gujarati);
				temp2.setTypeface(gujarati);
				temp3.setTypeface(gujarati);
				temp4.setTypeface(gujarati);
				temp5.setTypeface(gujarati);
				temp6.setTypeface(gujarati);
				temp7.setTypeface(gujarati);
				temp8.setTypeface(gujarati);
				temp9.setTypeface(gujarati);
				temp10.setTypeface(gujarati);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Each of the ten optional fields is hidden with GONE when its extra is empty or
			// missing, so it takes no layout space; otherwise it is shown with the text. For
			// example, a temp3 of "" collapses temp3, while "Vol 2" shows it.
			if (b.getString("temp1", "").equals("")) {
				temp1.setVisibility(View.GONE);
			} else {
				temp1.setVisibility(View.VISIBLE);
				temp1.setText("" + b.getString("temp1", ""));
			}
			if (b.getString("temp2", "").equals("")) {
				temp2.setVisibility(View.GONE);
			} else {
				temp2.setVisibility(View.VISIBLE);
				temp2.setText("" + b.getString("temp2", ""));
			}
			if (b.getString("temp3", "").equals("")) {
				temp3.setVisibility(View.GONE);
			} else {
				temp3.setVisibility(View.VISIBLE);
				temp3.setText("" + b.getString("temp3", ""));
			}
			if (b.getString("temp4", "").equals("")) {
				temp4.setVisibility(View.GONE);
			} else {
				temp4.setVisibility(View.VISIBLE);
				temp4.setText("" + b.getString("temp4", ""));
			}
			if (b.getString("temp5", "").equals("")) {
				temp5.setVisibility(View.GONE);
			} else {
				temp5.setVisibility(View.VISIBLE);
				temp5.setText("" + b.getString("temp5", ""));
			}
			if (b.getString("temp6", "").equals("")) {
				temp6.setVisibility(View.GONE);
			} else {
				temp6.setVisibility(View.VISIBLE);
				temp6.setText("" + b.getString("temp6", ""));
			}
			if (b.getString("temp7", "").equals("")) {
				temp7.setVisibility(View.GONE);
			} else {
				temp7.setVisibility(View.VISIBLE);
				temp7.setText("" + b.getString("temp7", ""));
			}
			if (b.getString("temp8", "").equals("")) {
				temp8.setVisibility(View.GONE);
			} else {
				temp8.setVisibility(View.VISIBLE);
				temp8.setText("" + b.getString("temp8", ""));
			}
			if (b.getString("temp9", "").equals("")) {
				temp9.setVisibility(View.GONE);
			} else {
				temp9.setVisibility(View.VISIBLE);
				temp9.setText("" + b.getString("temp9", ""));
			}
			if (b.getString("temp10", "").equals("")) {
				temp10.setVisibility(View.GONE);
			} else {
				temp10.setVisibility(View.VISIBLE);
				temp10.setText("" + b.getString("temp10", ""));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// RECENT BOOK ADDING
		try {
			// The file name includes the user, so user_id "42" reads "recent_books_lib42". A
			// missing size key gives 0 entries.
			SharedPreferences prefs1 = getSharedPreferences("recent_books_lib" + user_id, MODE_PRIVATE);
			int size1 = prefs1.getInt("recent_books_size", 0);

			booklist_recent.clear();
			for (int i = 0; i < size1; i++) {
				// The argument order here must match the keys written in the save loop below and
				// the libra constructor; the last argument is always false for loaded entries.
				booklist_recent.add(new libra(prefs1.getString("biblio_id" + i, ""),
						prefs1.getString("book_title" + i, ""), prefs1.getString("edition" + i, ""),
						prefs1.getString("isbn_issn" + i, ""), prefs1.getString("publish_year" + i, ""),
						prefs1.getString("series_title" + i, ""), prefs1.getString("classification" + i, ""),
						prefs1.getString("author_name" + i, ""), prefs1.getString("publisher_name" + i, ""),
						prefs1.getString("item_id" + i, ""), prefs1.getString("item_biblio_id" + i, ""),
						prefs1.getString("total_book" + i, ""), prefs1.getString("flag" + i, ""),
						prefs1.getString("description" + i, ""), prefs1.getString("image_path" + i, ""),
						prefs1.getString("temp1" + i, ""), prefs1.getString("temp2" + i, ""),
						prefs1.getString("temp3" + i, ""), prefs1.getString("temp4" + i, ""),
						prefs1.getString("temp5" + i, ""), prefs1.getString("temp6" + i, ""),
						prefs1.getString("temp7" + i, ""), prefs1.getString("temp8" + i, ""),
						prefs1.getString("temp9" + i, ""), prefs1.getString("temp10" + i, ""), false));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Removes an earlier entry with the same item_id so the book appears only once, then
			// appends it so the last element is the most recently viewed. For example, [A, B, C]
			// viewed again as B becomes [A, C, B]. Only the first match is removed because of the
			// break.
			for (int i = 0; i < booklist_recent.size(); i++) {
				if (booklist_recent.get(i).item_id.equals(item_id)) {
					booklist_recent.remove(i);
					break;
				}
			}
			// The new entry is built from the extras, not from the views, so the stored values
			// match the ones the caller passed in.
			booklist_recent.add(new libra(biblio_id, b.getString("book_title", ""), edition,
					b.getString("isbn_issn", ""), b.getString("publish_year", ""), b.getString("series_title", ""),
					b.getString("classification", ""), b.getString("author_name", ""),
					b.getString("publisher_name", ""), item_id, item_biblio_id, b.getString("total_book", ""), flag,
					b.getString("description", ""), image_path, b.getString("temp1", ""), b.getString("temp2", ""),
					b.getString("temp3", ""), b.getString("temp4", ""), b.getString("temp5", ""),
					b.getString("temp6", ""), b.getString("temp7", ""), b.getString("temp8", ""),
					b.getString("temp9", ""), b.getString("temp10", ""), false));

		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			SharedPreferences sp = getSharedPreferences("recent_books_lib" + user_id, MODE_PRIVATE);
			SharedPreferences.Editor mEdit1 = sp.edit();
			// The size is written in the same editor as the entries, so the count and the indexed
			// keys are saved together when commit runs.
			mEdit1.putInt("recent_books_size", booklist_recent.size());
			for (int i = 0; i < booklist_recent.size(); i++) {
				mEdit1.remove("biblio_id" + i);
				mEdit1.putString("biblio_id" + i, booklist_recent.get(i).biblio_id);

				mEdit1.remove("book_title" + i);
				mEdit1.putString("book_title" + i, booklist_recent.get(i).book_title);

				mEdit1.remove("edition" + i);
				mEdit1.putString("edition" + i, booklist_recent.get(i).edition);

				mEdit1.remove("isbn_issn" + i);
				mEdit1.putString("isbn_issn" + i, booklist_recent.get(i).isbn_issn);

				mEdit1.remove("publish_year" + i);
				mEdit1.putString("publish_year" + i, booklist_recent.get(i).publish_year);

				mEdit1.remove("series_title" + i);
				mEdit1.putString("series_title" + i, booklist_recent.get(i).series_title);

				mEdit1.remove("classification" + i);
				mEdit1.putString("classification" + i, booklist_recent.get(i).classification);

				mEdit1.remove("author_name" + i);
				mEdit1.putString("author_name" + i, booklist_recent.get(i).author_name);

				mEdit1.remove("publisher_name" + i);
				mEdit1.putString("publisher_name" + i, booklist_recent.get(i).publisher_name);

				mEdit1.remove("item_id" + i);
				mEdit1.putString("item_id" + i, booklist_recent.get(i).item_id);

				mEdit1.remove("item_biblio_id" + i);
				mEdit1.putString("item_biblio_id" + i, booklist_recent.get(i).item_biblio_id);

				mEdit1.remove("total_book" + i);
				mEdit1.putString("total_book" + i, booklist_recent.get(i).total_book);

				mEdit1.remove("description" + i);
				mEdit1.putString("description" + i, booklist_recent.get(i).description);

				mEdit1.remove("image_path" + i);
				mEdit1.putString("image_path" + i, booklist_recent.get(i).image_path);

				mEdit1.remove("flag" + i);
				mEdit1.putString("flag" + i, booklist_recent.get(i).flag);

				mEdit1.remove("temp1" + i);
				mEdit1.putString("temp1" + i, booklist_recent.get(i).temp1);

				mEdit1.remove("temp2" + i);
				mEdit1.putString("temp2" + i, booklist_recent.get(i).temp2);

				mEdit1.remove("temp3" + i);
				mEdit1.putString("temp3" + i, booklist_recent.get(i).temp3);

				mEdit1.remove("temp4" + i);
				mEdit1.putString("temp4" + i, booklist_recent.get(i).temp4);

				mEdit1.remove("temp5" + i);
				mEdit1.putString("temp5" + i, booklist_recent.get(i).temp5);

				mEdit1.remove("temp6" + i);
				mEdit1.putString("temp6" + i, booklist_recent.get(i).temp6);

				mEdit1.remove("temp7" + i);
				mEdit1.putString("temp7" + i, booklist_recent.get(i).temp7);

				mEdit1.remove("temp8" + i);
				mEdit1.putString("temp8" + i, booklist_recent.get(i).temp8);

				mEdit1.remove("temp9" + i);
				mEdit1.putString("temp9" + i, booklist_recent.get(i).temp9);

				mEdit1.remove("temp10" + i);
				mEdit1.putString("temp10" + i, booklist_recent.get(i).temp10);

			}
			// commit writes synchronously on the UI thread, so the recent list is on disk before
			// the listeners are wired.
			mEdit1.commit();

		} catch (Exception e) {
			e.printStackTrace();
		}

		ap_ic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		Log.d("flag", "msg" + flag);
		// Only the exact string "true" shows the image area; any other value, including "", hides
		// it with GONE.
		if (flag.equals("true")) {
			img_lay.setVisibility(View.VISIBLE);
			try {
				// Picasso and imageLoader are both given the same path and view, each in its own
				// try block, so a failure in one does not stop the other from being called.
				Picasso.with(getApplicationContext()).load(image_path).placeholder(R.drawable.loading)
						.priority(Picasso.Priority.HIGH).into(b_img);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				imageLoader.DisplayImage(image_path, b_img);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			img_lay.setVisibility(View.GONE);
		}
		// issue book request
		issue_book.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// With no connection, only the error dialog is shown: no progress dialog appears
				// and no task starts.
				if (!cd.isConnectingToInternet())
					dialog("Internet Connection Error");
				else {
					pd.setMessage("Requesting...");
					// The dialog is cancelable, so the user can dismiss it while the task keeps
					// running; onPostExecute still shows the result dialog.
					pd.setCancelable(true);
					pd.show();
					// A new task instance is created on every click, because an AsyncTask can be
					// executed only once.
					new issue_books().execute();
				}

			}
		});

		try {
			// Badge rule: a count above 99 shows "99+", 1 to 99 shows the number, and 0 hides the
			// badge. For example, 150 gives "99+", 5 gives "5". onResume repeats this, so
			// returning from the cart screen updates the count.
			SharedPreferences prefs1 = getSharedPreferences("cart_lib" + user_id, MODE_PRIVATE);
			int size1 = prefs1.getInt("cart_size", 0);
			if (size1 > 0) {
				if (size1 > 99)
					myImageViewText.setText("99+");
				else
					myImageViewText.setText("" + size1);
				myImageViewText.setVisibility(View.VISIBLE);
			} else
				myImageViewText.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ch_update.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The cart screen receives the user and class details under uppercase keys such as
				// "USER_ID", not the lowercase keys this activity reads from its own extras.
				Intent i = new Intent(getApplicationContext(), LibraryCart.class);
				i.putExtra("USER_ID", user_id);
				i.putExtra("MOBILE", MOBILE);
				i.putExtra("CURRENT_YEAR", CURRENT_YEAR);
				i.putExtra("STANDARD_ID", STANDARD_ID);
				i.putExtra("SECTION_ID", SECTION_ID);
				startActivity(i);

			}
		});
		// Tapping the surrounding layout opens the same cart screen with the same extras as the
		// icon.
		cart_layout2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), LibraryCart.class);
				i.putExtra("USER_ID", user_id);
				i.putExtra("MOBILE", MOBILE);
				i.putExtra("CURRENT_YEAR", CURRENT_YEAR);
				i.putExtra("STANDARD_ID", STANDARD_ID);
				i.putExtra("SECTION_ID", SECTION_ID);
				startActivity(i);
			}
		});

		add_cart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Cart preference reading data
				try {
					// The cart is reloaded from preferences on each click, so items added or
					// removed on the cart screen since the last click are counted before the
					// duplicate check.
					SharedPreferences prefs1 = getSharedPreferences("cart_lib" + user_id, MODE_PRIVATE);
					int size1 = prefs1.getInt("cart_size", 0);
					Log.d("size1", "msg" + size1);
					booklist_cart.clear();
					for (int i = 0; i < size1; i++) {
						booklist_cart.add(new libra(prefs1.getString("biblio_id" + i, ""),
								prefs1.getString("book_title" + i, ""), prefs1.getString("edition" + i, ""),
								prefs1.getString("isbn_issn" + i, ""), prefs1.getString("publish_year" + i, ""),
								prefs1.getString("series_title" + i, ""), prefs1.getString("classification" + i, ""),
								prefs1.getString("author_name" + i, ""), prefs1.getString("publisher_name" + i, ""),
								prefs1.getString("item_id" + i, ""), prefs1.getString("item_biblio_id" + i, ""),
								prefs1.getString("total_book" + i, ""), prefs1.getString("flag" + i, ""),
								prefs1.getString("description" + i, ""), prefs1.getString("image_path" + i, ""),
								prefs1.getString("temp1" + i, ""), prefs1.getString("temp2" + i, ""),
								prefs1.getString("temp3" + i, ""), prefs1.getString("temp4" + i, ""),
								prefs1.getString("temp5" + i, ""), prefs1.getString("temp6" + i, ""),
								prefs1.getString("temp7" + i, ""), prefs1.getString("temp8" + i, ""),
								prefs1.getString("temp9" + i, ""), prefs1.getString("temp10" + i, ""), false));

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Checking already added or not.
				status = false;
				// Duplicates are matched on item_biblio_id, not on item_id. If any stored entry
				// has the same item_biblio_id, status becomes true and nothing is written.
				for (int i = 0; i < booklist_cart.size(); i++) {
					if (booklist_cart.get(i).item_biblio_id.equals(item_biblio_id)) {
						status = true;
						break;
					} else
						status = false;
				}
				if (!status) {
					// The entry is built from the text currently in the views rather than from the
					// extras. For the temp fields hidden earlier, this is whatever text those
					// views hold, since their text was not set.
					booklist_cart.add(new libra(biblio_id, b_name.getText().toString(), edition,
							b_isbn.getText().toString(), b_publishe_year.getText().toString(),
							b_s_title.getText().toString(), b_classification.getText().toString(),
							b_author.getText().toString(), b_publisher.getText().toString(), item_id, item_biblio_id,
							b_total.getText().toString(), flag, b_desc.getText().toString(), image_path,
							temp1.getText().toString(), temp2.getText().toString(), temp3.getText().toString(),
							temp4.getText().toString(), temp5.getText().toString(), temp6.getText().toString(),
							temp7.getText().toString(), temp8.getText().toString(), temp9.getText().toString(),
							temp10.getText().toString(), false));

					// SharedPreferences writing data
					SharedPreferences sp = getSharedPreferences("cart_lib" + user_id, MODE_PRIVATE);
					SharedPreferences.Editor mEdit1 = sp.edit();
					// The whole cart is rewritten from index 0, including the earlier entries,
					// with the new size. For example, 3 stored items plus this one write indexes 0
					// to 3 and a cart_size of 4.
					mEdit1.putInt("cart_size", booklist_cart.size());

					for (int i = 0; i < booklist_cart.size(); i++) {
						mEdit1.remove("biblio_id" + i);
						mEdit1.putString("biblio_id" + i, booklist_cart.get(i).biblio_id);

						mEdit1.remove("book_title" + i);
						mEdit1.putString("book_title" + i, booklist_cart.get(i).book_title);

						mEdit1.remove("edition" + i);
						mEdit1.putString("edition" + i, booklist_cart.get(i).edition);

						mEdit1.remove("isbn_issn" + i);
						mEdit1.putString("isbn_issn" + i, booklist_cart.get(i).isbn_issn);

						mEdit1.remove("publish_year" + i);
						mEdit1.putString("publish_year" + i, booklist_cart.get(i).publish_year);

						mEdit1.remove("series_title" + i);
						mEdit1.putString("series_title" + i, booklist_cart.get(i).series_title);

						mEdit1.remove("classification" + i);
						mEdit1.putString("classification" + i, booklist_cart.get(i).classification);

						mEdit1.remove("author_name" + i);
						mEdit1.putString("author_name" + i, booklist_cart.get(i).author_name);

						mEdit1.remove("publisher_name" + i);
						mEdit1.putString("publisher_name" + i, booklist_cart.get(i).publisher_name);

						mEdit1.remove("item_id" + i);
						mEdit1.putString("item_id" + i, booklist_cart.get(i).item_id);

						mEdit1.remove("item_biblio_id" + i);
						mEdit1.putString("item_biblio_id" + i, booklist_cart.get(i).item_biblio_id);

						mEdit1.remove("total_book" + i);
						mEdit1.putString("total_book" + i, booklist_cart.get(i).total_book);

						mEdit1.remove("description" + i);
						mEdit1.putString("description" + i, booklist_cart.get(i).description);

						mEdit1.remove("image_path" + i);
						mEdit1.putString("image_path" + i, booklist_cart.get(i).image_path);

						mEdit1.remove("flag" + i);
						mEdit1.putString("flag" + i, booklist_cart.get(i).flag);

						mEdit1.remove("temp1" + i);
						mEdit1.putString("temp1" + i, booklist_cart.get(i).temp1);

						mEdit1.remove("temp2" + i);
						mEdit1.putString("temp2" + i, booklist_cart.get(i).temp2);

						mEdit1.remove("temp3" + i);
						mEdit1.putString("temp3" + i, booklist_cart.get(i).temp3);

						mEdit1.remove("temp4" + i);
						mEdit1.putString("temp4" + i, booklist_cart.get(i).temp4);

						mEdit1.remove("temp5" + i);
						mEdit1.putString("temp5" + i, booklist_cart.get(i).temp5);

						mEdit1.remove("temp6" + i);
						mEdit1.putString("temp6" + i, booklist_cart.get(i).temp6);

						mEdit1.remove("temp7" + i);
						mEdit1.putString("temp7" + i, booklist_cart.get(i).temp7);

						mEdit1.remove("temp8" + i);
						mEdit1.putString("temp8" + i, booklist_cart.get(i).temp8);

						mEdit1.remove("temp9" + i);
						mEdit1.putString("temp9" + i, booklist_cart.get(i).temp9);

						mEdit1.remove("temp10" + i);
						mEdit1.putString("temp10" + i, booklist_cart.get(i).temp10);
					}
					mEdit1.commit();
					// The badge uses the same 99+ cap as the initial display and is made visible
					// because the cart now has at least one item.
					if (booklist_cart.size() > 99)
						myImageViewText.setText("99+");
					else
						myImageViewText.setText("" + booklist_cart.size());
					myImageViewText.setVisibility(View.VISIBLE);
					dialog("This Book is added added in your bucket.");
				} else {
					// When a match is found, nothing is written and the badge is left unchanged.
					dialog("This Book is already added in bucket.");
				}

			}
		});

		// Puting Data in arraylist
		try {
			// The library list loads into the static booklist from its own per-user file, using
			// the same indexed-key layout and argument order as the recent and cart lists.
			SharedPreferences prefs1 = getSharedPreferences("library_lib" + user_id, MODE_PRIVATE);
			size1 = prefs1.getInt("library_size", 0);
			Log.d("size1", "msg" + size1);
			booklist.clear();
			for (int i = 0; i < size1; i++) {
				booklist.add(new libra(prefs1.getString("biblio_id" + i, ""), prefs1.getString("book_title" + i, ""),
						prefs1.getString("edition" + i, ""), prefs1.getString("isbn_issn" + i, ""),
						prefs1.getString("publish_year" + i, ""), prefs1.getString("series_title" + i, ""),
						prefs1.getString("classification" + i, ""), prefs1.getString("author_name" + i, ""),
						prefs1.getString("publisher_name" + i, ""), prefs1.getString("item_id" + i, ""),
						prefs1.getString("item_biblio_id" + i, ""), prefs1.getString("total_book" + i, ""),
						prefs1.getString("flag" + i, ""), prefs1.getString("description" + i, ""),
						prefs1.getString("image_path" + i, ""), prefs1.getString("temp1" + i, ""),
						prefs1.getString("temp2" + i, ""), prefs1.getString("temp3" + i, ""),
						prefs1.getString("temp4" + i, ""), prefs1.getString("temp5" + i, ""),
						prefs1.getString("temp6" + i, ""), prefs1.getString("temp7" + i, ""),
						prefs1.getString("temp8" + i, ""), prefs1.getString("temp9" + i, ""),
						prefs1.getString("temp10" + i, ""), false));

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Listens for connectivity broadcasts while the activity is resumed. When the network info is
	 * missing or not CONNECTED, it dismisses the progress dialog so it does not stay open during
	 * an issue request. Broadcasts without extras are ignored.
	 */
	BroadcastReceiver networkReceiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			try {
				if (intent.getExtras() != null) {
					NetworkInfo ni = (NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);
					if (ni == null || ni.getState() != NetworkInfo.State.CONNECTED) {
						pd.dismiss();
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * This pairs with the registration in onResume. The catch absorbs the exception thrown if the
	 * receiver was not registered, for example when registration failed.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		try {
			Log.d("on pause", "msg");
			unregisterReceiver(networkReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
		try {
			// The receiver is registered on every resume and unregistered on every pause, so it is
			// active only while the screen is in the foreground.
			IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
			registerReceiver(networkReceiver, filter);
			try {
				// The badge is refreshed here because the cart may have changed on the cart screen
				// while this activity was paused.
				SharedPreferences prefs1 = getSharedPreferences("cart_lib" + user_id, MODE_PRIVATE);
				int size1 = prefs1.getInt("cart_size", 0);
				if (size1 > 0) {
					if (size1 > 99)
						myImageViewText.setText("99+");
					else
						myImageViewText.setText("" + size1);
					myImageViewText.setVisibility(View.VISIBLE);
				} else
					myImageViewText.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows a one-button message box built from the exit_dialog layout. The "no" button is hidden
	 * and the "yes" button becomes OK. The dialog is not cancelable, so OK is the only way to
	 * close it. A new Dialog is created on each call.
	 */
	public void dialog(String message) {
		final Dialog d = new Dialog(LibraryBookDetails.this);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(getLayoutInflater().inflate(R.layout.exit_dialog, null));
		d.setCancelable(false);
		TextView no = (TextView) d.findViewById(R.id.exit_no);
		no.setVisibility(View.GONE);
		TextView yes = (TextView) d.findViewById(R.id.exit_yes);
		yes.setText("OK");
		yes.setBackgroundResource(R.drawable.library_book_selector);
		yes.setTextColor(Color.parseColor("#FFFFFF"));
		TextView msg = (TextView) d.findViewById(R.id.exit_msg);
		msg.setTextColor(getResources().getColor(R.color.chocolate));
		msg.setText("" + message);
		// The listener is set even though this button is hidden above, so the button still
		// dismisses the dialog if it is made visible again.
		no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				d.dismiss();

			}
		});
		yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				d.dismiss();
			}

		});
		d.show();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Posts the user, class and book identifiers to the issue endpoint off the UI thread and keeps
	 * the server's "message" value in msg. host records a connection or other failure, and
	 * onPostExecute turns host and msg into one of three dialogs.
	 */
	public class issue_books extends AsyncTask<Void, Object, Void> {
		/**
		 * Starts false. Set true for connection refusal, connect timeout, socket errors and any
		 * other exception except a JSON parse error.
		 */
		boolean host;
		String msg = "";

		@Override
		protected Void doInBackground(Void... params) {
			try {
				ArrayList<NameValuePair> keyValuePairs = new ArrayList<NameValuePair>();
				// Six form fields are sent, all taken from the extras read in onCreate; any of
				// them may be "" if its extra was missing.
				keyValuePairs.add(new KeyValuePair("sms_mobile", MOBILE));
				keyValuePairs.add(new KeyValuePair("user_id", user_id));
				keyValuePairs.add(new KeyValuePair("current_year", CURRENT_YEAR));
				keyValuePairs.add(new KeyValuePair("std", STANDARD_ID));
				keyValuePairs.add(new KeyValuePair("section", SECTION_ID));
				keyValuePairs.add(new KeyValuePair("biblio_id", biblio_id));

				HttpRequest request = new HttpRequest();
				try {
					String response = request.postData(URL.app_issue_book, keyValuePairs);
					Log.d("response", "msg" + response);
					// If the response is not valid JSON or has no "message" key, the JSONException
					// is caught without setting host. msg then stays "", so onPostExecute shows
					// "Request Failed." rather than the timeout message.
					JSONObject jsonObj = new JSONObject(response);
					msg = jsonObj.getString("message");
				} catch (HttpHostConnectException e1) {
					e1.printStackTrace();
					Log.d("server bandh", "msg");
					host = true;
				} catch (ConnectTimeoutException c) {
					c.printStackTrace();
					host = true;
				} catch (SocketException c) {
					c.printStackTrace();
					host = true;
				} catch (JSONException c) {
					c.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
					host = true;
				}

			} catch (Exception e1) {
				e1.printStackTrace();
				host = true;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				pd.dismiss();
				// host is checked first, so any connection-level failure shows the timeout text
				// even if msg was set. Only an exact "success" message counts as accepted; any
				// other text, such as "Success" or "", shows "Request Failed.".
				if (host)
					dialog("Connection Timed Out");
				else if (msg.equals("success")) {
					dialog("Request Send to Admin.");
				} else
					dialog("Request Failed.");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
