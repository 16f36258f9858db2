/*
 * Shows a user's library loan history in a list, using a per-user SharedPreferences cache so rows
 * can appear before or without a network answer. onCreate reads the cache, then either shows it,
 * fetches fresh rows with the books task, or does both, and the fg flag records which adapter path
 * the task must take. The books task posts the user's identifiers, parses the reply off the UI
 * thread, then swaps the rows into booklist and rewrites the cache on the UI thread. A
 * connectivity receiver, registered in onResume and removed in onPause, reloads the cached rows
 * whenever the connection drops.
 */
package com.velralix.booklib_km;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.net.SocketException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that lists past and current loans, fed by the server and by a cache file named
 * "library_history_lib" plus USER_ID, so USER_ID "7" gives "library_history_lib7".
 */
public class LibraryBookHistory extends ActionBarActivity {

	/**
	 * Rows the list adapter reads; every load path clears it and refills it in place, so the
	 * adapter keeps pointing at the same list object.
	 */
	public static ArrayList<History> booklist=new ArrayList<History>();
	
	LibraryBookHistoryAdapter adapter;
	
	Bundle b;

	ConnectionDetector cd;
	
	LinearLayout retry,option_layout,header_layout;
	
	ProgressDialog pd;
	
	ListView book_list;
	
	/**
	 * Cached row count read once in onCreate; the books task checks it to decide whether a
	 * connection failure should show the retry view.
	 */
	int size1;
	
	ImageView  log_out,stu_image;
	TextView no_lib_history,student_name;
	
	/**
	 * Request parameters taken from the launching intent; they stay empty strings if the extras
	 * are missing.
	 */
	String MOBILE="",USER_ID="",CURRENT_YEAR="",STANDARD_ID="",SECTION_ID="";
	
	/**
	 * True only when cached rows were put on screen before the fetch started, so onPostExecute can
	 * refresh the existing adapter instead of making a new one.
	 */
	boolean fg=false;

