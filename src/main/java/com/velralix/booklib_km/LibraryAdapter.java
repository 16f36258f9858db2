/*
 * Feeds a list view with book rows and narrows them by a search text. The constructor stores one
 * list under arr, product and product_backup. getCount, getItem and getView read product, which
 * the filter replaces with each result. product_backup keeps the full list, which every search
 * scans and which an empty search restores. getView fills a new or recycled row with text, a
 * typeface picked from series_title, and either a cover image or a one-letter badge chosen by
 * flag. Filtering builds its result on a worker thread, and publishResults swaps it in and
 * notifies the list.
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

public class LibraryAdapter extends BaseAdapter implements Filterable {
	/**
	 * detail holds the item that getView last read and keeps its old value when that read throws.
	 */
	libra detail, p;
	Activity activity1;
	ArrayList<libra> arr;
	private LayoutInflater inflater = null;
	ImageLoader imageLoader;
	Typeface hindi, gujarati;
	/**
	 * Tells getView to read FilteredList; publishResults sets it to true only for a non-empty
	 * search text.
	 */
	boolean isFilter = false;
	public ArrayList<libra> product;
	/**
	 * The full list as given to the constructor; every search scans it, and an empty search hands
	 * it back as the result.
	 */
	public ArrayList<libra> product_backup;
	ArrayList<libra> FilteredList = new ArrayList<libra>();

	/**
	 * All three list fields start as the same list object, so before any search the shown list and
	 * the full list are one.
	 */
	public LibraryAdapter(Activity activity, ArrayList<libra> object,
			Typeface _hindi, Typeface _gujarati) {
		activity1 = activity;
		arr = object;
		product = object;
		product_backup = object;
		inflater = (LayoutInflater) activity1
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity1.getApplicationContext());
		hindi = _hindi;
		gujarati = _gujarati;

	}

	public int getCount() {
		return product.size();
	}

	public Object getItem(int position) {
		return product.get(position);
	}

	/**
	 * The id is the position in the shown list, so it changes when a search changes that list.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;

		// A new row is inflated only when the list has no view to recycle; a recycled view already
		// holds the library_row widgets, so the lookups below work on both.
		if (convertView == null) {

			vi = inflater.inflate(R.layout.library_row, null);
			try {

				p = getProduct(position);
			} catch (IndexOutOfBoundsException e) {

				e.printStackTrace();
			}
		}

		try {
			// publishResults stores the same list in product and FilteredList, so both branches
			// index the same items after a search.
			if (isFilter == true) {

				detail = FilteredList.get(position);
			} else

				detail = product.get(position);

		} catch (Exception e) {
			e.printStackTrace();
		}

		if (detail != null) {
			TextView book_name = (TextView) vi.findViewById(R.id.book_name);
			TextView book_author_name = (TextView) vi
					.findViewById(R.id.book_author_name);
			TextView book_status = (TextView) vi.findViewById(R.id.book_status);
			book_status.setVisibility(View.GONE);
			TextView book_first = (TextView) vi.findViewById(R.id.book_first);
			TextView book_publisher_name = (TextView) vi
					.findViewById(R.id.book_publisher_name);

			final ImageView book_img = (ImageView) vi
					.findViewById(R.id.book_img);

			// series_title picks the typeface, ignoring case: "Hindi" uses hindi, "GUJARATI" uses
			// gujarati, and any other value uses monospace. All five text views are set each time
			// because a recycled row keeps the previous row's typeface.
			if (getProduct(position).series_title.toLowerCase().equals(
					"gujarati")) {
				book_name.setTypeface(gujarati);
				book_author_name.setTypeface(gujarati);
				book_status.setTypeface(gujarati);
				book_first.setTypeface(gujarati);
				book_publisher_name.setTypeface(gujarati);
			} else if (getProduct(position).series_title.toLowerCase().equals(
					"hindi")) {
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
				// Concatenating with an empty string turns a null field into the text "null"
				// instead of throwing; author and publisher go through Html.fromHtml so markup in
				// them renders as styled text.
				book_name.setText("" + getProduct(position).book_title);
				book_author_name.setText(Html.fromHtml(""
						+ getProduct(position).author_name));
				book_status.setText("" + getProduct(position).series_title);
				book_publisher_name.setText(Html.fromHtml(""
						+ getProduct(position).publisher_name));

				// The badge letter is the first character of the trimmed title, shown in upper
				// case for A to Z. For example, "  ramayan" shows "R". An empty title gives an empty
				// badge.
				String value = getProduct(position).book_title.trim();

				String first = value.length() > 0 ? value.substring(0, 1) : "";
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

					// Any other first character, such as a digit or a non-Latin letter, is shown
					// as it is.
					book_first.setText("" + first);

				}

				try {
					// A flag of "false" shows the badge in place of the cover, and any other value
					// shows the cover. A null flag throws here, and the catch below falls back to
					// the badge.
					if (getProduct(position).flag.equals("false")) {
						book_img.setVisibility(View.GONE);
						book_first.setVisibility(View.VISIBLE);
					} else {
						book_img.setVisibility(View.VISIBLE);
						book_first.setVisibility(View.GONE);
					}

					try {
						// Picasso shows the loading drawable until image_path arrives, at high
						// priority; each loader has its own try, so a failure in one does not skip
						// the other.
						Picasso.with(activity1)

						.load(getProduct(position).image_path)
								.placeholder(R.drawable.loading)
								.priority(Picasso.Priority.HIGH).into(book_img);

					} catch (Exception e) {
						e.printStackTrace();
					}
					try {

						imageLoader.DisplayImage(getProduct(position).image_path,
								book_img);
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
	 * Reads the shown list, so a position matches getCount after a search.
	 */
	libra getProduct(int position) {
		return product.get(position);
	}

	public Filter getFilter() {
		// Each call makes a new Filter object; Android runs performFiltering on a worker thread
		// and publishResults on the UI thread.
		Filter filter = new Filter() {
			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// Replaces the shown list with the search result; getCount and getView read from
				// it after the notify. The lists and the flag that getView reads change here, on
				// the UI thread, together.
				product = (ArrayList<libra>) results.values; // has the filtered
																// values
				FilteredList = (ArrayList<libra>) results.values;
				// An empty or null search shows the full list again and turns isFilter off.
				isFilter = constraint != null && constraint.length() > 0;
				notifyDataSetChanged(); // notifies the data with new filtered
										// values
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults(); // Holds the results
																// of a filtering
																// operation in
																// values
				try {
					/********
					 * 
					 * If constraint(CharSequence that is received) is null
					 * returns the product_backup(Original) values else does
					 * the Filtering and returns the books found (Filtered)
					 * 
					 ********/
					if (constraint == null || constraint.length() == 0) {

						// set the Original result to return
						results.values = product_backup;
						results.count = product_backup.size();
					} else {

						// Each search fills a new list, so the list on screen is never changed
						// from this worker thread.
						ArrayList<libra> found = new ArrayList<libra>();
						for (int i = 0; i < product_backup.size(); i++) {

							libra data1 = product_backup.get(i);
							// A book matches when its title, author, publisher or isbn_issn starts
							// with the search text, ignoring case: "ram" matches the title
							// "Ramayan" but not "Shri Ram".
							if (data1.book_title.toString()
									.toLowerCase()
									.startsWith(
											constraint.toString().toLowerCase())
									|| data1.author_name
											.toString()
											.toLowerCase()
											.startsWith(
													constraint.toString()
															.toLowerCase())
									|| data1.publisher_name
											.toString()
											.toLowerCase()
											.startsWith(
													constraint.toString()
															.toLowerCase())
									|| data1.isbn_issn
											.toString()
											.toLowerCase()
											.startsWith(
													constraint.toString()
															.toLowerCase())) {
								found.add(data1);
							}

						}
						results.values = found;
						results.count = found.size();
					}

					return results;
				} catch (Exception e) {
					e.printStackTrace();

					// If any field read throws, for example on a null title, the search shows an
					// empty list.
					results.values = new ArrayList<libra>();
					results.count = 0;

				}

				return results;
			}
		};
		return filter;
	}
}
