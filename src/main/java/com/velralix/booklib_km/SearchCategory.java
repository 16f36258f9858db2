/*
 * Searches within the category given by the intent's type extra. The typed text is posted to the
 * author/publisher endpoint with that type as the action and extra_type search_category. Each
 * element of the reply's book_list array becomes an AuthorSeries built from id, name and
 * series_title, and the results fill an AuthorAdapter. Tapping a row opens
 * Library_Author_Publisher with that row's name, series and id. The user, mobile, year, standard
 * and section values from the caller are passed on unchanged.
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

public class SearchCategory extends ActionBarActivity {

	/**
	 * Filled by the background task and wrapped by each new AuthorAdapter; cleared at the start of
	 * every search.
	 */
	ArrayList<AuthorSeries> author = new ArrayList<AuthorSeries>();
	Typeface hindi,gujarati;
	ConnectionDetector cd;
	EditText search_text;
	ProgressDialog pd;
	Button search_book;
	ListView search_list;
	
	AuthorAdapter adapter;
	Bundle bund;
	String USER_ID="";
	/**
	 * Used twice: as the action sent to the server and, on a tap, as both the category and type
	 * extras.
	 */
	String type_cat="";
	TextView no_search_book;
	
	/**
	 * Read from the starting intent only so they can be forwarded unchanged to the next screen.
	 */
	String MOBILE="",CURRENT_YEAR="",STANDARD_ID="",SECTION_ID="";
	/**
	 * item holds the name of the most recently tapped row.
	 */
	String series_title="",item="";

	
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
		Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
		upArrow.setColorFilter(Color.parseColor("#FFFFFF"),
						PorterDuff.Mode.SRC_ATOP);
		getSupportActionBar().setHomeAsUpIndicator(upArrow);
		getSupportActionBar().setTitle(
						Html.fromHtml("<font color=\"#FFFFFF\">Search Category</font>"));

		// Without extras the first getString throws, so every field stays empty; a single missing
		// key sets only that field to null.
		bund=getIntent().getExtras();
		try {
			
			USER_ID=bund.getString("USER_ID");
			type_cat=bund.getString("type");
			MOBILE=bund.getString("MOBILE");
			CURRENT_YEAR=bund.getString("CURRENT_YEAR");
			STANDARD_ID=bund.getString("STANDARD_ID");
			SECTION_ID=bund.getString("SECTION_ID");
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		
		pd=new ProgressDialog(SearchCategory.this, ProgressDialog.THEME_HOLO_DARK);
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

				InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 

				View v1 = getCurrentFocus();
					if (v1!=null) 
					inputManager.hideSoftInputFromWindow(v1.getWindowToken(), 0);

				
				
				// Same checks as the book search: an exactly empty text is refused, and the prompt
				// still reads Enter Book Name.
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
					pd.setMessage("Searching...");
					pd.setCancelable(true);
					pd.show();
					// One task per click, because an AsyncTask instance cannot run twice.
					new books(search_text.getText().toString()).execute();					
				}
				
			}
		});
		
		
		// adapter exists only after a search completes; the tapped row supplies item, series_title
		// and id.
		search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				item=adapter.getProduct(position).name;
				
				Intent i=new Intent(getApplicationContext(),Library_Author_Publisher.class);
				
				i.putExtra("category", type_cat);
				i.putExtra("USER_ID", USER_ID);
				i.putExtra("item", item);
				i.putExtra("MOBILE", MOBILE);
				i.putExtra("CURRENT_YEAR", CURRENT_YEAR);
				i.putExtra("STANDARD_ID", STANDARD_ID);
				i.putExtra("SECTION_ID", SECTION_ID);
				i.putExtra("series_title", adapter.getProduct(position).series);
				i.putExtra("id", adapter.getProduct(position).biblio_id);
				i.putExtra("type", type_cat);
				
				
				startActivity(i);
				
			}
		});
	}
	
/////////////////////book list/////////////////////
	public class books extends AsyncTask<Void, Object, Void>{
		
		String search_title="";

		/**
		 * Set only by connection failures: refused host, connect timeout or socket error. JSON and
		 * other exceptions leave it false, so onPostExecute shows the no-results text or the rows
		 * parsed so far.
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

				// The action is the category type from the intent, and extra_type marks a category
				// search on the shared endpoint.
				keyValuePairs.add(new KeyValuePair("search_title",search_title));
				keyValuePairs.add(new KeyValuePair("action",type_cat));
				keyValuePairs.add(new KeyValuePair("extra_type","search_category"));

				HttpRequest request = new HttpRequest();

				String response = request.postData(URL.app_author_publisher, keyValuePairs);
				Log.d("response", "msg"+response);
					// Cleared before parsing, so a failed parse keeps only the elements read
					// before the error.
					author.clear();

					// Each book_list element must carry id, name and series_title strings; for
					// example, a two-element reply yields two AuthorSeries in array order.
					JSONObject json = new JSONObject(response);
					JSONArray array=json.getJSONArray("book_list");

					for (int i = 0; i < array.length(); i++) {
						
						author.add(new AuthorSeries(
								array.getJSONObject(i).getString("id"),
								array.getJSONObject(i).getString("name"),
								array.getJSONObject(i).getString("series_title")
								));
					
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
			} catch (OutOfMemoryError c) {
				c.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			try {
				
				pd.dismiss();

				// Rebuilt over the same author list on every completion, even after a failure.
				adapter =new AuthorAdapter(SearchCategory.this, author, hindi, gujarati);
				search_list.setAdapter(adapter);

				// A connection failure leaves the views as they were; otherwise an empty result
				// swaps the list for the no-results text.
				if (host) {
					Toast.makeText(getApplicationContext(), "Connection Lost.",Toast.LENGTH_LONG).show();
				}
				else if (author.size()<1) {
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

		// The up arrow goes through onBackPressed, which also finishes the activity.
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
