/*
 * Shows one server-supplied list of names, picked by the "value" extra (author, publisher, title
 * or category), and fetches more rows when the user scrolls to the end. onCreate copies the intent
 * extras into fields and wires buttons that open the history, cart, menu and detail screens with
 * those same values. If a connection is found, it starts books behind a progress dialog. books
 * replaces author with the first response and builds the adapter; books_load sends the last row's
 * biblio_id, parses into author2 and appends it on the UI thread. book_flag keeps at most one
 * books_load running, and the cart badge is read from shared preferences on create and resume.
 */
package com.velralix.booklib_km;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pnikosis.materialishprogress.ProgressWheel;

import java.net.SocketException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class AuthorList extends ActionBarActivity{
	/**
	 * Static, so it outlives this activity unless onDestroy clears it; each onCreate overwrites it
	 * with the newest instance, and onDestroy clears it only while it still points at that
	 * instance.
	 */
	public static Activity fa;
	/**
	 * Static and shared by every instance; within this class it is only cleared, when books parses
	 * a first-page response.
	 */
	public static ArrayList<libra> booklist=new ArrayList<libra>();
	/**
	 * Static copy of the "value" extra; a later instance's onCreate overwrites it for every
	 * reader.
	 */
	public static String category="";
	/**
	 * Static name of the most recently tapped row, set just before the detail screen is started.
	 */
	public static String item="";
	AuthorAdapter adapter;
	ListView author_list;
	/**
	 * Rows behind the list: books clears and refills it, books_load appends to it, and the scroll
	 * listener reads its last element's biblio_id to ask for more.
	 */
	ArrayList<AuthorSeries> author=new ArrayList<AuthorSeries>();
	/**
	 * Holds one batch from books_load; it is merged into author only in onPostExecute, so the rows
	 * the adapter shows change on the UI thread.
	 */
	ArrayList<AuthorSeries> author2=new ArrayList<AuthorSeries>();
	ArrayList<String> series=new ArrayList<String>();
	Bundle b;
	int size1;
	/**
	 * Copied from intent extras in onCreate and passed on unchanged to the screens opened from
	 * here.
	 */
	String USER_ID = "",MOBILE="",CURRENT_YEAR="",STANDARD_ID="",SECTION_ID="";
	ImageView book_history,stu_image,lb_filter,lb_cart;
	TextView student_name,cart_text;
	String series_title="";
	LinearLayout option_layout,retry,header_layout;
	/**
	 * True while a books_load runs, and left true after a batch comes back empty; while set,
	 * reaching the end of the list starts no request.
	 */
	boolean book_flag=false;
	/**
	 * Loaded once from assets here and handed to each adapter that books creates.
	 */
	Typeface hindi,gujarati;
	ConnectionDetector cd;
	RelativeLayout lb_re;
	ProgressDialog pd;
	EditText search_au_pb;
	ProgressWheel load_more;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.author_list);
        
        // Shown only for the first-page load; books.onPostExecute dismisses it.
        pd = new ProgressDialog(this, AlertDialog.THEME_HOLO_DARK);
        cd=new ConnectionDetector(getApplicationContext());
        hindi=Typeface.createFromAsset(getAssets(),"fonts/hindi.ttf");
     	gujarati=Typeface.createFromAsset(getAssets(),"fonts/gujarati.ttf");
     	load_more=(ProgressWheel)findViewById(R.id.load_more_author);
     	load_more.setBarColor(getResources().getColor(R.color.chocolate));
     	try {
     		// Status bar colouring needs Lollipop or later; any failure here is only logged and
     		// the screen still opens.
     		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                 Window window = getWindow();
                 window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                 window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                 window.setStatusBarColor(getResources().getColor(R.color.chocolate));
             }
     	}catch (Exception e) {
     	    e.printStackTrace();   
     	}
     	Toolbar toolbar =(Toolbar) findViewById(R.id.toolbar_hr);
     	setSupportActionBar(toolbar);
     	getSupportActionBar().setDisplayHomeAsUpEnabled(true);
     	Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
     	// Tints the back arrow white so it shows on the toolbar.
     	upArrow.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
     	getSupportActionBar().setHomeAsUpIndicator(upArrow);
     	
        fa=this;
        // Extras are required: without them b is null and the following getString call throws
        // NullPointerException.
        b=getIntent().getExtras();
        USER_ID=b.getString("USER_ID");
        MOBILE=b.getString("MOBILE");
        CURRENT_YEAR=b.getString("CURRENT_YEAR");
	    STANDARD_ID=b.getString("STANDARD_ID");
	    SECTION_ID=b.getString("SECTION_ID");
        author_list=(ListView)findViewById(R.id.author_list);
        search_au_pb=(EditText)findViewById(R.id.search_au_pb);
        search_au_pb.setPadding(10, 10, 10, 10);
        retry=(LinearLayout)findViewById(R.id.retry_author);
        student_name=(TextView)findViewById(R.id.student_layb);
        option_layout=(LinearLayout)findViewById(R.id.option_layb);
        header_layout=(LinearLayout)findViewById(R.id.header_lb);
        header_layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        book_history=(ImageView)findViewById(R.id.lb_history);
        book_history.setColorFilter(Color.parseColor("#136EA2"));
        book_history.setVisibility(View.VISIBLE);
        stu_image=(ImageView)findViewById(R.id.book_l_search);
        stu_image.setVisibility(View.VISIBLE);
        stu_image.setColorFilter(Color.parseColor("#136EA2"));
        lb_re=(RelativeLayout)findViewById(R.id.lb_re);
        lb_filter=(ImageView)findViewById(R.id.lb_filter);
        lb_filter.setColorFilter(Color.parseColor("#136EA2"));
        lb_cart=(ImageView)findViewById(R.id.lb_cart);
        lb_cart.setColorFilter(Color.parseColor("#136EA2"));
        cart_text=(TextView)findViewById(R.id.lb_text);
        student_name.setTextColor(Color.parseColor("#287BB6"));
        try{
			// The badge count comes from a per-user preference file, "cart_lib" plus USER_ID, with
			// a default of 0. For example, 0 hides the badge, 42 shows "42" and 150 shows "99+".
			SharedPreferences settings = getSharedPreferences("cart_lib"+USER_ID,MODE_PRIVATE);
			int size1=settings.getInt("cart_size",0);
			if(size1>0){
			   if(size1>99){
					cart_text.setText("99+");
				}else{
					cart_text.setText(size1+"");
				}
				cart_text.setVisibility(View.VISIBLE);
			}else{
				cart_text.setVisibility(View.GONE);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
        // Must be non-null, since equals is called on it; a value matching none of the four leaves
        // both the heading and the toolbar title as they were.
        category=b.getString("value");
        if(category.equals("author")){
        	student_name.setText("Author List");
        	getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#FFFFFF\">Author List</font>"));
        }else if(category.equals("publisher")){
			student_name.setText("Publisher List");
			getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#FFFFFF\">Publisher List</font>"));
		}else if(category.equals("title")){
			student_name.setText("Book List");	
			getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#FFFFFF\">Book List</font>"));
		}else if(category.equals("category")){
			student_name.setText("Books Category");	
			getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#FFFFFF\">Books Category</font>"));
		}
        stu_image.setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {
    			// The search icon only toggles the filter box; hiding it neither clears its text
    			// nor removes the filter already applied.
    			if(search_au_pb.getVisibility()==View.GONE){
    				search_au_pb.setVisibility(View.VISIBLE);
    			}else{
    				search_au_pb.setVisibility(View.GONE);
    			}
    		
    		}
    	});
        book_history.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0){
				// The history screen gets all five identity values.
				Intent i=new Intent(getApplicationContext(),LibraryBookHistory.class);
				i.putExtra("USER_ID",USER_ID);
				i.putExtra("MOBILE", MOBILE);
				i.putExtra("CURRENT_YEAR",CURRENT_YEAR);
			    i.putExtra("STANDARD_ID",STANDARD_ID);
			    i.putExtra("SECTION_ID",SECTION_ID);
				startActivity(i);
			}
		});
        lb_re.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0){
				// The whole cart area is clickable, and the cart screen receives only USER_ID.
				Intent i=new Intent(getApplicationContext(),LibraryCart.class);
				i.putExtra("USER_ID",USER_ID);
				startActivity(i);
			}
		});
        lb_filter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					// prepare gets this activity and the filter icon's id before MenuActivity
					// starts, and overridePendingTransition(0, 0) turns off the default switch
					// animation. A failure before startActivity is only logged.
					SlideoutActivity.prepare(AuthorList.this, R.id.lb_filter,150);
					Intent i=new Intent(getApplicationContext(),MenuActivity.class);
					i.putExtra("USER_ID",USER_ID);
					i.putExtra("MOBILE", MOBILE);
					i.putExtra("CURRENT_YEAR",CURRENT_YEAR);
				    i.putExtra("STANDARD_ID",STANDARD_ID);
				    i.putExtra("SECTION_ID",SECTION_ID);
				    i.putExtra("series_title",series_title);
					startActivity(i);
					overridePendingTransition(0, 0);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
        author_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Name, series and biblio_id all come from the adapter row at the tapped position,
				// and the list kind is sent as both "category" and "type".
				item=adapter.getProduct(position).name;
				Intent i=new Intent(getApplicationContext(),Library_Author_Publisher.class);
				i.putExtra("category",category);
				i.putExtra("USER_ID",USER_ID);
				i.putExtra("item",item);
				i.putExtra("MOBILE", MOBILE);
				i.putExtra("CURRENT_YEAR",CURRENT_YEAR);
			    i.putExtra("STANDARD_ID",STANDARD_ID);
			    i.putExtra("SECTION_ID",SECTION_ID);
			    i.putExtra("series_title",adapter.getProduct(position).series);
			    i.putExtra("id",adapter.getProduct(position).biblio_id);
			    i.putExtra("type",category);
				startActivity(i);
			}
		});
        search_au_pb.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try{
					// Until books finishes, adapter is null; the NullPointerException is caught
					// and logged, so typing filters nothing yet.
					adapter.getFilter().filter(s);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
        author_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
				// With limit 1, a load starts once the last row is visible: for 20 rows, when
				// getLastVisiblePosition() is at least 19. The check runs only when scrolling
				// comes to rest, not on every scroll frame.
				int limit = 1;
	
					int count = author_list.getCount();
					
					if (scrollState == SCROLL_STATE_IDLE) {
						if (author_list.getLastVisiblePosition() >= count
								- limit) {
							Log.i("TAG", "loading more data");
							// get more data, unless a load is still running: book_flag stays set
							// until it ends
							if(!book_flag && author.size()>0){
								book_flag=true;
								load_more.setVisibility(View.VISIBLE);
								// The author.size() check also keeps this from running before the
								// first page arrives or after an empty first page, because the
								// request needs the last row's biblio_id.
								new books_load(author.get(author.size()-1).biblio_id).execute();
							}
						}
					}

				
			}
			
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (view == null)
					return;
				if (view.getChildCount() == 0)
					return;
				author_list.getChildAt(0).getTop();
			}
		});
        // Without a connection, only a toast appears: no request is sent and no adapter is set, so
        // the list stays empty and search typing does nothing.
        if(!cd.isConnectingToInternet()){
        	Toast.makeText(getApplicationContext(), "Internet Connection Error", Toast.LENGTH_LONG).show();
		}else{
			pd.setMessage("Loading...");
			// Cancelling only closes the dialog; books keeps running and still fills the list when
			// it ends.
			pd.setCancelable(true);
			pd.show();
			new books().execute();
		}
    }

	@Override
	protected void onResume() {
		// Repeats the badge update from onCreate, so a count changed while another screen was in
		// front shows on return.
		super.onResume();
		try{
			SharedPreferences settings = getSharedPreferences("cart_lib"+USER_ID,MODE_PRIVATE);
			int size1=settings.getInt("cart_size",0);
			if(size1>0){
			   if(size1>99){
					cart_text.setText("99+");
				}else{
					cart_text.setText(size1+"");
				}
				cart_text.setVisibility(View.VISIBLE);
			}else{
				cart_text.setVisibility(View.GONE);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getMenuInflater().inflate(R.menu.main, menu);
		// Inflates R.menu.main; onPrepareOptionsMenu then forces search and filter to show as
		// icons.
		return super.onCreateOptionsMenu(menu);

	}
	
	@SuppressWarnings("static-access")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home acts as back, and the method then still falls through to the other checks and to
		// super.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			}
		if(item.getItemId()==R.id.action_search){
			// Title lists open SearchActivity with type "book"; the other kinds open
			// SearchCategory with the list kind as type, plus the identity values.
			if(b.getString("value").equals("title")){
				Intent i=new Intent(getApplicationContext(),SearchActivity.class);
				i.putExtra("USER_ID",USER_ID);
				i.putExtra("type", "book");
				startActivity(i);
				overridePendingTransition(R.anim.anim1, R.anim.anim2);
			}else{
				Intent i=new Intent(getApplicationContext(),SearchCategory.class);
				i.putExtra("USER_ID",USER_ID);
				i.putExtra("type", b.getString("value"));
				i.putExtra("MOBILE", MOBILE);
				i.putExtra("CURRENT_YEAR",CURRENT_YEAR);
			    i.putExtra("STANDARD_ID",STANDARD_ID);
			    i.putExtra("SECTION_ID",SECTION_ID);
			    i.putExtra("series_title",series_title);
				startActivity(i);
				overridePendingTransition(R.anim.anim1, R.anim.anim2);
			}
			
			
		}
		if(item.getItemId()==R.id.action_filter){
			try{
				// Does the same as the filter icon's click, and still passes the icon's id to
				// prepare even though the menu item was tapped.
				SlideoutActivity.prepare(AuthorList.this, R.id.lb_filter,150);
				Intent i=new Intent(getApplicationContext(),MenuActivity.class);
				i.putExtra("USER_ID",USER_ID);
				i.putExtra("MOBILE", MOBILE);
				i.putExtra("CURRENT_YEAR",CURRENT_YEAR);
			    i.putExtra("STANDARD_ID",STANDARD_ID);
			    i.putExtra("SECTION_ID",SECTION_ID);
			    i.putExtra("series_title",series_title);
				startActivity(i);
				overridePendingTransition(0, 0);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		return super.onOptionsItemSelected(item);

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		// Each item has its own try, so if one fails the other is still set to always show.
		try{
			MenuItemCompat.setShowAsAction(menu.findItem(R.id.action_search), MenuItem.SHOW_AS_ACTION_ALWAYS);
	    }catch (Exception e) {
	    	e.printStackTrace();
		}
		try{
			MenuItemCompat.setShowAsAction(menu.findItem(R.id.action_filter), MenuItem.SHOW_AS_ACTION_ALWAYS);
	    }catch (Exception e) {
	    	e.printStackTrace();
		}
		
		return super.onPrepareOptionsMenu(menu);
	}
	
	@SuppressWarnings("static-access")
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// fa lets the menu close this screen; a closed screen is let go
		if (fa == this)
			fa = null;
	}

	
	/**
	 * Fetches the first page. doInBackground runs off the UI thread, and onPostExecute runs on it,
	 * where views change. host records whether a failure should swap the list for the retry panel.
	 */
	public class books extends AsyncTask<Void, Object, Void>
	{
		String msg="";
		boolean host;
		@Override
		protected Void doInBackground(Void... params)
		{
			
			try
			{
				
				ArrayList<NameValuePair> keyValuePairs = new ArrayList<NameValuePair>();
				// author, publisher, title and category send their action; any other value posts
				// with no parameters.
				if(b.getString("value").equals("author")){
					keyValuePairs.add(new KeyValuePair("action","author"));
				}else if(b.getString("value").equals("publisher")){
					keyValuePairs.add(new KeyValuePair("action","publisher"));
				}else if(b.getString("value").equals("title")){
					keyValuePairs.add(new KeyValuePair("action","title"));
				}else if(b.getString("value").equals("category")){
					keyValuePairs.add(new KeyValuePair("action","category"));
				}
				
				HttpRequest request = new HttpRequest();
				try
				{

					// A blocking POST on the worker thread; the answer must be a JSON object
					// holding a "book_list" array.
					String response = request.postData(URL.app_author_publisher, keyValuePairs);
					Log.d("response", "msg" + response);

					// Both lists are cleared only after a response arrives, so a connection
					// failure leaves author as it was. A parse failure partway keeps the earlier
					// rows: with five entries and the third lacking series_title, two rows stay,
					// though host then hides them behind retry.
					booklist.clear();
					author.clear();
					JSONObject json = new JSONObject(response);
					JSONArray Jarray=json.getJSONArray("book_list");
					// Every entry needs string fields id, name and series_title. A missing key
					// throws JSONException and ends the loop. Other values add no rows.
					for (int i = 0; i < Jarray.length(); i++){
							if(b.getString("value").equals("author")){
								// All four branches build the same row from the same three keys.
								author.add(new AuthorSeries(Jarray.getJSONObject(i).getString("id"), Jarray.getJSONObject(i).getString("name"),Jarray.getJSONObject(i).getString("series_title")));
							}else if(b.getString("value").equals("publisher")){
								author.add(new AuthorSeries(Jarray.getJSONObject(i).getString("id"), Jarray.getJSONObject(i).getString("name"),Jarray.getJSONObject(i).getString("series_title")));
							}else if(b.getString("value").equals("title")){
								author.add(new AuthorSeries(Jarray.getJSONObject(i).getString("id"), Jarray.getJSONObject(i).getString("name"),Jarray.getJSONObject(i).getString("series_title")));
							}else if(b.getString("value").equals("category")){
								author.add(new AuthorSeries(Jarray.getJSONObject(i).getString("id"), Jarray.getJSONObject(i).getString("name"),Jarray.getJSONObject(i).getString("series_title")));
							}
					}
				} catch (HttpHostConnectException e1)
				{
					e1.printStackTrace();
					Log.d("server bandh", "msg");
					// Connection failures and malformed answers set host, so the retry panel is
					// shown.
					host=true;
				} catch (ConnectTimeoutException c)
				{
					c.printStackTrace();
					host=true;
				} catch (SocketException c)
				{
					c.printStackTrace();
					host=true;
				} catch (JSONException c)
				{
					
					c.printStackTrace();
					host=true;
				} catch (OutOfMemoryError c)
				{
					// An OutOfMemoryError leaves host false, so whatever rows were parsed are
					// shown as a normal list.
					c.printStackTrace();
				} catch (Exception e)
				{
					e.printStackTrace();
					host=true;
				}
				
			} catch (Exception e)
			{
				// Failures before the POST land here and leave host false, so the list is shown
				// rather than the retry panel.
				e.printStackTrace();
			}
			
			return null;
		}

		

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			try{

				pd.dismiss();
				// A fresh adapter over author is built each time, with the two typefaces, and set
				// before deciding which panel is visible.
				adapter = new AuthorAdapter(AuthorList.this, author,hindi,gujarati);

				author_list.setAdapter(adapter);
				// On failure the retry panel replaces the list; on success the list is shown and
				// the panel hidden.
				if(host){
					retry.setVisibility(View.VISIBLE);
					author_list.setVisibility(View.GONE);
					
				}else{
					retry.setVisibility(View.GONE);
					author_list.setVisibility(View.VISIBLE);
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			
		}

	}
	
	
	/**
	 * Fetches the batch after a given row and appends it; it is started only from the scroll
	 * listener, which sets book_flag first.
	 */
	public class books_load extends AsyncTask<Void, Object, Void>
	{
		String msg="";
		boolean host;
		String id="";
		/**
		 * _id is the biblio_id of the last row in author at the moment the scroll reached the end.
		 */
		books_load(String _id){
			id=_id;
			
		}
		@Override
		protected Void doInBackground(Void... params)
		{
			
			try
			{
				
				ArrayList<NameValuePair> keyValuePairs = new ArrayList<NameValuePair>();
				// Sends id first, then the same action mapping that books uses.
				keyValuePairs.add(new KeyValuePair("id",id));
				if(b.getString("value").equals("author")){
					keyValuePairs.add(new KeyValuePair("action","author"));
				}else if(b.getString("value").equals("publisher")){
					keyValuePairs.add(new KeyValuePair("action","publisher"));
				}else if(b.getString("value").equals("title")){
					keyValuePairs.add(new KeyValuePair("action","title"));
				}else if(b.getString("value").equals("category")){
					keyValuePairs.add(new KeyValuePair("action","category"));
				}
				
				HttpRequest request = new HttpRequest();
				try
				{

					String response = request.postData(URL.app_author_publisher, keyValuePairs);
					Log.d("response", "msg" + response);

					// author2 is rebuilt for each batch; a parse failure partway keeps the rows
					// parsed so far, but host then stops them from being appended.
					author2.clear();
					JSONObject json = new JSONObject(response);
					JSONArray Jarray=json.getJSONArray("book_list");
					for (int i = 0; i < Jarray.length(); i++){
							if(b.getString("value").equals("author")){
								author2.add(new AuthorSeries(Jarray.getJSONObject(i).getString("id"), Jarray.getJSONObject(i).getString("name"),Jarray.getJSONObject(i).getString("series_title")));
							}else if(b.getString("value").equals("publisher")){
								author2.add(new AuthorSeries(Jarray.getJSONObject(i).getString("id"), Jarray.getJSONObject(i).getString("name"),Jarray.getJSONObject(i).getString("series_title")));
							}else if(b.getString("value").equals("title")){
								author2.add(new AuthorSeries(Jarray.getJSONObject(i).getString("id"), Jarray.getJSONObject(i).getString("name"),Jarray.getJSONObject(i).getString("series_title")));
							}else if(b.getString("value").equals("category")){
								author2.add(new AuthorSeries(Jarray.getJSONObject(i).getString("id"), Jarray.getJSONObject(i).getString("name"),Jarray.getJSONObject(i).getString("series_title")));
							}
					}
				} catch (HttpHostConnectException e1)
				{
					e1.printStackTrace();
					Log.d("server bandh", "msg");
					host=true;
				} catch (ConnectTimeoutException c)
				{
					c.printStackTrace();
					host=true;
				} catch (SocketException c)
				{
					c.printStackTrace();
					host=true;
				} catch (JSONException c)
				{
					
					c.printStackTrace();
					host=true;
				} catch (OutOfMemoryError c)
				{
					c.printStackTrace();
				} catch (Exception e)
				{
					e.printStackTrace();
					host=true;
				}
				
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			
			return null;
		}

		

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			try{

				// On a failed load nothing is appended, the spinner stays visible and book_flag
				// is cleared, so the next idle scroll at the end tries again.
				if(!host){
					
					// Runs on the UI thread, so author only changes where the adapter reads it,
					// and notifyDataSetChanged then redraws the rows.
					author.addAll(author2);
					load_more.setVisibility(View.GONE);
					 adapter.notifyDataSetChanged();
					 // an empty page means there is nothing more to load
					 if(author2.size()<1){
							// Stays true for the life of this activity, since only this
							// onPostExecute clears it.
							book_flag=true;
						 }else{
							 // A non-empty batch re-enables loading: after 10 new rows, reaching
							 // the end again sends the biblio_id of the last of those 10.
							 book_flag=false;
						 }
				}
				if(!host){
					
				}else{
					book_flag=false;
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			
		}

	}
	
}
