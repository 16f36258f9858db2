/*
 * Shows a list of books as checkable rows and keeps a static selection of the books the user
 * checks. getView binds each row from the current list, product: a typeface chosen by
 * series_title, text fields, an initial letter or an image, and a checkbox whose click adds or
 * removes a copy in checked and the biblio_id in biblio. getFilter swaps product for the prefix
 * matches found in product_backup, and puts product_backup back after an empty search. The matches
 * hold the same item objects as the constructor's list, so box values set on a click stay on those
 * items across searches.
 */
package com.velralix.booklib_km;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class LibraryCartAdapter extends BaseAdapter implements Filterable {
    /**
     * Each adapter inflates its rows with its own activity's inflater.
     */
    private LayoutInflater inflater = null;
    /**
     * Static, so every instance of this adapter and any other class share one selection. Its
     * entries are separate copies built in the click listener, not the list items themselves.
     */
    public static ArrayList<libra> checked = new ArrayList<libra>();
    /**
     * Holds the biblio_id of each checked row in click order. Unchecking removes only the first
     * equal id.
     */
    public static ArrayList<String> biblio = new ArrayList<String>();
    libra p;

    ImageLoader imageLoader;
    Activity activity1;
    /**
     * arr, product and product_backup all start as the one list passed in. Only product is
     * reassigned later, by publishResults.
     */
    ArrayList<libra> arr;
    libra detail;
    /**
     * Holds one flag per item of the constructor's list, indexed by the position the click
     * listener captured. Its length is fixed when the adapter is built.
     */
    boolean[] itemChecked;
    public ArrayList<libra> product;
    public ArrayList<libra> product_backup;

    Typeface hindi, gujarati;
    /**
     * isFilter and FilteredList are written only in publishResults and read in getView.
     */
    boolean isFilter = false;
    ArrayList<libra> FilteredList = new ArrayList<libra>();
    /**
     * Holds the state of the most recently clicked checkbox, whatever its row.
     */
    boolean isChecked = true;

    /**
     * Stores the caller's list without copying it, so the filter reads that same object as its
     * full, unfiltered source.
     */
    public LibraryCartAdapter(Activity activity, ArrayList<libra> object, Typeface _hindi, Typeface _gujarati) {
        activity1 = activity;
        arr = object;
        product = object;
        product_backup = object;
        inflater = (LayoutInflater) activity1.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(activity1.getApplicationContext());
        notifyDataSetChanged();
        itemChecked = new boolean[arr.size()];
        hindi = _hindi;
        gujarati = _gujarati;

    }

    /**
     * Counts product, so the row count follows the latest filter result.
     */
    public int getCount() {
        return product.size();
    }

    public Object getItem(int position) {
        return product.get(position);
    }

    /**
     * The id is the row position, so the same book gets a different id once a search moves it.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses a recycled row when one is given and rebinds every view in it. Each bind resets the
     * checkbox, typeface, texts and visibility, so nothing from the row's earlier item shows
     * through.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        final View vi;
        vi = (convertView == null) ? inflater.inflate(
                R.layout.library_cart_row, null) : convertView;

        try {
            if (convertView == null){
                p = getProduct(position);
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        // After a search, FilteredList and product are the same list object, so both branches give
        // the same item for a position.
        try {
            if(isFilter)
                detail = FilteredList.get(position);
            else
                detail = product.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (detail != null) {

            final TextView book_name = (TextView) vi.findViewById(R.id.book_name1);
            final TextView book_author_name = (TextView) vi.findViewById(R.id.book_author_name1);
            final TextView book_status = (TextView) vi.findViewById(R.id.book_status1);
            final TextView book_first = (TextView) vi.findViewById(R.id.book_first1);
            final TextView book_publisher_name = (TextView) vi.findViewById(R.id.book_publisher_name1);
            final ImageView book_img = (ImageView) vi.findViewById(R.id.book_img1);

            final CheckBox cart_check = (CheckBox) vi.findViewById(R.id.cart_check);

            // series_title is lowercased before comparing, so "Hindi" or "HINDI" selects the hindi
            // typeface. Any other series, such as "English", falls back to monospace.
            if (getProduct(position).series_title.toLowerCase().equals("gujarati")) {
                book_name.setTypeface(gujarati);
                book_author_name.setTypeface(gujarati);
                book_status.setTypeface(gujarati);
                book_first.setTypeface(gujarati);
                book_publisher_name.setTypeface(gujarati);
            } else if (getProduct(position).series_title.toLowerCase().equals("hindi")) {
                book_name.setTypeface(hindi);
                book_author_name.setTypeface(hindi);
                book_status.setTypeface(hindi);
                book_first.setTypeface(hindi);
                book_publisher_name.setTypeface(hindi);

            } else {
                book_name.setTypeface(Typeface.MONOSPACE);
                book_author_name.setTypeface(Typeface.MONOSPACE);
                book_status.setTypeface(Typeface.MONOSPACE);
                book_first.setTypeface(Typeface.MONOSPACE);
                book_publisher_name.setTypeface(Typeface.MONOSPACE);

            }


            // Concatenating with "" makes a String of each field, so a null field shows the text
            // "null". Author and publisher go through Html.fromHtml, so markup in them is rendered
            // as styled text.
            try {
                book_name.setText("" + detail.book_title);
                book_author_name.setText(Html.fromHtml("" + detail.author_name));
                book_status.setText("" + detail.series_title);
                book_publisher_name.setText(Html.fromHtml("" + detail.publisher_name));

                // An empty or blank title gives an empty letter.
                String first = detail.book_title.trim().length() > 0 ? detail.book_title.trim().substring(0, 1) : "";



                // A recycled checkbox keeps the previous row's state, so it is always set from
                // this item's box value.
                if (detail.box) {
                    cart_check.setChecked(true);
                } else {
                    cart_check.setChecked(false);
                }


                // Maps a lowercase Latin letter to its capital and leaves every other first
                // character as it is. "harry" gives "H", "1984" gives "1", and a blank title gives
                // "".
                if (first.equals("a") || first.equals("A")) {
                    book_first.setText("A");
                } else if (first.equals("b") || first.equals("B")) {
                    book_first.setText("B");
                } else if (first.equals("c") || first.equals("C")) {
                    book_first.setText("C");
                } else if (first.equals("d") || first.equals("D")) {
                    book_first.setText("D");
                } else if (first.equals("e") || first.equals("E")) {
                    book_first.setText("E");
                } else if (first.equals("f") || first.equals("F")) {
                    book_first.setText("F");
                } else if (first.equals("g") || first.equals("G")) {
                    book_first.setText("G");
                } else if (first.equals("h") || first.equals("H")) {
                    book_first.setText("H");
                } else if (first.equals("i") || first.equals("I")) {
                    book_first.setText("I");
                } else if (first.equals("j") || first.equals("J")) {
                    book_first.setText("J");
                } else if (first.equals("k") || first.equals("K")) {
                    book_first.setText("K");
                } else if (first.equals("l") || first.equals("L")) {
                    book_first.setText("L");
                } else if (first.equals("m") || first.equals("M")) {
                    book_first.setText("M");
                } else if (first.equals("n") || first.equals("N")) {
                    book_first.setText("N");
                } else if (first.equals("o") || first.equals("O")) {
                    book_first.setText("O");
                } else if (first.equals("p") || first.equals("P")) {
                    book_first.setText("P");
                } else if (first.equals("q") || first.equals("Q")) {
                    book_first.setText("Q");
                } else if (first.equals("r") || first.equals("R")) {
                    book_first.setText("R");
                } else if (first.equals("s") || first.equals("S")) {
                    book_first.setText("S");
                } else if (first.equals("t") || first.equals("T")) {
                    book_first.setText("T");
                } else if (first.equals("u") || first.equals("U")) {
                    book_first.setText("U");
                } else if (first.equals("v") || first.equals("V")) {
                    book_first.setText("V");
                } else if (first.equals("w") || first.equals("W")) {
                    book_first.setText("W");
                } else if (first.equals("x") || first.equals("X")) {
                    book_first.setText("X");
                } else if (first.equals("y") || first.equals("Y")) {
                    book_first.setText("Y");
                } else if (first.equals("z") || first.equals("Z")) {
                    book_first.setText("Z");
                } else {
                    book_first.setText("" + first);
                }


                try {
                    // A flag of "false" shows the initial letter instead of the image. A null
                    // flag throws, and the catch below hides both views without attaching the
                    // click listener.
                    if (detail.flag.equals("false")) {
                        book_img.setVisibility(View.GONE);
                        book_first.setVisibility(View.VISIBLE);

                    } else {
                        book_img.setVisibility(View.VISIBLE);
                        book_first.setVisibility(View.GONE);
                    }
                    try {

                        // Picasso and imageLoader both load image_path into the same ImageView.
                        // Each has its own try, so a failure in one doesn't stop the other or the
                        // listener setup below.
                        Picasso.with(activity1).load(detail.image_path).placeholder(R.drawable.loading).priority(Picasso.Priority.HIGH).into(book_img);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        imageLoader.DisplayImage(detail.image_path, book_img);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }



                    // the row's own item; the detail field changes as other rows are bound
                    final libra item = detail;
                    cart_check.setTag(position);
                    // A new listener replaces the old one on every bind, so the captured position
                    // and item always belong to the row shown now.
                    cart_check.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // By the time onClick runs, the click has already toggled the box, so
                            // this reads the new state.
                            isChecked = ((CheckBox) v).isChecked();

                            if (isChecked) {
                                itemChecked[position] = true;
                                // Each check appends a new copy with box set to true. Unchecking
                                // takes it out again.
                                checked.add(new libra(item.biblio_id, item.book_title, item.edition, item.isbn_issn, item.publish_year, item.series_title, item.classification, item.author_name, item.publisher_name, item.item_id, item.item_biblio_id, item.total_book, item.flag, item.description, item.image_path, item.temp1, item.temp2, item.temp3, item.temp4, item.temp5, item.temp6, item.temp7, item.temp8, item.temp9, item.temp10, isChecked));
                                // The id comes from product at the captured position, which is
                                // this row's item while the list is unchanged.
                                biblio.add(getProduct(position).biblio_id);

                                try {
                                    // Setting box on the list item makes the row show as checked
                                    // when it is bound again after scrolling or a search.
                                    getProduct(position).box = isChecked;
                                } catch (IndexOutOfBoundsException e) {
                                    e.printStackTrace();
                                }

                                Log.d("add book title", "msg" + getProduct(position).book_title);


                            } else {
                                itemChecked[position] = false;
                                biblio.remove(getProduct(position).biblio_id);
                                // Removes only the first copy with the same biblio_id, matching
                                // the single copy that one check adds.
                                for (int j = 0; j < checked.size(); j++) {
                                    if (checked.get(j).biblio_id.equals(item.biblio_id)) {
                                        checked.remove(j);
                                        break;
                                    }
                                }

                                try {
                                    getProduct(position).box = isChecked;
                                } catch (IndexOutOfBoundsException e) {
                                    e.printStackTrace();
                                }

                                Log.d("remove book title", "msg" + getProduct(position).book_title);

                            }

                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    book_img.setVisibility(View.GONE);
                    book_first.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return vi;
    }

    /**
     * Reads from product, so positions refer to the currently filtered list.
     */
    libra getProduct(int position) {
        return ((libra) getItem(position));
    }

    @Override
    public Filter getFilter() {
        // Builds a new Filter on each call. Android runs performFiltering on a worker thread and
        // publishResults on the UI thread.
        Filter filter = new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // After a non-empty search, product becomes the list of matches. After an empty
                // search it goes back to product_backup, the list passed to the constructor.
                // FilteredList and isFilter, which getView reads, change with it here on the UI
                // thread.
                product = (ArrayList<libra>) results.values;
                FilteredList = (ArrayList<libra>) results.values;
                isFilter = constraint != null && constraint.length() != 0;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults results = new FilterResults();
                try {
                    // A null or empty search returns product_backup itself, not a copy.
                    if (constraint != null && constraint.length() != 0) {
                        // Each search fills a new list, so the list on screen is never changed
                        // from this worker thread.
                        ArrayList<libra> found = new ArrayList<libra>();

                        for (int i = 0; i < product_backup.size(); i++) {
                            final libra data1 = product_backup.get(i);
                            // An item matches if its title, author, publisher or ISBN starts with
                            // the search text, ignoring case. "ha" matches the title "Harry
                            // Potter" and the author "Hardy", but not "The Hat", because only
                            // prefixes count.
                            if (data1.book_title.toString().toLowerCase().startsWith(constraint.toString().toLowerCase()) || data1.author_name.toString().toLowerCase().startsWith(constraint.toString().toLowerCase()) || data1.publisher_name.toString().toLowerCase().startsWith(constraint.toString().toLowerCase()) || data1.isbn_issn.toString().toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                                found.add(data1);
                            }
                        }


                        results.values = found;
                        results.count = found.size();


                    } else {

                        results.values = product_backup;
                        results.count = product_backup.size();
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                    // Any exception, such as a null field in one item, empties the whole result,
                    // so the list then shows no rows.
                    results.values = new ArrayList<libra>();
                    results.count = 0;
                }
                return results;
            }
        };

        return filter;
    }

}