	Typeface hindi,gujarati;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.book_history);
		
		// Both typefaces are handed to every adapter created here so rows can be drawn in those
		// scripts.
		hindi = Typeface.createFromAsset(getAssets(),"fonts/hindi.ttf");
		gujarati = Typeface.createFromAsset(getAssets(),"fonts/gujarati.ttf");
		
		try
		{
			// Status bar colour can only be set from Lollipop on; older versions skip this block.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			    Window window = getWindow();
			    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			    window.setStatusBarColor(getResources().getColor(R.color.chocolate));
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		 Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_hr);
		 setSupportActionBar(toolbar);
		 getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		 getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#FFFFFF\">Loan History</font>"));
		  // Tints the back arrow white so it matches the white title text.
		  final Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
		  upArrow.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
		  getSupportActionBar().setHomeAsUpIndicator(upArrow);
		
		cd=new ConnectionDetector(getApplicationContext());
		
		pd=new ProgressDialog(this, ProgressDialog.THEME_HOLO_DARK);
		
		retry=(LinearLayout)findViewById(R.id.retry_blibrary_l);
		
		book_list=(ListView) findViewById(R.id.book_list_bl);
		
		option_layout=(LinearLayout) findViewById(R.id.option_layout);
		
		header_layout=(LinearLayout) findViewById(R.id.header_layout);
		header_layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
		
		log_out=(ImageView) findViewById(R.id.log_out);
		log_out.setVisibility(View.GONE);
		
		stu_image=(ImageView) findViewById(R.id.stu_image);
		stu_image.setImageResource(R.drawable.search);
		stu_image.setVisibility(View.GONE);
		 
		student_name=(TextView) findViewById(R.id.student_name);
		student_name.setTextColor(Color.parseColor("#287BB6"));
		student_name.setText("History");
		
		no_lib_history=(TextView) findViewById(R.id.no_blib_history);
		
		// getExtras returns null when the intent carries no extras; the try block then leaves
		// every parameter as an empty string.
		b=getIntent().getExtras();
		
		try
		{
			MOBILE=b.getString("MOBILE");
			USER_ID=b.getString("USER_ID");
			CURRENT_YEAR=b.getString("CURRENT_YEAR");
			STANDARD_ID=b.getString("STANDARD_ID");
			SECTION_ID=b.getString("SECTION_ID");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		// Cache layout: "history_size" holds the row count and each field is stored under its name
		// plus the row index, so the title of row 2 is under "book_title2".
		SharedPreferences prefs1 = getSharedPreferences("library_history_lib"+USER_ID, MODE_PRIVATE);
		size1 = prefs1.getInt("history_size", 0);
		
		// Offline: warn the user and show whatever is cached, with the retry view standing in when
		// the cache is empty.
		if(!cd.isConnectingToInternet())
		{
			dialog("Internet Connection Error");
			try
			{
				fg=false;
				
				Log.d("size1","msg"+size1);
			
				booklist.clear();
				
				// Reads only indexes below history_size, so any older keys with higher indexes are
				// ignored.
				for(int i=0;i<size1;i++)
				{
				booklist.add(new History(prefs1.getString("biblio_id"+i, ""), prefs1.getString("book_title"+i, ""),
									prefs1.getString("user_id"+i, ""), prefs1.getString("loan_date"+i, ""),
									prefs1.getString("req_time"+i, ""), prefs1.getString("due_date"+i, ""),
									prefs1.getString("return_date"+i, ""), prefs1.getString("publisher_name"+i, ""),
									prefs1.getString("author_name"+i, ""), prefs1.getString("series_title"+i, ""),
									prefs1.getString("image_path"+i, ""), prefs1.getString("flag"+i, "")));
				}
				
				adapter=new LibraryBookHistoryAdapter(LibraryBookHistory.this, booklist,hindi,gujarati);
				book_list.setAdapter(adapter);
				
				// With no cached rows and no connection there is nothing to list, so the retry
				// view takes the list's place.
				if(size1<1)
				{
					retry.setVisibility(View.VISIBLE);
					book_list.setVisibility(View.GONE);
				}
				else
				{
					retry.setVisibility(View.GONE);
					book_list.setVisibility(View.VISIBLE);
				}
				
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
		}
		else
		{
			// Online with an empty cache: block with a progress dialog until the first fetch
			// returns.
			if(size1<1)
			{
			fg=false;
			pd.setMessage("Loading...");
			pd.setCancelable(true);
			pd.show();
			
			new books().execute();
			}
			else
			{
				try
				{
					// Online with cached rows: show them at once and let the fetch replace them
					// quietly without a progress dialog.
					fg=true;
					
					booklist.clear();
					
					for(int i=0;i<size1;i++)
					{
					booklist.add(new History(prefs1.getString("biblio_id"+i, ""), prefs1.getString("book_title"+i, ""),
										prefs1.getString("user_id"+i, ""), prefs1.getString("loan_date"+i, ""),
										prefs1.getString("req_time"+i, ""), prefs1.getString("due_date"+i, ""),
										prefs1.getString("return_date"+i, ""), prefs1.getString("publisher_name"+i, ""),
										prefs1.getString("author_name"+i, ""), prefs1.getString("series_title"+i, ""),
										prefs1.getString("image_path"+i, ""), prefs1.getString("flag"+i, "")));
					}
					
					adapter=new LibraryBookHistoryAdapter(LibraryBookHistory.this, booklist,hindi,gujarati);
					book_list.setAdapter(adapter);
					
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				
				new books().execute();
			}
		}
		
		
		// Retry starts a fresh fetch; fg keeps its value from onCreate, so the adapter path in
		// onPostExecute stays the same.
		retry.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				pd.setMessage("Loading...");
				pd.setCancelable(true);
				pd.show();
				new books().execute();
			}
		});
	}
	
	/**
	 * Unregistering in onPause pairs with registering in onResume, so the receiver only runs while
	 * the screen is in the foreground; the catch absorbs the error thrown when it was never
	 * registered.
	 */
	@Override
	  protected void onPause() {
	    super.onPause();
	         try
	         {
	            Log.d("on pause","msg");
	        unregisterReceiver(networkReceiver);
	         }
	         catch(Exception e)
	         {
	            e.printStackTrace();
	         }
	}
	
	/**
	 * Connectivity broadcasts arrive while registered, including changes back to a connected
	 * state, which this receiver ignores.
	 */
	@Override
	  protected void onResume() {
	    super.onResume();
	    try
	    {
	        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION); 
	        registerReceiver(networkReceiver, filter);
	    }
	    catch(Exception e)
	    {
	        e.printStackTrace();
	    }
	  }
	
	// Falls back to the cached history when the connection is lost
	BroadcastReceiver networkReceiver=new BroadcastReceiver() {

		  @Override
		  public void onReceive(Context context, Intent intent) 
		  {
		      try
		      {
		          // The network info travels in the broadcast extras; without extras nothing is
		          // done.
		          if(intent.getExtras()!=null) 
		          {
		              NetworkInfo ni=(NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);
		              // A missing network info is treated the same as a lost connection.
		              if(ni==null || ni.getState()!=NetworkInfo.State.CONNECTED) 
		              {
		            	    SharedPreferences prefs1 = getSharedPreferences("library_history_lib"+USER_ID, MODE_PRIVATE);
		            		int size1 = prefs1.getInt("history_size", 0);
		            		
		            		// This local size1 is read fresh from the cache and hides the field,
		            		// so it reflects any cache written by an earlier fetch.
		            		if(size1>0)
		            		{
		            		booklist.clear();
								
								for(int i=0;i<size1;i++)
								{
									
								booklist.add(new History(prefs1.getString("biblio_id"+i, ""), prefs1.getString("book_title"+i, ""),
													prefs1.getString("user_id"+i, ""), prefs1.getString("loan_date"+i, ""),
													prefs1.getString("req_time"+i, ""), prefs1.getString("due_date"+i, ""),
													prefs1.getString("return_date"+i, ""), prefs1.getString("publisher_name"+i, ""),
													prefs1.getString("author_name"+i, ""), prefs1.getString("series_title"+i, ""),
													prefs1.getString("image_path"+i, ""), prefs1.getString("flag"+i, "")));
								}
								
								adapter=new LibraryBookHistoryAdapter(LibraryBookHistory.this, booklist,hindi,gujarati);
								book_list.setAdapter(adapter);
								
								
								
								pd.dismiss();
								book_list.setVisibility(View.VISIBLE);
		            			retry.setVisibility(View.GONE);
		            		}
		            		else
		            		{
		            			retry.setVisibility(View.VISIBLE);
								book_list.setVisibility(View.GONE);
								pd.dismiss();
		            		}
		            	  
						}
		            } 
		      }
		      catch(Exception e)
		      {
		           e.printStackTrace();
		      }
		  }
		};
		
		/**
		 * Shows a one-button message dialog; it cannot be dismissed by back or outside taps, only
		 * by OK.
		 */
		public void dialog(String message)
		{
		final Dialog d=new Dialog(LibraryBookHistory.this );
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(getLayoutInflater().inflate(R.layout.exit_dialog, null));
		d.setCancelable(false);
		final TextView no=(TextView)d.findViewById(R.id.exit_no);
		// The layout's second button is hidden, so its listener below never fires.
		no.setVisibility(View.GONE);
		final TextView yes=(TextView)d.findViewById(R.id.exit_yes);
		yes.setText("OK");
		yes.setBackgroundResource(R.drawable.library_book_selector);
		yes.setTextColor(Color.parseColor("#FFFFFF"));
		TextView msg=(TextView)d.findViewById(R.id.exit_msg);
		msg.setTextColor(getResources().getColor(R.color.chocolate));
		msg.setText(""+message);
		no.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		d.dismiss();
		}
		});
		yes.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		d.dismiss();
		}
		});
		d.show();
		}
	
	/**
	 * Fetches the loan history in doInBackground and applies it in onPostExecute, which runs on
	 * the UI thread and owns all view and cache updates.
	 */
	public class books extends AsyncTask<Void, Object, Void>
	{ 
		/**
		 * Holds the "message" field of the last row that has one; rows without it leave the
		 * previous value.
		 */
		String msg="";
		/**
		 * Set only when the server could not be reached and no cached rows existed at launch,
		 * which makes onPostExecute show the retry view.
		 */
		boolean host=false;
		// the answer's rows, kept apart from booklist, which the list on screen reads, until
		// onPostExecute puts them in on the UI thread; null when no answer came
		ArrayList<History> loaded;
		@Override
		protected Void doInBackground(Void... params) {
			
			try
			{
				
			// Parameter names must match what the server at URL.app_book_history expects.
			ArrayList<NameValuePair> keyValuePairs = new ArrayList<NameValuePair>();
			keyValuePairs.add(new KeyValuePair("sms_mobile", MOBILE));
			keyValuePairs.add(new KeyValuePair("user_id",USER_ID));
			keyValuePairs.add(new KeyValuePair("current_year",CURRENT_YEAR));
			keyValuePairs.add(new KeyValuePair("std",STANDARD_ID));
			keyValuePairs.add(new KeyValuePair("section",SECTION_ID));
			
			HttpRequest httpRequest=new HttpRequest();
			
			try
			{
				// Connection failures thrown here skip the assignment of loaded below, so it stays
				// null and the shown rows are kept.
				String response = httpRequest.postData(URL.app_book_history,keyValuePairs);
				
				Log.d("response","msg"+response);
	
				loaded = new ArrayList<History>();
			
				JSONObject object=new JSONObject(response);
				// Every entry needs all twelve listed string fields; a missing one throws
				// JSONException, which leaves loaded holding only the rows parsed before it.
				JSONArray Jarray=object.getJSONArray("book_list");
				for(int i=0;i<Jarray.length();i++)
				{
					
					try
					{
						// The message is optional per row, so its absence is caught here and the
						// row is still built.
						msg=Jarray.getJSONObject(i).getString("message");
					
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					
					loaded.add(new History(Jarray.getJSONObject(i).getString("biblio_id"),Jarray.getJSONObject(i).getString("book_title"),
							Jarray.getJSONObject(i).getString("user_id"), Jarray.getJSONObject(i).getString("loan_date"),
							Jarray.getJSONObject(i).getString("req_time"),Jarray.getJSONObject(i).getString("due_date"),
							Jarray.getJSONObject(i).getString("return_date"),Jarray.getJSONObject(i).getString("publisher_name"),
							Jarray.getJSONObject(i).getString("author_name"),Jarray.getJSONObject(i).getString("series_title"),
							Jarray.getJSONObject(i).getString("image_path"),Jarray.getJSONObject(i).getString("flag")));
					
				}
				
			}
			catch(HttpHostConnectException e)
			{
				e.printStackTrace();
				Log.d("server bandh","msg");
				
				// With cached rows on screen, a connection failure leaves host false and the
				// cached list stays visible.
				if(size1<1)
				{
					host=true;
				}
				
			}
			catch(ConnectTimeoutException c)
			{
				c.printStackTrace();
				if(size1<1)
				{
					host=true;
				}
			}
			catch(SocketException c)
			{
				c.printStackTrace();
				if(size1<1)
				{
					host=true;
				}
			}
			catch(JSONException c)
			{
				// A reply that is not the expected JSON leaves host false, so the empty-history
				// view is shown rather than retry.
				c.printStackTrace();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
			return null;
		}
		
		
		@Override
		protected void onPostExecute(Void result) { 
			
			super.onPostExecute(result);
			
			try
			{
				// The progress dialog is dismissed on every outcome, including the quiet refresh
				// where it was never shown.
				pd.dismiss();
				
			if(loaded!=null)
			{
				booklist.clear();
				booklist.addAll(loaded);
			}
			
			// notifyDataSetChanged is enough when the cached adapter already wraps booklist;
			// otherwise an adapter may not exist yet, so a new one is attached.
			if(fg)
			{
			adapter.notifyDataSetChanged();
			}
			else
			{
				adapter=new LibraryBookHistoryAdapter(LibraryBookHistory.this, booklist,hindi,gujarati);
			book_list.setAdapter(adapter);
			}
			
			// Retry replaces the list when there was neither an answer nor a cache.
			if(host)
			{
				retry.setVisibility(View.VISIBLE);
				book_list.setVisibility(View.GONE);
			}
			else
			{
				retry.setVisibility(View.GONE);
				book_list.setVisibility(View.VISIBLE);
				// An empty result hides the list and shows the no-history text, replaced by the
				// server's message when that is at least two characters long.
				if(booklist.size()<1)
				{
					no_lib_history.setVisibility(View.VISIBLE);
					
					if(msg.length()>1)
					{
						no_lib_history.setText(msg);
					}
					
					book_list.setVisibility(View.GONE);
				}
				else
				{
					no_lib_history.setVisibility(View.GONE);
					book_list.setVisibility(View.VISIBLE);
				}
			}
			
			// After any outcome other than an unreachable server with no cache, the rows now in
			// booklist are written back, which on a failed refresh rewrites the same cached rows.
			if(!host)
			{
			SharedPreferences sp = getSharedPreferences("library_history_lib"+USER_ID, MODE_PRIVATE);
			   SharedPreferences.Editor mEdit1 = sp.edit();
			   // Writing the new count first means a shorter result hides the leftover
			   // higher-index keys from every reader.
			   mEdit1.putInt("history_size", booklist.size());
				  for(int i=0;i<booklist.size();i++)
				  {
				    // Each remove is followed by a put on the same key in one editor, so only the
				    // new value is stored.
				    mEdit1.remove("biblio_id"+i);
				    mEdit1.putString("biblio_id"+i,booklist.get(i).biblio_id);
				    
				    mEdit1.remove("book_title"+i);
				    mEdit1.putString("book_title"+i,booklist.get(i).book_title);
				    
				    mEdit1.remove("user_id"+i);
				    mEdit1.putString("user_id"+i,booklist.get(i).user_id);
				    
				    mEdit1.remove("loan_date"+i);
				    mEdit1.putString("loan_date"+i,booklist.get(i).loan_date);
				    
				    mEdit1.remove("req_time"+i);
				    mEdit1.putString("req_time"+i,booklist.get(i).req_time);
				    
				    mEdit1.remove("due_date"+i);
				    mEdit1.putString("due_date"+i,booklist.get(i).due_date);
				    
				    mEdit1.remove("return_date"+i);
				    mEdit1.putString("return_date"+i,booklist.get(i).return_date);
				    
				    mEdit1.remove("series_title"+i);
				    mEdit1.putString("series_title"+i,booklist.get(i).series_title);
				    
				    mEdit1.remove("author_name"+i);
				    mEdit1.putString("author_name"+i,booklist.get(i).author_name);
				    
				    mEdit1.remove("publisher_name"+i);
				    mEdit1.putString("publisher_name"+i,booklist.get(i).publisher_name);
				    
				    mEdit1.remove("image_path"+i);
				    mEdit1.putString("image_path"+i,booklist.get(i).image_path);
				    
				    mEdit1.remove("flag"+i);
				    mEdit1.putString("flag"+i,booklist.get(i).flag);
				    
				    }

				  // commit writes synchronously on the UI thread, so the cache is complete before
				  // the receiver or a later launch reads it.
				  mEdit1.commit();
			}

			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		 int id = item.getItemId();
		    // The toolbar's up arrow behaves like the back button.
		    if (id == android.R.id.home) {
		    	onBackPressed();
		    }
		    return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onBackPressed() {
		// finish closes this screen after the default back handling.
		super.onBackPressed();
		finish();
	}
}
