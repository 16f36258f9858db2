/*
 * Supplies rows for a list of authors, each showing a name and a one-letter index, and narrows
 * those rows by name prefix when searching. The constructor stores the given list as both the
 * shown list (product) and the full list (product_backup). getCount, getItem and getView read
 * product. The filter collects matches from product_backup on a worker thread. publishResults then
 * points product and FilteredList at that result, sets isFilter and calls notifyDataSetChanged so
 * the list redraws. An empty search publishes product_backup again, which restores every row.
 */
package com.velralix.booklib_km;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AuthorAdapter extends BaseAdapter implements Filterable {
    Activity activity;
    List<AuthorSeries> arr;
    /**
     * Set once in the constructor from the activity's layout inflater service; getView uses it
     * only when a row has to be built from scratch.
     */
    private LayoutInflater inflater = null;
    public ImageLoader imageLoader;
    /**
     * The list on screen: it starts as the constructor's list and is replaced by each published
     * filter result.
     */
    public List<AuthorSeries> product;
    AuthorSeries item;
    AuthorSeries detail;
    /**
     * Applied to rows whose series is "gujarati" or "hindi"; every other row gets the monospace
     * typeface.
     */
    Typeface hindi, gujarati;
    // //////////// Searching
    public List<AuthorSeries> product_backup;
    /**
     * True only while a non-empty search result is published. getView then takes detail from
     * FilteredList, which at that point is the same list as product.
     */
    boolean isFilter = false;
    ArrayList<AuthorSeries> FilteredList = new ArrayList<>(); // authors filtered
    // by keywords

    public AuthorAdapter(Activity a,
                         List<AuthorSeries> object, Typeface hindi,
                         Typeface gujarati) {
        activity = a;
        // All three fields get the same list reference, not copies, so until the first filter
        // result they are one list.
        this.arr = object;
        this.product = object;
        this.product_backup = object;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(activity.getApplicationContext());
        this.hindi = hindi;
        this.gujarati = gujarati;

    }

    public int getCount() {
        // Follows product, so after a search this is the number of matches rather than the full
        // author count.
        return (product.size());
    }

    public Object getItem(int position) {
        return product.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so an author's id changes when filtering moves it to
        // another row.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // Only a missing row is inflated. A recycled convertView keeps its views, and the name,
        // index letter and typeface are all set again below, so nothing from the row's earlier
        // author remains.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.author_row, null);
            try {
                item = getProduct(position);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }

        try {
            // detail only decides whether the row is filled at all; the text and typeface below
            // are read from product at the same position.
            if (isFilter) {
                detail = FilteredList.get(position);
            } else {
                detail = product.get(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (detail != null) {
            TextView book_name = (TextView) vi.findViewById(R.id.auth_name);
            TextView author_first = (TextView) vi
                    .findViewById(R.id.author_first);
            // Series is compared in lower case, so "Gujarati" or "HINDI" also select the matching
            // typeface.
            if (product.get(position).series.toLowerCase().equals("gujarati")) {
                book_name.setTypeface(gujarati);
                author_first.setTypeface(gujarati);
            } else if (product.get(position).series.toLowerCase().equals("hindi")) {
                book_name.setTypeface(hindi);
                author_first.setTypeface(hindi);
            } else {
                book_name.setTypeface(Typeface.MONOSPACE);
                author_first.setTypeface(Typeface.MONOSPACE);
            }

            try {
                // Appending "" makes a null name show as the text "null" instead of failing here.
                book_name.setText(product.get(position).name + "");
                // Index letter: first character of the name, upper-cased for A-Z
                String first = product.get(position).name.trim()
                        .substring(0, 1);
                if (first.equals("a") || first.equals("A")) {
                    author_first.setText("A");
                } else if (first.equals("b") || first.equals("B")) {
                    author_first.setText("B");
                } else if (first.equals("c") || first.equals("C")) {
                    author_first.setText("C");
                } else if (first.equals("d") || first.equals("D")) {
                    author_first.setText("D");
                } else if (first.equals("e") || first.equals("E")) {
                    author_first.setText("E");
                } else if (first.equals("f") || first.equals("F")) {
                    author_first.setText("F");
                } else if (first.equals("g") || first.equals("G")) {
                    author_first.setText("G");
                } else if (first.equals("h") || first.equals("H")) {
                    author_first.setText("H");
                } else if (first.equals("i") || first.equals("I")) {
                    author_first.setText("I");
                } else if (first.equals("j") || first.equals("J")) {
                    author_first.setText("J");
                } else if (first.equals("k") || first.equals("K")) {
                    author_first.setText("K");
                } else if (first.equals("l") || first.equals("L")) {
                    author_first.setText("L");
                } else if (first.equals("m") || first.equals("M")) {
                    author_first.setText("M");
                } else if (first.equals("n") || first.equals("N")) {
                    author_first.setText("N");
                } else if (first.equals("o") || first.equals("O")) {
                    author_first.setText("O");
                } else if (first.equals("p") || first.equals("P")) {
                    author_first.setText("P");
                } else if (first.equals("q") || first.equals("Q")) {
                    author_first.setText("Q");
                } else if (first.equals("r") || first.equals("R")) {
                    author_first.setText("R");
                } else if (first.equals("s") || first.equals("S")) {
                    author_first.setText("S");
                } else if (first.equals("t") || first.equals("T")) {
                    author_first.setText("T");
                } else if (first.equals("u") || first.equals("U")) {
                    author_first.setText("U");
                } else if (first.equals("v") || first.equals("V")) {
                    author_first.setText("V");
                } else if (first.equals("w") || first.equals("W")) {
                    author_first.setText("W");
                } else if (first.equals("x") || first.equals("X")) {
                    author_first.setText("X");
                } else if (first.equals("y") || first.equals("Y")) {
                    author_first.setText("Y");
                } else if (first.equals("z") || first.equals("Z")) {
                    author_first.setText("Z");
                } else {
                    author_first.setText(first + "");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Also reached when the name is null, because trim() fails after the name text has
                // already been set.
                author_first.setText("N/A");
            }

        }

        return vi;
    }

    /**
     * No bounds check here; the only caller in getView catches IndexOutOfBoundsException.
     */
    AuthorSeries getProduct(int position) {
        return product.get(position);
    }

    // /////////// Searching
    @Override
    public Filter getFilter() {

        // A new Filter is built on every call, so it keeps no state between searches beyond the
        // adapter's own fields.
        Filter filter = new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {

                // Replacing product makes getCount and getItem follow the filter result. The
                // lists and the flag that getView reads change here, on the UI thread, together.
                product = (ArrayList<AuthorSeries>) results.values;
                // FilteredList is given the same list object as product, which keeps getView's two
                // read paths in step.
                FilteredList = (ArrayList<AuthorSeries>) results.values;
                // A cleared query turns filtering off, so getView reads product again.
                isFilter = constraint != null && constraint.length() > 0;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                try {
                    // An empty or null query returns product_backup itself, which puts the full
                    // list back on screen.
                    if (constraint == null || constraint.length() == 0) {
                        results.values = product_backup;
                        results.count = product_backup.size();

                    } else {
                        // Each search fills a new list, so the list on screen is never changed
                        // from this worker thread.
                        ArrayList<AuthorSeries> found = new ArrayList<>();
                        for (int i = 0; i < product_backup.size(); i++) {
                            AuthorSeries data = product_backup.get(i);
                            // Case-insensitive prefix match on the whole name. For example, the
                            // query "ga" keeps "Gatha" and "GANESH" but not "Sagar", because "ga"
                            // appears inside that name but not at its start.
                            if (data.name.toLowerCase()
                                    .startsWith(constraint.toString().toLowerCase())) {
                                found.add(data);
                            }
                        }
                        results.values = found;
                        results.count = found.size();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // If matching fails, for example on a null name, an empty result is published
                    // and the list shows no rows.
                    results.values = new ArrayList<AuthorSeries>();
                    results.count = 0;
                }
                return results;
            }
        };
        // Android's Filter runs performFiltering off the UI thread and then calls publishResults
        // on the UI thread.
        return filter;
    }

}
