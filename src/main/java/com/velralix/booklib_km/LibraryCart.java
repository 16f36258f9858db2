/*
 * Shows a user's saved book cart, lets them remove books from it, and sends issue requests for the
 * selected books to a server. onCreate rebuilds the static booklist from a per-user
 * SharedPreferences file and binds it to a LibraryCartAdapter. That file stores each row as
 * field-name keys suffixed with the row index. Deleting a row, after a long-press confirmation or
 * a successful request, removes it from booklist, refreshes the adapter and rewrites the same
 * file, so memory, list and storage change together. The request button starts one issue_books
 * task per id in the adapter's static biblio selection; each task posts in the background and
 * updates cart, selection and dialogs on the UI thread.
 */
package com.velralix.booklib_km;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.net.SocketException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONException;
import org.json.JSONObject;

public class LibraryCart extends ActionBarActivity {
	ListView book_list;

	ProgressDialog pd;
	ConnectionDetector cd;
	/**
	 * Row count read from cart_size at load time; it picks the empty or list view in onCreate
	 * only, while later changes go by booklist.size().
	 */
	int size1;
	/**
	 * Static, so it outlives this activity instance and is reachable as LibraryCart.booklist from
	 * other classes.
	 */
	public static ArrayList<libra> booklist = new ArrayList<libra>();
	LibraryCartAdapter adapter;
	Bundle bundle;
	/**
	 * Request parameters from the launching intent. They stay empty strings when the intent has no
	 * extras bundle, a single missing key gives null, and USER_ID also names the cart's preference
	 * file.
	 */
	String USER_ID = "", MOBILE = "", CURRENT_YEAR = "", STANDARD_ID = "",
			SECTION_ID = "";
	int i = 0;
	ImageLoader imageLoader;
	ImageView log_out, stu_image;
	TextView student_name;
	EditText search_c;
	Button request_book;
	LinearLayout empty_bucket, option_layout, header_layout;

	/**
	 * Loaded once from assets and handed to the adapter together with booklist.
	 */
	Typeface hindi, gujarati;

