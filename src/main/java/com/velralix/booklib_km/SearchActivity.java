/*
 * Lets the user search books by title. A button click checks the text and the connection, shows a
 * progress dialog and starts a books task. The task posts the title to the book list endpoint and
 * parses the reply's book_list array into libra entries in booklist. Back on the UI thread, it
 * binds a fresh LibraryAdapter and shows either the list or the no-results text. Tapping a row
 * copies each field of that adapter entry into extras and opens LibraryBookDetails.
 */
package com.velralix.booklib_km;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.net.SocketException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends ActionBarActivity {

	/**
	 * Shared list: the background task clears and refills it, and each new adapter is handed this
	 * same instance, so it is reused across searches rather than replaced.
	 */
	ArrayList<libra> booklist = new ArrayList<libra>();
	Typeface hindi,gujarati;
	ConnectionDetector cd;
	EditText search_text;
	ProgressDialog pd;
	Button search_book;
	ListView search_list;
	
	LibraryAdapter adapter;
	Bundle bund;
	/**
	 * Both start empty; if the intent has extras but lacks a key, Bundle.getString returns null
	 * and overwrites the empty default.
	 */
	String USER_ID="";
	String type="";
	TextView 	no_search_book;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_activity);
		
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Window window = getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		        window.setStatusBarColor(getResources().getColor(R.color.chocolate));	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// TOOL BAR
				Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_hr);
				setSupportActionBar(toolbar);
				getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				Drawable upArrow = getResources().getDrawable(
						R.drawable.abc_ic_ab_back_mtrl_am_alpha);
				upArrow.setColorFilter(Color.parseColor("#FFFFFF"),
						PorterDuff.Mode.SRC_ATOP);
				getSupportActionBar().setHomeAsUpIndicator(upArrow);
				getSupportActionBar().setTitle(
						Html.fromHtml("<font color=\"#FFFFFF\">Search Book</font>"));

		// Without extras bund is null, the first getString throws, and the catch leaves both
		// fields at their empty defaults.
		bund=getIntent().getExtras();
		try {
			
			USER_ID=bund.getString("USER_ID");
			type=bund.getString("type");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		
		pd=new ProgressDialog(SearchActivity.this, ProgressDialog.THEME_HOLO_DARK);
		cd = new ConnectionDetector(getApplicationContext());
		hindi=Typeface.createFromAsset(getAssets(), "fonts/hindi.ttf");
		gujarati=Typeface.createFromAsset(getAssets(), "fonts/gujarati.ttf");

		search_text=(EditText)findViewById(R.id.search_text);
		search_text.setPadding(10, 10, 10, 10);
		search_book=(Button)findViewById(R.id.search_book);
		search_list=(ListView)findViewById(R.id.search_list);
		no_search_book=(TextView)findViewById(R.id.no_search_book);
		
		
		search_book.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The keyboard is hidden first so it does not cover the toast or results;
				// getCurrentFocus returns null when no view has focus, hence the check.
				InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 

				View v1 = getCurrentFocus();
					if (v1!=null) 
					inputManager.hideSoftInputFromWindow(v1.getWindowToken(), 0);

				
				
				// Only an exactly empty string is refused; a title of spaces such as "  " passes
				// and is sent to the server as typed.
				if (search_text.getText().toString().equals("")) 
				{
					Toast.makeText(getApplicationContext(), "Enter Book Name", Toast.LENGTH_LONG).show();
				}
				else if (!cd.isConnectingToInternet()) 
				{
					Toast.makeText(getApplicationContext(), "Internet Connection Error", Toast.LENGTH_LONG).show();
				}
				else
				{
					// The dialog is cancelable, so back can dismiss it while the task keeps
					// running and still rebinds the list when it ends.
					pd.setMessage("Searching...");
					pd.setCancelable(true);
					pd.show();
					// A new task per click, since an AsyncTask instance can be executed only once.
					new books(search_text.getText().toString()).execute();					
				}
				
			}
		});
		
		
		// adapter is assigned only in onPostExecute, so rows exist only after a search, and
		// position indexes the same booklist the adapter was built from.
		search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// This screen has no mobile, year, standard or section, so those go as empty
				// strings, and the user id is sent under the lowercase key user_id.
				Intent i=new Intent(getApplicationContext(),LibraryBookDetails.class);
				i.putExtra("user_id", USER_ID);
				i.putExtra("sms_mobile","");
				i.putExtra("current_year","");
				i.putExtra("std","");
				i.putExtra("section","");
				i.putExtra("biblio_id",adapter.getProduct(position).biblio_id);
				i.putExtra("edition", adapter.getProduct(position).edition);
				i.putExtra("item_id", adapter.getProduct(position).item_id);
				i.putExtra("item_biblio_id", adapter.getProduct(position).item_biblio_id);
				i.putExtra("book_title", adapter.getProduct(position).book_title);
				i.putExtra("isbn_issn", adapter.getProduct(position).isbn_issn);
				i.putExtra("publish_year", adapter.getProduct(position).publish_year);
				i.putExtra("series_title", adapter.getProduct(position).series_title);
				i.putExtra("classification", adapter.getProduct(position).classification);
				i.putExtra("author_name", adapter.getProduct(position).author_name);
				i.putExtra("publisher_name", adapter.getProduct(position).publisher_name);
				i.putExtra("total_book", adapter.getProduct(position).total_book);
				i.putExtra("description", adapter.getProduct(position).description);
				i.putExtra("image_path", adapter.getProduct(position).image_path);
				i.putExtra("flag", adapter.getProduct(position).flag);
				i.putExtra("temp1", adapter.getProduct(position).temp1);
				i.putExtra("temp2", adapter.getProduct(position).temp2);
				i.putExtra("temp3", adapter.getProduct(position).temp3);
				i.putExtra("temp4", adapter.getProduct(position).temp4);
				i.putExtra("temp5", adapter.getProduct(position).temp5);
				i.putExtra("temp6", adapter.getProduct(position).temp6);
				i.putExtra("temp7", adapter.getProduct(position).temp7);
				i.putExtra("temp8", adapter.getProduct(position).temp8);
				i.putExtra("temp9", adapter.getProduct(position).temp9);
				i.putExtra("temp10", adapter.getProduct(position).temp10);
				startActivity(i);
			}
		});
	}
	
	
	
	

	



