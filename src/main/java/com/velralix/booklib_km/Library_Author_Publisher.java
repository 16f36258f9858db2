/*
 * Shows a scrolling list of library books fetched from a server for the id and type passed in the
 * launching intent. The screen also has a search box that filters the list, a cart badge read from
 * shared preferences, and buttons that open the history, cart, filter menu and book details
 * screens. When the device is online, onCreate starts the books task, which posts id_type and
 * type, refills the static booklist and then builds the adapter over it. Each later page is loaded
 * by books_load, which is keyed by the last row's biblio_id, collects rows in booklist2 and
 * appends them to booklist on the main thread. book_flag lets only one page load run at a time and
 * also stops paging once the server returns an empty page.
 */
package com.velralix.booklib_km;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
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
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Library_Author_Publisher extends ActionBarActivity {
    /**
     * Static, so a newer instance of this screen overwrites the reference to an older one;
     * onDestroy clears it only when it still points at the instance being destroyed.
     */
    public static Activity fa;
    ImageView lb_filter, lb_cart;
    ImageLoader imageLoader;
    Typeface hindi, gujarati;
    ConnectionDetector cd;
    ProgressDialog pd;
    ListView book_list;
    /**
     * Shared static list of all rows shown so far; books clears and refills it on a background
     * thread, books_load appends to it on the main thread, and it is the list handed to
     * LibraryAdapter.
     */
    public static ArrayList<libra> booklist = new ArrayList<libra>();
    /**
     * Holds only the most recent page from books_load; it is cleared at the start of each page
     * parse and merged into booklist only when the page succeeded.
     */
    public static ArrayList<libra> booklist2 = new ArrayList<libra>();
    TextView student_name, toolbar_title, cart_text;
    /**
     * Every field here except item, replaced by the intent extras in onCreate; a missing key gives
     * null from Bundle.getString, not the empty default.
     */
    String item = "", USER_ID = "", category = "", MOBILE = "", CURRENT_YEAR = "", STANDARD_ID = "", SECTION_ID = "", series_title = "";
    ImageView stu_image, book_history;
    EditText search;
    Bundle extras;
    RelativeLayout lb_re;
    LinearLayout retry, option_layout, header_layout;
    LibraryAdapter adapter;
    android.support.v7.widget.Toolbar toolbar;
    int size1;
    ProgressWheel load_more;
    String biblio_id = "", type = "";
    /**
     * True from the moment a page load starts until it finishes, and stays true after an empty
     * page so scrolling no longer asks for more.
     */
    boolean book_flag=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.library_author_publisher);
        cd = new ConnectionDetector(getApplicationContext());
        pd = new ProgressDialog(this, ProgressDialog.THEME_HOLO_DARK);
        hindi = Typeface.createFromAsset(getAssets(), "fonts/hindi.ttf");
        gujarati = Typeface.createFromAsset(getAssets(), "fonts/gujarati.ttf");
        load_more = (ProgressWheel) findViewById(R.id.load_more_au_pu);
        load_more.setBarColor(getResources().getColor(R.color.chocolate));
        // setStatusBarColor exists only from API 21, so the status bar is tinted only on Lollipop
        // and later; older devices keep the theme's bar.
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
        toolbar = (android.support.v7.widget.Toolbar) findViewById(R.id.toolbar_hr);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The support back arrow is tinted white with SRC_ATOP so it shows on the toolbar colour.
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        fa = this;

        // getExtras must return a bundle here, and series_title must be present, because it is
        // lower-cased below without a null check.
        extras = getIntent().getExtras();
        USER_ID = extras.getString("USER_ID");
        category = extras.getString("category");
        item = extras.getString("item");
        MOBILE = extras.getString("MOBILE");
        CURRENT_YEAR = extras.getString("CURRENT_YEAR");
        STANDARD_ID = extras.getString("STANDARD_ID");
        SECTION_ID = extras.getString("SECTION_ID");
        series_title = extras.getString("series_title");
        biblio_id = extras.getString("id");
        type = extras.getString("type");
        imageLoader = new ImageLoader(getApplicationContext());
        book_list = (ListView) findViewById(R.id.book_list_l);
        student_name = (TextView) findViewById(R.id.student_layb);
        option_layout = (LinearLayout) findViewById(R.id.option_layb);
        header_layout = (LinearLayout) findViewById(R.id.header_lb);
        header_layout.setBackgroundColor(Color.parseColor("#FFFFFF"));

        book_history = (ImageView) findViewById(R.id.lb_history);
        book_history.setColorFilter(Color.parseColor("#136EA2"));
        book_history.setVisibility(View.VISIBLE);
        stu_image = (ImageView) findViewById(R.id.book_l_search);
        stu_image.setVisibility(View.VISIBLE);
        stu_image.setColorFilter(Color.parseColor("#136EA2"));
        lb_re = (RelativeLayout) findViewById(R.id.lb_re);
        lb_filter = (ImageView) findViewById(R.id.lb_filter);
        lb_filter.setColorFilter(Color.parseColor("#136EA2"));
        lb_cart = (ImageView) findViewById(R.id.lb_cart);
        lb_cart.setColorFilter(Color.parseColor("#136EA2"));
        cart_text = (TextView) findViewById(R.id.lb_text);
        retry = (LinearLayout) findViewById(R.id.retry_library_l);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setVisibility(View.VISIBLE);

        student_name.setTextColor(Color.parseColor("#287BB6"));
        student_name.setText("" + item);
        // The action bar's own title is set to a blank so only toolbar_title, which holds item, is
        // seen.
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#FFFFFF\"> </font>"));
        // The font is chosen from series_title using the default locale's lower case, so "Hindi"
        // and "HINDI" both match; any other value keeps the default typeface.
        if (series_title.toLowerCase().equals("hindi")) {
            toolbar_title.setTypeface(hindi);
        } else if (series_title.toLowerCase().equals("gujarati")) {
            toolbar_title.setTypeface(gujarati);
        }
        toolbar_title.setText("" + item);
        search = (EditText) findViewById(R.id.search_l);
        search.setPadding(10, 10, 10, 10);

        // Badge count comes from the prefs file named "cart_lib" plus USER_ID, key cart_size,
        // default 0; for example 150 shows "99+", 7 shows "7", and 0 hides the badge.
        try {
            SharedPreferences settings1 = getSharedPreferences("cart_lib" + USER_ID, MODE_PRIVATE);
            int size1 = settings1.getInt("cart_size", 0);
            if (size1 > 0) {
                if (size1 > 99) {
                    cart_text.setText("99+");
                } else {
                    cart_text.setText("" + size1);
                }
                cart_text.setVisibility(View.VISIBLE);
            } else {
                cart_text.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Toggles the search box; showing it also scrolls the list to the top so filtered rows
        // start in view.
        stu_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (search.getVisibility() == View.VISIBLE) {
                    search.setVisibility(View.GONE);
                } else {
                    search.setVisibility(View.VISIBLE);
                    book_list.smoothScrollToPosition(0);
                }
            }
        });
        book_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(getApplicationContext(), LibraryBookHistory.class);
                i.putExtra("USER_ID", USER_ID);
                i.putExtra("MOBILE", MOBILE);
                i.putExtra("CURRENT_YEAR", CURRENT_YEAR);
                i.putExtra("STANDARD_ID", STANDARD_ID);
                i.putExtra("SECTION_ID", SECTION_ID);
                startActivity(i);
            }
        });
        lb_re.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(getApplicationContext(), LibraryCart.class);
                i.putExtra("USER_ID", USER_ID);
                startActivity(i);
            }
        });
        lb_filter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // The slide-out is prepared from the filter icon before MenuActivity starts,
                    // and overridePendingTransition(0, 0) switches off the default window
                    // animation so only the slide-out is seen.
                    SlideoutActivity.prepare(Library_Author_Publisher.this, R.id.lb_filter, 150);
                    Intent i = new Intent(getApplicationContext(), MenuActivity.class);
                    i.putExtra("USER_ID", USER_ID);
                    i.putExtra("MOBILE", MOBILE);
                    i.putExtra("CURRENT_YEAR", CURRENT_YEAR);
                    i.putExtra("STANDARD_ID", STANDARD_ID);
                    i.putExtra("SECTION_ID", SECTION_ID);
                    i.putExtra("series_title", series_title);
                    startActivity(i);
                    overridePendingTransition(0, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Each change in the search box is passed to the adapter's filter. Before the books task
        // has finished, adapter is still null, so the call throws, the exception is logged and
        // typing has no effect.
        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    adapter.getFilter().filter(s);
                } catch (Exception e) {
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


        // With no connection only a toast is shown: no task runs and adapter stays null until the
        // screen is opened again.
        if (!cd.isConnectingToInternet()) {
            Toast.makeText(getApplicationContext(), "Internet Connection Error", Toast.LENGTH_LONG).show();
        } else {
            pd.setMessage("Loading...");
            // The dialog is cancelable, so a back press can dismiss it while the books task keeps
            // running; onPostExecute then calls dismiss on an already closed dialog.
            pd.setCancelable(true);
            pd.show();
            new books().execute();
        }
        book_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Like Library: at the last row, when scrolling stops, load the page after its id,
                // until a page comes back empty. book_flag stays set while a load runs.
                if (scrollState == SCROLL_STATE_IDLE && book_list.getLastVisiblePosition() >= book_list.getCount() - 1 && !book_flag && booklist.size() > 0) {
                    // Set before the task starts, so another idle event at the end of the list
                    // during the request cannot start a second load.
                    book_flag = true;
                    load_more.setVisibility(View.VISIBLE);
                    // The cursor is the biblio_id of the last row in booklist; for example, if
                    // that row has biblio_id "120", the request sends id=120. The size check above
                    // keeps get(size - 1) in range.
                    new books_load(booklist.get(booklist.size() - 1).biblio_id).execute();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // Row data is read through adapter.getProduct(position), not booklist directly, so the
        // position is taken from the list the adapter currently serves, including while a search
        // filter is active.
        book_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("temp", "msg" + adapter.getProduct(position).temp1 + "\n" + adapter.getProduct(position).temp2 + "\n" + adapter.getProduct(position).temp3 + "\n" + adapter.getProduct(position).temp4 + "\n" + adapter.getProduct(position).temp5);
                Intent i = new Intent(getApplicationContext(), LibraryBookDetails.class);

                // These keys are lower case, unlike the upper-case USER_ID-style keys sent to the
                // history and menu screens; each key must match what the receiving screen reads.
                i.putExtra("user_id", USER_ID);
                i.putExtra("sms_mobile", MOBILE);
                i.putExtra("current_year", CURRENT_YEAR);
                i.putExtra("std", STANDARD_ID);
                i.putExtra("section", SECTION_ID);

                i.putExtra("biblio_id", adapter.getProduct(position).biblio_id);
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

    /**
     * Runs after onCreate and again on every return to this screen, for example from the cart, so
     * the badge is recomputed each time with the same rules as in onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            SharedPreferences settings1 = getSharedPreferences("cart_lib" + USER_ID, MODE_PRIVATE);
            int size1 = settings1.getInt("cart_size", 0);
            if (size1 > 0) {
                if (size1 > 99) {
                    cart_text.setText("99+");
                } else {
                    cart_text.setText("" + size1);
                }
                cart_text.setVisibility(View.VISIBLE);
            } else {
                cart_text.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        if (item.getItemId() == R.id.action_search) {
            if (search.getVisibility() == View.VISIBLE) {
                search.setVisibility(View.GONE);
            } else {
                search.setVisibility(View.VISIBLE);
            }

        }
        if (item.getItemId() == R.id.action_filter) {
            try {
                SlideoutActivity.prepare(Library_Author_Publisher.this, R.id.lb_filter, 150);
                Intent i = new Intent(getApplicationContext(), MenuActivity.class);
                i.putExtra("USER_ID", USER_ID);
                i.putExtra("MOBILE", MOBILE);
                i.putExtra("CURRENT_YEAR", CURRENT_YEAR);
                i.putExtra("STANDARD_ID", STANDARD_ID);
                i.putExtra("SECTION_ID", SECTION_ID);
                i.putExtra("series_title", series_title);
                startActivity(i);
                overridePendingTransition(0, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Both items are forced into the toolbar. Each has its own try block, so a failure for one
     * item still lets the other be shown.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        try {
            MenuItem searchItem = menu.findItem(R.id.action_search);
            MenuItemCompat.setShowAsAction(searchItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            MenuItem filterItem = menu.findItem(R.id.action_filter);
            MenuItemCompat.setShowAsAction(filterItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onPrepareOptionsMenu(menu);
    }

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
     * Loads the next page after the row whose biblio_id is given, posting id as the cursor
     * together with the screen's id_type and type.
     */
    public class books_load extends AsyncTask<Void, Object, Void> {
        String id = "", msg = "";
        boolean host;

        books_load(String _id) {
            this.id = _id;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                List<NameValuePair> params1 = new ArrayList<NameValuePair>();
                params1.add(new KeyValuePair("id", id));
                // id_type carries the id extra of the launching intent, not a book's biblio_id,
                // even though it is stored in the biblio_id field.
                params1.add(new KeyValuePair("id_type", biblio_id));
                params1.add(new KeyValuePair("type", type));

                HttpRequest request = new HttpRequest();
                try {
                    // A request that fails here throws before booklist2 is cleared, and host is
                    // set, so onPostExecute never merges a stale page.
                    String json = request.postData(URL.app_library_author_publisher_title, params1);
                    Log.d("response", "msg" + json);
                    booklist2.clear();
                    JSONObject jsonObject = new JSONObject(json);
                    JSONArray Jarray = jsonObject.getJSONArray("book_list");
                    // Each row must contain all 25 keys, since getString throws JSONException on a
                    // missing key; one bad row marks the whole page as failed through host.
                    for (int i = 0; i < Jarray.length(); i++) {
                        booklist2.add(new libra(Jarray.getJSONObject(i).getString("biblio_id"), Jarray.getJSONObject(i).getString("book_title"), Jarray.getJSONObject(i).getString("edition"), Jarray.getJSONObject(i).getString("isbn_issn"), Jarray.getJSONObject(i).getString("publish_year"), Jarray.getJSONObject(i).getString("series_title"), Jarray.getJSONObject(i).getString("classification"), Jarray.getJSONObject(i).getString("author_name"), Jarray.getJSONObject(i).getString("publisher_name"), Jarray.getJSONObject(i).getString("item_id"), Jarray.getJSONObject(i).getString("item_biblio_id"), Jarray.getJSONObject(i).getString("total_book"), Jarray.getJSONObject(i).getString("flag"), Jarray.getJSONObject(i).getString("description"), Jarray.getJSONObject(i).getString("image_path"), Jarray.getJSONObject(i).getString("temp1"), Jarray.getJSONObject(i).getString("temp2"), Jarray.getJSONObject(i).getString("temp3"), Jarray.getJSONObject(i).getString("temp4"), Jarray.getJSONObject(i).getString("temp5"), Jarray.getJSONObject(i).getString("temp6"), Jarray.getJSONObject(i).getString("temp7"), Jarray.getJSONObject(i).getString("temp8"), Jarray.getJSONObject(i).getString("temp9"), Jarray.getJSONObject(i).getString("temp10"), false));
                    }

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
                    host = true;
                } catch (OutOfMemoryError c) {
                    c.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    host = true;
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
                // On success the page is appended and the adapter is told to redraw. The spinner
                // is hidden only on this path.
                if (!host) {
                    booklist.addAll(booklist2);
                    load_more.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                    // A page of, say, 10 rows clears the flag so the next stop at the end loads
                    // again; a page of 0 rows leaves it set, so paging stops for this screen.
                    if (booklist2.size() < 1) {
                        book_flag = true;
                    } else {
                        book_flag = false;
                    }
                } else {
                    // The page failed, so the next stop at the end asks for it again.
                    book_flag = false;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Loads the first page: it posts the same id_type and type as books_load but no id cursor, and
     * replaces booklist's contents.
     */
    public class books extends AsyncTask<Void, Object, Void> {
        String msg = "";
        boolean host;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                List<NameValuePair> params1 = new ArrayList<NameValuePair>();
                params1.add(new KeyValuePair("id_type", biblio_id));
                params1.add(new KeyValuePair("type", type));

                HttpRequest request = new HttpRequest();
                try {
                    String json = request.postData(URL.app_library_author_publisher_title, params1);
                    Log.d("response", "msg" + json);
                    // booklist is cleared on the background thread before parsing. Rows left from
                    // an earlier instance are dropped because the list is static, and if parsing
                    // fails partway through, only the rows parsed so far remain.
                    booklist.clear();
                    JSONObject jsonObject = new JSONObject(json);
                    JSONArray Jarray = jsonObject.getJSONArray("book_list");
                    for (int i = 0; i < Jarray.length(); i++) {
                        booklist.add(new libra(Jarray.getJSONObject(i).getString("biblio_id"), Jarray.getJSONObject(i).getString("book_title"), Jarray.getJSONObject(i).getString("edition"), Jarray.getJSONObject(i).getString("isbn_issn"), Jarray.getJSONObject(i).getString("publish_year"), Jarray.getJSONObject(i).getString("series_title"), Jarray.getJSONObject(i).getString("classification"), Jarray.getJSONObject(i).getString("author_name"), Jarray.getJSONObject(i).getString("publisher_name"), Jarray.getJSONObject(i).getString("item_id"), Jarray.getJSONObject(i).getString("item_biblio_id"), Jarray.getJSONObject(i).getString("total_book"), Jarray.getJSONObject(i).getString("flag"), Jarray.getJSONObject(i).getString("description"), Jarray.getJSONObject(i).getString("image_path"), Jarray.getJSONObject(i).getString("temp1"), Jarray.getJSONObject(i).getString("temp2"), Jarray.getJSONObject(i).getString("temp3"), Jarray.getJSONObject(i).getString("temp4"), Jarray.getJSONObject(i).getString("temp5"), Jarray.getJSONObject(i).getString("temp6"), Jarray.getJSONObject(i).getString("temp7"), Jarray.getJSONObject(i).getString("temp8"), Jarray.getJSONObject(i).getString("temp9"), Jarray.getJSONObject(i).getString("temp10"), false));
                    }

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
                    host = true;
                } catch (OutOfMemoryError c) {
                    c.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    host = true;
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
                // The adapter is created even when the load failed; on failure the retry layout
                // replaces the list. This is also the point where search filtering starts to work,
                // because adapter is no longer null.
                pd.dismiss();
                adapter = new LibraryAdapter(
                        Library_Author_Publisher.this, booklist, hindi, gujarati);
                book_list.setAdapter(adapter);
                if (host) {
                    retry.setVisibility(View.VISIBLE);
                    book_list.setVisibility(View.GONE);
                } else {
                    retry.setVisibility(View.GONE);
                    book_list.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
