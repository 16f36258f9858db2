/*
 * Shows a searchable, scrolling list of library books. onCreate either fetches the first page from
 * the server with books or, when no connection is detected, rebuilds the list from a per-user
 * SharedPreferences cache. The static booklist is the one list each load fills and each
 * LibraryAdapter here is built on. books_load fetches the next page using the last row's biblio_id
 * and appends it, and every successful fetch rewrites the cache from booklist. A connectivity
 * receiver, registered in onResume and removed in onPause, reloads the cache when the network
 * drops.
 */
package com.velralix.booklib_km;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Base64;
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

import com.pnikosis.materialishprogress.ProgressWheel;

import java.net.SocketException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state lives in fields so the two AsyncTask inner classes and the network receiver can reach
 * the views and lists after onCreate has returned.
 */
public class Library extends ActionBarActivity{

    /**
     * Static, so it outlives any one instance of this activity and is shared by all of them. It is
     * filled by books and by the cache loads in onCreate and the receiver, and grown by
     * books_load.
     */
    public static ArrayList<libra> booklist = new ArrayList<libra>();
    /**
     * Holds only the latest page fetched by books_load. It is cleared before each page is parsed
     * and appended to booklist only when the request succeeds.
     */
    public static ArrayList<libra> booklist2 = new ArrayList<libra>();
    LibraryAdapter adapter;
    /**
     * Loaded from assets in onCreate and again in every onResume, and passed to each
     * LibraryAdapter built here.
     */
    static Typeface hindi,gujarati;
    ImageLoader imageLoader;
    ProgressDialog pd;
    ListView book_list;

    LinearLayout retry,option_layout;
    RelativeLayout lib_re;
    LinearLayout header_layout;
    TextView student_name, cart_text;
    EditText search;
    SessionManager session;
    ImageView stu_image,book_filter,book_history;
    ConnectionDetector cd;
    ProgressWheel load_more;
    String url = "";
    Bundle bund;
    /**
     * Entry count read from the library cache in onCreate; the offline branch reads exactly this
     * many indexed rows.
     */
    int size1;
    ImageView book_l_search, lp_img;

    String flags = "false";
    String navigation = "false";