/////////////////////book list/////////////////////
	public class books extends AsyncTask<Void, Object, Void>{
		
		String search_title="";

		/**
		 * Set by every caught failure except OutOfMemoryError; onPostExecute reads it to show the
		 * connection toast instead of updating the result views.
		 */
		boolean host;
		String msg="";
		
		books(String search_title) {
			this.search_title=search_title;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				
				ArrayList<NameValuePair> keyValuePairs = new ArrayList<NameValuePair>();

				// Two form fields: the typed title and the fixed action search_books.
				keyValuePairs.add(new KeyValuePair("search_title",search_title));
				keyValuePairs.add(new KeyValuePair("action","search_books"));

				HttpRequest request = new HttpRequest();

				String response = request.postData(URL.app_book_list, keyValuePairs);
				Log.d("response", "msg"+response);
					// Cleared before parsing, so a failure partway leaves only the entries added
					// before the failing element.
					booklist.clear();

					// The reply must be a JSON object holding a book_list array; each element
					// needs every key read below, and a missing key throws JSONException, which
					// sets host. For a three-element reply with no errors, booklist ends with
					// three entries in array order.
					JSONObject json = new JSONObject(response);
					JSONArray array=json.getJSONArray("book_list");
					for (int i = 0; i < array.length(); i++) {
						
						booklist.add(new libra(array.getJSONObject(i).getString("biblio_id"), array.getJSONObject(i).getString("book_title"), array.getJSONObject(i).getString("edition"), array.getJSONObject(i).getString("isbn_issn"), array.getJSONObject(i).getString("publish_year"), array.getJSONObject(i).getString("series_title"), array.getJSONObject(i).getString("classification"), array.getJSONObject(i).getString("author_name"), array.getJSONObject(i).getString("publisher_name"), array.getJSONObject(i).getString("item_id"), array.getJSONObject(i).getString("item_biblio_id"), array.getJSONObject(i).getString("total_book"), array.getJSONObject(i).getString("flag"), array.getJSONObject(i).getString("description"), array.getJSONObject(i).getString("image_path"), array.getJSONObject(i).getString("temp1"), array.getJSONObject(i).getString("temp2"), array.getJSONObject(i).getString("temp3"), array.getJSONObject(i).getString("temp4"),  array.getJSONObject(i).getString("temp5"), array.getJSONObject(i).getString("temp6"), array.getJSONObject(i).getString("temp7"), array.getJSONObject(i).getString("temp8"),array.getJSONObject(i).getString("temp9"), array.getJSONObject(i).getString("temp10"),false));
					}
				
				
			}  catch (HttpHostConnectException e1) {
				e1.printStackTrace();
				Log.d("server bandh", "msg");
				host=true;
			}  catch ( ConnectTimeoutException c) {
				c.printStackTrace();
				host=true;
			} catch ( SocketException c) {
				c.printStackTrace();
				host=true;
			} catch (JSONException c) {
				c.printStackTrace();
				host=true;
			} catch (OutOfMemoryError c) {
				c.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				host=true;
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			try {
				
				pd.dismiss();

				// A new adapter over the same booklist on every completion, including after a
				// failure.
				adapter =new LibraryAdapter(SearchActivity.this, booklist, hindi, gujarati);
				search_list.setAdapter(adapter);

				// On failure only the toast appears; the list and no-results text keep the
				// visibility the previous search left.
				if (host) {
					
					Toast.makeText(getApplicationContext(), "Connection Lost.",Toast.LENGTH_LONG).show();
				}
				else if (booklist.size()<1) {
					no_search_book.setVisibility(View.VISIBLE);
					search_list.setVisibility(View.GONE);
				}
				else{
					no_search_book.setVisibility(View.GONE);
					search_list.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		}
		
		
	}
	
	
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The up arrow acts as back; the call still falls through to the superclass, whose result
		// is returned.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();

		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

}