	/**
	 * Sets up the toolbar, reads the intent values, loads the saved cart and wires the listeners;
	 * the cart must load after USER_ID is read, because the preference file name depends on it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.library_cart);
		hindi = Typeface.createFromAsset(getAssets(), "fonts/hindi.ttf");
		gujarati = Typeface.createFromAsset(getAssets(), "fonts/gujarati.ttf");

		// Status-bar colouring needs API 21, hence the version check; a failure here is only
		// logged and the default bar stays.
		try {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(getResources().getColor(R.color.chocolate));
		}
			}catch(Exception e){
				e.printStackTrace();
			}
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_hr);
		setSupportActionBar(toolbar);
		// The title goes through Html.fromHtml so the font tag can make it white; the up arrow
		// below is tinted white the same way with SRC_ATOP.
		getSupportActionBar().setTitle(
				Html.fromHtml("<font color=\"#FFFFFF\">" + "Cart" + "</font>"));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
		upArrow.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
		getSupportActionBar().setHomeAsUpIndicator(upArrow);
		 


		// cd is checked before requests are sent, and this single pd instance is reused by every
		// issue task.
		cd = new ConnectionDetector(getApplicationContext());
		pd = new ProgressDialog(LibraryCart.this, ProgressDialog.THEME_HOLO_DARK);
		bundle = getIntent().getExtras();
		// With no extras the bundle is null and the first getString throws, so the catch leaves
		// all five fields at their empty defaults.
		try {
			USER_ID = bundle.getString("USER_ID");
			MOBILE = bundle.getString("MOBILE");
			CURRENT_YEAR = bundle.getString("CURRENT_YEAR");
			STANDARD_ID = bundle.getString("STANDARD_ID");
			SECTION_ID = bundle.getString("SECTION_ID");
		} catch (Exception e) {
			e.printStackTrace();
		}

		
		imageLoader = new ImageLoader(getApplicationContext());
		book_list=(ListView)findViewById(R.id.book_list_c);
		option_layout=(LinearLayout)findViewById(R.id.option_layout);
		header_layout=(LinearLayout)findViewById(R.id.header_layout);
		header_layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
		request_book=(Button)findViewById(R.id.request_book);
		empty_bucket=(LinearLayout)findViewById(R.id.empty_bucket);

		
		log_out = (ImageView) findViewById(R.id.log_out);
		log_out.setVisibility(View.VISIBLE);
		// These sizes are raw pixels, not dp, so the icons' physical size changes with screen
		// density.
		log_out.getLayoutParams().width = 40;
		log_out.getLayoutParams().height = 40;
		log_out.setColorFilter(Color.parseColor("#136EA2"));
		log_out.setVisibility(View.GONE);
		
		stu_image = (ImageView) findViewById(R.id.stu_image);
		stu_image.getLayoutParams().width = 40;
		stu_image.getLayoutParams().height = 40;
		stu_image.setImageResource(R.drawable.search);
		stu_image.setVisibility(View.GONE);

		student_name = (TextView) findViewById(R.id.student_name);
		student_name.setTextColor(Color.parseColor("#287BB6"));
		student_name.setText("Your Bucket");
		search_c=(EditText)findViewById(R.id.search_c);
		
		
				
		try {
			// Each user has a separate cart file, for example user 42 reads cart_lib42; rows sit
			// under flat keys such as book_title0, book_title1 and so on up to cart_size minus
			// one.
			SharedPreferences prefs1 = getSharedPreferences("cart_lib"+USER_ID, MODE_PRIVATE);
			size1 = prefs1.getInt("cart_size", 0);
			// Clearing first matters because booklist is static: without it each onCreate would
			// append the saved rows again.
			booklist.clear();
			for (int i = 0; i < size1; i++) {

				// A key missing from the file yields an empty string rather than null, so every
				// field of a rebuilt row is non-null; every row loaded here gets false as its last
				// argument.
				booklist.add(new libra(prefs1.getString("biblio_id" + i, ""),
						prefs1.getString("book_title" + i, ""),
						prefs1.getString("edition" + i, ""),
						prefs1.getString("isbn_issn" + i, ""),
						prefs1.getString("publish_year" + i, ""),
						prefs1.getString("series_title" + i, ""),
						prefs1.getString("classification" + i, ""),
						prefs1.getString("author_name" + i, ""),
						prefs1.getString("publisher_name" + i, ""),
						prefs1.getString("item_id" + i, ""),
						prefs1.getString("item_biblio_id" + i, ""),
						prefs1.getString("total_book" + i, ""),
						prefs1.getString("flag" + i, ""),
						prefs1.getString("description" + i, ""),
						prefs1.getString("image_path" + i, ""),
						prefs1.getString("temp1" + i, ""),
						prefs1.getString("temp2" + i, ""),
						prefs1.getString("temp3" + i, ""),
						prefs1.getString("temp4" + i, ""),
						prefs1.getString("temp5" + i, ""),
						prefs1.getString("temp6" + i, ""),
						prefs1.getString("temp7" + i, ""),
						prefs1.getString("temp8" + i, ""),
						prefs1.getString("temp9" + i, ""),
						prefs1.getString("temp10" + i, ""),false));
				
			}
			// Later removals from booklist are followed by notifyDataSetChanged on this adapter so
			// the rows redraw.
			adapter = new LibraryCartAdapter(LibraryCart.this, booklist,hindi, gujarati);
			book_list.setAdapter(adapter);

			// Zero rows shows the empty-bucket view and hides both the list and the request
			// button, so no request can start from an empty cart.
			if(size1>0){
				empty_bucket.setVisibility(View.GONE);
				book_list.setVisibility(View.VISIBLE);
				request_book.setVisibility(View.VISIBLE);
			}
			else{
				empty_bucket.setVisibility(View.VISIBLE);
				book_list.setVisibility(View.GONE);
				request_book.setVisibility(View.GONE);
			}
		}catch(Exception e){
			// A failure while reading the cart is only logged; the search and delete handlers use
			// the adapter inside their own try blocks.
			e.printStackTrace();
		}

		
		stu_image.setOnClickListener(new OnClickListener() {
			 
			@Override
			public void onClick(View v) {
			   
				// Toggles the search box; opening it also scrolls the list to the top so filtered
				// results start in view.
				if(search_c.getVisibility()==View.VISIBLE)
				search_c.setVisibility(View.GONE);
				else{
				search_c.setVisibility(View.VISIBLE);
				book_list.smoothScrollToPosition(0);}
			}
		});
		
		search_c.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override    
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{ 
				try{
					// Each change re-filters with the full current text; which rows match is
					// decided by the adapter's filter.
					adapter.getFilter().filter(s) ;
				}catch(Exception e){
					e.printStackTrace();	
				}
			
			}
		});
		
		
		book_list.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is passed on so the confirm dialog can look up the row object
				// through the adapter when Yes is pressed.
				dialog("Do You want to delete this book from your bucket?",position);
				return false;
			}
		});
		
		book_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});
		
		request_book.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 
				// Checks run in order: no network first, then an empty selection, each reported in
				// a one-button notice.
				if (!cd.isConnectingToInternet())
					dialog("Internet Connection Error");
				else if (LibraryCartAdapter.biblio.size() < 1)
					dialog("Please Select atleast 1 Book.");
				else {

					// Starts one issue_books task per selected id and passes its position. The
					// same progress dialog is shown for each task.
					for (int i = 0; i < LibraryCartAdapter.biblio.size(); i++) {
						// This loop runs on the UI thread, so every id is read from biblio before
						// any task's onPostExecute can remove entries; each index i therefore
						// matches the selection as it stood at the click.
						pd.setMessage("Loading...");
						pd.setCancelable(true);
						pd.show();
						new issue_books(i,LibraryCartAdapter.biblio.get(i)).execute();

					}
				}
			}
		});

	}

	/**
	 * Confirms deleting a cart row, and only Yes changes anything. The dialog is not cancelable,
	 * so Back doesn't close it and one of the two buttons must be pressed.
	 */
	public void dialog(String message, final int position) {
		final Dialog d = new Dialog(LibraryCart.this);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(getLayoutInflater()
				.inflate(R.layout.exit_dialog, null));
		d.setCancelable(false);
		TextView no = (TextView) d.findViewById(R.id.exit_no);
		no.setVisibility(View.VISIBLE);
		no.setBackgroundResource(R.drawable.library_book_selector);
		no.setTextColor(Color.parseColor("#FFFFFF"));
		TextView yes = (TextView) d.findViewById(R.id.exit_yes);
		yes.setBackgroundResource(R.drawable.library_book_selector);
		yes.setTextColor(Color.parseColor("#FFFFFF"));
		TextView msg = (TextView) d.findViewById(R.id.exit_msg);
		msg.setTextColor(getResources().getColor(R.color.chocolate));
		msg.setText("" + message);
		no.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
		yes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The dialog is dismissed first, so it closes even if the removal below throws.
				d.dismiss();
				try {
					// The row object is fetched through the adapter by list position and removed
					// from booklist by value, then the adapter redraws.
					booklist.remove(adapter.getProduct(position));
					adapter.notifyDataSetChanged();
if(booklist.size()>0){
	empty_bucket.setVisibility(View.GONE);
	book_list.setVisibility(View.VISIBLE);
	request_book.setVisibility(View.VISIBLE);
}
else{
	empty_bucket.setVisibility(View.VISIBLE);
	book_list.setVisibility(View.GONE);
	request_book.setVisibility(View.GONE);
}
					// The cart file is rewritten from booklist: cart_size becomes the new count
					// and rows go to indexes 0 to size minus one, closing the gap. For example,
					// deleting row 1 of 3 moves the old row 2 to index 1 and sets cart_size to 2;
					// the old index-2 keys remain but are never read, because loading stops at
					// cart_size.
					SharedPreferences sp = getSharedPreferences("cart_lib"+USER_ID, MODE_PRIVATE);
					SharedPreferences.Editor mEdit1 = sp.edit();
					mEdit1.putInt("cart_size", booklist.size());
					for (int i = 0; i < booklist.size(); i++) {

						mEdit1.remove("biblio_id" + i);
						mEdit1.putString("biblio_id" + i,
								booklist.get(i).biblio_id);
						mEdit1.remove("book_title" + i);
						mEdit1.putString("book_title" + i,
								booklist.get(i).book_title);
						mEdit1.remove("edition" + i);
						mEdit1.putString("edition" + i, booklist.get(i).edition);
						mEdit1.remove("isbn_issn" + i);
						mEdit1.putString("isbn_issn" + i,
								booklist.get(i).isbn_issn);
						mEdit1.remove("publish_year" + i);
						mEdit1.putString("publish_year" + i,
								booklist.get(i).publish_year);
						mEdit1.remove("series_title" + i);
						mEdit1.putString("series_title" + i,
								booklist.get(i).series_title);
						mEdit1.remove("classification" + i);
						mEdit1.putString("classification" + i,
								booklist.get(i).classification);
						mEdit1.remove("author_name" + i);
						mEdit1.putString("author_name" + i,
								booklist.get(i).author_name);
						mEdit1.remove("publisher_name" + i);
						mEdit1.putString("publisher_name" + i,
								booklist.get(i).publisher_name);
						mEdit1.remove("item_id" + i);
						mEdit1.putString("item_id" + i, booklist.get(i).item_id);
						mEdit1.remove("item_biblio_id" + i);
						mEdit1.putString("item_biblio_id" + i,
								booklist.get(i).item_biblio_id);
						mEdit1.remove("total_book" + i);
						mEdit1.putString("total_book" + i,
								booklist.get(i).total_book);
						mEdit1.remove("description" + i);
						mEdit1.putString("description" + i,
								booklist.get(i).description);
						mEdit1.remove("image_path" + i);
						mEdit1.putString("image_path" + i,
								booklist.get(i).image_path);
						mEdit1.remove("flag" + i);
						mEdit1.putString("flag" + i, booklist.get(i).flag);
						mEdit1.remove("temp1" + i);
						mEdit1.putString("temp1" + i, booklist.get(i).temp1);
						mEdit1.remove("temp2" + i);
						mEdit1.putString("temp2" + i, booklist.get(i).temp2);
						mEdit1.remove("temp3" + i);
						mEdit1.putString("temp3" + i, booklist.get(i).temp3);
						mEdit1.remove("temp4" + i);
						mEdit1.putString("temp4" + i, booklist.get(i).temp4);
						mEdit1.remove("temp5" + i);
						mEdit1.putString("temp5" + i, booklist.get(i).temp5);
						mEdit1.remove("temp6" + i);
						mEdit1.putString("temp6" + i, booklist.get(i).temp6);
						mEdit1.remove("temp7" + i);
						mEdit1.putString("temp7" + i, booklist.get(i).temp7);
						mEdit1.remove("temp8" + i);
						mEdit1.putString("temp8" + i, booklist.get(i).temp8);
						mEdit1.remove("temp9" + i);
						mEdit1.putString("temp9" + i, booklist.get(i).temp9);
						mEdit1.remove("temp10" + i);
						mEdit1.putString("temp10" + i, booklist.get(i).temp10);

					}

					// commit writes synchronously before returning, so the file is updated by the
					// time this handler ends.
					mEdit1.commit();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		d.show();
	}

	/**
	 * One-button notice for errors and confirmations: No is hidden, and Yes is relabelled OK and
	 * only dismisses.
	 */
	public void dialog(String message) {
		final Dialog d = new Dialog(LibraryCart.this);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(getLayoutInflater()
				.inflate(R.layout.exit_dialog, null));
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
		no.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
		yes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				d.dismiss();

			}
		});
		d.show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The toolbar's up arrow acts as Back; the item is then still passed to the superclass.
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Sends one issue request for a single book id. Background work only fills msg and host; all
	 * view and cart changes happen in onPostExecute, which runs on the UI thread and so may touch
	 * booklist and the views.
	 */
	public class issue_books extends AsyncTask<Void, Object, Void> {
		
		String msg = "";
		/**
		 * Set on network or unexpected failures; in onPostExecute it takes priority over msg.
		 */
		boolean host;
		String biblio_id="";int index=0;
		issue_books(int index,String bookId){
			biblio_id=bookId;
			this.index=index;
		}
		@Override
		protected Void doInBackground(Void... arg0) {
				try {
					// Form fields sent with the request: the five intent values plus this task's
					// book id.
					ArrayList<NameValuePair> keyValuePairs = new ArrayList<NameValuePair>();
					keyValuePairs.add(new KeyValuePair("sms_mobile", MOBILE));
					keyValuePairs.add(new KeyValuePair("user_id", USER_ID));
					keyValuePairs.add(new KeyValuePair("current_year", CURRENT_YEAR));
					keyValuePairs.add(new KeyValuePair("std", STANDARD_ID));
					keyValuePairs.add(new KeyValuePair("section", SECTION_ID));
					keyValuePairs.add(new KeyValuePair("biblio_id", biblio_id));
					
					HttpRequest request = new HttpRequest();
					try {

						// The response text is parsed as a JSON object, and its message field
						// becomes the result checked in onPostExecute.
						String response = request
								.postData(URL.app_issue_book,
										keyValuePairs);
						Log.d("response", "msg" + response);
						JSONObject jObject = new JSONObject(response);
						msg = jObject.getString("message");

					} catch (HttpHostConnectException wr) {
						wr.printStackTrace();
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
					} catch (Exception c) {
						c.printStackTrace();
						host = true;
					}
				} catch (Exception c) {
					c.printStackTrace();
					host = true;
				}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				pd.dismiss();
	
				// Outcomes: host set shows Connection Timed Out; a message of exactly success
				// removes the book; any other message, including empty, shows Request Failed and
				// leaves the id in biblio.
				if (host)
					dialog("Connection Timed Out");
				else {
	
					// The comparison is exact and case-sensitive.
					if (msg.equals("success")){
						
						// A book sent leaves the selection, so it holds only what is still to be
						// sent or failed. Once it is empty the batch is done: confirm.
						LibraryCartAdapter.biblio.remove(biblio_id);
						if (LibraryCartAdapter.biblio.isEmpty()){
						dialog("Request Send to Admin.");
						// The notice is shown first. Then the book matching biblio_id is dropped
						// from the cart.
						for(int j=0;j<booklist.size();j++){
							// Rows are matched on biblio_id against the id this task sent.
							boolean equal = biblio_id.equals(booklist.get(j).biblio_id);
							try{
								if (equal) {
									// As in the delete dialog, the adapter's object at j is
									// removed from booklist, then the visibility and cart file
									// updates follow.
									booklist.remove(adapter.getProduct(j));
								adapter.notifyDataSetChanged();
											if(booklist.size()>0){
												empty_bucket.setVisibility(View.GONE);
												book_list.setVisibility(View.VISIBLE);
												request_book.setVisibility(View.VISIBLE);
											}
											else{
												empty_bucket.setVisibility(View.VISIBLE);
												book_list.setVisibility(View.GONE);
												request_book.setVisibility(View.GONE);
											}
											// Same rewrite as the delete dialog: cart_size and
											// rows 0 to size minus one are written from booklist.
											SharedPreferences sp = getSharedPreferences("cart_lib"+USER_ID, MODE_PRIVATE);
											SharedPreferences.Editor mEdit1 = sp.edit();
											mEdit1.putInt("cart_size", booklist.size());
											for (int i = 0; i < booklist.size(); i++) {
	
												mEdit1.remove("biblio_id" + i);
												mEdit1.putString("biblio_id" + i,
														booklist.get(i).biblio_id);
												mEdit1.remove("book_title" + i);
												mEdit1.putString("book_title" + i,
														booklist.get(i).book_title);
												mEdit1.remove("edition" + i);
												mEdit1.putString("edition" + i,
														booklist.get(i).edition);
												mEdit1.remove("isbn_issn" + i);
												mEdit1.putString("isbn_issn" + i,
														booklist.get(i).isbn_issn);
												mEdit1.remove("publish_year" + i);
												mEdit1.putString("publish_year" + i,
														booklist.get(i).publish_year);
												mEdit1.remove("series_title" + i);
												mEdit1.putString("series_title" + i,
														booklist.get(i).series_title);
												mEdit1.remove("classification" + i);
												mEdit1.putString("classification" + i,
														booklist.get(i).classification);
												mEdit1.remove("author_name" + i);
												mEdit1.putString("author_name" + i,
														booklist.get(i).author_name);
												mEdit1.remove("publisher_name" + i);
												mEdit1.putString("publisher_name" + i,
														booklist.get(i).publisher_name);
												mEdit1.remove("item_id" + i);
												mEdit1.putString("item_id" + i,
														booklist.get(i).item_id);
												mEdit1.remove("item_biblio_id" + i);
												mEdit1.putString("item_biblio_id" + i,
														booklist.get(i).item_biblio_id);
												mEdit1.remove("total_book" + i);
												mEdit1.putString("total_book" + i,
														booklist.get(i).total_book);
												mEdit1.remove("description" + i);
												mEdit1.putString("description" + i,
														booklist.get(i).description);
												mEdit1.remove("image_path" + i);
												mEdit1.putString("image_path" + i,
														booklist.get(i).image_path);
												mEdit1.remove("flag" + i);
												mEdit1.putString("flag" + i, booklist.get(i).flag);
												mEdit1.remove("temp1" + i);
												mEdit1.putString("temp1" + i, booklist.get(i).temp1);
												mEdit1.remove("temp2" + i);
												mEdit1.putString("temp2" + i, booklist.get(i).temp2);
												mEdit1.remove("temp3" + i);
												mEdit1.putString("temp3" + i, booklist.get(i).temp3);
												mEdit1.remove("temp4" + i);
												mEdit1.putString("temp4" + i, booklist.get(i).temp4);
												mEdit1.remove("temp5" + i);
												mEdit1.putString("temp5" + i, booklist.get(i).temp5);
												mEdit1.remove("temp6" + i);
												mEdit1.putString("temp6" + i, booklist.get(i).temp6);
												mEdit1.remove("temp7" + i);
												mEdit1.putString("temp7" + i, booklist.get(i).temp7);
												mEdit1.remove("temp8" + i);
												mEdit1.putString("temp8" + i, booklist.get(i).temp8);
												mEdit1.remove("temp9" + i);
												mEdit1.putString("temp9" + i, booklist.get(i).temp9);
												mEdit1.remove("temp10" + i);
												mEdit1.putString("temp10" + i, booklist.get(i).temp10);
	
											}
	
											mEdit1.commit();
										}
									}catch (Exception e) {
										e.printStackTrace();
									}
								}
						}
else{
	// While other books of the batch are still pending or failed, only the cart row is removed.
	for(int j=0;j<booklist.size();j++){
	// Same matching, visibility update and file rewrite as the branch above; only the confirmation
	// notice is absent.
	boolean equal = biblio_id.equals(booklist.get(j).biblio_id);
	try{
		if (equal) {
			booklist.remove(adapter.getProduct(j));
		adapter.notifyDataSetChanged();
					if(booklist.size()>0){
						empty_bucket.setVisibility(View.GONE);
						book_list.setVisibility(View.VISIBLE);
						request_book.setVisibility(View.VISIBLE);
					}
					else{
						empty_bucket.setVisibility(View.VISIBLE);
						book_list.setVisibility(View.GONE);
						request_book.setVisibility(View.GONE);
					}
					SharedPreferences sp = getSharedPreferences("cart_lib"+USER_ID, MODE_PRIVATE);
					SharedPreferences.Editor mEdit1 = sp.edit();
					mEdit1.putInt("cart_size", booklist.size());
					for (int i = 0; i < booklist.size(); i++) {

						mEdit1.remove("biblio_id" + i);
						mEdit1.putString("biblio_id" + i,
								booklist.get(i).biblio_id);
						mEdit1.remove("book_title" + i);
						mEdit1.putString("book_title" + i,
								booklist.get(i).book_title);
						mEdit1.remove("edition" + i);
						mEdit1.putString("edition" + i,
								booklist.get(i).edition);
						mEdit1.remove("isbn_issn" + i);
						mEdit1.putString("isbn_issn" + i,
								booklist.get(i).isbn_issn);
						mEdit1.remove("publish_year" + i);
						mEdit1.putString("publish_year" + i,
								booklist.get(i).publish_year);
						mEdit1.remove("series_title" + i);
						mEdit1.putString("series_title" + i,
								booklist.get(i).series_title);
						mEdit1.remove("classification" + i);
						mEdit1.putString("classification" + i,
								booklist.get(i).classification);
						mEdit1.remove("author_name" + i);
						mEdit1.putString("author_name" + i,
								booklist.get(i).author_name);
						mEdit1.remove("publisher_name" + i);
						mEdit1.putString("publisher_name" + i,
								booklist.get(i).publisher_name);
						mEdit1.remove("item_id" + i);
						mEdit1.putString("item_id" + i,
								booklist.get(i).item_id);
						mEdit1.remove("item_biblio_id" + i);
						mEdit1.putString("item_biblio_id" + i,
								booklist.get(i).item_biblio_id);
						mEdit1.remove("total_book" + i);
						mEdit1.putString("total_book" + i,
								booklist.get(i).total_book);
						mEdit1.remove("description" + i);
						mEdit1.putString("description" + i,
								booklist.get(i).description);
						mEdit1.remove("image_path" + i);
						mEdit1.putString("image_path" + i,
								booklist.get(i).image_path);
						mEdit1.remove("flag" + i);
						mEdit1.putString("flag" + i, booklist.get(i).flag);
						mEdit1.remove("temp1" + i);
						mEdit1.putString("temp1" + i, booklist.get(i).temp1);
						mEdit1.remove("temp2" + i);
						mEdit1.putString("temp2" + i, booklist.get(i).temp2);
						mEdit1.remove("temp3" + i);
						mEdit1.putString("temp3" + i, booklist.get(i).temp3);
						mEdit1.remove("temp4" + i);
						mEdit1.putString("temp4" + i, booklist.get(i).temp4);
						mEdit1.remove("temp5" + i);
						mEdit1.putString("temp5" + i, booklist.get(i).temp5);
						mEdit1.remove("temp6" + i);
						mEdit1.putString("temp6" + i, booklist.get(i).temp6);
						mEdit1.remove("temp7" + i);
						mEdit1.putString("temp7" + i, booklist.get(i).temp7);
						mEdit1.remove("temp8" + i);
						mEdit1.putString("temp8" + i, booklist.get(i).temp8);
						mEdit1.remove("temp9" + i);
						mEdit1.putString("temp9" + i, booklist.get(i).temp9);
						mEdit1.remove("temp10" + i);
						mEdit1.putString("temp10" + i, booklist.get(i).temp10);

					}

					mEdit1.commit();
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
}
				} else
					dialog("Request Failed.");
				}
			} catch (Exception e) {
				// A failure here is only logged, so no notice appears for this book.
				e.printStackTrace();
			}
		}
	}

	
	
}