    String USER_ID = "";
    boolean fg = false;
    /**
     * Paging guard: set true when a books_load request starts and while it runs. An empty page
     * also leaves it true, and since only books_load.onPostExecute clears it, paging then stops
     * for the rest of this activity.
     */
    boolean book_flag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.library);
        try {
            // setStatusBarColor exists only from API 21, so older devices keep the theme's status
            // bar. The colour is drawn only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
            // translucent status cleared, hence the two flag calls first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // finally change the color
                window.setStatusBarColor(getResources().getColor(R.color.chocolate));
            }
        } catch (Exception e) {
            // A failure here is only logged, and setup goes on with the default status bar.
            e.printStackTrace();
        }
        // Fonts must be loaded before any adapter is created below, because each LibraryAdapter
        // receives them in its constructor.
        hindi = Typeface.createFromAsset(getAssets(), "fonts/hindi.ttf");
        gujarati = Typeface.createFromAsset(getAssets(), "fonts/gujarati.ttf");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_hr);
        setSupportActionBar(toolbar);
        // The title colour comes from an HTML font tag rendered by Html.fromHtml, giving white
        // text on the toolbar.
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#FFFFFF\">Books</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);//show back button

        //tint the back arrow white
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        // SRC_ATOP keeps the arrow's shape and paints all its visible pixels white.
        upArrow.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        imageLoader = new ImageLoader(getApplicationContext());
        cd = new ConnectionDetector(getApplicationContext());
        pd = new ProgressDialog(Library.this, ProgressDialog.THEME_HOLO_DARK);
        load_more=(ProgressWheel)findViewById(R.id.load_more);
        load_more.setBarColor(getResources().getColor(R.color.chocolate));
        // If the intent has no extras, bund is null and each getString below throws; the catch
        // logs it and the field keeps its default ("false" or ""). If extras exist but lack a key,
        // getString returns null, and a null USER_ID later yields file names such as
        // "library_libnull".
        bund = getIntent().getExtras();
        try {
            flags = bund.getString("flags");
        }catch(Exception e){
            e.printStackTrace();
        }
        try {
            navigation = bund.getString("navigation");
        }catch(Exception e){
            e.printStackTrace();
        }
        try {
            USER_ID = bund.getString("USER_ID");
        }catch(Exception e){
            e.printStackTrace();
        }

        // retry takes the list's place whenever a load ends with nothing to show or with a
        // failure; tapping it starts books again.
        retry = (LinearLayout) findViewById(R.id.retry_library);
        lib_re = (RelativeLayout) findViewById(R.id.lb_re);
        book_list=(ListView)findViewById(R.id.book_list);
        session = new SessionManager(getApplicationContext());

        option_layout = (LinearLayout) findViewById(R.id.option_layb);
        header_layout = (LinearLayout) findViewById(R.id.header_lb);
        header_layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        book_filter = (ImageView) findViewById(R.id.lb_filter);
        book_filter.setVisibility(View.VISIBLE);
        book_filter.setColorFilter(Color.parseColor("#136EA2"));

        book_history = (ImageView) findViewById(R.id.lb_history);
        book_history.setColorFilter(Color.parseColor("#136EA2"));

        book_l_search = (ImageView) findViewById(R.id.book_l_search);
        book_l_search.setVisibility(View.GONE);

        lp_img = (ImageView) findViewById(R.id.lp_img);
        lp_img.setVisibility(View.VISIBLE);
        stu_image = (ImageView) findViewById(R.id.lb_cart);
        stu_image.setVisibility(View.VISIBLE);
        stu_image.setColorFilter(Color.parseColor("#136EA2"));

        search = (EditText) findViewById(R.id.search);
        search.setPadding(10, 10, 10, 10);
        student_name = (TextView) findViewById(R.id.student_layb);
        student_name.setTextColor(Color.parseColor("#287BB6"));
        cart_text = (TextView) findViewById(R.id.lb_text);

        try {
            // The cart badge reads cart_size from the per-user "cart_lib" file. 0 hides it, 1 to
            // 99 show the number (7 shows "7"), and anything above 99 shows "99+" (150 shows
            // "99+"). onResume repeats this so the badge follows changes made on other screens.
            SharedPreferences prefs1=getSharedPreferences("cart_lib"+USER_ID, MODE_PRIVATE);
            int size1=prefs1.getInt("cart_size", 0);
            if (size1 > 0) {
                if (size1 > 99) {
                    cart_text.setText("99+");
                } else {
                    cart_text.setText("" + size1);
                }
                cart_text.setVisibility(View.VISIBLE);
            }else{
                cart_text.setVisibility(View.GONE);
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        if (!session.checkLogin() == true) {
            getSharedPreferences("profile", MODE_PRIVATE);

            student_name.setText("Library");

            SharedPreferences imgs = getSharedPreferences("imgs", MODE_PRIVATE);
            url = imgs.getString("img", "");

            option_layout.setVisibility(View.VISIBLE);
        } else {
            student_name.setText("Library");
            option_layout.setVisibility(View.VISIBLE);
        }

        stu_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cart icon forwards its tap to lib_re, so both open LibraryCart with the same
                // USER_ID.
                lib_re.performClick();
            }
        });

        book_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Opens the borrowing history screen for the same USER_ID.
                Intent i=new Intent(getApplicationContext(), LibraryBookHistory.class);
                i.putExtra("USER_ID", USER_ID);
                startActivity(i);
            }
        });

        lib_re.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent i=new Intent(getApplicationContext(), LibraryCart.class);
                i.putExtra("USER_ID", USER_ID);
                startActivity(i);
            }
        });

        book_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header filter icon and the toolbar's action_filter item both go through
                // slideOutMenu, so they open the same menu.
                slideOutMenu();
            }
        });

        retry.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The dialog shown here is dismissed in books.onPostExecute, whether the request
                // succeeds or fails.
                pd.setMessage("Loading...");
                pd.setCancelable(true);
                pd.show();
                new books().execute();
            }
        });

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Each change to the search text is passed to the adapter's filter. Until a
                    // load has created an adapter, adapter is null and this call throws, which the
                    // catch only logs, so typing before the first load has no effect.
                    adapter.getFilter().filter(s);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The cache file is per user: USER_ID "42" gives "library_lib42". With library_size N, the
        // rows sit under the suffixes 0 to N-1, so N = 40 means keys "book_title0" through
        // "book_title39" and likewise for every other field.
        SharedPreferences prefs1=getSharedPreferences("library_lib"+USER_ID, MODE_PRIVATE);
        size1=prefs1.getInt("library_size", 0);
        if (!cd.isConnectingToInternet())
        {
            // Offline path: the error dialog is shown and booklist is rebuilt from the cache, with
            // no network request.
            dialog("Internet Connection Error");
            try {
                fg=false;
                Log.d("size1", "msg"+size1);

                booklist.clear();
                for (int i = 0; i < size1; i++) {
                    // Each cached row is read back field by field, with "" for any missing key, in
                    // the same argument order the network loaders use; the final argument is false
                    // here, as it is in both loaders.
                    booklist.add(new libra(prefs1.getString("biblio_id" + i, ""),prefs1.getString("book_title" + i, ""),prefs1.getString("edition" + i, ""),prefs1.getString("isbn_issn" + i, ""), prefs1.getString("publish_year" + i, ""), prefs1.getString("series_title" + i, ""), prefs1.getString("classification" + i, ""), prefs1.getString("author_name" + i, ""), prefs1.getString("publisher_name" + i, ""), prefs1.getString("item_id" + i, ""), prefs1.getString("item_biblio_id" + i, ""), prefs1.getString("total_book" + i, ""), prefs1.getString("flag" + i, ""), prefs1.getString("description" + i, ""), prefs1.getString("image_path" + i, ""), prefs1.getString("temp1" + i, ""), prefs1.getString("temp2" + i, ""), prefs1.getString("temp3" + i, ""), prefs1.getString("temp4" + i, ""), prefs1.getString("temp5" + i, ""), prefs1.getString("temp6" + i, ""), prefs1.getString("temp7" + i, ""), prefs1.getString("temp8" + i, ""), prefs1.getString("temp9" + i, ""), prefs1.getString("temp10" + i, ""), false));
                }
                adapter = new LibraryAdapter(Library.this, booklist,hindi,gujarati);
                book_list.setAdapter(adapter);
                // Zero cached rows shows the retry view instead of an empty list.
                if(size1<1){
                    retry.setVisibility(View.VISIBLE);
                    book_list.setVisibility(View.GONE);
                }else{
                    retry.setVisibility(View.GONE);
                    book_list.setVisibility(View.VISIBLE);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        else
        {
            fg=false;
            pd.setMessage("Loading...");
            pd.setCancelable(true);
            pd.show();
            // Online path: the progress dialog stays up until books.onPostExecute closes it.
            new books().execute();
        }
        book_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Log.d("temp", "msg" + adapter.getProduct(position).temp1 + "\n" + adapter.getProduct(position).temp2 + "\n" + adapter.getProduct(position).temp3 + "\n" + adapter.getProduct(position).temp4 + "\n" + adapter.getProduct(position).temp5 );
                // Opens LibraryBookDetails with every field of the tapped row, read through
                // adapter.getProduct(position). sms_mobile, current_year, std and section are sent
                // as empty strings; only user_id and the book fields carry values.
                Intent i=new Intent(getApplicationContext(), LibraryBookDetails.class);
                i.putExtra("user_id", USER_ID);
                i.putExtra("sms_mobile","");
                i.putExtra("current_year", "");
                i.putExtra("std", "");
                i.putExtra("section", "");
                i.putExtra("biblio_id", adapter.getProduct(position).biblio_id);
                i.putExtra("edition", adapter.getProduct(position).edition);
                i.putExtra("item_id", adapter.getProduct(position).item_id);
                i.putExtra("item_biblio_id", adapter.getProduct(position).item_biblio_id );
                i.putExtra("book_title", adapter.getProduct(position).book_title);
                i.putExtra("isbn_issn", adapter.getProduct(position).isbn_issn);
                i.putExtra("publish_year", adapter.getProduct(position).publish_year);
                i.putExtra("series_title", adapter.getProduct(position).series_title);
                i.putExtra("classification",adapter.getProduct(position).classification);
                i.putExtra("author_name", adapter.getProduct(position).author_name);
                i.putExtra("publisher_name",adapter.getProduct(position).publisher_name );
                i.putExtra("total_book", adapter.getProduct(position).total_book);
                i.putExtra("description",adapter.getProduct(position).description);
                i.putExtra("image_path", adapter.getProduct(position).image_path);

                i.putExtra("flag",adapter.getProduct(position).flag);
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

        book_list.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // The check runs only once scrolling stops, so one fling past the end triggers at
                // most one request. With threshold 1 and 20 rows, a last visible position of 19
                // passes, since 19 >= 20 - 1.
                int threshold = 1;
                int count = book_list.getCount();
                if (scrollState == SCROLL_STATE_IDLE)
                {
                    if (book_list.getLastVisiblePosition() >= count - threshold)
                    {
                        Log.i("TAG", "loading more data");
                        // Further pages are requested only while the previous page was non-empty
                        // and no request is still running; book_flag stays set until it ends.
                        if(book_flag==false && booklist.size()>0){
                            book_flag=true;
                            load_more.setVisibility(View.VISIBLE);
                            // The last row's biblio_id is sent as the id for the next page, so the
                            // order of booklist decides what is requested.
                            new books_load(booklist.get((booklist.size() - 1)).biblio_id).execute();
                        }
                    }
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // Returns early when no rows are laid out, since getChildAt(0) would then be null.
                if(view == null || view.getChildCount() == 0) return;
                book_list.getChildAt(0).getTop();
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflates the menu that holds action_search and action_filter, which onPrepareOptionsMenu
        // pins to the bar and onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Loads the first page. doInBackground runs off the UI thread and only fills booklist and sets
     * host; all view changes and the cache write happen in onPostExecute on the UI thread.
     */
    public class books extends AsyncTask<Void, Object, Void>
    {
        String msg = "";
        /**
         * Starts false and is set true by every caught failure except OutOfMemoryError.
         */
        boolean host;

        @Override
        protected Void doInBackground(Void... params)
        {
            try
            {
                // The first page is requested with an empty parameter list; books_load differs
                // only by adding an id.
                ArrayList<NameValuePair> keyValuePairs = new ArrayList<NameValuePair>();
                HttpRequest httpRequest = new HttpRequest();
                try
                {
                    // postData blocks this background thread until the response text arrives or an
                    // exception is thrown.
                    String response = httpRequest.postData(URL.app_book_list, keyValuePairs);
                    Log.d("response", "msg" + response);
                        // booklist is cleared as soon as the response text arrives and before
                        // parsing, so a response that then fails to parse leaves booklist empty as
                        // well as showing retry.
                        booklist.clear();
                        JSONObject object = new JSONObject(response);
                        // The response must be an object with a "book_list" array. Each element
                        // must carry all 25 keys read below, because getString throws
                        // JSONException on a missing key, which ends parsing for the whole page.
                        JSONArray Jarray = object.getJSONArray("book_list");
                        for (int i = 0; i < Jarray.length(); i++) {
                            // Rows are appended in array order, which is the order the list shows
                            // and the order the cache indexes use.
                            booklist.add(new libra(Jarray.getJSONObject(i).getString("biblio_id"), Jarray.getJSONObject(i).getString("book_title"), Jarray.getJSONObject(i).getString("edition"), Jarray.getJSONObject(i).getString("isbn_issn"), Jarray.getJSONObject(i).getString("publish_year"), Jarray.getJSONObject(i).getString("series_title"), Jarray.getJSONObject(i).getString("classification"), Jarray.getJSONObject(i).getString("author_name"), Jarray.getJSONObject(i).getString("publisher_name"), Jarray.getJSONObject(i).getString("item_id"), Jarray.getJSONObject(i).getString("item_biblio_id"), Jarray.getJSONObject(i).getString("total_book"),Jarray.getJSONObject(i).getString("flag"),Jarray.getJSONObject(i).getString("description"),Jarray.getJSONObject(i).getString("image_path"), Jarray.getJSONObject(i).getString("temp1"), Jarray.getJSONObject(i).getString("temp2"), Jarray.getJSONObject(i).getString("temp3"),Jarray.getJSONObject(i).getString("temp4"), Jarray.getJSONObject(i).getString("temp5"), Jarray.getJSONObject(i).getString("temp6"), Jarray.getJSONObject(i).getString("temp7"),Jarray.getJSONObject(i).getString("temp8"), Jarray.getJSONObject(i).getString("temp9"), Jarray.getJSONObject(i).getString("temp10"), false));
                        }
                }
                catch (HttpHostConnectException e1)
                {
                    e1.printStackTrace();
                    Log.d("server bandh", "msg");
                    // Failures (refused host, connect timeout, socket error, a malformed answer)
                    // set host. host decides between the retry view and the list, and whether the
                    // cache is rewritten.
                    host = true;
                }
                catch(ConnectTimeoutException c){
                    c.printStackTrace();
                    host=true;
                }
                catch(SocketException c){
                    c.printStackTrace();
                    host=true;
                }
                catch(JSONException c){
                    // A malformed response shows the retry view and leaves the cache as it was.
                    c.printStackTrace();
                    host=true;
                }
                catch (OutOfMemoryError c)
                {
                    // host is not set here, so rows parsed before the error are shown and cached
                    // as a successful load.
                    c.printStackTrace();
                }
                catch(Exception e1){
                    e1.printStackTrace();
                    host=true;
                }
            }catch(Exception e){
                // Catches anything thrown outside the inner handlers, such as while building the
                // request; host keeps its value.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            try{
                // Closes the dialog opened by onCreate or by the retry click.
                pd.dismiss();
                // A new adapter is bound on every first-page load. Text already in the search box
                // is not applied to it again.
                adapter = new LibraryAdapter(Library.this, booklist,hindi,gujarati);
                book_list.setAdapter(adapter);
                if (host)
                {
                    retry.setVisibility(View.VISIBLE);
                    book_list.setVisibility(View.GONE);
                }
                else
                {
                    retry.setVisibility(View.GONE);
                    book_list.setVisibility(View.VISIBLE);
                }
                // Only a successful load is cached. library_size is written first, then every row
                // under field name plus index: three books give library_size 3 and "biblio_id0",
                // "biblio_id1", "biblio_id2", and so on.
                if(host==false) {
                    try {
                        SharedPreferences sp=getSharedPreferences("library_lib"+USER_ID, MODE_PRIVATE);
                        SharedPreferences.Editor mEdit1 = sp.edit();
                        mEdit1.putInt("library_size", booklist.size());
                        // Rows of an older, longer list whose indexes are at or above the new size
                        // stay in the file but are never read, since every cache load stops at
                        // library_size.
                        for(int i=0;i<booklist.size();i++) {
                            mEdit1.remove("biblio_id" + i);
                            mEdit1.putString("biblio_id" + i,booklist.get(i).biblio_id);
                            mEdit1.remove("book_title" + i);
                            mEdit1.putString("book_title" + i, booklist.get(i).book_title);
                            mEdit1.remove("edition" + i);
                            mEdit1.putString("edition" + i, booklist.get(i).edition);
                            mEdit1.remove("isbn_issn" + i);
                            mEdit1.putString("isbn_issn" + i, booklist.get(i).isbn_issn);
                            mEdit1.remove("publish_year" + i);
                            mEdit1.putString("publish_year" + i, booklist.get(i).publish_year);
                            mEdit1.remove("series_title" + i);
                            mEdit1.putString("series_title" + i,booklist.get(i).series_title);
                            mEdit1.remove("classification" + i);
                            mEdit1.putString("classification" + i,booklist.get(i).classification);
                            mEdit1.remove("author_name" + i);
                            mEdit1.putString("author_name" + i,booklist.get(i).author_name);
                            mEdit1.remove("publisher_name" + i);
                            mEdit1.putString("publisher_name" + i, booklist.get(i).publisher_name);
                            mEdit1.remove("item_id" + i);
                            mEdit1.putString("item_id" + i,booklist.get(i).item_id);
                            mEdit1.remove("item_biblio_id" + i);
                            mEdit1.putString("item_biblio_id" + i, booklist.get(i).item_biblio_id);
                            mEdit1.remove("total_book" + i);
                            mEdit1.putString("total_book" + i, booklist.get(i).total_book);

                            mEdit1.remove("description" + i);
                            mEdit1.putString("description" + i,booklist.get(i).description);
                            mEdit1.remove("image_path" + i);
                            mEdit1.putString("image_path" + i,booklist.get(i).image_path);
                            mEdit1.remove("flag" + i);
                            mEdit1.putString("flag" + i,booklist.get(i).flag);

                            mEdit1.remove("temp1" + i);
                            mEdit1.putString("temp1" + i,booklist.get(i).temp1);
                            mEdit1.remove("temp2" + i);
                            mEdit1.putString("temp2" + i,booklist.get(i).temp2);
                            mEdit1.remove("temp3" + i);
                            mEdit1.putString("temp3" + i, booklist.get(i).temp3);
                            mEdit1.remove("temp4" + i);
                            mEdit1.putString("temp4" + i,booklist.get(i).temp4);
                            mEdit1.remove("temp5" + i);
                            mEdit1.putString("temp5" + i,booklist.get(i).temp5);

                            mEdit1.remove("temp6" + i);
                            mEdit1.putString("temp6" + i,booklist.get(i).temp6);
                            mEdit1.remove("temp7" + i);
                            mEdit1.putString("temp7" + i,booklist.get(i).temp7);
                            mEdit1.remove("temp8" + i);
                            mEdit1.putString("temp8" + i, booklist.get(i).temp8);
                            mEdit1.remove("temp9" + i);
                            mEdit1.putString("temp9" + i, booklist.get(i).temp9);
                            mEdit1.remove("temp10" + i);
                            mEdit1.putString("temp10" + i,booklist.get(i).temp10);
                        }
                        // commit writes the whole batch synchronously before returning; an
                        // exception while building it is only logged.
                        mEdit1.commit();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads one further page, with the same request, parsing and failure handling as books, but
     * into booklist2 so that booklist is changed only on success.
     */
    public class books_load extends AsyncTask<Void, Object, Void>
    {
        /**
         * The biblio_id of the last row when the list stopped at its end.
         */
        String id="";
        String msg = "";
        boolean host;

        books_load(String _id){
            id=_id;
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            try
            {
                ArrayList<NameValuePair> keyValuePairs = new ArrayList<NameValuePair>();
                // The only form field sent is "id"; the URL is the same one books uses.
                keyValuePairs.add(new KeyValuePair("id",id));
                HttpRequest httpRequest = new HttpRequest();
                try
                {
                    String response = httpRequest.postData(URL.app_book_list, keyValuePairs);
                    Log.d("response", "msg" + response);
                    // Cleared first so each page holds only the rows of this response.
                    booklist2.clear();
                    JSONObject object = new JSONObject(response);
                    JSONArray Jarray = object.getJSONArray("book_list");
                    for (int i = 0; i < Jarray.length(); i++) {
                        // Same 25 required keys as in books; one missing key fails the whole page.
                        booklist2.add(new libra(Jarray.getJSONObject(i).getString("biblio_id"), Jarray.getJSONObject(i).getString("book_title"), Jarray.getJSONObject(i).getString("edition"), Jarray.getJSONObject(i).getString("isbn_issn"), Jarray.getJSONObject(i).getString("publish_year"), Jarray.getJSONObject(i).getString("series_title"), Jarray.getJSONObject(i).getString("classification"), Jarray.getJSONObject(i).getString("author_name"), Jarray.getJSONObject(i).getString("publisher_name"), Jarray.getJSONObject(i).getString("item_id"), Jarray.getJSONObject(i).getString("item_biblio_id"), Jarray.getJSONObject(i).getString("total_book"),Jarray.getJSONObject(i).getString("flag"),Jarray.getJSONObject(i).getString("description"),Jarray.getJSONObject(i).getString("image_path"), Jarray.getJSONObject(i).getString("temp1"), Jarray.getJSONObject(i).getString("temp2"), Jarray.getJSONObject(i).getString("temp3"),Jarray.getJSONObject(i).getString("temp4"), Jarray.getJSONObject(i).getString("temp5"), Jarray.getJSONObject(i).getString("temp6"), Jarray.getJSONObject(i).getString("temp7"),Jarray.getJSONObject(i).getString("temp8"), Jarray.getJSONObject(i).getString("temp9"), Jarray.getJSONObject(i).getString("temp10"), false));
                    }
                }
                catch (HttpHostConnectException e1)
                {
                    e1.printStackTrace();
                    Log.d("server bandh", "msg");
                    host = true;
                }
                catch(ConnectTimeoutException c){
                    c.printStackTrace();
                    host=true;
                }
                catch(SocketException c){
                    c.printStackTrace();
                    host=true;
                }
                catch(JSONException c){
                    c.printStackTrace();
                    host=true;
                }
                catch (OutOfMemoryError c)
                {
                    // As in books, this leaves host false, so rows parsed before the error are
                    // appended and cached.
                    c.printStackTrace();
                }
                catch(Exception e1){
                    e1.printStackTrace();
                    host=true;
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            try{
                if(host==false) {
                    // On success the page is appended to the shared list and the existing adapter
                    // is notified, rather than a new adapter being built as books does.
                    booklist.addAll(booklist2);
                    load_more.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();

                    // A page of 20 rows clears book_flag so the next stop at the end asks again; a
                    // page of 0 rows keeps it set, ending paging.
                    if (booklist2.size() < 1) {
                        book_flag = true;
                    } else {
                        book_flag = false;
                    }
                } else {
                    // The page failed, so the next stop at the end asks for it again.
                    book_flag = false;
                }
                if(host==false) {
                    try {
                        SharedPreferences sp=getSharedPreferences("library_lib"+USER_ID, MODE_PRIVATE);
                        SharedPreferences.Editor mEdit1 = sp.edit();
                        // The cache covers the whole grown list: 40 rows plus a 20-row page store
                        // library_size 60 and indexes 0 to 59, so a later offline start shows
                        // every page loaded so far.
                        mEdit1.putInt("library_size", booklist.size());
                        for(int i=0;i<booklist.size();i++) {
                            mEdit1.remove("biblio_id" + i);
                            mEdit1.putString("biblio_id" + i,booklist.get(i).biblio_id);
                            mEdit1.remove("book_title" + i);
                            mEdit1.putString("book_title" + i, booklist.get(i).book_title);
                            mEdit1.remove("edition" + i);
                            mEdit1.putString("edition" + i, booklist.get(i).edition);
                            mEdit1.remove("isbn_issn" + i);
                            mEdit1.putString("isbn_issn" + i, booklist.get(i).isbn_issn);
                            mEdit1.remove("publish_year" + i);
                            mEdit1.putString("publish_year" + i, booklist.get(i).publish_year);
                            mEdit1.remove("series_title" + i);
                            mEdit1.putString("series_title" + i,booklist.get(i).series_title);
                            mEdit1.remove("classification" + i);
                            mEdit1.putString("classification" + i,booklist.get(i).classification);
                            mEdit1.remove("author_name" + i);
                            mEdit1.putString("author_name" + i,booklist.get(i).author_name);
                            mEdit1.remove("publisher_name" + i);
                            mEdit1.putString("publisher_name" + i, booklist.get(i).publisher_name);
                            mEdit1.remove("item_id" + i);
                            mEdit1.putString("item_id" + i,booklist.get(i).item_id);
                            mEdit1.remove("item_biblio_id" + i);
                            mEdit1.putString("item_biblio_id" + i, booklist.get(i).item_biblio_id);
                            mEdit1.remove("total_book" + i);
                            mEdit1.putString("total_book" + i, booklist.get(i).total_book);

                            mEdit1.remove("description" + i);
                            mEdit1.putString("description" + i,booklist.get(i).description);
                            mEdit1.remove("image_path" + i);
                            mEdit1.putString("image_path" + i,booklist.get(i).image_path);
                            mEdit1.remove("flag" + i);
                            mEdit1.putString("flag" + i,booklist.get(i).flag);

                            mEdit1.remove("temp1" + i);
                            mEdit1.putString("temp1" + i,booklist.get(i).temp1);
                            mEdit1.remove("temp2" + i);
                            mEdit1.putString("temp2" + i,booklist.get(i).temp2);
                            mEdit1.remove("temp3" + i);
                            mEdit1.putString("temp3" + i, booklist.get(i).temp3);
                            mEdit1.remove("temp4" + i);
                            mEdit1.putString("temp4" + i,booklist.get(i).temp4);
                            mEdit1.remove("temp5" + i);
                            mEdit1.putString("temp5" + i,booklist.get(i).temp5);

                            mEdit1.remove("temp6" + i);
                            mEdit1.putString("temp6" + i,booklist.get(i).temp6);
                            mEdit1.remove("temp7" + i);
                            mEdit1.putString("temp7" + i,booklist.get(i).temp7);
                            mEdit1.remove("temp8" + i);
                            mEdit1.putString("temp8" + i, booklist.get(i).temp8);
                            mEdit1.remove("temp9" + i);
                            mEdit1.putString("temp9" + i, booklist.get(i).temp9);
                            mEdit1.remove("temp10" + i);
                            mEdit1.putString("temp10" + i,booklist.get(i).temp10);
                        }
                        mEdit1.commit();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Decodes a Base64 string into a Bitmap and returns null if decoding throws, for example on
     * text that is not valid Base64. decodeByteArray also returns null when the bytes are not an
     * image, so a caller has to check for null in both cases.
     */
    public Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            return bitmap;
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * Registered for CONNECTIVITY_ACTION in onResume. A broadcast whose network info is missing or
     * not CONNECTED replaces booklist with the cache; a connected one changes nothing, so
     * reconnecting does not refetch.
     */
    BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Bundle extras = intent.getExtras();
                // Intents without extras are ignored.
                if (extras != null) {
                    NetworkInfo ni = (NetworkInfo) extras.get(ConnectivityManager.EXTRA_NETWORK_INFO);
                    if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED) {
                        //  you are connected
                    } else {
                        // Reads the same per-user file and keys that the loaders write.
                        SharedPreferences prefs1 = getSharedPreferences("library_lib" + USER_ID, MODE_PRIVATE);
                        int size1 = prefs1.getInt("library_size", 0);
                        // The cache is loaded when any entry is stored. With none, the retry view
                        // is shown instead.
                        if (size1 > 0)
                        {
                            // Replaces the whole list, including any pages appended by books_load
                            // since the last cache write.
                            booklist.clear();
                            for (int i = 0; i < size1; i++) {
                                booklist.add(new libra(prefs1.getString("biblio_id" + i, ""),prefs1.getString("book_title" + i, ""),prefs1.getString("edition" + i, ""),prefs1.getString("isbn_issn" + i, ""), prefs1.getString("publish_year" + i, ""), prefs1.getString("series_title" + i, ""), prefs1.getString("classification" + i, ""), prefs1.getString("author_name" + i, ""), prefs1.getString("publisher_name" + i, ""), prefs1.getString("item_id" + i, ""), prefs1.getString("item_biblio_id" + i, ""), prefs1.getString("total_book" + i, ""), prefs1.getString("flag" + i, ""), prefs1.getString("description" + i, ""), prefs1.getString("image_path" + i, ""), prefs1.getString("temp1" + i, ""), prefs1.getString("temp2" + i, ""), prefs1.getString("temp3" + i, ""), prefs1.getString("temp4" + i, ""), prefs1.getString("temp5" + i, ""), prefs1.getString("temp6" + i, ""), prefs1.getString("temp7" + i, ""), prefs1.getString("temp8" + i, ""), prefs1.getString("temp9" + i, ""), prefs1.getString("temp10" + i, ""), false));
                            }
                            adapter = new LibraryAdapter(Library.this, booklist,hindi,gujarati);
                            book_list.setAdapter(adapter);
                            // The loading dialog is closed in both branches, so a drop while it is
                            // showing does not leave it on screen.
                            pd.dismiss();
                            book_list.setVisibility(View.VISIBLE);
                            retry.setVisibility(View.GONE);
                        }else{
                            retry.setVisibility(View.VISIBLE);
                            book_list.setVisibility(View.GONE);
                            pd.dismiss();
                        }                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        try{
            Log.d("on pause", "msg");
            // Pairs with the registration in onResume. unregisterReceiver throws
            // IllegalArgumentException for a receiver that is not registered, for example if
            // registering failed, and the catch only logs that.
            unregisterReceiver(networkReceiver);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Fonts are reloaded on every resume; adapters built afterwards receive the new instances.
        hindi = Typeface.createFromAsset(getAssets(), "fonts/hindi.ttf");
        gujarati = Typeface.createFromAsset(getAssets(), "fonts/gujarati.ttf");
        try {
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            // Registered on each resume and removed on each pause, so the receiver only acts while
            // this screen is in the foreground.
            registerReceiver(networkReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Recomputes the cart badge with the same rule as onCreate, so it reflects changes
            // made in LibraryCart or elsewhere.
            SharedPreferences prefs1=getSharedPreferences("cart_lib"+USER_ID, MODE_PRIVATE);
            int size1=prefs1.getInt("cart_size", 0);
            if (size1 > 0) {
                if (size1 > 99) {
                    cart_text.setText("99+");
                } else {
                    cart_text.setText("" + size1);
                }
                cart_text.setVisibility(View.VISIBLE);
            }else{
                cart_text.setVisibility(View.GONE);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows a one-button message dialog built from the exit_dialog layout. The second button is
     * hidden and the first is relabelled "OK". setCancelable(false) means back and outside taps do
     * not close it, so only OK dismisses it. The message is joined to "", so a null message shows
     * as "null".
     */
    public void dialog(String message)
    {
        final Dialog d = new Dialog(this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = getLayoutInflater().inflate(R.layout.exit_dialog, null);
        d.setContentView(view);
        d.setCancelable(false);
        TextView no = (TextView) d.findViewById(R.id.exit_no);
        no.setVisibility(View.GONE);
        TextView yes = (TextView) d.findViewById(R.id.exit_yes);
        yes.setText("OK");
        yes.setBackgroundResource(R.drawable.library_book_selector);
        yes.setTextColor(Color.parseColor("#FFFFFF"));
        TextView msg = (TextView) d.findViewById(R.id.exit_msg);
        msg.setTextColor(getResources().getColor(R.color.chocolate));
        msg.setText(""+message);
        no.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                d.dismiss();
            }
        });
        yes.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                d.dismiss();
            }
        });
        d.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Up goes through onBackPressed, returning to the previous screen. No branch returns true
        // itself; every item also falls through to super.
        if (item.getItemId() == android.R.id.home)
        {
            onBackPressed();
        }
        if (item.getItemId() == R.id.action_search)
        {
            // Opens SearchActivity with type "book". overridePendingTransition right after
            // startActivity applies anim1 and anim2 to this transition.
            Intent i=new Intent(getApplicationContext(), SearchActivity.class);
            i.putExtra("USER_ID", USER_ID);
            i.putExtra("type", "book");
            startActivity(i);
            overridePendingTransition(R.anim.anim1, R.anim.anim2);
        }
        if(item.getItemId()==R.id.action_filter){
            slideOutMenu();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the slide-out browse menu, from the toolbar's filter item or the header's filter icon.
     */
    void slideOutMenu() {
        try {
            // prepare is given this activity, the filter icon's id and 150 before MenuActivity
            // starts; the zero animations then switch off the default window transition for this
            // start.
            SlideoutActivity.prepare(Library.this, R.id.lb_filter, 150);
            Intent i=new Intent(getApplicationContext(), MenuActivity.class);
            i.putExtra("USER_ID", USER_ID);
            // Only USER_ID carries a value; MOBILE, CURRENT_YEAR, STANDARD_ID and SECTION_ID are
            // sent empty.
            i.putExtra("MOBILE", "");
            i.putExtra("CURRENT_YEAR", "");
            i.putExtra("STANDARD_ID", "");
            i.putExtra("SECTION_ID", "");
            startActivity(i);
            overridePendingTransition(0, 0);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        try{
            // Both items are pinned as always shown each time the menu is prepared. Each sits in
            // its own try, so a failure with one item does not skip the other.
            MenuItem searchItem = menu.findItem(R.id.action_search);
            MenuItemCompat.setShowAsAction(searchItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        }catch(Exception e){
            e.printStackTrace();
        }
        try{
            MenuItem filterItem = menu.findItem(R.id.action_filter);
            MenuItemCompat.setShowAsAction(filterItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        }catch(Exception e){
            e.printStackTrace();
        }
        return super.onPrepareOptionsMenu(menu);
    }

}
