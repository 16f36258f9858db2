/*
 * Supplies an AdapterView with rows built from libra book records and narrows those rows by a text
 * prefix. The constructor stores one list as product, product_backup and arr. getCount, getItem
 * and getView read product. The Filter searches product_backup on a worker thread, and
 * publishResults swaps product for the result on the UI thread. For each row, getView picks a
 * typeface from series_title, fills the text fields, and shows either a cover image or a letter
 * tile depending on flag.
 */
package com.velralix.booklib_km;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RecentAdapter extends BaseAdapter implements Filterable {
    private LayoutInflater inflater = null;
    Activity activity1;
    /**
     * detail is set on each getView call and serves only as a null check. p is assigned only when
     * a new row view is inflated.
     */
    libra detail, p;
    /**
     * product is the list the adapter shows. It starts as the same list object as product_backup
     * and arr.
     */
    public ArrayList<libra> product;
    /**
     * Every filter run starts from this list, so narrowing "ha" to "har" searches all records
     * again rather than the previous matches.
     */
    public ArrayList<libra> product_backup;
    ImageLoader imageLoader;
    /**
     * This is true only while a non-empty constraint is published. getView then reads detail from
     * FilteredList, which at that point is the same list as product.
     */
    boolean isFilter = false;
    ArrayList<libra> FilteredList = new ArrayList<libra>();
    Typeface hindi, gujarati;
    ArrayList<libra> arr;
    /**
     * Page multiplier for getCount. With num = 1 and 25 records the list shows 10 rows; with 7
     * records it shows 7.
     */
    int num = 1;

    /**
     * All three list fields take the same reference, so later changes the caller makes to st are
     * seen through product.
     */
    public RecentAdapter(Activity a, ArrayList<libra> st, Typeface _hindi, Typeface _gujarati) {
        activity1 = a;
        arr = st;
        product = st;
        product_backup = st;
        inflater = (LayoutInflater) activity1.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(activity1.getApplicationContext());
        hindi = _hindi;
        gujarati = _gujarati;
    }

    public int getCount() {
        // Shows at most num * 10 rows
        return num * 10 > product.size() ? product.size() : num * 10;
    }

    /**
     * After a filter run this reads from the matches list, so positions follow filtered order, not
     * the original list.
     */
    public Object getItem(int position) {
        return product.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // A new row is inflated only when no recycled view is passed in; otherwise the recycled
        // view's children are overwritten below.
        if (convertView == null) {

            vi = inflater.inflate(R.layout.library_row, null);
            try {
                p = getProduct(position);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }

        }
        try {
            // detail only decides whether the block below runs. The row's values themselves come
            // from getProduct, which reads product.
            if (isFilter) {
                detail = FilteredList.get(position);
            } else {
                detail = product.get(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (detail != null) {
            TextView book_name = (TextView) vi.findViewById(R.id.book_name);
            TextView book_author_name = (TextView) vi.findViewById(R.id.book_author_name);
            TextView book_status = (TextView) vi.findViewById(R.id.book_status);
            // The status view is hidden, yet it still gets a typeface and the series_title text
            // below.
            book_status.setVisibility(View.GONE);
            TextView book_first = (TextView) vi.findViewById(R.id.book_first);
            TextView book_publisher_name = (TextView) vi.findViewById(R.id.book_publisher_name);

            ImageView book_img = (ImageView) vi.findViewById(R.id.book_img); // thumb image

            // series_title is matched without regard to case. "Gujarati" or "GUJARATI" selects the
            // gujarati typeface, "hindi" selects the hindi one, and anything else gets monospace.
            // series_title must not be null here, because this check sits outside the try below.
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

            try {
                // Concatenating with "" turns a null field into the text "null" instead of
                // throwing. Author and publisher go through Html.fromHtml, so markup or entities
                // such as &amp; in them are rendered.
                book_name.setText("" + getProduct(position).book_title);
                book_author_name.setText(Html.fromHtml("" + getProduct(position).author_name));
                book_status.setText("" + getProduct(position).series_title);
                book_publisher_name.setText(Html.fromHtml("" + getProduct(position).publisher_name));
                // This is the first UTF-16 unit after trimming. A blank title gives an empty
                // letter.
                String first = getProduct(position).book_title.trim().length() > 0 ? getProduct(position).book_title.trim().substring(0, 1) : "";

                // A leading Latin letter is shown in upper case, so "harry" gives "H". Any other
                // first character, such as the "1" of "1984", is shown unchanged.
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
                    // A flag of "false" shows the letter tile instead of the cover; any other
                    // value shows the cover. A null flag throws here, and the catch below then
                    // also falls back to the letter tile.
                    if (getProduct(position).flag.equals("false")) {
                        book_img.setVisibility(View.GONE);
                        book_first.setVisibility(View.VISIBLE);
                    } else {
                        book_img.setVisibility(View.VISIBLE);
                        book_first.setVisibility(View.GONE);
                    }

                    // Both image requests below target the same book_img, each in its own try, so
                    // a failure in one does not skip the other. Both run even when the image view
                    // is hidden.
                    try {
                        Picasso.with(activity1)
                                .load(getProduct(position).image_path)
                                .placeholder(R.drawable.loading)
                                .priority(Picasso.Priority.HIGH)
                                .into(book_img);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        imageLoader.DisplayImage(getProduct(position).image_path, book_img);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    book_img.setVisibility(View.GONE);
                    book_first.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return vi;
    }


    /**
     * This always reads product, never FilteredList. The two agree after publishResults because
     * both are set to the same result list.
     */
    libra getProduct(int position) {
        return product.get(position);
    }

    public Filter getFilter() {
        Filter filter = new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // product now refers to either product_backup or the list of matches, and
                // FilteredList and isFilter, which getView reads, change with it here on the UI
                // thread. The redraw that follows is still capped by getCount.
                product = (ArrayList<libra>) results.values;
                FilteredList = (ArrayList<libra>) results.values;
                // A null or empty constraint clears isFilter, and product points back at
                // product_backup, which undoes the filter.
                isFilter = constraint != null && constraint.length() != 0;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                try {
                    if (constraint != null && constraint.length() != 0) {
                        libra data;
                        // Each run fills a new list, the one that gets published, so the list on
                        // screen is never changed from this worker thread.
                        ArrayList<libra> found = new ArrayList<libra>();

                        for (int i = 0; i < product_backup.size(); i++) {
                            data = product_backup.get(i);
                            // The four fields are tested left to right and the test stops at the
                            // first match. A null field reached before any match throws, and the
                            // catch below then publishes an empty list for the whole run.
                            if (data.book_title.toString().toLowerCase()
                                    .startsWith(constraint.toString().toLowerCase()) || data.author_name.toString().toLowerCase()
                                    .startsWith(constraint.toString().toLowerCase()) || data.publisher_name.toString().toLowerCase()
                                    .startsWith(constraint.toString().toLowerCase()) || data.isbn_issn.toString().toLowerCase()
                                    .startsWith(constraint.toString().toLowerCase())) {
                                found.add(data);
                            }
                        }
                        results.values = found;
                        results.count = found.size();
                    } else {
                        // With no constraint, the result is the backup list itself, so product
                        // points back at the original records.
                        results.values = product_backup;
                        results.count = product_backup.size();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // On any failure the published result is empty, so no rows show until the next
                    // filter run.
                    results.values = new ArrayList<libra>();
                    results.count = 0;
                }
                return results;
            }
        };
        return filter;
    }
}
