/*
 * Shows a list of book loan records as rows and lets the user narrow them by title prefix. The
 * adapter reads from product, which starts as the caller's list and which the filter replaces with
 * its matches, while product_backup keeps the full list as the source for every filter run.
 * getView inflates or reuses a row, picks a typeface from the record's series title, turns the
 * loan and return dates into month-name text and loads the cover image. The filter's
 * performFiltering builds the result off the UI thread, then publishResults swaps the lists and
 * refreshes the view.
 */
package com.velralix.booklib_km;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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

public class LibraryBookHistoryAdapter extends BaseAdapter implements Filterable {

	private LayoutInflater inflater = null;
	Activity activity;
	ImageLoader imageLoader;
	ArrayList<History> arr;
	/**
	 * True only while a non-empty filter text is applied; getView then reads rows from
	 * FilteredList instead of product.
	 */
	boolean isFilter = false;
	Typeface hindi, gujarati;
	History detail,p;
	/**
	 * product is the list every count and lookup uses and may be a filtered subset; product_backup
	 * always holds the full list the adapter was built with.
	 */
	public ArrayList<History> product, product_backup;

	ArrayList<History> FilteredList = new ArrayList<History>();

	public LibraryBookHistoryAdapter(Activity a, ArrayList<History> object,
									 Typeface _hindi, Typeface _gujarati) {
		// arr, product and product_backup are three references to the caller's one list object, so
		// until a filter runs they all point at the same records.
		activity = a;
		arr = object;
		product = object;
		product_backup = object;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext());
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
	 * The id is just the row's position, so a record's id changes whenever filtering changes which
	 * rows are shown.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// A row is inflated only when no recycled view is passed in; a recycled row keeps the
		// texts and typefaces last set on it, and each step below overwrites them only when it
		// succeeds.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.history, null);
			try
			{
				p = getProduct(position);
			}
			catch (IndexOutOfBoundsException e)
			{
				e.printStackTrace();
			}

		}
		// detail is a field, so if this lookup throws it keeps the record from the previous call
		// instead of becoming null.
		try {
			if (isFilter) {
				detail = FilteredList.get(position);
			} else {
				detail = product.get(position);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// detail only decides whether the row is bound; the texts themselves are read through
		// getProduct, which reads product, the same list FilteredList holds after a filter is
		// published.
		if (detail != null) {
			final TextView	history_time = (TextView) vi.findViewById(R.id.history_time);
			final TextView history_status = (TextView) vi
					.findViewById(R.id.history_status);
			final TextView history_book_name = (TextView) vi
					.findViewById(R.id.history_book_name);

			final	TextView	history_author_name = (TextView) vi
					.findViewById(R.id.history_author_name);
			final	TextView	history_publisher_name = (TextView) vi
					.findViewById(R.id.history_publisher_name);

			final	TextView	history_category = (TextView) vi
					.findViewById(R.id.history_category);
			final	ImageView	history_image = (ImageView) vi
					.findViewById(R.id.history_image);

			final	ImageView	issue_img = (ImageView) vi.findViewById(R.id.issue_img);
			final	ImageView	return_img = (ImageView) vi.findViewById(R.id.return_img);

			issue_img.setColorFilter(activity.getResources().getColor(
					R.color.chocolate));
			return_img.setColorFilter(activity.getResources().getColor(
					R.color.chocolate));
			// The match ignores case, so "Gujarati" and "GUJARATI" both select the Gujarati font;
			// any series other than the two languages gets the monospace face.
			if (getProduct(position).series_title.toLowerCase().equals("gujarati")) {
				history_time.setTypeface(gujarati);
				history_status.setTypeface(gujarati);
				history_book_name.setTypeface(gujarati);
				history_author_name.setTypeface(gujarati);
				history_publisher_name.setTypeface(gujarati);
				history_category.setTypeface(gujarati);
			} else if (getProduct(position).series_title.toLowerCase().equals("hindi")) {
				history_time.setTypeface(hindi);
				history_status.setTypeface(hindi);
				history_book_name.setTypeface(hindi);
				history_author_name.setTypeface(hindi);
				history_publisher_name.setTypeface(hindi);
				history_category.setTypeface(hindi);
			} else {
				history_time.setTypeface(Typeface.MONOSPACE);
				history_status.setTypeface(Typeface.MONOSPACE);
				history_book_name.setTypeface(Typeface.MONOSPACE);
				history_author_name.setTypeface(Typeface.MONOSPACE);
				history_publisher_name.setTypeface(Typeface.MONOSPACE);
				history_category.setTypeface(Typeface.MONOSPACE);
			}
			try {
				// Concatenating with "" turns a null field into the text "null" instead of
				// throwing; author and publisher also pass through Html.fromHtml so markup in them
				// is rendered.
				history_book_name.setText("" + getProduct(position).book_title);
				history_author_name.setText(Html
						.fromHtml("" + getProduct(position).author_name));
				history_category
						.setText("" + getProduct(position).series_title);
				history_publisher_name.setText(Html
						.fromHtml("" + getProduct(position).publisher_name));

				// Only the return-date line is drawn in red; the issued-date line keeps the
				// layout's color.
				history_status.setTextColor(Color.RED);

				// dates arrive as year-month-day and are shown as "Mon day,year"
				String[] parts;
				try
				{
					// The date is split on "-" into year, month and day, and the month picks a
					// three-letter name; for example "A-07-B" gives parts ["A","07","B"] and shows
					// "Return Date\nJul B,A". Any month text not matched above, including "12",
					// falls through to Dec. With fewer than three parts or a null date the
					// indexing throws, the catch swallows it and the view keeps its earlier text.
					parts = getProduct(position).return_date.trim().split("-");
					if(parts[1].equals("01") || parts[1].equals("1"))
						history_status.setText("Return Date\nJan "+parts[2]+","+parts[0]);
					else if(parts[1].equals("02") || parts[1].equals("2"))
						history_status.setText("Return Date\nFeb "+parts[2]+","+parts[0]);
					else if(parts[1].equals("03") || parts[1].equals("3"))
						history_status.setText("Return Date\nMar "+parts[2]+","+parts[0]);
					else if(parts[1].equals("04") || parts[1].equals("4"))
						history_status.setText("Return Date\nApr "+parts[2]+","+parts[0]);
					else if(parts[1].equals("05") || parts[1].equals("5"))
						history_status.setText("Return Date\nMay "+parts[2]+","+parts[0]);
					else if(parts[1].equals("06") || parts[1].equals("6"))
						history_status.setText("Return Date\nJun "+parts[2]+","+parts[0]);
					else if(parts[1].equals("07") || parts[1].equals("7"))
						history_status.setText("Return Date\nJul "+parts[2]+","+parts[0]);
					else if(parts[1].equals("08") || parts[1].equals("8"))
						history_status.setText("Return Date\nAug "+parts[2]+","+parts[0]);
					else if(parts[1].equals("09") || parts[1].equals("9"))
						history_status.setText("Return Date\nSep "+parts[2]+","+parts[0]);
					else if(parts[1].equals("10") || parts[1].equals("10"))
						history_status.setText("Return Date\nOct "+parts[2]+","+parts[0]);
					else if(parts[1].equals("11") || parts[1].equals("11"))
						history_status.setText("Return Date\nNov "+parts[2]+","+parts[0]);
					else
						history_status.setText("Return Date\nDec "+parts[2]+","+parts[0]);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				try
				{
					// Same split and month lookup as the return date, for the loan date shown in
					// the issued-date view.
					parts = getProduct(position).loan_date.trim().split("-");
					if(parts[1].equals("01") || parts[1].equals("1"))
						history_time.setText("Issued Date\nJan "+parts[2]+","+parts[0]);
					else if(parts[1].equals("02") || parts[1].equals("2"))
						history_time.setText("Issued Date\nFeb "+parts[2]+","+parts[0]);
					else if(parts[1].equals("03") || parts[1].equals("3"))
						history_time.setText("Issued Date\nMar "+parts[2]+","+parts[0]);
					else if(parts[1].equals("04") || parts[1].equals("4"))
						history_time.setText("Issued Date\nApr "+parts[2]+","+parts[0]);
					else if(parts[1].equals("05") || parts[1].equals("5"))
						history_time.setText("Issued Date\nMay "+parts[2]+","+parts[0]);
					else if(parts[1].equals("06") || parts[1].equals("6"))
						history_time.setText("Issued Date\nJun "+parts[2]+","+parts[0]);
					else if(parts[1].equals("07") || parts[1].equals("7"))
						history_time.setText("Issued Date\nJul "+parts[2]+","+parts[0]);
					else if(parts[1].equals("08") || parts[1].equals("8"))
						history_time.setText("Issued Date\nAug "+parts[2]+","+parts[0]);
					else if(parts[1].equals("09") || parts[1].equals("9"))
						history_time.setText("Issued Date\nSep "+parts[2]+","+parts[0]);
					else if(parts[1].equals("10") || parts[1].equals("10"))
						history_time.setText("Issued Date\nOct "+parts[2]+","+parts[0]);
					else if(parts[1].equals("11") || parts[1].equals("11"))
						history_time.setText("Issued Date\nNov "+parts[2]+","+parts[0]);
					else
						history_time.setText("Issued Date\nDec "+parts[2]+","+parts[0]);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				try {
					// Only the exact text "false" hides the cover; any other value shows it, and a
					// null flag throws here so the outer catch hides the image.
					if (getProduct(position).flag.equals("false"))
						history_image.setVisibility(View.GONE);
					else
						history_image.setVisibility(View.VISIBLE);

					// Each of the two image loads into history_image has its own catch, so a
					// failure in one still lets the other run.
					try {
						Picasso.with(activity)
								.load(getProduct(position).image_path)
								.placeholder(R.drawable.loading).priority(Picasso.Priority.HIGH)
								.into(history_image);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						imageLoader.DisplayImage(
								getProduct(position).image_path, history_image);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
					history_image.setVisibility(View.GONE);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return vi;
	}

	/**
	 * Reads from product, so after filtering it returns the filtered record at that position.
	 */
	History getProduct(int position) {
		return product.get(position);
	}

	@Override
	public Filter getFilter() {
		Filter filter = new Filter() {
			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,
										  FilterResults filterResults) {
				// Filtering swaps the list the adapter reads: product becomes the list of
				// matches, or product_backup again when the text is cleared. getCount,
				// getItem and getProduct all follow that swap, and FilteredList and isFilter,
				// which getView reads, change with it here on the UI thread.
				product = (ArrayList<History>) filterResults.values;
				FilteredList = (ArrayList<History>) filterResults.values;
				// A null or empty constraint clears isFilter; any typed text sets it.
				isFilter = constraint != null && constraint.length() != 0;
				notifyDataSetChanged();
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {

				FilterResults results = new FilterResults();

				try {
					if (constraint != null && constraint.length() != 0) {
						// Each filter run fills a new list, so the list on screen is never
						// changed from this worker thread.
						ArrayList<History> found = new ArrayList<History>();
						// Scanning product_backup instead of product means each new text is
						// matched against the full list, so deleting characters brings back rows
						// that an earlier, longer text removed.
						for (int i = 0; i < product_backup.size(); i++) {
							History md = product_backup.get(i);

							// Both the title and the typed text are lowercased, so the prefix test
							// ignores case; a record with a null title throws here and the catch
							// returns an empty result.
							if (md.book_title.toString().toLowerCase()
									.startsWith(
											constraint.toString().toLowerCase())
							) {
								found.add(md); // keep titles that start with the typed text
							}
						}
						results.values = found;
						results.count = found.size();
					} else {
						// An empty text returns the backup list object itself, so publishing it
						// points product back at the caller's original list.
						results.values = product_backup;
						results.count = product_backup.size();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// On any failure the result is an empty list, so the adapter shows no rows
					// until the next filter run.
					results.values = new ArrayList<History>();
					results.count = 0;
				}

				return results;

			}
		};
		return filter;
	}
}
