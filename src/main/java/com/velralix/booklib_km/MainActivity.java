/*
 * Shows the library home screen: a menu header, a cart badge and a list of recently viewed books,
 * all read from per-user SharedPreferences. onCreate loads the saved user name and profile rows,
 * builds the header and wires every tap to another screen, passing staff_id and mobile from
 * profile row 0. Each onResume rereads the cart count and recent books, rebuilds the adapter,
 * then, when online, starts the login task. That task re-posts the saved user name and either
 * refreshes and re-saves the profile or logs the user out. Back opens an exit dialog that clears
 * the cache directory and hands over to Exiter.
 */
package com.velralix.booklib_km;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends ActionBarActivity {
	/**
	 * Login name from the "login" preferences; stays empty if none was saved, and is what the
	 * login task posts as user_name.
	 */
	String user = "";
	LinearLayout linear_focus;
	ListView book_detail_list;
	/**
	 * Scratch fields the login task overwrites for each result row before building a
	 * ProfileDetails from them.
	 */
	String staff_id, user_name, name, gender, bdate, email,
			phone_no, mobile, address, city_name, state_name,
			country_name, CODE, image_file, otp_code, message;

	TextView no_books_viewed;
	LinearLayout menu1, menu2, menu3, menu4, menu5, menu6;
	ImageView icon1, icon2, icon3, icon4, icon5, icon6;

	ImageView note_id;
	RelativeLayout cart_layout;
	TextView text_cart;
	/**
	 * Books in stored index order; onResume fills it, and the adapter gets a reversed copy.
	 */
	public ArrayList<libra> booklist_recent = new ArrayList<libra>();
	RecentAdapter adapter;
	ConnectionDetector cd;
	/**
	 * Profile rows read from the "profile" preferences; row 0 supplies staff_id and mobile to
	 * every screen opened here and names the per-user cart and recent-book preference files.
	 */
	ArrayList<ProfileDetails> profile = new ArrayList<ProfileDetails>();
	SessionManager session;
	/**
	 * Loaded once in onCreate and handed to each new RecentAdapter built in onResume.
	 */
	Typeface gujarati, hindi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		cd = new ConnectionDetector(getApplicationContext());
		session = new SessionManager(getApplicationContext());

		book_detail_list = (ListView) findViewById(R.id.book_detail_list);

		LayoutInflater inflater = this.getLayoutInflater();
		final ViewGroup header = (ViewGroup) inflater.inflate(
				R.layout.addheader, book_detail_list, false);
		// The header holds the menu row and the empty-list message, and it scrolls with the list.
		// It is added before any adapter is set, since older platform versions reject
		// addHeaderView after setAdapter. It is not selectable, so a tap on it is no item click.
		book_detail_list.addHeaderView(header, null, false);

		menu1 = (LinearLayout) header.findViewById(R.id.menu1);
		menu2 = (LinearLayout) header.findViewById(R.id.menu2);
		menu3 = (LinearLayout) header.findViewById(R.id.menu3);
		menu4 = (LinearLayout) header.findViewById(R.id.menu4);
		menu5 = (LinearLayout) header.findViewById(R.id.menu5);
		menu6 = (LinearLayout) header.findViewById(R.id.menu6);

		icon1 = (ImageView) header.findViewById(R.id.icon1);
		icon1.setColorFilter(getResources().getColor(R.color.chocolate));

		icon2 = (ImageView) header.findViewById(R.id.icon2);
		icon2.setColorFilter(getResources().getColor(R.color.chocolate));

		icon3 = (ImageView) header.findViewById(R.id.icon3);
		icon3.setColorFilter(getResources().getColor(R.color.chocolate));

		icon4 = (ImageView) header.findViewById(R.id.icon4);
		icon4.setColorFilter(getResources().getColor(R.color.chocolate));

		icon5 = (ImageView) header.findViewById(R.id.icon5);
		icon5.setColorFilter(getResources().getColor(R.color.chocolate));

		icon6 = (ImageView) header.findViewById(R.id.icon6);
		icon6.setColorFilter(getResources().getColor(R.color.chocolate));
		note_id = (ImageView) findViewById(R.id.note_id);

		linear_focus = (LinearLayout) header.findViewById(R.id.linear_focus);
		cart_layout = (RelativeLayout) findViewById(R.id.cart_layout);

		text_cart = (TextView) findViewById(R.id.text_cart);
		no_books_viewed = (TextView) header.findViewById(R.id.no_books_viewed);

		hindi = Typeface.createFromAsset(getAssets(), "fonts/hindi.ttf");
		gujarati = Typeface.createFromAsset(getAssets(), "fonts/gujarati.ttf");

		try {
			// If reading fails, user keeps its initial empty string.
			SharedPreferences pref = getSharedPreferences("login", MODE_PRIVATE);
			user = pref.getString("user", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			int size = 0;

			SharedPreferences prefs = getSharedPreferences("profile", MODE_PRIVATE);
			// Rows are stored as "message0", "staff_id0", "message1", and so on, with "Statu_size"
			// holding the row count; a missing count gives 0 and an empty profile.
			size = prefs.getInt("Statu_size", 0);
			Log.d("size1", "msg" + size);
			// Clearing first means a recreated activity does not add the saved rows twice.
			profile.clear();
			for (int i = 0; i < size; i++) {
				profile.add(new ProfileDetails(prefs.getString(
						"message" + (i), ""), prefs.getString("staff_id" + (i),
						""), prefs.getString("user_name" + (i), ""), prefs
						.getString("name" + (i), ""), prefs.getString(
						"gender" + (i), ""), prefs.getString("bdate" + (i), ""), prefs
						.getString("email" + (i), ""), prefs.getString("phone_no"
						+ (i), ""), prefs.getString("mobile" + (i), ""), prefs
						.getString("address" + (i), ""), prefs.getString(
						"city_name" + (i), ""), prefs.getString("state_name"
						+ (i), ""), prefs.getString("country_name" + (i), ""),
						prefs.getString("otp_code" + (i), ""), prefs.getString(
								"image_file" + (i), "")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		menu1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), AboutUs.class);
				startActivity(i);
			}
		});
		menu2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), Library.class);
				// Only staff_id is passed to Library, under "USER_ID".
				i.putExtra("USER_ID", profile.get(0).staff_id);
				startActivity(i);
			}
		});
		menu3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The year, standard and section extras are always sent as empty strings from this
				// screen.
				Intent i = new Intent(getApplicationContext(),
						LibraryBookHistory.class);
				i.putExtra("USER_ID", profile.get(0).staff_id);
				i.putExtra("MOBILE", profile.get(0).mobile);
				i.putExtra("CURRENT_YEAR", "");
				i.putExtra("STANDARD_ID", "");
				i.putExtra("SECTION_ID", "");
				startActivity(i);
			}
		});
		menu4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), ContactUs.class);
				startActivity(i);
			}
		});
		menu5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the site in whatever app handles the link; if none does, the exception is
				// printed and nothing else happens.
				String facebookUrl = "http://www.reading-room.example/";
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse(facebookUrl)));

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		menu6.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String facebookUrl = "https://touch.facebook.com/ExamplePage";
				try {
					// getPackageInfo throws NameNotFoundException when the app is not installed,
					// which sends control to the plain web link below.
					int versionCode = getPackageManager().getPackageInfo(
							"com.facebook.katana", 0).versionCode;
					// Versions at or above this code get the facewebmodal link wrapping the web
					// URL; lower versions get the page link.
					if (versionCode >= 3002850) { // newer versions of fb app
						Uri uri = Uri.parse("fb://facewebmodal/f?href="
								+ facebookUrl);
						startActivity(new Intent(Intent.ACTION_VIEW, uri));
					} else { // older versions of fb app
						startActivity(new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("fb://page/https://touch.facebook.com/ExamplePage")));
					}
				} catch (PackageManager.NameNotFoundException e) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse(facebookUrl))); // normal web url
				}
			}
		});
		// The cart layout, note icon and cart text all open LibraryCart with the same five extras,
		// so a change to one listener belongs in all three.
		cart_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(),
						LibraryCart.class);
				i.putExtra("USER_ID", profile.get(0).staff_id);
				i.putExtra("MOBILE", profile.get(0).mobile);
				i.putExtra("CURRENT_YEAR", "");
				i.putExtra("STANDARD_ID", "");
				i.putExtra("SECTION_ID", "");
				startActivity(i);
			}
		});
		note_id.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(),
						LibraryCart.class);
				i.putExtra("USER_ID", profile.get(0).staff_id);
				i.putExtra("MOBILE", profile.get(0).mobile);
				i.putExtra("CURRENT_YEAR", "");
				i.putExtra("STANDARD_ID", "");
				i.putExtra("SECTION_ID", "");
				startActivity(i);
			}
		});
		text_cart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(),
						LibraryCart.class);
				i.putExtra("USER_ID", profile.get(0).staff_id);
				i.putExtra("MOBILE", profile.get(0).mobile);
				i.putExtra("CURRENT_YEAR", "");
				i.putExtra("STANDARD_ID", "");
				i.putExtra("SECTION_ID", "");
				startActivity(i);
			}
		});
		book_detail_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent(getApplicationContext(),LibraryBookDetails.class);
				i.putExtra("user_id", profile.get(0)	.staff_id);
				i.putExtra("sms_mobile", profile.get(0).mobile);
				i.putExtra("current_year", "");
				i.putExtra("std", "");
				i.putExtra("section", "");
				// Position 0 is the header row, so a tap on position 1 reads item 0 of the
				// adapter's list; every getProduct call here uses the same offset.
				i.putExtra("biblio_id", adapter.getProduct(position - 1).biblio_id);
				i.putExtra("edition", adapter.getProduct(position - 1).edition);
				i.putExtra("item_id",  adapter.getProduct(position - 1).item_id);
				i.putExtra("item_biblio_id",	adapter.getProduct(position - 1).item_biblio_id);
				i.putExtra("book_title", adapter.getProduct(position - 1).book_title);
				i.putExtra("isbn_issn", adapter.getProduct(position - 1).isbn_issn);
				i.putExtra("publish_year",  adapter.getProduct(position - 1).publish_year);
				i.putExtra("series_title",  adapter.getProduct(position - 1).series_title);
				i.putExtra("classification",	adapter.getProduct(position - 1).classification);
				i.putExtra("author_name",  adapter.getProduct(position - 1).author_name);
				i.putExtra("publisher_name",	adapter.getProduct(position - 1).publisher_name);
				i.putExtra("total_book",  adapter.getProduct(position - 1).total_book);
				i.putExtra("description",  adapter.getProduct(position - 1).description);
				i.putExtra("image_path",  adapter.getProduct(position - 1).image_path);
				i.putExtra("flag",  adapter.getProduct(position - 1).flag);
				i.putExtra("temp1",  adapter.getProduct(position - 1).temp1);
				i.putExtra("temp2",  adapter.getProduct(position - 1).temp2);
				i.putExtra("temp3",  adapter.getProduct(position - 1).temp3);
				i.putExtra("temp4",  adapter.getProduct(position - 1).temp4);
				i.putExtra("temp5",  adapter.getProduct(position - 1).temp5);
				i.putExtra("temp6",  adapter.getProduct(position - 1).temp6);
				i.putExtra("temp7",  adapter.getProduct(position - 1).temp7);
				i.putExtra("temp8",  adapter.getProduct(position - 1).temp8);
				i.putExtra("temp9",  adapter.getProduct(position - 1).temp9);
				i.putExtra("temp10", adapter.getProduct(position - 1).temp10);
				startActivity(i);
			}
		});
		linear_focus.requestFocus();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// These lookups return the same views found in onCreate.
		text_cart = (TextView) findViewById(R.id.text_cart);
		book_detail_list = (ListView) findViewById(R.id.book_detail_list);
		try {
			SharedPreferences prefs = getSharedPreferences(
					"cart_lib" + profile.get(0).staff_id, MODE_PRIVATE);
			int size = prefs.getInt("cart_size", 0);

			if (size > 0) {
				// The badge never shows more than two digits: a count of 150 shows "99+", 5 shows
				// "5", and 0 hides the badge.
				if (size > 99)
					text_cart.setText("99+");
				else
					text_cart.setText("" + size);
				text_cart.setVisibility(View.VISIBLE);
			} else {
				text_cart.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			SharedPreferences prefs = getSharedPreferences(
					"recent_books_lib" + profile.get(0).staff_id, MODE_PRIVATE);
			int size = prefs.getInt("recent_books_size", 0);
			// Cleared on every resume so that returning to the screen does not append the stored
			// books again.
			booklist_recent.clear();

			for (int i = 0; i < size; i++) {
				// Each book's fields are read under keys with its index appended, such as
				// "book_title0"; a missing key yields an empty string.
				booklist_recent.add(new libra(				
						prefs.getString("biblio_id" + (i), ""), prefs
						.getString("book_title" + (i), ""), prefs
						.getString("edition" + (i), ""), prefs
						.getString("isbn_issn" + (i), ""), prefs
						.getString("publish_year" + (i), ""), prefs
						.getString("series_title" + (i), ""), prefs
						.getString("classification" + (i), ""), prefs
						.getString("author_name" + (i), ""), prefs
						.getString("publisher_name" + (i), ""), prefs
						.getString("item_id" + (i), ""), prefs
						.getString("item_biblio_id" + (i), ""), prefs
						.getString("total_book" + (i), ""), prefs
						.getString("flag" + (i), ""), prefs
						.getString("description" + (i), ""), prefs
						.getString("image_path" + (i), ""), prefs
						.getString("temp1" + (i), ""), prefs
						.getString("temp2" + (i), ""), prefs
						.getString("temp3" + (i), ""), prefs
						.getString("temp4" + (i), ""), prefs
						.getString("temp5" + (i), ""), prefs
						.getString("temp6" + (i), ""), prefs
						.getString("temp7" + (i), ""), prefs
						.getString("temp8" + (i), ""), prefs
						.getString("temp9" + (i), ""), prefs
						.getString("temp10" + (i), ""), false));
			}

			// booklist_recent keeps the stored order while the adapter gets a reversed copy, so
			// books stored at indexes 0, 1, 2 show as 2, 1, 0.
			ArrayList<libra> reverseElements = new ArrayList<libra>(
					booklist_recent);
			Collections.reverse(reverseElements);
			adapter = new RecentAdapter(MainActivity.this, reverseElements, hindi,
					gujarati);
			book_detail_list.setAdapter(adapter);
			// The empty message lives in the list header, so the list stays visible in both
			// branches to keep the header shown.
			if (booklist_recent.size() < 1) {
				no_books_viewed.setVisibility(View.VISIBLE);
				book_detail_list.setVisibility(View.VISIBLE);
			} else {
				no_books_viewed.setVisibility(View.GONE);
				book_detail_list.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after the cached data is on screen, so the list and badge appear before any network
		// answer arrives.
		if (cd.isConnectingToInternet())
			new login().execute();

	}

	/**
	 * Sizes a ListView to the full height of its rows by measuring each one with the list's width
	 * and unbounded height, reusing the previous row view as the convert view. The new height is
	 * the sum of row heights, plus one divider height per row, plus 100 pixels; three 80-pixel
	 * rows with 2-pixel dividers give 240 + 6 + 100 = 346. With a header added, getAdapter returns
	 * the wrapping adapter, so the count includes header rows.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;

			int desiredWidth = View.MeasureSpec.makeMeasureSpec(
					listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
			View view = null;
			for (int i = 0; i < listAdapter.getCount(); i++) {
				view = listAdapter.getView(i, view, listView);
				if (i == 0)
					view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth,
							ViewGroup.LayoutParams.MATCH_PARENT));

				view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
				totalHeight += view.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight
					+ (listView.getDividerHeight() * (listAdapter.getCount()))
					+ 100;
			listView.setLayoutParams(params);

		}
	}

	/**
	 * Only the back key is intercepted; every other key goes to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			final Dialog d = new Dialog(MainActivity.this);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
			LayoutInflater factory = LayoutInflater.from(MainActivity.this);
			View view = factory.inflate(R.layout.exit_dialog, null);
			d.setContentView(view);
			// Not cancelable, so neither back nor an outside tap closes it; only the two buttons
			// do.
			d.setCancelable(false);
			TextView no = (TextView) d.findViewById(R.id.exit_no);
			TextView yes = (TextView) d.findViewById(R.id.exit_yes);
			TextView exit_msg=(TextView) d.findViewById(R.id.exit_msg);
			exit_msg.setText("Are You Sure You Want to Exit?");
			no.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					d.dismiss();
				}
			});

			yes.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Dismissing before finish keeps the dialog window from staying attached to a
					// finishing activity.
					d.dismiss();
					System.gc();

					MainActivity.trimCache(getApplicationContext());
					finish();

					Intent exitIntent = new Intent(getApplicationContext(), Exiter.class);
					// NEW_TASK with CLEAR_TASK removes every activity in the task, so Exiter
					// starts as the only one.
					exitIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(exitIntent);

				}
			});

			d.show();
			// The dialog decides; back goes no further.
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	// clears the app's cache directory

	public static void trimCache(Context context) {
		// Any exception while clearing the cache is swallowed without a log.
		try {
			File dir = context.getCacheDir();
			if (dir != null && dir.isDirectory()) {
				deleteDir(dir);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Deletes depth first: children of a directory go before the directory itself, and a plain
	 * file is deleted directly. It returns false at the first failed delete and leaves the
	 * remaining siblings in place; called from trimCache, it also removes the cache directory
	 * itself.
	 */
	public static boolean deleteDir(File dir) {
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}

	/**
	 * Re-checks the saved login with the server: doInBackground posts the request and parses rows
	 * off the UI thread, and onPostExecute applies the answer on the UI thread.
	 */
	public class login extends AsyncTask<Void, Object, Void> {
		String msg = "";
		// the answer's profile rows; onPostExecute puts them in profile on the UI thread
		ArrayList<ProfileDetails> fresh = new ArrayList<ProfileDetails>();

		@Override
		protected Void doInBackground(Void... params) {
			try {

				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				// The request carries the saved user name and the fixed action "nototp".
				nameValuePairs.add(new KeyValuePair("user_name", user));
				nameValuePairs.add(new KeyValuePair("action", "nototp"));

				HttpRequest request = new HttpRequest();
				// postData blocks, which is why it runs here; a network or JSON failure is caught
				// by the outer catch and leaves fresh empty.
				String response = request.postData(URL.app_login, nameValuePairs);

				Log.d("response", "msg" + response);

				// The rows are read into fresh, not profile, which the screen's taps read. A row
				// missing any profile field is skipped whole.

				JSONObject data = new JSONObject(response);
				JSONArray Jarray = data.getJSONArray("result");
				for (int i = 0; i < Jarray.length(); i++) {
					try {
						// message is overwritten for each row that has one, so the last such row
						// decides: rows with "Y" then "N" leave "N".
						message = Jarray.getJSONObject(i).getString("message");

					
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {

						staff_id = Jarray.getJSONObject(i).getString(
								"staff_id");
						user_name = Jarray.getJSONObject(i).getString(
								"user_name");
						name = Jarray.getJSONObject(i).getString(
								"name");
						
						gender = Jarray.getJSONObject(i).getString(
								"gender");
						bdate = Jarray.getJSONObject(i).getString(
								"bdate");
						email = Jarray.getJSONObject(i).getString(
								"email");
						phone_no = Jarray.getJSONObject(i).getString(
								"phone_no");
						mobile = Jarray.getJSONObject(i).getString(
								"mobile");
						address = Jarray.getJSONObject(i).getString(
								"address");
						city_name = Jarray.getJSONObject(i).getString(
								"city_name");
						state_name = Jarray.getJSONObject(i).getString(
								"state_name");
						country_name = Jarray.getJSONObject(i).getString(
								"country_name");
						otp_code = Jarray.getJSONObject(i).getString(
								"otp_code");
						// CODE receives the same otp_code value.
						CODE = Jarray.getJSONObject(i).getString("otp_code");
						
						image_file = Jarray.getJSONObject(i).getString(
								"image_file");
						
						fresh.add(new ProfileDetails(message, staff_id,
								user_name, name,gender, bdate, email, phone_no, mobile, address,
								city_name, state_name, country_name, otp_code, image_file));
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {

				// "Y" keeps the session and saves the user name and the fresh profile, when the
				// answer held one. "N" logs out and sends the user to Login. Any other value
				// changes nothing. If no message was parsed, message stays null, and the outer
				// catch absorbs the resulting exception.
				if (message.equals("Y")) {
					// With no fresh rows, the old profile is kept and is still written back to
					// preferences below.
					if (fresh.size() > 0) {
						profile.clear();
						profile.addAll(fresh);
					}

					try {
						SharedPreferences pref = getSharedPreferences("login", MODE_PRIVATE);
						SharedPreferences.Editor editor = pref.edit();
						editor.putString("user", user);
						// "cid" is saved with the same value as "user".
						editor.putString("cid", user);
						
						editor.commit();
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						SharedPreferences prefs = getSharedPreferences(
								"profile", MODE_PRIVATE);
						SharedPreferences.Editor mEdit1 = prefs.edit();
						// The count is written as the new size; keys for higher indexes left from
						// a larger earlier profile stay in the file but are not read, because
						// loading stops at this count.
						mEdit1.putInt("Statu_size", profile.size());

						for (int i = 0; i < profile.size(); i++) {
							mEdit1.remove("message" + i);
							mEdit1.putString("message" + i,
									profile.get(i).message);
							mEdit1.remove("staff_id" + i);
							mEdit1.putString("staff_id" + i,
									profile.get(i).staff_id);
							mEdit1.remove("user_name" + i);
							mEdit1.putString("user_name" + i,
									profile.get(i).user_name);
							mEdit1.remove("name" + i);
							mEdit1.putString("name" + i, profile.get(i).name);
							
							mEdit1.remove("gender" + i);
							mEdit1.putString("gender" + i, profile.get(i).gender);
							mEdit1.remove("bdate" + i);
							mEdit1.putString("bdate" + i, profile.get(i).bdate);
							mEdit1.remove("email" + i);
							mEdit1.putString("email" + i, profile.get(i).email);
							mEdit1.remove("phone_no" + i);
							mEdit1.putString("phone_no" + i,
									profile.get(i).phone_no);
							mEdit1.remove("mobile" + i);
							mEdit1.putString("mobile" + i, profile.get(i).mobile);
							mEdit1.remove("address" + i);
							mEdit1.putString("address" + i,
									profile.get(i).address);
							mEdit1.remove("city_name" + i);
							mEdit1.putString("city_name" + i,
									profile.get(i).city_name);
							mEdit1.remove("state_name" + i);
							mEdit1.putString("state_name" + i,
									profile.get(i).state_name);
							mEdit1.remove("country_name" + i);
							mEdit1.putString("country_name" + i,
									profile.get(i).country_name);
							mEdit1.remove("otp_code" + i);
							mEdit1.putString("otp_code" + i,
									profile.get(i).otp_code);
							mEdit1.remove("image_file" + i);
							mEdit1.putString("image_file" + i,
									profile.get(i).image_file);
							

						}

						// commit writes synchronously, so onCreate reads these rows on the next
						// launch.
						mEdit1.commit();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (message.equals("N")) {
					// The session is logged out and this screen finished before Login is opened,
					// so back from Login does not return here.
					session.logoutUser();
					finish();
					startActivity(new Intent(getApplicationContext(),
							Login.class));

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
